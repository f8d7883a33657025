package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.core.Request;
import com.asprise.imaging.core.Result;

import javax.swing.SwingUtilities;

/**
 * Runs off the event dispatch thread. Made for a PanelScan, it scans with the panel's settings and reports to the
 * panel's listener; made for an AspriseScanUI, it processes the pages of the dialog and closes it with the result.
 */
class ScanTask implements Runnable {

	final AspriseScanUI ui;
	final PanelScan panel;
	final Request request;
	final String sourceName;

	public ScanTask(AspriseScanUI ui) {
		this(ui, null, null, null);
	}

	public ScanTask(PanelScan panel, Request request, String sourceName) {
		this(null, panel, request, sourceName);
	}

	ScanTask(AspriseScanUI ui, PanelScan panel, Request request, String sourceName) {
		this.ui = ui;
		this.panel = panel;
		this.request = request;
		this.sourceName = sourceName;
	}

	@Override
	public void run() {
		if (ui != null) {
			process();
		} else {
			scan();
		}
	}

	void process() {
		Object result;
		try {
			result = ui.getImaging().scan(ui.pendingRequest, null, false, false);
		} catch (Throwable t) {
			ui.logError(t);
			result = t;
		}
		final Object r = result;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ui.setResult(r);
			}
		});
	}

	void scan() {
		final AspriseScanListener listener = panel.getListener();
		if (listener != null && listener.preScanStart(request)) {
			return;
		}
		panel.savePreferences();
		setBusy(listener, true);
		try {
			Result result = panel.getImaging().scan(request, sourceName, panel.getShowUI(), true);
			setBusy(listener, false);
			if (listener != null) {
				listener.onScanFinish(result);
			}
		} catch (Throwable t) {
			setBusy(listener, false);
			panel.log(t);
			if (listener != null) {
				listener.onScanException(t);
			}
		}
	}

	/** Shows the scan in progress: on the scan button, and in the busy dialog of a scan dialog that listens. */
	void setBusy(final AspriseScanListener listener, final boolean busy) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				panel.getButtonScan().setIconInProgress(PanelScan.scanIconInProgress);
				panel.getButtonScan().setInProgress(busy);
				if (listener instanceof AspriseScanUI) {
					((AspriseScanUI) listener).setScanning(busy);
				} else {
					panel.setEnabled(!busy);
				}
			}
		});
	}

}
