/*
 * Binds string values into JDBC prepared statements and gives CHAR and NCHAR columns special
 * treatment. All public overloads end in the package-level setStringIntoPS with a resolved char
 * flag. For such columns, that method replaces a null or empty value with one blank and, when the
 * Oracle driver classes are present, binds it as Oracle fixed CHAR. The overloads taking an
 * Attribute take the flag from its type. The YFCAttrType overloads use the attribute's own flag or
 * look up column metadata in the entity home, and only for Oracle.
 */
package com.pelmevel.yfc.dblayer;

import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;

public class YFCPSHelper {

    private static final YFCLogCategory cat = YFCLogCategory.instance(YFCPSHelper.class);
    /**
     * Set once at class load: false when the Oracle statement class cannot be loaded, which keeps
     * every Oracle-specific call from running.
     */
    private static final boolean oracleSupport;

    static {
        boolean support = true;
        try {
            Class.forName("oracle.jdbc.OraclePreparedStatement");
        } catch (ClassNotFoundException e) {
            cat.debug("Oracle support is not available");
            support = false;
        }
        oracleSupport = support;
    }

    public static final void setStringIntoPS(YFCDBContext ctx, PreparedStatement stmt, int pos, YFCEntityDBHome dbHome, YFCEntityDBHome.Attribute attr, String value) throws SQLException {
        // These overloads decide the char flag from the attribute type alone, for any database; a
        // null attribute counts as not char.
        setStringIntoPS(ctx, null, stmt, pos, dbHome, value, isCharField(attr));
    }

    public static final void setStringIntoPS(YFCDBContext ctx, ColonyPool cp, PreparedStatement stmt, int pos, YFCEntityDBHome dbHome, YFCEntityDBHome.Attribute attr, String value) throws SQLException {
        setStringIntoPS(ctx, cp, stmt, pos, dbHome, value, isCharField(attr));
    }

    public static final void setStringIntoPS(YFCDBContext ctx, PreparedStatement stmt, int pos, YFCEntityDBHome.Attribute attr, String value) throws SQLException {
        // The home passed on is null, so any later Oracle check relies on what the context reports
        // without a home.
        setStringIntoPS(ctx, null, stmt, pos, null, value, isCharField(attr));
    }

    private static final boolean isCharField(YFCEntityDBHome.Attribute attr) {
        // Only the exact types "CHAR" and "NCHAR" count, so other types such as variable-length
        // strings give false.
        return (attr != null && ("CHAR".equals(attr.getType()) || "NCHAR".equals(attr.getType())));
    }

    public static final void setStringIntoPS(YFCDBContext ctx, PreparedStatement stmt, int pos, YFCEntityDBHome dbHome, YFCAttrType attr) throws SQLException {
        setStringIntoPS(ctx, null, stmt, pos, dbHome, attr);
    }

    public static final void setStringIntoPS(YFCDBContext ctx, ColonyPool cp, PreparedStatement stmt, int pos, YFCEntityDBHome dbHome, YFCAttrType attr) throws SQLException {
        boolean isCharField;

        // Char resolution happens only for Oracle databases or Oracle statements; on every other
        // database the flag is false, so no blank is substituted for this overload.
        if (oracleSupport && ((ctx.getDBType(dbHome) == YFCDatabaseTypes.ORACLE_DBTYPE) || (stmt instanceof oracle.jdbc.OraclePreparedStatement))) {
            Boolean b = attr.isCharField();
            if (b == null) {
                // Strips a qualifier up to the first dot, so "T.ITEM_ID" becomes "ITEM_ID" and
                // "A.B.C" becomes "B.C".
                String colName = attr.colName;
                int p = colName.indexOf('.');
                if (p >= 0) {
                    colName = colName.substring(p + 1);
                }
                YFCEntityDBHome.Attribute xa = dbHome.getAttributeForColumnName(colName);
                if (xa == null) {
                    xa = dbHome.getAttribute(colName);//by passing XML Name instead of column name
                    if (cat.isDebugEnabled()) {
                        StringBuffer oBuf = new StringBuffer("Column Name is not passed.. Assuming XML Name has beeen passed...[").append(attr.colName).append("]");
                        cat.debug(oBuf.toString());
                    }
                    // The dump can be switched on by a JVM system property or by a configurator
                    // property of the same name. It logs only when neither lookup found the
                    // column, and the flag then resolves to false.
                    if ((Boolean.getBoolean("sci.charfield.resolution.issues.dump") || YFCConfigurator.getInstance().getBooleanProperty("sci.charfield.resolution.issues.dump", false)) && (xa == null)) {
                        Exception ex = new Exception("Column Definition not found for String column [" + attr.colName + "]");
                        cat.error(ex);
                        ex.printStackTrace();
                    }
                    isCharField = isCharField(xa);
                } else {
                    isCharField = isCharField(xa);
                }
            } else {
                // An explicit flag on the attribute takes precedence and skips the metadata
                // lookup.
                isCharField = b.booleanValue();
            }
        } else {
            isCharField = false;
        }

        // attr.value must be a String or null for this cast.
        setStringIntoPS(ctx, cp, stmt, pos, dbHome, (String) attr.value, isCharField);
    }

    // CHAR columns get a single blank for null or empty values and are bound as fixed CHAR on Oracle
    static final void setStringIntoPS(YFCDBContext ctx, ColonyPool cp, PreparedStatement stmt, int pos, YFCEntityDBHome dbHome,
            String value, boolean isCharField) throws SQLException {
        // For example, an empty value for a char field is bound as " ". This applies on any
        // database whenever the flag is true.
        if (isCharField && (value == null || "".equals(value))) {
            value = " ";
        }

        if (isCharField && oracleSupport) {
            // Statements that are Oracle statements themselves use setFixedCHAR. Otherwise, when
            // the context reports an Oracle database, setObject with the FIXED_CHAR type is used;
            // any other case falls back to setString.
            if (oracleSupport && stmt instanceof oracle.jdbc.OraclePreparedStatement) {
                ((oracle.jdbc.OraclePreparedStatement) stmt).setFixedCHAR(pos, value);
            } else if (oracleSupport && ctx.getDBType(cp, dbHome) == YFCDatabaseTypes.ORACLE_DBTYPE) {
                stmt.setObject(pos, value, oracle.jdbc.OracleTypes.FIXED_CHAR);
            } else {
                stmt.setString(pos, value);
            }
        } else {
            stmt.setString(pos, value);
        }
    }// setStringIntoPS
} // class
