/*
 * Routes requests under /cache/ to other servlets or JSPs after setting caching headers chosen
 * from the URI. getCacheStrategy reads the segment after /cache/: a leading "a" means always, "n"
 * means never, and anything else is normal. Both getLastModified and processRequest use that
 * strategy. processRequest strips the /cache/ prefix, checks the remaining path with
 * isForwardablePath, re-appends the query string and forwards the request.
 */
package com.obbenor.ui.web.framework.servlets;

import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used for handling different cache strategies.
 * Depending on the URI it determines which caching startegy is to be followed.
 * Later it forwards the request to a developer implemented servlet / jsp .
 * 
 *
 */
public class SCUICacheHandlerServlet extends SCUIBaseServlet {


	private static final long serialVersionUID = -8126375171775406009L;
	
	protected void doHead(HttpServletRequest req,
			HttpServletResponse resp) {
		// HEAD requests are ignored.
	}

	/**
	 * The context path is removed first so the prefix test works under any deployment path. For
	 * example, "/app/cache/a12/js/x.js" becomes "/cache/a12/js/x.js", which gives "always".
	 */
	private String getCacheStrategy(HttpServletRequest request) {
		String url = request.getRequestURI();
		url = url.replaceFirst(request.getContextPath(), "");
		if (url.startsWith("/cache/a")) {
			return "always";
		} else if (url.startsWith("/cache/n")) {
			return "never";
		}  
		return "normal";
	}

	/**
	 * Conditional-GET handling compares this value with If-Modified-Since. "always" reports the
	 * server start time, so a cached copy stays valid until a restart. "never" reports the current
	 * time, so the copy always counts as stale.
	 */
	protected long getLastModified(HttpServletRequest request) {
		String cacheStrategy = getCacheStrategy(request);
		long retVal ;
		if ("always".equals(cacheStrategy)) {
			retVal = SCUIUtils.getServerStartTime(request.getSession().getServletContext());
		} else if ("never".equals(cacheStrategy)) {
			// For never cache strategy, always return latest time 
			retVal = System.currentTimeMillis();
		} else {
			retVal = super.getLastModified(request);
		}
		return retVal;
	}
	
	public void processRequest(HttpServletRequest request,
				HttpServletResponse response) throws ServletException, IOException {

		String contextPath = request.getContextPath();
		String queryString = request.getQueryString();
		String url = request.getRequestURI();
		url = url.replaceFirst(contextPath, "");

		String cacheStrategy = getCacheStrategy(request);

		if ("always".equals(cacheStrategy)) {
			response.addHeader("Expires", "Tue, 05 Apr 2050 03:30:00 GMT");
			// 315360000 seconds is 3650 days.
			response.addHeader("Cache-Control", "max-age=315360000, smax-age=315360000");
		}
		if ("never".equals(cacheStrategy)) {
			response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, proxy-revalidate, max-age=0, smax-age=0");
			response.addHeader("Cache-Control", "post-check=0, pre-check=0");
			response.addHeader("Pragma", "no-cache");
			response.addHeader("Expires", "Mon, 05 Apr 1982 03:30:00 GMT");
		}

		String actualUrl = null;

		// Strips "/cache/" plus the strategy letter and any digits, so "/cache/a12/js/x.js"
		// becomes "js/x.js".
		actualUrl = url.replaceFirst("^/cache/[a,n][0-9]*/", "");
		// The regex did not match, for example with "/cache/js/x.js", so only "/cache/" is removed
		// and "js/x.js" is left.
		if (url.equalsIgnoreCase(actualUrl)) {
			actualUrl = url.replaceFirst("^/cache/", "");
		}
		
		url = actualUrl;
		url = "/" + url;
		if (!isForwardablePath(url)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// getRequestURI excludes the query string, so it is added back to keep the parameters on
		// the forward.
		if (!SCUIUtils.isVoid(queryString)) {
			url = url + "?" + queryString;
		}
		RequestDispatcher dispatcher = request
				.getRequestDispatcher(url);
		dispatcher.forward(request, response);

	}

	/**
	 * Returns false for any path that, once decoded, has a segment of "..", WEB-INF or META-INF. A
	 * malformed escape also returns false, which processRequest turns into a 404.
	 */
	private boolean isForwardablePath(String path) {
		String decoded;
		try {
			// "+" is escaped first so URLDecoder keeps it literal instead of turning it into a
			// space. Decoding makes "%2e%2e" show up as "..".
			decoded = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		} catch (IllegalArgumentException e) {
			return false;
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		// Backslashes count as separators, and upper-casing with a fixed locale makes "web-inf"
		// match as well.
		String[] segments = decoded.replace('\\', '/').toUpperCase(Locale.ENGLISH).split("/");
		for (String segment : segments) {
			// Path parameters such as ";jsessionid=..." are cut off, so "..;x" is still caught.
			int paramIndex = segment.indexOf(';');
			if (paramIndex >= 0) {
				segment = segment.substring(0, paramIndex);
			}
			segment = segment.trim();
			if ("..".equals(segment) || "WEB-INF".equals(segment) || "META-INF".equals(segment)) {
				return false;
			}
		}
		return true;
	}
}
