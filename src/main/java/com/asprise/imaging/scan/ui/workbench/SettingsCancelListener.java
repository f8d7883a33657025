package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the settings, leaving the upload settings as they were.
 */
class SettingsCancelListener implements ActionListener {

	final ScanWorkbench owner;

	public SettingsCancelListener(ScanWorkbench owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.showSettings(false);
	}

}
