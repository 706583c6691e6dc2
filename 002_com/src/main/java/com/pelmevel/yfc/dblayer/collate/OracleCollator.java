/*
 * Builds Oracle ORDER BY terms that sort character columns through NLSSORT, using an NLS_SORT name
 * looked up per locale. Other column types fall back to the inherited plain formatting. One shared
 * instance is created on first use.
 */
package com.pelmevel.yfc.dblayer.collate;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

class OracleCollator extends PLTDefaultCollator {
    static final String CFG_NAME = "OracleNLSSort";

    private static OracleCollator instance = null;
    /**
     * Built under a lock on the config; the first config passed is kept for every later call.
     */
    static PLTDBCollator getInstance(DBCollationConfig cfg) {
        synchronized(cfg) {
            if(instance==null)
                instance= new OracleCollator(cfg);
        }
        return instance;
    }
    
    private final DBCollationConfig cfg;
    private final String defVal;
    
    public OracleCollator(DBCollationConfig cfg) {
        this.cfg = cfg;
        defVal = cfg.getGlobal("OracleDefaultNLSSort", "GENERIC_M");
    }

    public void formOrderBy(ULocale locale, StringBuilder buff, YFCEntityDBHome.Attribute attr, String column, boolean isAscending) {
        if (isCharData(attr)) {
            // The locale's name wins, then the global OracleDefaultNLSSort, then GENERIC_M; e.g.
            // ascending STATE gives NLSSORT(STATE, 'NLS_SORT=GENERIC_M').
            String name = cfg.get(locale, CFG_NAME);
            if (name == null)
                name = defVal;
            
            buff.append("NLSSORT(").append(column).append(", 'NLS_SORT=").append(name).append("')");
            if (!isAscending)
                buff.append(" DESC");
        } else {
            super.formOrderBy(locale, buff, attr, column, isAscending);
        }
    }
}
