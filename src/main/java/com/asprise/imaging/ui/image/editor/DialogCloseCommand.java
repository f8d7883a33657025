package com.asprise.imaging.ui.image.editor;

import javax.swing.JDialog;

/**
 * Closes the editor's dialog and takes the editor out of it.
 */
class DialogCloseCommand implements Command {

    final ImageEditorPanel owner;
    final JDialog dialog;

    public DialogCloseCommand(ImageEditorPanel owner, JDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void execute() {
        dialog.setVisible(false);
        owner.setRootContainer(null);
        dialog.dispose();
    }

}
