/*
 * Implements isTrue: invoke resolves one parameter and returns it as a Boolean, and
 * getReadableText returns the " IS TRUE " text or its bundle translation, logging it.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;

import java.util.List;

/**
 * checks if the boolean parameter's value is true or not.
 * 
 * 
 */
public class IsTrue extends AbstractLibraryFunction implements
        LibraryFunction {
	public static String ISTRUE = " IS TRUE ";
    @Override
    public Object invoke(GreexContext ctx, List params) {
    	Object value1 = getParamValue(ctx,params.get(0));
    	// A Boolean value is returned as the same object, without being wrapped again.
    	if(value1 instanceof Boolean){
    		return value1;
    	}
        // Other values go through toString and Boolean(String), which gives true only for "true"
        // in any letter case: "TRUE" gives true, while "yes" or "1" give false. The value must be
        // non-null for toString to be called.
        return new Boolean(value1.toString());
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "isTrue";
    }

    @Override
    public String getDescription() {
        return "Checks if the parameter value is 'true'";
    }

    @Override
    public String getReturnType() {
        return RET_BOOLEAN;
    }

    @Override
    public String[] getParamTypes() {
        return new String[] {RET_BOOLEAN};
    }

	@Override
	public String getReadableText(GreexContext ctx, int depth) {
		if(ctx.getBundleResolver()!=null){
			String ret = ctx.getBundleResolver().getString(ISTRUE);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}else{
			// The function name isTrue is used only if the field has been set to null.
			if(ISTRUE == null){
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
				return getName();
			}else{
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ISTRUE));
				return ISTRUE;
			}
		}
	}
}
