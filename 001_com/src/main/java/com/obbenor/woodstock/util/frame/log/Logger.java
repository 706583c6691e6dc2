package com.obbenor.woodstock.util.frame.log;

import com.obbenor.woodstock.translator.externalinterfaces.ILogger;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.base.ISCILogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public abstract class Logger implements ILogger {
	// default log levels
	static public final LogLevel LOG_ALL = LogLevel.ALL;
	static public final LogLevel LOG_DEBUG = LogLevel.DEBUG;
	static public final LogLevel LOG_COMMTRACE = LogLevel.COMMTRACE;
	static public final LogLevel LOG_TIMING = LogLevel.TIMING;
	static public final LogLevel LOG_INFO = LogLevel.INFO;
	static public final LogLevel LOG_WARN = LogLevel.WARN;
	static public final LogLevel LOG_ERROR = LogLevel.ERROR;
	static public final LogLevel LOG_CRITICAL = LogLevel.CRITICAL;
	static public final LogLevel LOG_NONE = LogLevel.NONE;

	protected LogLevel msgDetail = LOG_ERROR;
	private boolean useCat = true;

	private ISCILogger cat = null;

	public void setLogger(ISCILogger cat) {
		this.cat = cat;
	}

	public void setUseCat(boolean useCat) {
		this.useCat=useCat;
	}

	/**
	 * Open the log as specified by the filename. This method must be called before any other methods in this class.
	 * 
	 * @param filename
	 *            File Name to open.
	 */
	public abstract void open(String filename);

	/**
	 * Get the Log's file name.
	 * 
	 * @return the log's file name
	 */
	public abstract String getFilename();

	public abstract Vector getLoggerData();

	/**
	 * Close the log. No other methods in this class can be called after this function.
	 */
	public abstract void close();

	/**
	 * Write the message onto the device
	 * 
	 * @param level
	 *            the level of the message
	 * @param msg
	 *            the message to log
	 * @param t
	 *            the associated throwable, or null if there is none
	 */
	public abstract void write(String level, String msg, Throwable t);

	protected int maxsize = -1;
	protected int maxnumlogs = -1;
	protected boolean logRotate = false;
	// UI can use this to display a human readable name
	protected String displayname;
	protected String sysoutLog;
	protected String sysoutLogTime;
	
	private final static String OLD_LOGGING_CODE_MESSAGE = "000000000000 GLOBAL_SCOPE ";
	private final static String LOG_CODES_KEY = "logCodes";
	private final static String LOG_MESSAGES_KEY = "logMessageCodes";
	private final static String LOG_MESSAGE_KEY_NOT_FOUND = "N/A";
	private final static String LOG_CODE_NOT_FOUND = "999999999999";

	public boolean debug = false;

	/**
	 * Check if debug is set.
	 * 
	 * @return true if log level is set to DEBUG
	 */
	@Override
	public boolean isDebug() {
		return this.debug;
	}

	protected String enableSQLMessages = "true";
	protected boolean useDebugFilter = false;
	protected boolean useShowSource = false;

	/**
	 * Configure this logger with given properties. Each log element name is prefixed with given log "name".
	 * 
	 * @param props
	 *            Configuration Properties
	 * @param name
	 *            Name of this Logger
	 */
	public final void configure(Properties props, String name) {
		loadProperties(props, name);
	}

	/**
	 * Configure this logger with given properties. Each log element name is prefixed with given log "name".
	 * 
	 * @param props
	 *            Configuration Properties
	 * @param name
	 *            Name of this Logger
	 */
	protected void loadProperties(Properties props, String name) {
		String s;

		s = props.getProperty("enableSQLMessages");
		if (s != null) {
			enableSQLMessages = s;
		}

		// A missing loglevel property resets the level to ERROR through logLevel(String).
		s = (String) props.get(name + ".loglevel");
		logLevel(s);

		s = (String) props.get(name + ".rotatelogs");
		if (s != null && s.equalsIgnoreCase("true")) {
			setLogRotate(true);
		}
		s = (String) props.get(name + ".filenameformat");
		setFileNameFormat(s);
		// The defaults apply when the property is absent or not an integer: 4096 for maxlogsize
		// and 0 for maxnumlogs. The fields themselves start at -1 until configure runs.
		setMaxLogSize(parseIntProperty(props, name, "maxlogsize", 4096));

		setMaxNumLogs(parseIntProperty(props, name, "maxnumlogs", 0));

		setSysoutLog((String) props.get(name + ".sysout"));
		loadUIProps(props, name);

		s = (String) props.get(name + ".debugfilter");
		if (s != null && s.equalsIgnoreCase("true")) {
			// now we check if there are some classes/packages that need to be included or excluded.
			// load the debugfilter property file
			Properties DebugProperties = Manager.getProperties("debugfilter");
			// The filter is switched on only if the debugfilter properties can be loaded;
			// otherwise the debugfilter flag is ignored.
			if (DebugProperties != null) {
				setDebugFilter(true);
				configureDebugFilter(DebugProperties);
			}
		}

		s = (String) props.get(name + ".showsource");
		if (s != null && s.equalsIgnoreCase("true")) {
			setShowSource(true);
		}
		
		// Unlike the other flags, showThread is compared case-sensitively and is reset to false
		// when the property is absent.
		setShowThread("true".equals((String) props.get(name + ".showThread")));
	}

	private boolean showThread = false;

	public void setShowThread(boolean show) {
		showThread = show;
	}
	
	public boolean getShowThread() {
		return showThread;
	}
	
	
	/**
	 * Get the property specified by the given name. If property is not found or not a number, the given default
	 * value is returned.
	 * 
	 * @param name
	 * @param defValue
	 * @return the parsed value or the default value
	 */
	protected static final int parseIntProperty(Properties props, String name, String propName, int defValue) {
		String n;
		int result;

		n = (String) props.get(name + '.' + propName);
		result = defValue;

		if (n != null) {
			try {
				result = Integer.parseInt(n);
			} catch (NumberFormatException ee) {
				result = defValue;
			}
		}

		return result;
	}

	// //////////////////////////////////////////////////////////////////////
	// UI properties
	// //////////////////////////////////////////////////////////////////////
	private void loadUIProps(Properties props, String name) {
		setDisplayName((String) props.get(name + ".displayname"));

		String levels = (String) props.get(name + ".UILevels");
		String labels = (String) props.get(name + ".UILevelLabels");

		// The two UI properties must be both set or both unset. When they are inconsistent, the
		// previous level names and labels are kept.
		if ((levels == null) != (labels == null)) {
			LogService.out.logError("UI settings for logger [" + name + "] are inconsistent.");
			return;
		}

		// if neither are set, don't use the enhanced selector
		if (levels == null) {
			levelNames = null;
			levelLabels = null;
			return;
		}

		String[] names = splitString(levels);
		String[] labelTags = splitString(labels);

		// The names and labels must pair one-to-one, and the same count is required for both
		// lists.
		if (names.length != labelTags.length) {
			if (LogService.out != null) {
				LogService.out.logError("UI settings for logger [" + name + "] are inconsistent.");
			} else {
				System.err.println("ERROR: UI settings for logger [" + name + "] are inconsistent.");
			}
			return;
		}

		levelNames = names;
		levelLabels = labelTags;
	}

	/**
	 * Set the log level.
	 * 
     * @param level {@link LogLevel}
	 */
	public void logLevel(LogLevel level) {
		// The attached category logger is updated first so both paths share the level; msgDetail
		// is still kept for the direct write path and for logOn.
		if (cat != null) {
			cat.setLevel(LogService.getLogLevelMap().toLevel(level));
		}
		msgDetail = level;
		// The debug flag is true when the configured level is DEBUG or any level after it in
		// LogLevel order, so isDebug() tracks every logLevel change.
		if (LOG_DEBUG.compareTo(msgDetail) <= 0) {
			debug = true;
		} else {
			debug = false;
		}

		// The listener is told after both msgDetail and debug are updated, so it sees consistent
		// state.
		if (levelChangeListener != null) {
			levelChangeListener.levelChanged(this);
		}
	}

    public LogLevel logLevel() {
        if (cat != null) {
            return LogService.getLogLevelMap().toLogLevel(cat.getLevel());
        } else {
            return this.msgDetail;
        }
    }
    
	/**
	 * Determines the rotate status of the log.
	 * 
	 * @param b
	 *            true=rotate file. false= don't rotate file.
	 */
	public void setLogRotate(boolean b) {
		logRotate = b;
	}

	/**
	 * Determines the rotate status of the log.
	 * 
	 * @return true=rotate file. false= don't rotate file.
	 */
	public boolean getLogRotate() {
		return logRotate;
	}

	/**
	 * Specifies the maximum size of the log. If a rotate occurs it rotates at this size.
	 * 
	 * @param size
	 *            maximum size of log.
	 */
	public void setMaxLogSize(int size) {
		maxsize = size;
	}

	/**
	 * Get the maximum size of the log.
	 * 
	 * @return size maximum size of log.
	 */
	public int getMaxLogSize() {
		return maxsize;
	}

	/**
	 * Specifies the maximum number of logs when rotating.
	 * 
	 * @param num
	 *            maximum number of logs.
	 */
	public void setMaxNumLogs(int num) {
		maxnumlogs = num;
	}

	/**
	 * Returns the maximum number of logs when rotating.
	 * 
	 * @return num maximum number of logs.
	 */
	public int getMaxNumLogs() {
		return maxnumlogs;
	}

	public void setDisplayName(String displayname) {
		this.displayname = displayname;
	}

	public String getDisplayName() {
		return displayname;
	}

	public void setSysoutLog(String filename) {
		sysoutLog = filename;
		// Captures the moment the sysout file name is set. For example, 3 Feb 2024 14:05:09
		// becomes "D20240203.T140509" in the default time zone.
		SimpleDateFormat timeFormat = new SimpleDateFormat("'D'yyyyMMdd'.T'HHmmss");
		timeFormat.setTimeZone(TimeZone.getDefault());
		Date now = new Date();
		sysoutLogTime = timeFormat.format(now);
	}

	public String getSysoutLog() {
		return sysoutLog;
	}

	public String getSysoutLogTime() {
		return sysoutLogTime;
	}

	// //////////////////////////////////////////////////////////////////////
	// UI methods
	// //////////////////////////////////////////////////////////////////////

	// Determines if UI needs to use an enhanced level selector to
	// handle custom levels.
	public boolean needsEnhancedLevelSelector() {
		return (levelNames != null);
	}

	public String[] availableUILogLevels() {
		return levelNames;
	}

	public void availableUILogLevels(String[] names) {
		levelNames = names;
	}

	public void availableUILogLevelLabels(String[] labels) {
		levelLabels = labels;
	}

	public String[] availableUILogLevelLabels() {
		return levelLabels;
	}

	/**
	 * Set the log level.
	 * 
	 * @param level
	 *            New log level
	 */
	public void logLevel(String level) {
		// A null or unrecognised level name falls back to ERROR rather than failing, matching the
		// field default.
		LogLevel result = LOG_ERROR;
		if (level == null) {
			result = LOG_ERROR;
		} else {
			try {
			    result = LogLevel.valueOfInsensitive(level);
			} catch (IllegalArgumentException iae) {
			    result = LOG_ERROR;
			}
		}
		logLevel(result);
	}

	/**
	 * Get the log level string.
	 * 
	 * @return Log level.
	 */
	public final String getLogLevel() {
		return this.msgDetail.toString();
	}

	/**
	 * is log on
	 * 
	 * @param level
	 *            Log level
	 * @return Returns true if the given log level is enabled.
	 */
	public final boolean logOn(LogLevel level) {
		// Levels are compared by enum order, so a message level is on when it does not exceed the
		// configured detail level. The configured level is msgDetail only; a level set directly on
		// the attached category logger is not seen here.
		if (msgDetail.compareTo(level) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Forces a log message with no regard to the log level.
	 * 
	 * @param msg
	 *            Message to log.
	 */

	@Override
	public final void log(String msg) {

		// Only this forced log honours useCat; every other method routes to the category logger
		// whenever one is set.
		if (cat != null && useCat) {
			cat.forceLog(msg);
			
		} else { // old behavior
            if (useShowSource) {
				msg = "[[" + getCaller() + "]]" + msg;
			}

			msg = checkOldLogging(msg);
			write(LOG_ALL.name(), msg, null);
		}
	}

	/**
	 * Forces a log/error message and exception with no regard to the log level.
	 * 
	 * @param msg
	 *            Message to log.
	 */

	public final void logException(String msg, Exception excep) {
		// Unlike the other methods, this one writes to both the category logger and the local
		// device when a category logger is set.
		if (cat != null) {
			cat.error(msg, excep);
		}

        if (useShowSource) {
			msg = "Caught in class: [[" + getCaller() + "]]\n" + msg;
		}

		if (excep instanceof SQLException && enableSQLMessages.equalsIgnoreCase("true")) {
			String sqlMsg = null;
			SQLException sql = (SQLException) excep;
			sqlMsg = null;
			if (sqlMsg != null) {
				msg += "\n[Detailed Message]" + sql.getErrorCode() + " " + sqlMsg;
			}
		}

		msg = checkOldLogging(msg);
		write(LOG_ERROR.name(), msg, excep);
	}

	/**
	 * Forces a exception with no regard to the log level.
	 * 
	 */

	public final void logException(Throwable t) {
		if (cat != null) {
			cat.error(null, t);
		} else {
			String msg = "Caught in class:";
            if (useShowSource) {
				msg = msg + "[[" + getCaller() + "]]\n";
			}
			msg = checkOldLogging(msg);
			// The caller-tagged msg is built but not passed; the written message is empty.
			write(LOG_ERROR.name(), "", t);
		}
	}

	/**
	 * Forces a log message and Throwable with no regard to the log level.
	 * 
	 * @param msg
	 *            Message to log.
	 */

	@Override
	public final void logException(String msg, Throwable t) {
		if (cat != null) {
			cat.error(msg, t);
		} 
		else // old stuff
		{
			if (useShowSource) {
				msg = ("[[" + getCaller() + "]]" + msg);
			}
			
			msg = checkOldLogging(msg);
			write(LOG_ERROR.name(), msg, t);
		}

	}

	public static String getCaller() {
		StackTraceElement saveElem = null;
		// Walks the current stack from the innermost frame and stops at the first class outside
		// the logging packages. If every frame is logging code, the outermost frame is returned.
		// "<UNKNOWN>" is returned only for an empty trace.
		for (StackTraceElement elem : new Throwable().getStackTrace()) {
			saveElem = elem;
			String name = elem.getClassName();
			// skip over logging code to find caller
			if (name.startsWith("org.apache.log4j")
					|| name.startsWith("com.obbenor.woodstock.util.frame.log")
					|| name.startsWith("com.pelmevel.yfc.log")) {
				continue;
			} else {
				break;
			}
		}
		if (saveElem == null) {
            return "<UNKNOWN>";
		}
		return saveElem.getClassName() + "." + saveElem.getMethodName();
	}

	public static String getCallerOldWay() {

		// Skips this many newline-separated lines of the printed trace. Each line is assumed to
		// start with a tab and "at " before the class name, which is why 5 characters are skipped
		// below.
		int stack_base = 4; // number of trace lines to skip

		StringWriter sw = new StringWriter(); // hack to get the current
												// stackframe
		new Throwable().printStackTrace(new PrintWriter(sw));
		String trace = sw.toString();

		int linestart = -1;
		int lastlinestart = linestart;
		for (int i = 0; i < stack_base; i++) {
			lastlinestart = linestart;
			linestart = trace.indexOf("\n", linestart + 1);
		}

		// fall back to the previous line if the expected one cannot be parsed
		try {
			return (trace.substring(linestart + 5, trace.indexOf("(", linestart + 5)));
		} catch (Throwable t) {
			return (trace.substring(lastlinestart + 5, trace.indexOf("(", lastlinestart + 5)));
		}
	}

	protected String[] DebugClasses = null;
	private LoggerObserver levelChangeListener;

	protected final boolean debugFilter(String Caller) {

		if (DebugClasses != null && DebugClasses.length > 0) {
			for (int i = 0; i < DebugClasses.length; i++) {
				(new Throwable()).printStackTrace(System.out);
				if (DebugClasses[i] != null && Caller.startsWith(DebugClasses[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * Initializes DebugClasses from the given properties: every key whose value is "true" is used as a class prefix.
	 */

	public final void configureDebugFilter(Properties ClassList) {
		if (ClassList != null) {
			// this has to be initialized with the size of the properties.
			DebugClasses = new String[ClassList.size()]; // allocate all enough
															// to store all
															// elements
			Iterator myIterator = ClassList.keySet().iterator();
			int Counter = 0;
			String Key = null;

			while (myIterator.hasNext()) {
				Key = (String) myIterator.next();
				// A key with a null value cannot occur here, because the key comes from the same
				// Properties object.
				if (ClassList.getProperty(Key).equalsIgnoreCase("true")) {
					DebugClasses[Counter] = Key;
				}
				Counter++;
			}
		}

	}

	public final void setDebugFilter(boolean value) {
		useDebugFilter = value;
	}

	public final boolean getDebugFilter() {
		return (useDebugFilter);
	}

	/**
	 * Conditionally logs a message at the debug level
	 * 
	 * @param msg
	 *            Message to log.
	 */
	@Override
	public final void logDebug(String msg) {
		if (cat != null) {
			cat.debug(msg);
		} else { // old stuff
			if (LOG_DEBUG.compareTo(msgDetail) <= 0) {
				// When the filter is on, only callers whose class name starts with an enabled
				// prefix from configureDebugFilter are written.
				if (!useDebugFilter || (useDebugFilter && debugFilter(getCaller())) == true) {
                    if (useShowSource) {
						msg = "[[" + getCaller() + "]]" + msg;
					}

					msg = checkOldLogging(msg);
					write(LOG_DEBUG.name(), msg, null);
				}
			}
		}
	}

	/**
	 * Conditionally logs a debug message and exception.
	 * 
	 * @param msg
	 *            Message to log.
	 */

	public final void logDebug(String msg, Exception excep) {
		if (cat != null) {
			cat.debug(msg, excep);
		} 
		else
		{
			if (LOG_DEBUG.compareTo(msgDetail) <= 0) {
				if (!useDebugFilter || (useDebugFilter && debugFilter(getCaller())) == true) {
                    if (useShowSource) {
						msg = "Caught in class: [[" + getCaller() + "]]\n" + msg;
					}
					msg = checkOldLogging(msg);
					write(LOG_DEBUG.name(), msg, excep);
				}
			}
		}
	}

	/**
	 * Conditionally logs a debug exception.
	 * 
	 */

	public final void logDebug(Throwable t) {
		if (cat != null) {
			cat.debug(null, t);
		} 
		else
		{
			if (LOG_DEBUG.compareTo(msgDetail) <= 0) {
				if (!useDebugFilter || (useDebugFilter && debugFilter(getCaller()))) {
					String msg = "Caught in class:";
                    if (useShowSource) {
						msg = msg + "[[" + getCaller() + "]]\n";
					}
					msg = checkOldLogging(msg);
					write(LOG_DEBUG.name(), "", t);
				}
			}

		}
	}

	/**
	 * Conditionally logs an info message.
	 * 
	 * @param msg
	 *            Message to log.
	 */
	public final void logInfo(String msg) {
		if (cat != null) {
			cat.info(msg);
		} 
		else
		{
			if (LOG_INFO.compareTo(msgDetail) <= 0) {
                if (useShowSource) {
					msg = "[[" + getCaller() + "]]" + msg;
				}
				msg = checkOldLogging(msg);
				write(LOG_INFO.name(), msg, null);
			}
		}
	}

	/**
	 * Conditionally logs a message and a Throwable at the debug level
	 * 
	 * @param msg
	 *            Message to log.
	 */
	public final void logDebug(String msg, Throwable t) {
		if (cat != null) {
			cat.debug(msg, t);
		} 
		else
		{
			if (LOG_DEBUG.compareTo(msgDetail) <= 0) {
				if (!useDebugFilter || (useDebugFilter && debugFilter(getCaller())) == true) {
                    if (useShowSource) {
						msg = "[[" + getCaller() + "]]" + msg;
					}

					msg = checkOldLogging(msg);
					write(LOG_DEBUG.name(), msg, t);
				}
			}
		}
	}

	/**
	 * Conditionally logs a message at the comm trace level
	 * 
	 * @param msg
	 *            Message to log.
	 */
	public final void logCommTrace(String msg) {
		if (cat != null) {
			cat.commtrace(msg);
		} 
		else
		{
			if (LOG_COMMTRACE.compareTo(msgDetail) <= 0) {
				{
                    if (useShowSource) {
						msg = "[[" + getCaller() + "]]" + msg;
					}
					msg = checkOldLogging(msg);
					write(LOG_COMMTRACE.name(), msg, null);
				}
			}
		}
	}

	public final void setShowSource(boolean value) {
		useShowSource = value;
	}

	public final boolean getShowSource() {
		return (useShowSource);
	}

	/**
	 * Conditionally logs a warn message.
	 * 
	 * @param msg
	 *            Message to log.
	 */
	@Override
	public final void logWarn(String msg) {
		if (cat != null) {
			cat.warn(msg);
		} else { // old stuff
			if (LOG_WARN.compareTo(msgDetail) <= 0) {
				if (useShowSource)
					msg = "[[" + getCaller() + "]]" + msg;
				msg = checkOldLogging(msg);
				write(LOG_WARN.name(), msg, null);
			}
		}
	}

	/**
	 * Conditionally logs a timing message.
	 * 
	 * @param msg
	 *            Message to log.
	 */
	@Override
	public final void logTiming(String msg) {
		if (cat != null) {
			cat.timer(msg);
		} 
		else
		{
			if (LOG_TIMING.compareTo(msgDetail) <= 0) {
				{
					msg = checkOldLogging(msg);
					write(LOG_TIMING.name(), msg, null);
				}
			}
		}
	}

	/**
	 * Conditionally logs an error message.
	 * 
	 * @param msg
	 *            Message to log.
	 */
	@Override
	public final void logError(String msg) {
		if (cat != null) {
			cat.error(msg);
		} 
		else
		{
			if (LOG_ERROR.compareTo(msgDetail) <= 0) {
                if (useShowSource) {
					msg = "[[" + getCaller() + "]]" + msg;
				}
				msg = checkOldLogging(msg);
				write(LOG_ERROR.name(), msg, null);
			}
		}
	}

	/**
	 * Conditionally logs a critical message.
	 * 
	 * @param msg
	 *            Message to log.
	 */
	public final void logCritical(String msg) {
		if (cat != null) {
			cat.fatal(msg);
		} 
		else
		{
			if (LOG_CRITICAL.compareTo(msgDetail) <= 0) {
                if (useShowSource) {
					msg = "[[" + getCaller() + "]]" + msg;
				}
				msg = checkOldLogging(msg);
				write(LOG_CRITICAL.name(), msg, null);
			}
		}
	}

	private String checkOldLogging(String msg) {

		if (msg != null) {
			// A message already carrying a code is left as is: its first space must fall at index
			// 11 or later and everything before that space must be digits. Anything else gets the
			// default code and scope prepended. Example: "123456789012 X.Y.Z text" is kept, while
			// "hello world" becomes "000000000000 GLOBAL_SCOPE hello world". A null message is
			// passed through unchanged.
			if (msg.length() > 11) {
				// Searching from index 11 means a space before index 11 is never found here; index
				// is then -1 or at least 11, so the check below only rejects -1.
				int index = msg.indexOf(' ', 11);
				if (index < 11) {
					msg = OLD_LOGGING_CODE_MESSAGE + msg;
				} else if (!isAllStrDigits(msg.substring(0, index))) {
					msg = OLD_LOGGING_CODE_MESSAGE + msg;
				}
			} else {
				msg = OLD_LOGGING_CODE_MESSAGE + msg;
			}
		}
		return msg;
	}

	private boolean isAllStrDigits(String checkString) {
		for (int i = 0; i < checkString.length(); i++) {
			if (!Character.isDigit(checkString.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Forces a log/error message and exception with no regard to the log level. This exception also has a formatted
	 * string as its parameter.
	 * 
	 * @param scope
	 * @param subsys
	 * @param name
	 * @param t
	 */
	public final void logException(String scope, String subsys, String name, Throwable t) {
		logException(scope, subsys, name, null, t);
	}

	@Override
	public final void logException(String scope, String subsys, String name, Object[] params, Throwable t) {

		if (cat != null) {
			// With a category logger, the code lookup and formatting are left to it. Otherwise the
			// text is built here and passed to the plain-message overload.
			cat.errorLogMessage(new LogMessage(scope, subsys, name, params), t);
		} 
		else
		{
			String codemsg = getCodeMessage(scope, subsys, name);
			codemsg = getFormattedMessage(codemsg, params);
			logException(codemsg, t);
		}

	}

	/**
	 * Conditionally logs an error message.
	 * 
	 * @param scope
	 * @param subsys
	 * @param name
	 */
	public final void logError(String scope, String subsys, String name) {
		logError(scope, subsys, name, null);
	}

	@Override
	public final void logError(String scope, String subsys, String name, Object[] params) {
		if (cat != null) {
			cat.errorLogMessage(new LogMessage(scope, subsys, name, params));
		} else {
			String codemsg = getCodeMessage(scope, subsys, name);
			codemsg = getFormattedMessage(codemsg, params);
			logError(codemsg);
		}
	}

	/**
	 * Conditionally logs a critical message.
	 * 
	 * @param scope
	 * @param subsys
	 * @param name
	 */
	public final void logCritical(String scope, String subsys, String name) {
		logCritical(scope, subsys, name, null);
	}

	public final void logCritical(String scope, String subsys, String name, Object[] params) {

        if (cat != null) {
            cat.fatalLogMessage(new LogMessage(scope, subsys, name, params));
        } else {
            String codemsg = getCodeMessage(scope, subsys, name);
            codemsg = getFormattedMessage(codemsg, params);
            logCritical(codemsg);
        }
	}

	/**
	 * Conditionally log a timing message.
	 * 
	 * @param scope
	 * @param subsys
	 * @param name
	 */
	public final void logTiming(String scope, String subsys, String name) {
		logTiming(scope, subsys, name, null);
	}

	public final void logTiming(String scope, String subsys, String name, Object[] params) {
        if (cat != null) {
            cat.timerLogMessage(new LogMessage(scope, subsys, name, params));
        } else {
            String codemsg = getCodeMessage(scope, subsys, name);
            codemsg = getFormattedMessage(codemsg, params);
            logTiming(codemsg);
        }
	}

	/**
	 * Conditionally logs a message at the debug level.
	 * 
	 * @param scope
	 * @param subsys
	 * @param name
	 */
	public final void logDebug(String scope, String subsys, String name) {
		logDebug(scope, subsys, name, null);
	}

	@Override
	public final void logDebug(String scope, String subsys, String name, Object[] params) {
        if (cat != null) {
            cat.debugLogMessage(new LogMessage(scope, subsys, name, params));
        } else {
		String codemsg = getCodeMessage(scope, subsys, name);
        codemsg = getFormattedMessage(codemsg, params);
		logDebug(codemsg);
    }
	}

	/**
	 * Conditionally logs a warn message.
	 * 
	 * @param scope
	 * @param subsys
	 * @param name
	 */
	public final void logWarn(String scope, String subsys, String name) {
		logWarn(scope, subsys, name, null);
	}

	@Override
	public final void logWarn(String scope, String subsys, String name, Object[] params) {
		if (cat != null) {
            cat.warnLogMessage(new LogMessage(scope, subsys, name, params));
        } else {
            String codemsg = getCodeMessage(scope, subsys, name);
            codemsg = getFormattedMessage(codemsg, params);
		logWarn(codemsg);
	}
	}

	/**
	 * Conditionally log a message at the comm trace level
	 * 
	 * @param scope
	 * @param subsys
	 * @param name
	 */
	public final void logCommTrace(String scope, String subsys, String name) {
		logCommTrace(scope, subsys, name, null);
	}

	public final void logCommTrace(String scope, String subsys, String name, Object[] params) {
		if (cat != null) {
            cat.commTraceLogMessage(new LogMessage(scope, subsys, name, params));
        }else {
            String codemsg = getCodeMessage(scope, subsys, name);
        codemsg = getFormattedMessage(codemsg, params);
			logCommTrace(codemsg);
    }
	}

	public final void logInfo(String scope, String subsys, String name) {
		logInfo(scope, subsys, name, null);
	}

	public final void logInfo(String scope, String subsys, String name, Object[] params) {
		if (cat != null) {
            cat.infoLogMessage(new LogMessage(scope, subsys, name, params));
        } else {
            String codemsg = getCodeMessage(scope, subsys, name);
            codemsg = getFormattedMessage(codemsg, params);
		logInfo(codemsg);
	}
	}

	/**
	 * Forces a log message with no regard to the log level.
	 * 
	 * @param scope
	 * @param subsys
	 * @param name
	 */
	public final void log(String scope, String subsys, String name)
	{
		log(scope, subsys, name, null);
	}

	@Override
	public final void log(String scope, String subsys, String name, Object[] params)
	{
        if (cat != null) {
            cat.forceLogMessage(new LogMessage(scope, subsys, name, params));
        } else {
            String codemsg = getCodeMessage(scope, subsys, name);
            codemsg = getFormattedMessage(codemsg, params);
		log(codemsg);
	}
	}

	public String getFormattedMessage(String codemsg, Object[] params) {
		// MessageFormat runs only when params are given, so messages without params keep any
		// literal braces and apostrophes.
		if (params != null) {
			codemsg = MessageFormat.format(codemsg, params);
		}
		return codemsg;
	}

	public String getCodeMessage(String scope, String subsys, String name) {

		// The key is "scope.subsys.name". The result is "<code> <key> <message> " with a trailing
		// space, and either code or message may read "null" when its properties file is missing.
		StringBuffer key = new StringBuffer().append(scope).append(".").append(subsys).append(".").append(name);
		StringBuffer codemsg = new StringBuffer().append(getErrorCode(key.toString())).append(" ").append(key).append(
				" ").append(getErrorMessage(key.toString())).append(" ");
		return codemsg.toString();
	}

	/**
	 * @param key
	 * @return the configured code, LOG_CODE_NOT_FOUND for an unknown key, or null if no codes are loaded
	 */
	protected String getErrorCode(String key) {
		String errorCode = null;
		Properties props = Manager.getProperties(LOG_CODES_KEY);
		if (props != null) {
			// An unknown key yields LOG_CODE_NOT_FOUND, which is all digits, so checkOldLogging
			// keeps it as a code.
			if (props.containsKey(key)) {
				errorCode = props.getProperty(key);
			} else {
                errorCode = LOG_CODE_NOT_FOUND;
			}
		} else {
			// Reporting a missing codes file goes through logException. That call does not look up
			// codes again, so it cannot recurse.
			logException("logCodes property not set or properties file not found ", new Exception(
					"[logger] getErrorCode() ErrorCodes properties not found "));
		}

		return errorCode;
	}

	public String getErrorMessage(String key) {
		String errorMsg = null;
		try {
			try {
				Properties props = Manager.getProperties(LOG_MESSAGES_KEY);
				if (props != null) {
					errorMsg = props.getProperty(key);
				}
			} catch (MissingResourceException mre) {
                errorMsg = LOG_MESSAGE_KEY_NOT_FOUND;
			}
		} catch (Exception e) {
			logException("logMessageCodes property not set or Resource Bundle not found ", e);
		}

		return errorMsg;
	}

	/**
	 * @return the logCodesKey
	 */
	public static String getLogCodesKey() {
		return LOG_CODES_KEY;
	}

	/**
	 * @return the logMessagesKey
	 */
	public static String getLogMessagesKey() {
		return LOG_MESSAGES_KEY;
	}

	// //////////////////////////////////////////////////////////////////////
	// UI properties
	// //////////////////////////////////////////////////////////////////////
	private String[] levelNames = null;
	private String[] levelLabels = null;

	private String[] splitString(String input) {
		// Empty entries are dropped by the tokenizer, so "a,,b" yields two elements. That can make
		// the names and labels counts differ.
		StringTokenizer tok = new StringTokenizer(input, ",");
		int count = tok.countTokens();
		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			result[i] = tok.nextToken();
		}
		return result;
	}

	// //////////////////////////////////////////////////////////////////////
	// / Overridden Functions
	// //////////////////////////////////////////////////////////////////////

	/**
	 * Returns a description of this logger's settings.
	 * 
	 * @return String describing the logger
	 */
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer("Logger\n");
		s.append("Filename: ");
		s.append(getFilename());
		s.append("\nlogLevel: ");
		s.append(msgDetail);
		s.append("\ndebugfilter: ");
		s.append(useDebugFilter);
		s.append("\ndisplayname: ");
		s.append(displayname);
		s.append("\nsysout log: ");
		s.append(sysoutLog);
		s.append("\nmaxsize: ");
		s.append(maxsize);
		s.append("\nmaxnumlogs: ");
		s.append(maxnumlogs);
		s.append("\nrotate: ");
		s.append(logRotate);
		s.append("\n");
		return s.toString();
	}

	public Object getLogData() {
		return null;
	}

	public String getLogDataAsString() {
		return null;
	}

	public String getlogMessage(String scope, String subsys, String name, Object[] params)
	{
		String codemsg = getCodeMessage(scope, subsys, name);
		codemsg = getFormattedMessage(codemsg, params);
		return codemsg;
	}

	public String getlogMessageStr(String scope, String subsys, String name)
	{
		return getCodeMessage(scope, subsys, name);
	}

	public void setLevelChangeListener(LoggerObserver observer) {
		levelChangeListener = observer;
	}

    protected String fileNameFormat = null;

    /**
	 * Get Log file name format
	 * 
	 * @return log file name format
	 */
	public String getFileNameFormat() {
		return(fileNameFormat);
    }

    /**
	 * Set Log file name format
     * 
     * @param  format log file format
     */
    public void setFileNameFormat(String format) {
        fileNameFormat = format;
	}
}
