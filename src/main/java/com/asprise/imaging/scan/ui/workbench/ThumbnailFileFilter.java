package com.asprise.imaging.scan.ui.workbench;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the thumbnails of the pages in a folder added as pages.
 */
class ThumbnailFileFilter implements FileFilter {

	final AspriseScanUI ui;

	public ThumbnailFileFilter(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public boolean accept(File file) {
		return ImageFileFilter.isImage(file) && file.getName().toLowerCase().contains(AspriseScanUI.strings[30]);
	}

}
