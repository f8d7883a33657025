package com.asprise.imaging.scan.ui.workbench;

import java.io.File;
import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders files added as pages by name, numbers by value (page-2 before page-10), so images and their thumbnails
 * pair up in scan order.
 */
class FileSorter implements Comparator<File> {

	public FileSorter(AspriseScanUI ui) {
	}

	@Override
	public int compare(File a, File b) {
		String x = a.getName().toLowerCase(), y = b.getName().toLowerCase();
		int i = 0, j = 0;
		while (i < x.length() && j < y.length()) {
			if (Character.isDigit(x.charAt(i)) && Character.isDigit(y.charAt(j))) {
				int ei = i, ej = j;
				while (ei < x.length() && Character.isDigit(x.charAt(ei))) {
					ei++;
				}
				while (ej < y.length() && Character.isDigit(y.charAt(ej))) {
					ej++;
				}
				int c = new BigInteger(x.substring(i, ei)).compareTo(new BigInteger(y.substring(j, ej)));
				if (c != 0) {
					return c;
				}
				i = ei;
				j = ej;
			} else if (x.charAt(i) != y.charAt(j)) {
				return x.charAt(i) - y.charAt(j);
			} else {
				i++;
				j++;
			}
		}
		return (x.length() - i) - (y.length() - j);
	}

}
