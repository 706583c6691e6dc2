/*
 * Maps the label's int alignment to designer text through three parallel arrays; the getters scan
 * VALUES for the current Integer, and setAsText scans TAGS.
 */
package com.pelmevel.yfc.ui.beans;

import java.beans.PropertyEditorSupport;

import javax.swing.SwingConstants;

/**
 * The form designer's editor of a vertical alignment: Top, Center or Bottom.
 */
public class YFCVertAlignPropertyEditor extends PropertyEditorSupport {

    /**
     * The three arrays must keep the same length and order; index 2 ties "Bottom" to
     * SwingConstants.BOTTOM and to its source text.
     */
    static final String[] TAGS = { "Top", "Center", "Bottom" };
    static final int[] VALUES = { SwingConstants.TOP, SwingConstants.CENTER, SwingConstants.BOTTOM };
    static final String[] CODE = { "javax.swing.SwingConstants.TOP", "javax.swing.SwingConstants.CENTER",
            "javax.swing.SwingConstants.BOTTOM" };

    public String[] getTags() {
        return TAGS;
    }

    public String getAsText() {
        int v = ((Integer) getValue()).intValue();
        for (int i = 0; i < VALUES.length; i++)
            if (VALUES[i] == v)
                return TAGS[i];
        // A value other than the three gives null text.
        return null;
    }

    public void setAsText(String text) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(text)) {
                setValue(Integer.valueOf(VALUES[i]));
                return;
            }
        }
        // Matching is exact and case-sensitive, so "top" is rejected.
        throw new IllegalArgumentException(text);
    }

    public String getJavaInitializationString() {
        int v = ((Integer) getValue()).intValue();
        for (int i = 0; i < VALUES.length; i++)
            if (VALUES[i] == v)
                return CODE[i];
        // An unknown value falls back to its number literal, so generated code still compiles.
        return String.valueOf(v);
    }
}
