/*
 * setImage stores the image and requests a repaint; paintComponent reads it once and draws it.
 */
package com.asprise.imaging.scan.ui.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel that shows an image scaled to fit and centered.
 */
public class ImagePanel extends JPanel {
	/**
	 * Volatile, so an image set from another thread is seen when painting.
	 */
	private volatile BufferedImage image;

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage img = image;
		if (img == null) {
			return;
		}
		// The smaller ratio wins, so the image can grow or shrink: 800x600 in a 400x400 panel
		// gives scale 0.5, drawn 400x300 at y 50.
		double scale = Math.min(1.0 * getWidth() / img.getWidth(), 1.0 * getHeight() / img.getHeight());
		int w = (int) (img.getWidth() * scale);
		int h = (int) (img.getHeight() * scale);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
	}
}
