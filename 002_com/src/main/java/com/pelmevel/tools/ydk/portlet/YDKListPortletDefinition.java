package com.pelmevel.tools.ydk.portlet;

import java.util.ArrayList;
import java.util.List;

/**
 * A portlet showing the list an API returns: the element holding the list, the element of each
 * row and the columns shown.
 */
public class YDKListPortletDefinition extends YDKPortletDefinition {
    private String elementName;
    private String listElementName;
    /**
     * A raw list: nothing checks that its elements are ListColumn. It starts empty, but setColumns
     * may replace it with any list, null included.
     */
    private List columns = new ArrayList();

    /**
     * A column: its heading, the attribute of the row it shows and its data type, whether it
     * links to the portlet URL, whether it shares the cell of the column before, and the HTML
     * written before and after the value.
     */
    public static class ListColumn {
        /**
         * Every string field stays null until set. Both flags start false.
         */
        private String columnName;
        private String xmlAttribute;
        private String dataType;
        private boolean linkable;
        private boolean mergeable;
        private String preHtml;
        private String postHtml;

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public String getXmlAttribute() {
            return xmlAttribute;
        }

        public void setXmlAttribute(String xmlAttribute) {
            this.xmlAttribute = xmlAttribute;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public boolean isLinkable() {
            return linkable;
        }

        public void setLinkable(boolean linkable) {
            this.linkable = linkable;
        }

        public boolean isMergeable() {
            return mergeable;
        }

        public void setMergeable(boolean mergeable) {
            this.mergeable = mergeable;
        }

        public String getPreHtml() {
            return preHtml;
        }

        public void setPreHtml(String preHtml) {
            this.preHtml = preHtml;
        }

        public String getPostHtml() {
            return postHtml;
        }

        public void setPostHtml(String postHtml) {
            this.postHtml = postHtml;
        }
    }

    /**
     * Returns a new column that is not yet in the list. The caller has to add it through
     * getColumns or setColumns.
     */
    public ListColumn createColumn() {
        return new ListColumn();
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getListElementName() {
        return listElementName;
    }

    public void setListElementName(String listElementName) {
        this.listElementName = listElementName;
    }

    /**
     * Returns the held list itself, so changes made through it change this definition.
     */
    public List getColumns() {
        return columns;
    }

    public void setColumns(List columns) {
        this.columns = columns;
    }
}
