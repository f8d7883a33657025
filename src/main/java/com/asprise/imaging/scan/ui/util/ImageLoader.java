package com.asprise.imaging.scan.ui.util;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Loads images scaled to a width, optionally keeping them for reuse.
 */
public class ImageLoader {
	private static final Map<String, BufferedImage> cache = new ConcurrentHashMap<String, BufferedImage>();

	/**
	 * Loads an image from the class path.
	 * @param resourcePath path of the resource
	 * @param width width to scale to; 0 or less to keep the size
	 * @param reuse true to keep the image and return it on later calls
	 * @return the image, or null if it can't be read
	 */
	public static BufferedImage loadImage(String resourcePath, int width, boolean reuse) {
		URL url = ImageLoader.class.getResource(resourcePath);
		return url == null ? null : load(url, width, reuse);
	}

	static BufferedImage load(URL url, int width, boolean reuse) {
		String id = url + "#" + width;
		BufferedImage image = cache.get(id);
		if (image != null) {
			return image;
		}
		try {
			image = ImageIO.read(url);
			if (image != null && width > 0) {
				image = ThumbnailGenerator.scaleAndCrop(image, width, -1);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
		if (image != null && reuse) {
			cache.put(id, image);
		}
		return image;
	}
}
