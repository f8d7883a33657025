/*
 * An action registered under ACTION_OPEN_IMAGE. It asks for a URL in an input dialog that uses the
 * action's NAME as title and its SHORT_DESCRIPTION as prompt, then opens that URL in the editor
 * panel with a wait cursor shown.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Opens an image from a URL that the user enters.
 */
class OpenImageAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public OpenImageAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_OPEN_IMAGE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String url = JOptionPane.showInputDialog(owner, getValue(SHORT_DESCRIPTION), (String) getValue(NAME),
                JOptionPane.QUESTION_MESSAGE);
        // Cancel gives null, and blank input is ignored; both return before the cursor changes.
        if (url == null || url.trim().length() == 0) {
            return;
        }
        owner.showWaitCursor();
        try {
            // Surrounding spaces are trimmed before the URL is parsed.
            owner.openUrl(new URL(url.trim()));
        } catch (MalformedURLException ex) {
            // A malformed address is reported through the panel's status with the exception's
            // message.
            ImageEditorPanel.showStatus(owner, ex.getMessage(), true);
        }
        // Because the exception is caught above, the cursor is restored after a malformed URL as
        // well.
        owner.restoreCursor();
    }

}
