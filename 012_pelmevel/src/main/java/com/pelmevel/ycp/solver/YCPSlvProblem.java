package com.pelmevel.ycp.solver;

import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A problem for the solver: its variables in the order they are solved, its constraints, and
 * what to do with each solution found (informOfSolution answers whether to look for more).
 */
public abstract class YCPSlvProblem {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPSlvProblem.class);

	private YCPSlvManager manager = null;
	/**
	 * Solving order is the order variables are added unless sortVariablesToSolve reorders the
	 * list. A variable added twice is listed twice.
	 */
	private List variables = new ArrayList();
	/**
	 * A set, so registering a constraint twice keeps it once, and iteration does not follow
	 * registration order.
	 */
	private Collection registeredConstraints = new HashSet();

	public YCPSlvManager getManager() {
		return manager;
	}

	public void setManager(YCPSlvManager manager) {
		this.manager = manager;
	}

	public void addVariable(YCPSlvVariable variable) {
		variables.add(variable);
	}

	public List getVariables() {
		return variables;
	}

	public void registerConstraint(YCPSlvConstraint constraint) {
		registeredConstraints.add(constraint);
	}

	public Collection getRegisteredConstraints() {
		return registeredConstraints;
	}

	/** Called for each solution; returns true to look for more. */
	public abstract boolean informOfSolution();

	/** Orders the variables before the search; the order they were added by default. */
	public void sortVariablesToSolve() {
	}

	public void doSolverStartUpActivities() {
	}

	/** The first variable, in solving order, not yet bound; null when all are bound. */
	public YCPSlvVariable getNextVariableToSolve(YCPSlvVariable oLastVariable) {
		// The scan starts from the first variable each time, so variables already bound by
		// propagation are passed over.
		for (Iterator i = variables.iterator(); i.hasNext();) {
			YCPSlvVariable oVariable = (YCPSlvVariable) i.next();
			if (!oVariable.isBound())
				return oVariable;
		}
		return null;
	}

	/** The cost of the assignments so far, kept in each search node; none by default. */
	public Object getCostKeeper() {
		return null;
	}

	public void setCostKeeperInNode(YCPSlvTreeNode oNode) {
	}

	/** Called after a solution is reported, with its leaf node. */
	public void cleanup(YCPSlvTreeNode oLeafNode) {
	}

	/** Logs the search tree below the node, one line per node. */
	public void printTree(YCPSlvTreeNode oNode) {
		// Does nothing unless debug logging is on. The recursion goes as deep as the tree.
		if (oNode == null || !cat.isDebugEnabled())
			return;
		StringBuffer indent = new StringBuffer();
		// Two spaces per level, so a node at level 3 is indented six spaces.
		for (int i = 0; i < oNode.getLevel(); i++)
			indent.append("  ");
		// The root has no variable and is logged as "root".
		cat.debug(indent + (oNode.getVariable() == null ? "root" : oNode.getVariable().getName()) + " = "
				+ oNode.getAssignment() + (oNode.isValidNode() ? "" : " failed: " + oNode.getFailReason()));
		for (Iterator i = oNode.getChildren().iterator(); i.hasNext();)
			printTree((YCPSlvTreeNode) i.next());
	}
}
