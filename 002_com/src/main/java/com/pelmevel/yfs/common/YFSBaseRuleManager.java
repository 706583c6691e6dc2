package com.pelmevel.yfs.common;

import com.pelmevel.shared.dbclasses.YFS_Base_Purge_CriteriaDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_RulesDBHome;
import com.pelmevel.shared.dbclasses.YFS_Common_CodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Document_ParamsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Hold_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Purge_CriteriaDBHome;
import com.pelmevel.shared.dbclasses.YFS_RulesDBHome;
import com.pelmevel.shared.dbclasses.YFS_Uom_ConversionDBHome;
import com.pelmevel.shared.dbi.YFS_Base_Purge_Criteria;
import com.pelmevel.shared.dbi.YFS_Base_Rules;
import com.pelmevel.shared.dbi.YFS_Common_Code;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.dbi.YFS_Hold_Type;
import com.pelmevel.shared.dbi.YFS_Purge_Criteria;
import com.pelmevel.shared.dbi.YFS_Rules;
import com.pelmevel.shared.dbi.YFS_Uom_Conversion;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.qualifier.YCPQualifiedTagManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.omg.CORBA.StringHolder;

/**
 * This class is response to handle basic operations like getting organization or
 * enterprise code, rules, common code etc. The class provides automatic fallback
 * based on configuration and picks up value from base tables.
 */
@SuppressWarnings("unchecked")
public class YFSBaseRuleManager implements PLTConstants, PLTErrorCodes, PLTLiterals{

    /**
     * Shared logger; every lookup below brackets its work with begin/end timers on this category
     * so timings stay paired even when an exception escapes.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YFSBaseRuleManager.class);
    /**
     * A single blank rather than null, so rule lookups that do not care about application versions
     * still pass a non-null code through to the qualified-tag check.
     */
    private static final String DEFAULT_APP_CODE = " ";
    private static final String DEFAULT_APP_VERSION = " ";
    /**
     * Qualified tag required by default, which means that, with no tag given, the rule query adds
     * no QUALIFIED_TAG_ID condition at all.
     */
    private static final boolean DEFAULT_QLFD_TAG_REQD = true;
    /**
     * Separator between the parts of a rule cache key; see formKey for the layout.
     */
    private static final String RULE_CACHE_KEY_SEPARATOR="|";
    /**
     * Optional subclass hook used only by getOrgCode as the last resort before "DEFAULT"; stays
     * null unless setBaseInstance is called.
     */
    private static YFSBaseRuleManager baseInstance = null;

    /**
     * Replaces the hook for the whole JVM, because the field is static; the last caller wins.
     */
    public static void setBaseInstance(YFSBaseRuleManager instance) {
        baseInstance = instance;
    }

    /**
     * This method is used to retrieve enterprise or an organization code from an
     * input XML, it looks for <b>CallingOrganizationCode</b> attribute, and if
     * not found, it looks for a <b>OrganizationCode</b> attribute, and if not
     * found, it looks for an <b>EnterpriseCode</b> attribute. If this attribute
     * is still not found, <b>DEFAULT</b> value will be returned back
     *
     * @param oEnv
     *            YFSContext object
     * @param Inbuf
     *            Input buffer containing organization or enterprise code
     *            information
     * @return Calling Organization code or Organization code
     */
    public static String getOrgCode(YFSContext oEnv, YFCDataBuf Inbuf) {
        // Precedence is CallingOrganizationCode, then OrganizationCode, then EnterpriseCode, then
        // the baseInstance hook, then the literal "DEFAULT". A null Inbuf skips straight to
        // "DEFAULT", so this method never returns null or an empty code.
        if (cat.isVerboseEnabled())
            cat.verbose("Parameters:" + YFCLogUtil.toString(Inbuf));

        String sEnterprise = null;

        if (Inbuf != null) {
            String callOrgCode = Inbuf.getValue("CallingOrganizationCode");
            // The calling organization wins over everything else, even when OrganizationCode is
            // also present in the buffer.
            if (!YFCCommon.isStringVoid(callOrgCode)) 
                return callOrgCode;
            
            sEnterprise = Inbuf.getValue("OrganizationCode");
            if (!YFCCommon.isStringVoid(sEnterprise)) 
                return sEnterprise;
            
            sEnterprise = Inbuf.getValue("EnterpriseCode");
            // The hook is asked only when all three attributes are void; with the base
            // implementation it returns null and the "DEFAULT" fallback below applies.
            if (YFCCommon.isStringVoid(sEnterprise)) {
                if (baseInstance != null) {
                    sEnterprise = baseInstance.getEnterpriseCode(oEnv, Inbuf);
                }
            }
        }
        
        if (YFCCommon.isStringVoid(sEnterprise))
            sEnterprise = "DEFAULT";

        return sEnterprise;
    }

    /**
     * Extension point for subclasses registered through setBaseInstance; the base version returns
     * null so getOrgCode falls through to "DEFAULT".
     */
    protected String getEnterpriseCode(YFSContext oEnv, YFCDataBuf Inbuf) {
        return null;
    }

    /**
     * getCommonCode() -- This function is used to retrieve the common code
     * using the configuration where clause for the resolved organization code.
     *
     * @param oEnv
     *            YFSContext object
     * @param sCodeType
     *            Code type
     * @param sCodeValue
     *            Code value
     * @param sDocType
     *            Document type
     * @param sOrganizationCode
     *            Enterprise code or an Organization code
     * @return YFS_Common_Code object containing common code values
     */
    public static YFS_Common_Code getCommonCode(YFSContext oEnv, String sCodeType, String sCodeValue, String sDocType, String sOrganizationCode) {
        // Looks up one common code row by value within the configuration-resolved scope. Returns
        // null when no row matches.
        cat.beginTimer("getCommonCode");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sCodeType + ":" + sDocType
                    + ":" + sOrganizationCode);

        YFS_Common_Code oCommonCode = null;

