/*
 * Keeps the scan UI's dropPoint in step with the drag so the insertion bar can be painted, and
 * clears it on exit and after each drop.
 */
package com.asprise.imaging.scan.ui.workbench;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drop target of the pages panel: follows the drag with the drop point and hands the drop to the panel's transfer
 * handler.
 */
class PagesDropTargetListener extends DropTargetAdapter {

	final AspriseScanUI ui;

	public PagesDropTargetListener(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		ui.setDropPoint(dtde.getLocation());
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		ui.setDropPoint(null);
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		// Set again at the drop itself because the transfer handler reads dropPoint to choose the
		// index for a moved page.
		ui.setDropPoint(dtde.getLocation());
		JComponent pagesPanel = (JComponent) dtde.getDropTargetContext().getComponent();
		TransferHandler.TransferSupport support = new TransferHandler.TransferSupport(pagesPanel, dtde.getTransferable());
		// The panel's own handler is asked first; a flavor it cannot take is rejected instead of
		// accepted.
		if (pagesPanel.getTransferHandler().canImport(support)) {
			dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			dtde.dropComplete(pagesPanel.getTransferHandler().importData(support));
		} else {
			dtde.rejectDrop();
		}
		// Cleared after the import so the bar disappears.
		ui.setDropPoint(null);
	}

}
