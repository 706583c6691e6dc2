package com.pelmevel.yfc.dom;

import com.ibm.sterling.Utils;
import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Wrapper of a DOM element: attributes in plain and typed forms, child elements found, created and
 * walked by tag name, and the element's own XML text.
 *
 * A missing attribute reads as null. Typed getters read a void value as 0, false or null (or the
 * default passed in). Dates are written in their own string forms (YDate as yyyy-MM-dd, YTimestamp
 * as yyyy-MM-dd'T'HH:mm:ss, YTime as HH:mm:ss) and read back by the same types; booleans are
 * written as Y/N.
 */
public class YFCElement extends YFCNode implements HasGetString {

    private final Element element;

    public YFCElement(YFCDocument document, Element element) {
        super(document, element);
        this.element = element;
    }

    public String getTagName() {
        return element.getTagName();
    }

    // ---------------------------------------------------------------- attributes

    public boolean hasAttribute(String name) {
        return element.hasAttribute(name);
    }

    public String getAttribute(String name) {
        // DOM getAttribute gives an empty string for a missing attribute, so presence is checked
        // first: missing reads as null, present but empty stays "".
        if (!element.hasAttribute(name)) {
            return null;
        }
        return element.getAttribute(name);
    }

    public String getAttribute(String name, String defaultValue) {
        String value = getAttribute(name);
        // Falls back to the default whenever YFCCommon.isVoid holds, not only when the attribute
        // is missing.
        return YFCCommon.isVoid(value) ? defaultValue : value;
    }

    public void setAttribute(String name, String value) {
        // A null value removes the attribute instead of writing it, so getAttribute then reads
        // null.
        if (value == null) {
            element.removeAttribute(name);
        } else {
            element.setAttribute(name, value);
        }
    }

    public void setAttribute(String name, int value) {
        element.setAttribute(name, String.valueOf(value));
    }

    public void setAttribute(String name, long value) {
        element.setAttribute(name, String.valueOf(value));
    }

    public void setAttribute(String name, double value) {
        // Goes through YFCCommon.stringfromDouble rather than String.valueOf, so the text form is
        // that helper's.
        element.setAttribute(name, YFCCommon.stringfromDouble(value));
    }

    public void setIntAttribute(String name, int value) {
        setAttribute(name, value);
    }

    /**
     * Writes a quantity: as a decimal when the documents show double quantities
     * (YFCDocument.isDoubleQuantity), else rounded to a whole number.
     */
    public void setQtyAttribute(String name, double value) {
        // Example: with whole quantities 2.5 is written as "3" and 2.4 as "2" (Math.round, half
        // up); with double quantities the decimal form is kept.
        if (YFCDocument.isDoubleQuantity()) {
            setAttribute(name, value);
        } else {
            // Math.round of a double gives a long, so this call goes to the long overload.
            setAttribute(name, Math.round(value));
        }
    }

    public void setAttribute(String name, boolean value) {
        // getBooleanAttribute reads these back through Utils.isTrue.
        element.setAttribute(name, value ? "Y" : "N");
    }

    /**
     * Writes the date in its own string form; a null date removes the attribute.
     */
    public void setAttribute(String name, YFCDate value) {
        // A null date goes through setAttribute(String, String) and so removes the attribute
        // rather than writing text.
        setAttribute(name, value == null ? null : value.getString());
    }

    public void setAttribute(String name, YTime value) {
        setAttribute(name, value == null ? null : value.getString());
    }

    /** Removes the attribute and returns the value it had (null when it had none). */
    public String removeAttribute(String name) {
        // Read before the removal, since afterwards it would always be null.
        String value = getAttribute(name);
        element.removeAttribute(name);
        return value;
    }

    public boolean getBooleanAttribute(String name) {
        return Utils.isTrue(getAttribute(name));
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        String value = getAttribute(name);
        // A void value gives the default rather than going through Utils.isTrue.
        return YFCCommon.isVoid(value) ? defaultValue : Utils.isTrue(value);
    }

