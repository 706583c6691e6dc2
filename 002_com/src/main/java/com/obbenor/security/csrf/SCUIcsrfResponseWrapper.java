/*
 * Wraps a servlet response so that redirects get a CSRF parameter added when the request has a
 * session, targets a local URI and passes the SCUIcsrfHelper include, bypass and already-tagged
 * checks. Otherwise the location goes out unchanged apart from the slash cleanup.
 */
package com.obbenor.security.csrf;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class SCUIcsrfResponseWrapper extends HttpServletResponseWrapper {
	private static final YFCLogCategory cat = YFCLogCategory
	.instance(SCUIcsrfResponseWrapper.class);
	
	
	private final HttpServletRequest req;

	public SCUIcsrfResponseWrapper(HttpServletResponse response,
			HttpServletRequest req) {
		super(response);
		this.req = req;
	}

	/**
	 * Matches a "//" that is not preceded by a colon, so "/app//page" becomes "/app/page" while
	 * the "//" after "http:" stays.
	 */
	private static final Pattern REMOVE_DOUBLE_SLASHES = Pattern.compile("(?<=[^:])//");
	
	@Override
	public void sendRedirect(String location) throws IOException {
		location = REMOVE_DOUBLE_SLASHES.matcher(location).replaceAll("/");
		// getSession(false) does not create a session; with none, the CSRF step is skipped
		// entirely.
		if (req.getSession(false) == null) {
            if (cat.isDebugEnabled())
            	cat.debug( "no session created for '" + location + "',skipping uri change for csrf protection" );
			super.sendRedirect(location);
			return;
		}
		if (cat.isDebugEnabled())
	    	cat.debug( "adding csrf to :" + location );
		String message = null, uri = getRealUri(location);
		
		// The checks run in order and the first one that applies sets message; the parameter is
		// appended only when none applies.
		if (SCUIcsrfHelper.isLocalUri(req)) {
			if (SCUIcsrfHelper.hasCsrfTag(req, location))
				message = "uri already has csrf param.";
			else if (!SCUIcsrfHelper.isUriInIncludes(req, uri))
				message = "uri not in include list.";
			else if (SCUIcsrfHelper.isUriInBypass(req, uri))
				message = "uri is in bypass list.";
			else
				location = SCUIcsrfHelper.appendCsrfParam(req, this, location);
		} else
			message = "uri is not local.";
		if (message != null && cat.isDebugEnabled()) {
			cat.debug( "skipping uri change for csrf protection as " + message + ", uri : " + location );
		}
		super.sendRedirect(location);
	}

	/**
	 * Drops the query string for the include and bypass lookups: "/a/b.jsp?x=1" gives "/a/b.jsp".
	 * A location starting with '?' is returned whole because i must be above zero.
	 */
	private String getRealUri(String location) {
		int i = location.indexOf('?');
		if (i > 0) {
			return location.substring(0, i);
		}
		return location;
	}	
	

	
		
}
