/*
 * Holds the arguments of one PanelScan.setDevices call until the runnable runs, so a thread that
 * retrieved the sources can hand them over.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.scan.twain.Source;

import java.util.List;

/**
 * Sets the retrieved sources on the event dispatch thread.
 */
class SetDevicesRunnable implements Runnable {

    final PanelScan panel;
    final List<Source> devices;
    /**
     * The source to select, passed as the second argument of setDevices.
     */
    final Source defaultSource;

    public SetDevicesRunnable(PanelScan panel, List<Source> devices, Source defaultSource) {
        this.panel = panel;
        this.devices = devices;
        this.defaultSource = defaultSource;
    }

    @Override
    public void run() {
        // The stored list reference is passed on as given.
        panel.setDevices(devices, defaultSource);
    }

}
