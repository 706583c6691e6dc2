package com.pelmevel.shared.ycp.wf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The message a completed process sends to the workflow: one line per pipeline and dropped status
 * (YFSWorkFlowMessageLine), plus the transactions for which no task queue record may be made.
 */
public class YFSWorkFlowMessageData {

	private String sEntityKey = null;
	private List colMessageLines = new ArrayList();
	/**
	 * Excluded for the whole message; each line keeps its own set as well.
	 */
	private Set colExcludedTransactionsForTaskQ = new HashSet();

	public void setEntityKey(String sEntityKey) {
		this.sEntityKey = sEntityKey;
	}

	/**
	 * The live list: lines added to it become part of this message.
	 */
	public List getMessageLineList() {
		return colMessageLines;
	}

	/**
	 * Replaces the list; lines added to the old list are no longer part of this message.
	 */
	public void setMessageLineList(List colMessageLines) {
		this.colMessageLines = colMessageLines;
	}

	/**
	 * Transaction ids that get no task queue record for any line of this message.
	 */
	public Set getExcludedTransactionsForTaskQ() {
		return colExcludedTransactionsForTaskQ;
	}
}
