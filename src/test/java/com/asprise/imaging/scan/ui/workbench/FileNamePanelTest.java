/*
 * Checks that FileNamePanel.configure sets the action, typed name and suffix that its getters read
 * back, that setSequenceNumber stores the count, and that property change events carry the values
 * out. The test then puts a padded name into the combo's editor and sends Enter straight to the
 * editor's key listeners. It expects the trimmed name as the last fired value.
 */
package com.asprise.imaging.scan.ui.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FileNamePanelTest {

	@Test
	public void keepsActionNameFormatAndPageCountAndPassesEnterOn() {
		FileNamePanel panel = new FileNamePanel();
		final List<Object> values = new ArrayList<Object>();
		// Collects every new value the panel fires, in order, so later asserts can check the most
		// recent one.
		panel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				values.add(evt.getNewValue());
			}
		});
		panel.configure("save", "invoice-17", "pdf");
		panel.setSequenceNumber(3);
		assertEquals("save", panel.getSelectedAction());
		assertEquals("invoice-17", panel.getTypedName());
		assertEquals("pdf", panel.getSelectedSuffix());
		assertEquals(3, panel.sequenceNumber);
		assertTrue(values.contains("pdf"));

		panel.getNameComboBox().setSelectedItem(" report ");
		Component editor = panel.getNameComboBox().getEditor().getEditorComponent();
		KeyEvent enter = new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
		// Calling each key listener directly stands in for a real key press, which would need a
		// focused window.
		for (KeyListener l : editor.getKeyListeners()) {
			l.keyPressed(enter);
		}
		// The spaces around " report " must be gone from the fired value.
		assertEquals("report", values.get(values.size() - 1));
	}
}
