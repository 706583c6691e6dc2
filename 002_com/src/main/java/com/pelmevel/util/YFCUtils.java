package com.pelmevel.util;

import com.ibm.icu.text.DecimalFormat;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;

import java.util.Date;
import java.util.Enumeration;

import org.omg.CORBA.StringHolder;

/**
 * <p>
 * Utility class encapsulating methods of a generic nature.
 * </p>
 */

public class YFCUtils {

	static final String sPrefix = "|#YFS_";

	static final String sSuffix = "|";

	static final int delimlen = sPrefix.length() + sSuffix.length();

	public static String XML_FORMAT = "yyyyMMdd'T'HH:mm:ss";
	public static String APP_FORMAT = "yyyyMMddHHmmss";
	
	private static YFCLogCategory cat=YFCLogCategory.instance(YFCUtils.class);

	/**
	 * Compares two strings lexicographically.
	 * 
	 * @param op1
	 * @param op2
	 * 
	 * @return the value <tt>0</tt> if the <tt>op1</tt> is equal to
	 *         <tt>op2</tt>; a value less than <tt>0</tt> if <tt>op1</tt>
	 *         is lexicographically less than <tt>op2</tt>; and a value
	 *         greater than <tt>0</tt> if <tt>op1</tt> is lexicographically
	 *         greater than <tt>op2</tt>.
	 */
	public static final int compareStrings(String op1, String op2) {

		return YFCCommon.compareStrings(op1,op2);

	}

	/**
	 * Checks for equality of two Strings
	 * 
	 * @return true if op1 is equal to op2
	 */
	public static final boolean equals(String op1, String op2) {
		
		return YFCCommon.equals(op1,op2);
		
	}

	/**
	 * Helper Method to check whether a given string is null or a
	 * "zero length string".
	 */

	public static boolean isVoid(String sInStr) {
		return YFCCommon.isStringVoid(sInStr);
	}
	
	/**
	 * Helper Method to check whether a given StringBuffer is null or
	 * of zero length.
	 */

	public static boolean isVoid(StringBuffer sInStr) {
		return YFCCommon.isVoid(sInStr);
	}
	
	
	/**
	 * Returns a Formatted string representing the date in inFormat according 
	 * to the pattern specified in outFormat.
	 * 
	 * 
	 * @param inFormat the former format of the date
	 * @param outFormat the pattern of the date to be returned
	 * @param sDate the date to be processed
	 * 
	 * @return the formatted date.
	 */
	public static String getFormattedTimeStamp(String inFormat,String outFormat,String sDate){
		
		return YFCCommon.getFormattedTimeStamp(inFormat,outFormat,sDate);
		
	}

	/**
	 * Returns a Formatted string representing the date according to the
	 * pattern specified in anOutFormat.
	 * 
	 * @param anOutFormat the pattern of the date to be returned
	 * @param aDate the date to be processed
	 * 
	 * @return the formatted date.
	 */ 
	
	public static String getFormattedTimeStamp(String anOutFormat, Date aDate){
		
	      return YFCCommon.getFormattedTimeStamp(anOutFormat, aDate);
	      
	}
	/**
	 * Converts a string in inFormat to a YFCDate.
	 * 
	 * 
	 * @param inFormat the former format of the date
	 * @param sDate the date to be processed
	 * 
	 * @return the converted date.
	 */
	public static YFCDate StringToTimestamp(String inFormat,String sDate){
		return YFCCommon.StringToTimestamp(inFormat,sDate);
	}
  	


	
	/**
	 * Replaces occurrences of &, <, > and " in the holder's value with
	 * their XML entities.
	 *
	 */
	    
	public static void replaceXMLReserveWords( StringHolder target )
	{
		// Null or empty holder values are left as they are; otherwise each reserved character is
		// replaced with its entity and all others are copied one by one.
		if(isVoid(target.value)) return;
		String sTmp = target.value;
		target.value = "";
		 
		// loop through each character and append the relevant string
		 
		int length = sTmp.length();
		 
		for( int index=0; index < length; index++ )
		{
		   switch( sTmp.charAt(index) )
		   {
			   case '&':
			   		target.value += "&amp;";
				   break;
				 
		       case '<':
				   target.value += "&lt;";
				   break;

			   case '>':
				   target.value += "&gt;";
				   break;

			   case '\"':
				   target.value += "&quot;";
				   break;

			   default:
				   target.value += sTmp.charAt(index);

		   } // end of switch
		   
		} // end of for loop
	}

