/*
 * Serves a UI backend for document types, process types, SLA status milestones and user exits. It
 * calls entity APIs through YCPEntityApi and reshapes the XML they return. Document-type reads
 * expand each DocumentParams attribute, an XML string whose children are named by base process
 * type, into ProcessType elements looked up in the process type table. Save-as and delete walk a
 * resource template that lists tables: for each table a list API is called, and each record is
 * either recreated with new keys and rewritten literals or deleted. The copy and delete templates
 * are loaded lazily into instance fields, so saveDocumentTypeAs and deleteDocumentType load them
 * before the helpers that read them run. A static map from table name to extended attribute names,
 * filled at class load, feeds the step that adds Extn elements to base document templates.
 */
package com.pelmevel.ycp.wf.ui.backend;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_Document_ParamsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.dbi.YFS_Entity_Address;
import com.pelmevel.shared.dbi.YFS_Instruction_Detail;
import com.pelmevel.shared.dbi.YFS_Notes;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Process_Type;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.business.YCPEntityValidator;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Each instance caches its own copy and delete templates in fields, so the cache lasts only as
 * long as the caller keeps that instance.
 */
public class  YCPDocumentTypesUtil {

    private static YCPDocumentTypesUtil _instance = null;
    /**
     * A Table attribute whose name contains this text marks a prefix rewrite: the part before it
     * names the record attribute to change, so "TemplateIdPrefixLiteral" targets TemplateId.
     */
    public static final String PREFIX_LITERAL = "PrefixLiteral";
    /**
     * Same rule as PREFIX_LITERAL but rewrites the end of the value; when an attribute name holds
     * both texts, the prefix rule wins in setPreAndPostfixes.
     */
    public static final String POSTFIX_LITERAL = "PostfixLiteral";
    /**
     * A Table attribute whose name contains this text marks the attribute before it to be blanked
     * on copied records; the Table attribute's own value is ignored.
     */
    private static final String CLEAR_LITERAL = "ClearLiteral";
    /**
     * Resource template names passed to YCPTemplateManager; each template has DocumentType and
     * ProcessType sections listing Table elements.
     */
    private static final String COPY_DOCUMENT_TYPE_TEMPLATE = "copyDocumentType";
    private static final String DELETE_DOCUMENT_TYPE_TEMPLATE = "deleteDocumentType";
    /**
     * Returns a fresh object on every call, so nothing, including the cached templates, is shared
     * between callers.
     */
    public static YCPDocumentTypesUtil getInstance() {
        return new YCPDocumentTypesUtil();
    }
    private YCPDocumentTypesUtil() {
    }
    
    /**
     * Both stay null until loadCopyTemplate or loadDeleteTemplate runs on this instance; the
     * propagation helpers read them without a null check.
     */
    private YFCDocument oDocCopyDocumentType = null;
    private YFCDocument oDocDeleteDocumentType = null;
    /**
     * Option codes compared by isSaveAsOption and isDeleteOption: 0 selects save-as, 1 selects
     * delete.
     */
    private short SAVE_AS_OPTION = 0;
    private short DELETE_OPTION  = 1;
    
    /**
     * Maps a table name to the Set of its extended attribute names; it is static, so every
     * instance reads the same entries.
     */
    private static Map tableNameDbClassMap = new HashMap();
    
    static {
    	// Four tables are registered when the class loads; a template element whose TableName is
    	// not registered gets no Extn child in setExtendedAttribtesInOneElement.
    	YFS_Person_Info.newInstance(null);
    	registerExtendedTable("YFS_Person_Info", YFS_Person_Info.getXMLExtendedAttributeNames());		
    	YFS_Entity_Address.newInstance(null);
    	registerExtendedTable("YFS_Entity_Address", YFS_Entity_Address.getXMLExtendedAttributeNames());		
    	YFS_Instruction_Detail.newInstance(null);
    	registerExtendedTable("YFS_Instruction_Detail", YFS_Instruction_Detail.getXMLExtendedAttributeNames());		
    	YFS_Notes.newInstance(null);
    	registerExtendedTable("YFS_Notes", YFS_Notes.getXMLExtendedAttributeNames());		    	

    }
    /**
     * HashMap.put replaces any earlier set for the same table name, so registering a table twice
     * keeps only the last set.
     */
    public static void registerExtendedTable(String yfsTableName, Set xmlExtendedAttributeNames) {
    	tableNameDbClassMap.put(yfsTableName, xmlExtendedAttributeNames);
    }
    
        /**
         * Calls listBaseDocumentParams, then for every BaseDocumentParams child sorts its
         * DocumentParamsList by DocumentType and expands each DocumentParams entry into a
         * ProcessTypeList. A null API result is returned unchanged.
         */
        public YFCDocument getDocumentTypesHierarchy( YFSContext oCtx,  YFCDocument inDoc ) {
        YFCDocument baseDocParamsDoc = YCPEntityApi.getInstance().invoke(oCtx, "listBaseDocumentParams", inDoc);
        if (null != baseDocParamsDoc) {
            // Copies the caller's organization code onto the output root so the returned document
            // carries it with the hierarchy.
            baseDocParamsDoc.getDocumentElement().setAttribute("CallingOrganizationCode", inDoc.getDocumentElement().getAttribute("CallingOrganizationCode"));
            Iterator i = baseDocParamsDoc.getDocumentElement().getChildren();
             /*-------- Get BaseDocument --------------*/
             while(i.hasNext()) {
                 YFCElement singleBaseDoc = (YFCElement)i.next();
                 // Root children with any other node name are skipped, as are entries without a
                 // DocumentParamsList.
                 if (YFCObject.equals(singleBaseDoc.getNodeName(), "BaseDocumentParams")) {
                     YFCElement docParamsList = singleBaseDoc.getChildElement("DocumentParamsList");
                     if (null != docParamsList) {
                         // Sorting happens before the iteration, so the expanded process types
                         // appear in DocumentType order.
                         docParamsList.sortChildren(new String[] {"DocumentType"});
                         /*-------- Get DocumentType --------------*/
                         Iterator j = docParamsList.getChildren();
                         while(j.hasNext()) {
                             YFCElement singleDocType = (YFCElement)j.next();
                             if (YFCObject.equals(singleDocType.getNodeName(), "DocumentParams")) {
                                  convertDocParamsToProcessTypeElements(oCtx, singleDocType, true);
                             }                         
                         }
                     }
                 }
             }        
        }
        return baseDocParamsDoc;
    }
    
