package com.asprise.imaging.scan.ui.workbench;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the thumbnails of the pages in a folder added as pages.
 */
class ThumbnailFileFilter implements FileFilter {

	public ThumbnailFileFilter(AspriseScanUI ui) {
	}

	@Override
	public boolean accept(File file) {
		return ImageFileFilter.isImage(file) && file.getName().toLowerCase().contains(AspriseScanUI.strings[30]);
	}

}
