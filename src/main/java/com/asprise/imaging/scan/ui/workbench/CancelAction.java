/*
 * Each instance targets either a scan dialog or a source chooser, depending on its constructor;
 * the other field stays null.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

/**
 * Closes the scan dialog, or the source chooser, with no result.
 */
class CancelAction extends IconTextAction {

	final AspriseScanUI ui;
	final ScannerSelectUI selectUI;

	public CancelAction(AspriseScanUI ui, String name) {
		super(name);
		this.ui = ui;
		this.selectUI = null;
	}

	public CancelAction(ScannerSelectUI selectUI, String name) {
		super(name);
		this.ui = null;
		this.selectUI = selectUI;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (ui != null) {
			// The scan dialog is given a null result and returns at once, so the chooser branch
			// below is skipped.
			ui.setResult(null);
			return;
		}
		// Clearing the chosen source before hiding leaves no selection; the chooser's dialog may
		// be absent, hence the null check.
		selectUI.chosenSource = null;
		if (selectUI.getDialog() != null) {
			selectUI.getDialog().setVisible(false);
		}
	}

}
