package com.asprise.imaging.scan.ui.workbench;

/**
 * Refreshes the chooser's sources from the event dispatch thread.
 */
class RefreshOnEdtRunnable implements Runnable {

    final ScannerSelectUI ui;

    public RefreshOnEdtRunnable(ScannerSelectUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        ui.refreshSources();
    }

}
