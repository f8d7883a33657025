package com.asprise.imaging.scan.ui.workbench;

/**
 * Shows a plan in a PlanStatusPanel on the event dispatch thread.
 */
class ShowPlanTask implements Runnable {

    final PlanStatusPanel panel;
    final FlexLicense plan;

    public ShowPlanTask(PlanStatusPanel panel, FlexLicense plan) {
        this.panel = panel;
        this.plan = plan;
    }

    @Override
    public void run() {
        panel.showPlan(plan);
    }

}
