package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the plans slide show opens the page of the plan.
 */
class SlideShowClickListener extends MouseAdapter {

    final PlanStatusPanel panel;

    public SlideShowClickListener(PlanStatusPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.openPurchasePage();
    }

}
