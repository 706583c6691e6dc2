package com.pelmevel.interop.ui.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.japi.YIFXrefValueInterface;
import com.pelmevel.interop.util.YIFFlowHelper;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_Graph_UIDBHome;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.ui.backend.YCPBackendUtils;
import com.pelmevel.ycp.ui.backend.YCPGenericMasterData;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
* This class is the Manager Class for all the Interop Framework UI Backend Processing
**/
public class YIFUIManager extends YCPGenericMasterData implements YIFJAPILiterals {

	private static YFCLogCategory cat = YFCLogCategory.instance(YIFUIManager.class);
	private static final String YIF_START_NODE_ID = "0";
	private static final String YIF_TEMPLATE_FILE_NAME = "/template/interop/FlowTemplate.xml";
	private Vector _subFlowSet = new Vector();
	private Stack _stack = new Stack();
	private Vector _startNodes = new Vector();

	public YIFUIManager() throws YFCException {

	}

	public YFCDocument doNothing(YFCDocument inDoc){
		cat.debug("Indoc passed to doNothing is "+inDoc.getString());
		return inDoc;
	}
	
	public YFCDocument getFlow(YFCDocument inDoc) throws YFCException{
		YIFFlowHelper flowHelper = new YIFFlowHelper();
		return flowHelper.getFlow(inDoc, getContext());
	}
	
	public synchronized YFCDocument deleteFlow(YFCDocument inDoc) throws YFCException{
		// The IntegrationAdapterGroup cache is refreshed before the delete runs; the method is
		// synchronized so flow creation and deletion on this instance do not run concurrently.
		YFCCacheManager.getInstance().refreshEverywhere(" ","IntegrationAdapterGroup");
		YIFFlowHelper flowHelper = new YIFFlowHelper();
		return flowHelper.deleteFlow(inDoc, getContext());
	}
	
	public synchronized YFCDocument createFlow(YFCDocument inDoc) throws YFCException {
		YFCCacheManager.getInstance().refreshEverywhere(" ","IntegrationAdapterGroup");
		YIFFlowHelper flowHelper = new YIFFlowHelper();
		return flowHelper.createFlow(inDoc, getContext()) ;
	}
	
	/**
	* This method groups the flows by their FlowGroupName and returns the 
	* same as FlowList document.
	*
	* In case there are no flows, the method returns a document of the form
	* <FlowList><FlowGroup FlowGroupName="DefaultGroup"/></FlowList>
	* 	
	* @param flowInDoc
	* @return FlowList document
	*/
	public YFCDocument getFlowsByGroup(YFCDocument flowInDoc) throws YFCException {
		
		YFCDocument flowListDoc = YFCDocument.createDocument("Flow");
		flowListDoc = getFlows(flowInDoc);
		// The key defaults to a single blank when the input has none, so the output always carries
		// a ProcessTypeKey attribute.
		String processTypeKey =" ";
		
		if (!YFCCommon.isVoid(flowInDoc.getDocumentElement().getAttribute("ProcessTypeKey"))){
			processTypeKey = flowInDoc.getDocumentElement().getAttribute("ProcessTypeKey");
		}
		
		// If there are no flows return a document of type
		 //<FlowList><FlowGroup FlowGroupName="DefaultGroup" /></FlowList>.
		 //In the current xml template structure, <FlowList> cannot be 
		 //followed directly by FlowByGroup and it has to necessarily 
		 //belong to a FlowGroup.
		 
		if(!flowListDoc.getDocumentElement().getChildren().hasNext()){
			flowListDoc = YFCDocument.createDocument("FlowList");
			flowListDoc.getDocumentElement().setAttribute("ProcessTypeKey", processTypeKey);
			YFCElement flowGroupElem = (flowListDoc.getDocumentElement()).createChild("FlowGroup");
			flowGroupElem.setAttribute("FlowGroupName","DefaultGroup");
			
			return flowListDoc;
		}
		
		Hashtable sysMap = new Hashtable();
		YFCDocument outDoc = YFCDocument.createDocument("FlowList");
		
		outDoc.getDocumentElement().setAttribute("ProcessTypeKey", processTypeKey);
		for(Iterator it = flowListDoc.getDocumentElement().getChildren();
					it.hasNext();){
			YFCElement elem = (YFCElement)it.next();
			// Each flow element is checked for a saved draft before it is copied into its group,
			// so the copy carries any FlowDraft child.
			appendDraftChildElementIfAny(elem);
			String sysName = elem.getAttribute("FlowGroupName");
			YFCElement sysElem = (YFCElement)(sysMap.get(sysName));
			
			// The first flow of each group creates its FlowGroup element and later flows are added
			// to it, so groups appear in the order their first flow is listed.
			if(sysElem == null){
				sysElem = (outDoc.getDocumentElement()).createChild("FlowGroup");
				sysMap.put(sysName,sysElem);
				sysElem.setAttribute("FlowGroupName",sysName);
				sysElem.importNode(elem);
			}
			else{
				sysElem.setAttribute("FlowGroupName",sysName);
				sysElem.importNode(elem);
			}
		}
		return outDoc;
	}
	
