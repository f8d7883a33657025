package com.asprise.imaging.scan.ui.workbench;

/**
 * Sets the progress of a ProgressPanel on the event dispatch thread.
 */
class SetProgressTask implements Runnable {

    final ProgressPanel panel;
    final int progress;

    public SetProgressTask(ProgressPanel panel, int progress) {
        this.panel = panel;
        this.progress = progress;
    }

    @Override
    public void run() {
        panel.setProgress(progress);
    }

}
