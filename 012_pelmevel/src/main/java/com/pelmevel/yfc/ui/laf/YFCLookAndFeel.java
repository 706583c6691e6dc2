package com.pelmevel.yfc.ui.laf;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The screens' look and feel: Metal with the current YFCTheme, plus the colour the forms mark a
 * field in error with (YFCLookAndFeel.errorColor) and the about box's text colour.
 */
public class YFCLookAndFeel extends MetalLookAndFeel {

    public String getName() {
        return "YFC";
    }

    public String getID() {
        return "YFC";
    }

    public String getDescription() {
        return "YFC look and feel (Metal with a theme)";
    }

    /** Tables are drawn by YFCTableUI (sort icons in the header, filter popup, column moves). */
    protected void initClassDefaults(UIDefaults table) {
        super.initClassDefaults(table);
        // This is put after Metal's defaults, so it replaces Metal's TableUI entry.
        table.put("TableUI", YFCTableUI.class.getName());
    }

    protected void initComponentDefaults(UIDefaults table) {
        super.initComponentDefaults(table);
        Color error = Color.red;
        Color about = getBlack();
        // Only a YFCTheme carries the extra colours; with any other theme, errors stay red and the
        // about text uses the theme's black.
        if (getCurrentTheme() instanceof YFCTheme) {
            YFCTheme t = (YFCTheme) getCurrentTheme();
            error = t.getColor("ErrorColor", error);
            about = t.getColor("AboutForeground", about);
        }
        // Wrapping the colours as ColorUIResource marks them as look-and-feel values, which Swing
        // replaces on a later look and feel change.
        table.put("YFCLookAndFeel.errorColor", new ColorUIResource(error));
        table.put("About.foreground", new ColorUIResource(about));
    }
}
