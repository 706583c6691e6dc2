/*
 * Parses a timing string such as "15M" or "2H" into a repeat period and an initial delay, both
 * returned in milliseconds. A minute count is moved to the nearest divisor of 60, and an hour
 * count to the nearest divisor of 24. The delay is the time left until the clock next reaches a
 * multiple of that period. A blank value, a missing M/H suffix, or a non-integer count all fall
 * back to every 10 minutes.
 */
package com.pelmevel.ycp.statistics;

import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Calendar;

public class YCPStatProperty {
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPStatProperty.class);

	private YCPStatProperty () {};

	/**
	 * Period and delay are stored in units chosen by isHourly, either minutes or hours, and
	 * converted only by the getters.
	 */
	private long period = 0;
	private long delay = 0;
	private boolean isHourly = false;

	public YCPStatProperty (String prop) {
		if(YFCCommon.isVoid(prop)) {
			setDefaultTiming();
		}
		else {
			analyzeProperty(prop);
		}
	}

	/**
	 * Example: a delay of 7 minutes gives 7*60*1000 = 420000 ms.
	 */
	public long getDelay () {
		if(isHourly) {
			return delay*60*60*1000;
		}
		else {
			return delay*60*1000;
		}
	}

	public long getPeriod () {
		if(isHourly) {
			return period*60*60*1000;
		}
		else {
			return period*60*1000;
		}
	}

	private void analyzeProperty (String prop) {
		if( prop.endsWith("M") || prop.endsWith("m") || prop.endsWith("H") || prop.endsWith("h")) {
		}
		else {
			setDefaultTiming();
			return;
		}

		// The suffix must be the last character, so "15M" gives the count "15", while "M" alone
		// gives a blank count and falls back to the default.
		String timing = prop.substring(0, prop.length() - 1);
		if(YFCCommon.isVoid(timing)) {
			setDefaultTiming();
			return;
		}

		if(!isValidNumber(timing)) {
			setDefaultTiming();
			return;
		}

		String type = prop.substring(prop.length()-1);
		int xx = new Integer(timing).intValue();

		if(type.equalsIgnoreCase("M")) {
			isHourly = false;
			period = getClosestDivisor(xx, 60);
		}
		else {
			isHourly = true;
			period = getClosestDivisor(xx, 24);
		}

		// The delay is computed at construction time, so it reflects the clock when this object
		// was built.
		delay = getNextInterval(period);
	}

	private boolean isValidNumber (String timing) {
		try {
			new Integer(timing).intValue(); 
			return true;
		}
		catch (Exception ex) {
			BaseUtil.noop();
			return false;
		}
	}

	private void setDefaultTiming () {
		isHourly = false;
		period = 10;

		delay = getNextInterval(period);
	}

	/**
	 * Example: at minute 23 with a divisor of 10, rem is 3 and the result is 7. At an exact
	 * multiple, rem is 0 and the result is the full divisor rather than 0.
	 */
	private long getNextInterval (long divisor) {
		YTimestamp oTs = YTimestamp.newTimestamp();
		Calendar oCal = Calendar.getInstance();
		oCal.setTime(oTs);
		int current = 0;
		if(isHourly) {
			current = oCal.get(Calendar.HOUR_OF_DAY);
		}
		else {
			current = oCal.get(Calendar.MINUTE);
		}

		long rem = current%divisor;

		long delay = divisor - rem;

		return delay;
	}

	/**
	 * Searches downward for the nearest divisor of interval at or below start, then upward below
	 * interval, and prefers the lower one on ties. Example: start 7 and interval 60 give lower 6
	 * and higher 10. The distances are 1 and 3, so it returns 6.
	 */
	private static int getClosestDivisor (int start, int interval) {
		int lower = 0;
		int higher = 0;

		for (int j=start; j>0; j--) {
			if(interval%j == 0) {
				lower = j;
				break;
			}
		}

		for (int j=start; j<interval; j++) {
			if(interval%j == 0) {
				higher = j;
				break;
			}
		}

		// When start is at or above interval, higher stays 0 and lower wins. For example, 90 with
		// an interval of 60 returns 60.
		if(Math.abs(start - lower) > Math.abs(higher - start)) {
			return higher;
		}
		else {
			return lower;
		}
	}
}