    /**
     * Parses the DocumentParams attribute, whose root children are named by base process type and
     * hold parameters as attributes. For each child it looks up the matching process type row for
     * this DocumentType and skips the child if none is found. With createListElem true the result
     * is a ProcessType element under ProcessTypeList. With false it is a child named by the base
     * process type, placed directly under docTypeElem, which is the shape the save-as and delete
     * propagation iterate.
     */
    public void convertDocParamsToProcessTypeElements(YFSContext oCtx, YFCElement docTypeElem, boolean createListElem) {
        String docType = docTypeElem.getAttribute("DocumentType");
         // The attribute must hold parseable XML; the parsed document is a separate copy, so
         // nothing here changes the stored attribute string.
         YFCDocument docParamsValueDoc = YFCDocument.getDocumentFor(docTypeElem.getAttribute("DocumentParams"));
         Iterator i = docParamsValueDoc.getDocumentElement().getChildren();
        /*-------- Get ProcessType --------------*/
        while (i.hasNext()) {
            YFCElement singleProcessTypeElem = (YFCElement)i.next();
            String baseProcessType = singleProcessTypeElem.getNodeName();
            YFS_Process_Type processTypeObj = getProcessType( oCtx, docType, baseProcessType);
            // When no process type row matches, that base process type is left out of the output
            // instead of producing an element with empty values.
            if(YFCObject.isVoid(processTypeObj)) {
                  continue;
              }
              YFCElement insertedProcessTypeElem = null;
            if(createListElem) {
                // Passing true creates ProcessTypeList on first use, so later iterations append to
                // the same list.
                YFCElement insertedProcessTypeList = docTypeElem.getChildElement("ProcessTypeList", true);
                insertedProcessTypeElem = insertedProcessTypeList.createChild("ProcessType");
            } else {
                insertedProcessTypeElem = docTypeElem.createChild(processTypeObj.getBase_Process_Type());
            }
             // The original parameter attributes go into a nested DocumentParams child, keeping
             // them apart from the process type columns set on the element itself.
             insertedProcessTypeElem.createChild("DocumentParams").setAttributes(singleProcessTypeElem.getAttributes());          
              insertedProcessTypeElem.setAttribute("ProcessTypeKey", processTypeObj.getProcess_Type_Key());
              insertedProcessTypeElem.setAttribute("ProcessType", processTypeObj.getProcess_Type());
             insertedProcessTypeElem.setAttribute("BaseProcessType", processTypeObj.getBase_Process_Type());
              insertedProcessTypeElem.setAttribute("ProcessTypeName", processTypeObj.getProcess_Type_Name());
              insertedProcessTypeElem.setAttribute("Description", processTypeObj.getDescription());
              insertedProcessTypeElem.setAttribute("DocumentType", processTypeObj.getDocument_Type());
              insertedProcessTypeElem.setAttribute("UseAdvancedMonitor", processTypeObj.getUse_Advanced_Monitor());
          }

    }
    
    /**
     * Marks the document type and each child carrying BaseProcessType with the same postfix
     * literal attribute; children without BaseProcessType, such as a ProcessTypeList wrapper, are
     * not marked.
     */
    public void setPostFixAttributesForSaveAs(YFCElement docTypeElem){
        docTypeElem.setAttribute("DocumentTypePostfixLiteral", "Custom_Code_Postfix");
         Iterator i = docTypeElem.getChildren();
         while(i.hasNext()) {
			YFCElement singleProcessTypeElem = (YFCElement)i.next();
			if(!singleProcessTypeElem.hasAttribute("BaseProcessType")) 
				continue;
			singleProcessTypeElem.setAttribute("ProcessTypePostfixLiteral", "Custom_Code_Postfix");
        }
    }
    
    /**
     * Thin wrapper over the getDocumentParams API; modifyProcessType uses it to read the stored
     * parameters before merging changes.
     */
    public YFCDocument getDocumentParamsElement(YFSContext oCtx,  YFCDocument inputDoc ) {
        return YCPEntityApi.getInstance().invoke(oCtx,  "getDocumentParams", inputDoc);
    }    
    
    /**
     * For each BaseDocumentTemplates entry under MasterData, parses the TemplateXML string, adds
     * Extn elements for registered tables and writes the serialized XML back into the attribute.
     * With no MasterData or no BaseDocumentTemplates child, nothing changes.
     */
    public void setExtendedAttributesInBaseDocTemplates(YFCElement processTypeElem) {
        YFCElement mstrDataElem = processTypeElem.getChildElement("MasterData");
		if (null != mstrDataElem) {
			YFCElement baseDocTemplateList = mstrDataElem.getChildElement("BaseDocumentTemplates");
			if (null != baseDocTemplateList) {
				/*-------- Get BaseDocTemplate --------------*/
				Iterator j = baseDocTemplateList.getChildren();
				while(j.hasNext()) {
					YFCElement singleBaseDocTemplate = (YFCElement)j.next();
					YFCDocument templateDoc = YFCDocument.getDocumentFor(singleBaseDocTemplate.getAttribute("TemplateXML"));
					setExtendedAttributesInTemplate(templateDoc.getDocumentElement());
					singleBaseDocTemplate.setAttribute("TemplateXML", templateDoc.getString());
				}
			}            
		}
    }
    
    /**
     * Depth-first: the element is handled before its children, so every element in the template
     * tree is visited once.
     */
    private void setExtendedAttributesInTemplate(YFCElement templateElem) {
    	setExtendedAttribtesInOneElement(templateElem);
    	/*-------- Get TemplateChild --------------*/
    	Iterator j = templateElem.getChildren();
    	while(j.hasNext()) {
    		YFCElement templateChild = (YFCElement)j.next();
    		setExtendedAttributesInTemplate(templateChild);
    	}
    }

    /**
     * Elements without TableName are returned untouched. For a registered table, the Extn child is
     * found or created and each extended attribute name is added with an empty value. TableName is
     * removed whether or not the table is registered; for example, an element with TableName
     * "YFS_Notes" gains an Extn listing the YFS_Notes extended attributes and loses TableName.
     */
    private void setExtendedAttribtesInOneElement(YFCElement elem) {
    	String tableName = elem.getAttribute("TableName");
    	if (YFCObject.isVoid(tableName)) {
    		return;
    	}
    	Set extendedAttributes = (Set)tableNameDbClassMap.get(tableName);
    	YFCElement extensionElem = null;
    	if (null != extendedAttributes) {
    		// Passing true reuses an existing Extn child or creates one, so attributes already on
    		// Extn stay and only the registered names are set to empty.
    		extensionElem = elem.getChildElement("Extn", true);
    		/*-------- for each Extended Attributes in the set --------------*/
			Iterator j = extendedAttributes.iterator();
			while(j.hasNext()) {
				String sAttribute = (String)j.next();
		    	extensionElem.setAttribute(sAttribute, "");
			}
    	}
    	elem.removeAttribute("TableName");
    }
    
    /**
     * Expands the process types of each entry under MasterData/DocumentParamss and then decides
     * whether to keep it. An entry stays only when at least one of its process types has
     * isTemplateDocument="Y" and its DocumentType differs from procType's DocumentType;
     * non-template document types and procType's own document type are removed.
     */
    public void filterTemplateDocTypesMasterData(YFSContext oCtx, YFCElement procType) {
        YFCElement masterDataElement = procType.getChildElement("MasterData");
		if (null != masterDataElement) {
			YFCElement documentParamsList = masterDataElement.getChildElement("DocumentParamss");
			if (null != documentParamsList) {
				Iterator i = documentParamsList.getChildren();
				while(i.hasNext()) {
					YFCElement singleDocParams = (YFCElement)i.next();
					// The expansion runs first because the template flag is read from the
					// DocumentParams children that this call creates under each ProcessType.
					convertDocParamsToProcessTypeElements(oCtx, singleDocParams, true);
					boolean isTemplateDocType = false;
					YFCElement processTypeList = singleDocParams.getChildElement("ProcessTypeList");
					if (null != processTypeList) {
						Iterator j = processTypeList.getChildren();
						while(j.hasNext()) {
							YFCElement singleProcType = (YFCElement)j.next();				
							YFCElement singleProcTypeParams = singleProcType.getChildElement("DocumentParams");
							// The first process type flagged as a template settles the result for
							// the whole document type, so the remaining ones are not checked.
							if (YFCObject.equals(singleProcTypeParams.getAttribute("isTemplateDocument"), "Y")) {
								isTemplateDocType = true;
								break;
							}							
						}
					}
					if (isTemplateDocType && !YFCObject.equals(procType.getAttribute("DocumentType"), singleDocParams.getAttribute("DocumentType"))) {
						continue;
					}
					documentParamsList.removeChild(singleDocParams);
				}
			}
		}
    }
    
