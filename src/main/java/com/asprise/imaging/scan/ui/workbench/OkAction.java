package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

/**
 * Hands the pages to processing; the busy dialog shows until the result closes the dialog.
 */
class OkAction extends IconTextAction {

	final AspriseScanUI ui;

	public OkAction(AspriseScanUI ui, String name) {
		super(name);
		this.ui = ui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ui.startProcessing();
		ui.setScanning(true);
	}

}
