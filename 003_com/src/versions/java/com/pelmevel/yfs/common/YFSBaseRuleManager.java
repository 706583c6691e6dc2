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
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.qualifier.YCPQualifiedTagManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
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
 Returns system rules, purge criteria, common codes, unit of measure conversion rates
 and hold types.
**/
public class YFSBaseRuleManager implements PLTConstants, PLTErrorCodes, PLTLiterals
{
    private static YFCLogCategory cat = YFCLogCategory.instance(YFSBaseRuleManager.class);

    // Instance used to resolve the enterprise code when the input carries none.
    private static YFSBaseRuleManager baseInstance;
    /**
     * Sets the instance used to resolve the enterprise code.
     */
    public static void setBaseInstance(YFSBaseRuleManager instance)
    {
    	baseInstance = instance;
    }

    /**
     * Returns the organization code of the input: the CallingOrganizationCode if present,
     * else the OrganizationCode, else the EnterpriseCode, else the enterprise code
     * resolved by the base instance. If none is found, DEFAULT is returned.
     * @param oEnv
     * @param Inbuf
     * @return Organization Code
     */
    public static String getOrgCode(YFSContext oEnv, YFCDataBuf Inbuf)
    {
    	if (YFCLogManager.verboseEnabled)
    	{
    		cat.verbose("Parameters:"+
    					YFCLogUtil.toString(Inbuf));
    	}
		String sEnterprise = null;

		if (Inbuf != null)
		{
			// CallingOrganizationCode takes precedence over every other field. When it is set,
			// OrganizationCode and EnterpriseCode are never read.
			if (!YFCCommon.isVoid(Inbuf.getValue("CallingOrganizationCode")))
			{
				sEnterprise = Inbuf.getValue("CallingOrganizationCode");
			}
			else
			{
				sEnterprise = Inbuf.getValue("OrganizationCode");
                if(!YFCCommon.isVoid(sEnterprise))
                {
                	// A non-void OrganizationCode returns at once, without reaching the DEFAULT
                	// fallback.
                	return sEnterprise;
                }

                sEnterprise = Inbuf.getValue("EnterpriseCode");
				if (YFCCommon.isVoid(sEnterprise))
				{
					// If no base instance has been set, resolution is skipped and the result
					// becomes DEFAULT.
					if (baseInstance != null){
						sEnterprise = baseInstance.getEnterpriseCode(oEnv, Inbuf);
					}
				}
			}
		}
    	
		// The result is never void, so callers such as getCommonCode always pass their isVoid
		// check on it.
		if (YFCCommon.isVoid(sEnterprise))
			sEnterprise = "DEFAULT";
    	
		return sEnterprise;
	}

	/**
	 * This returns null, so without a subclass set as the base instance the empty-input case
	 * resolves to DEFAULT.
	 */
	protected String getEnterpriseCode(YFSContext oEnv, YFCDataBuf Inbuf)
	{
		return null;
	}

    
    
     /**
   * This WSO returns the common code given the code type and code value.
   * @return YFS_Common_Code
   */
   public static YFS_Common_Code getCommonCode(YFSContext oEnv, String sCodeType, String sCodeValue,
         String sDocType, String sOrganizationCode)
   {
      cat.beginTimer("getCommonCode");
      if (YFCLogManager.verboseEnabled)
          cat.verbose("Parameters:"+
       		   YFCLogUtil.toString(oEnv) + ":" +
       	   	   sCodeType + ":" +
       	   	   sDocType  + ":" +
       	   	   sOrganizationCode);

      YFS_Common_Code oCommonCode = null;

      try
      {
    	  YFCDataBuf inBuf = new YFCDataBuf();
		  // The organization code goes in as EnterpriseCode, so with no organization given,
		  // resolution falls through to the base instance and then DEFAULT.
		  inBuf.append("EnterpriseCode", sOrganizationCode);
		  String sOrgCode = YFSBaseRuleManager.getOrgCode(oEnv, inBuf);
    	  
    	  if(!YFCUtils.isVoid(sOrgCode))
    	  {
    		  PLTQueryBuilder pltQryBuilder=PLTQueryBuilderHelper.createPLTQueryBuilder();
    		  pltQryBuilder.appendString("CODE_VALUE", "=", sCodeValue);
    		  pltQryBuilder.appendAND().appendQueryBuilder(YCPConfigurationManager.getInstance().getWhereClauseForCommonCodeListPS(oEnv, sOrgCode, null,sDocType, sCodeType));
    		  oCommonCode = YFS_Common_CodeDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
    		  cat.debug(pltQryBuilder.getReadableWhereClause());
    	  }
      }
      finally
      {
         cat.endTimer("getCommonCode");
      }

      return oCommonCode;
   }

