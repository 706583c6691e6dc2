/*
 * Implements the organization entity. It handles reading organization XML into the record,
 * validating it, persisting it, deleting it, and rendering it back as XML, including its role list
 * and its tree of sub-organizations. Two static registries are shared by all instances: a role map
 * from role key to entity attribute, and a list of OrganizationExtender callbacks. Those callbacks
 * run in registration order at fixed points in each lifecycle step. readXML converts the
 * OrgRoleList into role flags before the base class reads the element. It then runs, in order,
 * extenders, the hierarchy cycle check, key computation, reference validation, node defaults and
 * password policy propagation. readXMLAndUpdateRecursive and deleteRecursive walk child
 * organizations found by parent organization code.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.PLT_Password_PolicyDBHome;
import com.pelmevel.shared.dbclasses.YFS_DepartmentDBHome;
import com.pelmevel.shared.dbclasses.YFS_LocaleDBHome;
import com.pelmevel.shared.dbclasses.YFS_Org_ServiceDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationBase;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.PLT_Password_Policy;
import com.pelmevel.shared.dbi.YFS_Department;
import com.pelmevel.shared.dbi.YFS_Enterprise;
import com.pelmevel.shared.dbi.YFS_Locale;
import com.pelmevel.shared.dbi.YFS_Org_Service;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.struct.YCPGenericInputStruct;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.business.YCPGetPersonInfo;
import com.pelmevel.ycp.business.YCPUpdateShipNodeCoordinates;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.ycp.passwordpolicy.YCPPasswordPolicyUtil;
import com.pelmevel.ycp.sm.server.YCPResourcePermission;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Role checks in this class derive the enterprise role from keys (Primary_Enterprise_Key equal to
 * Organization_Key), not from the stored Is_Enterprise flag. The hub and node roles come from
 * their Y/N columns.
 */
