package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Data_Security_GroupBase;

/**
 * A data security group. Each access mode (enterprise, ship node, document type) is "01" for
 * normal access (what the organization may see), "02" for access restricted to the group's own
 * list, or "03" for the mode of the parent group.
 */
public abstract class YFS_Data_Security_Group extends YFS_Data_Security_GroupBase {
	/**
	 * Each check compares the stored code, so a null or unknown mode answers false to all of them.
	 */
	public static final String ACCESS_NORMAL = "01";
	public static final String ACCESS_RESTRICTED = "02";
	public static final String ACCESS_FROM_PARENT = "03";

	public YFS_Data_Security_Group() {
		super();
	}

	public boolean isEnterpriseAccessNormal() {
		return ACCESS_NORMAL.equals(getEnterprise_Access_Mode());
	}

	public boolean isEnterpriseAccessRestricted() {
		return ACCESS_RESTRICTED.equals(getEnterprise_Access_Mode());
	}

	/**
	 * The parent's mode is not looked up here; the caller has to follow the parent group.
	 */
	public boolean isEnterpriseAccessFromParent() {
		return ACCESS_FROM_PARENT.equals(getEnterprise_Access_Mode());
	}

	public boolean isDocumentTypeAccessNormal() {
		return ACCESS_NORMAL.equals(getDocument_Type_Access_Mode());
	}

	public boolean isDocumentTypeAccessRestricted() {
		return ACCESS_RESTRICTED.equals(getDocument_Type_Access_Mode());
	}
}
