package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the sources label moves the focus to the source list.
 */
class LabelMouseListener extends MouseAdapter {

    final ScannerSelectUI ui;

    public LabelMouseListener(ScannerSelectUI ui) {
        this.ui = ui;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ScannerSelectUI.getSourceList(ui).requestFocusInWindow();
    }

}
