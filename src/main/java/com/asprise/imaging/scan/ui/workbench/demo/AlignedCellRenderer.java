/*
 * Renders list or combo-box entries with the default label look, changing only the text alignment
 * depending on where the entry is drawn.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

class AlignedCellRenderer extends DefaultListCellRenderer {

    final ProfileHolder owner;

    AlignedCellRenderer(ProfileHolder owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Index -1 is what a JComboBox passes when drawing its closed, selected value, so that
        // value is right-aligned while entries in the popup list are left-aligned.
        label.setHorizontalAlignment(index == -1 ? SwingConstants.RIGHT : SwingConstants.LEFT);
        return label;
    }

}
