/*
 * Extends the stored user group record with group membership, resource permissions and XML-driven
 * updates. addUser and grant insert child rows and attach them to the in-memory lists, while
 * revoke deletes the single permission row found by resource key and group key. hasPermission and
 * hasReadOnlyPermission share two maps built lazily from the group's permission rows on the first
 * check; grant and revoke do not touch them once they are built. readXML merges an incoming
 * ResourcePermissionList with the stored rows by walking both in sorted order, then validates the
 * group ID and owner, and pushes a changed password policy down to member users.
 */
package com.pelmevel.ycp.customdb;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.PLT_Password_PolicyDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_GroupDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_Group_ListDBHome;
import com.pelmevel.shared.dbi.PLT_Password_Policy;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_Resource_Permission;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group;
import com.pelmevel.shared.dbi.YFS_User_Group_List;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordPolicyUtil;
import com.pelmevel.ycp.sm.server.YCPResourcePermission;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YFS_User_GroupImpl extends YFS_User_Group implements YCPResourcePermission, PLTLiterals, PLTErrorCodes, PLTConstants {

	/**
	 * Active permissions keyed by resource key, with the permission key as the value; null means
	 * neither map has been loaded yet.
	 */
	private Map<String, String> oResourcePermissionMap = null;
	/**
	 * Resource keys of active read-only permissions; it is filled in the same pass as the map
	 * above, so it is non-null whenever that map is.
	 */
	private Map<String, String> oResourcePermissionReadOnlyMap = null;

	@Override
	public void addUser(String sUserKey) {
	    YFS_User_Group_List oInsRec = YFS_User_Group_List
				.newInstance(getDBContext());
		oInsRec.setUser_Key(sUserKey);
		oInsRec.setUsergroup_Key(this.getUsergroup_Key());
		YFS_User_Group_ListDBHome.getInstance().insert(getDBContext(), oInsRec);
		// Marks the inserted row as persisted so later processing, such as the delete pass in
		// readXML, treats it as an existing record.
		oInsRec.setNewRecord(false);
		addUser_Group_List(oInsRec);
	}

	@Override
	public void grant(String sResourceKey) {
	    YFS_Resource_Permission oInsRec = YFS_Resource_Permission
				.newInstance(getDBContext());
		oInsRec.setResource_Key(sResourceKey);
		oInsRec.setUsergroup_Key(this.getUsergroup_Key());
		YFS_Resource_PermissionDBHome.getInstance().insert(getDBContext(),
				oInsRec);
		// Marks the row as persisted, as in addUser, before adding it to the group's permission
		// list.
		oInsRec.setNewRecord(false);
		addResource_Permission(oInsRec);
	}

	@Override
	public void revoke(String sResourceKey) {
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("RESOURCE_KEY", "=", sResourceKey);
        pltQryBuilder.appendAND().appendString("USERGROUP_KEY", "=", this.getUsergroup_Key());
	    // The where clause matches on both resource key and group key, which narrows the result to
	    // this group's permission for that one resource.
	    YFS_Resource_Permission oDelRec =
			YFS_Resource_PermissionDBHome.getInstance().selectWithWhere(
					getDBContext(), pltQryBuilder);
		YFS_Resource_PermissionDBHome.getInstance().delete(getDBContext(),
				oDelRec);
	}

	/*
	 * Checks if the user group has read only permission on this resource. The
	 * method compares resource obj with the resource list fetched on demand and
	 * return read only permission accordingly
	 */
	@Override
	public boolean hasReadOnlyPermission(YFS_Resource oResource) {
		if (oResource != null) {
			String sResourceKey = oResource.getResource_Key();
			boolean bPermission = false;
			// Checking only the full map is enough because loadResourcePermissionMap always
			// creates both maps together.
			if (oResourcePermissionMap == null) {
				loadResourcePermissionMap();
			}

			// The result is true only when the resource key is in the read-only set; a null
			// resource or an empty set gives false.
			if (!oResourcePermissionReadOnlyMap.isEmpty()) {
				if (oResourcePermissionReadOnlyMap.containsKey(sResourceKey)) {
					return true;
				} else {
					return false;// No permission
				}
			} else {
				return false;
			}
		}
		return false;
	}

	/*
	 * Checks if the user group has permission on this resource. The method
	 * compares resource obj with the resource list fetched on demand and return
	 * permission accordingly
	 */
	@Override
	public boolean hasPermission(String sResourceKey) {
		boolean bPermission = false;
		if (oResourcePermissionMap == null) {
			loadResourcePermissionMap();
		}
		// An inactive permission row is never placed in the map, so it counts as no permission
		// here.
		if (!oResourcePermissionMap.isEmpty()) {
			if (oResourcePermissionMap.containsKey(sResourceKey)) {
				return true;
			} else {
				return false;// No permission
			}
		} else {
			return false;
		}
	}

	public static YFS_User_Group selectWithUsergroupID(YFSContext oEnv, String aUsergroupID) {
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("USERGROUP_ID", "=", aUsergroupID);
		return YFS_User_GroupDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
	}

	@Override
	public boolean hasPermission(YFS_Resource oResource) {
		// A resource whose Is_Permission_Controlled is "N" is open to every group; any other value
		// falls through to the key lookup.
		if (oResource.getIs_Permission_Controlled().equals("N")) {
			return true;
		} else {
			return hasPermission(oResource.getResource_Key());
		}
	}

	@Override
	public boolean canAddPermission(YFS_Resource oResource) {
		YFS_Organization org = getOrganization();
		// A group owned by an organization can be granted a resource only if that organization
		// itself has permission on it.
		if (org != null) {// permission is limited by the owning organization
			return org.hasPermission(oResource);
		} else {
			if (YFCUtils.isVoid(getOwner_Key())) {// no owner: permission can be added
				return true;
			} else {// owner set but not resolvable: not allowed
				return false;
			}
		}
	}

	@Override
	public YFS_User_Group readXML(YFCElement element) throws YFCException {

		// The list is detached before super.readXML so the base class does not process it, then
		// reattached and sorted by ResourceKey so the merge below can walk it alongside the sorted
		// stored rows.
		YFCElement resourcePermList = element
				.getChildElement("ResourcePermissionList");
		YFCElement copyOfResourcePermList = null;
		if (resourcePermList != null) {
			copyOfResourcePermList = (YFCElement) resourcePermList.cloneNode(
					true);
			element.removeChild(resourcePermList);
		}
		// If password policy changes then it will assign this
		// policy to all its users, who do not have policy assigned
		String oldPasswordPolicyKey = getPwd_Policy_Key();
		String passwordPolicyKey;
		YFS_User_Group oldValue = super.readXML(element);
		if (copyOfResourcePermList != null) {
			element.appendChild(copyOfResourcePermList);
			String[] sortAttrs = new String[1];
			sortAttrs[0] = "ResourceKey";
			copyOfResourcePermList.sortChildren(sortAttrs);
		}
		YFCElement Resource_PermissionListElement = element
				.getChildElement("ResourcePermissionList");
		if (Resource_PermissionListElement != null) {
			boolean resetFlag =
					Resource_PermissionListElement.getBooleanAttribute("Reset");
			// deletedItems exists only when Reset is true; otherwise null is passed to
			// setDeletedResource_PermissionList.
			List deletedItems = resetFlag ? new ArrayList() : null;
			// Stored rows come back sorted; a new group has none, so null is replaced with an
			// empty list.
			List newList = loadFullResourcePermissionList();
			List oldList = new ArrayList();
			if (newList == null) {
				newList = new ArrayList();
			}
			// The walk uses a copy because newList gains new records inside the loop.
			List copyOfNewList = new ArrayList(newList);
			Iterator newListIterator = copyOfNewList.iterator();
			Iterator childIterator =
					Resource_PermissionListElement.getChildren();
			YFS_Resource_Permission singlePermNewList = null;
			while (childIterator.hasNext() == true) {
				YFCElement Resource_PermissionElement =
						(YFCElement) childIterator.next();
				Resource_PermissionElement.setAttribute(
						"UsergroupKey", getUsergroup_Key());
				if (Resource_PermissionElement.getTagName().equals(
						"ResourcePermission") == true) {
					YFS_Resource_Permission Resource_Permission = null;
					int compareValue = 0;

					// Sorted merge: the stored-row cursor advances while the incoming key is
					// greater. For example, with stored keys A, C, E, incoming C moves the cursor
					// past A, matches C, and leaves the cursor on E; incoming D then compares less
					// than E and becomes a new record.
					if (singlePermNewList == null && newListIterator.hasNext())
						singlePermNewList =
								(YFS_Resource_Permission) newListIterator.next();
					if (singlePermNewList != null) {
						compareValue =
								Resource_PermissionElement.getAttribute(
										"ResourceKey").compareTo(
										singlePermNewList.getResource_Key());
						while (compareValue > 0 && newListIterator.hasNext()) {
							singlePermNewList =
									(YFS_Resource_Permission) newListIterator.next();
							compareValue =
									Resource_PermissionElement.getAttribute(
											"ResourceKey").compareTo(
											singlePermNewList.getResource_Key());
						}
						if (compareValue == 0) {
							Resource_Permission = singlePermNewList;
							if (newListIterator.hasNext()) {
								singlePermNewList =
										(YFS_Resource_Permission) newListIterator.next();
							}
						}
					}
					// A matched row is updated from the element and the value its readXML returns
					// goes to oldList; an unmatched element creates a new row tied to this group.
					if (Resource_Permission != null) {
						oldList.add(Resource_Permission.readXML(Resource_PermissionElement));
					} else {
						Resource_Permission =
								YFS_Resource_Permission.newInstance(getDBContext());
						Resource_Permission.setUserGroup(this);
						Resource_Permission.readXML(Resource_PermissionElement);
						newList.add(Resource_Permission);
					}
				}
			}
			// Stored rows not yet in oldList were not matched by the input: with Reset they are
			// dropped from the list and recorded as deleted, otherwise they are kept unchanged and
			// added to oldList. New records are skipped.
			Iterator removeIterator = newList.iterator();
			YFS_Resource_Permission temp = null;
			while (removeIterator.hasNext()) {
				temp = (YFS_Resource_Permission) removeIterator.next();
				if (!temp.isNewRecord() && !oldList.contains(temp)) {
					if (resetFlag == true) {
						removeIterator.remove();
						deletedItems.add(temp);
					} else {
						oldList.add(temp);
					}
				}
			}
			setDeletedResource_PermissionList(deletedItems);
			// The returned old value carries the pre-update permission rows while this object
			// keeps the merged list.
			oldValue.setResource_PermissionList(oldList);
			setResource_PermissionList(newList);
		}
		YFCDataBuf buff = new YFCDataBuf();
		// The group ID is mandatory; a missing value raises YFS10364.
		if (YFCUtils.isVoid(this.getUsergroup_Id())) {
			YFCErrorDetails oError =
					new YFCErrorDetails(
							"YFS10364",
							"UserGroup:UsergroupId");

			throw new YFCException(oError);

		}
		// A non-empty owner key must resolve to an organization row, otherwise YCP0267 is raised
		// with the key attached.
		if (!YFCUtils.isVoid(this.getOwner_Key())) {
			YFS_Organization o =
					YFS_OrganizationDBHome.getInstance().selectWithPK(
							getDBContext(), this.getOwner_Key());
			if (o == null) {
				buff.append("UserGroup:OwnerKey", this.getOwner_Key());
				buff.append("Table", "YFS_Organization");

				YFCException ex = new YFCException("YCP0267");

				ex.setAttribute("OwnerKey", this.getOwner_Key());

				throw ex;
			}
		}
		passwordPolicyKey = getPwd_Policy_Key();

		// Runs after all validation, so member users are only reassigned once the group update has
		// passed its checks.
		processPasswordPolicy(oldPasswordPolicyKey, passwordPolicyKey);
		return oldValue;
	}

	private List loadFullResourcePermissionList() {
		List fullResourcePermList = null;
		// Only a stored group can have rows; for a new record the method returns null.
		if (!isNewRecord()) {
            PLTQueryBuilder pltQryBuilder = getFullResourcePermissionListWhereClause();
			fullResourcePermList = YFS_Resource_PermissionDBHome.getInstance().listWithWhere(getDBContext(),
					pltQryBuilder, Integer.MAX_VALUE);
			Iterator iterator = fullResourcePermList.iterator();
			YFS_Resource_Permission o;
			while (iterator.hasNext()) {
				o = (YFS_Resource_Permission) iterator.next();
				o.setUserGroup(this);
			}
		}
		if (fullResourcePermList != null) {
			// The merge in readXML relies on this natural ordering matching the ResourceKey sort
			// applied to the incoming elements.
			Collections.sort(fullResourcePermList);
		}
		return fullResourcePermList;
	}

	private PLTQueryBuilder getFullResourcePermissionListWhereClause() {
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        // The column is qualified with the table name.
        pltQryBuilder.appendString("YFS_RESOURCE_PERMISSION.USERGROUP_KEY", "=",
				this.getUsergroup_Key());
		return pltQryBuilder;
	}

	/*
	 * The method is used to check whether user has rights or not on a
	 * particular resource quickly
	 */
	private void loadResourcePermissionMap() {
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("USERGROUP_KEY", "=", this.getUsergroup_Key());
        
		List<YFS_Resource_Permission> oResourcePermissionList =
				YFS_Resource_PermissionDBHome.getInstance().listWithWhere(getDBContext(),
						pltQryBuilder, Integer.MAX_VALUE);

		oResourcePermissionMap = new HashMap<String, String>();
		oResourcePermissionReadOnlyMap = new HashMap<String, String>();
		for (YFS_Resource_Permission tmpResPermission : oResourcePermissionList) {

			// Rows with Activate_Flag "N" are skipped entirely, so they grant neither full nor
			// read-only access.
			if ("N".equals(tmpResPermission.getActivate_Flag())) {
				continue;
			}
			oResourcePermissionMap.put(tmpResPermission.getResource_Key(),
					tmpResPermission.getResource_Permission_Key());
			// Read-only is recorded only for active rows, which are therefore also present in the
			// full map.
			if (Utils.isTrue(tmpResPermission.getRead_Only_Flag()))
				oResourcePermissionReadOnlyMap.put(
						tmpResPermission.getResource_Key(), "Y");
		}
	}

	/* processPasswordPolicy assigns password policy to all the users */
	private void processPasswordPolicy(String oldPolicy, String newPolicy) {
		// If any new Password policy is assigned for existing usergroup then it
		// will assign policy rules on all the users
		if (!YFCObject.isVoid(newPolicy)
				&& !YFCObject.equals(oldPolicy, newPolicy)) {
			// Get UserGroup_ListList
			List<YFS_User_Group_List> userGroupListList =
					getUser_Group_ListList();
			// Get User corresponding to each UserGroup_List object
			for (YFS_User_Group_List userGroupList : userGroupListList) {
				// Reached only when a non-empty new policy differs from the old one; a member is
				// reassigned only if it has no policy of its own and its group-derived policy key
				// equals the new policy.
				YFS_User user = userGroupList.getUser();
				if (!YFCObject.isVoid(user)
						&& YFCObject.isVoid(user.getPwd_Policy_Key())) {
					// Call processPolicyAssignment only if the user's group
					// password policy key matches the new policy
					String userGropuPwdPolicyKey =
							user.getUserGroupPwdPolicyKey();
					if (!YFCObject.isVoid(userGropuPwdPolicyKey)
							&& YFCObject.equals(userGropuPwdPolicyKey,
									newPolicy))
						YCPPasswordPolicyUtil.processPolicyAssignment(
								getDBContext(), user);
				}
			}
		}
	}

	@Override
	public void setPwd_Policy_Key(String aValue) {
		// Empty values skip validation so the policy can be cleared; any other value must exist in
		// the password policy table.
		if (!YFCObject.isVoid(aValue)) {
			validatePwdPolicyKey(aValue);
		}
		super.setPwd_Policy_Key(aValue);
	}

	/* DB level validation of PasswordPolicyKey is done here */
	private void validatePwdPolicyKey(String aValue) {
		PLT_Password_Policy pwdPoicy =
				PLT_Password_PolicyDBHome.getInstance().selectWithPK(
						getDBContext(), aValue);
		// A missing policy raises YCP0045 before the field is changed, because the check runs
		// ahead of super.setPwd_Policy_Key.
		if (YFCObject.isVoid(pwdPoicy)) {
			YFCException ex = new YFCException("YCP0045");
			ex.setAttribute("PasswordPolicyKey", aValue);
			throw ex;
		}
	}
}
