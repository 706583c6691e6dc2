package com.pelmevel.yfc.dblayer.collate;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

/**
 * This class defines how ORDER BY clause is formatted <br>
 * for (locale) supported (dbtype)<br>
 * <br>
 *
 */
public interface PLTDBCollator {

    /**
     * Hook run before a query is issued; the default does nothing.
     */
    public abstract void beforeQuery(YFCDBContext ctx, ULocale locale, PLTQueryBuilder qb);

    /**
     * formulate "order by" string <br>
     * COLLATION_KEY_BIT(STATE, 'UCA400R1')<br>
     */
    public abstract void formOrderBy(ULocale locale, StringBuilder buff, YFCEntityDBHome.Attribute attr, String column, boolean isAscending);

}
