package com.asprise.imaging.scan.ui.workbench;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows log output, or a preview text, in a scrolling read-only text area.
 */
public class LogPanel extends JPanel {

	final JTextArea textArea = new JTextArea();

	public LogPanel() {
		super(new BorderLayout());
		textArea.setEditable(false);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	/** Adds text at the end and scrolls to it. */
	public void append(String text) {
		textArea.append(text);
		textArea.setCaretPosition(textArea.getDocument().getLength());
	}

	/** Replaces the text and shows its start. */
	public void showText(String text) {
		textArea.setText(text);
		textArea.setCaretPosition(0);
	}

}
