/*
 * Static helpers shared across the utilities: "void" checks that treat null and blank strings
 * alike, equality and ordering built on those checks, number parsing that tolerates blank input,
 * date string conversion, SQL timestamp literals and database-type mapping. The SQL timestamp
 * methods borrow formatters from DateFormatCache and release them in finally blocks. The database
 * type is resolved from a context, a connection's JDBC properties, a pool id or a product name.
 * When none of these gives an answer, it falls back to a process-wide value stored by setDBType or
 * read from ConnectionService. getDBTime uses that type to pick a vendor-specific query for the
 * database's current time.
 */
package com.pelmevel.yfc.util;

import com.obbenor.woodstock.translator.externalinterfaces.IJDBCProps;
import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.ULocale;
import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;

public class YFCCommon {

    /**
     * Read once when the class loads, so changing the setting later has no effect on
     * stringfromDouble.
     */
    private static final boolean FORCE_LOCALIZED_NUMBERS = YFCConfigurator.getInstance().getBooleanProperty("api.outputLocalizedDecimals", false);

    /**
     * Date format that uses the "T" as the separator between date and time.
     * It has no time zone identifier.
     */
    public static final String XML_FORMAT = "yyyyMMdd'T'HH:mm:ss";

    /**
     * Date and time format without separators.
     */
    public static final String APP_FORMAT = "yyyyMMddHHmmss";
    public static final String DNLD_FORMAT = "yyyy-MM-dd HH:mm:ss";
    protected final String DATE_DISPLAY_FORMAT = "MM/dd/yyyy";
    public static final int debug = 50;

    /**
     * Process-wide database type; it stays null until setDBType stores one, after which
     * getDefaultDBType returns it without asking ConnectionService.
     */
    private static Integer _dbType = null;

    public static String escapeURL(String inStr) {
        // Uses the one-argument URLEncoder.encode, which encodes with the platform's default
        // charset.
        return URLEncoder.encode(inStr);
    }

    public final static boolean equals(Object op1, Object op2) {
        // A void op1 (null or a whitespace-only string) matches only a void op2, so null, "" and "
        // " all equal each other; otherwise op1.equals decides.
        return (!isVoid(op1) ? op1.equals(op2) : isVoid(op2));
    }

    public final static boolean equals(String op1, String op2, boolean ignoreCase) {
        // Follows the same void rule as the Object version; the flag picks equalsIgnoreCase or
        // equals for non-void strings.
        return (!isStringVoid(op1) ? (ignoreCase ? op1.equalsIgnoreCase(op2) : op1.equals(op2)) : isStringVoid(op2));
    }
    
    /**
     * Compares 2 strings ignoring case, using the default locale.
     * 
     * @param op1 String to compare
     * @param op2 String to compare
     * @return true if op1 and op2 are equal irrespective of different case, or both are null
     */
    public final static boolean equalsIgnoreCase(String op1, String op2) {
        return equalsIgnoreCase(op1, op2, G11N.getDefaultLocale());
    }

    /**
     * Compares 2 strings ignoring case, using the specified locale.
     * 
     * @param op1 String to compare
     * @param op2 String to compare
     * @param locale the ICU locale to be used
     * @return true if op1 and op2 are equal irrespective of different case, or both are null
     */
    public final static boolean equalsIgnoreCase(String op1, String op2, ULocale locale) {        
        // Unlike equals, blank strings are not void here, so "" and "  " differ. Both strings are
        // upper-cased with the locale's rules, so the result can depend on the locale, as with the
        // Turkish dotted and dotless i.
        if(op1 == null && op2 == null) {
            return true;
        }
        if((op1 == null && op2 != null)
                || (op1 != null && op2 == null)) {
            return false;
        }
        final String upperOp1 = UCharacter.toUpperCase(locale, op1);
        final String upperOp2 = UCharacter.toUpperCase(locale, op2);
        return upperOp1.equals(upperOp2);        
        
    }