	/**
	 * This method checks whether the given flow has any draft of the flow saved. 
	 * In which case, it appends a sub element FlowDraft to the Flow element and
	 * sets the draft name
	 * @param flowElem
	 * @return the flow element
	 */
	private YFCElement appendDraftChildElementIfAny(YFCElement flowElem){
		
		flowElem.getAttribute("FlowKey");
		YFCDocument tDoc = YFCDocument.createDocument("GraphUI");
		tDoc.getDocumentElement().setAttribute("GraphRefKey",flowElem.getAttribute("FlowKey"));
		tDoc.getDocumentElement().setAttribute("GraphType","FlowDraft");
		tDoc.getDocumentElement().setAttribute("OwnerKey",flowElem.getAttribute("OwnerKey"));
		tDoc.getDocumentElement().setAttribute("ProcessTypeKey",flowElem.getAttribute("ProcessTypeKey"));
		
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument graphDoc = entityApi.invoke(getContext(),"getGraphUI",tDoc,null);
		
		// A FlowDraft child is added only when getGraphUI returns a record with a GraphUIKey; the
		// draft name is the flow name.
		if(!YFCCommon.isVoid(graphDoc)){
			if(!(YFCCommon.isVoid(graphDoc.getDocumentElement().getAttribute("GraphUIKey")))){
				flowElem.createChild("FlowDraft").setAttribute("DraftName",flowElem.getAttribute("FlowName"));
			}
		}
		return flowElem;
	}
	
	private YFCDocument getFlows(YFCDocument inDoc) throws YFCException {
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		return entityApi.invoke(getContext(), "listFlow", inDoc, null);
	}

	public YFCDocument getNodeTemplate(YFCDocument inDoc) throws YFCException {
		if (inDoc == null) {
			throw new YFCException("Input Document for getNodeTemplate is null");
		}
		return YIFFlowHelper.getNodeTemplate(inDoc);
	}

	public YFCDocument getLinkTemplate(YFCDocument inDoc) throws YFCException {
		if (inDoc == null) {
			throw new YFCException("Input Document for getLinkTemplate is null");
		}
		return YIFFlowHelper.getLinkTemplate(inDoc);
	}

	public boolean isFlowNameUnique(String flowName){
		PLTQueryBuilder pltQryBuilder = null;
		pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("FLOW_NAME","=",flowName);
		PLTQueryBuilderHelper.log("where FLOW_NAME=" + "'" + YFCEntityDBHome.fixDBString(flowName) + "'");
		// The name is unique only when no YFS_Flow row has exactly this FLOW_NAME.
		YFS_Flow flow = YFS_FlowDBHome.getInstance().selectWithWhere(getContext(), pltQryBuilder);
		if (flow == null)
			return true;

		return false;

   }

	/**
	 * Returns an empty Error document when the name is taken and null when it is unique.
	 */
	public YFCDocument isFlowNameUnique(YFCDocument flowDoc){
		String flowName = flowDoc.getDocumentElement().getAttribute("FlowName");
		if (!isFlowNameUnique(flowName)){
			return YFCDocument.createDocument("Error");
		}
		return null;
	}

	public static Map getNodeTemplateMap() {
		return YIFFlowHelper.getNodeTemplateMap();
	}

	public static Map getLinkTemplateMap() {
		return YIFFlowHelper.getLinkTemplateMap();
	}

	/*
	 *
	 * This is the Method used to get the template for the API List
	 * it uses the  getAPITemplateWithSupportedVersions to get the final
	 * template and then it also appends the extension custom API list
	 * when one is available.
	 *
	 */
	public YFCDocument getAPITemplate(YFCDocument inDoc){
		YFCElement elem = inDoc.getDocumentElement();
		YFCElement masterElem = elem.createChild("MasterData");
		YFCElement apiElem = (getAPITemplateWithSupportedVersions(inDoc)).getDocumentElement();
		masterElem.importNode(apiElem.cloneNode(true));
		YFCDocument dCustomApis = YCPBackendUtils.getExtnCustomApiList();
		if (dCustomApis != null) {
			YFCElement eCustomApis = dCustomApis.getDocumentElement();
			if(eCustomApis != null)
				masterElem.importNode(eCustomApis);
		}
		return inDoc;
	}

