package com.asprise.imaging.scan.ui.workbench;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * A button of the demo frame: opens the workbench with print as its accept action.
 */
class BulkQuitAction extends BulkStartAction {

	BulkQuitAction(String name, ScanWorkbench owner, JComboBox sourceBox, JTextArea outputArea, JFrame parentFrame) {
		super(name, owner, sourceBox, outputArea, parentFrame, ActionType.ACTION_PRINT);
	}

}
