package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_UserBase;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;

/**
 * A user. Its roles are those of the organization it belongs to; its permissions and its group
 * password policy come from the user groups it is listed in.
 */
public abstract class YFS_User extends YFS_UserBase {
	public YFS_User() {
		super();
	}

	public boolean isHubUser() {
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
		for (Iterator i = getUser_Group_ListList().iterator(); i.hasNext();) {
			YFS_User_Group oGroup = ((YFS_User_Group_List) i.next()).getUser_Group();
			if (oGroup != null && !YFCCommon.isVoid(oGroup.getPwd_Policy_Key())) {
				return oGroup.getPwd_Policy_Key();
			}
		}
		return "";
	}
}