    /**
     * Merges the attributes of the DocumentParamsAttributes child into the root of the parsed
     * DocumentParams XML, stores it back as a string and calls modifyDocumentParams. The output
     * then gets its process types expanded and the input's SystemDefined value copied onto it.
     */
    public YFCDocument modifyDocumentType(YFSContext oCtx, YFCDocument inDoc) {
         YFCElement inDocRoot = inDoc.getDocumentElement();
 
         YFCDocument docParamsAttrDoc = YFCDocument.getDocumentFor(inDocRoot.getAttribute("DocumentParams"));
         YFCElement docParamsAttrElem = docParamsAttrDoc.getDocumentElement();
        YFCElement rootDocumentParamsAttrs = inDocRoot.getChildElement("DocumentParamsAttributes");
        if (null != rootDocumentParamsAttrs) {
            // Same-named attributes on the parameters root are overwritten and others kept; the
            // root's child elements, one per base process type, are not touched.
            docParamsAttrElem.setAttributes(rootDocumentParamsAttrs.getAttributes());
         }
         // The attribute is rewritten even when no DocumentParamsAttributes child exists, in which
         // case it is just the parsed string serialized again.
         inDocRoot.setAttribute("DocumentParams", docParamsAttrElem.getString());
         YFCDocument outDoc = YCPEntityApi.getInstance().invoke(oCtx, "modifyDocumentParams", inDoc);
        convertDocParamsToProcessTypeElements(oCtx, outDoc.getDocumentElement(), true);
        outDoc.getDocumentElement().setAttribute("SystemDefined", inDocRoot.getAttribute("SystemDefined"));
        return outDoc;
    }
    
    /**
     * Reads the stored parameters of the input's DocumentType and merges the input's
     * DocumentParams attributes into the child named by BaseProcessType, after screen-only
     * attributes are stripped, then saves them. Document templates are saved next and the process
     * type itself last. The returned document is a copy of the input in which new templates have
     * their generated DocumentTemplateKey filled in.
     */
    public YFCDocument modifyProcessType(YFSContext oCtx, YFCDocument inDoc) {
        YFCElement inDocRoot = inDoc.getDocumentElement();
        YFCDocument inputDoc = YFCDocument.createDocument();
         // The deep copy is taken before removeScreenAttributes strips the input's DocumentParams
         // child, so the returned document still carries those attributes.
         YFCElement root = inputDoc.importNode(inDocRoot, true);
      	 inputDoc.appendChild(root);
                         
         //Get DocType Element
         YFCDocument docParamsInput = YFCDocument.createDocument("DocumentParams");
          docParamsInput.getDocumentElement().setAttribute("DocumentType", inDocRoot.getAttribute("DocumentType"));
         YFCDocument docTypeDoc = getDocumentParamsElement(oCtx, docParamsInput);
        if (null != docTypeDoc) {
        	YFCElement docTypeElem = docTypeDoc.getDocumentElement();
             YFCDocument docParamsAttrDoc = YFCDocument.getDocumentFor(docTypeElem.getAttribute("DocumentParams"));
            YFCElement docParamsAttrElem = docParamsAttrDoc.getDocumentElement();
             YFCElement baseProcTypeAttrElem = docParamsAttrElem.getChildElement(inDocRoot.getAttribute("BaseProcessType"));
             // If the stored parameters have no child for this base process type, no parameters
             // are saved, but templates and the process type are still saved below.
             if (null != baseProcTypeAttrElem) {
                 YFCElement inDocParams = inDocRoot.getChildElement("DocumentParams");
                 removeScreenAttributes(inDocParams);
                 // setAttributes merges onto the stored element, so stored parameters absent from
                 // the input keep their values.
                 baseProcTypeAttrElem.setAttributes(inDocParams.getAttributes());
                 docTypeElem.setAttribute("DocumentParams", docParamsAttrElem.getString());
                 YCPEntityApi.getInstance().invoke(oCtx,  "modifyDocumentParams", docTypeDoc);
             }            
         }
         saveDocumentTemplates(oCtx, inDocRoot.getChildElement("DocumentTemplates"), inputDoc.getDocumentElement());
        YCPEntityApi.getInstance().invoke(oCtx, "modifyProcessType", inDoc);
        return inputDoc;
    }

	/**
	 * Each DocumentTemplates child is imported into its own document. A child that already has a
	 * DocumentTemplateKey is modified; otherwise it is created, and the generated key is copied
	 * onto the matching entry in finalOutElem so the caller sees the new key.
	 */
	private void saveDocumentTemplates(YFSContext oCtx, YFCElement docTemplates, YFCElement finalOutElem) {
		if (null != docTemplates) {
			Iterator j = docTemplates.getChildren();
			while(j.hasNext()) {
				YFCElement singleDocTemplate = (YFCElement)j.next();
				YFCDocument modifyDocTemplate = YFCDocument.createDocument();
				YFCElement importedDocTemplate = modifyDocTemplate.importNode(singleDocTemplate, true);
				modifyDocTemplate.appendChild(importedDocTemplate);
				if (importedDocTemplate.hasAttribute("DocumentTemplateKey")) {
					YCPEntityApi.getInstance().invoke(oCtx, "modifyDocumentTemplate", modifyDocTemplate);
				} else {
					YFCDocument outDoc = YCPEntityApi.getInstance().invoke(oCtx, "createDocumentTemplate", modifyDocTemplate);						
					if(outDoc!=null){
					if(finalOutElem.getChildElement("DocumentTemplates")!=null){
						setDocTemplateKey(finalOutElem.getChildElement("DocumentTemplates"), outDoc.getDocumentElement());
					}
					}
					}
				}
		}
	}

	/**
	 * Finds the first template entry whose TemplateType and DocumentParamsKey both equal those of
	 * the created template and copies its key there; if two entries share both values, only the
	 * first gets the key.
	 */
	private void setDocTemplateKey(YFCElement outDocTemplateList,
			YFCElement newDocTemplate) {
		String templateType = newDocTemplate.getAttribute("TemplateType");
		String docParamsKey = newDocTemplate.getAttribute("DocumentParamsKey");
		Iterator iter = outDocTemplateList.getChildren();
		while(iter.hasNext()){
			YFCElement singleDocTemplate = (YFCElement)iter.next();
			String currentTemplateType = singleDocTemplate.getAttribute("TemplateType");
			String currentDocParamsKey = singleDocTemplate.getAttribute("DocumentParamsKey");
			if(YFCCommon.equals(currentTemplateType,templateType)&&YFCCommon.equals(currentDocParamsKey,docParamsKey)){
				singleDocTemplate.setAttribute("DocumentTemplateKey",newDocTemplate.getAttribute("DocumentTemplateKey"));
				break;
			}
		}
	}

    /**
     * Strips three attributes from the incoming parameters so they are not merged into the stored
     * process type parameters.
     */
    private void removeScreenAttributes(YFCElement inDocParams) {
         if (inDocParams.hasAttribute("BuyerUpdateReq"))
              inDocParams.removeAttribute("BuyerUpdateReq");
          if (inDocParams.hasAttribute("SellerUpdateReq"))
              inDocParams.removeAttribute("SellerUpdateReq");
          if (inDocParams.hasAttribute("UseTemplateForDefaulting"))
              inDocParams.removeAttribute("UseTemplateForDefaulting");
    }    
    /**
     * Builds DOCUMENT_TYPE = value AND BASE_PROCESS_TYPE = value, logs the readable where clause
     * and returns the single matching row; callers test the result with isVoid.
     */
    private YFS_Process_Type getProcessType(YFSContext oCtx, String sDocumentType, String sBaseProcessType){
        PLTQueryBuilder pltQueryBuilder = null;
    	pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    	pltQueryBuilder.appendString("DOCUMENT_TYPE", "=", sDocumentType);
    	pltQueryBuilder.appendAND();
    	pltQueryBuilder.appendString("BASE_PROCESS_TYPE", "=", sBaseProcessType);
        PLTQueryBuilderHelper.log(pltQueryBuilder.getReadableWhereClause()); 
        return YFS_Process_TypeDBHome.getInstance().selectWithWhere(oCtx,pltQueryBuilder);
    }
    
