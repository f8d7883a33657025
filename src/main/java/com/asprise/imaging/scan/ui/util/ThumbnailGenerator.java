package com.asprise.imaging.scan.ui.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Thumbnail generator that uses either Java code or the native library.
 */
public class ThumbnailGenerator {
	
	public static final int FILTER_MODE_1 = 9729;
	public static final int FILTER_MODE_2 = 9730;
	public static final int FILTER_MODE_3 = 9731;
	public static final int FILTER_MODE_4 = 9732;
	public static final int FILTER_MODE_5 = 9733;
	public static final int FILTER_MODE_6 = 9734;
	public static final int FILTER_MODE_7 = 9735;
	public static final int FILTER_MODE_8 = 9736;
	public static final int FILTER_MODE_9 = 9737;
	
	private static int dispatchMode = 0;

	// string table, decoded when the class is loaded
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	public static BufferedImage scaleAndCrop(BufferedImage img, int width, int height) {
        if (width <= 0 && height <= 0) {
            throw new IllegalArgumentException(strings[8] + width + strings[7] + height);
        }
        if (width <= 0) {
            width = (int)(1.0 * height / img.getHeight() * img.getWidth());
        } else if (height <= 0) {
            height = (int)(1.0 * width / img.getWidth() * img.getHeight());
        }
        double rw = 1.0 * width / img.getWidth();
        double rh = 1.0 * height / img.getHeight();
        double times = rw > rh ? rw : rh;
        int w = (int)(img.getWidth() * times);
        int h = (int)(img.getHeight() * times);
        if (w < width) {
            w = width;
        }
        if (h < height) {
            h = height;
        }
        
        BufferedImage newImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = newImg.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawRenderedImage(img, AffineTransform.getScaleInstance(times, times));
        g.dispose();	
        
        int x = (w - width) / 2;
        int y = (h - height) / 2;
        return newImg.getSubimage(x, y, width, height);
	}
	
	/**
     * Creates a thumbnail of the input image file.
     *
     * @param imagePath path of the source image
     * @param thumbnailPath path of the thumbnail to write
     * @throws java.io.IOException
     */
	public static void createThumbnail(String imagePath, String thumbnailPath,
			int thumbnailWidth, int thumbnailHeight) throws IOException {
		// the Java implementation is always selected
		dispatchMode = -1;
		if (dispatchMode == -1) {
			// create thumbnail using Java:
			createThumbnailJava(imagePath, thumbnailPath, thumbnailWidth, thumbnailHeight);
		} else if (dispatchMode == 1) {
			// running in native mode:
			createThumbnailNative(imagePath, thumbnailPath, thumbnailWidth, thumbnailHeight);
		} else {
			throw new RuntimeException(strings[9] + dispatchMode);
		}
	}

	/**
     * Creates a thumbnail of the input image file using Java code.
     *
     * @param imagePath path of the source image
     * @param thumbnailPath path of the thumbnail to write
     * @throws java.io.IOException
     */
	public static void createThumbnailJava(String imagePath, String thumbnailPath,
			int thumbnailWidth, int thumbnailHeight) throws IOException {
		// The output format follows the extension of the thumbnail file:
		BufferedImage originalImage = ImageFiles.read(new File(imagePath));
		String fileExtension = getFileExtension(thumbnailPath);
		if (strings[3].equalsIgnoreCase(fileExtension) || strings[2].equalsIgnoreCase(fileExtension)) {
			ImageFiles.writeJpeg(scaleAndCrop(originalImage,
					thumbnailWidth, thumbnailHeight), new File(thumbnailPath), 0.96);
		} else if (strings[6].equalsIgnoreCase(fileExtension)) {
			ImageFiles.write(scaleAndCrop(originalImage,
					thumbnailWidth, thumbnailHeight), new File(thumbnailPath));
		} else {
			throw new RuntimeException(strings[4] + fileExtension + strings[5]);
		}
	}
	
    static String getFileExtension(String filename) {
        if (filename == null) {
        	return null;
        }
        int extensionPos = filename.lastIndexOf('.');
        if (extensionPos == -1) {
            return "";
        } else {
        	return filename.substring(extensionPos + 1);
        }
    }

	public static void createThumbnailNative(String srcImgPath, String dstImgPath, 
			int width, int height) throws IOException {
		int result = createThumbnail_Native(srcImgPath, dstImgPath, width, height, 
				-1, null, null);
		if(result != 0) {
			throw new IOException(strings[0] + String.format(
					strings[1], result, result
					));
		}
	}

	/**
	 * Creates a thumbnail image in native code.
	 * @param srcImgPath
	 * @param dstImgPath
	 * @param width
	 * @param height
	 * @param filterMode
	 * @param srcImgType
	 * @param dstImgType
	 * @return 0 on success, otherwise an error code
	 */
	private native static int createThumbnail_Native(String srcImgPath, String dstImgPath, int width, int height,
		int filterMode, String srcImgType, String dstImgType);

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 55;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
