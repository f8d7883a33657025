package com.asprise.imaging.scan.ui.workbench;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Shows the chooser's dialog on the event dispatch thread; puts the chosen source, or what went wrong, in rt[0].
 */
class ShowDialogRunnable implements Runnable {

    final ScannerSelectUI ui;
    final Object[] rt;
    final Component parent;
    final String title;
    final boolean modal;
    final Dimension initialSize;

    public ShowDialogRunnable(ScannerSelectUI ui, Object[] rt, Component parent, String title, boolean modal, Dimension initialSize) {
        this.ui = ui;
        this.rt = rt;
        this.parent = parent;
        this.title = title;
        this.modal = modal;
        this.initialSize = initialSize;
    }

    @Override
    public void run() {
        try {
            rt[0] = ui.showDialog(parent, title, modal, initialSize);
        } catch (Throwable t) {
            rt[0] = t;
        }
    }

}