    //a void string sorts before a non-void one; two void strings compare as 0
    public final static int compareStrings(String op1, String op2) {
        if (isVoid(op1)) {
            if (isVoid(op2))
                return 0;
            else
                return -1;
        } else if (isVoid(op2)) {
            return 1;
        }

        // Non-void strings compare with String.compareTo, which is case-sensitive and orders by
        // UTF-16 code unit; a blank string counts as void, just like null.
        return op1.compareTo(op2);
    }

    public static boolean isVoid(YTimestamp o) {
        if (o == null) {
        	return true;        	
        }
        // The sentinel null timestamp also counts as void. The overload is chosen by the static
        // type, so a YTimestamp passed as Object goes to isVoid(Object) and gets only the null
        // check.
        if (o.equals(YTimestamp.getNullTimestamp())) {
        	return true;
        }
        return false;
    }

    public static boolean isVoid(YDate o) {
        if (o == null) {
        	return true;        	
        }
        if (o.equals(YDate.getNullDate())) {
        	return true;
        }
        return false;
    }

    public static boolean isLongVoid(Object o) {
        // Precondition: o must be a non-null Long, or the cast or unboxing throws; only zero is
        // void.
        return (((Long) o).longValue() == (long) 0 ? true : false);
    }

    public static boolean isDoubleVoid(Object o) {
        // Same rule for Double: o must be a non-null Double, and only 0.0 or -0.0 is void.
        return (((Double) o).doubleValue() == (double) 0 ? true : false);
    }

    public static boolean isVoid(Object o) {
        if (o == null)
            return true;
        else if (o instanceof String) {
            // Besides null, only strings can be void; a string is void when trimming leaves
            // nothing, and any other non-null object is not void.
            return ((String) o).trim().length() == 0 ? true : false;
        } else
            return false;
    }

    public static boolean isVoid(Object[] o) {
        if (o == null)
            return true;

        // True when any element is void, not only when all are; an empty array has nothing to test
        // and returns false.
        boolean isVoid = false;
        for (int i = 0; i < o.length; i++) {
            isVoid = isVoid(o[i]);
            if (isVoid)
                return true;
        }

        return false;
    }
    
    public static boolean isVoid(StringBuffer sInStr) {
        if(sInStr == null)
            return true;
        
        // Checked through the buffer's text, so a buffer holding only spaces is void.
        return YFCCommon.isVoid(sInStr.toString());
    }

    public static String getFormattedTimeStamp(String inFormat, String outFormat, String sDate) throws YFCException {
        if (isVoid(sDate)) {
            return null;
        }
        
        // Matching formats return sDate unchanged without parsing it; otherwise the string is
        // parsed with inFormat and rendered again with outFormat. The formats are compared with
        // the void rule, so two null formats also count as equal.
        if(equals(inFormat, outFormat)) {
            return sDate;
        }
        else {
            YFCDate tStamp = StringToTimestamp(inFormat, sDate);
            return getFormattedTimeStamp(outFormat, tStamp);
        }
    }

    public static String getFormattedTimeStamp(String anOutFormat, Date aDate) throws YFCException {
        if (aDate == null)
            return null;
        return new YFCDate(aDate).getString(anOutFormat);
    }

    public static YFCDate StringToTimestamp(String inFormat, String sDate) throws YFCException {
        if (isVoid(sDate))
            return null;

        //A date that carries only YYYYMMDD without the time part is completed with a zero time
        if (equals(inFormat, XML_FORMAT)) {
            // With XML_FORMAT, a string without 'T' keeps its first 8 characters and gets
            // "T00:00:00" appended, so "20071223" becomes "20071223T00:00:00"; strings under 8
            // characters pass through as they are.
            int iPos = sDate.indexOf('T');
            if (iPos == -1) {
                int iLen = sDate.length();
                //8 is the number of chars in YYYYMMDD
                if (iLen >= 8) {
                    sDate = sDate.substring(0, 8) + "T00:00:00";
                }
            }
        }
        if (equals(inFormat, APP_FORMAT)) {
            int iLen = sDate.length();

            /**
             * An incoming date shorter than the full format, e.g. 20071223, keeps only its
             * first 8 digits and gets a time portion of 0.
             */
            if (iLen < 14 && iLen >= 8) {
                sDate = sDate.substring(0, 8) + "000000";
            }
        }

        return new YFCDate(sDate, inFormat, false);
    }

