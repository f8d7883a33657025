package com.asprise.imaging.scan.ui.workbench;

/**
 * Opens the page to upgrade the plan: the page of the plan, as {@link OpenPlanAction} does.
 */
class UpgradeAction extends OpenPlanAction {

    public UpgradeAction(PlanStatusPanel panel, String name) {
        super(panel, name);
    }

}
