package com.pelmevel.yfc.date;

import com.obbenor.baseutil.HasGetString;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.sql.Date;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This is the Date class to represent dates throughout the system.
 */
public class YDate extends YFCDate implements HasGetString {

	private static String OLD_SMALL_XML_DATE_FORMAT = "yyyyMMdd";
	private static String SMALL_XML_DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * These shared sentinel dates are immutable instances, so every caller can hold the same
	 * object.
	 */
	private static YDate _highDate = new YDateImmutableImpl("2500-01-01");
	private static YDate _lowDate = new YDateImmutableImpl("1900-01-01");
	private static YDate _nullDate = new YDateImmutableImpl("2400-01-01");


	/**
	 * Immutable by default; the mutable subclass is expected to report otherwise.
	 */
	public boolean isMutable() {
		return false;
	}

	// Static factory methods (mutable, immutable) for each date type

	public static YDate newMutableDate() {
		return newMutableDate( System.currentTimeMillis() );
	}

	public static YDate newDate() {
		return newDate( System.currentTimeMillis() );
	}

	/**
	 * A null base means the current time. The result keeps the base's time of day, shifted by
	 * whole days.
	 */
	public static YDate newMutableDate(YDate o, int offsetDays) {
		long offset=0;
		if(o==null){
			offset=offsetlong(newDate(),offsetDays);
		}else{
		 offset=offsetlong(o,offsetDays);
		}
		return newMutableDate( offset );
	}

	public static YDate newDate(YDate o, int offsetDays) {
		long offset=0;
		// An immutable date with no offset can be shared as is, so no copy is made.
		if(offsetDays==0&&o!=null&&o instanceof YDateImmutableImpl){
			return o;
		}
		if(o==null){
			offset=offsetlong(newDate(),offsetDays);
		}else{
		 offset=offsetlong(o,offsetDays);
		}
		return newDate( offset );
	}





	// Create mutable date
	public static YDate newMutableDate( long offset ) {
		return new YDateMutableImpl( offset );
	}

	// Create immutable date
	public static YDate newDate( long offset ) {
		return new YDateImmutableImpl( offset );
	}

	// Create mutable date
	public static YDate newMutableDate( String str ) {
		return new YDateMutableImpl( str );
	}

	// Create immutable date
	public static YDate newDate( String str ) {
		return new YDateImmutableImpl( str );
	}


	// Create immutable date
	public static YDate newDate( Date oDate ) {
		if ( oDate == null ) {
			return null;
		}
		return newDate( oDate.getTime() );
	}

	// Create mutable date
	public static YDate newMutableDate( Date oDate ) {
		if ( oDate == null ) {
			return null;
		}
		return newMutableDate( oDate.getTime() );
	}

	public static YDate getHighDate() {
		return _highDate;
	}

	public static YDate getLowDate() {
		return _lowDate;
	}

	public static YDate getNullDate() {
		return _nullDate;
	}

