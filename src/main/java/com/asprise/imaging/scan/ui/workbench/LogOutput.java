package com.asprise.imaging.scan.ui.workbench;

import java.io.PrintStream;

import javax.swing.SwingUtilities;

/**
 * Prints to the given stream and appends the same text to the workbench's log panel.
 */
class LogOutput extends PrintStream {

	final ScanWorkbench owner;

	public LogOutput(ScanWorkbench owner, PrintStream out) {
		super(out, true);
		this.owner = owner;
	}

	@Override
	public void write(byte[] buf, int off, int len) {
		super.write(buf, off, len);
		final String text = new String(buf, off, len);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				owner.previewPanel.append(text);
			}
		});
	}

}
