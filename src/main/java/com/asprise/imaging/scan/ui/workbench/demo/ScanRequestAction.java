/*
 * Starts a scan from the JSON shown in the frame's editor, together with the profile holder's
 * custom-UI and scanner-UI checkbox states.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.core.Request;
import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

class ScanRequestAction extends IconTextAction {
    final FrameScanDemo frame;

    ScanRequestAction(FrameScanDemo frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = frame.editor.getEditor().getText();
        boolean customUi = FrameScanDemo.getProfileHolder(frame).getCustomUiBox().isSelected();
        boolean showScannerUI = FrameScanDemo.getProfileHolder(frame).getScannerUiBox().isSelected();
        try {
            // Parsing happens before the language check and the scan, so invalid JSON stops the
            // action before any scan starts.
            Request request = Request.fromJson(text);
            frame.ensureLanguage(request);
            frame.scan(text, request, customUi, showScannerUI);
        } catch (Throwable e1) {
            e1.printStackTrace();
            frame.editor.showError(e1);
        }
    }
}