    public int getIntAttribute(String name) {
        return YFCCommon.intfromString(getAttribute(name));
    }

    public int getIntAttribute(String name, int defaultValue) {
        String value = getAttribute(name);
        return YFCCommon.isVoid(value) ? defaultValue : YFCCommon.intfromString(value);
    }

    public long getLongAttribute(String name) {
        return YFCCommon.longfromString(getAttribute(name));
    }

    public long getLongAttribute(String name, long defaultValue) {
        String value = getAttribute(name);
        return YFCCommon.isVoid(value) ? defaultValue : YFCCommon.longfromString(value);
    }

    public double getDoubleAttribute(String name) {
        return YFCCommon.doublefromString(getAttribute(name));
    }

    public double getDoubleAttribute(String name, double defaultValue) {
        String value = getAttribute(name);
        return YFCCommon.isVoid(value) ? defaultValue : YFCCommon.doublefromString(value);
    }

    public YDate getYDateAttribute(String name) {
        String value = getAttribute(name);
        // Trimmed before parsing, so surrounding spaces are accepted; a void value gives null
        // without any parse.
        return YFCCommon.isVoid(value) ? null : YDate.newDate(value.trim());
    }

    public YTimestamp getYTimestampAttribute(String name) {
        String value = getAttribute(name);
        return YFCCommon.isVoid(value) ? null : YTimestamp.newTimestamp(value.trim());
    }

    public YTime getTimeAttribute(String name) {
        String value = getAttribute(name);
        return YFCCommon.isVoid(value) ? null : YTime.getYTime(value.trim());
    }

    /**
     * Reads a date or a date-time string (YFCDate.getYFCDate decides by its form).
     */
    public YFCDate getDateAttribute(String name) {
        String value = getAttribute(name);
        return YFCCommon.isVoid(value) ? null : YFCDate.getYFCDate(value.trim());
    }

    public YFCDate getDateTimeAttribute(String name) {
        // Same as getDateAttribute, since YFCDate.getYFCDate accepts both forms.
        return getDateAttribute(name);
    }

    /**
     * Writes the date part only.
     */
    public void setDateAttribute(String name, YFCDate value) {
        // Differs from setDateTimeAttribute only in the second argument to getString.
        setAttribute(name, value == null ? null : value.getString(null, false));
    }

    /**
     * Writes date, time and the zone offset.
     */
    public void setDateTimeAttribute(String name, YFCDate value) {
        setAttribute(name, value == null ? null : value.getString(null, true));
    }

    /**
     * Puts the attributes into the map, replacing entries of the same name.
     */
    public void getAttributes(Map<String, String> attrs) {
        getAttributes(attrs, true);
    }

