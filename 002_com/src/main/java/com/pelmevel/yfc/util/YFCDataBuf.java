package com.pelmevel.yfc.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * Name-value pairs passed between the platform's managers (rule lookups, alerts, inbox data,
 * e-mail addresses). Its string form is "Name=Value|Name=Value", where a backslash escapes a
 * backslash, '=' or '|' inside a name or value; a buffer built from that string holds the same
 * pairs again.
 */
public class YFCDataBuf extends Hashtable<Object, Object> {

    private static final char PAIR_SEP = '|';
    private static final char VALUE_SEP = '=';
    private static final char ESCAPE = '\\';

    public YFCDataBuf() {
        super();
    }

    /**
     * A buffer holding the pairs of a string form; a void string gives an empty buffer.
     */
    public YFCDataBuf(String data) {
        super();
        append(data);
    }

    public YFCDataBuf(Map<?, ?> data) {
        super();
        append(data);
    }

    /**
     * Adds a pair; a null value is kept as an empty value.
     */
    public void append(String name, String value) {
        // Hashtable takes no nulls, so a null value becomes "". A null name throws
        // NullPointerException.
        put(name, value == null ? "" : value);
    }

    /**
     * Adds the pairs of a string form.
     */
    public void append(String data) {
        // A string of only blanks gives no pairs. Otherwise blanks are kept as part of names and
        // values.
        if (data == null || data.trim().length() == 0) {
            return;
        }
        StringBuilder name = new StringBuilder();
        StringBuilder value = new StringBuilder();
        StringBuilder cur = name;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            // A backslash at the very end has nothing to escape and is kept as a literal
            // character.
            if (c == ESCAPE && i + 1 < data.length()) {
                cur.append(data.charAt(++i));
            } else if (c == VALUE_SEP && cur == name) {
                cur = value;
            } else if (c == PAIR_SEP) {
                addPair(name, value);
                name = new StringBuilder();
                value = new StringBuilder();
                cur = name;
            } else {
                cur.append(c);
            }
        }
        // The last pair has no '|' after it.
        addPair(name, value);
    }

    private void addPair(StringBuilder name, StringBuilder value) {
        // A pair with an empty name is dropped, as in "=x" or the gap in "a=1||b=2". An empty
        // value is kept.
        if (name.length() > 0) {
            put(name.toString(), value.toString());
        }
    }

    /**
     * Adds the entries of a map (values by their string form).
     */
    public void append(Map<?, ?> data) {
        if (data == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            Object value = entry.getValue();
            // Keys are taken by String.valueOf, so a null key becomes the name "null".
            append(String.valueOf(entry.getKey()), value == null ? null : value.toString());
        }
    }

    /**
     * The value of a name, or null when the buffer does not hold it.
     */
    public String getValue(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public int getTotalPairs() {
        return size();
    }

    public Enumeration<Object> getKeys() {
        return keys();
    }

    public Enumeration<Object> getValues() {
        return elements();
    }

    /**
     * The values joined by commas, as an address list is written.
     */
    public String getValuesAsString() {
        StringBuilder sb = new StringBuilder();
        // Values are joined as they are, so a comma inside a value cannot be told apart from a
        // separator.
        for (Enumeration<Object> e = elements(); e.hasMoreElements();) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.nextElement());
        }
        return sb.toString();
    }

    /**
     * The string form: Name=Value pairs separated by '|'.
     */
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : entrySet()) {
            if (sb.length() > 0) {
                sb.append(PAIR_SEP);
            }
            escape(sb, String.valueOf(entry.getKey()));
            sb.append(VALUE_SEP);
            escape(sb, String.valueOf(entry.getValue()));
        }
        return sb.toString();
    }

    private static void escape(StringBuilder sb, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ESCAPE || c == PAIR_SEP || c == VALUE_SEP) {
                sb.append(ESCAPE);
            }
            sb.append(c);
        }
    }
}
