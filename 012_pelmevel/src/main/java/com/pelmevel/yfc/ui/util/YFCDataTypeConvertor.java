/*
 * Converts field values between three forms: a locale-neutral XML string, a native Java object
 * (Long, Double, Date, Boolean or String), and localized display text. Each public method fills in
 * a missing locale, then asks getConvertor for a Convertor chosen by the data type that
 * YFCDataTypeRepository reports for the type name. It delegates to that Convertor and turns any
 * exception into a null result. The date and time converters share static SimpleDateFormat
 * instances for the XML side, and all use of them goes through the two synchronized static
 * helpers. A fresh converter object is built on every call, so converters hold no state between
 * requests.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCLocale;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class converts data to and from the following formats: native XML UI
 * native Native java types used in the core of the UI Code (BigDecimal,
 * java.util.Date and String types) XML (String) XML Format of the data XML
 * Format for Numbers is Culture Invariant Formatted Format of the data
 * displayed to the user Data formatted as a String based on UI rules and
 * culture
 */
public class YFCDataTypeConvertor {

	/**
	 * Contains instance of this singleton.
	 */
	static private YFCDataTypeConvertor _instance = new YFCDataTypeConvertor();

	/**
	 * Gets to an instance of DataTypeConvertor
	 * 
	 * @return An instance of DataTypeConvertor
	 */
	public static YFCDataTypeConvertor getInstance() {
		return _instance;
	}

	YFCDataTypeConvertor() {
	}

