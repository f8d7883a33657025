package com.asprise.imaging.scan.ui.workbench;

import com.asprise.libs.common.swing.JPanelGradient;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Paints the logo in the middle of the thumbnail area while it has no pages.
 */
class ThumbnailPanelPainter implements JPanelGradient.AdditionalPaint {

	final ScanWorkbench owner;

	public ThumbnailPanelPainter(ScanWorkbench owner) {
		this.owner = owner;
	}

	@Override
	public void additionalPaint(Graphics2D g, int w, int h) {
		BufferedImage logo = ScanWorkbench.loadLogoImage();
		if (logo != null && owner.images.isEmpty()) {
			g.drawImage(logo, (w - logo.getWidth()) / 2, (h - logo.getHeight()) / 2, null);
		}
	}

}
