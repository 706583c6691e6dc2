package com.pelmevel.ycp.solver;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Records, in order, the property changes made while one search node is current, so that they
 * can be rolled back when the search leaves the node.
 */
public class YCPSlvAuditor {

	private List eventList = new ArrayList();

	public void recordAudit(PropertyChangeEvent ev) {
		eventList.add(ev);
	}

	/** The recorded changes, oldest first; rolling back empties it. */
	public List getEventList() {
		// The list itself is returned, not a copy, so clearing it through this reference clears
		// this auditor.
		return eventList;
	}
}
