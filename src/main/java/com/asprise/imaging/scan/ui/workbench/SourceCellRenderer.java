package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.scan.twain.Source;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Lists each source by name; the system's default source has the marked icon, the others a blank one.
 */
class SourceCellRenderer extends DefaultListCellRenderer {

    final ScannerSelectUI ui;

    public SourceCellRenderer(ScannerSelectUI ui) {
        this.ui = ui;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Source) {
            setText(((Source) value).getSourceName());
            setIcon(value == ui.defaultSource ? ScannerSelectUI.iconWithBackground : ScannerSelectUI.blankIcon);
        }
        return this;
    }

}
