package com.asprise.imaging.scan.ui.workbench;

/**
 * Told when the workbench has done an action: the files used or printed, or the server's answer to an upload.
 */
public interface WorkbenchListener {

	void onAction(ActionType action, Object data);

}
