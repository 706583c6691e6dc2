/*
 * Keeps the logged-in user's session state in static fields shared by the whole process.
 * handleLogin reads the response headers of a login connection and splits Set-Cookie headers into
 * plain and secure maps. It then registers both maps with YRCWebAppManager and extracts the
 * JSESSIONID. handleBrowserLogin instead takes a browser cookie string and either stores its
 * JSESSIONID or records an error message and error document. setupURLConnection copies every
 * stored plain cookie onto later requests, and logoutHelper empties that map so nothing more is
 * sent.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWebAppLoginInfo;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;

/* This class is intended to hold the authentication information for logged in 
   user to the system. After succesfull login, the cookies from the server are 
   stored in this map. For every subsequent request from the page, the cookies
   are sent to server to maintain the session */
public class YRCHttpContext {
	private static final String KEY_LOGIN_ERROR = "LOGINERROR";

	private YRCHttpContext() {
	}

	private static boolean browserLoginCalled = false;
	private static String browserLoginErrorMessage;
	private static String jsessionId=null;
	private static String tokenId = null;
	private static final String ATTR_TOKEN_ID = "yrc_tokenID";
	/**
	 * Keyed by cookie name, each value is the full Set-Cookie header text with its attributes;
	 * this is the only map setupURLConnection sends, and HashMap is not synchronized.
	 */
	static HashMap<String, String> cookieMap = new HashMap<String, String>();
	/**
	 * Set only when a failed browser login message contains ":::"; a later successful login leaves
	 * it unchanged.
	 */
	private static Document errorDoc ;

	static void handleLogin(URLConnection connection) {
		// Secure cookies and other headers go to fresh maps on each call, while plain cookies
		// accumulate in the shared cookieMap, replacing entries with the same name.
		HashMap<String, String> secureCookieMap = new HashMap<String, String>();
		HashMap<String, String> headersMap = new HashMap<String, String>();
		populateCookiesAndHeaders(connection, cookieMap, secureCookieMap,
				headersMap);
		
		YRCWebAppLoginInfo webAppLoginInfo = new YRCWebAppLoginInfo("DEFAULT", cookieMap, secureCookieMap, headersMap, "yrc_WebApp_Integration_Successful", "");
		YRCWebAppManager.addWebAppLoginInfo(webAppLoginInfo);
		// Plain cookies are searched first, and the secure map is consulted only when no plain
		// JSESSIONID is present.
		jsessionId = getJsessionId(cookieMap,secureCookieMap);
		// Runs after the login info is registered; tokenId, if the response carried a yrc_tokenID
		// header, was already stored by populateCookiesAndHeaders.
		YRCWebAppManager.populateTokenID();
		YRCPlatformUI.trace("handleLogin for eclipse app login completed.");
	}

	private static String getJsessionId(HashMap<String, String> cookieMap,
			HashMap<String, String> secureCookieMap) {
		String jsessionid = cookieMap.get("JSESSIONID");
		if(YRCPlatformUI.isVoid(jsessionid)){
			jsessionid = secureCookieMap.get("JSESSIONID");
		}
		if(!YRCPlatformUI.isVoid(jsessionid)){
			// The stored value is the whole Set-Cookie header, so the id is the text between the
			// first "=" and the first ";". For "JSESSIONID=ab12; Path=/" this yields "ab12". A
			// value with no ";" yields the text after "=" up to the end of the string.
			int end = jsessionid.indexOf(";");
			jsessionid = jsessionid.substring(jsessionid.indexOf("=")+1, end < 0 ? jsessionid.length() : end);
			return jsessionid;
		}
		return null;
	}

