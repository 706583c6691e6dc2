package com.pelmevel.ycp.monitor;

/**
 * The calendar settings shared by the monitor's rule evaluation (the evaluator implements it).
 */
public interface YCPMonitorCalendarConsts {
}
