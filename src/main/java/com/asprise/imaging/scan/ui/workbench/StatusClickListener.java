package com.asprise.imaging.scan.ui.workbench;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the plan's status opens the page of the plan.
 */
class StatusClickListener extends MouseAdapter {

    final PlanStatusPanel panel;

    public StatusClickListener(PlanStatusPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.openPurchasePage();
    }

}