	public YFCDocument getRouterTemplate(YFCDocument inDoc) throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument tDoc = YFCDocument.createDocument("BusinessDocument");
		YFCElement tElem = (tDoc.getDocumentElement().createChild("Template")).createChild("BusinessDocument");
		tElem.setAttribute("DocumentName","");
		tElem.setAttribute("BusinessDocumentKey","");
		tElem.setAttribute("DocumentId","");
		YFCDocument docList = entityApi.invoke(getContext(),"listBusinessDocument",tDoc,null);
		masterData.importNode(docList.getDocumentElement());
		return inDoc;
	}

	public YFCDocument getRoleDetailsDoc(YFCDocument inDoc) throws YFCException{
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		YFCDocument tDoc = YFCDocument.createDocument("Role");
		YFCElement tElem = (tDoc.getDocumentElement().createChild("Template")).createChild("Role");
		tElem.setAttribute("RoleName","");
		tElem.setAttribute("RoleKey","");
		getMasterDataListFor("Role",masterData,tDoc);
		return inDoc;
	}


	// Invokes the list API of the given entity and appends its output to the given element
	private void getMasterDataListFor(String entityName, YFCElement appendToElem,
									YFCDocument listInputDoc){
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument tDoc = null;
		// Without an input document, the list API is called with an empty document rooted at the
		// entity name; the API name is "list" plus the entity name, for example listQueue.
		if (listInputDoc == null) {
			tDoc = YFCDocument.createDocument(entityName);
		}
		else {
			tDoc = listInputDoc;
		}
		YFCDocument entityList = entityApi.invoke(getContext(),"list"+entityName,tDoc,null);
		appendToElem.importNode(entityList.getDocumentElement());
	}

	public YFCDocument getActionNodePropertyTemplate(YFCDocument inDoc) throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		getMasterDataListFor("Action",masterData,null);
		return inDoc ;
	}

	public YFCDocument getAlertNodePropertyTemplate(YFCDocument inDoc) throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		getMasterDataListFor("Queue",masterData,null);
		YFCElement queueList = masterData.getChildElement("QueueList");
		appendOrgToQueue(queueList);
		getMasterDataListFor("User",masterData,null);
		YFCDocument tpl = YCPTemplateManager.getInstance().getAPITemplateForConsolidation("exceptionConsolidation");
		masterData.importNode(tpl.getDocumentElement());
		return inDoc ;
	}

	private void appendOrgToQueue(YFCElement queueListElement){

		Iterator i= queueListElement.getChildren();
		while(i.hasNext()){
			YFCElement queueChild =(YFCElement) i.next();
			String orgCode = queueChild.getAttribute("OwnerKey");
			String queueName = queueChild.getAttribute("QueueName");
			// The owning organization is appended to each display name, so queue Q1 owned by ORG
			// becomes "Q1 (ORG)".
			StringBuffer temp = new StringBuffer(queueName).append(" (").append(orgCode).append(")");
			queueChild.setAttribute("QueueName",temp.toString());
		}

	}

	public YFCDocument getDataSecurityPropertyTemplate(YFCDocument inDoc)
																throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		getMasterDataListFor("User",masterData,null);
		return inDoc ;
	}

	public YFCDocument getJasperPrintPropertyTemplate(YFCDocument inDoc)
																throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		getMasterDataListFor("User",masterData,null);
		return inDoc ;
	}

	public YFCDocument getFlowListForCompositeFlow(YFCDocument inDoc)
							 throws YFCException {
		YFCElement outElem = (inDoc.getDocumentElement().getChildElement("Properties")).getChildElement("FlowList");
		return YFCDocument.getDocumentFor(outElem.getString());
	}

	public YFCDocument getConditionNodePropertyTemplate(YFCDocument inDoc)
																		throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		YFCDocument templateDoc = YFCDocument.createDocument("Condition");
		YFCElement eTemplate = templateDoc.getDocumentElement();

		eTemplate.setAttribute("ProcessTypeKey",inDoc.getDocumentElement().getChildElement(
					"Properties").getAttribute("ProcessTypeKey"));

		String sOwnerKey = inDoc.getDocumentElement().getChildElement(
											"Properties").getAttribute("OwnerKey");
		eTemplate.setAttribute("OwnerKey", sOwnerKey);

		//by default, the OwnerKey to be used with the conditions should be DEFAULT

		eTemplate.setAttribute("OwnerKey", "DEFAULT");
		eTemplate.setAttribute("ConditionType", "PROCESS_MODELLING");
		YFCElement eConditionList1 = inDoc.createElement("ConditionList1");

		getMasterDataListFor("Condition",eConditionList1,templateDoc);
		appendInMasterData(masterData,eConditionList1);
		if(!"DEFAULT".equals(sOwnerKey)){
			YFCElement eConditionList2 = inDoc.createElement("ConditionList2");
			eTemplate.setAttribute("OwnerKey", sOwnerKey);
			getMasterDataListFor("Condition",eConditionList2,templateDoc);
			appendInMasterData(masterData,eConditionList2);
		}
		return inDoc ;
	}

	private void appendInMasterData(YFCElement masterData , YFCElement src){
		YFCElement eConditionList = src.getChildElement("ConditionList");
		// The true flag lets both condition lists be merged into one ConditionList under
		// MasterData.
		YFCElement eCondtionListForMasterData = masterData.getChildElement("ConditionList",true);
		for(Iterator i=eConditionList.getChildren();i.hasNext();){
			YFCNode node = (YFCNode)i.next();
			if(node.getNodeType()==Node.ELEMENT_NODE && YFCCommon.equals(node.getNodeName(),"Condition")){
				YFCElement eCondition = (YFCElement)node;
				String returnType = eCondition.getAttribute("ReturnType");
				// Only conditions with a void or Boolean return type are offered; the check
				// ignores case.
				if((YFCCommon.isVoid(returnType))||("Boolean".equalsIgnoreCase(returnType))){
					eCondtionListForMasterData.importNode(eCondition);
				}
			}
		}
	}

	@Override
	public YFCDocument getModelDocument(YFCDocument inDoc){
		return super.getModelDocument(inDoc);
	}

		public YFCDocument getReceiverTemplate(YFCDocument inDoc)
																throws YFCException {
			YFCDocument serverTemplate = YFCDocument.createDocument("Server");
			serverTemplate.getDocumentElement().setAttribute("ServerType",
						"00");
			serverTemplate.getDocumentElement().setAttribute("TransportTypeKey",
					 inDoc.getDocumentElement().getAttribute("TransportType"));
			YFCDocument serviceTemplate = YFCDocument.createDocument("Flow");
			serviceTemplate.getDocumentElement().setAttribute("FlowType", "00");
			serviceTemplate.getDocumentElement().setAttribute("IsOutGoing", "Y");
			serviceTemplate.getDocumentElement().setAttribute("IsPrintService", "N");
			YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
			getMasterDataListFor("Server", masterData, serverTemplate);
			getMasterDataListFor("Queue", masterData, null);
			YFCElement queueList = masterData.getChildElement("QueueList");
			appendOrgToQueue(queueList);
			getMasterDataListFor("Flow", masterData, serviceTemplate);
			inDoc = getInitialCtxFacMasterData(inDoc);
			return inDoc;
	}

	public YFCDocument getEJBSenderData(YFCDocument inDoc) throws YFCException {
		return getInitialCtxFacMasterData(inDoc);
	}

	public YFCDocument getSJMSSenderData(YFCDocument inDoc) throws YFCException {
		return getInitialCtxFacMasterData(inDoc);
	}

	public YFCDocument getJMSSenderData(YFCDocument inDoc) throws YFCException {
		return getInitialCtxFacMasterData(inDoc);
	}

	public YFCDocument getInitialCtxFacMasterData(YFCDocument inDoc)
			throws YFCException {
		YFCDocument commonCodeInDoc = YFCDocument.createDocument("CommonCode");
		commonCodeInDoc.getDocumentElement().setAttribute("CodeType",
				"INITIAL_CTX_FACTORY");
		YFCElement masterData = inDoc.getDocumentElement()
				.getChildElement("MasterData");
		// The existing MasterData element is reused when a caller has already filled it, as
		// getReceiverTemplate does.
		if (YFCCommon.isVoid(masterData)) {
			masterData = inDoc.getDocumentElement().createChild("MasterData");
		}
		getMasterDataListFor("CommonCode", masterData, commonCodeInDoc);
		return inDoc;
	}

	public YFCDocument listXrefValue(YFCDocument inDoc){
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		return entityApi.invoke(getContext(), "listXrefValue", inDoc);

	}

	/*
	*This api calls the method implemented in external api
	*the method is passed the context and the input
	*The returned document is then converted to the outDoc
	*of this method.
	*/
	public YFCDocument listExternalXrefValue(YFCDocument inDoc){

		YFCElement inElem = inDoc.getDocumentElement();
		String apiName = inElem.getAttribute("CodeValueApi");

		Document outDoc = null;
		YIFXrefValueInterface externalApi = null;

		try{
			// The class is loaded without being initialized and must implement
			// YIFXrefValueInterface; a class that is not found, does not match or cannot be
			// created gives an Error document.
			Class cls = Class.forName(apiName, false, YIFUIManager.class.getClassLoader());
			if (!YIFXrefValueInterface.class.isAssignableFrom(cls)) {
				return YFCDocument.createDocument("Error");
			}
			externalApi = (YIFXrefValueInterface)	cls.newInstance();

		}catch(Exception e){

			return YFCDocument.createDocument("Error");

		}
		try{
			outDoc = externalApi.listXrefValue(getContext(), inDoc.getDocument());
		}
		catch(Exception e){
			// A failure inside the external API is logged and outDoc stays null when it is
			// converted.
			cat.fatal("IOException", e);
		}

		return YFCDocument.getDocumentFor(outDoc);
	}

	public YFCDocument getXrefCode(YFCDocument inDoc){
		cat.debug("Into getXrefCodewith doc as "+inDoc.getString());
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		return entityApi.invoke(getContext(), "getXrefCode", inDoc);

	}

	public YFCDocument createXrefMapping(YFCDocument inDoc){
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		return entityApi.invoke(getContext(), "createXrefMapping", inDoc);
	}

	/**
	* This is a composite API which is used to create the flow as well as
	* the associated graph. The method returns the output of the flow creation.
	*
	* If the Graph Type is FlowDraft, the graph is saved under the GraphUIKey
	* of the flow instead of the draft keys it carries.
	*
	* After the saving of the Graph and Flow is done, the flow draft
	* information against the same flow is deleted.
	*/

	public YFCDocument createFlowAndGraph(YFCDocument inDoc){
		YFCElement graphElem = null;
		YCPEntityApi api = YCPEntityApi.getInstance();
		YFCElement inElem = inDoc.getDocumentElement();

		graphElem  = inElem.getChildElement("FlowNodeLinks");
		// A draft carries the draft keys, so its graph is saved under the GraphUIKey of the
		// flow.
		boolean hasDraftName = "FlowDraft".equals(graphElem.getAttribute("GraphType"));

		// A key is taken from the unique key generator on every call, even when the condition
		// below does not use it.
		String newGraphUIKey = getGraphUIKey();
		/*If the GraphUIKey is empty, we have to assume that its a new flow being created
		*So the new GraphUIKey is set on the flow and on the graph before saving them
		*/
		if((("".equals(inElem.getAttribute("GraphUIKey")))|| (YFCCommon.isVoid(inElem.getAttribute("GraphUIKey")))) ){

			inDoc.getDocumentElement().setAttribute("GraphUIKey",newGraphUIKey);
			graphElem.setAttribute("GraphRefKey",newGraphUIKey);
			graphElem.setAttribute("GraphUIKey",newGraphUIKey);
		}

		// The graph element is detached before createFlow so the flow is saved without
		// FlowNodeLinks; graphElem still holds the detached element and is used below to build the
		// GraphUI record.
		YFCElement flowElem = (YFCElement)(inElem.removeChild(graphElem));
		YFCDocument outDoc = createFlow(inDoc);

		//Now process the graph Document
		YFCDocument tDoc = YFCDocument.createDocument("GraphUI");
		tDoc.getDocumentElement().setAttribute("GraphRefKey",graphElem.getAttribute("GraphRefKey"));

		//if the graph type is a Flow Draft, the graph is saved and looked up
		//under the GraphUIKey of the flow
		if(hasDraftName){
			graphElem.setAttribute("GraphRefKey",inElem.getAttribute("GraphUIKey"));
			graphElem.setAttribute("GraphUIKey",inElem.getAttribute("GraphUIKey"));
			tDoc.getDocumentElement().setAttribute("GraphRefKey",inElem.getAttribute("GraphUIKey"));
		}

		tDoc = api.invoke(getContext(),"listGraphUI",tDoc);

		cat.debug("ListGraphUI result is: " + tDoc.getString());
		String apiName = null;

		YFCDocument graphDoc = null;


		// An existing GraphUI row is updated with the new graph XML, keeping its key; otherwise a
		// new row is created from the graph element's attributes.
		if(tDoc.getDocumentElement().getChildElement("GraphUI") != null){
		//remove the entire element gracefully and set the new string
			graphDoc =  YFCDocument.getDocumentFor(((tDoc.getDocumentElement()).getChildElement("GraphUI")).getString());
			graphDoc.getDocumentElement().removeAttribute("GraphXml");
			graphDoc.getDocumentElement().setAttribute("GraphXml", graphElem.getString());
			apiName = "modifyGraphUI";
		}
		else{
			graphDoc = YFCDocument.createDocument("GraphUI");
			graphDoc.getDocumentElement().setAttribute("GraphXml",graphElem.getString());
			graphDoc.getDocumentElement().setAttributes(graphElem.getAttributes());
			apiName = "createGraphUI";
		}
		cat.debug("Api involed is "+apiName+" and Document sent is "+graphDoc.getString());
		tDoc = api.invoke(getContext(),apiName,graphDoc);
		//Delete the FlowDraft details in case info is present for any of the drafts

		if(hasDraftName){

			deleteDraftGraph(outDoc.getDocumentElement().getAttribute("FlowKey"));
		}

		return outDoc;
	}

	/**
	* This method generates a new GraphUIKey and returns
	* the same back to the caller
	* The structure of the returned doc is in the format
	* <GraphUI GraphUIKey = " " />
	*/
	public YFCDocument getGraphUIKey(YFCDocument inDoc){
		String graphUIKey = YFS_Graph_UIDBHome.getInstance().getUniqueKey(getContext(),"YFS_GRAPH_UI");

		YFCDocument retDoc = YFCDocument.createDocument("GraphUI");
		retDoc.getDocumentElement().setAttribute("GraphUIKey",graphUIKey);
		return retDoc;
	}

	private String getGraphUIKey(){
		return (getGraphUIKey(null)).getDocumentElement().getAttribute("GraphUIKey");
	}

	/**
	* This method generates a new FlowKey and returns
	* the same back to the caller
	* The structure of the returned doc is in the format
	* <Flow FlowKey = " " />
	*/
	public YFCDocument getNewFlowKey(YFCDocument inDoc){
		String flowKey = YFS_FlowDBHome.getInstance().getUniqueKey(getContext(),"YFS_FLOW");

		YFCDocument retDoc = YFCDocument.createDocument("Flow");
		retDoc.getDocumentElement().setAttribute("FlowKey",flowKey);
		return retDoc;
	}

	private String getNewFlowKey(){
		return (getNewFlowKey(null)).getDocumentElement().getAttribute("FlowKey");
	}

	/**
	* This method deletes the draft information related to the specified flow
	* from the GraphUI table
	*
	*/
	public YFCDocument deleteDraftGraph(YFCDocument inDoc){
		String flowKey = inDoc.getDocumentElement().getAttribute("FlowKey");
		return deleteDraftGraph(flowKey);

	}

	private YFCDocument deleteDraftGraph(String flowKey){

		YFCElement tElem;
		YFCDocument graphUIDoc = YFCDocument.createDocument("GraphUI");
		graphUIDoc.getDocumentElement().setAttribute("GraphRefKey",flowKey);
		YCPEntityApi api = YCPEntityApi.getInstance();
		graphUIDoc = api.invoke(getContext(),"listGraphUI",graphUIDoc,null);

		Iterator graphIt = graphUIDoc.getDocumentElement().getChildren();
		YFCDocument retDoc = YFCDocument.createDocument("GraphUI");
		while(graphIt.hasNext()){
			tElem = (YFCElement)graphIt.next();
			// The same result document is reused for each listed row, with that row's attributes
			// copied onto it before deleteGraphUI is called; what is returned is the result of the
			// last delete, or an empty GraphUI document when no rows match.
			retDoc.getDocumentElement().setAttributes(tElem.getAttributes());
			retDoc = deleteGraphUI(retDoc);
		}

		return retDoc;
	}
	/**
	* This method deletes the graph information (including draft details) 
	* specified in the input document
	*
	*/
	public YFCDocument deleteGraphUI(YFCDocument inDoc){
		YCPEntityApi api = YCPEntityApi.getInstance();
		return api.invoke(getContext(),"deleteGraphUI",inDoc,null);

	}

	public YFCDocument getDTEPropertyTemplate(YFCDocument inDoc) throws YFCException {
		YFCElement masterData = inDoc.getDocumentElement().createChild("MasterData");
		getMasterDataListFor("XrefConfigHdr",masterData,null);
		return inDoc ;
	}

	public YFCDocument getFlowDocumentForKey(YFCDocument inDoc) throws YFCException {

		// The lookup runs only when FlowKey is not null; DraftName is kept across the getFlow call
		// because the result replaces the input document.
		if (inDoc.getDocumentElement().getAttribute("FlowKey") != null){
			String draftName = null;
			if(!YFCCommon.isVoid(inDoc.getDocumentElement().getAttribute("DraftName")))
				draftName = inDoc.getDocumentElement().getAttribute("DraftName");
			YCPEntityApi api = YCPEntityApi.getInstance();

			YFCDocument templateDoc = YFCDocument.createDocument("Template");
			templateDoc.getDocumentElement().createChild("Flow");
			inDoc = api.invoke(getContext(),"getFlow",inDoc,templateDoc.getDocumentElement());
			if(!YFCCommon.isVoid(draftName))
				inDoc.getDocumentElement().setAttribute("DraftName",draftName);
		}
		return inDoc;

	}

	/**
	* This method creates a Copy of the flow specified in the flowDoc
	* The following processing is done for creating the copy of an existing
	* flow
	* 1. Fetch the existing flow
	* 2. Fetch the GraphUI information from the GraphUI table
	* 3. Reset the GraphUIKey and the FlowKey in the respective elements/documents
	* 4. Save the flow and also the graphUI.
	*
	*/
	public YFCDocument createCopyOfFlow(YFCDocument inDoc){

		String graphUIKey = inDoc.getDocumentElement().getAttribute("GraphUIKey");
		String flowKey = inDoc.getDocumentElement().getAttribute("FlowKey");

		YFCDocument flowDoc = null;

		String ownerKey = inDoc.getDocumentElement().getAttribute("OwnerKey");

		// Both keys are needed to copy anything; if either is void, nothing is created and null is
		// returned.
		if(!(YFCCommon.isVoid(flowKey)) && !(YFCCommon.isVoid(graphUIKey))){

			YCPEntityApi api = YCPEntityApi.getInstance();

			flowDoc = YFCDocument.createDocument("Flow");
			flowDoc.getDocumentElement().setAttribute("FlowKey",flowKey);
			flowDoc = getFlow(flowDoc);

			YFCDocument graphDoc = YFCDocument.createDocument("GraphUI");
			graphDoc.getDocumentElement().setAttribute("GraphUIKey",graphUIKey);
			graphDoc = api.invoke(getContext(),"getGraphUI",graphDoc);

			//Now we need to set new UIKey information in these documents

			String newGraphUIKey = getGraphUIKey(null).getDocumentElement().getAttribute("GraphUIKey");
			flowDoc.getDocumentElement().setAttribute("FlowName",inDoc.getDocumentElement().getAttribute("FlowName"));
			flowDoc.getDocumentElement().setAttribute("FlowGroupName",inDoc.getDocumentElement().getAttribute("FlowGroupName"));
			// An empty FlowKey lets createFlow treat the copy as a new flow instead of touching
			// the source flow it was read from.
			flowDoc.getDocumentElement().setAttribute("FlowKey","");
			flowDoc.getDocumentElement().setAttribute("GraphUIKey",newGraphUIKey);

			//Since the RunTime ID of the flows are generated using the Node Name,it needs to be changed for a copy of flow
			//as the user may not always modify the Node Name
			appendRuntimeIdWithFlowName(flowDoc);

			//Now going ahead with the graphDoc
			graphDoc.getDocumentElement().setAttribute("GraphUIKey",newGraphUIKey);
			graphDoc.getDocumentElement().setAttribute("GraphRefKey",newGraphUIKey);

			String graphXML = graphDoc.getDocumentElement().getAttribute("GraphXml");
			// The GraphXml attribute holds the serialized FlowNodeLinks element, so its keys have
			// to be rewritten inside that XML as well as on the GraphUI row; otherwise the copy's
			// stored graph would still point at the source graph.
			YFCElement tElem = YFCDocument.getDocumentFor(graphXML).getDocumentElement();
			tElem.setAttribute("GraphUIKey",newGraphUIKey);
			tElem.setAttribute("GraphRefKey",newGraphUIKey);

			//Making a call to the isFlowInBCMode() to get the value- IsFlowInBCMode is True,if the flow is being edited in BC
			YFCDocument inXML = YFCDocument.createDocument("InputXML");
			YFCDocument outXML = isFlowInBCMode(inXML);

			// The BC-mode check is made before the owner override, so in BC mode the copy keeps
			// the owner of the source flow and graph even when the caller passes an OwnerKey.
			boolean bFlowInBcMode=outXML.getDocumentElement().getBooleanAttribute("IsFlowInBCMode");
			if (!YFCObject.isVoid(ownerKey) && !bFlowInBcMode ) {
				//Override the OwnerKey- setting the ownerKey to the value selected
				flowDoc.getDocumentElement().setAttribute("OwnerKey",ownerKey);
				graphDoc.getDocumentElement().setAttribute("OwnerKey",ownerKey);
				tElem.setAttribute("OwnerKey",ownerKey);

				//Set the Key Attribute of the Graph element child
				if (!YFCObject.isVoid(tElem.getChildElement("Graph"))){
					tElem.getChildElement("Graph").setAttribute("Key",ownerKey);
				}
			}

			graphDoc.getDocumentElement().setAttribute("GraphXml",tElem.getString());

			flowDoc = createFlow(flowDoc);
			api.invoke(getContext(),"createGraphUI",graphDoc);
		}
		return flowDoc;
	}


	/**
	*The method traverses through the flowDoc (which is a copy of source flow )
	*and sets the runtime-Id attribute to the flow name given by the user/default
	*followed by the position of the Properties element.
	*This is done for each Properties element that already has a runtime-Id.
	*/
	private void appendRuntimeIdWithFlowName(YFCDocument inDoc) {
		int i;
		String flowName = inDoc.getDocumentElement().getAttribute("FlowName");
		YFCNodeList propertiesList = (YFCNodeList)inDoc.getDocumentElement().getElementsByTagName("Properties");
		YFCElement propElem;
		int runtimeIdCounter =0;
		for (i =0; i< propertiesList.getLength() ; i++){

			propElem = (YFCElement)propertiesList.item(i);

			if (!YFCCommon.isVoid(propElem.getAttribute("RunTimeId")) ){
				// Every Properties element is counted, so the suffix is its index among all of
				// them, including ones without a RunTimeId; for a flow named Copy whose first and
				// third Properties carry ids, they become Copy_0 and Copy_2, and runtimeIdCounter
				// plays no part in the result.
				propElem.setAttribute("RunTimeId", flowName+"_"+i);
				runtimeIdCounter++;
			}


		}
	}

	/**
	* This method saves the input document, which carries the flow draft name, as the
	* graph XML of the draft. The input document is returned back to the caller.
	*
	*/
	public YFCDocument createFlowDraft(YFCDocument inDoc){

	    cat.info(G11N.getString("resources/afc","Into get createFlowDraft "));
		YCPEntityApi api = YCPEntityApi.getInstance();
		YFCElement graphElem = inDoc.getDocumentElement().getChildElement("FlowNodeLinks");

		YFCDocument tDoc = YFCDocument.createDocument("GraphUI");
		tDoc.getDocumentElement().setAttribute("GraphRefKey",graphElem.getAttribute("GraphRefKey"));
		tDoc = api.invoke(getContext(),"listGraphUI",tDoc);
		//set the flowdraft details with the input doc which is already added with the draft name
		cat.debug("ListGraphUI result is: " + tDoc.getString());
		String apiName = null;

		YFCDocument graphDoc = null;

		// As in createFlowAndGraph, an existing GraphUI row for the GraphRefKey is updated, and
		// otherwise a new key is assigned to both the input and the graph element before the row
		// is created.
		if((tDoc.getDocumentElement()).getChildElement("GraphUI") != null){
		//remove the entire element gracefully and set the new string
			graphDoc =  YFCDocument.getDocumentFor(((tDoc.getDocumentElement()).getChildElement("GraphUI")).getString());
			graphDoc.getDocumentElement().removeAttribute("GraphXml");
			graphDoc.getDocumentElement().setAttribute("GraphXml", inDoc.getString());
			apiName = "modifyGraphUI";
		}
		else{
			String graphUIKey = getGraphUIKey();

			//Set the new key as the GraphUIKey attribute of the input doc and of GraphElem
			inDoc.getDocumentElement().setAttribute("GraphUIKey",graphUIKey);
			graphElem.setAttribute("GraphUIKey",graphUIKey);
			graphDoc = YFCDocument.createDocument("GraphUI");
			graphDoc.getDocumentElement().setAttribute("GraphXml", inDoc.getString());
			graphDoc.getDocumentElement().setAttributes(graphElem.getAttributes());
			apiName = "createGraphUI";
		}
		cat.debug("Api involved is "+apiName+" and Document sent is "+graphDoc.getString());
		tDoc = api.invoke(getContext(),apiName,graphDoc);

		return inDoc;


	}

	/**
	* This method retrieves the FlowGraph from the Graph_UI table
	* and returns it without the FlowNodeLinks element.
	* This method uses the private method getFlowGraphDraftDoc(inDoc)
	*/
	public YFCDocument getFlowDraftDoc(YFCDocument inDoc){

		YFCDocument flowGraphDraftDoc = getFlowGraphDraftDoc(inDoc);
		// The FlowNodeLinks child is removed so that only the flow part of the draft is returned.
		flowGraphDraftDoc.getDocumentElement().removeChild(flowGraphDraftDoc.getDocumentElement().getChildElement("FlowNodeLinks"));
		return flowGraphDraftDoc;
	}

	/**
	* This method retrieves the FlowGraph from the Graph_UI table
	* and returns a GraphUI document built from its FlowNodeLinks element.
	* This method uses the private method getFlowGraphDraftDoc(inDoc)
	*/
	public YFCDocument getGraphDraftDoc(YFCDocument inDoc){

		YFCDocument flowGraphDraftDoc = getFlowGraphDraftDoc(inDoc);
		YFCElement tElem = flowGraphDraftDoc.getDocumentElement().getChildElement("FlowNodeLinks");

		//Create document and return the same
		YFCDocument outDoc = YFCDocument.createDocument("GraphUI");
		outDoc.getDocumentElement().setAttributes(tElem.getAttributes());
		outDoc.getDocumentElement().importNode(tElem.getChildElement("Graph"));
		return outDoc;
	}

	private YFCDocument getFlowGraphDraftDoc(YFCDocument inDoc){
		String flowKey = inDoc.getDocumentElement().getAttribute("FlowKey");

		YFCDocument tDoc = YFCDocument.createDocument("GraphUI");
		tDoc.getDocumentElement().setAttribute("GraphRefKey",flowKey);

		YCPEntityApi api = YCPEntityApi.getInstance();
		tDoc = api.invoke(getContext(),"listGraphUI",tDoc);

		// Only the first GraphUI row for the FlowKey is used; if there is none, a YFCException is
		// thrown.
		if(!YFCCommon.isVoid(tDoc.getDocumentElement().getFirstChildElement()))
			return YFCDocument.getDocumentFor(((tDoc.getDocumentElement()).getFirstChildElement()).getAttribute("GraphXml"));
		else
			throw new YFCException("Draft Graph Details not found for GraphRefKey "+flowKey);
	}

	public YFCDocument getAdapterList(YFCDocument inDoc){

		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		return entityApi.invoke(getContext(), "listAdapter" , inDoc, null);
	}
	
	public YFCDocument getAPITemplateWithSupportedVersions(YFCDocument inDoc){
		return YCPBackendUtils.getAPIListWithVersions();
	}
}
