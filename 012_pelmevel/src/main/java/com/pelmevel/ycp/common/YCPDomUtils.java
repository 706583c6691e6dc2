package com.pelmevel.ycp.common;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * XML helpers of the screens: binding paths and lookups in a model element. A binding path is
 * "xml:/Root/A/B/@Attr" or "/A/B@Attr" (a first step naming the model itself is skipped), a list
 * binding may end in ";ChildTag=X".
 */
public class YCPDomUtils {

    private static String strip(String path) {
        String p = path.startsWith("xml:") ? path.substring(4) : path;
        int semi = p.indexOf(';');
        return semi >= 0 ? p.substring(0, semi) : p;
    }

    /**
     * The element named by the part of the path before '@' (created when create is true), or null.
     */
    public static YFCElement getElementForPath(String path, YFCElement model, boolean create) {
        if (model == null || path == null)
            return null;
        String p = strip(path);
        int at = p.indexOf('@');
        if (at >= 0)
            p = p.substring(0, at);
        // A leading '/' or a '/' before '@' yields empty steps, which are skipped. For example,
        // "/A/B/" splits into "", "A", "B".
        String[] steps = p.split("/");
        YFCElement e = model;
        boolean first = true;
        for (int i = 0; i < steps.length && e != null; i++) {
            if (steps[i].length() == 0)
                continue;
            // Only the first non-empty step may name the model itself; the same tag further down
            // is looked up as a child.
            if (first && steps[i].equals(model.getTagName())) {
                first = false;
                continue;
            }
            first = false;
            YFCElement child = e.getChildElement(steps[i]);
            // With create, every missing element along the path is added, so a setter can write
            // into an empty model.
            if (child == null && create)
                child = e.createChild(steps[i]);
            e = child;
        }
        return e;
    }

    public static YFCElement getElementForPath(String path, YFCElement model) {
        return getElementForPath(path, model, false);
    }

    /** The name after '@' in the path (the attribute, or the child tag of a list binding). */
    public static String getAttributeName(String path) {
        // With no '@', indexOf gives -1 and the whole stripped path is returned as the name.
        String p = strip(path);
        return p.substring(p.indexOf('@') + 1);
    }

    public static String getAttributeFromPath(YFCElement model, String path) {
        YFCElement e = getElementForPath(path, model, false);
        return e == null ? null : e.getAttribute(getAttributeName(path));
    }

    public static void setTargetAttribute(YFCElement model, String path, String value) {
        YFCElement e = getElementForPath(path, model, true);
        if (e != null)
            e.setAttribute(getAttributeName(path), value == null ? "" : value);
    }

