/*
 * Library function "dateAdd" that resolves both parameters through getParamValue, converts the
 * first to a Date and the second to an int with GreexUtils, and returns the date moved by that
 * many days. Its readable label goes through the bundle resolver when one is present; otherwise it
 * is used as is, with the name as fallback if it is null.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adds given number of days to a date
 */
public class DateAdd extends AbstractLibraryFunction implements LibraryFunction {

	public static String DATEADD = " INCREASED BY ";
	
	public Object invoke(GreexContext ctx, List params) {
		Object dateValue = getParamValue(ctx, params.get(0));
		Object daysValue = getParamValue(ctx, params.get(1));
		Date d = GreexUtils.getDate(dateValue);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// Calendar.add rolls over month and year boundaries, so adding 3 to day 30 of a 31-day
		// month lands on day 2 of the next month; negative counts move backwards.
		cal.add(Calendar.DAY_OF_MONTH, GreexUtils.getInt(daysValue));
		return cal.getTime();
	}

	public boolean validateParams(List params) {
		return true;
	}
	
	public String getName() {
		return "dateAdd";
	}
	
	public String getDescription() {
		return "Adds given number of days to a date";
	}
	
	public String getReturnType() {
		return "Date";
	}
	
	public String[] getParamTypes() {
		return new String[] {"Date", "Date"};
	}

	public String getReadableText(GreexContext ctx, int depth) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(DATEADD);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}
		if (DATEADD == null) {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
			return getName();
		}
		GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, DATEADD));
		return DATEADD;
	}

}
