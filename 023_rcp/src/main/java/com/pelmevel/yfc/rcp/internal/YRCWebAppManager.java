package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCBrowserHandler;
import com.pelmevel.yfc.rcp.IYRCWebAppHandler;
import com.pelmevel.yfc.rcp.YRCLoginInfo;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWebAppLoginInfo;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.browser.Browser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class manages all the "installed" web applications and the corresponding
 * configuration elements. It also loads the extensions for the extension point
 * for WebAppIntegration and initializes them
 * 
 */
public class YRCWebAppManager {

	/**
	 * Extension point whose contributions are loaded by loadExtensionAndInit; each contribution
	 * supplies an id and a classToLoad attribute.
	 */
	private static final String WEBAPP_INTEGRATOR_EXTN_POINT = "com.pelmevel.yfc.rcp.YRCWebAppIntegrator";
	private static final String ID = "id";
	private static final String CLASSTOLOAD = "classToLoad";
	/**
	 * Keyed by extension id, which must match a config name in configMap or the handler is dropped
	 * during init. Stays null until loadExtensionAndInit runs, so getAppHandler and handleBrowser
	 * fail before then.
	 */
	private static HashMap<String, IYRCWebAppHandler> appHandlerMap;
	private static HashMap<String, Element> webAppConfigMap;
	/**
	 * Supplied from outside through setConfigMap and must be set before loadExtensionAndInit,
	 * which dereferences it without a null check.
	 */
	private static HashMap<String, Element> configMap;
	private static HashMap<String, YRCWebAppLoginInfo> webAppLoginInfoMap;

	public static final String NOUILOGINURLATTRBUTE = "NoUILoginURL";
	
	// HTML template used to add cookies
	private static final StringBuffer cookieHtmlTemplate = new StringBuffer("");

	static {
		// The placeholders $ACTION$ and $COOKIES$ are replaced per call in getCookieHTML; the
		// template itself is never changed after this block.
		cookieHtmlTemplate.append("<HTML>");
		cookieHtmlTemplate.append("<HEAD>");
		cookieHtmlTemplate.append("");
		cookieHtmlTemplate.append("	<script>");
		cookieHtmlTemplate.append("		function submitForm() {");
		cookieHtmlTemplate.append("			document.forms['loginForm'].submit();");
		cookieHtmlTemplate.append("		}");
		cookieHtmlTemplate.append("	</script>");
		cookieHtmlTemplate.append("</HEAD>");
		cookieHtmlTemplate.append("");
		// The onLoad handler submits the hidden form at once, so rendering this page posts the
		// cookies to the action URL with no user step.
		cookieHtmlTemplate.append("<BODY onLoad='submitForm()'>");
		cookieHtmlTemplate.append("	<form id='loginForm' method='post' action='$ACTION$'>");
		cookieHtmlTemplate.append("		<input type='hidden' name='cookies' value='$COOKIES$'/>");
		cookieHtmlTemplate.append("		<input type='hidden' name='operation' value='addcookies'/>");
		cookieHtmlTemplate.append("	</form>");
		cookieHtmlTemplate.append("</BODY>");
		cookieHtmlTemplate.append("</HTML>");
	}