        try {

            YFCDataBuf inBuf = new YFCDataBuf();
            // The organization is passed as EnterpriseCode, the lowest-precedence slot, so
            // getOrgCode resolves it or falls back to "DEFAULT" when it is void.
            inBuf.append("EnterpriseCode", sOrganizationCode);

            String sOrgCode = YFSBaseRuleManager.getOrgCode(oEnv, inBuf);

            // getOrgCode never returns a void code, so in practice this guard always passes.
            if (!YFCUtils.isVoid(sOrgCode)) {
            	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            	pltQryBuilder.appendString("CODE_VALUE", "=", sCodeValue);
                // The configuration manager supplies the organization, document type and code type
                // conditions; CODE_VALUE is ANDed in front of them.
                pltQryBuilder.appendAND().appendQueryBuilder(YCPConfigurationManager.getInstance().getWhereClauseForCommonCodeListPS(
                        oEnv, sOrgCode, null,
                        sDocType, sCodeType));
                oCommonCode = YFS_Common_CodeDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
                cat.debug(pltQryBuilder.getReadableWhereClause());
            }
        } finally {
            cat.endTimer("getCommonCode");
        }

        return oCommonCode;
    }

    /**
     * <br>
     * This is an entry point to YCP. Retrieves rule for a given document type
     * of an organization or an enterprise. If nothing is passed then will retrieve
     * the default rule.
     * <br>
     * <br>
     * <b>Template </b> <br>
     *
     * <pre>
     * &lt;Rules Rule_Set_Field_Name=&quot;&quot; Name=&quot;&quot; Organization_Code=&quot;&quot; PurgeCode_Description=&quot;&quot; PurgeCode=&quot;&quot; Rule_Set_Field_Name_Description=&quot;&quot; Rule_Set_Name=&quot;&quot; Rule_Set_Value=&quot;&quot; Document_Type=&quot;&quot;/&gt;
     * </pre>
     *
     * <br>
     *
     * <b> Sample Input</b><br>
     *
     * <pre>
     * &lt;Rules OrganizationCode=&quot;Enterprise Code or Organization Code&quot; RuleSetFieldName=&quot;Field Name&quot; DocumentType=&quot;DocumentType&quot;&quot; /&gt;
     * </pre>
     *
     * @param oEnv
     *            A YFC session object.
     * @param oInDoc
     *            Input doc containing enterprise code or organization code into
     *            attribute OrganizationCode and field name in attribute
     *            RuleSetFieldName.
     *
     * @return A YFCDocument containing Rules element satisfying the input
     *         parameters.
     */
    public static YFCDocument getSystemRules(YFSContext oEnv, YFCDocument oInDoc)
    {
    	// Uses the getRules API template to shape the output XML.
    	return getSystemRules(oEnv, oInDoc, "getRules");
    }

    /**
     * This is the entry point to YCP
     * This method is used to retrieve rules for a document type through its metadata.
     *
     * @param oEnv
     *            YFSContext object
     * @param oInDoc
     *            Input XML containing input attributes like <b>OrganizationCode</b>, <b>DocumentType</b>
     *            etc.
     * @param apiname
     *            Name of the API whose template is used for the output
     * @return Document containing rules
     */
    public static YFCDocument getSystemRules(YFSContext oEnv, YFCDocument oInDoc, String apiname)
    {
        // Builds the rule lookup from the root element's attributes and renders the single
        // resolved rule through the given API's template. The rule group name is never taken from
        // the input here; sName stays null.
        YFCDocument outDoc = YFCDocument.createDocument();
        YFS_Rules oRules = null;
        String sFieldName = null;
        String sName = null;
        // App code and version keep their blank defaults unless the input supplies non-void
        // values.
        String appCode = DEFAULT_APP_CODE;
        String appVersion = DEFAULT_APP_VERSION;
        boolean bQualifiedTagRequired = DEFAULT_QLFD_TAG_REQD;

        if (!YFCCommon.isStringVoid(oInDoc.getDocumentElement().getAttribute("RuleSetFieldName")))
            sFieldName = oInDoc.getDocumentElement().getAttribute("RuleSetFieldName");

        YFCDataBuf InBuf = new YFCDataBuf();
        // Only non-void attributes are copied, so getOrgCode's precedence works on what the caller
        // actually sent.
        if (!YFCCommon.isStringVoid(oInDoc.getDocumentElement().getAttribute("CallingOrganizationCode")))
            InBuf.append("CallingOrganizationCode", oInDoc.getDocumentElement().getAttribute("CallingOrganizationCode"));

        if (!YFCCommon.isStringVoid(oInDoc.getDocumentElement().getAttribute("OrganizationCode")))
            InBuf.append("OrganizationCode", oInDoc.getDocumentElement().getAttribute("OrganizationCode"));

        if (!YFCCommon.isStringVoid(oInDoc.getDocumentElement().getAttribute("DocumentType")))
            InBuf.append("DocumentType", oInDoc.getDocumentElement().getAttribute("DocumentType"));
        
        if (!YFCCommon.isStringVoid(oInDoc.getDocumentElement().getAttribute("QualifiedTagId")))
            InBuf.append("QualifiedTagId", oInDoc.getDocumentElement().getAttribute("QualifiedTagId"));

        if (!YFCCommon.isStringVoid(oInDoc.getDocumentElement().getAttribute("ApplicationCode")))
            appCode = oInDoc.getDocumentElement().getAttribute("ApplicationCode");

        if (!YFCCommon.isStringVoid(oInDoc.getDocumentElement().getAttribute("ApplicationVersion")))
            appVersion = oInDoc.getDocumentElement().getAttribute("ApplicationVersion");
        
        // A missing QualifiedTagRequired attribute means required, matching the other entry
        // points.
        bQualifiedTagRequired = oInDoc.getDocumentElement().getBooleanAttribute("QualifiedTagRequired", DEFAULT_QLFD_TAG_REQD);

        // The template is fetched before the rule lookup, so a missing template throws YCP0048
        // without touching the rule tables.
        YFCDocument oTemplateDoc = getAPITemplate(oEnv, apiname);
        oRules = getSystemRulesObject(oEnv, InBuf,
                sName, sFieldName,
                appCode, appVersion,
                bQualifiedTagRequired);
        
        // getSystemRulesObject never returns null; it either finds a rule, builds one from the
        // base rules, or throws.
        YFCElement oElm = oRules.getXML(outDoc, oTemplateDoc.getDocumentElement());
        outDoc.appendChild(oElm);
        return outDoc;
    }

    /**
     * This method is used to retrieve the rules from the database, falling back
     * to the base rules when no configured rule is found.
     *
     * @param oEnv
     *            YFSContext object
     * @param Inbuf
     *            Input buffer which contains field name and organization code
     * @param sRuleGroup
     *            Rule group name
     * @param sFieldName
     *            Name of an rule field to return
     * @return Rule value
     */

    public static String getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf,
            String sRuleGroup, String sFieldName) {
        // Returns only the rule value and uses the blank application defaults. This means the
        // qualified-tag-aware list path is taken only if the blank code and version count as
        // non-void.
        cat.beginTimer("getSystemRules-1");
        try {
            YFS_Rules oRule = getSystemRulesObject(oEnv, Inbuf, sRuleGroup, sFieldName, DEFAULT_APP_CODE, DEFAULT_APP_VERSION, DEFAULT_QLFD_TAG_REQD);
            return oRule.getRule_Set_Value();
        } finally {
            cat.endTimer("getSystemRules-1");
        }
    }

    /**
     * This method is used to retrieve the rules from the database, falling back
     * to the base rules when no configured rule is found.
     *
     * @param oEnv
     *            YFSContext object
     * @param Inbuf
     *            Input buffer which contains field name and organization code
     * @param sRuleGroup
     *            Rule group name
     * @param sFieldName
     *            Name of an rule field to return
     * @param appCode
     *            Application code name
     * @param appVersion
     *            Version number of application
     * @return Rule value
     */

    public static String getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf,
            String sRuleGroup, String sFieldName, String appCode, String appVersion) {
        // Unlike the four-argument overload, this one forces QualifiedTagRequired to true, so a
        // missing tag adds no tag condition to the query.
        cat.beginTimer("getSystemRules-2");
        try {
            YFS_Rules oRule = getSystemRulesObject(oEnv, Inbuf, sRuleGroup, sFieldName, appCode, appVersion, true);
            return oRule.getRule_Set_Value();
        } finally {
            cat.endTimer("getSystemRules-2");
        }
    }

    /**
     * This method is used to construct <code>YFS_Rules</code> object based on
     * retrieved field or rule set name.
     *
     * @param oEnv
     *            YFSContext
     * @param Inbuf
     *            Input buffer which contains information about organization's
     *            fields
     * @param sRuleGroup
     *            Rule group name
     * @param sFieldName
     *            Field name within a rule
     * @return Object of <code>YFS_Rules</code> object
     */
    private static YFS_Rules getSystemRulesObject(YFSContext oEnv, YFCDataBuf Inbuf,
            String sRuleGroup, String sFieldName,
            String appCode, String appVersion,
            boolean bQualifiedTagRequired) {
        // Resolves organization, document type and tag from the buffer, then picks one of three
        // routes: an uncached qualified-tag validation, an uncached plain lookup when the cache is
        // disabled, or a cached lookup.
        String sOrgCode = getOrgCode(oEnv, Inbuf);
        String sDocType = Inbuf.getValue("DocumentType");
        String sQualifiedTagId = Inbuf.getValue("QualifiedTagId");
        if (cat.isVerboseEnabled())
            cat.verbose("Parameters:" + sRuleGroup + ":" + sFieldName + ":" + appCode + ":" + appVersion + ":"
                    + bQualifiedTagRequired);

        // True only when app code and version are given and no explicit tag is. Such results
        // depend on the app code and version, which formKey leaves out, so they must not go
        // through the cache.
        boolean validateQualifiedTag = validateQualifiedTag(appCode, appVersion, sQualifiedTagId);
        if (validateQualifiedTag) { 
            return internal_getSystemRulesObject(oEnv, sRuleGroup, sFieldName, appCode,
                    appVersion, bQualifiedTagRequired, sOrgCode, sDocType, sQualifiedTagId,
                    validateQualifiedTag);
        }
        // When the cache is off for this context, every call queries the database.
        if(!YFSRuleCache.enabled((YFCContext)oEnv)) {
            return internal_getSystemRulesObject(oEnv, sRuleGroup, sFieldName, appCode,
                    appVersion, bQualifiedTagRequired, sOrgCode, sDocType, sQualifiedTagId,
                    validateQualifiedTag);
        }
        // The key leaves out appCode and appVersion; that is only sound because the
        // version-dependent route returned above.
        String key = formKey(sRuleGroup, sFieldName, bQualifiedTagRequired, sOrgCode, sDocType,
                sQualifiedTagId);
        YFS_Rules rule = YFSRuleCache.get(key);
        // A cached entry is returned as the same object to every caller. Only non-null results are
        // ever stored, because the internal lookup either returns a rule or throws.
        if (null != rule) {
            if (cat.isVerboseEnabled())
                cat.verbose("returning from rules cache for key "+key);
            return rule;
        }
        rule = internal_getSystemRulesObject(oEnv, sRuleGroup, sFieldName, appCode, appVersion,
                bQualifiedTagRequired, sOrgCode, sDocType, sQualifiedTagId, validateQualifiedTag);
        if (cat.isVerboseEnabled())
            cat.verbose("adding to rules cache : key = "+key);
        YFSRuleCache.put(key, rule);
        return rule;
    }

    /**
     * Layout is group|field|tagRequired|org|docType|tagId, e.g.
     * "null|MAX_LINES|true|DEFAULT|0001|null". Null parts become the text "null", so a null value
     * and the literal string "null" map to the same key.
     */
    private static String formKey(String sRuleGroup, String sFieldName, boolean bQualifiedTagRequired, String sOrgCode, String sDocType, String sQualifiedTagId) {
        StringBuilder key = new StringBuilder();
        key.append(sRuleGroup).append(RULE_CACHE_KEY_SEPARATOR).append(sFieldName).append(RULE_CACHE_KEY_SEPARATOR);
        key.append(bQualifiedTagRequired).append(RULE_CACHE_KEY_SEPARATOR).append(sOrgCode).append(RULE_CACHE_KEY_SEPARATOR);
        key.append(sDocType).append(RULE_CACHE_KEY_SEPARATOR).append(sQualifiedTagId);
        return key.toString();
    }
    
    /**
     * Searches the configured rules first and falls back to YFS_Base_Rules by field name. If the
     * base rule is missing too, YFS10001 is thrown, so the result is never null.
     */
    private static YFS_Rules internal_getSystemRulesObject(YFSContext oEnv, String sRuleGroup, String sFieldName, String appCode, String appVersion, boolean bQualifiedTagRequired, String sOrgCode, String sDocType, String sQualifiedTagId,
            boolean validateQualifiedTag) {
        cat.beginTimer("internal_getSystemRulesObject");
        try {
            YFS_Rules oRule = null;
            StringBuffer sConfigMrgWhereClauseSB = new StringBuffer();
            String sConfigMrgWhereClause = null;
            // The configuration manager's clause covers organization, document type, rule group
            // and field; tag conditions are appended to it.
            sConfigMrgWhereClause = YCPConfigurationManager.getInstance().getWhereClauseForRule(oEnv, sOrgCode, null, sDocType, sRuleGroup, sFieldName);
            sConfigMrgWhereClauseSB.append(sConfigMrgWhereClause);
            // An explicit tag must match exactly. With no tag and the tag not required, only
            // untagged rows count, where untagged means NULL or a single blank. With no tag and
            // the tag required, the tag is not filtered at all.
            if (!YFCObject.isVoid(sQualifiedTagId)) {
                sConfigMrgWhereClauseSB.append(" AND QUALIFIED_TAG_ID = '").append(YFCEntityDBHome.fixDBString(sQualifiedTagId)).append("' ");
                 
            } else if (!bQualifiedTagRequired) {
        
                sConfigMrgWhereClauseSB.append(" AND ( QUALIFIED_TAG_ID is NULL OR QUALIFIED_TAG_ID = ' ' )");
            }
            // The configuration clause is expected to start with its own leading space, since
            // "WHERE" is joined to it without one.
            String sWhere = "WHERE" + sConfigMrgWhereClauseSB.toString();
            List oRuleList = null;
            if (validateQualifiedTag) {
                cat.debug("appCode and appVersion are not void");
                // All matches are fetched (no row limit) because each tagged row has to be checked
                // against the app version.
                oRuleList = YFS_RulesDBHome.getInstance().listWithWhere(oEnv, sWhere, Integer.MAX_VALUE);
                boolean validRuleFound = false;
                List<YFS_Rules> nullQualifiedTagRulesList = new ArrayList<YFS_Rules>();
                if (!YFCObject.isVoid(oRuleList) && oRuleList.size() > 0) {
                    cat.debug("Rules List size is : " + oRuleList.size());
                    // The first tagged row, in query order, whose tag validates for the app code
                    // and version wins outright. Untagged rows are held back as the fallback.
                    for (YFS_Rules obj : (List<YFS_Rules>) oRuleList) {
                        String qualifiedTagId = obj.getQualified_Tag_Id();
                        if (!YFCObject.isVoid(qualifiedTagId)) {
                            // validate
                            YCPQualifiedTagManager oYCPQlfrMgr = new YCPQualifiedTagManager();
                            boolean validate = oYCPQlfrMgr.validateQualifiedTagForVersion(oEnv, appCode, appVersion, qualifiedTagId);
                            if (validate) {
                                validRuleFound = true;
                                cat.debug("returning rule with qualifiedTagId : " + qualifiedTagId);
                                return obj;
                            }
                        } else {
                            nullQualifiedTagRulesList.add(obj);
                        }
                    }
                    // With no valid tagged row, the first untagged row in query order is used. If
                    // none exists, control falls through to the base rules.
                    if (!validRuleFound) {
                        if (nullQualifiedTagRulesList.size() > 0) {
                            cat.debug("returning rule with null qualifiedTag");
                            return nullQualifiedTagRulesList.get(0);
                        }
                    }
                }
            } else {
                // Outside the version check a single row is selected; if none matches, the base
                // rules are used.
                oRule = YFS_RulesDBHome.getInstance().selectWithWhere(oEnv, sWhere);
                if (!YFCObject.isVoid(oRule)) {
                    return oRule;
                }
            }
            /* if it appears nothing was found on the custom tables then go into base */
            sWhere = " WHERE RULE_NAME = '" + YFCEntityDBHome.fixDBString(sFieldName) + "'";
            YFS_Base_Rules oBaseRules = YFS_Base_RulesDBHome.getInstance().selectWithWhere(oEnv, sWhere);
            if (oBaseRules == null) {
                YFCException ex = new YFCException("YFS10001");
                ex.setAttribute("TableName", "YFS_Base_Rules");
                ex.setAttribute("Rule_Name", sFieldName);
                throw ex;
            }

            // The rule built from the base row is a new in-memory object carrying the resolved
            // organization, the document type when one was given, the field name and the base
            // value. It is not written to YFS_Rules here.
            oRule = YFS_Rules.newInstance(oEnv);

            if (!YFCCommon.isVoid(sDocType))
                oRule.setDocument_Type(sDocType);

            oRule.setOrganization_Code(sOrgCode);
            oRule.setRule_Set_Field_Name(oBaseRules.getRule_Name());
            oRule.setRule_Set_Value(oBaseRules.getRule_Set_Value());

            return oRule;
        } finally {
            cat.endTimer("internal_getSystemRulesObject");
        }
    }

    /**
     * This method is used to retrieve the rules from the database, falling back
     * to the base rules when no configured rule is found.
     *
     * @param oEnv
     *            YFSContext object
     * @param Inbuf
     *            Input buffer which contains field name and organization code
     * @param sName
     *            Rule group name
     * @param sFieldName
     *            Name of an rule field to return
     * @param sValue
     *            Holder object which is used to return value of a rule
     */
    public static void getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf,
            String sName, String sFieldName,
            StringHolder sValue) {
        // Holder-style wrapper that uses the blank application defaults and stores the rule value
        // in sValue.value. A lookup failure propagates and leaves the holder unchanged.
        cat.beginTimer("getSystemRules");
        try {

            if (cat.isVerboseEnabled())
                cat.verbose("Parameters:" + 
                		YFCLogUtil.toString(oEnv) + ":" + 
                		YFCLogUtil.toString(Inbuf) + ":" + 
                		sName + ":" + sFieldName + ":" + sValue);

            sValue.value = getSystemRules(oEnv, Inbuf, sName, sFieldName);
        } finally {
            cat.endTimer("getSystemRules");
        }
    }

    /**
     * This method is used to retrieve the rules from the database, falling back
     * to the base rules when no configured rule is found.
     * 
     * @param oEnv
     *            YFSContext object
     * @param Inbuf
     *            Input buffer which contains field name and organization code
     * @param sName
     *            Rule group name
     * @param sFieldName
     *            Name of an rule field to return
     * @param appCode
     *            Application code name
     * @param appVersion
     *            Version number of application
     * @param sValue
     *            Holder object which is used to return value of a rule
     */
    public static void getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf,
            String sName, String sFieldName, String appCode, String appVersion, StringHolder sValue) {
        // Holder-style wrapper for the app-versioned lookup, which forces QualifiedTagRequired to
        // true.
        cat.beginTimer("getSystemRules");
        try {

            if (cat.isVerboseEnabled())
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(Inbuf) + ":" + sName + ":" + sFieldName + ":" + sValue);

            sValue.value = getSystemRules(oEnv, Inbuf, sName, sFieldName, appCode, appVersion);
        } finally {
            cat.endTimer("getSystemRules");
        }
    }

    /**
     * This method is used to retrieve list of purge criteria
     * 
     * @param oEnv
     *            YFSContext object
     * @param inXML
     *            Input XML containing <b>CallingOrganizationCode</b>,
     *            <b>DocumentType</b>, <b>SectionName</b> attributes.
     * @return List of purge criteria
     * @throws YFCException
     */
    public static YFCDocument getPurgeCriteriaList(YFSContext oEnv, YFCDocument inXML) throws YFCException {

        // Builds a PurgeCriteriaList document with one element per base purge code, using the
        // listPurgeCriteria template.
        YFCElement rootElem = inXML.getDocumentElement();
        String sCallingOrgCode = rootElem.getAttribute("CallingOrganizationCode");
        String sSectionName = rootElem.getAttribute("SectionName");
        String sDocType = rootElem.getAttribute("DocumentType");
        List colPurgeCriteriaList = getPurgeCriteriaList(oEnv, sCallingOrgCode, sSectionName, sDocType);

        YFCDocument oTemplateDoc = getAPITemplate(oEnv, "listPurgeCriteria");
        YFCElement oTemplateRoot = oTemplateDoc.getDocumentElement();
        YFCElement oPurgeElem = null;

        YFCDocument oRetDoc = YFCDocument.createDocument("PurgeCriteriaList");
        YFCElement oListElem = oRetDoc.getDocumentElement();
        
        Iterator i = colPurgeCriteriaList.iterator();
        while (i.hasNext()) {
            YFS_Purge_Criteria oPurgeCriteria = (YFS_Purge_Criteria) i.next();
            oPurgeElem = oPurgeCriteria.getXML(oRetDoc, oTemplateRoot);
            // Rows copied from base criteria have not been saved and so carry no key. The empty
            // attribute is dropped rather than emitted blank.
            if(YFCCommon.isVoid(oPurgeElem.getAttribute("PurgeCriteriaKey")))
            {
            	oPurgeElem.removeAttribute("PurgeCriteriaKey");
            
            }
            oListElem.appendChild(oPurgeElem);
        }
        return oRetDoc;
    }

    /**
     * This method is used to construct of a list of purge criteria hierarchically
     * ordered.
     * 
     * @param oEnv
     *            YFSContext object
     * @param sCallingOrgCode
     *            Organization code
     * @param sSectionName
     *            Section name
     * @param sDocType
     *            Document type
     * @return List of purge criteria
     * 
     */
    public static List getPurgeCriteriaList(YFSContext oEnv, String sCallingOrgCode, String sSectionName, String sDocType) {
        // Lists every base purge code for the section and base document type, overlaid with the
        // configured rows for the organization and document type. Any failure is rethrown wrapped
        // in a YFCException.
        cat.beginTimer("getPurgeCriteriaList");
        try {
            String sBaseDocType = null;
            // The base table is keyed by base document type, so the document type is first mapped
            // through its YFS_Document_Params row.
            if (!YFCCommon.isVoid(sDocType)) {
                YFS_Document_Params oDocParam = YFS_Document_ParamsDBHome.getInstance().selectWithPK(oEnv, sDocType);
                sBaseDocType = oDocParam.getBase_Document_Type();
            }
            
            PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

            // A void section or base document type is matched against a single blank, which is how
            // rows without a value are stored.
            if (!YFCCommon.isVoid(sSectionName))
            	pltQryBuilder.appendString("SECTION_NAME", "=", sSectionName);
            else
            	pltQryBuilder.appendString("SECTION_NAME", "=", " ");

            if (!YFCCommon.isVoid(sBaseDocType))
            	pltQryBuilder.appendAND().appendString("BASE_DOCUMENT_TYPE", "=", sBaseDocType);
            else
            	pltQryBuilder.appendAND().appendString("BASE_DOCUMENT_TYPE", "=", " ");
            
            List colBasePurgeCriteriaList = YFS_Base_Purge_CriteriaDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder,
                    Integer.MAX_VALUE);

            PLTQueryBuilder configMrgQryBuilder =  YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS
            				(oEnv, sCallingOrgCode, null, sDocType, sSectionName, YFS_Purge_CriteriaDBHome.getInstance());
            
            // The configured rows are filtered by the specific document type (blank when void),
            // not the base one.
            pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            if (!YFCObject.isVoid(sDocType))
            	pltQryBuilder.appendString("DOCUMENT_TYPE", "=", sDocType);
            else
            	pltQryBuilder.appendString("DOCUMENT_TYPE", "=", " ");
            
            // The configuration clause is added only when it actually contains conditions, which
            // avoids a dangling AND.
            if(!YFCObject.isVoid(configMrgQryBuilder) && configMrgQryBuilder.hasQueryAdded())
            	pltQryBuilder.appendAND().appendQueryBuilder(configMrgQryBuilder);

            List colPurgeCriteriaList = YFS_Purge_CriteriaDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder,
                    Integer.MAX_VALUE);

            // The merged result follows the base list's order and size.
            return mergePurgeCriteriaLists(oEnv, colBasePurgeCriteriaList, colPurgeCriteriaList, sCallingOrgCode, sDocType);
        } catch (Exception e) {
            YFCException ex = new YFCException(e);
            throw ex;
        } finally {
            cat.endTimer("getPurgeCriteriaList");
        }
    }

    /**
     * This method is used to merge two purge criteria list where one is a
     * configuration business specific list and another one is a generic base list.
     * 
     * @param oEnv
     *            YFSContext object
     * @param colBasePurgeCriteriaList
     *            Base purge criteria list
     * @param colPurgeCriteriaList
     *            Organization or business specific purge criteria list
     * @param sOrgCode
     *            Organization code
     * @param sDocType
     *            Document type
     * @return Merged purge criteria list
     */
    private static List mergePurgeCriteriaLists(YFSContext oEnv, List colBasePurgeCriteriaList, List colPurgeCriteriaList,
            String sOrgCode, String sDocType) {

        // For each base row, the first configured row with the same purge code is used; otherwise
        // a copy of the base row is used. Configured rows whose code is not in the base list are
        // dropped. Example: base codes A and B with a configured B gives [copy of A, configured
        // B].
        List colRetList = new ArrayList();
        boolean purgeRecordFound = false;

        Iterator i = colBasePurgeCriteriaList.iterator();
        while (i.hasNext()) {
            YFS_Base_Purge_Criteria oBasePurgeCriteria = (YFS_Base_Purge_Criteria) i.next();
            Iterator i2 = colPurgeCriteriaList.iterator();
            while (i2.hasNext()) {
                YFS_Purge_Criteria oPurgeCriteria = (YFS_Purge_Criteria) i2.next();
                if (YFCCommon.equals(oBasePurgeCriteria.getPurge_Code(), oPurgeCriteria.getPurge_Code())) {
                    colRetList.add(oPurgeCriteria);
                    purgeRecordFound = true;
                    break;
                }
            }

            if (!purgeRecordFound) {
                colRetList.add(copyBaseToPurgeCriteria(oEnv, oBasePurgeCriteria, sOrgCode, sDocType));
            }

            // Reset for the next base row; without it, one match would suppress the copies for
            // every later row.
            purgeRecordFound = false;
        }

        return colRetList;
    }

    /**
     * This method is used to retrieve YIF template document for a given API.
     * 
     * @param oEnv
     *            YFSContext Object
     * @param sAPIName
     *            API name
     * @return YIF template document
     */
    private static YFCDocument getAPITemplate(YFSContext oEnv, String sAPIName) {
        // A missing template is raised as YCP0048 with the API name instead of returning null.
        YFCDocument template = null;
        template = YCPTemplateManager.getInstance().getAPITemplate(oEnv, sAPIName, null, null);
        if (template == null)
            throw new YFCException("YCP0048", sAPIName);
        return template;
    }

    /**
     * This method is used to retrieve purge criteria based on purge criteria
     * code.
     * 
     * @param oEnv
     *            YFSContext Object
     * @param inXML
     *            Document which contains <b>PurgeCode</b> and other search
     *            condition attributes
     * @return Purge criteria document
     * 
     * @throws YFCException
     */
    public static YFCDocument getPurgeCriteriaDetails(YFSContext oEnv, YFCDocument inXML) throws YFCException {
        // Returns one purge criteria element, configured or copied from base, rendered with no
        // template (null).
        YFCDocument oRetDoc = YFCDocument.createDocument();
        YFCElement rootElem = inXML.getDocumentElement();
        
        // The input's OrganizationCode is passed as CallingOrganizationCode, so it takes top
        // precedence in getOrgCode.
        String sCallingOrgCode = rootElem.getAttribute("OrganizationCode");
        String sPurgeCode = rootElem.getAttribute("PurgeCode");
        String sDocType = rootElem.getAttribute("DocumentType");

        YFCDataBuf oDBuf = new YFCDataBuf();
        oDBuf.append("CallingOrganizationCode", sCallingOrgCode);
        oDBuf.append("DocumentType", sDocType);

        YFS_Purge_Criteria oPurgeCriteria = getPurgeCriteriaRules(oEnv, oDBuf, sPurgeCode);

        YFCElement oPurgeElem = oPurgeCriteria.getXML(oRetDoc, null);
        // Base copies carry no key, so the empty attribute is removed.
        if(YFCCommon.isVoid(oPurgeElem.getAttribute("PurgeCriteriaKey")))
        {
        	oPurgeElem.removeAttribute("PurgeCriteriaKey");
        
        }
        oRetDoc.appendChild(oPurgeElem);

        return oRetDoc;
    }

    /**
     * This method is used to retrieve a purge criteria. It goes through the
     * configuration setup looking for the purge criteria; if it is not found,
     * it will grab it from the base and it will copy over all the common values
     * before returning the purge criteria.
     * 
     * @param oEnv
     *            YFSContext object
     * @param Inbuf
     *            Input buffer containing organization code or enterprise code and
     *            document type
     * @param sCode
     *            Purge criteria code
     * @return Object of YFS_Purge_Criteria object
     */
    public static YFS_Purge_Criteria getPurgeCriteriaRules(YFSContext oEnv, YFCDataBuf Inbuf, String sCode) {
        // The base row must exist; its section name scopes the configuration clause, and it also
        // serves as the fallback when no configured row matches.
        cat.beginTimer("getPurgeCriteriaRules");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(Inbuf) + ":" + sCode);

        try {
            String sOrgCode = getOrgCode(oEnv, Inbuf);
            String sDocType = Inbuf.getValue("DocumentType");
            // Fetched first, so an unknown code raises YFS10001 even when a configured row exists.
            YFS_Base_Purge_Criteria oBasePurge = getBasePurgeCriteria(oEnv, sCode);
            String sSectionName = oBasePurge.getSection_Name();

            YFS_Purge_Criteria oPurgeTempObj = null;
            PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            PLTQueryBuilder configMrgQueryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS
            			(oEnv, sOrgCode, null, sDocType, sSectionName, YFS_Purge_CriteriaDBHome.getInstance());
            pltQueryBuilder.appendString("PURGE_CODE", "=", sCode);
            // The document type is filtered only when given, unlike getPurgeCriteriaList, which
            // matches a blank.
            if(!YFCObject.isVoid(sDocType))
            	pltQueryBuilder.appendAND().appendString("DOCUMENT_TYPE", "=", sDocType);
            if(!YFCObject.isVoid(configMrgQueryBuilder) && configMrgQueryBuilder.hasQueryAdded())
            	pltQueryBuilder.appendAND().appendQueryBuilder(configMrgQueryBuilder);
            oPurgeTempObj = YFS_Purge_CriteriaDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
            
            // The fallback is an unsaved copy of the base row, stamped with the resolved
            // organization.
            if (oPurgeTempObj == null)
                oPurgeTempObj = copyBaseToPurgeCriteria(oEnv, oBasePurge, sOrgCode, sDocType);

            return oPurgeTempObj;

        } finally {
            cat.endTimer("getPurgeCriteriaRules");
        }
    }

    /**
     * This method is used to retrieve base criteria rules from the database.
     * 
     * @param oEnv
     *            YFSContext object
     * @param sCode
     *            Purge criteria code
     * @return Base purge criteria for the given code
     * 
     */
    private static YFS_Base_Purge_Criteria getBasePurgeCriteria(YFSContext oEnv, String sCode) {
    	// Throws YFS10001 when no base row exists for the code, so callers can rely on a non-null
    	// result.
    	PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    	pltQueryBuilder.appendString("PURGE_CODE", "=", sCode);
        YFS_Base_Purge_Criteria oBasePurge = YFS_Base_Purge_CriteriaDBHome.getInstance().selectWithWhere(oEnv,
        		pltQueryBuilder);
        if (oBasePurge == null)
        {
            //This is really an data issue.
            YFCException ex = new YFCException("YFS10001");
            ex.setAttribute("TableName", "YFS_BASE_PURGE_CRITERIA");
            ex.setAttribute("YFS_PURGE_CODE", sCode);
            throw ex;
        }
        return oBasePurge;
    }

    /**
     * This method is used to copy base purge criteria into new instance of
     * YFS_Purge_Criteria object.
     * 
     * @param oEnv
     *            YFSContext
     * @param oBasePurge
     *            An object of YFS_Base_Purge_Criteria
     * @param sOrgCode
     *            Organization code
     * @param sDocType
     *            Document type
     * @return Object of YFS_Purge_Criteria
     */
    private static YFS_Purge_Criteria copyBaseToPurgeCriteria(YFSContext oEnv, YFS_Base_Purge_Criteria oBasePurge,
            String sOrgCode, String sDocType) {
        // Copies every shared column and stamps the organization. The document type is set only
        // when non-void, and the key is never set, so the result is unsaved.
        YFS_Purge_Criteria oPurgeTempObj = YFS_Purge_Criteria.newInstance(oEnv);
        oPurgeTempObj.setDel_Package(oBasePurge.getDel_Package());
        oPurgeTempObj.setErr_File_Name(oBasePurge.getErr_File_Name());
        oPurgeTempObj.setLast_Run_End_Ts(oBasePurge.getLast_Run_End_Ts());
        oPurgeTempObj.setLast_Run_Start_Ts(oBasePurge.getLast_Run_Start_Ts());
        oPurgeTempObj.setLead_Days(oBasePurge.getLead_Days());
        oPurgeTempObj.setLog_File_Name(oBasePurge.getLog_File_Name());
        oPurgeTempObj.setPurge_Code(oBasePurge.getPurge_Code());
        oPurgeTempObj.setPurge_Code_Description(oBasePurge.getPurge_Code_Description());
        oPurgeTempObj.setRb_Segment(oBasePurge.getRb_Segment());
        oPurgeTempObj.setSel_Package(oBasePurge.getSel_Package());
        oPurgeTempObj.setWrite_To_Log(oBasePurge.getWrite_To_Log());
        oPurgeTempObj.setCommit_Count(oBasePurge.getCommit_Count());
        oPurgeTempObj.setOrganization_Code(sOrgCode);

        if (!YFCCommon.isVoid(sDocType))
            oPurgeTempObj.setDocument_Type(sDocType);

        return oPurgeTempObj;
    }

    /**
     * Retrieves list of common codes of a given code type for a given enterprise
     * or an organization.
     *
     * @param oEnv
     *            A YFC session object.
     * @param sCodeType
     *            Code type
     * @param sOrganizationCode
     *            Enterprise code or an Organization code
     *
     * @return List of common codes satisfying the input parameters.
     */
    public static List getCommonCodeList(YFSContext oEnv, String sCodeType, String sOrganizationCode) {
        // Returns an empty list when the organization resolves to void; otherwise returns every
        // matching row, with no row limit.
        cat.beginTimer("getCommonCodeList");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sCodeType + ":" + sOrganizationCode);

        try {
            String sOrgCode = null;
            List aCommonCode = new ArrayList();

            YFCDataBuf inBuf = new YFCDataBuf();
            inBuf.append("EnterpriseCode", sOrganizationCode);

            sOrgCode = YFSBaseRuleManager.getOrgCode(oEnv, inBuf);

            if (!YFCUtils.isVoid(sOrgCode)) {
                // The document type is passed as null, so the codes are scoped by organization and
                // code type alone.
                PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForCommonCodeListPS
                				(oEnv, sOrgCode, null, null, sCodeType);
                PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
                pltQueryBuilder.appendQueryBuilder(configMrgQryBuilder);

                aCommonCode = YFS_Common_CodeDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);
                cat.debug(pltQueryBuilder.getReadableWhereClause());
            }

            return aCommonCode;
        } finally {
            cat.endTimer("getCommonCodeList");
        }
    }

    /**
     * This method is used to retrieve UOM conversion rate.
     * 
     * @param oEnv
     *            YFSContext
     * @param Inbuf
     *            Input buffer containing organization code or enterprise code
     * @param sFromUOM
     *            From UOM
     * @param sToUOM
     *            To UOM
     * @return Conversion rate from one UOM to another for the given organization
     *         or an enterprise
     */
    public static double getUOMConversionRate(YFSContext oEnv, YFCDataBuf Inbuf, String sFromUOM, String sToUOM) {
        // Looks only in the from-to direction. It returns 0 when no row matches instead of
        // throwing, so callers must treat 0 as not found.
        double dConversionRate = 0;
        String sOrgCode = getOrgCode(oEnv, Inbuf);
        PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS
		(oEnv, sOrgCode, null, null, null, YFS_Uom_ConversionDBHome.getInstance());
		pltQueryBuilder.appendString("UOM_FROM", "=", sFromUOM);
		pltQueryBuilder.appendAND().appendString("UOM_TO", "=", sToUOM);
		// The configuration clause is appended only when non-empty, so no trailing AND is emitted.
		if(!YFCCommon.isVoid(configMrgQryBuilder) && configMrgQryBuilder.hasQueryAdded())
			pltQueryBuilder.appendAND().appendQueryBuilder(configMrgQryBuilder);

	    YFS_Uom_Conversion obj = YFS_Uom_ConversionDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
	    if(obj != null){
	   		dConversionRate = obj.getConversion_Rate();
	    }
        return dConversionRate;
    }

    /**
     * <br>
     * This function is used to retrieve the conversion rate from and to a given
     * UOM. It assumes that if Case => Unit has a conversion rate of 8, then it
     * also understands in reverse Unit => Case has a conversion rate of 0.125.
     * This means that reverse could also be computed. If the conversion rate can
     * not be found, the API will issue an exception.
     *
     * @param oEnv
     *            YFSContext object
     * @param sFromUOM
     *            From UOM
     * @param sToUOM
     *            To UOM
     * @param sOrgCode
     *            Organization code
     * @return Conversion rate
     */
    public static double getConversionRate(YFSContext oEnv, String sFromUOM, String sToUOM, String sOrgCode) {
        // Tries from-to first, then to-from and inverts the rate. Example: Case to Unit stored as
        // 8 gives 8; asked for Unit to Case, it returns 1/8 = 0.125. If neither row exists it
        // throws YCP0222.
        cat.beginTimer("getConversionRate");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sFromUOM + ":" + sToUOM + ":" + sOrgCode);

        String sFunctionName = "getConversionRate";
        YFS_Uom_Conversion oUOMConversion = null;

        PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS
												(oEnv, sOrgCode, null, null, null, YFS_Uom_ConversionDBHome.getInstance());
        
        // Here the configuration clause comes first and is appended unconditionally, so the UOM
        // conditions follow it with AND.
        pltQueryBuilder.appendQueryBuilder(configMrgQryBuilder);
        pltQueryBuilder.appendAND().appendString("UOM_FROM", "=", sFromUOM);
        pltQueryBuilder.appendAND().appendString("UOM_TO", "=", sToUOM);
        
        try {
            oUOMConversion = YFS_Uom_ConversionDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
        } catch (Exception ex) {
            // Database failures are wrapped as YFS10051 with the failing operation noted.
            YFCException yex = new YFCException(ex, "YFS10051");
            yex.setAttribute("YFS_Uom_ConversionDBHome", sFunctionName);
            yex.setAttribute("selectWithWhere", "failed");
            throw yex;
        }

        if (oUOMConversion != null)
            return oUOMConversion.getConversion_Rate();

        /* so since it can't be found based from from -> to then lets try the opposite, and if it's found we just return the inverse */
        pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        
        // The same configuration scope is reused, with the UOM columns swapped.
        pltQueryBuilder.appendQueryBuilder(configMrgQryBuilder);
        pltQueryBuilder.appendAND().appendString("UOM_FROM", "=", sToUOM);
        pltQueryBuilder.appendAND().appendString("UOM_TO", "=", sFromUOM);
        try {
            oUOMConversion = YFS_Uom_ConversionDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YFS10051");
            yex.setAttribute("YFS_Uom_ConversionDBHome", sFunctionName);
            yex.setAttribute("selectWithWhere", "failed");
            throw yex;
        }

        // The stored rate is inverted, so the stored row's direction decides which way the
        // division goes.
        if (oUOMConversion != null)
            return (1 / oUOMConversion.getConversion_Rate());

        YFCException yex = new YFCException("YCP0222");
        yex.setAttribute("UOM_FROM", sFromUOM);
        yex.setAttribute("UOM_TO", sToUOM);
        throw yex;
    }

    /**
     * <br>
     * The getHoldType() API is used to retrieve a hold type for a given
     * organization, document type, hold type and base process type, using the
     * YCP configuration API to construct the where clause.
     *
     * @param oEnv
     *            A YFS Environment context to scope the invocation.
     * @param holdType
     *            The value of the hold type.
     * @param callingOrg
     *            The calling organization scope.
     * @param docType
     *            The document type scope.
     * @param sBaseProcessType
     *            The base process type key.
     *
     * @return The matching hold type, or null if none is found
     */
    public static YFS_Hold_Type getHoldType(YFSContext oEnv, String holdType, String callingOrg, String docType, String sBaseProcessType) {
        // Returns the hold type matching the organization scope, document type, hold type and base
        // process type, or null when no row matches.
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + holdType + ":");

        String sFunctionName = "getHoldType";
        YFS_Hold_Type oHoldType = null;
        
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendQueryBuilder(YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(
                oEnv,
                callingOrg,
                null,
                docType,
                null,
                YFS_Hold_TypeDBHome.getInstance()));
        pltQryBuilder.appendAND().appendString("HOLD_TYPE", "=", holdType);
        // DOCUMENT_TYPE is matched exactly, on top of whatever the configuration clause adds for
        // docType.
        pltQryBuilder.appendAND().appendString("DOCUMENT_TYPE", "=", docType);
        pltQryBuilder.appendAND().appendString("BASE_PROCESS_TYPE_KEY", "=", sBaseProcessType);

        oHoldType = YFS_Hold_TypeDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
        return oHoldType;
    }
    
    /**
     * True only when both app code and version are non-void and no explicit tag is given; only
     * then must each tagged rule be checked against the version.
     */
    private static boolean validateQualifiedTag(String appCode, String appVersion, String sQualifiedTagId) {
        if( !YFCCommon.isStringVoid(appCode) && !YFCCommon.isStringVoid(appVersion) 
                && YFCCommon.isStringVoid(sQualifiedTagId) ) {
            return true;
        }
        return false;
    }
}
