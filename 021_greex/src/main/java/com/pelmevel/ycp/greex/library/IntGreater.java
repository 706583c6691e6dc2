/*
 * Implements intGreater: invoke converts both resolved parameters with GreexUtils.getInt and
 * returns whether the first is strictly larger, and getReadableText returns the " GREATER THAN "
 * text or its bundle translation, logging the result.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 * Checks if first int is greater than second.
 * 
 * 
 */
public class IntGreater extends AbstractLibraryFunction implements LibraryFunction {
	/**
	 * Serves both as the resolver lookup key and as the fallback readable text; because it is
	 * public and not final, it can be replaced.
	 */
	public static String INTGREATER = " GREATER THAN ";
   
    @Override
    public Object invoke(GreexContext ctx, List params) {
    	Object value1 = getParamValue(ctx,params.get(0));
    	Object value2 = getParamValue(ctx,params.get(1));
        // The comparison is strict: getInt values 6 and 5 give true, while 5 and 5 give false, so
        // equal numbers never count as greater.
        return new Boolean(GreexUtils.getInt(value1)>GreexUtils.getInt(value2));
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "intGreater";
    }

    @Override
    public String getDescription() {
        return "Compares two integers";
    }
    
    @Override
    public String getReturnType() {
        return RET_BOOLEAN;
    }

    @Override
    public String[] getParamTypes() {
        return new String[]  {RET_INTEGER, RET_INTEGER};
    }

	@Override
	public String getReadableText(GreexContext ctx, int depth) {
		if(ctx.getBundleResolver()!=null){
			String ret = ctx.getBundleResolver().getString(INTGREATER);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}else{
			// Falls back to the name intGreater only when the field has been set to null.
			if(INTGREATER == null){
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
				return getName();
			}else{
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, INTGREATER));
				return INTGREATER;
			}
		}
	}
}
