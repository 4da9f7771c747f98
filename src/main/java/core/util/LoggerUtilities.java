package core.util;

import org.apache.log4j.Logger;

/**
 * The library's shared logger.
 */
public class LoggerUtilities {

    public static final Logger LOGGER = Logger.getLogger("core");
}
