/*
 * Checks ActionHandler, the preview component, against a real Result. One scan with an empty
 * request gives an image file and its thumbnail. After the file and thumbnail are set, the handler
 * must hold the file as its target, show the file's absolute path as its tooltip, and have an icon
 * that fits the preferred size.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.Result;

import java.awt.Dimension;
import java.io.File;

import org.junit.Test;

public class ActionHandlerTest {

	/** The preview that FrameScanDemo.addPreview builds for each file of a Result (the frame itself needs a display). */
	@Test
	public void previewsResultFile() throws Exception {
		Result result = new Imaging("test", 0).scan(Request.fromJson("{}"), null, false, false);
		File file = result.getImageFiles().get(0);
		ActionHandler preview = new ActionHandler();
		// The icon must fit 12 pixels inside this preferred size each way, so 106 x 150 allows at
		// most 94 x 138.
		preview.setPreferredSize(new Dimension(106, 150));
		preview.setFile(file);
		preview.setThumbnailFile(result.getThumbnailFiles().get(0));
		assertEquals(file, preview.targetFile);
		assertEquals(file.getAbsolutePath(), preview.getToolTipText());
		assertNotNull(preview.getIcon());
		assertTrue(preview.getIcon().getIconWidth() <= 94 && preview.getIcon().getIconHeight() <= 138);
	}
}
