/*
 * An action registered with its ImageEditorPanel under ACTION_CROP. It crops the viewer's image to
 * the viewer's current selection.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;

/**
 * Crops the image to the area selected in the viewer.
 */
class CropAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public CropAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_CROP);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ZoomableImagePanel viewer = ImageEditorPanel.getImagePanel(owner);
        // Without a selection the action does nothing. After a crop the title is updated, because
        // the image has changed.
        if (viewer.getSelection() != null) {
            viewer.getEditor().crop(viewer.getSelection());
            ImageEditorPanel.updateTitle(owner);
        }
    }

}
