package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Adds the pages of the last scan kept in the temporary folder (the latest folder other than this session's and
 * the ones whose pages are already shown).
 */
class UseLastScannedAction extends IconTextAction {

	final AspriseScanUI ui;

	public UseLastScannedAction(AspriseScanUI ui, String name) {
		super(name);
		this.ui = ui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		File root = AspriseScanUI.getTmpRoot();
		File[] dirs = root == null ? null : root.listFiles();
		File last = null;
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			File dir = dirs[i];
			if (dir.isDirectory() && !dir.equals(ui.sessionDir) && !isShown(dir)
					&& (last == null || dir.lastModified() > last.lastModified())) {
				last = dir;
			}
		}
		if (last != null) {
			ui.addFiles(new File[] { last });
		}
	}

	boolean isShown(File dir) {
		for (File file : ui.getSelectedFiles()) {
			if (dir.equals(file.getParentFile())) {
				return true;
			}
		}
		return false;
	}

}
