package com.asprise.imaging.scan.ui.workbench;

/**
 * What the accept button of the workbench does with the pages.
 */
public enum ActionType {
	ACTION_USE_SELECTED, ACTION_PRINT, ACTION_UPLOAD_IMAGES, ACTION_UPLOAD_PDF
}