    public static String rightPad(String str, int size, String delim) {
        if (str == null) {
            str = "";
        }
        // size becomes the number of whole delimiters that fit in the gap, so the result can fall
        // short of the target. For example, "ab" padded to 7 with "xy" gets (7-2)/2 = 2 copies,
        // giving "abxyxy" of length 6. A string already at or over size is returned as it is, and
        // delim must be non-empty because its length is the divisor.
        size = (size - str.length()) / delim.length();
        if (size > 0) {
            str += repeat(delim, size);
        }
        return str;
    }

    /**
     * <p>Repeat a String <code>repeat</code> times to form a new String.</p>
     * 
     * @param str to repeat
     * @param repeat number of times to repeat str
     * @return a new String consisting of the original String repeated
     */
    public static String repeat(String str, int repeat) {
        // The buffer is sized up front to repeat times the string's length; a repeat of 0 gives an
        // empty string.
        StringBuffer buffer = new StringBuffer(repeat * str.length());
        for (int i = 0; i < repeat; i++) {
            buffer.append(str);
        }
        return buffer.toString();
    }

    public static final double doublefromString(String str) throws NumberFormatException {
        // Void input (null or blank) gives 0 instead of an exception. Other text is trimmed and
        // parsed, so " 1.5 " gives 1.5, while "abc" throws NumberFormatException.
        if (isVoid(str))
            return (double) 0;
        return Double.parseDouble(str.trim());
    }

    public static final float floatfromString(String str) throws NumberFormatException {
        if (isVoid(str))
            return (float) 0;
        return Float.parseFloat(str.trim());
    }

    public static final int intfromString(String str) throws NumberFormatException {
        // Same rule; text such as "3.0" is not an int and throws.
        if (isVoid(str))
            return 0;
        return Integer.parseInt(str.trim());
    }

    public static final long longfromString(String str) throws NumberFormatException {
        if (isVoid(str))
            return (long) 0;
        return Long.parseLong(str.trim());
    }

    /**
     * @param dbl
     * @return string representation of the <CODE>double</CODE> argument, US formatted unless localized decimals are configured.
     * @throws NumberFormatException 
     */
    public static String stringfromDouble(double dbl) throws NumberFormatException {
        // Defaults to at least 2 and at most 10 fraction digits, so 3.0 gives "3.00" and 1/3 gives
        // "0.3333333333".
        return stringfromDouble(dbl, 2, 10);
    }
    
    /**
     * @param dbl
     * @return string representation of the <CODE>double</CODE> argument, US formatted unless localized decimals are configured.
     * @throws NumberFormatException 
     */
    public static String stringfromDouble(double dbl, int minFractionDigits, int maxFractionDigits) throws NumberFormatException {
        NumberFormat myFormatter;
        // A fresh formatter is built on each call. new DecimalFormat() takes the default locale's
        // symbols, while Locale.US fixes the decimal point as '.'.
        if (FORCE_LOCALIZED_NUMBERS) {
            myFormatter = new DecimalFormat(); 
        }
        else {
            myFormatter = NumberFormat.getNumberInstance(Locale.US);
        }
        myFormatter.setMinimumFractionDigits(minFractionDigits);
        myFormatter.setMaximumFractionDigits(maxFractionDigits);
        // Grouping is off, so 1234567.5 gives "1234567.50" rather than "1,234,567.50".
        myFormatter.setGroupingUsed(false);
        return myFormatter.format(dbl);
    }
    
