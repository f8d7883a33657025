package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Saves the image to a file that the user chooses, in the format of the file's extension.
 */
class SaveImageAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public SaveImageAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_SAVE_IMAGE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ZoomableImagePanel viewer = ImageEditorPanel.getImagePanel(owner);
        if (!viewer.hasImage()) {
            return;
        }
        JFileChooser fc = new CustomFileChooser(ImageEditorPanel.getLastOpenedFile());
        fc.addChoosableFileFilter(ImageUtil.getWriteFileFilter());
        if (fc.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fc.getSelectedFile();
        ImageEditorPanel.setLastOpenedFile(file);
        owner.showWaitCursor();
        try {
            ImageUtil.writeImage(viewer.getImage(), file);
            ImageEditorPanel.showMessage(owner, file.getPath());
        } catch (Exception ex) {
            ImageEditorPanel.showStatus(owner, ex.toString(), true);
        }
        owner.restoreCursor();
    }

}
