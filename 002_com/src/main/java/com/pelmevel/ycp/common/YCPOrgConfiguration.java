/*
 * Collects the organizations and ship nodes that apply to a calling organization's configuration
 * lookup and renders them as an XML document or as a filter clause. Callers construct it with the
 * lookup inputs, add YFS_Organization and YFS_Ship_Node objects with addOrg and addNode, and
 * optionally change the column names. They then call getXML, getWhereClause or getWhereClausePS,
 * each of which reads the two lists in insertion order. The filter ORs the organization codes
 * together, ORs the node keys together, and ANDs the two groups when both are present.
 */
package com.pelmevel.ycp.common;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.List;

public class YCPOrgConfiguration implements PLTLiterals,
		PLTConstants {
	String CallingOrganizationCode;
	String GroupName;
	String CallingNodeKey;
	String DocumentType;
	String bInheritable;
	boolean bExtendedMode;
	String bDocumentTypeSpecific;
	String NodeSpecific;
	String overrideMode;
	String Level;
	/**
	 * Default column names used in the filter; setOrgColumn and setNodeColumn must be called
	 * before a clause is built for the change to take effect.
	 */
	String OrgColumn = "ORGANIZATION_CODE";
	String NodeColumn = "NODE_KEY";

	/**
	 * Raw lists holding YFS_Organization and YFS_Ship_Node objects respectively; every reader
	 * casts the elements back to those types.
	 */
	List OrgList = new ArrayList();
	List NodeList = new ArrayList();
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPOrgConfiguration.class);

	public YCPOrgConfiguration() {
	}

	public YCPOrgConfiguration(String callingOrgCode, String callingNodeKey,
			String documentType, String groupName, String inheritable,
			boolean extnMode, String documentTypeSpecific, String nodeSpecific) {

		CallingOrganizationCode = callingOrgCode;
		GroupName = groupName;
		CallingNodeKey = callingNodeKey;
		DocumentType = documentType;
		bInheritable = inheritable;
		bExtendedMode = extnMode;
		bDocumentTypeSpecific = documentTypeSpecific;
		NodeSpecific = nodeSpecific;
	}

	public YFCDocument getXML() {
		YFCDocument oOrgConfigDoc = YFCDocument.createDocument("OrgConfiguration");
		YFCElement oOrgConfigRoot = oOrgConfigDoc.getDocumentElement();

		oOrgConfigRoot.setAttribute("CallingOrganizationCode", CallingOrganizationCode);
		oOrgConfigRoot.setAttribute("GroupName", GroupName);
		oOrgConfigRoot.setAttribute("CallingNodeKey", CallingNodeKey);
		oOrgConfigRoot.setAttribute("DocumentType", DocumentType);
		oOrgConfigRoot.setAttribute("IsInheritable", bInheritable);
		// ExtendedMode comes from the boolean field, and OverrideMode from the value given to
		// setOverrideMode, which stays null unless that setter is called.
		oOrgConfigRoot.setAttribute("ExtendedMode", bExtendedMode);
		oOrgConfigRoot.setAttribute("NodeSpecific", NodeSpecific);
		oOrgConfigRoot.setAttribute("OverrideMode", getOverrideMode());

		for (int i = 0; i < OrgList.size(); i++) {
			YFS_Organization oOrg = (YFS_Organization) OrgList.get(i);
			YFCElement oOrgelement = oOrgConfigDoc
					.createElement("Organization");
			oOrgelement.setAttribute("OrganizationCode", oOrg.getOrganization_Code());
			oOrgConfigRoot.appendChild(oOrgelement);
		}

		for (int i = 0; i < NodeList.size(); i++) {
			YFS_Ship_Node oNode = (YFS_Ship_Node) NodeList.get(i);
			YFCElement oNodeelement = oOrgConfigDoc.createElement("Node");
			oNodeelement.setAttribute("Node", oNode.getShip_Node());
			oOrgConfigRoot.appendChild(oNodeelement);
		}
		return oOrgConfigDoc;
	}

	public void addOrg(YFS_Organization oOrg) {

		if (cat.isDebugEnabled()) {
			cat.debug("addOrg --" + oOrg.getOrganization_Code());
		}

		// Duplicates are dropped through List.contains, which relies on the organization's equals;
		// addNode keeps every node it is given, duplicates included.
		if (!OrgList.contains(oOrg))
			OrgList.add(oOrg);

	}

	public void addNode(YFS_Ship_Node oNode) {

		NodeList.add(oNode);
	}

	public void setLevel(String level) {
		Level = level;
	}

	public void setOrgColumn(String orgcolumn) {
		OrgColumn = orgcolumn;
	}

	public void setNodeColumn(String nodecolumn) {
		NodeColumn = nodecolumn;
	}

	/**
	 * Builds a plain SQL text clause; with organizations A and B and node N under the default
	 * columns it returns " ( ORGANIZATION_CODE = 'A' OR ORGANIZATION_CODE = 'B' )  AND  ( NODE_KEY
	 * = 'N' ) ", and with both lists empty it returns an empty string.
	 */
	public String getWhereClause() {
		StringBuffer sOrgWhereClause = new StringBuffer();
		StringBuffer sNodeWhereClause = new StringBuffer();
		if (cat.isDebugEnabled()) {
			cat.debug("OrgList.size() --" + OrgList.size());
		}
		if (OrgList.size() > 0)
			sOrgWhereClause.append(" ( ");
		for (int i = 0; i < OrgList.size(); i++) {

			YFS_Organization oOrg = (YFS_Organization) OrgList.get(i);
			if (cat.isDebugEnabled()) {
				cat.debug("oOrg.getOrganization_Code() --"
						+ oOrg.getOrganization_Code());
			}

			if (i > 0)
				sOrgWhereClause.append(" OR ");
			// Each code passes through fixDBString before being placed between single quotes.
			sOrgWhereClause.append(OrgColumn).append(" = '").append(
					YFCEntityDBHome.fixDBString(oOrg.getOrganization_Code()))
					.append("'");

		}
		if (OrgList.size() > 0)
			sOrgWhereClause.append(" ) ");
		if (NodeList.size() > 0) {
			if (OrgList.size() > 0)
				sOrgWhereClause.append(" AND ");
			sOrgWhereClause.append(" ( ");

		}
		for (int i = 0; i < NodeList.size(); i++) {

			YFS_Ship_Node oNode = (YFS_Ship_Node) NodeList.get(i);
			if (i > 0)
				sNodeWhereClause.append(" OR ");
			sNodeWhereClause.append(NodeColumn).append(" = '").append(
					YFCEntityDBHome.fixDBString(oNode.getShip_Node())).append(
					"'");
		}
		// Node conditions are built in a separate buffer and appended after the opening
		// parenthesis added above, so those parentheses wrap only the node terms.
		sOrgWhereClause.append(sNodeWhereClause);
		if (NodeList.size() > 0)
			sOrgWhereClause.append(" ) ");
		if (cat.isDebugEnabled()) {
			cat.debug("sOrgWhereClause.toString() --"
					+ sOrgWhereClause.toString());
		}

		return sOrgWhereClause.toString();

	}

	/**
	 * Returns the field itself rather than a copy, so changes made by the caller alter later XML
	 * and clause output.
	 */
	public List getOrgList() {
		return OrgList;
	}
	
	public String getOverrideMode() {
		return overrideMode;
	}

	public void setOverrideMode(String overrideMode) {
		this.overrideMode = overrideMode;
	}

	/**
	 * Builds the same grouping as getWhereClause on a PLTQueryBuilder, handing values to
	 * appendString instead of quoting them into text; with both lists empty nothing is appended.
	 */
	public PLTQueryBuilder getWhereClausePS() {
		PLTQueryBuilder sOrgWhereClauseBldr = PLTQueryBuilderHelper
				.createPLTQueryBuilderWithoutWhere();

		if (cat.isDebugEnabled()) {
			cat.debug("OrgList.size() --" + OrgList.size());
		}
		if (OrgList.size() > 0)
			sOrgWhereClauseBldr.appendOpenParenthesis();

		// Set Current DBHome to Organization
		cat.debug("Setting Current DBHome to Organization");
		// The current DB home is switched to the organization home before the organization terms
		// and to the ship node home before the node group.
		sOrgWhereClauseBldr.setCurrentDBHome(YFS_OrganizationDBHome
				.getInstance());

		for (int i = 0; i < OrgList.size(); i++) {

			YFS_Organization oOrg = (YFS_Organization) OrgList.get(i);
			if (cat.isDebugEnabled()) {
				cat.debug("oOrg.getOrganization_Code() --"
						+ oOrg.getOrganization_Code());
			}

			if (i > 0)
				sOrgWhereClauseBldr.appendOR();			
			sOrgWhereClauseBldr.appendString(OrgColumn, "=", oOrg
					.getOrganization_Code());
		}
		if (OrgList.size() > 0)
			sOrgWhereClauseBldr.appendCloseParenthesis();
		if (NodeList.size() > 0) {

			// Node terms go into a second builder that is appended as a whole inside the
			// parentheses opened on the outer builder.
			PLTQueryBuilder sNodeWhereClauseBldr = PLTQueryBuilderHelper
					.createPLTQueryBuilderWithoutWhere();
			if (OrgList.size() > 0)
				sOrgWhereClauseBldr.appendAND();			
			sOrgWhereClauseBldr.appendOpenParenthesis();

			// Set Current DBHome to Ship Node
			cat.debug("Setting Current DBHome to Ship Node");
			sOrgWhereClauseBldr.setCurrentDBHome(YFS_Ship_NodeDBHome
					.getInstance());

			for (int i = 0; i < NodeList.size(); i++) {

				YFS_Ship_Node oNode = (YFS_Ship_Node) NodeList.get(i);
				if (i > 0)
					sNodeWhereClauseBldr.appendOR();
				sNodeWhereClauseBldr.appendString(NodeColumn, "=", oNode
						.getShip_Node());
			}
			sOrgWhereClauseBldr.appendQueryBuilder(sNodeWhereClauseBldr);
			sOrgWhereClauseBldr.appendCloseParenthesis();

		}
		if (cat.isDebugEnabled()) {
			cat.debug("sOrgWhereClauseBldr.getReadableWhereClause() --"
					+ sOrgWhereClauseBldr.getReadableWhereClause());
		}

		return sOrgWhereClauseBldr;

	}

	public String getInheritable() {
		return bInheritable;
	}
	public boolean getExtendedMode() {
		return bExtendedMode;
	}
}
