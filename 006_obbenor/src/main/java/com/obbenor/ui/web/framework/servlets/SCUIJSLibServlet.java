/*
 * Writes a script that passes the JS library definitions to sc.plat.JSLibManager.setData. In dev
 * mode the definitions are built fresh on every request. Otherwise they are built once per local
 * session and kept under "SCUI_JS_LIB_DEF". The cached buffer is returned as the same object, not
 * a copy.
 */
package com.obbenor.ui.web.framework.servlets;

import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIJSLibServlet extends SCUIBaseServlet {
	private static final long serialVersionUID = 958953753371990753L;

	public void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		response.getOutputStream().print("sc.plat.JSLibManager.setData( ");
		response.getOutputStream().print(getJSDefs(uiContext).toString());
		response.getOutputStream().print(" );");
	}

	private StringBuffer getJSDefs(SCUIContext uiContext) {
		if (SCUIUtils.isDevMode()) {
			return SCUIUtils.getJSLibraryDefinitions(uiContext);
		}
		SCUILocalSession session = uiContext.getLocalSession();
		
		// On a session's first request the attribute is null, so the definitions are built and
		// stored.
		StringBuffer buff = (StringBuffer) session.getAttribute("SCUI_JS_LIB_DEF");
		if (buff == null) {
			buff = SCUIUtils.getJSLibraryDefinitions(uiContext);
			session.setAttribute("SCUI_JS_LIB_DEF", buff);
		}
		return buff;
	}
}
