package com.asprise.imaging.scan.ui.workbench;

import com.asprise.libs.common.swing.JPanelGradient;
import com.asprise.libs.common.swing.SvgIcon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Paints on the pages panel: the evaluation mark in its lower right corner, and a bar where a dragged page or file
 * would be dropped.
 */
class PagesPanelPainter implements JPanelGradient.AdditionalPaint {

	final AspriseScanUI ui;

	public PagesPanelPainter(AspriseScanUI ui) {
		this.ui = ui;
	}

	@Override
	public void additionalPaint(Graphics2D g, int w, int h) {
		BufferedImage evalImage = ui.getEvalImage();
		SvgIcon evalIcon = evalImage == null ? ui.getEvalIcon() : null;
		if (evalImage != null) {
			g.drawImage(evalImage, w - evalImage.getWidth() - 8, h - evalImage.getHeight() - 8, null);
		} else if (evalIcon != null) {
			evalIcon.paintIcon(null, g, w - evalIcon.getIconWidth() - 8, h - evalIcon.getIconHeight() - 8);
		}
		int index = ui.dropPoint == null || ui.pages.isEmpty() ? -1 : ui.getDropIndex(ui.dropPoint);
		if (index < 0) {
			return;
		}
		Rectangle page = ui.pages.get(Math.min(index, ui.pages.size() - 1)).getBounds();
		int x = index < ui.pages.size() ? page.x - 5 : page.x + page.width + 5;
		g.setColor(new Color(0x3366cc));
		g.fillRect(x - 1, page.y, 3, page.height);
	}

}