    /**
     * The first child with the tag whose attribute has the value, or null.
     */
    public static YFCElement getMatchingElement(YFCElement parent, String attribute, String value, String childTag) {
        if (parent == null)
            return null;
        for (Iterator i = parent.getChildren(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            // A null childTag matches children of any tag; the first match in document order is
            // returned.
            if ((childTag == null || childTag.equals(child.getTagName()))
                    && YFCObject.equals(child.getAttribute(attribute), value))
                return child;
        }
        return null;
    }

    /**
     * The name under which a key value stands as an attribute: the value itself when it is a
     * valid XML name, else '_' before a leading character that cannot start a name and each
     * character that cannot be in one written as "_x" + its four hex digits + "_".
     */
    private static String toDomSafeName(String value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Digits, '-' and '.' are allowed only after the first character. Character.isLetter
            // also accepts non-ASCII letters.
            boolean ok = Character.isLetter(c) || c == '_'
                    || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
            // A disallowed first character that may appear later gets a '_' in front: "1A" becomes
            // "_1A".
            if (i == 0 && !ok && (Character.isDigit(c) || c == '-' || c == '.')) {
                sb.append('_').append(c);
            } else if (ok) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                // The hex code is padded to four digits: ' ' (0x20) becomes "_x0020_", so "a b"
                // becomes "a_x0020_b". A char never has more than four hex digits, so the
                // substring cannot fail.
                sb.append("_x").append("0000".substring(hex.length())).append(hex).append('_');
            }
        }
        return sb.toString();
    }

    /**
     * The attribute name for the child of the list whose keyAttribute is value, or "" when no
     * child has it.
     */
    public static String setDomSafeValue(YFCElement list, String keyAttribute, String value) {
        // Only keys that some child of the list holds get a name; an unknown or blank key gives
        // "".
        if (list == null || YFCObject.isVoid(value)
                || getMatchingElement(list, keyAttribute, value, null) == null)
            return "";
        return toDomSafeName(value);
    }

    /** The key value (keyAttribute) of the child of the list whose attribute name is domSafeName. */
    public static String getDomSafeValue(YFCElement list, String domSafeName, String keyAttribute) {
        if (list == null || domSafeName == null)
            return null;
        for (Iterator i = list.getChildren(); i.hasNext();) {
            String key = ((YFCElement) i.next()).getAttribute(keyAttribute);
            // Two keys can map to one name, for instance "a b" and a literal "a_x0020_b"; the
            // first child in list order is the one returned.
            if (!YFCObject.isVoid(key) && domSafeName.equals(toDomSafeName(key)))
                return key;
        }
        return null;
    }

    /**
     * Copies the children, so the loops below can remove children from the parent while walking
     * the copy.
     */
    private static List childList(YFCElement parent) {
        List l = new ArrayList();
        for (Iterator i = parent.getChildren(); i.hasNext();)
            l.add(i.next());
        return l;
    }

    /**
     * Sets on target one attribute for each child of source that has keyAttribute: named by the
     * key (as setDomSafeValue names it), valued by the child's valueAttribute, or "N" when no
     * value attribute is given (a check box per key, off). An attribute already there is kept
     * unless overwrite; the children are removed when removeElements.
     */
    public static void convertElementsIntoAttributes(YFCElement source, YFCElement target, String keyAttribute,
            boolean removeElements, String valueAttribute, boolean overwrite) {
        if (source == null || target == null)
            return;
        for (Iterator i = childList(source).iterator(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            String key = child.getAttribute(keyAttribute);
            if (YFCObject.isVoid(key))
                continue;
            String name = toDomSafeName(key);
            // With no value attribute every key gets "N", whatever the child holds.
            String value = YFCObject.isVoid(valueAttribute) ? "N" : child.getAttribute(valueAttribute, "");
            // Without overwrite, a value already on target is kept in place of the child's.
            if (overwrite || !target.hasAttribute(name))
                target.setAttribute(name, value);
            // The child is removed even when its attribute was not written because target already
            // had one.
            if (removeElements)
                source.removeChild(child);
        }
    }

    public static void convertElementsIntoAttributes(YFCElement source, YFCElement target, String keyAttribute,
            boolean removeElements, String valueAttribute) {
        convertElementsIntoAttributes(source, target, keyAttribute, removeElements, valueAttribute, false);
    }

    /**
     * For each child of source whose key (sourceKeyAttribute) the master list holds under
     * masterKeyAttribute (any key when onlyMasterKeys is false), sets the key's attribute on
     * target to the child's valueAttribute, or "Y" when no value attribute is given (a check box
     * per key, on). The children are removed when removeElements: the attributes then stand for
     * them until convertAttributesIntoElements writes them back.
     */
    public static void updateAttributesWithValues(YFCElement target, YFCElement source, YFCElement master,
            String sourceKeyAttribute, String masterKeyAttribute, boolean onlyMasterKeys, String valueAttribute,
            boolean removeElements) {
        if (source == null || target == null)
            return;
        for (Iterator i = childList(source).iterator(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            String key = child.getAttribute(sourceKeyAttribute);
            if (YFCObject.isVoid(key))
                continue;
            // With onlyMasterKeys, a key that master lacks is skipped, and its child stays in
            // source even with removeElements. A null master skips every key.
            if (onlyMasterKeys && getMatchingElement(master, masterKeyAttribute, key, null) == null)
                continue;
            // Always overwrites, unlike convertElementsIntoAttributes; with no value attribute the
            // key is marked "Y".
            target.setAttribute(toDomSafeName(key),
                    YFCObject.isVoid(valueAttribute) ? "Y" : child.getAttribute(valueAttribute, ""));
            if (removeElements)
                source.removeChild(child);
        }
    }

    /**
     * The reverse of convertElementsIntoAttributes over a master list: the children tagged
     * childTag are written again, one for each master key whose attribute elem holds (with
     * valueAttribute set to the attribute's value), or, when no value attribute is given, one for
     * each key whose attribute is on. The list is marked Reset="Y" (it replaces the stored list)
     * when reset; the key attributes are removed unless keepAttributes.
     */
    public static void convertAttributesIntoElements(YFCElement elem, YFCElement master, String masterKeyAttribute,
            String childKeyAttribute, String childTag, String valueAttribute, boolean reset, boolean keepAttributes) {
        if (elem == null || master == null)
            return;
        // The existing childTag children go first, so the list is rebuilt only from the attributes
        // and none is duplicated.
        for (Iterator i = childList(elem).iterator(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            if (childTag.equals(child.getTagName()))
                elem.removeChild(child);
        }
        for (Iterator i = master.getChildren(); i.hasNext();) {
            String key = ((YFCElement) i.next()).getAttribute(masterKeyAttribute);
            if (YFCObject.isVoid(key))
                continue;
            String name = toDomSafeName(key);
            // A master key with no attribute on elem produces no child.
            if (!elem.hasAttribute(name))
                continue;
            String value = elem.getAttribute(name);
            // The attribute is removed before the on/off test below, so a key that is off also
            // loses its attribute unless keepAttributes.
            if (!keepAttributes)
                elem.removeAttribute(name);
            if (YFCObject.isVoid(valueAttribute)) {
                if (!Utils.isTrue(value))
                    continue;
                elem.createChild(childTag).setAttribute(childKeyAttribute, key);
            } else {
                YFCElement child = elem.createChild(childTag);
                child.setAttribute(childKeyAttribute, key);
                child.setAttribute(valueAttribute, value);
            }
        }
        // Reset is set even when no child was written, so an empty list replaces the stored one.
        if (reset)
            elem.setAttribute("Reset", "Y");
    }

    /**
     * The reverse of convertElementsIntoAttributes on the element itself: each child tagged
     * childTag takes the value of its key's attribute into valueAttribute. The list is marked
     * Reset="Y" when reset; the key attributes are removed when removeAttributes.
     */
    public static void convertAttributesIntoElements(YFCElement elem, String keyAttribute, String childTag,
            String valueAttribute, boolean reset, boolean removeAttributes) {
        if (elem == null)
            return;
        for (Iterator i = childList(elem).iterator(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            String key = child.getAttribute(keyAttribute);
            // Children of other tags, or with a blank key, are left as they are.
            if (!childTag.equals(child.getTagName()) || YFCObject.isVoid(key))
                continue;
            String name = toDomSafeName(key);
            if (!elem.hasAttribute(name))
                continue;
            // Only existing children are updated; a key attribute with no matching child is
            // ignored and stays on elem.
            child.setAttribute(valueAttribute, elem.getAttribute(name));
            if (removeAttributes)
                elem.removeAttribute(name);
        }
        if (reset)
            elem.setAttribute("Reset", "Y");
    }
}
