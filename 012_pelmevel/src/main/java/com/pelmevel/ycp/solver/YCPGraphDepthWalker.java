package com.pelmevel.ycp.solver;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class YCPGraphDepthWalker
{

	public static final int YCPGRAPH_WALK_VISIT_PARENT = 1;
	public static final int YCPGRAPH_WALK_VISIT_PARENT_N_SIBLING = 2;
	public static final int YCPGRAPH_WALK_VISIT_CHILD_N_SIBLING = 3;
	public static final int YCPGRAPH_WALK_VISIT_CHILD = 4;
	public static final int YCPGRAPH_WALK_VISIT_SIBLING = 5;

	/**
	 * Depth-first walk from currentNode. prevNode is the node just left, and a null visitedSet
	 * starts a fresh walk.
	 */
	public static void walk(YCPGraphNode currentNode, YCPGraphNode prevNode,	YCPGraphVisitor visitor, int walkType, Set visitedSet)
    {
        if (visitedSet == null)
            visitedSet = new HashSet();
     
       if (visitor != null)
        visitor.visitByGraphNode(currentNode);
       
       Collection edges;
       // Parent-directed walk types follow parent edges, and all other types follow child edges.
       if(walkType == YCPGRAPH_WALK_VISIT_PARENT || walkType == YCPGRAPH_WALK_VISIT_PARENT_N_SIBLING)	
         edges = currentNode.getParentEdges();
       else
         edges= currentNode.getChildEdges();
       Iterator i = edges.iterator();	
       while(i.hasNext()){
         YCPGraphEdge oNewEdge = (YCPGraphEdge) i.next();
    	 YCPGraphNode newNode;
         if(oNewEdge.getParentNode() == currentNode)
            newNode = oNewEdge.getChildNode();
         else
            newNode = oNewEdge.getParentNode();
         // bidirectional edges are followed only for sibling walks and never straight back; sibling walks follow only bidirectional edges
         if(!((oNewEdge.isBidirectional() && (!(walkType == YCPGRAPH_WALK_VISIT_PARENT_N_SIBLING || walkType == YCPGRAPH_WALK_VISIT_CHILD_N_SIBLING || walkType ==YCPGRAPH_WALK_VISIT_SIBLING) 
             || newNode == prevNode)) || (walkType == YCPGRAPH_WALK_VISIT_SIBLING)  && !oNewEdge.isBidirectional())){
            if(!visitedSet.contains(newNode)) {
              // Both the node being left and newNode are recorded before descending, so a node
              // reachable by two routes is visited only once.
              visitedSet.add(currentNode);
              visitedSet.add(newNode);
              walk(newNode, currentNode, visitor, walkType, visitedSet);
            }
         }
       }
     
    }
}
