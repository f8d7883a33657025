package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.scan.twain.Source;

import java.util.List;

/**
 * Retrieves the sources off the event dispatch thread and lists them in the chooser; the first time, the source of
 * the initial name is the one to select.
 */
class RefreshThread implements Runnable {

    final ScannerSelectUI ui;

    public RefreshThread(ScannerSelectUI ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        List<Source> sources = new Imaging(ui).getSources();
        if (ui.selectedSource == null && ui.initialName != null) {
            ui.selectedSource = Source.getSourceByName(sources, ui.initialName);
        }
        ui.populateSources(sources);
    }

}
