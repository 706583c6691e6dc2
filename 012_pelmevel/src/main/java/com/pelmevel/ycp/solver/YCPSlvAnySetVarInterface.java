package com.pelmevel.ycp.solver;

/**
 * Marks a solver variable whose value is a set chosen from candidate key objects.
 */
public interface YCPSlvAnySetVarInterface {
}
