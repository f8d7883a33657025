/*
 * Replaces one RGB color with another during a pixel lookup, keeping each pixel's own alpha. The
 * table is built with offset 0 and four components, one per RGBA channel. lookupPixel fills dest,
 * and allocates one the size of src when dest is null.
 */
package com.asprise.imaging.scan.ui.util;

import java.awt.Color;
import java.awt.image.LookupTable;
import java.util.Arrays;

class ColorReplaceLookupTable extends LookupTable {
	private final int[] fromRgba, toRgba;
	boolean enabled;
    public ColorReplaceLookupTable(Color from, Color to, boolean enabled) {
        super(0, 4);   // 4 = number of components
        fromRgba = new int[] {from.getRed(), from.getGreen(), from.getBlue(), from.getAlpha()};
        toRgba = new int[] {to.getRed(), to.getGreen(), to.getBlue(), to.getAlpha()};
        this.enabled = enabled;
    }

	@Override
	public int[] lookupPixel(int[] src, int[] dest) {
		if (dest == null) {
			dest = new int[src.length];
		}
		
		int[] toOutput = src;
		
		if (enabled) {
			// The count 3 passed here covers red, green and blue, so alpha is left out of the
			// match. A pixel that does not match is copied through unchanged.
			if (!ArrayHelper.equalsUpTo(src, fromRgba, 3)) {
				// not to be changed
				System.arraycopy(toOutput, 0, dest, 0, toOutput.length);
				return dest;
			} else {
				// cloned, source RGB replaced with target, and copied pixel alpha
				toOutput = new int[fromRgba.length];
				toOutput[0] = toRgba[0];
				toOutput[1] = toRgba[1];
				toOutput[2] = toRgba[2];
				toOutput[3] = src[3];
				System.arraycopy(toOutput, 0, dest, 0, toOutput.length);
				return dest;
			}
		}
		
		// When replacement is disabled, the pixel is copied through as given.
		if (Arrays.equals(src, fromRgba)) {
			toOutput = src;
		}
		System.arraycopy(toOutput, 0, dest, 0, toOutput.length);
		return dest;
	}

}
