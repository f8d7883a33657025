package com.asprise.imaging.scan.ui.workbench;

/**
 * Closes the workbench dialog once an action is done; the action's data is what the dialog returns.
 */
class DialogResultListener implements WorkbenchListener {

	final ScanWorkbench owner;

	public DialogResultListener(ScanWorkbench owner) {
		this.owner = owner;
	}

	@Override
	public void onAction(ActionType action, Object data) {
		owner.result = data;
		owner.dialog.setVisible(false);
	}

}
