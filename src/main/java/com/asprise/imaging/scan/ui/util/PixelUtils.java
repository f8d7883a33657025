package com.asprise.imaging.scan.ui.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.io.File;
import java.net.MalformedURLException;

/**
 * Pixel helpers: image description, recoloring and scaled loading.
 */
public class PixelUtils {

	/**
	 * Describes the image by its size and color depth, e.g. 800 x 600 (24-bit); blank for no image.
	 */
	public static String getImageDescription(BufferedImage image) {
		if (image == null) {
			return "";
		}
		return image.getWidth() + " x " + image.getHeight() + " (" + image.getColorModel().getPixelSize() + "-bit)";
	}

	/**
	 * Returns an ARGB copy of the image with pixels of color <code>from</code> painted <code>to</code>,
	 * keeping their alpha; nothing is replaced unless enabled.
	 */
	public static BufferedImage recolor(BufferedImage image, Color from, Color to, boolean enabled) {
		BufferedImage argb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = argb.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return new LookupOp(new ColorReplaceLookupTable(from, to, enabled), null).filter(argb, null);
	}

	/**
	 * Loads the image file scaled to the width (0 or less keeps the size); null if it can't be read.
	 */
	public static BufferedImage loadScaled(File file, int width, boolean reuse) {
		try {
			return ImageLoader.load(file.toURI().toURL(), width, reuse);
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
