/*
 * Steps back one page in the editor's TIFF file. The static showPage helper renders the page and
 * keeps the editor's page index and navigation buttons in step.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Shows the previous page of the open TIFF file.
 */
class PreviousPageAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public PreviousPageAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_PREV_PAGE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // On page 0 this asks for page -1, which showPage ignores.
        showPage(owner, owner.pageIndex - 1);
    }

    /** Renders the given page of the editor's TIFF file into the editor. */
    static void showPage(ImageEditorPanel owner, int page) {
        // With no TIFF open or a page out of range, nothing changes.
        if (owner.tiffReader == null || page < 0 || page >= owner.tiffReader.getPageCount()) {
            return;
        }
        owner.showWaitCursor();
        try {
            owner.setImage((BufferedImage) owner.tiffReader.renderPage(page));
            // The index moves only once rendering succeeds, so an IOException keeps the current
            // page number.
            owner.pageIndex = page;
        } catch (IOException ex) {
            ImageEditorPanel.showStatus(owner, ex.toString(), true);
        }
        // Runs after success or an IOException, so the buttons match the current index.
        owner.updateNavigationButtons();
        owner.restoreCursor();
    }

}
