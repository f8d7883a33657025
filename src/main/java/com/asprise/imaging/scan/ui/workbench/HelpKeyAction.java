package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Imaging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * F1 key: shows the version of the imaging library that lists the sources.
 */
class HelpKeyAction implements ActionListener {

    final ScannerSelectUI ui;

    public HelpKeyAction(ScannerSelectUI ui) {
        this.ui = ui;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(ui.getDialog(), Imaging.getLibraryVersion() + "\n" + Imaging.getLibraryBuildInfo());
    }

}
