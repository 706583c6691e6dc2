package com.pelmevel.integration.adapter;

import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.flowcomponents.ConditionFlowComponent;
import com.pelmevel.interop.services.flowcomponents.FlowComponent;
import com.pelmevel.interop.services.flowcomponents.FlowComponentFactory;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.interop.util.FlowUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Builds the chain of responsibility of a sub flow: from the sub flow's start node (its receiving
 * transport, or the Start node of a synchronous flow), every node it leads to becomes the flow
 * component of its group and type (a Flow node: of its type), filled by FlowComponentFactory from its node or link
 * properties, and each component is given the components of its outgoing links as next
 * (a condition's by the links' condition values). Links that leave the sub flow, and nodes
 * without a component (End), end the chain. Returns the start node's component (the begin
 * component, whose transport properties and next component the flow's executor takes).
 */
public class CORBuilder {

	/**
	 * scMap is handed on to the factory for each node's details.
	 */
	public static FlowComponent buildCOR(SubFlowTree subTree, Map scMap) throws InvalidConfigurationException {
		Hashtable nodeMap = subTree.getNodeMap();
		Hashtable linkMap = subTree.getLinkMap();
		YIFUINode start = null;
		// The first node that FlowUtils accepts as a start node is used; Hashtable gives no order.
		for (Enumeration e = nodeMap.elements(); e.hasMoreElements();) {
			YIFUINode node = (YIFUINode) e.nextElement();
			if (FlowUtils.isStartNode(node, nodeMap, linkMap)) {
				start = node;
				break;
			}
		}
		if (start == null)
			throw new InvalidConfigurationException("Sub flow has no start node");
		// The start node has no parent or condition value; the built map is shared by the whole
		// recursion.
		return build(subTree, scMap, null, start, null, new HashMap<String, FlowComponent>());
	}

	private static FlowComponent build(SubFlowTree subTree, Map scMap, YIFUINode parent, YIFUINode node, String condValue,
			Map<String, FlowComponent> built) {
		if (node == null)
			return null;
		// A node reached by several links becomes one shared component, and a loop back ends here
		// instead of recursing.
		if (built.containsKey(node.getId()))
			return built.get(node.getId());
		FlowComponentFactory factory = FlowComponentFactory.instance();
		// A Flow node is made by its type (XSL, API, Condition...), the others by their group.
		String group = "Flow".equals(node.getNodeGroup()) ? node.getType() : node.getNodeGroup();
		FlowComponent comp = factory.getFlowComponent(group, node.getType());
		// No component for this group and type, as for End: the caller skips this link, so the
		// chain ends there.
		if (comp == null)
			return null;
		factory.getFlowComponentDetails(parent, node, subTree.getLinkMap(), comp, scMap, subTree.getTransportProperties(), condValue);
		// Registered before its links are followed, so a link back to this node reuses comp.
		built.put(node.getId(), comp);
		for (Object o : getLinks(subTree.getLinkMap(), node)) {
			YIFUILink link = (YIFUILink) o;
			// A link to a node missing from the node map gives null, which ends the chain on that
			// link.
			FlowComponent next = build(subTree, scMap, node, (YIFUINode) subTree.getNodeMap().get(link.getToNodeId()),
					link.getConditionValue(), built);
			if (next == null)
				continue;
			// A condition keys each next component by its link's condition value; a link without a
			// value is added as a plain next.
			if (comp instanceof ConditionFlowComponent && link.getConditionValue() != null)
				((ConditionFlowComponent) comp).addNextComponent(link.getConditionValue(), next);
			else
				comp.addNextComponent(next);
		}
		return comp;
	}

	/**
	 * The link map holds one link or a collection of links per from-node id; the result is empty
	 * when there are none.
	 */
	private static List getLinks(Hashtable linkMap, YIFUINode node) {
		Object o = linkMap.get(node.getId());
		List links = new ArrayList();
		if (o instanceof Collection)
			links.addAll((Collection) o);
		else if (o != null)
			links.add(o);
		return links;
	}
}
