/*
 * Implements isVoid: invoke resolves one parameter and asks GreexUtils.isVoid whether it is void,
 * and getReadableText returns the " IS VOID " text or its bundle translation, logging the choice.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 * Checks if the parameter is null or has no length.
 * 
 * 
 */
public class IsVoid extends AbstractLibraryFunction implements
        LibraryFunction, com.pelmevel.ycp.greex.Readable {
	public static String ISVOID = " IS VOID ";
	
    @Override
    public Object invoke(GreexContext ctx, List params) {
        Object value1 = getParamValue(ctx, params.get(0));
        // Overloads are chosen at compile time, so the cast is what sends Strings to
        // isVoid(String); without it, every value, Strings included, would go to isVoid(Object).
        if(value1 instanceof String) {
        	return new Boolean(GreexUtils.isVoid((String) value1));
        }
        // Non-String values, including null, take the Object overload.
        return new Boolean(GreexUtils.isVoid(value1));
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "isVoid";
    }

    @Override
    public String getDescription() {
        return "Checks if the parameter passed is null or empty";
    }

    @Override
    public String getReturnType() {
        return RET_BOOLEAN;
    }

    @Override
    public String[] getParamTypes() {
        return new String[] {RET_STRING};
    }
    
	@Override
	public String getReadableText(GreexContext ctx, int depth) {
		// When a resolver is set, the field value is the lookup key and the resolver's result is
		// logged and returned as is.
		if(ctx.getBundleResolver()!=null){
			String ret = ctx.getBundleResolver().getString(ISVOID);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}else{
			if(ISVOID == null){
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
				return getName();
			}else{
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ISVOID));
				return ISVOID;
			}
		}
	}
}
