package com.pelmevel.ycp.common;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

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
        String[] steps = p.split("/");
        YFCElement e = model;
        boolean first = true;
        for (int i = 0; i < steps.length && e != null; i++) {
            if (steps[i].length() == 0)
                continue;
            if (first && steps[i].equals(model.getTagName())) {
                first = false;
                continue;
            }
            first = false;
            YFCElement child = e.getChildElement(steps[i]);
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
            if ((childTag == null || childTag.equals(child.getTagName()))
                    && YFCObject.equals(child.getAttribute(attribute), value))
                return child;
        }
        return null;
    }
}
