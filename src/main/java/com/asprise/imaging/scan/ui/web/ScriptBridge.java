package com.asprise.imaging.scan.ui.web;

import java.applet.Applet;

/**
 * Calls the functions of the page that hosts the applet: through a {@link LocalBridge} when the page is a local
 * file, else through the JavaScript window object (netscape.javascript), which only a browser host provides.
 */
class ScriptBridge {
	final LocalBridge local;
	final Applet applet;

	ScriptBridge(LocalBridge local) {
		this.local = local;
		this.applet = null;
	}

	ScriptBridge(Applet applet) {
		this.local = null;
		this.applet = applet;
	}

	Object call(String method, Object[] args) {
		if (local != null) {
			return local.call(method, args);
		}
		try {
			Class<?> js = Class.forName("netscape.javascript.JSObject");
			Object window = js.getMethod("getWindow", Applet.class).invoke(null, applet);
			return js.getMethod("call", String.class, Object[].class).invoke(window, method, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No script bridge for " + method, e);
		}
	}

	/** The function's answer as text; the default if it answers nothing or fails. */
	String callWithDefault(String method, String defaultValue) {
		try {
			Object value = call(method, new Object[0]);
			return value == null ? defaultValue : value.toString();
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
