/*
 * Builds the logged-in user's UI session data from a series of backend API calls and stores it
 * through the YFSSessionUserInfo given to the constructor. loadUserData opens a backend
 * environment for the session's user id and token, then works in order. It resolves the
 * application name, fetches the menu hierarchy, and fetches the user hierarchy with organization,
 * node, enterprise, locale and user groups. It then derives permissions and session values, loads
 * the theme list and registers the login, and releases the environment in a finally block.
 * Instance fields carry API results between these private steps, so each step depends on the ones
 * before it.
 */
package com.pelmevel.yfs.ui.backend;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is responsible to 1.Init Permissions 2. Collect Application
 * specific domain data for the user logged in and make it available as YFC
 * Elements to the UI.
 */
public class YFSUserInfoManager {

	// Context parameter that suppresses the user level session timeout
	private static final String SCUI_SUPPRESS_USER_LEVEL_SESSIONTIMEOUT_OVERRIDE = "scui-suppress-user-level-sessiontimeout-override";

/** The user's information that needs to be stored in the session **/
	private YFSSessionUserInfo sessionUserInfo;

	/**
	 * Results of earlier API calls, held so that later steps in the same load can read them.
	 */
	private YFCElement menuDataElement = null;
	private YFCElement userDataElement = null;
	private YFCElement organizationElement = null;
	private YFCElement enterpriseElement = null;
	private YFCElement themeListElement = null;
	private YFCElement localeListElement = null;

	/**
	 * Opened by createEnvironment and logged out, but not cleared, by releaseEnvironment.
	 */
	private YFSEnvironment env = null;

	/** The context passed by the caller, used to register the login */
	private YFSEnvironment currentContext = null;

	/**
	 * Property name sent to getProperty to fill the session's version value.
	 */
	private static String YFS_PROP_VERSION = "yfs.application.version";


    /** Constructor **/
	public YFSUserInfoManager(YFSSessionUserInfo userInfo) {
		super();
		sessionUserInfo = userInfo;
	}

	/** Returns the user's session information **/
	private YFSSessionUserInfo getSessionUserInfo() {
		return sessionUserInfo;
	}

	/**
	 * Remembers the passed context and loads the user's data. All the session
	 * values are made available as YFC Elements for the UI to display.
	 */
	public void loadUserData(YFSEnvironment context) throws Exception
	{        
            // Stored before loading so that registerLogin sends its call through this caller's
            // context rather than the internally created environment; a null context behaves like
            // the no-argument overload.
            this.currentContext = context;                
            loadUserData();                

        }


	/**
	 * Called directly, this leaves currentContext as an earlier call set it, or null on a fresh
	 * instance.
	 */
	public void loadUserData() throws Exception
	{

		// Opened outside the try, so if this login throws, nothing is released.
		createEnvironment();

		try
		{

			/**
			 * Initialize the application's id. It is needed later to do
			 * getMenuHierarchy.
			 */

			setApplicationNameInSession();

			/**
			 * After setting the application's id, we can do initialization that
			 * requires the application id.
			 */
			getMenuHierarchy();
	

			// setUserData reads and modifies the userDataElement filled here, so this order must
			// be kept.
			getUserHierarchy();

			setUserData();

            // Only loads the theme list; it does not depend on the user data.
            setMasterData();

			// Runs last, after all session values are set; an exception here still propagates
			// after the finally releases the environment.
			registerLogin();
		}
		finally
		{
			releaseEnvironment();
		}

	}

	private void createEnvironment() throws Exception
	{
		// Logs in as the session user under the id "YantraConsoleUserInfo", then attaches the
		// session's token to the environment.
		env = (InteropEnvStub)APIManager.getInstance().login(getSessionUserInfo().getUserId(), "YantraConsoleUserInfo", true);
		env.setTokenID(getSessionUserInfo().getTokenId());


	}

	private void releaseEnvironment() throws Exception
	{
		APIManager.getInstance().logout(env, null);
	}

	/**
	 * Loads the menu hierarchy of the user for the current application by
	 * calling getMenuHierarchyForUser.
	 */
	private void getMenuHierarchy() throws Exception
	{

		YFCDocument menuDoc = prepareMenuHierarchyInputDoc();

		// == API Element ==
		YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
		apiElem.setAttribute("Name", "getMenuHierarchyForUser");

		// == Template Document ==
		YFCElement template = YFCDocument.createDocument("Menu").getDocumentElement();
		// The template limits the menu output to Menu with Resource children.
		template.createChild("Resource");

		// == Invoke API ==
		menuDataElement = APIManager.getInstance().invokeAPI(env, apiElem,
															 menuDoc.getDocumentElement(),
															 template);

	}

