package com.asprise.imaging.scan.ui.web;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.scan.ui.workbench.ScannerSelectUI;

import java.util.concurrent.Callable;

/**
 * Lets the user choose the source (the chooser's texts come from the UI parameters), then scans from it with the
 * options (request JSON); returns the result as JSON, or null if the user cancels.
 */
class ScanWithOptionsTask implements Callable<String> {
	final Imaging imaging;
	final String options;
	final String initialSource;
	final String uiParams;

	ScanWithOptionsTask(Imaging imaging, String options, boolean forceRefresh, String deviceName, int platform,
			String initialSource, boolean includeNonAsprise, boolean detectTwain64bit, String uiParams) {
		this.imaging = imaging;
		this.options = options;
		this.initialSource = initialSource;
		this.uiParams = uiParams;
	}

	@Override
	public String call() {
		String sourceName = ScannerSelectUI.select(null, initialSource, ScanApplet.parseProperties(uiParams));
		return sourceName == null ? null : imaging.scan(options, sourceName, false, true).toJson(false);
	}
}
