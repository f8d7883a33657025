/*
 * Writes the workbench's shared result and dialog fields when its window is closed.
 */
package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the workbench dialog's window returns no result.
 */
class DialogCloseHandler extends WindowAdapter {

	final ScanWorkbench owner;

	public DialogCloseHandler(ScanWorkbench owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Cleared before hiding, so code running after the dialog closes finds null rather than an
		// earlier action's data.
		owner.result = null;
		owner.dialog.setVisible(false);
	}

}
