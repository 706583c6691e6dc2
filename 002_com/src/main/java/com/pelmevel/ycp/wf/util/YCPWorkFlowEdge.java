package com.pelmevel.ycp.wf.util;

import com.pelmevel.ycp.solver.YCPGraphEdge;
import com.pelmevel.ycp.solver.YCPGraphNode;

/**
 * An edge of a pipeline graph: the status the parent transaction drops into and the child
 * transaction picks up.
 */
public class YCPWorkFlowEdge extends YCPGraphEdge {

	/**
	 * Not taken by the constructor, so it stays null until setStatus is called after the edge is
	 * built.
	 */
	private String sStatus = null;

	public YCPWorkFlowEdge(YCPGraphNode parentNode, YCPGraphNode childNode, double weight, boolean bidirectional, String name) {
		super(parentNode, childNode, weight, bidirectional, name);
	}

	public String getStatus() {
		return sStatus;
	}

	public void setStatus(String sStatus) {
		this.sStatus = sStatus;
	}
}
