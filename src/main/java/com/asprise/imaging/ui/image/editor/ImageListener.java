package com.asprise.imaging.ui.image.editor;

/**
 * Told by {@link ImageEditor} whenever its image changes.
 */
public interface ImageListener {

    void imageChanged();

}
