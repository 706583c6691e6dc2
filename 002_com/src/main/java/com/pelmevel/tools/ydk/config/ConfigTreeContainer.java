package com.pelmevel.tools.ydk.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one comparison tree: its root node and every node of it by id. The id of a node is the
 * __ID__ written into the results XML, which the screens and the export index hand back to find
 * the node again.
 */
public class ConfigTreeContainer {
    private final ConfigTreeNode rootNode;
    private final Map<String, ConfigTreeNode> nodesById = new HashMap<String, ConfigTreeNode>();
    /**
     * Ids start at 1 and nextId never goes down.
     */
    private int nextId = 1;

    public ConfigTreeContainer(ConfigTreeNode root) {
        rootNode = root;
        // A null root leaves the container without nodes.
        if (root != null) {
            root.setContainer(this);
        }
    }

    public ConfigTreeNode getRootNode() {
        return rootNode;
    }

    public ConfigTreeNode getNodeById(String id) {
        return id == null ? null : nodesById.get(id);
    }

    /** Gives the node the next free id. */
    String register(ConfigTreeNode node) {
        String id = String.valueOf(nextId++);
        nodesById.put(id, node);
        return id;
    }

    /** Moves the node to the id it was written under (an export index); later ids stay above it. */
    String register(ConfigTreeNode node, String oldId, int id) {
        // The old id is removed only while it still maps to this node, so another node registered
        // under it is kept.
        if (oldId != null && nodesById.get(oldId) == node) {
            nodesById.remove(oldId);
        }
        nodesById.put(String.valueOf(id), node);
        // For example, id 40 with nextId 12 sets nextId to 41, so later nodes get 41 and up.
        if (id >= nextId) {
            nextId = id + 1;
        }
        return String.valueOf(id);
    }

    void unregister(ConfigTreeNode node) {
        // A node registered under another id, or not at all, leaves the map unchanged.
        if (node.getID() != null && nodesById.get(node.getID()) == node) {
            nodesById.remove(node.getID());
        }
    }
}
