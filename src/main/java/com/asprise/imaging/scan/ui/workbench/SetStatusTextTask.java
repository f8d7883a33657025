package com.asprise.imaging.scan.ui.workbench;

/**
 * Sets the status text on the event dispatch thread.
 */
class SetStatusTextTask implements Runnable {

	final ScanWorkbench owner;
	final String statusText;

	public SetStatusTextTask(ScanWorkbench owner, String statusText) {
		this.owner = owner;
		this.statusText = statusText;
	}

	@Override
	public void run() {
		owner.setStatusText(statusText);
	}

}
