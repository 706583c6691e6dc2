/*
 * Backend for a rule-configuration screen. It keeps status modification rules and custom common
 * codes for the hub organization, and builds configuration trees for an organization by walking an
 * XML template. During that walk it removes nodes by permission, role, process type and exclusion
 * lists, and stamps organization, owner and inheritance data onto the nodes that remain. When an
 * organization group override is created or deleted, it also copies or deletes the override's
 * configuration tables, common codes and rules, in that order. It builds the guided configuration
 * view with task status and dependencies, and resolves a single ship node and enterprise context
 * for that view. Nearly every data access goes through the inherited invokeAPI. The hubOrgCode
 * field is the only instance state, and it is refreshed at the start of each tree build.
 */
package com.pelmevel.ycp.pm.ui.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.YFS_Base_Common_CodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Common_CodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbi.YFS_Base_Common_Code;
import com.pelmevel.shared.dbi.YFS_Common_Code;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.pm.server.YCPStatusModifications;
import com.pelmevel.ycp.ui.backend.YCPGenericMasterData;
import com.pelmevel.ycp.wf.server.YCPStatusModificationForGroups;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfs.common.YFSBaseRuleManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Most public methods take a YFCDocument request and return a YFCDocument. Many of them edit the
 * caller's document in place, for example by adding hub keys, organization codes or removing
 * nodes, so callers should not reuse an input after passing it in.
 */
public class YCPRuleSetAPI extends YCPGenericMasterData
{

/**
  * Get the Order Modification List for the selected status in the Hub
  *
  **/
public YFCDocument getOrderModificationList(YFCDocument inDoc) throws YFCException
{
	YFCDocument outDoc = YFCDocument.createDocument();
	YFCElement inElem = inDoc.getDocumentElement();
	// Stamps the hub organization into the caller's own root element before delegating. The
	// caller's document therefore comes back with HubOwnerKey set, and any value the caller put
	// there is replaced.
	inElem.setAttribute("HubOwnerKey", getHubOrganizationCode());
	YCPStatusModifications oOrdMod = new YCPStatusModifications();
	// A new YCPStatusModifications is built on every call and holds no state between requests. The
	// returned document is whatever that helper produces; the empty document created above is
	// discarded.
	outDoc = oOrdMod.getStatusModificationListForStatus(getContext(), inDoc);
	return outDoc;
}

/**
  * Get the Order Modification List grouped for the selected status in the Hub
  *
  **/
public YFCDocument getOrderModificationListForGroup(YFCDocument inDoc) throws YFCException
{
	YFCDocument outDoc = YFCDocument.createDocument();
	YFCElement inElem = inDoc.getDocumentElement();
	// Same hub scoping as the ungrouped list, but the request goes to the group-aware lookup, so
	// results come back arranged by status modification group.
	inElem.setAttribute("HubOwnerKey", getHubOrganizationCode());
	YCPStatusModifications oOrdMod = new YCPStatusModifications();
	outDoc = oOrdMod.getStatusModificationListGroupForStatus(getContext(), inDoc);
	return outDoc;
}

/**
 * Modifies the status modification if the input has a key, otherwise
 * creates a new user defined one.
 **/
public YFCDocument saveOrderModification(YFCDocument inDoc) throws YFCException
{
	YFCDocument outDoc = null;
	// Chooses update or create by whether the key attribute is present, not by its value. Any
	// request that carries StatusModificationKey is routed to modify.
	if(inDoc.getDocumentElement().hasAttribute("StatusModificationKey"))
	{
		outDoc = invokeAPI("modifyStatusModification", inDoc);
	}
	else
	{
		// Records created through this screen are always marked as not system defined, whatever
		// the caller sent. This is how user-created modifications are told apart from shipped
		// ones.
		inDoc.getDocumentElement()
					.setAttribute("SystemDefinedCode", "N");
		outDoc = invokeAPI("createStatusModification", inDoc);
	}
	return outDoc;
}

public YFCDocument listCustomBaseCommonCodes(YFCDocument inDoc) throws YFCException
{
	// With a null request, no filters are added and null is passed straight to listBaseCommonCode.
	// Otherwise the caller's element is narrowed in place.
	if ( inDoc != null )
	{
		// Fixes the group to CustomCommonCode and excludes system-defined codes, so only
		// user-defined categories are listed. Any GroupName the caller supplied is overwritten.
		inDoc.getDocumentElement()
					.setAttribute("GroupName", "CustomCommonCode");
		inDoc.getDocumentElement()
					.setAttribute("SystemDefinedCode", "N");
	}
	return invokeAPI("listBaseCommonCode", inDoc);
}

public YFCDocument deleteApplicationDataCategory(YFCDocument inDoc) throws YFCException
{
	YFCElement root = null;
	YFS_Base_Common_Code oBaseCommonCode = null;	
	String sErrorCode = null;
	StringBuffer sErrorInfo = null;
	YFS_Common_Code oChild = null;
	// Each guard falls through to a silent null return: a null document, a missing root, or no
	// base common code matching the key leaves the database untouched and raises no error.
	if ( inDoc != null )
		root = inDoc.getDocumentElement();
	if ( root != null )
		oBaseCommonCode = YFS_Base_Common_CodeDBHome.getInstance().selectWithKey(getContext(), root);
	if ( oBaseCommonCode == null )
		return null;	
	// Looks for common code values already defined under this category's code type. The stored
	// type is trimmed before comparing, so padded column values still match.
	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	pltQryBuilder.appendString("CODE_TYPE", "=",
																										oBaseCommonCode.getCode_Type().trim());	
	List colDefinedCodes = YFS_Common_CodeDBHome.getInstance().listWithWhere(
																										 getContext(), pltQryBuilder, 1);
	// A category that still has at least one defined code is refused with error YCP0064 and is not
	// deleted. Only whether the list is empty decides this; which row was returned does not.
	if ( colDefinedCodes.size() > 0 )
	{		
		sErrorCode = "YCP0064";
		sErrorInfo	= new StringBuffer();
		oChild = (YFS_Common_Code)colDefinedCodes.get(0);
		sErrorInfo.append("CodeType").append("=")
									.append(oChild.getCode_Type());		
		throw new YFCException(sErrorCode, sErrorCode.toString());
	}
	// Deletion is reached only after the dependent-code check passes. The method always returns
	// null, so callers cannot tell a deletion from a no-op by the result.
	YFS_Base_Common_CodeDBHome.getInstance().delete(getContext(), oBaseCommonCode);
	return null;
}

/**
 * Registration is not supported here. The call only writes a notice to standard error and keeps no
 * reference to the extender it is given.
 */
public static void addExtender(RuleSetExtender ex) {
    System.err.println("Unsupported: addExtender in YCPRuleSetAPI");
}

/**
 * One class-wide log category shared by every instance. Most messages below are debug dumps of
 * intermediate XML.
 */
private static YFCLogCategory cat = YFCLogCategory.instance(YCPRuleSetAPI.class);
	/**
	 * Holds the hub organization code for the current tree build. getConfigRulesXML and
	 * setPCAConfigurationForOrganization overwrite it on entry, and it stays empty until one of
	 * them has run on this instance.
	 */
	String hubOrgCode = "";
	
	
	/*
	 * This method returns a complete xml which has all the attributes required
	 *  for displaying the configuration details of the specified enterprise.
	 */
	public YFCDocument getConfigRulesXML(YFCDocument inDoc){
		// Builds the configuration tree in place on the template. The template root gets
		// application, hub and organization codes, then every child node is resolved for that
		// organization, and the same template document is returned.
		YFCElement inElem = inDoc.getDocumentElement();
		hubOrgCode = getHubOrganizationCode();
		// The template is chosen by the request's ApplicationCode, for example "ABC" loads
		// resource "ABC_config". Registered extensions may edit or replace it before it is used.
		YFCDocument templateDoc = getConfigurationTemplate(inDoc);
		YFCElement templateElem = templateDoc.getDocumentElement();
		String applicationId = getApplicationCode(inDoc);
		templateElem.setAttribute("ApplicationCode", applicationId);
		templateElem.setAttribute("HubOrganizationCode", hubOrgCode);
		// Uses the organization named in the request when one is given. Otherwise it falls back to
		// the session's organization, and both the template root and the later walk use the chosen
		// value.
		String organizationCode = getOrganizationFromInput(inElem);
		if (YFCCommon.isVoid(organizationCode)){
			templateElem.setAttribute("OrganizationCode", getOrganizationCode());
			organizationCode = getOrganizationCode();
		} else {
			templateElem.setAttribute("OrganizationCode", organizationCode);
		}

		// Subclass hook that runs before the walk, so any attributes it copies onto the root are
		// in place before nodes are resolved.
		inheritAttributes(inElem, templateElem);

		cat.debug("getConfigRulesXML:organizationCode---"+organizationCode);
		// Starts the recursive walk. Nodes may be removed, expanded per document type, or stamped
		// with owner data, so the template's shape changes here.
		setConfigurationForOrganization(organizationCode, applicationId, templateElem);
		cat.debug("getConfigRulesXML: tree YFCDocument---"+ templateDoc.getString());
		return templateDoc;
	}

	/**
  * Extract any attributes from the input document and add to output document
  *
  * The subclasses can manipulate
	* @param input
	* @param output
	*/
	protected void inheritAttributes(YFCElement input, YFCElement output) {
	}

	/**
	 * @param elem Extracts and returns value of OrganizationCode
	 * @return String
	 */
	private String getOrganizationFromInput(YFCElement elem){
		// Returns null when the attribute is absent. Callers test with isVoid, which treats null
		// and empty alike.
		String orgCode = null;
		if (elem.hasAttribute("OrganizationCode"))
			orgCode = elem.getAttribute("OrganizationCode");
		return orgCode;
	}

	/*
	 * This method returns the template for this module.
	 */
	public YFCDocument getConfigurationTemplate(YFCDocument inXML) throws YFCException{
		// The resource name is the application code plus "_config". After the extension point
		// runs, whatever data.doc holds is returned, so an extension can edit the loaded template
		// or substitute another document.
		String applicationCode = getApplicationCode(inXML);
		YFCDocument confDoc = super.getResourceTemplate(applicationCode+"_config");
		YCPRuleSetExtender.ConfigTemplateData data = new YCPRuleSetExtender.ConfigTemplateData(applicationCode, confDoc);
		YFCExtensionPointRegistry.getInstance().invokeExtensions(getContext(),
			"YCPRuleSetExtender.afterGetConfigurationTemplate",
			data );
		return data.doc;
	}


	/**
	 * @param inXML
	 * @return String
	 */
	public String getApplicationCode(YFCDocument inXML){
		// Reads the attribute straight from the root. An absent ApplicationCode gives whatever
		// getAttribute returns for a missing attribute, and that value is then used in the
		// resource name.
		return inXML.getDocumentElement().getAttribute("ApplicationCode");
	}

	/**
	 * @param elem
	 * @return String
	 */
	private String getModuleCode(YFCElement elem){
		return elem.getAttribute("ModuleCode");
	}

	/*
	 * This method returns YFCDocument receiving List of the Document Type based on the
	 * application code and modulecode passed in.
	 */
	public YFCDocument getDocumentTypeListForModule(String applCode, String moduleCode){
		// Shorthand with no base process type filter, so only application and module narrow the
		// listing.
		return getDocumentTypeListForModule(applCode, moduleCode, null);
	}