	/**
	 * Helper Method to check whether a given YFCDataBuf is null or
	 * holds zero pairs.
	 */
	public static boolean isVoid(YFCDataBuf sInStr) {
		if (sInStr == null ) 
		   return true;
		if (sInStr.getTotalPairs() == 0) 
		   return true;
		return false;
	}



	/**
	 * Merges data in the sData structure into the XML template in sTemplate
	 * and returns the merged output as stringified XML. Every occurrence of
	 * |#YFS_key| in the template is replaced with the value of key.
	 * 
	 * @param sTemplate well formed stringified XML template to be merged with 
	 * @param sData structure with values to be merged into sTemplate
	 * 
	 * @return The stringified XML output containing a merge of sTemplate and sData
	 *
	 * @exception YFCException upon internal exceptions
	 */

	public static String mergeTemplate(
			String sTemplate,
			YFCDataBuf sData) 
	{
		
		cat.beginTimer("mergeTemplate");
		if(YFCLogManager.verboseEnabled)
		cat.verbose("Parameters:" + sTemplate + ":" + sData);
		try {
			StringBuffer sRet = new StringBuffer(sTemplate);
			int  iStart = 0;
			// Keys are handled one at a time in enumeration order; a value inserted for one key
			// that holds another key's placeholder is replaced only if that key comes later.
			Enumeration eKeys = sData.getKeys() ;
			while( eKeys.hasMoreElements() ){
				String sKey = (String) eKeys.nextElement() ;
				cat.verbose(sKey);
				iStart = find(sRet,sPrefix + sKey + sSuffix);
				while( iStart != -1 ){
					cat.verbose( "" + iStart);
					// The replaced span is the key length plus delimlen (prefix plus suffix, 6 + 1
					// = 7), so "|#YFS_Id|" covers 2 + 7 = 9 characters.
					sRet.replace( iStart, iStart + sKey.length() + delimlen, sData.getValue(sKey));
					cat.verbose("" + sRet);
					// The search resumes past the inserted value, so a value that itself contains
					// its own placeholder is not replaced again.
					iStart = sRet.indexOf(sPrefix + sKey + sSuffix, iStart + sData.getValue(sKey).length());
				}
			}
			return sRet.toString();
		}catch (Exception ex) {
			throw (new YFCException("YFCJ10011" + ex.getMessage()));
		}
	}

	/**
	 * Finds the starting position of a string in another.
	 * 
	 * @param inStr	The String to be searched in.
	 * @param sStrToFind The String to be searched for.
	 *
	 * @return The starting position of sStrToFind within inStr or -1 if not found
	 */
	public static int find(
		String inStr, 
		String sStrToFind) 
	{
		return inStr.indexOf(sStrToFind);
		
	}

	/**
	 * Finds the starting position of a string in another.
	 * 
	 * @param inStr	The StringBuffer to be searched in.
	 * @param sStrToFind The String to be searched for.
	 *
	 * @return The starting position of sStrToFind within inStr or -1 if not found
	 */

	public static int find(
		StringBuffer inStr, 
		String sStrToFind) 
	{
		return inStr.indexOf(sStrToFind);
		
	}


