/*
 * On every slider change, copies the slider's current integer value into its label.
 */
package com.asprise.imaging.scan.ui.workbench;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the brightness slider's value beside it.
 */
class BrightnessChangeListener implements ChangeListener {

    final PanelScan panel;

    public BrightnessChangeListener(PanelScan panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Both components come from static accessors of PanelScan; a value of 40 is shown as "40".
        PanelScan.getBrightnessValueLabel(panel).setText(String.valueOf(PanelScan.getBrightnessSlider(panel).getValue()));
    }

}
