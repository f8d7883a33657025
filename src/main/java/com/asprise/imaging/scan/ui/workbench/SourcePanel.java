package com.asprise.imaging.scan.ui.workbench;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Where images come from besides the scanner: a button that imports image files and folders.
 */
public class SourcePanel extends JPanel {

	final JButton button = new JButton("Import images...");

	public SourcePanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		add(button);
	}

	public JButton getButton() {
		return button;
	}

}
