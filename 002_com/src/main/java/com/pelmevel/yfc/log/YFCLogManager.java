package com.pelmevel.yfc.log;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.logex.SCIAppender;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;

public class YFCLogManager {

	/**
	 * One traced item, keyed in traceMap by name + "--" + type. A level of Integer.MAX_VALUE means
	 * tracing is off, so every level check against it fails.
	 */
	static class Traceable {
		private String name;
		private String type;
		private int traceLevel;
		private boolean oracleTrace;

		Traceable(String nm) {
			this(null, nm);
		}

		Traceable(String tp, String nm) {
			name = nm;
			type = tp;
			traceLevel = Integer.MAX_VALUE;
			oracleTrace = false;
		}

		int getLevel() {
			return traceLevel;
		}

		void clear() {
			traceLevel = Integer.MAX_VALUE;
			oracleTrace = false;
		}

		/**
		 * Lower numbers are finer levels, so a traceable set to 5000 reports true for 5000 and for
		 * any higher level, and false for anything lower.
		 */
		boolean isTraceEnabled(int level) {
			return traceLevel <= level;
		}

		/**
		 * Disabling stores Integer.MAX_VALUE rather than removing the entry, so the traceable
		 * stays listed while no longer counting toward the lowest level.
		 */
		void setLevel(int level, boolean flag) {
			traceLevel = flag ? level : Integer.MAX_VALUE;
		}
	}

	private static Map traceMap = new HashMap();

	public static boolean verboseEnabled = false;

	/**
	 * Builds a "Traces" document of the registered traceables, filtered by type unless type is
	 * null. An untraced entry gets a single-space Level attribute instead of a level name.
	 */
	public static Document getTraceables(String type) {
		YFCDocument aDoc = YFCDocument.createDocument("Traces");
		if (traceMap == null)
			return aDoc.getDocument();
		YFCElement root = aDoc.getDocumentElement();
		Traceable aTrace = null;
		for (Iterator i = traceMap.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			aTrace = (Traceable) traceMap.get(key);
			if (aTrace != null)
				if (type == null || type.equals(aTrace.type)) {
					YFCElement aElm = root.createChild("Trace");
					aElm.setAttribute("Name", aTrace.name);
					aElm.setAttribute("Type", aTrace.type);
					if (aTrace.traceLevel != Integer.MAX_VALUE)
						aElm.setAttribute("Level", YFCLogLevel.toLevel(aTrace.traceLevel).toString());
					else
						aElm.setAttribute("Level", " ");
				}
		}

		return aDoc.getDocument();
	}

	/**
	 * Returns null for an unregistered name; callers register with addTraceable first, since
	 * setTraceable on an unknown name does nothing.
	 */
	private static Traceable getTraceable(String type, String aTraceable) {
		if (traceMap == null)
			traceMap = new HashMap();
		// The key puts the name before the type, so ("T","A") is stored as "A--T"; all lookups
		// here build the key the same way.
		String key = aTraceable + "--" + type;
		if (traceMap.containsKey(key)) {
			return (Traceable) traceMap.get(key);
		}
		return null;
	}

	public static String getTraceLevel(String type, String aTraceable) {
		Traceable oTrc = getTraceable(type, aTraceable);
		if (oTrc == null)
			return "";
		int pri = oTrc.getLevel();
		if (pri == Integer.MAX_VALUE)
			return "";
		return YFCLogLevel.toLevel(oTrc.getLevel()).toString();
	}

	public static void addTraceable(String type, String aTraceable) {
		if (getTraceable(type, aTraceable) == null) {
			Traceable oTrc = new Traceable(type, aTraceable);
			String key = aTraceable + "--" + type;
			traceMap.put(key, oTrc);
		}
	}

	/**
	 * The category level is recomputed even when nothing was removed.
	 */
	public static void removeTraceable(String type, String aTraceable) {
		Traceable oTrc = getTraceable(type, aTraceable);
		if ((oTrc != null) && (traceMap != null)) {
			String key = aTraceable + "--" + type;
			traceMap.remove(key);
		}
		resetLevel();
	}

