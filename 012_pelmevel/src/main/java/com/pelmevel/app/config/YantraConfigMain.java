/*
 * Runs the main Swing frame of a configuration client that talks to a server servlet by posting
 * XML documents and reading XML replies. Startup needs an order: identifyServer builds the servlet
 * base URL from the constructor's URL, initProperties and initinalizeLocale fetch server
 * properties, user data and locales, and loadResourceBundles and loadIcons read the activeLocale
 * that initinalizeLocale sets. loadResources fills resourcesDoc with the menu document, which
 * loadApplication, the element lookups and getApplicationMenuComponents then read. Every server
 * call goes through post, which re-authenticates and retries when the session has expired. The
 * newForm overloads gate forms on permissions and can ask the server for an owner organization and
 * modify flag, which they write into the form's input.
 */
package com.pelmevel.app.config;

import com.pelmevel.ycp.common.VersionManager;
import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.ui.screens.YCPUIScreenManager;
import com.pelmevel.ycp.ui.screens.util.YCPConfigurationObj;
import com.pelmevel.ycp.ui.screens.util.YCPFontManager;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCConfigInitializer;
import com.pelmevel.yfc.ui.util.YFCIconFactory;
import com.pelmevel.yfc.ui.util.YFCTagDescriptor;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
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
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The frame registers itself as the ActionListener only for the tracer button built in initTracer,
 * so actionPerformed handles just that button.
 */
public class YantraConfigMain extends YFCFrame implements ActionListener {

	private static final long serialVersionUID = -7158951225524675122L;
	/**
	 * identifyServer reads the protocol, host and port of this URL, so the frame must be built
	 * with the URL constructor before that call.
	 */
	private URL aUrl = null;
    /**
     * Servlet name used as the target of every post made by this class, including the re-login
     * call.
     */
    private final String menuUrlName = "com.pelmevel.app.config.YantraConfigServlet";
    private String applicationName = null;
    private String pcaModuleCode = null;
    /**
     * Static, so these main-mode values are shared by all instances; setMainMode sets them, and
     * getLoginId returns mainUserId instead of userid while mainMode is true.
     */
    private static boolean mainMode = false;
    private static String mainUserId = null;
    private static String mainPassword = null;

    /**
     * Holds the menu document from loadResources; loadApplication removes its Permissions child,
     * and the Action and Form lookups search what is left.
     */
    private YFCDocument resourcesDoc;
    private JApplet aYApp = null;
    
    private String userid = null;
    private YFCLocale activeLocale=null;
    
    private YCPUIScreenManager scrnMgr;
    /**
     * Set to true only by hasFormPermission when it falls back to the primary permission id;
     * nothing in this class sets it back to false.
     */
    boolean applicationSwitched = false;
    /**
     * Overwritten by hasFormPermission only when a permission id was found; while true,
     * setFormModifyFlag forces the modify flag to false.
     */
    boolean isReadOnlyMode = false;
    /**
     * True only while initTracer is building and registering the tracer button.
     */
    boolean loading = false;
    
    private String isNodeContext = null;
    
	private static final String YFS_SECURITY_SINGLESIGNON_ENABLED = "yfs.security.singlesignon.enabled";

	/**
	 * Set by initProperties from the server's single sign-on property; post reads it to choose how
	 * to re-authenticate.
	 */
	private boolean singleSignOnEnabled = false;
        
    /**
     * Leaves aUrl null and does not change the trace setting.
     */
    public YantraConfigMain() {
        initComponents();
    }

    /**
     * Tracing is switched off before the components are built, so construction itself is not
     * traced.
     */
    public YantraConfigMain(URL baseURL) {
        aUrl = baseURL;
        YCPUISystem.setTrace(false);
        initComponents();
    }

    public void setApplet(JApplet x){
        aYApp = x;
    }
    
    public JApplet getApplet(){
        return aYApp;
    }
    
    /**
     * Sends doc to the named servlet method under the current login id and returns the reply. On
     * YLoginFailedException it re-authenticates through one of three paths and then calls itself
     * again with the same arguments, so the retry repeats for as long as the server keeps
     * rejecting and each dialog is confirmed. A cancelled dialog throws YFCException out of this
     * method. Any other YFCException is rethrown unchanged.
     */
    public YFCDocument post(String aUrl, String methodName, YFCDocument doc) throws YFCException {
        YFCDocument outDoc = null;
        try {
        	// A document with no root element is replaced by one with a YDummy root, so the
        	// request and the trace always carry a root element.
        	if (doc.getDocumentElement() == null){
        		doc = YFCDocument.createDocument("YDummy");
        	}
            YCPUISystem.trace(doc);
            outDoc = super.post(aUrl, methodName, doc, getLoginId());
        } catch (com.pelmevel.ycp.common.YLoginFailedException ex) {
        	// Single sign-on comes first, then the EnableHttpsPasswordPrompt system property
        	// (exact "Y"), and only otherwise the in-frame password prompt.
        	if( singleSignOnEnabled ){
        		showSingleSingOnLoginMessage();
        	} else if (YFCObject.equals("Y", YCPUISystem.getSystemProperty("EnableHttpsPasswordPrompt"))) {
				doSecuredLogin(aUrl, methodName, doc);
			}else{
				doLogin(aUrl, methodName, doc);
			}
            // Recursive retry after re-authentication; its result replaces outDoc.
            outDoc = post(aUrl, methodName, doc);
        } catch (YFCException ex) {
        	throw ex;
        }
        // Only a non-null reply is traced.
        if(outDoc != null) {
        	YCPUISystem.trace(outDoc);    
        }

        return outDoc;
    }

    /**
     * Collects no credentials: OK just returns so post retries the call, and any other choice,
     * including closing the dialog, throws YFCException with the disconnected message.
     */
    private void showSingleSingOnLoginMessage() {
    	Component dialogParent = getDialogParent();
  		int pwd = JOptionPane.showOptionDialog(dialogParent,
  				getString("Single_SignOn_Login_Through_Console_Message_Configurator"),
  				getString("Session_Timed_Out"), JOptionPane.OK_CANCEL_OPTION,
  				JOptionPane.QUESTION_MESSAGE, null, null, null);
  		if (pwd != JOptionPane.OK_OPTION) {
  			throw new com.pelmevel.yfc.util.YFCException(getString("NoLonger_Connected_Message"));
  		}
	}

