package com.pelmevel.ycp.solver;

import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * {@link PLTKeyedDigraph} is a utility that allows us to create a dependency lookup based on key. The dependencies represent a directional acyclic graph.
 * The lookups can then return a list of values based on a node or a list of values based on the set of dependencies.
 * 
 */
public class PLTKeyedDigraph<K,V> {

	private Map<K,List<V>> lookupMap = new HashMap<K,List<V>>();
	private Map<K,YCPGraphNode> graphNodeMap = new HashMap<K,YCPGraphNode>();
	/**
	 * Insertion order of nodes is kept here, so getValues walks roots in the order keys were first
	 * added.
	 */
	private Map<YCPGraphNode,K> reverseMap = new LinkedHashMap<YCPGraphNode,K>();
	private YCPGraph graph;
	
    public PLTKeyedDigraph() {
        graph = new YCPGraph();
        graph.setAcyclic(true);
        graph.setDirectional(true);
    }

    /**
     * A key may be added many times: values accumulate in order and only the first call creates a
     * graph node; a null value registers the key without adding to its list.
     */
    public void addNode(K key, V value) {
        List<V> list = lookupMap.get(key);
        if (list == null) {
        	list = new ArrayList<V>();
            lookupMap.put(key, list);
        }
        if (value != null) {
        	list.add(value);
        }

        if (!graphNodeMap.containsKey(key)) {
            String id = generateGraphId();
            YCPGraphNode node = new YCPGraphNode(id);

            graph.addNode(node);
            graphNodeMap.put(key, node);
            reverseMap.put(node, key);
        }
    }

    /**
     * Takes a String rather than K, so lookups only match when keys are Strings; an unknown key
     * yields an empty list.
     */
    public List<V> getNodeValues(String key) {
        List<V> list = lookupMap.get(key);
        if (list == null) {
        	return Collections.emptyList();
        } else {
        	return Collections.unmodifiableList(list); // make sure caller cannot modify this list.
        }
    }
    
    /**
     * Add dependencies.  If nodes are not present, we'll create them with null values.
     *  We throw an exception if the new edge creates a circular dependency.
     */
    public void addDependency(K fromKey, K toKey) {
    	if (!graphNodeMap.containsKey(fromKey)) {
    		addNode(fromKey, null);
    	}
    	if (!graphNodeMap.containsKey(toKey)) {
    		addNode(toKey, null);
    	}
        YCPGraphNode fromNode = graphNodeMap.get(fromKey);
        YCPGraphNode toNode = graphNodeMap.get(toKey);  
        String edgeKey = fromNode.getName() + "->" + toNode.getName();
        if (graph.getEdge(edgeKey) == null) {
            Set<YCPGraphNode> reachable = new HashSet<YCPGraphNode>();
            dfsWalk(new YCPGraphVisitor() {
                public void visitByGraphNode(YCPGraphNode n) {
                }
            }, reachable, toNode);
            boolean closesCycle = reachable.contains(fromNode);
            if (!closesCycle) {
                graph.createEdge(fromNode, toNode, 1.0, false, edgeKey);
            }

            // An edge that would close a cycle is not added to the graph before throwing.
            if (closesCycle || graph.isCircularDependency()) {
                String altKey = "(" + fromKey + "->" + toKey + ")";
                throw new YFCException("Circular Dependency Detected when adding " + edgeKey + " " + altKey);
            }
        }
    }

    /* Accessors */
    
    public Set<K> getKeys() {
    	return Collections.unmodifiableSet(lookupMap.keySet());
    }
    
    /**
     * Returns every value once, each node's dependencies before the node itself; one shared marked
     * set stops nodes reached from several roots being listed twice.
     */
    public List<V> getValues() {
        final List<V> ret = new ArrayList<V>();
        final Set<YCPGraphNode> markedNodes = new HashSet<YCPGraphNode>();
        final YCPGraphVisitor visitor = new YCPGraphVisitor() {
            public void visitByGraphNode(YCPGraphNode n) {
            	List<V> list = lookupMap.get(reverseMap.get(n));
                if (list != null) {
                    ret.addAll(list);
                }
            }
        };

        
        for(YCPGraphNode node : reverseMap.keySet()) {
            dfsWalk(visitor, markedNodes, node);
        }
        return ret;
    }

    /**
     * Get values based on the dependencies created via addDependencies method.
     * Each call to this method will execute the {@link YCPGraphVisitor}
     */
    public List<V> getValuesFromKey(K startingNode, final boolean sort) {
        if(startingNode == null) {
            throw new NullPointerException();
        }
        final List<V> ret = new ArrayList<V>();
        final Set<YCPGraphNode> markedNodes = new HashSet<YCPGraphNode>();
        final YCPGraphVisitor visitor = new YCPGraphVisitor() {
            public void visitByGraphNode(YCPGraphNode n) {
            	List<V> list = lookupMap.get(reverseMap.get(n));
                if (list != null) {
                    // Sorting copies the list so the stored order is untouched; values must be
                    // mutually Comparable or the sort throws.
                    if (sort) {
                    	List tmpList = new ArrayList(list);
                        sortList(tmpList );
                        ret.addAll(tmpList);
                    } else {
                        ret.addAll(list);
                    }
                }
            }
            
            private final void sortList(List lst) {
                Collections.sort(lst);
            }
        };


        YCPGraphNode node = graphNodeMap.get(startingNode);
        if (node == null) {
        	return null; // key not found
        }

        dfsWalk(visitor, markedNodes, node);
        return ret;
    }
    
    /* Private helper methods */

    private void dfsWalk(YCPGraphVisitor visitor, Set<YCPGraphNode> markedNodes, YCPGraphNode node) {
        if (markedNodes.add(node)) {
        	
        	for (Object childObj : node.getChildNodes()) {
            	YCPGraphNode child = (YCPGraphNode)childObj;
                dfsWalk(visitor, markedNodes, child);
            }
            visitor.visitByGraphNode(node);
        }
    }

    private int currentId = 0;

    /**
     * Ids start at 1 and are unique per instance, so edge keys like "1->2" identify an edge.
     */
    private String generateGraphId() {
        return Integer.toString(++currentId);
    }
}
