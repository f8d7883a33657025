/*
 * Runs ScanTask synchronously against a PanelScan with a recording listener and checks three
 * outcomes in turn. A veto from preScanStart stops the scan, an unknown source name ends in
 * onScanException with an ImagingException, and a normal flatbed scan reports exactly one finish.
 */
package com.asprise.imaging.scan.ui.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.asprise.imaging.core.ImagingException;
import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.Result;

import org.junit.Test;

public class ScanTaskTest {

	static class Recorder extends MainScanListener {
		boolean veto;
		int finished;
		Throwable error;

		@Override
		public boolean preScanStart(Request scanRequest) {
			return veto;
		}

		@Override
		public boolean onScanFinish(Result result) {
			finished++;
			return false;
		}

		@Override
		public boolean onScanException(Throwable t) {
			error = t;
			return false;
		}
	}

	@Test
	public void vetoedScanDoesNotRunAndFailedScanReachesTheListener() {
		PanelScan panel = new PanelScan();
		Recorder recorder = new Recorder();
		panel.setListener(recorder);
		// Sets the panel's device field directly to the first source instead of going through the
		// device combo.
		panel.device = panel.getImaging().getSources().get(0);

		recorder.veto = true;
		new ScanTask(panel, new Request(), "Simulated Flatbed").run();
		assertEquals(0, recorder.finished);

		recorder.veto = false;
		// The error goes to onScanException and onScanFinish is not called, so the finish count
		// stays at zero.
		new ScanTask(panel, new Request(), "No Such Source").run();
		assertEquals(0, recorder.finished);
		assertTrue(recorder.error instanceof ImagingException);

		new ScanTask(panel, new Request(), "Simulated Flatbed").run();
		assertEquals(1, recorder.finished);
	}
}
