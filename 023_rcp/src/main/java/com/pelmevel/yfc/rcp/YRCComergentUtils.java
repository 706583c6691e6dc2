package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;

/**
 * Static entry point for getComergentResponse requests.
 */
public class YRCComergentUtils {
	/**
	 * Calls the Api that goes to comergent and hands the response to the callback handler
	 * @param comergentKey the key of the comergent request
	 * @param callbackhandler the handler that receives the response
	 */	
	public static void getResponse(String comergentKey, IYRCApiCallbackhandler callbackhandler) {
		// Delegates the call and passes callbackhandler through unchanged, so the response reaches
		// it.
		YRCInternalUtils.getComergentResponse(comergentKey, callbackhandler);
	}
}
