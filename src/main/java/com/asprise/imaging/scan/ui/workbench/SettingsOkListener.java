/*
 * Copies both fields of the settings panel into the workbench, then hides the settings.
 */
package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the upload settings entered and closes the settings.
 */
class SettingsOkListener implements ActionListener {

	final ScanWorkbench owner;

	public SettingsOkListener(ScanWorkbench owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The panel's getters return trimmed text, and both values are set before
		// showSettings(false) closes the settings.
		owner.setLicenseKey(owner.settingsPanel.getLicenseKey());
		owner.setLicenseName(owner.settingsPanel.getLicenseName());
		owner.showSettings(false);
	}

}
