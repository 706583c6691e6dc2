/*
 * Turns a flow document into in-memory graph objects. Each Node element becomes a YIFUINode keyed
 * by NodeId, and each Link element becomes a YIFUILink keyed by its source node. getLinkNodeMaps
 * reads all nodes before any link, because each link looks up its source and target in the node
 * map. The first link from a node sets its left child and the second its right child; a node may
 * have at most two outgoing links.
 */
package com.pelmevel.interop.ui.backend;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class YIFUIApi implements YIFJAPILiterals {

	/**
	 * Fills the caller's maps. nodeMap maps NodeId to YIFUINode, and linkMap maps FromNode to one
	 * YIFUILink, or to a two-element Vector once a second link from that node appears.
	 */
	public static void getLinkNodeMaps(Hashtable linkMap, Hashtable nodeMap, YFCDocument inDoc) throws YFCException {
		YFCElement elem =  inDoc.getDocumentElement().getChildElement("FlowComponents");
		// Without a FlowComponents element the nodes and links sit directly under the root
		if(elem == null){
      		elem = inDoc.getDocumentElement();
      	}
      	
		List nodeList = new ArrayList(); 
		List linkList = new ArrayList();
		YFCIterable elemIter = elem.getChildren();
		while(elemIter.hasNext()){
			YFCElement tempElem =(YFCElement) elemIter.next();
			// Tag names are matched without regard to case, and children with any other tag are
			// skipped.
			if(tempElem.getTagName().equalsIgnoreCase("Node"))
				nodeList.add(tempElem);
			if(tempElem.getTagName().equalsIgnoreCase("Link"))
				linkList.add(tempElem);
		}         
		for (int i=0; i<nodeList.size();i++){
			YIFUINode uiNode = getYIFUINode((YFCElement) nodeList.get(i));
			nodeMap.put(uiNode.getId(), uiNode);
		}
		for (int i=0; i<linkList.size();i++){
			YIFUILink uiLink = getYIFUILink((YFCElement) linkList.get(i));
			Object tLink = linkMap.get(uiLink.getFromNodeId());
			if (tLink != null){
				// A Vector means two links already leave this node, so a third one throws. For
				// example, links A to B and A to C store a Vector for A, and a link A to D then
				// fails.
				if(tLink instanceof Vector){
					throw new YFCException("A node cannot have more than two outGoing Links NodeId is: " + uiLink.getFromNodeId());
				}
				Vector v = new Vector(2);
				v.add(tLink);
				v.add(uiLink);
				linkMap.put(uiLink.getFromNodeId(), v);
			}
			else{
				linkMap.put(uiLink.getFromNodeId(), uiLink);
			}
			// FromNode must name a Node in the document. A ToNode with no matching node is looked
			// up as null and set as a null child.
			YIFUINode node = (YIFUINode) nodeMap.get(uiLink.getFromNodeId());
			if(node.getLChild()==null)
				node.setLChild((YIFUINode) nodeMap.get((uiLink.getToNodeId())));
			else
				node.setRChild((YIFUINode) nodeMap.get((uiLink.getToNodeId())));
         
		}
	}

	public static YIFUINode getYIFUINode(YFCElement inElem){
		YIFUINode uiNode = new YIFUINode();
		uiNode.setId(inElem.getAttribute("NodeId"));
		uiNode.setType(inElem.getAttribute("NodeType"));
		uiNode.setNodeText(inElem.getAttribute("NodeText"));
		uiNode.setNodeGroup(inElem.getAttribute("NodeGroup"));
		String isStartNode=inElem.getAttribute("IsStartNode");		
		// The start flag is true only for a non-empty IsStartNode that Utils.isTrue accepts;
		// anything else, including a missing attribute, gives false.
		if(!YFCCommon.isVoid(isStartNode) && Utils.isTrue(isStartNode)){
			uiNode.setIsStartNode(true);			
		}else{
			uiNode.setIsStartNode(false);
		}
		YFCElement propElem = inElem.getChildElement("Properties");
		uiNode.setPropElem(propElem);
		return uiNode;
	}

	public static YIFUILink getYIFUILink(YFCElement inElem){
		YIFUILink uiLink = new YIFUILink();
		uiLink.setLinkId(inElem.getAttribute("LinkId"));
		uiLink.setFromNodeId(inElem.getAttribute("FromNode"));
		uiLink.setToNodeId(inElem.getAttribute("ToNode"));
		uiLink.setType(inElem.getAttribute("Type"));
		uiLink.setTransportType(inElem.getAttribute("TransportType"));
		uiLink.setIsReceiver(inElem.getAttribute("IsReceiver"));
		uiLink.setConditionValue(inElem.getAttribute("ConditionValue"));
		// Properties is stored as returned, so it is null when the link element has none.
		YFCElement propElem = inElem.getChildElement("Properties");
		uiLink.setPropElem(propElem);

		// Attach the optional Server and ExceptionHandling child elements to the link.
		YFCElement serverElem = inElem.getChildElement("Server");
		if (serverElem != null)
			uiLink.setServerElem(serverElem);
		YFCElement errorElem = inElem.getChildElement("ExceptionHandling");
		if(errorElem !=null)
			uiLink.setExceptionElem(errorElem);

		return uiLink;
	}

}
