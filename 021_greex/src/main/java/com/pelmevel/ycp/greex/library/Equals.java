/*
 * Implements the equals library function: invoke resolves both parameters with the inherited
 * getParamValue and wraps the result of GreexUtils.equals in a Boolean, and getReadableText
 * returns the connecting text used when the expression is rendered, logging whichever text it
 * picks.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 * Checks if two objects are same.
 * 
 * 
 */
public class Equals extends AbstractLibraryFunction implements LibraryFunction {
	/**
	 * Public and not final, so it can be reassigned; its value serves both as the bundle lookup
	 * key and as the fallback text.
	 */
	public static String EQUALS = " IS ";
	
    @Override
    public Object invoke(GreexContext ctx, List params) {
    	Object value1 = getParamValue(ctx,params.get(0));
    	Object value2 = getParamValue(ctx,params.get(1));
        return new Boolean(GreexUtils.equals(value1, value2));
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "equals";
    }

    @Override
    public String getDescription() {
        return "Compares two objects of same type";
    }

    @Override
    public String getReturnType() {
        return RET_BOOLEAN;
    }

    @Override
    public String[] getParamTypes() {
        return new String[]  {RET_OBJECT, RET_OBJECT};
    }

	@Override
	public String getReadableText(GreexContext ctx, int depth) {
		// When a resolver is present it takes priority: the field value is the lookup key, and the
		// resolver's result is logged and returned as is.
		if(ctx.getBundleResolver()!=null){
			String ret = ctx.getBundleResolver().getString(EQUALS);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}else{
			// This branch is null only after reassignment, and the text then falls back to the
			// name equals.
			if(EQUALS == null){
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
				return getName();
			}else{
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, EQUALS));
				return EQUALS;
			}
		}
	}
}
