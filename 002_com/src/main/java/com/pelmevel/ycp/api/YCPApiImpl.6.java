package com.pelmevel.ycp.api;
import com.pelmevel.shared.dbclasses.PLT_Qualified_TagDBHome;
import com.pelmevel.shared.dbclasses.PLT_Qualified_Tag_TypeDBHome;
import com.pelmevel.shared.dbi.PLT_Qualified_Tag;
import com.pelmevel.shared.dbi.PLT_Qualified_Tag_Type;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.agent.server.YCPAgentHelper;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.customdb.YFS_Exception_TypeImpl;
import com.pelmevel.ycp.page.YCPPageManager;
import com.pelmevel.ycp.page.YCPSortManager;
import com.pelmevel.ycp.sm.server.YCPDataSecurityManager;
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
import com.pelmevel.yfs.japi.YFSException;

import org.w3c.dom.Document;

public class YCPApiImpl extends YFCObject  {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPApiImpl.class);		

	public Document getDocTypeDeterminationList(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("getDocTypeDeterminationList");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));

		// endTimer is in finally so the timer closes on both return and exception.
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			// Set the entity template for the API
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getDocTypeDeterminationList", inpDoc, "listDocTypeDeter");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listDocTypeDeter", inpDoc);
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getDocTypeDeterminationList");
		}
	}
	
	public Document getDocTypeDeterminationDetails(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("getDocTypeDeterminationDetails");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));

		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			// Validation runs before the template is set, so bad input fails without touching the
			// entity layer.
			validateMandatoryParamForDocTypeDeter(inpDoc);
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getDocTypeDeterminationDetails", inpDoc, "getDocTypeDeter");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getDocTypeDeter", inpDoc);
			// A null result means nothing matched the input, so it is reported as YFS10001 with
			// the input XML attached instead of returning null.
			if (outDoc == null) {
				YFCException ex = new YFCException("YFS10001");
				ex.setAttribute("Input XML", inpDoc.getString());
				throw ex;
			}
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getDocTypeDeterminationDetails");
		}
	}
	
	public Document getAgentCriteriaList(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("getAgentCriteriaList");
		// The context is taken outside the try block here, so a failure in getContext skips
		// endTimer; the other timed APIs take it inside the try.
		YFSContext ctx = getContext(env);
		try {
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			// Set the entity template for the API
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getAgentCriteriaList", inpDoc, "listAgentCriteria");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listAgentCriteria", inpDoc, (YFCElement) null);
			return outDoc.getDocument();
		} finally {
			cat.endTimer("getAgentCriteriaList");
		}
	}
	
	/**
	 * The details lookup needs either DocTypeDeterKey, or both PCAModuleCode and DocumentTypeName.
	 * With the key present the other two are not checked; without it, either one void raises
	 * YFS10364 with all three values attached.
	 */
	private void validateMandatoryParamForDocTypeDeter(YFCDocument doc) {
		YFCElement elem = doc.getDocumentElement();
		String docTypeDeterKey = elem.getAttribute("DocTypeDeterKey");
		String pcaModuleCode = elem.getAttribute("PCAModuleCode");
		String docTypeName = elem.getAttribute("DocumentTypeName");
		if (YFCUtils.isVoid(docTypeDeterKey)) {
			if (YFCUtils.isVoid(pcaModuleCode) || YFCUtils.isVoid(docTypeName)) {
				YFCException ex = new YFCException("YFS10364", "getDocTypeDeterminationDetails");
				ex.setAttribute("DocTypeDeterKey", docTypeDeterKey);
				ex.setAttribute("PCAModuleCode", pcaModuleCode);
				ex.setAttribute("DocumentTypeName", docTypeName);
				throw ex;
			}
		}
	}
	
	/**
	 * Always throws. The attributes copied onto the exception depend on the API name and
	 * operation, matching the fields that validateUserGroup required.
	 */
	private void throwUserGroupException(String exceptionCause, YFCElement rootNode, String _operation, String apiName) {
		YFCException ex = new YFCException(exceptionCause, "Missing Mandatory Fields");
		if (!YFCUtils.isVoid(apiName)) {
			if(apiName.equalsIgnoreCase("getUserGroupDetails")) {
				ex.setAttribute("UsergroupKey", rootNode.getAttribute("UsergroupKey"));
				ex.setAttribute("UsergroupId", rootNode.getAttribute("UsergroupId"));
			} else if(apiName.equalsIgnoreCase("manageUserGroup")) {
				// Delete and Modify accept either key or id, so both are reported; any other
				// operation, Create included, only needed UsergroupId.
				if (_operation != null && (_operation.equalsIgnoreCase("Delete") || _operation.equalsIgnoreCase("Modify"))) {
					ex.setAttribute("UsergroupKey", rootNode.getAttribute("UsergroupKey"));
					ex.setAttribute("UsergroupId", rootNode.getAttribute("UsergroupId"));
				} else {
					ex.setAttribute("UsergroupId", rootNode.getAttribute("UsergroupId"));
				}
			}
		}
		throw ex;
	}
	
	/**
	 * The root element must be the given name; after that the rules depend on the API.
	 * getUserGroupDetails needs UsergroupKey or UsergroupId. For manageUserGroup, Delete and
	 * Modify need one of the two, and every other operation, a void one included, needs
	 * UsergroupId.
	 */
	private void validateUserGroup(YFCDBContext oCtx, YFCDocument oInDoc, String rootElement, String apiName) {
		validateRootElementInputXML(oCtx, oInDoc, rootElement);
		YFCElement oRootElement = oInDoc.getDocumentElement();
		if (!YFCUtils.isVoid(apiName)) {
			if(apiName.equalsIgnoreCase("getUserGroupDetails")) {
				if (YFCUtils.isVoid(oRootElement.getAttribute("UsergroupKey"))
					&& YFCUtils.isVoid(oRootElement.getAttribute("UsergroupId"))) {
					throwUserGroupException("YFS10196", oRootElement, null, apiName);
				}
			} else if(apiName.equalsIgnoreCase("manageUserGroup")) {
				String _operation = oRootElement.getAttribute("Operation");
				// Operation is matched without regard to case, so "delete" and "DELETE" take the
				// same path.
				if (!YFCUtils.isVoid(_operation) && (_operation.equalsIgnoreCase("Delete") || _operation.equalsIgnoreCase("Modify"))) {
					if (YFCUtils.isVoid(oRootElement.getAttribute("UsergroupKey"))
						&& YFCUtils.isVoid(oRootElement.getAttribute("UsergroupId"))) {
						throwUserGroupException("YFS10196", oRootElement, _operation, apiName);
					}
				} else {
					// A void or unknown Operation falls here and is treated like a create, needing
					// UsergroupId.
					if (YFCUtils.isVoid(oRootElement.getAttribute("UsergroupId"))) {
						throwUserGroupException("YFS10195", oRootElement, _operation, apiName);
					}
				}
			}
		}
	}
	
	public Document manageUserGroup(YFSEnvironment env, Document doc) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);	

		validateUserGroup(ctx, inpDoc, "UserGroup", "manageUserGroup");
		 
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageUserGroup", inpDoc, "manageUserGroup");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageUserGroup", inpDoc, (YFCElement) null);

		return outDoc.getDocument();
	}

	public Document getUserGroupDetails(YFSEnvironment env, Document doc) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);
		validateUserGroup(ctx, inpDoc, "UserGroup", "getUserGroupDetails");
	
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getUserGroupDetails", inpDoc, "getUserGroup");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getUserGroup", inpDoc, (YFCElement) null);
	
		// Unlike the other details APIs, no match here returns null rather than raising YFS10001.
		if (outDoc != null)
			return outDoc.getDocument();
		else
			return null;
	}

	public Document getUserGroupList(YFSEnvironment env, Document doc) throws YFSException {		
		YFSContext ctx = getContext(env);

		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);

		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getUserGroupList", inpDoc, "listUserGroup");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listUserGroup", inpDoc, (YFCElement) null);
		 
		return outDoc.getDocument();
	}
	
	/**
	 * manageDataSecurityGroup and manageTeam share one manager method; only the last flag, false
	 * here and true for teams, tells them apart.
	 */
	public Document manageDataSecurityGroup(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		return YCPDataSecurityManager.getInstance().manageDataSecurityGroup(ctx, inDoc, false);
	}

	public Document getTeamDetails(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		return YCPDataSecurityManager.getInstance().getTeamDetails(ctx, inDoc);
	}

	
	public Document getTeamList(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		return YCPDataSecurityManager.getInstance().getTeamList(ctx, inDoc);
	}
	
	public Document manageTeam(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		return YCPDataSecurityManager.getInstance().manageDataSecurityGroup(ctx, inDoc, true);
	}

	private void validateRootElementInputXML(YFCDBContext oCtx, YFCDocument oInDoc, String rootElement) {
		cat.beginTimer("validateRootElementInputXML");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
		
		// A null document, a missing root, or a root with a different tag name all raise YFS10363;
		// the tag name match is case sensitive.
		if (oInDoc == null || oInDoc.getDocumentElement() == null || !(oInDoc.getDocumentElement().getTagName().equals(rootElement))) {			
			throw new YFCException("YFS10363", rootElement + " Element must be passed");
		}
	}
	
	public Document manageExceptionType(YFSEnvironment env, Document inDoc) {
		
		cat.beginTimer("manageExceptionType");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);			
			validateExceptionTypeInputXML(ctx, inpDoc);
			YFS_Exception_TypeImpl.manageExceptionType(ctx, inpDoc);
			// The change is made through YFS_Exception_TypeImpl, and this API always returns null.
			return null;
		} finally {
			cat.endTimer("manageExceptionType");
		}
	}
	
	private void validateExceptionTypeInputXML(YFCDBContext exCtx, YFCDocument exInDoc) {
		cat.beginTimer("validateExceptionTypeInputXML");		
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(exCtx) + ":" + YFCLogUtil.toString(exInDoc));
		
		// Same rule as validateRootElementInputXML, fixed to the ExceptionType root.
		if (exInDoc == null || exInDoc.getDocumentElement() == null || !(exInDoc.getDocumentElement().getTagName().equals("ExceptionType"))) {
			throw new YFCException("YFS10363", "ExceptionType Element must be passed");
		}
	}	

	public Document getPage(YFSEnvironment env, Document inXML) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inDoc = YFCDocument.getDocumentFor(inXML);

		// The template is fetched and passed in directly, instead of being set on the context as
		// the entity APIs do.
		YFCDocument template = YCPTemplateManager.getInstance().getAPITemplate(ctx, "getPage", inDoc, null);

		YFCDocument outDoc = new YCPPageManager().getPage(ctx, inDoc, template);
		return outDoc.getDocument();
	}

	public Document deletePageCache(YFSEnvironment env, Document inXML) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inDoc = YFCDocument.getDocumentFor(inXML);
		YFCDocument outDoc = new YCPPageManager().deletePageCache(ctx, inDoc);
		return outDoc.getDocument();
	}

	public Document getSortedData(YFSEnvironment env, Document inXML) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inDoc = YFCDocument.getDocumentFor(inXML);
		YFCDocument outDoc = YCPSortManager.getSortedData(ctx, inDoc);
		return outDoc.getDocument();
	}

	public Document triggerAgent(YFSEnvironment env, Document inDoc) {
		
		cat.beginTimer("triggerAgent");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPAgentHelper.getAgentHelper().triggerAgent(ctx, inpDoc);
			
			// Triggering an agent returns no document; callers always get null.
			return null;
		} finally {
			cat.endTimer("triggerAgent");
		}
	
	}
	
	public Document manageQuery(YFSEnvironment env, Document doc) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageQuery", inpDoc, "manageQuery");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageQuery", inpDoc, (YFCElement) null);
		return outDoc.getDocument();
	}
	
	public Document getQueryDetails(YFSEnvironment env, Document doc) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQueryDetails", inpDoc, "getQuery");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getQuery", inpDoc, (YFCElement) null);
		// No match returns null; callers must handle a null document.
		if (outDoc != null)
			return outDoc.getDocument();
		else
			return null;
	}
	
	public Document getQueryList(YFSEnvironment env, Document doc) throws YFSException {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(doc);
		
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQueryList", inpDoc, "listQuery");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listQuery", inpDoc, (YFCElement) null);
		return outDoc.getDocument();
	}

	public Document getQualifiedTagTypeList(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQualifiedTagTypeList", inpDoc, "listQualifiedTagType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listQualifiedTagType", inpDoc, (YFCElement) null);
		return outDoc.getDocument();
	}

	public Document getQualifiedTagTypeDetails(YFSEnvironment env, Document inDoc) {

		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQualifiedTagTypeDetails", inpDoc, "getQualifiedTagType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getQualifiedTagType", inpDoc, (YFCElement) null);
		// No match raises YFS10001 carrying the input XML.
		if (outDoc == null) {
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML", inpDoc.getString());
			throw ex;
		}
		return outDoc.getDocument();
	}
	
	public Document manageQualifiedTagType(YFSEnvironment env, Document inDoc) {
		String action = null;
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// Either a missing document or a missing root element raises YFS10198 before any attribute
		// is read.
		if (inpDoc == null) {
			throw new YFCException("YFS10198");
		}
		YFCElement root = inpDoc.getDocumentElement();
		if (root == null) {
			throw new YFCException("YFS10198");
		}

		// validateAction runs only when the attribute is present, so a request with no Action
		// skips it and falls into the Manage resolution below.
		if(root.hasAttribute("Action")) {

			this.validateAction(root);
			action = root.getAttribute("Action");
		}
		// A missing Action, or Action "Manage", is resolved by a key lookup: an existing row makes
		// it Modify, no row makes it Create. Any other validated Action is used as given, so a
		// Create or Modify is never re-checked against the table here.
		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {	
			// The environment is cast straight to YFCDBContext for the lookup, while the entity
			// call below uses the context from getContext.
			PLT_Qualified_Tag_Type qlfdTagTypeObj = PLT_Qualified_Tag_TypeDBHome.getInstance().selectWithKey((YFCDBContext) env, inpDoc.getDocumentElement());

			if (!(YFCCommon.isVoid(qlfdTagTypeObj))) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}

		String qualifiedTagType = inpDoc.getDocumentElement().getAttribute("QualifiedTagType");

		//Validate for Create operation
		if (action.equals("Create") && YFCObject.isVoid(qualifiedTagType)) {
			YFCException ex = new YFCException("YCP0046");
			ex.setAttribute("QualifiedTagType", qualifiedTagType);			
			throw ex;
		}

		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageQualifiedTagType", inpDoc, "manageQualifiedTagType");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageQualifiedTagType", inpDoc, (YFCElement) null);
		if (outDoc == null)
			return null;
		else
			return outDoc.getDocument();
	}

	public Document getQualifiedTagList(YFSEnvironment env, Document inDoc) {
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQualifiedTagList", inpDoc, "listQualifiedTag");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "listQualifiedTag", inpDoc, (YFCElement) null);
		return outDoc.getDocument();
	}

	public Document getQualifiedTagDetails(YFSEnvironment env, Document inDoc) {

		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);

		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "getQualifiedTagDetails", inpDoc, "getQualifiedTag");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "getQualifiedTag", inpDoc, (YFCElement) null);
		// No match raises YFS10001 carrying the input XML.
		if (outDoc == null) {
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("Input XML", inpDoc.getString());
			throw ex;
		}
		return outDoc.getDocument();
	}

	public Document manageQualifiedTag(YFSEnvironment env, Document inDoc) {
		String action = null;
		YFSContext ctx = getContext(env);
		YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
		// Same null guards as manageQualifiedTagType: no document or no root element raises
		// YFS10198.
		if (inpDoc == null) {
			throw new YFCException("YFS10198");
		}
		YFCElement root = inpDoc.getDocumentElement();
		if (root == null) {
			throw new YFCException("YFS10198");
		}

		if(root.hasAttribute("Action")) {

			this.validateAction(root);
			action = root.getAttribute("Action");
		}

		// The tag row is looked up before the action is resolved, so it is read even when an
		// explicit Action is given; the Modify branch below relies on it to check the tag type
		// only for rows that already exist.
		PLT_Qualified_Tag qlfdTagObj = PLT_Qualified_TagDBHome.getInstance().selectWithKey((YFCDBContext) env, inpDoc.getDocumentElement());

		if (YFCCommon.isVoid(action) || "Manage".equalsIgnoreCase(action)) {	
			if (!(YFCCommon.isVoid(qlfdTagObj))) {
				action = "Modify";
			} else {
				action = "Create";
			}
		}

		String qualifiedTagId = inpDoc.getDocumentElement().getAttribute("QualifiedTagId");
		String qualifiedTagType = inpDoc.getDocumentElement().getAttribute("QualifiedTagType");

		// A Create needs both QualifiedTagType and QualifiedTagId; either one void raises YCP0046
		// with both values attached.
		if (action.equals("Create") && (YFCObject.isVoid(qualifiedTagType) || YFCObject.isVoid(qualifiedTagId))) {
			YFCException ex = new YFCException("YCP0046");
			ex.setAttribute("QualifiedTagId", qualifiedTagId);			
			ex.setAttribute("QualifiedTagType", qualifiedTagType);			
			throw ex;
		}
		if (action.equals("Create")|| action.equals("Modify")) {
			// A QualifiedTagType is checked against the tag type table for every Create, but for
			// Modify only when the tag row exists; a Modify of a missing row skips the check and
			// goes straight to the entity call.
			if (action.equals("Create") || (action.equals("Modify") && !YFCObject.isVoid(qlfdTagObj))) {	
				// The check runs only when the attribute is present, so a Modify that leaves
				// QualifiedTagType out keeps the stored value without validation.
				if (inpDoc.getDocumentElement().hasAttribute("QualifiedTagType")) {
					// Create DB Query builder
					PLTQueryBuilder qualifiedTagTypeQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
					qualifiedTagTypeQryBuilder.appendString("QUALIFIED_TAG_TYPE", "=", qualifiedTagType);	
					//Verify that the QualifiedTagType exists
					PLT_Qualified_Tag_Type qlfdTagTypeObj = PLT_Qualified_Tag_TypeDBHome.getInstance().selectWithWhere(ctx, qualifiedTagTypeQryBuilder);								
					if (YFCObject.isVoid(qlfdTagTypeObj)) {
						// raise exception
						YFCException ex = new YFCException("YCP0045");
						ex.setAttribute("TableName", PLT_Qualified_Tag_Type.getTableCode());
						ex.setAttribute("QualifiedTagType", qualifiedTagType);
						throw ex;			
					}
				}
			}
		}

		YCPTemplateManager.getInstance().setEntityTemplate(ctx, "manageQualifiedTag", inpDoc, "manageQualifiedTag");
		YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageQualifiedTag", inpDoc, (YFCElement) null);
		// The entity call may return null, which is passed on to the caller as is.
		if (outDoc == null)
			return null;
		else
			return outDoc.getDocument();
	}
	
}
