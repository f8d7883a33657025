package com.asprise.imaging.scan.ui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class PixelUtilsTest {

	@Test
	public void recolorsBlackOnWhiteAndLoadsScaled() throws Exception {
		BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 40, 20);
		g.setColor(Color.black);
		g.fillRect(0, 0, 10, 10);
		g.dispose();

		BufferedImage red = PixelUtils.recolor(img, Color.black, Color.red, true);
		assertEquals(Color.red.getRGB(), red.getRGB(5, 5));
		assertEquals(Color.white.getRGB(), red.getRGB(30, 15));
		assertEquals(Color.black.getRGB(), PixelUtils.recolor(img, Color.black, Color.red, false).getRGB(5, 5));

		File file = File.createTempFile("pixel", ".png");
		file.deleteOnExit();
		ImageIO.write(img, "png", file);
		BufferedImage scaled = PixelUtils.loadScaled(file, 20, false);
		assertEquals(20, scaled.getWidth());
		assertEquals(10, scaled.getHeight());
		assertEquals(40, PixelUtils.loadScaled(file, -1, false).getWidth());
	}

	@Test
	public void lookupTableReplacesGivenColorKeepingAlpha() {
		ColorReplaceLookupTable table = new ColorReplaceLookupTable(Color.black, Color.blue, true);
		assertArrayEquals(new int[] {0, 0, 255, 128}, table.lookupPixel(new int[] {0, 0, 0, 128}, null));
		assertArrayEquals(new int[] {9, 0, 0, 255}, table.lookupPixel(new int[] {9, 0, 0, 255}, null));
	}
}
