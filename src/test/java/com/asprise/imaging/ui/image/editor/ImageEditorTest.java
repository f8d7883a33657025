/*
 * Checks the crop, rotations, flips, scaling and type conversion of ImageEditor pixel by pixel,
 * using a small sample whose colours encode each pixel's position; it also checks the modified
 * flag and how often listeners are told. The ImageEditorPanel tests get hold of the panel through
 * an overridden registerAction, because construction ends in an IllegalArgumentException that the
 * helper catches. They then check the zoom presets against a set viewport size, and that the menu
 * bar holds every action field apart from three toolbar-only ones.
 */
package com.asprise.imaging.ui.image.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.asprise.libs.common.swing.AbstractActionPlus;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

public class ImageEditorTest {

	/** A w x h image whose every pixel tells its own position. */
	static BufferedImage sample(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Red is 20 * x, green is 20 * y and blue is 7, so each colour gives the pixel's
				// place; for example, (2, 3) is 0x283C07. Sides of up to 13 pixels keep each
				// channel at 240 or below.
				img.setRGB(x, y, (x * 20) << 16 | (y * 20) << 8 | 7);
			}
		}
		return img;
	}

	static int rgb(BufferedImage img, int x, int y) {
		// Drops the alpha byte, so colours compare as plain RGB.
		return img.getRGB(x, y) & 0xffffff;
	}

	/** Every pixel (x, y) of the w x h sample must be at map(x, y) of img. */
	static void assertMoved(BufferedImage img, int w, int h, int rw, int rh, java.util.function.BiFunction<Integer, Integer, int[]> map) {
		assertEquals(rw, img.getWidth());
		assertEquals(rh, img.getHeight());
		BufferedImage src = sample(w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int[] to = map.apply(x, y);
				assertEquals("pixel " + x + "," + y, rgb(src, x, y), rgb(img, to[0], to[1]));
			}
		}
	}

	@Test
	public void operationsGiveRightSizeAndPixelsAndTellListeners() {
		final int w = 3, h = 4; // odd and even sides
		final int[] told = new int[1];
		ImageListener listener = new ImageListener() {
			@Override
			public void imageChanged() {
				told[0]++;
			}
		};
		ImageEditor editor = new ImageEditor();
		editor.addListener(listener);

		editor.setImage(sample(w, h));
		// setImage tells the listeners once but leaves the image marked as unmodified.
		assertEquals(1, told[0]);
		assertFalse(editor.isModified());

		// crop
		editor.crop(new Rectangle(1, 2, 2, 1));
		assertTrue(editor.isModified());
		assertEquals(2, told[0]);
		assertEquals(2, editor.getImage().getWidth());
		assertEquals(1, editor.getImage().getHeight());
		assertEquals(rgb(sample(w, h), 1, 2), rgb(editor.getImage(), 0, 0));
		assertEquals(rgb(sample(w, h), 2, 2), rgb(editor.getImage(), 1, 0));

		// quarter turns
		editor.setImage(sample(w, h));
		editor.rotate(Math.PI / 2);
		// A turn of PI/2 makes the 3 x 4 image 4 x 3 and sends (x, y) to (h - 1 - y, x), a
		// clockwise turn; for example, (0, 0) ends at (3, 0).
		assertMoved(editor.getImage(), w, h, h, w, (x, y) -> new int[] { h - 1 - y, x });
		editor.setImage(sample(w, h));
		editor.rotate(Math.PI);
		// A half turn keeps the size and mirrors both axes.
		assertMoved(editor.getImage(), w, h, w, h, (x, y) -> new int[] { w - 1 - x, h - 1 - y });
		editor.setImage(sample(w, h));
		editor.rotate(-Math.PI / 2);
		// A turn of -PI/2 goes the other way and sends (x, y) to (y, w - 1 - x), so (0, 0) ends at
		// (0, 2).
		assertMoved(editor.getImage(), w, h, h, w, (x, y) -> new int[] { y, w - 1 - x });
		assertTrue(editor.isModified());
		int before = told[0];
		// A zero angle must tell no listener.
		editor.rotate(0);
		assertEquals(before, told[0]);

		// another angle: the editor keeps the size, the static call without resize grows to the turned bounds
		BufferedImage wide = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		editor.setImage(wide);
		editor.rotate(Math.toRadians(30));
		assertEquals(40, editor.getImage().getWidth());
		assertEquals(20, editor.getImage().getHeight());
		// rotateImage takes degrees where rotate takes radians. Turning 40 x 20 by 30 degrees
		// needs 40 cos30 + 20 sin30 ≈ 44.6 in width and 40 sin30 + 20 cos30 ≈ 37.3 in height,
		// which become 45 and 38.
		BufferedImage turned = ImageEditor.rotateImage(wide, 30, false);
		assertEquals(45, turned.getWidth());
		assertEquals(38, turned.getHeight());
		assertEquals(0xffffff, rgb(turned, 0, 0)); // corners outside the turned image are white
		// (22, 19) lies inside the turned image, which is black because a new TYPE_INT_RGB image
		// starts with every pixel at zero.
		assertEquals(0, rgb(turned, 22, 19)); // the middle is the image

		// flips
		editor.setImage(sample(w, h));
		editor.flip(ImageEditor.FLIP_VERTICAL);
		assertMoved(editor.getImage(), w, h, w, h, (x, y) -> new int[] { x, h - 1 - y });
		editor.setImage(sample(w, h));
		editor.flip(ImageEditor.FLIP_HORIZONTAL);
		assertMoved(editor.getImage(), w, h, w, h, (x, y) -> new int[] { w - 1 - x, y });
		editor.setImage(sample(w, h));
		editor.flip(ImageEditor.FLIP_BOTH);
		assertMoved(editor.getImage(), w, h, w, h, (x, y) -> new int[] { w - 1 - x, h - 1 - y });
		try {
			// Flip type 4 must be refused with IllegalArgumentException.
			editor.flip(4);
			fail("unknown flip type accepted");
		} catch (IllegalArgumentException expected) {
		}

		// scale and scaleTo
		editor.setImage(sample(w, h));
		editor.scale(2, 3);
		// Factors of 2 and 3 turn 3 x 4 into 6 x 12, and source pixel (x, y) must be found at (2x,
		// 3y).
		assertMoved(editor.getImage(), w, h, 6, 12, (x, y) -> new int[] { 2 * x, 3 * y });
		editor.scaleTo(7, 10);
		assertEquals(7, editor.getImage().getWidth());
		assertEquals(10, editor.getImage().getHeight());
		// After going from 6 x 12 to 7 x 10, the bottom-right pixel must still come from source
		// (2, 3), the original bottom-right.
		assertEquals(rgb(sample(w, h), 2, 3), rgb(editor.getImage(), 6, 9));
		// Shrinking to 1 x 2 must still give exactly that size.
		editor.scaleTo(1, 2);
		assertEquals(1, editor.getImage().getWidth());
		assertEquals(2, editor.getImage().getHeight());

		// type conversion
		editor.setImage(sample(w, h));
		before = told[0];
		editor.convertImageType(BufferedImage.TYPE_BYTE_GRAY);
		assertEquals(BufferedImage.TYPE_BYTE_GRAY, editor.getImage().getType());
		assertTrue(editor.isModified());
		assertEquals(before + 1, told[0]);

		// listeners: each change told once, none after removal
		before = told[0];
		// One flip must raise the count by exactly one, and after removeListener the count must
		// not change.
		editor.flip(ImageEditor.FLIP_BOTH);
		assertEquals(before + 1, told[0]);
		editor.removeListener(listener);
		editor.flip(ImageEditor.FLIP_BOTH);
		assertEquals(before + 1, told[0]);
	}

	/**
	 * Holds the panel captured inside registerAction, because construction throws before any
	 * reference to the panel can be kept.
	 */
	static ImageEditorPanel made;

	/**
	 * The panel as its constructor leaves it at its blank stop (a BorderLayout constraint in initComponents): every
	 * action made, the viewer in its scroll pane. Each action hands the panel to registerAction.
	 */
	static ImageEditorPanel panel() {
		try {
			// The override stores this on every call; each call stores the same panel, so the last
			// one wins harmlessly.
			new ImageEditorPanel(false) {
				@Override
				void registerAction(AbstractActionPlus action, String id) {
					made = this;
					super.registerAction(action, id);
				}
			};
		} catch (IllegalArgumentException blankConstraint) {
		}
		return made;
	}

	/**
	 * Gives reflective access to a private field of ImageEditorPanel, looked up by name.
	 */
	static Field field(String name) throws Exception {
		Field field = ImageEditorPanel.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@Test
	public void zoomPresetsEachGiveTheirOwnZoom() throws Exception {
		ImageEditorPanel panel = panel();
		panel.setImage(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB));
		ZoomableImagePanel viewer = panel.getImagePanel();
		// The viewer's parent is the viewport, and sizing it to 200 x 150 fixes what fit-to-window
		// computes.
		viewer.getParent().setSize(200, 150); // the viewport
		String[] presets = { "zoomInAction", "zoomOutAction", "zoomFitAction", "zoomActualAction" };
		// Starting from 0.5, zoom in gives 0.6 and zoom out 0.4; fit gives min(200/800, 150/400) =
		// min(0.25, 0.375) = 0.25; actual size gives 1.0.
		double[] zooms = { 0.6, 0.4, 0.25, 1.0 };
		for (int i = 0; i < presets.length; i++) {
			// Each preset starts from the same zoom, so its result does not depend on the preset
			// before it.
			viewer.setZoom(0.5);
			((Action) field(presets[i]).get(panel)).actionPerformed(null);
			assertEquals(presets[i], zooms[i], viewer.getZoom(), 1e-9);
		}
	}

	@Test
	public void menuBarReachesEveryActionThePanelMakes() throws Exception {
		ImageEditorPanel panel = panel();
		Method createMenuBar = ImageEditorPanel.class.getDeclaredMethod("createMenuBar");
		createMenuBar.setAccessible(true);
		JMenuBar bar = (JMenuBar) createMenuBar.invoke(panel);
		// The bar is stored in menuBar so that setTranslations works on this same object, which is
		// why bar itself is checked again afterwards.
		field("menuBar").set(panel, bar);
		assertReachesEveryAction(panel, bar);
		panel.setTranslations(new Properties()); // rebuilds the bar
		assertReachesEveryAction(panel, bar);
	}

	/**
	 * Collects the action of every menu item one level into each menu, then requires every Action
	 * field of the panel, except the three named, to be among them. A new action field fails this
	 * check unless it is added to a menu or to the exclusion pattern.
	 */
	static void assertReachesEveryAction(ImageEditorPanel panel, JMenuBar bar) throws Exception {
		Set<Action> reached = new HashSet<Action>();
		for (Component menu : bar.getComponents()) {
			for (Component item : ((JMenu) menu).getMenuComponents()) {
				if (item instanceof JMenuItem) {
					reached.add(((JMenuItem) item).getAction());
				}
			}
		}
		for (Field field : ImageEditorPanel.class.getDeclaredFields()) {
			// saving and the page buttons are on the toolbar alone
			if (Action.class.isAssignableFrom(field.getType()) && !field.getName().matches("saveImageAction|previousPageAction|nextPageAction")) {
				assertTrue(field.getName(), reached.contains(field(field.getName()).get(panel)));
			}
		}
	}
}
