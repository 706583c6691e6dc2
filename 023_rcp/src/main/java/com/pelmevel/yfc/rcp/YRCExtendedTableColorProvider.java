package com.pelmevel.yfc.rcp;

/**
 * YRCExtendedTableColorProvider handles colors for Extended tables. Sample
 * colors are located in YRCColorConstants Themes for the following colors
 * should be provided.
 * 
 * 1. COLOR_ROW_BG 2. COLOR_COLUMN_GRADIENT_BG 3. COLOR_COLUMN_GRADIENT_BORDER
 * 4. TABLE_COLUMN_BORDER 5. COLOR_COLUMN_GRADIENT_SORTED_BG 6.
 * COLOR_COLUMN_GRADIENT_SORTED_BORDER 7.
 * COLOR_HYPERLINK_SORTEDCOLUMN_FONT_NORMAL 8.
 * COLOR_HYPERLINK_SORTEDCOLUMN_FONT_MOUSEHOVER 9. COLOR_HORIZONTAL_GRID 10.
 * COLOR_VERTICAL_GRID 11. COLOR_INVALID_CELL_BACKGROUND 12. COLOR_TEXT_NORMAL
 * 13. INVALID_FIELD_BG 14. SEPARATOR_LINE_COLOR_LIGHT 15. COLOR_LIGHT_SHADE
 * 16. TABLE_SELECTION_FOCUS_BORDER 17. TABLE_SELECTION_BG 18.
 * TABLE_SELECTION_BORDER 19. COLOR_DARK_SHADE 20. COLOR_TOOLTIP_BORDER 21.
 * COLOR_DARK_LINE 22. COLOR_TEXT_LINK 23. COLOR_TABLE_HEADER
 */
public abstract class YRCExtendedTableColorProvider {
    /**
     * Themes can be specified in yrccolors_ext.xml with the following
     * requirements. The theme name that is returned should be exactly the
     * same as the one starting with name="<THEME_NAME>". The keys for the
     * colors are defined in YRCColorConstants and must start with color. Only
     * those colors that need to be modified should be specified. e.g. If a
     * theme with the name "MyThemeBlack" is created, the name of the theme in
     * yrccolors_ext.xml should be <eclipse.Theme
     * name="THEME.YRC.MyThemeBlack"><li><key>color.list.bg</key><value><String
     * >#2d2d2d</String></value></li></eclipse.Theme>
     * 
     * The fully qualified theme <eclipse.Theme
     * name="THEME.YRC.MyThemeBlack"> should not be returned. Only MyThemeBlack
     * should be returned.
     * 
     * @param element
     *            the row element.
     * @param column
     *            the column.
     * @return the name of the color theme.
     */
    public abstract String getColorTheme(Object element, String column);
}
