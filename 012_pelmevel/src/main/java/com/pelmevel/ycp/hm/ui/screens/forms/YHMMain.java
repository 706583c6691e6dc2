package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.ycp.common.VersionManager;
import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.hm.ui.screens.YHMTopLevelBehavior;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPFontManager;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.laf.YFCLookAndFeel;
import com.pelmevel.yfc.ui.laf.YFCTheme;
import com.pelmevel.yfc.ui.util.YFCIconFactory;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Driver program for the YHM system console. Here we would need to initialize
 * the resources that we fetch from the backend: 1. Logged in user information
 * 2. Login information upon session expiry 3. Form resources and global
 * application level attributes 4. Meta data, including app codes and lists.
 * master data type list.
 */
public class YHMMain extends YFCFrame implements ActionListener {

	/*
	 * Base URL of the server the console connects to
	 */
	private URL aUrl = null;
	/*
	 * URLs of servlets which the console uses
	 */
	private final String yantraConfigServlet = "com.pelmevel.app.config.YantraConfigServlet";

	private final String YHM_MONITOR_SERVLET = "com.pelmevel.ycp.hm.ui.backend.YHMMonitorServlet";

	private String applicationName = null;

	private JApplet aYApp = null;
	private String userid = null;
	private YFCLocale activeLocale = null;
	private static YFCDocument dataTypeDoc = null;
	/*
	 * Instance of current form that is loaded
	 */
	private YFCPanel currentPanel = null;

	/*
	 * List of screen permissions
	 */
	private ArrayList allValidPermissionResources = new ArrayList();

	private int refreshInterval = 600000;

	private YHMTopLevelBehavior topLevelBehavior = null;

	/*
	 * This variable can be used to check for valid session or invalid session
	 * at any point during backend calls to see if the session has expired
	 */
	private boolean sessionExpired = false;

	/*
	 * Permissions
	 */
	public final String YHM_CLEAR_CACHE_PERMISSION = "YSMD010I15A02";

	public final String YHM_SUSPEND_AGENT_PERMISSION = "YSMD010I02A01";

	public final String YHM_TRACING_PERMISSION = "YSMD010SV3";

	public final String YHM_CHANGE_THREADS_PERMISSION = "YSMD020SV2";

	public final String YHM_DISABLE_CACHE_PERMISSION = "YSMD050SV3";

	public final String YHM_CHANGE_THRESHOLD_PERMISSION = "YSMD088SV1";

	private static final String LOGO_ICON = "com/pelmevel/ycp/ui/icons/Swooshes_White_16x.gif";

	/** Creates new form MainForm */
	public YHMMain() {
		initComponents();
	}

	/** Creates new form MainForm */
	public YHMMain(URL baseURL) {
		aUrl = baseURL;
		initComponents();
	}

	public void setApplet(JApplet x) {
		aYApp = x;
	}

	public JApplet getApplet() {
		return aYApp;
	}

	public void loadVersionDescriptions(String s) {
		VersionManager.setVersionDescriptions(s);
	}

	public YFCDocument post(String aUrl, String methodName, YFCDocument doc)
			throws YFCException {
		YFCDocument outDoc;
		try {
			// A document with no root element is replaced by a "YDummy" document so the server
			// always receives some root; the replacement is also what the retry resends.
			if (doc.getDocumentElement() == (YFCElement) null) {
				doc = YFCDocument.createDocument("YDummy");
			}
			// the login document carries the password and is not traced
			if (!"login".equals(methodName)) {
				YCPUISystem.trace(doc);
			}
			outDoc = super.post(aUrl, methodName, doc);
		} catch (YLoginFailedException ex) {
			setSessionExpired(true);

			// Pop up dialog box saying that you are no longer connected to the
			// server
			JOptionPane.showMessageDialog(this, getString("YHM_Connection_Lost"));

			if ("Y".equals(YCPUISystem.getSystemProperty("EnableHttpsPasswordPrompt"))) {
				// The secured path only asks the user to reconnect through the console and sends
				// no login; on OK the retry below runs with whatever session exists by then.
				doSecuredLogin(aUrl, methodName, doc);
			} else {
				doLogin(aUrl, methodName, doc);
			}
			// try to re-issue command
			outDoc = post(aUrl, methodName, doc);
		} catch (YFCException ex) {
			YCPUISystem.trace("YHMMain post(String,String,YFCDocument) exception thrown:\n"
					+ ex);
			throw ex;
		}
		if (outDoc != null)
			YCPUISystem.trace(outDoc);
		return outDoc;
	}

