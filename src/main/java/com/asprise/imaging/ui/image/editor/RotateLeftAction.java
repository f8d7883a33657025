package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;

/**
 * Rotates the image a quarter turn to the left.
 */
class RotateLeftAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public RotateLeftAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_ROTATE_LEFT);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ImageEditorPanel.getImagePanel(owner).getEditor().rotate(-Math.PI / 2);
        ImageEditorPanel.updateTitle(owner);
    }

}
