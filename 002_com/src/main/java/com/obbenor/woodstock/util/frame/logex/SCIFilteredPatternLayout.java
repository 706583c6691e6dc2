package com.obbenor.woodstock.util.frame.logex;

import org.apache.log4j.PatternLayout;

/**
 * The pattern layout the woodstock layouts build on; subclasses supply their own pattern parser
 * through createPatternParser.
 */
public class SCIFilteredPatternLayout extends PatternLayout {

	/**
	 * Both constructors only pass through to PatternLayout, which handles the pattern.
	 */
	public SCIFilteredPatternLayout() {
		super();
	}

	public SCIFilteredPatternLayout(String pattern) {
		super(pattern);
	}
}
