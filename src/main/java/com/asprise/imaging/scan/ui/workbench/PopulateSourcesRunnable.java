package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.scan.twain.Source;

import java.util.List;

/**
 * Lists the retrieved sources in the chooser on the event dispatch thread.
 */
class PopulateSourcesRunnable implements Runnable {

    final ScannerSelectUI ui;
    final List<Source> sources;

    public PopulateSourcesRunnable(ScannerSelectUI ui, List<Source> sources) {
        this.ui = ui;
        this.sources = sources;
    }

    @Override
    public void run() {
        ui.populateSources(sources);
    }

}
