/*
 * Resolves a raw library-function parameter to a value according to its form: a List, a quoted
 * string, a '$' variable, an XPath string, or a Function; any other type resolves to null.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXPathUtils;
import com.pelmevel.ycp.greex.model.Function;

import java.util.List;

public abstract class AbstractLibraryFunction {

	protected Object getParamValue(GreexContext ctx, Object param) {
		Object paramVal = null;
		if (param instanceof List) {
			// Example: with row 1 and the list ["a","b"], the param becomes "\"b\"", which the
			// quote branch below unwraps to b.
			param = new StringBuffer("\"").append((String)((List)param).get(ctx.getRow())).append("\"").toString(); // one value per row, used as a quoted literal
		}
		if (param instanceof String) {
			String p = (String)param;
			// An empty string throws at charAt(0).
			if (p.charAt(0) == '"') {
				paramVal = p.substring(1, p.length() - 1); // remove begin and end quote
			} else if (p.charAt(0) == '$') {
				// The name drops the '$' and the last character, so "$region$" gives region; a
				// variable with no value in the context throws.
				String envVar = p.substring(1, p.length() - 1);
				if (ctx.getEnvironmentVariable(envVar) == null) {
					throw new RuntimeException(new StringBuffer("Environment variable ").append(envVar)
							.append(" used without setting value into GreexContext ").append(ctx).toString());
				}
				paramVal = ctx.getEnvironmentVariable(envVar);
			} else {
				paramVal = GreexXPathUtils.evalPath (ctx.getXPath(), ctx, p);
			}
		} else if (param instanceof Function) {
			paramVal = ((Function)param).evaluate(ctx);
		}
		return paramVal;
	}
}
