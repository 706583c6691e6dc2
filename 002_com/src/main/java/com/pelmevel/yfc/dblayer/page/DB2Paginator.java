package com.pelmevel.yfc.dblayer.page;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

/**
 * Builds a paginated DB2 query for a YFCObject query, numbering the rows
 * with rownumber() over the query's ORDER BY clause.
 * 
 *
 */
public class DB2Paginator {

    private static final YFCLogCategory cat = YFCLogCategory.instance(DB2Paginator.class);

    /**
    select * from (select rownumber() over (order by column_orderby) as rnum,
                   t.* from t t where ...
                   ) as t
             WHERE rnum BETWEEN 11 AND 12
     */
    static StringBuffer getSQLStatement(YFCDBContext ctx, YFCEntityDBHome dbHome, StringBuffer whereClause,
                                        int startRowNum, int pageSize) {

        // startRowNum is zero-based while rownumber() starts at 1; startRowNum 10 and pageSize 2
        // give rows 11 to 12.
        int firstRow = startRowNum + 1;
        int lastRow = firstRow + pageSize - 1;
        // The last ORDER BY is taken, so the clause must end with the query's ORDER BY; without
        // one the row numbering has no order and this fails.
        int orderByPos = whereClause.lastIndexOf("ORDER BY");
        if (orderByPos < 0) {
            cat.error(G11N.getString("resources/afc",
                                     "Attempting to parse where clause: {1}",
                                     new String[] {whereClause.toString()}));
            throw new YFCException("Cannot find order by in SQL");
        }

        StringBuffer buff = new StringBuffer();
        // The ORDER BY moves into the over() clause and the rest of the where clause stays inside
        // the subquery; the table code serves as both table name and alias.
        buff.append("SELECT * FROM (").append("SELECT ").append(dbHome.getIndexHint())
            .append(" rownumber() over (").append(whereClause.substring(orderByPos)).append(") as rnum, ")
            .append(dbHome.getTableCode()).append(".*").append(" FROM ").append(dbHome.getTableCode()).append(' ')
            .append(dbHome.getTableCode()).append(' ').append(whereClause.substring(0, orderByPos)).append(" ")
            .append(") AS ").append(dbHome.getTableCode()).append(" WHERE rnum BETWEEN ").append(firstRow).append(" AND ").append(lastRow);

        return buff;
    }

}
