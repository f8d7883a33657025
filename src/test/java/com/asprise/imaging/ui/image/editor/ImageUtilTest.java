package com.asprise.imaging.ui.image.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsImageFilesAndFiltersByExtension() throws Exception {
		BufferedImage img = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 2, 0x123456);
		for (String ext : new String[] { "png", "gif", "jpg" }) {
			File file = tmp.newFile("page." + ext);
			ImageIO.write(img, ext, file);
			BufferedImage read = ImageUtil.readImage(file);
			assertEquals(ext, 5, read.getWidth());
			assertEquals(ext, 3, read.getHeight());
			if (!ext.equals("jpg")) {
				assertEquals(ext, 0x123456, read.getRGB(1, 2) & 0xffffff);
			}
		}
		File text = tmp.newFile("notes.png");
		Files.write(text.toPath(), "no image".getBytes("UTF-8"));
		assertNull(ImageUtil.readImage(text));

		assertEquals("PNG", ImageUtil.getExtension(new File("a.b.PNG")));
		assertNull(ImageUtil.getExtension("README"));

		ExtensionFileFilter filter = new ExtensionFileFilter("images", new String[] { "png", "tif" });
		assertTrue(filter.accept(new File("scan.TIF")));
		assertFalse(filter.accept(new File("scan.pdf")));
		assertTrue(filter.accept(tmp.getRoot()));
		assertTrue(ImageUtil.getReadFileFilter().accept(tmp.getRoot()));
	}

	@Test
	public void writeThatFailsLeavesNoFileOpen() throws Throwable {
		File fds = new File("/proc/self/fd");
		Assume.assumeTrue(fds.isDirectory());
		File out = new File(tmp.getRoot(), "page.png");
		try {
			ImageUtil.writeImage(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), out, "png");
		} catch (IOException writerNotFound) {
		}
		Set<String> open = new HashSet<String>();
		for (File fd : fds.listFiles()) {
			open.add(fd.getCanonicalPath());
		}
		assertFalse(open.contains(out.getCanonicalPath()));
	}
}
