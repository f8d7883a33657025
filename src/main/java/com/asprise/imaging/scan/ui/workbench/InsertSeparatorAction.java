package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

/**
 * Marks a new document at every page of the request's separator interval, as pages are marked when they arrive
 * (useful after pages were moved or removed).
 */
class InsertSeparatorAction extends IconTextAction {

	final AspriseScanUI ui;

	public InsertSeparatorAction(AspriseScanUI ui, String name) {
		super(name);
		this.ui = ui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int interval = ui.getSeparatorInterval();
		for (int i = interval; interval > 0 && i < ui.pages.size(); i += interval) {
			ui.pages.get(i).setMark(AspriseScanUI.strings[76]);
		}
	}

}
