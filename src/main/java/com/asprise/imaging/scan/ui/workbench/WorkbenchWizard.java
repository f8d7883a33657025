package com.asprise.imaging.scan.ui.workbench;

/**
 * Guides a first use: the upload settings, then the images to start with.
 */
class WorkbenchWizard {

	public WorkbenchWizard(ScanWorkbench owner) {
		owner.showSettings(true);
		new SourceButtonListener(owner).actionPerformed(null);
	}

}
