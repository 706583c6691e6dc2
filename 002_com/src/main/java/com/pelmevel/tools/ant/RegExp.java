/*
 * Hands out the matches of a regex over a text as an Iterator of strings, working one item ahead:
 * advance fills next, and holds a match back in pendingMatch while the gap before it goes out
 * first, so hasNext only checks next for null.
 */
package com.pelmevel.tools.ant;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Walks the matches of a regular expression in a text, one match per next(); with
 * returnDelimiter the text between two matches is handed out too, in order.
 */
public class RegExp implements Iterator {

	private final String text;
	private final Matcher matcher;
	private final boolean returnDelimiter;
	private int pos = 0;
	private String pendingMatch = null;
	private String next = null;

	public RegExp(String text, String regex, boolean returnDelimiter) {
		// A null text is taken as empty text.
		this.text = text == null ? "" : text;
		this.matcher = Pattern.compile(regex).matcher(this.text);
		this.returnDelimiter = returnDelimiter;
		advance();
	}

	private void advance() {
		if (pendingMatch != null) {
			next = pendingMatch;
			pendingMatch = null;
			return;
		}
		if (pos <= text.length() && matcher.find()) {
			String between = text.substring(pos, matcher.start());
			String match = matcher.group();
			pos = matcher.end();
			// Example with returnDelimiter, text "a,b" and regex ",": the walk gives "a", then
			// ",", then the tail "b".
			if (returnDelimiter && between.length() > 0) {
				next = between;
				pendingMatch = match;
			} else {
				next = match;
			}
		} else if (returnDelimiter && pos < text.length()) {
			next = text.substring(pos);
			// Putting pos past the end stops both the find and this tail branch, so the next
			// advance ends the walk.
			pos = text.length() + 1;
		} else {
			next = null;
		}
	}

	public boolean hasNext() {
		return next != null;
	}

	public Object next() {
		if (next == null) {
			throw new NoSuchElementException();
		}
		String r = next;
		advance();
		return r;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
