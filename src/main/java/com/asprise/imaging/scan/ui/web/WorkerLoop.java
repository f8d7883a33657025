package com.asprise.imaging.scan.ui.web;

/**
 * Polls the page while the applet runs: when the page's state says that a request waits, shows the scan dialog and
 * has the applet fetch the request, dispatch it and call the page back. Stops when interrupted or when the page
 * cannot be reached.
 */
class WorkerLoop implements Runnable {
	final ScanApplet applet;

	WorkerLoop(ScanApplet applet) {
		this.applet = applet;
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				if (Boolean.parseBoolean(String.valueOf(applet.bridge.call(ScanApplet.stateMethod, new Object[0])))) {
					applet.setScanDialogVisible(true);
					try {
						ScanApplet.fetchRemoteConfigFor(applet);
					} finally {
						applet.setScanDialogVisible(false);
					}
				}
				Thread.sleep(applet.pollDelayMs);
			}
		} catch (InterruptedException e) {
			// stopped by the applet
		} catch (RuntimeException e) {
			ScanApplet.logFrom(applet, String.valueOf(e));
		}
	}
}
