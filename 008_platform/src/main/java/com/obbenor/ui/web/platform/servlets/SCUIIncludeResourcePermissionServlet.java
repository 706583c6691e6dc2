/*
 * Writes a JavaScript statement sc.plat.resources={id:'r',...}; with one entry per resource id
 * from Util.getPermissions. An entry is 'r' when its id is in the session's read-only set and 'w'
 * otherwise. The text is built once and cached in the local session under SC_RESOURCE_JSON.
 * getLastModified supplies the timestamp that SCUIUtils keeps for permission/resource.js.
 */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.servlets.SCUIBaseServlet;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.ui.backend.util.Util;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SCUIIncludeResourcePermissionServlet extends SCUIBaseServlet {

	private static final long serialVersionUID = -1427358154991131189L;

	public void processRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request,
				response);
		SCUILocalSession localS = uiContext.getLocalSession();
		String resJSON = (String) localS.getAttribute("SC_RESOURCE_JSON");
		// Only null triggers a rebuild, so a cached empty string would be reused.
		if (resJSON == null) {
			Set resSet = Util.getInstance().getPermissions(request);
			// getSession(false) does not create a session, so one must already exist.
			HttpSession session = uiContext.getSession(false);
			Set readOnlyRes = (Set) session
					.getAttribute("YFC_IP_READ_ONLY_PERMISSIONS");
			// The read-only set is consulted only when it is non-empty. With permissions {A,B} and
			// read-only {B}, the output is A:'w',B:'r'.
			boolean isReadOnlyResAvailable = (readOnlyRes != null) ? (readOnlyRes
					.size() != 0)
					: false;
			StringBuffer buff = new StringBuffer("sc.plat.resources=");
			buff.append("{");
			String resId = null;
			char perm;
			for (Iterator iterator = resSet.iterator(); iterator.hasNext();) {
				resId = (String) iterator.next();
				perm = isReadOnlyResAvailable ? (readOnlyRes.contains(resId)) ? 'r'
						: 'w'
						: 'w';
				buff.append(resId).append(":'").append(perm).append("',");
			}
			// no trailing comma when there are no permissions
			int lastComma = buff.lastIndexOf(",");
			if (lastComma >= 0) {
				buff.deleteCharAt(lastComma);
			}
			buff.append("};");
			resJSON = buff.toString();
			if (SCUIUtils.isDevMode()) {
				// Dev mode puts a newline and a tab after every comma, and the cache keeps this
				// form.
				resJSON = resJSON.replaceAll(",", ",\n\t");
			}
			localS.setAttribute("SC_RESOURCE_JSON", resJSON);
		}
		response.setContentType("text/javascript");
		response.getWriter().write(resJSON);
	}

	/**
	 * Overrides HttpServlet.getLastModified with the time SCUIUtils reports for
	 * permission/resource.js in this session.
	 */
	protected long getLastModified(HttpServletRequest request) {
		HttpSession session = request.getSession();
		return SCUIUtils.getLastModifiedTime("permission/resource.js", session);
	}
}
