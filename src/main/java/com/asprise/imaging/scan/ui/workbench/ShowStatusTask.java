package com.asprise.imaging.scan.ui.workbench;

/**
 * Shows the workbench busy or idle on the event dispatch thread.
 */
class ShowStatusTask implements Runnable {

	final ScanWorkbench owner;
	final boolean busy;
	final String message;

	public ShowStatusTask(ScanWorkbench owner, boolean busy, String message) {
		this.owner = owner;
		this.busy = busy;
		this.message = message;
	}

	@Override
	public void run() {
		owner.setBusy(busy, message);
	}

}
