package com.obbenor.woodstock.util.frame.logex;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Drops log events whose message matches a pattern of the filter's filterset (the default
 * filter filterset of the logfilter properties unless one is named); all other events are left
 * to the next filter.
 */
public class SCIPatternFilter extends Filter {
	private LogFilterUtil filterUtil = null;
	private String filterSet = null;

	public void setFilterSet(String filterSet) {
		this.filterSet = filterSet;
	}

	public void activateOptions() {
		filterUtil = new LogFilterUtil(filterSet, true);
	}

	public int decide(LoggingEvent event) {
		// Until activateOptions has run there is no LogFilterUtil, so every event passes.
		// String.valueOf turns a null message into "null" before it is matched.
		if (filterUtil != null && filterUtil.suppressMessage(String.valueOf(event.getMessage())))
			return Filter.DENY;
		return Filter.NEUTRAL;
	}
}
