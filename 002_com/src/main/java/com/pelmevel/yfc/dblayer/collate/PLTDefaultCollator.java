/*
 * The collator used when no locale-aware sorting applies. It writes the column name, plus DESC
 * when descending, and does nothing before a query. Its type check lets the Oracle and DB2
 * subclasses decide which columns to wrap.
 */
package com.pelmevel.yfc.dblayer.collate;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

public class PLTDefaultCollator implements PLTDBCollator {

    /**
     * One stateless instance is shared by all callers.
     */
    private static final PLTDefaultCollator instance = new PLTDefaultCollator();
    static PLTDBCollator getInstance() {
        return instance;
    }

    public void beforeQuery(YFCDBContext ctx, ULocale locale, PLTQueryBuilder qb) {
    }

    // plain column order; subclasses use the locale to wrap the column in a collation function,
    // e.g. COLLATION_KEY_BIT(STATE, 'UCA400R1')
    public void formOrderBy(ULocale locale, StringBuilder buff, YFCEntityDBHome.Attribute attr, String column, boolean isAscending) {
        buff.append(column);
        if (!isAscending)
            buff.append(" DESC");
    }

    /**
     * Only these four exact, case-sensitive type names count as character data; any other value,
     * null included, gives false.
     */
    protected boolean isCharData(YFCEntityDBHome.Attribute attr) {
        String type = attr.getType();
        if (!"NVARCHAR".equals(type) && !"VARCHAR".equals(type)
            && !"NCHAR".equals(type) && !"CHAR".equals(type)) {
            return false;
        }
        return true;
    }

}
