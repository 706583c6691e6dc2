package com.pelmevel.yfc.ui.table;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * Refills a list table for a filter: the filter element's attributes (and children) are the
 * criteria the table's owner reads its rows again with. The table's filter editor hands it the
 * filter the user built; the table finds its filter in its client property
 * "YFCXMLBinding.YFCTableFilter".
 */
public interface YFCTableFilter {

    /**
     * The filter editor calls this on OK. When every field is empty, the element has no
     * attributes.
     */
    void applyFilter(YFCElement filterElement);
}
