package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.dom.YFCElement;

/** A Table or Driver of the comparison tree; its children are the changed records. */
public class ConfigTableNode extends ConfigTreeNode {
    private String tableName;

    public ConfigTableNode(ConfigTreeContainer ctr) {
        super(ctr);
        // Only this constructor sets the tag. The element constructor takes tag and Name from the
        // definition element, with Name as the table name.
        setXMLTagName("Table");
    }

    public ConfigTableNode(YFCElement elem, ConfigTreeContainer ctr) {
        super(elem, ctr);
        tableName = elem.getAttribute("Name");
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
