/*
 * Declares the abstract user group whose membership, granting, revoking and permission checks a
 * subclass supplies; YFS_User asks each of its groups hasPermission and hasReadOnlyPermission, and
 * finds read-only only when every group holding the resource holds it read-only.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_User_GroupBase;
import com.pelmevel.shared.ycp.sm.YCPResourcePermission;

/**
 * A user group: its members and its resource permissions. The Impl holds the rules.
 */
public abstract class YFS_User_Group extends YFS_User_GroupBase implements YCPResourcePermission {
	public YFS_User_Group() {
		super();
	}

	public abstract void addUser(String sUserKey);

	public abstract void grant(String sResourceKey);

	public abstract void revoke(String sResourceKey);

	public abstract boolean hasReadOnlyPermission(YFS_Resource oResource);

	public abstract boolean hasPermission(String sResourceKey);

	public abstract boolean hasPermission(YFS_Resource oResource);

	public abstract boolean canAddPermission(YFS_Resource oResource);
}