	private YFCDocument prepareMenuHierarchyInputDoc()
	{
		YFCDocument menuDoc = YFCDocument.createDocument("getMenuHierarchyForUser");
		YFCElement menuElement = menuDoc.getDocumentElement();
		// The menu is requested per login id and application name, so setApplicationNameInSession
		// must run before this.
		menuElement.setAttribute("Loginid", getSessionUserInfo().getUserId());
		// Set application name in the key
		menuElement.setAttribute("ApplicationName", getSessionUserInfo().getApplicationName());

		return menuDoc;
	}
	private void getUserHierarchy() throws Exception
	{

		YFCDocument userDoc = prepareUserHierarchyInputDoc();

		// == API Element ==
		YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
		apiElem.setAttribute("Name", "getUserHierarchy");


		// == Template Document ==
		YFCElement template = YFCDocument.createDocument("User").getDocumentElement();

		// == Organization child ==
		YFCElement orgElement = template.createChild("Organization");
		// Node is requested under Organization because setNodeAttribute reads
		// Organization/Node/@ShipNode and setSession copies the Node child into its own document.
		orgElement.createChild("Node");
		orgElement.createChild("Enterprise");
		orgElement.createChild("Locale");

		template.createChild("Locale");

		// User groups are requested in nested form: UserGroupLists/UserGroupList/UserGroup.
		YFCElement userGroupLists = template.createChild("UserGroupLists");
	    YFCElement userGroupList = userGroupLists.createChild("UserGroupList");
	    userGroupList.createChild("UserGroup");

		// == Invoke API ==
		userDataElement = APIManager.getInstance().invokeAPI(env, apiElem,
															 userDoc.getDocumentElement(),
															 template);
	}

	private YFCDocument prepareUserHierarchyInputDoc()
	{
		YFCDocument userDoc = YFCDocument.createDocument("User");
		YFCElement userElement = userDoc.getDocumentElement();
		userElement.setAttribute("Loginid", getSessionUserInfo().getUserId());

		return userDoc;
	}

        private void initPermissions() throws Exception
	{
		// Permissions are fetched with the backend environment and set on the request; setSession
		// later checks two permissions through Util with the same request, so this runs first.
		Set perm = APIManager.getInstance().getPermissions(env, getSessionUserInfo().getRequest() );
		Util.getInstance().setPermissions(getSessionUserInfo().getRequest(), perm);

	}

	private void setNodeAttribute(YFCElement userElem)
	{
		// Starts empty, so a user with no Organization or no Node child gets an empty ShipNode,
		// Node and BusinessKey.
		String node = "";
		YFCElement userOrgElem = userElem.getChildElement("Organization");

		if (userOrgElem != null)
		{

			YFCElement nodeElem = userOrgElem.getChildElement("Node");
			if (nodeElem != null)
			node = nodeElem.getAttribute("ShipNode");
		}
		// Example: Organization/Node with ShipNode="N1" sets ShipNode, Node and BusinessKey all to
		// "N1" on the user element.
		userElem.setAttribute("ShipNode", node);
		userElem.setAttribute("Node", node);
		userElem.setAttribute("BusinessKey", node);
	}

	private void setUserData() throws Exception
	{
		initPermissions();
		// This step and the IsEnterprise check read the Organization child, so they must come
		// before setSession, which removes that child from the user element.
		setNodeAttribute(userDataElement);

		userDataElement.setAttribute("HubOrganizationCode", "DEFAULT");
		userDataElement.setAttribute("IsEnterprise", isEnterprise(userDataElement.getChildElement("Organization")));

		String theme = userDataElement.getAttribute("Theme");
		// If user's theme has not been set the default theme
		// is accepted.
		if (YFCObject.isVoid(theme)) userDataElement.setAttribute("Theme", "sapphire");


		YFCDate dt = new YFCDate(true);

		userDataElement.setAttribute("CurrentDate", dt);

		YFCDate timestamp = new YFCDate();

		userDataElement.setAttribute("CurrentTimeStamp", timestamp);

		setSession();

	}

