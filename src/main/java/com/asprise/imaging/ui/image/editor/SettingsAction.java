package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;
import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Shows the editor's system property setting and sets it on OK.
 */
class SettingsAction extends AbstractActionPlus {

    final ImageEditorPanel frame;

    public SettingsAction(ImageEditorPanel frame) {
        this.frame = frame;
        frame.registerAction(this, ImageEditorPanel.ACTION_SETTINGS);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ImageEditorPanel.loadSystemProperties(frame);
        OptionDialog od = new OptionDialog(WindowUtilities.getContainingWindow(frame), (String) getValue(NAME),
                new JComponent[] { ImageEditorPanel.getSystemPropertyLabel(frame), ImageEditorPanel.getSystemPropertyField(frame),
                        ImageEditorPanel.getSystemPropertyValueLabel(frame), ImageEditorPanel.getSystemPropertyValueField(frame) });
        if (od.showDialog() != 1) {
            return;
        }
        try {
            frame.setSystemProperty(ImageEditorPanel.getSystemPropertyField(frame).getText(),
                    Integer.parseInt(ImageEditorPanel.getSystemPropertyValueField(frame).getText().trim()));
        } catch (NumberFormatException ex) {
            ImageEditorPanel.showStatus(frame, ex.getMessage(), true);
        }
    }

}
