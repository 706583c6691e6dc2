/*
 * Holds the settings of a table-column field on top of what YRCFieldExtension provides: the owning
 * table's name, a column width and a three-state resize flag. The attribute-name and flag-value
 * constants are the strings these settings are matched against.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

public class YRCTblClmFieldExtension extends YRCFieldExtension {

    public static final String ATTR_TYPE_TABLE_COLUMN = "TableColumn";

    public static final String ATTR_NAME_TABLE_NAME = "tableName";

    public static final String ATTR_CLM_WIDTH = "width";

    public static final String ATTR_CLM_ISRESIZEABLE = "IsResizeable";

    public static final String CLM_RESIZEABLE_TRUE = "true";

    public static final String CLM_RESIZEABLE_FALSE = "false";

    public static final String CLM_RESIZEABLE_UNDEFINED = "undefined";
    
    private String tableName;

    /**
     * Width is kept as a string. "50" stays in force until setWidth receives a non-void value.
     */
    private String width = "50";
            
    //Default value is 'undefined'. Means the interpretation of Resize-able attribute should be handled from the YRC table global settings part of Screen Descriptor XML 
    private String isResizeable = CLM_RESIZEABLE_UNDEFINED;

    public String getTableName() {
        return tableName;
    }

    public String getWidth() {
        return width;
    }

    public void setTableName( String tableName ) {
        this.tableName = tableName;
    }

    /**
     * A void width, as YRCPlatformUI.isVoid judges it, is ignored, so the earlier width (by
     * default "50") survives. setResizeable, by contrast, stores whatever it is given.
     */
    public void setWidth( String tableWidth ) {
        if (!YRCPlatformUI.isVoid(tableWidth))
            width = tableWidth;
    }

    public String isResizeable() {
        return isResizeable;
    }

    public void setResizeable( String isResizeable ) {
        this.isResizeable = isResizeable;
    }
}
