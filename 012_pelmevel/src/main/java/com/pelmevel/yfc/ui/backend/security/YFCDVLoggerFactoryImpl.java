/*
 * Adapts the data-validation framework's logging interface to YFCLogCategory. The factory wraps
 * the category named by a module or class in a YFCDVLogger, which prefixes each message and
 * forwards it to the matching category method. setLevel and getESAPILevel translate between the
 * framework's integer thresholds and log4j levels on that same category.
 */
package com.pelmevel.yfc.ui.backend.security;

import com.pelmevel.yfc.log.YFCLogCategory;

import org.apache.log4j.Level;
import org.owasp.esapi.LogFactory;
import org.owasp.esapi.Logger;

/**
 * The data-validation framework's loggers on the platform's own log (YFCLogCategory), so its
 * messages go where the platform's log settings send them. The event type leads each message.
 */
public class YFCDVLoggerFactoryImpl implements LogFactory {

	public Logger getLogger(String moduleName) {
		return new YFCDVLogger(YFCLogCategory.instance(moduleName));
	}

	public Logger getLogger(Class clazz) {
		return new YFCDVLogger(YFCLogCategory.instance(clazz));
	}

	static class YFCDVLogger implements Logger {

		private final YFCLogCategory cat;

		YFCDVLogger(YFCLogCategory cat) {
			this.cat = cat;
		}

		/**
		 * An event type whose text is SECURITY and the message "bad input" give "[SECURITY] bad
		 * input".
		 */
		private static String text(EventType type, String message) {
			return "[" + type + "] " + message;
		}

		/**
		 * The chain picks the highest framework threshold the value reaches, so a value between
		 * WARNING and ERROR becomes WARN, and anything below DEBUG becomes TRACE.
		 */
		public void setLevel(int level) {
			cat.setLevel(level >= Logger.OFF ? Level.OFF : level >= Logger.FATAL ? Level.FATAL : level >= Logger.ERROR ? Level.ERROR
					: level >= Logger.WARNING ? Level.WARN : level >= Logger.INFO ? Level.INFO : level >= Logger.DEBUG ? Level.DEBUG
					: Level.TRACE);
		}

		public int getESAPILevel() {
			Level l = cat.getEffectiveLevel();
			// Uses the effective level, not only one set here, and maps it down the same chain;
			// log4j ALL, below DEBUG, ends at TRACE.
			return l.isGreaterOrEqual(Level.OFF) ? Logger.OFF : l.isGreaterOrEqual(Level.FATAL) ? Logger.FATAL
					: l.isGreaterOrEqual(Level.ERROR) ? Logger.ERROR : l.isGreaterOrEqual(Level.WARN) ? Logger.WARNING
					: l.isGreaterOrEqual(Level.INFO) ? Logger.INFO : l.isGreaterOrEqual(Level.DEBUG) ? Logger.DEBUG : Logger.TRACE;
		}

		public void fatal(EventType type, String message) {
			cat.fatal(text(type, message), null);
		}

		public void fatal(EventType type, String message, Throwable t) {
			cat.fatal(text(type, message), t);
		}

		public boolean isFatalEnabled() {
			return cat.isEnabledFor(Level.FATAL);
		}

		public void error(EventType type, String message) {
			cat.error(text(type, message));
		}

		public void error(EventType type, String message, Throwable t) {
			cat.error(text(type, message), t);
		}

		public boolean isErrorEnabled() {
			return cat.isEnabledFor(Level.ERROR);
		}

		public void warning(EventType type, String message) {
			cat.warn(text(type, message));
		}

		public void warning(EventType type, String message, Throwable t) {
			cat.warn(text(type, message), t);
		}

		public boolean isWarningEnabled() {
			return cat.isEnabledFor(Level.WARN);
		}

		public void info(EventType type, String message) {
			cat.info(text(type, message));
		}

		public void info(EventType type, String message, Throwable t) {
			cat.info(text(type, message), t);
		}

		/**
		 * Info, debug and trace use the category's own checks, while fatal, error and warning ask
		 * isEnabledFor with the matching log4j level.
		 */
		public boolean isInfoEnabled() {
			return cat.isInfoEnabled();
		}

		public void debug(EventType type, String message) {
			cat.debug(text(type, message));
		}

		public void debug(EventType type, String message, Throwable t) {
			cat.debug(text(type, message), t);
		}

		public boolean isDebugEnabled() {
			return cat.isDebugEnabled();
		}

		public void trace(EventType type, String message) {
			cat.trace(text(type, message));
		}

		public void trace(EventType type, String message, Throwable t) {
			cat.trace(text(type, message), t);
		}

		public boolean isTraceEnabled() {
			return cat.isTraceEnabled();
		}

		public void always(EventType type, String message) {
			cat.forceLog(text(type, message));
		}

		public void always(EventType type, String message, Throwable t) {
			// forceLog gets only the message; the throwable, when present, goes into a second
			// entry at error level with its toString as text.
			cat.forceLog(text(type, message));
			if (t != null)
				cat.error(t.toString(), t);
		}
	}
}
