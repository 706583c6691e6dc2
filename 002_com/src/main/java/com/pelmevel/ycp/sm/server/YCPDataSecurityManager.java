/*
 * Works out what data a user may see from the user's data security group: enterprises, ship nodes
 * and document types. It also authorizes a login against those lists and validates and saves the
 * groups themselves. A group is looked up first by the group id on the user's own organization
 * and, failing that, by walking up parent organizations. The list methods then branch on the
 * group's access mode values. Team APIs reuse the DataSecurityGroup entity APIs: element and
 * attribute names are rewritten from Team to DataSecurityGroup on input and back again on output.
 * One eagerly built instance carries no state beyond the static logger.
 */
package com.pelmevel.ycp.sm.server;

import com.pelmevel.shared.dbclasses.YFS_Data_Security_Doc_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Data_Security_EnterpriseDBHome;
import com.pelmevel.shared.dbclasses.YFS_Data_Security_GroupDBHome;
import com.pelmevel.shared.dbclasses.YFS_Data_Security_NodesDBHome;
import com.pelmevel.shared.dbclasses.YFS_Document_ParamsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Module_Document_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Org_EnterpriseDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Data_Security_Doc_Type;
import com.pelmevel.shared.dbi.YFS_Data_Security_Enterprise;
import com.pelmevel.shared.dbi.YFS_Data_Security_Group;
import com.pelmevel.shared.dbi.YFS_Data_Security_Nodes;
import com.pelmevel.shared.dbi.YFS_Module_Document_Type;
import com.pelmevel.shared.dbi.YFS_Org_Enterprise;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.plt.PLTSharedErrors;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCIterable;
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
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Callers reach the single instance through getInstance; the static helpers for group XML and
 * group lists need no instance at all.
 */
