package com.asprise.imaging.scan.ui.web;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * Shown by the applet while it handles a request of the page: a busy bar.
 */
class ScanDialog extends JDialog {
	ScanDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		bar.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		getContentPane().add(bar);
	}
}
