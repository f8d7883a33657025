package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Shows the previous page of the open TIFF file.
 */
class PreviousPageAction extends AbstractActionPlus {

    final ImageEditorPanel frame;

    public PreviousPageAction(ImageEditorPanel frame) {
        this.frame = frame;
        frame.registerAction(this, ImageEditorPanel.ACTION_PREV_PAGE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        showPage(frame, frame.pageIndex - 1);
    }

    /** Renders the given page of the editor's TIFF file into the editor. */
    static void showPage(ImageEditorPanel frame, int page) {
        if (frame.tiffReader == null || page < 0 || page >= frame.tiffReader.getPageCount()) {
            return;
        }
        frame.showWaitCursor();
        try {
            frame.setImage((BufferedImage) frame.tiffReader.renderPage(page));
            frame.pageIndex = page;
        } catch (IOException ex) {
            ImageEditorPanel.showStatus(frame, ex.toString(), true);
        }
        frame.updateNavigationButtons();
        frame.restoreCursor();
    }

}
