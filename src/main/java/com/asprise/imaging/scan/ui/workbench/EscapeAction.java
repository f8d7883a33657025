package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Esc: cancels, as the cancel button does (not while busy).
 */
class EscapeAction implements ActionListener {

	final AspriseScanUI ui;

	public EscapeAction(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (ui.cancelAction.isEnabled()) {
			ui.cancel();
		}
	}

}
