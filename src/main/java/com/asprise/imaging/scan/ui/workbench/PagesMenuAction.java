package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

/**
 * Pages menu: adds image files, or the images in folders, chosen by the user as pages.
 */
class PagesMenuAction extends IconTextAction {

	final AspriseScanUI ui;

	public PagesMenuAction(AspriseScanUI ui, String name) {
		super(name);
		this.ui = ui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(ui) == JFileChooser.APPROVE_OPTION) {
			ui.addFiles(chooser.getSelectedFiles());
		}
	}

}
