/*
 * Reads the logging panel's current visibility and passes its negation to showPanelLogging, so
 * repeated presses alternate between shown and hidden.
 */
package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * F1: shows or hides the logging panel.
 */
class HelpAction implements ActionListener {

	final AspriseScanUI ui;

	public HelpAction(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ui.showPanelLogging(!ui.logPanel.isVisible());
	}

}
