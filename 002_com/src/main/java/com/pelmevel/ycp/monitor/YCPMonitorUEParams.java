package com.pelmevel.ycp.monitor;

import com.pelmevel.yfc.date.YTimestamp;

/**
 * The alert decision of a rule evaluation as the monitor's user exit receives and returns it.
 */
public class YCPMonitorUEParams {

	/**
	 * Null until set.
	 */
	private YTimestamp nextAlertTs;
	/**
	 * Starts false, so no alert is raised unless a caller sets it.
	 */
	private boolean raiseAlert;

	public YTimestamp getNextAlertTs() {
		return nextAlertTs;
	}

	public void setNextAlertTs(YTimestamp nextAlertTs) {
		this.nextAlertTs = nextAlertTs;
	}

	public boolean getRaiseAlert() {
		return raiseAlert;
	}

	public void setRaiseAlert(boolean raiseAlert) {
		this.raiseAlert = raiseAlert;
	}
}
