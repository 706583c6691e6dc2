package com.pelmevel.yfc.util;

import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YFCCommon {
	/**
	 * Read once when the class loads; later changes to the property do not affect
	 * stringfromDouble.
	 */
	private static final boolean FORCE_LOCALIZED_NUMBERS = YFCConfigurator.getInstance().getBooleanProperty("api.outputLocalizedDecimals", false);

	public static final String XML_FORMAT		= "yyyyMMdd'T'HH:mm:ss";
	public static final String APP_FORMAT		= "yyyyMMddHHmmss";
	public static final String DNLD_FORMAT		= "yyyy-MM-dd HH:mm:ss"; 

	protected final String DATE_DISPLAY_FORMAT = "MM/dd/yyyy";
	public static final int debug = 50; //YFC Debugging 
	private static Integer _dbType;
	
	/**
	 * URL-encodes a string. 
	 */
	public static String escapeURL(String inStr) {
		return URLEncoder.encode(inStr);
	}

    /**
	 * If the first object is not void, returns op1.equals(op2);
	 * otherwise returns true only if the second object is void as well.
	 * 
	 * @param op1
	 * @param op2
	 */
	public static final boolean equals(Object op1, Object op2){
		// Void means null or a blank String. equals(null, " ") is true, while equals("a", null)
		// calls "a".equals(null) and is false.
		return !isVoid(op1) ? op1.equals(op2) : isVoid(op2);
	}

	/**
	 * Returns true if both strings are void, or if the first string is not
     * void and equals the second one.
     * 
     * @param op1 First string
     * @param op2 Second string
     * @param ignoreCase If true, uses equalsIgnoreCase() method. Otherwise equals()
	 * 
	 * @return Returns true if the first string and second string are considered
	 * void or equal.
	 */
	public static final boolean equals(String op1, String op2, boolean ignoreCase){
		
		// Void on the left is matched only by void on the right, so equals("", "  ", false) is
		// true although the strings differ.
		return !isStringVoid(op1) ?  (ignoreCase ? op1.equalsIgnoreCase(op2) : op1.equals(op2) ) : isStringVoid(op2);
	}
	
    public static final int compareStrings(String op1, String op2) {
        // Void strings sort before all others and tie with each other, so compareStrings(null, "
        // ") returns 0.
        if (isVoid(op1)) {
            if (isVoid(op2)) {
                return 0;
            }
            return -1;
        }
        if (isVoid(op2)) {
            return 1;
        }
        return op1.compareTo(op2);
    }


    /**
	 * A timestamp is considered void if it is absent or at its initialized value.
	 */
	public static boolean isVoid(YTimestamp o){
		if (o==null){
			return true;
		}

		if (o.equals(YTimestamp.getNullTimestamp())){
			return true;
		}

		return false;
	}

    /**
	 * A date is considered void if it is absent or at its initialized value.
	 */
	public static boolean isVoid(YDate o){
		if (o==null){
			return true;
		}

		if (o.equals(YDate.getNullDate())){
			return true;
		}

		return false;
	}

	/**
	 * A long value is void if its 0.
	 * The caller guarantees that this object is the Wrapper object of a long value. 
	 */
	public static boolean isLongVoid(Object o) {
		return ((Long)o).longValue()==0?true:false;	
	}
	
	/**
	 * A double value is void if its 0.0.
	 * The caller guarantees that this object is the Wrapper object of a double value. 
	 */
	public static boolean isDoubleVoid(Object o) {
		return ((Double)o).doubleValue()==0? true:false;		
	}

	/**
	 * An object is void if it is null, or a String that is empty after trimming.
	 */
	public static boolean isVoid(Object o){
		if (o==null){
			return true;
		}

		if (o instanceof String){
			// Overloads are chosen at compile time. A StringBuffer passed with static type Object
			// lands here and is never void, even when it is empty.
			return  ((String)o).trim().length()==0? true : false;
		}
	
		return false;
	}

	/**
	 * An object array is void if it is null or any member in it is void.
	 */
	public static boolean isVoid(Object[] o){
		if (o==null){
			return true;
		}
		boolean isVoid = false;
		// Stops at the first void member. An empty array is not void.
		for (int i=0;i<o.length;i++){
			isVoid = isVoid(o[i]);
			if (isVoid){
				return true;
			}
		}
		return false;

	}

	/**
	 * Checks for null or a blank string value
	 * 
	 * @param sInStr String to be checked
	 * @return True if <code>sInStr</code> is <code>null</code> or
	 * empty after trimming; False otherwise.
	 */
	public static boolean isVoid(StringBuffer sInStr) {
		boolean bIsVoid = false;

		if (sInStr == null) {
			bIsVoid = true;
		} else {
			bIsVoid = isVoid(sInStr.toString());
		}
		return bIsVoid;

	}//end of isVoid

	public static String getFormattedTimeStamp(	String inFormat,
			String outFormat,
			String sDate) throws YFCException {

		// Void input gives null rather than an exception. When the two formats are equal, the
		// input comes back unparsed.
		if (isVoid(sDate)) return null;
		// Check if no conversion is necessary
		if (equals (inFormat, outFormat)) return sDate;

		YFCDate tStamp = YFCCommon.StringToTimestamp(inFormat, sDate);
		return YFCCommon.getFormattedTimeStamp(outFormat, tStamp);
	}


	/**
	 * Format a Timestamp (with possibly a date and/or time portion) according to
	 * the format pattern desired.
	 * 
	 * @param anOutFormat
	 *            Desired format pattern.
	 * @param aDate
	 *            Timestamp being formatted.
	 * @return The formatted timestamp
	 * @throws YFCException
	 */
	public static String getFormattedTimeStamp(String anOutFormat,
			Date aDate) throws YFCException {
		if (aDate == null) {
			return null;
		}

		YFCDate newDate = new YFCDate(aDate);
		return newDate.getString(anOutFormat);
	}

	/**
	 * Convert a String into a YFCDate based on the incoming format
	 * 
	 * The date is parsed without fixed precision.
	 * 
	 * @param inFormat  - The in format string
	 * @param sDate     - The date to convert in string form
	 * @return A YFCDate equivalent of the string
	 * @throws YFCException
	 */
	public static YFCDate StringToTimestamp(String inFormat, 
			String sDate) throws YFCException {
		boolean fixedPrecision = false;
		if (isVoid(sDate)) return null;

		// Handle special cases
		// If checking for ISO8601 case, ensure  'T' is present - in case there is no time piece in the dates, 
		// the 'T' will not be present, but String to date conversion will break.
		if (equals (inFormat, YFCCommon.XML_FORMAT)) {
			int iPos = sDate.indexOf('T');
			if (iPos == -1) {
				// Only dates with at least the "yyyyMMdd" part get a midnight time appended
				int iLen = sDate.length();
				if (iLen>=8) {

					// Anything after the first eight characters is dropped. Strings shorter than
					// eight are passed on as they are.
					sDate = sDate.substring(0,8) + "T00:00:00"; 
				}
			}			
		}

		// For "yyyyMMddHHmmss", a date of length 8 to 13 keeps its date part
		// and gets a time of zeroes.
		if (equals (inFormat, YFCCommon.APP_FORMAT)) {
			int iLen = sDate.length();
			// Values of 14 or more characters, and values shorter than eight, are passed on
			// unchanged.
			if (iLen<14 && iLen>=8) {
				sDate = sDate.substring(0,8) + "000000";
			}
		}

		return new YFCDate(sDate, inFormat, fixedPrecision);
	}

	/**
	 * Pads the given string on the right with repetitions of 'delim' so that the
	 * resulting string length reaches 'size'. If the passed in string length >=
	 * size, the same string is returned.
	 * 
	 * A <code>null</code> string is treated as an empty string.
	 * 
	 * @param str  - The input string
	 * @param size - The desired length after rightPad
	 * @param delim - The padding string
	 * @return The padded string
	 */
	public static String rightPad(String str, int size, String delim) {
		if (str == null) {
			str="";
		}
		// The count is in whole repetitions. rightPad("ab", 6, "xy") adds (6-2)/2 = 2 to give
		// "abxyxy", but rightPad("abc", 6, "xy") adds 3/2 = 1 and ends at length 5. An empty delim
		// divides by zero.
		size = (size - str.length()) / delim.length();
		if (size > 0) {
			str += repeat(delim, size);
		}
		return str;
	}

	/**
	 * <p>Repeat a String n times to form a
	 * new string.</p>
	 * 
	 * <p><b>repeat("", 3) = ""</b>
	 * <b>repeat("&", 3) =
	 * "&&&"</b></p>
	 * 
	 * @param str  - Input string to repeat.
	 * @param repeat - Number of times to repeat str.
	 * @return String that contains the concatenation of the repetitions.
	 */
	public static String repeat(String str, int repeat) {
		// A negative repeat gives a negative capacity, which StringBuffer rejects.
		StringBuffer buffer = new StringBuffer(repeat *
				str.length());
		for (int i = 0; i < repeat; i++) {
			buffer.append(str);
		}
		return buffer.toString();
	}


	/**
	 *    Returning a double from a string object
	 *    will throw a NumberFormatException if the string
	 *    is not an acceptable format.
	 *    @param str Input String
	 */
	public static final double doublefromString(String str) throws NumberFormatException{
		// Blank input parses as zero, and surrounding whitespace is trimmed before parsing.
		if (isVoid(str)){
			return (double) 0.0;
		}
		return Double.parseDouble(str.trim());
	}
	/**
	 *    Returning a float from a string object
	 *    will throw a NumberFormatException if the string
	 *    is not an acceptable format.
	 */
	public static final float floatfromString(String str) throws NumberFormatException{
		if (isVoid(str)){
			return (float) 0.0;
		}
		return Float.parseFloat(str.trim());
	}
	/**
	 *    Returning an int from a string object
	 *    will throw a NumberFormatException if the string
	 *    is not an acceptable format.
	 *
	 *    @param str Input String
	 */
	public static final int intfromString(String str) throws NumberFormatException{
		if (isVoid(str)){
			return 0;
		}
		return Integer.parseInt(str.trim());
	}

	/**
	 *    Returning a long from a string object
	 *    will throw a NumberFormatException if the string
	 *    is not an acceptable format.
	 *    @param str Input String
	 */
	public static final long longfromString(String str) throws NumberFormatException{
		if (isVoid(str)){
			return 0;
		}
		return Long.parseLong(str.trim());
	}

	/**
	 * Converts the double to a plain string without scientific notation
	 * and without grouping.
	 * 
	 * @param dbl
	 */

	//This call used MIN as 2 Max as 10 as the default

	public static String stringfromDouble(double dbl) throws NumberFormatException{
		// At least 2 and at most 10 fraction digits, so 5.0 becomes "5.00" and 1.0/3 becomes
		// "0.3333333333".
		return stringfromDouble(dbl,2,10);
	}

	/**
	 * Converts the double to a plain string without scientific notation
	 * and without grouping, using the given fraction digit limits.
	 * 
	 * @param dbl
	 */

	public static String stringfromDouble(double dbl, int minFractionDigits, int maxFractionDigits) throws NumberFormatException{

		NumberFormat myFormatter;
		// A plain DecimalFormat follows the default locale, where the decimal separator may be a
		// comma. Locale.US always gives a period.
		if(FORCE_LOCALIZED_NUMBERS) {
			myFormatter = new DecimalFormat();
		} else {
			myFormatter = NumberFormat.getNumberInstance(Locale.US);
		}
		myFormatter.setMinimumFractionDigits(minFractionDigits);
		myFormatter.setMaximumFractionDigits(maxFractionDigits);
		// Without grouping, 1234567.5 becomes "1234567.50" rather than "1,234,567.50".
		myFormatter.setGroupingUsed(false);
		return myFormatter.format(dbl);
	}

	/**
	 * The result does not depend on ctx. SimpleDateFormat copies the quoted text as written and
	 * turns each doubled quote into one quote, so the output reads {ts 'yyyy-MM-dd HH:mm:ss'} with
	 * the fields filled in.
	 */
	private static String getTimestampFormatForSQL(YFCDBContext ctx){
		// Output in JDBC escaped format - '{ts YYYY-MM-DD HH:MM:SS}'
		return "'{ts' ''yyyy-MM-dd HH:mm:ss'''}'";
	}
	
	private static String getActualTimestampFormatForSQL(YFCDBContext ctx){
		// Database type 1 is Oracle
		if((ctx!=null && ctx.getDBType() == 1) ||
				(ctx == null && 1 == getDefaultDBType())) {
			// Output in Oracle format: 'YYYY-MM-DD HH:MM:SS'
			return "''yyyy-MM-dd HH:mm:ss''";
		} else {
			// Output in JDBC escaped format - '{ts YYYY-MM-DD HH:MM:SS}'
			return "'{ts' ''yyyy-MM-dd HH:mm:ss'''}'";
		}		
	}

	
	/**
     * Format a timestamp as JDBC escaped SQL
     * 
     * @param ts Timestamp date value
     * @return String SQL timestamp equivalent
     */
    public static String formatTimestampForSQL(Date ts) {
    	return formatTimestampForSQL(null, ts);
    }
    
    /**
     * Fields are formatted in the JVM default time zone, because the SimpleDateFormat is given no
     * other zone.
     */
    public static String formatTimestampForSQL(YFCDBContext ctx, Date ts) {
		// Java SimpleDateFormat already escapes everything within quotes, so
		// no special handling of escaping quotes is required.
		
		SimpleDateFormat timestampFormat = new SimpleDateFormat(getTimestampFormatForSQL(ctx));
		String timestampString = timestampFormat.format(ts);
		return timestampString;			
	}

	/*
 	 * Returns the SQL timestamp in native format YYYY-MM-DD HH:MM:SS for Oracle,
 	 * and in JDBC escaped format otherwise.
     * 
     * @param ts Timestamp date value
     * @return String SQL timestamp
     */
    public static String formatActualTimestampForSQL(Date ts) {
		return formatActualTimestampForSQL(null, ts);
    }

    public static String formatActualTimestampForSQL(YFCDBContext ctx, Date ts) {
		// Java SimpleDateFormat already escapes everything within quotes, so
		// no special handling of escaping quotes is required.
		
    	SimpleDateFormat timestampFormat = new SimpleDateFormat(getActualTimestampFormatForSQL(ctx)); 
		String timestampString = timestampFormat.format(ts);
		return timestampString;			
	}
    
	/**
	 * Equality test for two double numbers.
	 * 
	 * @param d1     - Double precision number (floating point, 4 decimal precision) - Left operand
	 * @param d2     - Double precision number (floating point, 4 decimal precision) - Right operand
	 * @return boolean - TRUE: if the two values are within 0.0001 of each other. False otherwise. 
	 */
	public static boolean equals(double d1, double d2) {
		// The tolerance is absolute, so 1.00005 equals 1.0. The test is not transitive: 0 equals
		// 0.00006, and 0.00006 equals 0.00012, but 0 does not equal 0.00012.
		return Math.abs(d2 - d1) < 0.0001;
	}
	
	/**
	 * Equality test for two long numbers.
	 * 
	 * @param l1     - long - Left operand
	 * @param l2     - long - Right operand
	 * @return boolean - TRUE if the two numbers are equal. False otherwise. 
	 */
	public static boolean equals(long l1, long l2) {
		return l1 == l2;
	}

	public static int getDBType() {
		return getDefaultDBType();
	}

	public static int getDefaultDBType () {
		// A type forced through setDBType wins. Otherwise the connection service is asked on every
		// call, because its answer is not stored.
		if (_dbType != null)
			return _dbType.intValue();

		String dbProdName = ConnectionService.getInstance().getDBType();

		return getDBType(dbProdName);
	}

	public static int getDBType(Connection conn) {
		JDBCProps props = SqlUtil.getInstance().getProps(conn);
		return getDBType(props);
	}

	// Maps the JDBC vendor code to the YFC database type
	public static int getDBType(JDBCProps props) {
		if (props != null) {
			// Several vendor codes map to one type. Null props or an unlisted code fall back to
			// the default type.
			switch(props.dbVendor) {
			case 3:
			case 7:
			case 10:
			case 12:
				return 1;
			case 4:
				return 4;
			case 5:
				return 2;
			case 6:
			case 8:
				return 3;
			case 9:
				return 6;
			case 11:
				return 5;
			case 13:
				return 7;
			case 14:
				return 8;
			}
		}
		return getDefaultDBType();

	}
	// Returns the database type.
	// YFC database types: 0 unset, 1 oracle, 2 mssql, 3 db2, 4 mysql,
	// 5 informix, 6 db2iseries, 7 soliddb, 8 derby.
	public static int getDBType(String dbProdName)
	{
		// Names match ignoring case. Null and unknown names give 0, meaning unset.
		if( dbProdName == null )
		{
			return 0;
		}
		else if ("mssql".equalsIgnoreCase(dbProdName)
			|| "sqlserver".equalsIgnoreCase(dbProdName)
			|| "mssql2005".equalsIgnoreCase(dbProdName)){
			return 2;
		}
		else if("oracle".equalsIgnoreCase(dbProdName))
		{
			return 1;
		}
			else if("mysql".equalsIgnoreCase(dbProdName))
			return 4;

		else if ( "db2".equalsIgnoreCase(dbProdName) )
		{
			return 3;
		}
			else if ( "db2iseries".equalsIgnoreCase(dbProdName))
			return 6;

		else if ( "informix".equalsIgnoreCase(dbProdName))
			return 5;

		else if ( "soliddb".equalsIgnoreCase(dbProdName))
			return 7;
		else if ( "derby".equalsIgnoreCase(dbProdName))
			return 8;
		else 
		{
			return 0;
		}
	}

	/**
	 * "mssql", "sqlserver" and "mssql2005" all map to 2, but 2 maps back only to "mssql".
	 */
	public static String getDBName(int yfcDBType) {
		switch (yfcDBType) {
		case 0 :
			return null;
		case 1 :
			return "oracle";
		case 3 :
			return "db2";
		case 6 :
			return "db2iseries";
		case 5 :
			return "informix";
		case 4 :
			return "mysql";
		case 2 :
			return "mssql";
		case 7 :
			return "soliddb";
		case 8 :
			return "derby";
		default :
			return null;
		}
	}

	public static Date getDBTime(Connection connection) throws SQLException{
		return getDBTime(connection, null);
	}
	
	public static Date getDBTime(Connection connection, Integer connDbType) throws SQLException{
		int dbType;

		// A positive connDbType skips reading the type from the connection.
		if (connDbType != null && connDbType>0)
			dbType = connDbType;
		else
			dbType = YFCCommon.getDBType(connection);

		String sDateSql=null;
		java.util.Date dbTime = null;

		if (dbType == 1){
			sDateSql = "SELECT  /* YANTRA */  SYSDATE FROM DUAL";
		}
		else if (dbType == 2){
			sDateSql = "SELECT  /* YANTRA */  getDate()";
		}
		else if(dbType == 3 ||
				dbType == 6){
			sDateSql = "select CURRENT TIMESTAMP from SYSIBM.SYSDUMMY1";
		} else if( dbType == 7 ) {
			//IMP: "fn" is function
			sDateSql = "select {fn replace({fn replace( {fn replace ({ fn CONVERT( { fn now() },SQL_CHAR)} , ':' , '')}, '-','')},' ','')}";
		} else if( dbType == 8 ) {
			sDateSql = "values CURRENT_TIMESTAMP";
		}
		else if (dbType == 4) {
			// Adding zero makes MySQL return the time as a number in yyyyMMddHHmmss form, which is
			// read with getLong below.
			sDateSql = "select NOW() + 0";
		}
		else if (dbType == 5) {
			// Removing the separators leaves yyyyMMddHHmmss, the same shape the MySQL branch
			// builds.
			sDateSql = "select replace(replace(replace(CURRENT YEAR to SECOND,':',''),'-',''),' ','') from systables where tabid = 1";
		}

		PreparedStatement pstmt1 = null;
		ResultSet rs = null;
		try
		{
			pstmt1 = connection.prepareStatement(sDateSql);
			rs = pstmt1.executeQuery();

			rs.next();

			if (dbType == 4){
				long longRet = rs.getLong(1);
				String stringRet = Long.toString(longRet);
				dbTime = new YFCDate(stringRet);
			}
			else if( dbType == 7 ){
				dbTime = new YFCDate(rs.getString(1));
			} else if (dbType == 5) {
				dbTime = new YFCDate(rs.getString(1));
			} else if( dbType == 8 ) {				
				// Reduce the timestamp to "yyyyMMddHHmmss"
				String timeString = rs.getString(1);				
				// Removing '-', ':', '.' and ' ' leaves the digits of date, time and fraction. The
				// first 14 keep the value through seconds.
				timeString = timeString.replaceAll("-", "");
				timeString = timeString.replaceAll(":", "");
				timeString = timeString.replaceAll("\\.", "");
				timeString = timeString.replaceAll(" ", "");
				timeString = timeString.substring(0,14);
				dbTime = new YFCDate(timeString);
			}
			else {
				dbTime = new YFCDate(rs.getTimestamp(1) );
			}
		}
		catch(SQLException sq)
		{
			// Rethrown unchanged; the finally block still closes the result set and the statement.
			throw sq;
		}
		finally
		{
			// The result set is closed before its statement. The connection stays open and belongs
			// to the caller.
			if(rs!=null) rs.close();
			if(pstmt1!=null) pstmt1.close();
		}

		return dbTime ;
	}

	/**
	 * Set the default database type. This is used when database type needs to be forced.
	 */
	public static void setDBType(int dbType) {
		// Zero is ignored, so a forced type can be replaced but never cleared back to unset.
		if (dbType != 0)
			_dbType = new Integer(dbType);
	}

	public static void noop()
	{

	}
	
    public static boolean isStringVoid(String o){
		if (o==null){
			return true;
		}

		return  o.trim().length()==0? true : false;
	}


}//end of com.pelmevel.yfc.util.YFCCommon
