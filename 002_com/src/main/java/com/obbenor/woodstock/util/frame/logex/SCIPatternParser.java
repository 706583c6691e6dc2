package com.obbenor.woodstock.util.frame.logex;

import org.apache.log4j.helpers.PatternParser;

/**
 * The log4j pattern parser of SCICommonLayout. It also tells whether the pattern prints the log
 * code or log key of a LogMessage (%X{LogCode}, %X{LogKey}, with any format modifier), which the layout then puts into the
 * MDC for each event.
 */
public class SCIPatternParser extends PatternParser {

	private final boolean logCode;
	private final boolean logKey;

	public SCIPatternParser(String pattern) {
		super(pattern);
		// A plain substring test: "{LogCode}" anywhere counts, with or without a format modifier
		// before it. A null pattern requires neither the code nor the key.
		logCode = pattern != null && pattern.contains("{LogCode}");
		logKey = pattern != null && pattern.contains("{LogKey}");
	}

	public boolean requiresLogCode() {
		return logCode;
	}

	public boolean requiresLogKey() {
		return logKey;
	}
}
