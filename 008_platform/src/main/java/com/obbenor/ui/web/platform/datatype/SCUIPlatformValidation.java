/*
 * Holds the static value checks that SCUIDataTypeProvider.validation calls, one per kind of data
 * type. Each check returns a response built by getValidationResponse, which marks it valid when no
 * message key is given and otherwise logs the key and marks it invalid. Numbers are parsed with a
 * locale NumberFormat and then checked for sign, zero, fraction digits and bounds. Dates and times
 * must parse completely under a non-lenient format. The number, date and time checks all accept
 * empty input.
 */
package com.obbenor.ui.web.platform.datatype;

import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.localization.SCUILocale;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SCUIPlatformValidation {

	private static YFCLogCategory cat = YFCLogCategory.instance(SCUIPlatformValidation.class);

	/**
	 * An equal length passes; only a longer value fails.
	 */
	public static boolean lengthValidation(ISCUIDataType dataType, String value) {
		if (dataType.getLength() < value.length()) {
			return false;
		}
		return true;
	}

	public static SCUIValidationResponse validateNumber(ISCUIDataType dataType, String value) {
		return validateNumber(dataType, value, null);
	}

	/**
	 * A null data type throws SCUIException. A null or blank value counts as valid.
	 */
	public static SCUIValidationResponse validateNumber(ISCUIDataType dataType, String value, ISCUILocale locale) {
		if (dataType == null) {
			if (cat.isEnabledFor(YFCLogLevel.ERROR)) {
				cat.error("SCUIPlatformValidation: dataType cannot be null");
				cat.error("SCUIPlatformValidation: Throwing Exception");
			}
			throw new SCUIException("dataType cannot be null");
		}
		if ((value == null) || ("".equals(value.trim()))) {
			// An empty value is accepted here
			return getValidationResponse(null);
		}

		value = value.trim();
		// Inner spaces are removed as well, so "1 000" is parsed as 1000.
		value = value.replace(" ", ""); // Remove all spaces
		SCUIValidationResponse validationResponse = validateNumberConstraints((YFCDataTypeRepository.DataType) dataType, value, locale);
		return validationResponse;
	}

	private static SCUIValidationResponse getValidationResponse(String errMsg){
		SCUIValidationResponse validationResponse = new SCUIValidationResponse();

		if(SCUIUtils.isVoid(errMsg)){
			validationResponse.setValid(true);
		} else {
			if(cat.isEnabledFor(YFCLogLevel.ERROR)){
				cat.error("SCUIPlatformValidation: " + errMsg);
			}
			validationResponse.setValidationResponse(errMsg);
			validationResponse.setValid(false);
		}
		return validationResponse;
	}

	private static SCUIValidationResponse validateNumberConstraints(YFCDataTypeRepository.DataType dataType, String text, ISCUILocale locale) {
		boolean negative = dataType.isNegativeAllowed();
		int decimalDigits = dataType.getDecimalDigits();
		boolean containsZero = dataType.isZeroAllowed();

		NumberFormat nf = getNumberFormat(locale, decimalDigits);

		Number n = null;
		ParsePosition pp = new ParsePosition(0);
		// The whole text must be consumed. With 0 decimal digits the format parses integers only
		// and stops at the separator, so in a locale using '.' the text "12.5" stops at index 2 of
		// 4 and fails. A failed parse leaves the index at 0, which also fails because the text is
		// non-empty, so n is never null after this check.
		n = nf.parse(text, pp);
		if (pp.getIndex() != text.length()) {
			return getValidationResponse("parsing_of_entire_string_to_number_failed");
		}

		if ((!negative) && (n.doubleValue() < 0.0D)) {
			return getValidationResponse("value_should_not_be_negative_for_datatype");
		}

		if (!containsZero) {
			// Whole-number types compare the long value and fraction types the double value.
			// Either way a parsed zero is rejected when the type disallows zero.
			if (decimalDigits == 0) {
				if (n.longValue() == 0L) {
					return getValidationResponse("value_should_not_contain_zero");
				}
			}else if (n.doubleValue() == 0.0D) {
				return getValidationResponse("value_should_not_contain_zero");
			}
		}

		if(! validateNumOfFractionDigits(text,decimalDigits,locale)){
			return getValidationResponse("number_of_fraction_digits_exceeded");
		}
		
		// Rejects values above the maximum or at or below the minimum less one (the minimum counts
		// whole units, -999 for 5 digits with 2 decimals, so -999.99 still fits).
		if (n.doubleValue() > dataType.getMaxDecimalValue().doubleValue() || n.doubleValue() <= dataType.getMinValue() - 1.0D) {
			return getValidationResponse("number_not_within_the_maximum_and_minimum_bounds");
		}

		return getValidationResponse(null);
	}

	/*
	 * Checks that the input does not carry more fraction digits than the datatype allows:
	 * the value is reformatted with the allowed number of fraction digits and compared
	 * with the original value.
	 */
	private static boolean validateNumOfFractionDigits(String text, int decimalDigits, ISCUILocale locale) {
		// An SCUILocale supplies its own YFCLocale, any other locale is looked up by its code, and
		// no locale means the default YFCLocale.
		YFCLocale yfcLocale = null;
		if (locale != null){
			// Creates locale using ISO-code
			if (locale instanceof SCUILocale) {
				yfcLocale = ((SCUILocale)locale).getYFCLocale();
			} else {
				yfcLocale = YFCLocale.getYFCLocale(locale.getLocaleCode());
			}
		}else{
			yfcLocale = YFCLocale.getDefaultLocale();
		}
		Double tmpValue = YFCI18NUtils.getDeFormattedDouble(yfcLocale, text);
		Locale jLocale = yfcLocale.getLocale();

		NumberFormat onf = NumberFormat.getInstance(jLocale);
		// With 2 decimal digits in a locale using '.', "1.234" formats to "1.23", which reads back
		// as 1.23 and not 1.234, so the check fails. "1.23" survives the round trip and passes.
		onf.setMaximumFractionDigits(decimalDigits);

		String tempString = null;
		try {
			tempString = onf.format(tmpValue);
		}
		catch (Exception ex) {
			// suppressed exceptions
		}
		double doubleWithCorrectDecimals = YFCI18NUtils.getDeFormattedDouble(yfcLocale, tempString);
		return (doubleWithCorrectDecimals == tmpValue.doubleValue()); 

	}

	/**
	 * A null locale uses the JVM default locale's number format.
	 */
	private static NumberFormat getNumberFormat(ISCUILocale locale, int decimalDigits) {
		NumberFormat nf = null;
		if (locale == null) {
			nf = NumberFormat.getInstance();
		} else {
			nf = NumberFormat.getInstance(locale.getJLocale());
		}
		nf.setMaximumFractionDigits(decimalDigits);
		if (decimalDigits == 0) {
			nf.setParseIntegerOnly(true);
		}
		return nf;
	}

	/**
	 * These formats are shared static SimpleDateFormat instances, which are not thread-safe, so
	 * the parses that use them run under a lock.
	 */
	private static final DateFormat XMLDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	private static final DateFormat XMLDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static SCUIValidationResponse validateDate(String value, ISCUILocale locale) {
		return internaldatetimeValidation(value, locale, false);
	}

	public static SCUIValidationResponse validateDate(String value) {
		return internaldatetimeValidation(value, null, false);
	}

	public static SCUIValidationResponse validateDateTime(String value, ISCUILocale locale) {
		return internaldatetimeValidation(value, locale, true);
	}

	public static SCUIValidationResponse validateDateTime(String value) {
		return internaldatetimeValidation(value, null, true);
	}

	private static SCUIValidationResponse internaldatetimeValidation(String value, ISCUILocale locale, boolean showTime) {
		if (YFCCommon.isVoid(value)) {
			return getValidationResponse(null);
		}
		value = value.trim();
		DateFormat f;
		if (locale == null) {
			f = showTime ? XMLDateTimeFormat : XMLDateFormat;
		} else {
			f = new SimpleDateFormat(showTime ? locale.getTimestampFormat() : locale.getDateFormat());
		}

		Date d;
		// Every date and date-time parse locks on XMLDateTimeFormat, so one lock guards both
		// shared date formats. Non-lenient parsing rejects out-of-range fields such as month 13
		// instead of rolling them over.
		synchronized (XMLDateTimeFormat) {
			f.setLenient(false);
			ParsePosition pp = new ParsePosition(0);
			d = f.parse(value, pp);
			// Trailing text after a valid date leaves the index short of the length, so the check
			// fails.
			if (pp.getIndex() != value.length()) {
				return getValidationResponse("entire_string_could_not_be_parsed_into_date");
			}
		}

		Calendar c;
		if (locale == null) {
			c = Calendar.getInstance();
		} else {
			c = Calendar.getInstance(locale.getJLocale());
		}
		c.setTime(d);
		// Field 1 is Calendar.YEAR. A year above 9999 is rejected even when the pattern managed to
		// parse it.
		int year = c.get(1);
		if (year > 9999) {
			return getValidationResponse("year_cannot_be_greater_than_9999");
		} else {
			return getValidationResponse(null);
		}
	}

	private static DateFormat XMLTimeFormat = new SimpleDateFormat("HH:mm:ss");

	private static DateFormat XMLHourMinuteTimeFormat = new SimpleDateFormat("HH:mm");

	public static SCUIValidationResponse validateTime(String value, boolean showSeconds) {
		return validateTime(value, showSeconds, null);
	}

	public static SCUIValidationResponse validateTime(String value, boolean showSeconds, ISCUILocale locale) {
		if (YFCCommon.isVoid(value)) {
			return getValidationResponse(null);
		}

		value = value.trim();
		DateFormat f;
		if (locale == null) {
			// Uses the pattern with seconds when the type displays seconds, and hour-minute
			// otherwise, so "10:30" passes HH:mm but fails HH:mm:ss.
			f = showSeconds ? XMLTimeFormat : XMLHourMinuteTimeFormat;
		} else {
			f = new SimpleDateFormat(showSeconds ? locale.getTimeFormat() : locale.getHourMinuteTimeFormat());
		}

		ParsePosition pp = new ParsePosition(0);
		// Time parses lock on XMLTimeFormat, which guards both shared time formats. The parsed
		// value is discarded because only full consumption of the text matters.
		synchronized (XMLTimeFormat) {
			f.setLenient(false);
			f.parse(value, pp);
		}
		if (pp.getIndex() != value.length()) {
			return getValidationResponse("unable_to_parse_time_from_text");
		}
		return getValidationResponse(null);
	}
}
