package com.pelmevel.ycp.solver;

/**
 * A rule between variables of a problem. The manager queues it when a variable it watches
 * changes and calls propogate, which narrows the variables' domains or fails the branch.
 */
public abstract class YCPSlvConstraint {

	private YCPSlvProblem problem = null;
	/**
	 * True only while propogate runs, and readable through isBeingPropogated.
	 */
	private boolean bBeingPropogated = false;

	public YCPSlvConstraint(YCPSlvProblem problem) {
		this.problem = problem;
	}

	public YCPSlvProblem getProblem() {
		return problem;
	}

	/** Queues the constraint for its first propagation, before the search starts. */
	public void push() {
		// The problem's manager must be set before this call, since it is used without a null
		// check.
		problem.getManager().addConstraintToPropogationList(this);
	}

	public boolean isBeingPropogated() {
		return bBeingPropogated;
	}

	/** Applies the rule; while it runs, changes it makes do not queue it again. */
	public void propogate() {
		bBeingPropogated = true;
		try {
			doPropogate();
		} finally {
			bBeingPropogated = false;
		}
	}

	/** The rule itself: narrows the domains of its variables, or calls the manager's fail. */
	protected abstract void doPropogate();

	/** Called at once when a variable it watches immediately is bound. */
	public void valueAssignedNotification(YCPSlvVariable oVariable) {
	}
}
