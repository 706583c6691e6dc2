/*
 * Holds the node and link maps of one sub flow and, when built from them, the transport properties
 * found on its start node's link. The two-argument constructor needs maps whose links already
 * carry properties, as ConfigurationHelper.readConfiguration arranges.
 */
package com.pelmevel.integration.configurator;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.interop.util.FlowUtils;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Enumeration;
import java.util.Hashtable;

public class SubFlowTree implements YIFJAPILiterals {
	private static YFCLogCategory cat = YFCLogCategory.instance(SubFlowTree.class);
	private Hashtable _nodeMap;
	private Hashtable _linkMap;
	private TransportProperties _transportProperties;
	public SubFlowTree() {}
	public SubFlowTree(Hashtable nodeMap, Hashtable linkMap) {
		_nodeMap = nodeMap;
		_linkMap = linkMap;
		setBeginTransportProperties();
	}
	/**
	 * Replacing a map does not recompute the start transport properties.
	 */
	public void setNodeMap(Hashtable nodeMap) {
		_nodeMap = nodeMap;
	}
	public Hashtable getNodeMap() {
		return _nodeMap;
	}
	public void setLinkMap(Hashtable linkMap) {
		_linkMap = linkMap;
	}
	public Hashtable getLinkMap() {
		return _linkMap;
	}
	/**
	 * Stops at the first node FlowUtils reports as a start node, or keeps the last node iterated
	 * if none is; its link is looked up by node id. A missing link is only logged and leaves the
	 * properties null.
	 */
	private void setBeginTransportProperties() {
		Enumeration nodeEnum = _nodeMap.elements();
		YIFUINode startNode = null;
		while (nodeEnum.hasMoreElements()) {
			startNode = (YIFUINode) nodeEnum.nextElement();
			if (FlowUtils.isStartNode(startNode, _nodeMap, _linkMap))
				break;
		}
		YIFUILink uiLink = (YIFUILink) _linkMap.get(startNode.getId());
		if (uiLink == null) {
			cat.fatal(
				G11N.getString(
					"resources/afc",
					"Start Node should always have a Link Node associated with it. NodeId is: {1}",
					new String[] { startNode.getId()}));
		} else
			_transportProperties = uiLink.getTransportProperties();
	}
	public TransportProperties getTransportProperties() {
		return _transportProperties;
	}
}
