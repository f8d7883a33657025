package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;

/**
 * Zoom in, zoom out, fit or actual size, as its mode says; runs a {@link ZoomAction} of that mode.
 */
class ZoomPresetAction extends AbstractActionPlus {

    final ImageEditorPanel owner;
    final ZoomAction zoomAction;

    public ZoomPresetAction(ImageEditorPanel owner, String id, int mode) {
        this.owner = owner;
        owner.registerAction(this, id);
        zoomAction = new ZoomAction(owner, id, null, null, null, null, mode);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        zoomAction.actionPerformed(e);
        ImageEditorPanel.updateTitle(owner);
    }

}
