package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The button of the scan progress: stops the scan; pages still to come are dropped.
 */
class ProgressButtonListener implements ActionListener {

	final ScanWorkbench owner;

	public ProgressButtonListener(ScanWorkbench owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.stopScanning();
	}

}