	/*
	 * This method returns YFCDocument receiving List of the Document Type based on the
	 * application code and modulecode passed in.
	 */
	public YFCDocument getDocumentTypeListForModule(String applCode, String moduleCode, String baseProcessType){
		YFCDocument doc = YFCDocument.createDocument("ModuleDocumentType");
		YFCElement elem = doc.getDocumentElement();

		// ApplicationCode is always sent. ModuleCode and BaseProcessType are added only when
		// non-void, so a void value widens the listing instead of matching empty values.
		elem.setAttribute("ApplicationCode", applCode);
		if (!YFCCommon.isVoid(moduleCode))
			elem.setAttribute("ModuleCode", moduleCode);

		if (!YFCCommon.isVoid(baseProcessType))
			elem.setAttribute("BaseProcessType", baseProcessType);

		YFCDocument outDoc = invokeAPI("listModuleDocumentType", doc);
		cat.debug("getDocumentTypeListForModule: elem.getString() ---" + elem.getString());
		return outDoc;
	}
	/**
	 * To bypass the element which hasPermissionOnlyElements
	 *
	 * @param elem
	 * @param childElem
	 * @return boolean
	 */
	private boolean bypassPermissionOnlyElement(YFCElement elem, YFCElement childElem){
		// Permission-only nodes are detached from their parent here, and true is returned so the
		// caller skips further processing of the detached child.
		boolean bypass = false;
		if (YFCCommon.equals(childElem.getNodeName(), "PermissionOnlyNode")){
			elem.removeChild(childElem);
			bypass = true;
		}
		return bypass;
	}

	/**
	 * To set the configuration details for the specified Organization
	 *
	 * @param orgCode
	 * @param applicationId
	 * @param inputElem
	 */
	private void setConfigurationForOrganization(String orgCode, String applicationId, YFCElement inputElem){
		//from yfs_base_config_grp_defn table
		YFCElement baseConfigGrpDefnListElem = getBaseConfigGrpDefnList();
		// Per child, the steps run in a fixed order: permission-only nodes are removed; nodes
		// whose Roles do not fit the organization are removed; document-type-specific nodes are
		// expanded; and every other node is recursed into first, then stamped.
		for (Iterator i = inputElem.getChildren(); i.hasNext();){
			YFCElement childElem = (YFCElement)i.next();
			if (bypassPermissionOnlyElement(inputElem, childElem))
				continue;
			if (requiresRoleBasedDelete(inputElem, childElem, orgCode)){
				inputElem.removeChild(childElem);
			} else {
				// A document-type-specific node is treated as a template. Its first child element
				// is detached as a prototype, and one configured copy of that prototype is
				// appended back for each document type the module lists. For example, a node whose
				// module lists 0001 and 0003 ends with two children.
				if (YFCCommon.equals(childElem.getAttribute("DocumentTypeSpecific"), "Y")){
					String moduleCode = getModuleCode(childElem);
					String baseProcessType = childElem.getAttribute("BaseProcessType");
					
					// Detaches the prototype from childElem into its own document. The prototype
					// then no longer counts among childElem's children, and the copies added below
					// replace it.
					YFCElement newElem = getDocumentTypeProcessElem(childElem, true);
					cat.debug("setConfigurationForOrganization: newElem.getString() ---" + newElem.getString());
					YFCDocument docTypeDoc = getDocumentTypeListForModule(applicationId, moduleCode, baseProcessType);
					// If the document type listing comes back void, the node keeps no children at
					// all, because the prototype was already removed.
					if (!YFCCommon.isVoid(docTypeDoc)){
						String docType = null;
						String docClassification = null;
						YFCElement procElem = null;
						for (Iterator j = docTypeDoc.getDocumentElement().getChildren(); j.hasNext();){
							YFCElement elem = (YFCElement)j.next();
							docType = elem.getAttribute("DocumentType");
							docClassification = elem.getAttribute("DocumentClassification");
							// Entries without a DocumentType are skipped and produce no copy.
							if (!YFCCommon.isVoid(docType)){
								cat.debug("setConfigurationForOrganization: newElem.getString() ---" + newElem.getString());
								// Deep-copies the prototype into a new document each time, so
								// every document type is configured on an independent copy and the
								// prototype itself stays unchanged across iterations.
								procElem = getDocumentTypeProcessElem(newElem, false);
								setDocumentTypeAttributes(procElem, elem, docType, moduleCode);
								// Each copy is resolved for this document type before it is
								// attached. Pruning by Excludes and process type, and the owner
								// stamping, happen on the detached copy.
								setConfigurationOrgForDocType(orgCode, docType, null, procElem, baseConfigGrpDefnListElem, docClassification);
								childElem.appendChild(childElem.importNode(procElem));
							}
						}
					}
				} else {
					// Only elements that have child nodes are recursed into, and the recursion
					// runs before the element's own attributes are set, so descendants are
					// resolved first.
					if (!isLeafElement(childElem)){
						cat.debug("setConfigurationForOrganization: orgCode ---" + orgCode);
						setConfigurationForOrganization(orgCode, applicationId, childElem);
					}
					// Every kept non-document-type node, leaf or not, gets organization and owner
					// attributes. The document-type-specific parent does not; only its per-type
					// children are stamped.
					setConfigurationNodeAttributes(orgCode, null, null, childElem, baseConfigGrpDefnListElem);
				}
			}
		} //for
	}

	/**
	 * @param processingElem
	 * @param docTypeElem
	 * @param moduleCode
	 * @param docType 
	 */
	private void setDocumentTypeAttributes(YFCElement processingElem, YFCElement docTypeElem, String docType, String moduleCode){
		// Labels come from the first DocumentParams descendant's Description. SystemDefined types
		// are marked non-removable (N) and all others removable (Y). Without DocumentParams, only
		// ModuleCode can be set and DocumentType is not written.
		YFCElement childElem = docTypeElem.getElementsByTagName("DocumentParams").item(0);
		if (!YFCCommon.isVoid(childElem)){
			processingElem.setAttribute("Label", childElem.getAttribute("Description"));
			processingElem.setAttribute("DisplayLabel", childElem.getAttribute("Description"));
			processingElem.setAttribute("DocumentType", docType);
			if (docTypeElem.getBooleanAttribute("SystemDefined")){
				processingElem.setAttribute("DeleteDocTypeFromApplication", "N");
			} else {
				processingElem.setAttribute("DeleteDocTypeFromApplication", "Y");
			}
		}
		if (!YFCCommon.isVoid(moduleCode))
			processingElem.setAttribute("ModuleCode", moduleCode);
	}

	/**
	 * @param elem
	 * @param requiresChild
	 * @return YFCElement
	 */
	private YFCElement getDocumentTypeProcessElem(YFCElement elem, boolean requiresChild){
		cat.debug("getDocumentTypeProcessElem: requiresChild ---" + requiresChild);
		cat.debug("getDocumentTypeProcessElem: elem.getString() ---" + elem.getString());
		
		YFCDocument processDoc = YFCDocument.createDocument();
		YFCElement prevElem = null;
		if (requiresChild){
			prevElem = elem.getFirstChildElement();
			cat.debug("getDocumentTypeProcessElem: prevElem.getString() ---" + prevElem.getString());
		} else {
			prevElem = elem;
		}
		if (!YFCCommon.isVoid(prevElem)){
			cat.debug("getDocumentTypeProcessElem: prevElem.getString() ---" + prevElem.getString());
			YFCElement root = processDoc.importNode(prevElem, true);
			processDoc.appendChild(root);
			cat.debug("getDocumentTypeProcessElem: processDoc.getString() ---" + processDoc.getString());
			// Removal happens only after the import, so the prototype is copied before it leaves
			// its parent.
			if (requiresChild)
				elem.removeChild(prevElem);
		}
		YFCElement processElem = processDoc.getDocumentElement();
		cat.debug("getDocumentTypeProcessElem: processElem.getString() ---" + processElem.getString());
		return processElem;
	}

	/**
	 * To set the configuration details for the specified Document Type
	 *
	 * @param orgCode
	 * @param docType
	 * @param processType
	 * @param inputElem
	 * @param baseConfigGrpDefnListElem
	 * @param docClassification 
	 */
	private void setConfigurationOrgForDocType(String orgCode, String docType, String processType, YFCElement inputElem, YFCElement baseConfigGrpDefnListElem, String docClassification){
		cat.debug("setConfigurationOrgForDocType: processType ---" + processType);
		// The process type is resolved once, at the node that first carries a BaseProcessType, and
		// is then passed down through recursion. Descendants therefore inherit their ancestor's
		// process type instead of looking it up again.
		if (YFCCommon.isVoid(processType)){
			String baseProcType = inputElem.getAttribute("BaseProcessType");
			cat.debug("setConfigurationOrgForDocType: baseProcType ---" + baseProcType);
			if (!YFCCommon.isVoid(baseProcType))
				processType = getProcessType(docType, baseProcType);
		}
		// Children are handled in this order: permission-only nodes are removed, role mismatches
		// are removed, nodes whose base process type has no process type for this document type
		// are removed, and the remaining nodes are recursed into and stamped.
		for (Iterator i = inputElem.getChildren(); i.hasNext();){
			YFCElement childElem = (YFCElement)i.next();
			if (bypassPermissionOnlyElement(inputElem, childElem))
				continue;
			if (requiresRoleBasedDelete(inputElem, childElem, orgCode)){
				inputElem.removeChild(childElem);
			} else if (requiresProcessTypeBasedDelete(docType, childElem)) {
				inputElem.removeChild(childElem);
			} else {
				if (!isLeafElement(childElem)){
					cat.debug("setConfigurationOrgForDocType:orgCode---"+orgCode);
					cat.debug("setConfigurationOrgForDocType:docType---"+docType);
					cat.debug("setConfigurationOrgForDocType:docClassification---"+docClassification);
					// Excludes is consulted only for non-leaf children. A matching exclusion drops
					// the whole child. Otherwise the Excludes element itself is stripped, so it
					// never appears in the output.
					YFCElement excludesElem = childElem.getChildElement("Excludes");
					cat.debug("setConfigurationOrgForDocType:childElem.getString()---"+childElem.getString());
					if (excludesElem != null)
					{
						if (excludeElementForDocType(excludesElem, docType, docClassification)) {
							inputElem.removeChild(childElem);
							continue;
						}
						else
							childElem.removeChild(excludesElem);
					}								
					setConfigurationOrgForDocType(orgCode, docType, processType, childElem, baseConfigGrpDefnListElem, docClassification);
				}
				// Leaf and non-leaf children both get organization, document type and, when
				// resolved, ProcessTypeKey.
				setConfigurationNodeAttributes(orgCode, docType, processType, childElem, baseConfigGrpDefnListElem);
			}
		} //for
	}

	/**
	 * @param docType
	 * @param elem
	 * @return boolean
	 */
	private boolean requiresProcessTypeBasedDelete(String docType, YFCElement elem){
		// Returns true only when the element names a BaseProcessType and no process type exists
		// for that pair. Elements without BaseProcessType are always kept.
		String processType = null;
		String baseProcType = elem.getAttribute("BaseProcessType");
		if (!YFCCommon.isVoid(baseProcType)){
			processType = getProcessType(docType, baseProcType);
			if (YFCCommon.isVoid(processType))
				return true;
		}
		return false;
	}

	/**
	 * @param documentType
	 * @param baseProcessType
	 * @return String
	 */
	protected String getProcessType(String documentType, String baseProcessType){
		// Returns the ProcessTypeKey found for the document type and base process type. When the
		// API returns null it returns an empty string, which callers treat as "no process type".
		String procType = "";
		YFCDocument doc = YFCDocument.createDocument("ProcessType");
		YFCElement elem = doc.getDocumentElement();
		elem.setAttribute("DocumentType", documentType);
		elem.setAttribute("BaseProcessType", baseProcessType);
		cat.debug("getProcessType: elem.getString() ---" + elem.getString());
		YFCDocument outDoc = invokeAPI("getProcessType", doc);
		if (outDoc != null)
			procType = outDoc.getDocumentElement().getAttribute("ProcessTypeKey");
		return procType;
	}

        

