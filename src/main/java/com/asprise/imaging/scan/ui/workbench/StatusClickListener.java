package com.asprise.imaging.scan.ui.workbench;

/**
 * A click on the plan's status opens the page of the plan, as a click on the slide show does.
 */
class StatusClickListener extends SlideShowClickListener {

    public StatusClickListener(PlanStatusPanel panel) {
        super(panel);
    }

}
