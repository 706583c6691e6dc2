package com.pelmevel.interop.util;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.ui.backend.YIFUIApi;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.shared.dbclasses.YFS_ResourceBase;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionBase;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_Resource_Permission;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * This Class deals with processing of layed out graphs into the applogic
 * representation (which is in the XML format) as described by the
 * FlowTemplate.xml. This Class also does the reverse process.
 * 
 */
public class YIFFlowHelper implements YIFJAPILiterals {
	private static YFCLogCategory cat = YFCLogCategory.instance(YIFFlowHelper.class);
	private static final String YIF_START_NODE_ID = "0";

	private static final String YIF_TEMPLATE_FILE_NAME = "/template/interop/FlowTemplate.xml";

	private Vector _subFlowSet = new Vector();
	private Stack _stack = new Stack();
	private Vector _startNodes = new Vector();

	private static HashMap _nodeTemplates = new HashMap();
	private static HashMap _linkTemplates = new HashMap();
	private static UUIdGenerator generator = new UUIdGenerator();

	/*
	 * This static block is used to load the template.xml file and initialize
	 * prototype node and link hashmap
	 */
	static {
		YFCDocument inDoc = null;

		// initialize the local node and links hashmap using the template file
		InputStream inStream = YIFFlowHelper.class.getResourceAsStream(YIF_TEMPLATE_FILE_NAME);

		if (inStream == null) {
			throw new YFCException(YIF_TEMPLATE_FILE_NAME + " file not found");
		}

		try {
			inDoc = YFCDocument.parse(inStream);
		} catch (SAXException e) {
			cat.fatal(G11N.getString("resources/afc", "SAXException while reading FlowTemplate.xml file"), e);
			throw new YFCException("SAXException while reading " + YIF_TEMPLATE_FILE_NAME + " file");
		} catch (IOException e) {
			cat.fatal("IOException", e);
			throw new YFCException("IOException, Could not find file: " + YIF_TEMPLATE_FILE_NAME);
		}

		YFCNodeList nodeList = (inDoc.getDocumentElement()).getElementsByTagName("Node");
		YFCElement nodeElem = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			nodeElem = (YFCElement) nodeList.item(i);
			// Templates are keyed by NodeGroup followed by NodeType, for example "Adapter" + "X"
			// gives "AdapterX"; adapter entries loaded below overwrite template entries with the
			// same key.
			_nodeTemplates.put(nodeElem.getAttribute("NodeGroup") + nodeElem.getAttribute("NodeType"), nodeElem);
		}

		// This opens its own context and calls listAdapter, so loading the class needs a working
		// database; a failure makes the class unusable.
		YFCDocument adapterDoc = getAdapterList();

		if (adapterDoc != null) {
			YFCNodeList adapterList = (adapterDoc.getDocumentElement()).getElementsByTagName("Node");
			for (int i = 0; i < adapterList.getLength(); i++) {
				nodeElem = (YFCElement) adapterList.item(i);
				_nodeTemplates.put(nodeElem.getAttribute("NodeGroup") + nodeElem.getAttribute("NodeType"), nodeElem);
			}
		}

