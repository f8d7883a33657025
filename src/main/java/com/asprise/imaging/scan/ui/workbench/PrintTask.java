package com.asprise.imaging.scan.ui.workbench;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Destination;

/**
 * Prints the pages, one image a sheet scaled to fit: to the printer the user chooses, or, given a file, to that file.
 * Returns the file, or null when the user cancels. Pages printed to the printer are told to the listeners as a print.
 */
class PrintTask implements Callable<Object>, Printable {

	final ScanWorkbench owner;
	final File file;
	List<File> files;

	public PrintTask(ScanWorkbench owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public Object call() throws Exception {
		files = owner.getFiles();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		if (file != null) {
			attributes.add(new Destination(file.toURI()));
		} else if (!job.printDialog()) {
			return null;
		}
		job.print(attributes);
		if (file == null) {
			owner.notifyAction(ActionType.ACTION_PRINT, files);
		}
		return file;
	}

	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
		if (pageIndex >= files.size()) {
			return NO_SUCH_PAGE;
		}
		BufferedImage image;
		try {
			image = ImageIO.read(files.get(pageIndex));
		} catch (IOException e) {
			throw new PrinterException(e.toString());
		}
		double scale = Math.min(pageFormat.getImageableWidth() / image.getWidth(),
				pageFormat.getImageableHeight() / image.getHeight());
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g2.scale(scale, scale);
		g2.drawImage(image, 0, 0, null);
		return PAGE_EXISTS;
	}

}
