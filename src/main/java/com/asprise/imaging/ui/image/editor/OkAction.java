/*
 * An action registered with its ImageEditorPanel under ACTION_OK.
 */
package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Accepts the edited image and closes the editor's dialog.
 */
class OkAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public OkAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_OK);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The result is set to OK before any listener runs, so a close command that reads it sees
        // OK.
        ImageEditorPanel.setResult(owner, ImageEditorPanel.getResultOk());
        List listeners = ImageEditorPanel.getListeners(owner);
        // Each listener is run as a Command in list order, and the list size is read again on each
        // pass.
        for (int i = 0; i < listeners.size(); i++) {
            ((Command) listeners.get(i)).execute();
        }
    }

}
