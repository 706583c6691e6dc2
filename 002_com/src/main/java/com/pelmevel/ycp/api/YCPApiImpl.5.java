package com.pelmevel.ycp.api;

import com.obbenor.woodstock.util.frame.colony.xapi.ColonyApiHelper;
import com.pelmevel.shared.dbclasses.YFS_Line_Relationship_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Line_Relationship_Type;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.YCPDepartmentManager;
import com.pelmevel.ycp.business.YCPUpdateShipNodeCoordinates;
import com.pelmevel.ycp.business.calendar.YCPCalendarDayDetails;
import com.pelmevel.ycp.business.calendar.YCPCalendarDetails;
import com.pelmevel.ycp.business.calendar.YCPManageCalendar;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPPropertyManager;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.ycp.sm.server.YCPDataSecurityManager;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.ycp.sm.server.YCPUserSynchronizer;
import com.pelmevel.ycp.ui.backend.YCPUserActAuditRecorder;
import com.pelmevel.ycp.ui.backend.YCPUserActivityRecorder;
import com.pelmevel.ycp.wf.server.YCPStatusModification;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.common.YFSBaseRuleManager;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

public class YCPApiImpl extends YFCObject
{ // YCPApiImpl

    /**
     * This single static log category is shared by all instances. Each API below brackets its work
     * with a timer named after itself.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPApiImpl.class);



    public Document createCalendar(YFSEnvironment env, Document inDoc)
    { // createCalendar
        cat.beginTimer("createCalendar");

        if (YFCLogManager.verboseEnabled)
        { // if
            cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        } // if

        try
        { // try

            YFSContext ctx = this.getContext(env);
    		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);           
  
            YCPManageCalendar oMgCal = new YCPManageCalendar();
            // The calendar manager works on the wrapped YFCDocument. Its result is unwrapped back
            // to a DOM Document for the caller.
            YFCDocument outDoc = oMgCal.createCalendar(ctx,inpDoc);
            
            return(outDoc.getDocument());	                

        } // try
        finally
        { // finally
            // The timer is closed in finally so beginTimer and endTimer stay paired even when the
            // call throws. The same pattern holds in every timed method here.
            cat.endTimer("createCalendar");
        } // finally
	

    
    } // createCalendar

	public Document getCalendarDetails(YFSEnvironment env, Document inDoc)
	{
        cat.beginTimer("getCalendarDetails");
        
        if (YFCLogManager.verboseEnabled)
	    { // if
	        cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
	    } // if
	
	    try
	    { // try
	        
	        YFSContext ctx = this.getContext(env);
	        YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
	        
	        YCPCalendarDetails oCalDtls = new YCPCalendarDetails();
	        // A new details object is built for each call, so no state is kept between requests.
	        YFCDocument outDoc = oCalDtls.getCalendarDetails(ctx, inpDoc);
	        
	        return(outDoc.getDocument());
	        
	    } // try
	    finally
	    {
	        cat.endTimer("getCalendarDetails");
	    }
	    
	} //end of method getCalendarDetails
	
	//------------------------------------------------------------------------
	public Document getCalendarDayDetails(YFSEnvironment env, Document inDoc)
	{
   		cat.beginTimer("getCalendarDayDetails");
       
       	if (YFCLogManager.verboseEnabled)
		{ // if
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		} // if
	
		try
		{ // try
	       
			YFSContext ctx = this.getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
	        
			YCPCalendarDayDetails oCalDtls = new YCPCalendarDayDetails();
			// This works the same way as the calendar details call, but returns the per-day
			// details.
			YFCDocument outDoc = oCalDtls.getCalendarDayDetails(ctx, inpDoc);
	        
			return(outDoc.getDocument());
	        
		} // try
		finally
		{
			cat.endTimer("getCalendarDayDetails");
		}
    
	} //end of method getCalendarDayDetails
	
	//----------------------------------------------------------
	public Document changeCalendar(YFSEnvironment env, Document inDoc)
	{
   		cat.beginTimer("changeCalendar");
       
       	if (YFCLogManager.verboseEnabled)
		{ // if
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		} // if
	
		try
		{ // try
	       
			YFSContext ctx = this.getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
	        
			YCPManageCalendar oMgCal = new YCPManageCalendar();
			// Changes use the same manager as creation. The returned document is dereferenced
			// without a null check.
			YFCDocument outDoc = oMgCal.changeCalendar(ctx,inpDoc);
	 
			return(outDoc.getDocument());
	        
		} // try
		finally
		{
			cat.endTimer("changeCalendar");
		}
    
	} //end of method changeCalendar	

	public Document deleteCalendar(YFSEnvironment env, Document inDoc)
    { // deleteCalendar
        cat.beginTimer("deleteCalendar");
        
        if (YFCLogManager.verboseEnabled)
        { // if
            cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        } // if
        
        try
        { // try

            YFSContext ctx =  this.getContext(env);
    		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
    		
    		// Deletion goes through the generic entity call, and its result is discarded. This API
    		// always returns null.
    		YCPEntityApi.getInstance().invoke(ctx, "deleteCalendar", inpDoc);

            return(null);
            
        } // try
        finally
        { // finally
            
            cat.endTimer("deleteCalendar");
            
        } // finally
        
    } // deleteCalendar

    public Document getDBConnParams(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("getDBConnParams");
        try
        {
            // The env is cast straight to YFSContext. This method writes no verbose parameter log,
            // unlike most others here.
            YFCDocument outDoc = YCPSecurityManager.getDBConnParams((YFSContext) env);
            return(outDoc.getDocument());    
        }
        finally
        {
            cat.endTimer("getDBConnParams");
        }
    }

    public Document getDBMSType(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("getDBMSType");
        if(YFCLogManager.verboseEnabled)
        {
            cat.verbose("Parameters:" + YFCLogUtil.toString(env)+":"+ YFCLogUtil.toString(inDoc));
        }
        try
        {
           // The env must already be a YFSContext, or this cast fails.
           YFCDocument outDoc = YCPSecurityManager.getDBMSType((YFSContext) env);
           return(outDoc.getDocument());
        }
        finally
        {
            cat.endTimer("getDBMSType");
        }
    }

    
    /*************************************************************************************
     *  Get Property
     *************************************************************************************/

