/*
 * Manages a user group record: adding members, granting and revoking resource permissions,
 * answering permission checks from cached maps, and reading the group from XML. readXML detaches
 * the ResourcePermissionList, lets the parent class read the rest, then reattaches the list sorted
 * by ResourceKey. It then merges that list against the group's stored permissions, sorted.
 * Matching entries are updated and new keys become new records. Stored entries missing from the
 * XML are deleted when Reset is true and kept otherwise. Afterwards it requires a UsergroupId,
 * checks that any owner organization exists, and reapplies password policy to members when the
 * group's policy changed.
 */
package com.pelmevel.ycp.customdb;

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

public class YFS_User_GroupImpl extends YFS_User_Group implements YCPResourcePermission, PLTLiterals , PLTErrorCodes, PLTConstants {

	/**
	 * Both maps are built together by loadResourcePermissionMap on the first permission check.
	 * After that they are not refreshed, and grant and revoke do not update them. The first maps
	 * resource key to resource permission key for active permissions; the second holds only the
	 * read-only ones.
	 */
	private Map<String, String> oResourcePermissionMap = null;
	private Map<String, String> oResourcePermissionReadOnlyMap = null;

	/**
	 * Method addUser.
	 * Adding a User to a User Group.
	 * 
	 * @param sUserKey
	 *            - for the User to be added
	 */
	public void addUser(String sUserKey) {

		// The link row is inserted right away, then marked as not new, so the in-memory child list
		// treats it as already stored.
		YFS_User_Group_List oInsRec = YFS_User_Group_List.newInstance(this.getDBContext());
		oInsRec.setUser_Key(sUserKey);
		oInsRec.setUsergroup_Key(this.getUsergroup_Key());

		YFS_User_Group_ListDBHome.getInstance().insert(this.getDBContext(), oInsRec);

		oInsRec.setNewRecord(false);

		this.addUser_Group_List(oInsRec);

	}

	/**
	 * Method grant.
	 * Adding a Permission to a User Group.
	 * 
	 * @param sResourceKey
	 *            - for the Resource to be granted
	 */
	public void grant(String sResourceKey) {

		YFS_Resource_Permission oInsRec = YFS_Resource_Permission.newInstance(this.getDBContext());
		oInsRec.setResource_Key(sResourceKey);
		oInsRec.setUsergroup_Key(this.getUsergroup_Key());

		YFS_Resource_PermissionDBHome.getInstance().insert(this.getDBContext(), oInsRec);

		oInsRec.setNewRecord(false);

		this.addResource_Permission(oInsRec);

	}
	
	/**
	 * Method revoke.
	 * Remove a Permission from a User Group.
	 * 
	 * @param sResourceKey
	 *            - for the Resource to be revoked for
	 */
	public void revoke(String sResourceKey){
	
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("RESOURCE_KEY", "=", sResourceKey);
		pltQryBuilder.appendAND().appendString("USERGROUP_KEY", "=", this.getUsergroup_Key());

		// Looks up the single permission row for this resource and this group, then deletes it.
		YFS_Resource_Permission oDelRec = YFS_Resource_PermissionDBHome.getInstance().selectWithWhere(this.getDBContext(), pltQryBuilder);

		YFS_Resource_PermissionDBHome.getInstance().delete(this.getDBContext(),oDelRec);
		
	}
	

	public boolean hasReadOnlyPermission(YFS_Resource or){
		if (or != null) {
			String sResourceKey = or.getResource_Key();
			boolean bPermission = false;
			// The null check uses the full map because both maps are always created together.
			if (this.oResourcePermissionMap == null) {
				loadResourcePermissionMap();
			}
			if (!this.oResourcePermissionReadOnlyMap.isEmpty()) {
				if (this.oResourcePermissionReadOnlyMap.containsKey(sResourceKey)) {
					bPermission = true;					
				} else {
					bPermission = false;					
				}
			} else {
				bPermission = false;				
			}
			return bPermission;
		} else {
			return false;
		}
	}
	
