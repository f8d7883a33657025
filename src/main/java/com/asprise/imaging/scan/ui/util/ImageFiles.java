/*
 * Reads images with ImageIO and fails loudly on unreadable files. Writes images as PNG, or as JPEG
 * at an explicit quality after flattening them onto an opaque white RGB canvas.
 */
package com.asprise.imaging.scan.ui.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Reads and writes image files.
 */
class ImageFiles {

	static BufferedImage read(File file) throws IOException {
		BufferedImage image = ImageIO.read(file);
		// ImageIO.read returns null, not an exception, when no reader accepts the file, so this
		// check keeps callers from ever getting a null image.
		if (image == null) {
			throw new IOException("Not a readable image: " + file);
		}
		return image;
	}

	/**
	 * Writes the image as PNG.
	 */
	static void write(BufferedImage image, File file) throws IOException {
		ImageIO.write(image, "png", file);
	}

	/**
	 * Writes the image as JPEG of the given quality (0 to 1); transparent areas become white.
	 */
	static void writeJpeg(BufferedImage image, File file, double quality) throws IOException {
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		// TYPE_INT_RGB has no alpha, so drawing with a white background is what fills the
		// transparent pixels.
		g.drawImage(image, 0, 0, Color.white, null);
		g.dispose();
		JpegQualityWriteParam param = new JpegQualityWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality((float) quality);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		try (OutputStream os = new FileOutputStream(file); ImageOutputStream out = ImageIO.createImageOutputStream(os)) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(rgb, null, null), param);
		} finally {
			// Try-with-resources closes both streams first; the writer is then disposed even if
			// writing failed.
			writer.dispose();
		}
	}
}
