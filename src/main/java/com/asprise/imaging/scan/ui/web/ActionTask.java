package com.asprise.imaging.scan.ui.web;

import com.asprise.imaging.core.Imaging;
import com.asprise.imaging.core.util.JsonUtils;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs any other action as a function of the native library, with the arguments as a JSON array.
 */
class ActionTask implements Callable<String> {
	final String action;
	final List args;

	ActionTask(String action, List args) {
		this.action = action;
		this.args = args;
	}

	@Override
	public String call() {
		return Imaging.callNativeFunc(action, JsonUtils.jsonSerialize(args, false), 0);
	}
}
