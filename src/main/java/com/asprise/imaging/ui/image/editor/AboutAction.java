/*
 * An action registered with its ImageEditorPanel under ACTION_ABOUT. When fired, it shows an
 * information dialog titled with the action's NAME, with its SHORT_DESCRIPTION as the message.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;
import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Shows the editor's description.
 */
class AboutAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public AboutAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_ABOUT);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog's parent is the window that contains the editor panel.
        JOptionPane.showMessageDialog(WindowUtilities.getContainingWindow(owner), getValue(SHORT_DESCRIPTION),
                (String) getValue(NAME), JOptionPane.INFORMATION_MESSAGE);
    }

}