	/**
	 * Turns user-typed text into its XML form. Converters return "" for blank input and null for
	 * input they reject. Any exception a converter throws is also reported to the caller as null.
	 */
	public String convertToXML(String text, String type, YFCLocale locale) {
		locale = (locale == null) ? YFCLocale.getDefaultLocale() : locale;
		Convertor c = getConvertor(type);
		c = (c == null) ? new DefaultConvertor() : c;

		try {
			return c.convertToXML(text, locale);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Reverse of convertToXML: takes XML text and returns display text formatted for the locale.
	 * Returns null on failure.
	 */
	public String convertFromXML(String text, String type, YFCLocale locale) {
		locale = (locale == null) ? YFCLocale.getDefaultLocale() : locale;
		Convertor c = getConvertor(type);
		c = (c == null) ? new DefaultConvertor() : c;

		try {
			return c.convertFromXML(text, locale);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Parses XML text into the native object for the type, such as Long, Double, Date or Boolean.
	 * Returns null when the text cannot be parsed.
	 */
	public Object getNativeFromXML(String text, String type, YFCLocale locale) {
		locale = (locale == null) ? YFCLocale.getDefaultLocale() : locale;
		Convertor c = getConvertor(type);
		c = (c == null) ? new DefaultConvertor() : c;
		try {
			return c.getNativeFromXML(text, locale);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Formats a native object as XML text. Returns null if the object is the wrong class for the
	 * type.
	 */
	public String getXMLFromNative(Object o, String type, YFCLocale locale) {
		locale = (locale == null) ? YFCLocale.getDefaultLocale() : locale;
		Convertor c = getConvertor(type);
		c = (c == null) ? new DefaultConvertor() : c;
		try {
			return c.getXMLFromNative(o, locale);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Formats a native object as display text for the given locale.
	 */
	public String getLocalizedFromNative(Object o, String type, YFCLocale locale) {
		locale = (locale == null) ? YFCLocale.getDefaultLocale() : locale;
		Convertor c = getConvertor(type);
		c = (c == null) ? new DefaultConvertor() : c;
		try {
			return c.getLocalizedFromNative(o, locale);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Tells callers which Java class represents values of this type natively. No locale is
	 * involved.
	 */
	public Class getDefaultClass(String type) {
		Convertor c = getConvertor(type);
		c = (c == null) ? new DefaultConvertor() : c;
		return c.getDefaultClass();
	}

	/**
	 * Handles NUMBER and QUANTITY types. Its settings come from the data type: whether negatives
	 * are allowed, how many decimal digits to keep (0 means integer), and whether zero is
	 * accepted.
	 */
	private class NumberConvertor implements Convertor {
		boolean negative = false;
		int decimalDigits = -1;
		boolean containsZero = true;

		/**
		 * Constructor for types where zero is always accepted.
		 */
		public NumberConvertor(boolean neg, int dd) {
			negative = neg;
			decimalDigits = dd;
			containsZero = true;
		}

		public NumberConvertor(boolean neg, int dd, boolean canContainZero) {
			negative = neg;
			decimalDigits = dd;
			containsZero = canContainZero;
		}

		/**
		 * For example, with an en_US locale and two decimal digits, "1,234.5" is parsed whole and
		 * returns "1234.5". With zero decimal digits, "12.5" stops parsing at the '.', leaving the
		 * index at 2 of 4, so the result is null.
		 */
		public String convertToXML(String text, YFCLocale locale) {
			locale = getLocale(locale);

			NumberFormat nf = getNumberFormat(locale);
			try {
				Number n = null;

				// Blank input gives "" rather than null, so an empty field is kept apart from an
				// invalid one.
				if ((text == null) || ("".equals(text.trim()))) {
					return "";
				}

				ParsePosition pp = new ParsePosition(0);

				n = nf.parse(text, pp);

				// Rejects trailing characters. A total parse failure leaves the index at 0, which
				// also fails this check before n is used.
				if (pp.getIndex() != text.length()) {
					return null;
				}

				if (negative == false) {
					if (n.doubleValue() < 0) {
						return null;
					}
				}

				// When zero is not allowed, integer types compare the long value, so "0" is
				// rejected. Decimal types compare the double, so 0.0 is rejected.
				if (containsZero == false) {
					if (decimalDigits == 0) {
						if (n.longValue() <= 0) {
							return null;
						}
					} else {
						if (n.doubleValue() <= 0) {
							return null;
						}
					}
				}
				// Integer types give plain digits. Decimal types use Double.toString, so
				// 12345678.0 becomes "1.2345678E7".
				if (decimalDigits == 0) {
					return String.valueOf(n.longValue());
				} else {

					return String.valueOf(n.doubleValue());
				}
			} catch (Exception ex) {
				System.out.println("ex." + ex.getMessage());
				return null;
			}
		}

		/**
		 * The XML side must be culture-invariant because it is read with Double.parseDouble. Blank
		 * or null text is handed back unchanged.
		 */
		public String convertFromXML(String text, YFCLocale locale) {
			if ((text == null) || ("".equals(text.trim()))) {
				return text;
			} else {
				try {
					locale = getLocale(locale);
					double val = Double.parseDouble(text);
					NumberFormat nf = getNumberFormat(locale);
					return nf.format(val);
				} catch (Exception ex) {
					return null;
				}
			}
		}

		/**
		 * Uses Long when there are zero decimal digits, otherwise Double. Text that is not a
		 * number gives null.
		 */
		public Object getNativeFromXML(String text, YFCLocale locale) {
			try {
				return (decimalDigits == 0) ? (Object) new Long(text) : new Double(text);
			} catch (Exception ex) {
				return null;
			}
		}

		/**
		 * Passing an object that is not a Number raises ClassCastException, which is caught and
		 * returned as null.
		 */
		public String getXMLFromNative(Object o, YFCLocale locale) {
			try {
				Number n = (Number) o;
				if (decimalDigits == 0) {
					return String.valueOf(n.longValue());
				} else {
					return String.valueOf(n.doubleValue());
				}
			} catch (Exception ex) {
				return null;
			}
		}

		public Class getDefaultClass() {
			if (decimalDigits == 0) {
				return java.lang.Long.class;
			} else {
				return java.lang.Integer.class;
			}
		}

		/**
		 * Builds a fresh format on every call. Fraction digits are capped at decimalDigits, and
		 * en_US is used when no locale is present.
		 */
		private NumberFormat getNumberFormat(YFCLocale locale) {
			NumberFormat nf = null;

			if (locale == null) {
				nf = NumberFormat.getInstance(new Locale("en", "US"));
			} else {
				nf = NumberFormat.getInstance(locale.getLocale());
			}
			nf.setMaximumFractionDigits(decimalDigits);
			// Parsing integers only makes a decimal point end the parse, which convertToXML then
			// rejects as leftover text.
			if (decimalDigits == 0) {
				nf.setParseIntegerOnly(true);
			}

			return nf;
		}

		/**
		 * Rounds to decimalDigits. For example, with two digits in en_US, 1234.567 gives
		 * "1,234.57".
		 */
		public String getLocalizedFromNative(Object o, YFCLocale locale) {
			locale = getLocale(locale);
			try {
				NumberFormat nf = getNumberFormat(locale);
				return nf.format(o);

			} catch (Exception ex) {
				return null;
			}
		}
	}

	/**
	 * These shared formats are used by every DateConvertor and are accessed through the
	 * synchronized helpers below, since the formats themselves are not thread safe.
	 */
	static DateFormat XMLDateTimeFormat = (DateFormat) new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	static DateFormat XMLDateFormat = (DateFormat) new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Both helpers lock on the class. This serializes every parse and format that goes through
	 * them, because SimpleDateFormat keeps internal state.
	 */
	private static synchronized String formatShared(DateFormat f, Date d) {
		return f.format(d);
	}

	private static synchronized Date parseShared(DateFormat f, String text) throws ParseException {
		return f.parse(text);
	}

	/**
	 * Handles DATE and DATETIME. showTime chooses between the date-time and date-only patterns,
	 * both for the shared XML formats and for the locale's display patterns.
	 */
	private class DateConvertor implements Convertor {
		boolean showTime = false;

		public DateConvertor(boolean aShowTime) {
			showTime = aShowTime;
			// Switches the shared formats to strict parsing, so impossible values such as month 13
			// fail instead of rolling over.
			XMLDateTimeFormat.setLenient(false);
			XMLDateFormat.setLenient(false);
		}

		/**
		 * Parses display text with the locale's pattern, normalizes short years, and returns the
		 * result in the XML pattern.
		 */
		public String convertToXML(String text, YFCLocale locale) {
			if (YFCCommon.isVoid(text)) {
				return "";
			}

			locale = getLocale(locale);

			try {
				DateFormat f = (locale == null)
						? (showTime ? XMLDateTimeFormat : XMLDateFormat)
						: new SimpleDateFormat(
								showTime ? locale.getTimestampFormat() : locale.getDateFormat());
				f.setLenient(false);
				Date d = parseShared(f, text);
				Calendar c = (locale == null) ? Calendar.getInstance()
						: Calendar.getInstance(locale.getLocale());
				c.setTime(d);
				int year = c.get(Calendar.YEAR);
				// The year check throws, and the catch below turns that into a null result.
				if (year > 9999) {
					throw new IllegalArgumentException("Year cannot be greated than 2199");
				}

				// decode 10/11/12 as 2010/2011/2012
				if ((year <= 60) || ((year >= 100) && (year < 1000))) {
					c.set(Calendar.YEAR, year + 2000);
					d = c.getTime();
				} else if ((year > 60) && (year < 100)) {
					c.set(Calendar.YEAR, 1900 + year);
					d = c.getTime();
				}

				return formatShared(showTime ? XMLDateTimeFormat : XMLDateFormat, d);
			} catch (Exception ex) {
				return null;
			}
		}

		/**
		 * XML date to display text. With no locale the XML text is returned unchanged.
		 */
		public String convertFromXML(String text, YFCLocale locale) {
			locale = getLocale(locale);

			if (locale == null) {
				return text;
			}

			try {
				Date d = null;
				if (showTime) {
					d = parseShared(XMLDateTimeFormat, text);
				} else {

					d = parseShared(XMLDateFormat, text);
				}
				DateFormat f = new SimpleDateFormat(
						showTime ? locale.getTimestampFormat() : locale.getDateFormat());
				f.setLenient(false);
				return f.format(d);
			} catch (Exception ex) {
				return null;
			}
		}

		/**
		 * Returns a Date parsed with the strict shared XML format, or null if parsing fails.
		 */
		public Object getNativeFromXML(String text, YFCLocale locale) {
			try {
				if (showTime) {
					return parseShared(XMLDateTimeFormat, text);
				} else {
					return parseShared(XMLDateFormat, text);
				}
			} catch (Exception ex) {
				return null;
			}
		}

		/**
		 * A non-Date argument fails the cast and gives null.
		 */
		public String getXMLFromNative(Object o, YFCLocale locale) {
			try {
				if (showTime) {
					return formatShared(XMLDateTimeFormat, (Date) o);
				} else {

					return formatShared(XMLDateFormat, (Date) o);
				}
			} catch (Exception ex) {
				return null;
			}
		}

		public Class getDefaultClass() {
			return java.util.Date.class;
		}

		/**
		 * Display formatting uses the locale's timestamp or date pattern. It reads no shared
		 * format, so it needs no lock.
		 */
		public String getLocalizedFromNative(Object o, YFCLocale locale) {
			locale = getLocale(locale);
			try {
				DateFormat f = new SimpleDateFormat(
						showTime ? locale.getTimestampFormat() : locale.getDateFormat());
				f.setLenient(false);
				return f.format(o);
			} catch (Exception ex) {
				return null;
			}
		}
	}

	static DateFormat XMLTimeFormat = (DateFormat) new SimpleDateFormat("HH:mm:ss");

	static DateFormat XMLHourMinuteTimeFormat = (DateFormat) new SimpleDateFormat("HH:mm:ss");

	/**
	 * Handles TIME. showSeconds chooses the locale's time pattern or its hour-minute pattern for
	 * display text. Unlike dates, no year is adjusted.
	 */
	private class TimeConvertor implements Convertor {
		boolean showSeconds = false;

		public TimeConvertor(boolean aShowSeconds) {
			showSeconds = aShowSeconds;
			XMLTimeFormat.setLenient(false);
			XMLHourMinuteTimeFormat.setLenient(false);
		}

		/**
		 * Parses display text with the locale pattern and reformats it in the shared XML time
		 * pattern. Blank text gives "".
		 */
		public String convertToXML(String text, YFCLocale locale) {
			if (YFCCommon.isVoid(text)) {
				return "";
			}

			locale = getLocale(locale);
			try {
				DateFormat f = (locale == null)
						? (showSeconds ? XMLTimeFormat : XMLHourMinuteTimeFormat)
						: new SimpleDateFormat(
								showSeconds ? locale.getTimeFormat() : locale.getHourMinuteTimeFormat());
				f.setLenient(false);
				Date d = parseShared(f, text);
				return formatShared(showSeconds ? XMLTimeFormat : XMLHourMinuteTimeFormat, d);
			} catch (Exception ex) {
				return null;
			}
		}

		/**
		 * XML time to display text. With no locale the text passes through unchanged.
		 */
		public String convertFromXML(String text, YFCLocale locale) {
			locale = getLocale(locale);

			if (locale == null) {
				return text;
			}

			try {
				Date d = null;
				if (showSeconds) {
					d = parseShared(XMLTimeFormat, text);
				} else {

					d = parseShared(XMLHourMinuteTimeFormat, text);
				}
				DateFormat f = new SimpleDateFormat(
						showSeconds ? locale.getTimeFormat() : locale.getHourMinuteTimeFormat());
				f.setLenient(false);
				return f.format(d);
			} catch (Exception ex) {
				return null;
			}
		}

		public Object getNativeFromXML(String text, YFCLocale locale) {
			try {
				if (showSeconds) {
					return parseShared(XMLTimeFormat, text);
				} else {
					return parseShared(XMLHourMinuteTimeFormat, text);
				}
			} catch (Exception ex) {
				return null;
			}
		}

		public String getXMLFromNative(Object o, YFCLocale locale) {
			try {
				if (showSeconds) {
					return formatShared(XMLTimeFormat, (Date) o);
				} else {

					return formatShared(XMLHourMinuteTimeFormat, (Date) o);
				}
			} catch (Exception ex) {
				return null;
			}
		}

		public Class getDefaultClass() {
			return java.util.Date.class;
		}

		public String getLocalizedFromNative(Object o, YFCLocale locale) {
			locale = getLocale(locale);
			try {
				DateFormat f = new SimpleDateFormat(
						showSeconds ? locale.getTimeFormat() : locale.getHourMinuteTimeFormat());
				f.setLenient(false);
				return f.format(o);
			} catch (Exception ex) {
				return null;
			}
		}
	}

	/**
	 * Passes values through as strings for unknown types. A null object makes toString throw, and
	 * the public methods report that as null.
	 */
	private class DefaultConvertor implements Convertor {
		public String convertFromXML(String text, YFCLocale locale) {
			return text;
		}

		public String convertToXML(String text, YFCLocale locale) {
			return text;
		}

		public Object getNativeFromXML(String text, YFCLocale locale) {
			return text;
		}

		public String getXMLFromNative(Object o, YFCLocale locale) {
			return o.toString();
		}

		public Class getDefaultClass() {
			return String.class;
		}

		public String getLocalizedFromNative(Object o, YFCLocale locale) {
			return o.toString();
		}
	}

	/**
	 * XML form is "Y" or "N". When reading, "Y" or "true" in any case means true. Anything else,
	 * including null, means false.
	 */
	private class BooleanConvertor implements Convertor {
		public String convertFromXML(String text, YFCLocale locale) {
			return text;
		}

		public String convertToXML(String text, YFCLocale locale) {
			return text;
		}

		public Object getNativeFromXML(String text, YFCLocale locale) {
			if ("Y".equalsIgnoreCase(text) || "true".equalsIgnoreCase(text)) {
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}

		public String getXMLFromNative(Object o, YFCLocale locale) {
			Boolean b = (Boolean) o;
			if (b.booleanValue()) {
				return "Y";
			} else {
				return "N";
			}
		}

		public Class getDefaultClass() {
			return Boolean.class;
		}

		/**
		 * Display text is the same "Y" or "N" as the XML form.
		 */
		public String getLocalizedFromNative(Object o, YFCLocale locale) {
			return getXMLFromNative(o, locale);
		}
	}

	/**
	 * Looks up the data type definition by name, then dispatches to the overload below.
	 */
	public Convertor getConvertor(String dataType) {
		return getConvertor(YFCDataTypeRepository.getInstance().getUIDataType(dataType));
	}

	/**
	 * Type names match case-insensitively. A null or unrecognized type gets DefaultConvertor, so
	 * this method never returns null.
	 */
	public Convertor getConvertor(YFCDataTypeRepository.DataType dataType) {
		if (dataType == null) {
			return new DefaultConvertor();
		}
		if ("NUMBER".equalsIgnoreCase(dataType.getType())
				|| "QUANTITY".equalsIgnoreCase(dataType.getType())) {
			return new NumberConvertor(dataType.isNegativeAllowed(), dataType.getDecimalDigits(),
					dataType.isZeroAllowed());
		} else if ("DATE".equalsIgnoreCase(dataType.getType())) {
			return new DateConvertor(false);
		} else if ("DATETIME".equalsIgnoreCase(dataType.getType())) {
			return new DateConvertor(true);
		} else if ("BOOLEAN".equalsIgnoreCase(dataType.getType())) {
			return new BooleanConvertor();
		} else if ("TIME".equalsIgnoreCase(dataType.getType())) {
			return new TimeConvertor(dataType.isDisplaySeconds());
		} else {
			return new DefaultConvertor();
		}
	}

	/**
	 * returns default locale if the passed argument is null.
	 * 
	 * @param locale
	 * @return Locale YFCLocale object.
	 */
	static YFCLocale getLocale(YFCLocale locale) {
		return (locale == null) ? YFCLocale.getDefaultLocale() : locale;
	}

	/**
	 * Interface for all data converters
	 */
	public interface Convertor {
		String convertToXML(String text, YFCLocale locale);

		String convertFromXML(String text, YFCLocale locale);

		/**
		 * The number, date and time implementations return null for text they cannot parse instead
		 * of throwing.
		 */
		Object getNativeFromXML(String text, YFCLocale locale);

		String getXMLFromNative(Object o, YFCLocale locale);

		Class getDefaultClass();

		String getLocalizedFromNative(Object o, YFCLocale locale);
	}

}
