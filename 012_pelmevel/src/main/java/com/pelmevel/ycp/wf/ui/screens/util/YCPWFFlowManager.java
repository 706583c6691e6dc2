/*
 * Keeps a per process type and calling organization in-memory copy of the workflow flow
 * repository, loaded from the backend with "getFlowsByGroup", and keeps it in step as flows are
 * added, modified or deleted. getInstance hands out one cached instance per pair; the constructor
 * fetches the document and stamps CallingOrganizationCode on its root, and the repository methods
 * then edit that root's FlowGroup children in place. Static helpers post requests through the UI
 * frame, sort transport and node type codes into "Sync" or "Async", map codes to names and model
 * helper class names, and cache link templates in a static map. The two static maps are shared by
 * every instance, and clearCache empties only the instance map.
 */
package com.pelmevel.ycp.wf.ui.screens.util;

import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.YCPWFReposBehavior;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The constructor is private, so instances are created only through getInstance.
 */
public class YCPWFFlowManager implements YCPUIConsts, YIFJAPILiterals, YCPFlowConsts {

	// Link templates fetched from the backend, keyed by Type + IsReceiver + TransportType
	private static Map linkTemplateMap = new HashMap();
	/**
	 * The repository itself: its root holds FlowGroup elements, each holding the flow elements.
	 * The methods below read and edit it in place, and because it is public, outside code can
	 * change it too.
	 */
	public YFCDocument flowDocByProcessType;

	private String processType;
	private String callingOrganizationCode;

	/**
	 * Maps "processType_organization" keys to instances. An entry stays until clearCache or
	 * removeInstance drops it.
	 */
	private static  HashMap insts = new HashMap();

	/**
	 * After this, the next getInstance for any pair builds a new instance and fetches its flows
	 * again. The link template cache is not touched.
	 */
	public static void clearCache() {
		insts.clear();
	}

	private boolean loaded = false;
	public static final String DEFAULT_PROCESS_TYPE = "ORDER_FULFILLMENT";

	private YCPWFReposBehavior behavior;

	/**
	 * With process type "ORDER_FULFILLMENT" and organization "ORG1", the key is
	 * "ORDER_FULFILLMENT_ORG1". If either argument is null, a YFCException is thrown. Only the
	 * first request for a key pays for the backend fetch done by the constructor.
	 */
	public static YCPWFFlowManager getInstance(String processType, String callingOrganizationCode) {
		if (processType == null || callingOrganizationCode == null)
			throw new YFCException(YFCFrame.getString("ProcessType_must_be_specified_for_obtaining_repository_instance"));

		String key = getRepositoryKey(processType, callingOrganizationCode);
		Object obj = insts.get(key);
		if (obj == null) {
			obj = new YCPWFFlowManager(processType, callingOrganizationCode);
			insts.put(key, obj);
		}
		return (YCPWFFlowManager) obj;
	}

	private static String getRepositoryKey(String processType, String callingOrganizationCode) {
		return (processType + "_" + callingOrganizationCode);
	}

	/**
	 * Both fields must be set before fetchFlowDoc runs, because it reads the
	 * callingOrganizationCode field to build its query.
	 */
	private YCPWFFlowManager(String processType, String callingOrganizationCode) {
		this.processType = processType;
		this.callingOrganizationCode = callingOrganizationCode;
		// fetchFlowDoc also assigns the field itself, so the assignment here stores the same
		// document again.
		flowDocByProcessType = fetchFlowDoc(processType);
		flowDocByProcessType.getDocumentElement().setAttribute("CallingOrganizationCode", callingOrganizationCode);
	}

	private static void removeInstance(String processType, String callingOrganizationCode) {
		insts.remove(getRepositoryKey(processType, callingOrganizationCode));
	}

	/**
	 * Returns the root of the document loaded for this instance's own process type and
	 * organization.
	 */
	public YFCElement getFlowDoc(String processType) {
		return flowDocByProcessType.getDocumentElement();
		
	}

