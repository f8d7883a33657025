/*
 * An action registered with its ImageEditorPanel under ACTION_FLIP_VERTICAL.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;

/**
 * Flips the image upside down.
 */
class FlipVerticalAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public FlipVerticalAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_FLIP_VERTICAL);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The flip is done by the editor of the panel's viewer, given ImageEditor.FLIP_VERTICAL.
        ImageEditorPanel.getImagePanel(owner).getEditor().flip(ImageEditor.FLIP_VERTICAL);
    }

}
