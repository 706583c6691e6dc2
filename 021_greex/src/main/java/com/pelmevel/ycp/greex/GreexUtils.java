/*
 * Static helpers shared by the engine: blank and null tests, null-tolerant equality, indentation,
 * library function lookup through LibraryFunctionFactory, and conversion of loosely typed values
 * to Date, int and double.
 */
package com.pelmevel.ycp.greex;

import com.pelmevel.ycp.greex.library.LibraryFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GreexUtils {

	/**
	 * One parser for eight-digit year-month-day text, shared by all callers; SimpleDateFormat is
	 * not thread-safe, so getDate locks on it.
	 */
	private static SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isVoid(String str) {
		if (str == null || str.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isVoid(Object obj) {
		if (obj == null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean equals(Object o1, Object o2) {
		if (o1 == null) {
			return (o2 == null);
		} else {
			return o1.equals(o2);
		}
	}
	
	/**
	 * Only two Strings compare by content; any other non-null pair gives false, even two equal
	 * Integers.
	 */
	public static boolean equalsIgnoreCase(Object o1, Object o2) {
		if (o1 == null) {
			return (o2 == null);
		} else if (o1 instanceof String && o2 instanceof String){
			return ( ((String)o1).equalsIgnoreCase((String) o2));
		} else {
			return false;
		}
	}

	/**
	 * Appends four spaces per level: depth 2 gives eight spaces, depth 0 or less gives an empty
	 * string.
	 */
	public static String getSpaces(int depth) {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<depth; i++) {
			buf.append("    ");
		}
		return buf.toString();
	}

	/**
	 * An unknown name leaves fn null and this throws NullPointerException; findFunction instead
	 * throws a message naming the function.
	 */
	public static Object invokeFunction(String methodName, GreexContext ctx, List params) {
		LibraryFunction fn = LibraryFunctionFactory.getInstance().getLibraryFunction(methodName);
		return fn.invoke(ctx, params);
	}

	public static LibraryFunction findFunction(String methodName) {
		LibraryFunction fn = LibraryFunctionFactory.getInstance().getLibraryFunction(methodName) ;
		if (fn == null) {
			throw new RuntimeException("No library function with name "+methodName+" defined in library");
		}
		return fn;  
	}
	
	/**
	 * Dates pass through unchanged; other values are cast to String, so another type throws
	 * ClassCastException and null throws NullPointerException at indexOf. Text from the first 'T'
	 * on is dropped, but a 'T' at position 0 is kept. Unparseable text prints its trace and
	 * returns null.
	 */
	public static Date getDate(Object dt) {
		Date d = null;
		try {
			if (dt instanceof Date) {
				d = (Date)dt;
			} else {
				String dtString = (String)dt;
				int tpos = dtString.indexOf('T');
				if (tpos>0) {
					dtString = dtString.substring(0, tpos);
				}
				synchronized (df) {
					d = df.parse(dtString);
				}
			}
		} catch (ParseException e) {
			d = null;
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Non-Integer values are parsed from toString: a Long 5 gives 5, while "1.5" throws
	 * NumberFormatException.
	 */
	public static int getInt(Object intObj) {
		if (intObj instanceof Integer) {
			return ((Integer)intObj).intValue();
		} else {
			return Integer.parseInt(intObj.toString());
		}
	}

	public static double getDouble(Object dblObj) {
		if (dblObj instanceof Double) {
			return ((Double)dblObj).doubleValue();
		} else {
			return Double.parseDouble(dblObj.toString());
		}
	}
}
