package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.util.system.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Accepts the image files of a folder added as pages, leaving out their thumbnails.
 */
class ImageFileFilter implements FileFilter {

	public ImageFileFilter(AspriseScanUI ui) {
	}

	@Override
	public boolean accept(File file) {
		return isImage(file) && !file.getName().toLowerCase().contains(AspriseScanUI.strings[30]);
	}

	/** Whether the file is one that ImageIO reads, by its extension. */
	static boolean isImage(File file) {
		return file.isFile() && Arrays.asList(ImageIO.getReaderFileSuffixes())
				.contains(Utils.getFileExtensionWithoutDot(file.getName()).toLowerCase());
	}

}
