package com.asprise.imaging.scan.ui.workbench;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the selected page in view when the scan UI is resized.
 */
class ScanUIResizeListener extends ComponentAdapter {

	final AspriseScanUI ui;

	public ScanUIResizeListener(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		if (ui.selectedPage != null) {
			ui.selectedPage.scrollRectToVisible(new Rectangle(ui.selectedPage.getSize()));
		}
	}

}
