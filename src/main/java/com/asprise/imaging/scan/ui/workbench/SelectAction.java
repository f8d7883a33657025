package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.scan.twain.Source;
import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

/**
 * Takes the selected source as the chosen one, remembers it and the WIA choice, and closes the dialog.
 */
class SelectAction extends IconTextAction {

    final ScannerSelectUI ui;

    public SelectAction(ScannerSelectUI ui, String name) {
        super(name);
        this.ui = ui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Source source = (Source) ScannerSelectUI.getSourceList(ui).getSelectedValue();
        if (source == null) {
            return;
        }
        ui.chosenSource = source;
        ui.saveSelection(source.getSourceName(), ScannerSelectUI.getWiaCheckBox(ui).isSelected());
        if (ui.getDialog() != null) {
            ui.getDialog().setVisible(false);
        }
    }

}
