package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

/**
 * Scales the image to the width and height entered in the image size dialog; with fit checked,
 * the image keeps its proportions and fits into them.
 */
class ScaleAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public ScaleAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_SCALE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ImageEditor editor = ImageEditorPanel.getImagePanel(owner).getEditor();
        Dimension size = editor.getSize();
        if (size.width == 0 || size.height == 0) {
            return;
        }
        ImageEditorPanel.getWidthField(owner).setText(String.valueOf(size.width));
        ImageEditorPanel.getHeightField(owner).setText(String.valueOf(size.height));
        ImageDialog dialog = ImageEditorPanel.getImageDialog(owner);
        if (dialog == null) {
            dialog = ImageEditorPanel.setImageDialog(owner, new ImageDialog(owner, (String) getValue(NAME)));
        }
        if (dialog.showDialog() != 1) {
            return;
        }
        try {
            int width = Integer.parseInt(ImageEditorPanel.getWidthField(owner).getText().trim());
            int height = Integer.parseInt(ImageEditorPanel.getHeightField(owner).getText().trim());
            if (ImageEditorPanel.getFitCheckBox(owner).isSelected()) {
                double factor = Math.min(width * 1.0 / size.width, height * 1.0 / size.height);
                editor.scale(factor, factor);
            } else {
                editor.scaleTo(width, height);
            }
            ImageEditorPanel.updateTitle(owner);
        } catch (NumberFormatException ex) {
            ImageEditorPanel.showStatus(owner, ex.getMessage(), true);
        }
    }

}