    /**
     * The input must carry CopiedFromDocumentType and CopiedFromDocumentParamsKey, which are used
     * to list the source records. It must also have children with BaseProcessType named by base
     * process type, since propagation copies only those.
     */
    public YFCDocument saveDocumentTypeAs(YFSContext oCtx, YFCDocument inDoc) {
        // The copy template must be loaded first because the propagation below reads
        // oDocCopyDocumentType directly.
        loadCopyTemplate(oCtx);
        YFCDocument outDoc = propagateOperationToDocumentParams(oCtx, inDoc, SAVE_AS_OPTION);
        // Expanding process types on the created record's output gives the caller a
        // ProcessTypeList for the new document type.
        convertDocParamsToProcessTypeElements(oCtx, outDoc.getDocumentElement(), true);
        return outDoc;
    }
    
    /**
     * The usage check runs before anything is loaded or deleted, so a document type in use raises
     * YCP0218 with no side effects. Otherwise the delete template is loaded and records are
     * removed. The input is returned, by then holding process type children added during
     * expansion.
     */
    public YFCDocument deleteDocumentType(YFSContext oCtx, YFCDocument inDoc) {
    	if (isDocumentTypeUsed(oCtx, inDoc.getDocumentElement())) {
    		YFCException ex = new YFCException();
    		YFCDataBuf oDataBuf = new YFCDataBuf();
    		oDataBuf.append("Reason", "Document Type is used. ");
    		YFCErrorDetails oErr = new YFCErrorDetails("YCP0218", oDataBuf.toString());
    		throw ex.addError(oErr);
    	}
        loadDeleteTemplate(oCtx);
        propagateOperationToDocumentParamsForDelete(oCtx, inDoc);
        return inDoc;
    }
    
	/**
	 * Selects the document params row by DocumentType and BaseDocumentType and asks
	 * YCPEntityValidator whether that row of the table is referenced. Any exception, including a
	 * YFCException from these calls, is wrapped in a new YFCException.
	 */
	private boolean isDocumentTypeUsed(YFSContext oCtx, YFCElement docTypeElem) {
		try {
			String docType = docTypeElem.getAttribute("DocumentType");
			String baseDocType = docTypeElem.getAttribute("BaseDocumentType");
			
	        PLTQueryBuilder pltQueryBuilder = null;
	    	pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	    	pltQueryBuilder.appendString("DOCUMENT_TYPE", "=", docType);
	    	pltQueryBuilder.appendAND();
	    	pltQueryBuilder.appendString("BASE_DOCUMENT_TYPE", "=", baseDocType);
	        YFS_Document_Params oDocType = YFS_Document_ParamsDBHome.getInstance().selectWithWhere(oCtx, pltQueryBuilder);
	        return YCPEntityValidator.getInstance().isUsed(oCtx, YFS_Document_ParamsDBHome.getInstance().getTableCode(), oDocType);
		}
		catch (Exception ex){
			throw new YFCException(ex);
		}
	}

     /**
      * Fetches the template only once per instance; later calls reuse the cached document.
      */
     private void loadCopyTemplate(YFSContext oCtx) {
        if(oDocCopyDocumentType == null) {
             oDocCopyDocumentType = YCPTemplateManager.getInstance().getResourceTemplate(oCtx, COPY_DOCUMENT_TYPE_TEMPLATE, null, null);
       }
    }
     
     /**
      * Same caching rule as loadCopyTemplate, for the delete template read by the ForDelete
      * helpers.
      */
     private void loadDeleteTemplate(YFSContext oCtx) {
         if(oDocDeleteDocumentType == null) {
              oDocDeleteDocumentType = YCPTemplateManager.getInstance().getResourceTemplate(oCtx, DELETE_DOCUMENT_TYPE_TEMPLATE, null, null);
        }
     }
         
     /**
      * In save-as, sets SystemDefined to N, creates the new params record and stores its key on
      * the input element, then copies child tables and each process type. In delete, removes the
      * params record first and expands process types as elements named by base process type before
      * the same propagation. Children without BaseProcessType are skipped in both cases.
      */
     private YFCDocument propagateOperationToDocumentParams(YFSContext oCtx, YFCDocument docTypeDoc, short option){
         YFCDocument outDoc = null;
         YFCElement docTypeElem = docTypeDoc.getDocumentElement();
         if(isSaveAsOption(option)){
        	 docTypeElem.setAttribute("SystemDefined", "N");
             outDoc = YCPEntityApi.getInstance().invoke(oCtx, "createDocumentParams", docTypeDoc);
             // The new key must be on docTypeElem before
             // propagateOperationToDocumentParamsChildren runs, because that step posts it onto
             // every copied child record.
             docTypeElem.setAttribute("DocumentParamsKey", outDoc.getDocumentElement().getAttribute("DocumentParamsKey"));
         }
         else if(isDeleteOption(option)){
         	outDoc = YCPEntityApi.getInstance().invoke(oCtx, "deleteDocumentParams", docTypeDoc);
         	convertDocParamsToProcessTypeElements(oCtx, docTypeElem, false);
         }
         // Document-level tables are handled before process types, so copied child records already
         // exist when the process types are created.
         propagateOperationToDocumentParamsChildren(oCtx, docTypeElem, option);
         /*-------- Propagate Operation To ProcessTypes --------------*/
         Iterator i = docTypeElem.getChildren();
        while(i.hasNext()){
             YFCElement singleProcTypeElem = (YFCElement)i.next();
             if(singleProcTypeElem.hasAttribute("BaseProcessType")) {
                 propagateOperationToProcessType(oCtx, singleProcTypeElem, docTypeElem, option);
            }
        }
        return outDoc;
     }
     /**
      * Reads the Table list from the DocumentType section of the copy template for either option.
      * In save-as, the list filter is the source document type and key and the new values are
      * posted onto each copy. In delete, the filter is the element's own values and nothing is
      * posted.
      */
     private void propagateOperationToDocumentParamsChildren(YFSContext oCtx, YFCElement docTypeElem, short option) {
        YFCNodeList tableList = oDocCopyDocumentType.getDocumentElement().getChildElement("DocumentType").getElementsByTagName("Table");
        // The root name is only a holder; the list APIs receive its DocumentType and
        // DocumentParamsKey attributes as the filter.
        YFCDocument recordsListInput = YFCDocument.createDocument("DUMMYENTITYROOT");
        Map attrsToPost = new HashMap();
        if(isSaveAsOption(option)){
             recordsListInput.getDocumentElement().setAttribute("DocumentType", docTypeElem.getAttribute("CopiedFromDocumentType"));
              recordsListInput.getDocumentElement().setAttribute("DocumentParamsKey", docTypeElem.getAttribute("CopiedFromDocumentParamsKey"));          
              attrsToPost.put("DocumentType", docTypeElem.getAttribute("DocumentType"));
            attrsToPost.put("DocumentParamsKey", docTypeElem.getAttribute("DocumentParamsKey"));
        }
        else{
             recordsListInput.getDocumentElement().setAttribute("DocumentType", docTypeElem.getAttribute("DocumentType"));
              recordsListInput.getDocumentElement().setAttribute("DocumentParamsKey", docTypeElem.getAttribute("DocumentParamsKey"));          
        }
         doTableLevelOperations(oCtx, docTypeElem,  tableList, recordsListInput, attrsToPost, option);
    }
    
