/*
 * A log4j filter that denies every event while the code runs inside an application server and
 * otherwise leaves the decision to later filters.
 */
package com.obbenor.woodstock.util.frame.logex;

import com.pelmevel.ycp.core.YCPAppSingleTon;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class SCIAppServerPatternFilter extends Filter{
	private LogFilterUtil filterUtil = null;
	private String filterSet = null;

	public void setFilterSet(String filterSet) {
		this.filterSet = filterSet;
	}

	public void activateOptions() {
		// If filterSet is null or "default", this uses the default filter patterns. Any other name
		// that is not configured makes this constructor throw IllegalArgumentException.
		filterUtil = new LogFilterUtil(filterSet, true);
	}

	public int decide(LoggingEvent event) {
		if(YCPAppSingleTon.isInAppServer())  // Deny if running under AppServer; otherwise leave the decision to other filters.
			return Filter.DENY;
		else
			return Filter.NEUTRAL;
	}
}
