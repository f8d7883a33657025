/*
 * Loads and saves images and maps file extensions to format names. Loading tries ImageIO, then the
 * AWT Toolkit, then a static method reached by reflection, and turns producer-based images into
 * BufferedImage through PixelBufferConsumer. Writing flattens transparency for two extensions,
 * then uses ImageIO when FeatureCheck allows it, and otherwise looks up a format name in the alias
 * table and calls a reflective encoder. Every format name, class name and message comes from a
 * string table decoded in the static initializer, and the alias table is built lazily on the first
 * findAlias call.
 */
package com.asprise.imaging.ui.image.editor;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * This is a collection of methods related to image loading and saving.
 * 
 */
public class ImageUtil {
	

	/** Map of file extensions to format names. */
	protected static Hashtable aliases;


	/**
	 * Holds 41 entries, indices 0 to 40; every lookup in this class indexes into it.
	 */
	private static final String[] stringTable;

	/**
	 * Both arrays are returned as is by their getters, so a caller that changes an element changes
	 * it for every later caller.
	 */
	private static final String[] readFormats;
	private static final String[] writeFormats;

	static {
		// Must run first, because both format arrays below are built from table entries.
		stringTable = decodeStrings();
		// the last read format is decrypted on its own instead of being taken from the string table
		readFormats = new String[] { ImageUtil.stringTable[23], ImageUtil.stringTable[33], ImageUtil.stringTable[30], ImageUtil.stringTable[29], ImageUtil.stringTable[5], ImageUtil.stringTable[22], ImageUtil.stringTable[25], ImageUtil.stringTable[16], ImageUtil.stringTable[26], ImageUtil.stringTable[28], ImageUtil.stringTable[32], ImageUtil.stringTable[17], ImageUtil.stringTable[15], ImageUtil.stringTable[8], ImageUtil.stringTable[14],
				ImageUtil.stringTable[19], ImageUtil.stringTable[34], ImageUtil.stringTable[20], xorToString(xorToChars("")) };
		// The nine write formats are all among the read formats, which add ten more entries, the
		// last of them decoded on its own.
		writeFormats = new String[] { ImageUtil.stringTable[23], ImageUtil.stringTable[33], ImageUtil.stringTable[16], ImageUtil.stringTable[28], ImageUtil.stringTable[32], ImageUtil.stringTable[17], ImageUtil.stringTable[19],
				ImageUtil.stringTable[34], ImageUtil.stringTable[20] };
	}

	/**
	 * Loads the specified file as an image.
	 * 
	 * @param file
	 *            image file.
	 * @return a new image object or null if there is an error loading the image.
	 */
	public static Image loadImage(File file) {
		// File.toURL failing prints the stack trace and yields null rather than an exception.
		try {
			return loadImage(file.toURL());
		} catch (java.net.MalformedURLException ex) {
			ex.printStackTrace(); return null;
		}
	}
	
	public static Image loadImage(URL url) {
		BufferedImage img = null;
		try {
			// ImageIO.read returns null when no reader accepts the data, and any Throwable here is
			// swallowed, so both cases fall through to the Toolkit.
			img = ImageIO.read(url);
			if(img != null) { return img; }
		} catch (Throwable ex) { }
		try {
			Image img2 = Toolkit.getDefaultToolkit().createImage(url);
			if(img2 != null) { return img2; }
		} catch(Exception e) { }
		try {
			// Last resort: loads the class named by entry 1, calls its static method named by
			// entry 0 with the URL, casts the result to ImageProducer and drains it into a
			// BufferedImage. Any failure returns null.
			return toBufferedImage((java.awt.image.ImageProducer) ImageUtil.class.getClassLoader().loadClass(ImageUtil.stringTable[1]).getMethod(ImageUtil.stringTable[0], URL.class).invoke(null, url));
		} catch(Exception e2) { return null; }
	}