    /**
     * In save-as, finds the source process type by CopiedFromDocumentType and this element's node
     * name, which must be the base process type. It then creates a copy under the new DocumentType
     * without the old key. In delete, it deletes the process type using all of the element's
     * attributes. Either way, child table records are processed afterwards against the created or
     * deleted process type.
     */
    public void propagateOperationToProcessType(YFSContext oCtx, YFCElement processTypeElem, YFCElement docTypeElem, short option){
        YFCElement activeProcTypeElem = null;
         YFS_Process_Type originalProcessType = null;
         YFS_Process_Type currentProcessType = null;
         // Loaded here as well because this public method can be reached without
         // saveDocumentTypeAs, and the child step reads the copy template.
         loadCopyTemplate(oCtx);
         if(isSaveAsOption(option)){
			String baseProcessType = processTypeElem.getNodeName();
			originalProcessType = getProcessType(oCtx, docTypeElem.getAttribute("CopiedFromDocumentType"), baseProcessType);
			YFCDocument tmpProcessTypeDoc = YFCDocument.createDocument("ProcessType");
			YFCElement tmpProcessTypeElem = tmpProcessTypeDoc.getDocumentElement();
			tmpProcessTypeElem.setAttributes(processTypeElem.getAttributes());
        	// Removing the key lets createProcessType assign a new one; the new key is read from
        	// the returned document below.
        	tmpProcessTypeElem.removeAttribute("ProcessTypeKey"); 
            tmpProcessTypeElem.setAttribute("DocumentType", docTypeElem.getAttribute("DocumentType"));
            YFCDocument newProcTypeDoc = YCPEntityApi.getInstance().invoke(oCtx, "createProcessType", tmpProcessTypeDoc);
            activeProcTypeElem = newProcTypeDoc.getDocumentElement();
         }
         else {
        	YFCDocument deleteInDoc = YFCDocument.createDocument("ProcessType");
        	deleteInDoc.getDocumentElement().setAttributes(processTypeElem.getAttributes());
            YCPEntityApi.getInstance().invoke(oCtx, "deleteProcessType", deleteInDoc);
            activeProcTypeElem = processTypeElem;
          }
            propagateOperationToProcessTypeChildren(oCtx, docTypeElem , originalProcessType, activeProcTypeElem,  option);
    }
    /**
     * Uses the ProcessType section of the copy template. In save-as, source records are listed by
     * the old process type and key from the database row. The new process type, its key and the
     * new document type and params key are posted onto every copy. In delete, oldProcessType is
     * not read and records are listed by the element's own process type values.
     */
    private void propagateOperationToProcessTypeChildren(YFSContext oCtx, YFCElement docTypeElem , YFS_Process_Type oldProcessType, YFCElement activeProcessTypeElem, short option) {
        YFCNodeList tableList = oDocCopyDocumentType.getDocumentElement().getChildElement("ProcessType").getElementsByTagName("Table");               
         YFCDocument recordsListInput = YFCDocument.createDocument("DUMMYENTITYROOT");
          Map attrsToPost = new HashMap();
          if(isSaveAsOption(option)){
            recordsListInput.getDocumentElement().setAttribute("ProcessType", oldProcessType.getProcess_Type());
               recordsListInput.getDocumentElement().setAttribute("ProcessTypeKey", oldProcessType.getProcess_Type_Key());
              attrsToPost.put("ProcessType", activeProcessTypeElem.getAttribute("ProcessType"));
              attrsToPost.put("ProcessTypeKey", activeProcessTypeElem.getAttribute("ProcessTypeKey"));
            attrsToPost.put("DocumentType", docTypeElem.getAttribute("DocumentType"));
              attrsToPost.put("DocumentParamsKey", docTypeElem.getAttribute("DocumentParamsKey"));
        }
        else{
            recordsListInput.getDocumentElement().setAttribute("ProcessType", activeProcessTypeElem.getAttribute("ProcessType"));
               recordsListInput.getDocumentElement().setAttribute("ProcessTypeKey", activeProcessTypeElem.getAttribute("ProcessTypeKey"));              
        }
         doTableLevelOperations(oCtx, docTypeElem , tableList, recordsListInput, attrsToPost, option);        
      }
     /**
      * For each Table, the first child of its Template element shapes the list output, or an empty
      * element named by TableName is used when Template is absent. API names are built by
      * concatenation: a TableName of "Foo" calls listFoo, then createFoo or deleteFoo for each
      * returned record. Each record is imported into its own document so the API input holds
      * exactly one record.
      */
     private void doTableLevelOperations(YFSContext oCtx, YFCElement modelElement , YFCNodeList tableList, 
                                         YFCDocument qryDoc, Map AttrsToPost, short option) {
        for(int i=0; i<tableList.getLength(); i++) {
            YFCElement oneTable = (YFCElement)tableList.item(i);
             String keyAttr = oneTable.getAttribute("KeyAttribute");
            YFCElement listApiTemplate = oneTable.getChildElement("Template");
            if(listApiTemplate == null) {
                  listApiTemplate = YFCDocument.createDocument(oneTable.getAttribute("TableName")).getDocumentElement();
               }
            else {
                listApiTemplate = listApiTemplate.getFirstChildElement();
            }
                         
            YFCDocument oDoc = YCPEntityApi.getInstance().invoke(oCtx, "list"+oneTable.getAttribute("TableName"), qryDoc, listApiTemplate);
            Iterator j = oDoc.getDocumentElement().getChildren();
            while(j.hasNext()) {
                YFCElement oneRecord = (YFCElement)j.next();
                YFCDocument docNewRecord = YFCDocument.createDocument();
                YFCElement newRecord = (YFCElement) docNewRecord.appendChild(docNewRecord.importNode(oneRecord, true));
                // Removing the primary key lets the create API assign a new one instead of reusing
                // the source record's key.
                if(newRecord.hasAttribute(keyAttr) && isSaveAsOption(option)) {
                    newRecord.removeAttribute(keyAttr);
                }
                if(isSaveAsOption(option)) {
                    // Posting runs before the literal rewrite, so setPreAndPostfixes reads the new
                    // DocumentType and keys on newRecord while oneRecord keeps the source values.
                    recursivePostAttrs(newRecord, AttrsToPost);
                    setPreAndPostfixes(oCtx, modelElement, oneRecord, newRecord, oneTable);
                    clearAttributes(oCtx, newRecord, oneTable);
                    YCPEntityApi.getInstance().invoke(oCtx, "create"+oneTable.getAttribute("TableName"), docNewRecord);
                }
                else {
                    YCPEntityApi.getInstance().invoke(oCtx, "delete"+oneTable.getAttribute("TableName"), docNewRecord);
                }
            }
         }
     }

    /**
     * Overwrites only attributes the record already has; a posted name the record lacks is not
     * added. For each child element it removes the attribute named by the node name plus "Key",
     * for example FooKey on a Foo child, so nested records get new keys, and then recurses. The
     * top record's own key is removed by the caller through KeyAttribute.
     */
    private void recursivePostAttrs(YFCElement newRecord, Map AttrsToPost) {
        Iterator k = AttrsToPost.keySet().iterator();
        while(k.hasNext()) {
            String key = (String)k.next();
            String keyVal = (String)AttrsToPost.get(key);
            if(newRecord.hasAttribute(key)) {
                newRecord.setAttribute(key, keyVal);
            }
        }
        
        Iterator i = newRecord.getChildren();
        while(i.hasNext()) {
            YFCElement child = (YFCElement)i.next();
            String pkAttr = child.getNodeName()+"Key";
            if(child.hasAttribute(pkAttr)) {
                child.removeAttribute(pkAttr);
            }
            
            recursivePostAttrs(child, AttrsToPost);
        }
    }

    /**
     * Scans every attribute of the Table element. For example, "DescriptionClearLiteral" blanks
     * Description on the record if present, and names without the marker or whose base attribute
     * is absent are skipped.
     */
    public void clearAttributes(YFSContext oCt, YFCElement recordElem, YFCElement oneTable) {
        Map attrs = oneTable.getAttributes();
        Iterator i = attrs.keySet().iterator();
        while(i.hasNext()) {
            String attrName = (String)i.next();
            int index = attrName.indexOf(CLEAR_LITERAL);
            if(index == -1) {
                continue;
            }
            
            String baseAttrToFix = attrName.substring(0, index);
            if(!recordElem.hasAttribute(baseAttrToFix)) {
                continue;
            }
            recordElem.setAttribute(baseAttrToFix, "");
        }
    }
    