	/**
	 * Re-runs the load query for this instance's pair and swaps in the new flow groups under the
	 * existing root. The root element is kept, so attributes such as CallingOrganizationCode
	 * survive the refresh.
	 */
	public void refreshFlows() {
		YCPUISystem.trace("Into refresh flow in FlowManager");
		getFrame().setMessage(YFCFrame.getString("Refreshing_flows_into_repository"));
		YFCDocument newFlowDoc = callApi("getFlowsByGroup", getFlowTempDoc(processType,callingOrganizationCode ));
		refreshFlowsInOrigDoc(newFlowDoc.getDocumentElement());
		getFrame().setMessage(" ");
	}

	/**
	 * Works in two passes: it first removes every child of the current root, then imports every
	 * child of the newly fetched root. Only the children move; the old root element stays in
	 * place.
	 */
	private void refreshFlowsInOrigDoc(YFCElement newFlowElem) {
		YFCElement oldFlowElem = flowDocByProcessType.getDocumentElement();
		for (Iterator oldElemIt = oldFlowElem.getChildren(); oldElemIt.hasNext();) {
			YFCElement oldElem = (YFCElement) oldElemIt.next();
			oldFlowElem.removeChild(oldElem);
		}
		for (Iterator newElemIt = newFlowElem.getChildren(); newElemIt.hasNext();) {
			YFCElement newElem = (YFCElement) newElemIt.next();
			oldFlowElem.importNode(newElem);
		}
	}
	/**
	 * Places the flow under the FlowGroup whose FlowGroupName matches the flow's own
	 * FlowGroupName, importing it into each matching group. If no group matches, a new FlowGroup
	 * with that name is created. For example, a flow with group "G1" in a repository holding only
	 * "DefaultGroup" gets a new "G1" group. The result is true whether the group was found or
	 * created.
	 */
	public boolean addFlowToRepos(YFCElement newFlowElem) {
		String newFlowGrp = newFlowElem.getAttribute("FlowGroupName");
		boolean flowGrpAlreadyExists = false;
		YFCElement oldFlowElem = flowDocByProcessType.getDocumentElement();
		for (Iterator oldElemIt = oldFlowElem.getChildren(); oldElemIt.hasNext();) {
			YFCElement oldFlowGrpElem = (YFCElement) oldElemIt.next();
			// The tag check skips any child of the root that is not a FlowGroup.
			if (oldFlowGrpElem.getTagName().equals("FlowGroup") && oldFlowGrpElem.getAttribute("FlowGroupName").equals(newFlowGrp)) {
				oldFlowGrpElem.importNode(newFlowElem);
				flowGrpAlreadyExists = true;
			}
		}
		if (!flowGrpAlreadyExists) {
			YFCElement newFlowGrpElem = oldFlowElem.createChild("FlowGroup");
			newFlowGrpElem.setAttribute("FlowGroupName", newFlowGrp);
			newFlowGrpElem.importNode(newFlowElem);
			flowGrpAlreadyExists = true;
		}

		return flowGrpAlreadyExists;
	}

	/**
	 * Removes the old copy by FlowKey and then adds the new element, so a flow whose FlowGroupName
	 * changed ends up in its new group.
	 */
	public boolean modifyFlowInRepos(YFCElement newFlowElem, boolean wasDraft) {
		String flowKey = newFlowElem.getAttribute("FlowKey");
		boolean flowModified = false;
		YFCElement deletedFlowElem = null;
		deletedFlowElem = deleteFlowFromRepos(flowKey);
		// When the edit is not itself a draft and the removed copy held a FlowDraft child, that
		// draft is carried onto the new element so it is kept after the swap.
		if (!wasDraft && deletedFlowElem != null && !YFCCommon.isVoid(deletedFlowElem.getChildElement("FlowDraft"))) {
			newFlowElem.importNode(deletedFlowElem.getChildElement("FlowDraft"));
		}
		flowModified = addFlowToRepos(newFlowElem);

		return flowModified;

	}

	/**
	 * Delegates to the key-based removal and reports true whether or not a flow with that key was
	 * found.
	 */
	public boolean deleteFlowFromRepos(YFCElement flowElem) {
		deleteFlowFromRepos(flowElem.getAttribute("FlowKey"));
		return true;
	}

