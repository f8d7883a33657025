package com.asprise.imaging.scan.ui.workbench;

/**
 * Opens the page to renew the plan: the page of the plan, as {@link OpenPlanAction} does.
 */
class RenewAction extends OpenPlanAction {

    public RenewAction(PlanStatusPanel panel, String name) {
        super(panel, name);
    }

}
