package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The console's way to the APIs: environments (login/logout), API and flow calls, permissions and
 * properties. The web application installs its implementation at start (ConsoleUIInitializer sets
 * YCPUIAPIManager); every console class calls through getInstance().
 */
public abstract class APIManager {

	/**
	 * One manager per class loader. Every console class shares it.
	 */
	private static APIManager instance;

	public static void setInstance(APIManager manager) {
		// Replaces any earlier manager. Null uninstalls it, so getInstance then throws.
		instance = manager;
	}

	public static APIManager getInstance() {
		// Fails at once rather than handing callers null.
		if (instance == null)
			throw new IllegalStateException("No APIManager installed (ConsoleUIInitializer has not run)");
		return instance;
	}

	/** An API's error document (the Errors element), carried to the page that shows it (unchecked: some callers let it pass). */
	public static class XMLExceptionWrapper extends RuntimeException {
		private static final long serialVersionUID = 1L;
		private final transient YFCElement xml; // not serialized: the message keeps its text

		public XMLExceptionWrapper(YFCElement xml) {
			// The message is the error document's text. A null document gives a null message.
			super(xml == null ? null : xml.getString());
			this.xml = xml;
		}

		public YFCElement getXML() {
			return xml;
		}

		public String toString() {
			// Only the error text, without the class name, for pages that print the exception.
			return getMessage();
		}
	}

	/** The saved searches of a console user (create, list, read, change, delete). */
	public interface SavedSearchHandler {
		YFCElement getSavedSearchList(Object environment, String entityID) throws XMLExceptionWrapper;

		YFCElement getSavedSearchDetail(Object environment, String searchID) throws XMLExceptionWrapper;

		YFCElement deleteSavedSearch(Object environment, String searchID) throws XMLExceptionWrapper;

		YFCElement createSavedSearch(Object environment, String entityID, String searchName, YFCElement savedSearch) throws XMLExceptionWrapper;

		YFCElement modifySavedSearch(Object environment, String searchID, YFCElement savedSearch) throws XMLExceptionWrapper;
	}

	public abstract YFCElement invokeAPI(Object environment, YFCElement apiElem, YFCElement input, YFCElement template) throws XMLExceptionWrapper;

	public abstract YFCElement invokeAPI(Object environment, YFCElement apiElem, YFCElement input, YFCElement template,
			HttpServletRequest request, boolean bIgnoreException, boolean rollbackOnly) throws XMLExceptionWrapper;

	public abstract YFCElement invokeAPI(Object environment, YFCElement apiElem, YFCElement input, YFCElement template,
			HttpServletRequest request, boolean bIgnoreException, boolean rollbackOnly, String endpoint) throws XMLExceptionWrapper;

	/**
	 * Each login returns an environment that is passed to the calls and later to logout.
	 */
	public abstract Object login(String userId, String progId);

	public abstract Object login(String userId, String progId, boolean isSystem);

	public abstract Object login(HttpServletRequest request);

	public abstract Object login(HttpServletRequest request, YFCLocale locale);

	public abstract Object login(HttpServletRequest request, YFCLocale locale, boolean isSystem);

	/**
	 * Callers that have no request pass null.
	 */
	public abstract void logout(Object environment, HttpServletRequest request);

	public abstract Set getPermissions(Object environment, HttpServletRequest request) throws XMLExceptionWrapper;

	public abstract Set getPermissionsForUser(Object environment, HttpServletRequest request) throws XMLExceptionWrapper;

	public abstract String getProperty(String propertyName);

	public abstract ServletContext getServletContext();

	/** Makes a mobile console environment ready for use; nothing to do unless an implementation needs it. */
	public void initMobileEnvironment(Object env) {
	}

	/** The handler of saved searches; none unless the implementation keeps them. */
	public SavedSearchHandler getSavedSearchHandler() {
		// Callers must handle null.
		return null;
	}

	public String getDefaultEncoding() {
		// Overridden by implementations that use another encoding.
		return "UTF-8";
	}
}
