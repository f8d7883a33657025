/*
 * Detaches each thumbnail from its container, empties the workbench's image list, updates the
 * count, then lays out and repaints once.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.Container;
import java.awt.event.ActionEvent;

/**
 * Removes all pages from the workbench.
 */
class DiscardAction extends IconTextAction {

	final ScanWorkbench owner;

	public DiscardAction(ScanWorkbench owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Container parent = null;
		// Only the last thumbnail's parent is kept, and that one is revalidated below.
		for (ImageThumbPanel itp : owner.images) {
			parent = itp.getParent();
			parent.remove(itp);
		}
		owner.images.clear();
		owner.refreshCount();
		// parent stays null when there were no images, so an empty workbench skips the relayout.
		if (parent != null) {
			parent.revalidate();
			parent.repaint();
		}
	}

}
