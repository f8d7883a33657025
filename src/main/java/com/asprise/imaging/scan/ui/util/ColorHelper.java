package com.asprise.imaging.scan.ui.util;

import com.asprise.libs.common.swing.ColorUtil;

import java.awt.Color;

/**
 * Parses colors written as the common Swing library reads them: #RRGGBB, rgb(r,g,b), color names.
 */
public class ColorHelper {

	/**
	 * Returns the color of the text, or null if the text is null, blank or not a color.
	 */
	public static Color parse(String text) {
		return ColorUtil.parseColor(text);
	}
}
