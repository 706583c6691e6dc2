/*
 * Builds a map of named colours once in the constructor. Metal calls the getPrimaryN and
 * getSecondaryN overrides, which look up fixed names in that map and fall back to
 * DefaultMetalTheme. getColor exposes the same map for other names, such as those YFCLookAndFeel
 * reads. The no-arg constructor leaves the map empty, giving the default colours under the name
 * "YFC".
 */
package com.pelmevel.yfc.ui.laf;

import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Iterator;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * A Metal colour theme read from the theme element the server sends: each Color child names a
 * colour (Name, Red, Green, Blue). Primary1-3 and Secondary1-3 are Metal's colours; a theme
 * without them keeps Metal's defaults.
 */
public class YFCTheme extends DefaultMetalTheme {

    /**
     * Keys are Color Name attributes; a later child with the same Name replaces an earlier one.
     */
    private Map colors = new HashMap();
    private String name = "YFC";

    public YFCTheme() {
    }

    public YFCTheme(YFCElement themeElement) {
        // A null element leaves the map empty and keeps the default name.
        if (themeElement == null)
            return;
        if (themeElement.hasAttribute("Name"))
            name = themeElement.getAttribute("Name");
        for (Iterator i = themeElement.getChildren(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            // Other tags and Color children without Name are skipped; a missing component reads 0,
            // so Name="Primary1" Red="255" gives (255,0,0), and a component outside 0-255 makes
            // the Color constructor throw.
            if ("Color".equals(child.getTagName()) && child.hasAttribute("Name")) {
                colors.put(child.getAttribute("Name"), new ColorUIResource(child.getIntAttribute("Red", 0),
                        child.getIntAttribute("Green", 0), child.getIntAttribute("Blue", 0)));
            }
        }
    }

    public Color getColor(String key, Color defaultColor) {
        Color c = (Color) colors.get(key);
        return c == null ? defaultColor : c;
    }

    /**
     * Typed lookup for the Metal overrides; the cast holds because the constructor stores only
     * ColorUIResource values.
     */
    private ColorUIResource get(String key, ColorUIResource def) {
        ColorUIResource c = (ColorUIResource) colors.get(key);
        return c == null ? def : c;
    }

    public String getName() {
        return name;
    }

    /**
     * Without a Primary1 child, Metal's own primary1 is returned.
     */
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
