/*
 * When its component is resized, sets the maximum width of the results panel's BaselineFlowLayout
 * to the scroll area width of the frame's results scroll pane.
 */
package com.asprise.imaging.scan.ui.workbench.demo;

import com.asprise.imaging.scan.ui.util.BaselineFlowLayout;
import com.asprise.libs.common.swing.UIUtilities;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Wraps the result previews at the width of their scroll area.
 */
class ResultsResizeListener extends ComponentAdapter {
    final FrameScanDemo frame;

    ResultsResizeListener(FrameScanDemo frame) {
        this.frame = frame;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        ((BaselineFlowLayout) FrameScanDemo.getResultsPanel(frame).getLayout())
                .setMaxWidth(UIUtilities.getScrollAreaWidth(FrameScanDemo.getResultsScroll(frame)));
        // Revalidating makes the panel lay out again at the new width. The cast above requires the
        // results panel to use a BaselineFlowLayout.
        FrameScanDemo.getResultsPanel(frame).revalidate();
    }
}
