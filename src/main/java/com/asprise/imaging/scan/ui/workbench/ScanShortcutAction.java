package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ctrl+F8: scans, as the scan button does, once the sources are retrieved.
 */
class ScanShortcutAction implements ActionListener {

	final AspriseScanUI ui;

	public ScanShortcutAction(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (ui.scannersRetrieved) {
			ui.panelScan.getButtonScan().doClick();
		}
	}

}
