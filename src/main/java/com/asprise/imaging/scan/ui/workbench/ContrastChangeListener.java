/*
 * On every slider change, copies the slider's current integer value into its label.
 */
package com.asprise.imaging.scan.ui.workbench;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the contrast slider's value beside it.
 */
class ContrastChangeListener implements ChangeListener {

    final PanelScan panel;

    public ContrastChangeListener(PanelScan panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Both components come from static accessors of PanelScan; a value of -20 is shown as
        // "-20".
        PanelScan.getContrastValueLabel(panel).setText(String.valueOf(PanelScan.getContrastSlider(panel).getValue()));
    }

}
