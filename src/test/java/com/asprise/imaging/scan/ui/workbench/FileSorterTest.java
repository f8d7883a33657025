/*
 * Checks that FileSorter orders file names by the numeric value of their digits rather than as
 * text, and that letter case makes no difference.
 */
package com.asprise.imaging.scan.ui.workbench;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FileSorterTest {

	@Test
	public void ordersNumbersByValue() {
		List<File> files = Arrays.asList(new File("page-10.png"), new File("Page-2.png"), new File("page-1.png"),
				new File("page-2b.png"), new File("cover.png"));
		Collections.sort(files, new FileSorter(null));
		// page-10 comes after page-2b because 10 > 2, and Page-2 falls between page-1 and page-2b
		// despite its capital letter.
		assertEquals("[cover.png, page-1.png, Page-2.png, page-2b.png, page-10.png]", files.toString());
	}
}
