package com.obbenor.woodstock.util.frame.log;

import com.obbenor.woodstock.util.frame.Component;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.base.ISCILogConfig;
import com.obbenor.woodstock.util.frame.log.base.ISCILogLevelMap;
import com.obbenor.woodstock.util.frame.log.base.SCILogConfigFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.StringReader;
import java.lang.management.ManagementFactory;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;

import org.apache.log4j.helpers.LogLog;

/**
 * Static registry of named loggers plus a default logger, configured once when the class loads.
 */
public class LogService extends Component {

	public static final LogLevel LOG_ALL = LogLevel.ALL;

	public static final LogLevel LOG_DEBUG = LogLevel.DEBUG;

	public static final LogLevel LOG_COMMTRACE = LogLevel.COMMTRACE;

	public static final LogLevel LOG_TIMING = LogLevel.TIMING;

	public static final LogLevel LOG_INFO = LogLevel.INFO;

	public static final LogLevel LOG_WARN = LogLevel.WARN;

	public static final LogLevel LOG_ERROR = LogLevel.ERROR;

	public static final LogLevel LOG_CRITICAL = LogLevel.CRITICAL;

	public static final LogLevel LOG_NONE = LogLevel.NONE;

	private static Hashtable<String, Logger> loggers = new Hashtable<String, Logger>();

	private static RolloverTask rollTask = null;

	private static Timer timer = null;

	public static Logger out = null;

	/**
	 * 86400000 ms between rollover runs.
	 */
	private static final long fONCE_PER_DAY = 1000 * 60 * 60 * 24;

	private static final int fONE_DAY = 1;

	private static final int fZERO_HOURS = 0;

	private static final int fZERO_MINUTES = 0;

	private static final ISCILogConfig logConfig;

	private static String _pid;
	
