package com.pelmevel.ycp.ui.screens.util.configtaskgraph;

import com.pelmevel.ycp.solver.YCPGraphDepthWalker;
import com.pelmevel.ycp.solver.YCPGraphEdge;
import com.pelmevel.ycp.solver.YCPGraphNode;
import com.pelmevel.ycp.solver.YCPGraphVisitor;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class YCPConfigTaskGraphDepthWalker extends YCPGraphDepthWalker {

	/**
	 * Walk types 1 and 2 follow parent edges, the others follow child edges; an edgeType of 0 or
	 * less accepts every edge type.
	 */
	public static void walk(YCPGraphNode currentNode, YCPGraphNode prevNode, YCPGraphVisitor visitor, int walkType, Set visitedSet, int edgeType) {
		if (visitedSet == null) {
			// A null set is replaced here, but only for this call; the recursive call passes this
			// set on.
			visitedSet = new HashSet();
		}
		if (visitor != null) {
			visitor.visitByGraphNode(currentNode);
		}
		Collection edges;
		if ((walkType == 1) || (walkType == 2)) {
			edges = currentNode.getParentEdges();
		} else {
			edges = currentNode.getChildEdges();
		}
		for (Iterator i = edges.iterator(); i.hasNext();) {
			YCPGraphEdge oNewEdge = (YCPGraphEdge) i.next();
			if ((edgeType <= 0) || (oNewEdge.getEdgeType() == edgeType)) {
				YCPGraphNode newNode;
				if (oNewEdge.getParentNode() == currentNode) {
					newNode = oNewEdge.getChildNode();
				} else {
					newNode = oNewEdge.getParentNode();
				}
				// bidirectional edges are followed only for walk types 2, 3 and 5, and never back to the previous node
				if (!(oNewEdge.isBidirectional()) || (((walkType == 2) || (walkType == 3) || (walkType == 5)) && (newNode != prevNode))) {
					// Walk type 5 follows only bidirectional edges; nodes already in the set are
					// skipped so cycles end.
					if (((walkType == 5) && !(oNewEdge.isBidirectional())) || (visitedSet.contains(newNode))) {
						continue;
					}
					// Both the current node and newNode are marked before descending, so a node
					// reachable by two routes is visited only once.
					visitedSet.add(currentNode);
					visitedSet.add(newNode);
					walk(newNode, currentNode, visitor, walkType, visitedSet, edgeType);
				}
			}
		}
	}
}
