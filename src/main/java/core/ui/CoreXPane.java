package core.ui;

import javax.swing.JPanel;

/**
 * The library's panel.
 */
public class CoreXPane extends JPanel {
}
