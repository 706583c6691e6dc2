/*
 * Builds the organization list reply for an input XML document and a context. The where clause is
 * built from the input root's attributes, with OrgRole keys first written back onto the root as
 * flag attributes. A data-security restriction taken from a DataAccessFilter element is appended
 * next, then the text of each registered extender. Each matching organization is rendered through
 * the API template, optionally with a child count and a relationship list, and a total count can
 * be added at the end. Role mappings and extenders live on the single shared instance, so
 * registrations affect every later call.
 */
package com.pelmevel.ycp.pm.server;

import com.pelmevel.shared.dbclasses.YFS_Org_RelationshipDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.sm.server.YCPDataSecurityManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YCPGetOrganizationListManager {
	/**
	 * Attribute name read for the organization code from rendered list elements and from the
	 * DataAccessFilter element.
	 */
	private static final String DEFAULT_LIST_ORG_CODE = "OrganizationCode";

	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPGetOrganizationListManager.class);

	private static YCPGetOrganizationListManager _instance = new YCPGetOrganizationListManager();

	private YCPGetOrganizationListManager() {
	}

	public static YCPGetOrganizationListManager getInstance() {
		return _instance;
	}

	// Maps an OrgRole RoleKey to the input attribute that is set to "Y"
	private Map orgRoleMap = new HashMap();

	/**
	 * A later registration with the same role key replaces the earlier attribute name.
	 */
	public final void registerOrgRole(String roleKey, String attrName) {
		orgRoleMap.put(roleKey, attrName);
	}

	// Each extender's where clause is appended to the where clause for the list call
	private List whereClauseExtenders = new ArrayList();

	/**
	 * Extenders run in registration order on every list call, and each one's text is appended with
	 * no connector or space added.
	 */
	public void addExtender(OrgListExtender ex) {
		whereClauseExtenders.add(ex);
	}

	static {
		// Preload the role keys
		getInstance().registerOrgRole("HUB", "IsHubOrganization");
		// Static initializers run in textual order, so _instance is already assigned when this
		// block calls getInstance; moving the block above that field would make these calls fail
		// on null.
		getInstance().registerOrgRole("ENTERPRISE", "IsEnterprise");
		getInstance().registerOrgRole("NODE", "IsNode");
	}

	/**
	 * Returns raw where-clause text that is appended after the built clause, so it must supply its
	 * own leading connector such as AND.
	 */
	public interface OrgListExtender {
		String getExtraWhereClause(YFSContext oEnv, YFCElement input);
	}

	/**
	 * Returns the organization list for the input, filtered by data security
	 * when a DataAccessFilter element is given.
	 * 
	 * @param oEnv
	 * @param inDoc
	 * @return outDoc
	 */
	public YFCDocument getOrganizationList(YFSContext oEnv, YFCDocument inDoc) {
		cat.debug("In getOrganizationListManager....");
		// All listing work, with or without a DataAccessFilter, goes through the one processing
		// method.
		return processOrganizationListWithDataSecurity(oEnv, inDoc);
	}

	/**
	 * Gathers the paging and template options, builds one query, lists and renders the
	 * organizations, and reuses the same query for the optional total count.
	 */
	private YFCDocument processOrganizationListWithDataSecurity(
			YFSContext oEnv, YFCDocument inDoc) {

		boolean countChildren = false;
		cat.debug("Trying to apply data filter....");
		YFCElement root = inDoc.getDocumentElement();

		YFCDocument aDoc = YFCDocument
				.createDocument(YFS_OrganizationDBHome.getInstance()
						.getListXMLName());
		aDoc.setLocale(oEnv.getYFCLocale());

		YFCElement outRoot = aDoc.getDocumentElement();
		// A missing or blank MaximumRecords leaves the limit at Integer.MAX_VALUE.
		int maxRecs = Integer.MAX_VALUE;

		if (root.hasAttribute("MaximumRecords")
				&& !"".equals(root.getAttribute("MaximumRecords").trim())) {
			maxRecs = root.getIntAttribute("MaximumRecords");
		}

		boolean getTotalRecords = false;
		// Null when no API template is found; the template may also carry TotalNumberOfRecords
		// copied from its list root.
		YFCElement template = getTemplate(oEnv, inDoc);

		// The option to avoid the count(*) to calculate total records
		if (root.hasAttribute("TotalNumberOfRecords")
				|| ((template != null) && template
						.hasAttribute("TotalNumberOfRecords"))) {
			// The flag is removed from the template so that getXML does not emit it on every
			// organization element; it is written once on the list root instead.
			getTotalRecords = true;
			if (template != null) {
				// Delete this so that if present will not be included in the
				// XML
				template.removeAttribute("TotalNumberOfRecords");
			}
		}

		if ((template != null) && (template.hasAttribute("NumberOfChildren"))) {
			countChildren = true;
		}

		// Building the where clause also adds role flag attributes to the input root, so the input
		// document is changed by this call.
		PLTQueryBuilder pltQryBuilder = getWhereClausePS(oEnv, inDoc);
		cat.debug("List Where Clause is "
				+ pltQryBuilder.getReadableWhereClause());

		List l = new ArrayList();

		YFCElement input = inDoc.getDocumentElement();
		String _orderByColumn = YFS_OrganizationDBHome.getInstance()
				.getOrderByClause(oEnv, input);
		YFS_OrganizationDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder,
				_orderByColumn, l, maxRecs);
		Iterator i = l.iterator();

		while (i.hasNext()) {
			YFCEntity entity = (YFCEntity) i.next();
			YFCElement el = entity.getXML(aDoc, template);
			if (countChildren) {
				String orgCode = (String) entity.getAttrForXMLName(DEFAULT_LIST_ORG_CODE);
				// One extra list query runs for each returned organization when NumberOfChildren
				// is requested.
				String orgChildren = "" + getChildOrgs(orgCode, oEnv, maxRecs);
				el.setAttribute("NumberOfChildren", orgChildren);
			}
			if (template != null) {
				// Relationship lists are only added when a template exists, because the
				// relationship template is read from it.
				appendOrgRelationshipListXML(oEnv, inDoc, aDoc, template, el);
			}
			outRoot.appendChild(el);

		}
		if (getTotalRecords) {
			// countWithWhere is not given maxRecs, so with MaximumRecords 5 and 40 matches the
			// reply holds 5 elements and a total of 40.
			int totalCount = YFS_OrganizationDBHome.getInstance()
					.countWithWhere(oEnv, pltQryBuilder);
			outRoot.setAttribute("TotalNumberOfRecords", totalCount);
		}
		return aDoc;
	}

	/**
	 * 
	 * @param oEnv
	 * @param inDoc
	 * @param outDoc
	 * @param template
	 * @param eRetElem
	 */
	private void appendOrgRelationshipListXML(YFSContext oEnv,
			YFCDocument inDoc, YFCDocument outDoc, YFCElement template,
			YFCElement eRetElem) {

		// Adds an OrgRelationshipList under the rendered organization only when the template asks
		// for one. If the template list has no OrgRelationship child, the template element itself
		// is imported. A missing input relationship, or an organization that is neither the From
		// nor the To code, gets an empty list. If both input codes are blank, error YFS10364 is
		// thrown. Otherwise matching relationships are queried and rendered.
		YFCElement eOrgRelationshipListTemplate = template
				.getChildElement("OrgRelationshipList");
		if (eOrgRelationshipListTemplate != null) {

			YFCDocument childDoc = YFCDocument
					.createDocument(YFS_Org_RelationshipDBHome.getInstance()
							.getListXMLName());

			YFCElement outElement = childDoc.getDocumentElement();
			YFCElement eOrgRelationshipTemplate = (eOrgRelationshipListTemplate != null) ? eOrgRelationshipListTemplate
					.getChildElement("OrgRelationship")
					: null;

			if (eOrgRelationshipTemplate != null) {
				String sOrganizationCode = eRetElem
						.getAttribute(DEFAULT_LIST_ORG_CODE);

				YFCElement eOrgRelationshipListElm = inDoc.getDocumentElement()
						.getChildElement("OrgRelationshipList");

				if (!YFCObject.isNull(eOrgRelationshipListElm)) {

					YFCElement eOrgRelationshipElm = eOrgRelationshipListElm
							.getChildElement("OrgRelationship");

					if (!YFCObject.isNull(eOrgRelationshipElm)) {
						String sFromOrg = eOrgRelationshipElm
								.getAttribute("FromOrgCode");
						String sToOrg = eOrgRelationshipElm
								.getAttribute("ToOrgCode");

						if (YFCObject.isVoid(sFromOrg)
								&& YFCObject.isVoid(sToOrg)) {
							YFCException oEx = new YFCException("YFS10364");
							oEx.setAttribute("ToOrgCode", "");
							oEx.setAttribute("FromOrgCode", "");
							throw oEx;
						}

						// The match ignores case, but the query below uses the input text. For
						// example, organization A with FromOrgCode a passes this check, and
						// FROM_ORG_CODE = a is then queried.
						if (!sOrganizationCode.equalsIgnoreCase(sFromOrg)
								&& !sOrganizationCode.equalsIgnoreCase(sToOrg)) {
							eRetElem.createChild("OrgRelationshipList");
							return;
						}

						PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
								.createPLTQueryBuilder();

						// Only three combinations can reach here, since the both-blank case has
						// already thrown. Each non-blank code becomes an equality test, and two
						// codes are joined with AND.
						if (!YFCObject.isVoid(sFromOrg)
								&& YFCObject.isVoid(sToOrg)) {
							pltQryBuilder.appendString("FROM_ORG_CODE", "=",
									sFromOrg);
						} else if (YFCObject.isVoid(sFromOrg)
								&& !YFCObject.isVoid(sToOrg)) {
							pltQryBuilder.appendString("TO_ORG_CODE", "=",
									sToOrg);
						} else if (!YFCObject.isVoid(sFromOrg)
								&& !YFCObject.isVoid(sToOrg)) {
							pltQryBuilder.appendString("FROM_ORG_CODE", "=",
									sFromOrg);
							pltQryBuilder.appendAND().appendString(
									"TO_ORG_CODE", "=", sToOrg);
						}
						List oOrgRelationshipList = new ArrayList();
						// The query depends only on the input, so every organization that passes
						// the match gets the same relationships, unordered and unlimited.
						YFS_Org_RelationshipDBHome.getInstance().listWithWhere(
								oEnv, pltQryBuilder, null,
								oOrgRelationshipList, Integer.MAX_VALUE);
						Iterator i = oOrgRelationshipList.iterator();
						while (i.hasNext()) {
							YFCEntity entity = (YFCEntity) i.next();
							YFCElement el = entity.getXML(childDoc,
									eOrgRelationshipTemplate);
							outElement.appendChild(el);
						}
						// outElement was built in childDoc, so it is brought under the result
						// element with importNode.
						eRetElem.importNode(outElement);

					} else {
						eRetElem.createChild("OrgRelationshipList");
					}
				} else {

					eRetElem.createChild("OrgRelationshipList");

				}

			} else {
				eRetElem.importNode(eOrgRelationshipListTemplate);
			}

		}

	}

	/**
	 * Counts child organizations by listing the rows whose PARENT_ORGANIZATION_CODE equals
	 * orgCode. The same maxRecs is passed, so the count is at most what that list call returns.
	 */
	private int getChildOrgs(String orgCode, YFSContext oEnv, int maxRecs) {
		int iReturn = 0;
		int childOrgs = 0;
		List l = new ArrayList();
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.append(" ( (  ( ");
		pltQryBuilder.appendString("PARENT_ORGANIZATION_CODE", "=", orgCode);
		pltQryBuilder.append("  )  ) ) ");
		YFS_OrganizationDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder,
				null, l, maxRecs);
		childOrgs = l.size();
		iReturn = childOrgs;
		return iReturn;
	}

	/**
	 * Returns null when no restriction applies. With an enterprise list it restricts
	 * PRIMARY_ENTERPRISE_KEY to those keys. Without one, a known user who is not a hub, enterprise
	 * or node user is restricted to their own organization key.
	 */
	private PLTQueryBuilder getWhereClauseWithSecurityPS(YFSContext oEnv,
			YFCDocument inDoc) {
		PLTQueryBuilder oRet = null;
		if (!hasDataSecurityNode(inDoc)) {
			return null;
		}
		YFCElement dataAccessElm = inDoc.getDocumentElement().getChildElement(
				"DataAccessFilter");
		String userId = dataAccessElm.getAttribute("UserId");
		String defaultOrgCode = dataAccessElm.getAttribute(DEFAULT_LIST_ORG_CODE);
		// A null list means there is no enterprise-based restriction, and control falls back to
		// the user check. An empty list still blocks every row.
		List oList = getEnterpriseList(oEnv, userId, defaultOrgCode);

		if (oList == null) {
			if (!YFCCommon.isVoid(userId)) {
				YFS_User oUser = YFS_UserDBHome.getInstance()
						.selectWithLoginID(oEnv, userId);
				if (oUser != null) {
					if (oUser.isHubUser() || oUser.isEnterpriseUser()
							|| oUser.isNodeUser()) {
						// No filter for hub, enterprise or node users
						return null;
					} else {

						// A builder without its own WHERE is used because the text is appended
						// after the main where clause.
						oRet = PLTQueryBuilderHelper
								.createPLTQueryBuilderWithoutWhere();
						oRet.appendAND().appendString("ORGANIZATION_KEY", "=",
								oUser.getOrganization_Key());

					}
				} else {
					// Cannot find the user signed in
					return null;
				}
			} else {
				// No user to filter by
				return null;
			}
		} else {
			// For keys E1 and E2, the buffer becomes " AND PRIMARY_ENTERPRISE_KEY in ( 'E1'  ,
			// 'E2'  ) ".
			oRet = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
			StringBuffer oBuf = new StringBuffer();
			for (int i = 0; i < oList.size(); i++) {
				String dt = (String) oList.get(i);

				// Build an IN list of the permitted enterprise keys
				if (oBuf.length() == 0) {
					oBuf.append(" AND PRIMARY_ENTERPRISE_KEY in (");
				} else {
					oBuf.append(" , ");
				}
				oBuf.append(" '" + dt + "' ");
			}
			if (oBuf.length() != 0) {
				oBuf.append(" ) ");
			} else {
				// No permitted enterprises, so no organization may be returned
				oBuf.append(" AND 1 = 0 ");
			}
			oRet.append(oBuf.toString());
		}
		return oRet;
	}

	/**
	 * Returns null when both inputs are blank or when the named organization or user is not found.
	 * With only an organization code, the enterprises come from that organization's defaults. When
	 * a user id is given, the organization code is ignored.
	 */
	private List getEnterpriseList(YFSContext oEnv, String userId,
			String defaultOrgCode) {
		if (YFCCommon.isVoid(userId) && YFCCommon.isVoid(defaultOrgCode)) {
			// There is no security situation
			return null;
		}
		if (YFCCommon.isVoid(userId)) {
			YFS_Organization oOrg = YFS_OrganizationDBHome.getInstance()
					.selectWithPK(oEnv, defaultOrgCode);
			if (oOrg == null) {
				return null;
			}
			return YCPDataSecurityManager.getInstance()
					.getDefaultEnterpriseListForOrg(oEnv, oOrg);
		} else {
			// User Login id is there
			YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(
					oEnv, userId);
			if (oUser == null) {
				return null;
			}
			return YCPDataSecurityManager.getInstance().getDataSecurityEnterprises(
					oEnv, oUser);
		}
	}

	/**
	 * The order matters. Role flags are written onto the input before the where node is built so
	 * that they take part in the filter. Security text is appended only when it has content.
	 * Extender text goes last.
	 */
	private PLTQueryBuilder getWhereClausePS(YFSContext oEnv, YFCDocument inDoc) {

		YFCElement input = inDoc.getDocumentElement();
		// Append the Org roles to the input element
		setOrgRoleToAttibute(input);
		// Get the where clause node for the List
		YFCQueryBuilder.EntityNode node = YFS_OrganizationDBHome.getInstance()
				.getWhereClauseNodePS(oEnv, input);

		// Convert to Where Clause
		YFCQueryBuilder qb = new YFCQueryBuilder();
		// This is the main where clause built from the input; the security and extender text below
		// are appended to it.
		PLTQueryBuilder pltQryBuilder = qb.getWhereClausePS(node);

		// Security context based query builder
		PLTQueryBuilder secQryBuilder = getWhereClauseWithSecurityPS(oEnv,
				inDoc);

		if (!YFCCommon.isVoid(secQryBuilder) && secQryBuilder.hasQueryAdded()) {
			pltQryBuilder.appendSpace().appendQueryBuilder(secQryBuilder);
		}

		Iterator i = whereClauseExtenders.iterator();
		while (i.hasNext()) {
			OrgListExtender ex = (OrgListExtender) i.next();
			// Append the Extra query before calling the Database calls
			pltQryBuilder.append(ex.getExtraWhereClause(oEnv, input));
		}

		// Return the query builder
		return pltQryBuilder;
	}

	/**
	 * Sets the mapped flag attribute to Y on the element for each OrgRole whose RoleKey is
	 * registered. For example, RoleKey HUB sets IsHubOrganization="Y". Unknown keys and a null
	 * element are ignored.
	 */
	public void setOrgRoleToAttibute(YFCElement element) {

		if (element != null) {
			YFCElement eOrgRoleListElem = element
					.getChildElement("OrgRoleList");
			if (eOrgRoleListElem != null) {

				YFCNodeList nlOrgRoles = eOrgRoleListElem
						.getElementsByTagName("OrgRole");

				if (nlOrgRoles != null) {
					for (int i = 0; i < nlOrgRoles.getLength(); i++) {
						YFCElement eOrgRoleElem = (YFCElement) nlOrgRoles
								.item(i);
						String sRole = eOrgRoleElem.getAttribute("RoleKey");

						if (orgRoleMap.containsKey(sRole)) {
							String attrName = (String) orgRoleMap.get(sRole);
							element.setAttribute(attrName, "Y");
						}
					}
				}
			}
		}
	}

	/**
	 * When the template root is the list element, this descends to the single-organization child
	 * and copies the root's TotalNumberOfRecords onto it. If that child is missing, null is
	 * returned. A root with any other tag is returned unchanged.
	 */
	private YFCElement getTemplate(YFSContext oEnv, YFCDocument inDoc) {
		YFCDocument tplDoc = YCPTemplateManager.getInstance().getAPITemplate(
				oEnv, "getOrganizationList", inDoc, null);
		if ((tplDoc != null) && (tplDoc.getDocumentElement() != null)) {
			YFCElement template = tplDoc.getDocumentElement();
			if ((template != null)
					&& template.getTagName().equals(
							YFS_OrganizationDBHome.getInstance()
									.getListXMLName())) {
				YFCElement templateChild = template
						.getChildElement(YFS_OrganizationDBHome.getInstance()
								.getXMLName());
				if ((templateChild != null)
						&& (template.hasAttribute("TotalNumberOfRecords"))) {
					templateChild.setAttribute("TotalNumberOfRecords", template
							.getAttribute("TotalNumberOfRecords"));
				}
				template = templateChild;
			}
			return template;
		}
		return null;
	}

	/**
	 * False when there is no document, no root, or no DataAccessFilter element under the root.
	 */
	private boolean hasDataSecurityNode(YFCDocument inDoc) {
		if ((inDoc == null) || (inDoc.getDocumentElement() == null))
			return false;

		YFCElement root = inDoc.getDocumentElement();
		YFCElement secElm = root.getChildElement("DataAccessFilter");
		if (secElm == null) {
			return false;
		}
		if (YFCCommon.isVoid(secElm.getAttribute("UserId"))
				&& YFCCommon.isVoid(DEFAULT_LIST_ORG_CODE)) {
			return false;
		} else {
			return true;
		}
	}
}
