package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter on the source list selects the source, when the chooser is in select mode.
 */
class SourceKeyListener extends KeyAdapter {

    final ScannerSelectUI ui;

    public SourceKeyListener(ScannerSelectUI ui) {
        this.ui = ui;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && ui.selectMode && ui.selectAction.isEnabled()) {
            ui.selectAction.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
        }
    }

}
