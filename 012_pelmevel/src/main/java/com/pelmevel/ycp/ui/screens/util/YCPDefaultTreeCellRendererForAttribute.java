package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.tree.YFCTreeFilter;

import java.awt.Component;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a tree's elements by tag name, each tag with a NodeDescriptor: the attribute shown as the
 * label (localized), the key attribute shown as the tool tip, and an icon chosen by the value of
 * an attribute. As the tree's filter it shows only elements whose tag has a descriptor, and none
 * under an element whose descriptor is a leaf.
 */
public class YCPDefaultTreeCellRendererForAttribute extends DefaultTreeCellRenderer implements YFCTreeFilter {

    /** How the elements of one tag are drawn. */
    public static class NodeDescriptor {
        String labelAttribute;
        boolean leaf;
        String keyAttribute;
        String iconAttribute;
        Map iconMap;

        public NodeDescriptor(String labelAttribute, boolean leaf, String keyAttribute, String iconAttribute, Map iconMap) {
            this.labelAttribute = labelAttribute;
            this.leaf = leaf;
            this.keyAttribute = keyAttribute;
            this.iconAttribute = iconAttribute;
            this.iconMap = iconMap;
        }
    }

    private Map nodeMap;

    public YCPDefaultTreeCellRendererForAttribute(Map nodeMap) {
        this.nodeMap = nodeMap;
    }

    public boolean accept(YFCElement elem) {
        if (!nodeMap.containsKey(elem.getNodeName()))
            return false;
        YFCNode parent = elem.getParentNode();
        // Only an element parent's descriptor counts. A root element, whose parent is the
        // document, passes whenever its tag has a descriptor.
        NodeDescriptor pd = parent instanceof YFCElement ? (NodeDescriptor) nodeMap.get(parent.getNodeName()) : null;
        // A parent whose tag has no descriptor does not hide its children.
        return pd == null || !pd.leaf;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // super sets the default text, icon and colors. A value that is not a YFCElement, or one
        // with no mapped icon, keeps them.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof YFCElement) {
            YFCElement elem = (YFCElement) value;
            NodeDescriptor nd = (NodeDescriptor) nodeMap.get(elem.getNodeName());
            if (nd != null) {
                // The label attribute's value is used as a bundle key, not shown as is.
                setText(YFCFrame.getString(elem.getAttribute(nd.labelAttribute)));
                setToolTipText(nd.keyAttribute == null ? null : elem.getAttribute(nd.keyAttribute));
                // The icon map is keyed by the value of the icon attribute. With no entry, or no
                // map, the default icon from super stays.
                Icon icon = nd.iconMap == null || nd.iconAttribute == null ? null
                        : (Icon) nd.iconMap.get(elem.getAttribute(nd.iconAttribute));
                if (icon != null)
                    setIcon(icon);
            } else {
                // A tag with no descriptor is shown by its tag name.
                setText(elem.getNodeName());
            }
        }
        return this;
    }
}
