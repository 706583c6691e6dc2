/*
 * Library function "doubleGreater" that resolves both parameters through getParamValue, converts
 * each to a double with GreexUtils.getDouble, and returns a Boolean for a strict greater-than
 * test. Its readable label is looked up through the bundle resolver when one is present; otherwise
 * it is returned as is.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 * Compares two numeric values
 */
public class DoubleGreater extends AbstractLibraryFunction implements LibraryFunction {

	public static String DOUBLEGREATER = " GREATER THAN ";
	
	public Object invoke(GreexContext ctx, List params) {
		Object value1 = getParamValue(ctx, params.get(0));
		Object value2 = getParamValue(ctx, params.get(1));
		// The comparison is strict: 5.0 against 5.0 gives false, 5.1 against 5.0 gives true, and
		// any NaN operand gives false.
		return new Boolean(GreexUtils.getDouble(value1) > GreexUtils.getDouble(value2));
	}

	public boolean validateParams(List params) {
		return true;
	}
	
	public String getName() {
		return "doubleGreater";
	}
	
	public String getDescription() {
		return "Compares two double values";
	}
	
	public String getReturnType() {
		return "Boolean";
	}
	
	public String[] getParamTypes() {
		 return new String[] {"Double", "Double"};
	}

	public String getReadableText(GreexContext ctx, int depth) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(DOUBLEGREATER);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}
		if (DOUBLEGREATER == null) {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
			return getName();
		}
		GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, DOUBLEGREATER));
		return DOUBLEGREATER;
	}
}
