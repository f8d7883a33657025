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

    final ImageEditorPanel frame;

    public OpenImageAction(ImageEditorPanel frame) {
        this.frame = frame;
        frame.registerAction(this, ImageEditorPanel.ACTION_OPEN_IMAGE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String url = JOptionPane.showInputDialog(frame, getValue(SHORT_DESCRIPTION), (String) getValue(NAME),
                JOptionPane.QUESTION_MESSAGE);
        if (url == null || url.trim().length() == 0) {
            return;
        }
        frame.showWaitCursor();
        try {
            frame.openUrl(new URL(url.trim()));
        } catch (MalformedURLException ex) {
            ImageEditorPanel.showStatus(frame, ex.getMessage(), true);
        }
        frame.restoreCursor();
    }

}
