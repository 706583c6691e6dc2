package com.pelmevel.ycp.wf.util;

import com.pelmevel.ycp.solver.YCPGraph;
import com.pelmevel.ycp.solver.YCPGraphEdge;
import com.pelmevel.ycp.solver.YCPGraphNode;

/**
 * The graph of a pipeline (YFS_PipelineImpl.buildGraph): a node per transaction instance, an edge
 * per status that one transaction drops into and another picks up.
 */
public class YCPWorkFlowGraph extends YCPGraph {

	public YCPWorkFlowGraph() {
		// Edges are one-way, so a status links two transactions in one direction only.
		setDirectional(true);
	}

	/**
	 * Overridden so the graph builds YCPWorkFlowNode, whose name and pipeline definitions the
	 * pipeline code sets.
	 */
	public YCPGraphNode newGraphNode() {
		return new YCPWorkFlowNode();
	}

	protected YCPGraphEdge newGraphEdge(YCPGraphNode parent, YCPGraphNode child, double weight, boolean bidirectional, String name) {
		return new YCPWorkFlowEdge(parent, child, weight, bidirectional, name);
	}
}
