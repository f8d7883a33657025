package com.asprise.imaging.scan.ui.workbench;

import java.io.PrintStream;

import javax.swing.SwingUtilities;

/**
 * Prints to the given stream and appends the same text to the log of the scan UI.
 */
class LogPrintStream extends PrintStream {

	final AspriseScanUI ui;

	public LogPrintStream(AspriseScanUI ui, PrintStream out) {
		super(out, true);
		this.ui = ui;
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		super.write(buf, off, len);
		final String text = new String(buf, off, len);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ui.appendLog(text);
			}
		});
	}

}
