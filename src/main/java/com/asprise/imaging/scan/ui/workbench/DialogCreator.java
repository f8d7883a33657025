package com.asprise.imaging.scan.ui.workbench;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Shows the scan dialog on the event dispatch thread; leaves its result, or what it threw, in the given holder.
 */
class DialogCreator implements Runnable {

	final AspriseScanUI ui;
	final Object[] result;
	final Component owner;
	final String title;
	final boolean modal;
	final Dimension dialogSize;

	public DialogCreator(AspriseScanUI ui, Object[] result, Component owner, String title, boolean modal,
			Dimension dialogSize) {
		this.ui = ui;
		this.result = result;
		this.owner = owner;
		this.title = title;
		this.modal = modal;
		this.dialogSize = dialogSize;
	}

	@Override
	public void run() {
		try {
			result[0] = ui.showDialog(owner, title, modal, dialogSize);
		} catch (Throwable t) {
			result[0] = t;
		}
	}

}