	/**
	 * Strips out a substring between the start and end strings, optionally
	 * including the start and end delimiters.
	 * 
	 * @param inStr	The String to be searched in.
	 * @param sStart The String of the start delimiter to be searched for in inStr
	 * @param sEnd The String of the end delimiter to be searched for in inStr
	 * @param bInclusive true if the delimiters are to be included in the output
	 *
	 * @return The region between the delimiters within inStr
	 *			or null if the start delimiter is not found
	 *
	 * @exception YFCException upon internal exceptions
	 */
	public static String regionBetween ( String inStr, String sStart, String sEnd, boolean bInclusive)
	{
		cat.beginTimer("regionBetween");
		if(YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + inStr + ":" + sStart + ":" + sEnd );
			try {
			int ilen = find(inStr,sStart);
			if (ilen < 0)
				return null;
			String stmp;
			if ( bInclusive ){
				stmp = inStr.substring(ilen + sStart.length());
				// Inclusive mode searches for the end delimiter right after the start delimiter.
				// With "a[b]c", "[", "]" the start is 1, "]" is found at 1 in "b]c", and the end
				// is 1 + 1 + 1 + 1 = 4, giving "[b]". A missing end delimiter gives null.
				int iEnd = find(stmp,sEnd);
				if (iEnd < 0)
					return null;
				return inStr.substring(ilen,iEnd + sEnd.length() + ilen + sStart.length());
			}else{
				ilen += sStart.length();
				if (ilen < 0)
					return null;
				stmp = inStr.substring(ilen);
				// Exclusive mode begins right after the start delimiter. If the end delimiter is
				// missing, find returns -1 and the end index falls before the start, so substring
				// throws and the exception becomes YFCException.
				return inStr.substring(ilen,find(stmp,sEnd) + ilen);
				}
			}
		catch(Exception ex){
		    throw(new YFCException("YFCJ10013" + ex.getMessage()));
		}
	}


	/**
	 * Replaces all instances of a search sub string in a buffer with a replacement
	 * string.
	 * 
	 * @param inStr		The StringBuffer to be searched in.
	 * @param sStrToFind The String to be searched for
	 * @param sStrToReplace	The String with which to replace the search string 			
	 */

	public static void replace (StringBuffer inStr, String sStrToFind, String sStrToReplace)
	{
		int iPos = inStr.toString().indexOf(sStrToFind);
		// An empty search string matches at every position and is still inserted each time, since
		// the scan steps only by the replacement length.
		int iLen = sStrToReplace.length(); 
		while (iPos != - 1){
			inStr.replace(iPos, iPos +sStrToFind.length(), sStrToReplace);
			// Searching resumes past the inserted text, so a replacement that contains the search
			// string is not replaced again. For example, "a" to "aa" in "aXa" gives "aaXaa".
			iPos = inStr.toString().indexOf(sStrToFind, iPos + iLen);
		}
	}

	/**
	 * Replaces all instances of a search sub string in a string with a replacement
	 * string.
	 * 
	 * @param inStr		The String to be searched in.
	 * @param sStrToFind The String to be searched for
	 * @param sStrToReplace	The String with which to replace the search string 			
	 *
	 * @return String 
	 */

	public static String replace(String inStr, String sStrToFind, String sStrToReplace)
	{
		StringBuffer  inSBuf = new StringBuffer(inStr);
		replace(inSBuf, sStrToFind, sStrToReplace);
		return inSBuf.toString();
	}
	
	/**
	 * Helper method to perform right padding on a string
	 * 
	 * @param instr		the input string
	 * @param length	the length of the return string
	 *
	 * @return String	the right padded string
	 *
	 */

	public static String RPAD (String instr, int length)
	{
		if ( instr == null )
			return null;
		// Strings already at or beyond the target length come back unchanged, never cut. For
		// example, RPAD("ab", 4) gives "ab  ".
		if ( length <= instr.length() )
			return instr;
		int len = instr.length();
		for ( int i = len; i < length; i++ )
			instr += " ";
		return instr;
	}

	/**
	 * Helper method to perform left padding on a string
	 *
	 * @param passedString		the input string
	 * @param lpadChar			the character used to be LPAD'ed
	 * @param lMaxLen			the length of the return string
	 *
	 * @return String	the left padded string
	 */

	public static String LPAD (String passedString, char lpadChar, int lMaxLen ) {

		if ( passedString == null )
			return null;

		int lLength = passedString.length();

		// Pads with lpadChar to lMaxLen; longer input is never cut. For example, LPAD("7", '0', 3)
		// gives "007".
		for ( long lCount = lLength; lCount < lMaxLen; lCount++) {
			passedString = lpadChar + passedString;
		}

		return (passedString);
	}
	

