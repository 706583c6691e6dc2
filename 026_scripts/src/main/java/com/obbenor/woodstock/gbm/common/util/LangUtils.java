package com.obbenor.woodstock.gbm.common.util;

/**
 * Language helpers of the patch scripts.
 */
public class LangUtils {

	/** The line separator of this platform. */
	public static final String eol = System.getProperty("line.separator");
}
