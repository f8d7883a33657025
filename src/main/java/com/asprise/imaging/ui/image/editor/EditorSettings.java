package com.asprise.imaging.ui.image.editor;

/**
 * Settings shared by the editor classes; the viewer implements it, so that
 * ZoomableImagePanel.compactMode and EditorSettings.compactMode are one flag.
 */
interface EditorSettings {

    /** Non-zero when the editor runs in its compact mode. */
    int compactMode = 0;

}
