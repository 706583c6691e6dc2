/*
 * Holds the client's server connection settings in static fields. They are read from the
 * "com.pelmevel.yfc.rcp" configuration element when the class loads. Connection URLs are built
 * from these fields as protocol, host, optional port and API path. Command and named lookups read
 * their own configuration elements instead. User identity, locale preferences and login or logout
 * steps are passed on to YRCUser and YRCHttpContext.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.net.URLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCUIContext {

	private static String defaultBaseURL = null;
	private static String defaultAPIUrl = null;
	private static String protocol = null;
	private static String portNumber = null;
	private static String httpsPortNumber = null;
	private static boolean isInitialized = false ;
	private static boolean compressionEnabled = false;	
	private static boolean loginThroughBrowser = false;
	private static String ssoAPIUrl;
	static{
		// Runs once, the first time the class is used, so the static getters see loaded values
		// without an explicit setup call.
		initailizeDefaultConfiguration();
	}
	
	/**
	 * Any exception is swallowed. Fields assigned before the failure keep their new values, later
	 * ones keep their old values, and isInitialized stays false. Calling this again re-reads the
	 * configuration for every caller.
	 */
	public static void initailizeDefaultConfiguration(){
		try{
			Element root = YRCPlatformUI.getConfiguration("com.pelmevel.yfc.rcp");

			protocol = YRCXmlUtils.getAttribute(root, "Protocol");
			defaultBaseURL = YRCXmlUtils.getAttribute(root, "BaseUrl");
			portNumber = YRCXmlUtils.getAttribute(root, "PortNumber");		
			defaultAPIUrl = YRCXmlUtils.getAttribute(root, "ApiUrl");
			// Swaps each "RcpServlet" in the API path for the SSO endpoint, so "/app/RcpServlet"
			// becomes "/app/RcpSSOServlet". replaceAll takes a regex, but these are plain letters.
			ssoAPIUrl = defaultAPIUrl.replaceAll("RcpServlet", "RcpSSOServlet");
			compressionEnabled= YRCXmlUtils.getBooleanAttribute(root, "CompressionEnabled");
			httpsPortNumber = YRCXmlUtils.getAttribute(root, "HttpsPortNumber");
			// Set last, so it is true only when every read above succeeded.
			isInitialized = true ;
		}catch(Exception e){
		}
	}
	
	private YRCUIContext(){
	}
	
	static String getDefaultAPIUrl(){		
		return defaultAPIUrl;
	}
	
	static String getDefaultBaseURL(){
		return defaultBaseURL;
	}
	
	static boolean isInitialized(){
		return isInitialized;
	}
	
	public static String getBrowserBaseUrl(){
		String url = protocol + "://" + defaultBaseURL;			
		if(!YRCPlatformUI.isVoid(portNumber)){
			url = url + ":" + portNumber;
		}
		
		return url ;
	}
	
	public static String getCompleteDefaultURL(){
		
		String url = getBrowserBaseUrl();
		
		url = url + defaultAPIUrl;		
		
		return url;
	}
	
	static String getUpdateURL(){
		String url = getBrowserBaseUrl();
		// Uses the same replacement as the SSO URL, turning ".../RcpServlet" into
		// ".../RcpAutoUpdateServlet" on the browser base URL.
		url = url + defaultAPIUrl.replaceAll("RcpServlet", "RcpAutoUpdateServlet");
		return url;
	}
	
	public static String getSecureBaseURL(){
		if(!"https".equals(protocol) && !YRCPlatformUI.isVoid(httpsPortNumber)){
			String url = "https" + "://" + defaultBaseURL;		
			if(!YRCPlatformUI.isVoid(httpsPortNumber)){
				url = url + ":" + httpsPortNumber;
			}
			return url;
		}
		else
			return getBrowserBaseUrl();
	}
	
	/**
	 * Gives the compression setting as a "Y"/"N" flag string. isCompressionEnabled gives it as a
	 * boolean.
	 */
	static String getCompressionEnabled(){
		if (compressionEnabled)
			return "Y";
		else 
			return "N";
		
	}
	
	static boolean isCompressionEnabled(){		
		return compressionEnabled;
		
	}
	
	public static String getUserId(){			
		return YRCUser.getUserId();
	}	
	
	static void setUserId(String userId){					
		YRCUser.setUserId(userId);
	}
	
	public static void setUserLocalePreferences(Document userLocalePrefs){		
		YRCUser.setUserLocalePreferences(userLocalePrefs);
	}
	
	public static void setSystemLocale(Document sysLocalePrefs){
		YRCUser.setSystemLocalePreferences(sysLocalePrefs);		
	}
	
	static Document getUserPreferences(){	
		return YRCUser.getUserPreferences();
	}
	
	/**
	 * Clears the user id and locale preferences, then the HTTP login state. reLoginHelper does the
	 * same but keeps the user id.
	 */
	static void logoutHelper(){
		YRCUser.setUserId(null);
		YRCUser.setUserLocalePreferences(null);
		YRCHttpContext.logoutHelper();		
	}
	
	static void reLoginHelper(){
		YRCUser.setUserLocalePreferences(null);
		YRCHttpContext.logoutHelper();	
	}
	
	static void handleHttpLogin(URLConnection connection){		
		YRCHttpContext.handleLogin(connection);
	}
	
	public static boolean isLoginThroughBrowser(){
		return loginThroughBrowser;
	}
	
	public static boolean isUsingConsoleResources(){
		return YRCInternalUtils.isUsingConsoleResources();
	}
	
	/**
	 * The command's URL names a configuration element. When none is found, the complete default
	 * URL is used. The trace reads BaseUrl before that check.
	 */
	static String getCommandURL(YRCCommand command){		
		
		Element elemConfig = YRCPlatformUI.getConfiguration("com.pelmevel.yfc.rcp",command.getCommandURL());
		YRCPlatformUI.trace("Base Url : " + YRCXmlUtils.getAttribute(elemConfig, "BaseUrl"));
		return YRCPlatformUI.isVoid(elemConfig) ? getCompleteDefaultURL() : getCompleteURL(elemConfig);
	}
	
	static String getCompressionEnabled(YRCCommand command){
		String preference = "N";

		Element elemConfig = YRCPlatformUI.getConfiguration("com.pelmevel.yfc.rcp",command.getCommandURL());
		// Returns "N" when the command has no element, instead of falling back to the default
		// compression setting.
		if ((!YRCPlatformUI.isVoid(elemConfig) )&& (YRCXmlUtils.getBooleanAttribute(elemConfig, "CompressionEnabled")))
			preference = "Y";

		return preference;
	}
	
	static String getCompleteURL(Element elemConfig){
		
		String _url = getBaseURL(elemConfig);	
		_url = _url + YRCXmlUtils.getAttribute(elemConfig, "ApiUrl");
		
		return _url; 
	}
	
	/**
	 * Builds the URL like getBrowserBaseUrl, but from the given element's attributes.
	 */
	public static String getBaseURL(Element elemConfig){
        String _url = YRCXmlUtils.getAttribute(elemConfig, "Protocol") + "://" + YRCXmlUtils.getAttribute(elemConfig, "BaseUrl");	
        
		if (!YRCPlatformUI.isVoid(YRCXmlUtils.getAttribute(elemConfig, "PortNumber"))) {
			_url = _url + ":" + YRCXmlUtils.getAttribute(elemConfig, "PortNumber");	
		}
		return _url;
	}
	
	
	/**
	 * Returns null when the named element is absent, with no fallback to the defaults.
	 */
	static String getImageURL(String sConfigName){
		Element elementConfig = YRCPlatformUI.getConfiguration("com.pelmevel.yfc.rcp", sConfigName);		
		if(elementConfig != null){
			
			String _url = YRCXmlUtils.getAttribute(elementConfig, "Protocol") + "://" + YRCXmlUtils.getAttribute(elementConfig, "BaseUrl");
			if (!YRCPlatformUI.isVoid(YRCXmlUtils.getAttribute(elementConfig, "PortNumber"))) {
				_url = _url + ":" + YRCXmlUtils.getAttribute(elementConfig, "PortNumber");
			}
			_url = _url + YRCXmlUtils.getAttribute(elementConfig, "ApiUrl");	
			return _url;
		}
		return null;		
	}

	/**
	 * Same as getImageURL, but appends DefaultApiUrl instead of ApiUrl.
	 */
	static String getDefaultImageURL(String sConfigName){
		Element elementConfig = YRCPlatformUI.getConfiguration("com.pelmevel.yfc.rcp", sConfigName);		
		if(elementConfig != null){
			
			String _url = YRCXmlUtils.getAttribute(elementConfig, "Protocol") + "://" + YRCXmlUtils.getAttribute(elementConfig, "BaseUrl");
			if (!YRCPlatformUI.isVoid(YRCXmlUtils.getAttribute(elementConfig, "PortNumber"))) {
				_url = _url + ":" + YRCXmlUtils.getAttribute(elementConfig, "PortNumber");
			}
			_url = _url + YRCXmlUtils.getAttribute(elementConfig, "DefaultApiUrl");	
			return _url;
		}
		return null;		
	}
	
		
	/**
	 * Returns false when no element exists under that name.
	 */
	static boolean isCompressionEnabled(String sConfigName){
		Element elementConfig = YRCPlatformUI.getConfiguration("com.pelmevel.yfc.rcp", sConfigName);
		boolean preference = false;	
		if(elementConfig != null){
			preference = YRCXmlUtils.getBooleanAttribute(elementConfig, "CompressionEnabled");
		}
		return preference;
	}

	public static String getHttpsPortNumber() {
		return httpsPortNumber;
	}

	public static boolean isHttpsEnabled() {
		// True when an https port is configured or the protocol itself is "https".
		return (!YRCPlatformUI.isVoid(httpsPortNumber)) || protocol.equals("https");
	}
	
	public static String getSsoAPIUrl(){
		return ssoAPIUrl;
	}
}