	static{
        // A blank or missing pid property is filled in before configuration so later property
        // lookups can use it.
        String pid = System.getProperty("pid");
		if (pid == null || pid.trim().length() == 0) {
			System.setProperty("pid", getPID());
		}

		Properties props = null;

		// With vendor "shell" and a vendorFile other than /servers.properties, log settings come
		// from the file named by its logService entry instead of Manager; any failure leaves props
		// null.
		if ("shell".equals(System.getProperty("vendor"))
				&& !"/servers.properties".equalsIgnoreCase(System.getProperty("vendorFile"))) {
			try{
				Properties tempProps = new Properties();
				tempProps.load(new FileInputStream(System.getProperty("vendorFile")));
				String logFileName = tempProps.getProperty("logService");
				props = new Properties();
				props.load(new FileInputStream(logFileName));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else {
			props = Manager.getProperties("logService");
			init();
		}
		
		// Falls back to the full property set when no logService properties could be read.
		if (props == null) {
			props = Manager.getProperties();
		}

		logConfig = SCILogConfigFactory.newConfig();

		String defaultLog = logConfig.doConfigure(props, loggers);

		// out stays null if doConfigure returns a name not in the registry; the static wrappers
		// below then fail on use.
		out = loggers.get(defaultLog);
		rollTask = new RolloverTask();
		// Daemon timer, so it does not keep the JVM running; the first rollover is at the next
		// local midnight.
		timer = new Timer(true);
		timer.scheduleAtFixedRate(rollTask, getTomorrowMidnight(),
				fONCE_PER_DAY);
		// Clears the PID cached by getPID during startup, so a later getPID call resolves it
		// again.
		_pid = null;
	}
	
	public static void registerLogger(String name, Logger l) {
		loggers.put(name, l);
	}

	public static final ISCILogLevelMap getLogLevelMap() {
		return logConfig.getLogLevelMap();
	}

	public static void initialize() {
		if (out == null)
			System.err.println("WARNING: default logger is not initialized");
	}

	private static Date getTomorrowMidnight() {
		Calendar tomorrow = new GregorianCalendar();
		tomorrow.add(Calendar.DATE, fONE_DAY);
		// Rebuilds tomorrow's date at 00:00 with seconds and millis from the new calendar left at
		// 0.
		Calendar result = new GregorianCalendar(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE),
				fZERO_HOURS, fZERO_MINUTES);
		return result.getTime();
	}

	/**
	 * creates a logger from a properties object (is used internally by
	 * LogService code)
	 */
	public static Logger setupLogger(Properties props, String name) {
		return logConfig.setupLogger(props, name);
	}

	/**
	 * return the default logger
	 */
	public static final Logger defaultLogger() {
		return out;
	}

	/**
	 * set the default logger to logger with id of logid
	 */
	public static void setDefaultLogger(String logid) {
		Logger l = loggers.get(logid);
		if (l != null)
			out = l;
	}

	public static void setDefaultLogger(Logger l) {
		if (l != null)
			out = l;
	}

	public static void refreshLogger() {
		Manager.refreshPropertiesFromDisk("logService");
		Properties props = Manager.getProperties("logService");
		if (props != null) {
			String name = null;
			Enumeration keys = props.keys();
			while (keys.hasMoreElements()) {
				name = (String) keys.nextElement();
				// Logger names are the prefix before the first dot of each key; keys starting with
				// a dot or without one are skipped.
				if (name.indexOf('.') > 0) {
					name = name.substring(0, name.indexOf('.'));
					// Existing loggers are kept, so refreshed settings apply only to newly named
					// loggers.
					if (!loggers.containsKey(name)) {
						Logger l = setupLogger(props, name);
						if (l != null)
							loggers.put(name, l);
					}
				}
			}
		}
	}

	/**
	 * check if a loggers exists with a id of logid
	 */
	public static final boolean isLogger(String logid) {
		if (logid != null && loggers.containsKey(logid))
			return true;
		else
			return false;
	}

	/**
	 * return a logger with a id of logid
	 */
	public static final Logger getLogger(String logid) {
		if (logid == null)
			return null;

		Logger ret = null;
		Object o = loggers.get(logid);
		if (o == null) {
			// An unknown name triggers a reload from disk before falling back.
			refreshLogger();
			o = loggers.get(logid);
			if (o == null) {
				System.out.println("FROMLOGSYS: Could not get the logger: "
						+ logid);
				String _defaultLog = null;
				Properties props = Manager.getProperties("logService");
				if (props != null) {
					System.out
							.println("FROMLOGSYS: Using the default logger instead");
					_defaultLog = (String) props.get("defaultlog");
				} else {
					System.out
							.println("FROMLOGSYS: Using the system logger instead");
					_defaultLog = "systemlogger";
				}
				// Falls back to the defaultlog or systemlogger entry; the result is null if that
				// name is not registered or defaultlog is unset.
				ret = loggers.get(_defaultLog);
			} else {
				ret = (Logger) o;
			}
		} else {
			ret = (Logger) o;
		}
		return ret;
	}

	public static final void setPermLogLevel(LogLevel level) {
		writePermLogLevel(level.name());
	}

	public static final void setPermLogLevel(String level) {
		writePermLogLevel(level);
	}

	public static final void setPermLogLevel(String logger, LogLevel level) {
		writePermLogLevel(logger, level.name());
	}

	public static final void setPermLogLevel(String logger, String level) {
		writePermLogLevel(logger, level);
	}

	private static void writePermLogLevel(String logger, String level) {

		// For example logger "system" edits the property "system.loglevel".
		String modifiedPropName = logger + ".loglevel";

		// test to see if the specific property exists and if it does, set that
		// property directly
		String existingValue = Manager.getProperty("logService",
				modifiedPropName);
		// The live property and the override are written only when the property already exists;
		// the cached logger is updated regardless.
		if (existingValue != null) {
			Manager.setProperty("logService", modifiedPropName, level);
		}

		// write out the modified item/value pair to the overrides

		Properties props = Manager.getProperties("logService");
		if (props != null) {
			// Only generate an override if the property exists
			if (existingValue != null) {
				Properties overrideProps = Manager
						.generateOverridePropertiesWithModified("logService",
								props, modifiedPropName, level);
				Manager.setProperties("system_overrides",
						overrideProps, true);
			}

			// set level on cached logger
			Logger cachedLogger = LogService.getLogger(logger);
			// getLogger falls back to another logger for unknown names, so only a registered one is updated.
			if (LogService.isLogger(logger)) {
				cachedLogger.logLevel(level);
			}
		}
	}

	private static void writePermLogLevel(String level) {
		Properties props = Manager.getProperties("logService");
		if (props != null) {
			String defaultLog = props.getProperty("defaultlog");
			if (defaultLog != null) {
				writePermLogLevel(defaultLog, level);
			}
		}
	}

	public static final void setPermInterval(int interval) {
		writePermInterval(String.valueOf(interval));
	}

	public static final void setPermInterval(String logger, int interval) {
		writePermInterval(logger, String.valueOf(interval));
	}

	private static void writePermInterval(String logger, String interval) {

		// Despite the interval naming, this writes the maxlogsize property; for example logger
		// "system" edits "system.maxlogsize".
		String modifiedPropName = logger + ".maxlogsize";

		// test to see if the specific property exists and if it does, set that
		// property directly
		String existingValue = Manager.getProperty("logService",
				modifiedPropName);
		if (existingValue != null) {
			Manager.setProperty("logService", modifiedPropName, interval);
		}

		// write out the modified item/value pair to the overrides

		Properties props = Manager.getProperties("logService");
		if (props != null) {
			// Only generate an override if the property exists
			if (existingValue != null) {
				Properties overrideProps = Manager
						.generateOverridePropertiesWithModified("logService",
								props, modifiedPropName, interval);
				Manager.setProperties("system_overrides",
						overrideProps, true);
			}

			// set interval on cached logger
			Logger cachedLogger = LogService.getLogger(logger);
			// The value came from an int, so parseInt here always succeeds.
			cachedLogger.setMaxLogSize(Integer.parseInt(interval));
		}
	}

	private static void writePermInterval(String interval) {
		Properties props = Manager.getProperties("logService");
		if (props != null) {
			String defaultLog = props.getProperty("defaultlog");
			if (defaultLog != null) {
				writePermInterval(defaultLog, interval);
			}
		}
	}

	public static final void setPermLocation(String location) {
		writePermLocation(location);
	}

	public static final void setPermLocation(String logger, String location) {
		writePermLocation(logger, location);
	}

	private static void writePermLocation(String logger, String location) {

		// For example logger "system" edits "system.logfilename"; open then reopens the cached
		// logger at the new location.
		String modifiedPropName = logger + ".logfilename";

		// test to see if the specific property exists and if it does, set that
		// property directly
		String existingValue = Manager.getProperty("logService",
				modifiedPropName);
		if (existingValue != null) {
			Manager.setProperty("logService", modifiedPropName, location);
		}

		// write out the modified item/value pair to the overrides

		Properties props = Manager.getProperties("logService");
		if (props != null) {
			// Only generate an override if the property exists
			if (existingValue != null) {
				Properties overrideProps = Manager
						.generateOverridePropertiesWithModified("logService",
								props, modifiedPropName, location);
				Manager.setProperties("system_overrides",
						overrideProps, true);
			}

			// set location on cached logger
			Logger cachedLogger = LogService.getLogger(logger);
			if (LogService.isLogger(logger)) {
				cachedLogger.open(location);
			}
		}
	}

	private static void writePermLocation(String location) {
		Properties props = Manager.getProperties("logService");
		if (props != null) {
			String defaultLog = props.getProperty("defaultlog");
			if (defaultLog != null) {
				writePermLocation(defaultLog, location);
			}
		}
	}

	/**
	 * sets the log level on the default logger
	 * 
	 * @param level
	 *            - Log level for the filter
	 */
	public static final void logLevel(LogLevel level) {
		// These wrappers call out directly and throw if no default logger was configured; only
		// logOn checks for null.
		out.logLevel(level);
	}

	/**
	 * sets the log level on the default logger
	 * 
	 * @param level
	 *            - Log level for the filter
	 */
	public static final void logLevel(String level) {
		out.logLevel(level);
	}

	public static final String getLogLevel() {
		return out.getLogLevel();
	}

	/**
	 * checks if logging level is logLevel
	 */
	public static final boolean logOn(LogLevel level) {
		if (out != null)
			return out.logOn(level);
		return false;
	}

	/**
	 * write out a message to the default logger
	 */
	public static final void log(String msg) {
		out.log(msg);
	}

	public static final void log(String scope, String subsystem, String name) {
		out.log(scope, subsystem, name);
	}

	public static final void log(String scope, String subsystem, String name,
			Object[] params) {
		out.log(scope, subsystem, name, params);
	}

	public static final void logException(Exception excep) {
		out.logException("", excep);
	}

	public static final void logException(String msg, Exception excep) {
		out.logException(msg, excep);
	}

	public static final void logException(String scope, String subsystem,
			String name, Exception excep) {
		out.logException(scope, subsystem, name, excep);
	}

	public static final void logException(String scope, String subsystem,
			String name, Object[] params, Exception excep) {
		out.logException(scope, subsystem, name, params, excep);
	}

	/**
	 * writes a debug level message to the default logger
	 */
	public static final void logDebug(String msg) {
		out.logDebug(msg);
	}

	public static final void logDebug(String scope, String subsystem,
			String name) {
		out.logDebug(scope, subsystem, name);
	}

	public static final void logDebug(String scope, String subsystem,
			String name, Object[] params) {
		out.logDebug(scope, subsystem, name, params);
	}

	public static final void logDebug(Exception excep) {
		out.logDebug(excep.toString());
	}

	/**
	 * writes a debug level message with exception to the default logger
	 */
	public static final void logDebug(String msg, Exception excep) {
		out.logDebug(msg + excep.toString());
	}

	/**
	 * write a warning level message to the default logger
	 */

	public static final void logWarn(String msg) {
		out.logWarn(msg);
	}

	public static final void logWarn(String scope, String subsystem, String name) {
		out.logWarn(scope, subsystem, name);
	}

	public static final void logWarn(String scope, String subsystem,
			String name, Object[] params) {
		out.logWarn(scope, subsystem, name, params);
	}

	/**
	 * write a timer event to the default logger
	 */
	public static final void logTiming(String msg) {
		out.logTiming(msg);
	}

	public static final void logTiming(String scope, String subsystem,
			String name) {
		out.logTiming(scope, subsystem, name);
	}

	public static final void logTiming(String scope, String subsystem,
			String name, Object[] params) {
		out.logTiming(scope, subsystem, name, params);
	}

	/**
	 * write an error level message to the default logger
	 */
	public static final void logError(String msg) {
		out.logError(msg);
	}

	public static final void logError(String scope, String subsystem,
			String name) {
		out.logError(scope, subsystem, name);
	}

	public static final void logError(String scope, String subsystem,
			String name, Object[] params) {
		out.logError(scope, subsystem, name, params);
	}

	/**
	 * write a critical level message to the default logger
	 */
	public static final void logCritical(String msg) {
		out.logCritical(msg);
	}

	public static final void logCritical(String scope, String subsystem,
			String name) {
		out.logCritical(scope, subsystem, name);
	}

	public static final void logCritical(String scope, String subsystem,
			String name, Object[] params) {
		out.logCritical(scope, subsystem, name, params);
	}

	/**
	 * creates a new logger, normally one should use the LogService property
	 * interface to set up loggers
	 * 
	 * @param n - id name of the logger
	 * @param l - type of logger
	 * @param loglevel - level to log at, default is ALL
	 * @param max - maximum logfile size
	 * @param rotate - rotate flag, default is false
	 */
	public static final void newLogger(String n, String l) {
		newLogger(n, l, "ALL");
	}

	public static final void newLogger(String n, String l, String loglevel) {
		// A max of -1 and rotate false are passed on as the defaults.
		newLogger(n, l, loglevel, -1, false);
	}

	public static final void newLogger(String n, String l, String loglevel,
			int max, boolean rotate) {
		Logger lg = logConfig.newLogger(n, l, loglevel, max, rotate);
		// An existing logger of the same name is replaced without being closed.
		loggers.put(n, lg);
	}

	/**
	 * deletes a logger which already was existing and closes the logger
	 */
	public static final void removeLogger(String l) {
		Logger lg = loggers.get(l);
		if (lg == null)
			return;
		lg.close();
		loggers.remove(l);
	}

	/**
	 * returns an array of all the logger names
	 */
	public static final String[] loggers() {
		int size = loggers.size();
		// The array is sized first, so a logger added concurrently during enumeration could
		// overflow it.
		String[] ary = new String[size];
		Enumeration<String> keys = loggers.keys();
		int i = 0;
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			ary[i] = key;
			i++;
		}
		return ary;
	}

