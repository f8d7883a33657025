package com.asprise.imaging.ui.image.editor;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A modal dialog that shows the given components one below the other with OK and cancel buttons.
 */
class OptionDialog {

    final Component parent;
    final String title;
    final JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));

    public OptionDialog(Component parent, String title, JComponent[] components) {
        this.parent = parent;
        this.title = title;
        for (JComponent c : components) {
            panel.add(c);
        }
    }

    /** @return 1 if the user pressed OK, 0 otherwise */
    public int showDialog() {
        return JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION ? 1 : 0;
    }

}