	private void setApplicationNameInSession()
	{
		HttpServletRequest request = getSessionUserInfo().getRequest();
		// The header wins over the request parameter. Only a null header falls through to the
		// parameter, so an empty header skips it and, being void, falls back to the console
		// application id.
		String applicationName = request.getHeader("ApplicationName");
		if (applicationName == null) {
			applicationName = request.getParameter("ApplicationName");
		}

		if (YFCObject.isVoid(applicationName))
			applicationName = YFCContextParams.getInstance(getSessionUserInfo().getRequest()).getConsoleApplicationId();

		getSessionUserInfo().setApplicationName(applicationName);
	}

	private void setSession() throws Exception
	{
		getSessionUserInfo().setReqAttrToSession();

		getSessionUserInfo().setMenuData(menuDataElement);

		getSessionUserInfo().setCurrentUser(userDataElement);

		// It may be a node too
		YFCDocument org = YFCDocument.createDocument();
		// Organization is copied into its own document and then removed from the user element, so
		// the current user element no longer carries Organization after this.
		YFCElement userOrg = userDataElement.getChildElement("Organization");
		organizationElement = org.importNode(userOrg, true);
		org.appendChild(organizationElement);
		userDataElement.removeChild(userOrg);

		if (isEnterprise(organizationElement))
			organizationElement.setAttribute("IsEnterprise", "Y");
		else
			organizationElement.setAttribute("IsEnterprise", "N");

		getSessionUserInfo().setCurrentOrganization(organizationElement);

		// Uses the organization itself when its OrganizationKey equals its PrimaryEnterpriseKey;
		// otherwise it makes a getOrganizationHierarchy call.
		enterpriseElement = getEnterprise(org.getDocumentElement());

		YFCElement orgNodeChildElem = organizationElement.getChildElement("Node");

		// A current node is set only when the organization has a Node child; otherwise the
		// session's current node is left as it was.
		if (orgNodeChildElem != null)
		{
			YFCDocument nodeDoc = YFCDocument.createDocument();
			YFCElement nodeElem = nodeDoc.importNode(orgNodeChildElem, true);
			nodeDoc.appendChild(nodeElem);
			getSessionUserInfo().setCurrentNode(nodeElem);
		}


		getSessionUserInfo().setCurrentEnterprise(enterpriseElement);

		getSessionUserInfo().setVersion(getVersion());

		boolean allowed = false;

		// Permission ids are the console application id plus a suffix; an id "X" gives "XO01" for
		// ShowCreditCardInfo and "XO02" for OverrideModificationRules, and both results are
		// written to the user element.
		String baseConsoleID = YFCContextParams.getInstance(getSessionUserInfo().getRequest()).getConsoleApplicationId();
		allowed  = Util.getInstance().hasPermission(getSessionUserInfo().getRequest(), baseConsoleID + "O01");
		userDataElement.setAttribute("ShowCreditCardInfo", allowed);
		allowed  = Util.getInstance().hasPermission(getSessionUserInfo().getRequest(), baseConsoleID + "O02");
		userDataElement.setAttribute("OverrideModificationRules", allowed);

		getSessionUserInfo().setCustomModificationTypeMap(getCustomModificationTypes());

		/**
		 * Apply the user's own session timeout unless the context parameter
		 * suppresses it.
		 */
		String suppressUserLevelSessionOverride = getSessionUserInfo().getRequest().getSession().getServletContext().getInitParameter(SCUI_SUPPRESS_USER_LEVEL_SESSIONTIMEOUT_OVERRIDE);

		// The user's own timeout applies unless the context parameter is true. Only a non-empty
		// value that parses above zero is used: SessionTimeout="30" calls setTimeout(30), while
		// "0" or a missing attribute keeps the existing timeout.
		if (!Utils.isTrue(suppressUserLevelSessionOverride)) {
			String sTimeout = userDataElement.getAttribute("SessionTimeout");
			if ( (sTimeout != null) && (!"".equals(sTimeout)) && (Integer.parseInt(sTimeout)>0) )
			{
				getSessionUserInfo().setTimeout(Integer.parseInt(sTimeout));
			}
		}
	}

