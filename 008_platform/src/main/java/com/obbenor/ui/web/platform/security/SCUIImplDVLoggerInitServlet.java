/*
 * Installs the DV logger factory implementation when the container initializes this servlet; it
 * overrides no request-handling methods.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.security.dv.SCDVLoggerHelper;
import com.pelmevel.yfc.ui.backend.security.YFCDVLoggerFactoryImpl;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Servlet that registers the DV logger factory on initialization.
 */

public class SCUIImplDVLoggerInitServlet extends HttpServlet {
	private static final long serialVersionUID = 822204118127510854L;

	public void init (ServletConfig config) throws ServletException {
		// The factory is set on a static helper, so it applies process-wide rather than to this
		// servlet alone.
		SCDVLoggerHelper.setLogFactory (new YFCDVLoggerFactoryImpl ());
		
		
	}
}
