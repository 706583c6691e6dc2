package com.pelmevel.shared.ycp.wf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One line of a workflow message: the status a quantity moved from and dropped into in a
 * pipeline, and the data keys (key type to key value) of the moved data.
 */
public class YFSWorkFlowMessageLine {

	private String sDropStatus = null;
	private String sFromStatus = null;
	private String sPipelineKey = null;
	private int iQuantity = 0;
	private Map mapKeys = new HashMap();
	private Set colExcludedTransactionsForTaskQ = new HashSet();

	public String getDropStatus() {
		return sDropStatus;
	}

	public void setDropStatus(String sDropStatus) {
		this.sDropStatus = sDropStatus;
	}

	public void setFromStatus(String sFromStatus) {
		this.sFromStatus = sFromStatus;
	}

	public String getPipelineKey() {
		return sPipelineKey;
	}

	public void setPipelineKey(String sPipelineKey) {
		this.sPipelineKey = sPipelineKey;
	}

	public void setQuantity(int iQuantity) {
		this.iQuantity = iQuantity;
	}

	/**
	 * The live map, so callers add key types and values straight into it.
	 */
	public Map getKeyMap() {
		return mapKeys;
	}

	/**
	 * Replaces the whole map; keys put into the previous one are dropped.
	 */
	public void setKeyMap(Map mapKeys) {
		this.mapKeys = mapKeys;
	}

	/**
	 * Transaction ids that get no task queue record for this line.
	 */
	public Set getExcludedTransactionsForTaskQ() {
		return colExcludedTransactionsForTaskQ;
	}
}