	public static void setTraceable(String type, String aTraceable, int level, boolean enable) {

		Traceable oTrc = getTraceable(type, aTraceable);
		if (oTrc != null) {
			oTrc.setLevel(level, enable);
			resetLevel();
		}
	}

	/**
	 * Turns off every traceable but keeps all of them registered.
	 */
	public static void clearAll() {
		Traceable oTrc = null;
		if (traceMap == null)
			return;
		String key = null;
		for (Iterator i = traceMap.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			oTrc = (Traceable) traceMap.get(key);
			oTrc.clear();
		}
		resetLevel();

	}

	/**
	 * <p>
	 *  Configure logging by using a URL that is provided to this method.
	 * </p>
	 *
	 * @param url the URL where the logging configuration is to be loaded from.
	 */
	public static void configureLogging(URL url) {
		configureLogging(url, false);
	}

	/**
	 * <p>
	 *  Configure logging by using a URL that is provided to this method. If standAlone is true, an XML
	 *  configuration is loaded as is; otherwise it is first merged with the configured log4j fragments.
	 * </p>
	 *
	 * @param url the URL where the logging configuration is to be loaded from.
	 * @param standAlone a boolean to indicate if this method is being called by a stand-alone application.
	 */
	public static void configureLogging(URL url, boolean standAlone) {
		LogService.initialize();

		/*
		 * If the log4j Appender interface seen here is not the one ConsoleAppender was loaded with,
		 * use the class loader of SCIAppender as the thread context class loader while configuring.
		 */
		ClassLoader customLoader = null;
		// When Appender and the loaded ConsoleAppender do not match, log4j classes came from two
		// class loaders; configuring under SCIAppender's loader keeps the appenders it builds
		// assignable to Appender.
		try {
			Class<?> consoleAppender = Loader.loadClass("org.apache.log4j.ConsoleAppender");
			if (!Appender.class.isAssignableFrom(consoleAppender)) {
				customLoader = SCIAppender.class.getClassLoader();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The previous context loader is restored in finally only when it was swapped, so an
		// exception or the early return leaves the thread as it was.
		ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
		try {
			if (customLoader != null) {
				Thread.currentThread().setContextClassLoader(customLoader);
			}

			if (null != System.getProperty("log4j.configuration")) {
				return;
			}

			if (url == null) {
				YFCException yex = new YFCException("YFC0005",
						"Cannot initialize Log4j, please check that your log4j.configuration property is correct.");
				throw yex;
			}
			String fileName = url.getFile();
			// Only names ending in ".xml" take the XML path; any other file is read as a
			// properties file.
			if (fileName != null && fileName.endsWith(".xml")) {
				if (standAlone) {
					DOMConfigurator.configure(url);
				} else {
					try {
						YFCLogMergeUtil.mergeURL(url);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			} else
				PropertyConfigurator.configure(url);
			// A root with no explicit level is pinned to its effective level so rootLevel can
			// later restore it after tracing is switched off.
			YFCLogCategory oCat = getYantraRoot();
			rootLevel = oCat.getLevel();
			if (rootLevel == null) {
				rootLevel = oCat.getEffectiveLevel();
				oCat.setLevel(rootLevel);
			}
			resetFlags(rootLevel.toInt());
		} finally {
			if (customLoader != null) {
				Thread.currentThread().setContextClassLoader(oldLoader);
			}
		}
	}

	/**
	 * <p>
	 * Configure logging using a URL string or, if it is not a valid URL, a resource name.
	 * </p>
	 *
	 * @param name the URL or resource name of the logging configuration.
	 */
	public static void configureLogging(String name) {
		URL url = null;
		try {
			url = new URL(name);
		}
		catch (MalformedURLException ex) {
			url = Loader.getResource(name);
		}

		configureLogging(url);
	}


	/**
	 * Besides reporting, this sets verboseEnabled whenever the TransactionTracing traceable is
	 * registered, even if its level is off.
	 */
	public static boolean isTransactionTracingConfigured(){

		Traceable traceable = getTraceable("TransactionTracing", "TransactionTracing");
		if( traceable != null ){
			verboseEnabled = true;
			return true;
		}else{
			return false;
		}
	}

	/**
	 * A registered but disabled user maps Integer.MAX_VALUE through toLevel; only an unregistered
	 * user gives null.
	 */
	public static Level getUserTracingConfiguredLevel(String userID){
		Traceable traceable = getTraceable("UserTracing", userID);
		if( traceable != null ) {
			return YFCLogLevel.toLevel(traceable.getLevel());
		}

		return null;
	}

	public static boolean enableTransactionTracing(String strLevel){
		Level level = null;

		if (!isValidLoggingLevel(strLevel)) {
			return false;
		}

		level = YFCLogLevel.toLevel(strLevel, null);

		if( !YFCCommon.isVoid(level) ) {
			YFCLogRegistry.enableTraceForCurrentTransaction(level);
			return true;
		}else {
			return false;
		}
	}

	public static boolean isValidLoggingLevel(String strLevel) {
		Level level = null;

		if (YFCCommon.isVoid(strLevel)) {
			return false;
		}
		level = YFCLogLevel.toLevel(strLevel, null);
		if( !YFCCommon.isVoid(level) )
			return true;

		return false;
	}

	public static void disableTransactionTracing(){
		YFCLogRegistry.disableTraceForCurrentTransaction();
	}

	/**
	 * Checked in order: log-all, then a level set for the current transaction, then the traceables
	 * of the current log context.
	 */
	public static boolean isLevelEnabled(int level) {
		if (isLogAllEnabled()) {
			return true;
		}

		Boolean returnVal = YFCLogRegistry.isCurrentTransactionLevelLessThanEqualTo(level);
		if (returnVal != null) {
			return returnVal.booleanValue();
		} else {
			return checkLogRegistry(level);
		}
	}

	static String getCurrentTraceable() {
		return YFCLogRegistry.getCurrentTraceable();
	}

	private static boolean debug = true;

	/**
	 * If set to true, then yfs.logall can be dynamically enabled/disabled.
	 */
	private static final boolean dynamicLogAll = YFCConfigurator.getInstance().getBooleanProperty("yfs.logall.allowdynamic", false);
	/**
	 * Read once when the class loads, so without yfs.logall.allowdynamic later changes to
	 * yfs.logall are not seen.
	 */
	private static final Boolean staticLogAll = getLogAll();

	private static boolean isLogAllEnabled() {
		if (dynamicLogAll) {
			return getLogAll();
		} else
			return staticLogAll.booleanValue();
	}

	/**
	 * Returns true if yfs.logall is set as a system property or as "Y" in the configuration.
	 */
	private static boolean getLogAll() {
		if (!debug) {
			Properties oProp = System.getProperties();
			Iterator i = oProp.keySet().iterator();
			while (i.hasNext()) {
				String name = (String) i.next();
			}
			debug = true;
		}
		// The system property is checked first through Utils.isTrue; the configurator property
		// counts only as exactly "Y".
		if (Utils.isTrue(System.getProperty("yfs.logall"))) {
			return true;
		}
		String sYFSLoagAll = YFCConfigurator.getInstance().getProperty("yfs.logall");
		if ("Y".equals(sYFSLoagAll)) {
			return true;
		}
		return false;
	}

	/**
	 * Lowers the level of the given category to the lowest traced level, or
	 * restores the root level when nothing is traced.
	 * @param oCat
	 */
	private static void resetCategoryLevel(YFCLogCategory oCat) {
		verboseEnabled = false;

		if (rootLevel == null) {
			rootLevel = oCat.getLevel();
		}
		if (rootLevel == null)
			return;
		int newLevel = getLowestLevel();
		if (newLevel == Integer.MAX_VALUE)
			oCat.setLevel(rootLevel);
		Level level = oCat.getLevel();
		if (level == null)
			level = oCat.getEffectiveLevel();
		// A traced level is applied only when it is finer than the current one, so tracing never
		// makes the category less verbose.
		if (level == null || newLevel < level.toInt())
			oCat.setLevel(YFCLogLevel.toLevel(newLevel));
		resetFlags(newLevel);
	}

	/**
	 * Resets the level of the "com.pelmevel" category and of the custom loggers.
	 */
	private static void resetLevel() {
		YFCLogCategory oCat = getYantraRoot();
		resetCategoryLevel(oCat);
		resetCustomLoggers(oCat);
	}

	/**
	 * Retrieves the loggers listed in the "yantra.custom.loggers" property and
	 * sets them to the current level of "com.pelmevel".
	 *
	 * @param oCat
	 */
	private static void resetCustomLoggers(YFCLogCategory oCat) {
		String customLoggers = YFCConfigurator.getInstance().getProperty("yantra.custom.loggers");
		if (YFCCommon.isVoid(customLoggers))
			return;

		// Custom loggers copy the level "com.pelmevel" has just been given, so this must run after
		// resetCategoryLevel.
		int curLevel = oCat.getLevel().toInt();

		// The list is comma separated; blank entries are skipped and names are trimmed, so "a,
		// b,,c" yields a, b and c.
		StringTokenizer st = new StringTokenizer(customLoggers, ",");
		while (st.hasMoreTokens()) {
			String logger = st.nextToken();
			if (YFCCommon.isVoid(logger))
				continue;

			logger = logger.trim();
			YFCLogCategory oct = YFCLogCategory.instance(logger);

			oct.setLevel(YFCLogLevel.toLevel(curLevel));
		}
	}
	/**
	 * Resets the static variables that are used to determine if a certain level
	 * is being tracked or not.
	 *
	 * @param newLevel int
	 */
	private static void resetFlags(int newLevel) {
		verboseEnabled = false;

		// Verbose mode turns on for log-all, for level 9000, or when transaction tracing is
		// configured.
		if (isLogAllEnabled() || newLevel == 9000 || isTransactionTracingConfigured()) {
			verboseEnabled = true;
		}
	}

	/**
	 * Returns true if any traceable of the current log context is traced at
	 * the given level, false if not.
	 *
	 * @param level int
	 * @return boolean
	 */
	static boolean checkLogRegistry(int level) {
		// Tries each type in the current log context and returns true on the first traceable
		// traced at or below the given level.
		Set aSet = null;
		String type = null;
		Map oMap = YFCLogRegistry.getLogContextMap();
		for (Iterator i = oMap.keySet().iterator(); i.hasNext();) {
			type = (String) i.next();
			aSet = (Set) oMap.get(type);
			if (aSet == null)
				continue;
			if (checkLogSet(aSet, type, level))
				return true;
		}
		return false;
	}

	private static boolean checkLogSet(Set aSet, String type, int level) {
		String name = null;
		Traceable oTrc = null;
		if (aSet == null)
			return false;
		for (Iterator i = aSet.iterator(); i.hasNext();) {
			name = (String) i.next();
			oTrc = getTraceable(type, name);
			if (oTrc == null)
				continue;
			if (oTrc.isTraceEnabled(level))
				return true;
		}
		return false;
	}

	private static Level rootLevel = null;

	static {
		// Called at class load so verboseEnabled reflects log-all and transaction tracing before
		// any configuration runs.
		resetFlags(-1);
	}

	private static YFCLogCategory getYantraRoot() {
		return YFCLogCategory.instance("com.pelmevel");
	}

	/**
	 * Integer.MAX_VALUE means no traceable is enabled.
	 */
	private static int getLowestLevel() {
		int lowestPri = Integer.MAX_VALUE;
		Traceable oTrc = null;
		if (traceMap == null)
			return lowestPri;
		String key = null;
		for (Iterator i = traceMap.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			oTrc = (Traceable) traceMap.get(key);
			if (oTrc.getLevel() < lowestPri)
				lowestPri = oTrc.getLevel();
		}
		return lowestPri;
	}
}