	/**
	 * Scans each group's children for the first element whose FlowKey equals the key, removes it,
	 * and returns it; the result is null when no flow matches.
	 */
	private YFCElement deleteFlowFromRepos(String flowKey) {
		boolean flowDeleted = false;
		YFCElement deletedFlowElem = null;
		YFCElement oldFlowElem = flowDocByProcessType.getDocumentElement();
		for (Iterator oldElemIt = oldFlowElem.getChildren(); oldElemIt.hasNext();) {
			YFCElement oldFlowGrpElem = (YFCElement) oldElemIt.next();
			for (Iterator flowElemIt = oldFlowGrpElem.getChildren(); flowElemIt.hasNext();) {
				YFCElement flowElem = (YFCElement) flowElemIt.next();
				if (flowElem.getAttribute("FlowKey").equals(flowKey)) {
					oldFlowGrpElem.removeChild(flowElem);
					flowDeleted = true;
					deletedFlowElem = flowElem;
					break;
				}
			}
			// An emptied group is dropped unless it is the default group
			if (flowDeleted && !oldFlowGrpElem.getAttribute("FlowGroupName").equals("DefaultGroup")) {
				// Checks whether any child is left in the group after the removal.
				boolean moreFlowsPresent = false;
				Iterator tempIt = oldFlowGrpElem.getChildren();
				if (tempIt.hasNext()) {
					moreFlowsPresent = true;
				}
				if (!moreFlowsPresent)
					oldFlowElem.removeChild(oldFlowGrpElem);
				break;
			}
		}
		return deletedFlowElem;
	}

	/**
	 * Asks the backend to delete the flow, its visual graph and its draft graph, and only then
	 * removes the flow from the local repository. The responses from these calls are not used.
	 */
	public void deleteFlow(YFCElement flowElem) {
		String flowKey = flowElem.getAttribute("FlowKey");
		String graphUIKey = flowElem.getAttribute("GraphUIKey");

		//Delete the model graph
		YFCDocument tDoc = YFCDocument.getDocumentFor(flowElem.getString());

		// The request is a copy of the flow element rebuilt from its serialized string.
		tDoc = callApi("deleteFlow", tDoc);

		//Delete the visual graph if present
		YFCDocument graphDoc = YFCDocument.createDocument("GraphUI");
		graphDoc.getDocumentElement().setAttribute("GraphUIKey", graphUIKey);
		tDoc = callApi("deleteGraphUI", graphDoc);

		//Delete Draft Graph if present
		graphDoc.getDocumentElement().setAttribute("FlowKey", flowKey);
		// The same document that was sent to deleteGraphUI now also carries FlowKey, so this
		// request holds both keys.
		callApi("deleteDraftGraph", graphDoc);

		//Delete from repos

		deleteFlowFromRepos(flowKey);
	}

	/**
	 * Shows a status message during the load and blanks it afterwards. As a side effect it stores
	 * the fetched document in the field.
	 */
	private YFCDocument fetchFlowDoc(String processType) {
		getFrame().setMessage(YFCFrame.getString("Loading_flows_into_repository"));
		this.flowDocByProcessType = callApi("getFlowsByGroup", getFlowTempDoc(processType, callingOrganizationCode));
		getFrame().setMessage(" ");
		
		return this.flowDocByProcessType;
	}

	/**
	 * Posts to the frame's base URL followed by the backend manager class name. Because the method
	 * is static synchronized, it shares the class lock with the other synchronized static methods
	 * here, so their calls run one at a time.
	 */
	public static synchronized YFCDocument callApi(String apiName, YFCDocument inXML) {
		return getFrame().post(getFrame().getBaseURL() + "com.pelmevel.interop.ui.backend." + "YIFUIManager", apiName, inXML);
	}

	/**
	 * Does the same as callApi, but sends the request to the workflow repository backend class
	 * instead.
	 */
	public static synchronized YFCDocument callWFApi(String apiName, YFCDocument inXML) {
		return getFrame().post(getFrame().getBaseURL() + "com.pelmevel.ycp.wf.ui.backend." + "YCPWFRepositoryAPI",
				apiName, inXML);
	}


