/*
 * Gives access to the collation settings and picks the ORDER BY collator for a query. A static
 * block loads the concrete settings class by name and keeps one instance. getCollator uses a
 * switch on the database type of the context and entity home to choose the Oracle or DB2 collator,
 * both fed with that instance. Any other database type gets the plain default collator.
 */
package com.pelmevel.yfc.dblayer.collate;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCConfigurator;

/**
 * Holds the locale specific collation settings per database type <br>
 * and picks the collator used to format the ORDER BY clause.<br>
 * <br>
 *
 */
public abstract class DBCollationConfig {
    private static final DBCollationConfig instance;

    static {
        // If the class cannot be found or built, the error stops this class from loading, so every
        // later use of it fails.
        try {
            // the implementation is loaded by name
            Class<?> clazz = Class.forName("com.pelmevel.yfc.dblayer.collate.DBCollationConfigImpl");
            instance = (DBCollationConfig)clazz.newInstance();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static DBCollationConfig getInstance() {
        return instance;
    }

    /**
     * services from resource template: <br>
     * dbCollationMap
     */
    public abstract String get(ULocale locale, String attrName);

    public abstract String getGlobal(String attrName, String defVal);

    public static PLTDBCollator getCollator(YFCDBContext ctx, YFCEntityDBHome dbHome, ULocale locale) {
        // The plain collator is used when locale collation is turned off, or when there is no
        // locale or context to choose by.
        if (!localeCollationEnabled || (locale == null) || (ctx==null))
            return PLTDefaultCollator.getInstance();
        switch (ctx.getDBType(dbHome)) {
        case YFCDatabaseTypes.ORACLE:
            return OracleCollator.getInstance(getInstance());
        case YFCDatabaseTypes.DB2:
            return DB2Collator.getInstance(getInstance());
        }
        return PLTDefaultCollator.getInstance();
    }

    private static final boolean localeCollationEnabled;
    static {
        YFCConfigurator cfg = YFCConfigurator.getInstance();
        // The flag is read once, when the class loads, and defaults to true when the property is
        // absent.
        localeCollationEnabled = cfg.getBooleanProperty("db.locale.collation.enabled", true);
    }
}
