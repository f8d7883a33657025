package com.asprise.imaging.scan.ui.util;

/**
 * Array utilities.
 */
class ArrayHelper {

	/**
	 * Returns true if the first <code>length</code> elements of both arrays are equal.
	 */
	static boolean equalsUpTo(int[] a, int[] b, int length) {
		for (int i = 0; i < length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}
}
