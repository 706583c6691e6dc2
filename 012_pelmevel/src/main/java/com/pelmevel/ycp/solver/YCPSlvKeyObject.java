package com.pelmevel.ycp.solver;

/**
 * A candidate value of a set variable, known to the variable by its key.
 */
public interface YCPSlvKeyObject {

	Object getObjectKey();
}
