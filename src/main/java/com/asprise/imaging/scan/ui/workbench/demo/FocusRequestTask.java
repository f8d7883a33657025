/*
 * Moves keyboard focus to the text component inside the frame's editor when the task runs.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

class FocusRequestTask implements Runnable {
    final FrameScanDemo frame;

    FocusRequestTask(FrameScanDemo frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.editor.editor.grabFocus();
    }
}
