package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Retrieves the sources once the panel is first laid out or shown, if the panel refreshes them on start.
 */
class PanelComponentListener extends ComponentAdapter {

    final PanelScan panel;
    boolean started;

    public PanelComponentListener(PanelScan panel) {
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        refreshOnStart();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        refreshOnStart();
    }

    void refreshOnStart() {
        if (!started && PanelScan.getAutoRefreshDevicesOnStart(panel) && panel.getDevices() == null) {
            started = true;
            panel.refreshDevices();
        }
    }

}
