package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.Result;
import com.asprise.imaging.core.scan.twain.Source;

import java.util.List;

/**
 * Connects the scan panel to the workbench: busy while sources are found, the scan progress while scanning, and the
 * scanned pages added unless the user stopped the scan.
 */
class ScanPanelListener implements AspriseScanListener {

	final ScanWorkbench owner;

	public ScanPanelListener(ScanWorkbench owner) {
		this.owner = owner;
	}

	@Override
	public void preRetrievingScanners(boolean async) {
		owner.setBusy(true, null);
	}

	@Override
	public void onScannersRetrieved(List<Source> scanners) {
		owner.setBusy(false, null);
	}

	@Override
	public boolean preScanStart(Request scanRequest) {
		owner.startScanning();
		return false;
	}

	@Override
	public boolean onScanFinish(Result result) {
		boolean stopped = owner.stopped;
		owner.stopScanning();
		if (!stopped) {
			owner.importFiles(result.getImageFiles(), owner.keepOriginal);
		}
		return true;
	}

	@Override
	public boolean onScanException(Throwable t) {
		owner.onScanError(String.valueOf(t));
		return true;
	}

}
