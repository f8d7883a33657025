/*
 * Checks that ThumbnailGenerator.scaleAndCrop, given a 400 x 300 image, keeps the aspect ratio
 * when only one bound is positive and returns exactly the asked size when both are given.
 */
package com.asprise.imaging.scan.ui.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ThumbnailGeneratorTest {

	@Test
	public void scaleAndCropGivesAskedBounds() {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		// Only a width of 200 is asked, so the 4:3 ratio gives a height of 300 * 200 / 400 = 150.
		BufferedImage byWidth = ThumbnailGenerator.scaleAndCrop(img, 200, -1);
		assertEquals(200, byWidth.getWidth());
		assertEquals(150, byWidth.getHeight());
		// Only a height of 60 is asked, which gives a width of 400 * 60 / 300 = 80.
		BufferedImage byHeight = ThumbnailGenerator.scaleAndCrop(img, 0, 60);
		assertEquals(80, byHeight.getWidth());
		assertEquals(60, byHeight.getHeight());
		// With both bounds set, the result is exactly 100 x 100 even though the source is not
		// square.
		BufferedImage both = ThumbnailGenerator.scaleAndCrop(img, 100, 100);
		assertEquals(100, both.getWidth());
		assertEquals(100, both.getHeight());
	}
}
