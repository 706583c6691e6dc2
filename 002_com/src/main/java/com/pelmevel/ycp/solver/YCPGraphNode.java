package com.pelmevel.ycp.solver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A named node of a YCPGraph, knowing the edges that leave it (child edges) and reach it (parent
 * edges).
 */
public class YCPGraphNode {

	private final String name;
	private final List childEdges = new ArrayList();
	private final List parentEdges = new ArrayList();

	public YCPGraphNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Collection getChildEdges() {
		// These are read-only views of the live lists, so edges added later show up in them.
		return Collections.unmodifiableList(childEdges);
	}

	public Collection getParentEdges() {
		return Collections.unmodifiableList(parentEdges);
	}

	/**
	 * The nodes the child edges lead to, in the order the edges were made.
	 */
	public Collection getChildNodes() {
		// This builds a fresh list that includes bidirectional edges; a child reached by two edges
		// appears twice.
		List nodes = new ArrayList(childEdges.size());
		for (Object e : childEdges) {
			nodes.add(((YCPGraphEdge) e).getChildNode());
		}
		return nodes;
	}

	/**
	 * This is package-private so that only YCPGraph.createEdge adds edges, keeping both ends in
	 * step.
	 */
	void addChildEdge(YCPGraphEdge edge) {
		childEdges.add(edge);
	}

	void addParentEdge(YCPGraphEdge edge) {
		parentEdges.add(edge);
	}

	@Override
	public String toString() {
		return name;
	}
}