    public Document getProperty(YFSEnvironment env, Document inDoc)
    {

        cat.beginTimer("getProperty");

        if (YFCLogManager.verboseEnabled) { cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"+ YFCLogUtil.toString(inDoc)); }

        try 
        {
            YFSContext oCtx = this.getContext(env);

            YFCDocument retDoc;
            YFCElement root = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
            // An input whose document has no root element is rejected with YCP0042 before the
            // property lookup runs.
            if (root == null)
                throw new YFCException("YCP0042");
            
            // The input is wrapped a second time here. The root checked above only guards against
            // an empty document.
            retDoc = YCPPropertyManager.getInstance().getProperty(oCtx,YFCDocument.getDocumentFor(inDoc));
            return (retDoc.getDocument());
        }
        finally
        {
            cat.endTimer("getProperty");
        }
    }    
    public Document multiApi(YFSEnvironment env, Document doc) throws YFSException, RemoteException 
    { // start
    	
        cat.beginTimer("multiApi");
        
        if (YFCLogManager.verboseEnabled)
        { // if
            cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(doc));
        } // if
    	
        try {
        	// A new multi-API handler is created for each call, and the environment and document
        	// are passed through unchanged.
        	YCPMultiApiImpl multiApi = new YCPMultiApiImpl();
        	return(multiApi.multiApi(env, doc));
        }
        finally
        {
            cat.endTimer("multiApi");
        }
    } // end
    
    ////////////////////////////////////////////////////////////////////////
   
    /**
     * This API realizes the user synchronization. It calls the
     * YCPUserSynchronizer class which performs the actual work, and replaces the
     * DepartmentKey of the result with the matching DepartmentCode.
     * 
     * @param env - YFSEnvironment
     * @param inpDoc - The synchronization input document
     * @return The synchronization result document, or null if there is none
     * @see
     *       com.pelmevel.ycp.sm.server.YCPUserSynchronizer
     *@throws YFSException, RemoteException
     */
     
