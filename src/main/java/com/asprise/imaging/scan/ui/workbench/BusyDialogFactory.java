package com.asprise.imaging.scan.ui.workbench;

import com.asprise.libs.common.swing.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Creates the undecorated dialog, with a running progress bar and an optional message, shown while busy.
 */
class BusyDialogFactory {

	/**
	 * @param modal whether the dialog blocks its owner's window
	 * @param owner a component in the window that owns the dialog
	 * @param message shown above the bar; none if null
	 * @param i18n the translations of the owner (the dialog has no text of its own)
	 */
	JDialog create(boolean modal, Component owner, String message, Properties i18n) {
		JDialog dialog = WindowUtilities.createModalDialog(owner);
		dialog.setModal(modal);
		dialog.setUndecorated(true);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		if (message != null) {
			content.add(new JLabel(message), BorderLayout.NORTH);
		}
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		bar.setPreferredSize(new Dimension(240, bar.getPreferredSize().height));
		content.add(bar, BorderLayout.CENTER);
		dialog.setContentPane(content);
		dialog.pack();
		WindowUtilities.centerWindow(dialog, dialog.getOwner());
		return dialog;
	}

}
