package com.pelmevel.ycp.solver;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Base of the solver's variables: belongs to a problem, tells the problem's manager of each
 * change of its state (recorded for rollback), and names the constraints to wake when its domain
 * changes, when it is bound (queued), or at once when it is bound (immediate).
 */
public abstract class YCPSlvVariable implements YCPSlvAuditSupport {

	/**
	 * May be null. getManager then returns null, and changes are not recorded.
	 */
	private YCPSlvProblem problem = null;
	private String name = null;
	private YCPSlvTreeNode currentAssignedNode = null;
	private Collection whenDomainConstraints = new ArrayList();
	private Collection whenValueConstraints = new ArrayList();
	/**
	 * All three lists keep the order constraints are added, and a constraint added twice is listed
	 * twice.
	 */
	private Collection whenValueImmediate = new ArrayList();

	public YCPSlvVariable(YCPSlvProblem problem) {
		this.problem = problem;
	}

	public YCPSlvProblem getProblem() {
		return problem;
	}

	public YCPSlvManager getManager() {
		return problem == null ? null : problem.getManager();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract boolean isBound();

	/** Takes back the assignment tried at the last node before the next one is tried. */
	public abstract void removeLastAssignment(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode);

	/** Makes the next assignment and returns the value assigned. */
	public abstract Object setAssignment(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode);

	public abstract boolean hasMoreAssignments(YCPSlvTreeNode oParentNode, YCPSlvTreeNode oLastNode);

	public void setCurrentAssignedNode(YCPSlvTreeNode node) {
		currentAssignedNode = node;
	}

	public YCPSlvTreeNode getCurrentAssignedNode() {
		return currentAssignedNode;
	}

	public void addWhenDomainConstraint(YCPSlvConstraint constraint) {
		whenDomainConstraints.add(constraint);
	}

	public void addWhenValueConstraint(YCPSlvConstraint constraint) {
		whenValueConstraints.add(constraint);
	}

	public void addWhenValueImmediate(YCPSlvConstraint constraint) {
		whenValueImmediate.add(constraint);
	}

	/**
	 * These getters return the live lists, so a caller's change alters what this variable wakes.
	 */
	public Collection getWhenDomainConstraint() {
		return whenDomainConstraints;
	}

	public Collection getWhenValueConstraint() {
		return whenValueConstraints;
	}

	public Collection getWhenValueImmediate() {
		return whenValueImmediate;
	}

	/**
	 * Records a change whose undo needs only the value given (handed back to resetProperty as
	 * the old value).
	 */
	protected void firePropertyChangeEvent(String sPropertyName, Object value) {
		firePropertyChangeEvent(sPropertyName, value, null);
	}

	/** Records a change from the old value to the new one with the manager's current auditor. */
	protected void firePropertyChangeEvent(String sPropertyName, Object oldValue, Object newValue) {
		// Without a manager the change is dropped and cannot be rolled back. The event's source is
		// this variable, a YCPSlvAuditSupport, through which the change can be reset.
		if (getManager() != null)
			getManager().recordAudit(new PropertyChangeEvent(this, sPropertyName, oldValue, newValue));
	}
}
