package com.asprise.imaging.scan.ui.web;

/**
 * Shows or hides the applet's scan dialog on the event dispatch thread.
 */
class VisibilityTask implements Runnable {
	final ScanApplet applet;
	final boolean visible;

	VisibilityTask(ScanApplet applet, boolean visible) {
		this.applet = applet;
		this.visible = visible;
	}

	@Override
	public void run() {
		applet.setScanDialogVisible(visible);
	}
}
