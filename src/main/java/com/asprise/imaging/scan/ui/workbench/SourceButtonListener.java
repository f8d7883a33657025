/*
 * Opens a file chooser that allows several files and folders to be picked at once. Whatever the
 * user approves goes to the workbench's import, along with its keep-original setting.
 */
package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JFileChooser;

/**
 * Lets the user choose image files and folders, and imports their images as pages.
 */
class SourceButtonListener implements ActionListener {

	final ScanWorkbench owner;

	public SourceButtonListener(ScanWorkbench owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setMultiSelectionEnabled(true);
		// Cancelling or closing the chooser imports nothing, and chosen folders go to importFiles
		// as they are.
		if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
			owner.importFiles(Arrays.asList(chooser.getSelectedFiles()), owner.keepOriginal);
		}
	}

}
