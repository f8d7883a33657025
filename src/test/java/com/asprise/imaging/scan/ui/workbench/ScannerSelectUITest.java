/*
 * Checks ScannerSelectUI with the WIA preference on. The checkbox must show it, the source list
 * must fill in the background with the two simulated sources, and choosing the second and
 * performing selectAction must set chosenSource. The earlier preference value is put back
 * afterwards, or removed if there was none, so stored preferences are left as they were found.
 */
package com.asprise.imaging.scan.ui.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ScannerSelectUITest {

	@Test
	public void listsSourcesWithWiaBoxCheckedAndSelectsOne() throws Exception {
		String saved = ScannerSelectUI.prefs.get(ScannerSelectUI.wiaKey, null);
		ScannerSelectUI.prefs.putBoolean(ScannerSelectUI.wiaKey, true);
		try {
			final ScannerSelectUI ui = new ScannerSelectUI();
			assertTrue(ScannerSelectUI.getWiaCheckBox(ui).isSelected());
			// Polls up to 400 times at 50 ms, about 20 seconds in all, until the background load
			// sets defaultSource.
			for (int i = 0; i < 400 && ui.defaultSource == null; i++) {
				Thread.sleep(50);
			}
			// An empty task run with invokeAndWait lets any event-thread updates queued before it
			// finish first.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			JList list = ScannerSelectUI.getSourceList(ui);
			assertEquals(2, list.getModel().getSize());
			assertEquals("Simulated Flatbed", list.getModel().getElementAt(0).toString());
			assertEquals("Simulated Document Feeder", list.getModel().getElementAt(1).toString());
			assertTrue(ui.selectAction.isEnabled());

			list.setSelectedIndex(1);
			ui.selectAction.actionPerformed(null);
			assertEquals("Simulated Document Feeder", ui.chosenSource.getSourceName());
		} finally {
			if (saved == null) {
				ScannerSelectUI.prefs.remove(ScannerSelectUI.wiaKey);
			} else {
				ScannerSelectUI.prefs.put(ScannerSelectUI.wiaKey, saved);
			}
		}
	}
}