	/**
	 * Returns true if this date is same or before the specified date
	 */
	public boolean lte( YDate d ) {
		if ( before( d ) || equals( d ) ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if this date is same or after the specified date
	 */
	public boolean gte( YDate d ) {
		if ( after( d ) || equals( d ) ) {
			return true;
		}
		return false;
	}

	private static long offsetlong(YDate o, int offsetDays) {
		Calendar oCal = Calendar.getInstance();
		// Offsetting through Calendar keeps the wall-clock time across daylight-saving changes,
		// which adding 86400000 ms per day would not.
		oCal.setTime(o);
		oCal.add(Calendar.DAY_OF_YEAR,offsetDays);
		return oCal.getTime().getTime();

	}

	// Hide constructors...
	protected YDate() {
		this( System.currentTimeMillis() );
	}

	protected YDate( java.util.Date aDate ) {
		this( aDate.getTime() );
	}

	protected YDate( long aMillis ) {
		super( aMillis, true );
	}

	/**
	 * The string form always ends at the start of its day.
	 */
	protected YDate( String sDateStr ) {
		this( sDateStr, ( String ) null );
		setBeginOfDay();
	}

	protected YDate( String sDateStr, String format ) {
		this();
		updateDate( sDateStr, format, null );
	}

	private void updateDate( String aStrDate, String inFormat, Locale lcl ) {
		// Without a format, pick the XML date format matching the input
		if ( inFormat == null ) {
			inFormat = SMALL_XML_DATE_FORMAT;
			// Input with no '-' is read with the compact yyyyMMdd pattern, so "20240315" and
			// "2024-03-15" give the same date.
			if ( aStrDate.indexOf( "-" ) == -1 ) {
				inFormat = OLD_SMALL_XML_DATE_FORMAT;

			}
		}
		SimpleDateFormat formatter = getSimpleDateFormat( inFormat, lcl );
		formatter.setLenient( false );
		ParsePosition pos = new ParsePosition( 0 );
		// Parsing stops at the first unmatched character, so trailing text after a valid date is
		// ignored rather than rejected.
		java.util.Date oDate = formatter.parse( aStrDate, pos );
		if ( oDate == null ) {
			// Both unparseable and empty input end up here.
			throw new YFCException( "YFC0004" );
		}
//		 discard time of day
		setTime( getMillisWithoutTime( oDate ) );
	}

//	 Get millis of the date without time (eg 30th March 00:00)

	private long getMillisWithoutTime( java.util.Date aDate ) {
		// Uses the default time zone, so midnight is local midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( aDate );
		calendar.set( Calendar.MILLISECOND, 0 );
		calendar.set( Calendar.SECOND, 0 );
		calendar.set( Calendar.MINUTE, 0 );
		calendar.set( Calendar.HOUR_OF_DAY, 0 );
		return calendar.getTime().getTime();
	}


	/**
	 * Return date in form yyyy-MM-dd, or yyyyMMdd'T'HH:mm:ss in BC mode.
	 *
	 * @return String
	 */
	@Override
	public String getString() {
		// In BC mode the string carries time of day and drops the dashes, so callers must not
		// assume the yyyy-MM-dd form.
		if ( YFCDate.isBCMode() ) {
			return getString( "yyyyMMdd'T'HH:mm:ss", ( Locale ) null );
		}
		return getString( SMALL_XML_DATE_FORMAT, ( Locale ) null );
	}


	@Override
	public String getString( String format ) {
		return getString( format, ( Locale ) null );
	}


	@Override
	public String getString( String aOutFormat, Locale aLcl ) {
		try {
			SimpleDateFormat formatter = null;
			formatter = getSimpleDateFormat( aOutFormat, aLcl );
			formatter.setLenient( false );
			String retVal = formatter.format( this );
			return retVal;
		} catch ( IllegalArgumentException ex ) {
			// An invalid pattern is reported as YFC0004 together with the pattern text.
			throw new YFCException( "YFC0004", aOutFormat );
		}
	}

	/**
	 * Compares the time in millis with the other date.
	 */
	public boolean equals( YDate other ) {
		// Comparison is to the millisecond, so two dates on the same day with different times are
		// not equal.
		return ( other == null ) ? false : ( this.getTime() == other.getTime() );
	}

	/**
	 * Redundant equals to overcome Object.equals signature.
	 */
	@Override
	public boolean equals( Object other ) {
		// Any YDate, mutable or immutable, compares by time. Other types fall back to the
		// superclass rule.
		if ( other instanceof YDate ) {
			return equals( ( YDate ) other );
		}

		return super.equals( other );
	}

	/**
	 * This method updates the current object (it is used for mutable dates)
	 *
	 * @param aDays
	 */
	@Override
	public void changeDate( int aDays ) {
		// The calendar starts at the current time only as scratch state. The restore on the last
		// line has no effect outside this method.
		Calendar calendar = Calendar.getInstance(); // Get a calendar
		java.util.Date dt = calendar.getTime(); // save time (to reset intact)
		calendar.setTime( this );
		calendar.add( Calendar.DAY_OF_YEAR, aDays ); // change date
		setTime( calendar.getTime().getTime() ); // set date
		calendar.setTime( dt ); // reset time
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit millis into an int, in the same way as Long.hashCode, so equal times
		// give equal hashes.
		int i = ( int ) ( getTime() ^ ( getTime() >>> 32 ) );
		return i;
	}

	public YDate( boolean ignoreTime ) {
		super( ignoreTime );
	}

	public YDate( String aStrDate, YFCLocale aLocale ) {
		super( aStrDate, aLocale );
	}

	public YDate( String aStrDate, YFCLocale aLocale, boolean ignoreTime ) {
		super( aStrDate, aLocale, ignoreTime );
	}

	public YDate( String aStrDate, String inFormat, boolean ignoreTime ) {
		super( aStrDate, inFormat, ignoreTime );
	}

	public YDate( long aMillis, boolean ignoreTime ) {
		super( aMillis, ignoreTime );
	}


	public YDate( Date aDate, boolean ignoreTime ) {
		super( aDate, ignoreTime );
	}


}
