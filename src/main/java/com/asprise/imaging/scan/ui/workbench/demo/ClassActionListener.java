package com.asprise.imaging.scan.ui.workbench.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * A sample picked from the combo is loaded once the combo's popup has closed.
 */
class ClassActionListener implements ActionListener {
    final FrameScanDemo frame;

    ClassActionListener(FrameScanDemo frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new ClassSelectionTask(frame));
    }
}