	/**
	 * Builds the query document used to load and refresh the repository: a Flow element with
	 * FlowType "00" and the given process type and organization.
	 */
	protected YFCDocument getFlowTempDoc(String processType, String callingOrganizationCode) {
		YFCDocument outDoc = YFCDocument.createDocument("Flow");
		outDoc.getDocumentElement().setAttribute("FlowType", "00");
		outDoc.getDocumentElement().setAttribute("ProcessTypeKey", processType);
		outDoc.getDocumentElement().setAttribute("CallingOrganizationCode", callingOrganizationCode);
		return outDoc;
	}

	private static YFCFrame getFrame() {
		return YCPUISystem.getFrame();
	}

	/**
	 * @return Returns the behavior.
	 */
	public YCPWFReposBehavior getBehavior() {
		return behavior;
	}
	/**
	 * @param behavior The behavior to set.
	 */
	public void setBehavior(YCPWFReposBehavior behavior) {
		this.behavior = behavior;
	}

	/**
	 * Returns the first element with the tag, in document order, anywhere in the repository, or
	 * null if there is none.
	 */
	public YFCElement getElement(String tagName) {
		YFCNodeList lst = flowDocByProcessType.getElementsByTagName(tagName);
		YFCElement out = null;
		if(lst.getLength()>0)
			out = (YFCElement) lst.item(0);
		return out;
	}

	/**
	 * Builds a new, unsaved flow with an empty name and key, both "N" flags, and this instance's
	 * process type.
	 */
	public YFCDocument getFlowTemplate(String defaultGroupName, String flowType) {
		YFCDocument flowDoc = YFCDocument.createDocument("Flow");
		YFCElement flowElem = flowDoc.getDocumentElement();
		flowElem.setAttribute("FlowGroupName", defaultGroupName);
		flowElem.setAttribute("FlowName", "");
		flowElem.setAttribute("FlowType", flowType);
		flowElem.setAttribute("IsOutGoing", "N");
		flowElem.setAttribute("IsRealTime", "N");
		flowElem.setAttribute("FlowKey", "");
		flowElem.setAttribute("ProcessTypeKey", processType);
		
		return flowDoc;
	}

	/**
	 * The eight listed transport names give "Async", and any other string, including an unknown
	 * one, gives "Sync". A null argument throws NullPointerException.
	 */
	public String getTransportLinkType(String transport) {
		if (transport.equals("WLJMS") || transport.equals("MQJMS") || transport.equals("GJMS")
				|| transport.equals("MSMQ") || transport.equals("DB") || transport.equals("DBINFC")
				|| transport.equals("FILE") || transport.equals("FTP"))
			return "Async";
		else
			return "Sync";
	}

	/**
	 * The eight "Async" codes are exactly those that getTransportTypeForNodeType maps to the eight
	 * "Async" names of the string overload, and likewise for the "Sync" codes. For example, 210
	 * gives WLJMS and "Async". Unlike the string overload, an unknown code throws a YFCException.
	 */
	public static synchronized String getTransportLinkType(int transportType) {
		String linkType = null;
		switch (transportType) {
		case 210:
		case 220:
		case 230:
		case 240:
		case 245:
		case 260:
		case 270:
		case 520:
			linkType = "Async";
			break;
		case 280:
		case 290:
		case 300:
		case 310:
		case 320:
		case 450:
		case 460:
		case 530:
			linkType = "Sync";
			break;
		default:
			throw new YFCException(YFCFrame.getString("Non-recognizable_node_type_Pls._contact_support"));
		}
		return linkType;
	}

	/**
	 * Returns true for the same eight codes that getTransportLinkType(int) treats as "Sync". Every
	 * other code, including an unknown one, gives false without throwing.
	 */
	public static boolean isNodeSynchronousTransportType(int nodeType) {
		boolean syncNode = false;
		switch (nodeType) {
		case 280:
		case 290:
		case 300:
		case 310:
		case 530:
		case 320:
		case 450:
		case 460: {
			syncNode = true;
		}
			break;
		}
		return syncNode;
	}
	/**
	 * Returns true for the eight names that correspond to the synchronous codes. A null argument
	 * throws NullPointerException.
	 */
	public static boolean isNodeSynchronousTransportType(String nodeType) {
		boolean syncNode = false;
		if (nodeType.equals("HTTP") || nodeType.equals("LOCAL")
				|| nodeType.equals("WEBSERVICE") || nodeType.equals("COM")
				|| nodeType.equals("SWLJMS")  || nodeType.equals("SMQJMS")
				|| nodeType.equals("EJB") || nodeType.equals("SGJMS"))
			syncNode = true;
		return syncNode;
	}