	public boolean hasPermission(String sResourceKey) {
		boolean bPermission = false;
		if (this.oResourcePermissionMap == null) {
			loadResourcePermissionMap();
		}
		if (!this.oResourcePermissionMap.isEmpty()) {
			if (this.oResourcePermissionMap.containsKey(sResourceKey)) {
				bPermission = true;
			} else {
				bPermission = false;
			}
		} else {
			bPermission = false;
		}
		return bPermission;
	}
	
	public static YFS_User_Group selectWithUsergroupID(YFSContext oEnv, String aUsergroupID) {
		
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("USERGROUP_ID", "=", aUsergroupID);
				
		return YFS_User_GroupDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
		
	}
	
	public boolean hasPermission(YFS_Resource or) {
		// Resources whose permission-controlled flag is exactly "N" are allowed for every group.
		// Others need an active permission row for this group.
		if (or.getIs_Permission_Controlled().equals("N"))
			return true;
    	return hasPermission( or.getResource_Key() );
    }
	
	public boolean canAddPermission(YFS_Resource or){
		// A group with an owner may add a permission only if its owning organization holds it. A
		// group with no owner key may add any permission. An owner key that yields no organization
		// gives false.
		YFS_Organization org = getOrganization();
		if (org != null){
			return org.hasPermission( or );
		} else if( YFCUtils.isVoid(this.getOwner_Key()) ){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method readXML. 
	 * Override method for readXML(). Reads the given XML into this user group
	 * and merges the resource permissions passed in it.
	 * @param element
	 * @return YFS_User_Group
	 */
	public YFS_User_Group readXML(YFCElement element) throws YFCException {

		YFCElement resourcePermList = element
				.getChildElement("ResourcePermissionList");
		YFCElement copyOfResourcePermList = null;
		// The permission list is cloned and detached before super.readXML, so the merge below
		// handles it instead.
		if (resourcePermList != null) {
			copyOfResourcePermList = (YFCElement) resourcePermList
					.cloneNode(true);
			element.removeChild(resourcePermList);
		}
		
		// Taken before super.readXML can change it, so processPasswordPolicy can tell whether the
		// policy changed.
		String oldPasswordPolicyKey = this.getPwd_Policy_Key();
		YFS_User_Group oldValue = super.readXML(element);
		if (copyOfResourcePermList != null) {
			element.appendChild(copyOfResourcePermList);

			// The merge below walks this list and the stored list side by side. That walk assumes
			// both are in ascending resource key order.
			String[] sortAttrs = { "ResourceKey" };
			copyOfResourcePermList.sortChildren(sortAttrs);
		}

		// Update associated resource permissions passed in XML
		YFCElement Resource_PermissionListElement = element
				.getChildElement("ResourcePermissionList");
		if (Resource_PermissionListElement != null) {

			boolean resetFlag = Resource_PermissionListElement
					.getBooleanAttribute("Reset");
			// A deletion list is only made when Reset is true. Otherwise null is passed to
			// setDeletedResource_PermissionList.
			List deletedItems = resetFlag ? new ArrayList() : null;

			List newList = loadFullResourcePermissionList();
			List oldList = new ArrayList();

			if (newList == null) {
				newList = new ArrayList();
			}

			// The walk iterates a copy because newList gets new records appended during the loop.
			List copyOfNewList = new ArrayList(newList);
			Iterator j = copyOfNewList.iterator();
			YFS_Resource_Permission singlePermNewList = null;
			
			
			Iterator i = Resource_PermissionListElement.getChildren();
			while (i.hasNext()) {
				YFCElement Resource_PermissionElement = (YFCElement) i.next();
				Resource_PermissionElement.setAttribute("UsergroupKey",
						this.getUsergroup_Key());
				
				if (Resource_PermissionElement.getTagName().equals("ResourcePermission")) {
					
					YFS_Resource_Permission Resource_Permission = null;
					
					// Merge walk, for XML keys R1, R3 and stored keys R1, R2, R3. R1 matches R1,
					// and the cursor moves on to R2. For R3, the compare against R2 is positive,
					// so the cursor advances to R3 and matches. R2 is never matched, so the loop
					// below deletes it under Reset or keeps it otherwise.
					if(singlePermNewList == null && j.hasNext()) {
						singlePermNewList = (YFS_Resource_Permission)j.next();
					}					
					
					if (singlePermNewList != null) {
						int compareValue = Resource_PermissionElement.getAttribute("ResourceKey").compareTo(singlePermNewList.getResource_Key());
						while(compareValue > 0 && j.hasNext()) {
							singlePermNewList = (YFS_Resource_Permission)j.next();
							compareValue = Resource_PermissionElement.getAttribute("ResourceKey").compareTo(singlePermNewList.getResource_Key());
							}
						if(compareValue==0){
							Resource_Permission = singlePermNewList;
							if(j.hasNext()) {
								singlePermNewList = (YFS_Resource_Permission)j.next();
							}
						}
					}
					// No stored row with this key exists, so a new permission record is built from
					// the element and appended to newList.
					if (Resource_Permission == null) {
						Resource_Permission = YFS_Resource_Permission
								.newInstance(this.getDBContext());
						Resource_Permission.setUserGroup(this);
						Resource_Permission.readXML(Resource_PermissionElement);
						newList.add(Resource_Permission);

					} else {
						oldList.add(Resource_Permission.readXML(Resource_PermissionElement));

					}
				}
			}

			// go through the saved mappings not in the passed list;
			// these are deleted when Reset is set
			Iterator i1 = newList.iterator();
			YFS_Resource_Permission temp;
			while (i1.hasNext()) {
				temp = (YFS_Resource_Permission) i1.next();
				// New records and stored rows already matched from the XML are skipped. Only
				// stored rows absent from the XML are left to delete or keep.
				if (temp.isNewRecord() || oldList.contains(temp))
					continue;
				if (resetFlag) {
					// not found, delete
					i1.remove();
					deletedItems.add(temp);
				} else {
					oldList.add(temp);
				}
			}

			this.setDeletedResource_PermissionList(deletedItems);
			oldValue.setResource_PermissionList(oldList);
			this.setResource_PermissionList(newList);
		}

		YFCDataBuf buff = new YFCDataBuf();

		// The UsergroupId is validated only after permissions are merged. A missing id still
		// throws YFS10364 before the method returns.
		if (YFCUtils.isVoid(this.getUsergroup_Id())) {

			YFCErrorDetails oError = new YFCErrorDetails("YFS10364",
					"UserGroup:UsergroupId");

			throw new YFCException(oError);
		}

		// A non-empty owner key must select an existing organization, or YCP0267 is thrown with
		// the key.
		if (!YFCUtils.isVoid(this.getOwner_Key())) {
			YFS_Organization o = YFS_OrganizationDBHome.getInstance()
					.selectWithPK(this.getDBContext(), this.getOwner_Key());
			if (o == null) {
				buff.append("UserGroup:OwnerKey", getOwner_Key());
				buff.append("Table", "YFS_Organization");
				YFCException ex = new YFCException(
						"YCP0267");
				ex.setAttribute("OwnerKey", getOwner_Key());
				throw ex;
			}
		}
		String passwordPolicyKey = this.getPwd_Policy_Key();
		processPasswordPolicy(oldPasswordPolicyKey, passwordPolicyKey);
		return oldValue;
	}

	private List loadFullResourcePermissionList() {
		List fullResourcePermList = null;
		// A new record has no stored permissions, so this returns null. readXML then treats that
		// as an empty list.
		if (!isNewRecord()) { // Skip DB call if newly created record
			PLTQueryBuilder pltQryBuilder = getFullResourcePermissionListWhereClause();

			fullResourcePermList = YFS_Resource_PermissionDBHome.getInstance()
					.listWithWhere(getDBContext(), pltQryBuilder,
							Integer.MAX_VALUE);
			for (Iterator i = fullResourcePermList.iterator(); i.hasNext();) {
				YFS_Resource_Permission o = (YFS_Resource_Permission) i.next();
				o.setUserGroup(this);
			}

		}
		
		if(fullResourcePermList != null) {
			// Sorting here gives the order the merge walk in readXML depends on.
			Collections.sort(fullResourcePermList);
		}
		return fullResourcePermList;
	}

	private PLTQueryBuilder getFullResourcePermissionListWhereClause() {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		pltQryBuilder.appendString(
				"YFS_RESOURCE_PERMISSION.USERGROUP_KEY", "=", getUsergroup_Key());

		return pltQryBuilder;
	}
	
	private void loadResourcePermissionMap() {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		
		pltQryBuilder.appendString("USERGROUP_KEY","=",this.getUsergroup_Key());
		
		List<YFS_Resource_Permission> oResourcePermissionList = YFS_Resource_PermissionDBHome.getInstance().listWithWhere(this.getDBContext(), pltQryBuilder, Integer.MAX_VALUE);
		
		this.oResourcePermissionMap = new HashMap<String, String>();
		this.oResourcePermissionReadOnlyMap = new HashMap<String, String>();
    	
		for (YFS_Resource_Permission tmpResPermission : oResourcePermissionList) {
			// Rows with Activate_Flag "N" are left out of both maps, so they grant neither normal
			// nor read-only access.
			if ("N".equals(tmpResPermission.getActivate_Flag())) {
	    		continue;
	    	}
			this.oResourcePermissionMap.put(tmpResPermission.getResource_Key(), tmpResPermission.getResource_Permission_Key());
			if ("Y".equalsIgnoreCase(tmpResPermission.getRead_Only_Flag())) {
				this.oResourcePermissionReadOnlyMap.put(tmpResPermission.getResource_Key(), "Y");
			}
		}

	}

	private void processPasswordPolicy(String oldPolicy, String newPolicy) {
		// Nothing happens when the policy is cleared or unchanged.
		if (YFCObject.isVoid(newPolicy))
			return;
		if (YFCObject.equals(oldPolicy, newPolicy))
			return;
		List<YFS_User_Group_List> userGroupListList = this
				.getUser_Group_ListList();
		// A member is reprocessed only if three things hold. The user must exist, have no policy
		// key of their own, and have a group-derived policy key equal to the new policy.
		for (YFS_User_Group_List userGroupList : userGroupListList) {
			YFS_User user = userGroupList.getUser();
			if (YFCObject.isVoid(user))
				continue;
			if (!YFCObject.isVoid(user.getPwd_Policy_Key()))
				continue;
			String userGropuPwdPolicyKey = user.getUserGroupPwdPolicyKey();
			if (YFCObject.isVoid(userGropuPwdPolicyKey))
				continue;
			if (!YFCObject.equals(userGropuPwdPolicyKey, newPolicy))
				continue;
			YCPPasswordPolicyUtil.processPolicyAssignment(getDBContext(), user);
		}
	}

	public void setPwd_Policy_Key(String aValue) {
		// An empty value clears the key without a lookup. A non-empty key must exist, or YCP0045
		// is thrown before the field is set.
		if (!YFCObject.isVoid(aValue)) {
			validatePwdPolicyKey(aValue);
		}
		super.setPwd_Policy_Key(aValue);
	}

	private void validatePwdPolicyKey(String aValue) {
		PLT_Password_Policy pwdPoicy = PLT_Password_PolicyDBHome.getInstance()
				.selectWithPK(getDBContext(), aValue);
		if (YFCObject.isVoid(pwdPoicy)) {
			YFCException ex = new YFCException(
					"YCP0045");
			ex.setAttribute("PasswordPolicyKey", aValue);
			throw ex;
		}
	}

}
