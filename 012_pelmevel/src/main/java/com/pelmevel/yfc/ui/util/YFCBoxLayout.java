package com.pelmevel.yfc.ui.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BoxLayout;

/**
 * The beans' box layout: a BoxLayout that leaves out the components that are not visible, so a
 * hidden combo box or lookup button takes no room.
 */
public class YFCBoxLayout extends BoxLayout {

    public YFCBoxLayout(Container target, int axis) {
        super(target, axis);
    }

    public void layoutContainer(Container target) {
        // BoxLayout places everything first; then only the hidden components are given empty
        // bounds, and the visible ones keep their places.
        super.layoutContainer(target);
        Component[] children = target.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (!children[i].isVisible())
                children[i].setBounds(0, 0, 0, 0);
        }
    }
}
