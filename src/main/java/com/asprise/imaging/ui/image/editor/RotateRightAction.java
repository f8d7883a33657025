package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;

/**
 * Rotates the image a quarter turn to the right.
 */
class RotateRightAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public RotateRightAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_ROTATE_RIGHT);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ImageEditorPanel.getImagePanel(owner).getEditor().rotate(Math.PI / 2);
        ImageEditorPanel.updateTitle(owner);
    }

}
