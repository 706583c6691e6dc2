/*
 * Reads a millisecond timestamp from the start of a log line and returns null when no known date
 * prefix is found. It first tries a bracketed prefix such as "[yyyy-MM-dd HH:mm:ss.fff ...]" and
 * then a plain "yyyy-MM-dd HH:mm:ss,SSS" prefix. The result for the most recent line is cached, so
 * one instance keeps mutable state between calls.
 */
package com.obbenor.tools.logutil;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.SimpleDateFormat;
import com.obbenor.tools.logutil.japi.LogTimeParser;

import java.text.ParsePosition;
import java.util.Date;

public class DefaultLogTimeParser implements LogTimeParser {
	// Bracketed dates may use either "." or "," before the fraction of a second
	private final SimpleDateFormat bracketFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.");
	private final SimpleDateFormat bracketAltFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,");
	/**
	 * The milliseconds are part of this pattern, unlike the bracketed formats, which read the
	 * fraction by hand.
	 */
	private final SimpleDateFormat log4jFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");

	public DefaultLogTimeParser() {
		// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over.
		bracketFormat.setLenient(false);
		log4jFormat.setLenient(false);
	}

	/**
	 * The cache holds one entry and is matched by String identity, not content.
	 */
	private String lastLine = null;
	private Long lastReturnDate = null;

	@Override
	public Long parseTime(final String line) {
		// This is where the cache comes into play
		if (lastLine == line) {
			// A null result is cached too, so repeating the same unparseable String object returns
			// null without parsing again.
			return lastReturnDate;
		}
		Long time = parseWithBracketDate(line);
		if (time == null) {
			time = parseWithLog4jDate(line);
		}
		lastLine = line;
		lastReturnDate = time;
		return time;
	}

	private Long parseWithLog4jDate(final String line) {
		final ParsePosition pos = new ParsePosition(0);
		final Date date = log4jFormat.parse(line, pos);
		if (date == null) {
			return null;
		}
		return date.getTime();
	}

	/**
	 * [2009-09-03 23:00: 0.683 sl[44036]] ...
	 */
	private Long parseWithBracketDate(final String line) {
		Long time = null;
		String datestr;
		if (line.startsWith("[")) {
			final int endpos = line.indexOf(']');
			// Requires at least two characters between the brackets; a line without ']' gives -1
			// and is skipped.
			if (endpos > 2) {
				datestr = line.substring(1, endpos);
				final ParsePosition pos = new ParsePosition(0);
				// The pattern ends at the separator, so on success pos points at the first digit
				// of the fraction.
				Date date = bracketFormat.parse(datestr, pos);

				if (date == null) {
					date = bracketAltFormat.parse(datestr, pos);
					if (date == null) {
						return null;
					}
				}

				long ts = date.getTime();

				final StringBuilder tmp = new StringBuilder();
				char c;
				// Collects every digit after the separator, stopping at the first non-digit or at
				// the closing bracket.
				while (pos.getIndex() < datestr.length() && UCharacter.isDigit(c = datestr.charAt(pos.getIndex()))) {
					tmp.append(c);
					pos.setIndex(pos.getIndex() + 1);
				}
				// Counts as zero milliseconds when no digit follows the separator.
				int ms = tmp.length() == 0 ? 0 : Integer.parseInt(tmp.toString());

				// If only 1 or 2 digits are found then scale up to get
				// required resolution.
				if (tmp.length() == 1) {
					// One digit is read as tenths, so ".6" gives 6 * 100 = 600 ms; with two digits
					// ".68" gives 680 ms.
					ms *= 100;
				} else if (tmp.length() == 2) {
					ms *= 10;
				}

				ts += ms;

				time = Long.valueOf(ts);
			}
		}

		return time;
	}

}
