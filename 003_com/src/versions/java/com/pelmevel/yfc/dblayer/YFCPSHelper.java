/*
 * Binds string parameters on JDBC prepared statements, binding CHAR and NCHAR columns through
 * Oracle's fixed-CHAR support when the Oracle driver is present. Whether a column is a char field
 * comes either from an attribute definition or from a YFCAttrType, whose cached flag is used if
 * set and otherwise resolved by column-name lookup on the DB home. Both public entry points end in
 * the private binder, which pads empty char values and picks the Oracle call or plain setString.
 */
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;

public class YFCPSHelper {

    private static final YFCLogCategory cat = YFCLogCategory.instance(YFCPSHelper.class);
    private static final boolean oracleSupport;

    static {
        // Probes once for the Oracle driver class; every later use of the Oracle statement type is
        // guarded by this flag being evaluated first.
        boolean support = false;
        try {
            Class.forName("oracle.jdbc.OraclePreparedStatement");
            support = true;
        } catch (ClassNotFoundException e) {
            cat.debug("Oracle support is not available");
        }
        oracleSupport = support;
    }

    /**
     * Char status here comes straight from the attribute definition; a null attribute counts as
     * not a char field.
     */
    public final static void setStringIntoPS( YFCDBContext ctx, PreparedStatement stmt, int pos,
            YFCEntityDBHome.Attribute attr, String value) throws SQLException {
        setStringIntoPS(ctx, stmt, pos, value, isCharField(attr));
    }

    /**
     * Only the exact type strings CHAR and NCHAR qualify.
     */
    private final static boolean isCharField(YFCEntityDBHome.Attribute attr) {
        return (attr != null) &&
               ("CHAR".equals(attr.getType()) || "NCHAR".equals(attr.getType()));
    }

    public final static void setStringIntoPS( YFCDBContext ctx, PreparedStatement stmt, int pos,
            YFCEntityDBHome dbHome, YFCAttrType attr) throws SQLException {
        boolean isCharField;
        // Char handling applies only when the Oracle driver is present and either the context's
        // database type is 1 or the statement is an Oracle statement; otherwise the value is bound
        // as a plain string.
        if (!(oracleSupport && (ctx.getDBType() == 1 ||
                stmt instanceof OraclePreparedStatement))) {
            isCharField = false;
        } else {
            // A null flag means the attribute has not been resolved yet, so the column definition
            // is looked up.
            Boolean b = attr.isCharField();
            if (b == null) {

                String colName = attr.colName;
                // Strips a table qualifier up to the first dot, e.g. "T.NAME" becomes "NAME".
                int p = colName.indexOf('.');
                if (p >= 0) {
                    colName = colName.substring(p+1);
                }

                // colName may have table appended value which needs to be removed
                YFCEntityDBHome.Attribute xa = dbHome.getAttributeForColumnName(colName);
                // If no attribute has that column name, the name is retried as an XML attribute
                // name.
                if (xa == null) {
                    xa = dbHome.getAttribute(colName);
                    if ( cat.isDebugEnabled() ) {
                        StringBuffer oBuf = new StringBuffer( "Column Name is not passed.. Assuming XML Name has beeen passed...[" );
                        oBuf.append( attr.colName );
                        oBuf.append( "]" );
                        cat.debug( oBuf.toString() );
                    }
                    // When both lookups fail, the error is dumped only if the flag is set as a JVM
                    // system property or in the configurator; the column is then treated as
                    // non-char.
                    if ((Boolean.getBoolean("sci.charfield.resolution.issues.dump") ||
                            YFCConfigurator.getInstance().getBooleanProperty("sci.charfield.resolution.issues.dump", false)) && (xa == null)) {
                        Exception ex = new Exception("Column Definition not found for String column [" + attr.colName + "]");
                        cat.error(ex);
                        ex.printStackTrace();
                    }
                    isCharField = isCharField(xa);
                } else {
                    isCharField = isCharField(xa);
                }
            } else {
                isCharField = b.booleanValue();
            }
        }
        setStringIntoPS(ctx, stmt, pos, (String) attr.value, isCharField );
    }

    private final static void setStringIntoPS( YFCDBContext ctx, PreparedStatement stmt, int pos,
            String value, boolean isCharField) throws SQLException {
        // Null or empty values for char columns are bound as a single space, e.g. "" is sent as "
        // ".
        if ( isCharField && (value == null || "".equals(value)) ) {
            value   =   " ";
        }
        // The Oracle statement type is preferred, then setObject with the fixed-char type on
        // database type 1, otherwise plain setString.
        if (isCharField && oracleSupport) {
            if (oracleSupport && stmt instanceof OraclePreparedStatement)
                ((OraclePreparedStatement)stmt).setFixedCHAR(pos, value);
            else if (oracleSupport && (ctx.getDBType() == 1)) {
                // 999 is Oracle's FIXED_CHAR type code
                stmt.setObject(pos, value, 999);
            } else {
                stmt.setString(pos, value);
            }
        } else {
            stmt.setString(pos, value);
        }
    }
}