    public Document synchronizeUsers(YFSEnvironment env, Document inpDoc)
    throws YFSException, RemoteException
    {
    	cat.beginTimer("synchronizeUsers");
    	try
    	{
    		YCPUserSynchronizer userSync = new YCPUserSynchronizer(getContext(env), YFCDocument.getDocumentFor(inpDoc));        
	        YFCDocument outDoc =  userSync.synchronizeUsers();
	        // A null result from the synchronizer is returned as null, so callers must handle a
	        // null document.
	        if (outDoc == null)
	        	return null;
			// The department key is always removed from the result and replaced by DepartmentCode.
			// If there is no key, DepartmentCode stays as an empty string instead of being
			// omitted.
			String key =  outDoc.getDocumentElement().getAttribute("DepartmentKey");
			outDoc.getDocumentElement().removeAttribute("DepartmentKey");
			outDoc.getDocumentElement().setAttribute("DepartmentCode","");
			if (!YFCCommon.isVoid(key))
			{
				// The key is resolved to a code with a second context obtained from the same env.
				String code = YCPDepartmentManager.getDepartmentCode(getContext(env), key);
				outDoc.getDocumentElement().setAttribute("DepartmentCode",code);
			}
	        return (outDoc.getDocument());
    	}
    	finally
    	{
    		cat.endTimer("synchronizeUsers");
    	}
    }
    /**
     * This API returns the parameters which are specific
     * for the modification type defined by a user.
     * @param env - YFSEnvironment
     * @param inpDoc - The modification type input document
     * @return The result document, or null if there is none
     *       
     * @see
     *       com.pelmevel.ycp.wf.server.YCPStatusModification
     * @throws YFSException, RemoteException
     */

    public Document getModificationTypeAttributes(YFSEnvironment env, Document inpDoc)
    throws YFSException, RemoteException
    {
    	cat.beginTimer("getModificationTypeAttributes");
        try
        {
			YCPStatusModification obj = new YCPStatusModification();

			YFCDocument outDoc =  obj.getModificationTypeAttributes(getContext(env), YFCDocument.getDocumentFor(inpDoc));
			// A null result from the status modification lookup is returned as null.
			if (outDoc == null)
			{
				return null;
			}
			return (outDoc.getDocument());
		}
		finally
		{
			cat.endTimer("getModificationTypeAttributes");
		} 
	}
	
	/**
     * This API records the user activity when the user has logged into the system,
     * and audits the login when session activity auditing is enabled.
     * @param env - YFSEnvironment
     * @param inDoc - Contains the login document
     *    
     * @return null
     */
	public Document registerLogin (YFSEnvironment env, Document inDoc)
	{
		cat.beginTimer("registerLogin");
		
		if (YFCLogManager.verboseEnabled) 
		{
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"+ YFCLogUtil.toString(inDoc));
		}
		
		try
		{
		    YCPUserActivityRecorder oUserActivityRecorder = new YCPUserActivityRecorder();
		    YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			// The env is cast to YFSContext directly instead of going through getContext, so it
			// must already be a context.
			String userActivityKey = oUserActivityRecorder.registerLogin ((YFSContext) env, inpDoc);
			
			cat.debug("In register login - before invoking the act audit trailer...."); 
			//calling the audit trail.. 
	        if ( userActivityKey != null && "Y".equals( YFCConfigurator.getInstance().getProperty("yfs.audit.user.session.activity") ) )
	            YCPUserActAuditRecorder.auditLogin( (YFSContext) env, userActivityKey, inpDoc );
	            
			// This API never returns a document. Its effects are the recorded activity and the
			// optional audit.
			return null;
		}
		finally {
			cat.endTimer("registerLogin");
		}
	}
	
