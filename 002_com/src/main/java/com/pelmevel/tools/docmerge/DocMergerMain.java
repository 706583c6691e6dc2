/*
 * Entry point of a command-line tool that reads options, sets up logging, builds a merge
 * configuration and then runs whichever document mergers were asked for, printing the elapsed time
 * at the end. Logging is configured and its level set before the first info message is written,
 * and the error-code resolver is installed before any merger runs. The configuration is built in
 * one of two ways: from a single YANTRAHOME directory, or from separate DOCSOURCES, OUTDIR, ED and
 * DT options. The four mergers run in a fixed order, and each is off unless its flag is given.
 */
package com.pelmevel.tools.docmerge;

import com.ibm.sterling.G11N;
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
	private static final YFCLogCategory _cat = YFCLogCategory.instance(DocMergerMain.class);

	public static void main(String[] args) {
	    long _startTime = 0l;
	    long _endTime = 0l;
	    _startTime = System.currentTimeMillis();
		ArgumentParser parser = new ArgumentParser(args);
		Map options = parser.getOptions();
		
		System.setProperty("yfs.logall", "Y");
		System.setProperty("vendorFile", "/servers.properties");
        
		String log4jconfig = Manager.getProperty("yfs", "log4j.configuration");
		URL log4jurl = null;
		boolean standAlone = false;
		// The logging config is looked up in three steps: the resource named by the yfs property,
		// then /resources/log4jconfig.xml, then the bundled simple config. Only the last of these
		// sets standAlone.
		if (log4jconfig != null) {
			// A name without a leading slash resolves relative to MergeUtil's package, not
			// DocMergerMain's.
			log4jurl = MergeUtil.class.getResource(log4jconfig);
		}
		if (log4jurl == null) {
			log4jurl = DocMergerMain.class.getResource("/resources/log4jconfig.xml");
		}
		if (log4jurl == null) {
			log4jurl = DocMergerMain.class.getResource("/com/pelmevel/yfc/util/rtbuild/simplelog4j.xml");
			standAlone = true;
		}
		YFCLogManager.configureLogging(log4jurl, standAlone);
        String logLevel = getOption(options, "LOGLEVEL");
		// A missing or unrecognised LOGLEVEL option falls back to INFO for everything under
		// com.pelmevel.
		YFCLogCategory.instance("com.pelmevel")
				.setLevel(YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));
		
		// Error codes resolve to themselves and errors are not handled further
		YFCException.setErrorCodeResolver(new YFCErrorCodeResolver() {
			public String getDescription(YFCLocale locale, String errorCode) {
				return errorCode;
			}
			
			public void handleError(Error e) {}
		});
		
		_cat.info(G11N.getString("resources/afc", "Initializing"));
						
		File yantraHome = getFileOption(options, "YANTRAHOME");
		MergeConfig config;
		// When YANTRAHOME is given, the other directory options and DT are ignored.
		if (yantraHome==null) {
			File docSrcHome = getFileOption(options, "DOCSOURCES");
			File outDir = getFileOption(options, "OUTDIR");
			File entityDir = getFileOption(options, "ED");
			// DT is passed as a raw string and is null when absent.
			String dataTypes = (String)options.get("DT");
			config = MergeConfigFactory.newDocMergeConfig(docSrcHome, outDir, entityDir, dataTypes);
		} else {
			config = MergeConfigFactory.newMergeConfig(yantraHome);
		}
        
		
		// Merges ERD
		
		if (getBooleanOption(options, "MERGEERD", false)) {
			_cat.info(G11N.getString("resources/afc", "Merging ERD"));
			new ERDMerger(config).merge();
		}
		
		// Merges CodeSamples
		
		if (getBooleanOption(options, "MERGECODESAMPLES", false)) {
			_cat.info(G11N.getString("resources/afc", "Merging Code Samples"));
			new CodeSampleMerger(config).merge();
		}
		
		// Merges Online Help
		
		if (getBooleanOption(options, "MERGEONLINEHELP", false)) {
			_cat.info(G11N.getString("resources/afc", "Merging Online Help"));
			new OnlineHelpMerger(config).merge();
		}
		
		// Merges xmlstruct
		
		if (getBooleanOption(options, "MERGEXMLSTRUCT", false)) {
			_cat.info(G11N.getString("resources/afc", "Merging xmlstruct"));
			new XMLStructMerger(config).merge();
		}
		
		_cat.info(G11N.getString("resources/afc", "Completed"));
		_endTime = System.currentTimeMillis();
		// Integer division truncates, so a 1999 ms run prints 1 second.
		System.out.println("[TIMING] - DocMergeMain completed: " + (_endTime-_startTime)/1000 + " seconds.");
        
	}
	
	/**
	 * The default applies only when the key is absent. A key given with any value other than
	 * exactly "Y" or "true" (for example "yes" or "TRUE") yields false.
	 */
	private static boolean getBooleanOption(Map options, String key, boolean defaultVal) {
		if (options.containsKey(key)) {
			String val = getOption(options, key);
			return "Y".equals(val)||"true".equals(val);
		}
		return defaultVal;
	}
	
	private static String getOption(Map options, String key) {
		return (String)options.get(key);
	}
	
	/**
	 * Returns null when the option is absent. The path is not checked for existence here.
	 */
	private static File getFileOption(Map options, String key) {
		String fileName = getOption(options, key);
		if (fileName==null) {
			return null;
		}
		return new File(fileName);
	}

}
