package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateAdd extends AbstractLibraryFunction implements LibraryFunction {

	public static final String DATEADD = " INCREASED BY ";
	/**
	 * Takes a date and number of days to be added and returns a new date.
	 */
	public Object invoke(GreexContext ctx, List params) {
		
		Object dateValue = getParamValue(ctx, params.get(0));
		Object daysValue = getParamValue(ctx, params.get(1));
		
		// Time of day is kept from the input date. The result uses the default time zone of the
		// JVM.
		Date date = GreexUtils.getDate(dateValue);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add rolls months and years over as needed. For example, Jan 30 plus 3 days
		// gives Feb 2, and a negative count subtracts days.
		cal.add(Calendar.DATE, GreexUtils.getInt(daysValue));
		
		return cal.getTime();
		
	}
	
	public boolean validateParams(List params) {
		return true;
	}
	public String getName() {
		return "dateAdd";
	}
	/**
	 * Returns the description of the function
	 */
	public String getDescription() {
		return "Adds given number of days to a date";
	}
	/**
	 * Returns the alias of return type
	 */
	public String getReturnType() {
		return "Date";
	}
	/**
	 * Returns the array of alias of parameters
	 */
	public String[] getParamTypes() {
		// Two types are listed, matching the two parameters read by invoke.
		return new String[]{"Date", "Date"};
	}
	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		// The constant is used as a bundle key when a resolver is present. Otherwise the constant
		// text itself is returned.
		if (ctx.getBundleResolver() != null) {
			String ret=ctx.getBundleResolver().getString(DATEADD);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
			return 	ret;
		}	
		else if (DATEADD == null) {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
			return getName();
		}
		else {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, DATEADD));
			return DATEADD;	
		}
	}

}
