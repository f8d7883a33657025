package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.libs.common.swing.JButtonPlus;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Run options beside the run button: the custom UI box runs in the own scan dialog, the scanner UI box shows the
 * scanner's UI; in edit mode also the sample requests and the button that scans the edited request.
 */
class ProfileHolder extends JPanel {
    final JComboBox sampleCombo = new JComboBox();
    final JCheckBox customUiBox = new JCheckBox();
    final JCheckBox scannerUiBox = new JCheckBox();
    final JButtonPlus scanButton = new JButtonPlus();

    ProfileHolder() {
        super(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        sampleCombo.setRenderer(new AlignedCellRenderer(this));
        add(sampleCombo);
        add(customUiBox);
        add(scannerUiBox);
        add(scanButton);
        setEditMode(false);
    }

    void setEditMode(boolean editMode) {
        sampleCombo.setVisible(editMode);
        scanButton.setVisible(editMode);
        revalidate();
    }

    JComboBox getSampleCombo() {
        return sampleCombo;
    }

    /** Picking a sample from the combo loads it. */
    JComboBox getSampleControl() {
        return sampleCombo;
    }

    JCheckBox getCustomUiBox() {
        return customUiBox;
    }

    JCheckBox getScannerUiBox() {
        return scannerUiBox;
    }

    JButtonPlus getScanButton() {
        return scanButton;
    }
}
