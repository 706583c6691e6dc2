package com.pelmevel.yfc.ui.laf;

import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * A Metal colour theme read from a theme element: each attribute (or child element with Name and
 * Value) names a colour, as "#RRGGBB" or "r,g,b". Primary1-3 and Secondary1-3 are Metal's colours;
 * a theme without them keeps Metal's defaults.
 */
public class YFCTheme extends DefaultMetalTheme {

    private Map colors = new HashMap();
    private String name = "YFC";

    public YFCTheme() {
    }

    public YFCTheme(YFCElement themeElement) {
        if (themeElement == null)
            return;
        if (themeElement.hasAttribute("Name"))
            name = themeElement.getAttribute("Name");
        Map attrs = themeElement.getAttributes();
        for (Iterator i = attrs.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            put(key, (String) attrs.get(key));
        }
        for (Iterator i = themeElement.getChildren(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            if (child.hasAttribute("Name"))
                put(child.getAttribute("Name"), child.getAttribute("Value"));
        }
    }

    private void put(String key, String value) {
        Color c = parse(value);
        if (c != null)
            colors.put(key, new ColorUIResource(c));
    }

    static Color parse(String value) {
        if (value == null)
            return null;
        String v = value.trim();
        try {
            if (v.startsWith("#"))
                return new Color(Integer.parseInt(v.substring(1), 16));
            String[] p = v.split(",");
            if (p.length == 3)
                return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        } catch (NumberFormatException ex) {
            return null;
        }
        return null;
    }

    public Color getColor(String key, Color defaultColor) {
        Color c = (Color) colors.get(key);
        return c == null ? defaultColor : c;
    }

    private ColorUIResource get(String key, ColorUIResource def) {
        ColorUIResource c = (ColorUIResource) colors.get(key);
        return c == null ? def : c;
    }

    public String getName() {
        return name;
    }

    protected ColorUIResource getPrimary1() {
        return get("Primary1", super.getPrimary1());
    }

    protected ColorUIResource getPrimary2() {
        return get("Primary2", super.getPrimary2());
    }

    protected ColorUIResource getPrimary3() {
        return get("Primary3", super.getPrimary3());
    }

    protected ColorUIResource getSecondary1() {
        return get("Secondary1", super.getSecondary1());
    }

    protected ColorUIResource getSecondary2() {
        return get("Secondary2", super.getSecondary2());
    }

    protected ColorUIResource getSecondary3() {
        return get("Secondary3", super.getSecondary3());
    }
}
