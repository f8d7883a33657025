package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.Result;
import com.asprise.imaging.core.scan.twain.Source;

import java.util.List;

/**
 * Notified of the steps of source retrieval and scanning. The boolean callbacks return true when the listener has
 * handled the event: for preScanStart, the scan is then not started.
 */
public interface AspriseScanListener {

	void preRetrievingScanners(boolean async);

	void onScannersRetrieved(List<Source> scanners);

	boolean preScanStart(Request scanRequest);

	boolean onScanFinish(Result result);

	boolean onScanException(Throwable t);

}
