/*
 * Handles login and authentication, permission checks between resources and user groups, users or
 * organizations, and reading and writing the resource, menu and user hierarchies as XML documents;
 * it also reports database connection details. The property yfs.security.authenticator picks the
 * login path: when it is void the password is checked against the local user row, otherwise a
 * configured authenticator class is loaded. Each successful login that returns a buffer fills it
 * in the same order: user data from getUserData, then group data for the user's first group, then
 * a UserToken from UserTokenHelper. Hierarchy reads go through
 * getResourceHierarchyForYCPPermission, with a user, a group or a new resource as the permission
 * object. The methods keep no state between calls other than the static log category, and every
 * database call goes through the context passed in.
 */
package com.pelmevel.ycp.sm.server;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.interop.services.security.util.UserTokenHelper;
import com.pelmevel.shared.dbclasses.YFS_MenuDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_ActivityDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_GroupDBHome;
import com.pelmevel.shared.dbi.YFS_Menu;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_Resource_Permission;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Activity;
import com.pelmevel.shared.dbi.YFS_User_Group;
import com.pelmevel.shared.dbi.YFS_User_Group_List;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.business.YCPDepartmentManager;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.util.YFSAuthenticator;
import com.pelmevel.yfs.japi.util.YFSAuthenticatorEx;
import com.pelmevel.yfs.japi.util.YFSUseInternalAuthException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.StringHolder;

/**
 * Implementing the PLT interfaces makes their constants usable unqualified here; every member but
 * getFunctionsForGroup is static, so callers use the class without an instance.
 */
public abstract class YCPSecurityManager implements PLTLiterals, PLTErrorCodes, PLTConstants {

	/**
	 * Shared by every method; most methods start a named timer on it, and only a few end theirs.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPSecurityManager.class);

	/**
	 * Allows the user to login into the system
	 *
	 */
	public static Map login(YFSContext oEnv, String loginId, String password) throws YFCException {
		/*-------- Begin Method --------*/
		return login(oEnv, loginId, password, (Long) null);
	}

