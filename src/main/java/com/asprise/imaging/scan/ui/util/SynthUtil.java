package com.asprise.imaging.scan.ui.util;

import com.asprise.libs.common.swing.SvgIcon;

import javax.swing.AbstractButton;

/**
 * Helpers for the icons and text of look and feel painted buttons.
 */
public class SynthUtil {

	public static SvgIcon loadSvgIcon(String svgPath, String style, int width, int height) {
		return IconFactory.loadSvgFromUrl(svgPath, style, width, height);
	}

	/**
	 * Sets whether the button shows the text of its action.
	 */
	public static void setPaintText(AbstractButton button, boolean paintText) {
		button.setHideActionText(!paintText);
	}
}
