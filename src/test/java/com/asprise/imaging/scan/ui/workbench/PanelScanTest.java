/*
 * Drives PanelScan end to end. refreshDevices lists the two simulated sources in the background;
 * then, on the event thread, the feeder is chosen with the duplex paper source and gray pixel
 * type, and startScan runs. Recorder captures the request handed to preScanStart and the Result
 * handed to onScanFinish, and releases the latches the test thread waits on. A second test only
 * checks that savePreferences copes when no source is chosen.
 */
package com.asprise.imaging.scan.ui.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.Result;
import com.asprise.imaging.core.scan.twain.CapOptions;
import com.asprise.imaging.core.scan.twain.Source;
import com.asprise.imaging.core.scan.twain.TwainConstants;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PanelScanTest {

	/** Records the callbacks of the panel. */
	static class Recorder extends MainScanListener {
		/**
		 * Each latch opens once, and the test thread waits on it with a timeout because the device
		 * list and the scan result arrive from other threads.
		 */
		final CountDownLatch retrieved = new CountDownLatch(1), finished = new CountDownLatch(1);
		Request request;
		Result result;

		@Override
		public void onScannersRetrieved(List<Source> scanners) {
			retrieved.countDown();
		}

		@Override
		public boolean preScanStart(Request scanRequest) {
			request = scanRequest;
			// Returning false lets the scan go ahead; ScanTaskTest shows that a true return stops
			// it.
			return false;
		}

		@Override
		public boolean onScanFinish(Result result) {
			this.result = result;
			finished.countDown();
			return false;
		}
	}

	/**
	 * Walks every item and selects each one whose int value matches, so the last match wins; if
	 * nothing matches, the selection stays as it was.
	 */
	static void select(ComboBoxModel model, int value) {
		for (int i = 0; i < model.getSize(); i++) {
			if (((CapOptions.CapOptionItem) model.getElementAt(i)).getValueAsInt() == value) {
				model.setSelectedItem(model.getElementAt(i));
			}
		}
	}

	@Test
	public void listsSourcesAndScansWithItsSettings() throws Exception {
		final PanelScan panel = new PanelScan();
		final Recorder recorder = new Recorder();
		panel.setListener(recorder);
		panel.refreshDevices();
		assertTrue(recorder.retrieved.await(20, TimeUnit.SECONDS));
		assertEquals("[Simulated Flatbed, Simulated Document Feeder]", panel.getDevices().toString());
		assertEquals(2, PanelScan.getScannerCombo(panel).getItemCount());

		// Swing components are changed on the event thread, and invokeAndWait returns only after
		// startScan has been called.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PanelScan.getScannerCombo(panel).setSelectedItem(panel.getDevices().get(1));
				select(panel.paperSourceModel, CapOptions.PAPER_SOURCE_FEEDER_BOTH_SIDES);
				select(panel.pixelTypeModel, TwainConstants.TWPT_GRAY);
				try {
					panel.startScan();
				} catch (CloneNotSupportedException e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertTrue(recorder.finished.await(60, TimeUnit.SECONDS));
		// The both-sides paper source must reach the request as CAP_DUPLEXENABLED set to 1.
		assertEquals(1, recorder.request.getTwainCapValueAsInt(TwainConstants.CAP_DUPLEXENABLED));
		assertEquals("Simulated Document Feeder", recorder.result.getDevice());
		// The duplex feeder gives six images, and each one must be backed by a file that exists.
		assertEquals(6, recorder.result.getImageCount());
		for (File file : recorder.result.getImageFiles()) {
			assertTrue(file.exists());
		}
		// The gray pixel type must give 8 bits per pixel in the first image.
		assertEquals(8, recorder.result.getImageItems().get(0).getImageInfo().BitsPerPixel);
	}

	@Test
	public void savesPreferencesWithNoSourceSelected() {
		new PanelScan().savePreferences();
	}
}
