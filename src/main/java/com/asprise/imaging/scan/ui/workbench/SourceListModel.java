package com.asprise.imaging.scan.ui.workbench;

import javax.swing.AbstractListModel;

/**
 * The source list's first model: the chooser's sources, until the list takes the chooser's model itself.
 */
class SourceListModel extends AbstractListModel {

    final ScannerSelectUI ui;

    public SourceListModel(ScannerSelectUI ui) {
        this.ui = ui;
    }

    @Override
    public int getSize() {
        return ui.sourceModel.getSize();
    }

    @Override
    public Object getElementAt(int index) {
        return ui.sourceModel.getElementAt(index);
    }

}
