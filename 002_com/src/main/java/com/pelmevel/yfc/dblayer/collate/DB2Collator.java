/*
 * Builds DB2 ORDER BY terms that sort character columns through COLLATION_KEY_BIT, using a
 * collation name looked up per locale. Other column types fall back to the inherited plain
 * formatting. One shared instance is created on first use.
 */
package com.pelmevel.yfc.dblayer.collate;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;

class DB2Collator extends PLTDefaultCollator {
    static final String CFG_NAME = "DB2CollationName";

    private static DB2Collator instance = null;

    /**
     * The instance is built under a lock on the config, and the first config passed is kept; later
     * calls get that same instance whatever config they pass.
     */
    static PLTDBCollator getInstance(DBCollationConfig cfg) {
        synchronized (cfg) {
            if (instance == null)
                instance = new DB2Collator(cfg);
        }
        return instance;
    }

    private final DBCollationConfig cfg;
    private final String defVal;

    public DB2Collator(DBCollationConfig cfg) {
        this.cfg = cfg;
        this.defVal = cfg.getGlobal("DB2DefaultCollationName", "UCA400R1");
    }

    public void formOrderBy(ULocale locale, StringBuilder buff, YFCEntityDBHome.Attribute attr, String column, boolean isAscending) {
        if (isCharData(attr)) {
            // The locale's configured name wins, then the global DB2DefaultCollationName, then
            // UCA400R1; e.g. descending STATE with nothing configured gives
            // COLLATION_KEY_BIT(STATE, 'UCA400R1') DESC.
            String name = cfg.get(locale, CFG_NAME);
            if (name == null)
                name = defVal;
            buff.append("COLLATION_KEY_BIT(").append(column).append(", '").append(name).append("')");
            if (!isAscending)
                buff.append(" DESC");
        } else {
            super.formOrderBy(locale, buff, attr, column, isAscending);
        }
    }
}