    /**
     * A Table attribute such as "TemplateIdPrefixLiteral" names the base attribute TemplateId, and
     * its value names the record attribute holding the literal. The new literal is read from the
     * copy with the new DocumentType as default, and the old literal from the source record with
     * CopiedFromDocumentType as default. An empty new literal leaves the value unchanged.
     */
    public void setPreAndPostfixes(YFSContext oCtx, YFCElement modelElement, YFCElement oldRecordElem, YFCElement recordElem, YFCElement oneTable) {
        Map attrs = oneTable.getAttributes();
        Iterator i = attrs.keySet().iterator();
        while(i.hasNext()) {
            String attrName = (String)i.next();
            boolean isPrefixLiteral = attrName.indexOf(PREFIX_LITERAL) != -1;
            boolean isPostfixLiteral = attrName.indexOf(POSTFIX_LITERAL) != -1;
            if(!isPrefixLiteral && !isPostfixLiteral) {
                continue;
            }
            
            int index = -1;
            if(isPrefixLiteral) {
                index = attrName.indexOf(PREFIX_LITERAL);
            }
            else {
                index = attrName.indexOf(POSTFIX_LITERAL);
            }
            
            String baseAttrToFix = attrName.substring(0, index);
            if(!recordElem.hasAttribute(baseAttrToFix)) {
                continue;
            }
            String attrValue = (String)attrs.get(attrName);
            // The new and old literals come from different records, so the same attribute name
            // yields the copied record's value and the source record's value.
            String sToFix = recordElem.getAttribute(attrValue, modelElement.getAttribute("DocumentType"));
            String sOldToFix = oldRecordElem.getAttribute(attrValue, modelElement.getAttribute("CopiedFromDocumentType"));
            String sOldToFixWithEx = sOldToFix+".ex";
            
            String sCurrAttrValue = recordElem.getAttribute(baseAttrToFix);
            String sNewAttrValue = sCurrAttrValue;
            // Prefix example: new literal "NEW", old "OLD", value "OLD.Tmpl" becomes "NEW.Tmpl",
            // while "Tmpl" becomes "NEW.Tmpl" and "NEW.Tmpl" stays as is.
            if(!YFCObject.isVoid(sToFix)) {
                if(isPrefixLiteral) {
                    if(!sCurrAttrValue.startsWith(sToFix)) {
                        if(sCurrAttrValue.startsWith(sOldToFix)) {
                            sNewAttrValue = sToFix+sCurrAttrValue.substring(sOldToFix.length());
                        }
                        else if(sCurrAttrValue.startsWith(sOldToFixWithEx)) {
                            sNewAttrValue = sToFix+sCurrAttrValue.substring(sOldToFixWithEx.length());
                        }
                        else
                            sNewAttrValue = sToFix+"."+sCurrAttrValue;
                    }
                    else {
                        //Already prefixed
                    }
                }
                else if(isPostfixLiteral) {
                    // Postfix example: new literal "NEW", old "OLD", value "Tmpl.OLD" becomes
                    // "Tmpl.NEW", while "Tmpl" with neither ending becomes "Tmpl.NEW".
                    if(!sCurrAttrValue.endsWith(sToFix)){
                        if(sCurrAttrValue.endsWith(sOldToFix)) {
                            sNewAttrValue = sCurrAttrValue.substring(0, sCurrAttrValue.length() - sOldToFix.length())+sToFix;
                        }
                        else if(sCurrAttrValue.endsWith(sOldToFixWithEx)) {
                            sNewAttrValue = sCurrAttrValue.substring(0, sCurrAttrValue.length() - sOldToFixWithEx.length())+sToFix;
                        }
                        else {
                            sNewAttrValue = sCurrAttrValue+"."+sToFix;
                        }
                    }
                    else {
                        //Already postfixed
                    }
                }
                // When the value already starts or ends with the new literal, sNewAttrValue is
                // still the current value here, and that is what gets written back.
                recordElem.setAttribute(baseAttrToFix, sNewAttrValue);
            }                
        }
    }
    
    private boolean isSaveAsOption(short option) {
        if(SAVE_AS_OPTION == option)
            return true;
        
        return false;
    }
    
    private boolean isDeleteOption(short option) {
        if( DELETE_OPTION == option)
            return true;
        
        return false;
    }
            
