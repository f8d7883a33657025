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
    final JComboBox classCombo = new JComboBox();
    final JCheckBox customUiBox = new JCheckBox();
    final JCheckBox scannerUiBox = new JCheckBox();
    final JButtonPlus scanButton = new JButtonPlus();

    ProfileHolder() {
        super(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        classCombo.setRenderer(new AlignedCellRenderer(this));
        add(classCombo);
        add(customUiBox);
        add(scannerUiBox);
        add(scanButton);
        setEditMode(false);
    }

    void setEditMode(boolean editMode) {
        classCombo.setVisible(editMode);
        scanButton.setVisible(editMode);
        revalidate();
    }

    JComboBox getClassCombo() {
        return classCombo;
    }

    /** Picking a sample from the combo loads it. */
    JComboBox getClassControl() {
        return classCombo;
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