	/**
	 * Same shape as the single sign-on prompt but with a different message key: OK returns so post
	 * retries, and anything else throws YFCException.
	 */
	private void doSecuredLogin(String aUrl, String methodName,
			YFCDocument doc) {
		Component dialogParent = getDialogParent();
		int pwd = JOptionPane.showOptionDialog(dialogParent,
				getString("Login_Through_Console_Message_Configurator"),
				getString("Session_Timed_Out"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, null, null);
		if (pwd != JOptionPane.OK_OPTION) {
			throw new com.pelmevel.yfc.util.YFCException(getString("NoLonger_Connected_Message"));
		}
	}
    
	private void doLogin(String aUrl, String methodName, YFCDocument doc) {
    	// In main mode the stored credentials are used once without prompting; the password is
    	// cleared before the call, so a second session timeout falls through to the password dialog.
    	if (mainMode && mainUserId != null && mainPassword != null) {
        	String storedPassword = mainPassword;
        	mainPassword = null;
        	try {
        		callApi(mainUserId, storedPassword); 
        	} finally {
        		mainPassword = null;
        	}
        	return;
        }
        // Builds a two-row panel with the label above a password field; only the password is asked
        // for, and the user id comes from getLoginId.
        JPanel jPnl = new JPanel();
        JLabel jLb1 = new JLabel();
        jLb1.setText(getString("Enter_Password"));

        jPnl.setLayout(new GridLayout(2, 1));
        jPnl.add(jLb1);

        JPasswordField oPwd = new JPasswordField();
        jPnl.add(oPwd);
        String userid = getLoginId();
        String password = null;
		Component dialogParent = getDialogParent();
		int pwd = JOptionPane.showOptionDialog(dialogParent, 
				jPnl,
				getString("Session_Timed_Out"), 
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, 
				null, 
				null, 
				null);

        // OK posts a login with the typed password; Cancel or closing the dialog throws, which
        // ends the outer post with that exception.
        if (pwd == JOptionPane.OK_OPTION) {
            password = new String(oPwd.getPassword());
            callApi(userid, password);
        } else {
            throw new YFCException(getString("NoLonger_Connected_Message"));
        }
    }

	/**
	 * While showDialog is running, prompts are parented to the open dialog's panel so they appear
	 * over it; otherwise they are parented to the frame.
	 */
	private Component getDialogParent() {
		Component dialogParent = this;
		if (isDialogShown && null != currentPanel) {
			dialogParent = currentPanel;
		}
		return dialogParent;
	}

	/**
	 * Sends a UserLogin document through post to the "login" method, so a failed login there is
	 * handled again by post's re-login logic.
	 */
	private void callApi(String userid, String password) {
		YFCDocument aDoc = YFCDocument.createDocument("UserLogin");
        YFCElement root = aDoc.getDocumentElement();
        root.setAttribute("UserId", userid);
        root.setAttribute("Password", password);
        post(menuUrlName, "login", aDoc);
	}

	/**
	 * Both fields are set by showDialog and read by getDialogParent.
	 */
	private YFCPanel currentPanel = null;
	private boolean isDialogShown = false;
	
	private static final String LOGO_ICON = "com/pelmevel/ycp/ui/icons/Swooshes_White_16x.gif";
	
	/**
	 * The flag is true only while super.showDialog runs; currentPanel keeps the last form
	 * afterwards, but getDialogParent ignores it once the flag is false.
	 */
	@Override
	public void showDialog(YFCPanel form) {
		isDialogShown = true;
		currentPanel = form;
		super.showDialog(form);
		isDialogShown = false;
	}
	
    /**
     * Any exception while sizing or clearing the workflow cache goes to exitForm, which ends the
     * process only in main mode.
     */
    public void init() {
        try {
            setSize(1440, 735);
            YCPWFRepository.clearCache();
		} catch (Exception ex) {
		    exitForm(null);
		} 
    }

    public void loadVersionDescriptions(String s) {
        VersionManager.setVersionDescriptions(s);
    }

    boolean bIsPCADeveloper = false;

    public boolean isPCADeveloperMode() {
        return bIsPCADeveloper;
    }

    /**
     * Only the exact string "Y" turns developer mode on; null or any other value turns it off.
     */
    public void setIsPCADeveloperMode(String s) {
        bIsPCADeveloper = YFCCommon.equals("Y", s);
    }

    /**
     * Loads the base bundles first, then the optional extension bundle, then any module bundles,
     * and last the required API bundle. In main mode the names are classpath names under
     * "resources/"; otherwise they are prefixed with the context path, so a context path "/ctx"
     * gives "/ctx/extn/extnbundle". activeLocale must already be set by initinalizeLocale.
     */
    public void loadResourceBundles(String sModuleResourceBundles) {
        String extnBundle, ycpApiBundle;
        initResourceBundle();
        
        String sModuleBundlePath;
        if (getMainMode()) {
        	extnBundle = "resources/extnbundle";
            ycpApiBundle = "resources/ycpapibundle";
            sModuleBundlePath = "resources/";
        } else {
            extnBundle = getContextPath() + "/extn/extnbundle";
            ycpApiBundle = getContextPath() + "/yfscommon/ycpapibundle";
            sModuleBundlePath = getContextPath() + "/yfscommon/";
        }

        // A missing extension bundle is only traced as a warning, whereas a missing API bundle at
        // the end throws MissingResourceException out of this method.
        try{
            ResourceBundle oextnBnd = ResourceBundle.getBundle(extnBundle, activeLocale.getLocale(), Thread.currentThread().getContextClassLoader());
            addResourceBundle(oextnBnd);
        }catch( MissingResourceException mrex){
        	YCPUISystem.trace("Warning: Could not load extnBundle.properties");
        }
        
        if( !YFCCommon.isVoid(sModuleResourceBundles) ){
        	loadModuleBundles( sModuleBundlePath, sModuleResourceBundles);
        }
        ResourceBundle oycpApiBnd = ResourceBundle.getBundle(ycpApiBundle, activeLocale.getLocale(), Thread.currentThread().getContextClassLoader());
        addResourceBundle(oycpApiBnd);
    }
    
    /**
     * Each comma-separated name is appended to the path, so "a,b" with "resources/" loads
     * "resources/a" and then "resources/b". StringTokenizer skips empty tokens, so "a,,b" loads
     * the same two bundles. A missing module bundle throws MissingResourceException.
     */
    private void loadModuleBundles( String sModuleBundlePath,String sModuleResourceBundles ){
    	//module bundle
		StringTokenizer st=new StringTokenizer(sModuleResourceBundles, ",");
	    while (st.hasMoreTokens()) {			    
	        String sModBundle = sModuleBundlePath + st.nextToken(); 		           
	        ResourceBundle oModuleBundle = ResourceBundle.getBundle(sModBundle, activeLocale.getLocale(), Thread.currentThread().getContextClassLoader() );                					                						           

		addResourceBundle(oModuleBundle);
	    }
    	
    }
    
    /**
     * The icon factory is created for the active locale and installed before the module icon jars
     * are added to it; the logo becomes the window icon only if getIcon returns an ImageIcon.
     */
    public void loadIcons(String moduleIconJars) {
        YFCIconFactory ic = new YFCIconFactory("/yantraicons", activeLocale.getLocale(), mainMode);
        setIconFactory(ic);
        
        handleModuleIconJars(ic, moduleIconJars);        
        if (getIcon(LOGO_ICON) instanceof ImageIcon) {
            setIconImage(((ImageIcon) getIcon(LOGO_ICON)).getImage());
        }
    }

	/**
	 * A void list adds nothing; otherwise each comma-separated jar name gets a leading slash, so
	 * "x.jar,y.jar" adds "/x.jar" and then "/y.jar".
	 */
	private void handleModuleIconJars(YFCIconFactory ic, String moduleIconJars) {
		if (YFCObject.isVoid(moduleIconJars)) {
			return;
		}
		StringTokenizer st = new StringTokenizer(moduleIconJars, ",");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			ic.addIconJar("/" + s, activeLocale.getLocale());
		}
	}

