package com.pelmevel.ycp.core;

import com.pelmevel.yfc.util.YFCLocale;

/**
 * The locale of the request the current thread serves.
 */
public class YCPThreadContext {

	private static final ThreadLocal<YFCLocale> threadLocale = new ThreadLocal<YFCLocale>();

	private YCPThreadContext() {
	}

	public static void setThreadLocale(YFCLocale locale) {
		// The locale stays with the thread until replaced. Setting null makes reads fall back to
		// the default locale.
		threadLocale.set(locale);
	}

	/** The thread's locale, or the default locale when none was set. */
	public static YFCLocale getThreadLocale() {
		YFCLocale locale = threadLocale.get();
		return locale != null ? locale : YFCLocale.getDefaultLocale();
	}
}
