package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the label above the editor selects the last profile, as its button does.
 */
class LabelClickListener extends MouseAdapter {
    final FrameScanDemo frame;

    LabelClickListener(FrameScanDemo frame) {
        this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        frame.onProfileClicked(frame.profileButtons.get(frame.profileButtons.size() - 1));
    }
}
