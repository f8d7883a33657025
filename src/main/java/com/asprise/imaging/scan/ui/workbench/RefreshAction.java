package com.asprise.imaging.scan.ui.workbench;

import com.asprise.imaging.scan.ui.util.IconTextAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

/**
 * Refreshes the sources of the source chooser, or asks the licence server again for the plan of the plan panel
 * (through its scan UI).
 */
class RefreshAction extends IconTextAction {

    final ScannerSelectUI selectUI;
    final PlanStatusPanel planPanel;

    public RefreshAction(ScannerSelectUI selectUI, String name) {
        super(name);
        this.selectUI = selectUI;
        this.planPanel = null;
    }

    public RefreshAction(PlanStatusPanel planPanel, String name) {
        super(name);
        this.selectUI = null;
        this.planPanel = planPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (selectUI != null) {
            selectUI.refreshSources();
        } else if (planPanel.scanUi != null) {
            planPanel.scanUi.propertyChange(new PropertyChangeEvent(planPanel, AspriseScanUI.strings[75], null, null));
        }
    }

}
