/*
 * Turns a close of the editor's window into a call to the editor's confirm action.
 */
package com.asprise.imaging.ui.image.editor;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the editor's window cancels, as the cancel button does.
 */
class DialogCloseListener extends WindowAdapter {

    final ImageEditorPanel owner;

    public DialogCloseListener(ImageEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // A new ActionEvent is built for the confirm action, using the closing window as its
        // source and a null command string.
        ImageEditorPanel.getConfirmAction(owner).actionPerformed(
                new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
    }

}
