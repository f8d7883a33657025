package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Keeps the demo's state for the next launch when the window closes.
 */
class PrimaryWindowListener extends WindowAdapter {
    final FrameScanDemo frame;

    PrimaryWindowListener(FrameScanDemo frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        frame.saveState();
    }
}
