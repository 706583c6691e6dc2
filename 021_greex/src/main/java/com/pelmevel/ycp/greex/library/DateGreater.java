/*
 * Library function "dateGreater" that resolves both parameters through getParamValue, converts
 * them to Dates with GreexUtils, and returns a Boolean telling whether the first is after the
 * second. Its readable label goes through the bundle resolver when one is present.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 * Compares two dates
 */
public class DateGreater extends AbstractLibraryFunction implements LibraryFunction {

	public static String DATEGREATER = " IS AFTER ";
	
	public Object invoke(GreexContext ctx, List params) {
		Object value1 = getParamValue(ctx, params.get(0));
		Object value2 = getParamValue(ctx, params.get(1));
		// Date.after is strict, so two equal instants give false; if the first conversion yields
		// null, this throws NullPointerException.
		return new Boolean(GreexUtils.getDate(value1).after(GreexUtils.getDate(value2)));
	}

	public boolean validateParams(List params) {
		return true;
	}
	
	public String getName() {
		return "dateGreater";
	}
	
	public String getDescription() {
		return "Compares two dates";
	}
	
	public String getReturnType() {
		return "Boolean";
	}
	
	public String[] getParamTypes() {
		return new String[] {"Date", "Date"};
	}

	public String getReadableText(GreexContext ctx, int depth) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(DATEGREATER);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}
		if (DATEGREATER == null) {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
			return getName();
		}
		GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, DATEGREATER));
		return DATEGREATER;
	}
}
