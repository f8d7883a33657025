package com.asprise.imaging.ui.image.editor;

import javax.swing.JComponent;

/**
 * The image size dialog: new width and height, and whether to fit the image into them
 * keeping its proportions. Made once for an editor and kept by it.
 */
class ImageDialog extends OptionDialog {

    public ImageDialog(ImageEditorPanel owner, String title) {
        super(owner, title, new JComponent[] {
                ImageEditorPanel.getScaleLabel(owner),
                ImageEditorPanel.getWidthLabel(owner), ImageEditorPanel.getWidthField(owner),
                ImageEditorPanel.getHeightLabel(owner), ImageEditorPanel.getHeightField(owner),
                ImageEditorPanel.getFitCheckBox(owner) });
    }

}
