/*
 * Implements stringBegins: invoke resolves two parameters, casts both to String and returns
 * whether the first starts with the second, and getReadableText returns the " BEGINS WITH " text
 * or its bundle translation, logging it.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;

import java.util.List;

/**
 * Checks if the first string begins with the second string.
 * 
 * 
 */
public class StringBegins extends AbstractLibraryFunction implements LibraryFunction {
	public static String STRINGBEGINS = " BEGINS WITH ";
   
    @Override
    public Object invoke(GreexContext ctx, List params) {
    	Object value1 = getParamValue(ctx,params.get(0));
    	Object value2 = getParamValue(ctx,params.get(1));
        // Both values must be Strings, or the cast throws ClassCastException, and the first must
        // be non-null. Matching is case-sensitive: "abc" begins with "ab" but not with "AB", and
        // any string begins with the empty string.
        boolean r = ((String)value1).startsWith((String)value2);
		return new Boolean(r);
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "stringBegins";
    }

    @Override
    public String getDescription() {
        return "Checks if first string begins with second string";
    }
    
    @Override
    public String getReturnType() {
        return RET_BOOLEAN;
    }

    @Override
    public String[] getParamTypes() {
        return new String[]  {RET_STRING, RET_STRING};
    }

	@Override
	public String getReadableText(GreexContext ctx, int depth) {
		if(ctx.getBundleResolver()!=null){
			String ret = ctx.getBundleResolver().getString(STRINGBEGINS);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}else{
			// The field is public and not final; if it is set to null, the name stringBegins is
			// used instead.
			if(STRINGBEGINS == null){
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
				return getName();
			}else{
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, STRINGBEGINS));
				return STRINGBEGINS;
			}
		}
	}
}
