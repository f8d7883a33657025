package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the scan dialog's window cancels, as the cancel button does (not while busy).
 */
class DialogCloseListener extends WindowAdapter {

	final AspriseScanUI ui;

	public DialogCloseListener(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (ui.cancelAction.isEnabled()) {
			ui.cancel();
		}
	}

}
