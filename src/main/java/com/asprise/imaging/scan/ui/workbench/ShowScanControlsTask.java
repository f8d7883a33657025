package com.asprise.imaging.scan.ui.workbench;

/**
 * Shows or hides the scan progress on the event dispatch thread.
 */
class ShowScanControlsTask implements Runnable {

	final ScanWorkbench owner;
	final boolean showProgress;
	final boolean showProgressBar;

	public ShowScanControlsTask(ScanWorkbench owner, boolean showProgress, boolean showProgressBar) {
		this.owner = owner;
		this.showProgress = showProgress;
		this.showProgressBar = showProgressBar;
	}

	@Override
	public void run() {
		owner.showProgress(showProgress, showProgressBar);
	}

}
