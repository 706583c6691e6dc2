package com.pelmevel.app.config;

import java.util.HashMap;

/**
 * Maps function names as written in the static config to names used in the generated fn:
 * expressions.
 */
class FunctionMap {

	private static HashMap functionMap = null;

	static {
		functionMap = new HashMap();
		functionMap.put("Equal To", "equals");
		functionMap.put("Is", "equals");
		functionMap.put("Not Equal To", "!equals");
		functionMap.put("Greater Than", "doubleGreater");
		functionMap.put("Less Than", "doubleLesser");
		// Both capitalisations of "or" are listed because lookup is an exact, case-sensitive
		// match.
		functionMap.put("Greater Than or Equal To", "doubleGreaterOrEqual");
		functionMap.put("Greater Than Or Equal To", "doubleGreaterOrEqual");
		functionMap.put("Less Than or Equal To", "doubleLesserOrEqual");
		functionMap.put("Less Than Or Equal To", "doubleLesserOrEqual");
	}

	/**
	 * This method will return the function name Greex Engine understands
	 * 
	 * @param staticFunctName
	 *            function as mentioned in the static config
	 * @return function as used by Greex Engine
	 */
	public static String getGreexFunctionName(String staticFunctName) {
		// An unknown name gives null from get, so toString throws NullPointerException.
		return functionMap.get(staticFunctName).toString();

	}
}
