package com.pelmevel.ycp.solver;

/**
 * An object whose property changes the solver records and can undo on backtracking.
 */
public interface YCPSlvAuditSupport {

	/** Puts the property back to the value it had before the recorded change. */
	void resetProperty(String sPropertyName, Object value);
}
