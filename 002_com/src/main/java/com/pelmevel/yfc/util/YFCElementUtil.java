package com.pelmevel.yfc.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Element helpers.
 */
public class YFCElementUtil {

    /**
     * True when both elements have the same name, the same attributes with the same values and
     * the same child elements, compared the same way; the children are compared in order, or,
     * with bIgnoreChildOrder, each child of e1 against a distinct child of e2 in any order.
     */
    public static boolean compareElement(YFCElement e1, YFCElement e2, boolean bIgnoreChildOrder) {
        // Two nulls are equal. One null against an element is not.
        if (e1 == null || e2 == null) {
            return e1 == e2;
        }
        if (!e1.getNodeName().equals(e2.getNodeName()) || !e1.getAttributes().equals(e2.getAttributes())) {
            return false;
        }
        List<YFCElement> c1 = new ArrayList<YFCElement>();
        List<YFCElement> c2 = new ArrayList<YFCElement>();
        for (YFCElement c : e1.getChildren()) c1.add(c);
        for (YFCElement c : e2.getChildren()) c2.add(c);
        if (c1.size() != c2.size()) {
            return false;
        }
        for (int i = 0; i < c1.size(); i++) {
            if (!bIgnoreChildOrder) {
                // Children are compared in order all the way down.
                if (!compareElement(c1.get(i), c2.get(i), false)) return false;
                continue;
            }
            // Each child of e1 takes the first equal child of e2 still free. It is then removed,
            // so no child of e2 matches twice. Order is ignored at every level below too.
            int match = -1;
            for (int j = 0; j < c2.size() && match < 0; j++) {
                if (compareElement(c1.get(i), c2.get(j), true)) match = j;
            }
            if (match < 0) return false;
            c2.remove(match);
        }
        return true;
    }
}
