/*
 * Servlet whose only work happens at startup: in dev mode it loads the designer's JavaScript
 * library descriptor through the servlet context.
 */
package com.obbenor.ui.web.framework.ide.designer;

import com.obbenor.ui.web.framework.helpers.SCUIJSLibraryHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class DesignerServlet extends HttpServlet {

	private static final long serialVersionUID = 5693417985837892469L;

	public synchronized void init(ServletConfig config) throws ServletException {
		// Outside dev mode, init does nothing and no library is loaded.
		if (SCUIUtils.isDevMode()) {
			SCUIJSLibraryHelper.loadJSLibraryXml("/designer/library.jsb", config.getServletContext());
		}
	}
}
