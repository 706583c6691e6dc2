package com.pelmevel.ycp.api;
import com.pelmevel.shared.dbclasses.PLT_Application_VersionDBHome;
import com.pelmevel.shared.dbclasses.PLT_Password_PolicyDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_Rule_CfgDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_Rule_DefnDBHome;
import com.pelmevel.shared.dbclasses.PLT_Qualified_TagDBHome;
import com.pelmevel.shared.dbclasses.PLT_Qualified_Tag_Version_CompatibilityDBHome;
import com.pelmevel.shared.dbi.PLT_Application_Version;
import com.pelmevel.shared.dbi.PLT_Password_Policy;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Cfg;
import com.pelmevel.shared.dbi.PLT_Pwd_Rule_Defn;
import com.pelmevel.shared.dbi.PLT_Qualified_Tag;
import com.pelmevel.shared.dbi.PLT_Qualified_Tag_Version_Compatibility;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.YCPAppVersionApi;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.passwordpolicy.YCPAuthQuestionAnswerManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Class for the YCP Manager
 *
 */
public class YCPApiImpl extends YFCObject
{	
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPApiImpl.class);
	/**
	 * This method fetches the Password Policy List
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordPolicyList(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordPolicyList",inpDoc,
				"listPasswordPolicy");		
		// The template is registered under the public API name and then used by the invoke of the
		// underlying entity API, so the two calls must stay in this order.
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"listPasswordPolicy",inpDoc,(YFCElement)null);
        return outDoc.getDocument();
    }	
	
	/** This Method gets the Password Policy Details
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordPolicyDetails(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);

		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordPolicyDetails",inpDoc,
				"getPasswordPolicy");
		
		YFCDocument outDoc = com.pelmevel.ycp.core.YCPEntityApi.getInstance().invoke(ctx,
				"getPasswordPolicy",inpDoc,(YFCElement)null);
		// A missing record is reported as YFS10001, with the full input XML attached to the
		// exception for diagnosis.
		if (outDoc == null)
		{
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML",inpDoc.getString());
			throw ex;
		}
        return outDoc.getDocument();
    }	
	
	/**
	 * Managing Password Policy business logic is invoked for Modify,Insert or Delete
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document managePasswordPolicy(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		String action = null;
		if(inpDoc == null)
		{
			throw new YFCException("YFS10198");
		}
		YFCElement root = inpDoc.getDocumentElement();
		if(root == null)
		{
			throw new YFCException("YFS10198");
		}
		if(inpDoc.getDocumentElement().hasAttribute("Action"))
			action = inpDoc.getDocumentElement().getAttribute("Action");
		
		// An empty Action, or "Manage" in any case, is turned into Modify or Create depending on
		// whether a row with the input's key exists. An explicit Action such as "Create" or
		// "Delete" is passed through unchanged.
		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action))
		{
			// env is cast to YFCDBContext here, while the Qualified Tag lookup passes ctx. This
			// relies on env also being a YFCDBContext.
			PLT_Password_Policy pwdPolicyObj = PLT_Password_PolicyDBHome.getInstance().selectWithKey((YFCDBContext)env,inpDoc.getDocumentElement());
			if(!YFCCommon.isVoid(pwdPolicyObj))
				action = "Modify";
			else
				action = "Create";
		}	
		String policyName = inpDoc.getDocumentElement().getAttribute("Name");
		String orgCode = inpDoc.getDocumentElement().getAttribute("OrganizationCode");	
		// Name and OrganizationCode are required only on a Create. A Modify or Delete may leave
		// them out. Any value that is not void avoids the NullPointerException risk on action,
		// since action was set to a string above.
		if((action.equals("Create")) && (isVoid(policyName) || isVoid(orgCode)))
			{
				YFCException ex = new YFCException("YCP0046");
				ex.setAttribute("Name",policyName);
				ex.setAttribute("OrganizationCode",orgCode);
				throw ex;
			}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"managePasswordPolicy",inpDoc,
				"managePasswordPolicy");
		// A null result from the entity API is returned as a null Document rather than as an
		// error. The get*Details methods throw YFS10001 in that case instead.
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"managePasswordPolicy",inpDoc,(YFCElement)null);
		if(outDoc==null)
		{
			return null;
		}
        return outDoc.getDocument();
    }	
	
	/**
	 * This method fetches the Password Rule Definition List
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordRuleDefnList(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordRuleDefnList",inpDoc,
				"listPasswordRuleDefn");	
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"listPasswordRuleDefn",inpDoc,(YFCElement)null);
        // Unlike the Details methods, the list methods do not check for a null result before
        // calling getDocument.
        return outDoc.getDocument();
    }	
	
	/** This Method gets the Password Rule Definition Details
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordRuleDefnDetails(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordRuleDefnDetails",inpDoc,
				"getPasswordRuleDefn");
		
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"getPasswordRuleDefn",inpDoc,(YFCElement)null);
		if (outDoc == null)
		{
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML",inpDoc.getString());
			throw ex;
		}
        return outDoc.getDocument();
    }	
	
	/**
	 * Managing Password Rule Definition business logic is invoked for Modify,Insert or Delete
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document managePasswordRuleDefn(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		String action = null;
		if(inpDoc == null)
		{
			throw new YFCException("YFS10198");
		}
		YFCElement root = inpDoc.getDocumentElement();
		if(root == null)
		{
			throw new YFCException("YFS10198");
		}
		if(inpDoc.getDocumentElement().hasAttribute("Action"))
			action = inpDoc.getDocumentElement().getAttribute("Action");

		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action))
		{
			// This resolves Manage or empty to Modify or Create in the same way as
			// managePasswordPolicy, but keyed on the rule definition.
			PLT_Pwd_Rule_Defn pwdRuleDefnObj = PLT_Pwd_Rule_DefnDBHome.getInstance().selectWithKey((YFCDBContext)env,inpDoc.getDocumentElement());
			if(!YFCCommon.isVoid(pwdRuleDefnObj))
				action = "Modify";
			else
				action = "Create";
		}
		String pwdRuleType = inpDoc.getDocumentElement().getAttribute("Type");
		String pwdRuleName = inpDoc.getDocumentElement().getAttribute("Name");		
		String orgCode = inpDoc.getDocumentElement().getAttribute("OrganizationCode");	
		// A rule definition Create needs Type, Name and OrganizationCode. All three are added to
		// the YCP0046 exception, even the ones that are present.
		if((action.equals("Create")) && (isVoid(pwdRuleType) || isVoid(pwdRuleName) || isVoid(orgCode)))
			{
				YFCException ex = new YFCException("YCP0046");
				ex.setAttribute("Type",pwdRuleType);
				ex.setAttribute("Name",pwdRuleName);
				ex.setAttribute("OrganizationCode",orgCode);
				throw ex;
			}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"managePasswordRuleDefn",inpDoc,
				"managePasswordRuleDefn");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"managePasswordRuleDefn",inpDoc,(YFCElement)null);
		if(outDoc == null)
		{
			return null;
		}
        return outDoc.getDocument();
    }			
	
	/**
	 * This method fetches the Password Rule Configuration List
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordRuleCfgList(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordRuleCfgList",inpDoc,
				"listPasswordRuleCfg");	
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"listPasswordRuleCfg",inpDoc,(YFCElement)null);
        return outDoc.getDocument();
    }	
	
	/** This Method gets the Password Rule Configuration Details
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getPasswordRuleCfgDetails(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getPasswordRuleCfgDetails",inpDoc,
				"getPasswordRuleCfg");
		
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"getPasswordRuleCfg",inpDoc,(YFCElement)null);
		if (outDoc == null)
		{
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML",inpDoc.getString());
			throw ex;
		}
        return outDoc.getDocument();
    }	
	
	/**
	 * Managing Password Rule Configuration business logic is invoked for Modify,Insert or Delete
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document managePasswordRuleCfg(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		String action = null;
		if(inpDoc == null)
		{
			throw new YFCException("YFS10198");
		}
		YFCElement root = inpDoc.getDocumentElement();
		if(root == null)
		{
			throw new YFCException("YFS10198");
		}
		if(inpDoc.getDocumentElement().hasAttribute("Action"))
			action = inpDoc.getDocumentElement().getAttribute("Action");

		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action))
		{
			// This resolves Manage or empty against an existing rule configuration row with the
			// input key.
			PLT_Pwd_Rule_Cfg pwdRuleCfgObj = PLT_Pwd_Rule_CfgDBHome.getInstance().selectWithKey((YFCDBContext)env,inpDoc.getDocumentElement());
			if(!YFCCommon.isVoid(pwdRuleCfgObj))
				action = "Modify";
			else
				action = "Create";
		}
		String pwdPolicyKey = inpDoc.getDocumentElement().getAttribute("PasswordPolicyKey");
		String pwdRuleDefnKey = inpDoc.getDocumentElement().getAttribute("PasswordRuleDefnKey");		
		// A rule configuration Create must name both the policy key and the rule definition key it
		// links.
		if((action.equals("Create")) && (isVoid(pwdPolicyKey) || isVoid(pwdRuleDefnKey)))
			{
				YFCException ex = new YFCException("YCP0046");
				ex.setAttribute("PasswordPolicyKey",pwdPolicyKey);
				ex.setAttribute("PasswordRuleDefnKey",pwdRuleDefnKey);
				throw ex;
			}
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"managePasswordRuleCfg",inpDoc,
				"managePasswordRuleCfg");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"managePasswordRuleCfg",inpDoc,(YFCElement)null);
		if(outDoc == null)
		{
			return null;
		}
        return outDoc.getDocument();
    }			
	
	/**
	 * Fetch the Application Version List
	 * 
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
    public Document getApplicationVersionList(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		// Application Version handling is delegated as a whole to YCPAppVersionApi. A new instance
		// is created for each call.
		return new YCPAppVersionApi().getApplicationVersionList(ctx,inputXML);
    }
    
    /** This method fetches the Application Version details
     * 
     * @param env
     * @param inputXML
     * @return Document
     */
    public Document getApplicationVersionDetails(YFSEnvironment env,Document inputXML)
    {
		YFSContext ctx = getContext(env);    	
		return new YCPAppVersionApi().getApplicationVersionDetails(ctx,inputXML);
    }   
    
    /** This method is to manage the Application Version details
     * 
     * @param env
     * @param inputXML
     * @return Document
     */
    public Document manageApplicationVersion(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);    
		return new YCPAppVersionApi().manageApplicationVersion(ctx,inputXML);
    }
    
	/**
	 * This method fetches the Qualified Tag Version Compatibility List
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getQualifiedTagVerCompatbltyList(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getQualifiedTagVerCompatbltyList",inpDoc,
				"listQualifiedTagVersionCompatibility");	
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"listQualifiedTagVersionCompatibility",inpDoc,(YFCElement)null);
        return outDoc.getDocument();
    }	
	
	/** This Method gets the Qualified Tag Version Compatibility Details
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document getQualifiedTagVerCompatbltyDetails(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"getQualifiedTagVerCompatbltyDetails",inpDoc,
				"getQualifiedTagVersionCompatibility");
		
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"getQualifiedTagVersionCompatibility",inpDoc,(YFCElement)null);
		if (outDoc == null)
		{
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML",inpDoc.getString());
			throw ex;
		}
        return outDoc.getDocument();
    }	
	
	/**
	 * Managing Qualified Tag Version Compatibility business logic is invoked for Modify,Insert or Delete
	 * @param env
	 * @param inputXML
	 * @return Document
	 */
	public Document manageQualifiedTagVerCompatblty(YFSEnvironment env, Document inputXML)
    {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inputXML);
		// Validation runs before the template is set and the entity API is invoked, so a rejected
		// request never reaches the write.
		validateQualifiedTagVersionCompatibility(ctx, inpDoc);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx,"manageQualifiedTagVerCompatblty",inpDoc,
				"manageQualifiedTagVersionCompatibility");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx,"manageQualifiedTagVersionCompatibility",inpDoc,(YFCElement)null);
		if(outDoc == null)
		{
			return null;
		}
        return outDoc.getDocument();
    }		
	
	/**
	 * Checks a manageQualifiedTagVerCompatblty request before it is written. Missing input or a
	 * missing root element fails with YFS10198. An empty or "Manage" Action becomes "Modify" when
	 * a row with the input key already exists, and "Create" otherwise. A Create needs
	 * QualifiedTagId, ApplicationCode and at least one of MinVersionSupported or
	 * MaxVersionSupported, or it fails with YCP0046. For a Create, or a Modify of an existing row,
	 * each reference that is present is looked up and fails with YCP0045 when it is not found.
	 */
	private void validateQualifiedTagVersionCompatibility(YFSContext ctx, YFCDocument inpDoc)
	{
		String action = null;
		if(inpDoc == null)
		{
			throw new YFCException("YFS10198");
		}        
		YFCElement root = inpDoc.getDocumentElement();
		if(root == null)
		{
			throw new YFCException("YFS10198");
		}        
		if(root.hasAttribute("Action"))
		{
	    	// Only an Action that is present is passed to validateAction. An absent Action skips
	    	// that check and is resolved from the database lookup below.
	    	validateAction(root);
			action = root.getAttribute("Action");
		}            
		
		// The existing row is read before Action is settled because both the Manage resolution and
		// the Modify checks below depend on it. The other manage methods read it only when Action
		// is empty or "Manage".
		PLT_Qualified_Tag_Version_Compatibility qlfdTagVerCompObj = PLT_Qualified_Tag_Version_CompatibilityDBHome.getInstance().selectWithKey(ctx,inpDoc.getDocumentElement());
		
		if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action))
		{
			if(!YFCCommon.isVoid(qlfdTagVerCompObj))
				action = "Modify";
			else
				action = "Create";
		}                
		
		String qualifiedTagId = inpDoc.getDocumentElement().getAttribute("QualifiedTagId");
		String appCode = inpDoc.getDocumentElement().getAttribute("ApplicationCode");
		String minVersionSupported = inpDoc.getDocumentElement().getAttribute("MinVersionSupported");
		String maxVersionSupported = inpDoc.getDocumentElement().getAttribute("MaxVersionSupported");
		
		// Min and Max are tested together. A Create with only one of the two bounds is allowed,
		// and only both being empty fails.
		if((action.equals("Create")) && (isVoid(qualifiedTagId) 
				|| isVoid(appCode) || (isVoid(minVersionSupported) && isVoid(maxVersionSupported))))
		{
			YFCException ex = new YFCException("YCP0046");
			ex.setAttribute("QualifiedTagId",qualifiedTagId);
			ex.setAttribute("ApplicationCode",appCode);
			ex.setAttribute("MinVersionSupported",minVersionSupported);
			ex.setAttribute("MaxVersionSupported",maxVersionSupported);
			throw ex;
		}

		// Any other Action, and a Modify whose key matches no row, returns here with no reference
		// checks. Whatever happens to those requests is left to the entity API call in the caller.
		if(!(action.equals("Create") || action.equals("Modify")) 
				|| (action.equals("Modify") && isVoid(qlfdTagVerCompObj)))
			return;
		
		// This is a hasAttribute check, not isVoid. An attribute that is present but empty still
		// runs a lookup, with an empty id, and fails with YCP0045 unless a row matches it.
		if(inpDoc.getDocumentElement().hasAttribute("QualifiedTagId"))
		{
	    	// Check if Qualified Tag Id exists in PLT_QUALIFIED_TAG table
	    	PLTQueryBuilder qualifiedTagQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	    	qualifiedTagQryBuilder.appendString("QUALIFIED_TAG_ID","=", qualifiedTagId);
			PLT_Qualified_Tag qlfdTagObj = PLT_Qualified_TagDBHome.getInstance().selectWithWhere(ctx,qualifiedTagQryBuilder);
			if(isVoid(qlfdTagObj))
			{
				YFCException ex = new YFCException("YCP0045");
				ex.setAttribute("TableName",PLT_Qualified_Tag.getTableCode());
				ex.setAttribute("QualifiedTagId",qualifiedTagId);
				throw ex;
			}
		}		
		
		if(inpDoc.getDocumentElement().hasAttribute("ApplicationCode"))
		{
	    	// Check if Application Code exists in PLT_APPLICATION_VERSION table
	    	PLTQueryBuilder appCodeQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	    	appCodeQryBuilder.appendString("APPLICATION_CODE","=", appCode);
			// A single row with this ApplicationCode is enough to pass. The version is not checked
			// here.
			PLT_Application_Version appVersionObj = PLT_Application_VersionDBHome.getInstance().selectWithWhere(ctx,appCodeQryBuilder);
			if(isVoid(appVersionObj))
			{
				YFCException ex = new YFCException("YCP0045");
				ex.setAttribute("TableName",PLT_Application_Version.getTableCode());
				ex.setAttribute("ApplicationCode",appCode);
				throw ex;
			}
		}
		
		if(inpDoc.getDocumentElement().hasAttribute("MinVersionSupported"))
		{
	    	// Check if Minimum Version exists in PLT_APPLICATION_VERSION table
			if(action.equals("Modify") && isVoid(appCode) && !isVoid(qlfdTagVerCompObj))
			{
				appCode = qlfdTagVerCompObj.getApplication_Code();
			}
				
	    	PLTQueryBuilder appCodeQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	    	// Both application code and version must match one row. For example, ApplicationCode
	    	// "A" with MinVersionSupported "2" passes only if a row ("A", "2") exists, even when
	    	// "A" has other versions.
	    	appCodeQryBuilder.appendString("APPLICATION_CODE","=", appCode);
	    	appCodeQryBuilder.appendAND();
	    	appCodeQryBuilder.appendString("APPLICATION_VERSION","=", minVersionSupported);
			PLT_Application_Version appVersionObj = PLT_Application_VersionDBHome.getInstance().selectWithWhere(ctx,appCodeQryBuilder);
			if(isVoid(appVersionObj))
			{
				YFCException ex = new YFCException("YCP0045");
				ex.setAttribute("TableName",PLT_Application_Version.getTableCode());
				ex.setAttribute("ApplicationCode",appCode);
				ex.setAttribute("ApplicationVersion",minVersionSupported);
				throw ex;				
			}				
		}		
		
		if(inpDoc.getDocumentElement().hasAttribute("MaxVersionSupported"))
		{
	    	// Check if Maximum Version exists in PLT_APPLICATION_VERSION table
			if(action.equals("Modify") && isVoid(appCode) && !isVoid(qlfdTagVerCompObj))
			{
				appCode = qlfdTagVerCompObj.getApplication_Code();
			}

	    	PLTQueryBuilder appCodeQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	    	appCodeQryBuilder.appendString("APPLICATION_CODE","=", appCode);
	    	appCodeQryBuilder.appendAND();
	    	appCodeQryBuilder.appendString("APPLICATION_VERSION","=", maxVersionSupported);
			PLT_Application_Version appVersionObj = PLT_Application_VersionDBHome.getInstance().selectWithWhere(ctx,appCodeQryBuilder);
			if(isVoid(appVersionObj))
			{
				YFCException ex = new YFCException("YCP0045");
				ex.setAttribute("TableName",PLT_Application_Version.getTableCode());
				ex.setAttribute("ApplicationCode",appCode);
				ex.setAttribute("ApplicationVersion",maxVersionSupported);
				throw ex;
			}				
		}			
	}
	
	/**
	 * Returns YFCDocument having the list of authentication questions configured in the system.
	 * @param env
	 * @param inDoc
	 * @return Document
	 */
	public Document getAuthQuestionList(YFSEnvironment env, Document inDoc)
    {		
		// The timer is ended in the finally block, so it is closed on both a normal return and an
		// exception.
		cat.beginTimer("getAuthQuestionList");
		if(YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:"+YFCLogUtil.toString(env)+":"+YFCLogUtil.toString(inDoc));
		
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			
			YCPAuthQuestionAnswerManager oMngr=new YCPAuthQuestionAnswerManager();
			YFCDocument outDoc=oMngr.getAuthQuestionList(ctx, inpDoc);
			
			if(outDoc==null)
			{
				return null;
			}
			return outDoc.getDocument();
		}finally {
			cat.endTimer("getAuthQuestionList");
		}
    }	
	
	
	/**
	 * Validates the answers of authentication questions provided in the input xml.
	 * @param env
	 * @param inDoc
	 * @return Document
	 */
	public Document validateAuthAnswers(YFSEnvironment env, Document inDoc)
    {		
		cat.beginTimer("validateAuthAnswers");
		// The input holds authentication answers, so it is not logged
		if(YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:"+YFCLogUtil.toString(env));
		
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

			// The root element must be named exactly AuthAnswerList. Any other root, or no input
			// at all, fails with YFS10363 before the manager is called.
			if(inpDoc==null || inpDoc.getDocumentElement()==null || !inpDoc.getDocumentElement()
					.getTagName().equals("AuthAnswerList")) {
				throw new YFCException("YFS10363", "AuthAnswerList Element must be passed");
			}

			YCPAuthQuestionAnswerManager oMngr=new YCPAuthQuestionAnswerManager();		
			oMngr.validateAuthAnswers(ctx, inpDoc);

			// Success is signalled by returning null. A failed validation is expected to surface
			// as an exception from validateAuthAnswers.
			return null;
		}finally {
			cat.endTimer("validateAuthAnswers");
		}
	}
	
}
