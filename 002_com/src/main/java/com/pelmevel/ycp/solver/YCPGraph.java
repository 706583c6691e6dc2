package com.pelmevel.ycp.solver;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A graph of named nodes and named edges. A directional graph follows edges from parent to child;
 * isCircularDependency tells whether such a walk can come back to a node it started from.
 */
public class YCPGraph {

	private final Map nodes = new LinkedHashMap();
	private final Map edges = new LinkedHashMap();
	private boolean acyclic = false;
	private boolean directional = false;

	public void setAcyclic(boolean acyclic) {
		this.acyclic = acyclic;
	}

	public boolean isAcyclic() {
		return acyclic;
	}

	public void setDirectional(boolean directional) {
		this.directional = directional;
	}

	public boolean isDirectional() {
		return directional;
	}

	public void addNode(YCPGraphNode node) {
		// A node with a name already used replaces the earlier node here but keeps its place in
		// the order.
		nodes.put(node.getName(), node);
	}

	public YCPGraphNode getNode(String name) {
		return (YCPGraphNode) nodes.get(name);
	}

	public Collection getNodes() {
		return Collections.unmodifiableCollection(nodes.values());
	}

	public YCPGraphEdge getEdge(String name) {
		return (YCPGraphEdge) edges.get(name);
	}

	public Collection getEdges() {
		return Collections.unmodifiableCollection(edges.values());
	}

	/**
	 * Makes the edge from parent to child and registers it with both nodes.
	 */
	public YCPGraphEdge createEdge(YCPGraphNode parent, YCPGraphNode child, double weight, boolean bidirectional, String name) {
		YCPGraphEdge edge = newGraphEdge(parent, child, weight, bidirectional, name);
		// An edge name already used replaces the earlier edge in this map only; both stay in the
		// nodes' edge lists.
		edges.put(name, edge);
		parent.addChildEdge(edge);
		child.addParentEdge(edge);
		return edge;
	}

	/**
	 * Makes the edge object; a graph whose edges carry more data makes its own kind here.
	 */
	protected YCPGraphEdge newGraphEdge(YCPGraphNode parent, YCPGraphNode child, double weight, boolean bidirectional, String name) {
		return new YCPGraphEdge(parent, child, weight, bidirectional, name);
	}

	/**
	 * True when following the one-way (not bidirectional) edges from parent to child can lead
	 * back to a node already on the path.
	 */
	public boolean isCircularDependency() {
		// done is shared across start nodes, so each node is explored once: time grows with nodes
		// plus edges.
		Set done = new HashSet();
		for (Object n : nodes.values()) {
			if (hasCycle((YCPGraphNode) n, new HashSet(), done)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasCycle(YCPGraphNode node, Set onPath, Set done) {
		// This is checked before done, since a node on the path is already in done; the other
		// order would never find a cycle.
		if (onPath.contains(node)) {
			return true;
		}
		if (!done.add(node)) {
			return false;
		}
		onPath.add(node);
		for (Object e : node.getChildEdges()) {
			YCPGraphEdge edge = (YCPGraphEdge) e;
			// Bidirectional edges are skipped, so a sibling pair is not a cycle. One-way edges
			// A->B, B->C, C->A give true.
			if (!edge.isBidirectional() && hasCycle(edge.getChildNode(), onPath, done)) {
				return true;
			}
		}
		// The node leaves the path on the way back, so a diamond (A->B, A->C, B->D, C->D) is not
		// taken for a cycle.
		onPath.remove(node);
		return false;
	}
}
