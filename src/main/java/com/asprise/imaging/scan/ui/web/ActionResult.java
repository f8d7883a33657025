package com.asprise.imaging.scan.ui.web;

/**
 * The outcome of an action run by {@link ScanActionDispatcher}.
 */
public class ActionResult {
	public final boolean success;
	public final String status;
	/** What the action returned: JSON, or the file that the result was written to. */
	public final String file;
	/** The error that the action raised, as text; null if none. */
	public final String warning;

	public ActionResult(String action, boolean success, String status, String file) {
		this(action, success, status, file, null);
	}

	public ActionResult(String action, boolean success, String status, String file, Throwable error) {
		this.success = success;
		this.status = status;
		this.file = file;
		this.warning = error == null ? null : error.toString();
	}
}
