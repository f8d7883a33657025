package com.asprise.imaging.scan.ui.workbench;

import java.util.Properties;

/**
 * Applies translations to the scan panel or the source chooser on the event dispatch thread.
 */
class SetI18nRunnable implements Runnable {

    final Object owner;
    final Properties props;

    public SetI18nRunnable(PanelScan owner, Properties props) {
        this.owner = owner;
        this.props = props;
    }

    public SetI18nRunnable(ScannerSelectUI owner, Properties props) {
        this.owner = owner;
        this.props = props;
    }

    @Override
    public void run() {
        if (owner instanceof PanelScan) {
            ((PanelScan) owner).setI18n(props);
        } else {
            ((ScannerSelectUI) owner).setI18n(props);
        }
    }

}
