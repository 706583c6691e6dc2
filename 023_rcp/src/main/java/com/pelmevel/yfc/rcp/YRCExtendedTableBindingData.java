package com.pelmevel.yfc.rcp;

import java.util.HashMap;

/**
 * YRCExtendedTableBindingData provides the interfaces that screens using this
 * should implement for facilitating functionality like colors, images etc.
 * 
 * If such interfaces are implemented and those implementations are set in
 * YRCExtendedTableBindingData then it is assumed that the tables bound to this
 * object are Extended tables. All table related providers have been clubbed
 * into this object.
 */
public class YRCExtendedTableBindingData {

    /**
     * Set only by the constructor; there is no setter.
     */
    private String tableName;

    private YRCExtendedTableLinkProvider linkProvider;

    private YRCExtendedTableColorProvider colorProvider;

    private YRCExtendedTableImageProvider imageProvider;

    /**
     * Per the class comment, setting these providers marks the bound tables as extended tables.
     */
    private YRCExtendedCellModifier cellModifier;
    
    private YRCExtendedTableTooltipTextProvider tooltipTextProvider;

    /**
     * Raw maps; what keys and values hold is left to the caller, and both are null until set.
     */
    private HashMap tableColumnBindingDatas;

    private HashMap cellTypes;

    public YRCExtendedTableBindingData() {

    }

    public YRCExtendedTableBindingData(String tableName) {
        this.tableName = tableName;
    }

    public final String getTableName() {
        return this.tableName;
    }

    public final YRCExtendedTableLinkProvider getLinkProvider() {
        return this.linkProvider;
    }

    public final void setLinkProvider(YRCExtendedTableLinkProvider linkProvider) {
        this.linkProvider = linkProvider;
    }

    public final YRCExtendedTableColorProvider getColorProvider() {
        return colorProvider;
    }

    public final void setColorProvider(YRCExtendedTableColorProvider colorProvider) {
        this.colorProvider = colorProvider;
    }

    public final YRCExtendedTableImageProvider getImageProvider() {
        return imageProvider;
    }

    public final void setImageProvider(YRCExtendedTableImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    public final YRCExtendedCellModifier getCellModifier() {
        return cellModifier;
    }

    public final void setCellModifier(YRCExtendedCellModifier cellModifier) {
        this.cellModifier = cellModifier;
    }

    public HashMap getTableColumnBindingDatas() {
        return tableColumnBindingDatas;
    }

    /**
     * The setter name differs from the getter, getTableColumnBindingDatas, which matters for
     * bean-style lookup.
     */
    public void setTableColumnBindingsMap(HashMap tableColumnBindingsMap) {
        this.tableColumnBindingDatas = tableColumnBindingsMap;
    }

    public HashMap getCellTypes() {
        return cellTypes;
    }

    public void setCellTypes(HashMap cellTypes) {
        this.cellTypes = cellTypes;
    }

    public YRCExtendedTableTooltipTextProvider getTooltipTextProvider() {
        return tooltipTextProvider;
    }
    
    public void setTooltipTextProvider(YRCExtendedTableTooltipTextProvider tooltipTextProvider) {
        this.tooltipTextProvider = tooltipTextProvider;
    }
}
