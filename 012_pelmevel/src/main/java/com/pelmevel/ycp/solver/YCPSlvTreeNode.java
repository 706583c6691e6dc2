package com.pelmevel.ycp.solver;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the search tree: the variable assigned at it and the value chosen, whether the
 * assignment held, why it failed, the auditor of the changes it caused, and the cost so far.
 */
public class YCPSlvTreeNode {

	private YCPSlvVariable oVariable = null;
	private Object oAssignment = null;
	/**
	 * A node is valid until something marks it failed.
	 */
	private boolean bValidNode = true;
	private String sFailReason = null;
	private YCPSlvAuditor oAuditor = null;
	private Object oCostKeeper = null;
	private int iLevel = 0;
	/**
	 * Children are kept in the order they are added.
	 */
	private List children = new ArrayList();

	public YCPSlvVariable getVariable() {
		return oVariable;
	}

	public void setVariable(YCPSlvVariable variable) {
		oVariable = variable;
	}

	public Object getAssignment() {
		return oAssignment;
	}

	public void setAssignment(Object assignment) {
		oAssignment = assignment;
	}

	public boolean isValidNode() {
		return bValidNode;
	}

	public void setValidNode(boolean validNode) {
		bValidNode = validNode;
	}

	public String getFailReason() {
		return sFailReason;
	}

	public void setFailReason(String failReason) {
		sFailReason = failReason;
	}

	public YCPSlvAuditor getAuditor() {
		return oAuditor;
	}

	public void setAuditor(YCPSlvAuditor auditor) {
		oAuditor = auditor;
	}

	public Object getCostKeeper() {
		return oCostKeeper;
	}

	public void setCostKeeper(Object costKeeper) {
		oCostKeeper = costKeeper;
	}

	/** Depth in the tree; the root is at 0. */
	public int getLevel() {
		return iLevel;
	}

	public void addChild(YCPSlvTreeNode child) {
		// Only the child's own level is set here, from this node's. Nodes already under the child
		// keep their old levels, so nodes must be attached from the root down. A root child is at
		// 1, its child at 2.
		child.iLevel = iLevel + 1;
		children.add(child);
	}

	public List getChildren() {
		return children;
	}
}
