package com.obbenor.woodstock.util.frame.jdbc;

import com.obbenor.woodstock.util.frame.log.LogMessage;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Logging helper of the JDBC layer. Keyed messages are logged as LogMessages of scope "UTIL",
 * subsystem "FRAME_JDBC", so the log renderer turns the key into its coded message text; the
 * "simple" methods and warn log the given text as it is.
 */
final class JDBCLogger {

	private static final String SCOPE = "UTIL";
	private static final String SUBSYSTEM = "FRAME_JDBC";

	private JDBCLogger() {
	}

	/**
	 * Null params means a message without parameters.
	 */
	private static LogMessage msg(String key, Object[] params) {
		return new LogMessage(SCOPE, SUBSYSTEM, key, params);
	}

	/**
	 * Lets callers skip building parameter arrays when debug output is off.
	 */
	static boolean isDebugEnabled(YFCLogCategory cat) {
		return cat.isDebugEnabled();
	}

	static void logDebug(YFCLogCategory cat, String key) {
		cat.debugLogMessage(msg(key, null));
	}

	static void logDebug(YFCLogCategory cat, String key, Object[] params) {
		cat.debugLogMessage(msg(key, params));
	}

	static void log(YFCLogCategory cat, String key) {
		cat.infoLogMessage(msg(key, null));
	}

	static void log(YFCLogCategory cat, String key, Object[] params) {
		cat.infoLogMessage(msg(key, params));
	}

	/**
	 * The text is passed as a message key, as in log and logException, so it goes through the
	 * coded message lookup.
	 */
	static void warn(YFCLogCategory cat, String key) {
		cat.warnLogMessage(msg(key, null));
	}

	static void logException(YFCLogCategory cat, String key) {
		cat.errorLogMessage(msg(key, null));
	}

	static void logException(YFCLogCategory cat, String key, Object[] params) {
		cat.errorLogMessage(msg(key, params));
	}

	static void logException(YFCLogCategory cat, String key, Throwable t) {
		cat.errorLogMessage(msg(key, null), t);
	}

	static void logException(YFCLogCategory cat, String key, Object[] params, Throwable t) {
		cat.errorLogMessage(msg(key, params), t);
	}

	/**
	 * Logs t.toString() as plain text, not as a keyed LogMessage.
	 */
	static void logException(YFCLogCategory cat, Throwable t) {
		cat.error(t.toString(), t);
	}

	static void logSimpleInfo(YFCLogCategory cat, String text) {
		cat.info(text);
	}

	static void logSimpleError(YFCLogCategory cat, String text) {
		cat.error(text);
	}

	static void logSimpleError(YFCLogCategory cat, String text, Throwable t) {
		cat.error(text, t);
	}
}
