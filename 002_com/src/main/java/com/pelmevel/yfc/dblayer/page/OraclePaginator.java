package com.pelmevel.yfc.dblayer.page;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

/**
 * Builds a paginated Oracle query for a YFCObject query by nesting
 * the select statement and filtering on ROWNUM.
 * 
 *
 */
class OraclePaginator {

    /**
    select * from (select /*+ FIRST_ROWS() * / rownum rnum, t.* from ( $2 ) t 
                      where rownum <= 12 )
                   where rnum >= 1;
    */
    static StringBuffer getSQLStatement(YFCDBContext ctx, YFCEntityDBHome dbHome, StringBuffer whereClause,
                                        int startRowNum, int pageSize) {

        // ROWNUM is one-based; startRowNum 10 and pageSize 2 give rnum 11 to 12.
        int firstRow = startRowNum + 1;
        int lastRow = firstRow + pageSize - 1;

        StringBuffer buff = new StringBuffer();
        // ROWNUM is filtered in the inner query because Oracle assigns it before the outer filter;
        // rnum >= firstRow outside trims the leading rows.
        buff.append("SELECT * FROM (").append("SELECT /*+ FIRST_ROWS() */").append("ROWNUM rnum, ")
            .append(dbHome.getTableCode()).append(".*").append(" FROM (")
            .append(dbHome.getSelectStmt(null)).append(whereClause).append(") ").append(dbHome.getTableCode())
            .append(" WHERE ROWNUM <= ").append(lastRow).append(") WHERE rnum >= ").append(firstRow);

        return buff;
    }

}