    private static String getTimestampFormatForSQL(YFCDBContext ctx) {
        // Renders as a JDBC timestamp escape, {ts 'yyyy-MM-dd HH:mm:ss'} with the fields filled
        // in: '{ts' is quoted literal text, and each doubled quote prints one quote. The ctx
        // argument does not change the result.
        return "'{ts' ''" + "yyyy-MM-dd HH:mm:ss" + "'''}'";
    }

    private static String getActualTimestampFormatForSQL(YFCDBContext ctx) {
        // 1 is oracle
        if (!ColonyUtil.isMultiDBTypeEnabled() && ctx != null && getDBType(ctx, null) == YFCDatabaseTypes.ORACLE) {
            // Gives a plain quoted literal, 'yyyy-MM-dd HH:mm:ss' with the fields filled in. Every
            // other case, including a null ctx or multi-DB mode, gets the escape form.
            return "''" + "yyyy-MM-dd HH:mm:ss" + "''";
        }
        return "'{ts' ''" + "yyyy-MM-dd HH:mm:ss" + "'''}'";
    }

    public static String formatTimestampForSQL(Date ts) {
        return formatTimestampForSQL(null, ts);
    }

    public static String formatTimestampForSQL(YFCDBContext ctx, Date ts) {
        // The pattern string is the cache key, so all these calls share one formatter pool,
        // borrowed with lenient set to true; the finally block returns the formatter even if
        // formatting throws.
        DateFormatCache.DateFormatRef fmtRef = DateFormatCache.borrow(getTimestampFormatForSQL(ctx), null, true);
        try {
            return YFCDateUtils.format(fmtRef.getFormat(), ts);
        } finally {
            DateFormatCache.release(fmtRef);
        }
    }

    public static String formatActualTimestampForSQL(Date ts) {
        // A null context always yields the JDBC escape form.
        return formatActualTimestampForSQL(null, ts);
    }

    public static String formatActualTimestampForSQL(YFCDBContext ctx, Date ts) {
        DateFormatCache.DateFormatRef fmtRef = DateFormatCache.borrow(getActualTimestampFormatForSQL(ctx), null, true);
        try {
            return YFCDateUtils.format(fmtRef.getFormat(), ts);
        } finally {
            DateFormatCache.release(fmtRef);
        }
    }

    public static boolean equals(double d1, double d2) {
        // Uses an absolute tolerance regardless of magnitude: 1.00005 equals 1.0 but 1.0002 does
        // not, and NaN never equals anything.
        return (Math.abs(d2 - d1) < 0.0001);
    }

    public static boolean equals(long l1, long l2) {
        return (l1 == l2);
    }

    public static int getDBType() {
        return YFCCommon.getDefaultDBType();
    }

    public static int getDefaultDBType() {
        // A value stored by setDBType wins; otherwise the product name from ConnectionService is
        // mapped again on every call.
        if (_dbType != null) {
            return _dbType.intValue();
        }

        String dbProdName = ConnectionService.getInstance().getDBType();
        return getDBType(dbProdName);
    }

    public static int getDBType(Connection conn) {
        // Looks up the JDBC properties known for this connection and maps their vendor id.
        JDBCProps props = SqlUtil.getInstance().getProps(conn);
        return getDBType(props);
    }

    public static int getDBTypeForPool(String poolId) {
        JDBCProps props = SqlUtil.getInstance().getProps(poolId);
        return getDBType(props);
    }

    public static int getDBType(YFCDBContext ctx, String tableName) {
        // A null context falls back to the process-wide default; otherwise the context decides,
        // given the table name.
        return ctx == null ? getDefaultDBType() : ctx.getDBType(tableName);
    }
    
