package com.asprise.imaging.scan.ui.workbench;

/**
 * Opens a URL for the scan UI in place of the user's default browser (e.g. through the page that hosts it).
 */
public interface UrlOpener {

	void open(String url) throws Exception;

}
