package com.asprise.imaging.scan.ui.workbench;

import java.util.Properties;

/**
 * Applies translations to a FileNamePanel on the event dispatch thread.
 */
class ApplyTranslationsTask implements Runnable {

	final FileNamePanel panel;
	final Properties props;

	public ApplyTranslationsTask(FileNamePanel panel, Properties props) {
		this.panel = panel;
		this.props = props;
	}

	@Override
	public void run() {
		panel.applyTranslations(props);
	}

}