	/**
	 * Turns a numeric code into the name used in elements, covering both transport codes such as
	 * 280 to "HTTP" and component codes such as 410 to "Router". An unlisted code throws a
	 * YFCException.
	 */
	public static synchronized String getTransportTypeForNodeType(int transportType) {
		String stringNodeType = null;
		switch (transportType) {
		case 280:
			stringNodeType = "HTTP";
			break;
		case 450:
			stringNodeType = "WEBSERVICE";
			break;
		case 320:
			stringNodeType = "EJB";
			break;
		case 290:
			stringNodeType = "COM";
			break;
		case 300:
			stringNodeType = "SWLJMS";
			break;
		case 530:
			stringNodeType = "SGJMS";
			break;
		case 310:
			stringNodeType = "SMQJMS";
			break;
		case 210:
			stringNodeType = "WLJMS";
			break;
		case 520:
			stringNodeType = "GJMS";
			break;

		case 220:
			stringNodeType = "MQJMS";
			break;
		case 230:
			stringNodeType = "MSMQ";
			break;
		case 240:
			stringNodeType = "DB";
			break;
		case 245:
			stringNodeType = "DBINFC";
			break;
		case 260:
			stringNodeType = "FTP";
			break;
		case 270:
			stringNodeType = "FILE";
			break;
		case 410:
			stringNodeType = "Router";
			break;
		case 440:
			stringNodeType = "Action";
			break;
		case 460:
			stringNodeType = "LOCAL";
			break;

		case 250:
			stringNodeType = "SendMail";
			break;

		case 340:
			stringNodeType = "API";
			break;
		case 350:
			stringNodeType = "Condition";
			break;
		case 330:
			stringNodeType = "TextTranslator";
			break;
		case 335:
			stringNodeType = "XSL";
			break;
		case 360:
			stringNodeType = "DTE";
			break;
		case 400:
			stringNodeType = "Adapter";
			break;
		case 490:
			stringNodeType = "Defaulting";
			break;
		case 500:
			stringNodeType = "DataSecurity";
			break;
		case 510:
			stringNodeType = "JasperPrint";
			break;
		case 420 : stringNodeType = "CompositeFlow";
			break;
		case 430 : stringNodeType = "Alert";
			break;	
		default:
			throw new YFCException(YFCFrame.getString("Non-recognizable_node_type_Pls._contact_support"));
		}
		return stringNodeType;

	}
	/**
	 * The cache key joins Type, IsReceiver and TransportType with no separator; for example "A",
	 * "Y" and "FILE" give "AYFILE". On a miss, the backend result's root is stored. A deep clone
	 * is returned so that callers can edit it without changing the cached template.
	 */
	public static synchronized YFCElement getLinkTemplate(YFCDocument tLinkTemplateDoc) {
		YFCElement elem = tLinkTemplateDoc.getDocumentElement();
		String key = elem.getAttribute("Type") + elem.getAttribute("IsReceiver")
				+ elem.getAttribute("TransportType");
		YFCElement linkTemplateElem = null;

		if (linkTemplateMap.get(key) != null) {
			linkTemplateElem = (YFCElement) linkTemplateMap.get(key);
		} else {
			YCPUISystem.trace("Not got the link template elem, getting one ");
			linkTemplateElem = callApi("getLinkTemplate", tLinkTemplateDoc).getDocumentElement();

			linkTemplateMap.put(key, linkTemplateElem);
		}
		return (YFCElement) linkTemplateElem.cloneNode(true);
	}
	/**
	 * Maps a component code to the fully qualified name of its model helper class. Codes 250, 330,
	 * 335, 360 and 440 share the generic helper, and unknown codes give null, so callers must
	 * handle a null result.
	 */
	public static synchronized String getModelHelperClassName(int nodeLinkType) {
		String modelHelperClassName = null;
		switch (nodeLinkType) {	
			case 250 :
			case 350 :
			case 330 : 
			case 335 : modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPGenericModelHelper";
						  break;		
			case 400 : modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPAdapterModelHelper";
					  					  break;
			case 340 : modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPApiModelHelper";
					  					  break;
			case 500 : modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPWFDataSecurityModelHelper";
					  					  break;					  					  
			case 490 :  modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPWFDefaultingCompModelHelper";
					  					  break;
			case 510: modelHelperClassName= "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPWFJasperPrintModelHelper";
													break;
			case 420: modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPCompositeFlowModelHelper";
					  break;
			case 430: modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPAlertModelHelper";
					  break;					
			case 360: modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPGenericModelHelper";
							break;
					  		  					  
			case 210:					
			case 220:
			case 230:
			case 240:
			case 245:
			case 260:
			case 280:
			case 270:
			case 290:
			case 300:
			case 310:
			case 320:
			case 450:
			case 460:
			case 520:
			// The sixteen transport codes give null here; the element overload picks transport
			// helpers from TransportType and IsReceiver instead.
			case 530: 	modelHelperClassName = null;
					  					  					  break;
									  					  					  			
			case 440 : modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPGenericModelHelper";
					  				  		  break;
			case 410 : modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPRouterModelHelper";
									break;
			default: modelHelperClassName = null;
					 break;
		}

		return modelHelperClassName;
	}