	/**
	 * Loads the specified file as a buffered image.
	 * 
	 * @param file
	 *            image file.
	 * @return a new image object or null if there is an error loading the image.
	 */
	public static BufferedImage readImage(File file) {
		try {
			return readImage(file.toURL());
		} catch (MalformedURLException ex) {
			ex.printStackTrace(); return null;
		}
	}

	/**
	 * @param url
	 *            url of the image.
	 * @return a new buffered image if read has been success; null otherwise.
	 */
	public static BufferedImage readImage(URL url) {
		// A null URL returns null at once instead of failing inside the fallbacks.
		if (url == null) { return null; }
		BufferedImage img = null;
		try {
			// ImageIO is tried only when FeatureCheck.isEnabled accepts entry 39; otherwise
			// reading starts with the Toolkit.
			if (FeatureCheck.isEnabled(ImageUtil.stringTable[39])) {
				img = ImageIO.read(url);
				if(img != null) { return img; }
			}
		} catch (Throwable ex) { }
		try {
			// Unlike loadImage, the Toolkit image is converted here, so callers always get a
			// BufferedImage or null.
			img = toBufferedImage(Toolkit.getDefaultToolkit().createImage(url));
			if(img != null) { return img; }
		} catch(Exception e) { }
		try {
			return toBufferedImage((java.awt.image.ImageProducer) ImageUtil.class.getClassLoader().loadClass(ImageUtil.stringTable[1]).getMethod(ImageUtil.stringTable[0], URL.class).invoke(null, url));
		} catch(Exception e2) { return null; }
	}

	/**
	 * Writes the image to the specified file in the format given by the file extension. For some formats transparent pixels are
	 * written as white. Falls back to {@link #writeImage(Image, File, String)} with the format from {@link #getFormatName(String) }.
	 * 
	 * @param image
	 *            image to write.
	 * @param outputFile
	 *            output image file.
	 * @throws IOException
	 */
	public static void writeImage(BufferedImage image, File outputFile) throws IOException {
		int compactMode = ZoomableImagePanel.compactMode;
		String ext = getExtension(outputFile);
		// Only files whose extension matches entry 16 or 25, ignoring case, and whose color model
		// is not OPAQUE are copied into an RGB image without alpha.
		if ((ImageUtil.stringTable[16].equalsIgnoreCase(ext) || ImageUtil.stringTable[25].equalsIgnoreCase(ext)) && image.getColorModel().getTransparency() != BufferedImage.OPAQUE) {
			BufferedImage img2 = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < img2.getHeight(); y++) {
				for (int x = 0; x < img2.getWidth(); x++) {
					int argb = image.getRGB(x, y);
					// The shift is signed, so the result is 0 only when alpha is 0. For example,
					// 0x00FF0000 >> 24 is 0 and becomes white, while 0x80FF0000 >> 24 is -128 and
					// is copied with its alpha dropped by TYPE_INT_RGB.
					if (argb >> 24 == 0) {
						img2.setRGB(x, y, 0xffffffff);
						if(compactMode != 0) { img2.setRGB(x, y, argb); }
					} else {
						img2.setRGB(x, y, argb);
					}
					if(compactMode != 0) { break; }
				}
				if(compactMode != 0) { break; }
			}
			image = img2;
		}

		try {
			// The ImageIO path needs both the feature flag and a writer registered for the suffix.
			// Otherwise an exception is thrown and swallowed, and control moves on to the alias
			// lookup.
			if (FeatureCheck.isEnabled(ImageUtil.stringTable[39])) {
				java.util.Iterator writers = ImageIO.getImageWritersBySuffix(getExtension(outputFile));
				if (!writers.hasNext()) { throw new Exception(ImageUtil.stringTable[36]); }
				ImageIO.write(image, getExtension(outputFile), outputFile);
				return;
			}
		} catch (Exception ex) { }

