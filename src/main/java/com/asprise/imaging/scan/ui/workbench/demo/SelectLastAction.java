/*
 * Acts as if the last profile button had been clicked.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectLastAction implements ActionListener {
    final FrameScanDemo frame;

    SelectLastAction(FrameScanDemo frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // With four buttons this picks index 3; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        frame.onProfileClicked(frame.profileButtons.get(frame.profileButtons.size() - 1));
    }
}
