package com.asprise.imaging.scan.ui.workbench;

/**
 * Shows or hides the settings on the event dispatch thread.
 */
class ShowSettingsTask implements Runnable {

	final ScanWorkbench owner;
	final boolean showSettings;

	public ShowSettingsTask(ScanWorkbench owner, boolean showSettings) {
		this.owner = owner;
		this.showSettings = showSettings;
	}

	@Override
	public void run() {
		owner.showSettings(showSettings);
	}

}