	/**
	 * Rejects a void login id with YFS10191 before any lookup; a void password is not checked here
	 * and is left to the chosen path. If the authenticator property is unset, the internal
	 * overload fills a new buffer in place. If it is set, loginExternally builds and returns the
	 * buffer. When that authenticator throws YFSUseInternalAuthException, a fresh buffer is
	 * created because userbuf is still null at that point, and the internal path then runs with
	 * the caller's tokenTimeout.
	 */
	public static Map login(YFSContext oEnv, String loginId, String password, Long tokenTimeout) throws YFCException {
		/*-------- Begin Method --------*/

		cat.beginTimer("login");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + loginId);
		}
		if (YFCUtils.isVoid(loginId)) {
			throw new YFCException("YFS10191", loginId);
		}

		YFCDataBuf userbuf = null;

		// Read on each call, so a change to this property takes effect on the next login without a
		// restart of this class.
		String authcls = YFSSystem.getProperty("yfs.security.authenticator");

		if (YFCUtils.isVoid(authcls)) {
			userbuf = new YFCDataBuf();

			// If external authentication is not being used, it uses
			// internal authentication as the default
			// mechanism
			login(oEnv, loginId, password, userbuf, tokenTimeout);
		} else {
			try {
				userbuf = loginExternally(oEnv, loginId, password, authcls);
			} catch (YFSUseInternalAuthException e) {
				cat.verbose("Caught YFSUseInternalAuthException, will now use internal authentication");
				// If the external authenticator throws
				// YFSUseInternalAuthException, internal authentication is used.
				userbuf = new YFCDataBuf();
				login(oEnv, loginId, password, userbuf, tokenTimeout);
			}
		}
		// Returned as a Map, which YFCDataBuf must therefore be; callers read entries such as
		// UserToken, LoginID and UserGroup_Key by these exact names.
		return userbuf;
	}

	/**
	 * Authenticates the user without UI
	 *
	 */
	public static Map noUILoginAuthenticate(YFSContext context, String loginId, String tokenID, Long timeout) {
		/*-------- Begin Method --------*/
		cat.beginTimer("login");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(context) + ":" + loginId);
		}

		// Authenticate the user's credentials.
		PLTQueryBuilder pltQryBuilder = YFS_User_Activity.newSelectQuery(loginId, tokenID, "00");
		// Proof of identity here is an existing user-activity row that matches the login id, the
		// given token id and the status value "00"; no password is checked on this path.
		YFS_User_Activity oUser = YFS_User_ActivityDBHome.getInstance().selectWithWhere(context,
				pltQryBuilder);

		// A missing activity row gives the same YCP0084 message as a bad password, so callers
		// cannot tell which part failed.
		if (oUser == null) {
			throw new YFCException("YCP0084", "Invalid login credentials");
		}

		// Create and generate the user UserToken
		String token = createUserToken(context, loginId, timeout);
		// getUserData can still refuse the user with YCP0084 or YCP0080 after the token has been
		// created on the line above; the buffer is then returned in the usual order: user entries,
		// group entries, token.
		YFCDataBuf userbuf = new YFCDataBuf();
		userbuf.append(getUserData(context, loginId));
		// The group key comes from the entry getUserData has just added; when the user has no
		// group it is an empty value, and getUserGroupData then adds nothing.
		userbuf.append(getUserGroupData(context, userbuf.getValue("UserGroup_Key")));

		userbuf.append("UserToken", token);
		return userbuf;

	}

	/**
	 * Refuses a void Password attribute with YCP0084 before any database access. Unlike the string
	 * overload, there is no fallback to internal authentication here: the element-based
	 * loginExternally does not declare YFSUseInternalAuthException, so any external failure ends
	 * the login.
	 */
	public static Map login(YFSContext oEnv, YFCElement userElement, Long tokenTimeout) throws YFCException {
		/*-------- Begin Method --------*/

		cat.beginTimer("login");
		if (YFCLogManager.verboseEnabled) {
			// Only a fixed message is logged, because the element carries the password.
			cat.verbose("login API Parameters not logged for security reasons ");
		}
		if (YFCUtils.isVoid(userElement.getAttribute("Password"))) {
			throw new YFCException("YCP0084", "Invalid login credentials");
		}

		YFCDataBuf userbuf = null;

		String authcls = YFSSystem.getProperty("yfs.security.authenticator");

		if (YFCUtils.isVoid(authcls)) {
			userbuf = new YFCDataBuf();
			// If external authentication is not being used, it uses
			// internal authentication as the default
			// mechanism
			login(oEnv, userElement, userbuf, tokenTimeout);
		} else {
			userbuf = loginExternally(oEnv, userElement, authcls);
		}
		return userbuf;
	}

	/**
	 * Passes a null timeout, so the token's lifetime is whatever UserTokenHelper applies for null.
	 */
	private static void login(YFSContext oEnv, String sLoginID, String sPassword, YFCDataBuf bufUserData)
			throws YFCException {
		/*-------- Begin Method --------*/
		login(oEnv, sLoginID, sPassword, bufUserData, null);
	}

	/**
	 * Fills the caller's buffer in place and returns nothing. getUserData runs first, so an
	 * unknown login id fails with YCP0084 and a deactivated user fails with YCP0080 before the
	 * password is checked. isValidLogin receives the buffer that already holds the user entries.
	 * Group entries and the token are appended only after the password is accepted.
	 */
	private static void login(YFSContext oEnv, String sLoginID, String sPassword, YFCDataBuf bufUserData, Long timeout)
			throws YFCException {
		/*-------- Begin Method --------*/
		cat.beginTimer("login");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sLoginID + ":" + YFCLogUtil.toString(bufUserData));
		}
		bufUserData.append(getUserData(oEnv, sLoginID));
		// Authenticate the user's credentials.
		YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, sLoginID);
		// An unknown user and a wrong password both end in the same YCP0084, so the response does
		// not reveal which login ids exist.
		if (oUser != null && oUser.isValidLogin(oEnv, sPassword, bufUserData)) {
			// Create and generate the user UserToken
			bufUserData.append(getUserGroupData(oEnv, bufUserData.getValue("UserGroup_Key")));

			bufUserData.append("UserToken", createUserToken(oEnv, sLoginID, timeout));

		} else {
			throw new YFCException("YCP0084", "Invalid login credentials");
		}
	}

	/**
	 * Finds the user from the key attributes of the element rather than by a login id string. User
	 * entries are added to the buffer only when a row is found, so isValidLogin sees them before
	 * it checks the password. The token is issued for the row's login id, not for any attribute of
	 * the element.
	 */
	private static void login(YFSContext oEnv, YFCElement userElement, YFCDataBuf bufUserData, Long timeout)
			throws YFCException {
		/*-------- Begin Method --------*/
		cat.beginTimer("login");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("login API Parameters not logged for security reasons ");
		}
		// Authenticate the user's credentials.
		YFS_User oUser = YFS_UserDBHome.getInstance().selectWithKey(oEnv, userElement);

		// A null user is skipped here and refused just below; appending first means a valid row's
		// data is in the buffer when isValidLogin runs.
		if (!(YFCCommon.isVoid(oUser))) {
			bufUserData.append(getUserData(oEnv, oUser.getLoginid()));
		}

		if (oUser == null) {
			throw new YFCException("YCP0084", "Invalid login credentials");
		} else if (!oUser.isValidLogin(oEnv, userElement.getAttribute("Password"), bufUserData)) {
			throw new YFCException("YCP0084", "Invalid login credentials ");

		}
		// Create and generate the user UserToken
		bufUserData.append(getUserGroupData(oEnv, bufUserData.getValue("UserGroup_Key")));
		bufUserData.append("UserToken", createUserToken(oEnv, oUser.getLoginid(), timeout));

	}

	/**
	 * Accepts only a class that implements YFSAuthenticatorEx; any other class leaves auth null
	 * and ends in AUTHENTICATOR_INSTANTIATION_FAILED. The class is instantiated once for the type
	 * test and again for the instance that is kept. The authenticator returns a map whose entries
	 * are added to the user buffer after the group entries.
	 */
	private static YFCDataBuf loginExternally(YFSContext oEnv, YFCElement userElement, String authcls)
			throws YFCException {
		cat.beginTimer("loginExternally");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + authcls);
		}
		YFSAuthenticatorEx auth = null;
		try {
			if (YFSSystem.createInstance(authcls) instanceof YFSAuthenticatorEx) {
				auth = (YFSAuthenticatorEx) YFSSystem.createInstance(authcls);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new YFCException(ex);
		}
		Map loginUEMap = null;
		YFS_User oUser = null;
		YFCDataBuf userBuf = null;
		// The authenticator is called only when a local user row matches the element. Without one,
		// the login is refused with YCP0084, as the internal element login refuses it.
		if (auth != null) {
			try {
				// authentication is provided externally; an invalid user is
				// expected to be reported by an exception from the custom
				// implementation
				oUser = YFS_UserDBHome.getInstance().selectWithKey(oEnv, userElement);
				if (!(YFCCommon.isVoid(oUser))) {
					// The authenticator receives the caller's element and the local user row
					// rendered as XML without a template, so it can compare both.
					loginUEMap = auth.authenticate(userElement, oUser.getXML(YFCDocument.getDocumentFor(""), null));
				}
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex, "YFS10341");
				yex.setAttribute("AdditionalInfo", "External authentication failure using classname : " + authcls
						+ " for login id : " + oUser.getLoginid());
				throw yex;
			}

			if (!(YFCCommon.isVoid(oUser))) {
				// now go into the standard login processing for the contextual
				// information
				userBuf = getUserData(oEnv, oUser.getLoginid());
				userBuf.append(getUserGroupData(oEnv, userBuf.getValue("UserGroup_Key")));

				if (loginUEMap != null) {
					userBuf.append(loginUEMap);
				}
				// Create and generate the user UserToken
				userBuf.append("UserToken", createUserToken(oEnv, oUser.getLoginid(), null));
			} else {
				throw new YFCException("YCP0084", "Invalid login credentials");
			}

			return userBuf;
		} else {
			throw new YFCException("AUTHENTICATOR_INSTANTIATION_FAILED", "Custom authenticator " + authcls
					+ " instantiation returned null.");
		}

	}

	/**
	 * Accepts either authenticator interface. YFSAuthenticator is tested first, so a class that
	 * implements both is called with the plain login id and password. A class that implements
	 * neither ends in AUTHENTICATOR_INSTANTIATION_FAILED. After a successful external check, the
	 * local row must still exist and be active, because getUserData runs afterwards.
	 */
	private static YFCDataBuf loginExternally(YFSContext oEnv, String loginId, String password, String authcls)
			throws YFCException, YFSUseInternalAuthException {
		cat.beginTimer("loginExternally");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + loginId + ":" + authcls);
		}
		YFSAuthenticator auth = null;
		YFSAuthenticatorEx authex = null;

		try {
			// Each test calls createInstance again, so up to three instances may be made before
			// one is kept.
			if (YFSSystem.createInstance(authcls) instanceof YFSAuthenticator) {
				auth = (YFSAuthenticator) YFSSystem.createInstance(authcls);
			} else if (YFSSystem.createInstance(authcls) instanceof YFSAuthenticatorEx) {
				authex = (YFSAuthenticatorEx) YFSSystem.createInstance(authcls);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new YFCException(ex);
		}
		YFS_User oUser = null;
		Map loginUEMap = null;
		if (auth != null) {
			try {
				// authentication is provided externally; an invalid user is
				// expected to be reported by an exception from the custom
				// implementation
				loginUEMap = auth.authenticate(loginId, password);
			} catch (YFSUseInternalAuthException ex) {
				throw ex;
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex, "YFS10341");
				yex.setAttribute("AdditionalInfo", "External authentication failure using classname : " + authcls
						+ " for login id : " + loginId);
				throw yex;
			}
		} else if (authex != null) {
			try {
				// The element-based authenticator expects a Login element. The user row is looked
				// up by the login id before authenticate is called; without one, getUserData
				// below refuses the login.
				YFCDocument outDoc = YFCDocument.createDocument("Login");
				YFCElement userElement = outDoc.getDocumentElement();
				userElement.setAttribute("loginid", loginId);
				userElement.setAttribute("password", password);
				oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, loginId);
				if (!(YFCCommon.isVoid(oUser))) {
					// The authenticateUser template shapes the user XML handed to the
					// authenticator; when no template is configured, null is passed and getXML
					// uses its default.
					YFCDocument oUserTmpl = YCPTemplateManager.getInstance().getAuthenticatorTemplate("authenticateUser");
					YFCElement oUserTmplEle = null;
					if (oUserTmpl != null) {
						oUserTmplEle = oUserTmpl.getDocumentElement();
					}
					loginUEMap = authex.authenticate(userElement, oUser.getXML(YFCDocument.getDocumentFor(""), oUserTmplEle));
				}
			} catch (YFSUseInternalAuthException ex) {
				throw ex;
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex, "YFS10341");
				yex.setAttribute("AdditionalInfo", "External authentication failure using classname : " + authcls
						+ " for login id : " + oUser.getLoginid());
				throw yex;
			}
		} else {
			throw new YFCException("AUTHENTICATOR_INSTANTIATION_FAILED", "Custom authenticator " + authcls
					+ " instantiation returned null.");
		}

		// now go into the standard login processing for the contextual
		// information
		YFCDataBuf userBuf = getUserData(oEnv, loginId);
		userBuf.append(getUserGroupData(oEnv, userBuf.getValue("UserGroup_Key")));

		if (loginUEMap != null) {
			userBuf.append(loginUEMap);
		}
		// Create and generate the user UserToken
		userBuf.append("UserToken", createUserToken(oEnv, loginId, null));
		return userBuf;
	}

	/**
	 * Reads the user by login id and converts the row into a buffer under fixed entry names. A
	 * missing row gives YCP0084. A deactivated row gives YCP0080: that is, an ActivateFlag that is
	 * non-void and that Utils.isFalse treats as false. A void flag counts as active. Callers
	 * depend on UserGroup_Key being present, even when it is empty.
	 */
	private static YFCDataBuf getUserData(YFSContext oEnv, String sLoginID) throws YFCException {
		cat.beginTimer("getUserData");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sLoginID);
		}
		YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, sLoginID);
		if (oUser == null) {
			throw new YFCException("YCP0084", "Invalid login credentials");
		} else if ((!YFCUtils.isVoid(oUser.getActivateflag())) && Utils.isFalse(oUser.getActivateflag())) {
			throw new YFCException("YCP0080", sLoginID);
		}

		YFCDataBuf bufUserData = new YFCDataBuf();
		bufUserData.append("User_key", oUser.getUser_Key());
		bufUserData.append("LoginID", oUser.getLoginid());
		bufUserData.append("UserName", oUser.getUsername());
		bufUserData.append("Business_Key", oUser.getBusiness_Key());

		// Only the first entry of the user's group list is used. For example, a user in groups A
		// and B, listed in that order, gets UserGroup_Key A, and B's data is never loaded.
		java.util.List l = oUser.getUser_Group_ListList();
		if (l.size() > 0) {
			YFS_User_Group_List ugl = (YFS_User_Group_List) l.get(0);
			bufUserData.append("UserGroup_Key", ugl.getUsergroup_Key());
		} else
			bufUserData.append("UserGroup_Key", "");

		bufUserData.append("ContactAddress_Key", oUser.getContactaddress_Key());
		bufUserData.append("BillingAddress_Key", oUser.getBillingaddress_Key());
		bufUserData.append("ImageFile", oUser.getImagefile());
		bufUserData.append("UserType", oUser.getUsertype());
		bufUserData.append("Note_Key", oUser.getNote_Key());
		bufUserData.append("Preference_Key", oUser.getPreference_Key());
		bufUserData.append("PWDLastChangedOn", oUser.getPwdlastchangedonDate());

		bufUserData.append("ActivateFlag", oUser.getActivateflag());
		bufUserData.append("LongDesc", oUser.getLongdesc());

		bufUserData.append("LocaleCode", oUser.getLocalecode());
		// The OrganizationCode entry holds the value of getOrganization_Key, not a separate code
		// column.
		bufUserData.append("OrganizationCode", oUser.getOrganization_Key());
		return bufUserData;
	}

	/**
	 * Returns an empty buffer for a void key, so users with no group still log in. A key that is
	 * given but has no matching row fails with YFS10194. Its UserGroup_Key entry repeats the one
	 * from getUserData, with the row's own value.
	 */
	private static Map getUserGroupData(YFSContext oEnv, String userGroupKey) throws YFCException {
		cat.beginTimer("getUserGroupData");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + userGroupKey);
		}
		YFCDataBuf bufUserData = new YFCDataBuf();
		if (!YFCUtils.isVoid(userGroupKey)) {
			YFS_User_Group oUsrGrp = YFS_User_GroupDBHome.getInstance().selectWithPK(oEnv, userGroupKey);
			if (oUsrGrp == null) {
				throw new YFCException("YFS10194", userGroupKey);
			}

			bufUserData.append("UserGroup_Key", oUsrGrp.getUsergroup_Key());
			bufUserData.append("UserGroupID", oUsrGrp.getUsergroup_Id());
			bufUserData.append("UserGroup_Name", oUsrGrp.getUsergroup_Name());
			bufUserData.append("UserGroup_Description", oUsrGrp.getUsergroup_Description());

		}
		return bufUserData;
	}

	/**
	 * Allows the user to grant/Revoke permission for/to a User Group
	 *
	 * @param oEnv
	 *            YFSContext
	 * @param sFunctionID
	 * @param bActivate
	 * @param sUserGroupKey
	 * @return void
	 *
	 */
	public static void activateFunction(YFSContext oEnv, String sFunctionID, boolean bActivate, String sUserGroupKey)
			throws YFCException {
		// Delegates with an empty group ID, so the group must be found by sUserGroupKey; bActivate
		// true grants the function and false revokes it.
		cat.beginTimer("activateFunction");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sFunctionID + ":" + bActivate + ":" + sUserGroupKey);
		}

		setPermission(oEnv, sFunctionID, sUserGroupKey, "", bActivate);

	}

	/**
	 * The group is found by key first, then by ID. The resource is found only by its ID, because
	 * the key argument is passed empty. If either is missing the call fails with YFS10145. Every
	 * exception inside the try, including that YFS10145, reaches the caller wrapped in a new
	 * YFCException.
	 */
	public static void setPermission(YFSContext oEnv, String sResourceID, String sUserGroupKey, String sUserGroupID,
			boolean bGrantPermission) throws YFCException {
		cat.beginTimer("setPermission");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sResourceID + ":" + sUserGroupKey + ":" + sUserGroupID
					+ ":" + bGrantPermission);
		}

		YFCDataBuf buff = new YFCDataBuf();

		buff.append("SecurityManager", "setPermission");

		try {
			YFS_User_Group ug = selectUserGroup(oEnv, sUserGroupKey, sUserGroupID);
			YFS_Resource r = selectResource(oEnv, "", sResourceID);

			if (null == r) {
				buff.append("Table", "YFS_Resource");
				buff.append("ResourceId", sResourceID);
			}
			if (null == ug) {
				buff.append("Table", "YFS_User_Group");
				buff.append("UserGroupKey", sUserGroupKey);
				buff.append("UserGroupID", sUserGroupID);
			}

			if ((null == r) || (null == ug)) {
				throw new YFCException("YFS10145");
			}

			if (bGrantPermission) {
				buff.append("Operation=grant");
				// grant and revoke take the resource's key, not the resource ID the caller passed.
				ug.grant(r.getResource_Key());
			} else {
				buff.append("Operation=revoke");
				ug.revoke(r.getResource_Key());
			}

		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}

	/**
	 * Performs the same lookups as setPermission, but errors are not wrapped. The answer is
	 * written into the caller's holder, and that same holder is returned, so bHasPermission must
	 * not be null.
	 */
	public static BooleanHolder checkPermission(YFSContext oEnv, String sResourceID, String sUserGroupKey,
			String sUserGroupID, BooleanHolder bHasPermission) throws YFCException {
		cat.beginTimer("checkPermission");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sResourceID + ":" + sUserGroupKey + ":" + sUserGroupID
					+ ":" + YFCLogUtil.toString(bHasPermission));
		}
		YFCDataBuf buff = new YFCDataBuf();

		YFS_User_Group ug = selectUserGroup(oEnv, sUserGroupKey, sUserGroupID);
		YFS_Resource r = selectResource(oEnv, "", sResourceID);

		if (null == r) {
			buff.append("Table", "YFS_Resource");
			buff.append("ResourceId", sResourceID);
		}

		if (null == ug) {
			buff.append("Table", "YFS_User_Group");
			buff.append("UserGroupKey", sUserGroupKey);
			buff.append("UserGroupID", sUserGroupID);
		}

		if ((null == r) || (null == ug)) {
			throw new YFCException("YFS10145");
		}

		bHasPermission.value = ug.hasPermission(r);
		return bHasPermission;

	}

	/**
	 * Both the resource and the user are selected from the key attributes of the same root
	 * element, so one element must carry keys for both tables. If either is missing the call fails
	 * with YFS10145. The permission decision itself belongs to YFS_User.hasPermission.
	 */
	public static boolean checkUserPermission(YFSContext oEnv, YFCDocument inDoc) {
		cat.beginTimer("checkUserPermission");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc));
		}

		YFCElement root = inDoc.getDocumentElement();
		YFS_Resource r = YFS_ResourceDBHome.getInstance().selectWithKey(oEnv, root);
		YFS_User u = YFS_UserDBHome.getInstance().selectWithKey(oEnv, root);
		YFCDataBuf buff = new YFCDataBuf();

		if (null == r) {
			buff.append("Table", "YFS_Resource");
		}

		if (null == u) {
			buff.append("Table", "YFS_User");
		}

		if ((null == r) || (null == u)) {
			throw new YFCException("YFS10145");
		}

		return (u.hasPermission(r));

	}

	/**
	 * Works like checkUserPermission, but the root element must also identify a user group, and
	 * the group's own hasPermission decides.
	 */
	public static boolean checkGroupPermission(YFSContext oEnv, YFCDocument inDoc) {
		cat.beginTimer("checkGroupPermission");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc));
		}

		YFCElement root = inDoc.getDocumentElement();
		YFS_Resource r = YFS_ResourceDBHome.getInstance().selectWithKey(oEnv, root);
		YFS_User_Group ug = YFS_User_GroupDBHome.getInstance().selectWithKey(oEnv, root);
		YFCDataBuf buff = new YFCDataBuf();

		if (null == r) {
			buff.append("Table", "YFS_Resource");
		}
		if (null == ug) {
			buff.append("Table", "YFS_User_Group");
		}

		if ((null == r) || (null == ug)) {
			throw new YFCException("YFS10145");
		}

		return (ug.hasPermission(r));

	}

	/**
	 * Works like checkUserPermission, with an organization selected from the root element in place
	 * of the user.
	 */
	public static boolean checkOrgPermission(YFSContext oEnv, YFCDocument inDoc) {
		cat.beginTimer("checkOrgPermission");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc));
		}

		YFCElement root = inDoc.getDocumentElement();
		YFS_Resource r = YFS_ResourceDBHome.getInstance().selectWithKey(oEnv, root);
		YFS_Organization org = YFS_OrganizationDBHome.getInstance().selectWithKey(oEnv, root);
		YFCDataBuf buff = new YFCDataBuf();

		if (null == r) {
			buff.append("Table", "YFS_Resource");
		}
		if (null == org) {
			buff.append("Table", "YFS_Organization");
		}

		if ((null == r) || (null == org)) {
			throw new YFCException("YFS10145");
		}

		return (org.hasPermission(r));

	}

	/**
	 *
	 * private methods
	 *
	 */

	private static YFS_User selectUser(YFSContext oEnv, String sUserKey, String sUserID) {
		cat.beginTimer("selectUser");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sUserKey + ":" + sUserID);
		}
		// A non-void key wins over the login id. When both are void the method returns null, and
		// callers turn that into their own error.
		if (!YFCUtils.isVoid(sUserKey)) {
			return YFS_UserDBHome.getInstance().selectWithPK(oEnv, sUserKey);
		} else if (!YFCUtils.isVoid(sUserID)) {
			return YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, sUserID);
		} else {
			return null;
		}
	}

	private static YFS_Organization selectOrganization(YFSContext oEnv, String sOrgKey, String sOrgID) {
		cat.beginTimer("selectOrganization");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sOrgKey + ":" + sOrgID);
		}
		// A key takes priority; otherwise the row is matched by exact equality on
		// ORGANIZATION_CODE. When both are void the result is null.
		if (!YFCUtils.isVoid(sOrgKey)) {
			return YFS_OrganizationDBHome.getInstance().selectWithPK(oEnv, sOrgKey);
		} else if (!YFCUtils.isVoid(sOrgID)) {

			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("ORGANIZATION_CODE", "=", sOrgID);
			return YFS_OrganizationDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);

		} else {
			return null;
		}
	}

	private static YFS_User_Group selectUserGroup(YFSContext oEnv, String sUserGroupKey, String sUserGroupID) {
		cat.beginTimer("selectUserGroup");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sUserGroupKey + ":" + sUserGroupID);
		}
		// A key takes priority over USERGROUP_ID; when both are void the result is null, which
		// setPermission and checkPermission report as YFS10145.
		if (!YFCUtils.isVoid(sUserGroupKey)) {

			return YFS_User_GroupDBHome.getInstance().selectWithPK(oEnv, sUserGroupKey);
		} else if (!YFCUtils.isVoid(sUserGroupID)) {

			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("USERGROUP_ID", "=", sUserGroupID);
			return YFS_User_GroupDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);

		} else {
			return null;
		}
	}

	private static YFS_Resource selectResource(YFSContext oEnv, String sResourceKey, String sResourceID) {
		cat.beginTimer("selectResource");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sResourceKey + ":" + sResourceID);
		}
		// The primary key is preferred; otherwise RESOURCE_ID is matched exactly. This class's
		// callers pass an empty key, so they always look up by ID.
		if (!YFCUtils.isVoid(sResourceKey)) {

			return YFS_ResourceDBHome.getInstance().selectWithPK(oEnv, sResourceKey);
		} else if (!YFCUtils.isVoid(sResourceID)) {

			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("RESOURCE_ID", "=", sResourceID);
			return YFS_ResourceDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
		} else {
			return null;
		}
	}

	/**
	 * Adds one entry per permission of the group to the caller's buffer, named by the resource ID
	 * with the value "Y". For example, permissions on resources R1 and R2 add R1=Y and R2=Y. An
	 * unknown group fails with YFS10195, and the error carries both the ID and the key that were
	 * tried.
	 */
	public static void getAllFunctionsForGroup(YFSContext oEnv, String sUserGroupKey, String sUserGroupID, YFCDataBuf bufFunctions)
			throws YFCException {
		cat.beginTimer("getAllFunctionsForGroup");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sUserGroupKey + ":" + sUserGroupID + ":"
					+ YFCLogUtil.toString(bufFunctions));
		}

		YFS_User_Group oUsrGr;
		oUsrGr = selectUserGroup(oEnv, sUserGroupKey, sUserGroupID);
		if (oUsrGr == null) {
			YFCException yex = new YFCException("YFS10195");
			yex.setAttribute("YCPSecurityManager", "getAllFunctionsForGroup");
			yex.setAttribute("UserGroupID", sUserGroupID);
			yex.setAttribute("UserGroup_Key", sUserGroupKey);
			throw yex;
		}

		java.util.List colPer = oUsrGr.getResource_PermissionList();
		cat.debug("After getResource_PermissionList");

		YFS_Resource_Permission orp = null;

		for (Iterator i = colPer.iterator(); i.hasNext();) {
			orp = (YFS_Resource_Permission) i.next();
			// Each permission is followed to its resource to read the ID, so every permission row
			// must point to a resource.
			bufFunctions.append(orp.getResource().getResource_Id(), "Y");

		}
		cat.endTimer("getAllFunctionsForGroup");
	}

	/**
	 * Revokes each permission of the group by the resource key held on the permission row; an
	 * unknown group fails with YFS10195, just as in getAllFunctionsForGroup.
	 */
	public static void revokeAllPermissionsForGroup(YFSContext oEnv, String sUserGroupKey, String sUserGroupID)
			throws YFCException {

		cat.beginTimer("revokeAllPermissionsForGroup");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sUserGroupKey + ":" + sUserGroupID);
		}
		YFS_User_Group oUsrGr;
		oUsrGr = selectUserGroup(oEnv, sUserGroupKey, sUserGroupID);
		if (null == oUsrGr) {
			YFCException yex = new YFCException("YFS10195");
			yex.setAttribute("SecurityManager", "revokeAllPermissionsForGroup");
			yex.setAttribute("UserGroupID", sUserGroupID);
			yex.setAttribute("UserGroup_Key", sUserGroupKey);
			throw yex;
		}

		for (Iterator i = oUsrGr.getResource_PermissionList().iterator(); i.hasNext();) {
			YFS_Resource_Permission oRp = (YFS_Resource_Permission) i.next();
			oUsrGr.revoke(oRp.getResource_Key());
		}

	}

	public static void ldap_login(YFSContext oEnv, String sUID, String sPWD) throws YFCException {

		cat.beginTimer("ldap_login");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sUID);
		}

	}

	/**
	 * Builds a request document carrying the group key and reads the group's resource hierarchy
	 * with the default Resources template. Each top resource is converted into a Function element
	 * and appended under the caller's document root. A Functions root is created first if the
	 * document has none.
	 */
	public static void getFunctionHierarchy(YFSContext oEnv, String sUserGroupKey, YFCDocument outDoc) throws YFCException {
		cat.beginTimer("getFunctionHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sUserGroupKey + ":" + YFCLogUtil.toString(outDoc));
		}

		YFCDocument inDoc = YFCDocument.createDocument("getFunctionHierarchy");
		inDoc.getDocumentElement().setAttribute("UsergroupKey", sUserGroupKey);

		// With a null template, getResourceHierarchyForYCPPermission uses a Resources element as
		// the template, so the hierarchy it returns has a Resources root.
		YFCElement oHierarchy = getResourceHierarchyForGroup(oEnv, inDoc, null).getDocumentElement();
		cat.debug("After getResourceHierarchy for Group");

		YFCElement root = outDoc.getDocumentElement();
		if (null == root) {
			root = outDoc.createElement("Functions");
			outDoc.appendChild(root);
		}

		YFCElement eResource = null;
		Iterator eResourceIterator = null;
		// A "Resources" root holds the resources as children; otherwise the
		// document itself is iterated
		if (oHierarchy.getTagName().equals("Resources")) {
			eResourceIterator = oHierarchy.getChildren();
		} else {
			// In this case the root element itself is the only item converted.
			eResourceIterator = oHierarchy.getOwnerDocument().getChildren();
		}
		cat.debug("Before Transform Function");
		while (eResourceIterator.hasNext()) {
			eResource = (YFCElement) eResourceIterator.next();
			YFCElement eFunction = transformResourceToFunction(outDoc, eResource);
			root.appendChild(eFunction);

		}

		cat.endTimer("getFunctionHierarchy");
	}

	/**
	 * Converts one Resource element into a Function element, renaming ResourceId, ResourceDesc,
	 * ResourceCreateType, Url and Active. It then recurses into the Resource children of a
	 * SubResource child, so the output nests as deep as the input. Children with any other tag are
	 * dropped.
	 */
	private static YFCElement transformResourceToFunction(YFCDocument oDoc, YFCElement inElement) {
		cat.beginTimer("transformResourceToFunction");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oDoc) + ":" + YFCLogUtil.toString(inElement));
		}
		YFCElement outCurrentNode = oDoc.createElement("Function");
		outCurrentNode.setAttribute("FunctionID", inElement.getAttribute("ResourceId"));
		outCurrentNode.setAttribute("FunctionName", inElement.getAttribute("ResourceDesc"));
		outCurrentNode.setAttribute("FunctionType", inElement.getAttribute("ResourceCreateType"));
		outCurrentNode.setAttribute("URL", inElement.getAttribute("Url"));
		outCurrentNode.setAttribute("Active", inElement.getAttribute("Active"));

		YFCElement eSubResourceElement = inElement.getChildElement("SubResource");

		// Leaf resources have no SubResource, or an empty one; both return the node without
		// children.
		if (eSubResourceElement == null) {
			return outCurrentNode;
		}
		if (!eSubResourceElement.hasChildNodes()) {
			return outCurrentNode;
		}

		java.util.Iterator i = eSubResourceElement.getChildren();

		while (i.hasNext()) {
			YFCElement child = (YFCElement) i.next();
			if (child.getTagName().equals("Resource")) {
				YFCElement outChildNode = transformResourceToFunction(oDoc, child);
				outCurrentNode.appendChild(outChildNode);
			}

		}
		return outCurrentNode;

	}

	/**
	 * Reverses transformResourceToFunction. It trims FunctionID, FunctionName and FunctionType but
	 * leaves URL as it is. Active is not carried back. If the function has any child node, a
	 * SubResource wrapper is created, even when no child is a Function. bReset is passed down, so
	 * every SubResource at every depth gets the same Reset attribute.
	 */
	private static YFCElement transformFunctionToResource(YFCDocument outDocument, YFCElement inElement, boolean bReset) {
		cat.beginTimer("transformFunctionToResource");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(outDocument) + ":" + YFCLogUtil.toString(inElement) + ":" + bReset);
		}
		YFCElement outCurrentNode = outDocument.createElement("Resource");
		outCurrentNode.setAttribute("ResourceId", inElement.getAttribute("FunctionID").trim());
		outCurrentNode.setAttribute("ResourceDesc", inElement.getAttribute("FunctionName").trim());
		outCurrentNode.setAttribute("ResourceCreateType", inElement.getAttribute("FunctionType").trim());
		outCurrentNode.setAttribute("Url", inElement.getAttribute("URL"));
		if (!inElement.hasChildNodes()) {
			return outCurrentNode;
		}

		YFCElement oSubElement = outDocument.createElement("SubResource");
		outCurrentNode.appendChild(oSubElement);
		if (bReset) {
			oSubElement.setAttribute("Reset", bReset);
		}

		java.util.Iterator i = inElement.getChildren();
		while (i.hasNext()) {
			YFCElement child = (YFCElement) i.next();
			if (child.getTagName().equals("Function")) {
				YFCElement outChildNode = transformFunctionToResource(outDocument, child, bReset);
				oSubElement.appendChild(outChildNode);
			}

		}
		return outCurrentNode;

	}

	/**
	 * Replaces each top-level function tree in the database. The XML string is parsed, and each
	 * Function (the children of a Functions root, or the root itself) is converted to a Resource
	 * element. If a resource matching its key attributes exists, its whole subtree is deleted
	 * first, and then the tree is recreated from the element. Trees are processed one at a time,
	 * so a failure part-way leaves the earlier trees already replaced.
	 */
	public static void setFunctionHierarchy(YFSContext oEnv, String sFunctionXML) throws YFCException {
		cat.beginTimer("setFunctionHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sFunctionXML);
		}

		YFCDocument doc = YFCDocument.getDocumentFor(sFunctionXML);
		YFCElement root = doc.getDocumentElement();

		YFCDocument oTransformedDoc = YFCDocument.createDocument("Resources");
		YFCElement oTransformedRoot = oTransformedDoc.getDocumentElement();

		YFCElement eFunction = null;
		Iterator eFunctionIterator = null;
		if (root.getTagName().equals("Functions")) {
			eFunctionIterator = root.getChildren();
		} else {
			eFunctionIterator = doc.getChildren();
		}
		while (eFunctionIterator.hasNext()) {
			eFunction = (YFCElement) eFunctionIterator.next();
			// bReset is false here, so no Reset attribute is written on the SubResource elements.
			YFCElement eResource = transformFunctionToResource(oTransformedDoc, eFunction, false);
			// Delete existing hierarchy, if hierarchy exists
			YFS_Resource r = YFS_ResourceDBHome.getInstance().selectWithKey(oEnv, eResource);
			if (null != r) {
				deleteResourceHierarchy(oEnv, eResource);
			}
			createResourceHierarchy(oEnv, eResource);
			oTransformedRoot.appendChild(eResource);
		}

	}

	/**
	 * Root resources are rows whose PARENT_RESOURCE_ID equals a single space. The application-code
	 * filter is added only when a code is given and bIgnoreAppCodeForRoot is false.
	 * Integer.MAX_VALUE as the row limit means the list is not capped.
	 */
	private static List getRootResources(YFSContext oEnv, String sAppCode, boolean bIgnoreAppCodeForRoot) {
		cat.beginTimer("getRootResources");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv));
		}

		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("PARENT_RESOURCE_ID", "=", " ");

		if (!YFCCommon.isVoid(sAppCode) && !bIgnoreAppCodeForRoot) {
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("APPLICATION_CODE", "=", sAppCode);
		}

		return YFS_ResourceDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);
	}

	/**
	 * Root menus are rows whose PARENT_MENU_KEY equals a single space; there is no application
	 * filter and no cap on the row count.
	 */
	private static List getRootMenus(YFSContext oEnv) {
		cat.beginTimer("getRootMenus");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv));
		}

		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("PARENT_MENU_KEY", "=", " ");
		return YFS_MenuDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);
	}

	/**
	 * Defaults the template to a bare Resources element and passes a depth of -1 to the full
	 * overload.
	 */
	public static YFCDocument getResourceHierarchyForYCPPermission(
			YFSContext oEnv,
			YFCDocument docResource,
			com.pelmevel.shared.ycp.sm.YCPResourcePermission p,
			YFCDocument template) {
		YFCElement oTemplate = null;
		if (template == null) {
			oTemplate = YFCDocument.createDocument("Resources").getDocumentElement();
		} else {
			oTemplate = template.getDocumentElement();
		}

		return getResourceHierarchyForYCPPermission(oEnv, docResource, p, -1, oTemplate);
	}

	/**
	 * The permission object p decides, inside getXML, what each resource renders. A null p, as
	 * happens when the callers' user or group lookup finds nothing, yields empty output rather
	 * than an error. The template's tag fixes the output's shape. With a Resource template, a
	 * single resource becomes the document root. With any other template, results sit under a
	 * Resources root and the template's Resource child shapes them.
	 */
	public static YFCDocument getResourceHierarchyForYCPPermission(
			YFSContext oEnv,
			YFCDocument docResource,
			com.pelmevel.shared.ycp.sm.YCPResourcePermission p,
			int depth,
			YFCElement oTemplate) {
		cat.beginTimer("getResourceHierarchyForYCPPermission");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose(
					"Parameters:"
							+ YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource) + ":" + YFCLogUtil.toString(p) + ":" + depth
							+ ":" + YFCLogUtil.toString(oTemplate));
		}

		String templateTagName = oTemplate.getTagName();
		boolean tagNameResource = "Resource".equals(templateTagName);

		YFCElement resourceTemplate = tagNameResource ? oTemplate : oTemplate.getChildElement("Resource");

		YFCDocument outDoc = null;
		java.util.List colResources;
		// The labelled block lets the all-roots branch break out to the final return; the
		// single-resource branch returns from inside the block.
		list: {
			YFCElement root = docResource.getDocumentElement();
			boolean bIgnoreAppCodeForRoot = false;
			// IgnoreAppCodeForRoot removes only the APPLICATION_CODE condition from the query; the
			// given code is still set on each loaded root before rendering.
			bIgnoreAppCodeForRoot = root.getBooleanAttribute("IgnoreAppCodeForRoot");

			String sAppCode = root.getAttribute("ApplicationCode");

			String sResourceKey = root.getAttribute("ResourceKey");
			String sResourceID = root.getAttribute("ResourceId");

			Iterator i;

			// With neither a key nor an ID, every root resource is listed under a Resources root,
			// whatever the template tag.
			if (YFCCommon.isVoid(sResourceKey) && YFCCommon.isVoid(sResourceID)) {
				outDoc = YFCDocument.createDocument("Resources");
				YFCElement outRoot = outDoc.getDocumentElement();

				if (p == null) // if permission is not provided no output will be returned
				{
					return outDoc;
				}

				colResources = getRootResources(oEnv, sAppCode, bIgnoreAppCodeForRoot);
				for (i = colResources.iterator(); i.hasNext();) {
					YFS_Resource r = (YFS_Resource) i.next();
					if (r != null) {
						// The code is set on the loaded object before getXML, so rendering uses
						// the requested application code rather than the one stored on the row.
						r.setApplication_Code(sAppCode); // set the application code for the root
						YFCElement output = r.getXML(oEnv, outDoc, resourceTemplate, p);
						if (output != null) {
							outRoot.appendChild(output);
						}
					}
				}
				break list;
			} else {
				// For a Resource template the document starts with no root, so the single result
				// can become the root later.
				if (tagNameResource) {
					outDoc = YFCDocument.createDocument();
				} else {
					outDoc = YFCDocument.createDocument("Resources");
				}
			}

			// With no permission object, a Resource template still gets an empty Resource root,
			// and any other template gets an empty Resources document.
			if (p == null) // if permission is not provided no output will be returned
			{
				// an empty Resource element for a Resource template

				if (tagNameResource) {
					YFCElement eResource = outDoc.createElement("Resource");
					outDoc.appendChild(eResource);
				}
				return outDoc;
			}

			PLTQueryBuilder pltQueryBuilder = null;

			// A key takes priority over an ID, and each is narrowed by the application code under
			// the same rule as the roots.
			if (!YFCCommon.isVoid(sResourceKey)) {
				pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQueryBuilder.appendString("RESOURCE_KEY", "=", sResourceKey);

				if (!YFCCommon.isVoid(sAppCode) && !bIgnoreAppCodeForRoot) {
					pltQueryBuilder.appendAND();
					pltQueryBuilder.appendString("APPLICATION_CODE", "=", sAppCode);
				}

			} else if (!YFCCommon.isVoid(sResourceID)) {

				pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQueryBuilder.appendString("RESOURCE_ID", "=", sResourceID);

				if (!YFCCommon.isVoid(sAppCode) && !bIgnoreAppCodeForRoot) {
					pltQueryBuilder.appendAND();
					pltQueryBuilder.appendString("APPLICATION_CODE", "=", sAppCode);
				}
			}

			YFS_Resource r = null;
			if (!YFCCommon.isVoid(pltQueryBuilder)) {
				r = YFS_ResourceDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
			}
			// For example, ResourceId X in application A, with IgnoreAppCodeForRoot false, matches
			// only a row whose RESOURCE_ID is X and whose APPLICATION_CODE is A; with any other
			// code the empty shape below is returned.
			if (r != null) {
				r.setApplication_Code(sAppCode); // set the application code for the root

				YFCElement output = r.getXML(oEnv, outDoc, resourceTemplate, p);
				if (output != null) {
					if (tagNameResource) {
						outDoc.appendChild(output);
					} else {
						outDoc.getDocumentElement().appendChild(output);
					}
				} else // an empty Resource document for a Resource template
				{
					// The earlier document is replaced by one whose root is an empty Resource
					// element, so callers still find a Resource root.
					if (tagNameResource) {
						outDoc = YFCDocument.createDocument("Resource");
					}
				}
			} else {
				// an empty Resource element for a Resource template
				if (tagNameResource) {
					// No matching row: Resource templates get an empty Resource root, and other
					// templates keep the empty Resources root.
					YFCElement eResource = outDoc.createElement("Resource");
					outDoc.appendChild(eResource);
				}
			}
			return outDoc;
		}

		// Reached only through the break from the all-roots branch.
		return outDoc;
	}

	/**
	 * Uses the user found from the keys in the request as the permission object; an unknown user
	 * becomes a null permission, and the result is an empty document instead of an error.
	 */
	public static YFCDocument getResourceHierarchyForUser(YFSContext oEnv, YFCDocument inDocUser, YFCDocument template) {
		cat.beginTimer("getResourceHierarchyForUser");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocUser));
		}

		YFCElement root = inDocUser.getDocumentElement();
		YFS_User u = YFS_UserDBHome.getInstance().selectWithKey(oEnv, root);
		return getResourceHierarchyForYCPPermission(oEnv, inDocUser, u, template);

	}

	/**
	 * Same as the overload above, but the caller supplies the depth and the template element
	 * directly.
	 */
	public static YFCDocument getResourceHierarchyForUser(YFSContext oEnv, YFCDocument inDocUser, int depth,
			YFCElement oTemplate) {
		cat.beginTimer("getResourceHierarchyForUser");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose(
					"Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocUser) + ":" + depth + ":"
							+ YFCLogUtil.toString(oTemplate));
		}

		YFCElement root = inDocUser.getDocumentElement();
		YFS_User u = YFS_UserDBHome.getInstance().selectWithKey(oEnv, root);
		return getResourceHierarchyForYCPPermission(oEnv, inDocUser, u, depth, oTemplate);
	}

	/**
	 * Uses the group found from the keys in the request as the permission object; an unknown group
	 * gives empty output in the same way.
	 */
	public static YFCDocument getResourceHierarchyForGroup(YFSContext oEnv, YFCDocument inDocGroup, YFCDocument template) {
		cat.beginTimer("getResourceHierarchyForGroup");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocGroup));
		}

		YFCElement root = inDocGroup.getDocumentElement();
		YFS_User_Group g = YFS_User_GroupDBHome.getInstance().selectWithKey(oEnv, root);
		return getResourceHierarchyForYCPPermission(oEnv, inDocGroup, g, template);

	}

	/**
	 * Same as the overload above, with the caller's depth and template element passed through.
	 */
	public static YFCDocument getResourceHierarchyForGroup(
			YFSContext oEnv,
			YFCDocument inDocGroup,
			int depth,
			YFCElement oTemplate) {
		cat.beginTimer("getResourceHierarchyForGroup");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose(
					"Parameters:"
							+ YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocGroup) + ":" + depth + ":" + YFCLogUtil.toString(oTemplate));
		}

		YFCElement root = inDocGroup.getDocumentElement();
		YFS_User_Group g = YFS_User_GroupDBHome.getInstance().selectWithKey(oEnv, root);
		return getResourceHierarchyForYCPPermission(oEnv, inDocGroup, g, depth, oTemplate);
	}

	/**
	 * Uses a new YFS_Resource, with no row loaded, as the permission object, so output is shaped
	 * by that class's own permission logic and not by any user's or group's grants.
	 */
	public static YFCDocument getResourceHierarchy(YFSContext oEnv, YFCDocument docResource, YFCDocument template) {
		cat.beginTimer("getResourceHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource));
		}

		return getResourceHierarchyForYCPPermission(oEnv, docResource, YFS_Resource.newInstance(oEnv), template);
	}

	/**
	 * Same as the overload above, but the caller supplies the depth and the template element
	 * directly.
	 */
	public static YFCDocument getResourceHierarchy(YFSContext oEnv, YFCDocument docResource, int depth,
			YFCElement oTemplate) {
		cat.beginTimer("getResourceHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose(
					"Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource) + ":" + depth + ":"
							+ YFCLogUtil.toString(oTemplate));
		}

		return getResourceHierarchyForYCPPermission(oEnv, docResource, YFS_Resource.newInstance(oEnv), depth, oTemplate);
	}

	/**
	 * Starts from a new instance and writes the whole element tree through updateRecursive;
	 * existing rows are not looked up first.
	 */
	public static void createResourceHierarchy(YFSContext oEnv, YFCElement eResource) {
		cat.beginTimer("createResourceHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(eResource));
		}

		YFS_Resource r = YFS_Resource.newInstance(oEnv);
		r.updateRecursive(eResource);
	}

	/**
	 * Unlike the create call, this requires an existing row matching the element's keys and fails
	 * with YCP0094 otherwise.
	 */
	public static void updateResourceHierarchy(YFSContext oEnv, YFCElement eResource) {
		cat.beginTimer("updateResourceHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(eResource));
		}

		YFS_Resource r = YFS_ResourceDBHome.getInstance().selectWithKey(oEnv, eResource);
		if (r == null) {
			throw new YFCException("YCP0094");
		}

		r.updateRecursive(eResource);
	}

	/**
	 * A missing resource is ignored silently, which lets setFunctionHierarchy call it without
	 * checking first; the context is set on the loaded object before it deletes its subtree.
	 */
	public static void deleteResourceHierarchy(YFSContext oEnv, YFCElement eResource) {
		cat.beginTimer("deleteResourceHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(eResource));
		}

		YFS_Resource r = YFS_ResourceDBHome.getInstance().selectWithKey(oEnv, eResource);
		if (r != null) {
			r.setDBContext(oEnv);
			r.deleteRecursive();
		}
	}

	/**
	 * Delegates with a depth of -1 and no template.
	 */
	public static YFCDocument getMenuHierarchyForUser(YFSContext oEnv, YFCDocument inDocMenu) throws YFCException {
		cat.beginTimer("getMenuHierarchyForUser");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocMenu));
		}
		return getMenuHierarchyForUser(oEnv, inDocMenu, -1, null);
	}

	/**
	 * The request must carry a UserKey or Loginid attribute. Only presence is tested, so an empty
	 * value passes here, and the lookup may then find nothing, which gives YCP0084. MenuKey is
	 * used when present. Otherwise a non-void ApplicationName is turned into a menu key through
	 * the user, and if neither is given the call fails with YCP0077.
	 */
	public static YFCDocument getMenuHierarchyForUser(
			YFSContext oEnv,
			YFCDocument inDocMenu,
			int depth,
			YFCElement oTemplate) throws YFCException {
		cat.beginTimer("getMenuHierarchyForUser");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose(
					"Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocMenu) + ":" + depth + ":"
							+ YFCLogUtil.toString(oTemplate));
		}
		YFCElement root = inDocMenu.getDocumentElement();
		YFCDocument docMenu = null;

		if (!root.hasAttribute("UserKey") && !(root.hasAttribute("Loginid"))) {
			throw new YFCException("YCP0078", "Expected UserKey or Loginid");
		}
		YFS_User u = YFS_UserDBHome.getInstance().selectWithKey(oEnv, root);
		if (u != null) {
			if (root.hasAttribute("MenuKey")) // use the menuKey Passed In
			{
				docMenu = getMenuHierarchyForYCPPermission(oEnv, root.getAttribute("MenuKey"), depth, oTemplate, u);
			} else // use the ApplicationName passed In
			{
				if (root.hasAttribute("ApplicationName") && (!YFCUtils.isVoid(root.getAttribute("ApplicationName")))) {
					docMenu = getMenuHierarchyForYCPPermission(
							oEnv,
							u.getMenuKey(root.getAttribute("ApplicationName")),
							depth,
							oTemplate,
							u);
				} else {
					throw new YFCException("YCP0077", "ApplicationName or MenuKey Missing");
				}

			}
		} else {
			throw new YFCException("YCP0084");
		}
		return docMenu;
	}

	/**
	 * Loads one menu by primary key and renders it with the Menu tag and the permission object. An
	 * unknown key, or a null render, returns a document with no root rather than an error.
	 */
	private static YFCDocument getMenuHierarchyForYCPPermission(
			YFSContext oEnv,
			String sMenuKey,
			int depth,
			YFCElement oTemplate,
			com.pelmevel.shared.ycp.sm.YCPResourcePermission op) {

		cat.beginTimer("getMenuHierarchyForYCPPermission");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose(
					"Parameters:"
							+ YFCLogUtil.toString(oEnv) + ":" + sMenuKey + ":" + depth + ":" + YFCLogUtil.toString(oTemplate) + ":"
							+ YFCLogUtil.toString(op));
		}

		YFS_Menu m = YFS_MenuDBHome.getInstance().selectWithPK(oEnv, sMenuKey);
		YFCDocument odoc = YFCDocument.createDocument();
		YFCElement output = null;
		if (m != null) {
			output = m.getXML(odoc, depth, oTemplate, "Menu", op);
			if (null != output) {
				odoc.appendChild(output);
			}
		}
		return odoc;
	}

	/**
	 * Renders menus without any permission filter. If MenuKey is present, only that menu is
	 * rendered, or an empty document if it is not found. Otherwise each root menu is added under a
	 * Menus root.
	 */
	public static YFCDocument getMenuHierarchy(YFSContext oEnv, YFCDocument docMenu, int depth, YFCElement oTemplate) {
		cat.beginTimer("getMenuHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose(
					"Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docMenu) + ":" + depth + ":"
							+ YFCLogUtil.toString(oTemplate));
		}

		YFCElement root = docMenu.getDocumentElement();
		java.util.List l;

		YFCDocument odoc = YFCDocument.createDocument();
		YFCElement output = null;
		if (root.hasAttribute("MenuKey")) {
			YFS_Menu m = YFS_MenuDBHome.getInstance().selectWithKey(oEnv, root);
			if (m != null) {
				output = m.getXML(odoc, depth, oTemplate);
				if (null != output) {
					odoc.appendChild(output);
				}
			}
		} else {
			l = getRootMenus(oEnv);
			output = odoc.createElement("Menus");
			for (Iterator i = l.iterator(); i.hasNext();) {
				YFS_Menu m = (YFS_Menu) i.next();
				output.appendChild(m.getXML(odoc, depth, oTemplate));
			}
			odoc.appendChild(output);
		}
		return odoc;
	}

	/**
	 * Writes a new menu tree from the element through updateRecursive, without checking for an
	 * existing row.
	 */
	public static void createMenuHierarchy(YFSContext oEnv, YFCElement eMenu) {
		cat.beginTimer("createMenuHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(eMenu));
		}

		YFS_Menu r = YFS_Menu.newInstance(oEnv);
		r.updateRecursive(eMenu);
	}

	/**
	 * The menu must exist; otherwise it fails with SCP0091 and reports the MenuKey attribute.
	 */
	public static void updateMenuHierarchy(YFSContext oEnv, YFCElement eMenu) {
		cat.beginTimer("updateMenuHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(eMenu));
		}

		YFS_Menu m = YFS_MenuDBHome.getInstance().selectWithKey(oEnv, eMenu);
		if (m == null) {
			YFCException ex = new YFCException("SCP0091");
			ex.setAttribute("MenuKey", eMenu.getAttribute("MenuKey"));
			throw ex;
		}
		m.updateRecursive(eMenu);
	}

	/**
	 * Unlike deleteResourceHierarchy, a missing menu is an error here: YCP0045, reporting the
	 * MenuKey attribute.
	 */
	public static void deleteMenuHierarchy(YFSContext oEnv, YFCElement eMenu) {
		cat.beginTimer("deleteMenuHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(eMenu));
		}

		YFS_Menu m = YFS_MenuDBHome.getInstance().selectWithKey(oEnv, eMenu);
		if (m != null) {
			m.setDBContext(oEnv);
			m.deleteRecursive();
		} else {
			YFCException ex = new YFCException("YCP0045");
			ex.setAttribute("MenuKey", eMenu.getAttribute("MenuKey"));
			throw ex;
		}
	}

	/**
	 * A missing user fails with YCP0084; a null render gives a document with no root element.
	 */
	public static YFCDocument getUserHierarchy(YFSContext oEnv, YFCDocument docUser, int depth, YFCElement oTemplate) {
		cat.beginTimer("getUserHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose(
					"Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docUser) + ":" + depth + ":"
							+ YFCLogUtil.toString(oTemplate));
		}

		YFCElement eUser = docUser.getDocumentElement();
		YFS_User u = YFS_UserDBHome.getInstance().selectWithKey(oEnv, eUser);
		YFCDocument outDoc = YFCDocument.createDocument();
		if (null != u) {
			YFCElement output = u.getXML(outDoc, oTemplate);
			if (output != null) {
				outDoc.appendChild(output);
			}
			return outDoc;
		} else {
			YFCException oEx = new YFCException("YCP0084");
			throw oEx;
		}
	}

	/**
	 * Builds a new user row, with any child data in the element, through
	 * readXMLAndUpdateRecursive.
	 */
	public static void createUserHierarchy(YFSContext oEnv, YFCElement eUser) {
		cat.beginTimer("createUserHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(eUser));
		}

		YFS_User u = YFS_User.newInstance(oEnv);
		u.readXMLAndUpdateRecursive(eUser);
	}

	/**
	 * The user must exist, matched by the element's keys; otherwise it fails with YCP0084,
	 * reporting UserKey and Loginid. Before the update it checks that any OrganizationKey exists.
	 * It turns a DepartmentCode into a DepartmentKey within that organization, or within the
	 * user's own organization when none is given. These derived attributes are written onto the
	 * caller's element, which is then passed to readXMLAndUpdateRecursive.
	 */
	public static void updateUserHierarchy(YFSContext oEnv, YFCElement eUser) {
		cat.beginTimer("updateUserHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(eUser));
		}
		eUser.getAttribute("UserKey");
		eUser.getAttribute("Loginid");
		eUser.getAttribute("DataSecurityGroupId");
		PLTQueryBuilder pltQueryBuilder = null;

		YFS_User u = YFS_UserDBHome.getInstance().selectWithKey(oEnv, eUser);
		if (u == null) {
			YFCException oEx = new YFCException("YCP0084");
			oEx.setAttribute("UserKey", eUser.getAttribute("UserKey"));
			oEx.setAttribute("Loginid", eUser.getAttribute("Loginid"));
			throw oEx;
		}

		String code = eUser.getAttribute("DepartmentCode");
		String orgCode = eUser.getAttribute("OrganizationKey");

		if(!YFCCommon.isVoid(orgCode)){
			checkOrganizationKey(oEnv, orgCode);
		}
		// Derive Organization if it is not passed and department code is passed
		if(YFCCommon.isVoid(orgCode) && !YFCCommon.isVoid(code)){
			orgCode = getUserOrganization(oEnv, u.getLoginid());
		}
		if (!YFCCommon.isVoid(code)) {
			String key = YCPDepartmentManager.getDepartmentkey(oEnv, code, orgCode);
			eUser.setAttribute("DepartmentKey", key);
		}

		// An empty UserKey attribute is filled with the found row's key, which may have been
		// matched through Loginid, so the update carries the key of the row that was found.
		if(eUser.hasAttribute("UserKey") && YFCCommon.isVoid(eUser.getAttribute("UserKey"))){
			eUser.setAttribute("UserKey", u.getUser_Key());
		}

		u.readXMLAndUpdateRecursive(eUser);
	}

	/**
	 * Requires an exact ORGANIZATION_KEY match and fails with YCP0267, carrying the key, when
	 * there is none.
	 */
	private static void checkOrganizationKey(YFCDBContext ctx, String organizationKey) {
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("ORGANIZATION_KEY", "=", organizationKey);
		YFS_Organization org = YFS_OrganizationDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
		if (YFCCommon.isVoid(org)) {
			YFCException ex = new YFCException("YCP0267");
			ex.setAttribute("OrganizationKey", organizationKey);
			throw ex;
		}
	}

	/**
	 * Called only after the same user has been loaded by key, so its login id is expected to find
	 * a row.
	 */
	private static String getUserOrganization(YFCDBContext ctx, String loginid) {
		YFS_User u = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, loginid);
		return u.getOrganization_Key();
	}

	/**
	 * A missing user fails with YFC0002; otherwise the context is set on the loaded object and its
	 * subtree is deleted.
	 */
	public static void deleteUserHierarchy(YFSContext oEnv, YFCElement eUser) {
		cat.beginTimer("deleteUserHierarchy");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(eUser));
		}

		YFS_User u = YFS_UserDBHome.getInstance().selectWithKey(oEnv, eUser);
		if (u != null) {
			u.setDBContext(oEnv);
			u.deleteRecursive();
		} else {
			YFCException oEx = new YFCException("YFC0002");
			oEx.setAttribute("UserKey", eUser.getAttribute("UserKey"));
			oEx.setAttribute("Loginid", eUser.getAttribute("Loginid"));
			throw oEx;
		}
	}

	/**
	 * Authenticates the input user credentials against the one in the database.
	 *
	 */
	public static YFCDocument authenticate(YFSContext oEnv, String sLoginId, String sPassword) throws YFCException {
		cat.beginTimer("authenticate");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sLoginId);
		}
		if (YFCUtils.isVoid(sLoginId)) {
			throw new YFCException("YFS10191", sLoginId);
		}

		YFCDocument odoc = YFCDocument.createDocument();

		String authcls = YFSSystem.getProperty("yfs.security.authenticator");

		if (YFCUtils.isVoid(authcls)) {
			// If external authentication is not being used, it uses
			// internal authentication as the default
			// mechanism
			YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, sLoginId);
			// With internal authentication, a null buffer is passed to isValidLogin. A deactivated
			// user is refused with YCP0080, as getUserData refuses it on login.
			if (oUser == null || !oUser.isValidLogin(oEnv, sPassword, null)) {
				// The password is checked before the activation flag, so a deactivated user with a
				// wrong password gets YCP0084 rather than YCP0080.
				throw new YFCException("YCP0084", "Invalid login credentials");
			} else if ((!YFCUtils.isVoid(oUser.getActivateflag())) && Utils.isFalse(oUser.getActivateflag())) {
				throw new YFCException("YCP0080", sLoginId);
			}
			odoc.appendChild(oUser.getXML(odoc, null));
		} else {
			// The appended element becomes the document root, which the token line below writes
			// to.
			odoc.appendChild(authenticateExternally(oEnv, sLoginId, sPassword, authcls, odoc));
		}
		// Create and generate the user UserToken
		odoc.getDocumentElement().setAttribute("UserToken", createUserToken(oEnv, sLoginId, null));
		return odoc;
	}

  /**
   * Every token in this class is issued here; a null timeout is passed on to UserTokenHelper
   * unchanged.
   */
  private static final String createUserToken(YFSContext env, String loginId, Long tokenTimeout) {
    return UserTokenHelper.createUserToken(env, loginId, tokenTimeout);
  }

	/**
	 * Casts the created instance straight to YFSAuthenticator, so a class that implements only
	 * YFSAuthenticatorEx fails the cast and is reported as a wrapped YFCException. Any exception
	 * from authenticate, including YFSUseInternalAuthException, becomes YFS10341, so this path has
	 * no internal fallback. After success the local row must exist and be active, and its XML
	 * rendered without a template is returned.
	 */
	private static YFCElement authenticateExternally(
			YFSContext oEnv,
			String sLoginId,
			String sPassword,
			String authClassName,
			YFCDocument oDoc) {
		cat.beginTimer("authenticateExternally");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose(
					"Parameters:"
							+ YFCLogUtil.toString(oEnv) + ":" + sLoginId + ":" + authClassName + ":" + YFCLogUtil.toString(oDoc));
		}
		YFSAuthenticator auth = null;
		try {
			auth = (YFSAuthenticator) YFSSystem.createInstance(authClassName);
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		if (auth != null) {
			try {
				auth.authenticate(sLoginId, sPassword);
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex, "YFS10341");
				yex.setAttribute("AdditionalInfo", "External authentication failure using classname : " + authClassName + " for login id : " + sLoginId);
				throw yex;
			}
			YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, sLoginId);
			if (oUser == null) {
				throw new YFCException("YCP0084", "Invalid login credentials");
			} else if ((!YFCUtils.isVoid(oUser.getActivateflag())) && Utils.isFalse(oUser.getActivateflag())) {
				throw new YFCException("YCP0080", sLoginId);
			}
			return (oUser.getXML(oDoc, null));
		} else {
			throw new YFCException("AUTHENTICATOR_INSTANTIATION_FAILED", "Custom authenticator " + authClassName
					+ " instantiation returned null.");
		}
	}

	/**
	 * The only instance method. It logs its arguments and then throws on every call.
	 */
	public void getFunctionsForGroup(
			YFSContext oEnv,
			String sUserGroupKey,
			String sUserGroupID,
			StringHolder functionXML,
			YFCDataBuf bufFunctions) throws YFCException {
		cat.beginTimer("getFunctionsForGroup");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose(
					"Parameters:"
							+ YFCLogUtil.toString(oEnv) + ":" + sUserGroupKey + ":" + sUserGroupID + ":" + functionXML + ":"
							+ YFCLogUtil.toString(bufFunctions));
		}
		throw new YFCException("", "Unsupported API");
	}

	/**
	 * Reports the URL and user id of the METADATA connection. The password is included only when
	 * the yfs.api.outputDBPasswords property is true, and it defaults to false. When the
	 * connection has no JDBC properties, all three attributes are set empty, Password included,
	 * whatever the flag says. The finally block ends the timer even when an exception escapes.
	 */
	public static YFCDocument getDBConnParams(YFSContext ctx) throws YFCException {
		cat.beginTimer("getDBConnParams");
		try {
			if (YFCLogManager.verboseEnabled) {
				cat.verbose("getDBConnParams- No Parameters");
			}

			YFCDocument outDoc = YFCDocument.createDocument("GetDBConnParams");
			JDBCProps props = JDBCService.getProps(ctx.getConnectionForTableType("METADATA"));

			boolean outputPassword = Manager.getBooleanProperty("yfs", "yfs.api.outputDBPasswords", false);
			if (props != null) {
				String sConnectionStr = props.url;
				String sUserId = props.userid;
				String sPassword = props.password;

				YFCElement root = outDoc.getDocumentElement();
				root.setAttribute("ConnectionStr", sConnectionStr);
				root.setAttribute("UserId", sUserId);
				if (outputPassword) {
					root.setAttribute("Password", sPassword);
				}
			} else {
				cat.debug("Got a non-JDBCService connection");
				YFCElement root = outDoc.getDocumentElement();
				root.setAttribute("ConnectionStr", "");
				root.setAttribute("UserId", "");
				root.setAttribute("Password", "");
			}

			return outDoc;
		} finally {
			cat.endTimer("getDBConnParams");
		}

	}

	/**
	 * Names the database type of the METADATA connection. A non-void dbNameStr takes precedence
	 * over the vendor. Otherwise the vendor constant is mapped to a short name; for example,
	 * ORACLE10 becomes "oracle" and DB2ZOS becomes "db2". Missing properties and unlisted vendors
	 * fall back to ConnectionService's global type. Properties are read through SqlUtil here, not
	 * through JDBCService as in getDBConnParams.
	 */
	public static YFCDocument getDBMSType(YFSContext ctx) throws YFCException {
		cat.beginTimer("getDBMSType");
		try {
			if (YFCLogManager.verboseEnabled) {
				cat.verbose("getDBMSType- No Parameters");
			}

			YFCDocument outDoc = YFCDocument.createDocument("GetDBMSType");
			// Use SqlUtil to get the JDBCProps of the connection.
			JDBCProps props = SqlUtil.getInstance().getProps(ctx.getConnectionForTableType("METADATA"));
			String sDBType;
			if (props == null) {
				cat.verbose("No JDBCProps for connection, getting global dbtype");
				sDBType = ConnectionService.getInstance().getDBType();
			} else {
				// check to see if the properties have a non-void dbNameStr
				if (!YFCCommon.isVoid(props.dbNameStr)) {
					cat.verbose("Found non-void dbNameStr");
					// get the passback as the name string
					sDBType = props.dbNameStr;
				} else {

					// switch the expected types: Oracle, SQL Server, DB2, MySql
					switch (props.dbVendor) {
						case IJDBCProps.ORACLE8:
						case IJDBCProps.ORACLE9:
						case IJDBCProps.ORACLE10:
						case IJDBCProps.ORACLE11:
							sDBType = "oracle";
							break;
						case IJDBCProps.MSSQL:
							sDBType = "mssql";
							break;
						case IJDBCProps.DB2:
						case IJDBCProps.DB2ZOS:
						case IJDBCProps.DB2ISERIES:
							sDBType = "db2";
							break;
						case IJDBCProps.MYSQL:
							sDBType = "mysql";
							break;
						default:
							// Log the unexpected vendor and fall back to the global dbtype
							cat.debug("Unexpected database vendor: " + props.dbVendor);
							sDBType = ConnectionService.getInstance().getDBType();
							break;
					}
				}
			}
			YFCElement root = outDoc.getDocumentElement();
			// The attribute is always set, because every branch above assigns sDBType.
			root.setAttribute("DBType", sDBType);

			return outDoc;
		} finally {
			cat.endTimer("getDBMSType");
		}
	}
}
