package com.asprise.imaging.scan.ui.workbench;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A line of status text with a progress bar at its end.
 */
public class StatusBar extends JPanel {

	final JLabel label = new JLabel(" ");
	final JProgressBar progressBar = new JProgressBar(0, 100);

	public StatusBar() {
		super(new BorderLayout(8, 0));
		setOpaque(false);
		progressBar.setPreferredSize(new Dimension(120, progressBar.getPreferredSize().height));
		progressBar.setVisible(false);
		add(label, BorderLayout.CENTER);
		add(progressBar, BorderLayout.EAST);
	}

	public void setText(String text) {
		label.setText(text == null || text.length() == 0 ? " " : text);
	}

	/** Shows the progress in percent; a negative value shows a running bar, 0 hides the bar. */
	public void setProgress(int progress) {
		progressBar.setIndeterminate(progress < 0);
		progressBar.setValue(Math.max(progress, 0));
		progressBar.setVisible(progress != 0);
	}

	/** The bar has no text of its own: its text comes from its callers, translated. */
	public void setTranslations(Properties props) {
	}

}
