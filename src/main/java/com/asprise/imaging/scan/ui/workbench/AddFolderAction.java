package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * A button of the demo frame: imports the images of a folder that the user chooses, then opens the workbench with
 * upload of the images as its accept action.
 */
class AddFolderAction extends BulkStartAction {

	AddFolderAction(String name, ScanWorkbench owner, JComboBox sourceBox, JTextArea outputArea, JFrame parentFrame) {
		super(name, owner, sourceBox, outputArea, parentFrame, ActionType.ACTION_UPLOAD_IMAGES);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
			owner.importFiles(Arrays.asList(chooser.getSelectedFile()), owner.keepOriginal);
		}
		super.actionPerformed(e);
	}

}
