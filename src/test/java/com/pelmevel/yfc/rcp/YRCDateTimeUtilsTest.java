/*
 * Checks date parsing and formatting, adding days, conversion to the installation time zone and
 * currency formatting in the client utilities. A logged-in locale is installed once for the class.
 * Most tests round-trip a string through getDate and getString in UTC, so the expected text does
 * not depend on the machine's own zone.
 */
package com.pelmevel.yfc.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.rcp.internal.LoggedInLocale;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class YRCDateTimeUtilsTest {

	/**
	 * Shared by every test that passes an explicit time zone.
	 */
	static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	@BeforeAll
	static void login() throws Exception {
		LoggedInLocale.install();
	}

	@Test
	void isoDateTimeWithAnOffsetIsReadAsThatInstant() throws Exception {
		// 10:00 at offset -05:00 is 15:00 UTC, which is what the UTC round trip prints.
		Date d = YRCDateTimeUtils.getDate("2005-04-09T10:00:00-05:00", false, YRCDateTimeUtils.ISO_DATETIME_FORMAT, Locale.US, UTC);
		assertEquals("2005-04-09T15:00:00", YRCDateTimeUtils.getString(d, false, YRCDateTimeUtils.ISO_DATETIME_FORMAT, Locale.US, UTC));
	}

	@Test
	void aDateInTheUsersOwnOrderIsReadWhenItIsNotIso() throws Exception {
		// the user's format starts with the month, so 04/09/05 is April 9th, 2005
		Date d = YRCDateTimeUtils.getDate("04/09/05", true, YRCDateTimeUtils.ISO_DATE_FORMAT, Locale.US, UTC);
		assertEquals("2005-04-09", YRCDateTimeUtils.getString(d, true, YRCDateTimeUtils.ISO_DATE_FORMAT, Locale.US, UTC));
	}

	@Test
	void aDashedDateWithATwoDigitYearIsReadByTheFirstFallback() throws Exception {
		// 09-09-05 does not fit MM/dd/yyyy, so the fallback reads it as September 9th, 2005.
		Date d = YRCDateTimeUtils2.getDate("09-09-05", "MM/dd/yyyy", UTC);
		assertEquals("2005-09-09", YRCDateTimeUtils2.getString(d, YRCDateTimeUtils.ISO_DATE_FORMAT, UTC));
	}

	@Test
	void addingDaysCrossesMonthAndYear() throws Exception {
		Date d = YRCDateTimeUtils.getDate("2024-12-30", true, YRCDateTimeUtils.ISO_DATE_FORMAT, Locale.US, UTC);
		// December 30th plus 3 days steps through the 31st and January 1st to January 2nd, 2025.
		assertEquals("2025-01-02", YRCDateTimeUtils.getString(YRCDateTimeUtils.addDays(d, 3), true, YRCDateTimeUtils.ISO_DATE_FORMAT, Locale.US, UTC));
	}

	@Test
	void aTimeInAZoneThreeAndAHalfHoursBehindMovesToTheServersUtc() {
		YRCTimeZoneUtils.initInstallationTimeZone(true);
		Timestamp t = Timestamp.valueOf("2024-01-10 08:00:00");
		// GMT-03:30 is three and a half hours behind UTC, so 08:00 there is 08:00 plus 3:30, which
		// gives 11:30 on the installation clock.
		assertEquals(Timestamp.valueOf("2024-01-10 11:30:00"), YRCTimeZoneUtils.getInstallTimestamp(t, "GMT-03:30"));
	}

	@Test
	void winterAndSummerTimesInNewYorkEachTakeTheOffsetOfTheirOwnDate() {
		YRCTimeZoneUtils.initInstallationTimeZone(true);
		// In January New York is at UTC-5, so 08:00 becomes 13:00.
		assertEquals(Timestamp.valueOf("2024-01-10 13:00:00"),
				YRCTimeZoneUtils.getInstallTimestamp(Timestamp.valueOf("2024-01-10 08:00:00"), "America/New_York"));
		// In July New York is on daylight time at UTC-4, so the same 08:00 becomes 12:00.
		assertEquals(Timestamp.valueOf("2024-07-10 12:00:00"),
				YRCTimeZoneUtils.getInstallTimestamp(Timestamp.valueOf("2024-07-10 08:00:00"), "America/New_York"));
	}

	@Test
	void currencyAmountsTakeTheirCurrencysSymbols() throws Exception {
		com.pelmevel.yfc.rcp.internal.YRCCurrencyManager.getInstance().initializeList(YRCXmlUtils.createFromString(
				"<CurrencyList><Currency Currency=\"USD\" PrefixSymbol=\"$\"/>"
				+ "<Currency Currency=\"EUR\" PostfixSymbol=\" EUR\"/></CurrencyList>"));
		// USD adds its prefix symbol, and EUR appends its postfix with its leading space; GBP is
		// not in the list, so its amount comes back unchanged.
		assertEquals("$10.00", YRCPlatformUI.getFormattedCurrency("10.00", "USD"));
		assertEquals("10,00 EUR", YRCPlatformUI.getFormattedCurrency("10,00", "EUR"));
		assertEquals("10.00", YRCPlatformUI.getFormattedCurrency("10.00", "GBP"));
	}
}
