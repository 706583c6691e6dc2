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
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * All static and utility methods that may be required 
 * would be here
 */

public class YFCCommon
{
	public static String XML_FORMAT = "yyyyMMdd'T'HH:mm:ss";
	public static String APP_FORMAT = "yyyyMMddHHmmss";
	public static String DNLD_FORMAT = "yyyy-MM-dd HH:mm:ss";
	protected final String DATE_DISPLAY_FORMAT = "MM/dd/yyyy";

	public static final int debug = 50;
	
	private static Integer _dbType;
	
	public static String escapeURL(String inStr) {
		return URLEncoder.encode(inStr);
	}
	
	/**
	 * Evaluates if op1 is void and calls
	 * <code>op1.equals(op2)</code> only if <code>isVoid</code>
	 * evaluates to false; otherwise returns whether op2 is void too.
	 *
	 * @param op1 the source to be compared
	 * @param op2 the Object to compare
	 */
	public final static boolean equals (Object op1,Object op2)
	{
		// Two void values count as equal, so null equals "  " here; a void op1 and a non-void op2
		// are unequal.
		return !isVoid (op1) ? op1.equals (op2) : isVoid(op2);
	}

	public final static boolean equals (String op1,String op2,boolean ignoreCase)
	{
		return !isStringVoid (op1) ? 
		       (ignoreCase ? op1.equalsIgnoreCase (op2) : op1.equals (op2)) 
		       : isStringVoid(op2);
	}

	
	/**
	 * Void strings sort before any non-void string, and two void strings compare as equal.
	 */
	public final static int compareStrings(String op1,String op2) {
		if (isVoid(op1)) {
			if (isVoid(op2))
				return 0;
			else
				return -1;
		} else if (isVoid(op2)) {
			return 1;
		}
		return op1.compareTo(op2);
	}

	
	public static boolean isVoid(YTimestamp o) {
		if(o == null)
			return true;
		if(o.equals(YTimestamp.getNullTimestamp()) )
			return true;
		return false;
	}
	
	public static boolean isVoid(YDate o) {
		if(o == null)
			return true;
		if(o.equals(YDate.getNullDate()) )
			return true;
		return false;
	}
	
	/**
	 * This method determines whether a Long's value is empty (0).
	 *
	 * @param o a Long object
	 * @return true if it is zero
	 */
	public static boolean isLongVoid(Object o) 
	{
		// Throws ClassCastException for a non-Long and NullPointerException for null.
		return ( ((Long)o).longValue() == 0 ) ;
	}
	
	/**
	 * This method determines whether a Double's value is empty (0.0D).
	 *
	 * @param o a Double object
	 * @return true if it is zero
	 */
	public static boolean isDoubleVoid(Object o) 
	{
		return ( ((Double)o).doubleValue() == 0.0D ) ;
	}
	
