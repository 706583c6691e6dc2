package com.pelmevel.yfc.ui.tree;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * Decides which elements of the document a YFCTreeModel shows as nodes.
 */
public interface YFCTreeFilter {

    /** True when the element is shown under its parent. */
    boolean accept(YFCElement element);
}