	private YFCElement getEnterprise(YFCElement orgElem) throws Exception
	{
		YFCElement outEnterprise = null;
		// Check whether enterprise
		if (isEnterprise(orgElem) )
		{
			outEnterprise = orgElem;
		}
		else // Make a call for the enterprise
		{
			// The primary enterprise key is sent as OrganizationCode to getOrganizationHierarchy,
			// and the returned element is used as the enterprise.
			outEnterprise = getOrganizationDetails(orgElem.getAttribute("PrimaryEnterpriseKey"));
		}
		return outEnterprise;
	}

	private boolean isEnterprise(YFCElement orgElem)
	{
		YFCElement outEnterprise = null;
		// Check whether enterprise
		if (YFCObject.equals(orgElem.getAttribute("OrganizationKey"), orgElem.getAttribute("PrimaryEnterpriseKey")) )
		{
	      return true;
		}
   		return false;
	}

	private YFCElement getOrganizationDetails(String orgCode) throws Exception
	{
		YFCDocument orgDoc = prepareOrgHierarchyInputDoc(orgCode);

		// == API Element ==
		YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
		apiElem.setAttribute("Name", "getOrganizationHierarchy");

		// == Template Document ==
		YFCElement template = YFCDocument.createDocument("Organization").getDocumentElement();

		// == Invoke API ==
		YFCElement enterpriseDataElement = APIManager.getInstance().invokeAPI(env, apiElem,
															 orgDoc.getDocumentElement(),
															 template);

		return enterpriseDataElement;
	}

		private YFCDocument prepareOrgHierarchyInputDoc(String orgCode)
	{
		YFCDocument orgDoc = YFCDocument.createDocument("Organization");
		YFCElement orgElem = orgDoc.getDocumentElement();
		orgElem.setAttribute("OrganizationCode", orgCode);
		return orgDoc;
	}



	private String getVersion() throws Exception
	{
		YFCDocument propertyDoc = preparePropertyInputDoc(YFS_PROP_VERSION);

		// == API Element ==
		YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
		apiElem.setAttribute("Name", "getProperty");

		// == Invoke API ==
		YFCElement tempElem = APIManager.getInstance().invokeAPI(env, apiElem,
															 propertyDoc.getDocumentElement(),
															 null);

		// Falls back to an empty string when getProperty returns nothing; the call passes no
		// template.
		String sVersion = "";
		if (tempElem != null)
			sVersion =  tempElem.getAttribute("PropertyValue");
		return sVersion;

	}

	private YFCDocument preparePropertyInputDoc(String sPropertyName)
	{
		YFCDocument propertyDoc = YFCDocument.createDocument("GetProperty");
		propertyDoc.getDocumentElement().setAttribute("PropertyName", sPropertyName);
		return propertyDoc;
	}

    /**
     * Loads the Theme List for the current session.
     */

	private void setMasterData() throws Exception
	{
	    YFCDocument themeDoc = prepareCommonCodeInputDoc();

		// == API Element ==
		YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
		apiElem.setAttribute("Name", "getCommonCodeList");

		// == Template Document ==
		YFCElement template = YFCDocument.createDocument("CommonCodeList").getDocumentElement();
		template.createChild("CommonCode");

		// == Invoke API ==
		themeListElement = APIManager.getInstance().invokeAPI(env, apiElem,
										 themeDoc.getDocumentElement(),
										 template);

        // A null API result skips the conversion, and null is stored as the theme list.
        if (themeListElement != null)
		{
		   themeListElement = this.prepareThemeListElement(themeListElement);
		}

        getSessionUserInfo().setThemeList(themeListElement);

	}

	private YFCDocument prepareCommonCodeInputDoc() throws Exception
	{
		YFCDocument ccDoc = YFCDocument.createDocument("CommonCode");
		YFCElement ccElem = ccDoc.getDocumentElement();
		ccElem.setAttribute("CodeType", "THEME");

		return ccDoc;
	}

	private YFCElement prepareThemeListElement(YFCElement themeElement) throws Exception
	{
		// Rebuilds the list under a Themes root with one Theme per CommonCode child, returning the
		// root element rather than the document. For example, CodeValue="sapphire" with
		// CodeShortDescription="Sapphire" becomes Theme ID="sapphire" Name="Sapphire".
		YFCDocument outDoc = YFCDocument.createDocument("Themes");
		YFCElement outRoot = outDoc.getDocumentElement();

		Iterator i = themeElement.getChildren();
		while (i.hasNext()){
		  YFCElement e = (YFCElement) i.next();
		  YFCElement s = outRoot.createChild("Theme");
		  s.setAttribute("ID", e.getAttribute("CodeValue"));
		  s.setAttribute("Name", e.getAttribute("CodeShortDescription"));
		  outRoot.appendChild(s);

		}
		return outRoot;

	}




