/*
 * Console-only listener: sources and results go to standard output, stack traces to standard
 * error, and every boolean callback answers false.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.Result;
import com.asprise.imaging.core.scan.twain.Source;

import java.util.List;

/**
 * Listener of PanelScan's demo main: prints the sources found and the result of each scan.
 */
class MainScanListener implements AspriseScanListener {

    /**
     * Nothing to do before retrieval, whether it runs asynchronously or not.
     */
    @Override
    public void preRetrievingScanners(boolean async) {
    }

    @Override
    public void onScannersRetrieved(List<Source> scanners) {
        // The whole list prints on one line through its toString.
        System.out.println("Sources: " + scanners);
    }

    @Override
    public boolean preScanStart(Request scanRequest) {
        return false;
    }

    @Override
    public boolean onScanFinish(Result result) {
        System.out.println(result);
        return false;
    }

    @Override
    public boolean onScanException(Throwable t) {
        t.printStackTrace();
        return false;
    }

}
