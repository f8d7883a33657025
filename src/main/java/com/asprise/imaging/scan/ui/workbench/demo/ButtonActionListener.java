/*
 * Forwards a click to the frame's profile handler along with the button captured at construction,
 * so each profile button needs its own listener instance.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.libs.common.swing.JButtonPlus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
    final JButtonPlus button;
    final FrameScanDemo frame;

    ButtonActionListener(FrameScanDemo frame, JButtonPlus button) {
        this.frame = frame;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onProfileClicked(button);
    }
}
