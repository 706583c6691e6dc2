/*
 * Joins two conditions into one, for a step's checkState.
 */
package com.obbenor.woodstock.install;

/**
 * Two conditions joined by AND (0) or OR (1).
 */
public class LogicalConditional extends Conditional {

	public static final int AND = 0;
	public static final int OR = 1;

	private Conditional first;
	private Conditional second;
	private int logicalOperator;

	public LogicalConditional(Conditional first, Conditional second, int logicalOperator) {
		this.first = first;
		this.second = second;
		this.logicalOperator = logicalOperator;
	}

	@Override
	public boolean checkState() {
		// Any operator other than OR is treated as AND. With || and && the second condition is
		// checked only when the first does not already decide the result.
		if (logicalOperator == OR)
			return first.checkState() || second.checkState();
		return first.checkState() && second.checkState();
	}
}