    /**
     * The base URL keeps the protocol, host and port of aUrl and replaces its path with the
     * context path followed by "/servlets/". Any failure is printed and rethrown.
     */
    public void identifyServer() throws Exception {
        try {
        	setBaseURL(new URL(aUrl.getProtocol(),
                    aUrl.getHost(),
                    aUrl.getPort(),
                    getContextPath() + "/servlets/"));
        } catch (Exception ex) {
        	ex.printStackTrace();
            throw ex;
        }
    }
    
    /**
     * Posts the application name to getConfiguratorMenu and keeps the reply as resourcesDoc. With
     * a module code "M", the key "M_Yantra_Configurator" replaces the title only when getString
     * returns something other than that key itself.
     */
    public void loadResources() {
    	YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");
        YFCElement root = dummyDoc.getDocumentElement();
        root.setAttribute("Application", getApplicationName());
        resourcesDoc = post(menuUrlName, "getConfiguratorMenu", dummyDoc);
        YCPUISystem.trace("loadResources:resourceDoc:" + resourcesDoc.getString() );
        setTitle( getString("Yantra_Configurator"));
        
        if( !YFCCommon.isVoid( getPCAModuleCode())){
        	String nonLocalizedTitle = getPCAModuleCode() + "_Yantra_Configurator";
        	String localizedTitle = getString(nonLocalizedTitle);
        	if( !( YFCCommon.equals(nonLocalizedTitle, localizedTitle)) ){
        		setTitle( localizedTitle);
        	}
        }
    }

	/**
	 * When the root itself is the Applications menu nothing is removed; otherwise deleteMenuItem
	 * removes matching Applications entries below the root.
	 */
	private void massageResourcesForPCA() {
		YFCElement rootElem = resourcesDoc.getDocumentElement();
		if( YFCCommon.equals( rootElem.getAttribute("MenuDescription"), "MENU_CONFIG_Applications") ){
			return;
		}
		deleteMenuItem(rootElem, "MenuDescription", "MENU_CONFIG_Applications");
	}
	
	/**
	 * Mirror of the PCA case: removes the PCAConfiguration menu unless the root itself is that
	 * menu.
	 */
	private void massageResourcesForFoundation() {
		YFCElement rootElem = resourcesDoc.getDocumentElement();
		if( YFCCommon.equals( rootElem.getAttribute("MenuDescription"), "MENU_CONFIG_PCAConfiguration") ){
			return;
		}
		deleteMenuItem(rootElem, "MenuDescription", "MENU_CONFIG_PCAConfiguration");
	}
	
    /**
     * Each child's Name and Value are copied into the global configurator; the single sign-on flag
     * is read after the loop, defaulting to false. setAutomationMenuItem, newForm and post's
     * re-login choice read what this sets.
     */
    public void initProperties() {
        YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");
        YFCElement root = dummyDoc.getDocumentElement();
        root.setAttribute("Application", getApplicationName());
        YFCDocument propertiesDoc = post(menuUrlName, "getServerProperties", dummyDoc);
        YCPUISystem.trace("initProperties:propertiesDoc:" + propertiesDoc.getString());
        
        Iterator i = propertiesDoc.getDocumentElement().getChildren();
        while(i.hasNext()){
			YFCElement prop = (YFCElement)i.next();
        	YFCConfigurator.getInstance().setProperty(prop.getAttribute("Name"), prop.getAttribute("Value"));
        }
		singleSignOnEnabled = YFCConfigurator.getInstance().getBooleanProperty(
				YFS_SECURITY_SINGLESIGNON_ENABLED, false);

    }
    
    /**
     * User information is loaded first because it sets the login id, the frame and the system
     * properties; the locale list comes second.
     */
    public void initinalizeLocale() {
    	setUserInfo();
    	setLocale();      
    }
    
