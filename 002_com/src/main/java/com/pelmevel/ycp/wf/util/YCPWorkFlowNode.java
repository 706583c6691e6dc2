package com.pelmevel.ycp.wf.util;

import com.pelmevel.ycp.solver.YCPGraphNode;

import java.util.List;

/**
 * A transaction instance in a pipeline graph, with the pipeline definitions (drop statuses) it
 * has there; a transaction that only picks up has none (null). The name is set after creation,
 * before the node is added to the graph.
 */
public class YCPWorkFlowNode extends YCPGraphNode {

	private String sName = null;
	private String sTransactionKey = null;
	private String sInstanceId = null;
	private List colPipelineDef = null;

	public YCPWorkFlowNode() {
		// The base node gets no payload; the node's data lives in the fields here.
		super(null);
	}

	public String getName() {
		return sName;
	}

	public void setName(String sName) {
		this.sName = sName;
	}

	public void setTransactionKey(String sTransactionKey) {
		this.sTransactionKey = sTransactionKey;
	}

	public void setInstanceId(String sInstanceId) {
		this.sInstanceId = sInstanceId;
	}

	/**
	 * Null for a transaction that only picks up, so callers check before walking it.
	 */
	public List getPipelineDefList() {
		return colPipelineDef;
	}

	public void setPipelineDefList(List colPipelineDef) {
		this.colPipelineDef = colPipelineDef;
	}

	/**
	 * The name, which is null until setName is called.
	 */
	public String toString() {
		return sName;
	}
}
