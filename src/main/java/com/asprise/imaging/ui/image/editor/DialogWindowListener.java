package com.asprise.imaging.ui.image.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Starts each showing of the dialog as cancelled with the image fitted to the window,
 * and drops the dialog's close command once the dialog is closed.
 */
class DialogWindowListener extends WindowAdapter {

    final ImageEditorPanel owner;
    final Command closeCommand;

    public DialogWindowListener(ImageEditorPanel owner, Command closeCommand) {
        this.owner = owner;
        this.closeCommand = closeCommand;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        ImageEditorPanel.setResult(owner, ImageEditorPanel.getResultCancel());
        ImageEditorPanel.getImagePanel(owner).fitToWindow();
        ImageEditorPanel.updateTitle(owner);
    }

    @Override
    public void windowClosed(WindowEvent e) {
        owner.removeListener(closeCommand);
    }

}
