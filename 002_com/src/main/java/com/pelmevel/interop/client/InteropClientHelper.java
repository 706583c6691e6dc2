package com.pelmevel.interop.client;

import com.pelmevel.interop.services.httpclient.Cookie;
import com.pelmevel.interop.services.httpclient.Header;
import com.pelmevel.interop.services.httpclient.HttpState;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The session cookies of the HTTP API clients: the cookies the server set are kept in the
 * client's HttpState and sent back with each later request to the same host.
 */
class InteropClientHelper {

	private static YFCLogCategory cat = YFCLogCategory.instance(InteropClientHelper.class);

	static void addCookieRequestHeader(HttpState state, HttpURLConnection conn) {
		// Cookies are matched to the request host with path "/"; no header is set when none apply.
		Header cookieHeader = Cookie.createCookieHeader(conn.getURL().getHost(), "/", state.getCookies());
		if (null != cookieHeader)
			conn.setRequestProperty(cookieHeader.getName(), cookieHeader.getValue());
	}

	static void readCookiesFromResponse(HttpState state, HttpURLConnection conn) {
		// Set-Cookie2 is read instead of Set-Cookie when the server sends both.
		String name = null != conn.getHeaderField("set-cookie2") ? "set-cookie2" : "set-cookie";
		// When the header repeats, getHeaderField gives only its last value.
		String value = conn.getHeaderField(name);
		if (null == value)
			return;
		try {
			URL url = conn.getURL();
			state.addCookies(Cookie.parse(url.getHost(), url.getPort(), "/", new Header(name, value)));
		} catch (Exception e) {
			cat.error("Error while reading cookie from response", e);
		}
	}
}
