package com.pelmevel.yfc.applet;

import java.applet.Applet;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This("YFCInputValidatorApplet") java applet tries to validate the date field.
 * This is necessary since java when validating the date any string in the mm/dd/yyyy
 * format is converted to a date. For example if you use the DateFormat class
 * (SimpleDateFormat is subclass from the DateFormat class) to parse "ABC" ie format.parse("ABC")
 * the "ABC" part is converted to dd/mm/yyyy and then used for parsing. To error properly if that
 * ABC is supplied out program uses this class.
 */
public class YFCInputValidatorApplet extends Applet {

	@Override
	public void init(){

	}

	/**
	 * Returns true only when the input parses strictly and formats back to the same text, ignoring
	 * case. A missing leading zero such as "3/05/2024" against "MM/dd/yyyy" therefore fails.
	 */
	public boolean validateDate( String aDateStr, String aDateFormat, String aCountry, String aLang, String aVariant ) {
		Date adt;
		try {
			// Strict parsing alone may still accept some malformed strings, so the parsed
			// date is formatted again and compared with the input.
			Locale aLcl = new Locale( aLang, aCountry, aVariant );
			SimpleDateFormat formatter = new SimpleDateFormat( aDateFormat, aLcl );
			formatter.setLenient( false );
			adt = formatter.parse( aDateStr );
			String outStr = formatter.format( adt );
			if ( outStr.equalsIgnoreCase( aDateStr ) ) {
				return true ;
			}
		} catch ( Exception ex ) {
			return false;
		}
		return false;
	}


	/**
	 * Returns 0 when equal, -1 when the first date is earlier, 1 when later. A parse failure also
	 * returns -1, so "earlier" and "invalid" look the same to the caller.
	 */
	public int compareDates( String aDateStr1, String aDateStr2, String aDateFormat, String aCountry, String aLang, String aVariant ) {
		Date adt1;
		Date adt2;
		try {
			Locale aLcl = new Locale( aLang, aCountry, aVariant );
			SimpleDateFormat formatter = new SimpleDateFormat( aDateFormat, aLcl );
			formatter.setLenient( false );
			adt1 = formatter.parse( aDateStr1 );
			adt2 = formatter.parse( aDateStr2 );
			long a1 = adt1.getTime();
			long a2 = adt2.getTime();
			if ( a1 == a2 ) {
				return 0;
			} else if ( a1 <= a2 ) {
				return -1;
			} else {
				return 1;
			}
		} catch ( Exception ex ) {
			return -1;
		}
	}

	/**
	 * Returns true only when the first date is strictly after the second. Equal dates and
	 * unparseable input both give false.
	 */
	public boolean afterDate( String aDateStr, String oneMoreDate, String aDateFormat, String aCountry, String aLang, String aVariant ) {
		Date adt;
		try {
			Locale aLcl = new Locale( aLang, aCountry, aVariant );
			SimpleDateFormat formatter = new SimpleDateFormat( aDateFormat, aLcl );
			formatter.setLenient( false );
			adt = formatter.parse( aDateStr );
			Date aadt = formatter.parse( oneMoreDate );
			return adt.after(aadt);
		} catch ( Exception ex ) {
			return false;
		}
	}

	/**
	 * Returns an empty string instead of throwing when the pattern or locale is rejected.
	 */
	public String getToday( String aDateFormat, String aCountry, String aLang, String aVariant ) {
		try {
			Locale aLcl = new Locale( aLang, aCountry, aVariant );
			Date curDate = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat( aDateFormat, aLcl );
			formatter.setLenient( false );
			return formatter.format( curDate );
		} catch ( Exception ex ) {
			return "";
		}
	}

	/**
	 * The whole string must be consumed by the locale parser. Trailing text such as "12abc" leaves
	 * the index short of the length and is rejected.
	 */
	public boolean validateNumber( String aNumberStr, String aCountry, String aLang, String aVariant ) {
		Number num;
		try {
			Locale aLcl =  new Locale( aLang, aCountry, aVariant );
			NumberFormat inf = NumberFormat.getInstance( aLcl );
			ParsePosition pos = new ParsePosition( 0 );
			// On failure this parse returns null and does not advance pos, so empty input is
			// rejected by the index check below.
			num = inf.parse( aNumberStr, pos );
			// Check for position index to check for extra stuff
			if ( pos.getIndex() != aNumberStr.length() ) {
				return false;
			}
			// Reject numbers that are too large
			if ( num.doubleValue() > 1e13 ) {
				return false;
			}
			return true ;
		} catch ( Exception ex ) {
			return false;
		}
	}


