package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

/**
 * Scales the image to the width and height entered in the image size dialog; with fit checked,
 * the image keeps its proportions and fits into them.
 */
class ScaleAction extends AbstractActionPlus {

    final ImageEditorPanel frame;

    public ScaleAction(ImageEditorPanel frame) {
        this.frame = frame;
        frame.registerAction(this, ImageEditorPanel.ACTION_SCALE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ImageEditor editor = ImageEditorPanel.getImagePanel(frame).getEditor();
        Dimension size = editor.getSize();
        if (size.width == 0 || size.height == 0) {
            return;
        }
        ImageEditorPanel.getWidthField(frame).setText(String.valueOf(size.width));
        ImageEditorPanel.getHeightField(frame).setText(String.valueOf(size.height));
        ImageDialog dialog = ImageEditorPanel.getImageDialog(frame);
        if (dialog == null) {
            dialog = ImageEditorPanel.setImageDialog(frame, new ImageDialog(frame, (String) getValue(NAME)));
        }
        if (dialog.showDialog() != 1) {
            return;
        }
        try {
            int width = Integer.parseInt(ImageEditorPanel.getWidthField(frame).getText().trim());
            int height = Integer.parseInt(ImageEditorPanel.getHeightField(frame).getText().trim());
            if (ImageEditorPanel.getFitCheckBox(frame).isSelected()) {
                double factor = Math.min(width * 1.0 / size.width, height * 1.0 / size.height);
                editor.scale(factor, factor);
            } else {
                editor.scaleTo(width, height);
            }
            ImageEditorPanel.updateTitle(frame);
        } catch (NumberFormatException ex) {
            ImageEditorPanel.showStatus(frame, ex.getMessage(), true);
        }
    }

}
