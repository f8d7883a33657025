package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;

/**
 * Opens the page to upgrade the plan.
 */
class UpgradeAction extends IconTextAction {

    final PlanStatusPanel panel;

    public UpgradeAction(PlanStatusPanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.openPurchasePage();
    }

}