	/**
	 * The whole string must parse with the locale's number format, and the value must have no
	 * fractional part.
	 */
	public boolean validateInteger( String aNumberStr, String aCountry, String aLang, String aVariant ) {
		Number num;
		try {
			Locale aLcl =  new Locale( aLang, aCountry, aVariant );
			NumberFormat inf = NumberFormat.getInstance( aLcl );

			ParsePosition pos = new ParsePosition( 0 );
			num = inf.parse( aNumberStr, pos );

			// Check for position index to check for extra stuff on the screen
			if ( pos.getIndex() != aNumberStr.length() ) {
				return false;
			}
			// intValue truncates and wraps values beyond the int range. Such values leave a
			// nonzero difference here and are rejected.
			double diff = num.doubleValue() - num.intValue();

			//  Check for Integer
			if ( diff == 0 ) {
				return true;
			}

		} catch ( Exception ex ) {
			return false;
		}

		return false;
	}


	/**
	 * Check if input string is a positive or negative integer
	 * If number is positive, checkPos should be true.
	 *
	 * @param sNum
	 * @param aCountry
	 * @param aLang
	 * @param aVariant
	 * @param checkPos   : true= positive number, false= negative number
	 * @return boolean true if its a good number as per the value user wants,
	 */
	public boolean checkPositiveInt( String sNum, String aCountry, String aLang, String aVariant, boolean checkPos ) {

		Number num;

		try {
			Locale aLcl =  new Locale( aLang, aCountry, aVariant );
			NumberFormat inf = NumberFormat.getInstance( aLcl );

			ParsePosition pos = new ParsePosition( 0 );
			num = inf.parse( sNum, pos );

			// Check for position index to check for extra stuff on the screen
			if ( pos.getIndex() != sNum.length() ) {
				return false;
			}

			double diff = num.doubleValue() - num.intValue();
			if ( diff != 0 ) {
				return false;
			}

			if ( checkPos ) { // Need a Positive Number
				if ( num.intValue() > 0 ) {
					return true;
				}
				return false;
			} else {
				if ( num.intValue() >= 0 ) {
					return false;
				}
			}

			return true;

		} catch ( Exception ex ) {
			return false;
		}
	}

	/**
	 * Check if input string is a positive or negative number
	 *
	 * @param sNum
	 * @param aCountry
	 * @param aLang
	 * @param aVariant
	 * @param checkPos   : true= positive number, false= negative number
	 * @return boolean true if its a good number as per the value user wants,ow false
	 */
	public boolean checkPositiveDbl( String sNum, String aCountry, String aLang, String aVariant, boolean checkPos ) {

		Number num;

		try {
			Locale aLcl =  new Locale( aLang, aCountry, aVariant );
			NumberFormat inf = NumberFormat.getInstance( aLcl );

			ParsePosition pos = new ParsePosition( 0 );
			num = inf.parse( sNum, pos );

			// Check for position index to check for extra stuff on the screen
			if ( pos.getIndex() != sNum.length() ) {
				return false;
			}


			if ( checkPos ) { // Need a Positive Number
				if ( num.doubleValue() > 0 ) {
					return true;
				}
			} else {
				if ( num.doubleValue() < 0 ) {
					return true;
				}
			}

		} catch ( Exception ex ) {
			return false;
		}

		return false ;
	}


	/**
	 * Trailing text after a leading number is ignored, so "12abc" gives 12. A failure returns -1,
	 * which cannot be told apart from a parsed -1.
	 */
	public int getInt( String aNumberStr, String aCountry, String aLang, String aVariant ) {
		Number num;
		try {
			Locale aLcl =  new Locale( aLang, aCountry, aVariant );
			NumberFormat inf = NumberFormat.getInstance( aLcl );
			num = inf.parse( aNumberStr );
			return num.intValue();
		} catch ( Exception ex ) {
			return -1;
		}
	}


	/**
	 * Like getInt, trailing text is ignored and -1 doubles as the error value.
	 */
	public double getDbl( String aNumberStr, String aCountry, String aLang, String aVariant ) {
		Number num;
		try {
			Locale aLcl =  new Locale( aLang, aCountry, aVariant );
			NumberFormat inf = NumberFormat.getInstance( aLcl );
			num = inf.parse( aNumberStr );

			return num.doubleValue();
		} catch ( Exception ex ) {
			return -1;
		}
	}


	public int tempmethod(){
		return 99;
	}
}
