/*
 * An action registered with its ImageEditorPanel under ACTION_NEXT_PAGE.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;

/**
 * Shows the next page of the open TIFF file.
 */
class NextPageAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public NextPageAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_NEXT_PAGE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Uses PreviousPageAction.showPage with the owner's pageIndex plus one, so the same code
        // shows pages in both directions.
        PreviousPageAction.showPage(owner, owner.pageIndex + 1);
    }

}
