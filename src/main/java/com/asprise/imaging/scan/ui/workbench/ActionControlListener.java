package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action chosen: the name editor takes the focus so that the name can be typed next.
 */
class ActionControlListener implements ActionListener {

	final FileNamePanel panel;

	public ActionControlListener(FileNamePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.getNameComboBox().getEditor().getEditorComponent().requestFocusInWindow();
	}

}
