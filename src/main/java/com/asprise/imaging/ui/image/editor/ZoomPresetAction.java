package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;

/**
 * Zoom in, zoom out, fit or actual size, as the action's id says; runs a {@link ZoomAction} of that mode.
 */
class ZoomPresetAction extends AbstractActionPlus {

    final ImageEditorPanel frame;
    final ZoomAction zoomAction;

    public ZoomPresetAction(ImageEditorPanel frame, String id) {
        this.frame = frame;
        frame.registerAction(this, id);
        int mode = id.equals(ImageEditorPanel.ACTION_ZOOM_ACTUAL) ? ZoomAction.MODE_ACTUAL
                : id.equals(ImageEditorPanel.ACTION_ZOOM_FIT) ? ZoomAction.MODE_FIT
                : id.equals(ImageEditorPanel.ACTION_ZOOM_IN) ? ZoomAction.MODE_ZOOM_IN : ZoomAction.MODE_ZOOM_OUT;
        zoomAction = new ZoomAction(frame, id, null, null, null, null, mode);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        zoomAction.actionPerformed(e);
        ImageEditorPanel.updateTitle(frame);
    }

}