	/**
     * This API will be used for recording the user activity when the user has logged out
     * of the system.
     * @param env - YFSEnvironment
     * @param inDoc - Contains the logout document with the UserId of the user whose activity is being recorded
     *    
     * @return null
     */
	public Document registerLogout (YFSEnvironment env, Document inDoc){
	    
		cat.beginTimer("registerLogout");
		
		if (YFCLogManager.verboseEnabled) 
		{
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"+ YFCLogUtil.toString(inDoc));
		}
		
		try
		{
		    YCPUserActivityRecorder oUserActivityRecorder = new YCPUserActivityRecorder();
		    
	    	// The env must be a YCPContext, or this cast throws ClassCastException. The user ID is
	    	// taken from the logout document and set on the context before the recorder runs, so
	    	// the logout is recorded against that user rather than the session's current one.
	    	YCPContext ctx= (YCPContext) env;    
		    YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		    ctx.setUserID(inpDoc.getDocumentElement().getAttribute("UserId"));		    
			String userActKey = oUserActivityRecorder.registerLogout ((YFSContext) env, inpDoc);
			cat.debug("In register logout - before invoking the act audit trailer....");
			// Unlike registerLogin, this audit runs whenever the property is exactly "Y", even if
			// the recorder returned a null key.
			if (  "Y".equals( YFCConfigurator.getInstance().getProperty("yfs.audit.user.session.activity") ) )			
	            YCPUserActAuditRecorder.auditLogout( (YFSContext) env, userActKey, inpDoc );    
	            
			return null;
		}
		finally {
			cat.endTimer("registerLogout");
		}
	}
	
	/**
     * This API will be used for authorizing the user for the required data object.
     * @param env - YFSEnvironment
     * @param inDoc - Input document listing the users to authorize
     *    
     * @return null
     */
	public Document authorizeUser (YFSEnvironment env, Document inDoc){
	    
		cat.beginTimer("authorizeUser");
		
		if (YFCLogManager.verboseEnabled) 
		{
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":"+ YFCLogUtil.toString(inDoc));
		}
			    