	/**
	 * Get current process ID.
	 * 
	 * 
	 * @return process id.
	 */
	public synchronized static String getPID() {
		// Synchronized so the PID is computed once and shared.
		if (_pid == null) {
			Integer pid = findRealPID();
			if (pid == null) {
				// Fallback is a random number from 65536 to 6619035, prefixed with "0" to mark it
				// as not a real PID.
				pid = 65536 + (int) (Math.random() * 6553500);
				LogLog.debug("Using random number as PID");
				_pid = "0" + pid;
			} else {
				_pid = pid.toString();
			}
		}
		return _pid;
	}

	private static Integer findRealPID() {
		Integer pid = null;
		
        //1st Approach:  See if -Dpid is set. Let it control if -Dpid is set.
		try {
            // An explicit -Dpid setting takes precedence; a missing or non-numeric value falls
            // through.
            pid = Integer.parseInt(System.getProperty("pid"));
            LogLog.debug("Obtained PID from system property");
		} catch (Exception e) {
			// ignore
		}
		
		//2nd Approach:  We can obtain the PID from the name of RuntimeMXBean, using ManagementFactory 
		if (pid == null) {			
			try {
				String name = ManagementFactory.getRuntimeMXBean().getName();
				int pos = name.indexOf('@');
				// RuntimeMXBean names commonly take the form pid@host; a name without a leading
				// segment before '@' is skipped.
				if (pos > 0) {
					pid = Integer.parseInt(name.substring(0, pos));
					LogLog.debug("Obtained PID from RuntimeMXBean");		
				}
			} catch (Exception e) {
				// ignore
			}
		}
		
		//3rd Approach:  Read the leading digits of /proc/self/stat.
		if (pid == null) {
			try {				
				File f = new File("/proc/self/stat");
				if (f.exists()) {
					FileReader in = new FileReader(f);
					try {
						char[] buff = new char[64];
						int len = in.read(buff);
						if (len > 0) {
							StringBuilder ibuff = new StringBuilder();
							for (int i = 0; i < len; i++) {
								// Only the first 64 characters are read, collecting digits up to
								// the first non-digit.
								if (!Character.isDigit(buff[i])) {
									break;
								}
								ibuff.append(buff[i]);
							}
							// If the file starts with a non-digit the empty string fails to parse
							// and this approach is abandoned.
							pid = Integer.valueOf(ibuff.toString());
							LogLog.debug("Obtained PID from /proc/self/stat");
						}
					} finally {
						in.close();
					}
				}
			} catch (Exception e) {
				// ignore
			}
		}
		
		//4th Approach:  Resolve the symbolic link /proc/self to the process directory.
		if (pid == null) {
			try {
				File f = new File("/proc/self");
				if (f.exists()) {
					f = f.getCanonicalFile(); // resolve symbolic link
					pid = Integer.parseInt(f.getName());
					LogLog.debug("Obtained PID from /proc/self");
				}
			} catch (Exception e) {
				// ignore
			}
		}
		
		//5th Approach:  Use bash/ksh/sh internal environment variable PPID.
		if (pid == null) {
			for (String shell : new String[] { "bash", "ksh", "sh" }) {
				try {
					byte[] buff = new byte[128];
					Process p = Runtime.getRuntime().exec(
							new String[] { shell, "-c", "echo $PPID" });
					int len = p.getInputStream().read(buff);
					if (len > 0) {
						String s = new String(buff, 0, len);
						BufferedReader r = new BufferedReader(new StringReader(
								s));
						pid = Integer.parseInt(r.readLine());
						r.close();
						LogLog.debug("Obtained PID from " + shell);
					}
					p.destroy();
				} catch (Exception e) {
					// ignore
				}
				if (pid != null) {
					break;
				}
			}
		}
		
		return pid;
	}
}
