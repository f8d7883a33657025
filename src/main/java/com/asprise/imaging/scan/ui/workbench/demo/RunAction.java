package com.asprise.imaging.scan.ui.workbench.demo;

/**
 * The run button: scans with the request the editor shows for the selected profile, as the edit mode's scan button does.
 */
class RunAction extends ScanRequestAction {

    RunAction(FrameScanDemo frame, String name) {
        super(frame, name);
    }
}
