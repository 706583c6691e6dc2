package com.obbenor.woodstock.install;

/**
 * One step of an install sequence (see SequenceManager).
 */
public interface Step {

	/**
	 * Performs the step. The result tells the sequence where to go on: 1 to the next step, a
	 * negative number back that many active steps (to ask again), 0 to cancel the sequence.
	 */
	int doStep() throws Exception;

	/** True when the step applies now (its condition holds); a step that does not apply is skipped. */
	boolean checkState();
}