    /**
     * This WSO returns the System rule of the Rule Set requested.
     *
     * @param oEnv
     * @param oInDoc
     *      This is a 1st Level only document containing the
     * <br> Attributes RuleSetFieldName, CallingOrganizationCode, OrganizationCode, DocumentType,
     * <br> QualifiedTagId (optional), ApplicationCode (optional), ApplicationVersion (optional)
     * <br> and QualifiedTagRequired (optional, defaults to true).
     * <br>If 'QualifiedTagId' is passed, the rule with matching qualifiedtag in YFS_Rules table is returned.
     * <br>If 'QualifiedTagId' is not passed and 'ApplicationCode' and 'ApplicationVersion' are passed,
     * <br>then the rule with a QualifiedTag valid for the ApplicationCode and ApplicationVersion is returned,
     * <br>else a rule without qualified tag.
     * <br>If no rule is found in YFS_Rules, the rule from YFS_Base_Rules is returned.
     *
     * @return YFCDocument
     *   <p>The rule, built with the template of the getRules API.</p>
     */
    public static YFCDocument getSystemRules(YFSContext oEnv, YFCDocument oInDoc)
    {
        return getSystemRules(oEnv,oInDoc, "getRules");

    }

    public static YFCDocument getSystemRules(YFSContext oEnv, YFCDocument oInDoc, String apiname)
    {

        YFCDocument outDoc = YFCDocument.createDocument();

        String sFieldName=null,sName=null;
        // A single blank is the value used for "no application". If both stay blank,
        // getSystemRulesObject does not take the application version branch, as long as a blank
        // counts as void.
        String appCode = " ";
        String appVersion = " ";

        if (!YFCCommon.isVoid(oInDoc.getDocumentElement().getAttribute("RuleSetFieldName")))
            sFieldName = oInDoc.getDocumentElement().getAttribute("RuleSetFieldName");

        YFCDataBuf InBuf = new YFCDataBuf();
        if (!YFCCommon.isVoid(oInDoc.getDocumentElement().getAttribute("CallingOrganizationCode")))
            InBuf.append("CallingOrganizationCode",oInDoc.getDocumentElement().getAttribute("CallingOrganizationCode"));
        if (!YFCCommon.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationCode")))
            InBuf.append("OrganizationCode",oInDoc.getDocumentElement().getAttribute("OrganizationCode"));

        if (!YFCCommon.isVoid(oInDoc.getDocumentElement().getAttribute("DocumentType")))
            InBuf.append("DocumentType",oInDoc.getDocumentElement().getAttribute("DocumentType"));

        if (!YFCCommon.isVoid(oInDoc.getDocumentElement().getAttribute("QualifiedTagId")))
            InBuf.append("QualifiedTagId",oInDoc.getDocumentElement().getAttribute("QualifiedTagId"));

        if (!YFCCommon.isVoid(oInDoc.getDocumentElement().getAttribute("ApplicationCode")))
        	appCode = oInDoc.getDocumentElement().getAttribute("ApplicationCode");

        if (!YFCCommon.isVoid(oInDoc.getDocumentElement().getAttribute("ApplicationVersion")))
        	appVersion = oInDoc.getDocumentElement().getAttribute("ApplicationVersion");

        // QualifiedTagRequired defaults to true, which means untagged and tagged rules are both
        // eligible when no tag id is given.
        boolean bQualifiedTagRequired = oInDoc.getDocumentElement().getBooleanAttribute("QualifiedTagRequired", true);
        

        // getAPITemplate already throws when the template is null, so the check that follows never
        // fires.
        YFCDocument oTemplateDoc = getAPITemplate(oEnv, apiname);
        if(oTemplateDoc == null)
        {
        	throw new YFCException("YFS10379", apiname);
        }
        // sName is always null here, so the rule group is not restricted for this API.
        YFS_Rules oRules = getSystemRulesObject(oEnv,InBuf,sName,sFieldName, appCode, appVersion, bQualifiedTagRequired);
        YFCElement oElm = oRules.getXML(outDoc, oTemplateDoc.getDocumentElement());
        outDoc.appendChild(oElm);
        return outDoc;
    }

    /**
    * This WSO returns the system rule of the rule set requested, without using the transaction cache.
    * @param Inbuf
    *   This is a 1st level only buf containing the
    *   Attributes, CallingOrganizationCode, OrganizationCode, DocumentType
    * @param sRuleGroup
    *   The Rule_Set_Name as in the YFS_Rules table
    *
    * @param sFieldName
    *   The Rule_Set_Field_Name
    *
    * @return String
    *   A string containing the Rule_Set_Value
    */
    public static String getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf, String sRuleGroup, String sFieldName)
    {
        cat.beginTimer("getSystemRules-1");
        try
        {
            return getSystemRules(oEnv,Inbuf,sRuleGroup,sFieldName," ", " ", false);
        }finally{
            cat.endTimer("getSystemRules-1");
        }
    }