    /**
     * Puts the attributes into the map; without overwrite, entries already in the map are kept.
     */
    public void getAttributes(Map<String, String> attrs, boolean overwrite) {
        for (Map.Entry<String, String> entry : getAttributes().entrySet()) {
            // Without overwrite, the first value put for a name wins, so calling this on elements
            // from most to least specific keeps the most specific value.
            if (overwrite || !attrs.containsKey(entry.getKey())) {
                attrs.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Sets every entry of the map as an attribute (values by their string form).
     */
    public void setAttributes(Map<?, ?> attrs) {
        // A null map changes nothing.
        if (attrs == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : attrs.entrySet()) {
            Object value = entry.getValue();
            // Keys go through String.valueOf; a null value removes the attribute instead of
            // writing "null".
            setAttribute(String.valueOf(entry.getKey()), value == null ? null : value.toString());
        }
    }

    // ---------------------------------------------------------------- text

    /**
     * The value of the first child (its text), or null without children.
     */
    public String getNodeValue() {
        // Only the first child counts: for <A>x<!--c-->y</A> this gives "x", and for an element
        // whose first child is an element it gives null.
        Node first = element.getFirstChild();
        return first == null ? null : first.getNodeValue();
    }

    /**
     * Sets the text of the first child, adding a text child when there is none.
     */
    public void setNodeValue(String value) {
        Node first = element.getFirstChild();
        // A text node is appended only when the element has no children; otherwise the first
        // child's value is set, which per DOM does nothing when that child is an element.
        if (first == null) {
            element.appendChild(element.getOwnerDocument().createTextNode(value));
        } else {
            first.setNodeValue(value);
        }
    }

    // ---------------------------------------------------------------- children

    public YFCElement getParentElement() {
        Node parent = element.getParentNode();
        // The root element's parent is the document node, so it gets null here, unlike
        // YFCNode.getParentNode, which returns the owner document.
        if (parent == null || parent.getNodeType() != Node.ELEMENT_NODE) {
            return null;
        }
        return (YFCElement) document.getYFCObject(parent);
    }

    public YFCElement getFirstChildElement() {
        return nextElement(element.getFirstChild(), true);
    }

    public YFCElement getLastChildElement() {
        return nextElement(element.getLastChild(), false);
    }

    public YFCElement getNextSiblingElement() {
        return nextElement(element.getNextSibling(), true);
    }

    public YFCElement getPreviousSiblingElement() {
        return nextElement(element.getPreviousSibling(), false);
    }

    private YFCElement nextElement(Node from, boolean forward) {
        // Starts at from itself, so from is checked before any of its siblings; forward picks the
        // direction.
        for (Node n = from; n != null; n = forward ? n.getNextSibling() : n.getPreviousSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (YFCElement) document.getYFCObject(n);
            }
        }
        return null;
    }

    /**
     * The first child element with this tag name, or null.
     */
    public YFCElement getChildElement(String tagName) {
        // Direct children only; deeper descendants come from getElementsByTagName.
        for (YFCElement child = getFirstChildElement(); child != null; child = child.getNextSiblingElement()) {
            if (child.getTagName().equals(tagName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The first child element with this tag name; when there is none and create is set, a new one
     * is appended and returned.
     */
    public YFCElement getChildElement(String tagName, boolean create) {
        YFCElement child = getChildElement(tagName);
        // With create false this behaves exactly like getChildElement(tagName).
        if (child == null && create) {
            child = createChild(tagName);
        }
        return child;
    }

    /**
     * Appends a new child element and returns it.
     */
    public YFCElement createChild(String tagName) {
        // Created by this element's own document, so appending it needs no import.
        YFCElement child = document.createElement(tagName);
        appendChild(child);
        return child;
    }

    /**
     * The child elements with this tag name (all of them for null).
     */
    public YFCIterable<YFCElement> getChildren(String tagName) {
        // The list is built now, so later changes to the children do not show in this iteration,
        // unlike the live list of getElementsByTagName.
        return new YFCIterable<YFCElement>(childElements(tagName).iterator());
    }

    private List<YFCElement> childElements(String tagName) {
        List<YFCElement> children = new ArrayList<YFCElement>();
        for (YFCElement child = getFirstChildElement(); child != null; child = child.getNextSiblingElement()) {
            if (tagName == null || child.getTagName().equals(tagName)) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * Descendant elements with this tag name, in document order.
     */
    public YFCNodeList<YFCElement> getElementsByTagName(String tagName) {
        return new YFCNodeList<YFCElement>(document, element.getElementsByTagName(tagName));
    }

    /**
     * Copies the element (deeply) into this element's document and appends the copy as a child.
     */
    public YFCElement importNode(YFCElement node) {
        // The source element and its document are left unchanged; edits to the returned copy do
        // not reach them.
        YFCElement copy = document.importNode(node, true);
        appendChild(copy);
        return copy;
    }

    /**
     * Copies the node (deeply) into this element's document and appends the copy as a child.
     */
    public YFCNode importNode(YFCNode node) {
        YFCNode copy = document.importNode(node, true);
        appendChild(copy);
        return copy;
    }

    /**
     * Parses the XML text and appends a copy of its root element as a child.
     */
    public YFCElement addXMLToNode(String xml) {
        // Only the root element is copied; comments or processing instructions outside it in the
        // parsed text are dropped.
        return importNode(YFCDocument.getDocumentFor(xml).getDocumentElement());
    }

    /**
     * The first comment among the children, or null.
     */
    public YFCNode getCommentsNode() {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct children are looked at, not comments deeper in the subtree.
            if (n.getNodeType() == Node.COMMENT_NODE) {
                return document.getYFCObject(n);
            }
        }
        return null;
    }

    /**
     * Registers a DOM event listener (e.g. for "DOMAttrModified") on the element.
     */
    public void addEventListener(String type, EventListener listener, boolean useCapture) {
        ((EventTarget) element).addEventListener(type, listener, useCapture);
    }

    // ---------------------------------------------------------------- sorting

    /**
     * Reorders the child elements by the named attributes (the first decides, the next breaks
     * ties), as text, ascending.
     */
    public void sortChildren(String[] attrNames) {
        sortChildren(attrNames, true);
    }

    public void sortChildren(String[] attrNames, boolean ascending) {
        sort(attrNames, ascending, false);
    }

    /**
     * Reorders the child elements by the named attributes read as numbers, ascending.
     */
    public void sortNumericChildren(String[] attrNames) {
        sortNumericChildren(attrNames, true);
    }

    public void sortNumericChildren(String[] attrNames, boolean ascending) {
        sort(attrNames, ascending, true);
    }

    private void sort(final String[] attrNames, final boolean ascending, final boolean numeric) {
        List<YFCElement> children = childElements(null);
        // Collections.sort is stable, so children equal on every attribute keep their document
        // order.
        Collections.sort(children, new Comparator<YFCElement>() {
            public int compare(YFCElement e1, YFCElement e2) {
                for (String attr : attrNames) {
                    String v1 = e1.getAttribute(attr);
                    String v2 = e2.getAttribute(attr);
                    // Numeric sorting puts 9 before 10, where comparing the text would depend on
                    // the characters.
                    int cmp = numeric ? Double.compare(YFCCommon.doublefromString(v1), YFCCommon.doublefromString(v2))
                            : YFCCommon.compareStrings(v1, v2);
                    if (cmp != 0) {
                        // Descending negates each result, so every attribute, not only the first,
                        // runs in reverse.
                        return ascending ? cmp : -cmp;
                    }
                }
                return 0;
            }
        });
        for (YFCElement child : children) {
            // Elements are detached and re-appended through the DOM directly, so their wrappers
            // are kept (YFCNode.removeChild would forget them). Text and comment children stay put
            // and end up before the sorted elements.
            element.removeChild(child.getDOMNode());
        }
        for (YFCElement child : children) {
            element.appendChild(child.getDOMNode());
        }
    }

    // ---------------------------------------------------------------- text form

    /**
     * The element and its subtree as indented XML, without an XML declaration.
     */
    public String getString() {
        return getString(true);
    }

    /**
     * The element and its subtree as XML, indented or not, without an XML declaration.
     */
    public String getString(boolean indent) {
        try {
            StringWriter out = new StringWriter();
            OutputFormat format = new OutputFormat();
            format.setIndenting(indent);
            // Without the declaration the text can be placed inside another document as it is.
            format.setOmitXMLDeclaration(true);
            XMLSerializer serializer = new XMLSerializer(out, format);
            serializer.serialize(element);
            return out.toString();
        } catch (IOException ex) {
            // serialize declares IOException; it is rethrown unchecked as YFCException.
            throw new YFCException(ex);
        }
    }

    public String toString() {
        // Gives the full indented XML of the subtree, which grows with the document.
        return getString();
    }
}