	/**
	 * Associated Document Types Screen-- The method will return all the Document Parameters presently available along
	 *									  with the Document Type (input)
	 *
	 * @param assocDocInputDoc
	 * @throws YFCException
	 */
	public YFCDocument getAssociatedDocumentTypeDetails(YFCDocument assocDocInputDoc)throws YFCException{
		// The full model of document parameters is fetched first. Each registered extender then
		// filters it in turn, and finally the types already associated with the application are
		// removed. A null model is returned as null without filtering.
		YFCElement assocDocInputElem = assocDocInputDoc.getDocumentElement();
		YFCDocument assocDocOutDoc = getModelDocument(assocDocInputDoc);
		
		//let the registered extenders filter the document types
		if(null!=assocDocOutDoc) {
			for(YCPRuleSetExtender.RuleSetExtender ex: YCPRuleSetExtender.getExtenders()){
				ex.filterAssociatedDocumentTypes(assocDocInputElem, assocDocOutDoc);
			}
			
			filterExistingDocumentTypes(assocDocInputElem,assocDocOutDoc.getDocumentElement());
		}
		
		return assocDocOutDoc;
	}

	/**
	 * This method is called to filter out the Document types that are already associated with the
	 * given application code from the list of all Document types available.
	 *
	 * @param inElem
	 * @param elem
	 */
	private void filterExistingDocumentTypes(YFCElement inElem, YFCElement elem){
		// For each document type already linked to the application, removes the first entry with
		// the same DocumentType from MasterData/DocumentParamss. For example, if 0001 is linked
		// and the master list holds 0001 and 0003, only 0003 remains. The break stops the scan
		// after a removal, so at most one entry goes per linked type.
		YFCDocument moduleDocTypeList = getModuleDocumentTypeList(inElem.getAttribute("ApplicationCode"));
		// With no listing result, nothing is filtered and the full master list stays.
		if(moduleDocTypeList==null)
			return;
		YFCElement masterDataElem = elem.getChildElement("MasterData");
		if(null!=masterDataElem){
			YFCElement docParamsMasterElem = masterDataElem.getChildElement("DocumentParamss");
			if(null!=docParamsMasterElem){
				for(Iterator j = moduleDocTypeList.getDocumentElement().getChildren();j.hasNext();){
					YFCElement singleModuleDocType = (YFCElement)j.next();
					for(Iterator i = docParamsMasterElem.getChildren();i.hasNext();){
						YFCElement singleDocType = (YFCElement)i.next();
						if (YFCCommon.equals(singleModuleDocType.getAttribute("DocumentType"),
								singleDocType.getAttribute("DocumentType"))){
							docParamsMasterElem.removeChild(singleDocType);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * To get the list of Document Types associated with the given
	 * application code.
	 *
	 * @param applicationCode
	 * @return YFCDocument
	 */
	private YFCDocument getModuleDocumentTypeList(String applicationCode){
		// No module filter is sent, so every document type linked to the application under any
		// module is returned.
		YFCDocument doc = YFCDocument.createDocument("ModuleDocumentType");
		doc.getDocumentElement().setAttribute("ApplicationCode", applicationCode);
		return invokeAPI("listModuleDocumentType", doc);
	}

	/**
	 * @param elem
	 * @param documentType
	 * @param docClassification
	 * @return boolean
	 */
	private boolean excludeElementForDocType(YFCElement elem, String documentType, String docClassification){
		// Returns true if any exclusion entry matches the current document type exactly, or names
		// a non-empty DocumentClassification equal to the current one. An empty classification on
		// an entry never matches by classification.
		boolean isExcluded = false;
		String excludeDocType = null, excludeDocClassification = null;
		for (Iterator i = elem.getChildren(); i.hasNext();){
			YFCElement childElem = (YFCElement)i.next();
			excludeDocType = childElem.getAttribute("DocumentType");
			YFCElement documentParamsElem = childElem.getChildElement("DocumentParams");
			if (!YFCCommon.isVoid(documentParamsElem)) {
				excludeDocClassification = documentParamsElem.getAttribute("DocumentClassification");
			}
			// Example: an entry with DocumentType 0003 excludes the 0003 branch. An entry with no
			// DocumentType but classification C excludes every document type whose classification
			// is C.
			if (YFCCommon.equals(excludeDocType, documentType) || (!YFCCommon.isStringVoid(excludeDocClassification) &&  YFCCommon.equals(docClassification,excludeDocClassification) ))
				isExcluded = true;
		}
		return isExcluded;
	}

	/**
	 * Get the input XML document that has to be passed in to get the
	 * organization list from the configuration manager
	 *
	 * @param inElem
	 * @return YFCDocument
	 */
	private YFCDocument getInputDocument(YFCElement inElem){
		// Translates a resolved configuration node into the configuration manager's request. The
		// node's OrganizationCode is sent as CallingOrganizationCode. That attribute has just been
		// set by setConfigurationNodeAttributes, so the resolved organization is what is queried.
		YFCDocument outDoc = YFCDocument.createDocument("ConfigurationManagement");
		YFCElement outElem = outDoc.getDocumentElement();
		outElem.setAttribute("CallingOrganizationCode", inElem.getAttribute("OrganizationCode"));
		outElem.setAttribute("GroupName", inElem.getAttribute("GroupName"));
		outElem.setAttribute("GroupLevel", inElem.getAttribute("GroupLevel"));
		outElem.setAttribute("CallingNodeKey", inElem.getAttribute("CallingNodeKey"));
		outElem.setAttribute("DocumentType", inElem.getAttribute("DocumentType"));
		outElem.setAttribute("DocumentTypeSpecific", inElem.getAttribute("DocumentTypeSpecific"));
		outElem.setAttribute("SectionName", inElem.getAttribute("SectionName"));
		return outDoc;
	}
    
  	/**
     * returns the organization code applicable to the element;
     * subclasses may override this method.
     * 
     * @param orgCode
     * @param element
     * @return
     */
    protected String getOrganizationCodeForElement(String orgCode, YFCElement element) {
    	// Returns the organization unchanged. Subclasses can return a different organization per
    	// element, and that value is then used for both stamping and ownership checks.
    	return orgCode;
    }

	/**
	 * @param orgCode
	 * @param docType
	 * @param processType
	 * @param elem
	 * @param baseConfigGrpDefnListElem
	 */
	private void setConfigurationNodeAttributes(String orgCode, String docType, String processType, YFCElement elem, YFCElement baseConfigGrpDefnListElem){
		// The order matters: OrganizationCode must be on the element before getInputDocument reads
		// it. Group definition attributes are merged on top of what is already there, and
		// ownership is computed last.
		String groupName = elem.getAttribute("GroupName");
		orgCode = getOrganizationCodeForElement(orgCode, elem);
		cat.debug("setConfigurationNodeAttributes:orgCode---"+orgCode);
		elem.setAttribute("OrganizationCode", orgCode);

		if (!YFCCommon.isVoid(docType)){
			cat.debug("setConfigurationNodeAttributes:docType---"+docType);
			elem.setAttribute("DocumentType", docType);
		}
		if (!YFCCommon.isVoid(processType)){
			cat.debug("setConfigurationNodeAttributes:processType---"+processType);
			elem.setAttribute("ProcessTypeKey", processType);
		}
		// Only nodes that belong to a configuration group get definition details and owner and
		// inheritance data. Other nodes receive just organization, document type and process type.
		if (!YFCCommon.isVoid(groupName)){
			YFCElement outElem = getBaseConfigGrpDefnDetails(elem, baseConfigGrpDefnListElem);
			if (outElem != null)
				elem.setAttributes(outElem.getAttributes());
			// Asks the configuration manager which organizations hold this group's configuration
			// for the node's calling organization, node, document type and section. The answer
			// decides Owned and OwnerOrganizationCode.
			YFCDocument listDoc = YCPConfigurationManager.getInstance().getOrganizationList(getContext(), getInputDocument(elem));
			this.processOwnerAttributes(orgCode, listDoc.getDocumentElement(), elem);
		}
	}

	/**
	 * To check whether the element details need to be deleted based on the roles
	 *
	 * @param inElem
	 * @param childElem
	 * @param orgCode
	 * @return boolean
	 */
	private boolean requiresRoleBasedDelete(YFCElement inElem, YFCElement childElem, String orgCode){
		// The Roles element is removed from the child whether the child is kept or not, so role
		// data never reaches the output. Each Roles element costs one getOrganization call for the
		// organization's roles.
		boolean requiresDelete = false;
		YFCElement rolesElem = childElem.getChildElement("Roles");
		cat.debug("isValidRoleBasedConfiguration:childElem.getString()---"+childElem.getString());
		if (rolesElem != null){
			YFCDocument orgRoles = getOrgRoleList(orgCode);
			if (!isValidRoleConfiguration(orgRoles.getDocumentElement(), rolesElem, orgCode))
				requiresDelete = true;
			childElem.removeChild(rolesElem);
		}
		return requiresDelete;
	}

	/**
	 * To get the org role list of the specified organization
	 *
	 * @param orgCode
	 * @return YFCDocument
	 */
	private YFCDocument getOrgRoleList(String orgCode){
		// Copies the organization's role entries into a new OrgRoleList. If the organization is
		// not found, the list is empty, every role check fails, and the node is removed.
		YFCDocument orgRoleListDoc = YFCDocument.createDocument("OrgRoleList");
		YFCElement orgRoleListElem = orgRoleListDoc.getDocumentElement();
		YFCDocument doc = YFCDocument.createDocument("Organization");
		doc.getDocumentElement().setAttribute("OrganizationKey", orgCode);
		YFCDocument outDoc = invokeAPI("getOrganization", doc);
		if (!YFCObject.isVoid(outDoc)){
			YFCElement elem = outDoc.getDocumentElement().getChildElement("OrgRoleList");
			if (elem != null){
				for (Iterator i = elem.getChildren(); i.hasNext();){
					YFCElement orgRoleElem = (YFCElement)i.next();
					orgRoleListElem.appendChild(orgRoleListElem.importNode(orgRoleElem));
				}
			}
		}
		return orgRoleListDoc;
	}

	/**
	 * To verify whether the roles specified in the element details is valid for that organization
	 *
	 * @param orgRolesElem
	 * @param rolesElem
	 * @param orgCode
	 * @return boolean
	 */
	private boolean isValidRoleConfiguration(YFCElement orgRolesElem, YFCElement rolesElem, String orgCode){
		// Scans the node's roles against the organization's roles. A role without an Organization
		// filter that matches sets true. A role with a filter sets the filter's result. Later
		// matches overwrite earlier ones, so with roles A (filter fails) then B (no filter), the
		// result is true.
		boolean isValid = false;
		for(Iterator i = rolesElem.getChildren(); i.hasNext();){
			YFCElement roleChildElem = (YFCElement)i.next();
			for (Iterator j = orgRolesElem.getChildren(); j.hasNext();){
				YFCElement orgRoleChildElem = (YFCElement)j.next();
				if(YFCCommon.equals(roleChildElem.getAttribute("RoleKey"),
							 orgRoleChildElem.getAttribute("RoleKey"))){
					isValid = true;
					YFCElement validationElem = roleChildElem.getChildElement("Organization");
					if(null!=validationElem){
						isValid = validateOrgAttributes(orgCode,validationElem);
					}
					// Stops at the first organization role with the same RoleKey; duplicates in
					// the organization's list are not checked.
					break;
				}
			}
		}
		return isValid;
	}

	/**
	 * Validate whether the organization attributes specified in obtained from the
	 * roles is available in the list of all organizations.If present, the user should
	 * be permitted to view the attribute else not
	 *
	 * @param orgCode
	 * @param validationElem
	 * @return boolean
	 */
	private boolean validateOrgAttributes(String orgCode, YFCElement validationElem){
		// The role's Organization element is copied as list criteria and narrowed to the current
		// organization code. The organization passes only if listOrganization returns at least one
		// Organization with those attributes.
		YFCDocument inOrgListDoc = YFCDocument.createDocument();
		YFCElement inOrgListRoot = inOrgListDoc.importNode(validationElem, true);
		inOrgListDoc.appendChild(inOrgListRoot);
		inOrgListRoot.setAttribute("OrganizationCode", orgCode);
		YFCDocument outDoc = invokeAPI("listOrganization", inOrgListDoc);
		if (null!=outDoc){
			YFCElement outRoot = outDoc.getDocumentElement();
			YFCElement orgListDocChild = outRoot.getChildElement("Organization");
			if(null!=orgListDocChild)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * Extended mode is a list whose root carries ExtendedMode exactly "01". Any other value,
	 * including none, is treated as normal mode.
	 */
	private boolean isExtendedMode(YFCElement elem){
		if (YFCCommon.equals(elem.getAttribute("ExtendedMode"), "01"))
			return true;
		return false;
	}

	/**
	 * @param currentOrgCode
	 * @param listElem
	 * @param element
	 */
	private void processOwnerAttributes(String currentOrgCode, YFCElement listElem, YFCElement element){
		// In normal mode, the element is owned only when the current organization appears in the
		// list. In extended mode it is always owned, and the owner code stays empty.
		boolean isOwned = false, hasInherited = false;
		String orgCode = "";
		if (listElem != null){
			boolean isExtendedMode = isExtendedMode(listElem);
			if (!isExtendedMode){
				for(Iterator i = listElem.getChildren(); i.hasNext();){
					YFCElement orgElem = (YFCElement)i.next();
					orgCode = orgElem.getAttribute("OrganizationCode");
					// When no entry matches, orgCode keeps the last entry's code and that is
					// recorded as owner. Example: list HUB, ENT1 and current ENT2 gives Owned
					// false and owner ENT1; current ENT1 gives Owned true and owner ENT1.
					if (YFCCommon.equals(currentOrgCode, orgCode)){
						isOwned = true;
						break;
					}
				}
			} else {
				isOwned = true;
			}
		} //if listElem is not null
		//If the organization owns this element definition, check whether
		//the enterprise has inherited it; store the information here.
		if (isOwned)
			hasInherited =
				YCPConfigurationManager.getInstance().hasEnterpriseInherited(
																																		getContext(), 
																																		currentOrgCode
																																		);
		// Inheritance is looked up only for owned elements. Unowned ones always get HasInherited
		// false.
		element.setAttribute("HasInherited", hasInherited);
		setOwnerAttributes(element, orgCode, isOwned);
	}

	/**
	 * @param elem
	 * @param orgCode
	 * @param isOwned
	 */
	private void setOwnerAttributes(YFCElement elem, String orgCode, boolean isOwned){
		elem.setAttribute("OwnerOrganizationCode", orgCode);
		elem.setAttribute("Owned", isOwned);

	}

	/**
	 * @param elem
	 * @return boolean
	 */
	protected boolean isLeafElement(YFCElement elem){
		// Counts every child node, not only elements, so an element holding only text or
		// whitespace is not treated as a leaf.
		if(elem.getChildNodes().getLength() <= 0)
			return true;
		return false;
	}

	/**
	 * To get the element details from the baseconfig list for the matching Group name
	 *
	 * @param inElem
	 * @param baseConfigGrpDefnListElem
	 * @return
	 */
	private YFCElement getBaseConfigGrpDefnDetails(YFCElement inElem, YFCElement baseConfigGrpDefnListElem){
		// Returns the first group definition whose GroupName equals the element's, or null when
		// none matches. In that case the caller leaves the element's attributes as they are.
		for (Iterator i = baseConfigGrpDefnListElem.getChildren();i.hasNext();){
			YFCElement childElem = (YFCElement)i.next();
			if (YFCCommon.equals(childElem.getAttribute("GroupName"),
				inElem.getAttribute("GroupName"))){
					return childElem;
			}
		}
		return null;
	}

	/**
	 * To get all the base config grp defn list details from the yfs_base_config_grp_defn table
	 *
	 * @return
	 */
	private YFCElement getBaseConfigGrpDefnList(){
		// Sends an empty filter, so every group definition is returned. The result is expected to
		// be non-null because getDocumentElement is called on it directly.
		return invokeAPI("listBaseConfigGrpDefn",
			YFCDocument.createDocument("BaseConfigGrpDefn")).getDocumentElement();
	}

	/*
	 * This method creates/deletes OrgGroupOverride details into the database
	 * when the action is create/delete respectively.
	 */
	public YFCDocument processRulesConfiguration(YFCDocument doc){
		YFCElement elem = doc.getDocumentElement();
		// A true Action means create; any value the boolean reading treats as false, including an
		// absent attribute, means delete. The input document is returned rather than the API
		// output.
		boolean isCreateAction = elem.getBooleanAttribute("Action");
		cat.debug("processRulesConfiguration: action ---" + isCreateAction);
		if (isCreateAction){
			createRulesConfiguration(doc);
		} else {
			deleteRulesConfiguration(doc);
		}
		return doc;
	}

	/**
	 * Create the orgGroupOverride details and specified criteria and call the copyDelete method accordingly (copy/delete)
	 *
	 * @param doc
	 * @return YFCDocument
	 */
	private YFCDocument createRulesConfiguration(YFCDocument doc){
		YFCDocument outDoc = null;
		YFCElement elem = doc.getDocumentElement();
		boolean copyRules = elem.getBooleanAttribute("CopyRules");
		cat.debug("createRulesConfiguration: copyRules ---" + copyRules);
		// Rule data is copied to the target organization before the override record is created. A
		// failure during the copy leaves no override behind.
		if (copyRules){
			copyDeleteConfigRulesForOverride(elem, true);
		}
		YFCDocument inDoc = createOrgGroupOverrideInput(doc);
		outDoc = invokeAPI("createOrgGroupOverride", inDoc);
		return outDoc;
	}

	/**
	 * Delete the orgGroupOverride details and specified criteria and call the copyDelete method accordingly (copy/delete)
	 *
	 * @param doc
	 * @return YFCDocument
	 */
	private YFCDocument deleteRulesConfiguration(YFCDocument doc){
		YFCDocument outDoc = null;
		YFCElement elem = doc.getDocumentElement();
		boolean deleteRules = elem.getBooleanAttribute("DeleteRules");
		cat.debug("deleteRulesConfiguration: deleteRules ---" + deleteRules);
		// Data under the override is deleted before the override record itself is removed, and
		// only when DeleteRules is true.
		if (deleteRules){
			copyDeleteConfigRulesForOverride(elem, false);
		}
		YFCDocument inDoc = createOrgGroupOverrideInput(doc);
		outDoc = invokeAPI("deleteOrgGroupOverride", inDoc);
		return outDoc;
	}

	private YFCDocument createOrgGroupOverrideInput(YFCDocument doc){
		YFCElement elem = doc.getDocumentElement();
		YFCDocument outDoc = YFCDocument.createDocument("OrgGroupOverride");
		YFCElement outElem = outDoc.getDocumentElement();
		String orgCode = elem.getAttribute("SelectedCallingOrganizationCode");
		String groupName = elem.getAttribute("SelectedGroupName");
		String nodeKey = elem.getAttribute("SelectedCallingNodeKey");
		String docType = elem.getAttribute("SelectedDocumentType");
		// Organization and group are sent only when non-void. A void node key or document type is
		// sent as a single space instead of being left out.
		if (!YFCCommon.isVoid(orgCode))
			outElem.setAttribute("OrganizationCode", orgCode);
		if (!YFCCommon.isVoid(groupName))
			outElem.setAttribute("GroupName", groupName);
		if (!YFCCommon.isVoid(nodeKey))
			outElem.setAttribute("NodeKey", nodeKey);
		else
			outElem.setAttribute("NodeKey", " ");

		if (!YFCCommon.isVoid(docType))
			outElem.setAttribute("DocumentType", docType);
		else
			outElem.setAttribute("DocumentType", " ");
		cat.debug("createOrgGroupOverrideInput: outDoc.getString() ---" + outDoc.getString());
		return outDoc;
	}

	/**
	 * Runs the three passes in a fixed order: configuration tables from the template, then common
	 * codes, then rules. The same copyAction choice applies to all three.
	 */
	private void copyDeleteConfigRulesForOverride(YFCElement elem, boolean copyAction){
		copyDeleteConfigTables(elem, copyAction);
		copyDeleteCommonCodes(elem, copyAction);
		copyDeleteRules(elem, copyAction);
	}

	private void copyDeleteCommonCodes(YFCElement elem, boolean copyAction){
		// Lists the base common code types of the selected group, then copies or deletes the
		// values of each type one type at a time.
		YFCDocument outDoc = invokeAPI("listBaseCommonCode", createBaseTableInput(elem, "BaseCommonCode"));
		YFCElement childElem = null;
		for (Iterator i = outDoc.getDocumentElement().getChildren(); i.hasNext();){
			childElem = (YFCElement)i.next();
			processSingleCommonCode(childElem, elem, copyAction);
		}
	}

	/**
	 * @param baseElem
	 * @param inElem
	 * @param copyAction
	 */
	private void processSingleCommonCode(YFCElement baseElem, YFCElement inElem, boolean copyAction){
		YFCDocument doc = YFCDocument.createDocument("CommonCode");
		YFCElement elem = doc.getDocumentElement();
		// For a copy, values are listed by CallingOrganizationCode. For a delete, they are listed
		// by OrganizationCode, so only records the target organization itself owns are removed.
		String callingOrgCode = inElem.getAttribute("SelectedCallingOrganizationCode");
		elem.setAttribute("CodeType",  baseElem.getAttribute("CodeType"));
		elem.setAttribute("DocumentType", inElem.getAttribute("SelectedDocumentType"));
		if (copyAction)
			elem.setAttribute("CallingOrganizationCode", callingOrgCode);
		else
			elem.setAttribute("OrganizationCode", callingOrgCode);
		YFCDocument listDoc = invokeAPI("listCommonCode", doc);
		YFCElement childElem = null;
		for (Iterator i = listDoc.getDocumentElement().getChildren(); i.hasNext();){
			childElem = (YFCElement)i.next();
			YFCDocument inDoc = YFCDocument.createDocument();
			YFCElement root = inDoc.importNode(childElem, true);
			inDoc.appendChild(root);
			// Each listed value is moved into its own document. For a copy, its own key and every
			// nested CommonCodeAttributeKey are stripped and the target organization is set, so
			// createCommonCode makes new records. For a delete, the record is sent as listed, keys
			// included.
			if (copyAction){
				if (inDoc.getDocumentElement().hasAttribute("CommonCodeKey"))
					inDoc.getDocumentElement().removeAttribute("CommonCodeKey");
				YFCElement commonCodeAttributeList = inDoc.getDocumentElement().getChildElement("CommonCodeAttributeList");
				YFCElement commonCodeAttributeElem = null;
				if (commonCodeAttributeList!=null){
					for(Iterator iter = commonCodeAttributeList.getChildren();iter.hasNext();){
						commonCodeAttributeElem = (YFCElement)iter.next();
						if (!YFCCommon.isVoid(commonCodeAttributeElem))
							if (commonCodeAttributeElem.hasAttribute("CommonCodeAttributeKey"))
								commonCodeAttributeElem.removeAttribute("CommonCodeAttributeKey");
					}// end of for loop
				}
				inDoc.getDocumentElement().setAttribute("OrganizationCode", callingOrgCode);
				cat.debug("processSingleCommonCode:inDoc.getString()---" + inDoc.getString());
				invokeAPI("createCommonCode", inDoc);
			} else {
				invokeAPI("deleteCommonCode", inDoc);
			}// end of if condition for boolean copyAction
		}
	}

	private YFCDocument createBaseTableInput(YFCElement elem, String rootNodeName){
		YFCDocument outDoc = YFCDocument.createDocument(rootNodeName);
		// Every base-table lookup is filtered only by the selected group name.
		outDoc.getDocumentElement().setAttribute("GroupName", elem.getAttribute("SelectedGroupName"));
		cat.debug("createBaseTableInput: outDoc.getString() ---" + outDoc.getString());
		return outDoc;
	}

	/**
	 *
	 * @param elem
	 * @param copyAction
	 */
	private void copyDeleteRules(YFCElement elem, boolean copyAction){
		// Lists the base rules of the selected group and copies or deletes the organization's rule
		// for each of them.
		YFCDocument outDoc = invokeAPI("listBaseRules", createBaseTableInput(elem, "BaseRules"));
		YFCElement childElem = null;
		for (Iterator i = outDoc.getDocumentElement().getChildren(); i.hasNext();){
			childElem = (YFCElement)i.next();
			processSingleRule(childElem, elem, copyAction);
		}
	}

	/**
	 * @param baseElem
	 * @param inElem
	 * @param copyAction
	 */
	private void processSingleRule(YFCElement baseElem, YFCElement inElem, boolean copyAction){
		YFCDocument doc = YFCDocument.createDocument("Rules");
		YFCElement elem = doc.getDocumentElement();
		String callingOrgCode = inElem.getAttribute("SelectedCallingOrganizationCode");
		// The base rule's RuleName is used as the lookup's RuleSetFieldName, together with the
		// selected document type.
		elem.setAttribute("RuleSetFieldName",  baseElem.getAttribute("RuleName"));
		elem.setAttribute("DocumentType", inElem.getAttribute("SelectedDocumentType"));
		if (copyAction){
			elem.setAttribute("CallingOrganizationCode", callingOrgCode);
			// A copy reads the system rule that applies to the calling organization, removes its
			// RulesKey so a new record is created, and saves it under the target organization.
			YFCDocument ruleDoc = YFSBaseRuleManager.getSystemRules(getContext(), doc);
			if(ruleDoc.getDocumentElement().hasAttribute("RulesKey"))
				ruleDoc.getDocumentElement().removeAttribute("RulesKey");
			if (!YFCCommon.isVoid(ruleDoc)){
				ruleDoc.getDocumentElement().setAttribute("OrganizationCode", callingOrgCode);
				cat.debug("processSingleRule:create:ruleDoc.getString()---"+ruleDoc.getString());
				invokeAPI("createRules", ruleDoc);
			}
		} else {
			// A delete lists rules owned by the organization for this field and document type, and
			// deletes each one as listed.
			elem.setAttribute("OrganizationCode", callingOrgCode);
			YFCDocument ruleList = invokeAPI("listRules", doc);
			for(Iterator i = ruleList.getDocumentElement().getChildren(); i.hasNext();){
				YFCElement childElem = (YFCElement)i.next();
				YFCDocument ruleDoc = YFCDocument.createDocument();
				ruleDoc.appendChild(ruleDoc.importNode(childElem, true));
				cat.debug("processSingleRule:delete:ruleDoc.getString()---"+ruleDoc.getString());
				invokeAPI("deleteRules", ruleDoc);
			}
		}
	}

	/**
	 * Copy/Delete all the required Config Table details from one organization to another.
	 *
	 * @param elem
	 * @param copyAction
	 */
	private void copyDeleteConfigTables(YFCElement elem, boolean copyAction){
		// The tables to process come from the copyConfiguration resource. Each table entry names
		// its entity, key attribute, and optional custom list and create methods.
		YFCDocument tableListDoc = loadCopyConfigurationTemplate();
		doTableLevelOperations(elem, tableListDoc.getDocumentElement(), copyAction);
	}

	/**
	 * To load the copy configuration template
	 *
	 * @return YFCDocument
	 */
	private YFCDocument loadCopyConfigurationTemplate(){
		return super.getResourceTemplate("copyConfiguration");
	}

	/**
	 * Returns true when any base configuration table entry has the same TableName. Template tables
	 * missing from the group's base table list are skipped.
	 */
	private boolean isTableToBeCopied(YFCElement listElem, YFCElement oneTableElem){
		boolean isTableToBeCopied = false;
		for (Iterator i = listElem.getChildren(); i.hasNext();){
			YFCElement childElem = (YFCElement)i.next();
			if (YFCCommon.equals(childElem.getAttribute("TableName"),
				oneTableElem.getAttribute("TableName")))
				isTableToBeCopied = true;
		}
		return isTableToBeCopied;
	}

	/**
	 * Puts the attributes to be posted into the destination records into the map
	 *
	 * @param oneTable
	 * @param attrsToPost
	 * @param orgCode
	 * @param nodeKey
	 * @param docType
	 * @param copyAction
	 */
	private void setAttributesToPost(YFCElement oneTable, Map attrsToPost, String orgCode, String nodeKey, String docType, boolean copyAction){
		// The map is keyed by column attribute name, using OrgColumnName and NodeColumnName when
		// the table declares them. Void values are not added, so a missing node key leaves
		// records' node attributes untouched.
		if (!YFCCommon.isVoid(orgCode)){
			if (oneTable.hasAttribute("OrgColumnName"))
				attrsToPost.put(oneTable.getAttribute("OrgColumnName"), orgCode);
			else
				attrsToPost.put("OrganizationCode", orgCode);
		}
		if (!YFCCommon.isVoid(nodeKey)){
			if (oneTable.hasAttribute("NodeColumnName"))
				attrsToPost.put(oneTable.getAttribute("NodeColumnName"), nodeKey);
			else
				attrsToPost.put("NodeKey", nodeKey);
		}
		if (!YFCCommon.isVoid(docType))
			attrsToPost.put("DocumentType", docType);
	}

	/**
	 * @param oneTable
	 * @param qryDoc
	 * @param orgCode
	 * @param nodeKey
	 * @param docType
	 * @param copyAction
	 */
	private void setCopyDeleteAttributes(YFCElement oneTable, YFCDocument qryDoc, String orgCode, String nodeKey, String docType, boolean copyAction){
		// A copy queries the source by CallingOrganizationCode and CallingNodeKey. A delete
		// queries the target's own columns, for example OrgColumnName when declared, otherwise
		// OrganizationCode. DocumentType is added in both cases when present.
		YFCElement copyDeleteAttribElem = qryDoc.getDocumentElement();
		if (!YFCCommon.isVoid(orgCode)){
			if (copyAction)
				copyDeleteAttribElem.setAttribute("CallingOrganizationCode", orgCode);
			else{
				if(oneTable.hasAttribute("OrgColumnName"))
					copyDeleteAttribElem.setAttribute(oneTable.getAttribute("OrgColumnName"), orgCode);
				else
					copyDeleteAttribElem.setAttribute("OrganizationCode", orgCode);
			}
		}
		if (!YFCCommon.isVoid(nodeKey)){
			if (copyAction)
				copyDeleteAttribElem.setAttribute("CallingNodeKey", nodeKey);
			else{
				if(oneTable.hasAttribute("NodeColumnName"))
					copyDeleteAttribElem.setAttribute(oneTable.getAttribute("NodeColumnName"), nodeKey);
				else
				copyDeleteAttribElem.setAttribute("NodeKey", nodeKey);
			}
		}
		if (!YFCCommon.isVoid(docType))
			copyDeleteAttribElem.setAttribute("DocumentType", docType);
	}

	/**
	 * Method which actually copies the tables from source to destination org
	 *
	 * @param modelElement
	 * @param tableListElem
	 * @param copyAction
	 */
	private void doTableLevelOperations(YFCElement modelElement, YFCElement tableListElem, boolean copyAction){
		//Map to hold the node values to be posted
		Map attrsToPost = new HashMap();
		YFCDocument qryDoc = YFCDocument.createDocument("Root");
		YFCElement oneTable, relatedElem, addlAttribElem, filterAttribElem;
		String createClassName, createMethodName, listClassName, listMethodName;
		String orgCode = modelElement.getAttribute("SelectedCallingOrganizationCode");
		String nodeKey = modelElement.getAttribute("SelectedCallingNodeKey");
		String docType = modelElement.getAttribute("SelectedDocumentType");
		// Fetched once per call and used only as a gate: template tables not listed for the
		// selected group are skipped.
		YFCDocument copyListDoc = invokeAPI("listBaseConfigTables", createBaseTableInput(modelElement, "BaseConfigTables"));
		for (Iterator i = tableListElem.getChildren(); i.hasNext();){
			oneTable = (YFCElement)i.next();
			//set the class name and the method name
			createClassName = oneTable.getAttribute("CreateClassName");
			createMethodName = oneTable.getAttribute("CreateMethodName");
			listClassName = oneTable.getAttribute("ListClassName");
			listMethodName = oneTable.getAttribute("ListMethodName");
			//the table level operation shall proceed if the table appears in basetable list only
			if (!isTableToBeCopied(copyListDoc.getDocumentElement(), oneTable))
				continue;
			// A fresh query document per table keeps one table's filters and selectors out of the
			// next table's query.
			qryDoc = YFCDocument.createDocument("Root");
			//set the attributes to be posted into the destination org in the hashmap(copy)
			setAttributesToPost(oneTable, attrsToPost, orgCode, nodeKey, docType, copyAction);
			//List the attributes from the source table that need to be copied
			setCopyDeleteAttributes(oneTable, qryDoc, orgCode, nodeKey, docType, copyAction);
			//apply any filter attributes of the table to the query
			filterAttribElem = getFilterAttribElem(oneTable);
			if(!YFCCommon.isVoid(filterAttribElem)){
				// FilterAttributes on the table entry are added to the query as extra equality
				// filters.
				qryDoc.getDocumentElement().setAttributes(filterAttribElem.getAttributes());
			}
			String keyAttr = oneTable.getAttribute("KeyAttribute");
			// The list output template is the first element under Template when one is given.
			// Otherwise it is an empty element named after the entity, which leaves the output
			// shape to the entity API.
			YFCElement listApiTemplate = oneTable.getChildElement("Template");
			if(listApiTemplate == null){
				listApiTemplate = YFCDocument.createDocument(oneTable.getAttribute("EntityName")).getDocumentElement();
			}else{
				listApiTemplate = listApiTemplate.getFirstChildElement();
			}
			YFCDocument oDoc=null;
			//if a custom list method has been given, use it
			if(!YFCCommon.isVoid(listClassName) && !YFCCommon.isVoid(listMethodName)){
				Object[] params = new Object[3];
				params[0] = getContext();
				params[1] = qryDoc;
				params[2] = listApiTemplate;
				try{
					Class customClass = Class.forName(listClassName);
					Method method = customClass.getMethod(listMethodName, new Class[]{YFSContext.class,YFCDocument.class, YFCElement.class});
					oDoc = (YFCDocument) method.invoke(customClass.newInstance(), params);
				}catch(YFCException yfcex){
					throw yfcex;
				} catch (InvocationTargetException iex) {
					Throwable oT = iex.getTargetException();
					if (oT instanceof Exception)
						throw new YFCException((Exception) oT);
					else
						throw new YFCException(iex);
				} catch(Exception ex){
					throw new YFCException(ex);
				}
			}else{
				// The default list API name is "list" plus EntityName. For example, EntityName Foo
				// gives listFoo here, and createFoo or deleteFoo further below.
				oDoc = YCPEntityApi.getInstance().invoke(getContext(), "list"+oneTable.getAttribute("EntityName"), qryDoc, listApiTemplate);
			}
			// A void list result skips only this table. Tables later in the template are still
			// copied or deleted.
			if(YFCCommon.isVoid(oDoc))
				continue;
			relatedElem = oneTable.getChildElement("RelatedTables");
			addlAttribElem  = this.getAdditionalAttribElem(oneTable);
			//looping through oDoc to create the new entries....
			YFCElement oneRecord;
			// Each listed record is deep-copied into its own document, so edits for the new record
			// never touch the listing result.
			for (Iterator j = oDoc.getDocumentElement().getChildren(); j.hasNext();){
				oneRecord = (YFCElement)j.next();
				YFCDocument docNewRecord = YFCDocument.createDocument();
				YFCElement newRecord;
				//import the record into a new document
				newRecord = (YFCElement) docNewRecord.appendChild(docNewRecord.importNode(oneRecord, true));
				//removing the key attribute of the old record. (only for copy operations)
				if (newRecord.hasAttribute(keyAttr) && copyAction)
					newRecord.removeAttribute(keyAttr);
				//this ensures any additional attributes present in the AdditionalAttributes element
				//with respect to this table are set in the element.
				if(!YFCCommon.isVoid(addlAttribElem))
					newRecord.setAttributes(addlAttribElem.getAttributes());
				// A copy rewrites organization, node and document type throughout the record and
				// its nested children before creating it. A delete sends the record with its key
				// intact, so the existing row is addressed.
				if(copyAction){
					//calling the recursive method passing the new record element and all the attributes that need to be modified.
					recursivePostAttrs(newRecord, attrsToPost, relatedElem);
					cat.debug("doTableLevelOperations:create:docNewRecord.getString()---" + docNewRecord.getString());
					//if a custom create method has been given, use it
					if(!YFCCommon.isVoid(createClassName) && !YFCCommon.isVoid(createMethodName)){
						Object[] oParams = new Object[2];
						oParams[0] = getContext();
						oParams[1] = docNewRecord;
						try{
							Class customClassName = Class.forName(createClassName);
							Method methodRequested = customClassName.getMethod(createMethodName, new Class[]{YFSContext.class, YFCDocument.class});
							methodRequested.invoke(customClassName.newInstance(), oParams);
						}catch(YFCException yfcex){
							throw yfcex;
						} catch (InvocationTargetException iex) {
							Throwable oT = iex.getTargetException();
							if (oT instanceof Exception)
								throw new YFCException((Exception) oT);
							else
								throw new YFCException(iex);
						} catch(Exception ex){
							throw new YFCException(ex);
						}
					}else{
						invokeAPI("create"+oneTable.getAttribute("EntityName"), docNewRecord);
					}
				}else{
					cat.debug("doTableLevelOperations:delete:docNewRecord.getString()---" + docNewRecord.getString());
					invokeAPI("delete"+oneTable.getAttribute("EntityName"), docNewRecord);
				}
			}//end for
		}//end of main for loop
	}//end of method

	/**
	 * @param elem
	 * @return
	 */
	private YFCElement getAdditionalAttribElem(YFCElement elem){
		return elem.getChildElement("AdditionalAttributes");
	}

	/**
	 * @param elem
	 * @return
	 */
	private YFCElement getFilterAttribElem(YFCElement elem){
		return elem.getChildElement("FilterAttributes");
	}

	/**
	 * This function recursively posts the attribute (if present) to any level within inElem even if input table has relations.
	 * @param newRecord
	 * @param attrsToPost
	 */
	private void recursivePostAttrs(YFCElement newRecord, Map attrsToPost, YFCElement relatedElem){
		// Only attributes the element already carries are overwritten, so an empty column is never
		// added. This applies at every depth, because the method recurses into all children.
		String key, keyVal;
		//loop through the attrsToPost
		for (Iterator k = attrsToPost.keySet().iterator(); k.hasNext();){
			key = (String)k.next();
			keyVal = (String)attrsToPost.get(key);
			if (newRecord.hasAttribute(key))
				newRecord.setAttribute(key, keyVal);
		}// end of inner for to loop for applying attributes.

		//Remove the key attributes of the child records, using the
		//RelatedTables definition if present, else the default key name.
		YFCElement child;
		String pkAttr="";
		YFCElement relatedTableElem;
		YFCElement addlAttribElem;
		// Child keys are cleared so nested records are created fresh. With RelatedTables, any
		// listed KeyAttribute found on a child is removed and that table's AdditionalAttributes
		// are applied. Without it, the key is taken to be the element name plus "Key", for example
		// LineItemKey on a LineItem child.
		for(Iterator i = newRecord.getChildren();i.hasNext();){
			child = (YFCElement) i.next();
			if(relatedElem != null){
				for(Iterator j = relatedElem.getChildren();j.hasNext();){
					relatedTableElem = (YFCElement) j.next();
					pkAttr = relatedTableElem.getAttribute("KeyAttribute");
					if(child.hasAttribute(pkAttr)){
						child.removeAttribute(pkAttr);
						//Apply any attributes on the table.
						addlAttribElem = getAdditionalAttribElem(relatedTableElem);
						if(!YFCCommon.isVoid(addlAttribElem))
							child.setAttributes(addlAttribElem.getAttributes());
					}
				}//end for of relatedTables of the child...
			}else{
				pkAttr = child.getNodeName() + "Key";
				if(child.hasAttribute(pkAttr)){
					child.removeAttribute(pkAttr);
				}
			}// relatedTables != null
			//recurse....
			recursivePostAttrs(child, attrsToPost, relatedElem);
		}//end of for all children

	}

	/**
	 * Removes every status modification of the target organization and group. Each record is
	 * listed, copied into a new request without StatusModificationKey, and passed to
	 * deleteStatusModification.
	 */
	private void deleteCurrentStatusModification(YFCElement elem) {
		//first delete old already existing data
		YFCDocument inDoc = YFCDocument.createDocument("StatusModification");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("OrganizationCode",elem.getAttribute("OrganizationCode"));
		inElem.setAttribute("StatusModGroupKey",elem.getAttribute("StatusModGroupKey"));
		YFCDocument oDoc = invokeAPI("listStatusModification",inDoc);
		if( oDoc!=null ) {
			cat.debug("copyHubModificationRules:delete records");
			YFCElement oneRecord;
			for (Iterator i = oDoc.getDocumentElement().getChildren(); i.hasNext();){
				oneRecord = (YFCElement)i.next();
				YFCDocument docNewRecord = YFCDocument.createDocument("StatusModification");
				YFCElement newRecord = docNewRecord.getDocumentElement();
				newRecord.setAttributes(oneRecord.getAttributes());
				newRecord.removeAttribute("StatusModificationKey");
				invokeAPI("deleteStatusModification", docNewRecord);
			}				
		}
	}
	
 	/**
 	 * Looks up the hub's group with StatusModGroupId Default_Group for the element's process type.
 	 * It returns null when the lookup returns nothing, and that null is then used as the group
 	 * filter.
 	 */
 	public String getStatusModGroupKeyForDefaultGroup(YFCElement elem) {
		YFCDocument inDoc = YFCDocument.createDocument("StatusModGroup");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("OrganizationCode", getHubOrganizationCode());
		inElem.setAttribute("ProcessTypeKey",elem.getAttribute("ProcessTypeKey"));
		inElem.setAttribute("StatusModGroupId","Default_Group");
		YFCDocument oDoc = invokeAPI("getStatusModGroup", inDoc);
		if( oDoc!=null )
			return oDoc.getDocumentElement().getAttribute("StatusModGroupKey");
		return null;
	}
 
	/**
	  * Replaces the status modification rules of the group with copies of the
	  * hub's default group rules
	  *
	  **/
	public YFCDocument copyHubModificationRules(YFCDocument doc)
	{
		// Steps: clear the target group's rules, resolve the hub default group, upgrade the hub's
		// groups for the process type, then list the hub default rules and copy them. The default
		// group key is read before the upgrade runs.
		YFCElement elem = doc.getDocumentElement();
		//first delete currently existing data
		deleteCurrentStatusModification(elem);
		//copy new data from hub
		YFCDocument inDoc = YFCDocument.createDocument("StatusModification");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("OrganizationCode",getHubOrganizationCode());
		inElem.setAttribute("StatusModGroupKey",getStatusModGroupKeyForDefaultGroup(elem));
		
		// Upgrade Status Modification Groups
		YCPStatusModificationForGroups.performUpgradeForStatusModGroup(getContext(), getHubOrganizationCode(), elem.getAttribute("ProcessTypeKey"));

		YFCDocument oDoc = invokeAPI("listStatusModification",inDoc);
		if( oDoc!=null ) {
			cat.info(G11N.getString("resources/afc", "copyHubModificationRules:copy records:--->{1}",
					new String[] {oDoc.getString()}));
			YFCElement oneRecord;
			// Each hub rule becomes a new user-defined rule in the target organization and group.
			// The key is removed and SystemDefinedCode is set to N, whatever the hub record had.
			for (Iterator i = oDoc.getDocumentElement().getChildren(); i.hasNext();){
				oneRecord = (YFCElement)i.next();
				YFCDocument docNewRecord = YFCDocument.createDocument("StatusModification");
				YFCElement newRecord = docNewRecord.getDocumentElement();
				newRecord.setAttributes(oneRecord.getAttributes());
				newRecord.removeAttribute("StatusModificationKey");
				newRecord.setAttribute("OrganizationCode",elem.getAttribute("OrganizationCode"));
				newRecord.setAttribute("SystemDefinedCode","N");
				newRecord.setAttribute("StatusModGroupKey",elem.getAttribute("StatusModGroupKey"));
				invokeAPI("createStatusModification", docNewRecord);
			}
		}
		// Returns the target's grouped modification list. As a side effect, the caller's document
		// gets the hub's HubOwnerKey.
		return getOrderModificationListForGroup(doc);
	}// end of function copyHubModificationRules


	/**
	 * This method returns a complete xml which has all the attributes required
	 *  for displaying the configuration details of the specified enterprise.
	 */

	public YFCDocument getConfigRulesXMLForPCA(YFCDocument inDoc){
		// The timer is closed in the finally block, so it is ended on normal return and on
		// exceptions alike.
		cat.beginTimer("getConfigRulesXMLForPCA");
		cat.debug("getConfigRulesXMLForPCA:organizationCode---" + inDoc.getString());
		try {
			boolean processPCAConfig = false;
			YFCElement inElem = inDoc.getDocumentElement();
			YFCDocument outDoc = YFCDocument.createDocument("PCAConfiguration");
			YFCElement outElem = outDoc.getDocumentElement();
			String pcaModuleCode = inElem.getAttribute("PCAModuleCode");
			outElem.setAttribute("PCAModuleCode", pcaModuleCode);

			boolean isNodeContext = inElem.getBooleanAttribute("ShowNodeContext");
			YFCDocument nodesListDoc = null;
			YFCElement enterpriseListElem = null;
			// In node context, the configuration is built only when the organization has exactly
			// one ship node and that node has exactly one enterprise. Otherwise the result carries
			// only PCAModuleCode. Without node context, it is always built.
			if (isNodeContext){
				nodesListDoc = getNodeListForOrganization(inDoc);
				//check whether the node's enterprise list is single entry or not
				int numberOfNodes = nodesListDoc.getDocumentElement().getChildNodes().getLength();
				if (numberOfNodes == 1){
					enterpriseListElem = getSingleEnterpriseList(nodesListDoc.getDocumentElement().getFirstChildElement());
					//Now check whether both nodelist and enterprise list has single entry or not
					boolean nodeContextFound = isNodeContextFound(nodesListDoc, enterpriseListElem);
					if (nodeContextFound){
						//set the organization code into input doc
						inDoc.getDocumentElement().setAttribute("OrganizationCode", enterpriseListElem.getFirstChildElement().getAttribute("OrganizationCode"));
						outElem.setAttribute("NodeContextFound", nodeContextFound);
						processPCAConfig = true;
					}
				}// if number of nodes is one
			} else {
				processPCAConfig = true;
			}
			if (processPCAConfig){
				setPCAConfigurationForOrganization(inElem, outElem, pcaModuleCode);
				//set the Configuration Task Dependency for the specified PCA Module Code.
				setConfigTaskDependency(inElem, outElem);
				if (isNodeContext){
					// The node and enterprise lists replace any lists of the same name under
					// MasterData.
					updateList(nodesListDoc.getDocumentElement(), outElem, "ShipNodeList");
					updateList(enterpriseListElem, outElem, "OrganizationList");
					// Takes the request's ShipNode attribute, not the node just found, and
					// overrides the output OrganizationCode with that node's primary enterprise
					// when one exists.
					setDefaultEnterpriseForNode(inDoc.getDocumentElement(), outElem);
				}
			}
			cat.debug("getConfigRulesXMLForPCA: tree YFCDocument---"+ outElem.getString());
			return outDoc;
		} finally {
			cat.endTimer("getConfigRulesXMLForPCA");
		}
	}

		private YFCElement getConfigTaskStatusList(YFCElement inElem, String pcaModuleCode){
			// Called with outElem, which already has OrganizationCode set, so the status listing
			// is scoped to that organization and the module. No task ID is sent, so all task
			// statuses of the module are returned.
			YFCDocument doc = invokeAPI("listBaseConfigTaskStatus", prepareInputDocumentForStatus(inElem, pcaModuleCode, null));
			return doc.getDocumentElement();
		}

		/**
		 *
		 * @param inElem
		 * @param outElem
		 */
		private void setConfigTaskDependency(YFCElement inElem, YFCElement outElem){
			// The whole dependency list for the module is appended under the output root
			// unchanged.
			YFCDocument doc = invokeAPI("listBaseConfigTaskDependency", prepareInputDocumentForDependency(inElem));
			outElem.appendChild(outElem.importNode(doc.getDocumentElement()));
		}

		private void setConfigTaskStatus(YFCElement inElem, YFCElement taskElem, YFCElement
																							configTaskStatusListElem, YFCElement configTaskKnowledgeBaseListElem)
		{
			// Every task starts as Open. The task's owner organization is copied onto the shared
			// element so that the knowledge base lookups below query status for the owner.
			String taskStatus = "Open";
			taskElem.setAttribute("Status", taskStatus);
			inElem.setAttribute("OwnerOrganizationCode", taskElem.getAttribute("OwnerOrganizationCode"));
			YFCElement elem = getConfigTaskStatus(taskElem, configTaskStatusListElem);
			if (elem == null){
				processTaskKnowledgeBase(inElem, taskElem, taskStatus, configTaskKnowledgeBaseListElem);
			} else {
				// A stored status record for the task overwrites the task's attributes, Status
				// included, before the knowledge base is consulted.
				taskElem.setAttributes(elem.getAttributes());
				if (!YFCCommon.equals(taskStatus, "Complete"))
					processTaskKnowledgeBase(inElem, taskElem, taskStatus, configTaskKnowledgeBaseListElem);
			}
		}

		/**
		 * Returns the first status record with the same ConfigTaskID, or null.
		 */
		private YFCElement getConfigTaskStatus(YFCElement taskElem, YFCElement configTaskStatusListElem){
			YFCElement oneRecord;
			for (Iterator i = configTaskStatusListElem.getChildren(); i.hasNext();){
				oneRecord = (YFCElement)i.next();
				if (YFCCommon.equals(oneRecord.getAttribute("ConfigTaskID"),
					taskElem.getAttribute("ConfigTaskID"))){
					return oneRecord;
				}
			}
			return null;
		}

		private void processTaskKnowledgeBase(YFCElement elem,YFCElement taskElem,
			String taskStatus, YFCElement knowledgeBaseElem){
			YFCElement oneRecord;
			// Only knowledge base entries for this task count. Each one fetches the status of a
			// dependent task in another module. The first dependent found Complete marks this task
			// Complete and ends the scan.
			for (Iterator i = knowledgeBaseElem.getChildren(); i.hasNext();){
				oneRecord = (YFCElement)i.next();
				if (!YFCCommon.equals(oneRecord.getAttribute("ConfigTaskID"),
						taskElem.getAttribute("ConfigTaskID"))) {
							continue;
				}
				YFCDocument doc = invokeAPI("getBaseConfigTaskStatus", prepareGetInputDocumentForTaskStatus(elem, oneRecord));
				if (doc != null){
					if (YFCCommon.equals(doc.getDocumentElement().getAttribute("Status"),
							"Complete")) {
								taskElem.setAttribute("Status", "Complete");
								break;
					}
				}
			}
		}

		/**
		 * The request names the dependent module and task, and uses the organization fields of the
		 * element passed in.
		 */
		private YFCDocument prepareGetInputDocumentForTaskStatus(YFCElement inElem, YFCElement knowledgeBaseElem){
			return prepareInputDocumentForStatus(inElem,
					knowledgeBaseElem.getAttribute("DependentPCAModuleCode"),
					knowledgeBaseElem.getAttribute("DependentConfigTaskID"));
		}


		/**
	 	* To get the list of all the configuration task knowledge base entries for the given module code
	 	*
	 	*  @param pcaModuleCode
	 	**/
		private YFCElement getConfigTaskKnowledgeBaseList(String pcaModuleCode){
			// Lists all knowledge base entries for the module at once, so they can be matched per
			// task without further calls.
			YFCDocument knwgeListDoc = invokeAPI("listConfigTaskKnwge",
																						prepareInputDocumentForKnowledgeBase(pcaModuleCode));
			return knwgeListDoc.getDocumentElement();
		}

		private YFCDocument prepareInputDocumentForKnowledgeBase(String pcaModuleCode){
			YFCDocument outDoc = YFCDocument.createDocument("ConfigTaskKnwge");
			YFCElement outElem = outDoc.getDocumentElement();
			outElem.setAttribute("PCAModuleCode", pcaModuleCode);
			return outDoc;
		}

		/**
		 * To set the configuration details for the specified PCA Module Code
		 *
		 * @param inElem
		 * @param outElem
		 * @param pcaModuleCode
		 */
	private void setPCAConfigurationForOrganization(YFCElement inElem, YFCElement outElem, String pcaModuleCode){
			cat.beginTimer("setPCAConfigurationForOrganization");
			try {
				String procType = null;
				// Refreshes the shared hub code before building, like getConfigRulesXML does.
				hubOrgCode = getHubOrganizationCode();
				YFCDocument baseConfigTaskDoc = getConfigurationForPCA(inElem);
				YFCElement baseConfigTaskElem = baseConfigTaskDoc.getDocumentElement();
				baseConfigTaskElem.setAttribute("HubOrganizationCode", hubOrgCode);
				String organizationCode = getOrganizationFromInput(inElem);
				if (!YFCCommon.isVoid(organizationCode)){
					baseConfigTaskElem.setAttribute("OrganizationCode", organizationCode);
				} else {
					baseConfigTaskElem.setAttribute("OrganizationCode", getOrganizationCode());
					organizationCode = getOrganizationCode();
				}
				// Must be set before the status list is fetched below, because that lookup reads
				// OrganizationCode from outElem.
				outElem.setAttribute("OrganizationCode", organizationCode);
				outElem.setAttribute("HubOrganizationCode", hubOrgCode);
				//the document type determinations available for the pcamodulecode
				YFCDocument docTypeDeterDoc = getDocumentTypeDeterList(pcaModuleCode);
				//from yfs_base_config_grp_defn table
				YFCElement baseConfigGrpDefnListElem = getBaseConfigGrpDefnList();
				//Status from table
				YFCElement configTaskStatusListElem = getConfigTaskStatusList(outElem, pcaModuleCode);
				//KB table
				YFCElement configTaskKnowledgeBaseListElem = getConfigTaskKnowledgeBaseList(pcaModuleCode);
				String docType;
				for (Iterator i = baseConfigTaskElem.getChildren(); i.hasNext();){
					docType = null;
					procType = null;
					YFCElement childElem = (YFCElement)i.next();
					// AdditionalAttributesXML holds an XML fragment. The attributes of its root
					// element are merged onto the task before the subclass hook and the checks
					// below see it.
					String addlAttribs = childElem.getAttribute("AdditionalAttributesXML");
					if(!YFCCommon.isVoid(addlAttribs)){
						YFCDocument attrDoc = YFCDocument.getDocumentFor(addlAttribs);
						if(!YFCCommon.isVoid(attrDoc)){
							childElem.setAttributes(attrDoc.getDocumentElement().getAttributes());
						}
					}
					inheritAttributes(inElem, childElem);

					// Tasks flagged permission-only are removed from the list and skipped.
					if (bypassPermissionOnlyTask(baseConfigTaskElem, childElem))
						continue;

					// A task's document type comes from its DocumentTypeRuleName. With none, it
					// stays empty and process type resolution is skipped.
					docType = determineDocumentType(docTypeDeterDoc, childElem);
					if (!YFCCommon.isVoid(docType)){
						String baseProcessType = childElem.getAttribute("BaseProcessType");
						if (!YFCCommon.isVoid(baseProcessType)){
							procType = getProcessType(docType, baseProcessType);
							// A task tied to a document type with no process type for its base
							// process type is removed from the output.
							if (YFCCommon.isVoid(procType)){
								baseConfigTaskElem.removeChild(childElem);
								continue;
							}
						}
					}
					// Owner stamping runs before status lookup. setConfigTaskStatus reads
					// OwnerOrganizationCode, which this call has just set.
					setConfigurationNodeAttributes(organizationCode, docType, procType, childElem, baseConfigGrpDefnListElem);
					setConfigTaskStatus(outElem, childElem, configTaskStatusListElem, configTaskKnowledgeBaseListElem);
				} //for
				// The whole resolved task list is appended at the end, after every task has been
				// stamped and pruned.
				outElem.appendChild(outElem.importNode(baseConfigTaskElem));
			} finally {
				cat.endTimer("setPCAConfigurationForOrganization");
			}
		}

		private boolean bypassPermissionOnlyTask(YFCElement elem, YFCElement childElem){
			boolean bypass = false;
			// Requires the attribute to be present and true; an absent attribute keeps the task.
			if (childElem.hasAttribute("IsPermissionOnly") && childElem.getBooleanAttribute("IsPermissionOnly")){
				elem.removeChild(childElem);
				bypass = true;
			}
			return bypass;
		}

		/**
		 * @param listDoc
		 * @param elem
		 */
		private String determineDocumentType(YFCDocument listDoc, YFCElement elem){
			// Returns the DocumentType of the first determination whose DocumentTypeName equals
			// the task's rule name, or an empty string when there is no rule name or no match.
			String docType = "";
			String docTypeRuleName = elem.getAttribute("DocumentTypeRuleName");
			if (!YFCCommon.isVoid(docTypeRuleName)){
				YFCElement childElem;
				for (Iterator i = listDoc.getDocumentElement().getChildren(); i.hasNext();){
					childElem = (YFCElement)i.next();
					if (YFCCommon.equals(childElem.getAttribute("DocumentTypeName"), docTypeRuleName)){
						docType = childElem.getAttribute("DocumentType");
						break;
					}
				} //for
			}
			return docType;
		}

/**
 * A null listing raises YFS10379 and stops the whole build, instead of continuing with no document
 * types.
 */
private YFCDocument getDocumentTypeDeterList(String pcaModuleCode){
	YFCDocument doc = YFCDocument.createDocument("DocTypeDeter");
	YFCElement elem = doc.getDocumentElement();
	elem.setAttribute("PCAModuleCode", pcaModuleCode);
	YFCDocument documentTypeDoc = invokeAPI("listDocTypeDeter", doc);
	if (documentTypeDoc == null)
		throw new YFCException("YFS10379","setPCAConfigurationForOrganization");
	return documentTypeDoc;
}

	/**
	 * To prepare the input document to get the configuration task dependencies for the specified PCA Module
	 *
	 * @param elem
	 * @return YFCDocument
	 */
	private YFCDocument prepareInputDocumentForDependency(YFCElement elem){
		YFCDocument outDoc = YFCDocument.createDocument("BaseConfigTaskDependency");
		YFCElement outElem = outDoc.getDocumentElement();
		outElem.setAttribute("PCAModuleCode", elem.getAttribute("PCAModuleCode"));
		return outDoc;
	}

	/**
	 * To prepare the input document to get the configuration task status for the specified PCA Module Code, organizationCode,Nodekey if present
	 *
	 * @param elem
	 * @return YFCDocument
	 */
	private YFCDocument prepareInputDocumentForStatus(YFCElement elem, String PCACode, String configTaskId){
		// ConfigTaskID is added only when given, so a null ID lists every task of the module. When
		// the element has both attributes, OwnerOrganizationCode is sent as the organization; with
		// only OrganizationCode, that is sent. NodeKey is copied when present.
		YFCDocument outDoc = YFCDocument.createDocument("BaseConfigTaskStatus");
		YFCElement outElem = outDoc.getDocumentElement();
		outElem.setAttribute("PCAModuleCode", PCACode);
		if (!YFCCommon.isVoid(configTaskId))
			outElem.setAttribute("ConfigTaskID", configTaskId);
		if (elem.hasAttribute("OwnerOrganizationCode") && elem.hasAttribute("OrganizationCode")
				&& !YFCCommon.equals("OwnerOrganizationCode", "OrganizationCode")){
			outElem.setAttribute("OrganizationCode", elem.getAttribute("OwnerOrganizationCode"));
		} else if (elem.hasAttribute("OrganizationCode")){
			outElem.setAttribute("OrganizationCode", elem.getAttribute("OrganizationCode"));
		}
		if (elem.hasAttribute("NodeKey"))
			outElem.setAttribute("NodeKey", elem.getAttribute("NodeKey"));
		return outDoc;
	}

	public YFCDocument getNodeListForOrganization(YFCDocument inDoc) throws YFCException
	{
		// The request is only logged. The node list depends on the session organization.
		YFCElement inElem = inDoc.getDocumentElement();
		cat.debug("getNodeListForOrganization:inElem.getString()---"+inElem.getString());
		YFCDocument outDoc = YFCDocument.createDocument("ShipNodeList");
		YFCElement outElem = outDoc.getDocumentElement();
		// Nodes are keyed by ship node code, so duplicate rows from the join collapse. For
		// example, rows N1, N1 and N2 give two ShipNode elements. Because the map is a HashMap,
		// the output order is not fixed.
		Map outMap = new HashMap();
		List shipNodeList = getShipNodeList();
		YFS_Ship_Node shipNode;
		for (int i = 0; i < shipNodeList.size(); i++){
			shipNode = (YFS_Ship_Node)shipNodeList.get(i);
			YFCDocument nodeDoc = YFCDocument.createDocument("ShipNode");
			YFCElement nodeElem = nodeDoc.getDocumentElement();
			nodeElem.setAttribute("ShipNode", shipNode.getShip_Node());
			outMap.put(shipNode.getShip_Node(), nodeElem);
		}
		convertMapToElement(outElem, outMap);
		return outDoc;
	}

	public List getShipNodeList(){
		List oShipNodeList = new ArrayList();
		// Joins the organization table, matching either the node's organization or its owner. A
		// node is therefore returned for both kinds of organization link.
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		pltQryBuilder.append(", YFS_ORGANIZATION YFS_ORGANIZATION WHERE ( ");
		pltQryBuilder.append(" NODE_ORG_CODE").append("= ").append(" YFS_ORGANIZATION.ORGANIZATION_CODE ").append(" OR ");
		pltQryBuilder.append(" OWNER_KEY ").append("= ").append(" YFS_ORGANIZATION.ORGANIZATION_CODE ");
		pltQryBuilder.append(" ) ");

		StringBuffer whereClause = new StringBuffer(pltQryBuilder.getReadableWhereClause());
		// Marks where extender text begins. If the readable clause is 40 characters and an
		// extender appends " AND X", substring(40) yields exactly " AND X".
		int baseLength = whereClause.length();
		for(YCPRuleSetExtender.RuleSetExtender ex: YCPRuleSetExtender.getExtenders()){
			ex.addWCForShipNodeList(whereClause);
		}
		pltQryBuilder.append(whereClause.substring(baseLength));
		// The extender hooks append to a copy of the readable where clause, and only the text
		// they append is added to pltQryBuilder. The creator filter is added to the builder itself.
		pltQryBuilder.appendAND().appendString("YFS_ORGANIZATION.CREATOR_ORGANIZATION_KEY", "=", getOrganizationCode());

		YFS_Ship_NodeDBHome.getInstance().listWithWhere(getContext(),
			pltQryBuilder, "", oShipNodeList, Integer.MAX_VALUE);
		return oShipNodeList;
	}

	/**
	 * Appends a copy of every map value under elem, in the map's iteration order. Keys are used
	 * only for lookup.
	 */
	public void convertMapToElement(YFCElement elem, Map map){
		YFCElement mapElem = null;
		for (Iterator i = map.keySet().iterator(); i.hasNext();){
			String key = (String)i.next();
			mapElem = (YFCElement)map.get(key);
			elem.appendChild(elem.importNode(mapElem));
		}
	}


	/**
	 * Uses the ship node code as the organization key to list its enterprises. One Organization
	 * entry is added for each result that has an EnterpriseOrganization. A null element or a
	 * missing ShipNode gives an empty list.
	 */
	public YFCElement getSingleEnterpriseList(YFCElement inElem) throws YFCException
	{
		YFCDocument outDoc = YFCDocument.createDocument("OrganizationList");
		YFCElement outElem = outDoc.getDocumentElement();
		if (inElem != null){
			cat.debug("getSingleEnterpriseList:inElem.getString()---"+inElem.getString());
			String node = inElem.getAttribute("ShipNode");
			if (!YFCCommon.isVoid(node)){
				YFCDocument orgEnterpriseDoc = YFCDocument.createDocument("OrgEnterprise");
				YFCElement orgEnterpriseElem = orgEnterpriseDoc.getDocumentElement();
				orgEnterpriseElem.setAttribute("OrganizationKey", node);
				YFCDocument orgEnterpriseListDoc = invokeAPI("listOrgEnterprise", orgEnterpriseDoc);

				YFCDocument orgInputDoc = YFCDocument.createDocument("Organization");
				YFCElement orgInputElem = orgInputDoc.getDocumentElement();

				YFCElement childElem = null, enterpriseOrgElem = null;
				for (Iterator i = orgEnterpriseListDoc.getDocumentElement().getChildren(); i.hasNext();){
					childElem = (YFCElement)i.next();
					enterpriseOrgElem = childElem.getChildElement("EnterpriseOrganization");
					if (enterpriseOrgElem != null){
						orgInputElem.setAttributes(enterpriseOrgElem.getAttributes());
						outElem.appendChild(outElem.importNode(orgInputElem));
					}
				}
			}
		}
		cat.debug("getSingleEnterpriseList:outDoc.getString()---"+outDoc.getString());
		return outDoc.getDocumentElement();
	}

	/**
	 * Returns true only when the node list holds exactly one child node and the enterprise list
	 * holds exactly one. All child nodes are counted, not only elements.
	 */
	public boolean isNodeContextFound(YFCDocument nodesListDoc, YFCElement enterpriseListElem){
		boolean nodeContextFound = false;
		//check whether the node's enterprise list is single entry or not
		int numberOfNodes = nodesListDoc.getDocumentElement().getChildNodes().getLength();
		if (numberOfNodes == 1){
			int numberOfEnterprises = enterpriseListElem.getChildNodes().getLength();
			if (numberOfEnterprises == 1)
				nodeContextFound = true;
		}
		return nodeContextFound;
	}

	public void updateList(YFCElement elem, YFCElement outElem, String nodeName){
		cat.debug("updateList:elem.getString()---"+elem.getString());
		// MasterData is created on the output when missing. An existing child with the same name
		// is removed first, so repeated calls replace the list instead of adding another copy.
		YFCElement masterDataElem = outElem.getChildElement("MasterData", true);
		YFCElement listElem = masterDataElem.getChildElement(nodeName);
		if (listElem != null){
			masterDataElem.removeChild(listElem);
		}
		masterDataElem.appendChild(masterDataElem.importNode(elem));
	}

	public void setDefaultEnterpriseForNode(YFCElement inElem, YFCElement outElem){
		cat.debug("setDefaultEnterpriseForNode:inElem.getString()---"+inElem.getString());
		String primaryEnterpriseKey = "";
		String node = inElem.getAttribute("ShipNode");
		// OrganizationCode is only replaced when the node's organization has a non-void
		// PrimaryEnterpriseKey. Otherwise the earlier value stays.
		if (!YFCCommon.isVoid(node)){
			primaryEnterpriseKey = getPrimaryEnterpriseForNodeOrganization(node);
			if (!YFCCommon.isVoid(primaryEnterpriseKey))
				outElem.setAttribute("OrganizationCode", primaryEnterpriseKey);
		}
	}

		 /**
		 * @param nodeOrg
		 * @return
		 */
		public String getPrimaryEnterpriseForNodeOrganization(String nodeOrg){
			// Returns an empty string when the organization is not found or has no primary
			// enterprise.
			String primaryEnterpriseKey = "";
			cat.debug("getPrimaryEnterpriseForNodeOrganization:nodeOrg:---" + nodeOrg);
			YFCDocument orgDoc = YFCDocument.createDocument("Organization");
			YFCElement orgElem = orgDoc.getDocumentElement();
			orgElem.setAttribute("OrganizationCode", nodeOrg);
			YFCDocument outDoc = invokeAPI("getOrganization", orgDoc);
			if ( !YFCCommon.isVoid(outDoc)){
				primaryEnterpriseKey = outDoc.getDocumentElement().getAttribute("PrimaryEnterpriseKey");
			}
			cat.debug("getPrimaryEnterpriseForNodeOrganization:primaryEnterpriseKey:---" + primaryEnterpriseKey);
			return primaryEnterpriseKey;
		 }

	/**
	 * Declares two callbacks with the same names as those the extender loops above call.
	 * filterAssociatedDocumentTypes edits the output document in place, and addWCForShipNodeList
	 * appends SQL text to the buffer it is given.
	 */
	public interface RuleSetExtender {
		void filterAssociatedDocumentTypes(YFCElement inElem, YFCDocument outDoc);

		void addWCForShipNodeList(StringBuffer whereClause);
	}

}
