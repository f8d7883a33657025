package com.asprise.imaging.scan.ui.web;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.scan.ui.workbench.AspriseScanUI;

/**
 * Gives {@link ScanActionDispatcher} the scan dialog and the imaging engine that an action runs on.
 */
public interface ImagingProvider {
	/** The scan dialog, reset for a new request. */
	AspriseScanUI getAspriseScanUI(Object form);

	/** An imaging engine for one action. */
	Imaging createImaging(Object form, String scanLogFile, int logLevel);
}
