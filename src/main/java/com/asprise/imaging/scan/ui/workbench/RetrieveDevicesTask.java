package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.scan.twain.Source;

/**
 * Retrieves the available sources off the event dispatch thread and hands them to the panel, keeping the old selection.
 */
class RetrieveDevicesTask implements Runnable {

    final PanelScan panel;
    final Source oldDevice;

    public RetrieveDevicesTask(PanelScan panel, Source oldDevice) {
        this.panel = panel;
        this.oldDevice = oldDevice;
    }

    @Override
    public void run() {
        if (panel.getListener() != null) {
            panel.getListener().preRetrievingScanners(true);
        }
        try {
            panel.setDevices(panel.getImaging().getSources(), oldDevice);
        } catch (Throwable t) {
            panel.log(t);
            PanelScan.getRefreshButton(panel).setInProgress(false);
            PanelScan.callShowMessage(panel, t.getMessage());
        }
    }

}