    // Maps the JDBC vendor id to the YFC database type
    public static int getDBType(JDBCProps props) {
        if (props != null) {
            switch (props.dbVendor) {
                case IJDBCProps.ORACLE8:
                case IJDBCProps.ORACLE9:
                case IJDBCProps.ORACLE10:
                case IJDBCProps.ORACLE11:
                    return YFCDatabaseTypes.ORACLE;
                case IJDBCProps.MYSQL:
                    return YFCDatabaseTypes.MYSQL;
                case IJDBCProps.MSSQL:
                    return YFCDatabaseTypes.SQL_SERVER;
                case IJDBCProps.DB2:
                case IJDBCProps.DB2ZOS:
                    return YFCDatabaseTypes.DB2;
                case IJDBCProps.DB2ISERIES:
                    return YFCDatabaseTypes.DB2_ISERIES;
                case IJDBCProps.INFORMIX:
                    return YFCDatabaseTypes.INFORMIX;
                case IJDBCProps.SOLIDDB:
                    return YFCDatabaseTypes.SOLIDDB;
                case IJDBCProps.DERBY:
                    return YFCDatabaseTypes.DERBY;
                default: break;
            }
        }
        // Null props, or a vendor not listed above, fall through to the process-wide default type.
        return getDefaultDBType();
    }

    /**
     * Matching ignores case. Null or an unknown name gives NO_DB, which getDBName maps back to null.
     * "sqlserver" and "mssql2005" both give SQL_SERVER, for which getDBName returns "mssql".
     */
    public static int getDBType(String dbProdName) {
        if (dbProdName == null) {
            return YFCDatabaseTypes.NO_DB;
        } else if ("mssql".equalsIgnoreCase(dbProdName) || "sqlserver".equalsIgnoreCase(dbProdName) || "mssql2005".equalsIgnoreCase(dbProdName)) {
            return YFCDatabaseTypes.SQL_SERVER;
        } else if ("oracle".equalsIgnoreCase(dbProdName)) {
            return YFCDatabaseTypes.ORACLE;
        } else if ("mysql".equalsIgnoreCase(dbProdName)) {
            return YFCDatabaseTypes.MYSQL;
        } else if ("db2".equalsIgnoreCase(dbProdName)) {
            return YFCDatabaseTypes.DB2;
        } else if ("db2iseries".equalsIgnoreCase(dbProdName)) {
            return YFCDatabaseTypes.DB2_ISERIES;
        } else if ("informix".equalsIgnoreCase(dbProdName)) {
            return YFCDatabaseTypes.INFORMIX;
        } else if ("soliddb".equalsIgnoreCase(dbProdName)){
            return YFCDatabaseTypes.SOLIDDB;
        } else if ("derby".equalsIgnoreCase(dbProdName)){
            return YFCDatabaseTypes.DERBY;
        }
        else {
            return YFCDatabaseTypes.NO_DB;
        }
    }

    public static String getDBName(int yfcDBType) {
        // Reverses getDBType(String) for each known type; unknown values give null, as NO_DB does.
        switch (yfcDBType) {
            case YFCDatabaseTypes.NO_DB:
                return null;
            case YFCDatabaseTypes.ORACLE:
                return "oracle";
            case YFCDatabaseTypes.SQL_SERVER:
                return "mssql";
            case YFCDatabaseTypes.DB2:
                return "db2";
            case YFCDatabaseTypes.MYSQL:
                return "mysql";
            case YFCDatabaseTypes.INFORMIX:
                return "informix";
            case YFCDatabaseTypes.DB2_ISERIES:
                return "db2iseries";
            case YFCDatabaseTypes.SOLIDDB:
                return "soliddb";
            case YFCDatabaseTypes.DERBY:
                return "derby";
        }
        return null;
    }

    /**
     * @return currentTime from the Db available through active connection.
     */
    public static Date getDBTime(Connection connection) throws SQLException {
    	return getDBTime(connection, null);
    }
    