	/**
	 * 
	 * @param configName
	 *            - The name of the web app configuration whose implementation
	 *            handles the browser
	 * @param browser
	 *            - The Browser which calls this API to be given to the
	 *            implementation in which all actions such as
	 *            addProgressListener() are to be performed
	 * @param handler
	 *            - The Browser Handler which is associated with the bowser and
	 *            is to be given to the implementation which can be used for
	 *            opening URL's (It takes care of already logging in and
	 *            disconnecting)
	 */
	public static void handleBrowser(String configName, Browser browser, IYRCBrowserHandler handler) {
		if (getAppHandler(configName) != null) {
			if (YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("Calling handleBrowser() of the Implementation for the Web App configuration: "
						+ configName);
			// The handler is looked up a second time here; the null check above only holds if the
			// map is not changed in between.
			getAppHandler(configName).handleBrowser(browser, handler);
		} else {
			if (YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI.showError(YRCPlatformUI.getString("Error"), YRCPlatformUI.getFormattedString(
						"ConfigOrImplNotFound", configName));
			}
			if (YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace(YRCPlatformUI.getFormattedString("ConfigOrImplNotFound", configName));
		}
	}

	/**
	 * Loads the Eclipse Extension of YRCWebAppIntegration and calls the init()
	 * method on all implementations and sets MashupToken (If logged in) on all
	 * implementations
	 * 
	 */
	public static void loadExtensionAndInit() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] eles = registry.getConfigurationElementsFor(WEBAPP_INTEGRATOR_EXTN_POINT);
		if (eles != null) {
			// Sorting before registration fixes the order in which handlers are created; a later
			// extension with the same id replaces an earlier one in the map.
			YRCAutoLoaderManager.getInstance().sort(eles, false);
			appHandlerMap = new HashMap<String, IYRCWebAppHandler>();
			webAppConfigMap = new HashMap<String, Element>();
			for (int i = 0; i < eles.length; i++) {
				try {
					IYRCWebAppHandler appHandler = (IYRCWebAppHandler) eles[i].createExecutableExtension(CLASSTOLOAD);
					if (appHandler != null) {
						String extensionID = eles[i].getAttribute(ID);
						appHandlerMap.put(extensionID, appHandler);
						if (YRCPlatformUI.isTraceEnabled())
							YRCPlatformUI.trace("Loaded Extension for Extension Point YRCWebAppIntegrator."
									+ "Extension ID :" + extensionID);
					}
				} catch (CoreException e) {
					// A failing extension is skipped and traced unconditionally, so one bad
					// contribution does not stop the others from loading.
					YRCPlatformUI.trace("An Exception occured while creating an executable extension for class: "
							+ CLASSTOLOAD);
				}
			}
			for (Iterator<String> iterator = appHandlerMap.keySet().iterator(); iterator.hasNext();) {
				String configName = iterator.next();
				// When configMap is empty no handler is initialised and none is removed, so all
				// loaded handlers stay in appHandlerMap without init().
				if (!configMap.isEmpty()) {
					Element webAppConfigElement = configMap.get(configName);
					if (webAppConfigElement != null) {
						webAppConfigMap.put(configName, webAppConfigElement);
						if (YRCPlatformUI.isTraceEnabled())
							YRCPlatformUI
									.trace("Calling init() of the Implementation for the Web App configuration : "
											+ configName);
						try {
							// A RuntimeException from one handler's init() is caught so the
							// remaining handlers still get initialised.
							getAppHandler(configName).init(webAppConfigElement);
						} catch (RuntimeException e) {
							YRCPlatformUI
									.trace("An exception occured while calling init() of the implementaion for web app : "
											+ configName);
						}
						// Runs once per initialised config and pushes the token to every handler
						// in the map each time, so handlers may receive setUserInfo several times
						// and possibly before their own init().
						populateTokenID();
					} else {
						// Removal goes through the iterator; calling appHandlerMap.remove here
						// would throw ConcurrentModificationException.
						iterator.remove();
						if (YRCPlatformUI.isTraceEnabled())
							YRCPlatformUI.trace(YRCPlatformUI.getFormattedString("ConfigNotFound", configName));
					}
				}
			}
		}
	}

	/**
	 * Populates the MashupToken ID to all the implementations by calling
	 * setUserInfo() method of all implementations
	 * 
	 */
	public static void populateTokenID() {
		// Does nothing until a token exists, so call this again after login to hand the token to
		// the handlers.
		if (!YRCPlatformUI.isVoid(YRCHttpContext.getTokenId()))
			setTokenID(YRCHttpContext.getTokenId());
	}

	/**
	 * 
	 * @param configName
	 *            - Name of the web app configuration
	 * @return - return an instance of <b>IYRCWebAppHandler</b>
	 */
	private static IYRCWebAppHandler getAppHandler(String configName) {
		return appHandlerMap.get(configName);
	}