	static void populateCookiesAndHeaders(final URLConnection connection,
			final HashMap<String, String> cookiesMap,
			final HashMap<String, String> secureCookiesMap,
			final HashMap<String, String> headerFieldsMap) {
		// Index 0 is skipped because on HTTP connections it holds the status line, which has no
		// key; the loop ends at the first index whose key is null.
		int j=1;
		String headerFieldKey = connection.getHeaderFieldKey(j);
		while(headerFieldKey != null) {
			String headerField = connection.getHeaderField(j);
			if ("set-cookie".equalsIgnoreCase(headerFieldKey)) {
				int i = headerField.indexOf("=");
				if (i != -1) {
					String cookieName = headerField.substring(0, i);
					// cookieValue keeps the leading "=" and every attribute, so the case-sensitive
					// "secure" test matches anywhere after the cookie name.
					String cookieValue = headerField.substring(i);
					if (!YRCPlatformUI.isVoid(secureCookiesMap)
							&& !YRCPlatformUI.isVoid(cookieValue)
							&& (cookieValue.contains("secure"))) {
						// Both maps store the entire header text, not just the cookie value.
						secureCookiesMap.put(cookieName, headerField);
					} else {
						cookiesMap.put(cookieName, headerField);
					}
				}
			}else if("yrc_tokenID".equalsIgnoreCase(headerFieldKey)){
				tokenId = headerField;
			}else {
				// A repeated header name keeps only its last value.
				if(headerFieldsMap != null)
					headerFieldsMap.put(headerFieldKey, headerField);
			}
			
			j++;
			headerFieldKey = connection.getHeaderFieldKey(j);
		}
	}

	static boolean handleBrowserLogin(String cookie){
		YRCPlatformUI.trace("Handle browser login has been called.");
		browserLoginCalled = true;
		final String temp = "JSESSIONID=";
		int i = cookie.indexOf(temp);
		if(i<0){
			YRCPlatformUI.trace("Handle browser login returning false.");
			// The message is the text after "LOGINERROR" plus one separator character:
			// "LOGINERROR=Locked:::Too many tries" gives "Locked:::Too many tries", which ":::"
			// later splits into message "Locked" and detail "Too many tries".
			int idxErrMsg = cookie.indexOf(KEY_LOGIN_ERROR) + KEY_LOGIN_ERROR.length() + 1;
			// When nothing follows the marker, the message falls back to "InvalidLogin".
			if(idxErrMsg >= cookie.length()){
				browserLoginErrorMessage = "InvalidLogin";
			} else {
				browserLoginErrorMessage = cookie.substring(idxErrMsg);
				int idx = browserLoginErrorMessage.indexOf(":::");
				if(idx != -1){
					errorDoc = YRCXmlUtils.createDocument("Error");
					errorDoc.getDocumentElement().setAttribute("LoginErrorDetail", browserLoginErrorMessage.substring(idx+3));
					browserLoginErrorMessage = browserLoginErrorMessage.substring(0, idx);
					errorDoc.getDocumentElement().setAttribute("message", browserLoginErrorMessage);
				}
			}
			return false;
		}
		YRCPlatformUI.trace("Handle browser login returning true.");
		// Stores everything from "JSESSIONID=" to the end of the string, in the same whole-header
		// form that handleLogin uses.
		cookieMap.put("JSESSIONID", cookie.substring(i));
		browserLoginErrorMessage = null;
		return true;
	}

	public static void setupURLConnection(URLConnection connection) {
		final Iterator cookieItr = cookieMap.keySet().iterator();
		int i = 0;
		while (cookieItr.hasNext()) {
			final String cookieString = cookieMap.get(cookieItr.next());
			// Each cookie becomes its own Cookie request property; this must happen before the
			// connection connects, because URLConnection rejects request properties after that.
			connection.addRequestProperty("Cookie", cookieString);
			i++;
		}
		YRCPlatformUI
				.trace("!YRCHttpContext#setupURLConnection(), No Of Cookies : "
						+ i);
	}

	static void logoutHelper() {
		cookieMap.clear();
	}

	//check if cookie is been set correctly...
	static boolean isBrowserLoginSuccess(){

		// True only after handleBrowserLogin has run, some cookie is stored by either login path,
		// and the last browser attempt left no error message.
		if (browserLoginCalled && !cookieMap.isEmpty()
				&& YRCPlatformUI.isVoid(browserLoginErrorMessage)){
			return true;
		}
		return false;
	}

	static boolean isBrowserLoginCalled() {
		return browserLoginCalled;
	}

	static void setBrowserLoginCalled(boolean browserLoginCalled) {
		YRCHttpContext.browserLoginCalled = browserLoginCalled;
	}	

	public static String getBrowserLoginErrorMessage(){
		return YRCPlatformUI.getString(browserLoginErrorMessage);
	}
	public static String getJsessionId() {
		// Set only by handleLogin; handleBrowserLogin does not update it.
		return jsessionId;
	}
	public static String getTokenId() {
		return tokenId;
	}
	public static Document getErrorDoc() {
		return errorDoc;
	}
	
	
}
