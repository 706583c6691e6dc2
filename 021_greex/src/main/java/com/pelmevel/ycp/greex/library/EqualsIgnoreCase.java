/*
 * Implements equalsIgnoreCase: invoke resolves two parameters with the inherited getParamValue and
 * returns the result of GreexUtils.equalsIgnoreCase as a Boolean, and getReadableText returns the
 * connecting text, preferring the context's bundle resolver and logging the text it chose.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 * Compares two strings, ignoring case.
 * 
 * 
 */
public class EqualsIgnoreCase extends AbstractLibraryFunction implements LibraryFunction, com.pelmevel.ycp.greex.Readable {
	/**
	 * Holds the same " IS " text as Equals.EQUALS, so both functions render, and look up,
	 * identical connecting text.
	 */
	public static String IGNORECASE = " IS ";
   
    @Override
    public Object invoke(GreexContext ctx, List params) {
    	Object value1 = getParamValue(ctx,params.get(0));
    	Object value2 = getParamValue(ctx,params.get(1));
        // The parameters are passed on as resolved Objects; getParamTypes declares String for
        // both, but no conversion happens here.
        return new Boolean(GreexUtils.equalsIgnoreCase(value1, value2));
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "equalsIgnoreCase";
    }

    @Override
    public String getDescription() {
        return "Compares two strings, ignoring case";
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
			String ret = ctx.getBundleResolver().getString(IGNORECASE);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}else{
			// The field is public and not final; if it is set to null, the function name is
			// returned instead.
			if(IGNORECASE == null){
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
				return getName();
			}else{
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, IGNORECASE));
				return IGNORECASE;
			}
		}
	}
}