public class YCPDataSecurityManager implements PLTSharedErrors {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPDataSecurityManager.class);
    /**
     * Built during class initialization, so getInstance never returns null and needs no locking of
     * its own.
     */
    private static YCPDataSecurityManager _instance = new YCPDataSecurityManager();

    private YCPDataSecurityManager() {
    }

    public static YCPDataSecurityManager getInstance() {
        return _instance;
    }

    /**
     * Returns the DOCUMENT_TYPE of every module document type row matching the given codes. It
     * returns null when no criteria can be built or no row matches, so callers never receive an
     * empty list from it.
     */
    private List getModuleDocumentTypes(YFSContext oEnv, String moduleCode, String appCode, String addToConsole) {
    	List oList = new ArrayList();

    	PLTQueryBuilder pltQueryBuilder = getModuleDocumentWhereClause(oEnv, moduleCode, appCode, addToConsole);
		if (pltQueryBuilder == null ) {
			return null;
		}
        // Integer.MAX_VALUE as the record limit asks for every matching row.
        List docList = YFS_Module_Document_TypeDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);
    	for( int i=0; i<docList.size(); i++ ) {
    		YFS_Module_Document_Type oMod = (YFS_Module_Document_Type) docList.get(i);
    		oList.add(oMod.getDocument_Type());
    	}
    	return oList.size()>0 ? oList : null;
    }

    /**
     * Chooses between the group's own document types and the module's full list, based on the
     * user's group and its document type access mode.
     */
    public List getDataSecurityDocumentTypes(YFSContext oEnv, YFS_User oUser, String moduleCode, String appCode, String addToConsole) {
    	YFS_Data_Security_Group oGroup = getDataSecurityGroup(oEnv, oUser);
    	// With no group, normal access, or a group that has no document type rows, the user gets
    	// the module's full list, or null when that list is empty.
    	if(oGroup == null || oGroup.isDocumentTypeAccessNormal() || oGroup.getData_Security_Doc_TypeList().size() == 0 ) {
    		return getModuleDocumentTypes(oEnv, moduleCode, appCode, addToConsole);
    	}
    	else {
    		if(oGroup.isDocumentTypeAccessRestricted()) {
    			List oList = new ArrayList();
    			List docTypeList = oGroup.getData_Security_Doc_TypeList();
    	    	for(int i=0; i<docTypeList.size(); i++) {
    	    		YFS_Data_Security_Doc_Type oDocT = (YFS_Data_Security_Doc_Type) docTypeList.get(i);
    	    		// Only configured rows for both this module and this application are kept;
    	    		// rows for other modules or applications are ignored.
    	    		if( YFCCommon.equals(moduleCode, oDocT.getModule_Code()) && YFCCommon.equals(appCode, oDocT.getApplication_Code()) ) {
    	        		String docType = oDocT.getDocument_Type();
        				oList.add(docType);
    	    		}
    	    	}
    			// If restricted rows exist but none fit this module and application, the full
    			// module list is returned rather than an empty one.
    			return  oList.size()>0 ? oList : getModuleDocumentTypes(oEnv, moduleCode, appCode, addToConsole);
        	}
        	else {
        		// Any document type access mode that is neither normal nor restricted yields null.
        		return null;
        	}
        }
    }

    /**
     * Builds the filter for module document types from up to three optional values, joining them
     * with AND.
     */
    private PLTQueryBuilder getModuleDocumentWhereClause(YFSContext oEnv, String moduleCode, String appCode, String addToConsole) {
		// Both codes void gives null, so the caller returns null instead of listing every row,
		// even when addToConsole is set on its own.
		if (YFCCommon.isVoid(moduleCode) && YFCCommon.isVoid(appCode)) {
			return null;
		}

        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

        if (!YFCCommon.isVoid(appCode)) {
            pltQryBuilder.appendString("APPLICATION_CODE", "=", appCode);
        }

        if (!YFCCommon.isVoid(moduleCode)) {
			// hasQueryAdded puts AND only between conditions. Example: module M, app void and
			// addToConsole Y gives MODULE_CODE = M AND ADD_TO_CONSOLE = Y.
			if (pltQryBuilder.hasQueryAdded()) {
				pltQryBuilder.appendAND();
			}

            pltQryBuilder.appendString("MODULE_CODE", "=", moduleCode);
        }

        if (!YFCCommon.isVoid(addToConsole)) {
			if (pltQryBuilder.hasQueryAdded()) {
				pltQryBuilder.appendAND();
			}

            pltQryBuilder.appendString("ADD_TO_CONSOLE", "=", addToConsole);
        }

		return pltQryBuilder;
    }

    /**
     * Looks the group up by the key attributes on the input root element and reports only whether
     * a row was found.
     */
    public boolean doesDataSecurityGroupExist(YFSContext ctx, YFCDocument inpDoc) {
    	YFCElement root = inpDoc.getDocumentElement();

    	YFS_Data_Security_Group oDataSecGroup = YFS_Data_Security_GroupDBHome.getInstance().selectWithKey(ctx, root);

    	if (oDataSecGroup == null) {
    		return false;
    	}

    	return true;
    }

    public List getDataSecurityEnterprises(YFSContext oEnv, String sUser) {
		// The login id is resolved to a user first; an unknown login raises YCP0084 instead of
		// returning null.
		YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, sUser);
		if (oUser == null) {
			throw new YFCException("YCP0084");
		}

		return getDataSecurityEnterprises(oEnv, oUser);
	}

    public List getDataSecurityEnterprises(YFSContext oEnv, YFS_User oUser ) {
    	// Users that are neither hub, enterprise nor node users get null. authorizeUser reads a
    	// null enterprise list as no enterprise restriction.
    	if (!oUser.isHubUser() && !oUser.isEnterpriseUser() && !oUser.isNodeUser() ) {
    		cat.debug("A non hub/enterprise/node user encountered...");
    		return null;
    	}
    	cat.debug("Hub/Enterprise/Node user encountred...");

    	return getDataSecEnterpriseList( oEnv, oUser);
    }

    /**
     * Gives the enterprise list an organization has when no data security group restricts it.
     */
    public List getDefaultEnterpriseListForOrg(YFSContext oEnv, YFS_Organization oOrg) {
    	if( oOrg == null ) {
    		cat.debug("Org is null...");
    		return null;
    	}
      	cat.debug("Organization is " + oOrg.getOrganization_Code() );

    	// A hub organization gets null, which callers such as authorizeUser treat as access to
    	// every enterprise.
    	if( oOrg.isHub() ) {
    		return null;
    	}

    	if( oOrg.isEnterprise() ) {
    		// An enterprise gets itself plus every enterprise below it in the organization tree,
    		// as organization codes.
    		return getEnterprisesInHierarchy( oEnv, oOrg );
    	}
    	else if( oOrg.isNode() ) {
    		// A node gets the enterprise organization keys from its org-enterprise rows, whereas
    		// the enterprise branch above returns organization codes.
    		return getParticipatingEnterprises( oEnv, oOrg );
    	}

    	// Organizations that are not hub, enterprise or node also get null.
    	return null;
    }

    private List getDataSecEnterpriseList(YFSContext oEnv, YFS_User oUser) {
    	// The group comes from the user's own organization or the nearest ancestor defining the
    	// user's group id.
    	YFS_Data_Security_Group oGroup = getDataSecurityGroup(oEnv, oUser);
    	return getDataSecEnterpriseList(oEnv, oUser, oGroup);
    }

    /**
     * Resolves the enterprise list from a group's enterprise access mode, following parent groups
     * when the mode says so.
     */
    private List getDataSecEnterpriseList(YFSContext oEnv, YFS_User oUser, YFS_Data_Security_Group oGroup) {
    	// A null group is handled like normal access, so the organization's default list applies.
    	if(oGroup == null || oGroup.isEnterpriseAccessNormal()) {
    		return getDefaultEnterpriseListForOrg(oEnv, oUser.getOrganization());
    	}
    	if(oGroup.isEnterpriseAccessRestricted()) {
    		// Restricted access returns exactly the group's configured enterprise codes.
    		return getEnterpriseListFromDataSecEnterprise( oEnv, oGroup );
    	}
    	//If Parent Group need to be applied
    	else if(oGroup.isEnterpriseAccessFromParent() ) {
    		// The parent group goes through the same rules. A missing parent reaches the
    		// null-group case above and so yields the default list.
    		YFS_Data_Security_Group oParentGroup = oGroup.getParentDataSecurityGroup();
    		return getDataSecEnterpriseList(oEnv, oUser, oParentGroup);
    	}
    	// Any other enterprise access mode yields null.
    	return null;
    }

    /**
     * Collects enterprise codes for an organization and all levels below it. Example: E1 with
     * child E2 and grandchild E3 gives E1, then E2 from the first query, then E3 from the nested
     * query.
     */
    private List getEnterprisesInHierarchy(YFSContext oEnv, YFS_Organization oOrg) {
    	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// Direct children are matched by comparing PARENT_ORGANIZATION_CODE with the organization
		// key.
		pltQryBuilder.appendString("PARENT_ORGANIZATION_CODE", "=", oOrg.getOrganization_Key());
    	List oList = new ArrayList();
    	List aList = YFS_OrganizationDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);

    	//Include the current Org as well
    	if( oOrg.isEnterprise() ) {
    		oList.add( oOrg.getOrganization_Code() );
    	}

    	for( int i=0; i<aList.size(); i++ ) {
    		YFS_Organization aOrg = (YFS_Organization) aList.get(i);
    		if( aOrg.isEnterprise() ) {
        		oList.add( aOrg.getOrganization_Code() );
    		}
    	}
    	// Descends only when this level found children; the overload below keeps nesting the query
    	// until a level comes back empty.
    	if(aList != null && aList.size() != 0) {
    		List nList = getEnterprisesInHierarchy(oEnv, pltQryBuilder);
        	if( nList != null && nList.size() != 0) {
        		oList.addAll( nList );
        	}
    	}
    	return oList;
    }

    /**
     * Lists the enterprises one level further down than the level described by the given query,
     * then recurses on the new query.
     */
    private List getEnterprisesInHierarchy(YFSContext oEnv, PLTQueryBuilder pltQBuilder) {
       	List oList = new ArrayList();
       	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
       	// Nests the previous level's where clause inside an IN subquery, so this level selects
       	// organizations whose parent was in the previous level. Non-enterprise organizations are
       	// skipped in the result but still searched. Example: E1 to X (not an enterprise) to E3
       	// still reaches E3.
       	pltQryBuilder = getSelectOrgQuery(pltQBuilder.getReadableWhereClause());
       	List aList = YFS_OrganizationDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);

       	for( int i=0; i<aList.size(); i++ ) {
       		YFS_Organization aOrg = (YFS_Organization) aList.get(i);
       		if( aOrg.isEnterprise() ) {
           		oList.add( aOrg.getOrganization_Code() );
       		}
       	}
       	// An empty level ends the recursion; the SQL grows one subquery deeper on each call.
       	if(aList.size() != 0) {
       		List nList = getEnterprisesInHierarchy(oEnv, pltQryBuilder);
        	if( nList != null && nList.size() != 0) {
        		oList.addAll( nList );
        	}
       	}
       	return oList;
    }

    /**
     * Wraps a where clause as PARENT_ORGANIZATION_CODE IN ( SELECT ... FROM YFS_ORGANIZATION ...
     * ). The given text is appended right after the FROM, so it must be a complete where clause
     * for that table.
     */
    private PLTQueryBuilder getSelectOrgQuery(String query) {
       	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
       	pltQryBuilder.append(" PARENT_ORGANIZATION_CODE IN ( ");
       	pltQryBuilder.append(" SELECT  YFS_ORGANIZATION.ORGANIZATION_CODE FROM YFS_ORGANIZATION YFS_ORGANIZATION ");
       	pltQryBuilder.append(query);
       	pltQryBuilder.append(" ) ");
       	return  pltQryBuilder;
    }

    /**
     * Finds the enterprises a node organization takes part in, using the org-enterprise rows keyed
     * by the node's organization key.
     */
    private List getParticipatingEnterprises(YFSContext oEnv, YFS_Organization oOrg) {
    	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("ORGANIZATION_KEY", "=", oOrg.getOrganization_Key());
    	List oList = new ArrayList();
    	List aList = YFS_Org_EnterpriseDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);
    	for(int i=0; i<aList.size(); i++) {
    		YFS_Org_Enterprise oEnt = (YFS_Org_Enterprise)aList.get(i);
    		oList.add(oEnt.getEnterprise_Organization_Key());
    	}
    	// Returns null rather than an empty list when the node takes part in no enterprise.
    	return oList.size() > 0 ? oList : null;
    }

    /**
     * Returns the group's configured enterprise codes. No configured rows gives an empty list, not
     * null, so authorizeUser then matches no enterprise at all.
     */
    private List getEnterpriseListFromDataSecEnterprise(YFSContext oEnv, YFS_Data_Security_Group oGroup) {
    	List oList = new ArrayList();
    	List entList = oGroup.getData_Security_EnterpriseList();
    	for(int i=0; i<entList.size(); i++) {
    		YFS_Data_Security_Enterprise oEnt = (YFS_Data_Security_Enterprise) entList.get(i);
    		String sEnt = oEnt.getEnterprise_Org_Code();
    		oList.add(sEnt);
    	}
    	return oList;
    }

    /**
     * Finds the user's group: first on the user's organization, then on its ancestors. It returns
     * null when the user is null, has no group id, or no organization in the chain defines that
     * id.
     */
    public YFS_Data_Security_Group getDataSecurityGroup( YFSContext oEnv, YFS_User oUser) {
		cat.debug("inside getDataSecurityGroup");
	    if (oUser == null) {
			cat.debug("User passed is null...");
			return null;
		}

	    // A void group id means the user has no data security; callers treat null as the default
	    // or normal access path.
	    if ( YFCCommon.isVoid( oUser.getData_Security_Group_Id() ) ) {
			cat.debug("Data Security not setup...");
	    	return null;
	    }

	    cat.debug("Obtaining data Security record... " );

	    String dsId = oUser.getData_Security_Group_Id();
	    String orgKey = oUser.getOrganization_Key();
	    	    
	    cat.debug("#################");
	    cat.debug("data Security group id =="+dsId);
	    cat.debug("orgKey =="+orgKey);
	    // The organization key is compared against the group's ORGANIZATION_CODE column in this
	    // first lookup.
	    YFS_Data_Security_Group oGroup = getDataSecurityGroup(oEnv, dsId, orgKey);
	    if (oGroup == null ) {
	    	 // The user's organization is reloaded by key so its parent chain can be walked. A
	    	 // missing organization row is an error here, not just a missing group.
	    	 PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	            pltQryBuilder.appendString("ORGANIZATION_KEY", "=", orgKey);
	            YFS_Organization org = YFS_OrganizationDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);

	            if (YFCCommon.isVoid(org)){
                    YFCException ex = new YFCException("No Data Found For the Users Organization");
	                throw ex;
	            }
	        // Tries the same group id on each ancestor, nearest first, so the closest organization
	        // defining it wins.
	        oGroup = getDataSecurityGroupRecursive(oEnv, dsId, org);
	    }

	    // A group that is still null is only logged here; what null means is up to the caller.
	    if (oGroup == null ) {
			cat.debug("Data Security setup is inconsistent with User record...");
	    }

	    return oGroup;
	}

    /**
     * Walks from the organization's parent upward, since the caller has already tried the
     * organization itself. Example: A to B to C with C at the root: tries B, loads B, tries C,
     * loads C, then stops with null because C has no parent.
     */
    private YFS_Data_Security_Group getDataSecurityGroupRecursive(YFSContext oEnv, String dsId, YFS_Organization org) {
        Set oVisitedOrgCodes = new HashSet();
        // The starting code is marked as seen up front, so a chain that loops back to it stops.
        oVisitedOrgCodes.add(org.getOrganization_Code());
        YFS_Data_Security_Group oGroup = null;
        
        //Walk up the parent organizations till we find the group, a missing parent or a cycle
        while (oGroup == null && !YFCCommon.isVoid(org) && !YFCCommon.isVoid(org.getParent_Organization_Code())) {
            String parentOrgCode = org.getParent_Organization_Code();
            // A code seen before means the chain loops, for example A to B to A; the walk then
            // ends with no group.
            if (oVisitedOrgCodes.contains(parentOrgCode)) {
                break;
            }
            oVisitedOrgCodes.add(parentOrgCode);
            oGroup = getDataSecurityGroup(oEnv, dsId, parentOrgCode);
            
            if (oGroup == null) {
                //Get the parent Organization
                PLTQueryBuilder pltQryBuilderTemp = PLTQueryBuilderHelper.createPLTQueryBuilder();
                pltQryBuilderTemp.appendString("ORGANIZATION_CODE", "=", parentOrgCode);
                // A parent row that can't be found sets org to null, which ends the loop.
                org = YFS_OrganizationDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilderTemp);
            }
        }
        return oGroup;
    }

    /**
     * Looks up one group by id and organization; the orgKey value is compared against
     * ORGANIZATION_CODE.
     */
    private YFS_Data_Security_Group getDataSecurityGroup( YFSContext oEnv, String dsId, String orgKey) {
    	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    	pltQryBuilder.appendString("DATA_SECURITY_GROUP_ID", "=", dsId);
        pltQryBuilder.appendAND().appendString("ORGANIZATION_CODE", "=", orgKey);
        return YFS_Data_Security_GroupDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
    }

	 /**
	  * Checks that a login may use the ShipNode and/or Enterprise named on the input root; returns
	  * normally when allowed and throws YCP0253 when not.
	  */
	 public void authorizeUser(YFSContext oEnv, YFCDocument inDoc){
		cat.beginTimer("authorizeUser");
		if( YFCLogManager.verboseEnabled ){
			cat.verbose( "Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc) );
		}
		YFCElement root = inDoc.getDocumentElement();
		String sLoginID = root.getAttribute("LoginID");
		String sShipNode = root.getAttribute("ShipNode");
		String sEnterprise = root.getAttribute("Enterprise");

		boolean ship=false, enterprise=false, shipInputPassed=false, enterpriseInputPassed=false;

		// At least one of ShipNode or Enterprise is required.
		if(YFCCommon.isVoid(sShipNode) && YFCCommon.isVoid(sEnterprise))
			throw new YFCException("YCP0252");

		YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, sLoginID);
		if (oUser == null) {
			cat.debug("User is null");
			throw new YFCException("YCP0084");
		}

		// Hub users pass without any ship node or enterprise lookup.
		if(oUser.isHubUser()) return;

		if(sShipNode != null) {
			shipInputPassed = true;
			cat.debug("ShipNode is not null. sShipNode = " + sShipNode);
			// The ship node matches when any of the user's data security ship nodes has the same
			// ShipNode id; entries with a void id are skipped.
			List lShipNode = getDataSecurityShipNodes(oEnv, sLoginID);
			for (Iterator iter = lShipNode.iterator(); iter.hasNext();) {
				YFS_Ship_Node element = (YFS_Ship_Node) iter.next();
				if(!YFCCommon.isVoid(element.getShip_Node()) && sShipNode.equals( element.getShip_Node())){
					ship = true;
				}
			}
		}

		if(sEnterprise != null) {
			enterpriseInputPassed = true;
			cat.debug("Enterprise is not null. sEnterprise = " + sEnterprise);
			List lEnterprise = getDataSecurityEnterprises(oEnv, sLoginID);
			// A null enterprise list means no enterprise restriction, so any enterprise passes.
			if(lEnterprise == null || lEnterprise.contains(sEnterprise)){
				enterprise = true;
			}
		}

		// Every value that was passed must match. Example: ShipNode N1 is allowed, but Enterprise
		// E2 is missing from a non-null list; ship is true and enterprise false, so YCP0253 is
		// thrown.
		if((!ship && shipInputPassed) || (!enterprise && enterpriseInputPassed)) {
			throw new YFCException("YCP0253");
		} else if (!ship && !enterprise) {
			throw new YFCException("YCP0253");
		}
    }

    /**
     * Resolves the login id to a user first and raises YCP0084 for an unknown login before listing
     * the ship nodes.
     */
    public List getDataSecurityShipNodes(YFSContext oEnv, String sUser) {
		cat.debug("Inside getDataSecurityShipNode");
		YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, sUser);
		if (oUser == null) {
			cat.debug("User is null");
			throw new YFCException("YCP0084");
		}

		return getDataSecShipNodeList(oEnv, oUser);
	}

	/**
	 * Lists ship nodes tied to the user's organization. The fetchParent flag decides whether nodes
	 * owned by the parent organization count.
	 */
	public List getNodeList(YFSContext oEnv, YFS_User oUser, boolean fetchParent) {
		YFS_Organization userOrg = oUser.getOrganization();
		String parentOrgCode = userOrg.getParent_Organization_Code();
		// orgCode holds the organization key, not the organization code.
		String orgCode = userOrg.getOrganization_Key();
		List shipNode = new ArrayList();

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

		// An enterprise user gets the ship nodes its organization owns and, with fetchParent,
		// those owned by its parent as well, joined by OR.
		if(userOrg.isEnterprise()) {
			pltQryBuilder.appendString("OWNER_KEY","=", orgCode);
			if(fetchParent) {
				pltQryBuilder.appendOR().appendString("OWNER_KEY","=", parentOrgCode);
			}
			shipNode = YFS_Ship_NodeDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);
		} else if (userOrg.isNode()) {
				// A node user gets nodes owned by its parent when fetchParent is set; otherwise it
				// gets only nodes whose NODE_ORG_CODE equals its own key.
				if(fetchParent) {
					pltQryBuilder.appendString("OWNER_KEY","=", parentOrgCode);
					shipNode = YFS_Ship_NodeDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);
				} else {
					pltQryBuilder.appendString("NODE_ORG_CODE","=", orgCode);
					shipNode = YFS_Ship_NodeDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);
				}
		}
		// Organizations that are neither enterprise nor node get the empty list.
		return shipNode;
	}

    /**
     * Lists the ship nodes the user may access according to the group's ship node access mode.
     */
    public List getDataSecShipNodeList(YFSContext oEnv, YFS_User oUser) {
		cat.debug("Inside getDataSecShipNode");
		List shipNodeList = new ArrayList();

		// Same two-step group lookup as getDataSecurityGroup(user): the user's own organization
		// first, then its ancestors.
		YFS_Data_Security_Group oGroup = getDataSecurityGroup(oEnv, oUser.getData_Security_Group_Id(), oUser.getOrganization_Key());

        if (oGroup == null) {
            oGroup = getDataSecurityGroupRecursive(oEnv, oUser.getData_Security_Group_Id(), oUser.getOrganization());
        }

		//Without a data security group, a node user only gets its own ship node
		if (oGroup == null) {
		    YFS_Organization oOrg = oUser.getOrganization();
		    if (oOrg != null && oOrg.isNode()) {
				YFS_Ship_Node oShipNode = YCPFactory.getInstance().getShipNode(oEnv, oOrg.getOrganization_Code());
				if (oShipNode != null ) {
					shipNodeList.add(oShipNode);
				}
		    }
			return shipNodeList;
		}

		// The group key links the group to its configured node rows, which the third mode reads.
		String oKey = oGroup.getData_Security_Group_Key();
		String shipNodeAccesMode = oGroup.getShip_Node_Access_Mode();

		// Each of the three recognised mode values is checked on its own. The first two call
		// getNodeList with and without the parent's nodes, and any other value leaves the list
		// empty.
		if ("01".equals(shipNodeAccesMode)) {
			shipNodeList = getNodeList(oEnv, oUser, true);
		}
		if ("02".equals(shipNodeAccesMode)) {
			shipNodeList = getNodeList(oEnv, oUser, false);
		}
		if ("03".equals(shipNodeAccesMode)) {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("DATA_SECURITY_GROUP_KEY","=", oKey);
			// Configured node rows hold only a ship node key. Each key is resolved to a ship node
			// record, and keys with no record are dropped.
			List dataSecurityNodeList = YFS_Data_Security_NodesDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);
			for (Iterator iter = dataSecurityNodeList.iterator(); iter.hasNext();) {
				String oShipNodeKey = ((YFS_Data_Security_Nodes) iter.next()).getShipnode_Key();
				PLTQueryBuilder shipNdQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				shipNdQryBuilder.appendString("SHIPNODE_KEY","=", oShipNodeKey);
				YFS_Ship_Node shipNode = YFS_Ship_NodeDBHome.getInstance().selectWithWhere(oEnv, shipNdQryBuilder);
				if (shipNode != null) {
					shipNodeList.add(shipNode);
				}
			}
		}

		return shipNodeList;
	}

    /**
     * Does nothing for a null user or a user without a group id. Otherwise it requires at least
     * one group with that id on the user's organization or an ancestor.
     */
    public void validateDataSecurity(YFCDBContext oCtx, YFS_User oUser) {
        if (oUser != null) {
            String dataSecId = oUser.getData_Security_Group_Id();

            if (YFCCommon.isVoid(dataSecId)) {
                return;
            }

            List dataSecList = getDataSecurityList(oCtx, oUser);

            if (dataSecList == null || dataSecList.size() == 0) {
                // The error details name the table, the group id, the organization key and the
                // parent organization code used in the search.
                YFCDataBuf buff = new YFCDataBuf();
                buff.append("Table", "YFS_DATA_SECURITY_GROUP");
                buff.append("YFSDataSecurityManager:Data Security Group Id", dataSecId);
                buff.append("YFSDataSecurityManager:Organization code", oUser.getOrganization_Key());
                buff.append("YFSDataSecurityManager:Parent Organization code", oUser.getOrganization().getParent_Organization_Code());

                throw new YFCException().addError(new YFCErrorDetails("YCP0256", buff.toString()));
            }
        }
    }

    /*
     * Purpose: Finds list of YFS_Data_Security_Group records given a user. 
     */
    private List getDataSecurityList(YFCDBContext oCtx, YFS_User oUser) {

        List dataSecList = null;

        // Matches groups with the user's group id on the user's organization or any ancestor, so
        // several rows can come back, one per organization that defines the id.
        if (oUser != null) {
            String orgCode = oUser.getOrganization_Key();
            String dataSecId = oUser.getData_Security_Group_Id();
            YFS_Organization organization = oUser.getOrganization();
            // A user whose organization can't be loaded fails with YCP0040. This check runs before
            // the void group id check, so it applies even to users without a group.
            if(YFCCommon.isVoid(organization)) {
            	 YFCException ex = new YFCException("YCP0040");
                                throw ex;
            }
            String parentOrgCode = organization.getParent_Organization_Code();

            if (YFCCommon.isVoid(dataSecId)) {
                return null;
            }

            PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

            // A root organization needs only an equality test. Otherwise the generated IN clause
            // over the whole parent chain is appended as SQL text.
            if (YFCCommon.isVoid(parentOrgCode)) {
                pltQryBuilder.appendString("DATA_SECURITY_GROUP_ID", "=", dataSecId);
                pltQryBuilder.appendAND().appendString("ORGANIZATION_CODE", "=", orgCode);
            } else {
                pltQryBuilder.appendString("DATA_SECURITY_GROUP_ID", "=", dataSecId);
                pltQryBuilder.appendAND().append(prepareOrganizationWhereClauseRecursive(oCtx, organization));
            }

            dataSecList = YFS_Data_Security_GroupDBHome.getInstance().listWithWhere(oCtx, pltQryBuilder, Integer.MAX_VALUE);
        }
        return dataSecList;
    }

	/**
	 * Builds a SQL condition listing the organization and every ancestor as quoted literals.
	 * Example: A with parent B and root C gives ( ORGANIZATION_CODE IN ('A','B','C')).
	 */
	private static String prepareOrganizationWhereClauseRecursive(YFCDBContext oCtx, YFS_Organization organization) {
        StringBuffer sWhere = new StringBuffer();

        sWhere.append("( ORGANIZATION_CODE IN (");

        Set oOrgSet = new HashSet();
        // Holds every code already written, so a parent chain that loops ends the walk.
        oOrgSet.add(organization.getOrganization_Code());

        // Counts written values so the IN lists can be split; the starting code counts as 1 only
        // when a parent follows it.
        int counter = 0;

        boolean bOrgHasParentOrg = !YFCCommon.isVoid(organization) && !YFCCommon.isVoid(organization.getParent_Organization_Code());

        // The starting code is written before any lookup; escapeQuotes keeps embedded quotes from
        // ending the literal.
        sWhere.append("'").append(escapeQuotes(organization.getOrganization_Code())).append("'");
        if (bOrgHasParentOrg) {
            sWhere.append(",");
            counter++;
        }

        while (bOrgHasParentOrg) {
            counter++;
            String sParentOrgCode = organization.getParent_Organization_Code();

            oOrgSet.add(sParentOrgCode);
            // Every 1000th value opens a new IN list joined by OR. The starting code is value 1
            // and parents take 2, 3 and so on, so the first list holds 999 values and each later
            // list holds 1000.
            if (counter % 1000 == 0) {
                sWhere.append(" ) OR ORGANIZATION_CODE IN (");
            }

            // A parent code is written before its row is loaded, so a code whose organization row
            // is missing still appears and then ends the walk.
            sWhere.append("'").append(escapeQuotes(sParentOrgCode)).append("'");

            //Get Parent Organization
            PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQueryBuilder.appendString("ORGANIZATION_CODE", "=", sParentOrgCode);
            organization = YFS_OrganizationDBHome.getInstance().selectWithWhere(oCtx, pltQueryBuilder);
            // The walk goes on only while the organization just loaded has a parent not yet seen.
            bOrgHasParentOrg = !YFCCommon.isVoid(organization) &&
                !YFCCommon.isVoid(organization.getParent_Organization_Code()) &&
                !oOrgSet.contains(organization.getParent_Organization_Code());

            // No comma follows the values at counter 999, 1999 and so on, because the next value
            // opens a new IN list after the OR text.
            if (bOrgHasParentOrg && (1000 - counter % 1000) != 1) {
                sWhere.append(",");
            }

        }

        // Closes the last IN list and the outer parenthesis opened at the start.
        sWhere.append("))");
        return sWhere.toString();
    }

	// Doubles single quotes so a value can sit inside a SQL string literal
	private static String escapeQuotes(String value) {
		// A null value comes back as null instead of failing.
		return value == null ? null : value.replace("'", "''");
	}

