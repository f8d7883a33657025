package com.asprise.imaging.scan.ui.util;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;

/**
 * Preview of the page being scanned: a blank page that shows the image once it arrives.
 */
public class ScanImagePanel extends ImagePanel {

	public ScanImagePanel() {
		setBackground(Color.white);
		setBorder(BorderFactory.createLineBorder(Color.lightGray));
	}

	/**
	 * Sets the size of the preview page.
	 */
	public void setPreviewSize(Dimension size) {
		setPreferredSize(size);
		revalidate();
	}
}
