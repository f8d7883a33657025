package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.libs.common.swing.JButtonPlus;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Run options beside the run button: option A runs in the own scan dialog, option B shows the scanner's UI; in edit
 * mode also the sample requests and the button that scans the edited request.
 */
class ProfileHolder extends JPanel {
    final JComboBox classCombo = new JComboBox();
    final JCheckBox optionA = new JCheckBox();
    final JCheckBox optionB = new JCheckBox();
    final JButtonPlus scanButton = new JButtonPlus();

    ProfileHolder() {
        super(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        classCombo.setRenderer(new AlignedCellRenderer(this));
        add(classCombo);
        add(optionA);
        add(optionB);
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

    JCheckBox getOptionA() {
        return optionA;
    }

    JCheckBox getOptionB() {
        return optionB;
    }

    JButtonPlus getScanButton() {
        return scanButton;
    }
}
