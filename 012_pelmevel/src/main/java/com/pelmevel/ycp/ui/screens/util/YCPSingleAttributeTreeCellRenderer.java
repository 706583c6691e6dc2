package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import java.awt.Component;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws every element of a tree the same way, from one map: the elements that hold the key
 * attribute (AttributeName) show their Label attribute, their ToolTip attribute as tool tip, and
 * the icon the IconMap gives for their IconAttributeName value; other elements (the groupings)
 * show their tag name. Texts are localized through getLocalizedString.
 */
public class YCPSingleAttributeTreeCellRenderer extends DefaultTreeCellRenderer {

    private Map nodeMap;

    public YCPSingleAttributeTreeCellRenderer(Map nodeMap) {
        this.nodeMap = nodeMap;
    }

    /** The text shown for a value (a screen localizes with its own bundles). */
    protected String getLocalizedString(String aValue) {
        return YFCFrame.getString(aValue);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // The super call sets the selection colors and the default leaf, open or closed icon. An
        // element with no IconMap entry keeps that default icon.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof YFCElement) {
            YFCElement elem = (YFCElement) value;
            // An element counts as a record only when it has the key attribute. With no
            // AttributeName in the map, every element shows its tag name.
            String keyAttribute = (String) nodeMap.get("AttributeName");
            if (keyAttribute != null && elem.hasAttribute(keyAttribute)) {
                setText(getLocalizedString(elem.getAttribute((String) nodeMap.get("Label"))));
                String toolTip = (String) nodeMap.get("ToolTip");
                // The tool tip is set on every call, in both branches, because this one renderer
                // draws all rows; without that a row could keep the tip of the row drawn before
                // it.
                setToolTipText(toolTip == null ? null : elem.getAttribute(toolTip));
                Map iconMap = (Map) nodeMap.get("IconMap");
                String iconAttribute = (String) nodeMap.get("IconAttributeName");
                Icon icon = iconMap == null || iconAttribute == null ? null : (Icon) iconMap.get(elem.getAttribute(iconAttribute));
                if (icon != null)
                    setIcon(icon);
            } else {
                setText(getLocalizedString(elem.getNodeName()));
                setToolTipText(null);
            }
        }
        return this;
    }
}
