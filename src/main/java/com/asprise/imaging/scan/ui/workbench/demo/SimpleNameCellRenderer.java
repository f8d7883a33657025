/*
 * Shows fully qualified class names in a list by their simple name only, keeping the rest of the
 * default rendering.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class SimpleNameCellRenderer extends DefaultListCellRenderer {

    final ClassListPanel owner;

    SimpleNameCellRenderer(ClassListPanel panel) {
        this.owner = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        DefaultListCellRenderer label = (DefaultListCellRenderer) super.getListCellRendererComponent(list, value, index, isSelected,
            cellHasFocus);
        // Every list value has to be a String or null; any other type throws ClassCastException
        // here.
        String className = (String) value;
        int pos = className == null ? -1 : className.lastIndexOf('.');
        // "java.util.List" is shown as "List"; a name with no dot, or a null value, keeps the text
        // set by the default renderer.
        if (pos >= 0) {
            label.setText(className.substring(pos + 1));
        }
        return label;
    }
}
