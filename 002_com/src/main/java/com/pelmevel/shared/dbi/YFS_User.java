package com.pelmevel.shared.dbi;

import com.obbenor.woodstock.util.PasswordUtil;
import com.pelmevel.shared.dbclasses.YFS_MenuDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserBase;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.sm.YCPResourcePermission;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;

import java.util.Iterator;

/**
 * A user. Its roles are those of the organization it belongs to; its permissions and its group
 * password policy come from the user groups it is listed in.
 */
public abstract class YFS_User extends YFS_UserBase implements YCPResourcePermission {
	public YFS_User() {
		super();
	}

	public boolean isHubUser() {
		// With no organization, or none found for the key, the user has none of the roles.
		YFS_Organization oOrg = getOrganization();
		return oOrg != null && oOrg.isHub();
	}

	public boolean isEnterpriseUser() {
		YFS_Organization oOrg = getOrganization();
		return oOrg != null && oOrg.isEnterprise();
	}

	public boolean isNodeUser() {
		YFS_Organization oOrg = getOrganization();
		return oOrg != null && oOrg.isNode();
	}

	/**
	 * A user has a permission when one of its groups has it.
	 */
	public boolean hasPermission(YFS_Resource oResource) {
		for (Iterator i = getUser_Group_ListList().iterator(); i.hasNext();) {
			// A list row whose group cannot be found grants nothing.
			YFS_User_Group oGroup = ((YFS_User_Group_List) i.next()).getUser_Group();
			if (oGroup != null && oGroup.hasPermission(oResource)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The password policy of the first of the user's groups that names one, or "" when none does.
	 */
	public String getUserGroupPwdPolicyKey() {
		// Goes by list order, so for a user in several groups with policies, the order of
		// getUser_Group_ListList decides which policy applies.
		for (Iterator i = getUser_Group_ListList().iterator(); i.hasNext();) {
			YFS_User_Group oGroup = ((YFS_User_Group_List) i.next()).getUser_Group();
			if (oGroup != null && !YFCCommon.isVoid(oGroup.getPwd_Policy_Key())) {
				return oGroup.getPwd_Policy_Key();
			}
		}
		return "";
	}

	/**
	 * Read-only when every one of the user's groups that has the resource has it read-only.
	 */
	public boolean hasReadOnlyPermission(YFS_Resource oResource) {
		// Stays false until some group grants the resource, so a user no group grants is not
		// read-only.
		boolean bReadOnly = false;
		for (Iterator i = getUser_Group_ListList().iterator(); i.hasNext();) {
			YFS_User_Group oGroup = ((YFS_User_Group_List) i.next()).getUser_Group();
			if (oGroup != null && oGroup.hasPermission(oResource)) {
				// One group with full access outweighs any number of read-only ones.
				if (!oGroup.hasReadOnlyPermission(oResource)) {
					return false;
				}
				bReadOnly = true;
			}
		}
		return bReadOnly;
	}

	/**
	 * A resource can be granted to the user when its organization has it; a user of no
	 * organization can be granted any, one whose organization cannot be found none.
	 */
	public boolean canAddPermission(YFS_Resource oResource) {
		YFS_Organization oOrg = getOrganization();
		if (oOrg != null) {
			return oOrg.hasPermission(oResource);
		}
		// No organization key means any resource can be granted. A key whose organization is not
		// found means none can.
		return YFCCommon.isVoid(getOrganization_Key());
	}

	/**
	 * The password matches the one stored for the user (hashed, with the user's salt). A user with
	 * no stored password cannot log in with a password. bufUserData holds the login data gathered
	 * so far (may be null).
	 */
	public boolean isValidLogin(YFSContext oEnv, String sPassword, YFCDataBuf bufUserData) {
		// An empty password is refused before any comparison, even against an empty stored one.
		if (YFCCommon.isVoid(sPassword) || YFCCommon.isVoid(getPassword())) {
			return false;
		}
		return PasswordUtil.passwordsMatch(sPassword, getPassword(), getSalt());
	}

	/** When the password was last changed, as text; "" when never. */
	public String getPwdlastchangedonDate() {
		// Null becomes "" rather than null.
		return getPwdlastchangedon() == null ? "" : getPwdlastchangedon().getString();
	}

	/** The key of the root menu of the application, or null when it has none. */
	public String getMenuKey(String sApplicationName) {
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// Root menus are stored with a single blank as their parent key, so the query matches " ",
		// not null.
		pltQueryBuilder.appendString("PARENT_MENU_KEY", "=", " ");
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("APPLICATION_NAME", "=", sApplicationName);
		YFS_Menu oMenu = YFS_MenuDBHome.getInstance().selectWithWhere(getDBContext(), pltQueryBuilder);
		return oMenu == null ? null : oMenu.getMenu_Key();
	}

	/** Reads the user and its hang-off records from the XML and inserts or updates them all. */
	public void readXMLAndUpdateRecursive(YFCElement eUser) {
		readXML(eUser);
		YFS_UserDBHome.getInstance().updateRecursive(getDBContext(), this);
	}

	/** The user's attributes under the given element name. */
	public YFCElement basicGetXML(YFCDocument doc, String sElementName) {
		YFCElement retVal = doc.createElement(sElementName);
		// Only the attributes are copied, not child elements, under the new element name.
		retVal.setAttributes(basicGetXML(doc).getAttributes());
		return retVal;
	}
}
