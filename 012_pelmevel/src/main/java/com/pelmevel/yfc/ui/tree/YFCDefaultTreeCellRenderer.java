package com.pelmevel.yfc.ui.tree;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;

import java.awt.Component;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the elements of a YFCTreeModel by tag name: each tag has a NodeDescriptor (the attribute
 * whose value is the node's text, its icon, the attribute shown as its tool tip, a localizer of
 * the text). As the model's filter it shows only elements whose tag has a descriptor, and none
 * under an element whose descriptor is a leaf.
 */
public class YFCDefaultTreeCellRenderer extends DefaultTreeCellRenderer implements YFCTreeFilter {

    /** Turns a node's text into the text shown. */
    public interface TextLocalizer {
        String getLocalizedText(String text);
    }

    /** How the elements of one tag are drawn. */
    public static class NodeDescriptor {
        String textAttribute;
        Icon icon;
        /**
         * A leaf descriptor hides the element's child elements through accept; it does not touch
         * the renderer's own leaf argument.
         */
        boolean leaf;
        String toolTipAttribute;
        TextLocalizer localizer;

        /** The node shows its tag name and the icon. */
        public NodeDescriptor(Icon icon) {
            this(null, icon, false, null);
        }

        public NodeDescriptor(String textAttribute, Icon icon, boolean leaf, String toolTipAttribute) {
            this(textAttribute, icon, leaf, toolTipAttribute, null);
        }

        public NodeDescriptor(String textAttribute, Icon icon, boolean leaf, String toolTipAttribute,
                TextLocalizer localizer) {
            this.textAttribute = textAttribute;
            this.icon = icon;
            this.leaf = leaf;
            this.toolTipAttribute = toolTipAttribute;
            this.localizer = localizer;
        }
    }

    /**
     * Maps a tag name to its NodeDescriptor. A tag that is missing here is hidden by accept, and
     * the text falls back to the tag name.
     */
    private Map nodeMap;

    public YFCDefaultTreeCellRenderer(Map nodeMap) {
        this.nodeMap = nodeMap;
    }

    private NodeDescriptor getNodeDescriptor(YFCElement elem) {
        return (NodeDescriptor) nodeMap.get(elem.getNodeName());
    }

    public boolean accept(YFCElement elem) {
        // An element with no descriptor is hidden, and so is everything below it, because the tree
        // never asks for the children of a node it does not show.
        if (getNodeDescriptor(elem) == null)
            return false;
        YFCNode parent = elem.getParentNode();
        // Only the direct parent counts. An element whose parent is not an element needs only its
        // own descriptor.
        if (parent instanceof YFCElement) {
            NodeDescriptor pd = getNodeDescriptor((YFCElement) parent);
            return pd == null || !pd.leaf;
        }
        return true;
    }

    /** The text of the element's node. */
    private String getText(YFCElement elem) {
        NodeDescriptor nd = getNodeDescriptor(elem);
        if (nd == null)
            return elem.getNodeName();
        // With no text attribute, the tag name is the text, and it still goes through the
        // localizer.
        String text = nd.textAttribute == null ? elem.getNodeName() : elem.getAttribute(nd.textAttribute);
        return nd.localizer == null ? text : nd.localizer.getLocalizedText(text);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // super sets the default text, icon and selection colours first; the element's text, icon
        // and tool tip then replace them.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof YFCElement) {
            YFCElement elem = (YFCElement) value;
            NodeDescriptor nd = getNodeDescriptor(elem);
            setText(getText(elem));
            // Without a descriptor icon, the default leaf or folder icon chosen by super stays.
            if (nd != null && nd.icon != null)
                setIcon(nd.icon);
            // The tool tip is cleared when none applies, because the same renderer is reused for
            // every node.
            setToolTipText(nd == null || nd.toolTipAttribute == null ? null : elem.getAttribute(nd.toolTipAttribute));
        }
        return this;
    }
}
