package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A press outside the pages clears the page selection.
 */
class ScanUIMouseListener extends MouseAdapter {

	final AspriseScanUI ui;

	public ScanUIMouseListener(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		ui.selectPage(null);
	}

}
