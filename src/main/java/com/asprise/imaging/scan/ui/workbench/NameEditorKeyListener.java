package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter in the name editor tells the listeners that the typed name is to be used (the scan UI then accepts).
 */
class NameEditorKeyListener extends KeyAdapter {

	final FileNamePanel panel;

	public NameEditorKeyListener(FileNamePanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			FileNamePanel.firePropertyChangeFor(panel, FileNamePanel.nameEnteredProperty, null, panel.getTypedName());
		}
	}

}
