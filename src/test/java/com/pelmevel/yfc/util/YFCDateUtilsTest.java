/*
 * Tests date and time helpers against an installation locale in Asia/Kolkata, which is set once
 * before every test. Timestamps hold that zone's wall clock, so ISO offsets, other zones and
 * formatting all convert relative to it. The mutable timestamps are changed in place by
 * YFCDateUtils.
 */
package com.pelmevel.yfc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTime;
import com.pelmevel.yfc.date.YTimestamp;

import com.pelmevel.yfc.dom.YFCDocument;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class YFCDateUtilsTest {

	/**
	 * The installation runs in India time (no daylight saving), whatever the machine's zone:
	 * timestamps hold the wall clock of that zone.
	 */
	@BeforeAll
	static void installLocale() throws Exception {
		YFCLocale.init(YFCDocument.parse("<Locales SystemLocale=\"en_IN_IST\">"
				+ "<Locale LocaleCode=\"en_IN_IST\" Language=\"en\" Country=\"IN\" Timezone=\"Asia/Kolkata\""
				+ " DateFormat=\"dd/MM/yyyy\" TimestampFormat=\"dd/MM/yyyy HH:mm\"/></Locales>").getDocumentElement());
	}

	@Test
	void minutesAndHoursMoveAMutableTimestamp() {
		// Mutable, so the YFCDateUtils calls below change it in place.
		YTimestamp start = YTimestamp.newMutableTimestamp("2024-05-10T23:50:45");
		// end starts equal to start; only end is moved below.
		YTimestamp end = YTimestamp.newMutableTimestamp(start, 0);
		YFCDateUtils.addMinutes(end, 25);
		// 23:50:45 plus 25 minutes is 00:15:45 the next day, and minus 2 hours is 22:15:45 on the
		// 10th.
		YFCDateUtils.addHours(end, -2);
		assertEquals("2024-05-10T22:15:45", end.getString());
		// end minus start: 22:15:45 is 95 minutes before 23:50:45.
		assertEquals(-95, YFCDateUtils.diffInMinutes(start, end));

		// stripSeconds changes start itself, so the later assertions see 23:50:00.
		YFCDateUtils.stripSeconds(start);
		assertEquals("2024-05-10T23:50:00", start.getString());
		assertEquals("2024-05-10T23:00:00", YFCDateUtils.getDateUptoBeginOfHour(start).getString());
	}

	@Test
	void comparisonsCanIgnoreTheTime() {
		YTimestamp morning = YTimestamp.newTimestamp("2024-03-10T08:00:00");
		YTimestamp evening = YTimestamp.newTimestamp("2024-03-10T20:00:00");
		assertTrue(YFCDateUtils.LT(morning, evening, false));
		// With the third argument true only the dates are compared; both are 10 March, so LT is
		// false and GTE is true.
		assertFalse(YFCDateUtils.LT(morning, evening, true));
		assertTrue(YFCDateUtils.GTE(morning, evening, true));
		// days count from the first date to the second
		assertEquals(2, YFCDateUtils.diffDays(YDate.newDate("2024-03-10"), YDate.newDate("2024-03-12")));
		assertEquals(-1, YFCDateUtils.diffDays(YDate.newDate("2024-03-11"), YDate.newDate("2024-03-10")));
		assertTrue(YFCDateUtils.isLowDate(YTimestamp.getLowTimestamp()));
		assertFalse(YFCDateUtils.isLowDate(morning));
	}

	@Test
	void isoOffsetIsReadAsTheInstallationClock() {
		// +05:30 is the installation's own offset, so the clock time is unchanged.
		assertEquals("2024-01-15T12:00:00", YTimestamp.newTimestamp("2024-01-15T12:00:00+05:30").getString());
		// Z is UTC, so 12:00 plus 5:30 reads as 17:30 here.
		assertEquals("2024-01-15T17:30:00", YTimestamp.newTimestamp("2024-01-15T12:00:00Z").getString());
		// A timestamp with no offset is taken as the installation clock.
		assertEquals("2024-01-15T12:00:00", YTimestamp.newTimestamp("2024-01-15T12:00:00").getString());
	}

	@Test
	void timestampConvertsToAnotherZonesClockAndBack() {
		// noon in India is 06:30 UTC, 01:30 daylight time in Chicago
		YTimestamp ts = YTimestamp.newTimestamp("2024-07-01T12:00:00");
		YTimestamp there = YFCTimeZone.getTimeZoneTimestamp(ts, "America/Chicago");
		assertEquals("2024-07-01T01:30:00", there.getString());
		// Converting back from Chicago gives a timestamp equal to the original.
		assertEquals(ts, YFCTimeZone.getInstallTimestamp(there, "America/Chicago"));
	}

	@Test
	void timestampStringInAnotherZoneLeavesTheTimestampAsItWas() throws Exception {
		YFCLocale chicago = new YFCLocale(YFCDocument.parse("<Locale LocaleCode=\"en_US_CST\" Language=\"en\" Country=\"US\""
				+ " Timezone=\"America/Chicago\" TimestampFormat=\"dd/MM/yyyy HH:mm\"/>").getDocumentElement());
		YTimestamp ts = YTimestamp.newMutableTimestamp("2024-07-01T12:00:00");
		// The repeated call and the final getString check that formatting for Chicago changes
		// neither the next result nor ts's own value.
		assertEquals("01/07/2024 01:30", ts.getTimestampString(chicago));
		assertEquals("01/07/2024 01:30", ts.getTimestampString(chicago));
		assertEquals("2024-07-01T12:00:00", ts.getString());
	}

	@Test
	void formattingForAnotherZoneLeavesTheTimestampAsItWas() throws Exception {
		YFCLocale chicago = new YFCLocale(YFCDocument.parse("<Locale LocaleCode=\"en_US_CST\" Language=\"en\" Country=\"US\""
				+ " Timezone=\"America/Chicago\" DateFormat=\"MM/dd/yyyy\" TimestampFormat=\"MM/dd/yyyy HH:mm\"/>").getDocumentElement());
		YTimestamp ts = YTimestamp.newTimestamp("2024-07-01T12:00:00");
		// The pattern is given explicitly; the clock is still converted to Chicago.
		assertEquals("07/01/2024 01:30", ts.getString("MM/dd/yyyy HH:mm", chicago));
		assertEquals("07/01/2024 01:30", ts.getString("MM/dd/yyyy HH:mm", chicago));
		assertEquals("2024-07-01T12:00:00", ts.getString());
	}

	@Test
	void timeOfDayComparesAcrossDays() {
		// Holds only a time of day, with no date.
		YTime shiftEnd = YTime.getYTime("17:00:00");
		YTime now = YTimestamp.newTimestamp("2024-03-10T16:30:00").getYTime();
		assertTrue(now.before(shiftEnd));
		// 16 × 3600 + 30 × 60 = 59400 seconds.
		assertEquals(16 * 3600 + 30 * 60, now.getSecondsPastMidNight());
		assertEquals("16:30:00", now.getString());
	}
}
