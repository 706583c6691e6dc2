package com.pelmevel.ycp.solver;

/**
 * An edge of a YCPGraph from a parent node to a child node, with a weight, an optional type, and
 * a flag for edges that count in both directions (siblings).
 */
public class YCPGraphEdge {

	private final String name;
	private final YCPGraphNode parentNode;
	private final YCPGraphNode childNode;
	private final double weight;
	/**
	 * Edges with this flag are ignored by YCPGraph.isCircularDependency.
	 */
	private final boolean bidirectional;
	/**
	 * The type defaults to 0 and is the only field that can change after construction.
	 */
	private int edgeType = 0;

	/**
	 * The constructor does not register the edge with its nodes; YCPGraph.createEdge does that.
	 */
	public YCPGraphEdge(YCPGraphNode parentNode, YCPGraphNode childNode, double weight, boolean bidirectional, String name) {
		this.parentNode = parentNode;
		this.childNode = childNode;
		this.weight = weight;
		this.bidirectional = bidirectional;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public YCPGraphNode getParentNode() {
		return parentNode;
	}

	public YCPGraphNode getChildNode() {
		return childNode;
	}

	public double getWeight() {
		return weight;
	}

	public boolean isBidirectional() {
		return bidirectional;
	}

	public int getEdgeType() {
		return edgeType;
	}

	public void setEdgeType(int edgeType) {
		this.edgeType = edgeType;
	}
}
