package com.asprise.imaging.scan.ui.web;

import com.asprise.imaging.core.Imaging;

import java.util.concurrent.Callable;

/**
 * Scans directly through the imaging engine, without the scan dialog; returns the result as JSON.
 */
class ScanTask implements Callable<String> {
	final Imaging imaging;
	final String request;
	final String sourceName;
	final boolean showUI;

	ScanTask(Imaging imaging, String request, String sourceName, boolean showUI) {
		this.imaging = imaging;
		this.request = request;
		this.sourceName = sourceName;
		this.showUI = showUI;
	}

	@Override
	public String call() {
		return imaging.scan(request, sourceName, showUI, true).toJson(false);
	}
}
