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
        String text = frame.editorPane.getEditor().getText();
        boolean interactive = FrameScanDemo.getOptionsPanel(frame).getInteractiveCheck().isSelected();
        boolean autoSave = FrameScanDemo.getOptionsPanel(frame).getAutoSaveCheck().isSelected();
        try {
            Request request = Request.fromJson(text);
            frame.showRequest(request);
            frame.runScan(text, request, interactive, autoSave);
        } catch (Throwable e1) {
            e1.printStackTrace();
            frame.editorPane.showError(e1);
        }
    }
}
