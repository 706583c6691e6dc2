/*
 * Works out which organizations' configuration records apply to a caller for a configuration
 * group, and returns the result as XML or as a where clause. Entry points read attributes from an
 * input element or take explicit arguments, and map a code type, rule name, or table and section
 * to a group name through base definition tables. getOrganizationListWithGroup then reads that
 * group's level, override mode and flags, and hands a new YCPOrgConfiguration to a level routine.
 * The level routine fills it by walking parent or inherit-from-enterprise chains over cached
 * organization records, checking override rows through isOwner. Static handler maps, shared by
 * every caller, let other code add extra levels and organization types. A separate path lists
 * organizations of one type into an OrganizationList document.
 */
package com.pelmevel.ycp.common;

import com.pelmevel.shared.dbclasses.YFS_Base_Common_CodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Config_Grp_DefnDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Config_TablesDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_RulesDBHome;
import com.pelmevel.shared.dbclasses.YFS_Common_CodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Org_Group_OverrideDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_RulesDBHome;
import com.pelmevel.shared.dbi.YFS_Base_Common_Code;
import com.pelmevel.shared.dbi.YFS_Base_Config_Grp_Defn;
import com.pelmevel.shared.dbi.YFS_Base_Config_Tables;
import com.pelmevel.shared.dbi.YFS_Base_Rules;
import com.pelmevel.shared.dbi.YFS_Org_Group_Override;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.pm.server.YCPGetOrganizationListManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCConfigurationManager;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Obtained through getInstance and holds no instance fields, so every result depends only on the
 * arguments, the database, the organization cache and the two static handler maps.
 */