/**
 * Adds a DataSecurityGroups element under root holding the XML of every group on the organization
 * or its ancestors. Nothing changes when no group is found or root is null.
 */
public static void getDataSecurityGroupElement(YFCDBContext oCtx, YFCElement root, String oOrgCode) {

        // This lookup applies no group id filter, so every group on the organization chain is
        // returned, whatever its id.
        List oList = getDataSecurityList(oCtx, oOrgCode);
        if (oList == null || oList.size() == 0) {
            return;
        }
        
        if (root == null) {
        	return;
        }
        //Create document with Template
        YFCDocument tplDoc = YFCDocument.createDocument("DataSecurityGroup");
        YFCElement tplElm = tplDoc.getDocumentElement();

        //Create Parent Element
        YFCElement dsElms = root.createChild("DataSecurityGroups");
        for (int i = 0; i < oList.size(); i++) {
            YFS_Data_Security_Group oGrp = (YFS_Data_Security_Group) oList.get(i);

            // Each group's XML is built in the DataSecurityGroups element's own document so it can
            // be appended there.
            YFCElement x =  oGrp.getXML(dsElms.getOwnerDocument(), tplElm);
            dsElms.appendChild(x);
        }
    
}

/**
 * Lists all data security groups defined on the organization or its ancestors. It returns null for
 * a null code or an organization that can't be found.
 */
