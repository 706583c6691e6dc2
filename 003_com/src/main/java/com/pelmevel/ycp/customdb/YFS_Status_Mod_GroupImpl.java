/*
 * Resolves the status modification rules that apply to one status modification group, indexed by
 * modification type key and then by status. When the group has no rules for a type, the lookup
 * falls back to its parent group. The group's rules are built lazily into a two-level map from its
 * rule list. For a dummy group, that list comes from a query by process type and maintaining
 * organization rather than from stored group rules. Insert and update first walk the parent chain
 * and throw PLT0565 if the chain returns to a key already visited.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_Status_Mod_GroupDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_ModificationDBHome;
import com.pelmevel.shared.dbi.YFS_Status_Mod_Group;
import com.pelmevel.shared.dbi.YFS_Status_Modification;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.wf.server.YCPStatusModification;
import com.pelmevel.ycp.wf.server.YCPStatusModificationForGroups;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YFS_Status_Mod_GroupImpl extends YFS_Status_Mod_Group {
	/**
	 * Filled once by loadStatusModMapByModType. The outer key is the modification type key and the
	 * inner key is the status. A later rule with the same type and status replaces an earlier one
	 * in the inner map.
	 */
	Map<String, Map<String,YFS_Status_Modification>> statusModMapByModType = null;
	
	/**
	 * The void check is repeated inside the synchronized method, so two callers that both passed
	 * the unsynchronized check in getStatusModificationMapForGroup still build the map only once.
	 */
	public synchronized void loadStatusModMapByModType() {
		if (YFCObject.isVoid(statusModMapByModType)) {
			statusModMapByModType = new HashMap<String, Map<String,YFS_Status_Modification>>();
			List<YFS_Status_Modification> modRulesForGroup = this.getStatusModificationForGroupList();
			for (Iterator<YFS_Status_Modification> i=modRulesForGroup.iterator(); i.hasNext(); ) {
				YFS_Status_Modification mod = i.next();
			     String modTypeKey = mod.getStatus_Modification_Type_Key();
			     // The inner map for a type is reused across rules. It is created only the first
			     // time that type key appears, and is then stored under the key.
			     Map<String,YFS_Status_Modification> statusModMapForModType = statusModMapByModType.get(modTypeKey);
			     if ( YFCObject.isVoid(statusModMapForModType) ) {
			    	 statusModMapForModType = new HashMap<String,YFS_Status_Modification>();
			     }
			     statusModMapForModType.put(mod.getStatus(),mod);
			     statusModMapByModType.put(modTypeKey, statusModMapForModType);
			   }

		}
	}
	
	public Map<String,YFS_Status_Modification> getStatusModificationMapForGroup(String sModTypeKey) {
		if (YFCObject.isVoid(statusModMapByModType)) {
			loadStatusModMapByModType();
		}
		
		Map<String,YFS_Status_Modification> mapForModType = statusModMapByModType.get(sModTypeKey);
		// No rules of this type on this group, so the parent group is loaded by key and asked the
		// same question. The recursion climbs until a group with rules or a group without a parent
		// is reached. It can return null when no group in the chain has rules for the type.
		if (YFCObject.isVoid(mapForModType) || mapForModType.size() == 0) {
			String sParentGroupKey = this.getParent_Status_Mod_Group_Key();
			if (!YFCObject.isVoid(sParentGroupKey)) {
				YFS_Status_Mod_Group oParentGroup = YFS_Status_Mod_GroupDBHome.getInstance().selectWithPK(this.getDBContext(), sParentGroupKey);
				if (!YFCObject.isVoid(oParentGroup)) {
					mapForModType = oParentGroup.getStatusModificationMapForGroup(sModTypeKey);
				}
				
			}
		}
		return mapForModType;
	}
	
	public void insert() {
		validateParentGroupCircularDependency();
		super.insert();
	}
	
	public void update() {
		validateParentGroupCircularDependency();
		super.update();
	}
	
	public void validateParentGroupCircularDependency() {
		 if(!YFCCommon.isVoid(getParent_Status_Mod_Group_Key())){
			 
	       	  // Seeding the set with this group's own key means a chain that leads back here is
	       	  // caught. For A with parent B and B with parent A, the set starts as {A}. B is not
	       	  // in it, so B is added and A is checked next. A is found, so the result is false and
	       	  // PLT0565 is thrown.
	       	  Set<String> keySet = new HashSet<String>();
	       	  keySet.add(getStatus_Mod_Group_Key());
			  

	       	  if(!validateCircularDependencyRecursive(getParentStatusModGroup(), keySet)) {
	       		  	YFCException ex = new YFCException("PLT0565");
	       		  	ex.setAttribute("StatusModGroupKey", getStatus_Mod_Group_Key());
	       		  	ex.setAttribute("StatusModGroupId", getStatus_Mod_Group_Id());
	       		  	ex.setAttribute("ParentStatusModGroupKey", getParent_Status_Mod_Group_Key());
	       		  	ex.setAttribute("ProcessTypeKey", getProcess_Type_Key());
	       		  	ex.setAttribute("OrganizationCode", getOrganization_Code());
	       		  	throw ex;
	       	  }
		  }	
	}
		
	// return true,if no circular dependency, else false
	private boolean validateCircularDependencyRecursive (YFS_Status_Mod_Group oSMG, Set<String> keySet){
		
		// A group already visited means the parent chain has looped.
		if (keySet.contains(oSMG.getStatus_Mod_Group_Key())){
			return false;
		}
	  
		// A group without a parent ends the chain with no loop. Only groups that have a parent are
		// added to the set before moving up.
		if (!YFCCommon.isVoid(oSMG.getParent_Status_Mod_Group_Key())){

			keySet.add(oSMG.getStatus_Mod_Group_Key());
			return validateCircularDependencyRecursive(oSMG.getParentStatusModGroup(), keySet);			
		} 
	   return true;
	}
	
    /**
     * When set, getStatusModificationForGroupList returns the queried rule list instead of the
     * stored group rules.
     */
    private boolean isDummyGroup = false;
	public boolean getIsDummyGroup() {
		return isDummyGroup;
	}

	public void setIsDummyGroup(boolean isDummyGroup) {
		this.isDummyGroup = isDummyGroup;
	}

    private boolean isTestMode=false;
	public boolean getIsTestMode() {
		return isTestMode;
	}

	public void setIsTestMode(boolean isTestMode) {
		this.isTestMode = isTestMode;
	}

	/*
	 * Overridden to return the comprehensive rules list in
	 * case the record is a dummy group.
	 */
	public List getStatusModificationForGroupList() {
		List lstStatusMod = null;

		if (this.getIsDummyGroup()) {
			lstStatusMod = getStatusModificationListForDummyGroup();
		} else {
			lstStatusMod = super.getStatusModificationForGroupList();
		}
		
		return lstStatusMod;
		
	}

	private List getStatusModificationListForDummyGroup() {
		
		// Uses the inherited loaded flag and list, so the query runs at most once per instance.
		// Integer.MAX_VALUE removes the row limit.
		if (!this.StatusModificationForGroupListLoaded) {
			List<YFS_Status_Modification> lstStatusMod = new ArrayList<YFS_Status_Modification>();
			YFS_Status_ModificationDBHome oSMDB = YFS_Status_ModificationDBHome.getInstance();
	
			
			YFSContext ctx =  (YFSContext)this.getDBContext();
			String sMaintainingOrgCode = YCPStatusModification.getMaintainingOrgCode(ctx,this.getOrganization_Code(), this.getProcess_Type_Key());
			PLTQueryBuilder qry = YCPStatusModificationForGroups.getWhereClauseForStatusModWithoutGroups(this.getProcess_Type_Key(),sMaintainingOrgCode, true, this);
	
			lstStatusMod = oSMDB.listWithWhere(ctx, qry, Integer.MAX_VALUE);
			this.StatusModificationForGroupList = lstStatusMod;
			this.StatusModificationForGroupListLoaded = true;
		}
		return this.StatusModificationForGroupList;
	}
	
}
