package com.asprise.imaging.scan.ui.web;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.util.JsonUtils;

import java.util.concurrent.Callable;

/**
 * Lists the names of the sources as a JSON array. The engine has no options for listing (refresh, other drivers,
 * 64-bit detection), so only the engine is kept.
 */
class ImagingTask implements Callable<String> {
	final Imaging imaging;

	ImagingTask(Imaging imaging, String deviceName, int platform, boolean forceRefresh, String filter,
			boolean includeNonAsprise, boolean detectTwain64bit) {
		this.imaging = imaging;
	}

	@Override
	public String call() {
		return JsonUtils.jsonSerialize(imaging.getSourceNames(), false);
	}
}
