package com.asprise.imaging.scan.ui.workbench;

import java.awt.Dimension;
import java.awt.Window;

/**
 * Shows the workbench dialog on the event dispatch thread and keeps what it returns.
 */
class CreateDialogTask implements Runnable {

	final ScanWorkbench owner;
	final Object[] results;
	final Window window;
	final String title;
	final boolean modal;
	final Dimension size;

	public CreateDialogTask(ScanWorkbench owner, Object[] results, Window window, String title, boolean modal,
			Dimension size) {
		this.owner = owner;
		this.results = results;
		this.window = window;
		this.title = title;
		this.modal = modal;
		this.size = size;
	}

	@Override
	public void run() {
		results[0] = owner.showDialog(window, title, modal, size);
	}

}
