package com.pelmevel.tools.ydk.config;

import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A node of the comparison tree (a Group, PseudoRecord or the Results root; tables and records
 * are the subclasses). It knows its container, which gives it its id, its parent and children,
 * and writes itself out as the results XML the screens show.
 */
public class ConfigTreeNode {
    private ConfigTreeContainer container;
    private String id;
    private ConfigTreeNode parent;
    private final List<ConfigTreeNode> children = new ArrayList<ConfigTreeNode>();
    private String xmlTagName;
    private String name;

    public ConfigTreeNode(ConfigTreeContainer ctr) {
        setContainer(ctr);
    }

    /** A node for an element of the comparison definition: its tag and Name. */
    public ConfigTreeNode(YFCElement elem, ConfigTreeContainer ctr) {
        this(ctr);
        xmlTagName = elem.getTagName();
        name = elem.getAttribute("Name");
    }

    void setContainer(ConfigTreeContainer ctr) {
        container = ctr;
        // A node keeps its first id. Setting another container later does not register it there.
        if (ctr != null && id == null) {
            id = ctr.register(this);
        }
    }

    public ConfigTreeContainer getContainer() {
        return container;
    }

    public String getID() {
        return id;
    }

    public ConfigTreeNode getParent() {
        return parent;
    }

    public String getXMLTagName() {
        return xmlTagName;
    }

    public void setXMLTagName(String tagName) {
        xmlTagName = tagName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addChild(ConfigTreeNode child) {
        // The child is not taken out of an earlier parent's list.
        child.parent = this;
        children.add(child);
    }

    /** Adds the child under the id it had in an exported index. */
    public void addChild(ConfigTreeNode child, int childId) {
        if (child.container != null) {
            // Without a container, the child keeps its id and only the parent link is set.
            child.id = child.container.register(child, child.id, childId);
        }
        addChild(child);
    }

    public void removeChild(ConfigTreeNode child) {
        // The parent link is cleared only if the child was in this list; its id stays registered.
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public ConfigTreeNode getChildAt(int i) {
        return children.get(i);
    }

    public Iterator<ConfigTreeNode> getChildrenIterator() {
        return children.iterator();
    }

    public List<ConfigTreeNode> getChildConfigNodes() {
        // A read-only view: changes go through addChild and removeChild so that parent links stay
        // right.
        return Collections.unmodifiableList(children);
    }

    /** Changed records (insert, update, delete, conflict) in this node and below. */
    public int numberOfDiffs() {
        // Counts only the children; ConfigRecordNode adds its own record.
        int n = 0;
        for (ConfigTreeNode child : children) {
            n += child.numberOfDiffs();
        }
        return n;
    }

    /** Conflict records in this node and below. */
    public int getConflictCount() {
        int n = 0;
        for (ConfigTreeNode child : children) {
            n += child.getConflictCount();
        }
        return n;
    }

    /**
     * Writes the records of this node and below whose operation is opType to the target. Deletes
     * go children first, inserts and updates parents first, so no child is left without its
     * parent row.
     */
    public void applyChanges(ConfigRuntimeParameters params, String opType) {
        // Iterates over a copy, so applying a change may add or remove children without a
        // ConcurrentModificationException.
        for (ConfigTreeNode child : new ArrayList<ConfigTreeNode>(children)) {
            child.applyChanges(params, opType);
        }
    }

    /** The records this node and below insert or update, by table, for the foreign-key check. */
    public void collectChangesByTable(ConfigRuntimeParameters params, Map<String, List<YFCEntity>> changes) {
        for (ConfigTreeNode child : children) {
            child.collectChangesByTable(params, changes);
        }
    }

    /** Drops the nodes left without differences (after a deployment applied them). */
    public void prune() {
        for (Iterator<ConfigTreeNode> i = children.iterator(); i.hasNext();) {
            ConfigTreeNode child = i.next();
            // Children are pruned first, so a group whose records were all applied counts zero and
            // is dropped too.
            child.prune();
            if (child.numberOfDiffs() == 0) {
                // Removing through the iterator keeps the loop valid. Unregistering means the id
                // no longer finds the node.
                i.remove();
                child.parent = null;
                if (container != null) {
                    container.unregister(child);
                }
            }
        }
    }

    public YFCElement getXML(YFCDocument doc, int maxNumChildren) {
        return getXML(doc, maxNumChildren, true);
    }

    /**
     * The results XML of this node with at most maxNumChildren children at each level (an Info
     * child says so when more exist). With showDiffCount the names of groups and tables carry the
     * number of differences below them.
     */
    public YFCElement getXML(YFCDocument doc, int maxNumChildren, boolean showDiffCount) {
        // A node without a tag is written as Group.
        YFCElement elem = doc.createElement(getXMLTagName() == null ? "Group" : getXMLTagName());
        fillXML(elem, showDiffCount);
        // __ID__ is the id that getNodeById resolves when the screens hand it back.
        elem.setAttribute("__ID__", id);
        // The limit applies at every level. For example, 250 children with maxNumChildren 100
        // writes the first 100 and an Info "Only first 100 differences displayed".
        int num = Math.min(maxNumChildren, children.size());
        for (int i = 0; i < num; i++) {
            elem.appendChild(children.get(i).getXML(doc, maxNumChildren, showDiffCount));
        }
        // With maxNumChildren 0 no children and no Info are written, even when children exist.
        if (num > 0 && children.size() > num) {
            elem.createChild("Info").setAttribute("Name", "Only first " + num + " differences displayed");
        }
        return elem;
    }

    protected void fillXML(YFCElement elem, boolean showDiffCount) {
        // Without a name the tag is shown. With showDiffCount the number of differences below is
        // added to it.
        String text = YFCCommon.isVoid(name) ? getXMLTagName() : name;
        if (showDiffCount && text != null) {
            text = YDKUtil.getDifferencesText(text, numberOfDiffs());
        }
        elem.setAttribute("Name", text);
    }
}
