package com.asprise.imaging.scan.ui.workbench;

/**
 * Enables or disables the panel on the event dispatch thread.
 */
class SetEnabledRunnable implements Runnable {

    final PanelScan panel;
    final boolean enabled;

    public SetEnabledRunnable(PanelScan panel, boolean enabled) {
        this.panel = panel;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        panel.setEnabled(enabled);
    }

}
