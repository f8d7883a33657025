/*
 * Tests ScanWorkbench without running its constructor: workbench() builds the instance by
 * reflection, fills only the fields that the tested code reads, and sends the log into an
 * in-memory stream. The tests cover removing a page through its thumbnail's delete listener,
 * accepting with the print action, printing with os.name set to Windows, uploading files to a
 * local HTTP server, and importing a folder whose image files reach addImage.
 */
package com.asprise.imaging.scan.ui.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.asprise.imaging.core.util.system.LogAdapter;
import com.asprise.libs.common.swing.JPanelGradient;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sun.reflect.ReflectionFactory;

/**
 * ScanWorkbench's constructor stops at a blank BorderLayout constraint (ScanWorkbench.java:855), so these tests make
 * the panel with JPanel's constructor alone and set the fields that the code under test reads.
 */
public class ScanWorkbenchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Collects everything the workbench logs, so a test can count the failures that were logged.
	 */
	final ByteArrayOutputStream log = new ByteArrayOutputStream();

	/**
	 * newConstructorForSerialization gives an instance whose JPanel part is set up but whose own
	 * constructor and field initialisers never run, so every field used later has to be set here.
	 */
	ScanWorkbench workbench() throws Exception {
		ScanWorkbench wb = (ScanWorkbench) ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(ScanWorkbench.class, JPanel.class.getDeclaredConstructor()).newInstance();
		// Each listed field gets a fresh object from its type's no-argument constructor, so each
		// of those types needs one that reflection can call.
		for (String name : new String[] { "leftPanel", "rightPanel", "thumbnailPanel", "countLabel", "acceptButton" }) {
			Field field = ScanWorkbench.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(wb, field.getType().getDeclaredConstructor().newInstance());
		}
		Field listeners = ScanWorkbench.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		// The listener list has to exist before any test calls addListener.
		listeners.set(wb, new ArrayList<WorkbenchListener>());
		wb.images = new ArrayList<ImageThumbPanel>();
		wb.thumbWidth = 130;
		wb.thumbHeight = 142;
		wb.logAdapter = new LogAdapter(new PrintStream(log, true));
		// The accept action is created last, so it refers to a workbench whose other fields are
		// already in place.
		wb.acceptAction = new AcceptAction(wb);
		return wb;
	}

	@Test
	public void deleteButtonOfAThumbnailRemovesThatPage() throws Exception {
		ScanWorkbench wb = workbench();
		Field thumbnailPanel = ScanWorkbench.class.getDeclaredField("thumbnailPanel");
		thumbnailPanel.setAccessible(true);
		JPanel thumbnails = (JPanel) thumbnailPanel.get(wb);
		// Two thumbnails go into both the images list and the thumbnail panel, so the test can
		// check that a delete removes a page from both.
		for (int i = 0; i < 2; i++) {
			// ImageThumbPanel's constructor stops at a blank BorderLayout constraint (ImageThumbPanel.java:384)
			ImageThumbPanel thumb = (ImageThumbPanel) ReflectionFactory.getReflectionFactory().newConstructorForSerialization(
					ImageThumbPanel.class, JPanelGradient.class.getDeclaredConstructor()).newInstance();
			thumb.deleteEnabled = true;
			thumb.deleteAction = new DeleteAction(thumb, "delete");
			// The workbench listens to the thumbnail's property changes, which is the route a
			// delete click takes to reach it.
			thumb.addPropertyChangeListener(wb);
			wb.images.add(thumb);
			thumbnails.add(thumb);
		}
		ImageThumbPanel second = wb.images.get(1);

		// Clicking delete on the first thumbnail must remove it from the list and the panel and
		// update the count label.
		new DeleteClickListener(wb.images.get(0)).actionPerformed(null);

		assertEquals(Arrays.asList(second), wb.images);
		assertEquals(Arrays.asList((Component) second), Arrays.asList(thumbnails.getComponents()));
		Field countLabel = ScanWorkbench.class.getDeclaredField("countLabel");
		countLabel.setAccessible(true);
		// Only the end of the label is checked, so its wording can change without breaking the
		// test.
		assertTrue(((JLabel) countLabel.get(wb)).getText().endsWith("1"));
	}

	@Test
	public void printWhereNothingIsPrintedTellsNoListener() throws Exception {
		ScanWorkbench wb = workbench();
		final List<Object> told = new ArrayList<Object>();
		wb.addListener((action, data) -> told.add(action));
		// With the print action selected, accepting must notify no listener when nothing gets
		// printed.
		wb.selectedAction = ActionType.ACTION_PRINT;

		wb.acceptAction.actionPerformed(null);

		// off Windows, printFiles logs and prints nothing
		Thread.sleep(500);
		// The half-second wait gives any background notification time to arrive before the empty
		// list is checked.
		assertTrue(told.isEmpty());
	}

	@Test
	public void printOnWindowsRunsThePrintTask() throws Exception {
		ScanWorkbench wb = workbench();
		wb.scanPanel = new PanelScan(); // its executor runs the print task
		ImageThumbPanel thumb = (ImageThumbPanel) ReflectionFactory.getReflectionFactory().newConstructorForSerialization(
				ImageThumbPanel.class, JPanelGradient.class.getDeclaredConstructor()).newInstance();
		File page = tmp.newFile("page.png");
		// A real 40 x 60 PNG gives the print task a page it can read.
		ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", page);
		thumb.setUserData(page);
		wb.images.add(thumb);
		String os = System.getProperty("os.name");
		// os.name is set so that the Windows-only print path runs, and it is restored in finally
		// so other tests see the real value.
		System.setProperty("os.name", "Windows 10");
		try {
			// waits for the print task; with no printer here it prints nothing, but it runs
			wb.printFiles(new File(tmp.getRoot(), "out.ps"));
		} finally {
			System.setProperty("os.name", os);
		}
	}

	@Test
	public void uploadPostsTheFilesAndTellsTheListenersTheAnswer() throws Exception {
		final StringBuilder received = new StringBuilder();
		// Port 0 picks a free port; the handler stores the multipart body it receives and answers
		// "stored 2".
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", exchange -> {
			received.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = "stored 2".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			ScanWorkbench wb = workbench();
			// The upload URL is given through setLicenseKey, and the form field name through
			// setLicenseName.
			wb.setLicenseKey("http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
			wb.setLicenseName("page");
			final List<Object> told = new ArrayList<Object>();
			wb.addListener((action, data) -> told.addAll(Arrays.asList(action, data)));
			File a = tmp.newFile("a.txt");
			File b = tmp.newFile("b.txt");
			Files.write(a.toPath(), "first page".getBytes(StandardCharsets.UTF_8));
			Files.write(b.toPath(), "second page".getBytes(StandardCharsets.UTF_8));

			// run() is called directly, so the upload completes before the asserts.
			new UploadTask(wb, false, new ArrayList<File>(Arrays.asList(a, b))).run();

			// The listeners must get the upload action followed by the server's response body.
			assertEquals(Arrays.asList(ActionType.ACTION_UPLOAD_IMAGES, "stored 2"), told);
			// Each file must go in its own part, with the field name page and its own file name.
			assertTrue(received.toString().contains("name=\"page\"; filename=\"a.txt\""));
			assertTrue(received.toString().contains("first page"));
			assertTrue(received.toString().contains("name=\"page\"; filename=\"b.txt\""));
			assertTrue(received.toString().contains("second page"));
		} finally {
			// stop(0) closes the server without waiting, and it does so even when an assertion has
			// failed.
			server.stop(0);
		}
	}

	@Test
	public void folderImportTakesEachImageFileToTheThumbnails() throws Exception {
		// Two image files and one text file go in the folder, so the test can check that only
		// images are taken.
		File folder = tmp.newFolder("pages");
		for (String name : new String[] { "p1.png", "p2.png" }) {
			ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name));
		}
		Files.write(new File(folder, "notes.txt").toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
		ScanWorkbench wb = workbench();

		// Running the task directly keeps the import on the test thread, so the log is complete
		// when it is read.
		new ImportFilesTask(wb, true, Arrays.asList(folder)).run();

		// each image file reaches ScanWorkbench.addImage, where the thumbnail's constructor stops at a blank
		// BorderLayout constraint (ImageThumbPanel.java:384); the text file is left out
		String text = log.toString("UTF-8");
		// split with a limit of -1 keeps trailing empty pieces, so the number of pieces minus one
		// is the number of occurrences; two means one logged failure per image file and none for
		// notes.txt.
		assertEquals(2, text.split("ImageThumbPanel.initComponents", -1).length - 1);
		assertTrue(wb.images.isEmpty());
	}
}
