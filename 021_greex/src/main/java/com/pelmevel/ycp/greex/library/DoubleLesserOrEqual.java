/*
 * Implements the doubleLesserOrEqual function. invoke resolves two parameters through
 * getParamValue, converts each with GreexUtils.getDouble and returns whether the first is at most
 * the second. getReadableText gives the operator phrase, preferring the context's bundle resolver
 * over the constant and the constant over the function name.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 * This library function checks whether two double values are lesserOrEqual
 */

public class DoubleLesserOrEqual extends AbstractLibraryFunction implements LibraryFunction {
    /**
     * Serves as both the bundle key and the default text. It is not final, hence the null check in
     * getReadableText.
     */
    public static String DOUBLELESSEROREQUALS = " LESSER THAN OR EQUAL TO"; //NO18N

    public DoubleLesserOrEqual() {
    }

   
	/** 
	 * @see com.pelmevel.ycp.greex.library.LibraryFunction#invoke(GreexContext, List)
	 */
	public Object invoke(GreexContext ctx, List params) {
		// Needs two parameters; validateParams returns true for any list, so a shorter one fails
		// at List.get.
		Object p1 = getParamValue(ctx, params.get(0));
		Object p2 = getParamValue(ctx, params.get(1));
		// For example, 2.5 and 2.5 give TRUE, while 3.0 and 2.0 give FALSE; NaN on either side
		// gives FALSE.
		return new Boolean(GreexUtils.getDouble(p1) <= GreexUtils.getDouble(p2));
	}

	/** 
	 * @see com.pelmevel.ycp.greex.library.LibraryFunction#validateParams(List)
	 */
	public boolean validateParams(List params) {
		return true;
	}

	/** 
	 * @see com.pelmevel.ycp.greex.library.LibraryFunction#getName()
	 */
	public String getName() {
		return "doubleLesserOrEqual"; //NO18N
	}

	/** 
	 * @see com.pelmevel.ycp.greex.library.LibraryFunction#getDescription()
	 */
	public String getDescription() {
		return "Compares two double values"; //NO18N
	}

	/** 
	 * @see com.pelmevel.ycp.greex.library.LibraryFunction#getReturnType()
	 */
	public String getReturnType() {
		return "Boolean"; //NO18N
	}

	/** 
	 * @see com.pelmevel.ycp.greex.library.LibraryFunction#getParamTypes()
	 */
	public String[] getParamTypes() {
		return new String[] { "Double", "Double" }; //NO18N
	}

	/**
	 * @see com.pelmevel.ycp.greex.library.LibraryFunction#getReadableText(GreexContext, int)
	 */
	public String getReadableText(GreexContext ctx, int depth) {
		// Whatever the resolver returns for the key is logged and returned, with no further
		// fallback.
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(DOUBLELESSEROREQUALS);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}
		if (DOUBLELESSEROREQUALS == null) {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
			return getName();
		}
		GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, DOUBLELESSEROREQUALS));
		return DOUBLELESSEROREQUALS;
	}
}
