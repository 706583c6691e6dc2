/*
 * Decides whether a status modification type may be applied to one or more statuses of a process
 * type, using status modification groups filtered by organization and by conditions checked
 * against an entity XML document. Public entry points resolve the process type key and maintaining
 * organization through inherited helpers, then build (or accept) a map from enterprise code or
 * "DEFAULT" to applicable groups. Each status then gets an allow value from a per-context cache:
 * the base-status range of the type is checked first, then the enterprise's groups
 * (override-enabled groups first), then system-defined rules of the DEFAULT groups. Organizations
 * that still have status modifications without a group are handled either in memory, by marking a
 * group in the map as a dummy, or permanently by performUpgradeForStatusModGroup, which moves
 * those modifications into a group named by _DEFAULT_GROUP_ID.
 */
package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.dbclasses.YFS_Status_Mod_GroupDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_ModificationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_Modification_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_Status_Mod_Group;
import com.pelmevel.shared.dbi.YFS_Status_Modification;
import com.pelmevel.shared.dbi.YFS_Status_Modification_Type;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfs.common.YFSCondition;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every member is static; getProcessType, getStatusModificationType and getMaintainingOrgCode are
 * not defined here and come from the superclass chain.
 */
public class YCPStatusModificationForGroups 
extends YCPStatusModification
{	
    private static YFCLogCategory _cat = YFCLogCategory.instance(YCPStatusModificationForGroups.class);
    /**
     * Group id that performUpgradeForStatusModGroup gives the group it creates, and that the
     * upgrade preparation searches for among several DEFAULT-organization groups.
     */
    private static String _DEFAULT_GROUP_ID = "Default_Group";
	/**
	 * Timers start only when timer logging is enabled; each caller pairs this with endTimer in a
	 * finally block so the timer closes even when the evaluation throws.
	 */
	static void beginTimer(String timerName) {
		if(YFCLogUtil.isTimerEnabled())
			_cat.beginTimer(timerName);
	}
	
	static void endTimer(String timerName) {
		if(YFCLogUtil.isTimerEnabled())
			_cat.endTimer(timerName);
	}
	/**
	 * Converts the document type and base process type into a process type key, then delegates to
	 * the overload that works on that key.
	 */
	public static boolean isModificationValidForStatusList(YFSContext oEnv, String sModType, String sModLevel, 
			String sEnterpriseCode, String sDocumentType, String sBaseProcessType,
			List colStatus, boolean bIsOverrideMode, YFCElement entityGetXML) {
		beginTimer("isModificationValidForStatusList");
		try {
		String sProcessTypeKey = getProcessType(oEnv, sDocumentType, sBaseProcessType);
		return isModificationValidForStatusList(oEnv, sModType, sModLevel, sEnterpriseCode,
				sProcessTypeKey, colStatus, bIsOverrideMode, entityGetXML);}
		finally {
			endTimer("isModificationValidForStatusList");
		}
	}

	/**
	 * This method returns true if the given modification ( could be modification type, or default
	 * modification ) is valid for the statuses in the list: at least one status must allow it and
	 * none may disallow it.
	 * 
	 * The status modification type and the maintaining organization are looked up for the given
	 * process type and enterprise before the statuses are evaluated.
	 * 
	 * */
	public static boolean isModificationValidForStatusList(YFSContext oEnv, String sModType, String sModLevel, 
			String sEnterpriseCode, String sProcessTypeKey, List colStatus, boolean bIsOverrideMode, YFCElement entityGetXML) 
	{
		try {
			beginTimer("isModificationValidForStatusList");
			
			// Both lookups run once per call and are shared by every status in the list rather
			// than repeated per status.
			YFS_Status_Modification_Type oStatusModType = getStatusModificationType(oEnv, sModType, sModLevel, sProcessTypeKey);
			String sMaintainingOrgCode = getMaintainingOrgCode(oEnv, sEnterpriseCode, sProcessTypeKey);
			
			return isModificationValidForStatusList(oEnv, oStatusModType, sModLevel, sEnterpriseCode, sProcessTypeKey, colStatus, bIsOverrideMode, sMaintainingOrgCode, entityGetXML);
		}
		finally {
			endTimer("isModificationValidForStatusList");
		}
	}

	/**
	 * Single-status variant that resolves the process type key first; the result is true only for
	 * an allow value of "01".
	 */
	public static boolean isModificationValidForStatus(YFSContext oEnv, String sModType, String sModLevel, 
			String sEnterpriseCode, String sDocumentType, String sBaseProcessType, String sStatus, boolean bIsOverrideMode, YFCElement entityGetXML) 
	{
		beginTimer("isModificationValidForStatus");
		try
		{
			String sProcessTypeKey = getProcessType(oEnv, sDocumentType, sBaseProcessType);
			return isModificationValidForStatus(oEnv, sModType, sModLevel, sEnterpriseCode,
					sProcessTypeKey, sStatus, bIsOverrideMode, entityGetXML);
		}
		finally {
			endTimer("isModificationValidForStatus");
		}
	}

	/**
	 * Loads the groups afresh from entityGetXML on each call through getAllowValueForModification,
	 * so repeated calls with the same XML still evaluate the group conditions again.
	 */
	public static boolean isModificationValidForStatus(YFSContext oEnv, String sModType, String sModLevel, 
			String sEnterpriseCode, String sProcessTypeKey, String sStatus, boolean bIsOverrideMode, YFCElement entityGetXML) 
	{
        beginTimer("isModificationValidForStatus");
	    try {
		YFS_Status_Modification_Type oStatusModType = getStatusModificationType(oEnv, sModType, sModLevel, sProcessTypeKey);
		String sMaintainingOrgCode = getMaintainingOrgCode(oEnv, sEnterpriseCode, sProcessTypeKey);
		String sAllowValue = getAllowValueForModification(oEnv, oStatusModType, sModLevel, 
				sEnterpriseCode, sProcessTypeKey, sStatus, bIsOverrideMode, sMaintainingOrgCode, entityGetXML);
		boolean bIsValid = false;
		// Any value other than "01", including "02", "03" or null, makes the modification invalid
		// here.
		if (YFCObject.equals(sAllowValue, "01"))
		{
			bIsValid = true;
		}
		return bIsValid;
	    }
	    finally {
	        endTimer("isModificationValidForStatus");
	    }
	}

	/**
	 * Combines per-status allow values: the list is valid only when at least one status gives "01"
	 * and none gives "02"; "03" counts for neither. Example: ["01","03"] gives true, ["01","02"]
	 * gives false, ["03","03"] gives false because nothing was allowed.
	 */
	private static boolean isModificationValidForStatusList( 
			YFSContext oEnv, YFS_Status_Modification_Type oStatusModType, 
			String sModLevel, String sEnterpriseCode, String sProcessTypeKey, List colStatus, boolean bIsOverrideMode, 
			String sMaintainingOrgCode, YFCElement entityGetXML) 
	{
	    beginTimer("isModificationValidForStatusList");
		try {
		boolean bIsValid = true;
		boolean bAtleastOneAllowed = false;

		// An empty or null list is accepted without consulting the modification type's status
		// range or any group.
		if ((colStatus == null) || (colStatus.size() <= 0))
		{
			//Have not considered the min allowed and max allowed status for the modification. This method returns true
			// always
			return true;
		}
		Iterator oIter = colStatus.iterator();
		while (oIter.hasNext())
		{
			// Elements must be YCPStatusBase instances; anything else fails the cast.
			YCPStatusBase oStatusBase = (YCPStatusBase)oIter.next();
			String sAllowValue = getAllowValueForModification(oEnv, oStatusModType, sModLevel, 
					sEnterpriseCode, sProcessTypeKey, oStatusBase.getStatus(), bIsOverrideMode, sMaintainingOrgCode, entityGetXML);
			// The loop never stops early, so every status object carries its own allow value
			// afterwards for callers to inspect.
			oStatusBase.setAllowValue(sAllowValue);

			if (YFCObject.equals(sAllowValue, "01"))
			{
				bAtleastOneAllowed = true;
			}
			else if (YFCObject.equals(sAllowValue, "02"))
			{
				bIsValid = false;
			}
		}
		if (!bAtleastOneAllowed)
		{
			bIsValid = false;
		}
		return bIsValid;
		}
		finally {
			endTimer("isModificationValidForStatusList");
		}
	
	}

	/**
	 * Builds the group map from the entity XML on every call, then hands it to the cached
	 * evaluator, so the map's hash code becomes part of the cache key.
	 */
	private static String getAllowValueForModification(YFSContext oEnv, 
			YFS_Status_Modification_Type oStatusModType, String sModLevel, 
			String sEnterpriseCode, String sProcessTypeKey, String sStatus, boolean bIsOverrideMode, 
			String sMaintainingOrgCode, YFCElement entityGetXML) 
	{
	    beginTimer("getAllowValueForModification");

		try {
		Map<String,List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise = getApplicableGroupsForStatusByEnterprise(oEnv, sEnterpriseCode, sProcessTypeKey, entityGetXML);

		return getAllowValueForModificationForApplicableGroupsByEnterprise(oEnv,
				oStatusModType, sModLevel, sEnterpriseCode, sProcessTypeKey, sStatus,
				bIsOverrideMode, sMaintainingOrgCode, mapApplicableGroupsByEnterprise);
		}
		finally {
		    endTimer("getAllowValueForModification");
		}

	}

	/**
	 * Returns a map keyed by the enterprise code and/or "DEFAULT"; when entityGetXML is void the
	 * map stays empty, and evaluation then falls back to the range check and the override flag.
	 */
	public static Map<String,List<YFS_Status_Mod_Group>> getApplicableGroupsForStatusByEnterprise(YFSContext oEnv,
			String sEnterpriseCode, String sProcessTypeKey, YFCElement entityGetXML) {
		beginTimer("getApplicableGroupsForStatusByEnterprise-core");
		try {
		    Map<String,List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise = new HashMap<String, List<YFS_Status_Mod_Group>>();
		    
		    if(!YFCObject.isVoid(entityGetXML)) {
		        populateEligibleGroupsForEnterpriseMap(oEnv, sProcessTypeKey, sEnterpriseCode,
				mapApplicableGroupsByEnterprise, entityGetXML);
		    } else {
		        _cat.warn("Entity GetXML was Blank! ");
		   
		    }
		    
		    return mapApplicableGroupsByEnterprise;
		}
		finally {
		    endTimer("getApplicableGroupsForStatusByEnterprise-core");
		}
	}

	/**
	 * Fills the map in three steps: load all groups of the process type for the maintaining
	 * organization and DEFAULT, keep those whose condition matches the entity XML, split them by
	 * owning organization, then apply the upgrade handling for DEFAULT and for the maintaining
	 * organization.
	 */
	private static void populateEligibleGroupsForEnterpriseMap(YFSContext oEnv, String sProcessTypeKey,
	        String sEnterpriseCode,
	        Map<String,List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise,
	        YFCElement entityGetXML) {
	    _cat.beginTimer("populateEligibleGroupsForEnterpriseMap");
	    
	    // check if the passed enterprise is DEFAULT
	    boolean isDefault = YFCObject.equals(sEnterpriseCode, "DEFAULT");

	    // orgcode stores the maintaining organization for the enterprise code.
	    String sMaintainingOrgCode = "DEFAULT";
	    // For the DEFAULT enterprise the maintaining organization is taken to be DEFAULT itself
	    // without a lookup.
	    if(!isDefault) {
	        sMaintainingOrgCode = getMaintainingOrgCode(oEnv, sEnterpriseCode, sProcessTypeKey);
	    }
	    
	    _cat.debug("Maintaining Org = " + sMaintainingOrgCode );
	    
	    // The query selects groups of the organization and, unless that organization is DEFAULT,
	    // also of DEFAULT, so one read serves both map keys.
	    PLTQueryBuilder where = getWhereClauseForOrg(sProcessTypeKey, sMaintainingOrgCode);
	    
	    // Integer.MAX_VALUE is passed as the row limit so every matching group is returned.
	    List<YFS_Status_Mod_Group> groupsToProcess = YFS_Status_Mod_GroupDBHome.getInstance().listWithWhere(oEnv, where, Integer.MAX_VALUE);
	    
	    if(!YFCCommon.isVoid(groupsToProcess) && groupsToProcess.size() > 0) {
	        
		// Groups without a condition key are always kept; conditioned groups are kept only when
		// their condition matches the entity XML.
		List<YFS_Status_Mod_Group> eligibleGroups = getListOfApplicableGroupsAmongGivenGroups(oEnv, entityGetXML, groupsToProcess);
		
		List<YFS_Status_Mod_Group> lstDefaultGrp = new ArrayList<YFS_Status_Mod_Group>(); 
		
		// move the groups of the DEFAULT organization into their own list
		for (Iterator<YFS_Status_Mod_Group> i = eligibleGroups.iterator(); i.hasNext();) {
		    YFS_Status_Mod_Group idxGrp = i.next(); 
		    if (YFCObject.equals(idxGrp.getOrganization_Code(), "DEFAULT")) {
                lstDefaultGrp.add(idxGrp);
                i.remove();
            }
		}
		
		if(!lstDefaultGrp.isEmpty())
		mapApplicableGroupsByEnterprise.put("DEFAULT", lstDefaultGrp);
		
		// for an enterprise maintained by the DEFAULT organization the DEFAULT groups also apply to the enterprise
		if(!YFCObject.equals(sEnterpriseCode, "DEFAULT") && YFCObject.equals(sMaintainingOrgCode, "DEFAULT"))
		{
			 List<YFS_Status_Mod_Group> temp = mapApplicableGroupsByEnterprise.get("DEFAULT");
			 if (temp != null) {
				 eligibleGroups.addAll(temp);
			 }
		}
		
		// For the DEFAULT enterprise the query returns only DEFAULT groups, all of which moved to
		// lstDefaultGrp, so eligibleGroups is empty and the DEFAULT entry is not replaced.
		if(!eligibleGroups.isEmpty())
		mapApplicableGroupsByEnterprise.put(sEnterpriseCode, eligibleGroups);
		
	    }
	    
	    // DEFAULT is prepared first for a non-DEFAULT enterprise; for the DEFAULT enterprise the
	    // following call already covers DEFAULT with itself as enterprise.
	    if(!isDefault) {
		prepareApplicableGroupByEnterpriseMapForUpgrade(oEnv, sProcessTypeKey, "DEFAULT", "DEFAULT", mapApplicableGroupsByEnterprise);
	    }
		prepareApplicableGroupByEnterpriseMapForUpgrade(oEnv, sProcessTypeKey, sMaintainingOrgCode, sEnterpriseCode, mapApplicableGroupsByEnterprise);
	    
	    _cat.endTimer("populateEligibleGroupsForEnterpriseMap");

	}

	/**
	 * Raises YFSException with a data-corruption description when a non-DEFAULT organization
	 * needing upgrade has several groups for the enterprise, or when DEFAULT has several groups
	 * and none carries the _DEFAULT_GROUP_ID id. Any group it creates is built in memory only;
	 * nothing is inserted here.
	 */
	private static void prepareApplicableGroupByEnterpriseMapForUpgrade(YFSContext oEnv, String sProcessTypeKey,
			String sMaintainingOrgCode, String sEnterpriseCode,
			Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise) {
		_cat.beginTimer("prepareApplicableGroupByEnterpriseMapForUpgrade");
	    /*
	     *  IF ( maintaining organization -- has modifications without any groups ) THEN
                    That organization requires upgrade
                ENDIF
             
                IF ( organization requires upgrade ) THEN
                    IF ( there is an applicable group for the enterprise ) THEN
                        This group will be used for upgrade
                    ELSE
                        A dummy group will be generated for the maintaining organization
                    ENDIF
                    The chosen group is marked as a dummy group
                ENDIF

	     * */
	    boolean isUpgradeRequiredForGroup = isStatusModGroupUpgradeRequiredForMaintainingOrg(oEnv, sMaintainingOrgCode, sProcessTypeKey);
	    if(isUpgradeRequiredForGroup) {
	        YFS_Status_Mod_Group oGroup = null;
	        // The list comes from the map filled by the caller, so only groups that passed the
	        // condition filter can be chosen for the upgrade.
	        List<YFS_Status_Mod_Group> eligibleGroups = mapApplicableGroupsByEnterprise.get(sEnterpriseCode);
                if(!YFCCommon.isVoid(eligibleGroups)) {
                    // A single group is used as is, whatever its id.
                    if(eligibleGroups.size() == 1) {
                        oGroup = eligibleGroups.get(0);
                    } else if(eligibleGroups.size() > 1){
                        // several groups are only expected for the DEFAULT organization
                        if(!YFCCommon.equals(sMaintainingOrgCode, "DEFAULT")) {
                            YFSException ex = new YFSException();
                            ex.setErrorDescription("Internal Error: Data Corruption Detected.");
                            throw ex;
                            
                        } else {
                            // The matching group is also put in test mode, which
                            // getWhereClauseForStatusModWithoutGroups reads to widen its group-key
                            // filter for DEFAULT.
                            for(YFS_Status_Mod_Group itrGrp : eligibleGroups) {
                            if(YFCCommon.equals(itrGrp.getStatus_Mod_Group_Id(), _DEFAULT_GROUP_ID)) {
                                oGroup = itrGrp;
                                oGroup.setIsTestMode(true);
                                break;
                            }
                        }	                            
                        if(YFCCommon.isVoid(oGroup)) {
                            YFSException ex = new YFSException();
                            ex.setErrorDescription("Internal Error: Data Corruption Detected.");
                            throw ex;
                            
                        }
                    }
               }
            } else {
                // The maintaining organization requires upgrade, but there are no groups for the enterprise. So, create a
                // dummy group. 
                
                if(!YFCCommon.equals(sEnterpriseCode, "DEFAULT")) {
                    eligibleGroups = new ArrayList<YFS_Status_Mod_Group>();
                    
                    // On this branch oGroup is still null, so the test passes and a new in-memory
                    // group is built for a non-DEFAULT enterprise; for the DEFAULT enterprise
                    // nothing is created and oGroup stays null.
                    if(YFCCommon.isVoid(oGroup) || !YFCCommon.equals(oGroup.getStatus_Mod_Group_Id(), _DEFAULT_GROUP_ID)) {
                        oGroup = YFS_Status_Mod_Group.newInstance(oEnv);
                        // The group carries no key, so it does not match any stored status
                        // modification by group key.
                        oGroup.setStatus_Mod_Group_Id("DUMMY_GROUP_ID");
                        oGroup.setStatus_Mod_Group_Description("DUMMY_GROUP_ID");
                        oGroup.setOrganization_Code(sMaintainingOrgCode);
                        oGroup.setProcess_Type_Key(sProcessTypeKey);
                        
                        eligibleGroups.add(oGroup);
                        mapApplicableGroupsByEnterprise.put(sEnterpriseCode, eligibleGroups);
                    }
                }
            }
            // The flag is set on the object held in the map, so later readers of that map see
            // which group stands in for modifications without a group.
            if(!YFCCommon.isVoid(oGroup)) {
                // mark the group used for the upgrade
                oGroup.setIsDummyGroup(true);
            }
	    }
	    _cat.endTimer("prepareApplicableGroupByEnterpriseMapForUpgrade");

	}
	
	/**
	 * Builds a query over status modifications: organization equals the maintaining organization,
	 * group key void unless bMixGroupMode is set, and modification type belonging to the process
	 * type. Example: bMixGroupMode false and oGroup null give OrganizationCode = org AND
	 * StatusModGroupKey void AND StatusModificationTypeKey IN (types of the process type).
	 */
	public static PLTQueryBuilder getWhereClauseForStatusModWithoutGroups(String sProcessTypeKey, String sMaintainingOrgCode, boolean bMixGroupMode, YFS_Status_Mod_Group oGroup) {
        YFS_Status_ModificationDBHome oSMDB = YFS_Status_ModificationDBHome.getInstance();
        YFS_Status_Modification_TypeDBHome oSMTDB = YFS_Status_Modification_TypeDBHome.getInstance();

        PLTQueryBuilder qryMain = new PLTQueryBuilder(oSMDB);
        qryMain.appendString(oSMDB.getColumnName("OrganizationCode"), "=", sMaintainingOrgCode);
        if(!bMixGroupMode) {
            qryMain.appendAND();
            qryMain.appendVoid((oSMDB.getColumnName("StatusModGroupKey")));
        }
        // Only a DEFAULT-organization group in test mode adds the clause accepting either no group
        // key or that group's key.
        if(!YFCCommon.isVoid(oGroup) && oGroup.getIsTestMode() && YFCCommon.equals(sMaintainingOrgCode, "DEFAULT")) {
            qryMain.appendAND().appendOpenParenthesis();
            qryMain.appendVoid((oSMDB.getColumnName("StatusModGroupKey")));
            qryMain.appendOR();
            qryMain.appendString(oSMDB.getColumnName("StatusModGroupKey"), "=", oGroup.getStatus_Mod_Group_Key());
            qryMain.appendCloseParenthesis();
        }

        qryMain.appendAND();
        // The subquery restricts rows to modification types whose process type key matches, so
        // modifications of other process types are never counted or moved.
        qryMain.append(oSMDB.getColumnName("StatusModificationTypeKey") + " IN").appendOpenParenthesis();
        PLTQueryBuilder subqry = new PLTQueryBuilder(oSMTDB, false);
        // quotes are doubled so the value cannot end the SQL literal
        subqry.append("SELECT STATUS_MODIFICATION_TYPE_KEY FROM YFS_STATUS_MODIFICATION_TYPE WHERE PROCESS_TYPE_KEY='"
                + String.valueOf(sProcessTypeKey).replace("'", "''") + "'");
        qryMain.appendQueryBuilder(subqry).appendCloseParenthesis();
	    return qryMain;
	}
	
	/**
	 * Overload that resolves the process type key from document type and base process type before
	 * building the map.
	 */
	public static Map<String,List<YFS_Status_Mod_Group>> getApplicableGroupsForStatusByEnterprise(YFSContext oEnv, String sEnterpriseCode, String sDocumentType, String sBaseProcessType, YFCElement entityGetXML) {
		beginTimer("getApplicableGroupsForStatusByEnterprise");
	    try {
		String sProcessTypeKey = getProcessType(oEnv, sDocumentType, sBaseProcessType);
		return getApplicableGroupsForStatusByEnterprise(oEnv, sEnterpriseCode, sProcessTypeKey, entityGetXML);
	    }
	    finally {
		endTimer("getApplicableGroupsForStatusByEnterprise");
	    }
	}
	
	/**
	 * Produces ProcessTypeKey = key AND (OrganizationCode = org OR OrganizationCode = 'DEFAULT');
	 * when org is DEFAULT the OR branch is dropped, leaving a single organization test inside the
	 * parentheses.
	 */
	private static PLTQueryBuilder getWhereClauseForOrg(String sProcessTypeKey,
            String sMaintainingOrgCode) {
        YFS_Status_Mod_GroupDBHome oSMGDB = YFS_Status_Mod_GroupDBHome.getInstance();
        PLTQueryBuilder where = new PLTQueryBuilder();
	    where.appendString(oSMGDB.getColumnName("ProcessTypeKey"), "=", sProcessTypeKey);
	    where.appendAND();
	    where.appendOpenParenthesis();
	    where.appendString(oSMGDB.getColumnName("OrganizationCode"), "=", sMaintainingOrgCode);
	    if (!YFCObject.equals("DEFAULT",sMaintainingOrgCode)) {
	    	where.appendOR();
	    	where.appendString(oSMGDB.getColumnName("OrganizationCode"), "=", "DEFAULT");
	    }
	    where.appendCloseParenthesis();
        return where;
    }
    /**
     * Three passes share eligibleGroups and the condition map: unconditioned groups go straight to
     * the result, each distinct condition is evaluated once, then the groups of satisfied
     * conditions are appended.
     */
    private static List<YFS_Status_Mod_Group> getListOfApplicableGroupsAmongGivenGroups(YFSContext oEnv,
	    YFCElement entityGetXML, List<YFS_Status_Mod_Group> groupsOfProcessType) {
	List<YFS_Status_Mod_Group> eligibleGroups = new ArrayList<YFS_Status_Mod_Group>();

	List<String> satisfiedConditions = new ArrayList<String>();
	// form a map of condition key to groups
	Map<String, List<YFS_Status_Mod_Group>> condToGroupsMap = new HashMap<String, List<YFS_Status_Mod_Group>>();
	
	getConditionToGroupsMap(groupsOfProcessType, eligibleGroups, condToGroupsMap);
	populateSatisfiedConditions(oEnv, entityGetXML, satisfiedConditions, condToGroupsMap);
	getEligibleGroups(eligibleGroups, satisfiedConditions, condToGroupsMap);
	
	return eligibleGroups;
    }

    /**
     * Groups are bucketed by condition key so groups sharing a condition cost one evaluation.
     * Example: G1 without a condition, G2 and G3 with condition c1 give eligibleGroups=[G1] and
     * c1→[G2,G3].
     */
    private static void getConditionToGroupsMap(
            List<YFS_Status_Mod_Group> groupsOfProcessType,
            List<YFS_Status_Mod_Group> eligibleGroups,
            Map<String, List<YFS_Status_Mod_Group>> condToGroupsMap) {
	for (Iterator<YFS_Status_Mod_Group> i = groupsOfProcessType.iterator(); i.hasNext();) {
	    YFS_Status_Mod_Group group = i.next();
	    String condKey = group.getCondition_Key();
	    if (YFCObject.isVoid(condKey)) {
		_cat.debug("Eligible group : : " + group.getStatus_Mod_Group_Id());
		eligibleGroups.add(group);
		continue;
	    }

	    List<YFS_Status_Mod_Group> condGroups = condToGroupsMap.get(condKey);
	    // The list for a condition key is created the first time that key is seen and extended
	    // afterwards.
	    if (YFCObject.isVoid(condGroups)) {
		condGroups = new ArrayList<YFS_Status_Mod_Group>();
	    }
	    condGroups.add(group);
	    condToGroupsMap.put(condKey, condGroups);
	}
    }

    /**
     * Each distinct condition key is checked with YFSCondition.checkMatch against the document
     * that owns entityGetXML, using a fresh data buffer per condition; a void element leaves the
     * satisfied list empty.
     */
    private static void populateSatisfiedConditions(YFSContext oEnv,
            YFCElement entityGetXML, List<String> satisfiedConditions,
            Map<String, List<YFS_Status_Mod_Group>> condToGroupsMap) {
	if(!YFCObject.isVoid(entityGetXML))
	{
    		for (Iterator<String> i = condToGroupsMap.keySet().iterator(); i.hasNext();) {
    	    	    String condKey = i.next();
    	    	    YFCDataBuf buf = new YFCDataBuf();
    	    	    boolean satisfied = new YFSCondition().checkMatch(oEnv, buf, 1,
    	    		    entityGetXML.getOwnerDocument(), condKey);
    	    
    	    	    if (satisfied) {
    	    		satisfiedConditions.add(condKey);
    	    	    }
    	    	}	    
	}
	
    }

    /**
     * Groups are appended in the order the satisfied conditions were found, which follows HashMap
     * key iteration and so is not fixed; that order can matter because the deciding rule looks at
     * which group comes last.
     */
    private static void getEligibleGroups(
            List<YFS_Status_Mod_Group> eligibleGroups,
            List<String> satisfiedConditions,
            Map<String, List<YFS_Status_Mod_Group>> condToGroupsMap) {
	// now form the list of eligible groups
	for (Iterator<String> i = satisfiedConditions.iterator(); i.hasNext();) {
	    String condKey = i.next();
	    List<YFS_Status_Mod_Group> groupsWithCond = condToGroupsMap.get(condKey);

	    if (YFCObject.isVoid(groupsWithCond) || (groupsWithCond.size() <= 0)) {
		continue;
	    }

	    eligibleGroups.addAll(groupsWithCond);
	}
    }
	
	/**
	 * Splits the eligible groups by override flag and returns the first deciding modification
	 * found, or null.
	 */
	private static YFS_Status_Modification getDecidingStatusModAmongApplicableGroups(YFSContext oEnv, YFS_Status_Modification_Type oStatusModType, 
			String sStatus, List<YFS_Status_Mod_Group> eligibleGroups) {
		Map<Boolean, List<YFS_Status_Mod_Group>> mapByOverrideType = new HashMap<Boolean, List<YFS_Status_Mod_Group>>();
	
		populateMapGroupsByOverrideType(eligibleGroups, mapByOverrideType);
		
		return getDecidingStatusMod(oEnv, oStatusModType, sStatus, mapByOverrideType);
	}

	/**
	 * Is_Override "Y" puts a group in the true bucket; any other value, including void, puts it in
	 * the false bucket.
	 */
	private static void populateMapGroupsByOverrideType(
			List<YFS_Status_Mod_Group> eligibleGroups,
			Map<Boolean, List<YFS_Status_Mod_Group>> mapByOverrideType) {
		for (Iterator<YFS_Status_Mod_Group> i = eligibleGroups.iterator(); i.hasNext();) {
		    YFS_Status_Mod_Group group = i.next();
		    String isOverride = group.getIs_Override();
		    if (!YFCObject.isVoid(isOverride) && YFCObject.equals(isOverride, "Y")) {
			// override enabled
			List<YFS_Status_Mod_Group> grplist = mapByOverrideType.get(true);
			if (YFCObject.isVoid(grplist)) {
			    grplist = new ArrayList<YFS_Status_Mod_Group>();
			}
			grplist.add(group);
			mapByOverrideType.put(true, grplist);
		    } else {
			// override not enabled
			List<YFS_Status_Mod_Group> grplist = mapByOverrideType.get(false);
			if (YFCObject.isVoid(grplist)) {
			    grplist = new ArrayList<YFS_Status_Mod_Group>();
			}
			grplist.add(group);
			mapByOverrideType.put(false, grplist);
		    }
		}
	}

	/**
	 * Override-enabled groups are consulted first; the other groups are consulted only when those
	 * give no decision.
	 */
	private static YFS_Status_Modification getDecidingStatusMod(YFSContext oEnv,
			YFS_Status_Modification_Type oStatusModType, String sStatus,
			Map<Boolean, List<YFS_Status_Mod_Group>> mapByOverrideType) {
		YFS_Status_Modification decidingStatusMod = null;
		// first iterate thru the override enabled groups
		decidingStatusMod = getDecidingStatusModOfOverrideType(oEnv, oStatusModType, sStatus,
			mapByOverrideType, true);

		// if not yet found, then iterate thru the override-not-enabled groups
		if (YFCObject.isVoid(decidingStatusMod)) {
			decidingStatusMod = getDecidingStatusModOfOverrideType(oEnv, oStatusModType, sStatus,
					mapByOverrideType, false);
		}
		return decidingStatusMod;
	}

	/**
	 * Within override groups the first "02" ends the scan while a "01" may still be replaced;
	 * within other groups the first "01" ends the scan while a "02" may be replaced. Example:
	 * override groups [G1:"01", G2:"02"] give G2's "02"; other groups [G1:"02", G2:"01"] give G2's
	 * "01". Returns null when no group holds a rule for the status.
	 */
	private static YFS_Status_Modification getDecidingStatusModOfOverrideType(YFSContext oEnv,
			YFS_Status_Modification_Type oStatusModType, String sStatus,
			Map<Boolean, List<YFS_Status_Mod_Group>> mapByOverrideType,
			boolean bOverride) {
		beginTimer("getDecidingStatusModOfOverrideType");
		try {
		YFS_Status_Modification decidingStatusMod = null;
		
		
	    	boolean anyApplicableModFound = false;		    	
	    	YFS_Status_Modification applicableModForOverrideGroups = null;
		    List<YFS_Status_Mod_Group> overrideTypeGroups = mapByOverrideType.get(bOverride);
		    if( !YFCObject.isVoid(overrideTypeGroups) && overrideTypeGroups.size() > 0) {
			_cat.debug("Override type on group : " + bOverride);
			for (Iterator<YFS_Status_Mod_Group> i = overrideTypeGroups.iterator(); i.hasNext();) {
			    YFS_Status_Mod_Group group = i.next(); 
			    
			    // Each group supplies its rules for this modification type as a map from status to
			    // modification; a group without rules for the type is skipped.
			    Map<String, YFS_Status_Modification> statusRuleForGroup = group.getStatusModificationMapForGroup(oStatusModType.getStatus_Modification_Type_Key());
			    if(!YFCObject.isVoid(statusRuleForGroup)) {
				YFS_Status_Modification oMod = statusRuleForGroup.get(sStatus);
			
				if (!YFCObject.isVoid(oMod)) {
					anyApplicableModFound = true;
					if (YFCObject.equals(oMod.getAllow_Value(), "02")) {
						applicableModForOverrideGroups = oMod;
						if(bOverride) // iterating thru override groups
							break; // rules of conflict resolution - not allowed takes over
					}
					else if (YFCObject.equals(oMod.getAllow_Value(), "01")) {
						applicableModForOverrideGroups = oMod;
						if(!bOverride) // iterating thru override un set groups
							break;
					}

					// last condition. In case no decision is taken and this is the last group,
					// this modification decides.
					if(YFCObject.isVoid(applicableModForOverrideGroups) && !i.hasNext()) {
						applicableModForOverrideGroups = oMod;
					}
				}
			    }	
			}	
		    }
		    
		    
		    if (anyApplicableModFound){
		    	_cat.debug(" anyApplicableModFound == " + anyApplicableModFound);
		    	if (!YFCObject.isVoid(applicableModForOverrideGroups)){
		    	_cat.debug(" allow value on deciding mod -- "+applicableModForOverrideGroups.getAllow_Value() +" for mod type = "+ oStatusModType.getModification_Type());		
		    	}
		    	decidingStatusMod = applicableModForOverrideGroups;
		    }
		
		return decidingStatusMod;
		}
		finally {
			endTimer("getDecidingStatusModOfOverrideType");
		}
	}

	/**
	 * This method returns true if the given modification ( could be modification type, or default
	 * modification ) is valid for ALL statuses in the list. 
	 * This method takes in a map with the key representing the enterprise ( or DEFAULT ) and the value being a list of applicable groups.
	 *   */
	public static boolean isModificationValidForStatusListForApplicableGroupsByEnterprise(YFSContext oEnv,
			String sModType, String sModLevel, String sEnterpriseCode, String sDocumentType,
			String sBaseProcessType, List colStatus, boolean bIsOverrideMode, 
			Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise) {
		beginTimer("isModificationValidForStatusListForApplicableGroupsByEnterprise");
		try {
		String sProcessTypeKey = getProcessType(oEnv, sDocumentType, sBaseProcessType);
		return isModificationValidForStatusListForApplicableGroupsByEnterprise(oEnv, sModType,
			sModLevel, sEnterpriseCode, sProcessTypeKey, colStatus, bIsOverrideMode, mapApplicableGroupsByEnterprise);
		}
		finally {
			endTimer("isModificationValidForStatusListForApplicableGroupsByEnterprise");
		}
	}
	
	/**
	 * This method returns true if the given modification ( could be modification type, or default
	 * modification ) is valid for ALL statuses in the list, using the given applicable groups.
	 * 
	 * */
	public static boolean isModificationValidForStatusListForApplicableGroupsByEnterprise(YFSContext oEnv,
			String sModType, String sModLevel, String sEnterpriseCode, String sProcessTypeKey, List colStatus, boolean bIsOverrideMode,
			Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise) 
	{
			beginTimer("isModificationValidForStatusListForApplicableGroupsByEnterprise");
			try {
			YFS_Status_Modification_Type oStatusModType = getStatusModificationType(oEnv, sModType, sModLevel, sProcessTypeKey);
			String sMaintainingOrgCode = getMaintainingOrgCode(oEnv, sEnterpriseCode, sProcessTypeKey);
			
			return isModificationValidForStatusListForApplicableGroupsByEnterprise(oEnv, oStatusModType, sModLevel, 
					sEnterpriseCode, sProcessTypeKey, colStatus, bIsOverrideMode, sMaintainingOrgCode,
					mapApplicableGroupsByEnterprise);
			}
			finally {
				endTimer("isModificationValidForStatusListForApplicableGroupsByEnterprise");
			}
	}

	/**
	 * Single-status counterpart using a caller-supplied group map; resolves the process type key
	 * before delegating.
	 */
	public static boolean isModificationValidForStatusForApplicableGroupsByEnterprise(YFSContext oEnv,
	        String sModType, String sModLevel, String sEnterpriseCode, String sDocumentType,
	        String sBaseProcessType, String sStatus, boolean bIsOverrideMode,
	        Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise) {
		beginTimer("isModificationValidForStatusForApplicableGroupsByEnterprise");
		try {
		String sProcessTypeKey = getProcessType(oEnv, sDocumentType, sBaseProcessType);
		return isModificationValidForStatusForApplicableGroupsByEnterprise(oEnv, sModType, sModLevel, 
				sEnterpriseCode, sProcessTypeKey, sStatus, bIsOverrideMode, mapApplicableGroupsByEnterprise);
		}
		finally {
			endTimer("isModificationValidForStatusForApplicableGroupsByEnterprise");
		}
	}

	/**
	 * True only when the cached allow value for this status is "01".
	 */
	public static boolean isModificationValidForStatusForApplicableGroupsByEnterprise(YFSContext oEnv,
	        String sModType, String sModLevel, String sEnterpriseCode, String sProcessTypeKey,
	        String sStatus, boolean bIsOverrideMode,
	        Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise) {
		beginTimer("isModificationValidForStatusForApplicableGroupsByEnterprise");
		try {
		YFS_Status_Modification_Type oStatusModType = getStatusModificationType(oEnv, sModType,
			sModLevel, sProcessTypeKey);
		String sMaintainingOrgCode = getMaintainingOrgCode(oEnv, sEnterpriseCode, sProcessTypeKey);
		String sAllowValue = getAllowValueForModificationForApplicableGroupsByEnterprise(oEnv, oStatusModType,
			sModLevel, sEnterpriseCode, sProcessTypeKey, sStatus, bIsOverrideMode,
			sMaintainingOrgCode, mapApplicableGroupsByEnterprise);

		boolean bIsValid = false;
		if (YFCObject.equals(sAllowValue, "01")) {
		    bIsValid = true;
		}
		return bIsValid;
		}
		finally {
			endTimer("isModificationValidForStatusForApplicableGroupsByEnterprise");
		}
	}

    /**
     * Same combination rule as the list method that builds its own groups: at least one "01", no
     * "02", and an empty or null list gives true; each status object receives its allow value.
     */
    private static boolean isModificationValidForStatusListForApplicableGroupsByEnterprise(YFSContext oEnv,
            YFS_Status_Modification_Type oStatusModType, String sModLevel, String sEnterpriseCode,
            String sProcessTypeKey, List<? extends YCPStatusBase> colStatus,
            boolean bIsOverrideMode, String sMaintainingOrgCode,
            Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise) {
        beginTimer("isModificationValidForStatusListForApplicableGroupsByEnterprise");
        try {
            boolean bIsValid = true;
            boolean bAtleastOneAllowed = false;

            if ((colStatus == null) || (colStatus.size() <= 0)) {
                // Have not considered the min allowed and max allowed status for the
                // modification. This method returns true always.
                return true;
            }
            for (YCPStatusBase oStatusBase : colStatus) {
                String sAllowValue = getAllowValueForModificationForApplicableGroupsByEnterprise(
                        oEnv, oStatusModType, sModLevel, sEnterpriseCode, sProcessTypeKey,
                        oStatusBase.getStatus(), bIsOverrideMode, sMaintainingOrgCode,
                        mapApplicableGroupsByEnterprise);
                oStatusBase.setAllowValue(sAllowValue);

                if (YFCObject.equals(sAllowValue, "01")) {
                    bAtleastOneAllowed = true;
                } else if (YFCObject.equals(sAllowValue, "02")) {
                    bIsValid = false;
                }
            }
            if (!bAtleastOneAllowed) {
                bIsValid = false;
            }
            return bIsValid;
        } finally {
            endTimer("isModificationValidForStatusListForApplicableGroupsByEnterprise");
        }

    }
	
	/**
	 * Caches results per context under a key built from mod level, status, the map's hash code (or
	 * "null"), modification type key, enterprise, process type, override flag and maintaining
	 * organization. Example: ORDER, 1100, null map, K1, E, P, false, M give
	 * "ORDER|1100|nullK1EPfalseM". The map contributes only through its hashCode.
	 */
	private static String getAllowValueForModificationForApplicableGroupsByEnterprise(
			YFSContext oEnv,
			YFS_Status_Modification_Type oStatusModType, String sModLevel,
			String sEnterpriseCode, String sProcessTypeKey, String sStatus,
			boolean bIsOverrideMode, String sMaintainingOrgCode,
			Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise) {
	    String lookupKey = (sModLevel +'|'+sStatus+'|'+((mapApplicableGroupsByEnterprise==null)?null:mapApplicableGroupsByEnterprise.hashCode()))+oStatusModType.getStatus_Modification_Type_Key()+sEnterpriseCode+sProcessTypeKey+bIsOverrideMode+sMaintainingOrgCode;
        String ret = YCPFactory.getCache(oEnv).getAllowValueForModificationForApplicableGroupsByEnterprise (lookupKey);
        // A null result is not distinguishable from a miss, so such a result is recomputed on each
        // call.
        if (ret == null) {
            ret = internal_getAllowValueForModificationForApplicableGroupsByEnterprise(oEnv, oStatusModType, sModLevel, sEnterpriseCode, sProcessTypeKey, sStatus, bIsOverrideMode, sMaintainingOrgCode, mapApplicableGroupsByEnterprise);
            YCPFactory.getCache(oEnv).setAllowValueForModificationForApplicableGroupsByEnterprise(lookupKey, ret);
        }
        return ret;
	}	

	/**
	 * Order of decisions: status range of the type, the CHANGE_APPOINTMENT exception, enterprise
	 * groups, system-defined DEFAULT rules, then the override flag; the value starts at "03" and
	 * becomes "01" only inside the range.
	 */
	private static String internal_getAllowValueForModificationForApplicableGroupsByEnterprise(
			YFSContext oEnv,
			YFS_Status_Modification_Type oStatusModType, String sModLevel,
			String sEnterpriseCode, String sProcessTypeKey, String sStatus,
			boolean bIsOverrideMode, String sMaintainingOrgCode,
			Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise) {
	    beginTimer("getAllowValueForModificationForApplicableGroupsByEnterprise");
	    try {
		String sAllowValue = "03";
		
		// The range test compares strings, so it follows lexicographic order. Example: base status
		// "1100" with min "1000" and max "3700" lies in range and gives "01".
		String sBaseStatusOfStatus = YFS_Status.getBaseStatus(sStatus);
		if ((sBaseStatusOfStatus.compareTo(oStatusModType.getMin_Allowed_Status()) >= 0) 
				&&
				(sBaseStatusOfStatus.compareTo(oStatusModType.getMax_Allowed_Status()) <= 0))
		{
			sAllowValue = "01";
		}
		
		// Outside the range, CHANGE_APPOINTMENT still returns "01" for statuses starting with
		// "9000" and "02" for all others; inside the range it follows the normal group evaluation.
		if(YFCCommon.equals(oStatusModType.getModification_Type(), "CHANGE_APPOINTMENT") && !YFCCommon.equals(sAllowValue, "01")) {
			// Allowed all STARTS WITH 9000 custom statuses for change appointment. Even if the min to max range is violated.
			if(sStatus.startsWith("9000")){
				return "01"; // 01 = allowed;
			}else{
				return "02";
			}
		}

		// For other types an out-of-range status returns "03" without consulting any group.
		if(!YFCObject.equals(sAllowValue, "01"))
		    return sAllowValue;
		// the modification is allowed ( 01 ) till here.
		
		
		YFS_Status_Modification decidingStatusMod = null;
		
		
			// A null or empty map skips all group rules, leaving the outcome to the override flag
			// below.
			if(mapApplicableGroupsByEnterprise!=null && !mapApplicableGroupsByEnterprise.isEmpty())
			{
				_cat.debug(" Map was not void");
				List<YFS_Status_Mod_Group> applicableGroupsOfEnterprise  = mapApplicableGroupsByEnterprise.get(sEnterpriseCode);
				if(!YFCObject.isVoid(applicableGroupsOfEnterprise)&& applicableGroupsOfEnterprise.size()>0)
				decidingStatusMod = getDecidingStatusModAmongApplicableGroups(oEnv, oStatusModType, sStatus, applicableGroupsOfEnterprise);
				
				// DEFAULT groups are read only when the enterprise gave no decision and either the
				// status is longer than four characters or the enterprise is not DEFAULT. Only a
				// system-defined "02" from them changes the result, and it does so even in
				// override mode; an allowing DEFAULT rule leaves decidingStatusMod null.
				if ((decidingStatusMod == null) && (sStatus.length() > 4 || !YFCObject.equals(sEnterpriseCode, "DEFAULT")))
				{	
					applicableGroupsOfEnterprise  = mapApplicableGroupsByEnterprise.get("DEFAULT");
					if(!YFCObject.isVoid(applicableGroupsOfEnterprise)&& applicableGroupsOfEnterprise.size()>0)
					{
						YFS_Status_Modification oSystemStatusMod = getDecidingStatusModAmongApplicableGroups(oEnv, oStatusModType, sStatus, applicableGroupsOfEnterprise);
						if ((oSystemStatusMod != null) && (YFCObject.equals(oSystemStatusMod.getSystem_Defined_Code(), "Y")))
						{
							if (YFCObject.equals(oSystemStatusMod.getAllow_Value(), "02"))
							{
								return "02";
							}
						}
					}
				}
			}

		// With no deciding rule, non-override mode gives "03" and override mode gives "01".
		if (decidingStatusMod == null && !bIsOverrideMode) {
			return "03";
		}
		
		if(decidingStatusMod == null)
		    return sAllowValue; // just because modification has to be allowed. But there is no deterministic style of returning which group had the deciding modification.
		
		
		// In override mode a rule that is not system-defined is ignored and "01" stands;
		// system-defined rules, and every rule in non-override mode, return their own allow value.
		if(!YFCObject.equals(decidingStatusMod.getSystem_Defined_Code(), "Y") && bIsOverrideMode) {
		    return sAllowValue;
		}
		else {
		    return decidingStatusMod.getAllow_Value();
		}
	    }
	    finally {
		endTimer("getAllowValueForModificationForApplicableGroupsByEnterprise");
	    }

	}	

	/**
	 * Builds the group map from entity XML, then computes the allowed modification types against
	 * it.
	 */
	public static Map getAllowedModificationTypesMap(YFSContext oEnv, String sModLevel, 
			String sEnterpriseCode, String sProcessTypeKey, List colStatus, YFCElement entityGetXML) {

		Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise = getApplicableGroupsForStatusByEnterprise(oEnv, sEnterpriseCode, sProcessTypeKey, entityGetXML);
		
		return getAllowedModificationTypesMapForApplicableGroupsByEnterprise(oEnv, sModLevel,
				sEnterpriseCode, sProcessTypeKey, colStatus, mapApplicableGroupsByEnterprise);
	}
	/**
	 * Evaluates every modification type of the level and process type, first without and then with
	 * override; valid types map to "N" when allowed directly and to "Y" when allowed only through
	 * override, and invalid types are left out. The override pass rewrites the allow value on each
	 * status object.
	 */
	public static Map getAllowedModificationTypesMapForApplicableGroupsByEnterprise(YFSContext oEnv, String sModLevel, 
			String sEnterpriseCode, String sProcessTypeKey, List colStatus, Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise) {

		Map oModTypeMap = new HashMap();
		
		List colStatusModTypes = getStatusModificationTypes(oEnv, sModLevel, sProcessTypeKey);
		String sMaintainingOrgCode = getMaintainingOrgCode(oEnv, sEnterpriseCode, sProcessTypeKey);
		Iterator oIter = colStatusModTypes.iterator();
		while (oIter.hasNext())
		{
			YFS_Status_Modification_Type oStatusModType = (YFS_Status_Modification_Type)oIter.next();
			boolean bIsValid = isModificationValidForStatusListForApplicableGroupsByEnterprise(oEnv, oStatusModType, sModLevel, 
					sEnterpriseCode, sProcessTypeKey, colStatus, false, sMaintainingOrgCode, mapApplicableGroupsByEnterprise);
			boolean bValidWithOverride = false;
			// The override pass runs only after the plain pass fails; both use the cache, since
			// the override flag is part of the key.
			if (!bIsValid)
			{
				bValidWithOverride = true;
				bIsValid = isModificationValidForStatusListForApplicableGroupsByEnterprise(oEnv, oStatusModType, sModLevel, 
						sEnterpriseCode, sProcessTypeKey, colStatus, true, sMaintainingOrgCode, mapApplicableGroupsByEnterprise);
			}
			if (bIsValid)
			{
				if (bValidWithOverride)
				{
					oModTypeMap.put(oStatusModType.getModification_Type(), "Y");
				}
				else
				{
					oModTypeMap.put(oStatusModType.getModification_Type(), "N");
				}
				
			}
		}
		return oModTypeMap;
		
	}
	
	/**
	 * Selects modification types whose ModificationLevel and ProcessTypeKey equal the given
	 * values, using a where clause built from the element's attributes, with no row limit.
	 */
	private static List getStatusModificationTypes(YFSContext oEnv, String sModLevel, String sProcessTypeKey)
	{
		YFCDocument oDoc = YFCDocument.createDocument(YFS_Status_Modification_Type.getTableCode());
		YFCElement oElem = oDoc.getDocumentElement();
		oElem.setAttribute("ModificationLevel", sModLevel);
		oElem.setAttribute("ProcessTypeKey", sProcessTypeKey);
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendQueryBuilder(YFS_Status_Modification_TypeDBHome.getInstance()
				.getWhereClausePS(oElem));
		return YFS_Status_Modification_TypeDBHome.getInstance().listWithWhere(oEnv,
				pltQueryBuilder, Integer.MAX_VALUE);	
	}

	/**
	 * Each map entry becomes a Modification child carrying ModificationType and ThroughOverride;
	 * child order follows HashMap key order.
	 */
	public static YFCElement getAllowedModificationTypesElement(YFSContext oEnv, YFCDocument oDoc, String sModLevel, 
			String sEnterpriseCode, String sProcessTypeKey, List colStatus, YFCElement entityGetXML) {

		YFCElement oRootElem = oDoc.createElement("AllowedModifications");
		Map oMap = getAllowedModificationTypesMap(oEnv, sModLevel, sEnterpriseCode, sProcessTypeKey, colStatus, entityGetXML);
		
		Iterator i = oMap.keySet().iterator();
		while (i.hasNext())
		{
			String sModType = (String)i.next();
			String sOverrideFlag = (String)oMap.get(sModType);
			YFCElement oModElem = oRootElem.createChild("Modification");
			oModElem.setAttribute("ModificationType", sModType);
			oModElem.setAttribute("ThroughOverride", sOverrideFlag);
		}
		return oRootElem;
	}
	
	/**
	 * Same element layout as getAllowedModificationTypesElement, but evaluated against a
	 * caller-supplied group map.
	 */
	public static YFCElement getAllowedModificationTypesElementForApplicableGroupsByEnterprise(YFSContext oEnv, YFCDocument oDoc, String sModLevel, 
			String sEnterpriseCode, String sProcessTypeKey, List colStatus, Map<String, List<YFS_Status_Mod_Group>> mapApplicableGroupsByEnterprise) {

		YFCElement oRootElem = oDoc.createElement("AllowedModifications");
		Map oMap = getAllowedModificationTypesMapForApplicableGroupsByEnterprise(oEnv, sModLevel, sEnterpriseCode, 
				sProcessTypeKey, colStatus, mapApplicableGroupsByEnterprise);
		
		Iterator i = oMap.keySet().iterator();
		while (i.hasNext())
		{
			String sModType = (String)i.next();
			String sOverrideFlag = (String)oMap.get(sModType);
			YFCElement oModElem = oRootElem.createChild("Modification");
			oModElem.setAttribute("ModificationType", sModType);
			oModElem.setAttribute("ThroughOverride", sOverrideFlag);
		}
		return oRootElem;
	}
	/**
	 * Permanently moves every status modification of the maintaining organization and process type
	 * that has no group into the group with id _DEFAULT_GROUP_ID, creating and inserting that
	 * group (override "N") when absent. Returns that group's key, or null when no modification
	 * lacks a group.
	 */
	public static String performUpgradeForStatusModGroup(YFSContext oEnv, String sCallingOrgCode, String sProcessTypeKey) {
		String sStatusModGroupKey = null;
		String sMaintainingOrgCode = getMaintainingOrgCode(oEnv, sCallingOrgCode, sProcessTypeKey);

		if (isStatusModGroupUpgradeRequiredForMaintainingOrg(oEnv, sMaintainingOrgCode, sProcessTypeKey))
		{
			YFS_Status_Mod_Group oGroup = getDefaultStatusModGroupFor(oEnv, sMaintainingOrgCode, sProcessTypeKey);
			
			if (YFCCommon.isVoid(oGroup))
			{
				oGroup = YFS_Status_Mod_Group.newInstance(oEnv);
				oGroup.setStatus_Mod_Group_Key(YFS_Status_Mod_GroupDBHome.getInstance().getUniqueKey(oEnv));
				oGroup.setStatus_Mod_Group_Id(_DEFAULT_GROUP_ID);
				oGroup.setStatus_Mod_Group_Description(_DEFAULT_GROUP_ID);
				oGroup.setOrganization_Code(sMaintainingOrgCode);
				oGroup.setProcess_Type_Key(sProcessTypeKey);
				oGroup.setIs_Override("N");
				// The group is inserted before any modification is updated, so each updated row
				// points at a stored group key.
				oGroup.insert();
			}
			
			sStatusModGroupKey = oGroup.getStatus_Mod_Group_Key();
			// The same query that counts modifications without a group selects the rows to move,
			// so the moved set matches the count that triggered the upgrade.
			PLTQueryBuilder qry = getWhereClauseForStatusModWithoutGroups(sProcessTypeKey, sMaintainingOrgCode, false, null);
	                List<YFS_Status_Modification> lstStrayStatusMod = YFS_Status_ModificationDBHome.getInstance().listWithWhere(oEnv,
	                        qry, Integer.MAX_VALUE);
	                // move all status modifications without a group into this group.
	                for(Iterator<YFS_Status_Modification> i = lstStrayStatusMod.iterator(); i.hasNext();) {
	                    YFS_Status_Modification oSM = i.next();
	                    oSM.setStatus_Mod_Group_Key(sStatusModGroupKey);
	                    oSM.update();
	                }
			
		}
		return sStatusModGroupKey;
	}
	
	/**
	 * Counts status modifications without a group, caching the count per context under
	 * "org|processType"; a negative cached value is treated as absent and triggers the database
	 * count. Example: a count of 3 gives true, 0 gives false.
	 */
	public static boolean isStatusModGroupUpgradeRequiredForMaintainingOrg(YFSContext oEnv, String sMaintainingOrgCode, String sProcessTypeKey) {
          String sCacheLookup = sMaintainingOrgCode + '|' + sProcessTypeKey; 
          int iStatusModGroupCount = YCPFactory.getCache(oEnv).getStatusModGroupWOGroupCount(sCacheLookup);
          if(iStatusModGroupCount < 0) {
              PLTQueryBuilder qry = getWhereClauseForStatusModWithoutGroups(sProcessTypeKey, sMaintainingOrgCode, false, null);
              iStatusModGroupCount = YFS_Status_ModificationDBHome.getInstance().countWithWhere(oEnv, qry);
              
              YCPFactory.getCache(oEnv).setStatusModGroupWOGroupCount(sCacheLookup, iStatusModGroupCount);
          }
          return iStatusModGroupCount > 0;
	}
	
	/**
	 * Selects the group of the process type and organization whose id equals _DEFAULT_GROUP_ID;
	 * performUpgradeForStatusModGroup treats a void result as no such group.
	 */
	public static YFS_Status_Mod_Group getDefaultStatusModGroupFor(YFSContext oEnv, String sMaintainingOrgCode, String sProcessTypeKey) {
            YFS_Status_Mod_GroupDBHome oSMGDB = YFS_Status_Mod_GroupDBHome.getInstance();
	    PLTQueryBuilder qry = new PLTQueryBuilder(oSMGDB);
	    qry.appendString(oSMGDB.getColumnName("ProcessTypeKey"), "=", sProcessTypeKey);
	    qry.appendAND();
	    qry.appendString(oSMGDB.getColumnName("OrganizationCode"), "=", sMaintainingOrgCode);
	    qry.appendAND();
	    qry.appendString(oSMGDB.getColumnName("StatusModGroupId"), "=", _DEFAULT_GROUP_ID );
	
	    return oSMGDB.selectWithWhere(oEnv, qry);
	}

}