    public static Date getDBTime(Connection connection,Integer connDbType) throws SQLException {
        // A positive connDbType is used as it is; null, zero or a negative value makes the method
        // read the type from the connection's JDBC properties.
        int dbType = (connDbType != null && connDbType.intValue() > 0) ? connDbType.intValue() : YFCCommon.getDBType(connection);
        String sDateSql = null;
        Date dbTime = null;

        // Get the appropriate query for the specific database
        if (dbType == YFCDatabaseTypes.ORACLE) {
            sDateSql = "SELECT  /* YANTRA */  SYSDATE FROM DUAL";
        } else if (dbType == YFCDatabaseTypes.SQL_SERVER) {
            sDateSql = "SELECT  /* YANTRA */  getDate()";
        } else if ((dbType == YFCDatabaseTypes.DB2) || (dbType == YFCDatabaseTypes.DB2_ISERIES)) {
            sDateSql = "select CURRENT TIMESTAMP from SYSIBM.SYSDUMMY1";
        } else if (dbType == YFCDatabaseTypes.SOLIDDB) {
            // The SolidDB and Informix queries strip ':', '-' and spaces in SQL, so the column
            // comes back as a plain digit string.
            sDateSql = "select {fn replace({fn replace( {fn replace ({ fn CONVERT( { fn now() },SQL_CHAR)} , ':' , '')}, '-','')},' ','')}";
        } else if (dbType == YFCDatabaseTypes.DERBY){
        	sDateSql = "values CURRENT_TIMESTAMP";
        } else if (dbType == YFCDatabaseTypes.MYSQL){
        	// In MySQL, adding 0 to NOW() yields a number of the form yyyyMMddHHmmss, which is
        	// read below as a long.
        	sDateSql = "select NOW() + 0";
        } else if (dbType == YFCDatabaseTypes.INFORMIX){
        	 sDateSql = "select replace(replace(replace(CURRENT YEAR to SECOND,':',''),'-',''),' ','') from systables where tabid = 1";
        }

        // Prepare the anonymous statement and execute
        PreparedStatement pstmt1 = null;
        ResultSet rs = null;
        try {
            pstmt1 = connection.prepareStatement(sDateSql);
            rs = pstmt1.executeQuery();
            rs.next();
            // Vendors whose query returns digits are built with the one-argument YFCDate string
            // constructor; Oracle, SQL Server and DB2 results are read with getTimestamp instead.
            if (dbType == YFCDatabaseTypes.MYSQL){
                long longRet = rs.getLong(1);
                String stringRet = Long.toString(longRet);
                dbTime = new YFCDate(stringRet);
            }
            else if (dbType == YFCDatabaseTypes.SOLIDDB) {
                dbTime = new YFCDate(rs.getString(1));
            } else if(dbType == YFCDatabaseTypes.INFORMIX) {
                dbTime = new YFCDate(rs.getString(1));
            } else if (dbType == YFCDatabaseTypes.DERBY) {
                String timeString = rs.getString(1);
                // Derby's timestamp text has separators and fractional seconds; removing '-', ':',
                // '.' and spaces and then keeping 14 characters leaves the yyyyMMddHHmmss digits.
                timeString = timeString.replaceAll("-", "");
                timeString = timeString.replaceAll(":", "");
                timeString = timeString.replaceAll("\\.", "");
                timeString = timeString.replaceAll(" ", "");
                timeString = timeString.substring(0,14);
                dbTime = new YFCDate(timeString);
            } else {
                dbTime = new YFCDate(rs.getTimestamp(1));
            }
        } catch (SQLException sq) {
            throw sq;
        } finally {
            // The result set is closed before its statement; the connection stays open for the
            // caller.
            if (rs != null) {
                rs.close();
            }
            if (pstmt1 != null) {
                pstmt1.close();
            }
        }

        return dbTime;
    }

    public static void setDBType(int dbType) {
    	// NO_DB is ignored, so once a type is stored, this method cannot reset it to null.
    	if ( dbType != YFCDatabaseTypes.NO_DB )
    		_dbType =  new Integer(dbType);
    }

    // A convenience method to set a waypoint breaking in the debugger.
    public static void noop() {
        // do nothing.
    }

    public static boolean isStringVoid(String o) {
        if (o == null) {
            return true;
        }
        // Whitespace-only text counts as void, the same as isVoid(Object) does for strings.
        return o.trim().length() == 0 ? true : false;
    }
}
