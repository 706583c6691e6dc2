/*
 * Command-line entry for the configuration deployment tool. mainMethod sets system properties and
 * framework switches, initializes configuration, parses the options, turns a few of them into
 * validated system properties, and dispatches on Mode. CDT2IE and IE2CDT only convert files.
 * LABELDEPLOY computes the changes between two version labels with an audit analyzer. The default
 * Deploy mode either compares the source and target databases or reads an import directory, can
 * write an export, and then synchronizes the target. Any helper that must end the run raises
 * ExitException; mainMethod turns it into a return code, which main passes to System.exit.
 */
package com.pelmevel.tools.ydk.config;

import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.YDKMainUtils;
import com.pelmevel.tools.ydk.config.ie.IEDOMReader;
import com.pelmevel.tools.ydk.config.ie.IEXMLWriter;
import com.pelmevel.tools.ydk.config.version.AuditAnalyzer;
import com.pelmevel.tools.ydk.config.version.ConfigLabelUtils;
import com.pelmevel.tools.ydk.config.version.ConfigVersionLabel;
import com.pelmevel.ycp.core.YCPCacheSetup;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ConfigDeployMain {
	private static YFCLogCategory cat = YFCLogCategory
			.instance(ConfigDeployMain.class);

	public static void main(String[] args) throws Exception {
		// mainMethod returns the status instead of exiting, so it can be called from other code;
		// only main ends the JVM.
		int ret = mainMethod(args);
		System.exit(ret);
	}

	// Exits with a flag using exceptions
	private static class ExitException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		private final int exitCode;

		public ExitException(int exitCode) {
			super("Exit with status " + exitCode);
			this.exitCode = exitCode;
		}

		public int getExitCode() {
			return this.exitCode;
		}
	}

	// Option names whose values must not appear in logs
	private static boolean isSecretOption(String name) {
		// Matching is by substring, so SourcePassword, TargetPassword, TargetHTTPPassword,
		// ImportPassphrase and ExportPassphrase all count as secret.
		return name != null
				&& (name.contains("Password") || name.contains("Passphrase"));
	}

	private static String maskSecretArgs(String[] args) {
		if (args == null) {
			return "null";
		}
		// Works on a copy, so args is left unchanged. A token is masked when the token before it
		// names a secret option: [-Source, db1, -SourcePassword, pw] logs as [-Source, db1,
		// -SourcePassword, ****]. Index 0 has no predecessor and is never masked.
		String[] masked = Arrays.copyOf(args, args.length);
		for (int i = 1; i < masked.length; i++) {
			if (isSecretOption(args[i - 1])) {
				masked[i] = "****";
			}
		}
		return Arrays.toString(masked);
	}

	public static int mainMethod(String[] args) throws Exception {
		try {
			System.setProperty("SCI_DISABLE_CTX_TXN", "true");
			System.setProperty("DEFAULT_SHADOW_COLUMNS", "N");
			YCPCacheSetup.disableCacheSetup(true); // do not load the core cache
			YFCConfigurator.getInstance()
					.setProperty("ctx.monitor.thread.id", "false");
			YDKPropertyFactory.init();
			YDKExceptionHandler.init();
			YFCEntityDBHome.setSuppressSQLComment(true);
			// initConfig throws ExitException(1) when YDKMainUtils.init reports failure, so a
			// failed setup ends the run with status 1 before any option is parsed.
			initConfig();
			cat.debug("Arguments are" + maskSecretArgs(args) + "\n\n\n");
			ArgumentParser parser = new ArgumentParser(args);
			Map<String, String> options = parser.getOptions();

			// Filter out the properties that started with Compare
			Map<String, String> compareValArgs = new HashMap<String, String>();
			// Every option whose name starts with Compare is collected and later handed to
			// YDKConfig as extra arguments. Secret values are masked in this debug line.
			for (Map.Entry<String, String> oEnt : options.entrySet()) {
				cat.debug("Argument " + oEnt.getKey() + "="
						+ (isSecretOption(oEnt.getKey()) ? "****" : oEnt.getValue()));
				if (oEnt.getKey().startsWith("Compare")) {
					compareValArgs.put(oEnt.getKey(), oEnt.getValue());
				}
			}

			// Validation errors are printed and recorded in isOk, so every bad option is reported
			// before the single exit with status 1.
			boolean isOk = true;
			
			// Handle the CONFIG_DB_DIR option
			if (options.containsKey("ConfigDbDir")) {
				String confdir = options.get("ConfigDbDir");
				if (confdir != null) {
					System.setProperty("CONFIG_DB_DIR", confdir);
				} else {
					System.err
							.println("Missing directory parameter for -ConfigDbDir");
					isOk = false;
				}
			}
			
			// Handle IgnoreMissingTables option
			if (options.containsKey("IgnoreMissingTables")) {
				String val = options.get("IgnoreMissingTables");
				if (!YFCCommon.isVoid(val)) {
					System.setProperty("IGNORE_MISSING_TABLES", val);
				} else {
					System.err
						.println("Missing parameter value for -IgnoreMissingTables");
					isOk = false;
				}
			}
			
			// Handle AppendOnly option
			if (options.containsKey("AppendOnly")) {
				String val = options.get("AppendOnly");
				// AppendOnly accepts true, false, Y or N in any case. The value is stored exactly
				// as given, so 'y' stays 'y'.
				if (!"true".equalsIgnoreCase(val) && !"false".equalsIgnoreCase(val)
						&& !"Y".equalsIgnoreCase(val) && !"N".equalsIgnoreCase(val)) {
					System.err.println("-AppendOnly must be set to Y or N");
					isOk = false;
				} else {
					System.setProperty("AppendOnly", val);
				}
			}

			// Handle ColonyId option
			System.setProperty("ColonyId", "");
			// ColonyId is set to empty just before this check, so an absent or void option leaves
			// it empty.
			if (options.containsKey("ColonyId")) {
				String val = options.get("ColonyId");
				if (!YFCCommon.isVoid(val)) {
					System.setProperty("ColonyId", val);
				}
			}

			if (!isOk) {
				throw new ExitException(1);
			}

			YDKConfig.getInstance().setExtraArgs(compareValArgs);

			if ("Y".equalsIgnoreCase((String) options.get("ReloadConfig"))) {
				ConfigSyncMaster.reloadConfig();
			}

			ConfigLabelUtils.setDefaultVal((String) options.get("LabelId"));

			String mode = (String) options.get("Mode");
			// CDT2IE and IE2CDT are matched case-sensitively and LABELDEPLOY in any case. A
			// missing Mode or exactly "Deploy" runs deploy. Any other value prints an error and
			// the method returns 0.
			if ("CDT2IE".equals(mode)) {
				cdt2ie(options);
			} else if ("IE2CDT".equals(mode)) {
				ie2cdt(options);
			} else if ("LABELDEPLOY".equalsIgnoreCase(mode)) {
				labelDeploy(options);
			} else if (mode != null && !"Deploy".equals(mode)) {
				System.err.println("Invalid mode: " + mode);
			} else {
				deploy(options);
			}
		} catch (ExitException e) {
			// Exit requests from all helpers arrive here; other exceptions propagate to the
			// caller.
			return e.getExitCode();
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	private static void labelDeploy(Map options) {
		// Either label may be omitted and then stays null. A label that is given but not returned
		// by listConfigVersionLabel ends the run with status 1.
		String fromLabelStr = (String) options.get("FromLabel");
		String toLabelStr = (String) options.get("ToLabel");
		ConfigRuntimeParameters oRunParam = setupRuntimeParams(options);
		
		oRunParam.setBucketingAllowed(false); // Current label bucketing is
												// disabled
		ConfigCommonUtils.populateTransformationsAndPrefs(oRunParam);

		// Instantiate the configuration and setup objects
		ConfigSyncMaster.getConfig();
		ConfigSyncMaster oSync = new ConfigSyncMaster();
		oSync.setRuntimeParams(oRunParam);
		// Label deploys run a partial synchronization, whereas deploy sets complete
		// synchronization.
		oRunParam.setCompleteSynch(false);

		ConfigVersionLabel fromLabel = null, toLabel = null;
		if (!YFCCommon.isVoid(fromLabelStr)) {
			YFCElement elem = getConfigVersionLabel(oRunParam.getSourceCtx(),
					fromLabelStr);
			// The API returns a list element whose first child is the label. An empty list is
			// therefore treated as a missing label.
			elem = (elem == null ? null : elem.getFirstChildElement());
			if (elem == null) {
				System.err.println("Label ID not found: " + fromLabelStr);
				throw new ExitException(1);
			}
			fromLabel = new ConfigVersionLabel(elem);
		}
		
		if (!YFCCommon.isVoid(toLabelStr)) {
			YFCElement elem = getConfigVersionLabel(oRunParam.getSourceCtx(),
					toLabelStr);
			elem = (elem == null ? null : elem.getFirstChildElement());
			if (elem == null) {
				System.err.println("Label ID not found: " + toLabelStr);
				throw new ExitException(1);
			}
			toLabel = new ConfigVersionLabel(elem);
		}

		// VersionRollbackMode accepts true or y in any case; when set, the analyzer runs in
		// reverse.
		boolean isRollback = "true".equalsIgnoreCase((String) options
				.get("VersionRollbackMode"))
				|| "y".equalsIgnoreCase((String) options
						.get("VersionRollbackMode"));
		
		AuditAnalyzer analyzer = new AuditAnalyzer(oSync,
				oRunParam.getSourceCtx(), oRunParam.getTargetCtx(), fromLabel,
				toLabel);
		analyzer.setReporter(oRunParam.getStatusReporter());
		if (isRollback) {
			System.out
					.println("WARNING: Rollback is not officially supported in this tool.");
			System.out.println("Rolling back to " + fromLabelStr);
			analyzer.setReverse(isRollback);
		}
		analyzer.run();
		
		YFCDocument results = YFCDocument.createDocument();
		ConfigTreeContainer ctr = analyzer.getResults(results, true);
		
		// Any conflict aborts before syncTree, so nothing is written to the target. For example, 3
		// conflicts print "Found 3 conflicts. No changes were deployed" and exit with 1.
		int conflictCount = ctr.getRootNode().getConflictCount();
		if (conflictCount > 0) {
			String sConflict = (conflictCount == 1 ? "conflict" : "conflicts");
			System.err.println("Found " + conflictCount + " " + sConflict + ". No changes were deployed");
			
			throw new ExitException(1);
		}
		
		// syncTree runs even when DoNotSynchronize is Y; only the synchronize call against the
		// target is skipped.
		oSync.syncTree(ctr);

		if ("Y".equalsIgnoreCase((String) options.get("DoNotSynchronize"))) {
			System.out
					.println("Target database was not synchronized because DoNotSynchronize was passed.");
		} else {
			oSync.synchronize(results.getDocumentElement()); // Parse the DOM and
															// execute the API
															// calls in target
															// database
		}
		// Closing the contexts and cleaning up happen only after a successful run; the exits above
		// leave this method before reaching them.
		close(oSync);
		CleaningHelper.cleanEverything();
	}

	/**
	 * Sends listConfigVersionLabel an input filtered by LabelID and a template with one
	 * ConfigVersionLabel child that shapes the output list.
	 */
	private static YFCElement getConfigVersionLabel(ConfigContext ctx, String labelId) {
		YFCDocument inpDoc = YFCDocument.createDocument("ConfigVersionLabel");
		inpDoc.getDocumentElement().setAttribute("LabelID", labelId);
		YFCDocument tplDoc = YFCDocument.createDocument("ConfigVersionLabelList");
		YFCElement tplRoot = tplDoc.getDocumentElement().createChild("ConfigVersionLabel");
		
		YFCDocument out = YCPEntityApi.getInstance().invoke(ctx, "listConfigVersionLabel", inpDoc, tplRoot);
		return (out == null ? null : out.getDocumentElement());
	}

	private static void cdt2ie(Map options) throws FileNotFoundException,
			IOException {
		String inFile = (String) options.get("InputFile");
		// For CDT2IE the output path comes from the OutputFile option, not OutputDir; both options
		// are required.
		String outDir = (String) options.get("OutputFile");

		if (YFCCommon.isVoid(inFile)) {
			System.err.println("Missing required option 'InputFile'");
			throw new ExitException(1);
		}
		if (YFCCommon.isVoid(outDir)) {
			System.err.println("Missing required option 'OutputFile'");
			throw new ExitException(1);
		}

		File fin = new File(inFile);
		File fout = new File(outDir);
		new IEXMLWriter(fin).write(fout);
	}

	private static void ie2cdt(Map options) {
		String inFile = (String) options.get("InputFile");
		String outDir = (String) options.get("OutputDir");

		if (YFCCommon.isVoid(inFile)) {
			System.err.println("Missing required option 'InputFile'");
			throw new ExitException(1);
		}
		if (YFCCommon.isVoid(outDir)) {
			System.err.println("Missing required option 'OutputDir'");
			throw new ExitException(1);
		}
		File fin = new File(inFile);
		File fout = new File(outDir);
		// Creates the output directory, parents included, before translating into it.
		fout.mkdirs();

		IEDOMReader.translate(fin, fout);
	}

	private static void deploy(Map options) {
		// ImportDir selects the flow. With it, results are read from that directory and no source
		// connection is set up. Without it, source and target are compared after transformations
		// and preferences are populated.
		File importFile = null;
		if (options.containsKey("ImportDir")) {
			importFile = new File((String) options.get("ImportDir"));
		}
		ConfigRuntimeParameters oRunParam = setupRuntimeParams(options);
		if (importFile == null) {
			ConfigCommonUtils.populateTransformationsAndPrefs(oRunParam);
		} else {
			// Import runs use only the configsynch Settings preferences.
			oRunParam.setPrefs(YDKConfig.getInstance().getPref("configsynch",
					"Settings"));
		}

		// Instantiate the configuration and setup objects
		YFCElement oConfigEle = ConfigSyncMaster.getConfig();
		YFCElement toAnalyze = getElementToAnalyze(oConfigEle, options);
		cat.debug(toAnalyze.toString());
		ConfigSyncMaster oSync = new ConfigSyncMaster();
		oSync.setRuntimeParams(oRunParam);
		oRunParam.setCompleteSynch(true);

		YFCElement results = null;
		if (importFile == null) {
			results = oSync.analyze(toAnalyze); // Compare entities in both
												// databases
		} else {
			try {
				results = oSync.importFile(importFile);
			} catch (IOException e) {
				throw new YFCException(e);
			}
		}
		if (options.containsKey("ExportDir")) {
			String exportDir = (String) options.get("ExportDir");
			File outDir = new File(exportDir);
			// The export goes into an existing directory or one created here; if neither is
			// possible, the run fails with a YFCException.
			if (!outDir.isDirectory() && !outDir.mkdirs()) {
				throw new YFCException(
						"Unable to create export directory named " + exportDir);
			}
			oSync.writeExport(results, exportDir);
		}

		if ("Y".equalsIgnoreCase((String) options.get("DoNotSynchronize"))) {
			System.out
					.println("Target database was not synchronized because DoNotSynchronize was passed.");
		} else {
			oSync.synchronize(results); // Parse the DOM and execute the API calls
								// in target database
		}
		close(oSync);
		CleaningHelper.cleanEverything();
	}

	private static YFCElement getElementToAnalyze(YFCElement configXML, Map options) {
		String sGroupName = (String) options.get("Group");

		YFCDocument oDoc = YFCDocument.createDocument();
		// The config element is imported into a new document, so the analysis works on its own
		// tree.
		YFCNode otmp = oDoc.importNode(configXML, true);
		oDoc.appendChild(otmp);
		cat.debug(oDoc.getString());
		return oDoc.getDocumentElement();
	}

	private static ConfigRuntimeParameters setupRuntimeParams(Map options) {
		ConfigRuntimeParameters oConnParams = new ConfigRuntimeParameters();

		// Holder document used to import the connection elements
		YFCDocument dummy = YFCDocument.createDocument("Dummy");
		// With ImportDir only the import passphrase is recorded for the source; otherwise the
		// source connection is built from the named database. The target connection is set up in
		// both cases.
		if (options.containsKey("ImportDir")) {
			oConnParams.setSourcePassphrase((String) options
					.get("ImportPassphrase"));
		} else {
			setupRuntimeParamsForSource(dummy, oConnParams, options);
		}
		setupRuntimeParamsForTarget(dummy, oConnParams, options);

		oConnParams.setExportPassphrase((String) options
				.get("ExportPassphrase"));

		oConnParams.setStatusReporter(new ConsoleStatusReporter(
				"Starting Configuration Deployment Tool"));
		oConnParams.setStatusReporter(new ConsoleStatusReporter(
				"Starting Comparison"));

		return oConnParams;
	}

	private static void setupRuntimeParamsForSource(YFCDocument dummy,
			ConfigRuntimeParameters oConnParams, Map options) {
		// Retrieve the source connect info
		cat.debug("Source = " + options.get("Source"));
		// Looks up the Source name under SourceDatabases and fails if it is not configured. When a
		// SourcePassword option is given, it is set on the element imported into the holder
		// document.
		YFCElement sourceEle = ConfigCommonUtils.findDatabase(
				"SourceDatabases", (String) options.get("Source"));
		if (sourceEle == null) {
			throw new YFCException("Source database " + options.get("Source")
					+ " not configured.");
		}
		YFCElement connectSourceEle = dummy.importNode(sourceEle, true);
		if (options.containsKey("SourcePassword")) {
			connectSourceEle.setAttribute("password",
					(String) options.get("SourcePassword"));
		}
		oConnParams.setSourceConnectionParams(connectSourceEle);
	}

	private static void setupRuntimeParamsForTarget(YFCDocument dummy,
			ConfigRuntimeParameters oConnParams, Map options) {
		// Retrieve the target connect info
		cat.debug("Target = " + options.get("Target"));
		YFCElement targetEle = ConfigCommonUtils.findDatabase(
				"TargetDatabases", (String) options.get("Target"));
		if (targetEle == null) {
			throw new YFCException("Target database " + options.get("Target")
					+ " not configured.");
		}
		YFCElement connectTargetEle = dummy.importNode(targetEle, true);
		// TargetPassword and TargetHTTPPassword, when given, set password and httppassword on the
		// imported target element.
		if (options.containsKey("TargetPassword")) {
			connectTargetEle.setAttribute("password",
					(String) options.get("TargetPassword"));
		}
		if (options.containsKey("TargetHTTPPassword")) {
			connectTargetEle.setAttribute("httppassword",
					(String) options.get("TargetHTTPPassword"));
		}
		oConnParams.setTargetConnectionParams(connectTargetEle);
	}

	private static void initConfig() {
		boolean isValidInit = YDKMainUtils.init(null);
		if (!isValidInit) {
			throw new ExitException(1);
		}
	}

	private static void close(ConfigSyncMaster oSync) {
		if (oSync != null) {
			// The external data source is cleared while the contexts close, target before source.
			// The finally block installs a new ConfigDataSource even if a close throws.
			ConnectionService.getInstance().setExternalDataSource(null);
			try {
				if (oSync.getRuntimeParams().hasTargetCtx()) {
					oSync.getRuntimeParams().getTargetCtx().close();
					oSync.getRuntimeParams().setTargetCtx(null);
				}
				if (oSync.getRuntimeParams().hasSourceCtx()) {
					oSync.getRuntimeParams().getSourceCtx().close();
					oSync.getRuntimeParams().setSourceCtx(null);
				}
			} finally {
			  ConnectionService.getInstance().setExternalDataSource(
					new ConfigDataSource());
			}
		}
	}

}
