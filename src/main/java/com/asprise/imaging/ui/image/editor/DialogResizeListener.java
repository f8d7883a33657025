/*
 * On each resize of the editor's dialog, stores the new size in the owner panel and in the shared
 * preferences under PREF_WIDTH and PREF_HEIGHT.
 */
package com.asprise.imaging.ui.image.editor;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

/**
 * Remembers the size of the editor's dialog, for this session and the next.
 */
class DialogResizeListener extends ComponentAdapter {

    final ImageEditorPanel owner;
    final JDialog dialog;

    public DialogResizeListener(ImageEditorPanel owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // The size is read from the dialog and written on every resize event, so the size from the
        // last resize is the one kept.
        Dimension size = dialog.getSize();
        ImageEditorPanel.setCustomSize(owner, size);
        ImageEditorPanel.prefs.putInt(ImageEditorPanel.PREF_WIDTH, size.width);
        ImageEditorPanel.prefs.putInt(ImageEditorPanel.PREF_HEIGHT, size.height);
    }

}
