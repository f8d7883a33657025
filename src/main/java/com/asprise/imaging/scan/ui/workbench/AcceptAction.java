package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

/**
 * Does the selected action with the pages: uses them, prints them, or uploads them as images or as one PDF. Uploads
 * run off the event dispatch thread and tell the listeners the server's answer when done; printing runs off it too,
 * and the print task tells them once the pages are printed.
 */
class AcceptAction extends IconTextAction {

	final ScanWorkbench owner;

	public AcceptAction(ScanWorkbench owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<File> files = owner.getFiles();
		switch (owner.selectedAction) {
		case ACTION_UPLOAD_IMAGES:
			owner.processFiles(files, false);
			return;
		case ACTION_UPLOAD_PDF:
			owner.processFiles(files, true);
			return;
		case ACTION_PRINT:
			// off the event thread: printFiles waits for the print task, whose print dialog needs the event thread
			new Thread(() -> owner.printFiles(null)).start();
			return;
		default:
			break;
		}
		owner.notifyAction(owner.selectedAction, files);
	}

}
