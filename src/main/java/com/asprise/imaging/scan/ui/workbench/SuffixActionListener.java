package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A format chosen: the name is built again for it and the listeners get the new format.
 */
class SuffixActionListener implements ActionListener {

	final FileNamePanel panel;

	public SuffixActionListener(FileNamePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.refreshName();
	}

}
