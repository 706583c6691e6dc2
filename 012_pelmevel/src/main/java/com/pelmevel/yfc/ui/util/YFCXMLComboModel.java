/*
 * Wraps each given element in an entry that keeps its code attribute and a display text, adding
 * the entries in list order. The selection methods then map the selected entry back to its code or
 * its element.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model over a list of elements: each entry shows the description attribute of its
 * element and stands for its code attribute.
 */
public class YFCXMLComboModel extends DefaultComboBoxModel {

    /** One entry: the element, shown by its description. */
    public static class Entry {
        final YFCElement element;
        final String code;
        final String description;

        Entry(YFCElement e, String codeAttr, String descAttr) {
            element = e;
            code = e.getAttribute(codeAttr);
            String d = descAttr == null ? null : e.getAttribute(descAttr);
            // A null description attribute name or a void description falls back to the code, so
            // an element with code "A" and no description shows as "A".
            description = YFCCommon.isVoid(d) ? code : d;
        }

        public YFCElement getElement() {
            return element;
        }

        public String toString() {
            return description;
        }
    }

    /**
     * Expects every list item to be a YFCElement. DefaultComboBoxModel selects the first entry
     * added, so a non-empty list starts with its first entry selected.
     */
    public YFCXMLComboModel(List elements, String codeAttribute, String descriptionAttribute) {
        for (int i = 0; i < elements.size(); i++)
            addElement(new Entry((YFCElement) elements.get(i), codeAttribute, descriptionAttribute));
    }

    public String getSelectedCode() {
        Object o = getSelectedItem();
        return o instanceof Entry ? ((Entry) o).code : null;
    }

    public YFCElement getSelectedElement() {
        Object o = getSelectedItem();
        return o instanceof Entry ? ((Entry) o).element : null;
    }

    public void setSelectedCode(String code) {
        for (int i = 0; i < getSize(); i++) {
            Entry e = (Entry) getElementAt(i);
            // When codes repeat, the first matching entry wins; with no match the loop ends and
            // the selection is cleared.
            if (YFCObject.equals(e.code, code)) {
                setSelectedItem(e);
                return;
            }
        }
        setSelectedItem(null);
    }
}
