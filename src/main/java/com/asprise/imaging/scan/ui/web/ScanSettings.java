package com.asprise.imaging.scan.ui.web;

/**
 * Settings shared by the web bridge's classes.
 */
class ScanSettings {
	/** When not 0, loops stop after their first pass. */
	static int singlePassFlag;
}
