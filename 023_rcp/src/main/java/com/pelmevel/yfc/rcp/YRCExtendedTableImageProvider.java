package com.pelmevel.yfc.rcp;

/**
 * YRCExtendedTableImageProvider handles custom icons for Extended tables.
 */
public abstract class YRCExtendedTableImageProvider {
    /**
     * The theme name that is returned is used to pick the image. e.g. If a
     * theme with the name "MyImageTheme" is created, the image entry in
     * yrcimages_ext.xml should be <image ImageId="DisplayAnt"
     * DefaultImageTheme="APP" extendedTheme="MyImageTheme" isExtended="true">
     * yrc\\com\\ui\\yc\\all\\ant1_h16.gif</image>
     * 
     * Only MyImageTheme should be returned, not a fully qualified theme name.
     * 
     * @param element
     *            the row element.
     * @param ColumnGroup
     *            the column.
     * @return the name of the image theme.
     */
    public abstract String getImageThemeForColumn(Object element,
            String ColumnGroup);
}
