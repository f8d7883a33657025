package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * On a page's image: a press selects the page; entering it once there are several pages tells (once) that pages
 * can be dragged.
 */
class PageMouseAdapter extends MouseAdapter {

	final AspriseScanUI ui;

	public PageMouseAdapter(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		ui.selectPage((ImageThumbPanel) SwingUtilities.getAncestorOfClass(ImageThumbPanel.class, e.getComponent()));
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (ui.pages.size() > 1) {
			ui.showBalloonTip();
			ui.balloonShown = true;
		}
	}

}
