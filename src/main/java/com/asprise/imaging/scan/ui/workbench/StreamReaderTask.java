package com.asprise.imaging.scan.ui.workbench;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PipedInputStream;

import javax.imageio.ImageIO;

/**
 * Reads the images that the scanner writes to the stream that openStream gave it, and shows each in the scan
 * progress, from where onPageComplete adds it as a page.
 */
class StreamReaderTask implements Runnable {

	final ScanWorkbench owner;
	final PipedInputStream in;

	public StreamReaderTask(ScanWorkbench owner, PipedInputStream in) {
		this.owner = owner;
		this.in = in;
	}

	@Override
	public void run() {
		try {
			BufferedImage image;
			while (!owner.stopped && (image = ImageIO.read(in)) != null) {
				owner.scanProgress.setImage(image);
			}
		} catch (IOException e) {
			owner.logException(e);
		}
	}

}
