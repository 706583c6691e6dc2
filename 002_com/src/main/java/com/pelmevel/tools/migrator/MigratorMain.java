/*
 * Command-line driver that runs a tree of migration tasks described in an XML file, with optional
 * pre-migration validation, trace logging, statistics output and restart support. performMigration
 * parses the arguments and loads the task XML, preferring a ".restart" copy if one exists. It then
 * builds a SYSTEM context and calls migrate, which counts the pending tasks and walks the tree
 * through executeTask and actualExecuteTask. Each Task element names a Migrator class and a When
 * phase. After every task, callMigrator records errors and appends statistics, then writes restart
 * info so an interrupted run can resume. Static fields carry command-line options and shared
 * variable properties across all instances.
 */
package com.pelmevel.tools.migrator;

import com.ibm.icu.util.Calendar;
import com.ibm.sterling.G11N;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPAppSingleTon;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.sys.admin.YCPLoggerImpl;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTColonySync;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class MigratorMain extends DefaultMigratorImpl {

	/**
	 * Shared logger; the "Migration" timer started and stopped in migrate is kept on this
	 * category.
	 */
	private static YFCLogCategory cat = YFCLogCategory
			.instance(MigratorMain.class);
	/**
	 * Number of TaskInfo entries still to run, set by setTotalCount at the start of migrate and
	 * used only in progress messages.
	 */
	public int iCount = 0;
	/**
	 * One-based counter of tasks run so far, post-incremented in callMigrator; migrate reports
	 * iCurrentCnt - 1 as the finished count.
	 */
	public int iCurrentCnt = 1;
	/**
	 * Set from the -statFile argument; when void, dumpStats writes to the log directory file named
	 * by yfs.migrator.statistics.file instead.
	 */
	public static String sStatFile = null;
	public static String sVariablesFile = null;
	/**
	 * Process-wide variables loaded once from the classpath resource named by -variables; shared
	 * by every migrator through getVariableProperties.
	 */
	private static Properties variableProperties = new Properties();

	/**
	 * Exits the JVM with status -1, so callers never continue after it.
	 */
	private static void printUsage() {
		G11N.printErrString("resources/afc",
				"Usage java MigratorMain -xml \"xmlfilename\" [-extract] [-variables \"variables property file\"]");
		System.exit(-1);
	}

	/**
	 * Ends the process with -1 before any migration work starts; it is reached only when the
	 * validator class returned false.
	 */
	private static void validationFailure() {
		cat.info(G11N.getString("resources/afc",
				"Pre Data Migration Validation Failed."));
		G11N.printErrString(
						"resources/afc",
						"You cannot proceed with data migration. Please read upgrade documentation for pre-migration requirements.");
		System.exit(-1);
	}

	/**
	 * Loads the class named by -validator reflectively and runs its doValidate against the SYSTEM
	 * context. The class needs a public no-argument constructor and must implement
	 * MigrationValidator, or a reflection or cast exception propagates to performMigration.
	 */
	private static boolean doValidation(YFSContext oEnv,
			String sValidationClassName) throws Exception {
		cat.info(G11N
				.getString("resources/afc",
						"Executing Validator Class {1}",
						new String[] { sValidationClassName }));
		Class c = Class.forName(sValidationClassName);
		cat.info(G11N
				.getString("resources/afc", "Class {1}",
						new String[] { c.toString() }));
		MigrationValidator m = (MigrationValidator) c
				.newInstance();
		cat.info(G11N.getString("resources/afc", "m is {1}",
				new String[] { m.toString() }));
		boolean bIsValid = m.doValidate(oEnv);
		cat.info(G11N.getString("resources/afc",
				"Validation Result : {1}",
				new String[] { String.valueOf(bIsValid) }));
		return bIsValid;
	}

	/**
	 * When true, callMigrator calls extract instead of migrate, ignores completed status, and
	 * children run even after a failed parent.
	 */
	private boolean bExtractionMode = false;

	public void setExtractionMode(boolean bMode) {
		bExtractionMode = bMode;
	}

	public static void performMigration(String [] sArgs) throws Exception {
		YFSSystem.getVersion();
		YFSSystem.initializeEntities();
		String sInputFile = null;
		YFCElement eTasks = null;
		try {
			if ((sArgs.length < 2) || (!sArgs[0].equals("-xml"))) {
				printUsage();
			}
			sInputFile = sArgs[1];
			// Later relative paths, such as nested InputFile and VariableFile attributes, are
			// resolved against the directory of the input file.
			setDirectoryPrefix(getDirectoryPrefix(sInputFile));
			MigratorMain m = new MigratorMain();
			m.setRestartFile(m.getRestartFile(sInputFile));
			// Opens the restart file if it exists, otherwise the input file itself.
			eTasks = m.openFile(sInputFile);
			m.setTaskXML(eTasks);
			boolean bValidationNeeded = false;
			boolean bEnableTrace = false;
			String sTraceLevel = null;
			String sValidationClassName = null;
			for (int i = 2; i < sArgs.length; i++) {
				if (sArgs[i].equals("-extract")) {
					m.setExtractionMode(true);
				}
				if (sArgs[i].equals("-validator")) {
					bValidationNeeded = true;
					sValidationClassName = sArgs[(i + 1)];
				}
				if (sArgs[i].equals("-traceLevel")) {
					bEnableTrace = true;
					sTraceLevel = sArgs[(i + 1)];
				}
				if (sArgs[i].equals("-statFile")) {
					sStatFile = sArgs[(i + 1)];
				}
				if (sArgs[i].equals("-variables")) {
					sVariablesFile = sArgs[(i + 1)];
				}
			}
			if (bEnableTrace) {
				YCPLoggerImpl.getInstance().setTraceLevel("Migration",
						"Migration", sTraceLevel);
				YFCLogRegistry.add("Migration", "Migration");
			}
			// Must follow the argument loop, because it reads sVariablesFile, which the loop sets.
			loadVariableProperties();
			YFSContext oEnv = new YCPContext("SYSTEM", "SYSTEM");
			oEnv.setCallType("MIGRATION");

			// A QATestCaseDate system property pins the context's database time, so date-dependent
			// migrations run against a fixed date.
			String sDate = System.getProperty("QATestCaseDate");
			if (!YFCCommon.isVoid(sDate)) {
				oEnv.setDBTime(YTimestamp.newTimestamp(sDate));
			}
			if ((bValidationNeeded) && (!doValidation(oEnv,
					sValidationClassName))) {
				validationFailure();
			}
			cat.info(G11N.getString("resources/afc",
					"Migrating with version: {1}",
					new String[] { YFSSystem.getVersion() }));
			G11N.printErrString("resources/afc",
					"Performing migration tasks..This may take some time");

			m.migrate(oEnv, eTasks);
			oEnv.close();
			YFCLogRegistry.remove("Migration", "Migration");
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			cat.error(yex);
			throw yex;
		} finally {
			cleanup();
		}
	}

	/**
	 * Marks the process as running outside an application server before migration initializes
	 * anything. Elapsed time is printed in whole seconds through integer division, so 125900 ms
	 * prints 125.
	 */
	public static void main(String[] sArgs) throws Exception {
		YCPAppSingleTon.setInAppServer(false);
		long _startTime = 0;
		long _endTime = 0;
		_startTime = System.currentTimeMillis();

		performMigration(sArgs);

		_endTime = System.currentTimeMillis();
		G11N.printString(
				"resources/afc",
				"[TIMING] - MigratorMain completed: {1} seconds.",
				new String[] { String.valueOf((_endTime - _startTime) / 1000) });
	}

	/**
	 * Accepts a class only if Migrator is among the interfaces it declares directly, or,
	 * recursively, among those of a superclass. An interface that merely extends Migrator does not
	 * match. A failure in a superclass is reported under the original class name.
	 */
	private void validate(Class c) throws Exception {
		Class[] cInterface = c.getInterfaces();
		for (int i = 0; i < cInterface.length; i++) {
			if (cInterface[i] == Migrator.class) {
				return;
			}
		}
		if (c.getSuperclass() != null) {
			try {
				validate(c.getSuperclass());
				return;
			} catch (Exception e) {
				throw new Exception("Class " + c.getName()
						+ " does not implement Migrator");
			}
		}
		throw new Exception("Class " + c.getName()
				+ " does not implement Migrator");
	}

	/**
	 * Example: "tasks/upgrade.xml" gives "tasks/upgrade.xml.restart".
	 */
	public String getRestartFile(String sInputFile) {
		return sInputFile + ".restart";
	}

	/**
	 * A restart file left by an earlier run takes precedence over the input file, so completed
	 * tasks keep their Completed flags and are skipped. Parse errors are wrapped in YFCException.
	 */
	private YFCElement openFile(String sInputFile) {
		String sRestartFile = getRestartFile(sInputFile);
		YFCElement eTasks = null;
		File f = new File(sRestartFile);
		if (f.exists()) {
			cat.info("************************************************");
			cat.info(G11N.getString(
					"resources/afc",
					"NOTE: Migrator found a restart file from a previous run. "));
			cat.info(G11N.getString("resources/afc",
					"Restart File is :" + sRestartFile));
			cat.info(G11N.getString("resources/afc",
					"Proceeding with this file as input."));
			cat.info(G11N
					.getString("resources/afc",
							"To start afresh, delete this file and rerun."));
			cat.info("************************************************");
			try {
				eTasks = YFCDocument.getDocumentForXMLFile(sRestartFile)
						.getDocumentElement();
			} catch (Exception e) {
				throw new YFCException(e);
			}
		} else {
			try {
				eTasks = YFCDocument.getDocumentForXMLFile(sInputFile)
						.getDocumentElement();
			} catch (Exception e) {
				throw new YFCException(e);
			}
		}
		return eTasks;
	}

	/**
	 * Handles two root shapes. A TaskInfo element points to another task file through InputFile;
	 * this instance then switches its restart file and task XML to that file, and returns at once
	 * if the entry is already complete. Any other element is itself a task tree, and its TaskInfo
	 * child may name a VariableFile to merge into this instance's properties.
	 */
	@Override
	public void migrate(YFSContext oEnv, YFCElement eRestartInfo)
			throws Exception {
		YFCElement eTasks = null;
		boolean bMigrationStatus = true;
		if (eRestartInfo.getNodeName().equals("TaskInfo")) {
			String sInputFile = getDirectoryPrefix()
					+ eRestartInfo.getAttribute("InputFile");
			if (getMigrationStatus(eRestartInfo)) {
				return;
			}
			eTasks = openFile(sInputFile);
			setRestartFile(getRestartFile(sInputFile));
			setTaskXML(eTasks);
		} else {
			eTasks = eRestartInfo;
			YFCElement taskInfo = eTasks.getChildElement("TaskInfo");
			if (!YFCCommon.isVoid(taskInfo)) {
				String variableFile = taskInfo
						.getAttribute("VariableFile");
				setVariableProperties(this, variableFile);
			}
		}
		cat.beginTimer("Migration");

		// Read from the original element, so the start and end banners print only for TaskInfo
		// entries that name an input file.
		String sIputFileName = eRestartInfo.getAttribute("InputFile");
		if (!YFCUtils.isVoid(sIputFileName)) {
			G11N
					.printErrString(
							"resources/afc",
							"Migration started : {1} [ {2} ] ",
							new String[] { eTasks.getAttribute("Description"),
									sIputFileName });
		}

		iCount = setTotalCount(eTasks);
		cat.debug("Total Number of Migration Tasks : " + iCount);
		try {
			bMigrationStatus = executeTask(oEnv, eTasks);
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			cat.error(yex);
			bMigrationStatus = false;
			// A thrown task failure rolls back the context before the exception propagates; the
			// commit at the end runs only on normal completion.
			rollback(oEnv);
			throw e;
		}

		// show info about the master task like the input file
		if (!YFCUtils.isVoid(sIputFileName)) {
			G11N
					.printErrString("resources/afc",
							"Migration Completed : {1} [ {2} ] ",
							new String[] { eTasks.getAttribute("Description"),
									sIputFileName });
		}

		G11N.printErrString("resources/afc",
				"Migration Finished : {1} of {2} tasks", new String[] {
						String.valueOf(iCurrentCnt - 1), String.valueOf(iCount) });
		cat.endTimer("Migration");
		// Only the TaskInfo-style root is marked complete, and only when every task succeeded, so
		// a rerun skips the whole nested file.
		if ((bMigrationStatus)
				&& (eRestartInfo.getNodeName().equals("TaskInfo"))) {
			setMigrationStatus(true, eRestartInfo);
		}
		commit(oEnv);
	}

	/**
	 * Tries the name as a fully qualified class first, then prefixes it with the package in the
	 * yfs.migrator.package property, so task XML may use short class names.
	 */
	private Class getTaskClass(String className) throws Exception {
		try {
			return Class.forName(className);
		} catch (Exception ex) {
			return Class.forName(getProperty("yfs.migrator.package") + "."
					+ className);
		}
	}

	/**
	 * Runs one task inside its own pool-resolver partition with unknown mappings allowed. The
	 * ConnectionInfo attributes are added as facts, so the task and its children resolve to that
	 * connection. The finally block restores the previous flag and pops the partition; because
	 * children recurse through here, partitions nest and unwind in stack order.
	 */
	private boolean executeTask(YFSContext oEnv, YFCElement eTask)
			throws Exception {
		boolean allowUnknownMappings = PLTColonySync.getInstance()
				.getAllowUnknownMappings();
		String partitionId = oEnv.getPoolResolver().pushPartition("Migrator");

		try {
			PLTColonySync.getInstance().setAllowUnknownMappings(true);

			YFCElement eConnInfo = eTask.getChildElement("ConnectionInfo");

			if (eConnInfo != null) {
				for (Map.Entry<String, String> entry : eConnInfo.getAttributes()
						.entrySet()) {
					oEnv.getPoolResolver().addFact(entry.getKey(),
							entry.getValue());
				}
			}

			return actualExecuteTask(oEnv,eTask);
		} finally {
			PLTColonySync.getInstance().setAllowUnknownMappings(
					allowUnknownMappings);
			oEnv.getPoolResolver().popPartition(partitionId);
		}
	}

	/**
	 * The When attribute picks the phase. With "First" the task runs before its children. With
	 * "AfterChildren" it runs after them, and the whole subtree is skipped if the task is already
	 * complete. With any other value the task itself is never called and only its children run.
	 */
	private boolean actualExecuteTask(YFSContext oEnv,YFCElement eTask) throws Exception {

		Class c = getTaskClass(eTask.getAttribute("Class"));
		validate(c);
		String When = eTask.getAttribute("When");
		oEnv.setProgID(basename(c.getName()));

		boolean bMigrationStatus = true;
		YFCElement eRestartInfo = eTask.getChildElement("TaskInfo");

		// copy over task-info variable properties
		Properties currProps = getTaskInfoVariableProperties();

		// load any instance level variable properties
		Properties taskInfoProps = loadTaskInfoVariableProperties(eRestartInfo
				.getAttribute("VariableFile"));
		if (taskInfoProps.size() > 0) {
			currProps.putAll(taskInfoProps);
		}

		// Needs a public no-argument constructor. Nested MigratorMain instances inherit the
		// extraction mode, and DefaultMigratorImpl subclasses share this run's restart file, the
		// root of the task document and the merged variables.
		Migrator m = (Migrator) c.newInstance();
		if (m instanceof MigratorMain) {
			MigratorMain main = (MigratorMain) m;
			main.setExtractionMode(bExtractionMode);
		}
		if (m instanceof DefaultMigratorImpl) {
			DefaultMigratorImpl impl = (DefaultMigratorImpl) m;
			impl.setRestartFile(getRestartFile());
			impl.setTaskXML(eTask.getOwnerDocument().getDocumentElement());

			impl.setTaskInfoVariableProperties(currProps);
		}
		if (When.equals("First")) {
			bMigrationStatus = callMigrator(m, oEnv, eRestartInfo, eTask
					.getAttribute("Description"));
		} else if ((When.equals("AfterChildren"))
				&& (true == m.getMigrationStatus(eRestartInfo))) {
			return true;
		}
		YFCElement eSubTasks = eTask.getChildElement("ChildTasks");
		// Children run only if the parent's first phase succeeded, unless in extraction mode. A
		// child returning false marks this task failed, but later siblings still run. A child
		// exception stops the loop and propagates.
		if (((bMigrationStatus) || (bExtractionMode)) && (eSubTasks != null)) {
			Iterator children = eSubTasks.getChildren();
			while (children.hasNext()) {
				YFCElement childTask = (YFCElement) children.next();
				// Only elements tagged Task are run; other children of ChildTasks are ignored.
				if (childTask.getTagName().equals("Task")) {
					try {
						if (false == executeTask(oEnv,childTask)) {
							bMigrationStatus = false;
						}
					} catch (Exception ex) {
						YFCException e = null;
						if ((ex instanceof YFCException)) {
							e = (YFCException) ex;
						} else {
							e = new YFCException(ex);
						}
						cat.error(childTask.getAttribute("Description"));
						cat.error(e);
						bMigrationStatus = false;
						throw e;
					}
				}
			}
		}
		if (((bMigrationStatus) || (bExtractionMode))
				&& (When.equals("AfterChildren"))) {
			bMigrationStatus = callMigrator(m, oEnv, eRestartInfo, eTask
					.getAttribute("Description"));
		}
		return bMigrationStatus;
	}

	/**
	 * In normal mode a task already marked complete is skipped, so a restarted run does not repeat
	 * it. Its variables file is merged just before migrate. Errors and statistics are recorded,
	 * and restart info is written after every call, even a skipped one, so the restart file tracks
	 * progress task by task.
	 */
	public boolean callMigrator(Migrator m, YFSContext oEnv,
			YFCElement eRestartInfo, String sDesc) throws Exception {
		if (!bExtractionMode) {
			if (!m.getMigrationStatus(eRestartInfo)) {
				cat.info(G11N.getString("resources/afc", "Task Name : {1}",
						new String[] { sDesc }));
				cat.debug("Executing Task " + iCurrentCnt++ + " of " + iCount);

				String variableFile = eRestartInfo.getAttribute("VariableFile");
				setVariableProperties(m, variableFile);
				m.migrate(oEnv, eRestartInfo);
			}
		} else {
			cat.info(G11N.getString("resources/afc", "Task Name : {1}",
					new String[] { sDesc }));
			cat.debug("Executing Task " + iCurrentCnt++ + " of " + iCount);
			m.extract(oEnv, eRestartInfo);
		}
		appendError(m.getErrors());
		dumpAllInfo(m.getStatistics(), sDesc);
		return m.getMigrationStatus(eRestartInfo);
	}

	private void dumpAllInfo(YFCDocument statsDoc, String sDesc)
			throws Exception {
		dumpStats(statsDoc, sDesc);
		dumpRestartInfo();
	}

	/**
	 * Appends each task's statistics document to the stats file, stamped with end time and task
	 * name. Output or serialization errors are logged and not rethrown, so a statistics problem
	 * never stops the migration.
	 */
	private void dumpStats(YFCDocument statsDoc, String sDesc) {
		YFCDocument docStatistics = statsDoc;
		try {
			PrintStream p = null;
			if (YFCCommon.isVoid(sStatFile)) {
				p = new PrintStream(new FileOutputStream(getLogDir()
						+ getProperty("yfs.migrator.statistics.file"), true));
			} else {
				p = new PrintStream(new FileOutputStream(sStatFile, true));
			}
			YFCElement stats = docStatistics.getDocumentElement();
			if (stats != null) {
				stats.setAttribute("Ended", Calendar.getInstance().getTime()
						.toString());
				stats.setAttribute("TaskName", sDesc);
				Document tmpDoc = docStatistics.getDocument();
				StringWriter swr = new StringWriter();
				OutputFormat format = new OutputFormat();
				format.setIndenting(true);
				format.setOmitXMLDeclaration(true);
				XMLSerializer serializer = new XMLSerializer(swr, format);
				serializer.serialize(tmpDoc);
				p.println(swr.toString());
			}
			p.close();
		} catch (Exception ex) {
			if (YFCLogManager.verboseEnabled) {
				cat.verbose(docStatistics.getString());
			}
			cat.error(ex);
		}
	}

	/**
	 * Counts TaskInfo elements anywhere under the root. Example: with five entries, two of them
	 * Completed, the count is 3 in normal mode and 5 in extraction mode.
	 */
	private int setTotalCount(YFCElement eTasks) {
		int iCnt = 0;
		YFCNodeList eList = eTasks.getElementsByTagName("TaskInfo");
		for (int i = 0; i < eList.getLength(); i++) {
			YFCElement temp = (YFCElement) eList.item(i);
			if (!temp.getBooleanAttribute("Completed")) {
				iCnt++;
			} else if (bExtractionMode) {
				iCnt++;
			}
		}
		return iCnt;
	}

	/**
	 * Runs only while the shared properties are empty, so later calls keep the first successful
	 * load. A leading "/" is added when missing, so the name is resolved from the classpath root
	 * rather than from XMLMigrator's package.
	 */
	private static void loadVariableProperties() {
		if (variableProperties.isEmpty()) {
			try {
				if (sVariablesFile != null) {
					if (!sVariablesFile.startsWith("/")) {
						variableProperties.load(XMLMigrator.class
								.getResourceAsStream("/" + sVariablesFile));
					} else {
						variableProperties.load(XMLMigrator.class
								.getResourceAsStream(sVariablesFile));
					}						
				}
			} catch (IOException e) {
				throw new YFCException(e);
			}
		}
	}

	public static Properties getVariableProperties() {
		if (variableProperties.isEmpty())
			loadVariableProperties();

		return variableProperties;
	}

	/**
	 * Returns a fresh Properties loaded from the task's VariableFile, resolved against the
	 * directory prefix; a void name yields an empty set. Read or close errors are wrapped in
	 * YFCException.
	 */
	private Properties loadTaskInfoVariableProperties(String variableFile) {
		Properties taskInfoVariableProperties = new Properties();
		if (!YFCCommon.isStringVoid(variableFile)) {
			variableFile = getDirectoryPrefix() + variableFile;
		}
		if (!YFCCommon.isStringVoid(variableFile)) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(variableFile);
				taskInfoVariableProperties.load(in);
			} catch (IOException e) {
				throw new YFCException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ex) {
						throw new YFCException(ex);
					}
				}
			}
		}
		return taskInfoVariableProperties;
	}

	/**
	 * Merges the file's entries over the migrator's current task-info variables, so file values
	 * win on duplicate keys. Migrators that do not extend DefaultMigratorImpl are left unchanged.
	 */
	private void setVariableProperties(Migrator m, String variableFile) {
		if (m instanceof DefaultMigratorImpl) {
			DefaultMigratorImpl impl = (DefaultMigratorImpl) m;

			// load any instance level variable properties
			Properties props = loadTaskInfoVariableProperties(variableFile);
			// copy over task-info variable properties
			Properties currProps = impl.getTaskInfoVariableProperties();
			if (props.size() > 0) {
				currProps.putAll(props);
			}
			impl.setTaskInfoVariableProperties(currProps);
		}
	}

}
