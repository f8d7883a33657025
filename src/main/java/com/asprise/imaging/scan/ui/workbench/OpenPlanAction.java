/*
 * Delegates to the plan status panel's openPurchasePage, so the panel, not this action, decides
 * which page opens and how.
 */
package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

/**
 * Opens the page of the plan.
 */
class OpenPlanAction extends IconTextAction {

    final PlanStatusPanel panel;

    public OpenPlanAction(PlanStatusPanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.openPurchasePage();
    }

}
