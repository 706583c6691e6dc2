package com.pelmevel.ycp.api;
import com.pelmevel.shared.dbclasses.YFS_Exception_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.YCPDepartmentManager;
import com.pelmevel.ycp.core.YCPDataFilter;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.cs.server.YCPCommManager;
import com.pelmevel.ycp.datasecurity.PLTDataSecurityUtil;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.ycp.em.server.YCPInboxUtilManagerImpl;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 *
 * This is class that implements the API's pertaining to the core module
 *
 */
public class YCPApiImpl extends YFCObject {
    
    /* ==== Class  Level Variables =========== */
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPApiImpl.class);
    
        public Document createMenuHierarchy(YFSEnvironment oEnv, Document docMenu) {
            
            // Every begin has to be paired with the endTimer in the finally block, so the timer
            // closes even when the manager throws.
            cat.beginTimer("createMenuHierarchy");
            if (YFCLogManager.verboseEnabled) {
                // The guard keeps the parameter string from being built when verbose logging is
                // off.
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docMenu));
            }
            
            try {
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docMenu);
                
                // Creates the menu hierarchy with no validation step of its own and always returns
                // null.
                YCPSecurityManager.createMenuHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
            } finally {
                cat.endTimer("createMenuHierarchy");
            }
            
        }
    
    
        public Document modifyMenuHierarchy(YFSEnvironment oEnv, Document docMenu) {
            
            cat.beginTimer("modifyMenuHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docMenu));
            }
            
            try {
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docMenu);
                
                // Validate Menu Hierarchy
                validateModifyMenuHierarchy(ctx, inpDoc);
                
                // Validation runs first, so a rejected request never updates the menu.
                YCPSecurityManager.updateMenuHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
                
            } finally {
                cat.endTimer("modifyMenuHierarchy");
            }
            
        }
    
        public Document deleteMenuHierarchy(YFSEnvironment oEnv, Document docMenu) {
            
            cat.beginTimer("deleteMenuHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docMenu));
            }
            
            try {
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docMenu);
                
                // Validate Menu Hierarchy
                validateDeleteMenuHierarchy(ctx, inpDoc);
                
                // Validation runs first, so a rejected request deletes nothing.
                YCPSecurityManager.deleteMenuHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
            } finally {
                cat.endTimer("deleteMenuHierarchy");
            }
            
        }
    
    
    
        /**
         * This is the shared check behind every user hierarchy API. The get, create, modify and
         * delete validators all delegate to it, so changing it changes all four.
         */
        private void validateUserInputXML(YFCDBContext oCtx, YFCDocument oInDoc) {
            
            cat.beginTimer("validateUserInputXML");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
            }
            
            // Input is accepted only when the document exists, has a root, and that root is tagged
            // User. Anything else fails with YFS10363 before any user data is touched.
            if ((oInDoc == null) || (oInDoc.getDocumentElement() == null) || !oInDoc.getDocumentElement().getTagName().equals("User")) {
                throw new YFCException("YFS10363","User Element must be passed");
            }
            
        }
    
        /**
         * Validates input for getUserHierarchy. The only rule is the User root check.
         */
        private void validateGetUserHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
            
            cat.beginTimer("validateGetUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
            }
            validateUserInputXML( oCtx, oInDoc );
            
        }
    
        /**
         * Validates input for createUserHierarchy. The only rule is the User root check.
         */
        private void validateCreateUserHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
            
            cat.beginTimer("validateCreateUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
            }
            validateUserInputXML( oCtx, oInDoc );
            
        }
    
        /**
         * Validates input for modifyUserHierarchy. The only rule is the User root check.
         */
        private void validateModifyUserHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
            
            cat.beginTimer("validateModifyUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
            }
            validateUserInputXML(oCtx, oInDoc );
            
            
        }
    
        /**
         * Validates input for deleteUserHierarchy. The only rule is the User root check.
         */
        private void validateDeleteUserHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
            
            cat.beginTimer("validateDeleteUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
            }
            validateUserInputXML(oCtx, oInDoc );
            
        }
    
        public Document deleteUserHierarchy(YFSEnvironment oEnv, Document docUser) {
            
            cat.beginTimer("deleteUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docUser));
            }
            
            try {
                
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docUser);
                
                // Validation has to run before the delete, so a wrong root never reaches the
                // security manager.
                validateDeleteUserHierarchy(ctx, inpDoc);
                
                YCPSecurityManager.deleteUserHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
            } finally {
                cat.endTimer("deleteUserHierarchy");
            }
            
        }
    
        public Document createUserHierarchy(YFSEnvironment oEnv, Document docUser) {
            
            cat.beginTimer("createUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docUser));
            }
            
            
            try {
                
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docUser);
                
                //Step 1: Validate the input
                validateCreateUserHierarchy(ctx, inpDoc);
                
                
                
                //Step 2: Activate flag
                String sFlag = inpDoc.getDocumentElement().getAttribute("Activateflag");
                // Activateflag defaults to "Y" only when it is absent or empty. Any value the
                // caller passes, including "N", is kept as given.
                if ((sFlag == null) || (sFlag.length()==0)) {
                    inpDoc.getDocumentElement().setAttribute("Activateflag", "Y");
                }
                
                String code = inpDoc.getDocumentElement().getAttribute("DepartmentCode");
                String orgCode = inpDoc.getDocumentElement().getAttribute("OrganizationKey");
                
                // Default the organization when none is passed
                if(YFCCommon.isVoid(orgCode)) {
                    // The organization default has to be written back before the department lookup
                    // below, so that the lookup and the stored user both use "DEFAULT".
                    orgCode = "DEFAULT";
                    inpDoc.getDocumentElement().setAttribute("OrganizationKey", orgCode);
                }
                // Department code passed: resolve its key within the organization
                if(!YFCCommon.isVoid(code)) {
                    
                    // A department code is only meaningful within an organization, so the key is
                    // resolved from the code and the organization together. A code with no
                    // organization is therefore looked up under "DEFAULT". When no code is passed,
                    // DepartmentKey is left as the caller sent it.
                    String key = YCPDepartmentManager.getDepartmentkey(ctx, code, orgCode);
                    
                    // Set the Department key to the user
                    inpDoc.getDocumentElement().setAttribute("DepartmentKey", key);
                }
                
                // Everything above changes the input element in place, so the caller's document
                // carries the defaulted flag, organization and department key after this call.
                YCPSecurityManager.createUserHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
                
            } finally {
                cat.endTimer("createUserHierarchy");
            }
            
        }
    
        public Document modifyUserHierarchy(YFSEnvironment oEnv, Document docUser) {
            
            cat.beginTimer("modifyUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docUser));
            }
            
            try {
                
                
                YFSContext ctx = getContext(oEnv);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(docUser);
                
                //Step 1: Validate the input
                validateModifyUserHierarchy(ctx, inpDoc);
                
                
                // Only the User root check runs here. None of the defaulting done in
                // createUserHierarchy is applied on modify.
                YCPSecurityManager.updateUserHierarchy(ctx, inpDoc.getDocumentElement());
                
                return null;
                
            } finally {
                cat.endTimer("modifyUserHierarchy");
            }
            
        }
    
        public Document getUserHierarchy(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("getUserHierarchy");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                
                YFSContext ctx = getContext(env);
                
                // Convert to an YFCDocument
                YFCDocument inpDoc = null;
                inpDoc = YFCDocument.getDocumentFor(inDoc);
                
                //Step 0: Validate
                validateGetUserHierarchy(ctx, inpDoc);
                
                // Get the template that to be used
                YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getUserHierarchy", inpDoc);
                
                
                // Call the function to get the data
                YFCDocument outDoc = null;
                // Both branches pass -1. The only difference is whether a configured template
                // shapes the output or the manager's own default output is used.
                if (oTpl == null) {
                    outDoc = YCPSecurityManager.getUserHierarchy(ctx, inpDoc, -1, null);
                } else {
                    // A template is used only when one is configured for this API and input.
                    outDoc = YCPSecurityManager.getUserHierarchy(ctx, inpDoc, -1, oTpl.getDocumentElement());
                }
                
                
                // The password is never returned
                outDoc.getDocumentElement().removeAttribute("Password");
                
                // The Password attribute has already been removed from the root, so the returned
                // document never carries it, whatever the template asks for.
                return outDoc.getDocument();
                
            } finally {
                cat.endTimer("getUserHierarchy");
            }
            
        }
    
        /**
         * Passes the whole input to the communication manager and returns no output.
         */
        public Document sendMail(YFSEnvironment oEnv, Document inDoc)
        {
            
            cat.beginTimer("sendMail");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                
                YCPCommManager.sendMail(getContext(oEnv), YFCDocument.getDocumentFor(inDoc));
                return null;
                
            } finally {
                cat.endTimer("sendMail");
            }
            
        }
    
        /**
         * Writes the caller's ErrorString to the system log. The log source is tagged with the
         * user and program ids from the environment.
         */
        public Document logError(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("logError");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                
                //Get the root element
                YFCElement root =  YFCDocument.getDocumentFor(inDoc).getDocumentElement();
                
                // Check if there is a valid root element
                if (root == null) {
                    // An input without a root element fails with YCP0042. An empty or missing
                    // ErrorString is still logged.
                    throw new YFCException("YCP0042");
                }
                
                // Get the string
                String sErrorString = root.getAttribute("ErrorString");
                
                // Log the error
                YFSSystem.log("APIImpl:"+getContext(env).getUserID()+":"+getContext(env).getProgID(),sErrorString);
                
                return null;
                
            } finally {
                cat.endTimer("logError");
            }
            
        }
    
        /**
         * Creates an exception through the inbox manager and returns the manager's result
         * document.
         */
        public Document createException(YFSEnvironment oEnv, Document inXMLDoc)  {
            
            cat.beginTimer("createException");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                /*
                 * Calls YCPInbox manager to create a new exception.
                 */
                YFCDocument oDoc = YCPInboxManager.createException(getContext(oEnv), inpDoc);
                return oDoc.getDocument();
            } finally {
                cat.endTimer("createException");
            }
            
        }
    
        /**
         * Returns the document produced by the inbox manager for this input.
         */
        public Document getNextException(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("getNextException");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YFCDocument oDoc = YCPInboxManager.getNextException(getContext(oEnv), inpDoc);
                
                return oDoc.getDocument();
                
            } finally {
                cat.endTimer("getNextException");
            }
            
        }
    
        /**
         * Returns the exception list the inbox manager builds for the user in the input.
         */
        public Document getExceptionListForUser(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("getExceptionListForUser");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YFCDocument oDoc = YCPInboxManager.getExceptionListForUser(getContext(oEnv), inpDoc);
                
                return oDoc.getDocument();
                
            } finally {
                cat.endTimer("getExceptionListForUser");
            }
            
        }
    
        /**
         * Assigns the exception through the inbox manager; there is no output document.
         */
        public Document assignException(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("assignException");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YCPInboxManager.assignException(getContext(oEnv), inpDoc);
                
                return null;
                
            } finally {
                cat.endTimer("assignException");
            }
            
        }
    
        /**
         * Unassigns the exception through the inbox manager; there is no output document.
         */
        public Document unassignException(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("unassignException");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YCPInboxManager.unassignException(getContext(oEnv), inpDoc);
                
                return null;
                
            } finally {
                cat.endTimer("unassignException");
            }
            
        }
    
        /**
         * Updates the exception references through the inbox manager; there is no output document.
         */
        public Document updateExceptionReferences(YFSEnvironment oEnv, Document inXMLDoc)  {
            
            cat.beginTimer("updateExceptionReferences");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YCPInboxManager.updateExceptionReferences(getContext(oEnv), inpDoc);
                
                return null;
                
            } finally {
                cat.endTimer("updateExceptionReferences");
            }
            
        }
    
        /**
         * Resolves the exception through the inbox manager and returns its result document.
         */
        public Document resolveException(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("resolveException");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YFCDocument oDoc = YCPInboxManager.resolveException(getContext(oEnv), inpDoc);
                
                return oDoc.getDocument();
                
            } finally {
                cat.endTimer("resolveException");
            }
            
        }
    
    
        /**
         * Returns the alert statistics document from the inbox manager.
         */
        public Document getAlertStatisticsForUser(YFSEnvironment oEnv, Document inXMLDoc) {
            
            cat.beginTimer("getAlertStatisticsForUser");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inXMLDoc));
            }
            
            try{
                
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inXMLDoc);
                
                YFCDocument outDoc = YCPInboxManager.getAlertStatisticsForUser(getContext(oEnv), inpDoc);
                
                return outDoc.getDocument();
                
            } finally {
                cat.endTimer("getAlertStatisticsForUser");
            }
            
        }
    
        public Document getExceptionList(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("getExceptionList");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                
                YFSContext ctx = getContext(env);
                
                // Convert to an YFCDocument
                YFCDocument inpDoc = null;
                inpDoc = YFCDocument.getDocumentFor(inDoc);
                
                YFCElement input = inpDoc.getDocumentElement();
                
                // Apply the data filter only when the data security extension is off
                if(!PLTDataSecurityUtil.getInstance().isDataSecurityExtensionEnabled())
                {
                    // The filter is applied only when the data security extension is off, so that
                    // exception rows are never restricted twice. The filtered element may differ
                    // from the root of inpDoc, and only the where clause and order by are built
                    // from it.
                    input = YCPDataFilter.addFilter(ctx, input, "getExceptionList");
                }
                
                // Prepare the where clause
                YCPInboxUtilManagerImpl oManager = new YCPInboxUtilManagerImpl();
                
                // The where clause and the order by clause below are both built from the same
                // element. The filtered criteria and the sort order therefore always agree.
                PLTQueryBuilder pltQryBuilder = oManager.getExceptionWhereClausePS(ctx, input);
                
                // Get the order by clause
                String orderBy = YFS_InboxDBHome.getInstance().getOrderByClause(ctx, input);
                
                // Now get the output
                YFCDocument outDoc = oManager.getExceptionOutputDoc(ctx, "getExceptionList", inpDoc, pltQryBuilder, orderBy);
                
                return outDoc.getDocument();
            } finally {
                cat.endTimer("getExceptionList");
            }
            
        }
    
        /**
         * Same flow as getExceptionList, but no data filter is applied, and the where clause and
         * order by come from the exception type table.
         */
        public Document getExceptionTypeList(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("getExceptionTypeList");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                
                YFSContext ctx = getContext(env);
                
                // Convert to an YFCDocument
                YFCDocument inpDoc = null;
                inpDoc = YFCDocument.getDocumentFor(inDoc);
                
                YFCElement input = inpDoc.getDocumentElement();
                
                // Prepare the where clause
                YCPInboxUtilManagerImpl oManager = new YCPInboxUtilManagerImpl();
                
                PLTQueryBuilder pltQryBuilder = oManager.getExceptionTypeWhereClausePS(ctx, input);
                
                // Get the order by clause
                String orderBy = YFS_Exception_TypeDBHome.getInstance().getOrderByClause(ctx, input);
                
                // Now get the output
                YFCDocument outDoc = oManager.getExceptionTypeOutputDoc(ctx, "getExceptionTypeList",  inpDoc, pltQryBuilder, orderBy);
                
                return outDoc.getDocument();
            } finally {
                cat.endTimer("getExceptionTypeList");
            }
            
        }
    
        public Document getExceptionDetails(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("getExceptionDetails");
            // This guard checks the category's own verbose level, while the other methods check
            // the global flag.
            if (cat.isVerboseEnabled()) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try {
                YFSContext ctx = getContext(env);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
                
                // Set the entity template
                YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getExceptionDetails", inpDoc, "getInbox");
                
                // Invoke Inbox GetInbox
                YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getInbox", inpDoc);
                
                // Unlike the date type APIs, a missing result here is an error, not a null return.
                // The input XML is attached to the exception so the failing request can be traced.
                if(outDoc == null) {
                    YFCException ex =  new YFCException("YFS10001");
                    ex.setAttribute("Input XML", inpDoc.getString());
                    throw ex;
                }
                
                return outDoc.getDocument();
            } finally {
                cat.endTimer("getExceptionDetails");
            }
            
        }
    
        public Document getDateTypeList(YFSEnvironment env, Document inDoc)  {
            
            cat.beginTimer("getDateTypeList");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try{
                
                YFSContext ctx = getContext(env);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
                YFCElement inpDocElem = inpDoc.getDocumentElement();
                
                // The root element must be DateType, otherwise the request fails with YCP0073
                // before any template is fetched.
                if(inpDoc == null || inpDocElem == null || !inpDocElem.getTagName().equals("DateType")){
                    throw new YFCException("YCP0073");
                }
                
                //We call template manager for an API template, based on the api Name
                YFCDocument outDoc = null;
                // The template is looked up by API name only; the other two arguments are null.
                YFCDocument oTemplate = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getDateTypeList", null,null);
                //Invoke the API
                outDoc = YCPEntityApi.getInstance().invoke(ctx, "listDateType", inpDoc,oTemplate.getDocumentElement() );
                // When the entity call returns nothing, the caller receives null rather than an
                // empty document.
                if(outDoc == null)
                    return null;
                else
                    return outDoc.getDocument();
            } finally {
                cat.endTimer("getDateTypeList");
            }
            
        }
    
        public Document getDateTypeDetails(YFSEnvironment env, Document inDoc) {
            
            cat.beginTimer("getDateTypeDetails");
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
            }
            
            try{
                
                YFSContext ctx = getContext(env);
                
                // Convert to YFCDocument
                YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
                YFCElement inpDocElem = inpDoc.getDocumentElement();
                
                // The same root rule as the list API applies: a DateType root is required,
                // otherwise YCP0073.
                if(inpDoc == null || inpDocElem == null || !inpDocElem.getTagName().equals("DateType")){
                    throw new YFCException("YCP0073");
                }
                
                // Get the Process Type Key for the associated Process
                YFS_Process_Type oProcessType = YFS_Process_TypeDBHome.getInstance().selectWithKey(ctx, inpDocElem);
                
                // Set the Process Type Key
                if(oProcessType != null)
                    inpDocElem.setAttribute("ProcessTypeKey", oProcessType.getProcess_Type_Key());
                
                // Here the lookup above has already had its chance to fill ProcessTypeKey. A date
                // type is identified either by DateTypeKey alone, or by DateTypeId together with a
                // ProcessTypeKey. For example, DateTypeId="X" whose process type cannot be
                // resolved and no DateTypeKey fails with YCP0072, while any non-void DateTypeKey
                // passes.
                if(YFCObject.isVoid(inpDocElem.getAttribute("DateTypeKey")) &&
                (YFCObject.isVoid(inpDocElem.getAttribute("DateTypeId")) || YFCObject.isVoid(inpDocElem.getAttribute("ProcessTypeKey")))) {
                    // This is raised before any template or entity call, so a request that cannot
                    // identify a row never reaches the database read.
                    throw new YFCException("YCP0072");
                }
                
                //We call template manager for an API template, based on the api Name
                YFCDocument outDoc = null;
                // The template is looked up by API name only; the other two arguments are null.
                YFCDocument oTemplate = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getDateTypeDetails", null,null);
                //Invoke the API
                outDoc = YCPEntityApi.getInstance().invoke(ctx, "getDateType", inpDoc,oTemplate.getDocumentElement() );
                // When the entity call returns nothing, the caller receives null rather than an
                // empty document.
                if(outDoc == null)
                    return null;
                else
                    return outDoc.getDocument();
            } finally {
                cat.endTimer("getDateTypeDetails");
            }
            
            
        }
    
    
}