	/**
	 * Both TransportType and IsReceiver must be non-void, otherwise the result is null. Any pair
	 * not listed, such as HTTP with IsReceiver "Y", also gives null. For example, "DB" with "Y"
	 * selects YCPDBRecvModelHelper, and FTP uses one class in both directions.
	 */
	public static synchronized String getModelHelperClassName(YFCElement modelElem) {
		String modelHelperClassName = null;

		String transportType = modelElem.getAttribute("TransportType");
		String isReceiver = modelElem.getAttribute("IsReceiver");
		if (!YFCCommon.isVoid(transportType) && !YFCCommon.isVoid(isReceiver)) {
			if ((transportType.equals("WLJMS") || transportType.equals("MQJMS") || transportType
					.equals("GJMS"))
					&& isReceiver.equals("Y"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPJMSRecvModelHelper";
			else if ((transportType.equals("WLJMS") || transportType.equals("MQJMS") || transportType
					.equals("GJMS"))
					&& isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPJMSSenderModelHelper";

			else if ((transportType.equals("SWLJMS") || transportType.equals("SMQJMS") || transportType
					.equals("SGJMS"))
					&& isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPSJMSSenderModelHelper";

			else if (transportType.equals("HTTP") && isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPHTTPModelHelper";
			else if (transportType.equals("FILE") && isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPFileSenderModelHelper";
			else if (transportType.equals("FILE") && isReceiver.equals("Y"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPFileRecvModelHelper";
			else if (transportType.equals("DB") && isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPDBSenderModelHelper";
			else if (transportType.equals("DB") && isReceiver.equals("Y"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPDBRecvModelHelper";
			else if (transportType.equals("DBINFC") && isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPDBInfcSenderModelHelper";
			else if (transportType.equals("DBINFC") && isReceiver.equals("Y"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPDBInfcRecvModelHelper";
			else if (transportType.equals("MSMQ") && isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPGenericModelHelper";
			else if (transportType.equals("MSMQ") && isReceiver.equals("Y"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPMSMQRecvModelHelper";
			else if (transportType.equals("COM") && isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPGenericModelHelper";
			else if (transportType.equals("EJB") && isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPGenericModelHelper";
			else if (transportType.equals("WEBSERVICE") && isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPWebServiceSenderModelHelper";
			else if (transportType.equals("FTP") && isReceiver.equals("N"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPFTPRecvSenderModelHelper";
			else if (transportType.equals("FTP") && isReceiver.equals("Y"))
				modelHelperClassName = "com.pelmevel.ycp.wf.ui.screens.graphutils.modelhelper.YCPFTPRecvSenderModelHelper";
		}
		return modelHelperClassName;
	}
}