    /**
     * The isVoid check comes before equals so a missing property is not dereferenced; only the
     * exact value "Y" adds the item. The item's text is the literal "Reset_Count", not a localized
     * string, and it is appended to the first menu.
     */
    public void setAutomationMenuItem()
    {
    	if(!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled"))){
    	if(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled").equals("Y"))
    	{
    	//Adding a menu item called Reset Count to reset the form count to zero.
    	JMenuItem resetCountMenu = getJMenuBar().getMenu(0).add("Reset_Count");
        resetCountMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ev) {
                setFormCount(0);
                setMessage(getString("All_Forms_Loaded"));
            }
        });
    }
    	}
    }
    
    /**
     * The Permissions element is copied into its own document and removed from resourcesDoc before
     * defineApplication, so the menu is built without it. initPermissions then receives the copy.
     * If updateMenu or defineApplication throws, the exception is printed and rethrown, and
     * permissions and the system tray are not set up.
     */
    public void loadApplication() throws Exception {
        YFCElement outRoot = resourcesDoc.getDocumentElement();
        YFCElement permissionsElement = outRoot.getChildElement("Permissions");
        YFCDocument permDoc = YFCDocument.createDocument();
        YFCElement permRoot   = permDoc.importNode(permissionsElement, true);
        permDoc.appendChild(permRoot);
        outRoot.removeChild(permissionsElement);
        try {
            updateMenu();
            YCPUISystem.trace("YantraConfigMain---->resourcesDoc.getString():" + resourcesDoc.getString() );
            defineApplication(resourcesDoc);
        } catch (Exception ex) {
        	ex.printStackTrace();
            throw ex;
        }
        initPermissions(permDoc);
        initSysTray();
    }

    /**
     * Finds the form by its Name, then returns the ID of the first Action under that form whose
     * Name matches; returns null when no Action matches.
     */
    public String getActionResourceIdInForm(String parentResource, String name) {
        YFCElement elem = getFormElement(parentResource);
        YFCNodeList actionList = elem.getElementsByTagName("Action");
        YFCElement singleAction = null;
        
        for (int i=0;i< actionList.getLength();i++) {
            singleAction = (YFCElement) actionList.item(i);
            if (YFCObject.equals(name, singleAction.getAttribute("Name"))) {
                return singleAction.getAttribute("ID");
            }
        }
        return null;
    }
    
    /**
     * Static cache, so the data types and unique keys are fetched and parsed once for all
     * instances.
     */
    private static YFCDocument dataTypeDoc = null;
    
    /**
     * Only the first call fetches the data-type and unique-key XML and parses them into the shared
     * repositories; every call resets the background icon.
     */
    public void loadMetaData() {
        if (dataTypeDoc == null) {
            dataTypeDoc = YCPScreenUtils.getDataTypesXML(this);
            YFCDataTypeRepository.getInstance().parse(dataTypeDoc.getDocumentElement());
            YFCDocument uniqueKeys = YCPScreenUtils.getUniqueKeyXML(this);
            YFCTagDescriptor.getInstance().parse(uniqueKeys.getDocumentElement());
        }
        setBackgroundIcon(getIcon("com/pelmevel/app/config/icons/SC_BigBlueLogo.gif"));
    }

    JLabel lblBackground = null;

    public void setApplicationName(String appName) {
        applicationName = appName;
    }

    /**
     * A void name falls back to the fixed application code below, which loadResources and
     * initProperties then send to the server.
     */
    public String getApplicationName() {
        if (YFCObject.isVoid(applicationName)) {
            return "YFSSYS00002";
        } else {
            return applicationName;
        }
    }
    
    /**
     * Posts getUserInformation and takes the login id from Loginid. The organization key goes onto
     * the status bar as a client property, and the frame and the reply's attributes are registered
     * with YCPUISystem for later lookups.
     */
    private void setUserInfo() {
    	YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");
        YFCDocument outDoc = post(menuUrlName, "getUserInformation", dummyDoc);
    	YFCElement root = outDoc.getDocumentElement();
        setLoginId(root.getAttribute("Loginid"));
    	statusBar.putClientProperty("OrgCode",root.getAttribute("OrganizationKey"));
    	YCPUISystem.setFrame(this);
    	YCPUISystem.setSystemProperties(root);
    }
        
    /**
     * An empty document is posted; post gives it a YDummy root. When a reply comes back, the
     * locales are initialized and the default locale becomes both the frame's locale and
     * activeLocale; a null reply leaves activeLocale unchanged.
     */
    private void setLocale() throws YFCException {
    	YFCDocument localeDoc = post(menuUrlName, "getAvailableLocales", YFCDocument.createDocument());
        if (!YFCObject.isNull(localeDoc)) {
            YFCElement localeElement = localeDoc.getDocumentElement();
            YFCLocale.init(localeElement);
            setYFCLocale(YFCLocale.getDefaultLocale());
            activeLocale=YFCLocale.getDefaultLocale();
        }

    }
    
    /**
     * Adds three tray items in order: a user label, a locale label and the tracer button. The user
     * tooltip shows the userid field set by setLoginId, not getLoginId's main-mode id.
     */
    private void initSysTray() {
    	JLabel userInfo = new JLabel();
    	userInfo.setText(null);
    	userInfo.setIcon(getIcon("com/pelmevel/ycp/ui/icons/user.gif"));
        userInfo.setToolTipText("<html><body><table border=0 cellpadding=2 cellspacing=0><tr><td>"+
                        "<font  " + getCurrentFont()+ ">" +getString("User_ID") + ": " + userid + "</font></td></tr><tr><td>" +
                        "<font  "+ getCurrentFont() + ">" +getString("User_Name") + ": " + YCPUISystem.getSystemProperty("UserName") + "</font></td></tr>" +
                        "<td><font  "+ getCurrentFont() + ">" +getString("OrganizationCode") + ": " + YCPUISystem.getOrganizationCode() +
                        "</font></td></tr></table></body></html>");
        addToSysTray(userInfo);
        JLabel localeInfo = new JLabel();
        localeInfo.setText(null);
        localeInfo.setIcon(getIcon("com/pelmevel/ycp/ui/icons/locale.gif"));
        if (getYFCLocale() != null) {
            localeInfo.setToolTipText("<html><body><table border=0 cellpadding=2 cellspacing=0><tr><td>" +
                "<font  " + getCurrentFont()+ ">" + getString("Locale_Code") + ": " + YCPUISystem.getLocaleCode() + "</font></td></tr><tr><td>" +
                "<font  "+ getCurrentFont() + ">" +getString("Locale_Name") + ": " + getYFCLocale().getLocaleDescription() + "</font></td></tr>" +
                "<td><font  "+ getCurrentFont() + ">" +getString("Date_Format") + ": " + getYFCLocale().getDateFormat() + "</font></td></tr></table></body></html>");
        } else {
            // Fallback tooltip when the frame has no locale.
            localeInfo.setToolTipText("US English");
        }

        addToSysTray(localeInfo);
        initTracer();
    }
    
    /**
     * Builds HTML font attributes from the locale's font; style is the AWT style integer, so a
     * plain 12-point Dialog font gives face='Dialog' size='12' style='0'.
     */
    private String getCurrentFont() {
    	Font font = YCPFontManager.getFont(getYFCLocale().getLocaleCode(), true);
    	String fontString = "face='" + font.getFontName() + "' size='" +
    						font.getSize() + "' style='" + font.getStyle() + "'";
    	return fontString;
    }
	
    /**
     * The button starts with the disallow icon and the enable tooltip, matching tracing being off.
     * actionPerformed recognises it by the name "Tracer".
     */
    private void initTracer() {
    	loading = true;
    	JButton tracer = new JButton();
    	tracer.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    	tracer.setBorderPainted(false);
    	tracer.setFocusPainted(false);
    	tracer.setName("Tracer");
    	tracer.setIcon(getIcon("com/pelmevel/ycp/ui/icons/disallow.gif"));
    	tracer.setToolTipText(getString("Check_to_enable_trace"));
        addToSysTray(tracer);
        tracer.addActionListener(this);
        loading = false;
    }
    
	/**
	 * Toggles global tracing and swaps the button's icon and tooltip to show the new state; events
	 * from any other source or button name are ignored.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() instanceof JButton) {
			JButton tracer = (JButton) event.getSource();
			if ("Tracer".equals(tracer.getName())) {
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
        
    /**
     * Only the ACTION and JAVA_FORM types are resolved; any other type returns null.
     */
    public YFCElement getResourceElement(String resourceId, String resourceType) {
        if (YFCObject.equals(resourceType, "ACTION")) {
            return getActionElement(resourceId);
        } else if (YFCObject.equals(resourceType, "JAVA_FORM")) {
            return getFormElement(resourceId);
        }
        return null;
    }
    
    /**
     * Searches every Action element anywhere in resourcesDoc and returns the first whose ID
     * matches, or null; resourcesDoc must already be loaded by loadResources.
     */
    public YFCElement getActionElement(String resourceId) {
        YFCElement resourceRoot = resourcesDoc.getDocumentElement();
        YFCNodeList actionList = resourceRoot.getElementsByTagName("Action");
        
        for (int i=0;i< actionList.getLength();i++) {
            YFCElement singleAction = (YFCElement) actionList.item(i);
            if (YFCObject.equals(resourceId, singleAction.getAttribute("ID"))) {
                return singleAction;
            }
        }
        return null;
    }
    
    /**
     * Unlike getActionElement, this matches Form elements on their Name attribute rather than ID.
     */
    public YFCElement getFormElement(String resourceId) {
        YFCElement resourceRoot = resourcesDoc.getDocumentElement();
        YFCNodeList actionList = resourceRoot.getElementsByTagName("Form");
        YFCElement singleAction = null;
        
        for (int i=0;i< actionList.getLength();i++) {
            singleAction =(YFCElement) actionList.item(i);
            if (YFCObject.equals(resourceId, singleAction.getAttribute("Name"))) {
                return singleAction;
            }
        }
        return null;
    }
    
    /**
     * Closing the window routes to exitForm. mainMode is read here, so setMainMode must run before
     * construction for the "Run GC" item and its separator to be placed at the top of the first
     * menu.
     */
    private void initComponents() {
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        if (mainMode) {
        	JMenuItem gcMenu = new JMenuItem();
            gcMenu.setText("Run GC");
            gcMenu.addActionListener(new ActionListener(){
            	public void actionPerformed(ActionEvent ev) {
            		System.gc();
            	}
            });
            getJMenuBar().getMenu(0).insert(gcMenu,0);
            getJMenuBar().getMenu(0).insertSeparator(1);
        }

    }

    /**
     * Ends the process only in main mode; otherwise the window-closing event has no effect here.
     */
    private void exitForm(java.awt.event.WindowEvent evt) {
        if (mainMode) {
            System.exit(0);
        }
    }

    
    /**
     * Needs an applet set through setApplet; any failure, such as a missing applet or a bad URL,
     * is printed and swallowed.
     */
    public void invokeOnlineHelp() {
        try {
            getApplet().getAppletContext().showDocument(new URL(onlineHelpPath), "Yantra Configurator Online Help");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static, so it affects all instances; it also passes the mode on to YFCUIUtils.
     */
    static void setMainMode(boolean mode, String userId, String password) {
    	mainMode = mode;
    	mainUserId = userId;
    	mainPassword = password;
    	YFCUIUtils.setMainMode(mode);
    }
    
    static boolean getMainMode() {
    	return mainMode;
    }
    
    void setLoginId(String userId) {
    	userid = userId;
    }
    
    private String getLoginId() {
    	if (mainMode) {
    		return mainUserId;
    	}
    	
    	return userid;
    }
    
    /**
     * When config automation is "Y", each request bumps the form count. Permission is checked
     * against formId itself; a denied form gets the permission-denied panel instead. Granted
     * panels carry formId as their TRACEID client property.
     */
    public YFCPanel newForm(final String formId, Object obj) {
		if(!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled"))){
    	if(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled").equals("Y"))
    	{
    		incrementFormCount();
    		YCPUISystem.trace("incrementFormCount():formCount: "+getFormCount());
    	}
		}
        YFCPanel pnl = null;
        if (hasPermission(formId)) {
            pnl = super.newForm(formId, obj);
            pnl.putClientProperty("TRACEID", formId);
        } else {
            pnl = getPermissionRevokedPanel();
        }
        return pnl;
    }

    /**
     * Forms unknown to the screen manager are always allowed and skip the owner check. For a known
     * form the screen manager stored in scrnMgr is replaced on each call, and hasFormPermission
     * and setFormModifyFlag read that field, so they must run after this assignment. A void
     * configObj means no permission check.
     */
    public YFCPanel newForm(final String formId, Object obj, boolean enableModifyCheck, YCPConfigurationObj configObj) {
		if(!YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled"))){
    	if(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled").equals("Y"))
    	{
    		incrementFormCount();
    		YCPUISystem.trace("incrementFormCount():formCount: "+getFormCount());
    	}
		}

    	YCPUISystem.trace("newForm():formId:"+formId);
    	
    	boolean hasPermission = false;
    	boolean doesFormExist = YCPUIScreenManager.doesFormExist(formId);
    	
    	if (doesFormExist) {
    		scrnMgr = new YCPUIScreenManager(formId);
    		if( YFCObject.isVoid(configObj)){
    			hasPermission = true;
    		}else{
    			YCPUISystem.trace("configObj found");
    			hasPermission = hasFormPermission(formId, configObj);
    		}
    	} else {
    		hasPermission = true;
    	}
    	YFCPanel pnl = null;
        if ( hasPermission ) {
        	YCPUISystem.trace("newform(): haspermission:"+hasPermission);
        	
        	if (doesFormExist) {
        		setFormModifyFlag(obj, enableModifyCheck);
        	}
        	
        	traceObj(obj);
        	
            pnl = super.newForm(formId, obj);
            pnl.putClientProperty("TRACEID", formId);
        } else {
        	YCPUISystem.trace("newForm():permission denied");
        	
            pnl = getPermissionRevokedPanel();
        }
        return pnl;
    }
    
    
    /**
     * Builds the owner-details request: the three calling attributes are copied, then the first
     * non-void of table name, code type or rule name decides the extra attribute. For a table, a
     * void input SectionName falls back to the screen's section. All input attributes are repeated
     * on an EnhancedModeConfiguration child.
     */
    private YFCDocument getInputDocument(YCPUIScreenManager scrMgr, YFCElement inElem) {
    	YFCDocument outDoc = YFCDocument.createDocument("ConfigurationManagement");
    	YFCElement outElem = outDoc.getDocumentElement();
    	outElem.setAttribute("CallingOrganizationCode", inElem.getAttribute("CallingOrganizationCode"));
    	outElem.setAttribute("CallingNodeKey", inElem.getAttribute("CallingNodeKey"));
    	outElem.setAttribute("DocumentType", inElem.getAttribute("DocumentType"));
    	
    	if (!YFCCommon.isVoid(scrMgr.getScreenTableName())) {
    		outElem.setAttribute("TableName", scrMgr.getScreenTableName());
    		
    		String sectionName = inElem.getAttribute("SectionName");
    		if(YFCCommon.isVoid(sectionName)){
    			sectionName = scrMgr.getScreenSectionName();
    		}
    		outElem.setAttribute("SectionName", sectionName);
    	} else if (!YFCCommon.isVoid(scrMgr.getScreenCodeType())) {
    		outElem.setAttribute("CodeType", scrMgr.getScreenCodeType());
    	} else if (!YFCCommon.isVoid(scrMgr.getScreenRuleName())) {
    		outElem.setAttribute("RuleName", scrMgr.getScreenRuleName());
    	}
    	
    	YFCElement childElem = outElem.createChild("EnhancedModeConfiguration");
    	childElem.setAttributes(inElem.getAttributes());
      	
    	return outDoc;
    }
    
	/**
	 * Only a YFCElement or a HashMap with a non-null "Document" entry is traced; anything else is
	 * ignored.
	 */
	private void traceObj(Object obj) {
		if (obj instanceof YFCElement) {
			YFCElement elem = (YFCElement) obj;
			YCPUISystem.trace("traceObj():elem.getString():"+elem.getString());
		} else if (obj instanceof HashMap) {
			Map inMap = (HashMap) obj;
			if (!YFCObject.isNull(inMap.get("Document"))) {
				YFCDocument inDoc = (YFCDocument) inMap.get("Document");
				YCPUISystem.trace("traceObj():inDoc.getString():"+inDoc.getString());
			}
		}
	}
    
    /**
     * The input is copied into a fresh document for the server request, but the owner attributes
     * are written back onto the caller's element or map document, so the form sees them. isElement
     * records which of the two to write to. A HashMap without "Document" leaves inputDoc null and
     * nothing happens; any other type, including a Map that is not a HashMap, returns at once.
     */
    private void setFormModifyFlag(Object obj, boolean enableModifyCheck) {
    	boolean isElement = true;
    	YFCDocument inDoc = null;
    	YFCElement elem = null;
    	YFCDocument inputDoc = null;
    	
    	if (obj instanceof YFCElement) {
        	elem = (YFCElement) obj;
        	inputDoc = YFCDocument.createDocument();
    		YFCElement root = inputDoc.importNode(elem, true);
    		inputDoc.appendChild(root);
    		isElement = true;
    	} else if (obj instanceof HashMap) {
    		Map inMap = (HashMap) obj;
    		if (!YFCObject.isNull(inMap.get("Document"))) {
				inDoc = (YFCDocument) inMap.get("Document");
            	inputDoc = YFCDocument.createDocument();
        		YFCElement root = inputDoc.importNode(
        				inDoc.getDocumentElement(), true);
        		inputDoc.appendChild(root);
        		isElement = false;
    		}
    	} else {
    		YCPUISystem.trace("setFormModifyFlag():neither an element nor a map");
    		return;
    	}
    	
    	if (inputDoc != null) {
    		YCPUISystem.trace("setFormModifyFlag():inputDoc.getString():"+inputDoc.getString());
    		
    		YFCElement inputElem = inputDoc.getDocumentElement();
        	
    		// Both the calling key or organization and a table, code type or rule on the screen
    		// are needed before the server is asked.
    		if (requireModifyFlagProcessing(inputElem) && processForOwner(scrnMgr)) {
    			YFCDocument outDoc = getFormOwnerDtl(scrnMgr, inputElem);
    			
    			if (!YFCCommon.isVoid(outDoc)) {
    				boolean modifyFlag = 
    					outDoc.getDocumentElement().getBooleanAttribute("ModifyFlag");
    				// A switched application with the modify check disabled, or read-only mode,
    				// forces the flag to false whatever the server returned.
    				if(!enableModifyCheck && applicationSwitched){
    					modifyFlag = false;
    				}
    				
    				// if application is read-only then modifyFlag should be false
    				if(isReadOnlyMode){
    					modifyFlag = false;
    				}
    				
    				String ownerOrgCode = 
    					outDoc.getDocumentElement().getAttribute("OwnerOrganizationCode");
    				
    				YCPUISystem.trace("setFormModifyFlag():ownerOrgCode:"+ownerOrgCode+ ":modifyFlag:"+modifyFlag);
    	            
    				if(isElement) {
    					setOwnerAttributes(elem, ownerOrgCode, modifyFlag);
    				} else {
    					setOwnerAttributes(inDoc.getDocumentElement(), 
    										ownerOrgCode, modifyFlag);
    				}
    			}
    		}
    	}
    }

    /**
     * Posts the request built by getInputDocument to getFormOwnerDetails and returns the reply
     * unchanged.
     */
    public YFCDocument getFormOwnerDtl(YCPUIScreenManager scrMgr, YFCElement elem) {
    	YFCDocument outDoc = 
    		post(menuUrlName, "getFormOwnerDetails",
    				getInputDocument(scrMgr, elem));
    	
    	return outDoc;
    }
        
    /**
     * True when the screen has any of table name, code type or rule name, the same three cases
     * getInputDocument checks.
     */
    public boolean processForOwner(YCPUIScreenManager scrMgr) {
    	if (!YFCCommon.isVoid(scrMgr.getScreenTableName()) ||
    		!YFCCommon.isVoid(scrMgr.getScreenCodeType()) ||
    		!YFCCommon.isVoid(scrMgr.getScreenRuleName())) {
    		return true;
    	}
    	
    	return false;
    } 

    private void setOwnerAttributes(YFCElement element, String orgCode, boolean isOwned) {
    	element.setAttribute("OwnerOrganizationCode", orgCode);
    	element.setAttribute("ModifyFlag", isOwned);
    }
    
    /**
     * CallingNodeKey takes precedence: if that attribute is present, CallingOrganizationCode is
     * never looked at. So CallingNodeKey="" with CallingOrganizationCode="X" gives false.
     */
    public boolean requireModifyFlagProcessing(YFCElement elem) {
    	boolean requiresProcessing = false;
    	if (elem.hasAttribute("CallingNodeKey")) {
    		if (!YFCCommon.isVoid(elem.getAttribute("CallingNodeKey"))) {
    			requiresProcessing = true;
    		}
    	} else if (elem.hasAttribute("CallingOrganizationCode")) {
    		if (!YFCCommon.isVoid(elem.getAttribute("CallingOrganizationCode"))) {
    			requiresProcessing = true;
    		}
    	}
    	return requiresProcessing;
    }
    
//    if application switched then check for secondary or primary permission
    private boolean hasFormPermission(String formId, YCPConfigurationObj configObj) {
    	boolean hasPermission = true;
    	    	
    	YFCElement configAttribElem = scrnMgr.getConfigurationAttributes();
    	String permissionId = "";
    	String primaryPermissionId = "";
    	
    	if( ! YFCCommon.isVoid(getPCAModuleCode()) ){
    		permissionId = configObj.getPermissionID();
    		//That is all for PCA Module.
    		//We already have the correct permission id.
    		
    	}else{    		
    		
    		if (configAttribElem != null) {
    			
    			YCPUISystem.trace("hasPermission(): configAttribElem.getString():"+ configAttribElem.getString() );
    			
    			//loop through YCPConfigAttributes
    			Iterator i = configAttribElem.getChildren();
    			while (i.hasNext()) {
    				YFCElement appSpecificElem = (YFCElement) i.next();
    				
    				//get primary application permission id whose "IsPrimary"
    				//is "Y"
    				if( appSpecificElem.getBooleanAttribute("IsPrimary")) {
    					primaryPermissionId = appSpecificElem.getAttribute("PermissionId");
    				}
    				
    				//if application is application which is properly switched,
    				//get secondary permission id
    				if( YFCCommon.equals(configObj.getApplicationCode(), appSpecificElem.getAttribute("ApplicationCode")) ) {						
    					permissionId = appSpecificElem.getAttribute("PermissionId");
    					break;
    				}
    			}
    		}
    		
    		//if (secondary permission id is void) && 
    		//(primary permission id is valid) then use primary permission id
    		if (YFCCommon.isVoid(permissionId) && !YFCCommon.isVoid(primaryPermissionId)) {
    			permissionId = primaryPermissionId;
    			applicationSwitched = true;
    		}
    	}
		    	     		
		//check permission
    	if (!YFCCommon.isVoid(permissionId)) {
        	hasPermission = hasPermission(permissionId);
        	isReadOnlyMode = hasReadOnlyPermission(permissionId);
    	}
    	
    	YCPUISystem.trace("hasPermission(): hasPermission:"+hasPermission+": permissionId:"+permissionId+
    							":  hasReadOnlyPermission:"+isReadOnlyMode);
    	
    	return hasPermission;
    }
      
    /**
     * Placeholder form, 300 by 150, showing the localized permission-denied message in one grid
     * cell with 5-pixel insets.
     */
    private YFCPanel getPermissionRevokedPanel() {
        YFCPanel permissionRevokedPanel = new YFCPanel();
        permissionRevokedPanel.setPreferredSize(new Dimension(300,150));
        permissionRevokedPanel.setLayout(new GridBagLayout());
        JLabel revokeMessage = new JLabel(getString("Permission_Denied"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5,5,5);
        permissionRevokedPanel.add(revokeMessage, gridBagConstraints);
        return permissionRevokedPanel;
    }
    
    
	/**
	 * Searches a copy of resourcesDoc, so the returned elements belong to that copy. The map is
	 * empty in PCA mode or when no Applications menu exists; otherwise it maps each child of the
	 * first SubMenu by its MenuDescription, and a duplicate description keeps the later child.
	 */
	public Map getApplicationMenuComponents(){		
    	YFCDocument workingDoc = YFCDocument.createDocument();
        YFCElement root = workingDoc.importNode(resourcesDoc.getDocumentElement(), true);
        workingDoc.appendChild(root);
       
        YFCElement workingElem = workingDoc.getDocumentElement();
        workingElem = getElementWithAttribute( workingElem, "MenuDescription", "MENU_CONFIG_Applications");
    
        Map applMap = new HashMap();
        if (!(YFCCommon.isVoid(getPCAModuleCode()))|| workingElem == null){        
        	return applMap;
        }else{
        	YFCElement subMenuElem = workingElem.getElementsByTagName("SubMenu").item(0);
        	if(!YFCCommon.isVoid(subMenuElem)){
        	YCPUISystem.trace("getApplicationMenuComponents-->subMenuElem.getString():"+ subMenuElem.getString() );         	
        	Iterator i = subMenuElem.getChildren();            
        	while( i.hasNext() ){
        		YFCElement childElem = (YFCElement)i.next();
        		String menuDescription = childElem.getAttribute("MenuDescription");
        		applMap.put(menuDescription, childElem);
        	}
        	}
        }
    	return applMap;
    }
     
    /**
     * Depth-first search that tests inElem itself before its children. It only descends into
     * children that have child nodes, so a match with no child nodes of its own is not found below
     * the top.
     */
    private YFCElement getElementWithAttribute( YFCElement inElem, String attrName, String attrValue){
    	YFCElement elem = null;
    	if( YFCCommon.equals( inElem.getAttribute(attrName), attrValue )){
    		return inElem;
    	}
    	
    	Iterator i = inElem.getChildren();
    	while( i.hasNext() ) {
        	YFCElement childElem = (YFCElement)i.next();
        	if( !isLeafElement(childElem) ){
	        	elem = getElementWithAttribute( childElem, attrName, attrValue );
	        	if( elem != null ){
	        		return elem;
	        	}
        	}
        }
        return null;
    }

    /**
     * Removes at most one matching direct child of each element and stops scanning that element,
     * but the search goes on in sibling subtrees, so matches under different parents are all
     * removed. inElem itself is never tested, which is why the callers check the root first.
     */
    private void deleteMenuItem( YFCElement inElem, String attrName, String attrValue ){     
    	Iterator i = inElem.getChildren();
    	while( i.hasNext() ) {
        	YFCElement childElem = (YFCElement)i.next();
        	if( YFCCommon.equals( childElem.getAttribute(attrName) , attrValue ) ){
        		inElem.removeChild( childElem );
        		return;
        	}
        	
        	if( !isLeafElement(childElem) ){
        		deleteMenuItem( childElem, attrName, attrValue );
        	}
        }
    }
    
    /**
     * Any child node counts, text included, so an element holding only text is not a leaf.
     */
    private boolean isLeafElement(YFCElement elem){        
        if( elem.getChildNodes().getLength() <= 0 ){
        	return true;
        }else{
        	return false;
        }
    }
    
    public void setPCAModuleCode( String moduleCode ){
    	pcaModuleCode = moduleCode;
    }
    
    public String getPCAModuleCode(){
    	return pcaModuleCode;
    }
    
    public void setIsNodeContext( String node ){
    	isNodeContext = node;
    }
    
    public String getIsNodeContext(){
    	return isNodeContext;
    }
    
    /**
     * The optional module code and node context travel as attributes of a PCAConfiguration
     * element. The initial form goes through newForm, so automation counting and permission checks
     * apply to it as well.
     */
    public void loadInitialForm(){
    	YFCDocument pcaConfigDoc = YFCDocument.createDocument("PCAConfiguration");
    	YFCElement rootElem = pcaConfigDoc.getDocumentElement();
    	if( !(YFCCommon.isVoid(getPCAModuleCode())) ){
    		rootElem.setAttribute("PCAModuleCode", getPCAModuleCode() );
    	}
		if( !(YFCCommon.isVoid(getIsNodeContext())) ){
			rootElem.setAttribute("ShowNodeContext", getIsNodeContext() );				
		}
		YFCPanel form = newForm("YCPPM357", rootElem);
		showForm( form );    	
    }
    
    /**
     * Posts an empty Organization document and hands the reply to the shared organization map.
     */
    public void loadOrganizationNames(){
    	YFCDocument doc = post(menuUrlName, "getOrganizationNames", YFCDocument.createDocument("Organization"));
        YCPScreenUtils.initOrganizationMap(doc);
    }
    
    /**
     * Strips the Applications menu in PCA mode and the PCAConfiguration menu otherwise, so only
     * one of the two appears.
     */
    private void updateMenu(){
    	if (!(YFCCommon.isVoid(getPCAModuleCode()))){
    		massageResourcesForPCA();
        } else {
        	massageResourcesForFoundation();
        }
    }
    
    /**
     * Default path, replaced only by a non-null argument to setOnlineHelpPath.
     */
    private String onlineHelpPath = "/yantradocs/yfscommon/online_help/";
    
    public void setOnlineHelpPath(String s) {
    	if (s != null) {
    		onlineHelpPath = s;
    	}
    }
    
    /**
     * Each child's ClassName is loaded, created with its no-argument constructor, cast to
     * YFCConfigInitializer and initialized, in document order. Any failure, whether a missing
     * class, a wrong type or an exception in initialize, is wrapped in YFCException and stops the
     * initializers that follow.
     */
    public void initInitializers() {
        YFCDocument initDoc = post(menuUrlName, "getConfigInitializers", YFCDocument.createDocument());
        YCPUISystem.trace("initInitializers:initDoc: " + initDoc.getString());
        Iterator i = initDoc.getDocumentElement().getChildren();
        while(i.hasNext()) {
            YFCElement initElem = (YFCElement)i.next();
            String className = initElem.getAttribute("ClassName");
            YCPUISystem.trace("initInitializers:initializing: " + className);
            try {
                Class clz = Class.forName(className);
                YFCConfigInitializer initer = (YFCConfigInitializer) clz.newInstance();
                initer.initialize();
            } catch (Exception e) {
                throw new YFCException(e);
            }
        }
    }
}
