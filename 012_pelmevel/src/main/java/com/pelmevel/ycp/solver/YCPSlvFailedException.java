package com.pelmevel.ycp.solver;

/**
 * Raised by the solver manager when an assignment or a constraint propagation cannot hold; the
 * search catches it and marks the branch failed.
 */
public class YCPSlvFailedException extends RuntimeException {

	/**
	 * Unchecked, so propagation and assignment code throw it without declaring it.
	 */
	public YCPSlvFailedException(String message) {
		super(message);
	}
}
