/*
 * Highlights only the given thumbnail among the workbench's pages, then scrolls it into view.
 */
package com.asprise.imaging.scan.ui.workbench;

import java.awt.Rectangle;

/**
 * Highlights a page just added and scrolls it into view.
 */
class SelectImageTask implements Runnable {

	final ScanWorkbench owner;
	final ImageThumbPanel itp;

	public SelectImageTask(ScanWorkbench owner, ImageThumbPanel itp) {
		this.owner = owner;
		this.itp = itp;
	}

	@Override
	public void run() {
		// The highlight is set on every page, true only for itp, so any earlier highlight is
		// cleared.
		for (ImageThumbPanel image : owner.images) {
			image.setHighlighted(image == itp);
		}
		// The parent is revalidated so that a thumbnail just added gets laid out.
		itp.getParent().revalidate();
		itp.scrollRectToVisible(new Rectangle(itp.getSize()));
	}

}
