package com.asprise.imaging.scan.ui.workbench.demo;

/**
 * Loads the sample selected in the combo into the editor (the first entry loads nothing).
 */
class ClassSelectionTask implements Runnable {
    final FrameScanDemo frame;

    ClassSelectionTask(FrameScanDemo frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.selectSample(FrameScanDemo.getProfileHolder(frame).getSampleCombo().getSelectedIndex());
    }
}
