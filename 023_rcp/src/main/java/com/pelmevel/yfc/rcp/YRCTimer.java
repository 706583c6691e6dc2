package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCTraceUtil;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A simple time tracker class implementation to log data in a repetitive, recurrent fashion.
 */
public class YRCTimer {
	private static String delimiter = null;
	private static String commentDelimiter = null;
	private static String identifier_name = null;
	static {
		final StringBuilder sbdelimiter = new StringBuilder(" ");
		sbdelimiter.append("~").append(" ");
		YRCTimer.delimiter = sbdelimiter.toString();

		final StringBuilder sbdelimiter1 = new StringBuilder(" ");
		sbdelimiter1.append("#").append(" ");
		YRCTimer.commentDelimiter = sbdelimiter1.toString();

	}
	/**
	 * Maps timer key to start time in milliseconds; static and unsynchronized, shared by every
	 * caller.
	 */
	private static HashMap timerMap = new HashMap();

	/**
	 * A simple start timer method that takes as input a string that will act as the key in the hash map to store.
	 * 
	 * @param key
	 */
	public static void start(final String key) {
		if (YRCTraceUtil.isTimerTraceEnabled()) {
			start(key, null);
		}
	}

	/**
	 * A simple start timer method that takes as input two strings that are combined into the key of the hash map.
	 * 
	 * @param formid
	 * @param identifier
	 */
	public static void start(final String formid, final String identifier) {
		if (YRCTraceUtil.isTimerTraceEnabled()) {
			String key = new String();
			// An empty identifier falls back to the form id alone as key.
			if (!YRCPlatformUI.isVoid(identifier)) {
				key = getTimerString(formKey(formid, identifier));
			} else {
				key = getTimerString(formid);
			}
			final Object obj = YRCTimer.timerMap.put(key, System.currentTimeMillis());
			// put returns the earlier start time, so reusing a key restarts the timer and logs a
			// comment line.
			if (!YRCPlatformUI.isVoid(obj)) {
				writeCommentStmt("Duplicate key used : " + key);
			}
		}
	}

	/**
	 * Code stub for the end method. Overloads for different scenarios
	 * 
	 * @param key
	 * @param message
	 */
	public static void end(final String key, final String message) {
		if (YRCTraceUtil.isTimerTraceEnabled()) {
			end(key, null, null, message);
		}
	}

	/**
	 * Ends the timer started for formid and identifier and writes the elapsed time to the timer trace.
	 * 
	 * @param formid
	 * @param identifier
	 * @param operation
	 * @param message
	 */
	public static void end(final String formid, final String identifier, final String operation, final String message) {
		if (YRCTraceUtil.isTimerTraceEnabled()) {
			String key = new String();
			if (!YRCPlatformUI.isVoid(identifier)) {
				key = getTimerString(formKey(formid, identifier));

			} else {
				key = getTimerString(formid);
			}
			// An end with no matching start is ignored silently.
			if (timerMap.containsKey(key)) {
				final long timeTaken = System.currentTimeMillis() - (Long) timerMap.get(key);
				final StringBuilder logEntry = new StringBuilder();
				if (YRCPlatformUI.isVoid(identifier) && YRCPlatformUI.isVoid(operation)) {
					logEntry.append(getDelimiter()).append(new Timestamp((Long) timerMap.get(key))).append(getDelimiter()).append(key).append(getDelimiter()).append(
							timeTaken).append(" ms").append(getDelimiter()).append(getDelimiter()).append(message).append(
							getDelimiter());
				} else {
					logEntry.append(getDelimiter()).append(new Timestamp((Long) timerMap.get(key))).append(getDelimiter()).append(operation).append(
							getDelimiter()).append(timeTaken).append(" ms").append(getDelimiter());

					// identifier_name is static and set by the timestamp overload of end, so its
					// value outlives that call.
					if (YRCTimerConstants.API_COMPLETE.equals(operation) && (!YRCPlatformUI.isVoid(identifier_name))) {
						logEntry.append(identifier_name);
					} else {
						logEntry.append(identifier);
					}
					logEntry.append(getDelimiter()).append(formid).append(getDelimiter()).append(message).append(getDelimiter());
				}

				YRCTraceUtil.writeTimerStmt(getTimerString(logEntry.toString()));
				// Removed after logging, so a second end for the same key writes nothing.
				timerMap.remove(key);
				if (YRCTimerConstants.WIZARD_PAGE_INIT.equals(operation)) {
					YRCTraceUtil.writeTimerStmt("******END PAGE LOAD " + identifier + "*******");
				}
			}
		}
	}

	private static String getDelimiter() {
		return YRCTimer.delimiter;
	}

	private static String getCommentDelimiter() {
		return YRCTimer.commentDelimiter;
	}

	static String getTimerString(final String message) {
		// Caps keys and log lines at 2000 characters; a timer key longer than that is stored
		// truncated too.
		return YRCPlatformUI.isVoid(message) ? message : (message.length() > 2000 ? message.substring(0, 2000) : message);
	}

	static String formKey(final String formid, final String identifier) {
		// A void form id adds nothing, so only the identifier forms the key.
		final StringBuilder key = new StringBuilder(YRCPlatformUI.isVoid(formid) ? "" : formid);
		key.append(identifier);
		return key.toString();
	}

	/**
	 * This method is called in case there are some keys in the Timer map at the end of the execution instance. This indicates an
	 * unmatched start-end condition.
	 */
	public static void cleanMap() {
		// Reports and then drops every start that never got an end.
		if (YRCTraceUtil.isTimerTraceEnabled() && (!timerMap.isEmpty())) {
			writeCommentStmt("Following is the list of keys that do not have a matching endtimer");
			final Set ummatchedKeys = timerMap.keySet();
			for (final Iterator i = ummatchedKeys.iterator(); i.hasNext();) {
				writeCommentStmt((String) i.next());
			}
			timerMap.clear();
		}
	}

	private static void writeCommentStmt(final String message) {
		YRCTraceUtil.writeTimerStmt((getCommentDelimiter()) + message + (getCommentDelimiter()));
	}

	/**
	 * @param formId
	 * @param identifier
	 * @param timestamp
	 * @param operation
	 * @param message
	 */
	public static void end(final String formId, final String identifier, final Timestamp timestamp, final String operation, final String message) {

		String identifi = identifier;
		if (!YRCPlatformUI.isVoid(timestamp)) {
			identifier_name = identifier;
			// The timestamp text is appended to the identifier, so the matching start must have
			// used the same identifier and timestamp.
			identifi = new StringBuffer(identifier).append(timestamp).toString();
		}
		end(formId, identifi, operation, message);
	}

}
