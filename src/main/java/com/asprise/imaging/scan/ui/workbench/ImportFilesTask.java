package com.asprise.imaging.scan.ui.workbench;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Adds image files, and the image files of folders (by name), as pages of the workbench, off the event dispatch
 * thread. Kept originals are used as they are; otherwise each image is saved anew in the work folder.
 */
class ImportFilesTask implements Runnable {

	final ScanWorkbench owner;
	final boolean keepOriginal;
	final List<File> files;

	public ImportFilesTask(ScanWorkbench owner, boolean keepOriginal, List<File> files) {
		this.owner = owner;
		this.keepOriginal = keepOriginal;
		this.files = files;
	}

	@Override
	public void run() {
		owner.setBusy(true, null);
		for (File file : files) {
			File[] children = file.isDirectory() ? file.listFiles() : new File[] { file };
			Arrays.sort(children);
			for (File f : children) {
				if (!ImageFileFilter.isImage(f)) {
					continue;
				}
				try {
					if (keepOriginal) {
						owner.addImageFile(f);
					} else {
						owner.addScannedImage(ImageIO.read(f));
					}
				} catch (Throwable t) {
					owner.logException(t);
				}
			}
		}
		owner.setBusy(false, null);
	}

}
