package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * A button of the demo frame: opens the workbench on the chosen source with the accept action of this button (here:
 * use the selected pages) and shows what the workbench returns.
 */
class BulkStartAction extends IconTextAction {

	final ScanWorkbench owner;
	final JComboBox sourceBox;
	final JTextArea outputArea;
	final JFrame parentFrame;
	final ActionType actionType;

	BulkStartAction(String name, ScanWorkbench owner, JComboBox sourceBox, JTextArea outputArea, JFrame parentFrame) {
		this(name, owner, sourceBox, outputArea, parentFrame, ActionType.ACTION_USE_SELECTED);
	}

	BulkStartAction(String name, ScanWorkbench owner, JComboBox sourceBox, JTextArea outputArea, JFrame parentFrame,
			ActionType actionType) {
		super(name);
		this.owner = owner;
		this.sourceBox = sourceBox;
		this.outputArea = outputArea;
		this.parentFrame = parentFrame;
		this.actionType = actionType;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setSourceType(sourceBox.getSelectedIndex() == 0 ? 2 : 1);
		owner.selectAction(actionType);
		Object r = owner.showDialog(parentFrame, (String) getValue(NAME), true, null);
		outputArea.setText(String.valueOf(r));
	}

}
