/*
 * Changes a log4j logger's level from the request parameters loggerName and logLevel, then replies
 * with a fixed JavaScript object literal. Only the first value of each parameter is used. getLevel
 * matches DEBUG, ERROR, INFO, ALL and FATAL case-insensitively. Any other value, including a null
 * parameter, maps to WARN.
 */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.ui.web.framework.servlets.SCUIBaseServlet;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * SCUILogLevelEnableServlet implements a servlet to change the log level
 */

public class SCUILogLevelEnableServlet extends SCUIBaseServlet {

	private static final long serialVersionUID = -1654172818917687331L;

	private static YFCLogCategory cat = YFCLogCategory
			.instance(SCUILogLevelEnableServlet.class);

	public void processRequest(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		Map map = req.getParameterMap();
		// Both parameters must be present, because map.get returns null otherwise and indexing [0]
		// throws.
		String loggerName = ((String[]) map.get("loggerName"))[0];
		String logLevel = ((String[]) map.get("logLevel"))[0];
		// log4j returns the existing logger for this name or creates one, so an unknown name still
		// gets a level.
		Logger logger = Logger.getLogger(loggerName);
		logger.setLevel(getLevel(logLevel));

		if (cat.isDebugEnabled())
			cat.debug("SCUILogLevelEnableServlet: Setting the level : "
					+ logger.getLevel().toString() + " on logger " + loggerName);
		res.setContentType("text/javascript");
		PrintWriter out = res.getWriter();
		out.write("{scucess:'TRUE'}");
		return;
	}

	/**
	 * For example, "info" returns INFO, while "trace" or "off" return WARN because they are not
	 * checked.
	 */
	private static Level getLevel(String logLevel) {
		if (Level.DEBUG.toString().equalsIgnoreCase(logLevel))
			return Level.DEBUG;
		if (Level.ERROR.toString().equalsIgnoreCase(logLevel))
			return Level.ERROR;
		if (Level.INFO.toString().equalsIgnoreCase(logLevel))
			return Level.INFO;
		if (Level.ALL.toString().equalsIgnoreCase(logLevel))
			return Level.ALL;
		if (Level.FATAL.toString().equalsIgnoreCase(logLevel))
			return Level.FATAL;
		return Level.WARN;
	}

}
