package com.pelmevel.util;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.util.FactResolverFactory;
import com.pelmevel.interop.services.api.ApiHelper;
import com.pelmevel.interop.util.TransactionWrapper;
import com.pelmevel.shared.dbclasses.YFS_Base_Config_TablesDBHome;
import com.pelmevel.shared.dbi.YFS_Base_Config_Tables;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPThreadContext;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.core.YFCUserContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.servlets.YFCServlet;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.AppContextInfoUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SingleThreadModel makes the container keep one request at a time per instance, which the
 * per-call fields context and txRef rely on.
 */
public class YFSServlet extends YFCServlet implements SingleThreadModel, PLTErrorCodes {

	// ////////////// PRIVATE ///////////////////////
	private YCPContext context;
	private Object txRef;
	public static final String YFSJ_PROP_SINGLESIGNON_ENABLED = "yfs.security.singlesignon.enabled";
	/**
	 * Synchronized so that instances created in parallel get distinct ids; the id only tags debug
	 * log lines.
	 */
	static synchronized long getID() {
		return counter++;
	}

	static long counter = 0;
	protected long servletID = 0;

	// Category
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YFSServlet.class);

	// ////////////// PUBLIC/PROTECTED ////////////////

	public YFSServlet() {
		super();
	}

	public void init(ServletConfig config) throws ServletException {
		servletID = getID();
	}

	/**
	 * Commits on success; on failure it rolls back and also marks the joined transaction
	 * rollback-only. The finally block closes the context, ends the transaction and clears both
	 * fields, so the next initCall starts from nothing.
	 */
	protected void closeCall(boolean exceptionThrown) {
		cat.beginTimer("closeCall");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + exceptionThrown);
		try {
			if (getContext() != null) {
				if (!exceptionThrown) {
					getContext().commit();
				} else {
					getContext().rollback();
					TransactionWrapper.setRollbackOnly(txRef);
				}
			}
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			yex.setAttribute("ClassName", getClass().getName());
			yex.setAttribute("RequestURI", getRequest().getRequestURI());
			yex.setAttribute("Location", "closeCall");
			throw yex;
		} finally {
			if (getContext() != null) {
				getContext().close();
				TransactionWrapper.endTransaction(txRef);
				setContext(null);
				txRef = null;
			}
		}
	}

	protected void initCall() {

		cat.beginTimer("initCall");

		if (YFCLogManager.verboseEnabled)
			cat.verbose("initCall- No Parameters");

		try {
			// The transaction is joined before setContext, so setContext sees a non-null txRef and
			// does not join a second time.
			txRef = TransactionWrapper.joinTransaction();
			setContext(new YCPContext(getUserId(), getClassName()));
			getContext().setConfigTransaction(true);
			getContext().setTokenID(getUserToken());
			YCPThreadContext.setThreadLocale(getLocale());
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			yex.setAttribute("ClassName", getClass().getName());
			yex.setAttribute("RequestURI", getRequest().getRequestURI());
			yex.setAttribute("Location", "initCall");
			throw yex;
		}

		if (YFCObject.isVoid(getUserId()))
			throw new YLoginFailedException();

		String userName = getRequest().getHeader("YFC-UserName");
		YFCUserContext.getInstance().setUserId(userName);
		// A YFC-UserName header is optional, but when present it must equal the session's login
		// id, or the login fails.
		if (!YFCObject.isVoid(userName) && !YFCObject.equals(userName, getUserId())) {
			throw new YLoginFailedException();
		} else {
			ColonyUtil.addFactsForUser(getContext(), getUserId());
			// Process App Context Info
			AppContextInfoUtil.processAppContextInfo(getContext(),
					null,getUserId());
		}
		

	}

	/**
	 * call the YFS calls to do login and ...
	 */
	protected Map callLoginApi(String userid, String password) {

		cat.beginTimer("callLoginApi");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + userid);

		try {
			return (YCPSecurityManager.login(getContext(), userid, password));
		} catch (Exception ex) {
			// Every login failure, including bad credentials, becomes YCP0047, and the original
			// cause is not attached.
			throw new YFCException("YCP0047");
		}
	}

	/**
	 * set up the session for the user
	 */

	protected void setSessionInfo(Map userBuf) {
		cat.beginTimer("setSessionInfo");

		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(userBuf));

		String ActivateFlag = (String) userBuf.get("ActivateFlag");
		// A missing flag and a flag that is not true are both rejected with the same code.
		if (YFCObject.isVoid(ActivateFlag)) {
			throw new YFCException("YCP0055");
		} else if (!Utils.isTrue(ActivateFlag)) {
			throw new YFCException("YCP0055");
		}

		// database type codes: 2 is SQL Server, 3 is left without a session attribute
		if (YFCCommon.getDefaultDBType() == YFCDatabaseTypes.SQL_SERVER) {
			getSession().setAttribute("Database", "SQLSERVER");
		} else if (YFCCommon.getDefaultDBType() != YFCDatabaseTypes.DB2) {
			getSession().setAttribute("Database", "Oracle");
		}

	}

	// method used in cat and init Context
	protected String getClassName() {

		cat.beginTimer("getClassName");

		if (YFCLogManager.verboseEnabled)
			cat.verbose("getClassName- No Parameters");

		String className = getClass().getName();
		int index = className.lastIndexOf('.');
		// The returned name keeps its leading dot, e.g. "com.pelmevel.util.YFSServlet" gives
		// ".YFSServlet".
		if (index >= 0)
			return className.substring(index);
		return className;
	}

	public YCPContext getContext() {
		return context;
	}

	/**
	 * A transaction is joined only if none is held yet. The system-call flag is reapplied on every
	 * set, including null.
	 */
	public void setContext(YCPContext context) {
		this.context = context;
		if (context != null) {
			if (txRef == null)
				txRef = TransactionWrapper.joinTransaction();

		}
		setSystemCall(this.context);
	}

	// ///// PROTECTED ////////////
	/**
	 * Returns the current user that is logged in.
	 * 
	 * @return the current user id
	 */
	protected String getUserId() {
		String userId = "";
		/*
		 * In the debug mode ("yfs.Debug" system property), a default user is
		 * used.
		 */
		if (!Boolean.getBoolean("yfs.Debug")) {
			userId = getUserElement().getAttribute("Loginid");
		} else {
			// In debug mode the same fixed user, token, organization and locale are used for every
			// request.
			userId = "yantra";
		}
		return userId;
	}
	protected String getUserToken() {
		String token = "";
		if (!Boolean.getBoolean("yfs.Debug")) {
			// Outside debug mode this may be null when the session holds no token.
			token = (String) getSession().getAttribute("UserToken");
		}
		return token;
	}
	/**
	 * Returns the organization code retrieved from the User object set in the
	 * session.
	 * 
	 * @return Organization code
	 */
	protected String getOrganizationCode() {
		// In the debug mode ("yfs.Debug" system property), a default org code
		// is used.
		if (!Boolean.getBoolean("yfs.Debug")) {
			return getUserElement().getAttribute("OrganizationKey");
		} else {
			return "DEFAULT";
		}
	}

	/**
	 * Returns the User element stored in the session.
	 * 
	 * @return User element
	 */

	protected YFCElement getUserElement() {
		YFCElement oElm = (YFCElement) getSession().getAttribute("CurrentUser");
		// With no user in the session, attribute lookups run against an empty element instead of
		// failing on null.
		if(oElm==null) {
			// Fall back to an empty element
			YFCDocument aDoc = YFCDocument.createDocument("YDummy");
			oElm= aDoc.getDocumentElement();
		}
		return oElm;
	}

	/**
	 * Returns the locale
	 * 
	 * @return Locale code
	 */

	protected String getLocaleCode() {
		if (!Boolean.getBoolean("yfs.Debug")) {

			YFCLocale aLocale = UIApplication.getInstance(
					YFCContextParams.getInstance(getRequest())
							.getConsoleApplicationId()).getLocale(getSession());
			// The UI application's session locale takes precedence; the user's Localecode is used
			// only when it has none.
			if (aLocale != null) {
				return aLocale.getLocaleCode();
			} else {
				return getUserElement().getAttribute("Localecode");
			}
		} else {
			return "en_US_EST";
		}

	}

	protected YFCLocale getLocale() {
		return YFCLocale.getYFCLocale(getLocaleCode());
	}

	/**
	 * Returns the organization code of the hub.
	 * 
	 * @return Organization Code
	 */
	protected String getHubOrganizationCode() {
		return "DEFAULT";
	}

	/**
	 * Returns true if user logged in is Hub User.
	 */
	protected boolean isHubUser() {
		// In debug mode the organization code is "DEFAULT", which matches the hub code, so the
		// debug user counts as a hub user.
		return YFCObject.equals(getHubOrganizationCode(),
				getOrganizationCode()) ? true : false;
	}

	/**
	 * Returns true if user logged in is Enterprise User. Calls the
	 * getOrganization API and checks whether the organization has the
	 * ENTERPRISE role.
	 */

	protected boolean isEnterpriseUser() {

		String tranName = "getOrganization";
		YFCDocument orgDoc = YFCDocument.createDocument("Organization");
		YFCDocument outputDoc = null;
		orgDoc.getDocumentElement().setAttribute("OrganizationKey",
				getOrganizationCode());
		// The template limits the output to the organization code and its role keys.
		YFCDocument tplDoc = YFCDocument.createDocument("Organization");
		YFCElement tplElem = tplDoc.getDocumentElement();
		tplElem.setAttribute("OrganizationCode", "");
		YFCElement orgRoleListElem = tplElem.createChild("OrgRoleList");
		YFCElement orgRoleElem = orgRoleListElem.createChild("OrgRole");
		orgRoleElem.setAttribute("RoleKey", "");

		try {
			outputDoc = YCPEntityApi.getInstance().invoke(getContext(),
					tranName, orgDoc, tplElem);
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}

		// An empty result or a missing OrgRoleList gives false. The first role with key ENTERPRISE
		// gives true.
		if (!YFCObject.isVoid(outputDoc)) {
			orgRoleListElem = outputDoc.getDocumentElement().getChildElement(
					"OrgRoleList");
			if (orgRoleListElem != null) {
				Iterator i = orgRoleListElem.getChildren();
				while (i.hasNext()) {
					orgRoleElem = (YFCElement) i.next();
					if (YFCObject.equals(
							orgRoleElem.getAttribute("RoleKey"), "ENTERPRISE"))
						return true;
				}
			}

		}
		return false;
	}

	/** This method handles all the incoming requests. It act upon the uri
	 * passed to it. The parameter passed in are XML docuemnts
	 * 
	 */

	public void service(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
		super.service(req, res);
	}

	/**
	 * Process the request and return the Document and set it in the Response
	 * 
	 * @param inputXML
	 *            Document object that is passed in to the server
	 * @return Document that was returned by the operation named in methodName
	 */
	protected YFCDocument handleMethod(String methodName, YFCDocument inputXML)
	throws Throwable {
		cat.beginTimer("handleMethod");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + methodName + ":" + YFCLogUtil.toString(inputXML));

		try {
			// Facts are resolved and the calling organization is copied onto the input before
			// dispatch, so the handler sees both.
			FactResolverFactory.getInstance().getFactResolver()
					.resolveFactsForServlet(
							getContext().getPoolResolver(), this.getClass(),
							methodName, inputXML);

			// set the calling organization code based on what is passed as
			// input.
			setCallingOrganizationCode(inputXML);

			YFCDocument retVal = super.handleMethod(methodName, inputXML);
			if (Boolean.getBoolean("yfs.Debug")) {
				cat.verbose("-------->YFSServlet-" + servletID + "-----ClassName=["
						+ getClass().getName() + "]");
				cat.verbose("-------->YFSServlet-" + servletID + "-----MethodName=["
						+ methodName + "]");
				cat.verbose("-------->YFSServlet-" + servletID + "-----Input=["
						+ (inputXML != null ? inputXML.getString() : null)
						+ "]");
				cat.verbose("-------->YFSServlet-" + servletID + "-----ReturnValue=["
						+ ((retVal != null) ? retVal.getString() : null) + "]");

			}
			return retVal;
		} catch (YFCException yex) {
			throw yex;
		} catch (Exception ex) {
			if (Boolean.getBoolean("yfs.Debug")) {
				cat.verbose("-------->YFSServlet-" + servletID + "-----Exception Thrown");
			}
			YFSSystem.log(methodName, ex);
			throw ex;
		}

	}

	/**
	 * Invoke an input Document with no template for the method called
	 * APINameMethod.
	 * 
	 * @return Returns the output document created by YIS server.
	 */
	public YFCDocument invokeAPI(String APIName, YFCDocument inXML) {
		return invokeAPI(APIName, inXML, (YFCElement) null);
	}

	/**
	 * Invoke the APINameMethod method with the input document passed in.
	 * 
	 * @return output document produced by YIS server
	 */
	public YFCDocument invokeAPI(String APIName, YFCDocument inXML,
			YFCElement template) {
		cat.beginTimer("invokeAPI");

		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + APIName + ":" + YFCLogUtil.toString(inXML));

		YCPEntityApi api = YCPEntityApi.getInstance();
		YFCDocument outXML = null;
		try {
			cat.debug("<----- BeforeApiCall ---->");
			outXML = api.invoke(getContext(), APIName, inXML, template);
			cat.debug("<----- AfterApiCall ---->");
		} catch (YFCException yex) {
			throw yex;
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		// The timer ends only on success; a failed call leaves it open.
		cat.endTimer("invokeAPI");
		return outXML;
	}

	/**
	 * A context becomes a system call only when api.security.smc.enabled is false; the property
	 * defaults to true.
	 */
	protected void setSystemCall(YCPContext context) {
		if (context != null) {
			context
			.setSystemCall(!YFCConfigurator.getInstance()
					.getBooleanProperty("api.security.smc.enabled",
							true));
		}
	}

	public YFCDocument isFlowInBCMode(YFCDocument inXML) {
		boolean isOldWay= false;
		String groupName=null;
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("TABLE_NAME", "=", "YFS_FLOW");
		YFS_Base_Config_Tables oConfigTbl = YFS_Base_Config_TablesDBHome.getInstance()
				.selectWithWhere(getContext(), pltQueryBuilder);		
		// With no YFS_FLOW row in the config tables the flag stays false. It is true only when the
		// resolved group name is exactly "Flow".
		if(oConfigTbl!=null) {
			groupName=YCPConfigurationManager.resolveActualGroupName(oConfigTbl.getGroup_Name());
			if(YFCCommon.equals(groupName, "Flow")) {
				isOldWay= true;
			}
		}		
		// The output is a single OutputXML element carrying IsFlowInBCMode.
		YFCDocument oDoc = YFCDocument.createDocument("OutputXML");
		oDoc.getDocumentElement().setAttribute("IsFlowInBCMode", isOldWay);
		return oDoc;
	}

	@Override
	protected boolean isAuthorized(HttpServletRequest req, String servletName) {
		String methodName = getRequest().getHeader("YFC-MethodName");
		// Login requests skip the permission check, so they are reachable before any user is
		// known.
		if ("login".equalsIgnoreCase(methodName)) return true;

		return Util.getInstance().hasPermissionForServletResource(req,
				servletName, getContext());
	}

	/**
	 * Copies CallingOrganizationCode of the <code>inputXML</code> root into
	 * its ContextOrganizationCode, if set, and passes the document to
	 * ApiHelper to set the calling organization code on the context.
	 * 
	 * @param inputXML
	 */
	protected void setCallingOrganizationCode(YFCDocument inputXML) {
		// A null document or root is left alone, and ApiHelper is not called.
		if (inputXML != null && inputXML.getDocumentElement() != null) {
			String callingOrgCode = inputXML.getDocumentElement().getAttribute(
					"CallingOrganizationCode");
			// A void calling code leaves any existing ContextOrganizationCode unchanged.
			if (!YFCCommon.isStringVoid(callingOrgCode))
				inputXML.getDocumentElement().setAttribute(
						"ContextOrganizationCode", callingOrgCode);
			ApiHelper.setCallingOrganizationCode(getContext(), inputXML.getDocument());
		}
	}
}
