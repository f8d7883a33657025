package com.asprise.imaging.scan.ui.web;

import java.util.Arrays;

/**
 * Answers the applet's calls in place of a local page (a file), whose scripts cannot be called: the page's version
 * is the expected one, its request is the applet parameter named after the request function (handed out once), and
 * its callback is logged.
 */
class LocalBridge {
	final ScanApplet applet;
	boolean requestTaken;

	LocalBridge(ScanApplet applet) {
		this.applet = applet;
	}

	Object call(String method, Object[] args) {
		if (ScanApplet.versionMethod.equals(method)) {
			return ScanApplet.expectedVersion;
		} else if (ScanApplet.stateMethod.equals(method)) {
			return !requestTaken && applet.getParameter(ScanApplet.requestMethod) != null;
		} else if (ScanApplet.requestMethod.equals(method)) {
			String request = requestTaken ? null : applet.getParameter(ScanApplet.requestMethod);
			requestTaken = true;
			return request;
		} else if (ScanApplet.callbackMethod.equals(method)) {
			ScanApplet.logFrom(applet, Arrays.toString(args));
		}
		return null;
	}
}