	private void setSessionExpired(boolean isExpired) {
		sessionExpired = isExpired;
	}

	public boolean isSessionExpired() {
		return sessionExpired;
	}

	public void checkSession() {
		try {
			YFCDocument inDoc = YFCDocument.createDocument("Dummy");
			// Only a login failure marks the session expired; a good answer does not clear an
			// earlier mark.
			super.post(yantraConfigServlet, "getUserInformation", inDoc);
		} catch (YLoginFailedException e) {
			setSessionExpired(true);
		}
	}

	private void doSecuredLogin(String aUrl, String methodName,
			YFCDocument doc) {
		// Say: Your application session timed out. If HTTP security is
		// employed, log back in with the console to reconnect to the server
		int pwd = JOptionPane.showOptionDialog(this, getString("Login_Through_Console_Message_System_Management"),
				getString("Session_Timed_Out"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, null, null);
		if (pwd != JOptionPane.OK_OPTION) {
			throw new YFCException(getString("NoLonger_Connected_Message"));
		}
	}
	
	private void doLogin(String aUrl, String methodName, YFCDocument doc) {
		JPanel jPnl = new JPanel();
		JLabel jLb1 = new JLabel();
		jLb1.setText(getString("Enter_Password"));
		jPnl.setLayout(new GridLayout(2, 1));
		jPnl.add(jLb1);
		JPasswordField oPwd = new JPasswordField();
		jPnl.add(oPwd);
		String userid = getLoginId();
		String password = null;
		int pwd = JOptionPane.showOptionDialog(this, jPnl,
				getString("Session_Timed_Out"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, null, null);
		
		if (pwd == JOptionPane.OK_OPTION) {
			// The password is posted only through callApiLogin, whose "login" request post leaves
			// out of the trace.
			password = new String(oPwd.getPassword());
			callApiLogin(userid, password);
			// The flag is cleared only after the login post returns; a failed login leaves it set.
			setSessionExpired(false);
			return;
		} else {
			throw new YFCException(getString("NoLonger_Connected_Message"));// Action
																// cancelled
		}
	}

	public void doLogin() {
		doLogin(null,null,null);
	}

	private void callApiLogin(String userid, String password) {
		YFCDocument aDoc = YFCDocument.createDocument("UserLogin");
		YFCElement root = aDoc.getDocumentElement();
		root.setAttribute("UserId", userid);
		root.setAttribute("Password", password);
		post(yantraConfigServlet, "login", aDoc);
	}

	// Remembers the form being shown
	public void showDialog(YFCPanel form) {
		currentPanel = form;
		super.showDialog(form);
	}

	/**
	 * Sizes the form and clears the monitor repository.
	 */
	public void init() {

		try {
			// Any failure while sizing or clearing the repository goes to exitForm, which does
			// nothing.
			setSize(1440, 735);
			YHMMonitorRepository.getInstance().clearRepository();
		} catch (Exception ex) {
			exitForm(null);
		}
	}

	/**
	 * This method loads the resource bundles required by the application Every
	 * Resource bundle will have localized message accodring to the active
	 * locale.
	 * 
	 * In case of the YHM Console, we would use the default resource bundle.
	 */
	public void loadResourceBundles() {
		// Initialize the list of resource bundles
		initResourceBundle();
		String ycpApiBundle = null;
		if (YFCUIUtils.isMainMode()) {
			ycpApiBundle = "resources/ycpapibundle";
		} else {
			ycpApiBundle = getContextPath() + "/yfscommon/ycpapibundle";
		}
		// Needs activeLocale, which setLocale sets; before that this line throws a
		// NullPointerException.
		ResourceBundle oycpApiBnd = ResourceBundle.getBundle(ycpApiBundle, activeLocale.getLocale(), Thread.currentThread().getContextClassLoader());
		addResourceBundle(oycpApiBnd);
	}
	
	/**
	 * This method loads the resource bundles required by the application Every
	 * Resource bundle will have localized message accodring to the active
	 * locale.
	 */
	public void loadResourceBundles(String sModuleResourceBundles) {
		// Initialize the list of resource bundles
		initResourceBundle();
		String extnBundle = null;
		String ycpApiBundle = null;
		String sModuleBundlePath = null;
		if (YFCUIUtils.isMainMode()) {
			extnBundle = "webpages/extn/extnbundle";
			ycpApiBundle = "webpages/yfscommon/ycpapibundle";
			sModuleBundlePath = "webpages/yfscommon/";
		} else {
			extnBundle = getContextPath() + "/extn/extnbundle";
			ycpApiBundle = getContextPath() + "/yfscommon/ycpapibundle";
			sModuleBundlePath = getContextPath() + "/yfscommon/";
		}
		
		try {
			ResourceBundle oextnBnd = ResourceBundle.getBundle(extnBundle,
					activeLocale.getLocale(), Thread.currentThread()
							.getContextClassLoader());
				addResourceBundle(oextnBnd);
		} catch (MissingResourceException mrex) {
			YCPUISystem.trace("Warning: Could not load extnBundle.properties");
		}

		// Module bundles are added after the extension bundle and before the API bundle; the order
		// of addResourceBundle calls is kept as written.
		if (!YFCCommon.isVoid(sModuleResourceBundles)) {
			loadModuleBundles(sModuleBundlePath,sModuleResourceBundles);
		}
		
		// The API bundle is required: a MissingResourceException here is not caught, unlike the
		// extension bundle above.
		ResourceBundle oycpApiBnd = ResourceBundle.getBundle(ycpApiBundle,
				activeLocale.getLocale(), Thread.currentThread()
						.getContextClassLoader());
		addResourceBundle(oycpApiBnd);
	}
	
	private void loadModuleBundles(String sModuleBundlePath, String sModuleResourceBundles) {
		// Names are comma separated and each is prefixed with the common bundle path, e.g. "a,b"
		// loads ".../yfscommon/a" and ".../yfscommon/b"; a missing one throws.
		StringTokenizer st = new StringTokenizer(sModuleResourceBundles, ",");
		while (st.hasMoreTokens()) {
			String sModBundle = sModuleBundlePath + st.nextToken();
			ResourceBundle oModuleBundle = ResourceBundle.getBundle(sModBundle,activeLocale.getLocale(),
					Thread.currentThread().getContextClassLoader());
			addResourceBundle(oModuleBundle);

		}
	}
	
	/**
	 * Create the icon factory for the application, adding the given module
	 * icon jars, and set the frame's logo icon.
	 */
	public void loadIcons(String moduleIconJars) {
		boolean checkIconCP = YFCUIUtils.isMainMode();
		YFCIconFactory ic = new YFCIconFactory("/yantraicons", getLocale(),
				checkIconCP);
		setIconFactory(ic);
		
		handleModuleIconJars(ic, moduleIconJars);

		// The logo is used only when the factory returns an ImageIcon; otherwise the frame keeps
		// its default icon.
		if (getIcon(LOGO_ICON) instanceof ImageIcon) {
			setIconImage(((ImageIcon) getIcon(LOGO_ICON)).getImage());
		}
	}

	private void handleModuleIconJars(YFCIconFactory ic, String moduleIconJars) {
		if (YFCObject.isVoid(moduleIconJars)) {
			return;
		}
		StringTokenizer st = new StringTokenizer(moduleIconJars, ",");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			// Each jar name gets a leading slash, e.g. "mod.jar" becomes "/mod.jar".
			ic.addIconJar(("/" + s), activeLocale.getLocale());
		}
	}
	
	/*
	 * This method sets the base URL of the servlets through which the backend
	 * is accessed.
	 */
	public void identifyServer() throws Exception {
		try {
			setBaseURL(new URL(aUrl.getProtocol(), aUrl.getHost(), aUrl
					.getPort(), getContextPath()
					+ "/servlets/"));
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/*
	 * This method loads various form resources like window titles, menu items
	 * and so forth.
	 */

	public YFCDocument loadResources() {
		YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");
		YFCDocument resourceDoc = callMonitorServlet(
				"getMonitorApplicationXML", dummyDoc);
		// Transformation process for mashing up with console resources
		transformResourcesDocument(resourceDoc);
		return resourceDoc;
	}
	
	
	
	private void transformResourcesDocument(YFCDocument inResourceDoc){
		if(null == inResourceDoc){
			return;
		}
		
		YFCElement rootElem = inResourceDoc.getDocumentElement();
		// The second argument creates FormDefs when absent, so a document without it passes
		// through unchanged.
		YFCElement formDefsElem = rootElem.getChildElement("FormDefs",true);
		// Only Form children are changed; each gets a help action unless HideScreenLevelHelp is
		// true, and Actions is created if it is absent.
		Iterator i = formDefsElem.getChildren();
		while (i.hasNext()){		
			YFCElement singleFormDef = (YFCElement)i.next();
			if(!"Form".equals(singleFormDef.getNodeName())){
				continue;
			}
			
			if(singleFormDef.getBooleanAttribute("HideScreenLevelHelp")){
				continue;
			}else{
				YFCElement actionsElem = singleFormDef.getChildElement("Actions",true);				
				YFCElement helpActionElem = actionsElem.createChild("Action");
				helpActionElem.setAttribute("Name","btnHelp");
				helpActionElem.setAttribute("ID","btnHelp");
				helpActionElem.setAttribute("Description", "MENU_CONFIG_Help");
				helpActionElem.setAttribute("Icon", "com/pelmevel/ycp/ui/icons/help.gif");
				
			}		
	}
	}
	
	/*
	 * This method may be used for invoking any method of the monitoring
	 * servlet. The inputDoc is the document associated with the api to be
	 * called.
	 */
	public YFCDocument callMonitorServlet(String methodName, YFCDocument inputDoc) {
		return post(YHM_MONITOR_SERVLET, methodName, inputDoc);
	}

	/*
	 * This method is used to call a exposed api name through the monitoring
	 * servlet.
	 */
	public YFCDocument callExposedAPI(String methodName, YFCDocument inputDoc) {
		// The document must have a root element; the exposed API name rides on it as
		// ExternalAPIName.
		inputDoc.getDocumentElement().setAttribute("ExternalAPIName",
				methodName);
		return post(YHM_MONITOR_SERVLET, "callSystemExposedAPI", inputDoc);
	}

	/*
	 * This method would call the config servlet to fetch and initialize the
	 * locale to be used by the console
	 */
	public void initinalizeLocale() {
		setUserInfo();
		// On loading, set the locale
		setLocale();
	}

	/*
	 * This method initializes various resource variables and other global
	 * variables
	 */
	public void loadApplication(YFCDocument resourcesDoc) throws Exception {
		resourcesDoc.getDocumentElement();

		try {
			YCPUISystem.trace("YHMMain---->resourcesDoc.getString():"
					+ resourcesDoc.getString());
			// Initialize all resources
			defineApplication(resourcesDoc);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

		// Load User permissions
		loadUserPermissions();
		// The list is filled after loadUserPermissions; until then hasPermission answers true for
		// every id.
		setValidPermissionResources();
		
		initSysTray();
		YHMScreenUtils.setFrame(this);

		YFCDocument inDoc = YFCDocument.createDocument("StatPollInterval");
		YFCDocument pollIntDoc = callMonitorServlet("getStatPollInterval",
				inDoc);
		if (null != pollIntDoc) {
			YFCElement pollIntElem = pollIntDoc.getDocumentElement();
			if (!YFCCommon.isVoid(pollIntElem.getAttribute("StatPollInterval"))) {
				// The value is kept as the server sends it; the field's initial 600000 stays only
				// when the attribute is empty or the response is null.
				refreshInterval = pollIntElem.getIntAttribute("StatPollInterval");
			}
		}

		YFCPanel mainPanel = newForm("YHMMAIN");

		getFormContainer().add(mainPanel, BorderLayout.CENTER);
		setTitle(getString("Yantra_System_Management"));
	}

	public boolean hasPermission(String funcId) {
		// Only the six ids added in setValidPermissionResources are checked against the loaded
		// permissions; any other id is granted, so a new restricted action must be added to that
		// list as well.
		if (allValidPermissionResources.contains(funcId)) {
			return super.hasPermission(funcId);
		} else {
			return true;
		}
	}

	private void setValidPermissionResources() {
		// Each call appends again, so calling this twice leaves duplicates; contains still behaves
		// the same.
		allValidPermissionResources.add(YHM_CLEAR_CACHE_PERMISSION);
		allValidPermissionResources.add(YHM_SUSPEND_AGENT_PERMISSION);
		allValidPermissionResources.add(YHM_TRACING_PERMISSION);
		allValidPermissionResources.add(YHM_CHANGE_THREADS_PERMISSION);
		allValidPermissionResources.add(YHM_DISABLE_CACHE_PERMISSION);
		allValidPermissionResources.add(YHM_CHANGE_THRESHOLD_PERMISSION);
	}

	private void loadUserPermissions() {

		YFCDocument permInputDoc = YFCDocument.createDocument("getResourcesForUser");
		YFCElement permInputElem = permInputDoc.getDocumentElement();
		// The request names the API both as its root and as ExternalAPIName, and is sent through
		// the monitor servlet's getExposedAPI method.
		permInputElem.setAttribute("ResourceId", "system");
		permInputElem.setAttribute("Loginid", getLoginId());
		permInputElem
				.setAttribute("ExternalAPIName", "getResourcesForUser");

		YFCDocument permissionDoc = post(YHM_MONITOR_SERVLET,
				"getExposedAPI", permInputDoc);
		YCPUISystem.trace("loadUserPermissions:permissionDoc:"
				+ permissionDoc.getString());

		// Convert the returned resources into the Permissions/Function
		// document used to initialize the permissions
		YFCDocument transPermDoc = transformPermissionElement(permissionDoc);
		initPermissions(transPermDoc);
	}
	
	
	
	private YFCDocument transformPermissionElement(
			YFCDocument inPermsDoc) {

		YFCDocument outputDoc = YFCDocument.createDocument("Permissions");
		YFCElement outputElem = outputDoc.getDocumentElement();

		YFCElement functionElem = null;
		YFCElement inPermsElem = null;

		// A null response yields an empty Permissions document, so no restricted id is granted.
		if (null != inPermsDoc) {
			inPermsElem = inPermsDoc.getDocumentElement();

			if (inPermsElem.hasAttribute("ResourceId")) {
				functionElem = outputElem.createChild("Function");
				functionElem.setNodeValue((inPermsElem
						.getAttribute("ResourceId")));
			}

			YFCNodeList resourceList = inPermsElem
					.getElementsByTagName("Resource");
			if (resourceList != null) {
				for (int i = 0; i < resourceList.getLength(); i++) {
					YFCElement singleResourceElem = (YFCElement) resourceList
							.item(i);

					// Every Resource element anywhere under the root becomes one Function whose
					// text is its ResourceId, after the root's own ResourceId if it has one.
					functionElem = outputElem.createChild("Function");
					functionElem.setNodeValue(singleResourceElem
							.getAttribute("ResourceId"));
				}
			}

		}
		
		return outputDoc;
	}

	public void loadMetaData() {
		// The data type document is static, so it is fetched and parsed once per process however
		// many frames are created.
		if (dataTypeDoc == null) {
			dataTypeDoc = YCPScreenUtils.getDataTypesXML(this);
			YFCDataTypeRepository.getInstance().parse(dataTypeDoc.getDocumentElement());
		}
	}

	// API for initializing the backend
	public void initEnv() throws YFCException {
		// The order matters: bundles and icons need activeLocale, and the servlet calls below need
		// the base URL set by identifyServer.
		try {
			loadResourceBundles();
			loadIcons("");
			// Set the base URL first, since loading resources calls the
			// monitoring servlet
			identifyServer();
			// load resources
			YFCDocument resourcesDoc = loadResources();
			// load user information
			setUserInfo();
			// Perform other initialization tasks
			loadApplication(resourcesDoc);
			// Load Meta data
			loadMetaData();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new YFCException(ex);
		}
	}

	public void setApplicationName(String appName) {
		applicationName = appName;
	}

	public String getApplicationName() {
		if (YFCObject.isVoid(applicationName))
			return "YFSSYS00002";
		return applicationName;
	}

	/*
	 * This method would call the config servlet to fetch and initialize the user
	 * related attributes
	 */
	private void setUserInfo() {
		YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");
		YFCDocument outDoc = post(yantraConfigServlet, "getUserInformation",
				dummyDoc);
		// The response root is read without a null check; Loginid becomes the id used for later
		// permission lookups and the user tooltip.
		YFCElement root = outDoc.getDocumentElement();

		setLoginId(root.getAttribute("Loginid"));
		YCPUISystem.setFrame(this);
		YCPUISystem.setSystemProperties(root);
	}

	/** Set the locale for the Form */
	private void setLocale() throws YFCException {
		// Fetch locale information from the backend
		// post then set it
		YFCDocument localeDoc = post(yantraConfigServlet,
				"getAvailableLocales", YFCDocument.createDocument());
		
		// This call runs before localeDoc is checked, and its root is read without a null check.
		YFCDocument systemLocaleDoc = callMonitorServlet(
				"getBackendLocale", YFCDocument.createDocument());


		// The backend locale code replaces DefaultLocale before YFCLocale.init, while the user's
		// own default, read first, is still the one made active.
		if (!YFCObject.isNull(localeDoc)) {
			YFCElement localeElement = localeDoc.getDocumentElement();
			// set current locale
			String userLocale = localeElement.getAttribute("DefaultLocale");
			// Set the locale.
			localeElement.setAttribute("DefaultLocale", systemLocaleDoc
					.getDocumentElement().getAttribute("LocaleCode"));

			YFCLocale.init(localeElement);
			// the graphs take the server's times from the backend locale's time zone
			YHMScreenUtils.setBackendLocale(YFCLocale.getYFCLocale(localeElement.getAttribute("DefaultLocale")));
			setYFCLocale(YFCLocale.getYFCLocale(userLocale));
			activeLocale = YFCLocale.getYFCLocale(userLocale);
		}
	}

	/** Method to initialize the System Tray */
	private void initSysTray() {
		// Initialize User icon for displaying user information
		JLabel userInfo = new JLabel();
		userInfo.setText(null);
		userInfo.setIcon(getIcon("com/pelmevel/ycp/ui/icons/user.gif"));
		userInfo.setToolTipText("<html><body><table border=0 cellpadding=2 cellspacing=0><tr><td><font  "
				+ getCurrentFont()
				+ ">"
				+ getString("User_ID")
				+ ": "
				+ userid
				+ "</font></td></tr>"
				+ "<tr><td><font  "
				+ getCurrentFont()
				+ ">"
				+ getString("User_Name")
				+ ": "
				+ YCPUISystem.getSystemProperty("UserName")
				+ "</font></td></tr>"
				+ "<td><font  "
				+ getCurrentFont()
				+ ">"
				+ getString("OrganizationCode")
				+ ": "
				+ YCPUISystem.getOrganizationCode()
				+ "</font></td></tr>" + "</table></body></html>");
		addToSysTray(userInfo);
		// Initialize Locale icon for displaying locale information
		JLabel localeInfo = new JLabel();
		localeInfo.setText(null);
		localeInfo.setIcon(getIcon("com/pelmevel/ycp/ui/icons/locale.gif"));
		if (getYFCLocale() != null) {
			localeInfo.setToolTipText("<html><body><table border=0 cellpadding=2 cellspacing=0><tr><td><font  "
					+ getCurrentFont()
					+ ">"
					+ getString("Locale_Code")
					+ ": "
					+ YCPUISystem.getLocaleCode()
					+ "</font></td></tr>"
					+ "<tr><td><font  "
					+ getCurrentFont()
					+ ">"
					+ getString("Locale_Name")
					+ ": "
					+ getYFCLocale().getLocaleDescription()
					+ "</font></td></tr>"
					+ "<td><font  "
					+ getCurrentFont()
					+ ">"
					+ getString("Date_Format")
					+ ": "
					+ getYFCLocale().getDateFormat()
					+ "</font></td></tr></table></body></html>");
		} else {
			localeInfo.setToolTipText("US English");
		}

		addToSysTray(localeInfo);

		initTracer();
	}

	public String getCurrentFont() {
		// Needs a locale set through setLocale; with none this throws before any font string is
		// built.
		Font font = YCPFontManager.getFont(getYFCLocale().getLocaleCode(), true);
		String fontString = "face='" + font.getFontName() + "' size='"
				+ font.getSize() + "' style='" + font.getStyle() + "'";
		return fontString;
	}

	/** Method to add the tracer switch to the System Tray */
	private void initTracer() {
		// Initialize Tracer switch
		JButton tracer = new JButton();
		tracer.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		tracer.setBorderPainted(false);
		tracer.setFocusPainted(false);
		tracer.setName("Tracer");
		tracer.setIcon(getIcon("com/pelmevel/ycp/ui/icons/disallow.gif"));
		tracer.setToolTipText(getString("Check_to_enable_trace"));
		addToSysTray(tracer);
		tracer.addActionListener(this);
	}

	/** Action Listener for buttons on the System Tray */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() instanceof JButton) {
			JButton tracer = (JButton) event.getSource();
			if ("Tracer".equals(tracer.getName())) {
				// The button flips the global trace flag and swaps its own icon and tooltip to
				// show the new state.
				if (YCPUISystem.isTraceOn()) {
					YCPUISystem.setTrace(false);
					tracer.setToolTipText(getString("Check_to_enable_trace"));
					tracer.setIcon(getIcon("com/pelmevel/ycp/ui/icons/disallow.gif"));
				} else {
					YCPUISystem.setTrace(true);
					tracer.setToolTipText(getString("Uncheck_to_disable_trace"));
					tracer.setIcon(getIcon("com/pelmevel/ycp/ui/icons/allow.gif"));
				}
			}
		}
	}

	public void setTopLevelBehavior(YHMTopLevelBehavior topBehavior) {
		topLevelBehavior = topBehavior;
	}

	public void refreshRepository() {
		if (null != topLevelBehavior) {
            topLevelBehavior.performUpdate();			
		}		
	}
	
	public void validateTopPanel(){
		if(null != topLevelBehavior){
			topLevelBehavior.revalidateAllComponents();
		}
	}

	private void initComponents() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

	}

	/** Called when the window is closing; does nothing */
	private void exitForm(WindowEvent evt) {
	}

	/**
	 * Method to invoke the online help for the main form.
	 */
	public void invokeOnlineHelp() {
		invokeOnlineHelp("YHMMAIN");
	}

	/**
	 * Helper method to open the online help through the applet context
	 */
	public void invokeOnlineHelp(String formID) {
		YCPUISystem.trace("Opening online help for form: " + formID);
		try {
			// Throws when no applet is set; the error is only printed.
			getApplet().getAppletContext().showDocument(
					new URL(onlineHelpPath),
					"Yantra System Management Console Online Help");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	private void setRefreshInterval(int interval) {
		refreshInterval = interval;
	}

	public static void main(String[] args) throws Exception {
		try {
			String path = null;
			URL baseUrl;
			if (args.length == 0) {
				// With no argument the console uses a local default server.
				baseUrl = new URL("http://localhost:9080/platformdemo/servlets/");
				path = "/platformdemo";
			} else {
				baseUrl = new URL(args[0] + "/servlets/");
				path = args[0].substring(args[0].lastIndexOf('/'));
			}
			YFCUIUtils.setMainMode(true);
			YHMMain mainForm = new YHMMain(baseUrl);
			if (path != null)
				mainForm.setContextPath(path);
			mainForm.setLoginId("consoleadmin");
			mainForm.identifyServer();

			YCPUISystem.setFrame(mainForm);

			YFCDocument themeDoc = YCPScreenUtils.getThemeXML();
			YFCTheme theme = new YFCTheme(themeDoc.getDocumentElement());
			MetalLookAndFeel mlf = new YFCLookAndFeel();
			MetalLookAndFeel.setCurrentTheme(theme);

			UIManager.setLookAndFeel(mlf);
			mainForm.setSize(800, 600);

			// The locale is set before initEnv because the bundles and icons loaded there need
			// activeLocale.
			mainForm.setLocale();

			mainForm.initEnv();
			mainForm.setSize(800, 600);
			mainForm.show();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	private void setLoginId(String userId) {
		userid = userId;
	}

	private String getLoginId() {
		return userid;
	}

	/**
	 * This method is used for tracing a Element/DTO etc. Any Object that needs
	 * to be traced can make use of this method.
	 */

	private void traceObj(Object obj) {
		Map inMap = null;
		YFCDocument inDoc = null;
		if (obj instanceof YFCElement) {
			YFCElement elem = (YFCElement) obj;
			YCPUISystem.trace("traceObj():elem.getString():" + elem.getString());
		}

		else if (obj instanceof HashMap) {
			inMap = (HashMap) obj;
			if (!YFCObject.isNull(inMap.get("Document"))) {
				inDoc = (YFCDocument) inMap.get("Document");
				YCPUISystem.trace("traceObj():inDoc.getString():" + inDoc.getString());
			}

		}
	}

	private String onlineHelpPath = "/yantradocs/yfscommon/online_help/";

	public void setOnlineHelpPath(String s) {
		// A null path is ignored and the earlier path is kept.
		if (s != null) {
			onlineHelpPath = s;
		}
	}
}
