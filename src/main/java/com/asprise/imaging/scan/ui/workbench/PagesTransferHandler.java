/*
 * Accepts a file list, passed to the scan UI's addFiles, or a thumbnail flavor from
 * ImageThumbPanel, moved with movePage to the index under dropPoint.
 */
package com.asprise.imaging.scan.ui.workbench;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Takes files (added as pages) and dragged pages (moved to the drop point) into the pages panel of an AspriseScanUI.
 */
class PagesTransferHandler extends TransferHandler {

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				|| support.isDataFlavorSupported(ImageThumbPanel.getDataFlavor());
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean importData(TransferSupport support) {
		// The scan UI is found as an ancestor of the drop target, so the handler holds no
		// reference of its own.
		AspriseScanUI ui = (AspriseScanUI) SwingUtilities.getAncestorOfClass(AspriseScanUI.class, support.getComponent());
		try {
			// Files win when both flavors are offered; the import counts as done once addFiles
			// returns.
			if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				List<File> files = (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				ui.addFiles(files.toArray(new File[0]));
				return true;
			}
			ImageThumbPanel page = (ImageThumbPanel) support.getTransferable().getTransferData(ImageThumbPanel.getDataFlavor());
			// Without a drop point there is no index, so the move is refused.
			return ui.dropPoint != null && ui.movePage(page, ui.getDropIndex(ui.dropPoint));
		} catch (Exception e) {
			ui.logError(e);
			return false;
		}
	}

}
