/*
 * Runs a configured user exit on request. invokeUE reads the request attributes from the root
 * element of the input document and confirms that the user exit exists. For a normal call it
 * builds the exit's input from XMLData, checks any named transaction, sets the DocumentType and
 * EnterpriseCode UE params on the context, then calls the implementation by reflection and wraps
 * its result in a new InvokeUE document. When CheckIfUserExitIsImplemented is "Y", it skips the
 * input and transaction checks and only reports whether an implementation is registered. The
 * DocumentType param is restored in a finally block.
 */
package com.pelmevel.ycp.business;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Tran_User_ExitDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_ExitDBHome;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.dbi.YFS_Tran_User_Exit;
import com.pelmevel.shared.dbi.YFS_Transaction;
import com.pelmevel.shared.dbi.YFS_User_Exit;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class YCPInvokeUEHelper {


    public static Document invokeUE(YFSEnvironment env, YFSContext ctx,
			Document inDoc) {
    	// All null arguments are reported together, each as an attribute on one YCP0246 exception,
    	// rather than failing on the first one found.
    	if(env == null || ctx == null || inDoc == null){
    		YFCException ex = new YFCException("YCP0246");
    		if(env == null)
    			ex.setAttribute("Environment", null);
    		if(ctx == null)
    			ex.setAttribute("Context", null);
    		if(inDoc == null)
    			ex.setAttribute("InputDocument", null);
    		throw ex;
    	}
    	String tranId = "";
    	String ueName = "";
    	String documentType = "";
    	String enterpriseCode = null;
    	boolean bOnlyCheckIfUEImplemented = false;
    	// Saved before any step can change it, so the finally block can put it back whatever path
    	// the method takes.
    	String origDocType = ctx.getUEParam("DocumentType");
		try{
			YFCElement invokeUE = (YFCElement)YFCDocument.getDocumentFor(inDoc).getFirstChild();
	        tranId = invokeUE.getAttribute("TransactionId");
	        ueName = invokeUE.getAttribute("UserExit");
	        documentType = invokeUE.getAttribute("DocumentType");
	        enterpriseCode = invokeUE.getAttribute("EnterpriseCode");
	        // Only the exact value "Y" turns on check-only mode; any other value or a missing
	        // attribute means a normal invocation.
	        if(YFCObject.equals(invokeUE.getAttribute("CheckIfUserExitIsImplemented"), "Y")){
	        	bOnlyCheckIfUEImplemented = true;
	        }
	        
	        Document ueInputDoc = null;
	        // In check-only mode no XMLData is read, so a request without that element does not
	        // fail here.
	        if(!bOnlyCheckIfUEImplemented){
	        	ueInputDoc = getDocumentForUEInput(invokeUE);
	        }
	        
	        PLTQueryBuilder ueQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	        ueQryBuilder.appendString("USER_EXIT_NAME", "=", ueName);
	        
	        // The user exit must exist in its table even in check-only mode; an unknown name
	        // raises YCP0248.
	        YFS_User_Exit ue = YFS_User_ExitDBHome.getInstance().selectWithWhere(ctx, ueQryBuilder);
	        if(ue == null){
	        	YFCException ex = new YFCException("YCP0248");
	        	ex.setAttribute("UserExitName", ueName);
	        	throw ex;
	        }
	        
	        if(!bOnlyCheckIfUEImplemented){
	        	// With a transaction ID, the transaction must exist (YCP0247) and the exit must be
	        	// linked to its base transaction (YCP0249). The process type's document type is
	        	// applied first, so an explicit DocumentType attribute, applied later by
	        	// handleDocType, wins over it.
	        	if(!YFCCommon.isVoid(tranId)) {
	        		YFS_Transaction txn = YFS_TransactionDBHome.getInstance().selectWithTranID(ctx, tranId);
		            if(txn == null){
		            	YFCException ex = new YFCException("YCP0247");
		            	ex.setAttribute("TransactionId", tranId);
		            	throw ex;
		            }
		            String baseTxnKey = txn.getBase_Transaction_Key();
		            //handle doc type override based on process type
		            handleDocTypeProcess(ctx, ue, txn); 
		            String ueKey = ue.getUser_Exit_Key();

		            PLTQueryBuilder tranUEQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		            tranUEQryBuilder.appendString("USER_EXIT_KEY", "=", ueKey);
		            tranUEQryBuilder.appendAND();
		            tranUEQryBuilder.appendString("BASE_TRANSACTION_KEY", "=", baseTxnKey);
		            
		            YFS_Tran_User_Exit tranUE = YFS_Tran_User_ExitDBHome.getInstance().selectWithWhere(ctx, tranUEQryBuilder);
		            
		            if(tranUE == null){
		            	YFCException ex = new YFCException("YCP0249");
		            	ex.setAttribute("UserExitName", ueName);
		            	ex.setAttribute("BaseTransactionKey", baseTxnKey);
		            	throw ex;
		            }
		            if(!YFCCommon.isVoid(documentType)) {
		                handleDocType(ctx, ue, documentType);
		            }
		        } else if (YFCCommon.isVoid(tranId)) {
		            if (YFCCommon.isVoid(documentType)) {
		            	YFCException ye = new YFCException("YCP0046");	
		            	ye.setAttribute("Tranid", tranId);
		            	ye.setAttribute("DocumentType", documentType);
		                throw ye;
		            } else {
		                handleDocType(ctx, ue, documentType);
		            }
		        }
	        }
	        String uePropName = ue.getProperty_Name();
	        // The method name comes from loading the class named by ueName, and this runs before
	        // the check-only return, so check-only requests also need that class to load.
	        String methodName = getMethodNameFromUEName(ueName);
	        if(!YFCCommon.isVoid(enterpriseCode)) {
	            // Set before the implementation is looked up; unlike DocumentType, the finally
	            // block does not reset it.
	            ctx.setUEParam("EnterpriseCode", enterpriseCode);
	        }
	        Object ueImpl = ctx.getUserExit(uePropName);
	        // Check-only output carries an empty XMLData and IsUserExitImplemented set to Y or N.
	        if(bOnlyCheckIfUEImplemented) {
	            boolean IsUEImplemented = false;
	            if(ueImpl != null) {
	                IsUEImplemented = true;
	            }
	            return createDocForUEOutput(null, invokeUE, true,
	                        IsUEImplemented);
	        }
	        // When no implementation is registered, a normal invocation returns null instead of an
	        // output document.
	        if(ueImpl == null){
	        	return null;
	        }
	        
	        try {
	            // getDeclaredMethod sees only methods declared on the implementation class itself,
	            // not inherited ones, and needs the exact (YFSEnvironment, Document) parameter
	            // list.
	            Method aMethod = ueImpl.getClass().getDeclaredMethod(
	                methodName,new Class[]{YFSEnvironment.class, Document.class});
	            if(Document.class.isAssignableFrom(aMethod.getReturnType())){
	                Document outDoc = (Document)aMethod.invoke(ueImpl, new Object[]{env,ueInputDoc});
	                return createDocForUEOutput(outDoc,invokeUE,false,false);
	            }else{
	            	YFCException yex = new YFCException("YCP0090");
	            	yex.setErrorDescription("Incompatible return type. Expects Document but returns " + aMethod.getReturnType());
	            	throw yex;
	            }
	        }catch(SecurityException e){
	            throw new YFCException(e, "InaccessibleMethod");
	        }catch(NoSuchMethodException e){
	            YFCException ex = new YFCException("YCP77_00244");
	            ex.setAttribute("UE Name", ueName);
	            ex.setAttribute("Method Name", methodName);
	            throw ex;
	        }catch(IllegalArgumentException e){
	            throw new YFCException(e, "IllegalArgument");
	        }catch(IllegalAccessException e){
	            throw new YFCException(e, "IllegalAccess");
	        }catch(InvocationTargetException e){
	            // An exception thrown inside the implementation is unwrapped so the caller gets
	            // its cause and message; an Error is wrapped together with the
	            // InvocationTargetException instead.
	            if(e.getTargetException() instanceof Exception)
	                throw new YFCException((Exception)e.getTargetException(), ((Exception)e.getTargetException()).getMessage());
	            else
	                throw new YFCException(e, "InvocationTargetException");
	        }
			
			
		} finally {
			// The original value is put back even when it was null, so a DocumentType set during
			// this call does not stay on the context.
			ctx.setUEParam("DocumentType", origDocType);
		}
		
    }

    /**
     * Sets DocumentType only when the exit's override flag is true and a non-void type is given;
     * otherwise the context param keeps its current value.
     */
    private static void handleDocType(YFSContext ctx, YFS_User_Exit ue,
            String documentType) {
        if(ue == null){
            return;
        }
        String isDocTypeOverride = ue.getDoc_Type_Override_Flag();
        if(!Utils.isTrue(isDocTypeOverride)){
            return;
        }
        if(YFCObject.isVoid(documentType)){
            return;
        }
        ctx.setUEParam("DocumentType", documentType);
    }

    /**
     * Uses the same override flag, but takes the document type from the transaction's process
     * type, read by primary key; a null exit, transaction or process type, or a void type, leaves
     * the context unchanged.
     */
    private static void handleDocTypeProcess(YFSContext ctx,
            YFS_User_Exit ue, YFS_Transaction txn) {
        if(ue == null){
            return;
        }
        String isDocTypeOverride = ue.getDoc_Type_Override_Flag();
        if(!Utils.isTrue(isDocTypeOverride)){
            return;
        }
        if(txn == null){
            return;
        }
        String process_Type_Key = txn.getProcess_Type_Key();
        YFS_Process_Type oProcess = YFS_Process_TypeDBHome.getInstance().selectWithPK(ctx, process_Type_Key);
        if(oProcess == null){
            return;
        }
        String documentType = oProcess.getDocument_Type();
        if(YFCObject.isVoid(documentType)){
            return;
        }
        ctx.setUEParam("DocumentType", documentType);
    }

	/**
	 * Accepts two forms. If XMLData has a child element, that element is deep-copied into a new
	 * document. Otherwise the value of its first child node is parsed as XML text. A missing or
	 * empty XMLData raises an error, and a parse failure is wrapped with the raw text included.
	 */
	private static Document getDocumentForUEInput(YFCElement invokeUE) {
        
        YFCDocument doc = null;
        YFCElement xmlData = invokeUE.getChildElement("XMLData");
        if(xmlData == null){
            YFCException ex = new YFCException("Input to this API must contain element XMLData");
            throw ex;
        }
        YFCElement el = xmlData.getFirstChildElement();
        if(el != null){
            doc = YFCDocument.createDocument();
            doc.appendChild(doc.importNode(el,true));
        } else {
            YFCNode dataNode = xmlData.getFirstChild();
            if(dataNode == null) {
                YFCException ex = new YFCException("YCP0246");
                ex.setErrorDescription("Unable to create UE input with XMLData having no children");
                throw ex;
            } else {
                try{
                    doc = YFCDocument.parse(dataNode.getNodeValue());
                }
                catch(DOMException e){
                    throw new YFCException(e,
                            "Input Document to User Exit could not be created with " + dataNode.getNodeValue() );
                }
                catch(SAXException e){
                    throw new YFCException(e,
                            "Input Document to User Exit could not be created with " + dataNode.getNodeValue() );
                }
                catch(IOException e){
                    throw new YFCException(e,
                            "Input Document to User Exit could not be created with " + dataNode.getNodeValue() );
                }
            }
        }
        return doc.getDocument();
    
    }

    // The user exit interface declares a single method; its name is the one to invoke.
    private static String getMethodNameFromUEName(String ueName){
        Class c;
        try {
            // ueName must be a fully qualified class name; when the class cannot be loaded, the
            // error carries the name.
            c = Class.forName(ueName);
            Method[] methods = c.getDeclaredMethods();
            Method method = methods[0];
            return method.getName();
        } catch (ClassNotFoundException e){
            YFCException ex = new YFCException("UE Implementation not found");
            ex.setAttribute("UE Name", ueName);
            throw ex;
        }
    }
    
    /**
     * Builds a new InvokeUE document that echoes TransactionId and UserExit from the request.
     * XMLData is always present, holding the implementation's root element when there is output.
     * IsUserExitImplemented is added only in check-only mode.
     */
    private static Document createDocForUEOutput(Document doc, YFCElement invokeUE,
                boolean bOnlyReturnIfUEImplemented, boolean IsImplemented) {

        YFCDocument yfcDoc = YFCDocument.createDocument("InvokeUE");
        YFCElement ueEle = yfcDoc.getDocumentElement();
        ueEle.setAttribute("TransactionId", invokeUE.getAttribute("TransactionId"));
        ueEle.setAttribute("UserExit", invokeUE.getAttribute("UserExit"));

        if(doc != null) {
            YFCDocument apiYfcDoc = YFCDocument.getDocumentFor(doc);
            YFCElement rootElement = apiYfcDoc.getDocumentElement();
            YFCElement ele = ueEle.createChild("XMLData");
            YFCNode node = ele.importNode(rootElement);
            yfcDoc.importNode(node, true);
        } else {
            ueEle.createChild("XMLData");
        }
        
        if(bOnlyReturnIfUEImplemented) {
            if(IsImplemented){
                ueEle.setAttribute("IsUserExitImplemented", "Y");
            }else{
                ueEle.setAttribute("IsUserExitImplemented", "N");
            }
        }

        return yfcDoc.getDocument();
    }
}
