package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Puts the focus into the editor once the window is open.
 */
class SecondaryWindowListener extends WindowAdapter {
    final FrameScanDemo frame;

    SecondaryWindowListener(FrameScanDemo frame) {
        this.frame = frame;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        SwingUtilities.invokeLater(new FocusRequestTask(frame));
    }
}
