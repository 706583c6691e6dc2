/*
 * Hosts a Swing frame that fetches a condition builder model from a server and opens it as a form,
 * either empty or, in Modify mode, loaded with a saved Greex rule converted into the builder's
 * condition element. Setup runs in steps. identifyServer sets the servlet base URL and
 * initinalizeLocale fetches user info and locales. Bundles, icons, metadata, properties, resources
 * and the application are loaded next, and loadConditionBuilder opens the form last. Every server
 * call goes through post, which asks for a fresh login when the session has failed and repeats the
 * request. The static functionMap, keyList and valueList map query type names to Greex function
 * ids; they are filled when the builder XML arrives and are used both to rewrite saved conditions
 * and by getGreexFunctionName.
 */
package com.pelmevel.app.config;

import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.LibraryFunctionFactory;
import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;
import com.pelmevel.ycp.ui.screens.YCPQueryBuilderUtils;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCIconFactory;
import com.pelmevel.yfc.ui.util.YFCTagDescriptor;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConditionBuilderMain extends YFCFrame implements ActionListener
{

	private static final long serialVersionUID = 1L;

	/**
	 * Servlet every post in this class targets; the server operation is chosen by the method name
	 * sent with each request.
	 */
	private final String menuUrlName = "com.pelmevel.app.config.YantraConfigServlet";

	/**
	 * Classpath of the frame icon; loadIcons applies it only when the icon factory resolves it to
	 * an ImageIcon.
	 */
	private static final String LOGO_ICON = "com/pelmevel/ycp/ui/icons/Swooshes_White_16x.gif";

	/**
	 * Set by setLocale from the server's default locale; loadResourceBundles, loadIcons and
	 * handleModuleIconJars read it, so initinalizeLocale has to run before them.
	 */
	private YFCLocale activeLocale = null;

	/**
	 * Menu document fetched by loadResources; loadApplication reads and strips its Permissions
	 * child, so loadResources must run first.
	 */
	private YFCDocument resourcesDoc;

	private String applicationName = null;

	/**
	 * Login id from getUserInformation; post sends it with each request and doLogin reuses it when
	 * asking for the password.
	 */
	private String userid = null;

	private JApplet applet = null;

	/**
	 * Page URL given to the constructor; identifyServer keeps only its protocol, host and port.
	 */
	private URL baseUrl = null;

	private String conditionId = "";

	private String conditionGroup = "";

	private String conditionType = "";

	private String conditionName = "";

	private String ownerKey = "";

	private String ownerType = "";

	/**
	 * "Modify" makes loadConditionBuilder fetch and convert the saved condition, any other
	 * non-void value opens a new condition, and a void value is rejected.
	 */
	private String mode = "";

	private String processTypeKey = "";

	/**
	 * Sent as the Module attribute of getConditionBuilderXML and named in the error when no
	 * builder element comes back.
	 */
	private String conditionBuilderFileName;

	/**
	 * Sent as the CustomGreexFnsDoc attribute by registerAddnlGreexFns.
	 */
	private String customGreexFnsFileName;

	/**
	 * Set by loadConditionBuilder before any condition is converted; buildProperAttributePath
	 * searches it and stops its upward walk at an element with its name.
	 */
	private YFCElement conditionBuilderElem; // Element from the XML doc
												// containing the condition
												// builder
	/*
	 * all the Greex Functions should be placed in the functionMap corresponding
	 * to the static functions
	 */
	private static HashMap functionMap = new HashMap();

	// keyList and valueList are the ArrayLists containg the Greex Equivalent of
	// the static conditions
	public static final ArrayList keyList = new ArrayList();

	/**
	 * Index-paired with keyList: entry i here is the Greex id for the name at keyList entry i, so
	 * both lists are always filled and reversed together.
	 */
	public static final ArrayList valueList = new ArrayList();

	public ConditionBuilderMain()
	{
	}

	public ConditionBuilderMain(java.net.URL baseURL)
	{
		baseUrl = baseURL;
		YCPUISystem.setTrace(false);
		setMode(true);
	}

	public void setApplet(JApplet x)
	{
		applet = x;
	}

	public void setFormMode(String mode)
	{
		this.mode = mode;
	}

	public String getFormMode()
	{
		return mode;
	}

	public void setOwnerKey(String ownerKey)
	{
		this.ownerKey = ownerKey;
	}

	public String getOwnerKey()
	{
		return ownerKey;
	}

	public void setOwnerType(String ownerType)
	{
		this.ownerType = ownerType;
	}

	public String getOwnerType()
	{
		return ownerType;
	}

	public void setConditionId(String conditionId)
	{
		this.conditionId = conditionId;
	}

	public String getConditionId()
	{
		return conditionId;
	}

	public void setConditionGroup(String conditionGroup)
	{
		this.conditionGroup = conditionGroup;
	}

	public String getConditionGroup()
	{
		return conditionGroup;
	}

	public void setConditionType(String conditionType)
	{
		this.conditionType = conditionType;
	}

	public String getConditionType()
	{
		return conditionType;
	}

	public void setProcessTypeKey(String processTypeKey)
	{
		this.processTypeKey = processTypeKey;
	}

	public String getProcessTypeKey()
	{
		return processTypeKey;
	}

	public void setConditionBuilderFileName(String conditionBuilderFileName)
	{
		this.conditionBuilderFileName = conditionBuilderFileName;
	}

	public String getConditionBuilderFileName()
	{
		return conditionBuilderFileName;
	}

	public String getConditionName()
	{
		return conditionName;
	}

	public void setConditionName(String conditionName)
	{
		this.conditionName = conditionName;
	}

	public String getCustomGreexFnsFileName()
	{
		return customGreexFnsFileName;
	}

	public void setCustomGreexFnsFileName(String customGreexFnsFileName)
	{
		this.customGreexFnsFileName = customGreexFnsFileName;
	}

	// Set BaseURL from the protocol, host and port of the given URL
	public void identifyServer() throws Exception
	{
		// Port -1 (no port in the page URL) keeps the protocol's default port; path and query of
		// the page URL are dropped. Example: protocol https, host h, port 8443 and context path
		// /ctx give h:8443 with path /ctx/servlets/.
		try
		{
			// Set BaseURL
			setBaseURL(new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(),
					getContextPath() + "/servlets/"));
		}
		catch (Exception ex)
		{
			// Printed and rethrown, so the caller still sees the failure.
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Has to precede loadResourceBundles and loadIcons, which read activeLocale. User info comes
	 * first so later posts carry the login id.
	 */
	public void initinalizeLocale()
	{
		setUserInfo();
		setLocale();
	}

	private void setLocale() throws YFCException
	{
		// Posts a document with no root; post swaps in a YDummy root before sending.
		YFCDocument localeDoc = post(menuUrlName, "getAvailableLocales", YFCDocument.createDocument());
		// activeLocale is only assigned when a locale document comes back.
		if (YFCObject.isNull(localeDoc) == false)
		{
			YFCElement localeElement = localeDoc.getDocumentElement();
			YFCLocale.init(localeElement);
			setYFCLocale(YFCLocale.getDefaultLocale());
			activeLocale = YFCLocale.getDefaultLocale();
		}
	}

	/**
	 * Bundles are added in a fixed order: the base bundle from initResourceBundle, the optional
	 * extension bundle, each listed module bundle, then the API bundle. Example: "a,b" loads
	 * <context>/yfscommon/a and <context>/yfscommon/b.
	 */
	public void loadResourceBundles(String sModuleResourceBundles)
	{
		initResourceBundle();

		String extnBundle = super.getContextPath() + "/extn/extnbundle";
		String ycpApiBundle = super.getContextPath() + "/yfscommon/ycpapibundle";
		String sModuleBundlePath = super.getContextPath() + "/yfscommon/";
		try
		{
			ResourceBundle extnResourceBundle = ResourceBundle.getBundle(extnBundle, activeLocale.getLocale(),
					Thread.currentThread().getContextClassLoader());
			addResourceBundle(extnResourceBundle);
		}
		catch (MissingResourceException mrex)
		{
			// if there is no extn bundle (because
			// there is no extn) just gracefully swallow
			YCPUISystem.trace("Warning: Could not load extnBundle.properties");
		}
		// Unlike the extension bundle, a missing module or API bundle is not caught, so its
		// MissingResourceException reaches the caller.
		loadModuleBundles(sModuleBundlePath, sModuleResourceBundles);

		ResourceBundle ycpApiResourceBundle = ResourceBundle.getBundle(ycpApiBundle, activeLocale.getLocale(),
				Thread.currentThread().getContextClassLoader());
		addResourceBundle(ycpApiResourceBundle);
	}

	private void loadModuleBundles(String sModuleBundlePath, String sModuleResourceBundles)
	{
		// StringTokenizer skips empty entries, so "a,,b" loads two bundles and an empty string
		// loads none.
		StringTokenizer st = new StringTokenizer(sModuleResourceBundles, ",");
		while (st.hasMoreTokens())
		{
			String moduleBundleName = sModuleBundlePath + st.nextToken();
			ResourceBundle moduleBundle = ResourceBundle.getBundle(moduleBundleName, activeLocale.getLocale(), Thread
					.currentThread().getContextClassLoader());
			addResourceBundle(moduleBundle);
		}
	}

	public void loadIcons(String moduleIconJars)
	{
		YFCIconFactory iconFactory = new YFCIconFactory("/yantraicons", activeLocale.getLocale());
		setIconFactory(iconFactory);
		// getIcon is called again for the cast; any Icon that is not an ImageIcon leaves the frame
		// icon unchanged.
		if (getIcon(LOGO_ICON) instanceof ImageIcon)
		{
			setIconImage(((ImageIcon) getIcon(LOGO_ICON)).getImage());
		}
		handleModuleIconJars(iconFactory, moduleIconJars);
	}

	private void handleModuleIconJars(YFCIconFactory ic, String moduleIconJars)
	{
		// A void jar list leaves only the /yantraicons base set in the factory.
		if (YFCObject.isVoid(moduleIconJars))
		{
			return;
		}
		StringTokenizer st = new StringTokenizer(moduleIconJars, ",");
		while (st.hasMoreTokens())
		{
			String s = st.nextToken();
			// Each jar name gets a leading slash, e.g. "x.jar,y.jar" adds "/x.jar" and "/y.jar".
			ic.addIconJar("/" + s, activeLocale.getLocale());
		}
	}

	/**
	 * Static, so data types and unique keys are fetched and parsed once per class loader, shared
	 * by every frame.
	 */
	private static YFCDocument dataTypeDoc = null;

	public void loadMetaData()
	{
		if (dataTypeDoc == null)
		{
			dataTypeDoc = YCPScreenUtils.getDataTypesXML(this);
			YFCDataTypeRepository.getInstance().parse(dataTypeDoc.getDocumentElement());
			YFCDocument uniqueKeys = YCPScreenUtils.getUniqueKeyXML(this);
			YFCTagDescriptor.getInstance().parse(uniqueKeys.getDocumentElement());
		}

		// Runs on every call, including when the metadata was already cached.
		setBackgroundIcon(getIcon("com/pelmevel/app/config/icons/SC_BigBlueLogo.gif"));
	}

	public void initProperties()
	{

		YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");

		YFCElement root = dummyDoc.getDocumentElement();
		root.setAttribute("Application", getApplicationName());
		YFCDocument propertiesDoc = post(menuUrlName, "getServerProperties", dummyDoc);

		YCPUISystem.trace("initProperties:propertiesDoc:" + propertiesDoc.getString());

		// Each child of the reply is one property, copied into the global YFCConfigurator from its
		// Name and Value attributes.
		Iterator i = propertiesDoc.getDocumentElement().getChildren();

		while (i.hasNext())
		{
			YFCElement prop = (YFCElement) i.next();
			YFCConfigurator.getInstance().setProperty(prop.getAttribute("Name"), prop.getAttribute("Value"));
		}
	}

	public String getApplicationName()
	{
		// The fixed id is the value initProperties and loadResources send as Application whenever
		// applicationName is void.
		if (YFCObject.isVoid(applicationName))
			return "YFSSYS00002";
		else
			return applicationName;
	}

	// Loads the Condition Builder and renders it on the screen
	public void loadConditionBuilder()
	{
		// Carries everything the form receives: the builder element, the mode and, in Modify mode,
		// the converted condition.
		Map inMap = new HashMap();
		// Gets the conditionBuilderElem from the saved xml doc.
		conditionBuilderElem = createConditionBuilderElem();
		// Void when the server returned nothing or a document whose root has no child element.
		if (YFCCommon.isVoid(conditionBuilderElem))
		{
			throw new YFCException("Could not find: " + getConditionBuilderFileName() + ".xml");
		}
		// DisplayName becomes the name of the process type looked up from processTypeKey.
		conditionBuilderElem.setAttribute("DisplayName", YCPWFRepository.getProcessTypeName(getProcessTypeKey()));

		if (YFCCommon.isVoid(conditionBuilderElem))
		{
			throw new YFCException("Do not have model to open the Condition Builder");
		}

		if (YFCCommon.isVoid(mode))
		{
			throw new YFCException("Mode is a mandatory parameter which should be passed");
		}

		inMap.put("EntityElement", conditionBuilderElem);

		if ("Modify".equals(mode))
		{
			// conditionBuilderElem is already assigned at this point, which
			// buildProperAttributePath needs to resolve statement paths.
			YFCElement conditionElem = createConditionElement();
			buildProperAttributePath(conditionElem);
			inMap.put("ConditionElement", conditionElem);
			inMap.put("ConditionBuilderMode", "ConditionBuilderModeModify");
		}
		else
		{
			inMap.put("ConditionBuilderMode", "ConditionBuilderModeNew");
		}

		YFCPanel conditionBuilderForm = newForm("YCP00002", inMap);
		showForm(conditionBuilderForm);
	}

	/*
	 * This method calls the API getConditionBuilderXML to get the condition
	 * builder document and returns the element containing the Condition
	 * Builder
	 */

	private YFCElement createConditionBuilderElem()
	{
		// The builder file name travels as the Module attribute of a throwaway request root.
		YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");
		YFCElement root = dummyDoc.getDocumentElement();
		root.setAttribute("Module", getConditionBuilderFileName());
		YFCDocument conditionBuilderDoc = post(menuUrlName, "getConditionBuilderXML", dummyDoc);
		YFCElement conditionBuilderElem = null;
		if (!YFCCommon.isVoid(conditionBuilderDoc))
		{
			// Runs on the whole reply before the first child is taken, so functionMap and both
			// lists are ready before a saved condition is converted.
			populateFunctionMap(conditionBuilderDoc);
			conditionBuilderElem = conditionBuilderDoc.getDocumentElement().getFirstChildElement();
		}
		return conditionBuilderElem;
	}

	// Converts the saved condition to the element format used internally by
	// the Condition Builder.
	private YFCElement createConditionElement()
	{
		String conditionId = getConditionId();
		String processTypeKey = getProcessTypeKey();
		String ownerKey = getOwnerKey();

		YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");
		YFCElement root = dummyDoc.getDocumentElement();
		root.setAttribute("ConditionId", conditionId);
		root.setAttribute("ProcessTypeKey", processTypeKey);
		root.setAttribute("OwnerKey", ownerKey);

		// The reply root carries the saved rule XML in ConditionValue together with its Type and
		// ReturnType.
		YFCDocument conditionValueDoc = post(menuUrlName, "getConditionValue", dummyDoc);
		String conditionValue = conditionValueDoc.getDocumentElement().getAttribute("ConditionValue");
		String type = conditionValueDoc.getDocumentElement().getAttribute("Type");
		String returnType = conditionValueDoc.getDocumentElement().getAttribute("ReturnType");

		// Only ADVANCED_XML is accepted; a void ReturnType passes, any other non-Boolean value
		// throws.
		if (!"ADVANCED_XML".equals(type))
			throw new YFCException(" Condition Builder only supports Condition's of type ADVANCED_XML");
		if (!YFCCommon.isVoid(returnType) && !"Boolean".equals(returnType))
			throw new YFCException(" Condition Builder only supports Condition's having ReturnType as Boolean");

		Document doc = GreexXmlUtils.createFromString(conditionValue);
		Element greexElement = doc.getDocumentElement();
		GreexRule greexRule = GreexRuleFactory.getInstance().create(greexElement);
		// The rule renders its static text form, which still holds <mp:> placeholders and
		// '@'-separated fields that the next two calls resolve.
		String greexToStatic = greexRule.getStaticConditionValueFromXML(new GreexContext(greexRule.getId()));
		greexToStatic = processString(greexToStatic, greexRule);
		greexToStatic = createConditionValueString(greexToStatic);

		// Replacing double blank spaces with a single 'space'
		greexToStatic = greexToStatic.replaceAll("  ", " ");
		// Replacing all occurances of 'and' and 'or' with 'AND' and 'OR'
		// respectively
		greexToStatic = greexToStatic.replaceAll(" and ", " AND ");
		greexToStatic = greexToStatic.replaceAll(" or ", " OR ");

		// Replacing 'IS NOT' with '!equals'
		greexToStatic = greexToStatic.replaceAll(" IS NOT ", " !equals ");

		// Each query type name is replaced with its Greex id via replaceAll, so characters in a
		// name act as regex syntax. The reverse sorted order puts a name ahead of any shorter name
		// it starts with, e.g. "Order Date" is replaced before "Order".
		for (int i = 0; i <= keyList.size() - 1; i++)
		{
			String key = (String) keyList.get(i);
			String value = (String) valueList.get(i);
			greexToStatic = greexToStatic.replaceAll(key, value);
		}

		// Builds the builder's condition element from the rewritten text for this process type,
		// then applies the user info for the current mode.
		YFCElement conditionValueElem = YCPQueryBuilderUtils.getConditionElementForDBUserInfo(greexToStatic,
				getProcessTypeKey(), null);
		YCPQueryBuilderUtils.setUserInfoForConditionWithMode(conditionValueElem);

		return conditionValueElem;
	}

	// Method to create the Condition Value String from the input string
	private String createConditionValueString(String greexToStatic)
	{
		// Tokens split on '@' or newline are counted from 1 and tokens 1, 4, 7 and so on are
		// dropped. Example: "a@b@c@d@e@f" keeps b, c, e and f and returns "b c e f". Empty tokens
		// are skipped by the tokenizer and do not count.
		StringBuffer buffer = new StringBuffer();
		StringTokenizer tokenizer = new StringTokenizer(greexToStatic, "@\n");
		int i = 1;
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken().trim();
			// every first of three tokens is skipped
			if (i % 3 != 1)
			{
				if (token.indexOf(" ") != -1)
				{
					// the result is discarded; the whole token is appended
					token.substring(0, token.indexOf(" "));
				}
				// Each kept token is followed by one space; the final trim removes the last one.
				buffer.append(token.trim()).append(" ");
			}
			i++;
		}
		return buffer.toString().trim();
	}

	/*
	 * This method takes the string to be processed and replaces the parameter
	 * placeholders with the modifiable parameter values of the rule
	 */
	private String processString(String text, GreexRule greexRule)
	{
		// The n-th "<mp:>" placeholder, counting from 0, gets modifiable parameter n of the rule.
		// Example: "x = <mp:>" with parameter "\"5\"" becomes "x = 5".
		int count = 0;
		String prefix = "mp";
		while (text.indexOf("<" + prefix + ":") != -1)
		{
			text.indexOf("<" + prefix + ":");
			String paramValue = greexRule.getModifiableParam(count).getParam();
			// Every double quote becomes a space and the ends are trimmed, so surrounding quotes
			// vanish and inner quotes leave spaces.
			paramValue = paramValue.replace('\"', ' ');
			paramValue = paramValue.trim();
			// quoteReplacement keeps '$' and '\' in the value literal instead of treating them as
			// group references.
			text = text.replaceFirst("<" + prefix + ":>", Matcher.quoteReplacement(paramValue));
			count++;
		}
		return text;
	}

	public void loadResources()
	{
		YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");

		YFCElement root = dummyDoc.getDocumentElement();
		root.setAttribute("Application", getApplicationName());

		// NOTE :
		// This menu url for YCP Menu Doc is made same as it was in Configurator
		resourcesDoc = post(menuUrlName, "getConfiguratorMenu", dummyDoc);
		YCPUISystem.trace("loadResources:resourceDoc:" + resourcesDoc.getString());
		// Title text comes from the loaded resource bundles under the Condition_Builder key.
		setTitle(getString("Condition_Builder"));
	}

	public void loadApplication() throws Exception
	{
		// Needs resourcesDoc from loadResources.
		YFCElement outRoot = resourcesDoc.getDocumentElement();

		// The permissions are moved to their own document before the
		// application is defined
		YFCElement permissionsElement = outRoot.getChildElement("Permissions");
		YFCDocument permDoc = YFCDocument.createDocument();
		YFCElement permRoot = permDoc.importNode(permissionsElement, true);
		permDoc.appendChild(permRoot);
		outRoot.removeChild(permissionsElement);
		try
		{
			YCPUISystem.trace("YantraConfigMain---->resourcesDoc.getString():" + resourcesDoc.getString());
			defineApplication(resourcesDoc);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		// Permissions are applied only after defineApplication succeeds; a failure rethrows before
		// reaching this line.
		initPermissions(permDoc);
	}

	private void setUserInfo()
	{
		YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");
		// Sent before any login id is stored, so this request goes out with a null id.
		YFCDocument outDoc = post(menuUrlName, "getUserInformation", dummyDoc);
		YFCElement root = outDoc.getDocumentElement();
		setLoginId(root.getAttribute("Loginid"));
		statusBar.putClientProperty("OrgCode", root.getAttribute("OrganizationKey"));
		// Registers this frame and the returned system properties globally; post later reads
		// EnableHttpsPasswordPrompt from them.
		YCPUISystem.setFrame(this);
		YCPUISystem.setSystemProperties(root);
	}

	private void setLoginId(String userId)
	{
		userid = userId;
	}

	private String getLoginId()
	{
		return userid;
	}

	/**
	 * Posts the document to the server for the logged in user. When the
	 * session has timed out the user is asked to log in again and the call is
	 * repeated.
	 */
	@Override
	public YFCDocument post(String url, String methodName, YFCDocument doc) throws YFCException
	{
		YFCDocument outDoc;
		try
		{
			// doc is reassigned, so the retry after a login sends the same YDummy document.
			if (doc.getDocumentElement() == null)
			{
				doc = YFCDocument.createDocument("YDummy");
			}
			YCPUISystem.trace(doc);
			outDoc = super.post(url, methodName, doc, getLoginId());
		}

		catch (YLoginFailedException ex)
		{
			// "Y" shows a dialog that only tells the user to log in again elsewhere; any other
			// value asks for the password and posts a login.
			if (YFCObject.equals("Y", YCPUISystem.getSystemProperty("EnableHttpsPasswordPrompt")))
			{
				doSecuredLogin(url, methodName, doc);
			}
			else
			{
				doLogin(url, methodName, doc);
			}
			// Recursive retry: each further login failure prompts again, and a cancel throws
			// YFCException from the dialog method, ending the chain.
			outDoc = post(url, methodName, doc);
		}
		catch (YFCException ex)
		{
			throw ex;
		}

		if (outDoc != null)
		{
			YCPUISystem.trace(outDoc);
		}

		return outDoc;
	}

	private void doSecuredLogin(String url, String methodName, YFCDocument doc)
	{
		Component dialogParent = this;
		// The dialog is parented to the open form while showDialog is active, otherwise to this
		// frame.
		if (isDialogShown && null != currentPanel)
		{
			dialogParent = currentPanel;
		}
		int pwd = JOptionPane.showOptionDialog(dialogParent, getString("Login_Through_Console_Message_Configurator"),
				getString("Session_Timed_Out"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null,
				null);
		// OK only closes the dialog; post then repeats the original request.
		if (pwd != JOptionPane.OK_OPTION)
		{
			throw new YFCException(getString("NoLonger_Connected_Message"));
		}

	}

	private com.pelmevel.yfc.ui.YFCPanel currentPanel = null;

	private boolean isDialogShown = false;

	@Override
	public void showDialog(com.pelmevel.yfc.ui.YFCPanel form)
	{
		// The flag and panel let the login dialogs use the open form as their parent; currentPanel
		// keeps the last form after the flag is cleared.
		isDialogShown = true;
		currentPanel = form;
		super.showDialog(form);
		isDialogShown = false;
	}

	private void doLogin(String url, String methodName, YFCDocument doc)
	{
		JPanel panel = new JPanel();
		JLabel label = new JLabel();
		label.setText(getString("Enter_Password"));
		panel.setLayout(new GridLayout(2, 1));
		panel.add(label);

		JPasswordField passwordField = new JPasswordField();
		panel.add(passwordField);
		String userid = getLoginId();
		String password = null;

		Component dialogParent = this;
		if (isDialogShown && null != currentPanel)
		{
			dialogParent = currentPanel;
		}

		int pwd = JOptionPane.showOptionDialog(dialogParent, panel, getString("Session_Timed_Out"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
		// OK posts a login with the stored id and typed password; cancel throws, which aborts the
		// original post.
		if (pwd == JOptionPane.OK_OPTION)
		{
			password = new String(passwordField.getPassword());
			callApi(userid, password);
		}
		else
		{
			throw new YFCException(getString("NoLonger_Connected_Message"));
		}
	}

	private void callApi(String userid, String password)
	{
		YFCDocument aDoc = YFCDocument.createDocument("UserLogin");
		YFCElement root = aDoc.getDocumentElement();
		root.setAttribute("UserId", userid);
		root.setAttribute("Password", password);
		// Goes through post, so a rejected login leads back into the password prompt.
		post(menuUrlName, "login", aDoc);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
	}

	// Method to populate the HashMap with the query type names and their Greex Function Names
	private void populateFunctionMap(YFCDocument conditionBuilderDoc)
	{
		YFCNodeList list = conditionBuilderDoc.getElementsByTagName("QryType");
		for (int i = 0; i <= list.getLength() - 1; i++)
		{
			// Keys are the localized strings for QryTypeName, so lookups need the translated name;
			// a repeated name keeps the last QryTypeId.
			String key = getString(((YFCElement) list.item(i)).getAttribute("QryTypeName"));
			String value = ((YFCElement) list.item(i)).getAttribute("QryTypeId");
			functionMap.put(key, value);
		}
		createArrayLists();
	}

	// Populate the ArrayLists from the functionMap
	private void createArrayLists()
	{
		// TreeMap sorts names ascending and both lists are then reversed, so names Amount, Order
		// and Order Date end as Order Date, Order, Amount, each still at its id's index.
		TreeMap sortedfunctionMap = new TreeMap(functionMap);
		Iterator keyIterator = sortedfunctionMap.keySet().iterator();

		while (keyIterator.hasNext())
		{
			keyList.add((String) keyIterator.next());
		}

		Iterator valueIterator = sortedfunctionMap.values().iterator();

		while (valueIterator.hasNext())
		{
			valueList.add((String) valueIterator.next());
		}

		Collections.reverse(keyList);
		Collections.reverse(valueList);
	}

	// Method to get the greexFunctionName from the static function Name
	public static String getGreexFunctionName(String staticFunctName)
	{
		// A name missing from functionMap throws, including before any builder XML has been
		// loaded.
		String greexFnName = (String) functionMap.get(staticFunctName);
		if (YFCCommon.isVoid(greexFnName))
			throw new YFCException("No equivalent GREEX Function corresponds to the static function: " + staticFunctName);
		return greexFnName;
	}

	// Registering any Additional Customized GreexLibraryFunctions
	public void registerAddnlGreexFns()
	{
		YFCDocument dummyDoc = YFCDocument.createDocument("Dummy");
		YFCElement root = dummyDoc.getDocumentElement();
		// Setting the customGreexFnsFileName to the root element
		root.setAttribute("CustomGreexFnsDoc", getCustomGreexFnsFileName());
		YFCDocument customGreexFnsDoc = post(menuUrlName, "getCustomGreexFunctions", dummyDoc);
		if (!YFCCommon.isVoid(customGreexFnsDoc))
		{
			try
			{
				// A registration failure is printed and swallowed, so startup goes on without the
				// extra functions.
				LibraryFunctionFactory.getInstance().registerFunctions(customGreexFnsDoc.getDocument());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// Sets on each statement the path of its element within the condition
	// builder element
	private void buildProperAttributePath(YFCElement conditionValueElem)
	{
		// Only direct children of the condition element are treated as statements.
		if (conditionValueElem == null)
			return;
		Iterator i = conditionValueElem.getChildren();
		while (i.hasNext())
		{
			YFCElement statement = (YFCElement) i.next();
			String id = statement.getAttribute("Id");
			// Id is used as a tag name; the first matching descendant is used, and a statement
			// with no match keeps its old Attribute.
			YFCNodeList builderList = conditionBuilderElem.getElementsByTagName(id);
			if (builderList.getLength() == 0)
				continue;
			YFCElement builder = (YFCElement) builderList.item(0);
			String path = "/" + builder.getNodeName();
			YFCElement parent = builder;
			// Walks up until an ancestor named like the builder element, so the path begins there:
			// builder <Order> holding <Line><Qty/></Line> gives /Order/Line/Qty for Qty.
			while ((parent = parent.getParentElement()) != null)
			{
				String name = "/" + parent.getNodeName();
				path = name + path;
				if (YFCObject.equals(conditionBuilderElem.getNodeName(), parent.getNodeName()))
					break;
			}
			statement.setAttribute("Attribute", path);
		}
	}
}
