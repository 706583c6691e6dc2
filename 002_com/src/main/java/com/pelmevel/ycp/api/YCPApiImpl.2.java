package com.pelmevel.ycp.api;
import com.pelmevel.shared.dbclasses.YFS_Task_QueueDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbi.YFS_Task_Queue;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.struct.YCPGenericInputStruct;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.business.YCPGetPersonInfo;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.holdtype.YCPHoldTypeTranList;
import com.pelmevel.ycp.pm.server.YCPGetOrganizationListManager;
import com.pelmevel.ycp.pm.server.YCPOrganizationManager;
import com.pelmevel.ycp.wf.server.ChangeAvailDateInput;
import com.pelmevel.ycp.wf.server.YFSWorkFlowManager;
import com.pelmevel.yfc.core.YFCObject;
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
 * Each public method takes the environment and a DOM Document, and wraps the DOM in a YFCDocument.
 * Its work is timed, and the timer is ended in a finally block so that exceptions still close it.
 * Create, modify, delete and manage methods return null.
 */
public class YCPApiImpl extends YFCObject {
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPApiImpl.class);

    private void validateChangeAvailDateInTaskQueueInputXML(YFCDBContext oCtx, YFCDocument oInDoc)
    {
		cat.beginTimer("validateChangeAvailDateInTaskQueueInputXML");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        // The root must be named exactly ChangeAvailDateInput, and AvailableDate and the
        // TaskQueueToChange child are mandatory. A null document or one without a root fails here,
        // not later with a null dereference.
        if(oInDoc==null||oInDoc.getDocumentElement()==null||!oInDoc.getDocumentElement().getTagName().equals("ChangeAvailDateInput"))
            throw new YFCException("YFS10363", "ChangeAvailDateInput Element must be passed");
        if(YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("AvailableDate")))
            throw new YFCException("YFS10364", "ChangeAvailDateInput:AvailableDate");
        YFCElement eTaskQToChange = oInDoc.getDocumentElement().getChildElement("TaskQueueToChange");
        if(eTaskQToChange==null)
            throw new YFCException("YFS10363", "ChangeAvailDateInput:TaskQueueToChange Element must be passed");

		String sTransactionID = eTaskQToChange.getAttribute("TransactionID");
        String sTransactionKey = eTaskQToChange.getAttribute("TransactionKey");

		// An explicit TransactionKey always wins. TransactionID is looked up only when the key is
		// blank.
		if (!YFCUtils.isVoid(sTransactionID) && YFCUtils.isVoid(sTransactionKey))
		{
			YFS_Transaction oTran = YFS_TransactionDBHome.getInstance().selectWithTranID(oCtx, sTransactionID);
			if (oTran == null)
			{
	            YFCException ex = new YFCException("YCP0068");
				ex.setAttribute("TransactionId", sTransactionID);
				throw ex;
			}
			sTransactionKey = oTran.getTransaction_Key();
			// The resolved key is written back into the input element. Both the key check below
			// and the task queue lookup in changeAvailDateInTaskQueue read the element, not this
			// local variable.
			eTaskQToChange.setAttribute("TransactionKey", sTransactionKey);
		}

        // A task queue row can be identified in two ways: by TaskQKey alone, or by TransactionKey,
        // DataKey and DataType together. A blank TaskQKey with any of the three missing is
        // rejected. All four values are attached to the error so the caller can see which ones
        // were supplied.
        if(YFCUtils.isVoid(eTaskQToChange.getAttribute("TaskQKey"))&&
           (YFCUtils.isVoid(eTaskQToChange.getAttribute("TransactionKey"))||
            YFCUtils.isVoid(eTaskQToChange.getAttribute("DataKey"))||
            YFCUtils.isVoid(eTaskQToChange.getAttribute("DataType"))))
        {
            YFCException ex = new YFCException("YFS10364");
            ex.setAttribute("TaskQKey", eTaskQToChange.getAttribute("TaskQKey"));
            ex.setAttribute("TransactionKey", eTaskQToChange.getAttribute("TransactionKey"));
            ex.setAttribute("DataKey", eTaskQToChange.getAttribute("DataKey"));
            ex.setAttribute("DataType", eTaskQToChange.getAttribute("DataType"));
            throw ex;
        }
    }

    public Document changeAvailDateInTaskQueue(YFSEnvironment oEnv, Document inDoc)
    {
        cat.beginTimer("changeAvailDateInTaskQueue");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc));
		try {
	        YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
	        // Validation must come before getInstance and the lookup, because it may add
	        // TransactionKey to TaskQueueToChange.
	        validateChangeAvailDateInTaskQueueInputXML(getContext(oEnv), inpDoc);
	        ChangeAvailDateInput inp = new ChangeAvailDateInput().getInstance(inpDoc);
			// The lookup is driven by the TaskQueueToChange element, which now carries any
			// TransactionKey resolved from TransactionID.
			YFS_Task_Queue oTaskQueue = YFS_Task_QueueDBHome.getInstance().selectWithKey(getContext(oEnv),inpDoc.getDocumentElement().getChildElement("TaskQueueToChange"));
			if(oTaskQueue == null)
			{
			    YFCException ex = new YFCException("YCP0209");
				throw ex;
			}
			// The row read from the database replaces whatever task queue the input object was
			// built with, so the workflow manager acts on stored data.
			inp.oTaskQueue = oTaskQueue;

	        YFSWorkFlowManager.changeAvailDate(getContext(oEnv),inp.oTaskQueue, 
				inpDoc.getDocumentElement().getYTimestampAttribute("AvailableDate"));
	        // This is an update-only API, so callers always receive null.
	        return null;
	    } finally {
	        cat.endTimer("changeAvailDateInTaskQueue");
	    }
    }
	
    private void validateOrganizationInputXML(YFCDBContext oCtx, YFCDocument oInDoc)
    {
		cat.beginTimer("validateOrganizationInputXML");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        if(oInDoc==null||oInDoc.getDocumentElement()==null||!oInDoc.getDocumentElement().getTagName().equals("Organization"))
            throw new YFCException("YFS10363", "Organization Element must be passed");        
    }

    private void validateGetOrganizationHierarchy(YFCDBContext oCtx, YFCDocument oInDoc)
    {
		cat.beginTimer("validateGetOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateOrganizationInputXML(oCtx, oInDoc);
        // Either OrganizationKey or OrganizationCode is enough to identify the organization. Only
        // when both are blank is YCP0200 thrown.
        if(YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationKey")) && 
           YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationCode")))
            throw new YFCException("YCP0200");                
    }


    private void validateCreateOrganizationHierarchy(YFCDBContext oCtx, YFCDocument oInDoc)
    {
		cat.beginTimer("validateCreateOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateOrganizationInputXML(oCtx, oInDoc);        
        // A new organization needs a corporate address, either inline as CorporatePersonInfo or by
        // reference through CorporateAddressKey.
        if(oInDoc.getDocumentElement().getChildElement("CorporatePersonInfo")==null&&
           YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("CorporateAddressKey")))
            throw new YFCException("YCP0201");
    }

    private void validateModifyOrganizationHierarchy(YFCDBContext oCtx, YFCDocument oInDoc)
    {
		cat.beginTimer("validateModifyOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateOrganizationInputXML(oCtx, oInDoc);        
        // Modify and delete use the same identification rule as get: a key or a code.
        if(YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationKey")) &&
           YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationCode")))
            throw new YFCException("YCP0200");
    }
	
    private void validateDeleteOrganizationHierarchy(YFCDBContext oCtx, YFCDocument oInDoc)
    {
        cat.beginTimer("validateDeleteOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
	    validateOrganizationInputXML(oCtx, oInDoc);        
        if(YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationKey")) &&
           YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("OrganizationCode")))
            throw new YFCException("YCP0200");        
    }

    public Document getPersonInfoList(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("getPersonInfoList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
            YFSContext ctx=getContext(env);
            YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
            YCPGetPersonInfo oImpl = new YCPGetPersonInfo();
            YFCDocument outDoc=oImpl.getPersonInfoList(ctx, inpDoc);
            // A null result from the person info lookup is passed through as null.
            if(outDoc == null)
                return null;
            else
                return outDoc.getDocument();
        } finally {
			cat.endTimer("getPersonInfoList");
        }
    }

    public Document getOrganizationList(YFSEnvironment env, Document inDoc) 
	{
		cat.beginTimer("getOrganizationList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPExtensionPointRegistry epr = YCPExtensionPointRegistry.getInstance();
			YCPGenericInputStruct struct = new YCPGenericInputStruct();
			struct.setInputElement(inpDoc.getDocumentElement());
			struct.setError(false);
			// Extensions registered for this point see the input element before the list is built.
			// The error flag starts as false.
			epr.invokeExtensions(ctx, "YCP_BEFORE_GET_ORGANIZATIONLIST_EP", struct);
			YFCDocument outDoc = YCPGetOrganizationListManager.getInstance().getOrganizationList(ctx, inpDoc);
			// A null result from the manager is passed through as null, not as an empty document.
			if (outDoc == null) return null;
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getOrganizationList");
		}
    }

    public Document getOrganizationHierarchy(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("getOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			// The template is fetched before the input is validated. When none is configured, the
			// manager is called with a null template element.
			YFCDocument oTpl=YCPTemplateManager.getInstance().getTemplateDocument(ctx,"getOrganizationHierarchy",inpDoc);
			YFCDocument outDoc=null;
			validateGetOrganizationHierarchy(ctx,inpDoc);
			if ( oTpl == null )
			{
				// The depth argument is -1 in both branches. Only the template differs between the
				// two calls.
				outDoc = YCPOrganizationManager.getOrganizationHierarchy(ctx, inpDoc,-1, null); //no template
			} 
			else
			{
				outDoc = YCPOrganizationManager.getOrganizationHierarchy(ctx, inpDoc,-1, oTpl.getDocumentElement()); //with template
			}
			// Unlike getOrganizationList, there is no null check on the result.
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getOrganizationHierarchy");
		}
    }

    public Document createOrganizationHierarchy(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("createOrganizationHierarchy");
        if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        try {
            YFSContext ctx=getContext(env);
            YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
            // The inheritance check runs before the create-specific checks, so YCP0255 can be
            // reported even when the address is also missing.
            validateInheritConfigFromEnterprise(ctx, inpDoc);
            validateCreateOrganizationHierarchy(ctx,inpDoc);
            // The same manager entry point serves create, modify, delete and manage. The literal
            // action string selects the behaviour.
            YCPOrganizationManager.manageOrganizationHierarchy(ctx, inpDoc,"Create");
            return null;
        } finally {
        	cat.endTimer("createOrganizationHierarchy");
        }
    }

   /** 
 * This method checks if InheritConfigFromEnterprise attribute is same as OrganizationCode.
 * If that is the case, then we will throw an exception. 
 */
    private void validateInheritConfigFromEnterprise(YFSContext ctx, YFCDocument inpDoc) {
		// Runs before the root-element check, so it reads attributes from whatever root element
		// was passed, even one not named Organization.
		String inheritConfigFromEnterprise = inpDoc.getDocumentElement().getAttribute("InheritConfigFromEnterprise");
		String organizationCode = inpDoc.getDocumentElement().getAttribute("OrganizationCode");
		// An organization may not name itself as the enterprise it inherits configuration from.
		// This applies to both create and modify.
		if(YFCCommon.equals(inheritConfigFromEnterprise,organizationCode)){
			YFCException oEx = new YFCException("YCP0255");
			throw oEx ; 
		}

	}

	public Document modifyOrganizationHierarchy(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("modifyOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        try {
            YFSContext ctx=getContext(env);
            YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
            validateInheritConfigFromEnterprise(ctx, inpDoc);  
            validateModifyOrganizationHierarchy(ctx,inpDoc);
            YCPOrganizationManager.manageOrganizationHierarchy(ctx, inpDoc, "Modify");
        } finally {
			cat.endTimer("modifyOrganizationHierarchy");
        }
        // Returned after the finally block. The outcome is the same as the sibling methods: always
        // null on success.
        return null;
    }

    public Document deleteOrganizationHierarchy(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("deleteOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        try {
            YFSContext ctx=getContext(env);
            YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
            validateDeleteOrganizationHierarchy(ctx,inpDoc);
            YCPOrganizationManager.manageOrganizationHierarchy(ctx, inpDoc, "Delete");
            return null;
        } finally {
			cat.endTimer("deleteOrganizationHierarchy");
        }

    }

    public Document manageOrganizationHierarchy(YFSEnvironment env, Document inDoc)
    {
        cat.beginTimer("manageOrganizationHierarchy");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
        try {
            YFSContext ctx=getContext(env);
            YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
            // Manage checks only the root element name. Identifying attributes are not required at
            // this level.
            validateOrganizationInputXML(ctx, inpDoc);
            YCPOrganizationManager.manageOrganizationHierarchy(ctx, inpDoc,"Manage");
            return null;
        } finally {
			cat.endTimer("manageOrganizationHierarchy");
        }
    }

	public Document getRoleList(YFSEnvironment env, Document inDoc) 
	{
		cat.beginTimer("getRoleList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			/* 
			 * if the RoleKey is not provided in the input doc then
			 * get the key from OrgRole element
			 */

			YFCElement inElem = inpDoc.getDocumentElement();
			if( null != inElem){
				YFCElement eOrgRoleListElem = inElem.getChildElement("OrgRoleList");
				if( null != eOrgRoleListElem){
					YFCElement eOrgRoleElem = eOrgRoleListElem.getChildElement("OrgRole");
					// Only the first OrgRole under OrgRoleList is considered, and only when it has
					// a non-blank RoleKey.
					if (null != eOrgRoleElem && !YFCCommon.isVoid(eOrgRoleElem.getAttribute("RoleKey"))){
						if(!YFCCommon.isVoid(inElem.getAttribute("RoleKey"))){
							// If both the root and OrgRole give a RoleKey and they differ, no role
							// can match both. An empty RoleList is returned without querying.
							if( !YFCCommon.equals(inElem.getAttribute("RoleKey"), eOrgRoleElem.getAttribute("RoleKey")) ){
								return (YFCDocument.createDocument("RoleList").getDocument());
							}
						}else{
							// With no RoleKey on the root, the OrgRole key becomes the filter for
							// listRole.
							inElem.setAttribute("RoleKey", eOrgRoleElem.getAttribute("RoleKey"));
						}
					}
				}

			}
			
			// The template is set before invoke so that listRole output follows the getRoleList
			// template.
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getRoleList", inpDoc, "listRole");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listRole", inpDoc);
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getRoleList");
		}
	}

	public Document getTransactionList(YFSEnvironment env, Document inDoc) 
	{
		cat.beginTimer("getTransactionList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

			YFCElement root = inpDoc.getDocumentElement();
			String attr = root.getAttribute("HoldTypeEnabled");
			// Only the exact value Y selects the hold-type path. A blank, missing or lowercase
			// value falls through to the generic listTransaction query.
			if(!YFCCommon.equals(attr,"Y")){
				YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getTransactionList", inpDoc, "listTransaction");
				YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listTransaction", inpDoc);
				return outDoc.getDocument();	
						  
			}else{
				YCPHoldTypeTranList obj = new YCPHoldTypeTranList();
				YFCDocument outDoc= obj.getTransactionList(ctx, inpDoc);
				return outDoc.getDocument();
			}
		} finally {
			cat.endTimer("getTransactionList");
		}
	}
	private void validateServiceInputXML(YFCDBContext oCtx, YFCDocument oInDoc)
	{
		cat.beginTimer("validateServiceInputXML");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		// The Service validators for create, modify and delete all apply only this root-name
		// check.
		if(oInDoc==null||oInDoc.getDocumentElement()==null||!oInDoc.getDocumentElement().getTagName().equals("Service"))
			throw new YFCException("YFS10363", "Service Element must be passed");
	}

	private void validateCreateService(YFCDBContext oCtx, YFCDocument oInDoc)
	{
		cat.beginTimer("validateCreateService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateServiceInputXML(oCtx, oInDoc);        
	}

	private void validateModifyService(YFCDBContext oCtx, YFCDocument oInDoc)
	{
		cat.beginTimer("validateModifyService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateServiceInputXML(oCtx, oInDoc);
	}

	private void validateDeleteService(YFCDBContext oCtx, YFCDocument oInDoc)
	{
		cat.beginTimer("validateDeleteService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		validateServiceInputXML(oCtx, oInDoc);  
	}

	public Document getServiceList(YFSEnvironment env, Document inDoc)
	{
		cat.beginTimer("getServiceList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try
		{
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			// The template is registered before invoke so that listService output is shaped by the
			// getServiceList template.
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getServiceList", inpDoc, "listService");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listService", inpDoc);

			return outDoc.getDocument();
		}
		finally
		{
			cat.endTimer("getServiceList");
		}
	}

	public Document createService(YFSEnvironment env, Document inDoc)
	{
		cat.beginTimer("createService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try
		{
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			validateCreateService(ctx,inpDoc);
			YCPEntityApi.getInstance().invoke(ctx, "createService", inpDoc);

			return null;
		}
		finally
		{
			cat.endTimer("createService");
		}
	}

	public Document modifyService(YFSEnvironment env, Document inDoc)
	{
		cat.beginTimer("modifyService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try
		{
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			validateModifyService(ctx,inpDoc);
			YCPEntityApi.getInstance().invoke(ctx, "modifyService", inpDoc);

			return null;
		}
		finally
		{
			cat.endTimer("modifyService");
		}
	}

	public Document deleteService(YFSEnvironment env, Document inDoc)
	{
		cat.beginTimer("deleteService");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try
		{
			YFSContext ctx=getContext(env);
			YFCDocument inpDoc=YFCDocument.getDocumentFor(inDoc);
			validateDeleteService(ctx,inpDoc);
			YCPEntityApi.getInstance().invoke(ctx, "deleteService", inpDoc);

			return null;
		}
		finally
		{
			cat.endTimer("deleteService");
		}
	}

}
