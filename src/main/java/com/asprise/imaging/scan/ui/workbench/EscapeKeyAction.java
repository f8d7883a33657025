/*
 * Forwards the key event unchanged to the chooser's cancel action, so Escape and the button share
 * one path.
 */
package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Escape key: cancels, as the cancel button does.
 */
class EscapeKeyAction implements ActionListener {

    final ScannerSelectUI ui;

    public EscapeKeyAction(ScannerSelectUI ui) {
        this.ui = ui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Called directly, with no isEnabled check like the one EscapeAction makes.
        ui.cancelAction.actionPerformed(e);
    }

}