		YFCNodeList linkList = (inDoc.getDocumentElement()).getElementsByTagName("Link");
		YFCElement linkElem = null;
		for (int i = 0; i < linkList.getLength(); i++) {
			linkElem = (YFCElement) linkList.item(i);
			String linkType = linkElem.getAttribute("Type");
			if (linkType.equals("Simple")) {
				_linkTemplates.put(linkType, linkElem);
			} else if (linkType.equals("Async") || linkType.equals("Sync")) {
				// Sync and Async templates are keyed by TransportType followed by IsReceiver, so
				// one transport can have a sender and a receiver template; getLinkTemplate builds
				// the same key.
				_linkTemplates.put(linkElem.getAttribute("TransportType") + linkElem.getAttribute("IsReceiver"), linkElem);
			} else {
				throw new YFCException("Invalid LinkType Specified in the Template File: " + linkType);
			}
		}
	}

	public YIFFlowHelper() throws YFCException {
	}

	/**
	 * NodeType contains integer constants of seeded adapters. Any new type is
	 * to be defined here
	 */

	public static class NodeType {
		public static final int MQJMS = 0;
		public static final int WLJMS = 1;
		public static final int DB = 2;
		public static final int MSMQ = 3;
		public static final int FILE = 4;
		public static final int FTP = 5;
		public static final int JMS = 6;
		public static final int GJMS = 7;

		public static final int COM = 10;
		public static final int HTTP = 11;
		public static final int SMTP = 12;
		public static final int EJB = 13;
		public static final int LOCAL = 14;
		public static final int WMB2B = 15;
		public static final int WMACTIVE = 16;
		public static final int SWLJMS = 17;
		public static final int SMQJMS = 18;
		public static final int WEBSERVICES = 19;
		public static final int SGJMS = 20;

		public static int getNodeType(String messagingSystem) {
			if (messagingSystem.equalsIgnoreCase("MQJMS")) {
				return MQJMS;
			} else if (messagingSystem.equalsIgnoreCase("JMS")) {
				return JMS;
			} else if (messagingSystem.equalsIgnoreCase("FTP")) {
				return NodeType.FTP;
			} else if (messagingSystem.equalsIgnoreCase("WLJMS")) {
				return WLJMS;
			} else if (messagingSystem.equalsIgnoreCase("GJMS")) {
				return GJMS;
			} else if (messagingSystem.equalsIgnoreCase("DB")) {
				return DB;
			} else if (messagingSystem.equalsIgnoreCase("DBINFC")) {
				return DB;
			} else if (messagingSystem.equalsIgnoreCase("MSMQ")) {
				return MSMQ;
			} else if (messagingSystem.equalsIgnoreCase("FILE")) {
				return NodeType.FILE;
			} else if (messagingSystem.equalsIgnoreCase("COM")) {
				return COM;
			} else if (messagingSystem.equalsIgnoreCase("HTTP")) {
				return HTTP;
			} else if (messagingSystem.equalsIgnoreCase("SMTP")) {
				return SMTP;
			} else if (messagingSystem.equalsIgnoreCase("LOCAL")) {
				return LOCAL;
			} else if (messagingSystem.equalsIgnoreCase("EJB")) {
				return EJB;
			} else if (messagingSystem.equalsIgnoreCase("WMB2B")) {
				return WMB2B;
			} else if (messagingSystem.equalsIgnoreCase("WMACTIVE")) {
				return WMACTIVE;
			} else if (messagingSystem.equalsIgnoreCase("SWLJMS")) {
				return SWLJMS;
			} else if (messagingSystem.equalsIgnoreCase("SGJMS")) {
				return SGJMS;
			} else if (messagingSystem.equalsIgnoreCase("SMQJMS")) {
				return SMQJMS;
			} else if (messagingSystem.equalsIgnoreCase("WEBSERVICE")) {
				return WEBSERVICES;
			}
			// Any name not listed, including "End" and internal node types, maps to -1, which the
			// transport checks read as not a transport; the match ignores case, and both "DB" and
			// "DBINFC" map to DB.
			return -1;
		}
	}

	/**
	 * This method transforms the FlowXML generated by calling getFlow to a
	 * layed-out graph XML. This layed-out XML can be used by any xml-capable UI
	 * to draw the graph of the flow. This method should be changed if flowXML
	 * format is changed.
	 * 
	 * @param inDoc
	 * @param ctx
	 * @return YFCDocument
	 * @throws YFCException
	 *             , if not able to call getFlow or any of the attributes are
	 *             invalid
	 */
	public YFCDocument getFlow(YFCDocument inDoc, YFSContext ctx) throws YFCException {
		// call getFlow through the entity api
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument flowOutDoc = entityApi.invoke(ctx, "getFlow", inDoc, (YFCElement) null);

		if (flowOutDoc == null) {
			return null;
		}

		YFCElement flowOutElem = flowOutDoc.getDocumentElement();

		// This element will contain the list of link and node children
		YFCElement flowCompElem = flowOutElem.createChild("FlowComponents");

		// For each subflow element collect its childrens Nodes or links
		YFCNodeList subFlowList = flowOutDoc.getElementsByTagName("SubFlow");

		Hashtable nodeMap = new Hashtable();
		YIFUINode uiNode;

		for (int i = 0; i < subFlowList.getLength(); i++) {
			YFCElement subFlowElem = (YFCElement) subFlowList.item(i);
			String subFlowStr = subFlowElem.getAttribute("ConfigXML");
			YFCElement subFlowConfigElem = YFCDocument.getDocumentFor(subFlowStr).getDocumentElement();

			List nodeList = new ArrayList();
			List linkList = new ArrayList();

			YFCIterable subFlowConfigElemIter = subFlowConfigElem.getChildren();
			YFCElement tempElem;
			while (subFlowConfigElemIter.hasNext()) {
				tempElem = (YFCElement) subFlowConfigElemIter.next();
				if (tempElem.getTagName().equalsIgnoreCase("Node")) {
					nodeList.add(tempElem);
				}
				if (tempElem.getTagName().equalsIgnoreCase("Link")) {
					linkList.add(tempElem);
				}
			}
			// For each subflow element all its links are inserted; its nodes
			// are collected by id and inserted once afterwards
			for (int j = 0; j < linkList.size(); j++) {
				flowCompElem.importNode(((YFCElement) linkList.get(j)).cloneNode(true));
			}

			for (int j = 0; j < nodeList.size(); j++) {
				uiNode = YIFUIApi.getYIFUINode((YFCElement) nodeList.get(j));
				nodeMap.put(uiNode.getId(), uiNode);
			}
		}

		// Nodes are written once per id after all subflows are read, because a node bounding two
		// subflows (a transport node ends one and starts the next) appears in both configs; links
		// are not deduplicated this way.
		Enumeration e = nodeMap.keys();
		while (e.hasMoreElements()) {
			uiNode = (YIFUINode) nodeMap.get(e.nextElement());
			flowCompElem.importNode(uiNode.getXML().cloneNode(true));
		}

		// remove the subFlowList child node since it would not be of any use at
		// the UI
		flowOutElem.removeChild(flowOutElem.getChildElement("SubFlowList"));

		if (YFCLogUtil.isVerboseEnabled()) {
			cat.verbose("Out doc from getFlow is: " + flowOutDoc.getString());
		}
		return flowOutDoc;
	}

	/**
	 * This method is used for deleting Flows.
	 * 
	 * @param inDoc
	 * @param ctx
	 * @return YFCDocument containing the key of Flow which has been deleted
	 * @throws YFCException
	 */
	public YFCDocument deleteFlow(YFCDocument inDoc, YFSContext ctx) throws YFCException {

		if (YFCLogUtil.isVerboseEnabled()) {
			cat.verbose("InputXML for deleteFlow is: " + inDoc.getString());
		}
		String flowName = inDoc.getDocumentElement().getAttribute("FlowName");
		String flowType = inDoc.getDocumentElement().getAttribute("IsOutGoing");
		// Only flows marked IsOutGoing own a resource record, so only those have one to remove
		// before the flow is deleted.
		if(!YFCCommon.isVoid(flowType)){
			if(Utils.isTrue(flowType)){
				//delete resource and permission
				deleteResourceAndPermissionForFlow(ctx,flowName);
			}
		}
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument flowOutDoc = entityApi.invoke(ctx, "deleteFlow", inDoc, (YFCElement) null);

		return flowOutDoc;
	}

	/**
	 * This method contains a subflow builder algorithm and is used to build all
	 * subflows of the flowXML. This algo traverses the nodes by examining its
	 * lchild always and then rchild to determine all paths in the graph. Once
	 * all subflows are found, then writes the subflow information to the DB by
	 * calling createSubFlow and createServer. Before creating the Flow, it
	 * checks for any FlowKey if present in the inXML. If so, it first deletes
	 * all subflows associated with that flow key and then writes to the DB.
	 * 
	 * @param inDoc
	 * @param ctx
	 * @return YFCDocument containing the key of Flow which has been created
	 * @throws YFCException
	 */

	public synchronized YFCDocument createFlow(YFCDocument inDoc, YFSContext ctx) throws YFCException {

		if (YFCLogUtil.isVerboseEnabled()) {
			cat.verbose("InputXML for createFlow is: " + inDoc.getString());
		}

		Hashtable nodeMap = new Hashtable();
		Hashtable linkMap = new Hashtable();
		String flowKey = inDoc.getDocumentElement().getAttribute("FlowKey");

		// build the <key,value> pairs of nodes and their "Links" using linkList
		YIFUIApi.getLinkNodeMaps(linkMap, nodeMap, inDoc);
		// build the subflows using the data stored in Maps
		// construct the subflow collection & make a call to the DB Layer
		// again call createFlow of DB Layer only if a flowKey is not already
		// mentioned in the XML

		YFCDocument flowDoc = getFlowDoc(inDoc);

		String flowName = flowDoc.getDocumentElement().getAttribute("FlowName");
		
		String flowType = flowDoc.getDocumentElement().getAttribute("IsOutGoing");
		boolean isSyncFlow=false;
		String beginTransport;
		if(!YFCCommon.isVoid(flowType)){
			if(Utils.isTrue(flowType)){
				beginTransport = "LOCAL";
				isSyncFlow=true;
			}else{
				beginTransport = getBeginTransportType(nodeMap);					
			}
		}else{
			beginTransport = getBeginTransportType(nodeMap);					
		}		
		flowDoc.getDocumentElement().setAttribute("TransportTypeKey", beginTransport);

		YFCDocument flowOutDoc = null;
		YCPEntityApi entityApi = YCPEntityApi.getInstance();

		// call createFlow of DB layer for adding the new flow
		// or call modifyFlow by using the flowKey specified in the XML

		// create a flow when FlowName & FlowType is there but no FlowKey
		if (YFCCommon.isVoid(flowKey)) {
			flowOutDoc = entityApi.invoke(ctx, "createFlow", flowDoc, (YFCElement) null);
			// A new flow's key is known only after createFlow returns, and createSubFlows below
			// needs it.
			flowKey = flowOutDoc.getDocumentElement().getAttribute("FlowKey");
		} else {
			// call modifyFlow of DB Layer
			cat.debug("FlowKey is: " + flowKey);
			// Existing subflows are deleted before modifyFlow so the rebuilt subflows do not sit
			// beside the old ones under the same flow key.
			deleteSubFlowsWithFlowKey(ctx,flowKey);
			flowOutDoc = entityApi.invoke(ctx, "modifyFlow", flowDoc, (YFCElement) null);
		}
		
		// The resource and permission are created after create or modify, because the resource id
		// is built from the FlowKey in the returned document.
		if(isSyncFlow){
			createResourceAndPermissionForFlow(ctx, flowOutDoc.getDocumentElement());					
		}

		flowOutDoc.getDocumentElement();

		// build all subflows and make createSubFlow calls to DB
		createSubFlows(nodeMap, linkMap, ctx, flowKey, flowName, isSyncFlow);

		YFCDocument tDoc = YFCDocument.createDocument("Flow");
		YFCElement tElem = tDoc.getDocumentElement();
		tElem.setAttribute("FlowKey", flowKey);

		// The flow is read back by key so the caller gets the same layed-out form that getFlow
		// produces.
		return getFlow(tDoc, ctx);

	}

	private void deleteSubFlowsWithFlowKey(YFSContext ctx, String flowKey) {
		//get all subflow with flowkey and call delete
		
		YFCDocument delDoc = YFCDocument.createDocument("SubFlow");
		YFCElement delElem = delDoc.getDocumentElement();		
		delElem.setAttribute("FlowKey",flowKey);
		
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument subFlowListDoc = entityApi.invoke(ctx,"listSubFlow",delElem.getOwnerDocument(), (YFCElement) null);
		
		YFCElement subFlowListElem = subFlowListDoc.getDocumentElement();
		
		Iterator subFlowIt = subFlowListElem.getChildren();
		while (subFlowIt.hasNext()) {
			YFCElement subFlowElem = (YFCElement) subFlowIt.next();
			delElem.setAttribute("SubFlowKey", (subFlowElem.getAttribute("SubFlowKey")));
			entityApi.invoke(ctx,"deleteSubFlow",delElem.getOwnerDocument());
		}
	}

	/**
	 * Traverses the Graph to determine all async/transport subflow starting
	 * with the first asc/transport node after the Start Node. The first nodes
	 * of all subflows are stored in a vector and examined one by one for
	 * different paths after them. For each subflow as soon as the end node is
	 * encountered, save the subflow into the DB and take the next subflow.
	 * Unless all start nodes of parallel flows are not exhausted we would not
	 * be exit this while loop. It assumes that the flow at the start node
	 * should always been succeeded by an Async/Sync Node
	 * 
	 * @param nodeMap
	 * @param linkMap
	 * @param ctx
	 * @param flowKey
	 * @param flowName
	 * @param isSyncFlow
	 * @throws YFCException
	 */
	private void createSubFlows(Hashtable nodeMap, Hashtable linkMap, YFSContext ctx, String flowKey, String flowName, boolean isSyncFlow) throws YFCException {
		_subFlowSet.clear();
		_startNodes.clear();
		_stack.clear();

		YIFUINode startNode = (YIFUINode) nodeMap.get(YIF_START_NODE_ID);
		if (startNode == null) {
			throw new YFCException("Start Node not present in FlowXML");
		}

		// for the StartNode get the LftNode. This should be a type node
		YIFUINode currNode = startNode.getLChild();

		if (currNode == null) {
			// this may be the case when all the links/transport nodes have been
			// deleted in the flowXML
			// we will reach this state, if a flow with only "Start Node"and
			// other internal nodes without
			// any transport type nodes is specified as root Node of this
			// createFlow

			return;
		} else if (isSyncFlow) {
			// A sync (outgoing) flow has no leading transport node, so the whole graph from the
			// start node becomes one subflow; createFlow sets its begin transport to LOCAL for
			// this reason.
			_startNodes.add(startNode);			
		} else if (currNode.getNodeGroup().equals("Transport")) {
			// add this transport node into its subflowset
			_subFlowSet.add(startNode);
			_startNodes.add(currNode);
			cat.debug("Node Type is: " + currNode.getType());
		} else {
			cat.fatal(G11N.getString("resources/afc", "Start Node should always be succeded by a TransportType Node for an AsynchronousFlow"));
			throw new YFCException("Start Node should always be succeded by a TransportType Node for an AsynchronousFlow");
		}

		int seqNo = 0;

		while (!_startNodes.isEmpty()) {
			// get the first subflow from the subflowSet
			// build the subflow from this node
			// as soon as you an END node is reached or when no child is
			// left then call writeSubFlowConfigToDB
			seqNo++;
			currNode = (YIFUINode) _startNodes.firstElement();
			// delete the first start node from the start node vector
			_startNodes.removeElementAt(0);

			// for each of the start nodes there can be many possible paths .
			// every time a new arc is looked at, it is checked whether the
			// node from where this arc originates is already visited.
			// E.g in the for the flow xml below
			// A->B,A->D,D->G,B->C,D->C,E->F, while building subflow for SubFlow
			// 1. with startNode as A, it is possible to have the following nodes
			// in the configXML in this order
			// A,B,D,G,C, or
			// A,D,G,B,C. In wither case subflowsest always contains
			// A,B,C,D,G,
			// even though the order in which they get inserted in the subflow
			// is not fixed

			if (currNode != null) {
				_subFlowSet.add(currNode);
				buildSubFlow(currNode);
				// write subflowSet to the DB
				writeSubFlowConfigToDB(nodeMap, linkMap, ctx, flowKey, seqNo, flowName);

				// clear the subflowSet List
				_subFlowSet.clear();
			}

		}
	}

	/**
	 * This method is responsible to write each subflow into the DB. It needs a
	 * flowkey & also the current sequence no. It takes
	 * all nodes tat are lying between two Async Transport Nodes and stores the
	 * bounding async transd nodes nad the the Link between them to be saved
	 * into the DB as a separate subflow record This method breaks the whole
	 * flowXMl into several subflows, depending on the no of Transport Adapters
	 * there are in the flow. Here before adding into subflow set,each node is
	 * checked for being a Async Transport Node Type or not. All the Nodes & the
	 * links b/w them are then added into subflow XML. Then subflows are written
	 * into DB
	 * 
	 * @param nodeMap
	 * @param linkMap
	 * @param ctx
	 * @param flowKey
	 * @param seqNo
	 * @param flowName
	 * @throws YFCException
	 */
	private void writeSubFlowConfigToDB(Hashtable nodeMap, Hashtable linkMap, YFSContext ctx, String flowKey, int seqNo, String flowName) throws YFCException {
		cat.debug("Size of subFlow set is: " + _subFlowSet.size() + "SeqNo is: " + seqNo);

		YIFUINode uiNode;
		String nodeType = null;
		YIFUILink uiLink;
		String runtimeId;
		YIFUINode nextNode;
		String serverKey = null;
		String subFlowName = null;
		
		YFCDocument subFlowDoc = YFCDocument.createDocument("SubFlowConfig");
		YFCElement subFlowElem = subFlowDoc.getDocumentElement();
		for (int i = 0; i < _subFlowSet.size(); i++) {
			uiNode = (YIFUINode) _subFlowSet.get(i);
			nodeType = uiNode.getType();
			// the subflow name is taken from the RunTimeId of the outgoing link
			if (isAsyncTransportTypeNode(nodeType)) {
				Object linkObj = linkMap.get(uiNode.getId());
				if (linkObj instanceof Vector) {
					Vector links = (Vector) linkObj;
					uiLink = null;
					for (int j = 0; j < links.size() && uiLink == null; j++) {
						YIFUILink cand = (YIFUILink) links.get(j);
						YIFUINode candTo = cand == null ? null : (YIFUINode) nodeMap.get(cand.getToNodeId());
						if (candTo != null && !candTo.getType().equalsIgnoreCase("End") && _subFlowSet.contains(candTo)) {
							uiLink = cand;
						}
					}
					if (uiLink == null && !links.isEmpty()) {
						uiLink = (YIFUILink) links.get(0);
					}
				} else {
					uiLink = (YIFUILink) linkObj;
				}
				if (uiLink == null) {
					// no link to associate after this node
					// hence continue to the next iteration
					continue;
				}
				nextNode = (YIFUINode) nodeMap.get(uiLink.getToNodeId());
				// The RunTimeId of the outgoing link names the subflow only when the link leads to
				// a node inside this subflow that is not End; that is, for the transport that
				// opens the subflow, not the one that closes it.
				if (nextNode != null && !nextNode.getType().equalsIgnoreCase("End") && _subFlowSet.contains(nextNode)) {
					//always fetches a Runtime Id whether new flow or old flow
					runtimeId = uiLink.getPropElem().getAttribute("RunTimeId");

					if (!YFCCommon.isVoid(runtimeId)) {
						subFlowName = runtimeId;
					} else {
						throw new YFCException("RunTimeId should be specified in for FromLinkId: " + uiLink.getFromNodeId() + "Link XML is: " + uiLink.getXML());
					}

					// "Server" XMl should be necessarily present for Transport
					if (uiLink != null) {
						if (uiLink.getServerElem() == null) {
							throw new YFCException("Server Configuration XML cannot be null for link: " + uiLink.getXML());
						}
						
						// Each opening transport link creates or updates its server, and the
						// returned key is written back into the link's Server element so the
						// stored ConfigXML carries it.
						YFCDocument outServerDoc = writeServerToDB(uiLink, ctx);
						serverKey = outServerDoc.getDocumentElement().getAttribute("ServerKey");
						uiLink.getServerElem().setAttribute("ServerKey", serverKey);
					}
				} else
				{					
					// Fallback name when no qualifying link has given a RunTimeId, for example
					// "YIF" + "OrderFlow" gives "YIFOrderFlow".
					if (YFCCommon.isVoid(subFlowName))
					{
						subFlowName = "YIF" + flowName;
					}
				}			
			}
				String id = uiNode.getId();					
				subFlowElem.importNode(uiNode.getXML());
				String toNodeId = null;
				YIFUINode toNode = null;
				uiLink = null;
				//get the link using linkmap.get (id) 
				Object tObj = linkMap.get(id);
				if(tObj instanceof Vector){
					Vector linkVector = (Vector)tObj;
					for(int j=0;j<linkVector.size();j++){
						uiLink = (YIFUILink)linkVector.get(j);
						// Only links whose target node is in this subflow are stored, so a link
						// crossing to the next subflow is dropped here.
						if (uiLink != null && _subFlowSet.contains(nodeMap.get(uiLink.getToNodeId()))) {
							subFlowElem.importNode(uiLink.getXML());
						}					
					}							
				}else{
					uiLink = (YIFUILink)tObj;
					if (uiLink != null && _subFlowSet.contains(nodeMap.get(uiLink.getToNodeId()))) {
						subFlowElem.importNode(uiLink.getXML());
					}
				}		
			
		}
		// Write the subflow XML into the DB
		YFCDocument subFlowXMLDoc = YFCDocument.createDocument("SubFlow");
		YFCElement dbConnElem = subFlowXMLDoc.getDocumentElement();
		dbConnElem.setAttribute("FlowKey", flowKey);
		// serverKey is the last one set by a transport node in this subflow and stays null when
		// none was set.
		dbConnElem.setAttribute("ServerKey", serverKey);
		dbConnElem.setAttribute("SeqNo", seqNo);
		dbConnElem.setAttribute("ConfigXML", subFlowElem.getString());
		if (YFCCommon.isVoid(subFlowName))
		{
			subFlowName = "YIF" + flowName;
		}
		
		dbConnElem.setAttribute("SubFlowName", subFlowName);
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		cat.debug("SubFlowXML is: " + dbConnElem.getString());
		entityApi.invoke(ctx,"createSubFlow",subFlowXMLDoc, (YFCElement) null);				
	}

	/**
	 * This method uses JAPI to create/modify Server based on whether the
	 * ServerKey is present in the input XML or not. If ServerName /Server Type
	 * is null , the create would not happen. This method returns the outXML
	 * containing the ServerKey .
	 * 
	 * @param uiLink
	 * @param ctx
	 * @return YFCDocument
	 */
	private YFCDocument writeServerToDB(YIFUILink uiLink, YFSContext ctx) {
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		YFCDocument inDoc = null;
		YFCDocument sOutDoc = null;
		YFCElement inElem = null;

		YFCElement sElem = uiLink.getServerElem();
		String serverKey = sElem.getAttribute("ServerKey");

		cat.debug("Writing ServerToDB for: " + serverKey);
		inDoc = YFCDocument.createDocument("Server");
		inElem = inDoc.getDocumentElement();
		inElem.setAttribute("ServerKey", serverKey);

		// make a createServer Call only if server Key is not there
		// ServerName & ServerType cannot be null while creating a server
		if (YFCCommon.isVoid(serverKey)) {
			if (YFCCommon.isVoid(sElem.getAttribute("ServerName"))) {
				throw new YFCException("Server Name cannot be null, while creating new Server");
			} else {
				inElem.setAttribute("ServerName", sElem.getAttribute("ServerName"));				
			}

			if (YFCCommon.isVoid(sElem.getAttribute("ServerType"))) {
				throw new YFCException("Server Type cannot be null, while creating new Server");
			} else {
				inElem.setAttribute("ServerType", sElem.getAttribute("ServerType"));
			}			
			inElem.setAttribute("TransportTypeKey", uiLink.getTransportType());
			sOutDoc = entityApi.invoke(ctx, "createServer", inDoc, (YFCElement) null);
		} else {
			// otherwise modify the existing server
			sOutDoc = entityApi.invoke(ctx, "modifyServer", inDoc, (YFCElement) null);
		}
		return sOutDoc;
	}

	/**
	 * 
	 * This method builds the subflowset TREE starting from the given node
	 * 
	 * @param root
	 */
	private void buildSubFlow(YIFUINode root) {

		YIFUINode curr = null;

		// Walks the tree depth first: the left child is followed at once, right children are
		// stacked and handled after the left branch, and nodes already in _subFlowSet are skipped
		// so shared nodes are added once.
		while (root != null && root.hasChildren()) {

			curr = root.getLChild();
			if (root.getRChild() != null) {
				_stack.push(root.getRChild());
			}

			// adding curr element into subflow tree
			if (!_subFlowSet.contains(curr))
				_subFlowSet.add(curr);

			NodeType.getNodeType(curr.getType());

			if (isAsyncTransportTypeNode(curr.getType())) {
				// if curr is not present in _startNodes and has a valid lChild
				// then check if the lchild is the End type Node or not
				// if the child is an end node add to the subflow set
				if (!_startNodes.contains(curr) && curr.getLChild() != null) {
					if (curr.getLChild().getType().equals("End"))
						_subFlowSet.add(curr.getLChild());
					else
						_startNodes.add(curr);
				}
			} else {
				buildSubFlow(curr);
			}

			while (!_stack.isEmpty()) {
				root = null;
				root = (YIFUINode) _stack.pop();

				// root can now be null if an empty RightNode is set
				// only consider a non-null value for root
				if (root != null && !_subFlowSet.contains(root)) {
					_subFlowSet.add(root);

					if (isAsyncTransportTypeNode(root.getType())) {
						if (!_startNodes.contains(root) && root.getLChild() != null) {
							if (root.getLChild().getType().equals("End"))
								_subFlowSet.add(root.getLChild());
							else
								_startNodes.add(root);
						}
					} else {
						buildSubFlow(root);
					}
				}

			}

			// Once the stack is empty, every pending branch has been handled and the loop ends.
			if (_stack.isEmpty())
				break;
		}
	}

	/**
	 * Checks whether a particular node represents any transport or not return
	 * false for any Node other than Transport Node
	 * 
	 * @param type
	 * @return
	 */
	private boolean isTransportTypeNode(String type) {
		if (NodeType.getNodeType(type) == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks whether a particular Transport Type Node is an Async Transport Node
	 * or not return false for any Node other than an Asynchronous Transport
	 * Node
	 * 
	 * @param type
	 * @return
	 */
	private boolean isAsyncTransportTypeNode(String type) {
		int nodeType = NodeType.getNodeType(type);
		// Async transports are exactly the codes 0 to 9 in NodeType (MQJMS through GJMS); codes 10
		// and up, such as HTTP or LOCAL, are transports but not async, so a new async type must
		// take a code below 10.
		if (nodeType >= 0 && nodeType < 10) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method prepares the inXML for doing a call to createFlow, copying
	 * the flow attributes passed in by UI. FlowName and FlowType are
	 * mandatory.
	 * 
	 * @param inDoc
	 * @return
	 * @throws YFCException
	 */
	private YFCDocument getFlowDoc(YFCDocument inDoc) throws YFCException {
		YFCDocument flowDoc = YFCDocument.createDocument("Flow");
		YFCElement flowElem = flowDoc.getDocumentElement();
		YFCElement inElem = inDoc.getDocumentElement();

		if (YFCCommon.isVoid(inElem.getAttribute("FlowGroupName")) == false) {
			flowElem.setAttribute("FlowGroupName", inElem.getAttribute("FlowGroupName"));
		}

		if (YFCCommon.isVoid(inElem.getAttribute("OwnerKey")) == false) {
			flowElem.setAttribute("OwnerKey", inElem.getAttribute("OwnerKey"));
		}

		if (YFCCommon.isVoid(inElem.getAttribute("ProcessTypeKey")) == false) {
			flowElem.setAttribute("ProcessTypeKey", inElem.getAttribute("ProcessTypeKey"));
		}

		if (YFCCommon.isVoid(inElem.getAttribute("FlowKey")) == false) {
			flowElem.setAttribute("FlowKey", inElem.getAttribute("FlowKey"));
		}

		if (YFCCommon.isVoid(inElem.getAttribute("FlowName")) == false) {
			flowElem.setAttribute("FlowName", inElem.getAttribute("FlowName"));
		} else {
			cat.fatal(G11N.getString("resources/afc", "{1} cannot be null", new String[] { "FlowName" }));
			throw new YFCException("FlowName cannot be null");			
		}
			
		if (YFCCommon.isVoid(inElem.getAttribute("IsOutGoing")) == false) {
			flowElem.setAttribute("IsOutGoing", inElem.getAttribute("IsOutGoing"));
		}
		
		if (YFCCommon.isVoid(inElem.getAttribute("IsRealTime")) == false) {
			flowElem.setAttribute("IsRealTime", inElem.getAttribute("IsRealTime"));			
		}
		
		if (YFCCommon.isVoid(inElem.getAttribute("IsPrintService")) == false) {
			flowElem.setAttribute("IsPrintService", inElem.getAttribute("IsPrintService"));			
		}
		
		
		if (YFCCommon.isVoid(inElem.getAttribute("DataLoadingService")) == false) {
			flowElem.setAttribute("DataLoadingService", inElem.getAttribute("DataLoadingService"));			
		}
		
		
		if (YFCCommon.isVoid(inElem.getAttribute("GraphUIKey")) == false) {
			flowElem.setAttribute("GraphUIKey", inElem.getAttribute("GraphUIKey"));			
		}
		
		
		if (YFCCommon.isVoid(inElem.getAttribute("OrgRoleDocKey")) == false) {
			flowElem.setAttribute("OrgRoleDocKey", inElem.getAttribute("OrgRoleDocKey"));			
		}
		
		if (YFCCommon.isVoid(inElem.getAttribute("FlowType")) == false) {
			flowElem.setAttribute("FlowType", inElem.getAttribute("FlowType"));			
		} else {
			cat.fatal(G11N.getString("resources/afc", "{1} cannot be null", new String[] { "FlowType" }));
			throw new YFCException("FlowType cannot be null");
		}
		
		return flowDoc;
	}

	/**
	 * Since the outXML from the listAdapter would be different from that
	 * specified by NodeList.Xml, transfoemation has to hapepen on the outxml
	 * from which a Map entry would be created to be used by applogic
	 * 
	 * @return Document containing the elms of all adapters
	 * @throws YFCException
	 */
	private static YFCDocument getAdapterList() throws YFCException {
		YFCDocument inDoc = YFCDocument.createDocument("Adapter");
		YFCDocument listDoc = null;
		YFCDocument outDoc = null;
		YFCNodeList nList = null;
		YFCElement listElem = null;
		YFCElement nElem = null;
		YFCElement outElem = null;
		YFCElement outNodeElem = null;
		YFCElement propElem = null;
		YFSContext ctx = null;
		boolean localContext = false;

		if (ctx == null) {
			try {
				// The helper is loaded statically with no caller context, so it makes its own
				// context and closes it once the list is read.
				ctx = new YCPContext("YIFUIManager", "YIFUIManager");
				localContext = true;
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
		}
		YCPEntityApi entityApi = YCPEntityApi.getInstance();
		listDoc = entityApi.invoke(ctx, "listAdapter", inDoc, (YFCElement) null);
		if (localContext) {
			ctx.close();
		}

		if (listDoc == null) {
			return null;
		}

		listElem = listDoc.getDocumentElement();

		nList = listElem.getElementsByTagName("Adapter");

		outDoc = YFCDocument.createDocument("NodeList");
		outElem = outDoc.getDocumentElement();

		for (int i = 0; i < nList.getLength(); i++) {
			nElem = (YFCElement) nList.item(i);

			outNodeElem = outElem.createChild("Node");
			outNodeElem.setAttribute("NodeGroup", "Adapter");
			// An empty NodeId marks this as a prototype; each placed node receives its own id.
			outNodeElem.setAttribute("NodeId", "");
			outNodeElem.setAttribute("NodeType", nElem.getAttribute("AdapterName"));
			outNodeElem.setAttribute("NodeText", nElem.getAttribute("AdapterDescription"));
			propElem = outNodeElem.createChild("Properties");
			propElem.setAttribute("ClassName", nElem.getAttribute("ClassName"));
			propElem.setAttribute("Icon", nElem.getAttribute("Icon"));
			propElem.setAttribute("AdapterResourceId", nElem.getAttribute("AdapterResourceId"));
			propElem.setAttribute("AdapterName", nElem.getAttribute("AdapterName"));
		}

		return outDoc;
	}

	/**
	 * On The applogic model this method returns the prototype node AS
	 * prescribed by the Template
	 * 
	 * @param inDoc
	 * @return Node YFCDocument
	 * @throws YFCException
	 */
	public static YFCDocument getNodeTemplate(YFCDocument inDoc) throws YFCException {
		YFCDocument outDoc = null;
		YFCElement outElem = null;

		if (inDoc == null) {
			throw new YFCException("Input Document for getNodeTemplate is null");
		}

		String nodeType = inDoc.getDocumentElement().getAttribute("NodeType");
		String nodeGroup = inDoc.getDocumentElement().getAttribute("NodeGroup");
		
		if (YFCCommon.isVoid(nodeType) == true) {
			throw new YFCException("NodeType cannot be null in: " + inDoc.getString());
		}
		
		if (YFCCommon.isVoid(nodeGroup) == true) {
			throw new YFCException("NodeId cannot be null in: " + inDoc.getString());
		}
		
		outElem = (YFCElement) _nodeTemplates.get(nodeGroup + nodeType);
		if (outElem == null) {
			throw new YFCException("Invalid NodeGroup/NodeType combination Specified: " + nodeGroup + "/" + nodeType);
		} else{
			// A new document is parsed from the template string, so callers can change it without
			// touching the shared template.
			outDoc = YFCDocument.getDocumentFor(outElem.getString());
		}
		return outDoc;
	}

	/**
	 * On The applogic model this method returns the prototype link As
	 * prescribed By the Template
	 * 
	 * @param inDoc
	 * @return Prototype LinkXML
	 * @throws YFCException
	 */
	public static YFCDocument getLinkTemplate(YFCDocument inDoc) throws YFCException {
		YFCElement inElem = null;
		YFCDocument outDoc = null;
		YFCElement outElem = null;
		String linkType = null;

		if (inDoc == null) {
			throw new YFCException("Input Document for getLinkTemplate is null");
		}
		inElem = inDoc.getDocumentElement();

		if (inElem.getAttribute("Type").equals("Sync") || inElem.getAttribute("Type").equals("Async")) {
			linkType = inElem.getAttribute("TransportType") + inElem.getAttribute("IsReceiver");
		} else if (inElem.getAttribute("Type").equals("Simple")) {
			linkType = "Simple";
		} else {
			throw new YFCException("Invalid LinkType Specified in the Input Template XML: " + inDoc.getString());
		}

		outElem = (YFCElement) _linkTemplates.get(linkType);

		if (outElem == null) {
			throw new YFCException("Invalid LinkType Specified in the Input Template XML: " + inDoc.getString());
		} else{
			outDoc = YFCDocument.getDocumentFor(outElem.getString());
		}
		return outDoc;
	}

	/**
	 * Gets the transport type for the begin Transport Node
	 * 
	 * @param nodeMap
	 * @return string transport type
	 * @throws YFCException
	 */
	private String getBeginTransportType(Hashtable nodeMap) {
		// get the first transport type node from the flow and return its type
		// else return null
		// get the UINODE of the start node from nodeMap
		String beginTransport = null;
		// Node id "0" is the start node and must exist; its left child decides the begin
		// transport, and a flow with no child returns null.
		YIFUINode startNode = (YIFUINode) nodeMap.get(YIF_START_NODE_ID);
		if (startNode == null) {
			throw new YFCException("Start Node not present in FlowXML");
		}

		// for the StartNode get the LftNode. This should be a type node
		YIFUINode currNode = startNode.getLChild();

		if (currNode == null) {
			// this may be the case when all the links/transport nodes have been
			// deleted in the flowXML
			// we will reach this state, if a flow with only "Start Node"and
			// other internal nodes without
			// any transport type nodes is specified as root Node of this
			// createFlow
			return null;
		} else if (currNode.getNodeGroup().equals("Transport")) {
			beginTransport = currNode.getType();
			return beginTransport;
		} else {
			cat.fatal(G11N.getString("resources/afc", "Start Node should always be succeded by a TransportType Node"));
			throw new YFCException("Start Node should always be succeded by a TransportType Node");
		}
	}

	/**
	 * Returns the nodeTemplateMap Containing nodeName/prototype Node
	 * 
	 * @return
	 */
	public static Map getNodeTemplateMap() {
		// The live static map is returned, so changes made through it affect every later lookup.
		return _nodeTemplates;
	}

	/**
	 * Returns the linkTemplateMap Containing linkName/prototype link
	 * 
	 * @return
	 */
	public static Map getLinkTemplateMap() {
		return _linkTemplates;
	}
	
	void createResourceAndPermissionForFlow(YFSContext ctx,YFCElement inElm){
		// FlowType "01" marks an agent, and no resource is made for one.
		if("01".equals(inElm.getAttribute("FlowType"))){			
			if(cat.isVerboseEnabled()){
				cat.verbose("Flow " + inElm.getAttribute("FlowName") + " is an agent, so not creating resource record");				
			}
			return;
		}
		//check flag for creating resource
		if(YFCConfigurator.getInstance().getBooleanProperty("api.security.createsystempermission",true))
		{
			// The default resource id is "SEC" followed by the flow key.
			String resourceKey = "SEC" + inElm.getAttribute("FlowKey");
			//check whether resource already exists
	
			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	
			// Matches the default id or a system-made resource for the same flow name; if one
			// already exists for this name it is reused, and if the id is held by another flow a
			// generated key is used instead.
			pltQueryBuilder.appendString("RESOURCE_ID","=",resourceKey);
			pltQueryBuilder.appendOR();
			pltQueryBuilder.appendOpenParenthesis();
			pltQueryBuilder.appendString("RESOURCE_CREATE_TYPE","=","SYSTEM");
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("FLOW_NAME","=", inElm.getAttribute("FlowName"));
			pltQueryBuilder.appendCloseParenthesis();
			
			YFS_Resource oldResource = (YFS_Resource) (Object) YFS_ResourceDBHome.getInstance().selectEntityWithWhereClause(ctx,pltQueryBuilder, false, false ,null);
			
			if(!YFCCommon.isVoid(oldResource)){
	
				if(YFCCommon.equals(oldResource.getFlow_Name(),inElm.getAttribute("FlowName"))){
					//this means that this was the resource by the system				
					return ;
				}else{
					resourceKey = generator.generateKey();				
				}
			}
	
			YFS_Resource resource = YFS_ResourceBase.newInstance();
			
			resource.setResource_Id(resourceKey);
			resource.setFlow_Name(inElm.getAttribute("FlowName"));
			resource.setResource_Desc(inElm.getAttribute("FlowName"));
			resource.setApplication_Code("api");
			resource.setApplication_Name("API_ROOT");
			resource.setResource_Type("APIPERM");
			resource.setIs_Permission_Controlled("Y");
			resource.setParent_Resource_Id("API_ROOT");
			resource.setResource_Create_Type("SYSTEM");
			
	
			YFS_ResourceDBHome.getInstance().insert(ctx,resource);
	
			//grant the permission to system user group for this resource.
			
			YFS_Resource_Permission systemPermission = YFS_Resource_PermissionBase.newInstance();
			
			systemPermission.setActivate_Flag("Y");
			// The SYSTEM group always gets permission; the current user's group is added too when
			// it is not SYSTEM.
			systemPermission.setUsergroup_Key("SYSTEM");
			systemPermission.setResource_Key(resource.getResource_Key());
	
			YFS_Resource_PermissionDBHome.getInstance().insert(ctx,systemPermission);
			
			//grant the permission to user group for this resource.
			
			YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID(ctx,ctx.getUserId());
			
			if(!"SYSTEM".equalsIgnoreCase(user.getUsergroup_Key()))
			{
				YFS_Resource_Permission userPermission = YFS_Resource_PermissionBase.newInstance();
				
				userPermission.setActivate_Flag("Y");
				userPermission.setUsergroup_Key(user.getUsergroup_Key());
				userPermission.setResource_Key(resource.getResource_Key());
	
				YFS_Resource_PermissionDBHome.getInstance().insert(ctx,userPermission);
				
			}
		}
	}

	private void deleteResourceAndPermissionForFlow(YFSContext ctx, String flowName) {
		//delete resource for this flow, if there is one.
		
				
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("FLOW_NAME","=",flowName);
		// Only APIPERM resources of this flow name are removed, along with what they own through
		// deleteRecursive.
		pltQryBuilder.appendAND().appendString("RESOURCE_TYPE","=","APIPERM");
		
		List resourceList = YFS_ResourceDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
		
		Iterator resourceIter = resourceList.iterator();
		while(resourceIter.hasNext()){
			YFS_Resource resource = (YFS_Resource)resourceIter.next();
			YFS_ResourceDBHome.getInstance().deleteRecursive(ctx,resource);
		}
		
	}

	
	
	
}
