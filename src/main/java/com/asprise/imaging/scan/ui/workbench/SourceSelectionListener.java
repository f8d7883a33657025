/*
 * Keeps the select action enabled only while the source list has a selected value.
 */
package com.asprise.imaging.scan.ui.workbench;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Select is enabled while a source is selected.
 */
class SourceSelectionListener implements ListSelectionListener {

    final ScannerSelectUI ui;

    public SourceSelectionListener(ScannerSelectUI ui) {
        this.ui = ui;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // This is checked again on every selection change, so clearing the list's selection
        // disables Select.
        ui.selectAction.setEnabled(ScannerSelectUI.getSourceList(ui).getSelectedValue() != null);
    }

}