	//=============================================================
	// The following static methods are to be used to get the appropriate primitive value
	// from a String.  
	//==============================================================
	/**
	 * <p>
	 *		Helper Method to get <CODE>double</CODE> value represented by a string.
	 * </p>
	 * 
	 * @param  str should be a formatted double string.  e.g. 9000.38
	 * 
	 * @return double double value represented by the string or 0 if the string is empty or null.
	 */ 
	public static final double doublefromString(String str) 
		throws NumberFormatException 
	{  
	  
		// Null and empty give 0, but whitespace-only input is trimmed to empty and the parse
		// throws NumberFormatException.
		if(isVoid(str))
		  return (double)0;
		else
		  return Double.parseDouble(str.trim());
	  
	}
	
	
	/**
	 * <p>
	 *		Helper Method to get <CODE>float</CODE> value represented by a string.
	 * </p>
	 * 
	 * @param  str should be a formatted float string.  e.g. 9000.38
	 * 
	 * @return float value represented by the string or 0 if the string is empty or null.
	 */ 
	public static final float floatfromString(String str) 
		throws NumberFormatException 
	{  
  
		if(isVoid(str))
		  return (float)0;
		else
		  return Float.parseFloat(str.trim());
	  
	}
	
	/**
	 * <p>
	 *	Helper Method to get <CODE>int</CODE> value represented by a string.
	 * </p>
	 * 
	 * @param  str should be a formatted int string.  e.g. 9000
	 * 
	 * @return int value represented by the string or 0 if the string is empty or null.
	 */ 
	public static final int intfromString(String str) 
		throws NumberFormatException 
	{  

		if(isVoid(str))
			return 0;
		else
			return Integer.parseInt(str.trim());

	}
	
	/**
	 * <p>
	 *	Helper Method to get <CODE>long</CODE> value represented by a string.
	 * </p>
	 * 
	 * @param  str should be a formatted long string.  e.g. 9000
	 * 
	 * @return long value represented by the string or 0 if the string is empty or null.
	 */ 
	public static final long longfromString(String str) 
		throws NumberFormatException 
	{  

		if(isVoid(str))
			return (long)0;
		else
			return Long.parseLong(str.trim());
  
	}
	
	/**
	 * <p>
	 *	Helper Method to get string value represented by a double.
	 * </p>
	 * 
	 * @param  dbl the double to be formatted without a fraction part
	 * 
	 * @return string value represented by the double.
	 */ 
	public static String stringfromDouble(double dbl)
		throws NumberFormatException 
	{  
		// The "##" pattern drops the fraction with the formatter's rounding, so 9000.38 becomes
		// "9000".
		DecimalFormat myFormatter = new DecimalFormat("##" );
		return myFormatter.format(dbl);
	}
	
	/**
	 * Returns the string representation of the object.  If object is null,
	 * returns empty.  If object is date/timestamp, returns date string.
	 */
	public static String getStringValue(Object o) {
		// Date and timestamp types use their own getString form; everything else uses
		// String.valueOf.
		if (o == null) 
			return "";
		else if (o instanceof YDate) 
			return ((YDate)o).getString();
		else if (o instanceof YTimestamp)
			return ((YTimestamp)o).getString();
		else
			return String.valueOf(o);
	}
	
	/**
	 * Returns true if the string contains at least one digit, upper case letter
	 * or one of the special characters !@#$%^&* , else false.
	 * @param pwd
	 */
	public static boolean isSpecialCharacter(String pwd){
		// Throws NullPointerException on null. Returns true once at least one digit, upper-case
		// letter or listed symbol is found, so "abc1" passes and "abc" fails.
		int len =pwd.length();
		int cnt = 0;
		for (int i=0;i<len;i++){
			char c = pwd.charAt(i);
			if (Character.isDigit(c))
				cnt++;
			else if (Character.isUpperCase(c))
				cnt++;
			else if (c=='!'|| c=='@'|| c=='#'
				|| c=='$' || c=='%' || c=='^' || c=='&'|| c=='*'){
				cnt++;
			}
		}				
		if (cnt <1){
			return false;
		} else {
			return true;
		}	
	}
}
