/*
 * Builds an Informix paged query by putting SKIP and FIRST straight after the SELECT keyword of
 * the entity's select statement, then adding the WHERE clause.
 */
package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

public class InformixPaginator {

    /**
     select SKIP 0 FIRST 500 column
     */
    static StringBuffer getSQLStatement(YFCDBContext ctx, YFCEntityDBHome dbHome, StringBuffer whereClause, int startRowNum, int pageSize) {
        // Used as a zero-based skip count, so startRowNum 10 and pageSize 2 give SKIP 10 FIRST 2,
        // which returns rows 11 and 12.
        int firstRow = startRowNum;
        String selectPart = dbHome.getSelectStmt(null);
        int pos = selectPart.indexOf("SELECT") + "SELECT".length();
        StringBuffer buff = new StringBuffer();
        buff.append(selectPart.substring(0, pos));
        buff.append(" SKIP ").append(firstRow).append(" FIRST ").append(pageSize).append(' ');
        buff.append(selectPart.substring(pos));
        buff.append(whereClause);

        return buff;
    }

}
