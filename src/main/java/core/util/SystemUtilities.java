/*
 * Reports a Mac when os.name starts with mac, ignoring case; an absent property gives false.
 */
package core.util;

public class SystemUtilities {

    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }
}