public class YFS_OrganizationImpl extends YFS_Organization implements
		YCPResourcePermission, PLTLiterals, PLTErrorCodes, PLTConstants {
	/**
	 * Callback set for pluggable behaviour. Every registered extender is called at each matching
	 * point of this class, in the order it was added.
	 */
	public static interface OrganizationExtender {
		/**
		 * Called at the end of getXML(doc, template, name), after the OrgRoleList element, if any,
		 * has been appended to retVal. template may be null.
		 */
		public void getMoreXML(YFS_Organization me, YFCDocument doc,
				YFCElement retVal, YFCElement template);

		/**
		 * Called by the hierarchical getXML for every organization rendered, after its own element
		 * is built and before its SubOrganization children are appended. bIsFirstCall is false on
		 * every recursive call.
		 */
		public void getMoreXMLForHierarchy(YFS_Organization me,
				boolean bIsFirstCall, int iDepth, YFCDocument oDoc,
				YFCElement oXML, YFCElement oOutputTemplate);

		/**
		 * Called from readXML after the base class has read the element and any dropped enterprise
		 * or node role has been cleaned up. bEnterpriseDeleteFlag is true when Is_Enterprise
		 * changed from Y to anything else.
		 */
		public void readMoreXML(YFS_Organization me, YFS_Organization oldEntity,
				YFCElement element, boolean bEnterpriseDeleteFlag);

		/**
		 * Called last by validateOrg, so it runs before every insertNoKeyGen and update, after all
		 * built-in role and parent checks have passed.
		 */
		public void validateMoreOrg(YFS_Organization me);

		/**
		 * Called first by validateDeletion, before the check for organizations that use this one
		 * as their primary enterprise. Throwing here stops the delete.
		 */
		public void validateDeletion(YFS_Organization me);

		/**
		 * Called by deleteRecursive after all child organizations are deleted, and before the ship
		 * node and departments of this organization are deleted.
		 */
		public void beforeDeleteRecursive(YFS_Organization me);

		/**
		 * Called after Organization_Key has been set from Organization_Code. It is skipped for a
		 * new organization whose code is DEFAULT.
		 */
		public void computeFields(YFS_Organization me, YFS_Organization oldEntity);

		/**
		 * Called by validate after the built-in reference checks and before Is_Hub_Organization is
		 * defaulted.
		 */
		public void validate(YFS_Organization me, YFS_Organization oldEntity);

		/**
		 * Only extenders put anything into the list. This class calls them only when the
		 * organization is not already contained in it, so with no extenders registered the list
		 * stays empty.
		 */
		public void addOrgToList(YFS_Organization me, List colListToBeAdded,
				String sRole);

		/**
		 * Called at the end of node defaulting, and only when the organization has a ship node.
		 */
		public void defaultCommonAttrForNode(YFS_Organization org);

		/**
		 * iTotalRecs is the number of OrgRole elements appended so far. The return value must be
		 * the number this call appended, because the caller adds it to the running total.
		 */
		public int appendOrgRoleListXML(YFS_Organization org,
				YFCElement retVal, int iTotalRecs, boolean bSetOrgKey,
				boolean bSetRoleKey);

		/**
		 * Called after parent validation and before Is_Enterprise is synchronised and the record
		 * is written.
		 */
		public void beforeUpdateRecursive(YFS_Organization org);

		/**
		 * Asked only about node organizations; non-nodes always support children. The first
		 * extender that returns true ends the search.
		 */
		public boolean supportsChildren(YFS_Organization org);
	}

	/**
	 * Shared by all instances and never cleared. Each registered extender therefore affects every
	 * organization processed afterwards.
	 */
	private static List orgExtenders = new ArrayList(); // List of
														// OrganizationExtenders

	public static void addOrganizationExtender(OrganizationExtender e) {
		// No duplicate check: an extender added twice is invoked twice at every callback point.
		orgExtenders.add(e);
	}

	private static Map orgRoleMap = new HashMap(); // Key is the RoleKey, value
													// is the Entity Attribute
													// Name

	private static final String EP_VALIDATE_PWD_POLICY = "com.pelmevel.ycp.customdb.YFS_OrganizationImpl.validatePwdPolicy";

	static {
		// These three entries give the built-in roles. Extenders can register more through
		// registerOrgRole.
		registerOrgRole("ENTERPRISE", "IsEnterprise");
		registerOrgRole("HUB", "IsHubOrganization");
		registerOrgRole("NODE", "IsNode");
		// Registers the check that setPwd_Policy_Key triggers. The context object is the policy
		// key string; if no PLT_Password_Policy row has that primary key, YCP0045 is thrown
		// carrying the key.
		YCPExtensionPointRegistry.getInstance().registerExtension(
				EP_VALIDATE_PWD_POLICY, new YCPExtension() {
					public void contribute(YFSContext oEnv,
							String extensionPoint, Object context) {
						String aValue = (String) context;
						PLT_Password_Policy pwdPoicy = PLT_Password_PolicyDBHome
								.getInstance().selectWithPK(oEnv, aValue);

						if (YFCObject.isVoid(pwdPoicy)) {
							YFCException ex = new YFCException(
									"YCP0045");
							ex
									.setAttribute("PasswordPolicyKey",
											aValue);
							throw ex;
						}

					}

				});

	}

	public static void registerOrgRole(String roleKey, String attrName) {
		// Registering a role key again replaces its attribute name, because this is a plain map
		// put.
		orgRoleMap.put(roleKey, attrName);
	}

	public static Map getOrgRoleMap() {
		// Returns a read-only view of the live map, so roles registered later are visible through
		// a view obtained earlier.
		return Collections.unmodifiableMap(orgRoleMap);
	}

	/**
	 * Rejects deleting an organization that any other organization names as its primary
	 * enterprise. Extender checks run first.
	 */
	public void validateDeletion() throws YFCDBException {
		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			e.validateDeletion(this);
		}
		
		List orgsPrimaryEnt = null;
		
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// This organization is excluded because an enterprise's Primary_Enterprise_Key equals its
		// own key, as isEnterprise shows. Without the exclusion, every enterprise would block its
		// own deletion.
		pltQryBuilder.appendString("ORGANIZATION_KEY", "<>", getOrganization_Key());
		pltQryBuilder.appendAND().appendString("PRIMARY_ENTERPRISE_KEY", "=", getOrganization_Key());
		
		// Integer.MAX_VALUE removes any row limit. Only the count is used: one match is enough to
		// throw YCP0425.
		orgsPrimaryEnt = YFS_OrganizationDBHome.getInstance().listWithWhere(getDBContext(), pltQryBuilder, Integer.MAX_VALUE);
		
		if (orgsPrimaryEnt.size() > 0) {
			YFCException ex = new YFCException("YCP0425");
			ex.setAttribute("Table Name", "YFS_ORGANIZATION");
			ex.setAttribute("Primary Key", getKey().toString());

			throw ex;
		}		
	}

	/**
	 * Direct children are organizations whose PARENT_ORGANIZATION_CODE equals this organization's
	 * code. Each call runs a fresh query with no row limit, so callers that invoke it twice query
	 * twice.
	 */
	public List getChildren() {
		List oSubOrgList = null;
		
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("PARENT_ORGANIZATION_CODE", "=", getOrganization_Code());
		
		oSubOrgList = YFS_OrganizationDBHome.getInstance().listWithWhere(getDBContext(), pltQryBuilder, Integer.MAX_VALUE);
		
		return oSubOrgList;
	}

	public YFCElement getXML(YFCDocument doc, YFCElement template,
			String elementName) {
		YFCElement eRetElem = super.getXML(doc, template, elementName);
		// With no template the role list is always included. With a template it appears only when
		// the template has an OrgRoleList child, and that child then controls which attributes are
		// written.
		if (template == null) {
			appendOrgRoleListXML(eRetElem, null);
		} else {
			YFCElement eOrgRoleListTemplate = template
					.getChildElement("OrgRoleList");
			if (eOrgRoleListTemplate != null) {
				appendOrgRoleListXML(eRetElem, eOrgRoleListTemplate);
			}
		}

		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			e.getMoreXML(this, doc, eRetElem, template);
		}
		return eRetElem;
	}

	/**
	 * Builds OrgRoleList with one OrgRole per role held, in the order HUB, ENTERPRISE, extender
	 * roles, then NODE. Example: a hub that is also a node, with no extenders and a null template,
	 * gives OrgRole RoleKey=HUB and OrgRole RoleKey=NODE, both with OrganizationKey, plus
	 * TotalNumberOfRecords=2.
	 */
	private void appendOrgRoleListXML(YFCElement retVal, YFCElement template) {
		YFCElement listChild = retVal.getOwnerDocument()
				.createElement("OrgRoleList");
		retVal.appendChild(listChild);
		YFCElement eOrgRoleTemplate = (template != null) ? template
				.getChildElement("OrgRole", true) : null;
		boolean includeAll = false;
		Map amap = (eOrgRoleTemplate == null) ? null : eOrgRoleTemplate
				.getAttributes();
		// An OrgRole template that is absent or has no attributes means both OrganizationKey and
		// RoleKey are written. Otherwise only the attributes named in the template are written.
		if ((amap == null) || (amap.size() == 0)) {
			includeAll = true;
		}
		int iTotalRecs = 0;
		boolean bSetOrgKey = false;
		boolean bSetRoleKey = false;
		if ((includeAll) || (eOrgRoleTemplate.hasAttribute("OrganizationKey"))) {
			bSetOrgKey = true;
		}
		if ((includeAll) || (eOrgRoleTemplate.hasAttribute("RoleKey"))) {
			bSetRoleKey = true;
		}
		if (this.isHub()) {
			YFCElement eOrgRoleElem = listChild
					.getOwnerDocument().createElement("OrgRole");
			if (bSetOrgKey) {
				eOrgRoleElem.setAttribute("OrganizationKey", this
						.getOrganization_Key());
			}
			if (bSetRoleKey) {
				eOrgRoleElem.setAttribute("RoleKey", "HUB");
			}
			listChild.appendChild(eOrgRoleElem);
			iTotalRecs++;
		}
		// True when the primary enterprise key equals this organization's key, whatever the
		// Is_Enterprise column holds.
		if (this.isEnterprise()) {
			YFCElement eOrgRoleElem = listChild
					.getOwnerDocument().createElement("OrgRole");
			if (bSetOrgKey) {
				eOrgRoleElem.setAttribute("OrganizationKey", this
						.getOrganization_Key());
			}
			if (bSetRoleKey) {
				eOrgRoleElem.setAttribute("RoleKey", "ENTERPRISE");
			}
			listChild.appendChild(eOrgRoleElem);
			iTotalRecs++;
		}
		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			// The running total is passed in and each extender's count is added, so NODE, appended
			// after the extenders, is counted once.
			iTotalRecs += e.appendOrgRoleListXML(this, listChild, iTotalRecs,
					bSetOrgKey, bSetRoleKey);
		}

		if (this.isNode()) {
			YFCElement eOrgRoleElem = listChild
					.getOwnerDocument().createElement("OrgRole");
			if (bSetOrgKey) {
				eOrgRoleElem.setAttribute("OrganizationKey", this
						.getOrganization_Key());
			}
			if (bSetRoleKey) {
				eOrgRoleElem.setAttribute("RoleKey", "NODE");
			}
			listChild.appendChild(eOrgRoleElem);
			iTotalRecs++;

		}
		// Here template is the OrgRoleList template. The count is written only when there is no
		// template or the template asks for TotalNumberOfRecords.
		if (template == null || template.hasAttribute("TotalNumberOfRecords")) {
			listChild.setAttribute("TotalNumberOfRecords", iTotalRecs);
		}
	}

	public YFCElement getXML(YFCDocument oDoc, boolean firstCall, int iDepth,
			YFCElement oOutputTemplate) {
		// Uses Organization as the element name for this organization and for every nested
		// sub-organization.
		return getXML(oDoc, firstCall, iDepth, oOutputTemplate, "Organization");
	}

	/**
	 * Renders this organization, then recurses into children while iDepth is not 0, reducing it by
	 * one per level. Example: depth 1 on A with children B and C gives A containing
	 * SubOrganization holding B and C. B and C are rendered at depth 0, so their own children are
	 * left out. A negative depth never reaches 0, so it recurses down to the leaves.
	 */
	public YFCElement getXML(YFCDocument oDoc, boolean firstCall, int iDepth,
			YFCElement oOutputTemplate, String sRootElementName) {
		List oSubOrgList = null;
		YFCElement oXML = null;

		oXML = getXML(oDoc, oOutputTemplate, sRootElementName);
		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			e.getMoreXMLForHierarchy(this, firstCall, iDepth, oDoc, oXML,
					oOutputTemplate);
		}
		// oOutputTemplate must not be null here, unlike in the three-argument getXML. The
		// SubOrganization child of the template only switches recursion on; children are rendered
		// with the full template.
		YFCElement oSubOrgTemplate = oOutputTemplate
				.getChildElement("SubOrganization");

		if (oSubOrgTemplate == null || iDepth == 0) {
			return oXML;
		}
		oSubOrgList = getChildren();

		// The SubOrganization wrapper is added only when at least one child exists.
		if (oSubOrgList.size() > 0) {
			YFCElement oChildOrgXML = oDoc.createElement("SubOrganization");
			Iterator i1 = oSubOrgList.iterator();

			while (i1.hasNext()) {
				YFS_Organization oOrg = (YFS_Organization) i1.next();
				oChildOrgXML.appendChild(oOrg.getXML(oDoc, false, iDepth - 1,
						oOutputTemplate, sRootElementName));
			}
			oXML.appendChild(oChildOrgXML);
		}
		return oXML;
	}

	/**
	 * Non-node organizations may always have children. A node may have them only if some extender
	 * allows it, so with no extenders registered a node can never be a parent.
	 */
	private static boolean supportsChildren(YFS_Organization org) {
		if (!org.isNode())
			return true;
		boolean ret = false;
		Iterator i = orgExtenders.iterator();
		while (!ret && i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			ret = e.supportsChildren(org);
		}
		return ret;
	}

	/**
	 * Reads this organization from oXML, persists it, then applies its SubOrganization list
	 * recursively. It creates children, updates matched existing ones, and, when Reset is set,
	 * deletes existing children that are absent from the input.
	 */
	public void readXMLAndUpdateRecursive(YFCElement oXML) {
		YFCElement oChildListElement = null;
		YFCElement oChildElement = null;
		List oDeleteChildOrgList = null;
		boolean bHasChildOrgInXML = false;
		boolean bResetFlag = false;
		// Captured before readXML so that later branching reflects whether the record already
		// existed when this call began.
		boolean bNewRecord = isNewRecord();

		readXML(oXML);

		// Ship node coordinates are recalculated after the write when the node is new, or when
		// latitude, longitude, zip code or country changed. The ship node's own address is used,
		// falling back to the corporate address.
		boolean bCorporatePersonInfoChanged = false;
		if (this.getNode() != null) {
			YFS_Person_Info oPI = this.getNode().getShipNodePersonInfo();
			if (oPI == null) {
				oPI = this.getCorporatePersonInfo();
			}

			if (this.getNode().isNewRecord()) {
				bCorporatePersonInfoChanged = true;
			}

			if (oPI != null && (oPI.hasAttributeChanged("", "Latitude") || oPI.hasAttributeChanged("", "Longitude"))) {
				bCorporatePersonInfoChanged = true;
			}

			if (oPI != null && (oPI.hasAttributeChanged("", "ZipCode") || oPI.hasAttributeChanged("", "Country"))) {
				bCorporatePersonInfoChanged = true;
			}
		}

		YFCExtensionPointRegistry epr = YFCExtensionPointRegistry.getInstance();
        YCPGenericInputStruct struct = new YCPGenericInputStruct();
        struct.setInputElement(oXML);
        struct.setError(false);
		// When an extension is registered for this point, it replaces the built-in parent check
		// entirely. The built-in branch is skipped.
		if( epr.isImplemented( "YCP_VALIDATE_PARENT_ORGANIZATION" ) )
		{				
			epr.invokeExtensions((YFSContext) getDBContext(), "YCP_VALIDATE_PARENT_ORGANIZATION",struct);				
		}
		else if (!YFCCommon.isVoid(this.getParent_Organization_Code()) && !YFCCommon.isVoid(this.getParent_Organization_Code())) {
			YFS_Organization oParentOrg = YCPFactory.getInstance().getOrganization((YFSContext) this.getDBContext(), this.getParent_Organization_Code());
			// This check looks at isNode directly rather than supportsChildren, so it does not
			// consult extenders.
			if (oParentOrg != null && oParentOrg.isNode()) {//node is not allowed to be a parent org
				YFCException oEx = new YFCException("YCP0167");
				oEx.setAttribute("ParentOrganizationCode", this.getParent_Organization_Code());
				throw oEx;
			}
		}		
		
		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			e.beforeUpdateRecursive(this);
		}
		// Stores the key-derived enterprise role in the Is_Enterprise column before writing. This
		// overrides any IsEnterprise value that came from the role list.
		String isEnterprise = isEnterprise() ? "Y" : "N";
		setIs_Enterprise(isEnterprise);
		// The parent is written before its children are processed. Each child's readXML looks up
		// its parent by code in the hierarchy check, which throws YFS10376 if the parent row is
		// missing.
		YFS_OrganizationDBHome.getInstance().updateRecursive(getDBContext(),
				this);

		if (bCorporatePersonInfoChanged) {
			YCPUpdateShipNodeCoordinates.updateShipNodeCoordinates(
					(YFSContext) getDBContext(), getNode());
		}

		oChildListElement = oXML.getChildElement("SubOrganization");
		// With no SubOrganization element, existing children are left alone. An organization that
		// may not have children is still rejected if it already has some.
		if (oChildListElement == null) {
			if (!supportsChildren(this)) {
				if (getChildren() != null && getChildren().size() > 0) {
					YFCException oEx = new YFCException("YCP0167");
					oEx.setAttribute("ParentOrganizationCode",
							getOrganization_Code());
					throw oEx;
				}
			}
			return;
		}

		// Reset marks existing children that are missing from the input for deletion at the end.
		// Any child element, or Reset, also requires the organization to support children.
		bResetFlag = oChildListElement.getBooleanAttribute("Reset");
		bHasChildOrgInXML = oChildListElement.hasChildNodes();

		if ((bResetFlag) || (bHasChildOrgInXML)) {
			if (!supportsChildren(this)) {
				YFCException oEx = new YFCException("YCP0167");
				oEx.setAttribute("ParentOrganizationCode",
						getOrganization_Code());
				throw oEx;
			}

			if (!bNewRecord) {
				// Candidates for matching. Whenever the loop below runs for an existing record,
				// the element has child nodes, so this list has been loaded.
				oDeleteChildOrgList = this.getChildren();
			}
		}
		YFS_Organization oChild = null;

		for (Iterator i1 = oChildListElement.getChildren(); i1.hasNext(); ) {
			oChildElement = (YFCElement) i1.next();

			oChild = null;
			if (!bNewRecord) {
				YFS_Organization oTempOrg = null;
				for (Iterator j = oDeleteChildOrgList.iterator(); j.hasNext();) {
					oTempOrg = (YFS_Organization) j.next();

					// A matched child is taken out of the candidate list, so after the loop the
					// list holds only children that were not mentioned in the input.
					if (oTempOrg.equals(oChildElement)) {
						oChild = oTempOrg;
						oDeleteChildOrgList.remove(oTempOrg);
						break;
					}
				}
			}
			// A child that is not among this organization's children but already exists in the
			// database belongs to another parent, so PLT0531 is thrown rather than moving it.
			if (!bNewRecord && (oChild == null)) {
				YFS_Organization oChildDB = YFS_OrganizationDBHome.getInstance().selectWithKey(getDBContext(), oChildElement);

				if (oChildDB != null) {
					YFCException ex = new YFCException("PLT0531");

					ex.setAttribute("OrganizationCode", oChildElement
							.getAttribute("OrganizationCode"));

					ex.setAttribute("ParentOrganizationCode",
							getOrganization_Code());

					throw ex;
				}
				oChild = YFS_Organization.newInstance(getDBContext());
			} else if (bNewRecord && (oChild == null)) {
				YFS_Organization oChildDB = YFS_OrganizationDBHome
						.getInstance().selectWithKey(getDBContext(),
								oChildElement);

				if (oChildDB != null) {
					YFCException ex = new YFCException("PLT0531");


					ex.setAttribute("OrganizationCode", oChildElement
							.getAttribute("OrganizationCode"));

					ex.setAttribute("ParentOrganizationCode",
							getOrganization_Code());

					throw ex;
				}
				oChild = YFS_Organization.newInstance(getDBContext());
			}
			// Overwrites any parent code given in the input, so every listed child is attached to
			// this organization.
			oChildElement
					.setAttribute("ParentOrganizationCode",
							getOrganization_Code());

			// Recursion handles the child's own roles, validation and SubOrganization list in the
			// same way.
			oChild.readXMLAndUpdateRecursive(oChildElement);
		}

		// Without Reset, unmatched existing children are kept. Example: with existing children B
		// and C, input Reset=Y listing only B updates B and deletes C together with its subtree.
		if ((bResetFlag) && (!bNewRecord)) {
			for (Iterator j = oDeleteChildOrgList.iterator(); j.hasNext();) {
				oChild = (YFS_Organization) j.next();
				oChild.deleteRecursive();
			}
		}
	}

	/**
	 * An empty code passes. A non-empty code must equal this organization's code, ignoring case,
	 * or YCP0286 is thrown. For example, abc passes for organization ABC.
	 */
	private void validateOrgCode(String depOrgCode) {
		if (YFCCommon.isVoid(depOrgCode)) {

		} else if (!this.getOrganization_Code().equalsIgnoreCase(depOrgCode)) {

			YFCException ex = new YFCException("YCP0286");

			throw ex;

		}
	}

	public void deleteRecursive() {
		// Runs first, so a blocked organization is rejected before its children or attached
		// records are touched.
		validateDeletion();

		List oDeleteChildOrgList = this.getChildren();
		YFS_Organization oChild = null;

		// Children are deleted depth first through their own deleteRecursive, so each descendant
		// runs its own deletion checks.
		for (Iterator j = oDeleteChildOrgList.iterator(); j.hasNext();) {
			oChild = (YFS_Organization) j.next();
			oChild.deleteRecursive();
		}
		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			e.beforeDeleteRecursive(this);
		}
		YFS_Ship_Node node = getNode();
		if (node != null) {
			node.deleteRecursive();
		}

		for (Iterator depIter = getDepartmentList().iterator(); depIter.hasNext();) {

			YFS_Department depObj = (YFS_Department) depIter.next();

			depObj.deleteRecursive();
		}



		// Called after the department deletes and before the base class delete.
		loadDepartmentList();

		super.deleteRecursive();
	}

	/**
	 * Hubs have every permission. Other organizations are allowed a resource with an empty service
	 * key, and otherwise only when a YFS_Org_Service row links them to that service.
	 */
	public boolean hasPermission(YFS_Resource oResource) {
		// There will be no permission restrictions for a hub.

		boolean bRetVal = true;

		// Is_Hub_Organization must be non-empty here, because charAt(0) is read without a length
		// check.
		if (this.getIs_Hub_Organization().charAt(0) == 'Y') {
			return bRetVal;
		}

		if (!oResource.getService_Key().equals("")) {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// The organization code is used as ORGANIZATION_KEY. This matches because
			// computeFields always sets the key equal to the code.
			pltQryBuilder.appendString("ORGANIZATION_KEY", "=", getOrganization_Code());
			pltQryBuilder.appendAND().appendString("SERVICE_KEY", "=", oResource.getService_Key());
			
			YFS_Org_Service oOrgService = YFS_Org_ServiceDBHome.getInstance().selectWithWhere(getDBContext(), pltQryBuilder);
			
			if (oOrgService == null) {
				bRetVal = false;
			}
		}

		return bRetVal;
	}

	public boolean canAddPermission(YFS_Resource oResource) {
		return true;
	}

	public YFS_Organization readXML(YFCElement element) {
		// Saved before the base class reads the element and may overwrite it, so that
		// processPasswordPolicy can tell whether the key changed.
		String oldPasswordPolicyKey = getPwd_Policy_Key();

		// Both helpers edit the input element before super.readXML, so the ship node code and role
		// flags they set are read in as ordinary attributes.
		defaultShipNodeAttributeOnNodeElement(element);
		setRoleAttributes(element);

		YFS_Organization oOldEntity = super.readXML(element);
		boolean bEntRoleDeleted = false;
		// Compares the stored flags of the old and new state. When the enterprise role is dropped,
		// its enterprise attributes record is deleted.
		if (YFCCommon.equals(oOldEntity.getIs_Enterprise(), "Y")
				&& !YFCCommon.equals(getIs_Enterprise(), "Y")) {
			// Enterprise role deleted
			YFS_Enterprise oEnterprise = getEnterpriseAttributes();
			if (oEnterprise != null) {
				oEnterprise.delete();
			}
			bEntRoleDeleted = true;
		}
		// When the node role is dropped, the ship node record is deleted.
		if (YFCCommon.equals(oOldEntity.getIs_Node(), "Y")
				&& !YFCCommon.equals(getIs_Node(), "Y")) {
			YFS_Ship_Node oNode = getNode();
			if (oNode != null) {
				oNode.delete();
			}
		}
		if (YFCUtils.isVoid(this.getCreator_Organization_Key())) {
			this.setCreator_Organization_Key("DEFAULT");
		}

		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			e.readMoreXML(this, oOldEntity, element, bEntRoleDeleted);
		}
		checkHierarchy();
		computeFields(oOldEntity);
		// doValidation returns true here, so validate always runs in this class.
		if (doValidation()) {
			validate(oOldEntity);
		}

		// Runs after validation so that the node copies the final code, name, locale, addresses
		// and owner.
		defaultCommonAttrForNode();

		String passwordPolicyKey = this.getPwd_Policy_Key();
		processPasswordPolicy(oldPasswordPolicyKey, passwordPolicyKey);
		return oOldEntity;
	}

	/**
	 * Translates OrgRoleList into Y flags on the element through orgRoleMap. With Reset, every
	 * registered role attribute is first set to N. Example: Reset=Y with only RoleKey=NODE sets
	 * IsEnterprise=N, IsHubOrganization=N and IsNode=Y. Without Reset, roles not listed keep their
	 * current values.
	 */
	private void setRoleAttributes(YFCElement eElement) {
		// Organization Roles -Start

		YFCElement eOrgRolesElem = eElement.getChildElement("OrgRoleList");

		if (eOrgRolesElem == null)
			return;

		if (eOrgRolesElem.getBooleanAttribute("Reset")) {
			// Reset or delete all role attributes
			for (Iterator i = orgRoleMap.values().iterator(); i.hasNext();) {
				String attrName = (String) i.next();
				eElement.setAttribute(attrName, "N");
			}
		}

		YFCNodeList nlOrgRoles = eOrgRolesElem.getElementsByTagName("OrgRole");

		if (nlOrgRoles == null)
			return;

		for (int i = 0; i < nlOrgRoles.getLength(); i++) {
			YFCElement eOrgRole = (YFCElement) nlOrgRoles.item(i);
			String sRole = eOrgRole.getAttribute("RoleKey");
			// An unregistered role key aborts the whole read with YFS10376.
			if (!orgRoleMap.containsKey(sRole)) {
				YFCException oEx = new YFCException("YFS10376");
				oEx.setAttribute("RoleKey", sRole);
				throw oEx;
			}
			String attrName = (String) orgRoleMap.get(sRole);
			eElement.setAttribute(attrName, "Y");
		}
		// Organization Roles -End

	}

	/**
	 *
	 * This Method prevent duplicate org in Org Hierarchy
	 *
	 */
	private void checkHierarchy() {
		String sParentOrgCode = this.getParent_Organization_Code();

		HashMap orgCodeMap = new HashMap();
		if (!YFCUtils.isVoid(sParentOrgCode)) {
			formHierarchyMap(sParentOrgCode, orgCodeMap);

			if (orgCodeMap.size() > 0
					&& orgCodeMap.containsKey(this.getOrganization_Code())) {
				// Organization is both child and parent of it own parent in
				// hierarchy

				YFCException ex = new YFCException("YCP0210");
				ex.setAttribute("ParentOrganizationCode", sParentOrgCode);
				ex.setAttribute("ChildOrganizationCode", this
						.getOrganization_Code());
				throw ex;
			}
		}
	}

	/**
	 * Adds each ancestor's code to the map, starting at sParentOrgCode and following parent codes
	 * upward until one is empty. If an ancestor code has no row, YFS10376 is thrown naming that
	 * code.
	 */
	private void formHierarchyMap(String sParentOrgCode, HashMap orgCodeMap) {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("ORGANIZATION_CODE", "=", sParentOrgCode);
		
		YFCDataBuf buff = new YFCDataBuf();
		YFS_Organization oEntity = YFS_OrganizationDBHome.getInstance().selectWithWhere(getDBContext(), pltQryBuilder);
		
		if (oEntity != null) {
			orgCodeMap.put(oEntity.getOrganization_Code(), "");
			if (!YFCUtils.isVoid(oEntity.getParent_Organization_Code())) {
				sParentOrgCode = oEntity.getParent_Organization_Code();
				formHierarchyMap(sParentOrgCode, orgCodeMap);
			}
		} else {
			buff.append("Parent Organization Code", sParentOrgCode);
			buff.append("Table", "YFS_Organization");
			throw new YFCException().addError(new YFCErrorDetails("YFS10376",
					buff.toString()));
		}
	}

	private void computeFields(YFS_Organization oOldEntity) {
		
		// The key is always set equal to the code, which other checks rely on, such as
		// hasPermission and isEnterprise.
		this.setOrganization_Key(this.getOrganization_Code());
		// A new organization with code DEFAULT skips the extender computations, and validate skips
		// it in the same way.
		if (YFCUtils.isVoid(oOldEntity.getOrganization_Code())
				&& YFCUtils.equals(this.getOrganization_Code(), "DEFAULT"))
			return;

		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			e.computeFields(this, oOldEntity);
		}
	}

	public boolean doValidation() {
		return true;
	}

	public void validate(YFS_Organization oOldEntity) {

		// Example: for a new DEFAULT organization the old entity has no code, so every check below
		// is skipped.
		if (YFCUtils.isVoid(oOldEntity.getOrganization_Code())
				&& YFCUtils.equals(this.getOrganization_Code(), "DEFAULT"))
			return;
		if (YFCUtils.isVoid(this.getOrganization_Code())) {
			YFCErrorDetails oError = new YFCErrorDetails(
					"YFS10364",
					"Organization:OrganizationCode");
			throw new YFCException(oError);
		}
		
		
		
		// Each reference is looked up only when it is non-empty and differs from the old entity,
		// so unchanged references are not queried again.
		if (!YFCUtils.isVoid(this.getParent_Organization_Code())
				&& !this.getParent_Organization_Code().equals(
						oOldEntity.getParent_Organization_Code())) {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("ORGANIZATION_CODE", "=", this.getParent_Organization_Code());
			YFS_Organization oEntity = YFS_OrganizationDBHome.getInstance().selectWithWhere(getDBContext(), pltQryBuilder);
			
			if (oEntity == null) {
				YFCErrorDetails oError = new YFCErrorDetails(
						"YFS10376",
						"Organization:ParentOrganizationCode="
								+ this.getParent_Organization_Code());
				throw new YFCException(oError);
			}

		}
		// A creator key equal to this organization's own key is accepted without a lookup, since
		// the row may not exist yet.
		if (!YFCUtils.isVoid(this.getCreator_Organization_Key())
				&& !this.getCreator_Organization_Key().equals(
						oOldEntity.getCreator_Organization_Key())
				&& !this.getCreator_Organization_Key().equals(
						this.getOrganization_Key())) {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("ORGANIZATION_KEY", "=", this.getCreator_Organization_Key());
			YFS_Organization oEntity = YFS_OrganizationDBHome.getInstance().selectWithWhere(getDBContext(), pltQryBuilder);
			
			if (oEntity == null) {
				YFCErrorDetails oError = new YFCErrorDetails(
						"YFS10376",
						"Organization:CreatorOrganizationKey="
								+ this.getCreator_Organization_Key());
				throw new YFCException(oError);
			}
		}
		if (!YFCUtils.isVoid(this.getCorporate_Address_Key())
				&& !this.getCorporate_Address_Key().equals(
						oOldEntity.getCorporate_Address_Key())) {

			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("PERSON_INFO_KEY", "=", this.getCorporate_Address_Key());
			
			YFS_Person_Info oEntity = YCPGetPersonInfo.selectWithWhere(
					getDBContext(), this, pltQryBuilder);
			
			if (oEntity == null) {
				YFCErrorDetails oError = new YFCErrorDetails(
						"YFS10376",
						"Organization:CorporateAddressKey="
								+ this.getCorporate_Address_Key());
				throw new YFCException(oError);
			}
		}
		if (!YFCUtils.isVoid(this.getContact_Address_Key())
				&& !this.getContact_Address_Key().equals(
						oOldEntity.getContact_Address_Key())) {

			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("PERSON_INFO_KEY", "=", this.getContact_Address_Key());
			
			YFS_Person_Info oEntity = YCPGetPersonInfo.selectWithWhere(
					getDBContext(), this, pltQryBuilder);
			if (oEntity == null) {
				YFCErrorDetails oError = new YFCErrorDetails(
						"YFS10376",
						"Organization:ContactAddressKey="
								+ this.getContact_Address_Key());
				throw new YFCException(oError);
			}
		}
		if (!YFCUtils.isVoid(this.getBilling_Address_Key())
				&& !this.getBilling_Address_Key().equals(
						oOldEntity.getBilling_Address_Key())) {
			
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("PERSON_INFO_KEY", "=", this.getBilling_Address_Key());
			
			YFS_Person_Info oEntity = YCPGetPersonInfo.selectWithWhere(
					getDBContext(), this, pltQryBuilder);
			if (oEntity == null) {
				YFCErrorDetails oError = new YFCErrorDetails(
						"YFS10376",
						"Organization:BillingAddressKey="
								+ this.getBilling_Address_Key());
				throw new YFCException(oError);
			}
		}
		if (!YFCUtils.isVoid(this.getLocale_Code())
				&& !this.getLocale_Code().equals(oOldEntity.getLocale_Code())) {

			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("LOCALECODE", "=", this.getLocale_Code());
			
			YFS_Locale oEntity = YFS_LocaleDBHome.getInstance().selectWithWhere(getDBContext(), pltQryBuilder);
			if (oEntity == null) {
				YFCErrorDetails oError = new YFCErrorDetails(
						"YFS10376",
						"Organization:Localecode=" + this.getLocale_Code());
				throw new YFCException(oError);
			}
		}
		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			e.validate(this, oOldEntity);
		}

		// Any value other than Y or N, null included, becomes N.
		if (!"Y".equals(getIs_Hub_Organization())
				&& !"N".equals(getIs_Hub_Organization()))// Is_Hub_Organization
													// cannot be NULL

			this.setIs_Hub_Organization("N");

	}

	/**
	 * Loads the address on the first call and caches it through the setter, so later calls return
	 * the cached object from the base class. The contact and billing getters below follow the same
	 * pattern.
	 */
	public YFS_Person_Info getCorporatePersonInfo() {
		YFS_Person_Info oObj = null;
		if (!this.isCorporatePersonInfoLoaded()) {
			YFSContext oEnv = (YFSContext) this.getDBContext();
			oObj = YCPFactory.getInstance().getPersonInfo(oEnv, this,
					this.getCorporate_Address_Key());
			this.setCorporatePersonInfo(oObj);
		}
		return super.getCorporatePersonInfo();

	}

	public YFS_Person_Info getContactPersonInfo() {
		YFS_Person_Info oObj = null;
		if (!this.isContactPersonInfoLoaded()) {
			YFSContext oEnv = (YFSContext) this.getDBContext();
			oObj = YCPFactory.getInstance().getPersonInfo(oEnv, this,
					this.getContact_Address_Key());
			this.setContactPersonInfo(oObj);
		}
		return super.getContactPersonInfo();
	}

	public YFS_Person_Info getBillingPersonInfo() {
		YFS_Person_Info oObj = null;
		if (!this.isBillingPersonInfoLoaded()) {
			YFSContext oEnv = (YFSContext) this.getDBContext();
			oObj = YCPFactory.getInstance().getPersonInfo(oEnv, this,
					this.getBilling_Address_Key());
			this.setBillingPersonInfo(oObj);
		}
		return super.getBillingPersonInfo();
	}



	/**
	 * Walks the subtree depth first, offering each organization to the extenders through
	 * addOrgToList. A child is offered by its parent and again by its own call, but the contains
	 * check stops a second offer once it has been added.
	 */
	public List getOrganizationsInHierarchy(List colListToBeAdded, String sRole) {
		if (colListToBeAdded == null) {
			colListToBeAdded = new ArrayList();
		}
		addOrgToList(colListToBeAdded, this, sRole);

		List oSubOrgList = this.getChildren();

		Iterator i = oSubOrgList.iterator();
		while (i.hasNext()) {
			YFS_Organization oOrg = (YFS_Organization) i.next();
			addOrgToList(colListToBeAdded, oOrg, sRole);
			oOrg.getOrganizationsInHierarchy(colListToBeAdded, sRole);
		}
		return colListToBeAdded;
	}

	private void addOrgToList(List colListToBeAdded, YFS_Organization oOrg,
			String sRole) {
		if (!colListToBeAdded.contains(oOrg)) {
			Iterator i = orgExtenders.iterator();
			while (i.hasNext()) {
				OrganizationExtender e = (OrganizationExtender) i.next();
				e.addOrgToList(oOrg, colListToBeAdded, sRole);
			}
		}
	}

	public boolean isHub() {
		if (YFCCommon.equals("Y", this
				.getIs_Hub_Organization())) {
			return true;
		}
		return false;
	}

	public boolean isEnterprise() {
		if (YFCCommon.equals(this.getPrimary_Enterprise_Key(), this
				.getOrganization_Key())) {
			return true;
		}
		return false;
	}

	public boolean isNode() {
		if (YFCCommon.equals(this.getIs_Node(), "Y")) {
			return true;
		}
		return false;

	}

	/**
	 * Only when OrganizationCode is present. The Node child's ShipNode is forced to that code, so
	 * the ship node code always matches the organization code.
	 */
	private void defaultShipNodeAttributeOnNodeElement(YFCElement oXML) {
		if (!YFCCommon.isVoid(oXML.getAttribute("OrganizationCode"))) {
			YFCElement oNodeElem = oXML.getChildElement("Node");
			if (oNodeElem != null) {
				oNodeElem
						.setAttribute("ShipNode", oXML
								.getAttribute("OrganizationCode"));
			}
		}
	}

	/**
	 * Copies organization data onto the ship node. The owner is the parent organization code, or
	 * the organization's own code when it has no parent. The corporate and contact getters may
	 * load those addresses from the database.
	 */
	private void defaultCommonAttrForNode() {
		if (this.getNode() == null)
			return;

		if (!YFCCommon.isVoid(this.getOrganization_Code())) {
			this.getNode().setShipnode_Key(this.getOrganization_Code());
		}

		if (!YFCCommon.isVoid(this.getOrganization_Code())) {
			this.getNode().setNode_Org_Code(this.getOrganization_Code());
		}
		if (!YFCCommon.isVoid(this.getOrganization_Name())) {
			this.getNode().setDescription(this.getOrganization_Name());
		}
		if (this.getCorporatePersonInfo() != null) {
			this.getNode().setShipNodePersonInfo(this.getCorporatePersonInfo());
		}
		if (!YFCCommon.isVoid(this.getLocale_Code())) {
			this.getNode().setLocalecode(this.getLocale_Code());
		}
		if (this.getContactPersonInfo() != null) {
			this.getNode().setContactPersonInfo(this.getContactPersonInfo());
		}

		if (!YFCCommon.isVoid(this.getParent_Organization_Code())) {
			this.getNode().setOwner_Key(this.getParent_Organization_Code());
		}

		else if(!YFCCommon.isVoid(this.getOrganization_Code()))
		{
			this.getNode().setOwner_Key(this.getOrganization_Code());
		}

		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			e.defaultCommonAttrForNode(this);
		}
	}

	public YFS_Organization getNodeOwnerOrg() {
		// Returns null for non-nodes. For a node, getNode must return a ship node, because its
		// result is dereferenced without a check.
		if (!isNode())
			return null;
		YFS_Ship_Node oNode = this.getNode();
		return oNode.getOwnerOrganization();
	}

	public void insertNoKeyGen() {
		// Both insert and update run validateOrg first, so the role and primary enterprise rules
		// hold for every write.
		validateOrg();
		super.insertNoKeyGen();
	}

	public void update() {
		validateOrg();
		super.update();
	}

	private void validateOrg() {

		// Every organization needs a primary enterprise key, including enterprises, whose key
		// points to themselves.
		if (YFCCommon.isVoid(this.getPrimary_Enterprise_Key())) {
			YFCException ex = new YFCException("YFS10364");
			ex.setAttribute("OrganizationCode", this.getOrganization_Code());
			ex.setAttribute("PrimaryEnterpriseKey", "");
			throw ex;

		}
		// Organizations that are neither enterprise nor hub must point to an organization that is
		// an enterprise or a hub. A failed lookup is reported as YCP0434.
		if (!this.isEnterprise() && !this.isHub()) {
			YFS_Organization oPrimaryEnt = null;
			try {
				oPrimaryEnt = YCPFactory.getInstance().getOrganization(
						(YFSContext) this.getDBContext(),
						this.getPrimary_Enterprise_Key());
			} catch (YFCException e) {
				if (oPrimaryEnt == null) {
					YFCException oEx = new YFCException("YCP0434");
					oEx.setAttribute("OrganizationCode", this
							.getOrganization_Code());
					oEx.setAttribute("PrimaryEnterpriseKey", this
							.getPrimary_Enterprise_Key());
					throw oEx;
				}
				throw e;
			}

			if (oPrimaryEnt != null) {
				// Throw error if primary ent exists AND (primary ent is not an
				// enterprise or hub -- which are allowed)
				if (!oPrimaryEnt.isEnterprise() && !oPrimaryEnt.isHub()) {
					YFCException oEx = new YFCException("YCP0433");
					oEx.setAttribute("OrganizationCode", this
							.getOrganization_Code());
					oEx.setAttribute("PrimaryEnterpriseKey", this
							.getPrimary_Enterprise_Key());
					throw oEx;
				}
			}

		}

		if (!YFCCommon.isVoid(this.getParent_Organization_Code())) {
			YFS_Organization oParentOrg = YCPFactory.getInstance()
					.getOrganization((YFSContext) this.getDBContext(),
							this.getParent_Organization_Code());
			// Unlike readXMLAndUpdateRecursive, this check goes through supportsChildren, so
			// extenders can allow a node parent here.
			if (oParentOrg != null && !supportsChildren(oParentOrg)) {
				// node is not allowed to be a parent org
				YFCException oEx = new YFCException("YCP0167");
				oEx.setAttribute("OrganizationCode", this
						.getOrganization_Code());
				oEx.setAttribute("ParentOrganizationCode", this
						.getParent_Organization_Code());
				throw oEx;
			}
		}

		if (!supportsChildren(this) && this.getChildren() != null
				&& this.getChildren().size() > 0) {
			// node is not allowed to be a parent org
			YFCException oEx = new YFCException("YCP0167");
			oEx.setAttribute("OrganizationCode", this.getOrganization_Code());
			oEx.setAttribute("ParentOrganizationCode", this
					.getOrganization_Code());
			throw oEx;
		}
		// If organization is a node, can not be an enterprise
		if (this.isNode() && this.isEnterprise()) {
			YFCException oEx = new YFCException("YCP0231");
			oEx.setAttribute("OrganizationCode", this.getOrganization_Code());
			oEx.setAttribute("ParentOrganizationCode", this
					.getOrganization_Code());
			oEx.setAttribute("IsNode", this.isNode() ? "Y" : "N");
			oEx.setAttribute("IsEnterprise", this.isEnterprise() ? "Y" : "N");
			throw oEx;
		}
		Iterator i = orgExtenders.iterator();
		while (i.hasNext()) {
			OrganizationExtender e = (OrganizationExtender) i.next();
			e.validateMoreOrg(this);
		}

	}

	/**
	 * Turns the DepartmentList into departments to save and departments to delete, and replaces
	 * this organization's lists with them. Nothing happens when the organization's Operation is
	 * Delete. Without a DepartmentList element, both lists are set empty.
	 */
	protected void readDepartmentListXML(YFCElement element,YFS_OrganizationBase retVal)
	{
		String orgOperation = element.getAttribute("Operation");

		if (!"Delete".equalsIgnoreCase(orgOperation))
		{
			List managedDepartments = new ArrayList();
			List deletedDepartments = new ArrayList();
			YFCElement oDepartmentListElement = element.getChildElement("DepartmentList");

			if(oDepartmentListElement != null)
			{

				String actionForList = "Manage";
				if (!YFCUtils.isVoid(oDepartmentListElement.getAttribute("Action")))
				{
					actionForList = oDepartmentListElement.getAttribute("Action");
				}
				YFCNodeList departmentList = oDepartmentListElement.getElementsByTagName("Department");
				for(int i = 0; i < departmentList.getLength(); i++)
				{
					YFCElement departmentElement = (YFCElement)departmentList.item(i);
					// Departments default to this organization's code, so their key lookup and the
					// ownership check use it.
					if (!departmentElement.hasAttribute("OrganizationCode"))
						departmentElement.setAttribute("OrganizationCode",getOrganization_Code());

					// Validating action
					String actionForDepartment = "Manage";
					// A list Action other than Manage applies to every department and overrides
					// per-department actions. Example: list Action=Delete deletes each listed
					// department, and each must already exist. Under Manage, each department's own
					// Action is used, defaulting to Manage.
					if (!actionForList.equalsIgnoreCase("Manage"))
					{
						actionForDepartment = actionForList;
					}
					if (!YFCUtils.isVoid(departmentElement.getAttribute("Action")) && actionForList.equalsIgnoreCase("Manage"))
					{
						actionForDepartment = departmentElement.getAttribute("Action");
					}

					YFS_Department oDep = YFS_DepartmentDBHome.getInstance().selectWithKey(getDBContext(), departmentElement);



					// Modify or Delete of a department that does not exist fails with YFS10001,
					// carrying its key, code and organization.
					if (YFCCommon.isVoid(oDep) && ("Modify".equalsIgnoreCase(actionForDepartment) || "Delete".equalsIgnoreCase(actionForDepartment)))
					{
						YFCException ex = new YFCException("YFS10001");
						ex.setAttribute("DepartmentKey", departmentElement.getAttribute("DepartmentKey"));
					    ex.setAttribute("DepartmentCode", departmentElement.getAttribute("DepartmentCode"));
					    ex.setAttribute("OrganizationCode", departmentElement.getAttribute("OrganizationCode"));
						throw ex;

					}
					else if("Delete".equalsIgnoreCase(actionForDepartment))
					{

//						  Deleting the department object
						deletedDepartments.add(oDep);



					}

					else if(("Manage".equalsIgnoreCase(actionForDepartment) || "Modify".equalsIgnoreCase(actionForDepartment)) && !YFCCommon.isVoid(oDep))
					{

//							 Updating this object as it exists in the DB

						if (departmentElement.hasAttribute("OrganizationCode"))
						{
							validateOrgCode(departmentElement.getAttribute("OrganizationCode"));
						}
						oDep.setAttributes(departmentElement);
						managedDepartments.add(oDep);
					}
					else if(actionForDepartment.equalsIgnoreCase("Create") && YFCCommon.isVoid(oDep))
					{

//						  Creating a new department
						if(YFCUtils.isVoid(departmentElement.getAttribute("DepartmentCode")))
						{
							 YFCException ex = new YFCException("YCP0287");
							 ex.setAttribute("DepartmentCode", " ");
							 throw ex;
						}
						if(YFCUtils.isVoid(departmentElement.getAttribute("OrganizationCode")))
						{
						  String orgCode = this.organization_Code;
						if (YFCUtils.isVoid(orgCode))
						 {
							 YFCException ex = new YFCException("YFS10364");
							 ex.setAttribute("OrganizationCode", "");
							 ex.setAttribute("DepartemntCode", departmentElement.getAttribute("DepartmentCode"));
						  }
						  departmentElement.setAttribute("OrganizationCode", orgCode);
						}
						validateOrgCode(departmentElement.getAttribute("OrganizationCode"));
						YFS_Department newDep = YFS_Department.newInstance((YFSContext)getDBContext());
						newDep.readXML(departmentElement);
						managedDepartments.add(newDep);
					}
					else if(actionForDepartment.equalsIgnoreCase("Manage")  && YFCCommon.isVoid(oDep))
					{
						if(YFCUtils.isVoid(departmentElement.getAttribute("DepartmentCode")))
						{
							 YFCException ex = new YFCException("YCP0287");
							 ex.setAttribute("DepartmentCode", " ");
							 throw ex;
						}
						if(YFCUtils.isVoid(departmentElement.getAttribute("OrganizationCode")))
						{
						  String orgCode = this.organization_Code;
						  if(YFCUtils.isVoid(orgCode))
						  {
						  YFCException ex = new YFCException("YFS10364");
						  ex.setAttribute("OrganizationCode", "");
						  ex.setAttribute("DepartemntCode", departmentElement.getAttribute("DepartmentCode"));
						  throw ex;
						  }
						  departmentElement.setAttribute("OrganizationCode", orgCode);
						  oDep = YFS_DepartmentDBHome.getInstance().selectWithKey(getDBContext(), departmentElement);
						}
						if (YFCCommon.isVoid(oDep))
						{

							String orgCode = this.organization_Code;

							departmentElement.setAttribute("OrganizationCode", orgCode);
							validateOrgCode(departmentElement.getAttribute("OrganizationCode"));
							YFS_Department newDep = YFS_Department.newInstance((YFSContext)getDBContext());
							newDep.readXML(departmentElement);
							managedDepartments.add(newDep);

						}
						else
						{
							validateOrgCode(departmentElement.getAttribute("OrganizationCode"));//validating if OrgCode has changed.
							// The department is read again by primary key with a lock before the
							// input attributes are applied.
							oDep = YFS_DepartmentDBHome.getInstance().selectWithPKForUpdWait(getDBContext(), oDep.getDepartment_Key());//Select for update
							oDep.setAttributes(departmentElement);
							managedDepartments.add(oDep);
						}
					}

				}
			}
			// Set even when no department changed, so the previous lists are always replaced.
			this.setDepartmentList(managedDepartments);
			this.setDeletedDepartmentList(deletedDepartments);
		}
	}

	public boolean hasReadOnlyPermission(YFS_Resource resource) {
		// Always false.
		return false;
	}

	/**
	 * Runs only when the new key is non-empty and differs from the old one. Only users with
	 * neither their own policy nor a group policy are reassigned through processPolicyAssignment.
	 */
	private void processPasswordPolicy(String oldPolicy, String newPolicy) {
		// check if policy key change
		if (!YFCObject.isVoid(newPolicy)
				&& !YFCObject.equals(oldPolicy, newPolicy)) {
			List<YFS_User> userList = this.getUserList();
			for (YFS_User user : userList) {
				if (YFCObject.isVoid(user.getPwd_Policy_Key())
						&& YFCObject.isVoid(user.getUserGroupPwdPolicyKey())) {
					YCPPasswordPolicyUtil.processPolicyAssignment(
							getDBContext(), user);
				}
			}
		
		}
	}


	/**
	 * A non-empty key is checked through the extension point before it is stored. An unknown key
	 * makes the registered extension throw YCP0045, and the value is not set. An empty value is
	 * stored without any check.
	 */
	public void setPwd_Policy_Key(String aValue) {
		if (!YFCObject.isVoid(aValue)) {
			YFCExtensionPointRegistry.getInstance().invokeExtensions(
					getDBContext(), EP_VALIDATE_PWD_POLICY, aValue);
		}
		super.setPwd_Policy_Key(aValue);
	}

	

}
