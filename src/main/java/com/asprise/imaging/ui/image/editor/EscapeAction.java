/*
 * Passes an Escape key action unchanged to the editor's confirm action, which is also what a
 * window close triggers.
 */
package com.asprise.imaging.ui.image.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Escape key: cancels, as the cancel button does.
 */
class EscapeAction implements ActionListener {

    final ImageEditorPanel owner;

    public EscapeAction(ImageEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ImageEditorPanel.getConfirmAction(owner).actionPerformed(e);
    }

}