private static List getDataSecurityList(YFCDBContext oCtx, String oOrgCode) {
	List dataSecList = null;
    if (oOrgCode == null )
    	return null;

    // The code is passed to selectWithPK, so it must be the organization's primary key value.
    YFS_Organization oOrg =	YFS_OrganizationDBHome.getInstance().selectWithPK(oCtx, oOrgCode);
	if (oOrg == null)
		return null;

	String parentOrgCode = oOrg.getParent_Organization_Code();

    PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

	// A root organization is matched by equality alone; otherwise the IN clause over the parent
	// chain is used as the whole condition.
	if (YFCCommon.isVoid(parentOrgCode))
		pltQryBuilder.appendString("ORGANIZATION_CODE", "=", oOrgCode);
	else {
		pltQryBuilder.append(prepareOrganizationWhereClauseRecursive(oCtx, oOrg));
	}

    dataSecList = YFS_Data_Security_GroupDBHome.getInstance().listWithWhere(oCtx, pltQryBuilder, java.lang.Integer.MAX_VALUE);
    return dataSecList;
}


	/**
	 * Adds an AccessibleOrganizations element to userElem when the template asks for it. The
	 * element is filled with the enterprises and ship nodes the user's groups restrict to, and it
	 * is removed again when nothing is restricted.
	 */
	public YFCElement getAccessibleOrganizationsForUserHierarchy(YFCDBContext oCtx, YFCElement userElem, YFCElement template, YFS_User oUser) {

		YFCDocument oDoc = userElem.getOwnerDocument();
		// Nothing is added unless the template has an AccessibleOrganizations child.
		YFCElement rootEntTemplate = template.getChildElement( "AccessibleOrganizations" );

		boolean removeEnterprise = true;
		boolean removeShipNode = true;

		// Check if it is needed to have template for DataSecurity Enterprise
		if (userElem != null && rootEntTemplate != null) {
			YFCElement entListElem = null, shipNodeListElem = null;
			YFCElement entTemplate = rootEntTemplate.getChildElement( "EnterpriseList" );
			YFCElement shipTemplate = rootEntTemplate.getChildElement( "ShipNodeList" );
			YFCElement accessOrgElem = userElem.createChild( "AccessibleOrganizations" );

			// Each list element is created only when the template has a matching child, and it may
			// be removed again at the end.
			if (entTemplate != null) {
				entListElem = accessOrgElem.createChild( "EnterpriseList" ); 
			}			

			if (shipTemplate != null) {
				shipNodeListElem = accessOrgElem.createChild( "ShipNodeList" );
			}			

			List dataSecList = getDataSecurityList(oCtx, oUser);
			// A null group list counts as zero groups, which leaves both remove flags true and
			// drops the whole element.
			int eSize = (dataSecList != null) ? dataSecList.size() : 0;

			// Collect the accessible enterprises and ship nodes of each data security group of the user
			for (int i = 0; i < eSize; i++) {
				YFS_Data_Security_Group dataSecGrp = (YFS_Data_Security_Group) dataSecList.get(i);
				String enterpriseAccessMode = dataSecGrp.getEnterprise_Access_Mode();
				// Each group overwrites removeEnterprise, so the last group in the list decides
				// whether EnterpriseList stays. When it is removed, enterprises added by earlier
				// groups go with it.
				if ("01".equals(enterpriseAccessMode)) {
					removeEnterprise = true;
				} else {
					removeEnterprise = false;
					if (entTemplate != null && entTemplate.getChildElement("Enterprise") != null) {
						List enterpriseList = dataSecGrp.getData_Security_EnterpriseList();
						int enterpSize = (enterpriseList != null) ? enterpriseList.size() : 0;
						for (int j = 0; j < enterpSize; j++) {
							YFS_Data_Security_Enterprise dataSecEnterprise = (YFS_Data_Security_Enterprise) enterpriseList.get(j);
							// An enterprise is added only when its XML, built with the
							// EnterpriseList template, has an Enterprise child.
							if ( !YFCCommon.isVoid ((dataSecEnterprise.getXML(oDoc, entTemplate)).getChildElement("Enterprise")) ) {
								entListElem.appendChild(dataSecEnterprise.getXML(oDoc, entTemplate).getChildElement("Enterprise"));
							}
						}
					}
				}

				String shipNodeAccessMode = dataSecGrp.getShip_Node_Access_Mode();
				if ("01".equals(shipNodeAccessMode)) {
					removeShipNode = true;
				} else if ("02".equals(shipNodeAccessMode)){
					removeShipNode = false;
					if (shipTemplate != null && shipTemplate.getChildElement("ShipNode") != null) {
						PLTQueryBuilder shipNodeQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
						// For the second mode, a single ship node owned by the user's organization
						// is looked up and added.
						shipNodeQryBuilder.appendString("OWNER_KEY","=", oUser.getOrganization_Key());
						YFS_Ship_Node userShipNode = YFS_Ship_NodeDBHome.getInstance().selectWithWhere(oCtx, shipNodeQryBuilder);
						if ( userShipNode != null && !YFCCommon.isVoid(userShipNode.getXML(oDoc, shipTemplate.getChildElement("ShipNode"))) ) {
							shipNodeListElem.appendChild( userShipNode.getXML(oDoc, shipTemplate.getChildElement("ShipNode")) );
						}
					}
				} else {
					// Any other mode adds the group's configured node rows whose XML has a
					// ShipNode child.
					removeShipNode = false;
					if (shipTemplate != null && shipTemplate.getChildElement("ShipNode") != null) {
						List nodeList = dataSecGrp.getData_Security_NodesList();
						int nodeSize = (nodeList != null) ? nodeList.size() : 0;
						for (int k = 0; k < nodeSize; k++) {
							YFS_Data_Security_Nodes dataSecNode = (YFS_Data_Security_Nodes) nodeList.get(k);
							if ( !YFCCommon.isVoid((dataSecNode.getXML(oDoc, shipTemplate)).getChildElement("ShipNode")) ) {
								shipNodeListElem.appendChild(dataSecNode.getXML(oDoc, shipTemplate).getChildElement("ShipNode"));
							}
						}
					}
				}
			}

			// Drop the whole <AccessibleOrganizations></AccessibleOrganizations> node when neither
			//   <EnterpriseList></EnterpriseList> nor <ShipNodeList></ShipNodeList> is restricted.
			if (removeEnterprise && removeShipNode) {
				// Neither list restricted removes the whole AccessibleOrganizations element from
				// the user.
				if (userElem != null && accessOrgElem != null) {
					userElem.removeChild(accessOrgElem);
				}
				return userElem;
			} else {
				// With one list restricted, only the unrestricted list element is removed.
				if (removeEnterprise && entListElem != null) {
					accessOrgElem.removeChild(entListElem);
				}
				if (removeShipNode && shipNodeListElem != null) {
					accessOrgElem.removeChild(shipNodeListElem);
				}
			}
		}
		return userElem;
	}

	/**
	 * Serves a Team list call through listDataSecurityGroup: the template and input are renamed to
	 * DataSecurityGroup names, the entity API is invoked, and the output is renamed back to Team
	 * names.
	 */
	public Document getTeamList (YFSContext ctx, Document inDoc) {
		//Set the template related to listDataSecurityGroup with used input
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getTeamList", YFCDocument.getDocumentFor(inDoc), "listDataSecurityGroup"); 
		// The template stored for getTeamList is renamed and set on listDataSecurityGroup, so the
		// entity API sees a template in its own names.
		YFCDocument mungedTemplate = massage_DataSecurityGroup_Team_Document((Document)ctx.getApiTemplate("getTeamList"), true);
		ctx.setApiTemplate("listDataSecurityGroup", mungedTemplate.getDocument());

		//Invoke listDataSecurityGroup with munged input document
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listDataSecurityGroup", massage_DataSecurityGroup_Team_Document(inDoc, true));
		//Return un-munged output document
		return massage_DataSecurityGroup_Team_Document(outDoc.getDocument(), false).getDocument();
	}


	/**
	 * Fetches one Team through getDataSecurityGroup, renaming the template, input and output the
	 * same way as getTeamList.
	 */
	public Document getTeamDetails (YFSContext ctx, Document inDoc) {
		//Set the template related to getDataSecurityGroup with used input
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getTeamDetails", YFCDocument.getDocumentFor(inDoc), "getDataSecurityGroup"); 
		YFCDocument mungedTemplate = massage_DataSecurityGroup_Team_Document((Document)ctx.getApiTemplate("getTeamDetails"), true);
		ctx.setApiTemplate("getDataSecurityGroup", mungedTemplate.getDocument());

		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

		// The template is already set before these input checks run; a missing document or root
		// fails with YFS10198.
		if(inpDoc == null) {
			throw new YFCException("YFS10198");
		}

		YFCElement rootElem = inpDoc.getDocumentElement();
        if(rootElem == null) {
        	throw new YFCException("YFS10198");
        }

        //Make sure TeamKey or (TeamId, OrganizationCode) is passed in the input
		if(  YFCCommon.isVoid(rootElem.getAttribute("TeamKey"))
		   &&
		     (  YFCCommon.isVoid(rootElem.getAttribute("TeamId")) 
			 || YFCCommon.isVoid(rootElem.getAttribute("OrganizationCode")))
		   ) {
		     YFCException ex = new YFCException("Missing Primary Key Attribute or Unique Key Attributes for Team");
             ex.setAttribute("Primary Key Attribute: ", "TeamKey");
             ex.setAttribute("Unique Key Attributes: ", "TeamId and OrganizationCode");
			 throw ex;
		}

		//Invoke getDataSecurityGroup with munged input document
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getDataSecurityGroup", massage_DataSecurityGroup_Team_Document(inDoc, true));
		// A null result from the entity API becomes an exception here, whereas
		// manageDataSecurityGroup returns null instead.
		if(outDoc == null) {
			throw new YFCException("No Record Found");
		}
		//Return un-munged output document
		return massage_DataSecurityGroup_Team_Document(outDoc.getDocument(), false).getDocument();
	}

	/**
	 * Creates, modifies or deletes a group. With isTeams the input is Team-shaped and gets renamed
	 * first, and the output is renamed back before it is returned.
	 */
	public Document manageDataSecurityGroup(YFSContext ctx, Document inDoc, boolean isTeams) {
		YFCDocument inpDoc = null;

		if (isTeams) inpDoc = massage_DataSecurityGroup_Team_Document(inDoc, true);
		else inpDoc = YFCDocument.getDocumentFor(inDoc);

		if (inpDoc == null) {
			throw new YFCException("YFS10198");
		}

		YFCElement root = inpDoc.getDocumentElement();
        if (root == null) {
        	throw new YFCException("YFS10198");
        }
		String operation = root.getAttribute("Operation");

		// Validation runs on the renamed document, so Team input is checked using
		// DataSecurityGroup names.
		validateDataSecurityGroup(ctx, inpDoc, "DataSecurityGroup", "manageDataSecurityGroup", operation);
		YFCDocument outDoc = null;
		/*
		 * The existence of the group is only looked up when no operation or Manage is passed.
		 */
		boolean bDoesDataSecurityGroupExist = true;
		if (YFCCommon.isVoid(operation) || operation.equalsIgnoreCase("Manage")) {
			bDoesDataSecurityGroupExist = doesDataSecurityGroupExist(ctx, inpDoc);
		}
		// Delete needs an existing group, and this is checked here whatever the flag above holds.
		if (YFCCommon.equals(operation, "Delete")) {
			//Set appropriate template
			if (isTeams) {
				YFCDocument oDoc = YCPTemplateManager.getInstance().getAPITemplate(ctx, "manageTeam", inpDoc, null);
				ctx.setApiTemplate("deleteDataSecurityGroup", massage_DataSecurityGroup_Team_Document(oDoc.getDocument(),true).getDocument());
			} else {
				YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageDataSecurityGroup", inpDoc, "deleteDataSecurityGroup");
			}

			if (!doesDataSecurityGroupExist(ctx, inpDoc)) {
				throw new YFCException("YCP0420");
			}
			outDoc = YCPEntityApi.getInstance().invoke(ctx, "deleteDataSecurityGroup", inpDoc);

		} else if (bDoesDataSecurityGroupExist && !YFCCommon.equals(operation, "Create")) {
			if (isTeams) {
				YFCDocument oDoc = YCPTemplateManager.getInstance().getAPITemplate(ctx, "manageTeam", inpDoc, null);
	  			ctx.setApiTemplate("getDataSecurityGroup", massage_DataSecurityGroup_Team_Document(oDoc.getDocument(), true).getDocument());
			} else {
		    	YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageDataSecurityGroup", inpDoc, "modifyDataSecurityGroup");
			}
			outDoc = YCPEntityApi.getInstance().invoke(ctx, "modifyDataSecurityGroup", inpDoc);

		} else {
		  if (isTeams) {
			  YFCDocument oDoc = YCPTemplateManager.getInstance().getAPITemplate(ctx, "manageTeam", inpDoc, null);
			  YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageTeam", massage_DataSecurityGroup_Team_Document(oDoc.getDocument(),true), "createDataSecurityGroup");
		  } else {
			  YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageDataSecurityGroup", inpDoc, "createDataSecurityGroup");
		  }
		  outDoc = YCPEntityApi.getInstance().invoke(ctx, "createDataSecurityGroup", inpDoc);
		}
		if(outDoc == null) {
			return null;
		}
		// Team callers get the output renamed back to Team names.
		if (isTeams) return massage_DataSecurityGroup_Team_Document(outDoc.getDocument(), false).getDocument();
		return outDoc.getDocument();
	}

	// Munges Team to DataSecurityGroup in Api input and DataSecurityGroup to Team in Api Return 
	private YFCDocument massage_DataSecurityGroup_Team_Document(Document inp, boolean isTeamToDataSecurity){
		YFCElement inputTop = YFCDocument.getDocumentFor(inp).getDocumentElement();
		String elementName = inputTop.getNodeName();

		// Longer names are replaced first. Otherwise TeamEnterpriseList would become
		// DataSecurityGroupEnterpriseList; with this order it becomes DataSecurityEnterpriseList.
		if (isTeamToDataSecurity) {
			elementName = elementName.replaceAll("TeamEnterprise", "DataSecurityEnterprise");
			elementName = elementName.replaceAll("TeamDocType", "DataSecurityDocType");
			elementName = elementName.replaceAll("TeamNodes", "DataSecurityNodes");
			elementName = elementName.replaceAll("Team", "DataSecurityGroup");
		} else {
			elementName = elementName.replaceAll("DataSecurityEnterprise", "TeamEnterprise");
			elementName = elementName.replaceAll("DataSecurityDocType", "TeamDocType");
			elementName = elementName.replaceAll("DataSecurityNodes", "TeamNodes");
			elementName = elementName.replaceAll("DataSecurityGroup", "Team");
		}
	
		// A new document is built rather than renaming in place; only the root element is created
		// here, and the helper copies the children.
		YFCDocument returnDoc = YFCDocument.createDocument(elementName);
		YFCElement returnTop = returnDoc.getDocumentElement();
		Map<String, String> attrs = inputTop.getAttributes();
		Iterator<String> attrIter = attrs.keySet().iterator();	
		while (attrIter.hasNext()) {
			String nextInputKey = attrIter.next();
			String nextKey = nextInputKey;
			if (isTeamToDataSecurity) {
				nextKey = nextKey.replaceAll("TeamDocTypeKey", "DataSecurityDocTypeKey");
				nextKey = nextKey.replaceAll("TeamNodeKey", "DataSecurityNodeKey");
				nextKey = nextKey.replaceAll("TeamId", "DataSecurityGroupId");
				// ParentTeamKey is replaced before TeamKey, so it becomes ParentGroupKey rather
				// than ParentDataSecurityGroupKey.
				nextKey = nextKey.replaceAll("ParentTeamKey", "ParentGroupKey");
				nextKey = nextKey.replaceAll("TeamKey", "DataSecurityGroupKey");
				nextKey = nextKey.replaceAll("TeamEnterpriseKey", "DataSecurityEnterpriseKey");
			} else {
				nextKey = nextKey.replaceAll("DataSecurityGroupId", "TeamId");
				nextKey = nextKey.replaceAll("DataSecurityGroupKey", "TeamKey");
				nextKey = nextKey.replaceAll("DataSecurityDocTypeKey", "TeamDocTypeKey");
				nextKey = nextKey.replaceAll("DataSecurityNodeKey", "TeamNodeKey");
				nextKey = nextKey.replaceAll("DataSecurityEnterpriseKey", "TeamEnterpriseKey");
				nextKey = nextKey.replaceAll("ParentGroupKey", "ParentTeamKey");
			}
			returnTop.setAttribute(nextKey, attrs.get(nextInputKey));
		}

		// The helper writes the root's attributes again with the same mapping, then copies every
		// child subtree.
		massageDataSecurityGroupToTeamElement(inputTop, returnTop, isTeamToDataSecurity);
		return returnDoc;
	}	

	/**
	 * Renames and copies one element's attributes onto returnTop, then recreates each child under
	 * it and recurses, so the whole tree is copied depth first.
	 */
	private void massageDataSecurityGroupToTeamElement(YFCElement inputElement, YFCElement returnTop, boolean isTeamToDataSecurity) {
		Map<String, String> attrs = inputElement.getAttributes();
		Iterator<String> attrIter = attrs.keySet().iterator();	
		while (attrIter.hasNext()) {
			String nextInputKey = attrIter.next();
			String nextKey = nextInputKey;
			// Same mapping and order as the root copy above, so nested elements and the root are
			// renamed alike.
			if (isTeamToDataSecurity) {
				nextKey = nextKey.replaceAll("TeamDocTypeKey", "DataSecurityDocTypeKey");
				nextKey = nextKey.replaceAll("TeamNodeKey", "DataSecurityNodeKey");
				nextKey = nextKey.replaceAll("TeamId", "DataSecurityGroupId");
				nextKey = nextKey.replaceAll("ParentTeamKey", "ParentGroupKey");
				nextKey = nextKey.replaceAll("TeamKey", "DataSecurityGroupKey");
				nextKey = nextKey.replaceAll("TeamEnterpriseKey", "DataSecurityEnterpriseKey");
			} else {
				nextKey = nextKey.replaceAll("DataSecurityGroupId", "TeamId");
				nextKey = nextKey.replaceAll("DataSecurityGroupKey", "TeamKey");
				nextKey = nextKey.replaceAll("DataSecurityDocTypeKey", "TeamDocTypeKey");
				nextKey = nextKey.replaceAll("DataSecurityNodeKey", "TeamNodeKey");
				nextKey = nextKey.replaceAll("DataSecurityEnterpriseKey", "TeamEnterpriseKey");
				nextKey = nextKey.replaceAll("ParentGroupKey", "ParentTeamKey");
			}
			returnTop.setAttribute(nextKey, attrs.get(nextInputKey));
		}

		YFCIterable<YFCElement> inputChildren = inputElement.getChildren();
		for (Iterator iter = inputChildren.iterator(); iter.hasNext();) {
			YFCElement nextInputElement = (YFCElement) iter.next();
			String elementName = nextInputElement.getNodeName();
			if (isTeamToDataSecurity) {
				elementName = elementName.replaceAll("TeamEnterprise", "DataSecurityEnterprise");
				elementName = elementName.replaceAll("TeamDocType", "DataSecurityDocType");
				elementName = elementName.replaceAll("TeamNodes", "DataSecurityNodes");
				elementName = elementName.replaceAll("Team", "DataSecurityGroup");
			} else {
				elementName = elementName.replaceAll("DataSecurityEnterprise", "TeamEnterprise");
				elementName = elementName.replaceAll("DataSecurityDocType", "TeamDocType");
				elementName = elementName.replaceAll("DataSecurityNodes", "TeamNodes");
				elementName = elementName.replaceAll("DataSecurityGroup", "Team");
			}

			// Each copied child is created under the renamed parent before its own subtree is
			// filled.
			YFCElement nextReturnElement = returnTop.createChild(elementName);
			returnTop.appendChild(nextReturnElement);
			massageDataSecurityGroupToTeamElement(nextInputElement, nextReturnElement, isTeamToDataSecurity);
		}
	}

	/**
	 * Checks a DataSecurityGroup document before it is saved. The group itself and each child
	 * enterprise, document type and ship node row are checked, and the first problem found throws
	 * an exception.
	 */
	private void validateDataSecurityGroup(YFSContext oCtx, YFCDocument oInDoc, String rootElement, String apiName, String operation) {

		// A document whose root is not the expected element is rejected before any other check.
		this.validateRootElementInputXML(oCtx, oInDoc, rootElement);
		YFCElement oRootElement = oInDoc.getDocumentElement();
		/*
		 * When no operation or Manage is passed, the operation is derived
		 * from whether the data security group already exists.
		 */
		boolean bDoesHoldTypeExist = true;
		if (!YFCUtils.isVoid(apiName)) {
			if(apiName.equalsIgnoreCase("manageDataSecurityGroup")) {
				if (YFCUtils.isVoid(operation) || operation.equalsIgnoreCase("Manage")) {
					bDoesHoldTypeExist = getInstance().doesDataSecurityGroupExist(oCtx, oInDoc);
					if (!bDoesHoldTypeExist) {
						operation = "Create";
					} else {
						operation = "Modify";
					}
				}

				// Create needs DataSecurityGroupId and OrganizationCode; other operations need the
				// id or the key. The derived operation stays local, since manageDataSecurityGroup
				// makes its own existence check.
				if (operation.equalsIgnoreCase("Create")) {
					if (YFCUtils.isVoid(oRootElement.getAttribute("DataSecurityGroupId")) ||
							YFCUtils.isVoid(oRootElement.getAttribute("OrganizationCode"))) {
						this.throwDataSecurityGroupException("YFS10364", oRootElement, operation, apiName);
					}
				} 
				else {
					if (YFCUtils.isVoid(oRootElement.getAttribute("DataSecurityGroupId")) && YFCUtils.isVoid(oRootElement.getAttribute("DataSecurityGroupKey"))) {
						this.throwDataSecurityGroupException("YFS10364", oRootElement, operation, apiName);
					}
				}
			}

			// A given OrganizationCode must name an existing organization, looked up from the root
			// element's attributes.
			if(!YFCCommon.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationCode")) &&
					YFCCommon.isVoid(YFS_OrganizationDBHome.getInstance().selectWithKey(oCtx, oInDoc.getDocumentElement()))) {
                        throw new YFCException("YFS10395");
			}

			// Each DataSecurityEnterpriseList child goes through the same Manage resolution,
			// required-field check and organization check.
			if(!YFCCommon.isVoid(oInDoc.getDocumentElement().getChildElement("DataSecurityEnterpriseList"))) {
				for(YFCElement enterprise: oInDoc.getDocumentElement().getChildElement("DataSecurityEnterpriseList").getChildren()) {
					String entOperation = enterprise.getAttribute("Operation");
					if (YFCCommon.isVoid(entOperation) || entOperation.equalsIgnoreCase("Manage")) {
						// The flag is true when the row is found, so an existing row is treated
						// as Modify and a missing one as Create.
						boolean bDoesEntExist = !YFCCommon.isVoid (YFS_Data_Security_EnterpriseDBHome.getInstance().selectWithKey(oCtx, enterprise));
						if (bDoesEntExist) {
							entOperation = "Modify";
						} else {
							entOperation = "Create";
						}
					}
					String entOrgCode = enterprise.getAttribute("EnterpriseOrgCode");
					String entOrgKey = enterprise.getAttribute("DataSecurityEnterpriseKey");
					// Create needs EnterpriseOrgCode; other operations need it or
					// DataSecurityEnterpriseKey.
					if (entOperation.equalsIgnoreCase("Create")) {
						if(YFCCommon.isVoid(entOrgCode)){
                                                   YFCException entException = new YFCException("YFS10364");
						   entException.setAttribute("EnterpriseOrgCode", entOrgCode);
						   throw entException;
						}
					} else {
						if(YFCCommon.isVoid(entOrgCode) && YFCCommon.isVoid(entOrgKey)){
                                                  YFCException entException = new YFCException("YFS10364");
						  throw entException;
						}
					}

					PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
					pltQueryBuilder.appendString("ORGANIZATION_CODE", "=", entOrgCode);
					// The organization lookup runs only when a code is given, so a modify that
					// supplies only the key skips it.
					if(!YFCCommon.isVoid(entOrgCode) && YFCCommon.isVoid(YFS_OrganizationDBHome.getInstance().selectWithWhere(oCtx, pltQueryBuilder))){
                                                     YFCException ex = new YFCException("YFS10395");
                                                     ex.setAttribute("EnterpriseOrgCode", entOrgCode);
                                                    throw ex;
					}
				}
			}

			if(!YFCCommon.isVoid(oInDoc.getDocumentElement().getChildElement("DataSecurityDocTypeList"))) {
				for(YFCElement docType: oInDoc.getDocumentElement().getChildElement("DataSecurityDocTypeList").getChildren()) {
					String docTypeOperation = docType.getAttribute("Operation");
					if (YFCCommon.isVoid(docTypeOperation) || docTypeOperation.equalsIgnoreCase("Manage")) {
						// As with enterprises, an existing document type row is treated as Modify
						// and a missing one as Create.
						boolean bDoesDocTypeExist = !YFCCommon.isVoid (YFS_Data_Security_Doc_TypeDBHome.getInstance().selectWithKey(oCtx, docType));
						if (bDoesDocTypeExist) {
							docTypeOperation = "Modify";
						} else {
							docTypeOperation = "Create";
						}
					}
					
					// docTypeKey holds the DocumentType value itself, not a key.
					String docTypeKey = docType.getAttribute("DocumentType");
					String securityDocTypeKey = docType.getAttribute("DataSecurityDocTypeKey");
					if (docTypeOperation.equalsIgnoreCase("Create")) {
						if(YFCCommon.isVoid(docTypeKey)){
                                                      YFCException docTypeException = new YFCException("YFS10364");
						      docTypeException.setAttribute("DocumentType", docTypeKey);
						      throw docTypeException;
						}
					} else {
						if(YFCCommon.isVoid(docTypeKey) && YFCCommon.isVoid(securityDocTypeKey)){
							throw new YFCException("YFS10364");
						}
					}
					
					PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
					pltQueryBuilder.appendString("DOCUMENT_TYPE", "=", docTypeKey);
					// A given document type must have a document parameters row, or YCP0029 is
					// thrown.
					if(!YFCCommon.isVoid(docTypeKey) && YFCCommon.isVoid(YFS_Document_ParamsDBHome.getInstance().selectWithWhere(oCtx, pltQueryBuilder))){
                                                      throw new YFCException("YCP0029");
					}
				}
			}

			if(!YFCCommon.isVoid(oInDoc.getDocumentElement().getChildElement("DataSecurityNodesList"))) {
				for(YFCElement shipNode: oInDoc.getDocumentElement().getChildElement("DataSecurityNodesList").getChildren()) {
					String shipNodeOperation = shipNode.getAttribute("Operation");
					if (YFCCommon.isVoid(shipNodeOperation) || shipNodeOperation.equalsIgnoreCase("Manage")) {
						boolean bDoesShipNodeExist = !YFCCommon.isVoid(YFS_Data_Security_NodesDBHome.getInstance().selectWithKey(oCtx, shipNode));
						if (bDoesShipNodeExist) {
							shipNodeOperation = "Modify";
						} else {
							shipNodeOperation = "Create";
						}
					}
					
					// Create needs ShipnodeKey; other operations need it or DataSecurityNodeKey.
					String shipNodeKey = shipNode.getAttribute("ShipnodeKey");
					String securityNodeKey = shipNode.getAttribute("DataSecurityNodeKey");
					if (shipNodeOperation.equalsIgnoreCase("Create")) {
						if(YFCCommon.isVoid(shipNodeKey)){
                                                         YFCException shipNodeException = new YFCException("YFS10364");
							shipNodeException.setAttribute("ShipnodeKey", shipNodeKey);
							throw shipNodeException;
						}
					} else {
						if(YFCCommon.isVoid(shipNodeKey) && YFCCommon.isVoid(securityNodeKey)){
							throw new YFCException("YFS10364");
						}
					}
					
					PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
					pltQueryBuilder.appendString("SHIPNODE_KEY", "=", shipNodeKey);
					// A given ShipnodeKey must name an existing ship node, or YFS10395 is thrown.
					if(!YFCCommon.isVoid(shipNodeKey) && YFCCommon.isVoid(YFS_Ship_NodeDBHome.getInstance().selectWithWhere(oCtx, pltQueryBuilder))){
                                                    throw new YFCException("YFS10395");
					}
				}
			}
		}
	}

	/**
	 * Always throws. For manageDataSecurityGroup it attaches the id and key for Delete or Modify,
	 * and the id and organization code for any other operation.
	 */
	private void throwDataSecurityGroupException(String exceptionCause, YFCElement rootNode, String _operation, String apiName){
		YFCException ex = new YFCException(exceptionCause,"Missing Mandatory Fields");
		if (!YFCUtils.isVoid(apiName) && apiName.equalsIgnoreCase("manageDataSecurityGroup")) {
			if(_operation != null && (_operation.equalsIgnoreCase("Delete") || _operation.equalsIgnoreCase("Modify"))){
				ex.setAttribute("DataSecurityGroupId", rootNode.getAttribute("DataSecurityGroupId"));
				ex.setAttribute("DataSecurityGroupKey", rootNode.getAttribute("DataSecurityGroupKey"));
			}
			else{
				ex.setAttribute("DataSecurityGroupId", rootNode.getAttribute("DataSecurityGroupId"));
				ex.setAttribute("OrganizationCode", rootNode.getAttribute("OrganizationCode"));
			}
		}
		throw ex;
	}

	/**
	 * Throws YFS10363 for a null document, a missing root, or a root tag other than rootElement.
	 */
	private void validateRootElementInputXML(YFCDBContext oCtx, YFCDocument oInDoc, String rootElement) {
		cat.beginTimer("validateRootElementInputXML");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		}
		if (oInDoc == null || oInDoc.getDocumentElement() == null ||
			!oInDoc.getDocumentElement().getTagName().equals(rootElement)) {
                       throw new YFCException("YFS10363", rootElement + " Element must be passed");
		}
	}
}