    /**
     * Get the list of SLA policies/milestones
     */
    public YFCDocument listStatusMilestone( YFSContext oCtx, YFCDocument inDoc ) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument outDoc = entityApi.invoke(oCtx,"listStatusMilestone",inDoc);
        if( outDoc != null ){
            Iterator iter = outDoc.getDocumentElement().getChildren();
            YFCElement statusMilestoneElem = null;            
            while( iter.hasNext() ){
                statusMilestoneElem = (YFCElement)iter.next();
                if( !statusMilestoneElem.getTagName().equals("StatusMilestone") ){
                    continue;
                }
                changeStatusMilestoneElement(statusMilestoneElem);
            }
        }
        return outDoc;
    }
    
    /**
     * Create the new SLA milestone
     */
    public YFCDocument createStatusMilestone( YFSContext oCtx, YFCDocument inDoc ) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument outDoc = entityApi.invoke(oCtx,"createStatusMilestone",inDoc);
        if( outDoc != null ){
            YFCElement statusMilestoneElem = outDoc.getDocumentElement();            
            changeStatusMilestoneElement(statusMilestoneElem);
        }
        return outDoc;
    }

    /**
     * Save the SLA milestone
     */
    public YFCDocument modifyStatusMilestone( YFSContext oCtx, YFCDocument inDoc ) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument outDoc = entityApi.invoke(oCtx,"modifyStatusMilestone",inDoc);
        if( outDoc != null ){
            YFCElement statusMilestoneElem = outDoc.getDocumentElement();            
            changeStatusMilestoneElement(statusMilestoneElem);
        }
        return outDoc;
    }
    
    /**
     * Add the status and date type description to the output.
     * Remove the milestone and the status element from the output.
     * @param inElem
     * @return
     */
    public YFCElement changeStatusMilestoneElement(YFCElement inElem){
        
        // Milestone level and bundle key
        String milestoneLevelDesc = "";
        String milestoneBundleKey = "";
        // Codes map to fixed texts: "01" Order, "02" Order Line with bundle key Order_Line, "03"
        // Order Release, "04" Order Release Line; any other code leaves both attributes empty.
        String milestoneLevel = inElem.getAttribute("MilestoneLevel");
        if( milestoneLevel.equals("01") ){
            milestoneLevelDesc = "Order";
            milestoneBundleKey = "Order";
        }
        else if( milestoneLevel.equals("02") ){
            milestoneLevelDesc = "Order Line";
            milestoneBundleKey = "Order_Line";            
        }
        else if( milestoneLevel.equals("03") ){
            milestoneLevelDesc = "Order Release";
            milestoneBundleKey = "Order_Release";            
        }
        else if( milestoneLevel.equals("04") ){
            milestoneLevelDesc = "Order Release Line";
            milestoneBundleKey = "Order_Release_Line";            
        }
        inElem.setAttribute("MilestoneLevelDescription",milestoneLevelDesc);
        inElem.setAttribute("MilestoneBundleKey",milestoneBundleKey);    
        
        // Quantity Type Description
        String quantityTypeDesc = "";
        // "01" maps to Initial and "02" to Complete; any other value sets an empty description.
        String quantityType = inElem.getAttribute("QuantityType");
        if( quantityType.equals("01") ){
            quantityTypeDesc = "Initial";
        }
        else if( quantityType.equals("02") ){
            quantityTypeDesc = "Complete";            
        }
        inElem.setAttribute("QuantityTypeDescription",quantityTypeDesc);
        
        // Milestone Date type description
        String dateTypeDesc = "";
        // The child is removed after its Description is read, so the output keeps only the
        // flattened DateTypeDescription attribute; without the child the description is empty.
        YFCElement milestoneElem = inElem.getChildElement("Milestone");
        if( milestoneElem != null ){
            dateTypeDesc = milestoneElem.getAttribute("Description");
            inElem.removeChild(milestoneElem);
        }
        inElem.setAttribute("DateTypeDescription",dateTypeDesc);

        // Status Description
        String statusDesc = "";
        // Same flattening as for Milestone: Status's Description becomes StatusDescription and the
        // child is dropped.
        YFCElement statusElem = inElem.getChildElement("Status");
        if( statusElem != null ){
            statusDesc = statusElem.getAttribute("Description");
            inElem.removeChild(statusElem);
        }
        inElem.setAttribute("StatusDescription",statusDesc);
        
        return inElem;
    }

	/**
	 * Invokes the given list api and returns its output.
	 */
	private YFCDocument getEntityList(YFSContext oCtx, YFCDocument doc,
			String entity) {
		// The entity argument is the API name passed straight to invoke, so any entity API can be
		// called through this helper.
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument outDoc = entityApi.invoke(oCtx, entity, doc);

		return outDoc;
	}
	
	/**
	 * For each root child, the user exit is the child itself, or with isUserExitForTran the first
	 * UserExit below it; entries without one are skipped. When a calling organization is given,
	 * implementations of other organizations are removed first. Then IsImplemented is Y if any
	 * child nodes remain in UserExitImplList and N otherwise.
	 */
	private void processUserExitList(YFCDocument doc, boolean isUserExitForTran, String callingOrgCode) {
		YFCElement elem = null;
		YFCElement userExitElem = null;
		Iterator i = doc.getDocumentElement().getChildren();
		while (i.hasNext()) {
			elem = (YFCElement) i.next();
			if (isUserExitForTran) {
				userExitElem = elem.getElementsByTagName("UserExit").item(0);
			} else {
				userExitElem = elem;
			}
			if (YFCCommon.isVoid(userExitElem)) {
				continue;
			}
			YFCElement userExitImplListElem = userExitElem.getElementsByTagName("UserExitImplList").item(0);
			int count = 0;
			if (userExitImplListElem != null) {
			    if (!YFCObject.isVoid( callingOrgCode )){
			    	// Filtering happens before the count, so an exit implemented only by other
			    	// organizations is marked N; with two implementations of which one matches,
			    	// the count is 1 and the flag is Y.
			    	processUEImplElemForOrgKey(userExitImplListElem, callingOrgCode);
			    }
			    count = userExitImplListElem.getChildNodes().getLength();
			}
			if (count > 0) {
				userExitElem.setAttribute("IsImplemented", "Y");
			} else {
				userExitElem.setAttribute("IsImplemented", "N");
			}
		}
	}

	/**
	 * Get the complete list of User Exits Supported
	 */
	 public YFCDocument getUserExitList(YFSContext oCtx, YFCDocument inDoc) {
	     // MaximumRecords is forced to 1000 on the caller's input document before the list call.
	     inDoc.getDocumentElement().setAttribute("MaximumRecords", 1000L);
		 YFCDocument outDoc = getEntityList(oCtx, inDoc, "listUserExit");
		 if (outDoc != null) {
		    processUserExitList( outDoc, false, inDoc.getDocumentElement().getAttribute( "CallingOrganizationCode" ));
		 }
		 
		 if( inDoc != null ) {
		 	// With an IsImplemented filter on the input, UserExit entries whose flag differs are
		 	// removed and TotalNumberOfRecords is set to the number kept; children with other tag
		 	// names are kept but not counted.
		 	if( !YFCObject.isVoid( inDoc.getDocumentElement().getAttribute( "IsImplemented" ))){
		 	    String isImplementedAttr = inDoc.getDocumentElement().getAttribute(  "IsImplemented" );
		 	    YFCElement outElem = outDoc.getDocumentElement();
		 	    YFCElement userExitElem = null;
		 	    long totalRecords = 0;
		 	    Iterator i = outElem.getChildren();
		 	    while( i.hasNext() ) {
		 	        userExitElem = (YFCElement)i.next();
		 	        if( !YFCObject.equals( userExitElem.getTagName(), "UserExit" )) {
		 	            continue;
		 	        }
		 	        
		 	        if( !YFCObject.equals( isImplementedAttr, userExitElem.getAttribute( "IsImplemented" ))) {
		 	            outElem.removeChild( userExitElem );
		 	        }
		 	        else {
		 	            totalRecords++;
		 	        }
		 	    }
		 	    
		 	   outElem.setAttribute( "TotalNumberOfRecords", totalRecords );
		 	}
		 }
		 
		 return outDoc;
	}

	/**
	 * Get the complete list of transactions containing User Exits Supported
	 */
	public YFCDocument getTranUserExitList(YFSContext oCtx, YFCDocument inDoc) {
		// Entries are transactions holding a UserExit, so the flag is set on the nested UserExit
		// rather than on the transaction.
		YFCDocument outDoc = getEntityList(oCtx, inDoc, "listTranUserExit");
		if (outDoc != null) {
		    processUserExitList( outDoc, true, inDoc.getDocumentElement().getAttribute( "CallingOrganizationCode" ));
		}
		return outDoc;
	}

	/**
	 * Get the Monitor list with consolidation details.
	 */
	public YFCDocument getMonitorConsolidationList(YFSContext oCtx, YFCDocument inDoc) {
		// Echoes the requested DocumentType onto the output root, since the list output does not
		// otherwise carry it here.
		YFCDocument outDoc = getEntityList(oCtx, inDoc, "listMonitorConsolidation");
		if (outDoc != null) {
			outDoc.getDocumentElement().setAttribute("DocumentType", inDoc.getDocumentElement().getAttribute("DocumentType"));
		}
		return outDoc;
	}
	/**
	 * Order matters: process types are expanded as elements named by base process type. Each one's
	 * child records are deleted, then the process type itself. Then the document type's child
	 * records go, and the params record is deleted last, so every record is deleted only after the
	 * records listed under it.
	 */
	private YFCDocument propagateOperationToDocumentParamsForDelete(YFSContext oCtx, YFCDocument docTypeDoc){
        YFCDocument outDoc = null;
        YFCElement docTypeElem = docTypeDoc.getDocumentElement();
    	convertDocParamsToProcessTypeElements(oCtx, docTypeElem, false);
        Iterator i = docTypeElem.getChildren();
        while (i.hasNext()) {
            YFCElement singleProcTypeElem = (YFCElement) i.next();
            if (singleProcTypeElem.hasAttribute("BaseProcessType")) {
                propagateOperationToProcessTypeForDelete(oCtx, singleProcTypeElem, docTypeElem);
            }
        }
        propagateOperationToDocumentParamsChildrenForDelete(oCtx, docTypeElem);
    	outDoc = YCPEntityApi.getInstance().invoke(oCtx, "deleteDocumentParams", docTypeDoc);
    	return outDoc;
	}
    
    /**
     * The process type's child records are deleted before the process type, using the ProcessType
     * and ProcessTypeKey on the element; the process type delete receives all of the element's
     * attributes.
     */
    public void propagateOperationToProcessTypeForDelete(YFSContext oCtx, YFCElement processTypeElem, YFCElement docTypeElem) {
        YFCElement activeProcTypeElem = null;
        YFS_Process_Type originalProcessType = null;
        YFS_Process_Type currentProcessType = null;
        activeProcTypeElem = processTypeElem;
        propagateOperationToProcessTypeChildrenForDelete(oCtx, docTypeElem, originalProcessType, activeProcTypeElem);
    	YFCDocument deleteInDoc = YFCDocument.createDocument("ProcessType");
    	deleteInDoc.getDocumentElement().setAttributes(processTypeElem.getAttributes());
        YCPEntityApi.getInstance().invoke(oCtx, "deleteProcessType", deleteInDoc);
    }
    
	/**
	 * Lists records by the process type and key from the element, using the ProcessType section of
	 * the delete template; the attribute map stays empty because delete posts nothing.
	 */
	private void propagateOperationToProcessTypeChildrenForDelete(YFSContext oCtx, YFCElement docTypeElem, YFS_Process_Type oldProcessType,
			YFCElement activeProcessTypeElem) {
		YFCDocument recordsListInput = YFCDocument.createDocument("DUMMYENTITYROOT");
		Map attrsToPost = new HashMap();
		YFCNodeList tableList = null;
		tableList = oDocDeleteDocumentType.getDocumentElement().getChildElement(
				"ProcessType").getElementsByTagName("Table");
		recordsListInput.getDocumentElement().setAttribute("ProcessType",
				activeProcessTypeElem.getAttribute("ProcessType"));
		recordsListInput.getDocumentElement().setAttribute("ProcessTypeKey",
				activeProcessTypeElem.getAttribute("ProcessTypeKey"));
		doTableLevelOperationsForDelete(oCtx, docTypeElem, tableList, recordsListInput, attrsToPost);
	}
    
    /**
     * Uses the DocumentType section of the delete template and filters the listed records by the
     * element's DocumentType and DocumentParamsKey.
     */
    private void propagateOperationToDocumentParamsChildrenForDelete(YFSContext oCtx, YFCElement docTypeElem) {
        YFCDocument recordsListInput = YFCDocument.createDocument("DUMMYENTITYROOT");
        Map attrsToPost = new HashMap();
        YFCNodeList tableList = null;
        tableList = oDocDeleteDocumentType.getDocumentElement().getChildElement("DocumentType").getElementsByTagName("Table");               
        recordsListInput.getDocumentElement().setAttribute("DocumentType", docTypeElem.getAttribute("DocumentType"));
        recordsListInput.getDocumentElement().setAttribute("DocumentParamsKey", docTypeElem.getAttribute("DocumentParamsKey"));                      
        doTableLevelOperationsForDelete(oCtx, docTypeElem, tableList, recordsListInput, attrsToPost);        
    }

	/**
	 * Lists records the same way as doTableLevelOperations but deletes each one as listed, with
	 * its keys intact, since the delete API identifies the record by them.
	 */
	private void doTableLevelOperationsForDelete(YFSContext oCtx,
			YFCElement modelElement, YFCNodeList tableList, YFCDocument qryDoc,
			Map AttrsToPost) {
		for (int i = 0; i < tableList.getLength(); i++) {
			YFCElement oneTable = (YFCElement) tableList.item(i);
			String keyAttr = oneTable.getAttribute("KeyAttribute");
			YFCElement listApiTemplate = oneTable.getChildElement("Template");
			if (listApiTemplate == null) {
				listApiTemplate = YFCDocument.createDocument(oneTable.getAttribute("TableName")).getDocumentElement();
			} else {
				listApiTemplate = listApiTemplate.getFirstChildElement();
			}

			YFCDocument oDoc = YCPEntityApi.getInstance().invoke(oCtx,"list" + oneTable.getAttribute("TableName"),
							qryDoc, listApiTemplate);
			Iterator j = oDoc.getDocumentElement().getChildren();
			while (j.hasNext()) {
				YFCElement oneRecord = (YFCElement) j.next();
				YFCDocument docNewRecord = YFCDocument.createDocument();
				YFCElement newRecord = (YFCElement) docNewRecord.appendChild(docNewRecord.importNode(oneRecord, true));
				YCPEntityApi.getInstance().invoke(oCtx, "delete" + oneTable.getAttribute("TableName"), docNewRecord);

			}
		}
	}

	/**
	 * Get the user exit implementations of the calling organization.
	 * 
	 * @return outDoc
	 */
	public YFCDocument getUserExitImplList(YFSContext oCtx, YFCDocument inDoc) {
	    // The code is read before getUEImplListDoc may replace it with DEFAULT on the input, so
	    // filtering uses the caller's original organization. Implementations with a different
	    // OrgKey are removed and the rest are counted in TotalNumberOfRecords.
	    String callingOrgCode = inDoc.getDocumentElement().getAttribute( "CallingOrganizationCode" );
		YFCDocument outDoc = getUEImplListDoc( oCtx, inDoc );
		YFCElement outElem = outDoc.getDocumentElement();
		YFCElement userExitImplElem = null;
		long totalRecords = 0;
		Iterator i = outElem.getChildren();
		while( i.hasNext() ) {
		    userExitImplElem = (YFCElement)i.next();
		    if( !YFCCommon.equals( userExitImplElem.getAttribute( "OrgKey" ), callingOrgCode )) {
		        outElem.removeChild( userExitImplElem );
		    }
		    else {
		        totalRecords++;
		    }
		}
		outElem.setAttribute( "TotalNumberOfRecords", totalRecords );
		outElem.setAttribute( "OrgOverrideFlag", inDoc.getDocumentElement().getAttribute( "OrgOverrideFlag" ));
		
		return outDoc;
	}
	
    /**
	 * Get the user exit implementations inherited from other organizations,
	 * sorted by organization.
	 * 
	 * @return outDoc
	 */
	public YFCDocument getInheritedUserExitImplList(YFSContext oCtx, YFCDocument inDoc) {
	    // The inverse of getUserExitImplList: implementations owned by the calling organization
	    // are removed, the rest are counted and then sorted by OrgKey.
	    String callingOrgCode = inDoc.getDocumentElement().getAttribute( "CallingOrganizationCode" );
        YFCDocument outDoc = getUEImplListDoc( oCtx, inDoc );
        YFCElement outElem = outDoc.getDocumentElement();
        YFCElement userExitImplElem = null;
        long totalRecords = 0;
        Iterator i = outElem.getChildren();
        while( i.hasNext() ) {
            userExitImplElem = (YFCElement)i.next();
            if( YFCCommon.equals( callingOrgCode, userExitImplElem.getAttribute( "OrgKey" ) )) {
                outElem.removeChild( userExitImplElem );
            }
            else {
                totalRecords++;
            }
        }
		String[] sortOrder = { "OrgKey" };
        outElem.sortChildren( sortOrder );    
        outElem.setAttribute( "TotalNumberOfRecords", totalRecords );
        outElem.setAttribute( "OrgOverrideFlag", inDoc.getDocumentElement().getAttribute( "OrgOverrideFlag" ));

        return outDoc;
    }

	
	public YFCDocument getUEImplListDoc( YFSContext oCtx, YFCDocument inDoc ) {
        String orgOverrideFlag = inDoc.getDocumentElement().getAttribute("OrgOverrideFlag");
        // When OrgOverrideFlag is present and not true according to Utils.isTrue, the caller's
        // input is changed to list implementations for DEFAULT; for example, flag "N" lists
        // DEFAULT's implementations.
        if( orgOverrideFlag != null  && !Utils.isTrue( orgOverrideFlag )) {
            inDoc.getDocumentElement().setAttribute( "CallingOrganizationCode", "DEFAULT" );
        }
        YFCDocument outDoc = getEntityList( oCtx, inDoc, "listUserExitImpl" );
        
        return outDoc;
	}
	
	/**
	 * Removes UserExitImpl children whose OrgKey differs from the calling organization; children
	 * with other tag names are left in place and still count toward IsImplemented.
	 */
	private void processUEImplElemForOrgKey(YFCElement userExitImplListElem, String callingOrgCode) {
	    Iterator i = userExitImplListElem.getChildren("UserExitImpl");
	    while( i.hasNext() ) {
	        YFCElement userExitImplElem = (YFCElement)i.next();
	        if( !callingOrgCode.equals(userExitImplElem.getAttribute("OrgKey"))) {
	            userExitImplListElem.removeChild(userExitImplElem);
	        }
	    }
	}
	
}
