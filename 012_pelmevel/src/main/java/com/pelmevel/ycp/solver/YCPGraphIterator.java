/*
 * Walks a graph of YCPGraphNode objects depth-first and recursively, calling the visitor on each
 * node before following its edges. Parent walk types follow parent edges, and all other types
 * follow child edges. The next node is whichever end of the edge is not the current one.
 */
package com.pelmevel.ycp.solver;

import java.util.Collection;
import java.util.Iterator;

public class YCPGraphIterator {

	public static final int YCPGRAPH_WALK_VISIT_PARENT=1;
	public static final int YCPGRAPH_WALK_VISIT_PARENT_N_SIBLING=2;
	public static final int YCPGRAPH_WALK_VISIT_CHILD_N_SIBLING=3;
	public static final int YCPGRAPH_WALK_VISIT_CHILD=4;
	public static final int YCPGRAPH_WALK_VISIT_SIBLING=5;

	private void walk (YCPGraphNode currentNode, YCPGraphNode prevNode, YCPGraphVisitor visitor, int walkType)
	{
		// right now visit top down
		visitor.visitByGraphNode(currentNode);
		Collection edges;
		if(walkType == YCPGRAPH_WALK_VISIT_PARENT || walkType == YCPGRAPH_WALK_VISIT_PARENT_N_SIBLING)			
			edges = currentNode.getParentEdges();
		else
			edges= currentNode.getChildEdges();
		Iterator i = edges.iterator();
		while (i.hasNext()) {
			YCPGraphEdge oNewEdge = (YCPGraphEdge) i.next();
			YCPGraphNode newNode;
			if (oNewEdge.getParentNode() == currentNode)
				newNode = oNewEdge.getChildNode();
			else
				newNode = oNewEdge.getParentNode();
			// Bidirectional edges are followed only in the three sibling walk types, and never
			// back to the node just left; a pure sibling walk skips every edge that is not
			// bidirectional.
			if (oNewEdge.isBidirectional() && 
					(!(walkType == YCPGRAPH_WALK_VISIT_PARENT_N_SIBLING 
							|| walkType == YCPGRAPH_WALK_VISIT_CHILD_N_SIBLING
							|| walkType ==YCPGRAPH_WALK_VISIT_SIBLING)
							|| newNode == prevNode))
				continue;
			else if ((walkType == YCPGRAPH_WALK_VISIT_SIBLING) 
					&& !(oNewEdge.isBidirectional()))
						continue;
			this.walk(newNode, currentNode, visitor, walkType);
		}
	}
}
