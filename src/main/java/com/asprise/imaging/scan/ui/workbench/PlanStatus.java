package com.asprise.imaging.scan.ui.workbench;

/**
 * State of a plan as the licence server reports it.
 */
public enum PlanStatus {
    UNKNOWN, PL_FREE_OK, PL_FREE_EXCEEDED, PL_ERROR_NEED_REFRESH, PL_ERROR_EXPIRED
}
