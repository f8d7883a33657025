/*
 * Drives ScanActionDispatcher.dispatch with the scan action and reads the JSON that comes back in
 * the result's file field. The shared provider builds a plain Imaging and throws if a dialog is
 * requested. The tests cover a single flatbed scan, a duplex feeder scan saved to one PDF with
 * blank-page detection, and a request of only whitespace that must fail.
 */
package com.asprise.imaging.scan.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.util.JsonUtils;
import com.asprise.imaging.scan.ui.workbench.AspriseScanUI;

public class ScanActionDispatcherTest {
	/**
	 * Any request for the scan UI throws, so a test that wrongly reaches a dialog fails instead of
	 * blocking.
	 */
	static final ImagingProvider PROVIDER = new ImagingProvider() {
		@Override
		public AspriseScanUI getAspriseScanUI(Object form) {
			throw new AssertionError("a direct scan opens no dialog");
		}

		@Override
		public Imaging createImaging(Object form, String scanLogFile, int logLevel) {
			return new Imaging("test", 0);
		}
	};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The scan action's name, as the dispatcher holds it. */
	static String scanAction() throws Exception {
		Field f = ScanActionDispatcher.class.getDeclaredField("TEXTS");
		f.setAccessible(true);
		return ((String[]) f.get(null))[8];
	}

	@Test
	public void directScanReturnsResultJson() throws Exception {
		String request = "{\"source_name\":\"Simulated Flatbed\",\"twain_cap_setting\":{\"ICAP_XRESOLUTION\":75}}";
		ActionResult result = ScanActionDispatcher.dispatch(PROVIDER, null, null, 0, null, scanAction(),
				Arrays.asList(request, false, false));
		// The status text becomes the assertion message, so a failed dispatch reports why it
		// failed.
		assertTrue(result.status, result.success);
		Map<String, Object> json = JsonUtils.parseJson(result.file);
		assertEquals("Simulated Flatbed", json.get("device"));
		// One flatbed pass at resolution 75 must yield exactly one image item.
		assertEquals(1, ((java.util.List<?>) json.get("image_items")).size());
	}

	@Test
	public void directScanWritesOnePdfAndMarksUniformPagesBlank() throws Exception {
		File pdf = new File(tmp.getRoot(), "scan.pdf");
		// Duplex is on for the simulated feeder, and the contrast of -1000 makes the pages
		// uniform, which is what blank-page detection flags; the save output writes every page to
		// the one PDF.
		String request = "{\"source_name\":\"Simulated Document Feeder\",\"detect_blank_pages\":\"true\",\"twain_cap_setting\":"
				+ "{\"ICAP_XRESOLUTION\":100,\"CAP_DUPLEXENABLED\":1,\"ICAP_CONTRAST\":-1000},"
				+ "\"output_settings\":[{\"type\":\"save\",\"format\":\"pdf\",\"save_path\":\"" + pdf.getPath() + "\"}]}";
		ActionResult result = ScanActionDispatcher.dispatch(PROVIDER, null, null, 0, null, scanAction(), Arrays.asList(request, false, false));
		List<?> pages = (List<?>) JsonUtils.parseJson(result.file).get("image_items");
		// The feeder yields six images, the first is marked blank, and the PDF must hold one page
		// for each image item.
		assertEquals(6, pages.size());
		assertEquals(true, ((Map<?, ?>) pages.get(0)).get("blank"));
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			assertEquals(6, doc.getNumberOfPages());
		}
	}

	@Test
	public void emptyRequestFails() throws Exception {
		// A request of only whitespace, with one flag after it, must give a failed result and no
		// file.
		ActionResult result = ScanActionDispatcher.dispatch(PROVIDER, null, null, 0, null, scanAction(), Arrays.asList(" ", false));
		assertFalse(result.success);
		assertNull(result.file);
	}
}
