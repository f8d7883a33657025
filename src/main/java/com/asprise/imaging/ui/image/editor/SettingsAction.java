package com.asprise.imaging.ui.image.editor;

import com.asprise.libs.common.swing.AbstractActionPlus;
import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Shows the editor's system property setting and sets it on OK.
 */
class SettingsAction extends AbstractActionPlus {

    final ImageEditorPanel owner;

    public SettingsAction(ImageEditorPanel owner) {
        this.owner = owner;
        owner.registerAction(this, ImageEditorPanel.ACTION_SETTINGS);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ImageEditorPanel.loadSystemProperties(owner);
        OptionDialog od = new OptionDialog(WindowUtilities.getContainingWindow(owner), (String) getValue(NAME),
                new JComponent[] { ImageEditorPanel.getSystemPropertyLabel(owner), ImageEditorPanel.getSystemPropertyField(owner),
                        ImageEditorPanel.getSystemPropertyValueLabel(owner), ImageEditorPanel.getSystemPropertyValueField(owner) });
        if (od.showDialog() != 1) {
            return;
        }
        try {
            owner.setSystemProperty(ImageEditorPanel.getSystemPropertyField(owner).getText(),
                    Integer.parseInt(ImageEditorPanel.getSystemPropertyValueField(owner).getText().trim()));
        } catch (NumberFormatException ex) {
            ImageEditorPanel.showStatus(owner, ex.getMessage(), true);
        }
    }

}
