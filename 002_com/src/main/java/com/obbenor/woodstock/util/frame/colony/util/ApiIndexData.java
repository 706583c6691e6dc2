/*
 * Holds three attributes read from one API element of the index data resource and resolves them
 * into the database home of that API's output list.
 */
package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * This is a value object to hold various data about an api and its indexes
 */
public class ApiIndexData {
    private final String outListTableName;
    private final String outListSubclassEntityName;
    private final String outTag;

    ApiIndexData(YFCElement elem) {
        outTag = elem.getAttribute("OutputListTag");
        outListTableName = elem.getAttribute("OutputListTableName");
        outListSubclassEntityName = elem.getAttribute("OutputListSubclassEntity");
    }

    /**
     * Tries the subclass entity first. It falls back to the table name when the entity name is
     * void or its lookup finds no home. It returns null when both names are void or neither lookup
     * finds a home.
     */
    public YFCEntityDBHome getOutputListDBHome() {
        YFCEntityDBHome ret = null;
        if(!YFCCommon.isVoid(outListSubclassEntityName)) {
            ret = YFCEntityDBHome.lookupSubclassDBHome(outListSubclassEntityName);
        }
        if(ret == null && !YFCCommon.isVoid(outListTableName)) {
            ret = YFCEntityDBHome.lookupDBHome(outListTableName);
        }
        return ret;
    }

    public String getOutputListTag() {
        return outTag;
    }
}