		try {
			
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			// Authorization is done entirely by the data security manager. This API always returns
			// null.
			YCPDataSecurityManager.getInstance().authorizeUser((YFSContext) env, inpDoc);
			cat.debug("In authorizeUser - before invoking authorizeUser trailer....");
			return null;
		}
		finally {
			cat.endTimer("authorizeUser");
		}
	}

    public Document changeException(YFSEnvironment oEnv, Document inXMLDoc)
    {
        cat.beginTimer("changeException");
        if (YFCLogManager.verboseEnabled) { cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc)); }

        try
        {
        YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
        // The returned document is dereferenced without a null check.
        YFCDocument oDoc = YCPInboxManager.changeException(getContext(oEnv), inpDoc);
        return (oDoc.getDocument());
        }
        finally
        {
            cat.endTimer("changeException");
        }
    }
   
    
	/**
     * This API will be used for retrieving the process status list.
     * @param env - YFSEnvironment
     * @param inDoc - Input document as below :
  		* &lt;ProcessStatus/&gt;
	 * @return Output document with the list of process status.
     */
	public Document getProcessStatusList(YFSEnvironment env, Document inDoc){
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// This method has no timer or parameter logging. The template must be set before invoke,
		// as in the other list calls.
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getProcessStatusList", inpDoc, "listProcessStatus");
		// The result is dereferenced without a null check, so a null from the entity call would
		// raise NullPointerException.
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listProcessStatus", inpDoc, (YFCElement)null);
		return outDoc.getDocument();
	}

	    public Document getDbVerifyScriptDetails(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("getDbVerifyScriptDetails");
        
        // Here verbose logging is gated by the category's own setting rather than the global
        // YFCLogManager flag.
        if (cat.isVerboseEnabled())
        {
            cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        } 
        
        try
        {
            YFSContext ctx = getContext(env);
    		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
    		
    		// The entity call "getDbVerifyScript" uses the template registered under
    		// "getDbVerifyScriptDetails".
    		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getDbVerifyScriptDetails", inpDoc, "getDbVerifyScript");
    		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getDbVerifyScript", inpDoc, (YFCElement)null);
    		// A null entity result is returned as null.
    		if (outDoc == null)
    			return null;
    		
            return(outDoc.getDocument());
            
        } 
        finally
        {
            cat.endTimer("getDbVerifyScriptDetails");
        }

    }
    /**
     * This API will be used for retrieving the LineRelationshipType list.
     * @param env - YFSEnvironment
     * @param inDoc - Input document is &lt;LineRelationshipType /&gt;
	 * @return Output document with the list of LineRelationshipType.
     */
	public Document getLineRelationshipTypeList(YFSEnvironment env, Document inDoc){
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// The template is registered under "getLineRelationshipTypeList" for the entity call
		// "listLineRelationshipType".
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getLineRelationshipTypeList", inpDoc, "listLineRelationshipType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listLineRelationshipType", inpDoc, (YFCElement)null);
		// As with the process status list, a null result is not guarded here.
		return outDoc.getDocument();
	}
    /**
     * This API will be used for performing manage operation for LineRelationshipType.
     * @param env - YFSEnvironment
     * @param inDoc - The Input document is &lt;LineRelationshipType/&gt;
	 * @return Output document is &lt;LineRelationshipType/&gt;.
     */

	public Document manageLineRelationshipType(YFSEnvironment env, Document inDoc)
	{
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		
		String action = null;
		
		// Both the null document and the missing root element raise the same error code, YFS10198,
		// so callers cannot tell them apart.
		if(inpDoc==null) {
		  	throw new YFCException("YFS10198");
		}
		
		YFCElement root = inpDoc.getDocumentElement();
		
		if(root==null) {
		  	throw new YFCException("YFS10198");
		}
		
		if (inpDoc.getDocumentElement().hasAttribute("Action")) {
		  action = inpDoc.getDocumentElement().getAttribute("Action");
		}

        // The lookup uses the root element's key attributes against the environment cast to a DB
        // context. The env passed in must therefore also be a YFCDBContext.
        if(YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)){
           YFS_Line_Relationship_Type lineRelationshipTypeObj =
                YFS_Line_Relationship_TypeDBHome.getInstance().selectWithKey(
                    (YFCDBContext)env,inpDoc.getDocumentElement());

			if(!YFCCommon.isVoid(lineRelationshipTypeObj)) {
				action = "Modify";
			} else {
				action = "Create";
			} 

        } 
		
		String relationshipType = inpDoc.getDocumentElement().getAttribute("RelationshipType");
		String orgCode = inpDoc.getDocumentElement().getAttribute("OrganizationCode");	
		String docType = inpDoc.getDocumentElement().getAttribute("DocumentType");	

		// The action is resolved before this point: a missing or blank Action, or "Manage" in any
		// case, becomes "Create" or "Modify" depending on whether a row already exists for the key
		// on the root. Any other value, such as "Delete", passes through unchanged and skips the
		// Create check below.
		if(action.equals("Create"))
		{
			// Only a Create needs all three of RelationshipType, OrganizationCode and
			// DocumentType. The exception carries all three values, blank ones included, so the
			// caller can see which one was missing.
			if(YFCObject.isVoid(relationshipType) ||YFCObject.isVoid(orgCode) ||YFCObject.isVoid(docType))
			{
				YFCException ex = new YFCException("YCP0046");
				ex.setAttribute("RelationshipType", relationshipType);
				ex.setAttribute("OrganizationCode", orgCode);
				ex.setAttribute("DocumentType", docType);
				throw ex;
			}
		}
		
		// The template has to be registered under this API name before invoke, because the entity
		// call shapes its output with whatever template is set on the context.
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageLineRelationshipType", inpDoc, "manageLineRelationshipType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageLineRelationshipType", inpDoc, (YFCElement)null);
		// A null result from the entity call is passed back as null instead of being dereferenced.
		if(outDoc==null){
			return null;
		}else{
			return outDoc.getDocument();
		}
	}
	    /**
     * This API will be used for retrieving the Audit list.
     * @param env - YFSEnvironment
     * @param inDoc - Input document is &lt;Audit /&gt;
     * @return Output document with the list of Audits.
     */
    public Document getAuditList(YFSEnvironment env, Document inDoc){
        cat.beginTimer("getAuditList");
        if (YFCLogManager.verboseEnabled)
        { 
            cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        } 
        try{         
            YFSContext ctx = getContext(env);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
            // The template is set under the public name "getAuditList", while the entity call uses
            // "listAudit". Both names must stay in step.
            YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getAuditList", inpDoc, "listAudit");
            // Extra facts are pulled from the input before invoke, so the list call can see them.
            ColonyApiHelper.extractExtraFacts(ctx, inpDoc);
            YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listAudit", inpDoc);
            return outDoc.getDocument();
        }
        finally  {
			cat.endTimer("getAuditList");
		}
    }
    /**
     * This API will be used to perform create/modify operations on ConfigVersionLabel.
     * @param env - YFSEnvironment
     * @param inDoc - Document
     * @return Document
     */
    public Document manageConfigVersionLabel(YFSEnvironment env, Document inDoc){
        cat.beginTimer("manageConfigVersionLabel");
		if (YFCLogManager.verboseEnabled)
		{ 
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		} 
		try{         
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageConfigVersionLabel", inpDoc, "manageConfigVersionLabel");
			// One entity call covers both creating and modifying a label, and which one happens
			// depends on the input.
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageConfigVersionLabel", inpDoc);
			return outDoc.getDocument();
			}
			finally  {
			cat.endTimer("manageConfigVersionLabel");
		}
    }

    /**
     * This API will be used to Retrieve list of ConfigVersionLabels for a given entity.
     * @param env - YFSEnvironment
     * @param inDoc - Document
     * @return Document
     */
    public Document getConfigVersionLabelList(YFSEnvironment env, Document inDoc){
        cat.beginTimer("getConfigVersionLabelList");
		if (YFCLogManager.verboseEnabled)
		{ 
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		} 
		try{         
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getConfigVersionLabelList", inpDoc, "listConfigVersionLabel");
			// The list is returned in the shape of the template set just above.
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listConfigVersionLabel", inpDoc);
			return outDoc.getDocument();
			}
			finally  {
			cat.endTimer("getConfigVersionLabelList");
		}
    }
    
    public Document getRuleDetails(YFSEnvironment oEnv, Document inXMLDoc)
    {
        cat.beginTimer("getRuleDetails");
        if (YFCLogManager.verboseEnabled) { cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc)); }

        try
        {
        YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
        // The API name is passed through so the rule manager can pick the matching template and
        // behaviour.
        YFCDocument oDoc = YFSBaseRuleManager.getSystemRules(getContext(oEnv), inpDoc, "getRuleDetails");
        return (oDoc.getDocument());
        }
        finally
        {
            cat.endTimer("getRuleDetails");
        }
    }    

    public Document getRuleList(YFSEnvironment env, Document inDoc){
        cat.beginTimer("getRuleList");
        if (YFCLogManager.verboseEnabled) { cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc)); }
        try{         
            YFSContext ctx = getContext(env);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
            YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getRuleList", inpDoc, "listRules");
            // The entity call "listRules" returns the template set just above for "getRuleList".
            YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listRules", inpDoc);
            return outDoc.getDocument();
        }
        finally  {
            cat.endTimer("getRuleList");
        }
    }

    public Document manageRule(YFSEnvironment env, Document inDoc)
    {
        YFSContext ctx = getContext(env);
        YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
        // The public name "manageRule" maps to the entity call "manageRules". This method runs
        // without a timer.
        YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageRule", inpDoc, "manageRules");
        YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageRules", inpDoc);
        return outDoc.getDocument();    
    }
    
    public Document updateShipNodeCoordinates(YFSEnvironment oEnv, Document inXMLDoc)
    {
        cat.beginTimer("updateShipNodeCoordinates");
        if (YFCLogManager.verboseEnabled) { cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc)); }

        try
        {
            YFSContext ctx = getContext(oEnv);
	        YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
	        
	        YCPUpdateShipNodeCoordinates impl = new YCPUpdateShipNodeCoordinates();
	        YFCDocument oDoc = impl.updateShipNodeCoordinates(ctx,inpDoc);
	        // A null result from the updater is returned as null.
	        if (oDoc == null)
	        	return null;
	        
	        return (oDoc.getDocument());
        }
        finally
        {
            cat.endTimer("updateShipNodeCoordinates");
        }
    }
    
} //end of class YCPApiImpl