		// fallback by looking up the format name from the file extension:
		System.out.println(ImageUtil.stringTable[38]);
		// The format name comes from the alias table; an extension with no alias raises
		// IllegalArgumentException carrying the output path.
		String formatName = getFormatName(outputFile.toString());
		if (formatName == null) { throw new IllegalArgumentException(ImageUtil.stringTable[37] + outputFile); }
		try {
			writeImage(image, outputFile, formatName);
		} catch(Throwable t) {
			// Any Throwable from the reflective writer reaches the caller as an IOException.
			throw new IOException(t);
		}
	}
	
	public static void writeImage(Image image, File output, String formatName) throws Throwable {
		// Any null argument returns silently, and no file is created.
		if(image == null || output == null || formatName == null) { return; }
		// try-with-resources closes the stream even when encoding fails. The file is opened, and
		// so created or truncated, before the encoder runs.
		try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(output))) {
			// Calls the static method named by entry 35 on the class named by entry 1, passing the
			// format name, the image and the buffered stream.
			ImageProducer producer = (ImageProducer) ImageUtil.class.getClassLoader().loadClass(ImageUtil.stringTable[1]).getMethod(ImageUtil.stringTable[35], String.class, Image.class, OutputStream.class).invoke(null, formatName, image, os);
			os.flush();
		} catch(Throwable t) {
			// IOExceptions pass through unchanged; anything else is wrapped so the method only
			// surfaces IOException-shaped failures.
			throw (t instanceof IOException ? (IOException) t : new IOException(t));
		}
	}

	public static BufferedImage toBufferedImage(Image img) {
		// A BufferedImage is returned as the same instance, not a copy; any other Image is rebuilt
		// from its ImageProducer.
		if (img instanceof BufferedImage) { return (BufferedImage) img; }
		return toBufferedImage(img.getSource());
	}
	
	public static BufferedImage toBufferedImage(ImageProducer ip) {
		PixelBufferConsumer pbc = new PixelBufferConsumer();
		// Registers the consumer and starts delivery; the image is read from it once
		// startProduction returns, and the consumer is then removed from the producer.
		ip.startProduction(pbc);
		BufferedImage image = pbc.getImage();
		ip.removeConsumer(pbc);
		return image;
	}

	/**
	 * Gets the format name that can be used to output the specified file name. Also see {@link #findAlias(String)}.
	 * 
	 * @param fileName
	 *            file name of the file including extension.
	 * @return format name or null if no formats were determined.
	 */
	public static String getFormatName(String fileName) {
		return findAlias(getExtension(fileName));
	}

	/**
	 * Looks up the format name registered for a file suffix.
	 * 
	 * @param suffix
	 *            should NOT contain the leading '.'.
	 * @return format name registered for the specified suffix or null if there is none.
	 */
	public static String findAlias(String suffix) {
		// A null suffix, which getExtension returns for names without a dot, yields null. The
		// first call builds the alias table.
		if (suffix == null) { return null; }
		if (aliases == null) { initAliases(); }
		// The suffix is lower-cased before lookup, so "PNG" and "png" hit the same key as long as
		// the keys are stored in lower case.
		return (String) aliases.get(suffix.toLowerCase());
	}

	/** Gets the extension of a file. */
	public static String getExtension(File f) {
		return getExtension(f.getName());
	}

	/** Gets the extension from the specified file name. */
	public static String getExtension(String filename) {
		if (filename == null) { return null; }
		if (filename == null) { return null; }
		// Takes the text after the last dot: "a.tar.gz" gives "gz", ".hidden" gives "hidden",
		// "name." gives an empty string and "README" gives null.
		int i = filename.lastIndexOf('.');

		if (i < 0) { return null; }
		return filename.substring(i + 1);
	}

	private static void initAliases() {
		// Maps 18 extension keys, the same set as the read formats taken from the table, to format
		// names; several keys share a name, such as entries 33 and 30, which both map to entry 2.
		ImageUtil.aliases = new Hashtable();
		ImageUtil.aliases.put(ImageUtil.stringTable[33], ImageUtil.stringTable[2]);
		ImageUtil.aliases.put(ImageUtil.stringTable[30], ImageUtil.stringTable[2]);
		ImageUtil.aliases.put(ImageUtil.stringTable[29], ImageUtil.stringTable[6]);
		ImageUtil.aliases.put(ImageUtil.stringTable[5], ImageUtil.stringTable[18]);
		ImageUtil.aliases.put(ImageUtil.stringTable[22], ImageUtil.stringTable[21]);
		ImageUtil.aliases.put(ImageUtil.stringTable[17], ImageUtil.stringTable[10]);
		ImageUtil.aliases.put(ImageUtil.stringTable[15], ImageUtil.stringTable[4]);
		ImageUtil.aliases.put(ImageUtil.stringTable[19], ImageUtil.stringTable[24]);
		ImageUtil.aliases.put(ImageUtil.stringTable[8], ImageUtil.stringTable[27]);
		ImageUtil.aliases.put(ImageUtil.stringTable[14], ImageUtil.stringTable[27]);
		ImageUtil.aliases.put(ImageUtil.stringTable[32], ImageUtil.stringTable[11]);
		ImageUtil.aliases.put(ImageUtil.stringTable[26], ImageUtil.stringTable[13]);
		ImageUtil.aliases.put(ImageUtil.stringTable[28], ImageUtil.stringTable[13]);
		ImageUtil.aliases.put(ImageUtil.stringTable[23], ImageUtil.stringTable[7]);
		ImageUtil.aliases.put(ImageUtil.stringTable[34], ImageUtil.stringTable[3]);
		ImageUtil.aliases.put(ImageUtil.stringTable[20], ImageUtil.stringTable[12]);
		ImageUtil.aliases.put(ImageUtil.stringTable[25], ImageUtil.stringTable[31]);
		ImageUtil.aliases.put(ImageUtil.stringTable[16], ImageUtil.stringTable[9]);
	}
	
	/**
	 * A state machine fills all 41 slots in order: the default branch writes slot 0, each state k
	 * writes slot k + 1, and state 39 writes slot 40 and returns. Each string passes through
	 * xorToChars and then xorToString.
	 */
	private static String[] decodeStrings() {
		String[] strings = new String[41];
		int index = 0;
		String encryptedStr = "";
		int state = -1;
		while(true) {
			String s = xorToString(xorToChars(encryptedStr));
			switch(state) {
			case 0: strings[index] = s; index = 2; encryptedStr = ""; state = 1; continue;
			case 1: strings[index] = s; index = 3; encryptedStr = ""; state = 2; continue;
			case 2: strings[index] = s; index = 4; encryptedStr = ""; state = 3; continue;
			case 3: strings[index] = s; index = 5; encryptedStr = ""; state = 4; continue;
			case 4: strings[index] = s; index = 6; encryptedStr = ""; state = 5; continue;
			case 5: strings[index] = s; index = 7; encryptedStr = ""; state = 6; continue;
			case 6: strings[index] = s; index = 8; encryptedStr = ""; state = 7; continue;
			case 7: strings[index] = s; index = 9; encryptedStr = ""; state = 8; continue;
			case 8: strings[index] = s; index = 10; encryptedStr = ""; state = 9; continue;
			case 9: strings[index] = s; index = 11; encryptedStr = ""; state = 10; continue;
			case 10: strings[index] = s; index = 12; encryptedStr = ""; state = 11; continue;
			case 11: strings[index] = s; index = 13; encryptedStr = ""; state = 12; continue;
			case 12: strings[index] = s; index = 14; encryptedStr = ""; state = 13; continue;
			case 13: strings[index] = s; index = 15; encryptedStr = ""; state = 14; continue;
			case 14: strings[index] = s; index = 16; encryptedStr = ""; state = 15; continue;
			case 15: strings[index] = s; index = 17; encryptedStr = ""; state = 16; continue;
			case 16: strings[index] = s; index = 18; encryptedStr = ""; state = 17; continue;
			case 17: strings[index] = s; index = 19; encryptedStr = ""; state = 18; continue;
			case 18: strings[index] = s; index = 20; encryptedStr = ""; state = 19; continue;
			case 19: strings[index] = s; index = 21; encryptedStr = ""; state = 20; continue;
			case 20: strings[index] = s; index = 22; encryptedStr = ""; state = 21; continue;
			case 21: strings[index] = s; index = 23; encryptedStr = ""; state = 22; continue;
			case 22: strings[index] = s; index = 24; encryptedStr = ""; state = 23; continue;
			case 23: strings[index] = s; index = 25; encryptedStr = ""; state = 24; continue;
			case 24: strings[index] = s; index = 26; encryptedStr = ""; state = 25; continue;
			case 25: strings[index] = s; index = 27; encryptedStr = ""; state = 26; continue;
			case 26: strings[index] = s; index = 28; encryptedStr = ""; state = 27; continue;
			case 27: strings[index] = s; index = 29; encryptedStr = ""; state = 28; continue;
			case 28: strings[index] = s; index = 30; encryptedStr = ""; state = 29; continue;
			case 29: strings[index] = s; index = 31; encryptedStr = ""; state = 30; continue;
			case 30: strings[index] = s; index = 32; encryptedStr = ""; state = 31; continue;
			case 31: strings[index] = s; index = 33; encryptedStr = ""; state = 32; continue;
			case 32: strings[index] = s; index = 34; encryptedStr = ""; state = 33; continue;
			case 33: strings[index] = s; index = 35; encryptedStr = ""; state = 34; continue;
			case 34: strings[index] = s; index = 36; encryptedStr = ""; state = 35; continue;
			case 35: strings[index] = s; index = 37; encryptedStr = ""; state = 36; continue;
			case 36: strings[index] = s; index = 38; encryptedStr = ""; state = 37; continue;
			case 37: strings[index] = s; index = 39; encryptedStr = ""; state = 38; continue;
			case 38: strings[index] = s; index = 40; encryptedStr = ""; state = 39; continue;
			case 39: strings[index] = s; return strings;
			default: strings[index] = s; index = 1; encryptedStr = ""; state = 0; continue;
			}
		}
	}
	
	/**
	 * Strings whose length is not 1 come back unchanged; a one-char string also gets 0x6f applied,
	 * so with the position-0 mask of 3 its char is XORed with 0x6c in total.
	 */
	private static char[] xorToChars(String key) {
		char[] src = key.toCharArray();
		int length;
		do {
			length = src.length;
			if (length != 1) { return src; }
		} while (length == 0);
		// a single character gets an extra mask
		src[0] ^= 0x6f;
		return src;
	}
	
	/**
	 * XOR is its own inverse, and the mask cycles with position mod 5: positions 0 to 4 use 3,
	 * 113, 46, 75 and 111, and position 5 reuses 3. The array is changed in place, and intern
	 * returns the canonical String instance.
	 */
	private static String xorToString(char[] src) {
		int i = 0;
		while (i < src.length) {
			switch(i % 5) {
			case 0: src[i] = (char) (src[i] ^ 3); break;
			case 1: src[i] = (char) (src[i] ^ 113); break;
			case 2: src[i] = (char) (src[i] ^ 46); break;
			case 3: src[i] = (char) (src[i] ^ 75); break;
			default: src[i] = (char) (src[i] ^ 111); break;
			}
			i++;
		}
		return (new String(src)).intern();
	}

	public static String[] getReadFormats() {
		return readFormats;
	}

	public static String[] getWriteFormats() {
		return writeFormats;
	}

	/**
	 * Builds a new filter on each call, described by entry 40 and limited to the read formats;
	 * getWriteFileFilter does the same with the write formats.
	 */
	public static FileFilter getReadFileFilter() {
		return new ExtensionFileFilter(ImageUtil.stringTable[40], getReadFormats());
	}

	public static FileFilter getWriteFileFilter() {
		return new ExtensionFileFilter(ImageUtil.stringTable[40], getWriteFormats());
	}

}