	/**
	 * This method determines whether the Object o is empty.
	 * It is meant for strings and not numerics (look at isLongVoid
	 * or isDoubleVoid for that).
	 *
	 * @param o the Object to be evaluated
	 *
	 * @return true if empty
	 */
    public static boolean isVoid( Object o )
    {
		if( o == null ) return true;
  		if ( o instanceof String) 
  			return ((String)o).trim().length() == 0;
		return false;
	}
    
	
	/**
	 * True if the array is null or if any single element is void, not only when all are.
	 */
	public static boolean isVoid( Object [] o ) {
		if( o == null ) return true;
		boolean isVoid = false;
		for(int i=0; i < o.length; i++) {
			isVoid = isVoid(o[i]);
			if(isVoid) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isVoid( StringBuffer sInStr )
	{
		if( sInStr == null ) return true;
		return isVoid ( sInStr.toString() );
	}
	
	/********************************************************************
	 * Converts a date string from one format to another
	 ********************************************************************/
	public static String getFormattedTimeStamp ( String inFormat,
												  String outFormat, 
												  String sDate )
												  throws YFCException	{
		
		if ( isVoid (sDate) ) return null;
		if (equals(inFormat,outFormat)) return sDate;
		
		//Now to do actual work 
		YFCDate tStamp=StringToTimestamp(inFormat, sDate);

		return getFormattedTimeStamp( outFormat, tStamp );	
		
	}	
	
	/********************************************************************
	 * Formats a date using the given output format
	 ********************************************************************/
	public static String getFormattedTimeStamp ( String anOutFormat, 
												  Date aDate )
												  throws YFCException	{
		
		if ( aDate==null ) return null;
		
		//Now to do actual work 
		
		return new YFCDate ( aDate	).getString(anOutFormat);
		
	}	
	
	/********************************************************************
	 * Parses a date string in the given format into a YFCDate.
	 ********************************************************************/
	public static YFCDate StringToTimestamp ( String inFormat, 
											   String sDate ) 
											   throws YFCException	{
		if ( isVoid (sDate) ) return null;
		
		if (equals(inFormat, XML_FORMAT)) {
			// Lets see if this string is got a date part, deleimited
			// by "T" after it
			int iPos = sDate.indexOf('T');
			// Date-only input in XML format gets a midnight time; for example "20240101" becomes
			// "20240101T00:00:00". Shorter strings are left as they are.
			if (iPos == -1) {
				// There is no "T" so lets append dummy "T" 00:00:00" to it
				int iLen = sDate.length();
				if (iLen >= 8) {
					sDate = sDate.substring(0,8) + "T00:00:00";
					}
				}
			}

		// Pad a date without a full time part with a zero time
		if (equals(inFormat, APP_FORMAT)) {
			int iLen = sDate.length();
			// Input of 8 to 13 characters keeps only its first 8 (the date) and gets "000000"; for
			// example "2024010112" becomes "20240101000000", dropping the partial time.
			if (iLen < 14 && iLen >= 8) {
				sDate = sDate.substring(0,8) + "000000";
			}
		}

		return new YFCDate( sDate, inFormat, false);
		
	}

	public static String rightPad(String str, int size, String delim) {
		if (str == null)
			str = "";

		int amount = size - str.length();
		// The pad count is in whole repeats of delim, so leftover space is not filled; for example
		// size 7, "ab" and delim "xx" gives 2 repeats, "abxxxx", length 6.
		amount /= delim.length();
		if (amount > 0)
			str += repeat(delim, amount);
		return str;
	}

	public static String repeat(String str, int repeat) {
		StringBuffer buffer = new StringBuffer(repeat * str.length());
		for (int i = 0; i < repeat; i++)
			buffer.append(str);
		return buffer.toString();
	}

	/**
	 * @param str A String that contains a valid double value
	 * @return double - if str is empty 0.0 is returned otherwise
	 *         returns the double value
	 */
	public final static double doublefromString(String str)
	throws NumberFormatException
	{
		// an empty value is 0.0
		if (isVoid(str)) return 0.0;
		return Double.parseDouble(str.trim());
	}

	/**
	 * @param str A String that contains a valid float value
	 * @return float - if str is empty 0.0 is returned otherwise
	 *         returns the float value
	 */
	public final static float floatfromString(String str)
			throws NumberFormatException {
		// an empty value is 0.0
		if (isVoid(str))
			return 0;
		return Float.parseFloat(str.trim());
	}
	
	/**
	 * @param str A String that contains a valid integer value
	 * @return int - if str is empty 0 is returned otherwise
	 *         returns the integer value
	 */
	public final static int intfromString(String str)
	throws NumberFormatException
	{
		// an empty value is 0
		if (isVoid(str)) return 0;
		return Integer.parseInt(str.trim());
	}
	
	/**
	 * @param str A String that contains a valid long value
	 * @return long - if str is empty 0 is returned otherwise
	 *         returns the long value
	 */
	public final static long longfromString(String str)
	throws NumberFormatException
	{
		// an empty value is 0
		if (isVoid(str)) return 0;
		return Long.parseLong(str.trim());
	}

    public static String stringfromDouble(double dbl) throws java.lang.NumberFormatException
    {
		// Format it like a float with no localization adjutments.
		DecimalFormat myFormatter = new DecimalFormat();
		myFormatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
    	// Always shows at least two decimals and no grouping; 3 formats as "3.00" and 1234.5 as
    	// "1234.50".
    	myFormatter.setMinimumFractionDigits(2);
    	myFormatter.setMaximumFractionDigits(10);
    	myFormatter.setGroupingUsed(false);
    	return myFormatter.format(dbl);
    }
    
    private static String getTimestampFormatForSQL(YFCDBContext ctx) {
		// Builds a pattern that SimpleDateFormat turns into a JDBC escape literal such as {ts
		// '2024-01-01 10:00:00'}.
		return "'{ts'" + " " + "''yyyy-MM-dd HH:mm:ss'''}'";
    }
    
    private static String getActualTimestampFormatForSQL(YFCDBContext ctx) {
		// 1 is Oracle
		if ( (ctx != null && ctx.getDBType()== 1 )
			 || ( ctx==null && 1 == getDefaultDBType() )){
			return "''yyyy-MM-dd HH:mm:ss''";
		}
		else {
			
			return getTimestampFormatForSQL(ctx);
	    }
    }

    public static String formatTimestampForSQL(Date date)
    {
    	return formatTimestampForSQL(null, date);
    }

    public static String formatTimestampForSQL(YFCDBContext ctx, Date date)
    {
		java.text.SimpleDateFormat timestampFormat = new java.text.SimpleDateFormat(getTimestampFormatForSQL(ctx));
		return timestampFormat.format(date);
    }

    public static String formatActualTimestampForSQL(Date date)
    {
    	return formatActualTimestampForSQL(null, date);
    }

    public static String formatActualTimestampForSQL(YFCDBContext ctx, Date date)
    {
		java.text.SimpleDateFormat timestampFormat = new java.text.SimpleDateFormat(getActualTimestampFormatForSQL(ctx));
		return timestampFormat.format(date);
    }
    
    /**
     * 
     * @param d1 Double value to be compared
     * @param d2 Double value to be compared 
     * @return true - if abs of difference between d1 and d2 is less then .0001
     */
    public static boolean equals(double d1, double d2) {   	
    	// Values closer than 0.0001 are treated as equal, so 1.00005 equals 1.0.
    	return Math.abs(d2 - d1) < 0.0001;
    }
    
    public static boolean equals(long l1, long l2) {   	
    	return l1 == l2;
    }

	public static int getDBType() {
		return getDefaultDBType();
	}

    public static int getDefaultDBType() {
    	// A type set through setDBType overrides what the connection service reports.
    	if(_dbType != null) return _dbType;
    	String dbProdName = ConnectionService.getInstance().getDBType();
    	return getDBType(dbProdName);
    }

    public static int getDBType(Connection conn) {
    	JDBCProps props = SqlUtil.getInstance().getProps(conn);
    	return getDBType(props);
    }

    // Maps the JDBC vendor code to the YFC database type
    public static int getDBType(JDBCProps props) {
    	if(props != null) {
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
			}
    	}
    	// Unknown vendor codes or null props fall back to the default database type.
    	return getDefaultDBType();
    }

    /**
     * This method takes a database product name and provides the
     * corresponding YFC database type: 1 Oracle, 2 SQL Server, 3 DB2,
     * 4 MySQL, 5 Informix, 6 DB2 iSeries. If the name is unknown
     * returns 0.
     * 
     * @param dbProdName the database product name
     * @return the YFC database type
     */
    public static int getDBType(String dbProdName) {
    	if (dbProdName == null)
    		return 0;
    	
    	if ("mssql".equalsIgnoreCase(dbProdName) ||
    	    "sqlserver".equalsIgnoreCase(dbProdName) ||
    	    "mssql2005".equalsIgnoreCase(dbProdName)) {
    		return 2;
    	} else if ("oracle".equalsIgnoreCase(dbProdName)) {
    		return 1;
    	} else if ("mysql".equalsIgnoreCase(dbProdName)) {
    		return 4;
    	} else if ("db2".equalsIgnoreCase(dbProdName)) {
    		return 3;
    	} else if ("db2iseries".equalsIgnoreCase(dbProdName)) {
    		return 6;
    	} else if ("informix".equalsIgnoreCase(dbProdName)) {
			return 5;	
    	} else {
    		return 0;
    	}
    }

    public static Date getDBTime(Connection connection) throws SQLException {
    	return getDBTime(connection, null);
    }

    public static Date getDBTime(Connection connection, Integer connDbType) throws SQLException {
    	int dbType;
    	// A positive supplied type avoids looking the type up from the connection.
    	if(connDbType != null && connDbType.intValue() > 0)
    		dbType = connDbType.intValue();
    	else
    		dbType = getDBType(connection);

    	String sDateSql = null;
    	Date dbTime = null;
    	if(dbType == 1)
    		sDateSql = "SELECT  /* YANTRA */  SYSDATE FROM DUAL";
    	else if(dbType == 2)
    		sDateSql = "SELECT  /* YANTRA */  getDate()";
    	else if(dbType == 3 || dbType == 6) 
    		sDateSql = "select CURRENT TIMESTAMP from SYSIBM.SYSDUMMY1";
    	else if(dbType == 4)
    		sDateSql = "select NOW() + 0";
    	else if(dbType == 5)
    		sDateSql = "select replace(replace(replace(CURRENT YEAR to SECOND,':',''),'-',''),' ','') from systables where tabid = 1";
    	
    	PreparedStatement pstmt1 = null;
    	ResultSet rs = null;
    	try {
    		// An unmatched type leaves sDateSql null, so preparing the statement fails.
    		pstmt1 = connection.prepareStatement(sDateSql);
    		rs = pstmt1.executeQuery();
    		// The result of next() is not checked; each query returns exactly one row.
    		rs.next();
    		if(dbType == 4) {
    			long longRet = rs.getLong(1);
    			String stringRet = Long.toString(longRet);
    			dbTime = new YFCDate(stringRet);
    		} else if(dbType == 5){
    			dbTime = new YFCDate(rs.getString(1));
    		} else {
    			dbTime = new YFCDate(rs.getTimestamp(1));
    		}
    	} catch(SQLException sq) {       
    		throw sq;
		} finally {
			// Result set and statement are closed on every path, in reverse order of opening.
			if(rs != null)
				rs.close();
			if(pstmt1 != null)
				pstmt1.close();
		}
        return dbTime;
    }

    public static void setDBType(int dbType) {
    	// Zero means unknown and is ignored, so it cannot clear a type set earlier.
    	if(dbType == 0) return;
    	_dbType = new Integer(dbType);
    }
	public static void noop(){		
	}
	
	

	public static boolean isStringVoid(String o) {
		if( o == null ) return true;
  		return o.trim().length() == 0;
		
	}
}