    public static String getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf, String sRuleGroup, String sFieldName, boolean useTranCache)
    {
        cat.beginTimer("getSystemRules-2");
        try{
            return getSystemRules(oEnv,Inbuf,sRuleGroup,sFieldName," ", " ", useTranCache);
        }finally{
            cat.endTimer("getSystemRules-2");
        }
    }


    public static String getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf, String sRuleGroup, 
								        String sFieldName, String appCode, String appVersion, boolean useTranCache)
    {
        cat.beginTimer("getSystemRules-3");
        try	{
            // This path reads the database directly with QualifiedTagRequired true. The cached
            // path delegates to YCPFactory instead.
            if(!useTranCache){
                // read the rule directly, bypassing the transaction cache
                YFS_Rules oRule = getSystemRulesObject(oEnv, Inbuf, sRuleGroup, sFieldName, appCode, appVersion, true);	
                return oRule.getRule_Set_Value();
            }else{
                return getSystemRules(oEnv,Inbuf,sRuleGroup,sFieldName,appCode, appVersion);
            }
        }finally{
            cat.endTimer("getSystemRules-3");
        }
    }
    
   /**
     * This WSO returns the system rule of the rule set requested through the transaction cache of YCPFactory.
     *
     * @param oEnv
     *    A YFSContext object
     * @param Inbuf
     *    Input YFCDataBuf buf containing :
     *    OrganizationCode
     *    CallingOrganizationCode
     *    DocumentType (optional)
     *    QualifiedTagId(optional)
     * @param sRuleGroup
     * @param sFieldName
     * @param appCode
     * @param appVersion
     *
     * @return  String
     *    String containing the Rule_Set_Value
     *
     */
    public static String getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf, String sRuleGroup,
								        String sFieldName, String appCode, String appVersion) {
       cat.beginTimer("getSystemRulesFromTranCache");
         try{
     	 return YCPFactory.getInstance().getSystemRules(oEnv, Inbuf, sRuleGroup, sFieldName, appCode, appVersion);
         }finally{
         cat.endTimer("getSystemRulesFromTranCache");
         }
    }

    private static YFS_Rules getSystemRulesObject(YFSContext oEnv, YFCDataBuf Inbuf, String sRuleGroup, 
												  String sFieldName, String appCode, String appVersion, boolean bQualifiedTagRequired)	{ 
        cat.beginTimer("getSystemRulesObject");
        try{
        if (cat.isVerboseEnabled()) {
            cat.verbose("Parameters:"+
                        YFCLogUtil.toString(oEnv) + ":" +
                        YFCLogUtil.toString(Inbuf) + ":" +
                        sRuleGroup + ":" +
                        sFieldName + ":" +
                        appCode + ":" +
                        appVersion + ":" +
                        bQualifiedTagRequired);
        }
        YFS_Rules oRule = null;
        StringBuffer sConfigMrgWhereClauseSB = new StringBuffer();
        String sConfigMrgWhereClause = null;

		String sOrgCode = getOrgCode(oEnv, Inbuf);
		String sDocType = Inbuf.getValue("DocumentType");
		String sQualifiedTagId = Inbuf.getValue("QualifiedTagId");
        /* Without a qualified tag id but with application code and version, all matching
         * rules are read and the first one whose qualified tag is valid for the application
         * and version is taken; otherwise the first rule without a qualified tag is used.
         */
        sConfigMrgWhereClause = YCPConfigurationManager.getInstance().getWhereClauseForRule(oEnv, sOrgCode, null,sDocType, sRuleGroup, sFieldName);
        sConfigMrgWhereClauseSB.append(sConfigMrgWhereClause);
        
        if (!YFCObject.isVoid(sQualifiedTagId))
        {
            // The tag id is quoted into the SQL text, so it goes through fixDBString first.
            sConfigMrgWhereClauseSB.append(" AND QUALIFIED_TAG_ID = '").append(YFCEntityDBHome.fixDBString(sQualifiedTagId)).append("' ");
        } else if(!bQualifiedTagRequired){
            // Without a qualified tag id and with QualifiedTagRequired false, only rules with no
            // tag (NULL or a single blank) qualify; with it true, tagged and untagged rules alike
            // qualify.
            sConfigMrgWhereClauseSB.append(" AND ( QUALIFIED_TAG_ID is NULL OR QUALIFIED_TAG_ID = ' ' )");
        }


        // No space is added after WHERE, so the clause from getWhereClauseForRule must begin with
        // one for the SQL to be valid.
        String sWhere = "WHERE"+sConfigMrgWhereClauseSB.toString();
        
        // The list branch runs only when both application code and version are non-void and no tag
        // id was passed. The callers that pass " " for both take the else branch if
        // YFCObject.isVoid treats a blank as void.
        if(!YFCObject.isVoid(appCode) && !YFCObject.isVoid(appVersion) && YFCObject.isVoid(sQualifiedTagId)){
        	cat.debug("appCode and appVersion are not void");
        	
        	List<YFS_Rules> oRuleList = YFS_RulesDBHome.getInstance().listWithWhere(oEnv, sWhere, Integer.MAX_VALUE);
        	boolean validRuleFound = false;
        	List<YFS_Rules> nullQualifiedTagRulesList = new ArrayList<YFS_Rules>();
        	if(!YFCObject.isVoid(oRuleList) && oRuleList.size() > 0) {
        		cat.debug("Rules List size is : " + oRuleList.size());
            	// The first tagged rule that validates for the application and version wins, so
            	// the database order of the list decides between several valid tags. Untagged
            	// rules are only set aside here and used after the loop.
            	for(YFS_Rules obj : oRuleList) {
            		String qualifiedTagId = obj.getQualified_Tag_Id();
            		if(!YFCObject.isVoid(qualifiedTagId)){
            			YCPQualifiedTagManager oYCPQlfrMgr = new YCPQualifiedTagManager();
            			boolean validate = oYCPQlfrMgr.validateQualifiedTagForVersion(oEnv, appCode, appVersion, qualifiedTagId);
                		if(validate){
                			validRuleFound = true;
                			cat.debug("returning rule with qualifiedTagId : " + qualifiedTagId);
                			return obj;
                		}
            		} else {
            			nullQualifiedTagRulesList.add(obj);
            		}
            	}
            	// validRuleFound is always false at this point, because a valid rule returns from
            	// inside the loop. The test therefore reduces to the list of untagged rules being
            	// non-empty.
            	if(!validRuleFound && nullQualifiedTagRulesList.size() > 0) {
            		//we did not find a per application rule fetch the appversion less app rule.
            		cat.debug("returning rule with null qualifiedTag");
        			return nullQualifiedTagRulesList.get(0);
            	}
        	}
        } else {
            // selectWithWhere returns a single row, so if several rules match the where clause,
            // one of them is taken.
            oRule = YFS_RulesDBHome.getInstance().selectWithWhere(oEnv,sWhere);
            if (!YFCObject.isVoid(oRule))
            	return oRule;
        }
      
        //No matching rule in YFS_Rules, fall back to the base rule.

		sWhere = " WHERE RULE_NAME = '"+YFCEntityDBHome.fixDBString(sFieldName)+"'";
        // The fallback matches the base rule by field name alone. Organization, document type and
        // rule group play no part in it.
        YFS_Base_Rules oBaseRules = YFS_Base_RulesDBHome.getInstance().selectWithWhere(oEnv,sWhere);
        // A missing base rule is an error, so this method never returns null. Callers read
        // getRule_Set_Value without a null check.
        if (oBaseRules == null)
        {
            YFCException ex = new YFCException("YFS10001");
            ex.setAttribute("TableName","YFS_Base_Rules");
            ex.setAttribute("Rule_Name",sFieldName);
            throw ex;
        }

        // The rule built from the base row is new and takes its organization, and its document
        // type only when one was given. It is returned but never saved here.
        oRule = YFS_Rules.newInstance(oEnv);
		if (!YFCCommon.isVoid(sDocType))
			oRule.setDocument_Type(sDocType);
        oRule.setOrganization_Code(sOrgCode);
        oRule.setRule_Set_Field_Name(oBaseRules.getRule_Name());
        oRule.setRule_Set_Value(oBaseRules.getRule_Set_Value());

        return oRule;
        }finally{
            cat.endTimer("getSystemRulesObject");
        }
    }

    /**
     * This WSO returns the system rule of the rule set requested.
     *
     * @param oEnv
     *   A YFSContext object
     *   
     * @param Inbuf
     *   This is a 1st level only buf containing the
     *   Attributes, CallingOrganizationCode, OrganizationCode, DocumentType
     * @param sName 
     *   The Rule_Set_Name as in the YFS_Rules table
     *
     * @param sFieldName
     *    The Rule_Set_Field_Name
     *
     * @param sValue
     *    A holder in to which Rule_Set_Value is returned
     */
    public static void getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf, String sName,
                                      String sFieldName, StringHolder sValue)
   {
    	cat.beginTimer("getSystemRules");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:"+
						YFCLogUtil.toString(oEnv) + ":" +
						YFCLogUtil.toString(Inbuf) + ":" +
						sName  + ":" +
						sFieldName + ":" +
						sValue);

		//get the system rules.
		sValue.value = getSystemRules(oEnv,Inbuf,sName,sFieldName);
		cat.endTimer("getSystemRules");
    }
    
    
    public static void getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf, String sName,
			String sFieldName, String appCode, String appVersion, StringHolder sValue)
    {
    	cat.beginTimer("getSystemRules");
    	if (YFCLogManager.verboseEnabled)
    		cat.verbose("Parameters:"+
    				YFCLogUtil.toString(oEnv) + ":" +
    				YFCLogUtil.toString(Inbuf) + ":" +
    				sName  + ":" +
    				sFieldName + ":" +
    				sValue);

    	//get the system rules.
    	sValue.value = getSystemRules(oEnv,Inbuf,sName,sFieldName, appCode, appVersion);
    	cat.endTimer("getSystemRules");
    }
    
    /**
     * This WSO returns all the relevant qualified purge criteria configuration records.
     * 
     * @param oEnv, A YFSContext object
     * @param inXML,
     *        This is a 1st level only document containing the
     *        attributes CallingOrganizationCode, SectionName, DocumentType
     *
     * @return YFCDocument
     *   Document with the merged Base Purge Crieria and the Purge Criteria records
     *   for the purge/document type combination. The returned merged records will all
     *   be records from the Base Purge Criteria table. If a non-global record exists
     *   that matches the base record, the non-global record will be returned
     */
     public static YFCDocument getPurgeCriteriaList(YFSContext oEnv, YFCDocument inXML) throws YFCException
     {
     	YFCElement rootElem = inXML.getDocumentElement();
     	String sCallingOrgCode = rootElem.getAttribute("CallingOrganizationCode");
     	String sSectionName = rootElem.getAttribute("SectionName");
     	String sDocType = rootElem.getAttribute("DocumentType");
     	List colPurgeCriteriaList = getPurgeCriteriaList(oEnv, sCallingOrgCode, sSectionName, sDocType);

     	YFCDocument oTemplateDoc=getAPITemplate(oEnv,"listPurgeCriteria");
        YFCElement oTemplateRoot = oTemplateDoc.getDocumentElement();
     	YFCDocument oRetDoc = YFCDocument.createDocument("PurgeCriteriaList");
     	YFCElement oListElem = oRetDoc.getDocumentElement();
     	Iterator i = colPurgeCriteriaList.iterator();

     	while(i.hasNext())
     	{
     		YFS_Purge_Criteria oPurgeCriteria = (YFS_Purge_Criteria)i.next();
     		YFCElement oPurgeElem = oPurgeCriteria.getXML(oRetDoc, oTemplateRoot);
            // An empty key marks a record copied from the base table rather than a stored purge
            // criteria record, so the attribute is removed.
            if (YFCCommon.isVoid(oPurgeElem.getAttribute("PurgeCriteriaKey")))
               oPurgeElem.removeAttribute("PurgeCriteriaKey");
     		oListElem.appendChild(oPurgeElem);
     	}

     	return oRetDoc;
     }

     /**
     * This WSO returns all the relevant qualified purge criteria configuration records.
     * 
     *
     * @param oEnv, A YFSContext object
     * @param sCallingOrgCode, Calling Organization Code
     * @param sSectionName, Purge Section Name
     * @param sDocType, Document Type
     *
     * @return List List of Purge_Criteria objects
     *   The merged Base Purge Crieria and the Purge Criteria records
     *   for the purge/document type combination. The returned merged records will all
     *   be records from the base purge criteria table. If a non-global record exists
     *   that matches the base record, the non-global record will be returned
     */
    public static List getPurgeCriteriaList(YFSContext oEnv, String sCallingOrgCode, String sSectionName, String sDocType)
    {
    	cat.beginTimer("getPurgeCriteriaList");

    	try
    	{
    		String sBaseDocType=null;

    		if (!YFCCommon.isVoid(sDocType)) //if doc type is given
    		{
    			// The document type must exist in YFS_Document_Params, because the result is
    			// dereferenced without a null check.
    			YFS_Document_Params oDocParam = YFS_Document_ParamsDBHome.getInstance().selectWithPK(oEnv, sDocType);
    			sBaseDocType = oDocParam.getBase_Document_Type();
    		}

    		PLTQueryBuilder pltQryBuilder=PLTQueryBuilderHelper.createPLTQueryBuilder();
    		// A void section name or base document type is matched as a single blank, which is the
    		// stored value for "none". A void value therefore never drops the condition.
    		if (!YFCCommon.isVoid(sSectionName))
    			pltQryBuilder.appendString("SECTION_NAME", "=", sSectionName);
    		else
    			pltQryBuilder.appendString("SECTION_NAME", "=", " ");

    		if (!YFCCommon.isVoid(sBaseDocType))
    			pltQryBuilder.appendAND().appendString("BASE_DOCUMENT_TYPE", "=", sBaseDocType);
    		else
    			pltQryBuilder.appendAND().appendString("BASE_DOCUMENT_TYPE", "=", " ");

    		List colBasePurgeCriteriaList = YFS_Base_Purge_CriteriaDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);
    		PLTQueryBuilder configMrgQryBuilder=YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sCallingOrgCode, null, sDocType, sSectionName, YFS_Purge_CriteriaDBHome.getInstance());
    		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    		if(!YFCObject.isVoid(sDocType))
    			pltQryBuilder.appendString("DOCUMENT_TYPE", "=", sDocType);
    		else
    			pltQryBuilder.appendString("DOCUMENT_TYPE", "=", " ");
    		
    		if (!YFCObject.isVoid(configMrgQryBuilder) && configMrgQryBuilder.hasQueryAdded())
    			pltQryBuilder.appendAND().appendQueryBuilder(configMrgQryBuilder);
    		
    		List colPurgeCriteriaList = YFS_Purge_CriteriaDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);

    		// Every base record yields exactly one entry, in the order of the base list. Purge
    		// criteria whose code has no base record are dropped.
    		return mergePurgeCriteriaLists(oEnv, colBasePurgeCriteriaList, colPurgeCriteriaList, sCallingOrgCode, sDocType);
    	}
    	catch(Exception e)
    	{
    		// Any failure, including a YFCException, is wrapped in a new YFCException.
    		YFCException ex = new YFCException(e);
    		throw ex;
    	}

    	finally
    	{
    		cat.endTimer("getPurgeCriteriaList");
    	}
	 }


    private static List mergePurgeCriteriaLists(YFSContext oEnv, List colBasePurgeCriteriaList,
    											List colPurgeCriteriaList, String sOrgCode,
    											String sDocType)
    {
    	List colRetList = new ArrayList();
    	boolean purgeRecordFound = false;

    	/*
    	 * For each base purge criteria record, look for a purge criteria record
    	 * with the same purge code - if one is found, include it in the return
    	 * list - otherwise include the base purge criteria record after converting
    	 * it to its Purge Criteria equivalent
    	 */
    	Iterator i = colBasePurgeCriteriaList.iterator();
    	while(i.hasNext())
    	{
    		YFS_Base_Purge_Criteria oBasePurgeCriteria = (YFS_Base_Purge_Criteria)i.next();
    		Iterator i2 = colPurgeCriteriaList.iterator();
    		while(i2.hasNext())
    		{
    			YFS_Purge_Criteria oPurgeCriteria = (YFS_Purge_Criteria)i2.next();
    			// The first configured record with the same purge code wins, so the list order
    			// decides between duplicates.
    			if (YFCCommon.equals(oBasePurgeCriteria.getPurge_Code(),
 		    			  		     oPurgeCriteria.getPurge_Code()
 		    			 ))
                {
                	colRetList.add(oPurgeCriteria);
                	purgeRecordFound = true;
                	break;
                }
    		}

			if (!purgeRecordFound)
				colRetList.add(copyBaseToPurgeCriteria(oEnv, oBasePurgeCriteria, sOrgCode, sDocType));

			// The flag is reset for each base record, so a match on one record does not carry over
			// to the next.
			purgeRecordFound = false;
    	}
    	return colRetList;
    }

    private static YFCDocument getAPITemplate(YFSContext oEnv, String sAPIName)
    {
        YFCDocument template = null;
        template = YCPTemplateManager.getInstance().getAPITemplate(oEnv, sAPIName, null, null);

        if(template == null)
    	{
        	throw new YFCException("YCP0048",sAPIName);
    	}

    	return template;
    }

	/**
	 * This WSO returns the purge criteria details for a given purge code
	 *
	 * @param oEnv, A YFSContext Object
	 * @param inXML
	 *   This is a 1st level only document containing the
	 *   attributes OrganizationCode, PurgeCode, DocumentType
	 * @return YFCDocument
	 *   Document with the Purge Criteria record for the code, or the
	 *   Base Purge Criteria record if none is configured
	 */
     public static YFCDocument getPurgeCriteriaDetails(YFSContext oEnv, YFCDocument inXML) throws YFCException
     {
     	YFCDocument oRetDoc = YFCDocument.createDocument();
     	YFCElement rootElem = inXML.getDocumentElement();
     	String sCallingOrgCode = rootElem.getAttribute("OrganizationCode");
     	String sPurgeCode = rootElem.getAttribute("PurgeCode");
     	String sDocType = rootElem.getAttribute("DocumentType");

     	YFCDataBuf oDBuf = new YFCDataBuf();
     	oDBuf.append("CallingOrganizationCode", sCallingOrgCode);
     	oDBuf.append("DocumentType", sDocType);

     	YFS_Purge_Criteria oPurgeCriteria = YFSBaseRuleManager.getPurgeCriteriaRules(oEnv, oDBuf, sPurgeCode);
     	YFCElement oPurgeElem = oPurgeCriteria.getXML(oRetDoc, null);
        // An empty key marks a copy of the base record, so the attribute is removed.
        if (YFCCommon.isVoid(oPurgeElem.getAttribute("PurgeCriteriaKey")))
            oPurgeElem.removeAttribute("PurgeCriteriaKey");     	
     	oRetDoc.appendChild(oPurgeElem);

     	return oRetDoc;
     }

 	/**
	 * This WSO returns the purge criteria for the code, or a copy of the
	 * base purge criteria if none is configured
	 *
	 * @param oEnv
	 *    A YFSContext object
	 * @param Inbuf
	 *   This is a 1st level only buf containing the organization codes
	 *   and DocumentType
	 * @param sCode
	 *    The purge code
	 *
	 * @return
	 *    YFS_Purge_Criteria
	 */
    public static YFS_Purge_Criteria getPurgeCriteriaRules(YFSContext oEnv, YFCDataBuf Inbuf, String sCode)
 	{
 		cat.beginTimer("getPurgeCriteriaRules");
 		if (YFCLogManager.verboseEnabled)
 			cat.verbose("Parameters:"+
 						YFCLogUtil.toString(oEnv) + ":" +
 						YFCLogUtil.toString(Inbuf) + ":" +
 						sCode
 						);
 		try
 		{
 			/*
 			 * Get the effective rules that are to be used
 			 */
 			String sOrgCode = YFSBaseRuleManager.getOrgCode(oEnv,Inbuf);
 			String sDocType = Inbuf.getValue("DocumentType");

 			// The base record must exist, otherwise a YFS10001 error is thrown before the
 			// configured table is read. Its section name scopes the configuration where clause.
 			YFS_Base_Purge_Criteria oBasePurge = getBasePurgeCriteria(oEnv, sCode);
 			String sSectionName = oBasePurge.getSection_Name();

 			YFS_Purge_Criteria oPurgeTempObj = null;
 			PLTQueryBuilder pltQueryBuilder=PLTQueryBuilderHelper.createPLTQueryBuilder();
 			PLTQueryBuilder configMrgQueryBuilder=YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sOrgCode, null, sDocType, sSectionName, YFS_Purge_CriteriaDBHome.getInstance());
 			pltQueryBuilder.appendString("PURGE_CODE", "=", sCode);
 			// Unlike the list query, a void document type adds no condition here, so a record with
 			// any document type can match.
 			if (!YFCObject.isVoid(sDocType))
 				pltQueryBuilder.appendAND().appendString("DOCUMENT_TYPE", "=", sDocType);
 			if (!YFCObject.isVoid(configMrgQueryBuilder) && configMrgQueryBuilder.hasQueryAdded())
 				pltQueryBuilder.appendAND().appendQueryBuilder(configMrgQueryBuilder);
 			oPurgeTempObj = YFS_Purge_CriteriaDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
 			//if purge is found, return it
			if (oPurgeTempObj != null)
				return oPurgeTempObj;
			
			//purge "not found"
			//copy from base to purge and return
			return copyBaseToPurgeCriteria(oEnv, oBasePurge, sOrgCode, sDocType);

 		}
 		finally
 		{
 			cat.endTimer("getPurgeCriteriaRules");
 		}
 	}

 	private static YFS_Base_Purge_Criteria getBasePurgeCriteria(YFSContext oEnv, String sCode)
 	{
 		PLTQueryBuilder pltQueryBuilder=PLTQueryBuilderHelper.createPLTQueryBuilder();
 		pltQueryBuilder.appendString("PURGE_CODE", "=", sCode);
 		YFS_Base_Purge_Criteria oBasePurge = YFS_Base_Purge_CriteriaDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
 		if (oBasePurge == null)
 		{
 			YFCException ex = new YFCException("YFS10001");
 			ex.setAttribute("TableName","YFS_BASE_PURGE_CRITERIA");
 			ex.setAttribute("YFS_PURGE_CODE", sCode);
 			throw ex;
 		}
 		return oBasePurge;
 	}

 	private static YFS_Purge_Criteria copyBaseToPurgeCriteria(YFSContext oEnv, YFS_Base_Purge_Criteria oBasePurge,
            															String sOrgCode, String sDocType)
 	{
		// The copy is not saved. Organization comes from the caller, and document type is set only
		// when one is given.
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
   * This WSO returns the common code given the code type.
   * @return List
   */
   public static List getCommonCodeList(YFSContext oEnv, String sCodeType, String sOrganizationCode)
   {
      cat.beginTimer("getCommonCodeList");
      if (YFCLogManager.verboseEnabled)
          cat.verbose("Parameters:"+
       		   YFCLogUtil.toString(oEnv) + ":" +
       		   sCodeType + ":" +
       		   sOrganizationCode);
    	   
      try
      {
    	  List aCommonCode = new ArrayList();
    	  YFCDataBuf inBuf = new YFCDataBuf();
    	  inBuf.append("EnterpriseCode", sOrganizationCode);
    	  String sOrgCode = YFSBaseRuleManager.getOrgCode(oEnv, inBuf);
    	  
    	  if(!YFCUtils.isVoid(sOrgCode))
    	  {
			PLTQueryBuilder configMrgQryBuilder=YCPConfigurationManager.getInstance().getWhereClauseForCommonCodeListPS(oEnv, sOrgCode, null,null, sCodeType);
	    	PLTQueryBuilder pltQueryBuilder=PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendQueryBuilder(configMrgQryBuilder);
			aCommonCode = YFS_Common_CodeDBHome.getInstance().listWithWhere(oEnv, pltQueryBuilder, Integer.MAX_VALUE);
			cat.debug(pltQueryBuilder.getReadableWhereClause());
    	  }
    	  
          return aCommonCode;
      }
      finally
      {
         cat.endTimer("getCommonCodeList");
      }
   }

   public static double getUOMConversionRate(YFSContext oEnv, YFCDataBuf Inbuf, String sFromUOM, String sToUOM)
   {
      // A result of 0 means no conversion was found. Unlike getConversionRate, this method neither
      // tries the reverse direction nor throws.
      double dConversionRate = 0.00;
      	
      String sOrgCode = YFSBaseRuleManager.getOrgCode(oEnv, Inbuf);
      PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
      PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sOrgCode, null, null, null, YFS_Uom_ConversionDBHome.getInstance());
	  pltQueryBuilder.appendString("UOM_FROM", "=", sFromUOM);
	  pltQueryBuilder.appendAND().appendString("UOM_TO", "=", sToUOM);
	  if (!YFCCommon.isVoid(configMrgQryBuilder) && configMrgQryBuilder.hasQueryAdded())
	  	pltQueryBuilder.appendAND().appendQueryBuilder(configMrgQryBuilder);
	  YFS_Uom_Conversion obj = YFS_Uom_ConversionDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);	 
      if(obj!=null)
          dConversionRate = obj.getConversion_Rate();

      return dConversionRate;
   }


   /**
     * This WSO returns the conversion rate that the sFrom UOM has to be multiplied to obtain
     * the sTo UOM. If no direct conversion exists, the inverse of the reverse conversion is returned.
     *
     * @param oEnv
     * @param sFromUOM
     * @param sToUOM
     *
     * @return double
     */
    public static double getConversionRate(YFSContext oEnv, String sFromUOM,
										   String sToUOM, String sOrgCode)
    {
        cat.beginTimer("getConversionRate");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:"+
        		      YFCLogUtil.toString(oEnv) + ":" +
        	   	   	  sFromUOM  + ":" +
        	   	   	  sToUOM + ":" +
        	   	   	  sOrgCode);

        String sFunctionName = "getConversionRate";
        PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, sOrgCode, null, null, null, YFS_Uom_ConversionDBHome.getInstance());
		// The configuration clause is appended without a hasQueryAdded check, unlike
		// getUOMConversionRate. An empty clause would leave the following AND with nothing before
		// it.
		pltQueryBuilder.appendQueryBuilder(configMrgQryBuilder);
		pltQueryBuilder.appendAND().appendString("UOM_FROM", "=", sFromUOM);
		pltQueryBuilder.appendAND().appendString("UOM_TO", "=", sToUOM);
		YFS_Uom_Conversion oUOMConversion;
		try
		{
            oUOMConversion = YFS_Uom_ConversionDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
		}
		catch(Exception ex)
		{
            YFCException yex = new YFCException(ex,"YFS10051");
            yex.setAttribute("YFS_Uom_ConversionDBHome", sFunctionName);
            yex.setAttribute("selectWithWhere", "failed");
            throw yex;
		}

       	if (oUOMConversion != null)
       	{
        	return oUOMConversion.getConversion_Rate();
       	}
       	else
       	{
       		// The reverse pair is tried next. For example, if only BOX to EACH is stored at 12,
       		// then EACH to BOX returns 1/12, about 0.0833.
       		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
  		    pltQueryBuilder.appendQueryBuilder(configMrgQryBuilder);
      		pltQueryBuilder.appendAND().appendString("UOM_FROM", "=", sToUOM);
      		pltQueryBuilder.appendAND().appendString("UOM_TO", "=", sFromUOM);
      		try
      		{
           		oUOMConversion = YFS_Uom_ConversionDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
      		}
      		catch(Exception ex)
      		{
       			YFCException yex = new YFCException(ex,"YFS10051");
       			yex.setAttribute("YFS_Uom_ConversionDBHome", sFunctionName);
       			yex.setAttribute("selectWithWhere", "failed");
       			throw yex;
      		}
      		if (oUOMConversion != null)
      		{
      			double conversionRate = oUOMConversion.getConversion_Rate();
      			// A stored rate of 0 gives Infinity, because the division is in double and does
      			// not throw.
      			return (1 / conversionRate);
      		}
      		else
      		{
              // When neither direction is configured, a YCP0222 error is thrown, so this method
              // never returns 0 for a missing conversion.
              YFCException yex = new YFCException("YCP0222");
              yex.setAttribute("UOM_FROM", sFromUOM);
              yex.setAttribute("UOM_TO", sToUOM);
              throw yex;
      		}

       	}
 	}

 	public static YFS_Hold_Type getHoldType (YFSContext oEnv, String holdType, String callingOrg, String docType, String sBaseProcessType)
 	{
 		if (YFCLogManager.verboseEnabled)
 			cat.verbose("Parameters:"+
 					YFCLogUtil.toString(oEnv) + ":" +
 					holdType + ":");

 		String sFunctionName = "getHoldType";
 		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
 		// Document type and base process type are matched exactly, with no blank substitution. A
 		// null result is returned as is.
 		pltQryBuilder.appendQueryBuilder(YCPConfigurationManager.getInstance().getWhereClauseForConfigTablesPS(oEnv, callingOrg, null, docType, null, YFS_Hold_TypeDBHome.getInstance()));
 		pltQryBuilder.appendAND().appendString("HOLD_TYPE", "=", holdType);
 		pltQryBuilder.appendAND().appendString("DOCUMENT_TYPE", "=", docType);
 		pltQryBuilder.appendAND().appendString("BASE_PROCESS_TYPE_KEY", "=", sBaseProcessType);
		YFS_Hold_Type oHoldType = YFS_Hold_TypeDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
 		return oHoldType;
 	}
}
