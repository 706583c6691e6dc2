package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

/**
 * Builds a paginated MySQL query for a YFCObject query by
 * appending a LIMIT clause.
 * 
 *
 */
class MySQLPaginator {

    /**
    select column from table limit ##, ##
    */
    static StringBuffer getSQLStatement(YFCDBContext ctx, YFCEntityDBHome dbHome, StringBuffer whereClause,
                                        int startRowNum, int pageSize) {
        int firstRow = startRowNum;
        // Modifies and returns the caller's buffer rather than a copy.
        whereClause.insert(0, dbHome.getSelectStmt(null));
        // LIMIT offset, count with a zero-based offset: start 10, size 2 returns the 11th and 12th
        // rows.
        whereClause.append(" LIMIT ").append(firstRow).append(", ").append(pageSize);
        return whereClause;
    }

}
