package com.obbenor.ui.web.framework.utils;

import com.obbenor.ui.web.framework.context.SCUIContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIContextHelper {
	/**
	 * Returns the UIContext object from a request scope. If a UIContext is not found, a new one is created
	 * with the request and response and then set in the request scope. Otherwise the request and response
	 * of the found UIContext are updated to the objects passed in.
	 * 
	 * @param request
	 * @param response
	 */
	public static SCUIContext getUIContext(HttpServletRequest request, HttpServletResponse response) {
		SCUIContext uiContext = (SCUIContext) request.getAttribute("SCUI_UI_CONTEXT");
		if (uiContext == null) {
			uiContext = new SCUIContext(request, response);
			request.setAttribute("SCUI_UI_CONTEXT", uiContext);
		} else {
			// A reused context is rebound to the current request and response, as after a forward
			// or include with new wrapper objects.
			uiContext.getWebContext().setResponse(response);
			uiContext.getWebContext().setRequest(request);
		}
		return uiContext;
	}
}
