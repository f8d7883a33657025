package com.asprise.imaging.scan.ui.workbench;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the chooser's window cancels, as the cancel button does; on opening, the source list has the focus.
 */
class DialogWindowListener extends WindowAdapter {

    final ScannerSelectUI ui;

    public DialogWindowListener(ScannerSelectUI ui, Component parent) {
        this.ui = ui;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        ScannerSelectUI.getSourceList(ui).requestFocusInWindow();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ui.cancelAction.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
    }

}
