/*
 * Command-line entry point that runs the selected documentation merges. main parses the arguments
 * into an option map, sets two system properties, configures logging from the first log4j
 * configuration it can find, and installs an error-code resolver. It then builds one MergeConfig,
 * either from a single YANTRAHOME directory or from separate source, output, entity and data-type
 * options. That config goes to each merger whose flag is set, in a fixed order: ERD, code samples,
 * online help, xmlstruct. The elapsed time is printed at the end.
 */
package com.pelmevel.tools.docmerge;

import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.tools.docmerge.onlinehelp.OnlineHelpMerger;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCErrorCodeResolver;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.rtbuild.MergeConfig;
import com.pelmevel.yfc.util.rtbuild.MergeConfigFactory;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;

import java.io.File;
import java.net.URL;
import java.util.Map;

public class DocMergerMain {

	private static final YFCLogCategory _cat = YFCLogCategory
			.instance(DocMergerMain.class);

	public static void main(String[] args) {
		long _startTime = 0;
		long _endTime = 0;

		_startTime = System.currentTimeMillis();

		ArgumentParser parser = new ArgumentParser(args);
		Map options = parser.getOptions();

		System.setProperty("yfs.logall", "Y");
		System.setProperty("vendorFile", "/servers.properties");

		String log4jconfig = Manager.getProperty("yfs", "log4j.configuration");
		URL log4jurl = null;
		boolean standAlone = false;
		// Logging config is looked up in this order: the path in the yfs log4j.configuration
		// property, then /resources/log4jconfig.xml on the classpath, then a bundled simple
		// config; only that last case sets standAlone.
		if (log4jconfig != null) {
			log4jurl = MergeUtil.class.getResource(log4jconfig);
		}

		if (log4jurl == null) {
			log4jurl = DocMergerMain.class
					.getResource("/resources/log4jconfig.xml");
		}

		if (log4jurl == null) {
			log4jurl = DocMergerMain.class
					.getResource("/com/pelmevel/yfc/util/rtbuild/simplelog4j.xml");
			standAlone = true;
		}

		YFCLogManager.configureLogging(log4jurl, standAlone);

		String logLevel = getOption(options, "LOGLEVEL");

		// An unknown or missing LOGLEVEL falls back to INFO for everything under com.pelmevel.
		YFCLogCategory.instance("com.pelmevel").setLevel(
				YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));
		// Each error code is reported as its own description, and handleError does nothing.
		YFCException.setErrorCodeResolver(new YFCErrorCodeResolver() {

			public String getDescription(YFCLocale locale, String errorCode) {
				return errorCode;
			}

			public void handleError(Error error) {
			}
		});

		_cat.info("Initializing");

		MergeConfig config;
		File yantraHome = getFileOption(options, "YANTRAHOME");
		// When YANTRAHOME is given, the four separate options are not read.
		if (yantraHome == null) {

			File docSrcHome = getFileOption(options, "DOCSOURCES");
			File outDir = getFileOption(options, "OUTDIR");
			File entityDir = getFileOption(options, "ED");
			String dataTypes = getOption(options, "DT");
			config = MergeConfigFactory.newDocMergeConfig(docSrcHome, outDir,
					entityDir, dataTypes);
		} else {
			config = MergeConfigFactory.newMergeConfig(yantraHome);
		}

		if (getBooleanOption(options, "MERGEERD", false)) {
			_cat.info("Merging ERD");
			new ERDMerger(config).merge();
		}

		if (getBooleanOption(options, "MERGECODESAMPLES", false)) {
			_cat.info("Merging Code Samples");
			new CodeSampleMerger(config).merge();
		}

		if (getBooleanOption(options, "MERGEONLINEHELP", false)) {
			_cat.info("Merging Online Help");
			new OnlineHelpMerger(config).merge();
		}

		if (getBooleanOption(options, "MERGEXMLSTRUCT", false)) {
			_cat.info("Merging xmlstruct");
			new XMLStructMerger(config).merge();
		}

		_cat.info("Completed");
		_endTime = System.currentTimeMillis();
		// Integer division truncates, e.g. 2999 ms prints as 2 seconds.
		System.out.println("[TIMING] - DocMergeMain completed: "
				+ (_endTime - _startTime) / 1000 + " seconds.");
	}

	/**
	 * A present key is true only for exactly "Y" or "true"; any other value, including null, gives
	 * false, and defaultVal applies only when the key is absent.
	 */
	private static boolean getBooleanOption(Map options, String key,
			boolean defaultVal) {
		if (options.containsKey(key)) {
			String val = getOption(options, key);
			return "Y".equals(val) || "true".equals(val);
		}
		return defaultVal;
	}

	private static String getOption(Map options, String key) {
		return (String) options.get(key);
	}

	private static File getFileOption(Map options, String key) {
		String fileName = getOption(options, key);
		if (fileName == null)
			return null;
		return new File(fileName);
	}

}