	private Map getCustomModificationTypes() throws Exception{

		   /*
			 * Builds the map of custom modification types from the
			 * modification type attributes of all document and process types.
            */

			YFCDocument apiInput = YFCDocument.createDocument("ModificationTypeAttributes");

			// Login As System
			Object env = APIManager.getInstance().login("system","system",true);

			// Runs in a separate environment logged in as the system user, which shadows the
			// instance field; the finally block logs it out once the try is entered.
			try{

			// == API Element ==
			YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
			apiElem.setAttribute("Name", "getModificationTypeAttributes");

			// == Template Document ==
			YFCDocument oTemplate = YFCDocument.createDocument("DocumentTypeList");
			YFCElement documentTypeElem = oTemplate.getDocumentElement().createChild("DocumentType");
			// The template runs from DocumentType down to ModificationType/Attributes/Attribute,
			// and each level lists the attributes it wants with empty values.
			documentTypeElem.setAttribute("DocumentType", "");

			YFCElement processTypesElem = documentTypeElem.createChild("ProcessTypes");
			YFCElement processTypeElem = processTypesElem.createChild("ProcessType");
			processTypeElem.setAttribute("BaseProcessType", "");

			YFCElement modificationLevelsElem = processTypeElem.createChild("ModificationLevels");
			YFCElement modificationLevelElem = modificationLevelsElem.createChild("ModificationLevel");
			modificationLevelElem.setAttribute("ModificationLevel", "");

			YFCElement modificationTypesElem = modificationLevelElem.createChild("ModificationTypes");
			YFCElement modificationTypeElem = modificationTypesElem.createChild("ModificationType");

			modificationTypeElem.setAttribute("CustomModificationType", "");
			modificationTypeElem.setAttribute("ModificationType", "");

			YFCElement attributesElem = modificationTypeElem.createChild("Attributes");
			YFCElement attributeElem = attributesElem.createChild("Attribute");
			attributeElem.setAttribute("Value", "");

		   // == Invoke API ==
		  YFCElement modificationTypeAttributesElem = APIManager.getInstance().invokeAPI(env, apiElem,
															 apiInput.getDocumentElement(),
															 oTemplate.getDocumentElement());


		 // The empty ModificationTypeAttributes input is sent as it is, and the returned element
		 // goes straight to the map builder.
		 Map customModTypeMap =
		    CustomModificationTypes.getInstance().createCustomModificationTypeMap(modificationTypeAttributesElem);

		 return customModTypeMap;

		} finally {
		   APIManager.getInstance().logout(env, null);
		}
	}



	private void registerLogin() throws Exception
	{
	try {
		YFCDocument inDoc = prepareRegisterLoginInputDoc();

		// == API Element ==
		YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
		apiElem.setAttribute("Name", "registerLogin");

		// == Template Document ==
		YFCElement template = YFCDocument.createDocument("registerLogin").getDocumentElement();

		// A context supplied by the caller takes priority. Without one, the internal environment
		// is used; it is still open because this runs inside loadUserData's try.
		if (currentContext != null) 	APIManager.getInstance().invokeAPI(currentContext, apiElem,
											 inDoc.getDocumentElement(),
											 template);
		else
		    APIManager.getInstance().invokeAPI(env, apiElem,
											 inDoc.getDocumentElement(),
											 template);
	} catch (Exception ex) {
	     // The stack trace is printed and the same exception rethrown, so loadUserData still fails
	     // and its finally still releases the environment.
	     ex.printStackTrace();
		throw ex;
	}

	}


	private YFCDocument prepareRegisterLoginInputDoc()
	{
		YFCDocument inDoc = YFCDocument.createDocument("registerLogin");
		YFCElement root = inDoc.getDocumentElement();

		// The login is registered by the user id and session id held in the session info.
		root.setAttribute("UserId", getSessionUserInfo().getUserId());
		root.setAttribute("SessionId",getSessionUserInfo().getSessionId());

		return inDoc;
	}



}
