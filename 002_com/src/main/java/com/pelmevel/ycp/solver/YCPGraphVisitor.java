package com.pelmevel.ycp.solver;

/**
 * Called for each node a graph walk reaches.
 */
public interface YCPGraphVisitor {

	/**
	 * Returns nothing, so a visitor cannot steer or stop the walk through its result.
	 */
	void visitByGraphNode(YCPGraphNode node);
}