	/**
	 * Calls the <b>setUserInfo()</b> method of the every implementation a
	 * <b>YRCLoginInfo</b> object with the userID and the MashupToken ID
	 * 
	 * @param tokenID
	 *            - The MashupToken ID to pass to the implementations
	 */
	private static void setTokenID(String tokenID) {
		// Guards calls made before loadExtensionAndInit has created the map.
		if (appHandlerMap == null)
			return;
		for (Iterator<String> i = appHandlerMap.keySet().iterator(); i.hasNext();) {
			String configName = i.next();
			IYRCWebAppHandler handler = appHandlerMap.get(configName);
			if (YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("Calling setUserInfo() of the Implementation for the Web App configuration : "
						+ configName);
			try {
				// Each handler gets its own YRCLoginInfo built from the current user id; a
				// RuntimeException from one handler does not stop the rest.
				handler.setUserInfo(new YRCLoginInfo(YRCUIContext.getUserId(), tokenID));
			} catch (RuntimeException e) {
				YRCPlatformUI
						.trace("An exception occured while calling setUserInfo() of the implementaion for web app : "
								+ configName);
			}
		}
	}

	/**
	 * Sets the map of web app configuration elements by config name
	 * 
	 * @param configMap
	 *            - A Map containing all the configNames
	 */
	public static void setConfigMap(HashMap<String, Element> configMap) {
		YRCWebAppManager.configMap = configMap;
	}

	public static Element getWebAppConfigElement(String webAppConfigName) {
		// Throws NullPointerException if called before loadExtensionAndInit; isWebAppConfigValid
		// checks for that first.
		return webAppConfigMap.get(webAppConfigName);
	}

	public static boolean isWebAppConfigValid(String webAppConfigName) {
		if (webAppConfigMap != null && !webAppConfigMap.isEmpty()) {
			Element webAppConfigElement = getWebAppConfigElement(webAppConfigName);
			if (!YRCPlatformUI.isVoid(webAppConfigElement))
				return checkAllAttributes(webAppConfigElement);
		}
		return false;
	}

	private static boolean checkAllAttributes(Element webAppConfigElement) {
		// A config counts as valid only when all four attributes are non-void; any one missing
		// makes it invalid.
		if (YRCPlatformUI.isVoid(webAppConfigElement.getAttribute("ApplicationID"))
				|| YRCPlatformUI.isVoid(webAppConfigElement.getAttribute("BaseUrl"))
				|| YRCPlatformUI.isVoid(webAppConfigElement.getAttribute("Protocol"))
				|| YRCPlatformUI.isVoid(webAppConfigElement
						.getAttribute(NOUILOGINURLATTRBUTE))) {
			return false;
		} else {
			return true;
		}
	}

	public static void addWebAppLoginInfo(YRCWebAppLoginInfo webAppLoginInfo) {
		if (webAppLoginInfoMap == null) {
			webAppLoginInfoMap = new HashMap<String, YRCWebAppLoginInfo>();
		}
		// One login entry per config name; adding again for the same name replaces the previous
		// entry.
		webAppLoginInfoMap.put(webAppLoginInfo.getConfigName(), webAppLoginInfo);
	}

	public static YRCWebAppLoginInfo getWebAppLoginInfo(String webAppConfigName) {
		if (webAppLoginInfoMap == null) {
			return null;
		} else {
			return webAppLoginInfoMap.get(webAppConfigName);
		}
	}

	public static String getCookieScript(String webAppConfigName) {
		YRCWebAppLoginInfo appLoginInfo = getWebAppLoginInfo(webAppConfigName);
		if (YRCPlatformUI.isVoid(appLoginInfo)) {
			if (YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("Not logged in into webapp: ", webAppConfigName);
			// Returns a script that sets an empty cookie instead of null, so callers can always
			// run the result.
			return "document.cookie = ''";
		}

		HashMap<String, String> cookiesMap = appLoginInfo.getCookies();
		HashMap<String, String> secureCookiesMap = appLoginInfo.getSecureCookies();

		if (cookiesMap.isEmpty() && secureCookiesMap.isEmpty()) {
			if (YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("No cookies found for web app: ", webAppConfigName);
			return "document.cookie = ''";
		}

		// Builds one document.cookie = 'a=1'; assignment per cookie, plain cookies followed by
		// the secure ones; map iteration order decides the order inside each group.
		StringBuffer cookieBuffer = new StringBuffer("");
		for (Iterator<String> iterator = cookiesMap.values().iterator(); iterator.hasNext();) {
			String value = iterator.next();
			cookieBuffer.append("document.cookie = '").append(value).append("';");
		}
		for (Iterator<String> iterator = secureCookiesMap.values().iterator(); iterator.hasNext();) {
			String value = iterator.next();
			cookieBuffer.append("document.cookie = '").append(value).append("';");
		}
		return cookieBuffer.toString();
	}

	/**
	 * Constructs the HTML content from the Login Info. It contains a form
	 * carrying the cookies which is submitted automatically on body load.
	 * 
	 * @param webAppConfigName
	 *            , the unique name of the web application
	 * @param url
	 *            , the form action url
	 * @return the HTML content, or null if there are no cookies for the web
	 *         application
	 */
	public static String getCookieHTML(String webAppConfigName, String url) {
		YRCWebAppLoginInfo appLoginInfo = getWebAppLoginInfo(webAppConfigName);
		if (YRCPlatformUI.isVoid(appLoginInfo)) {
			if (YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("Not logged in into webapp: ", webAppConfigName);
			return null;
		}

		HashMap<String, String> cookiesMap = appLoginInfo.getCookies();
		HashMap<String, String> secureCookiesMap = appLoginInfo.getSecureCookies();

		if (cookiesMap.isEmpty() && secureCookiesMap.isEmpty()) {
			if (YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("No cookies found for web app: ", webAppConfigName);
			return null;
		}

		// The Xml document of cookie like: <Cookies><Cookie
		// Value='JSessionId=E6jj7Dhgkuz2!55678443;Path=/;Discard'/></Cookies>
		Document cookieDoc = YRCXmlUtils.createDocument("Cookies");
		for (Iterator<String> iterator = cookiesMap.values().iterator(); iterator.hasNext();) {
			Element cookieElem = YRCXmlUtils.createChild(cookieDoc.getDocumentElement(), "Cookie");
			String value = iterator.next();
			cookieElem.setAttribute("Value", value);
		}
		for (Iterator<String> iterator = secureCookiesMap.values().iterator(); iterator.hasNext();) {
			Element cookieElem = YRCXmlUtils.createChild(cookieDoc.getDocumentElement(), "Cookie");
			String value = iterator.next();
			cookieElem.setAttribute("Value", value);
		}

		// Copies the template so the shared static buffer keeps its placeholders for later calls.
		String html = new String(cookieHtmlTemplate.toString());
		// Set the form action as the url passed in; quotes are escaped so the
		// single-quoted attribute cannot be broken out of
		html = html.replace("$ACTION$", url.replace("'", "&#39;"));

		// Construct the XML cookies string
		StringWriter w = new StringWriter();
		OutputFormat formatter = new OutputFormat();
		formatter.setEncoding("UTF-8");
		XMLSerializer ser = new XMLSerializer(w, formatter);
		String cookiesStr = null;
		try {
			ser.serialize(cookieDoc);
			w.flush();
			cookiesStr = w.toString();
			w.close();
		} catch (IOException e1) {
			YRCPlatformUI.trace(e1);
			// A serialization failure yields null, the same as having no cookies, so callers
			// cannot tell the two apart.
			return null;
		}
		// The serialized XML is placed inside a single-quoted value attribute, so single quotes
		// are turned into &#39; to keep the attribute closed.
		html = html.replace("$COOKIES$", cookiesStr.replace("'", "&#39;"));
		return html;
	}

	public static void logoutAllWebApps() {
		if (appHandlerMap == null || appHandlerMap.isEmpty()) {
			return;
		}
		for (Iterator<String> iterator = appHandlerMap.keySet().iterator(); iterator.hasNext();) {
			String webAppConfigName = iterator.next();
			// The DEFAULT config is never logged out; the name is compared without regard to case.
			if (!"DEFAULT".equalsIgnoreCase(webAppConfigName)) {
				appHandlerMap.get(webAppConfigName).logout();
				if (YRCPlatformUI.isTraceEnabled())
					YRCPlatformUI.trace("Calling logout() of the Implementation for the Web App configuration : "
							+ webAppConfigName);
			}
		}
	}
}
