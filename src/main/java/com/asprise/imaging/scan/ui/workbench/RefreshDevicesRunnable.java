package com.asprise.imaging.scan.ui.workbench;

/**
 * Refreshes the sources from the event dispatch thread.
 */
class RefreshDevicesRunnable implements Runnable {

    final PanelScan panel;

    public RefreshDevicesRunnable(PanelScan panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.refreshDevices();
    }

}
