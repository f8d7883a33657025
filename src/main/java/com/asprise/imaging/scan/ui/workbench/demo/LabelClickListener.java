package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the label above the editor selects the last profile.
 */
class LabelClickListener extends MouseAdapter {
    final FrameScanDemo frame;

    LabelClickListener(FrameScanDemo frame) {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        new SelectLastAction(frame).actionPerformed(null);
    }
}
