/*
 * Computes a preferred size by repeating FlowLayout's row wrapping at the container's current
 * width, so the height grows with the number of rows.
 */
package com.pelmevel.ycp.hm.ui.screens.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A flow layout whose preferred size wraps its components into rows of the container's width, so
 * the summary graphs flow onto new rows inside a scroll pane instead of one endless row.
 */
public class YHMFlowLayout extends FlowLayout {

    public YHMFlowLayout(int align) {
        super(align);
    }

    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            int maxWidth = target.getWidth();
            // A container that has no size yet has no width to wrap against, so FlowLayout's
            // one-row size is used.
            if (maxWidth <= 0)
                return super.preferredLayoutSize(target);
            Insets insets = target.getInsets();
            maxWidth -= insets.left + insets.right + getHgap() * 2;
            int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component c = target.getComponent(i);
                if (!c.isVisible())
                    continue;
                Dimension d = c.getPreferredSize();
                // A row wraps when the next component and its gap would pass the usable width,
                // e.g. 300 + 5 + 250 = 555 > 500; the rowWidth > 0 check stops an oversized
                // component from leaving an empty row.
                if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight + getVgap();
                    rowWidth = 0;
                    rowHeight = 0;
                }
                rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
                rowHeight = Math.max(rowHeight, d.height);
            }
            // The loop never closes the last row, so it is counted here.
            width = Math.max(width, rowWidth);
            height += rowHeight;
            return new Dimension(width + insets.left + insets.right + getHgap() * 2,
                    height + insets.top + insets.bottom + getVgap() * 2);
        }
    }
}