public class YCPConfigurationManager implements YFCConfigurationManager,
		PLTLiterals, PLTErrorCodes, PLTConstants {
		
	/**
	 * Handler registered per organization type through registerOrganizationType. In this class
	 * only the PLTQueryBuilder form is called, by getOrganizationListForOrgType, after it has
	 * already added any needed AND, so the handler appends just its own condition.
	 */
	public static interface OrgTypeConfig
	{
		public void appendWhereClauseForOrgType(StringBuffer sWhereClause);
		
		public void appendWhereClauseForOrgType(PLTQueryBuilder qryBuilder);
	}
	
	/**
	 * Handler for a group level that none of the built-in level names match.
	 * getOrganizationListWithGroup looks it up by level and passes it the configuration to fill
	 * and the calling organization code.
	 */
	public static abstract class OrgLevelConfig
	{
		public abstract void setOrganizationForLevel(YFCDBContext oEnv, YCPOrgConfiguration oOrgConfig, String orgCode);

		/**
		 * Uses the same cache lookup as the outer class's private helper, exposed to subclasses.
		 * The context must be a YFSContext, or the cast throws ClassCastException.
		 */
		protected final YFS_Organization getOrganizationRecord(YFCDBContext oEnv, String organizationCode)
		{
			YFS_Organization oOrg = YCPFactory.getCache((YFSContext)oEnv)
				.getOrganization((YFSContext) oEnv,organizationCode);
			return oOrg;
		}
		
	}
		
	/**
	 * Keyed by group level. It is checked only after every built-in level name has failed to
	 * match, so registering a name such as Hub or System never takes effect. Registering the same
	 * level again replaces the earlier handler.
	 */
	private static Map orgLevelHandlers = new HashMap(); 
	public static void registerOrganizationLevel(String level, OrgLevelConfig conf)
	{
		orgLevelHandlers.put(level, conf);
	}
	
	/**
	 * Keyed by the OrganizationType attribute value. A type with no entry is only logged at debug
	 * level and adds no condition to the organization list query.
	 */
	private static Map orgTypeHandlers = (new HashMap());
	public static void registerOrganizationType(String orgType, OrgTypeConfig conf)
	{
		orgTypeHandlers.put(orgType, conf);
	}
	

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPConfigurationManager.class);

	/**
	 * Created on the first call to getInstance and returned unchanged on later calls.
	 */
	private static YCPConfigurationManager _instance;
	
	public static YCPConfigurationManager getInstance(){
		if ( null == _instance) {
			_instance = new YCPConfigurationManager();
		}
		return _instance;
	}
	
	/**
	 * Resolves the organizations for the lookup the input element asks for, and renders the
	 * resolved configuration through its getXML.
	 */
	public YFCDocument getOrganizationList(YFCDBContext ctx, YFCDocument inDoc) {

		if (cat.isDebugEnabled()) {
			cat.verbose("inDoc is " + inDoc.getString());
		}
		YFCElement inElem = inDoc.getDocumentElement(); 

		String callingOrgCode = inElem.getAttribute("CallingOrganizationCode");
		String groupName = inElem.getAttribute("GroupName");
		String callingNodeKey = inElem.getAttribute("CallingNodeKey");
		String documentType = inElem.getAttribute("DocumentType");
		String tableName = inElem.getAttribute("TableName");
		String sectionName = inElem.getAttribute("SectionName");
		String codeType = inElem.getAttribute("CodeType");
		String ruleName = inElem.getAttribute("RuleName");
		String orgColumn = inElem.getAttribute("OrgColumnName");
		String nodeColumn = inElem.getAttribute("NodeColumnName");
		
		YCPOrgConfiguration oOrgConfig = null;

		// Only the first non-void attribute, in the order GroupName, CodeType, RuleName,
		// TableName, picks the lookup. For example, with both CodeType and RuleName set, only the
		// code type is used.
		if (!YFCCommon.isVoid(groupName)) {
			oOrgConfig = getOrganizationListWithGroup(
					ctx, callingOrgCode, callingNodeKey, documentType,
					groupName, orgColumn, nodeColumn);
		} else if (!YFCCommon.isVoid(codeType)) {
			oOrgConfig = getOrganizationListWithCodeType(
					ctx, callingOrgCode, callingNodeKey, documentType,
					codeType, orgColumn, nodeColumn);
		} else if (!YFCCommon.isVoid(ruleName)) {
			oOrgConfig = getOrganizationListWithRuleName(
					ctx, callingOrgCode, callingNodeKey, documentType,
					ruleName, orgColumn, nodeColumn);
		} else if (!YFCCommon.isVoid(tableName)) {
			oOrgConfig = getOrganizationListWithEntity(
					ctx, callingOrgCode, callingNodeKey, documentType,
					sectionName, tableName, orgColumn, nodeColumn);
		}

		return oOrgConfig.getXML();
	}

	/**
	 * Logs the input at debug level, then delegates to the element overload.
	 */
	public String getCallingOrgWhereClause(YFCDBContext ctx, YFCDocument inDoc) {

		if (cat.isDebugEnabled()) {
			cat.verbose("inDoc is " + inDoc.getString());
		}
		YFCElement inElem = inDoc.getDocumentElement(); 
		return getCallingOrgWhereClause(ctx, inElem);
	}

	/**
	 * Uses the same attribute reading and precedence as getOrganizationList, but returns the
	 * configuration's string where clause. OrgColumnName and NodeColumnName name the columns that
	 * clause filters on.
	 */
	public String getCallingOrgWhereClause(YFCDBContext ctx, YFCElement inElem) {
		String callingOrgCode = inElem.getAttribute("CallingOrganizationCode");
		String groupName = inElem.getAttribute("GroupName");
		String callingNodeKey = inElem.getAttribute("CallingNodeKey");
		String documentType = inElem.getAttribute("DocumentType");
		String tableName = inElem.getAttribute("TableName");
		String sectionName = inElem.getAttribute("SectionName");
		String codeType = inElem.getAttribute("CodeType");
		String ruleName = inElem.getAttribute("RuleName");
		String orgColumn = inElem.getAttribute("OrgColumnName");
		String nodeColumn = inElem.getAttribute("NodeColumnName");

		YCPOrgConfiguration oOrgConfig = null;

		if (!YFCCommon.isVoid(groupName)) {
			oOrgConfig = getOrganizationListWithGroup(
					ctx, callingOrgCode, callingNodeKey, documentType,
					groupName, orgColumn, nodeColumn);
		} else if (!YFCCommon.isVoid(codeType)) {
			oOrgConfig = getOrganizationListWithCodeType(
					ctx, callingOrgCode, callingNodeKey, documentType,
					codeType, orgColumn, nodeColumn);
		} else if (!YFCCommon.isVoid(ruleName)) {
			oOrgConfig = getOrganizationListWithRuleName(
					ctx, callingOrgCode, callingNodeKey, documentType,
					ruleName, orgColumn, nodeColumn);
		} else if (!YFCCommon.isVoid(tableName)) {
			oOrgConfig = getOrganizationListWithEntity(
					ctx, callingOrgCode, callingNodeKey, documentType,
					sectionName, tableName, orgColumn, nodeColumn);
		}

		return oOrgConfig.getWhereClause();
	}

	/**
	 * Logs the input at debug level, then delegates to the element overload.
	 */
	public PLTQueryBuilder getCallingOrgWhereClausePS(YFCDBContext ctx, YFCDocument inDoc) {

		if (cat.isDebugEnabled()) {
			cat.verbose("inDoc is " + inDoc.getString());
		}
		YFCElement inElem = inDoc.getDocumentElement();
		return getCallingOrgWhereClausePS(ctx, inElem);
	}

	/**
	 * Uses the same dispatch as the string form, but returns the organization condition as a
	 * PLTQueryBuilder rather than as text.
	 */
	public PLTQueryBuilder getCallingOrgWhereClausePS(YFCDBContext ctx, YFCElement inElem) {
		String callingOrgCode = inElem.getAttribute("CallingOrganizationCode");
		String groupName = inElem.getAttribute("GroupName");
		String callingNodeKey = inElem.getAttribute("CallingNodeKey");
		String documentType = inElem.getAttribute("DocumentType");
		String tableName = inElem.getAttribute("TableName");
		String sectionName = inElem.getAttribute("SectionName");
		String codeType = inElem.getAttribute("CodeType");
		String ruleName = inElem.getAttribute("RuleName");
		String orgColumn = inElem.getAttribute("OrgColumnName");
		String nodeColumn = inElem.getAttribute("NodeColumnName");

		YCPOrgConfiguration oOrgConfig = null;

		if (!YFCCommon.isVoid(groupName)) {
			oOrgConfig = getOrganizationListWithGroup(
					ctx, callingOrgCode, callingNodeKey, documentType,
					groupName, orgColumn, nodeColumn);
		} else if (!YFCCommon.isVoid(codeType)) {
			oOrgConfig = getOrganizationListWithCodeType(
					ctx, callingOrgCode, callingNodeKey, documentType,
					codeType, orgColumn, nodeColumn);
		} else if (!YFCCommon.isVoid(ruleName)) {
			oOrgConfig = getOrganizationListWithRuleName(
					ctx, callingOrgCode, callingNodeKey, documentType,
					ruleName, orgColumn, nodeColumn);
		} else if (!YFCCommon.isVoid(tableName)) {
			oOrgConfig = getOrganizationListWithEntity(
					ctx, callingOrgCode, callingNodeKey, documentType,
					sectionName, tableName, orgColumn, nodeColumn);
		}

		return oOrgConfig.getWhereClausePS();
	}
	
	/**
	 * Builds a clause for the rules table. The group comes from the base rule matched on
	 * RULE_NAME, while the returned clause filters RULE_SET_FIELD_NAME. For example, rule R1 with
	 * document type 0001 yields " RULE_SET_FIELD_NAME = 'R1'  AND DOCUMENT_TYPE = '0001' "
	 * followed by " AND " and the organization clause.
	 */
	public String getWhereClauseForRule(YFCDBContext ctx, String callingOrgCode,
			String callingNodeKey, String documentType, String ruleGroup,
			String ruleName) {

		// Passes the rules table's own organization and node column names, so the organization
		// clause targets that table's columns.
		YCPOrgConfiguration oOrgConfig = getOrganizationListWithRuleName(
				ctx, callingOrgCode, callingNodeKey, documentType, ruleName,
				YFS_RulesDBHome.getInstance().getOrgColumnName(),
				YFS_RulesDBHome.getInstance().getNodeColumnName());

		StringBuffer sWhereClause = new StringBuffer();
		// Each value passes through fixDBString before it is placed between quotes in the SQL
		// text.
		sWhereClause.append(" RULE_SET_FIELD_NAME = '").append(YFCEntityDBHome.fixDBString(ruleName)).append("' ");
		if (!YFCCommon.isVoid(documentType)) {
			sWhereClause.append(" AND DOCUMENT_TYPE = '").append(YFCEntityDBHome.fixDBString(documentType)).append("' ");
		}
		String orgConfigWhereClause = oOrgConfig.getWhereClause();
		// An empty organization clause is skipped, so the result never ends in a bare AND.
		if (!YFCCommon.isVoid(orgConfigWhereClause)) {
			sWhereClause.append(" AND ").append(orgConfigWhereClause);
		}

		return sWhereClause.toString();
	}
	
	/**
	 * Builder form of getWhereClauseForRule. It is created with the WithoutWhere helper, matching
	 * the string form, which has no leading WHERE either.
	 */
	public PLTQueryBuilder getWhereClauseForRulePS(YFCDBContext ctx, String callingOrgCode,
			String callingNodeKey, String documentType, String ruleGroup,
			String ruleName) {

		YCPOrgConfiguration oOrgConfig = getOrganizationListWithRuleName(
				ctx, callingOrgCode, callingNodeKey, documentType, ruleName,
				YFS_RulesDBHome.getInstance().getOrgColumnName(),
				YFS_RulesDBHome.getInstance().getNodeColumnName());

		PLTQueryBuilder qryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		qryBuilder.appendString("RULE_SET_FIELD_NAME", "=", ruleName);

		if (!YFCCommon.isVoid(documentType)) {
			qryBuilder.appendAND().appendString("DOCUMENT_TYPE", "=", documentType);
		}
		
		PLTQueryBuilder orgPltQryBuilder = oOrgConfig.getWhereClausePS();
		// The organization builder is joined only when it is non-void and holds terms. A group
		// that produced no organization condition therefore leaves only the rule and document type
		// terms.
		if (!YFCCommon.isVoid(orgPltQryBuilder) && orgPltQryBuilder.hasQueryAdded()) {
			qryBuilder.appendAND().appendQueryBuilder(orgPltQryBuilder);
		}
		
		return qryBuilder;
	}

	/**
	 * Same shape as getWhereClauseForRule, but keyed on CODE_TYPE and using the common code
	 * table's columns. When the code type has no base common code row, the organization part comes
	 * from an unresolved, freshly built configuration.
	 */
	public String getWhereClauseForCommonCodeList(YFCDBContext ctx,
			String callingOrgCode, String callingNodeKey, String documentType,
			String codeType) {

		YCPOrgConfiguration oOrgConfig = getOrganizationListWithCodeType(
				ctx, callingOrgCode, callingNodeKey, documentType, codeType,
				YFS_Common_CodeDBHome.getInstance().getOrgColumnName(),
				YFS_Common_CodeDBHome.getInstance().getNodeColumnName());

		StringBuffer sWhereClause = new StringBuffer();
		sWhereClause.append(" CODE_TYPE = '").append(YFCEntityDBHome.fixDBString(codeType)).append("' ");
		if (!YFCCommon.isVoid(documentType)) {
			sWhereClause.append(" AND DOCUMENT_TYPE = '").append(YFCEntityDBHome.fixDBString(documentType)).append("' ");
		}
		if (!YFCCommon.isVoid(oOrgConfig.getWhereClause())) {
			sWhereClause.append(" AND ").append(oOrgConfig.getWhereClause());
		}

		return sWhereClause.toString();
	}

	/**
	 * Returns the Where clause for retriving Common Code records for a inputOrg/nodeKey and codeType.
	 */
	public PLTQueryBuilder getWhereClauseForCommonCodeListPS(YFCDBContext ctx,
			String callingOrgCode, String callingNodeKey, String documentType,
			String codeType) {

		// Resolves the code type's group against the common code table's organization and node
		// columns before building the condition.
		YCPOrgConfiguration oOrgConfig = getOrganizationListWithCodeType(
				ctx, callingOrgCode, callingNodeKey, documentType, codeType,
				YFS_Common_CodeDBHome.getInstance().getOrgColumnName(),
				YFS_Common_CodeDBHome.getInstance().getNodeColumnName());

		// CODE_TYPE always comes first. DOCUMENT_TYPE and the organization condition follow, each
		// preceded by AND, only when present.
		PLTQueryBuilder qryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		qryBuilder.appendString("CODE_TYPE", "=", codeType);
		if (!YFCCommon.isVoid(documentType)) {
			qryBuilder.appendAND().appendString("DOCUMENT_TYPE", "=", documentType);
		}
		PLTQueryBuilder orgPltQryBuilder = oOrgConfig.getWhereClausePS();
		if (!YFCCommon.isVoid(orgPltQryBuilder) && orgPltQryBuilder.hasQueryAdded()) {
			qryBuilder.appendAND().appendQueryBuilder(orgPltQryBuilder);
		}
		
		return qryBuilder; 
	}
	
	/**
	 * Returns only the organization clause for the table's group. Unlike the rule and code type
	 * forms, it adds no term on the table's own columns. The DB home supplies the table name and
	 * its organization and node columns.
	 */
	public String getWhereClauseForConfigTables(YFCDBContext ctx,
			String callingOrgCode, String callingNodeKey, String documentType,
			String sectionName, YFCEntityDBHome oDBHome) {

		YCPOrgConfiguration oOrgConfig = getOrganizationListWithEntity(
				ctx, callingOrgCode, callingNodeKey, documentType, sectionName,
				oDBHome.getTableName(), oDBHome.getOrgColumnName(), oDBHome
						.getNodeColumnName());

		StringBuffer sWhereClause = new StringBuffer();
		sWhereClause.append(oOrgConfig.getWhereClause());
		return sWhereClause.toString();
	}

	/**
	 * Returns the Where clause for retriving Tables of a particular entity(Example:Order,DeliveryPlan) for a particular section in that entity(ResourcePool,TransportationServices) for a inputOrg/nodeKey 
	 * */
	public PLTQueryBuilder getWhereClauseForConfigTablesPS(YFCDBContext ctx,
			String callingOrgCode, String callingNodeKey, String documentType,
			String sectionName, YFCEntityDBHome oDBHome) {

		// Any section name is used only to pick the base config tables row. The returned condition
		// holds the organization part alone.
		YCPOrgConfiguration oOrgConfig = getOrganizationListWithEntity(
				ctx, callingOrgCode, callingNodeKey, documentType, sectionName,
				oDBHome.getTableName(), oDBHome.getOrgColumnName(),
				oDBHome.getNodeColumnName());

		PLTQueryBuilder qryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		// The organization builder is appended here without the hasQueryAdded check that the rule
		// and code type forms make.
		qryBuilder.appendQueryBuilder(oOrgConfig.getWhereClausePS());
		return qryBuilder; 
	}
	/**
	 * This method is to get the OrgCode of a transaction(ie:Order,DeliveryPlan,etc..) based on the Tabel or Section/Entity and original and Current OrgCode. 
	 * */
	public String getCallingOrgCodeWithEntity(YFCDBContext ctx, String OrgCode,String documentType,
			YFCEntityDBHome oDBHome) {

		// Node key and section name are passed empty, so the base table row is matched on table
		// name alone and the walk starts from OrgCode only.
		YCPOrgConfiguration oOrgConfig = getOrganizationListWithEntity(
				ctx, OrgCode, "", documentType, "",
				oDBHome.getTableName(), oDBHome.getOrgColumnName(), oDBHome
						.getNodeColumnName());
		String sCallingOrgCode = "";
		// Takes the first organization the level routine added, or returns an empty string when
		// the list is null or empty.
		if (oOrgConfig.OrgList!=null&&oOrgConfig.OrgList.size()>0 ) {
			YFS_Organization oOrg = (YFS_Organization)oOrgConfig.OrgList.get(0);
		 sCallingOrgCode = oOrg.getOrganization_Code() ;
		}
		
		return sCallingOrgCode;
	}
	/**
	 * Finds the base config tables row for the table, plus the section when one is given. It
	 * redirects that row's group name through resolveActualGroupName and resolves the group.
	 * Unlike the code type and rule lookups, a missing row is an error: YCP0045 is thrown,
	 * carrying the table name and both keys.
	 */
	public YCPOrgConfiguration getOrganizationListWithEntity(YFCDBContext oEnv,
			String callingOrgCode, String callingNodeKey, String documentType,
			String sectionName, String tableName, String orgColumn,
			String nodeColumn) {

		// Placeholder only. The success branch replaces it and the failure branch throws, so it is
		// never returned as built.
		YCPOrgConfiguration oOrg = new YCPOrgConfiguration();

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("TABLE_NAME", "=", tableName);
		if (!YFCCommon.isVoid(sectionName)) {
			pltQryBuilder.appendAND().appendString("SECTION_NAME", "=", sectionName);
		}

		YFS_Base_Config_Tables baseConfigTables = YFS_Base_Config_TablesDBHome
				.getInstance()
				.selectWithWhere(oEnv, pltQryBuilder);

		if (baseConfigTables != null) {

			String groupName = baseConfigTables.getGroup_Name();
			groupName = resolveActualGroupName(groupName);

			oOrg = getOrganizationListWithGroup(oEnv,
					callingOrgCode, callingNodeKey, documentType, groupName,
					orgColumn, nodeColumn);
		} else {

			YFCException ex = new YFCException("YCP0045");
			ex.setAttribute("TableName", "YFS_Base_Config_Tables");
			ex.setAttribute("TABLE_NAME", tableName);
			ex.setAttribute("SECTION_NAME", sectionName);
			throw ex;
		}
		return oOrg;
	}

	/**
	 * A system property named yfs.change.groupname. followed by the group name redirects that
	 * group. For example, if the property for G1 holds G2, G1 resolves to G2; if the property is
	 * unset or void, G1 is kept. In this class only the table-based lookup applies this mapping.
	 */
	public static String resolveActualGroupName(String groupName) {
		String actualGroupName = YFSSystem
				.getProperty("yfs.change.groupname." + groupName);
		if (YFCObject.isVoid(actualGroupName))
			return groupName;
		else
			return actualGroupName;
	}

	/**
	 * Maps a code type to its group through the base common code table. With no matching row, it
	 * returns an empty configuration instead of failing.
	 */
	public YCPOrgConfiguration getOrganizationListWithCodeType(
			YFCDBContext oEnv, String callingOrgCode, String callingNodeKey,
			String documentType, String codeType, String orgColumn,
			String nodeColumn) {

		YCPOrgConfiguration oOrg = new YCPOrgConfiguration();
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		
		pltQryBuilder.appendString("CODE_TYPE", "=", codeType);
		
		YFS_Base_Common_Code baseCommonCode = YFS_Base_Common_CodeDBHome
				.getInstance().selectWithWhere(oEnv, pltQryBuilder);
		if (baseCommonCode != null) {
			String groupName = baseCommonCode.getGroup_Name();
			oOrg = getOrganizationListWithGroup(oEnv,
					callingOrgCode, callingNodeKey, documentType, groupName,
					orgColumn, nodeColumn);
		}
		return oOrg;
	}

	/**
	 * Maps a rule name to its group through the base rules table, using a quoted string where
	 * clause rather than a builder. With no matching row, it returns an empty configuration.
	 */
	public YCPOrgConfiguration getOrganizationListWithRuleName(
			YFCDBContext oEnv, String callingOrgCode, String callingNodeKey,
			String documentType, String ruleName, String orgColumn,
			String nodeColumn) {

		YCPOrgConfiguration oOrg = new YCPOrgConfiguration();
		StringBuffer sWhereClause = new StringBuffer();
		sWhereClause.append(" WHERE RULE_NAME = '"
				+ YFCEntityDBHome.fixDBString(ruleName) + "'");
		YFS_Base_Rules baseRules = YFS_Base_RulesDBHome
				.getInstance().selectWithWhere(oEnv, sWhereClause.toString());
		if (baseRules != null) {
			String groupName = baseRules.getGroup_Name();
			oOrg = getOrganizationListWithGroup(oEnv,
					callingOrgCode, callingNodeKey, documentType, groupName,
					orgColumn, nodeColumn);
		}
		return oOrg;
	}

	/**
	 * Reads the group definition by name and copies its level, override mode and flags into a new
	 * configuration, then picks the routine that fills it. The definition row is used without a
	 * null check, so the group must exist.
	 */
	public YCPOrgConfiguration getOrganizationListWithGroup(YFCDBContext oEnv,
			String callingOrgCode, String callingNodeKey, String documentType,
			String groupName, String orgColumn, String nodeColumn) {

		String level;
		String overrideMode;
		String inheritable;
		String configGroupName;
		boolean extnMode;
		String documentTypeSpecific;
		String nodeSpecific;
		
		StringBuffer sWhereClause = new StringBuffer();
		sWhereClause.append(" WHERE GROUP_NAME='"
				+ YFCEntityDBHome.fixDBString(groupName) + "'");

		YFS_Base_Config_Grp_Defn baseConfigGrpDefn = YFS_Base_Config_Grp_DefnDBHome
				.getInstance()
				.selectWithWhere(oEnv, sWhereClause.toString());

		level = baseConfigGrpDefn.getGroup_Level();
		overrideMode = baseConfigGrpDefn.getOverride_Mode();
		inheritable = baseConfigGrpDefn.getInheritable();
		configGroupName = baseConfigGrpDefn.getGroup_Name();
		documentTypeSpecific = baseConfigGrpDefn.getDocument_Type_Specific();
		nodeSpecific = baseConfigGrpDefn.getNode_Specific();
		// Only override mode 01 counts as extended. Mode 02 is tested separately, inside the
		// enterprise walk.
		extnMode = isExtendedMode(overrideMode);
		
		if ( cat.isDebugEnabled() ) {
			cat.verbose("BaseConfigGrpDefn: " + " level=" + level + "; " + "overrideMode=" + overrideMode + "; " + "inheritable=" + inheritable + "; "
				+ "groupName1=" + configGroupName + "; " + "extnMode=" + extnMode  + "; " + "orgColumn=" + orgColumn + "; " + "nodeColumn=" + nodeColumn);
		}
	
		// The configuration receives the requested group name; the definition row's own group name
		// is only logged.
		YCPOrgConfiguration oOrgConfig = new YCPOrgConfiguration(
				callingOrgCode, callingNodeKey, documentType, groupName,
				inheritable, extnMode,
				documentTypeSpecific, nodeSpecific);
		oOrgConfig.setLevel(level);
		
		oOrgConfig.setOverrideMode(overrideMode);
		// Column names are set only when given; otherwise they stay as the constructor left them.
		if (!YFCCommon.isVoid(orgColumn)) {
			oOrgConfig.setOrgColumn(orgColumn);
		}
		if (!YFCCommon.isVoid(nodeColumn)) {
			oOrgConfig.setNodeColumn(nodeColumn);
		}

		// A Node-level group with the node-specific flag starts from the calling organization, or
		// from the node key when no organization is given; the node key is then looked up as an
		// organization code. A Node-level group without the flag falls through and, unless a
		// handler is registered for Node, reaches the default branch.
		if (YFCCommon.equals(nodeSpecific, "Y")
				&& YFCCommon.equals(level, "Node")) {
			cat.verbose("Processing for Node Level and Node Specific Flag set");
			if (!YFCObject.isVoid(callingOrgCode)) {
				setOrganizationForInputOrg(oEnv, oOrgConfig, callingOrgCode);
			} else if (!YFCObject.isVoid(callingNodeKey)) {
				setOrganizationForInputOrg(oEnv, oOrgConfig, callingNodeKey);
			}

		} else if (YFCCommon.equals(level, "Hub")) {
			cat.verbose("Processing for Hub Level");
			// Hub, System and unmatched levels each add only the DEFAULT organization, with no
			// inheritance check and no use of the calling code.
			setOrganizationForHubLevel(oEnv, oOrgConfig);

		} else if (YFCCommon.equals(level, "Organization")) {
			cat.verbose("Processing for Organization Level - New");
			setOrgForOrganizationLevel(oEnv, oOrgConfig, callingOrgCode);

		} else if (YFCCommon.equals(level, "Enterprise")) {
			cat.verbose("Processing for Enterprise Level - New ");
			setOrgForEnterpriseLevel(oEnv, oOrgConfig, callingOrgCode);
		} 
		else if (YFCCommon.equals(level, "OrgAndEnterprise")) {
			cat.verbose("Processing for Organization and Enterprise Level");
			setOrgForOrgAndEnterpriseLevel(oEnv, oOrgConfig, callingOrgCode);

		} else if (YFCCommon.equals(level, "System")) {
			cat.verbose("Processing for System Level");
			setOrganizationForSystemLevel(oEnv, oOrgConfig);
		} else if (YFCCommon.equals(level, "OrgMonitorRule")) {
			cat.verbose("Processing for OrgMonitorRule");
			setOrgForOrganizationMonitorRule(oEnv, oOrgConfig, callingOrgCode);
		}
		else if( orgLevelHandlers.containsKey(level) )
		{
			 // Registered handlers are reached only when no built-in level matched, and they
			 // receive the calling organization code but not the node key.
			 OrgLevelConfig conf = (OrgLevelConfig) orgLevelHandlers.get(level);
			 conf.setOrganizationForLevel(oEnv, oOrgConfig, callingOrgCode);
		}
		else {
			cat.verbose("Processing for Default");
			setOrganizationForDefault(oEnv, oOrgConfig);
		}
		if (!YFCCommon.isVoid(callingOrgCode)) {
			if ( cat.isDebugEnabled() ) {
				cat.verbose("callingOrgCode :    " + callingOrgCode);
			}
		}
		if (!YFCCommon.isVoid(callingNodeKey)) {
			if ( cat.isDebugEnabled() ) {
				cat.verbose("callingNodeKey :    " + callingNodeKey);
			}
		}
		

		return oOrgConfig;
	}
	
	/**
	 * Walks enterprises through their inherit-from links. For example, take O1 with primary
	 * enterprise E1, where E1 inherits from E0 and E1 has no override row. In mode 02 the list
	 * becomes E1, E0, DEFAULT. In mode 01 it becomes E0, DEFAULT. In other modes it is only E0.
	 */
	private void setOrgForEnterpriseLevel(YFCDBContext oEnv,YCPOrgConfiguration oOrgConfig, String orgCode)
	{
		// for exception scenarios, when user is not linear.
		if (YFCCommon.isVoid(orgCode)) {
			cat.debug("orgCode is void");
			return;
		}
		// Both the looked-up organization and its enterprise are dereferenced directly, so every
		// code in the chain must resolve in the cache.
		YFS_Organization orgObj = getOrganizationRecord(oEnv,orgCode);
		YFS_Organization enterpriseObj = null;
		// Uses the organization itself as the enterprise when it has no primary enterprise or
		// names itself.
		if(!YFCUtils.isVoid(orgObj.getPrimary_Enterprise_Key()) && !YFCUtils.equals(orgObj.getPrimary_Enterprise_Key(), orgObj.getOrganization_Code()))
			enterpriseObj = getOrganizationRecord(oEnv,orgObj.getPrimary_Enterprise_Key());
		else enterpriseObj = orgObj;
		
		// this is the condition when record for the current organization is not present/modified with current settings.
		if (YFCCommon.equals(oOrgConfig.bInheritable, "Y")	// config is inheritable 
				&& !YFCUtils.isVoid(enterpriseObj.getInherit_Config_From_Enterprise())
				&& !YFCUtils.equals(enterpriseObj.getInherit_Config_From_Enterprise(),enterpriseObj.getOrganization_Code()) 
				&& !isOwner(oEnv, oOrgConfig, enterpriseObj.getOrganization_Code(),  " ")) {
			
			// In mode 02 the enterprise being left is still added before the walk moves on, so it
			// comes ahead of the enterprises further up.
			if (YFCCommon.equals(oOrgConfig.getOverrideMode(), "02")) // override mode		
				setOrgCode(oOrgConfig, enterpriseObj);

			// Recursion stops at an enterprise with no distinct inherit-from enterprise, or one
			// that owns an override row for the group. The isOwner query is last in the condition,
			// so it runs only when the cheaper checks pass.
			setOrgForEnterpriseLevel(oEnv, oOrgConfig, enterpriseObj.getInherit_Config_From_Enterprise());
		} else {
			// records already modified/created through self so add them to template
			setOrgCode(oOrgConfig, enterpriseObj);
			// if we had done by self already then also we need to go down with default if in extended mode
			if (oOrgConfig.bExtendedMode || YFCCommon.equals(oOrgConfig.getOverrideMode(), "02")) // just look at override mode weather advanced.
				setOrgCode(oOrgConfig, getOrganizationRecord(oEnv, "DEFAULT"));
		}		
			
	}
	/**
	 * Imagine a tree structure with the leaf nodes corresponding to the 
	 * organizations and going up are higher level entities(both Org and Enterprise) till the root which is enterprise which has no parent/other enterprise to inherit from.
	 * first search records with the hieracrchy, where the tree is traversed from leaf to its parent(which might be another org or if no other org records exist,  
	 * then search will hit to the common parent - enterprise) till the record is found.
	 * 
	 */
	private void setOrgForOrganizationLevel(YFCDBContext oEnv,YCPOrgConfiguration oOrgConfig, String orgCode) 
	{
			/*
			1. At every step we have to check for modification record(through owning org) if found return it 
		        else get the parent record and check again for modification record
			
			2. At every step we have to check for inheritability, if config is not Inherit able then return this record even if its modification not found
				(Here still 1. is valid which says look for modification record first)
				Here at 2) we can generalize that inheritable config does not directly correspond to inheritable org config flag. inheritable config means 
				organization is inheritable
				
			3. Till the end(default) if we do not find the record(which implies modifications are not done till now) then for extended mode return default record.
			
			*/
		
		// for exception scenarios, when user is not linear.
		if (YFCCommon.isVoid(orgCode)) {
			cat.debug("orgCode is void");
			return;
		}
		
		// Dereferenced without a null check, so the code must resolve to a cached organization.
		YFS_Organization orgObj = getOrganizationRecord(oEnv,orgCode);
		
		// check if it is inheritable
		if (YFCCommon.equals(oOrgConfig.bInheritable, "Y")	// config is inheritable 
				&& !YFCCommon.equals(orgObj.getInherit_Org_Config(), "N")  // org config is inheritable 
				&& !YFCUtils.isVoid(orgObj.getParent_Organization_Code())
				&& !isOwner(oEnv, oOrgConfig,orgCode,  " ")) {
			// Only the organization where the walk stops is added, plus DEFAULT in extended mode.
			// For example, with chain O3 to O2 to O1 and an override row only on O1, the result is
			// O1, or O1 then DEFAULT in mode 01. The isOwner query runs last, so it is skipped for
			// non-inheritable organizations.
			setOrgForOrganizationLevel(oEnv, oOrgConfig, orgObj.getParent_Organization_Code());
		} else {
			setOrgCode(oOrgConfig, orgObj);
			// if we had done by self already then also we need to go down with
			// default if in extended mode
			if (oOrgConfig.bExtendedMode)
				setOrgCode(oOrgConfig, getOrganizationRecord(oEnv, "DEFAULT"));
		}
		
		
	
	}	
	

	/**
	 * Follows inherit-from-enterprise links like the enterprise walk, but adds every organization
	 * it passes through and never checks override rows. For example, O1 inheriting from E1, with
	 * E1 inheriting from nothing, gives O1, E1, and then DEFAULT in mode 01.
	 */
	private void setOrgForOrganizationMonitorRule(YFCDBContext oEnv,YCPOrgConfiguration oOrgConfig, String orgCode) 
	{	
		// for exception scenarios, when user is not linear.
		if (YFCCommon.isVoid(orgCode)) {
			cat.debug("orgCode is void");
			return;
		}
		
		YFS_Organization orgObj = getOrganizationRecord(oEnv,orgCode);
		
		// check if it is inheritable
		if (YFCCommon.equals(oOrgConfig.bInheritable, "Y")	// config is inheritable 
				&& !YFCCommon.equals(orgObj.getInherit_Org_Config(), "N")  // org config is inheritable 
				&& !YFCUtils.isVoid(orgObj.getInherit_Config_From_Enterprise())
				&& !YFCUtils.equals(orgObj.getInherit_Config_From_Enterprise(), orgObj.getOrganization_Code()))
		{
			// Added before recursing, so each organization precedes the one it inherits from.
			setOrgCode(oOrgConfig, orgObj);
			setOrgForOrganizationMonitorRule(oEnv, oOrgConfig, orgObj.getInherit_Config_From_Enterprise());
		} else {
			setOrgCode(oOrgConfig, orgObj);
			// if we had done by self already then also we need to go down with
			// default if in extended mode
			if (oOrgConfig.bExtendedMode)
				setOrgCode(oOrgConfig, getOrganizationRecord(oEnv, "DEFAULT"));
		}
	}	
	/**
	 * Fills the configuration with an organization part and then an enterprise part, both started
	 * from the same calling code.
	 */
	private void setOrgForOrgAndEnterpriseLevel(YFCDBContext oEnv,YCPOrgConfiguration oOrgConfig, String orgCode)
	{
		// for exception scenarios, when user is not linear.
		if (YFCCommon.isVoid(orgCode)) {
			cat.debug("orgCode is void");
			return;
		}
		
		YFS_Organization orgObj = getOrganizationRecord(oEnv,orgCode);
		// Only an organization with a parent takes the inheritance walk; one with no parent is
		// added directly.
		if (!YFCUtils.isVoid(orgObj.getParent_Organization_Code())) {
			setOrgForOrganizationLevel(oEnv, oOrgConfig, orgCode);
		} else {
			setOrganizationForInputOrg(oEnv, oOrgConfig, orgCode);
		}
		// Always runs from the original code after the organization part, so enterprise entries
		// are added after the organization entries.
		setOrgForEnterpriseLevel(oEnv, oOrgConfig, orgCode);
			
		
	}
	/**
	 * Adds the organization for the code as it stands, with no inheritance walk. Outside extended
	 * mode it adds nothing once the configuration already holds an organization.
	 */
	private void setOrganizationForInputOrg(YFCDBContext oEnv, YCPOrgConfiguration oOrgConfig, String orgCode) 
	{
		// for exception scenarios, when user is not linear.
		if (YFCCommon.isVoid(orgCode)) {
			cat.debug("orgCode is void");
			return;
		}
		
		if (!oOrgConfig.bExtendedMode && oOrgConfig.OrgList.size() > 0)
		{
			cat.verbose("orgConfig is not in extended mode and orgConfig has 1 or more orgs in it");
			return;
		}

		YFS_Organization orgObj = getOrganizationRecord(oEnv,orgCode);
		setOrgCode(oOrgConfig, orgObj);
	}

	/**
	 * Adds the DEFAULT organization regardless of caller; identical to the System and default
	 * routines.
	 */
	private void setOrganizationForHubLevel(YFCDBContext oEnv,
			YCPOrgConfiguration oOrgConfig) {

		YFS_Organization oOrg = getOrganizationRecord(oEnv,"DEFAULT");
		oOrgConfig.addOrg(oOrg);
	}

	private void setOrganizationForSystemLevel(YFCDBContext oEnv,
			YCPOrgConfiguration oOrgConfig) {
		YFS_Organization oOrg = getOrganizationRecord(oEnv,"DEFAULT");
		oOrgConfig.addOrg(oOrg);
	}

	private void setOrganizationForDefault(YFCDBContext oEnv,
			YCPOrgConfiguration oOrgConfig) {
		YFS_Organization oOrg = getOrganizationRecord(oEnv,"DEFAULT");
		oOrgConfig.addOrg(oOrg);
	}

	/**
	 * Thin wrapper over addOrg, used by the inheritance walks.
	 */
	private void setOrgCode(YCPOrgConfiguration oOrgConfig,
			YFS_Organization oOrg) {
		oOrgConfig.addOrg(oOrg);
	}

	/**
	 * Returns true when an organization group override row exists for the organization and the
	 * configuration's group. The row is narrowed by node key when one is non-void, and by the
	 * configuration's document type when the group is document-type specific. The walks in this
	 * class pass a single space as the node key.
	 */
	public boolean isOwner(YFCDBContext oEnv, YCPOrgConfiguration oOrgConfig,
			String orgCode, String nodeKey) {
		
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		
		pltQueryBuilder.appendString("ORGANIZATION_CODE", "=", orgCode);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("GROUP_NAME", "=", oOrgConfig.GroupName);
		
		if (!YFCObject.isVoid(nodeKey)) {
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("NODE_KEY", "=", nodeKey);
		}
		if (YFCCommon.equals(oOrgConfig.bDocumentTypeSpecific, "Y")) {
			pltQueryBuilder.appendAND().appendString("DOCUMENT_TYPE",  "=", oOrgConfig.DocumentType);
		}
		YFS_Org_Group_Override oOrgGroupOverride = YFS_Org_Group_OverrideDBHome
			.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
		if (oOrgGroupOverride != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only for override mode 01; any other value, including null, gives false.
	 */
	private boolean isExtendedMode(String overrideMode) {

	    if(YFCCommon.equals(overrideMode,"01")) {
			return true;
		}
		return false;
	}

	/**
	 * Callers dereference the result directly, so every code passed in, including DEFAULT, must
	 * resolve in the cache. The context must be a YFSContext, or the cast fails.
	 */
	private YFS_Organization getOrganizationRecord(YFCDBContext oEnv,String organizationCode){
		
		YFS_Organization oOrg =  YCPFactory.getCache ((YFSContext) oEnv)
			.getOrganization ((YFSContext) oEnv,organizationCode );
		return oOrg;
	}

	/**
	 * Calls the three-argument form with no template name, so the listOrganization template is
	 * used.
	 */
	public void getOrganizationListForOrgType(YCPContext oEnv, YFCDocument doc) {
		  getOrganizationListForOrgType(oEnv, doc, null);	
	}
	

	/**
	 * Builds the organization where condition from the input element's attributes, after passing
	 * the element to setOrgRoleToAttibute. It ANDs in the registered org type handler's condition,
	 * lists up to MaximumRecords organizations, and renders each one through the template into an
	 * OrganizationList document.
	 */
	public YFCDocument getOrganizationListForOrgType(YCPContext oEnv, YFCDocument doc, String sTemplateName)
		throws YFCException {
		
		YFCElement elem = doc.getDocumentElement();
		if (cat.isDebugEnabled()) {
			cat.verbose("getOrganizationListForOrgType: elem.getString(): "
					+ elem.getString());
		}
		YCPGetOrganizationListManager.getInstance().setOrgRoleToAttibute(elem);
		YFCQueryBuilder.EntityNode node = 
		 YFS_OrganizationDBHome.getInstance().getWhereClauseNodePS(oEnv, elem);
		
		YFCQueryBuilder queryBuilder = new YFCQueryBuilder();
		PLTQueryBuilder listQueryBuilder = queryBuilder.getWhereClausePS(node);	
		if (cat.isDebugEnabled()) {
			cat.verbose("getOrganizationListForOrgType: listWhereClause: "
					+ listQueryBuilder.getReadableWhereClause());
		}
		
		PLTQueryBuilder mainQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		
		// The attribute-based condition is appended only when it holds terms, so an input with no
		// filters leaves the main builder empty for the type handler.
		if (!YFCCommon.isVoid(listQueryBuilder) && listQueryBuilder.hasQueryAdded()) {
			mainQueryBuilder.appendQueryBuilder(listQueryBuilder);
		}

		String orgType = elem.getAttribute("OrganizationType");
		if (!YFCCommon.isVoid(orgType)) {
			
			OrgTypeConfig conf = (OrgTypeConfig) orgTypeHandlers.get(orgType);
		
			if( conf != null )
			{
				// The AND is added only when the list builder holds terms, matching the
				// append above.
				if (!YFCCommon.isVoid(listQueryBuilder) && listQueryBuilder.hasQueryAdded()) {
					mainQueryBuilder.appendAND();
				}
				conf.appendWhereClauseForOrgType(mainQueryBuilder);
			}
			else
			{
				cat.debug("Unknown OrgType " + orgType );
			}
		}

		// A negative MaximumRecords means no limit; for example, -1 becomes Integer.MAX_VALUE.
		// Zero and positive values are passed on unchanged.
		int maxRecords = elem.getIntAttribute("MaximumRecords");
		if (maxRecords < 0) {
			maxRecords = Integer.MAX_VALUE;
		}

		List aOrganization = new ArrayList();
		aOrganization = YFS_OrganizationDBHome.getInstance()
				.listWithWhere(oEnv, mainQueryBuilder, maxRecords);

		// A void template name falls back to listOrganization.
		sTemplateName = (YFCObject.isVoid(sTemplateName)) ? "listOrganization"
				: sTemplateName;
		YFCDocument templateDoc = YCPTemplateManager.getInstance()
				.getTemplateDocument(oEnv,sTemplateName, null);

		YFCDocument listDoc = YFCDocument.createDocument("OrganizationList");
		YFCElement listElem = listDoc.getDocumentElement();

		YFCElement childElem = null;
		if (aOrganization != null) {
			for (Iterator i = aOrganization.iterator(); i.hasNext();) {
				YFS_Organization oOrg = (YFS_Organization) i.next();

				// Without a template document, getXML receives a null template for each
				// organization.
				if (templateDoc != null) {
					childElem = oOrg.getXML(listElem.getOwnerDocument(),
							templateDoc.getDocumentElement());
				} else {
					childElem = oOrg.getXML(listElem.getOwnerDocument(), null);
				}
				listElem.appendChild(childElem);
			}
		}		
		return listDoc;
	}

	/**
	 * Returns true when the organization names an inherit-from enterprise other than itself. For
	 * example, O1 inheriting from E1 gives true, while E1 naming itself or nothing gives false.
	 * Only this one record is read; the chain is not followed. A void code returns false without
	 * any lookup.
	 */
	public boolean hasEnterpriseInherited(YFCDBContext oEnv, String orgCode) {

		boolean isInherited = false;

		// for exception scenarios, when user is not linear.
		if (YFCCommon.isVoid(orgCode)) {
			cat.verbose("orgCode is void");
			return false;
		}

		YFS_Organization orgObj = getOrganizationRecord(oEnv,orgCode);

		// this is the condition when record for the current organization is not
		// present/modified with current settings.
		if (!YFCUtils.isVoid(orgObj.getInherit_Config_From_Enterprise())
				&& !YFCUtils.equals(orgObj
						.getInherit_Config_From_Enterprise(), orgObj
						.getOrganization_Code())) {
			isInherited = true;
		}
		if (cat.isDebugEnabled()) {
			cat.verbose("orgCode:" + orgObj.getOrganization_Code()
					+ ":inherit from enterprise:"
					+ orgObj.getInherit_Config_From_Enterprise()
					+ ":isInherited:" + isInherited);
		}
		return isInherited;

	}
}
