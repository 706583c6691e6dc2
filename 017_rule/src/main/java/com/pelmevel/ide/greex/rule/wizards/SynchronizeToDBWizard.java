/*
 * Wizard that takes a set of GREEx rule files, plus a process type and owner key, and either
 * writes them as Condition entries into a factory-settings XML file or commits each one to the
 * database through ConditionExecuter in a background job. addPages loads JDBC settings from a
 * properties file in the plugin bundle and builds two pages. performFinish copies the pages'
 * choices into fields that every later step reads. A second path, changeFactorySettings, writes
 * the XML, generates an installer task file under user.home/install, runs an Ant target and polls
 * the migrator's restart file for completion. Outcomes are kept in shared success flags, which job
 * listeners turn into dialogs on the UI thread.
 */
package com.pelmevel.ide.greex.rule.wizards;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.model.YDEJdbcConnection;
import com.pelmevel.ide.greex.rule.ConditionExecuter;
import com.pelmevel.ide.greex.rule.presentation.GreexEditorPlugin;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * This Wizard is used to commit the GREEx files into the YFS_CONDITION table.
 * 
 */
public class SynchronizeToDBWizard extends Wizard implements INewWizard {

	private DatabaseConnectionWizardPage databaseConnectionWizardPage = null;

	private ProcessTypeAndOwnerKeyWizardPage processTypeWizardPage = null;

	private SelectGreexRulesWizardPage selectGreexRulesWizardPage = null;

	private CreateFactorySettingsWizardPage factorySettingsWizardPage = null;

	/**
	 * Listener attached only to the factory-settings job; it reports factorySettingsSuccess rather
	 * than the job's returned status.
	 */
	private FactorySettingsCallBackHandler handler = new FactorySettingsCallBackHandler();

	private Job createFactorySettingsJob = null;

	/**
	 * Set in performFinish from the first page. It is passed to ConditionExecuter for each file
	 * and written as ProcessTypeKey on new Condition elements; ownerKey below is handled the same
	 * way as OwnerKey.
	 */
	private String processKey = null;

	private String ownerKey = null;

	String factorySettingsFilePath = null;

	/**
	 * Maps each selected GREEx file path to its condition id, where a void id later falls back to
	 * the file's base name; insertion order decides the order of commits and of appended Condition
	 * elements.
	 */
	LinkedHashMap ruleToConditionMap = new LinkedHashMap();

	/**
	 * Starts true and is only ever set to false by the factory-settings steps, so one failure
	 * stays visible to FactorySettingsCallBackHandler.
	 */
	boolean factorySettingsSuccess = true;

	/**
	 * CallbackHandler for monitoring the status of the job.
	 * 
	 */
	private class CallBackHandler implements IJobChangeListener {

		public void aboutToRun(IJobChangeEvent event) {

		}

		public void awake(IJobChangeEvent event) {

		}

		/**
		 * The commit job always returns OK_STATUS, so the outcome is read from ConditionExecuter's
		 * static success flag and not from the event's result.
		 */
		public void done(IJobChangeEvent event) {
			// this method will be called synchronously. Hence we switch to the
			// UI
			// thread using Display.asyncExec to do the updation of UI
			// information
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					Display display = Display.getDefault();
					// A new application-modal shell on the default display parents the dialog,
					// independent of the wizard's own shell.
					Shell shell = new Shell(display, SWT.SHELL_TRIM
							| SWT.APPLICATION_MODAL);
					if (ConditionExecuter.isSuccess())
						MessageDialog
								.openInformation(
										shell,
										GreexEditorPlugin.INSTANCE
												.getString("CommittingGreexRulesSuccessTitle"),
										GreexEditorPlugin.INSTANCE
												.getString("CommittingGreexRulesSuccessDescription"));
					else
						MessageDialog
								.openError(
										shell,
										GreexEditorPlugin.INSTANCE
												.getString("CommittingGreexRulesErrorTitle"),
										GreexEditorPlugin.INSTANCE
												.getString("CommittingGreexRulesErrorDescription"));
				}
			});
		}

		public void running(IJobChangeEvent event) {

		}

		public void scheduled(IJobChangeEvent event) {

		}

		public void sleeping(IJobChangeEvent event) {

		}
	}

	/**
	 * FactorySettingsCallBackHandler for monitoring the status of the job.
	 * 
	 */
	private class FactorySettingsCallBackHandler implements IJobChangeListener {

		public void aboutToRun(IJobChangeEvent event) {

		}

		public void awake(IJobChangeEvent event) {

		}

		/**
		 * Reads factorySettingsSuccess, which createFactorySettings, runFactorySettings and the
		 * job body may each have cleared.
		 */
		public void done(IJobChangeEvent event) {
			// this method will be called synchronously. Hence we switch to the
			// UI
			// thread using Display.asyncExec to do the updation of UI
			// information
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					Display display = Display.getDefault();
					Shell shell = new Shell(display, SWT.SHELL_TRIM
							| SWT.APPLICATION_MODAL);
					if (factorySettingsSuccess)
						MessageDialog
								.openInformation(
										shell,
										GreexEditorPlugin.INSTANCE
												.getString("FactorySettingsSuccessTitle"),
										GreexEditorPlugin.INSTANCE
												.getString("FactorySettingsSuccessDescription"));
					else
						MessageDialog
								.openError(
										shell,
										GreexEditorPlugin.INSTANCE
												.getString("FactorySettingsErrorTitle"),
										GreexEditorPlugin.INSTANCE
												.getString("FactorySettingsErrorDescription"));
				}
			});
		}

		public void running(IJobChangeEvent event) {

		}

		public void scheduled(IJobChangeEvent event) {

		}

		public void sleeping(IJobChangeEvent event) {

		}
	}

	public CreateFactorySettingsWizardPage getFactorySettingsWizardPage() {
		return factorySettingsWizardPage;
	}

	public void setFactorySettingsWizardPage(
			CreateFactorySettingsWizardPage factorySettingsWizardPage) {
		this.factorySettingsWizardPage = factorySettingsWizardPage;
	}

	/**
	 * Listener for the commit job; reports ConditionExecuter's shared success flag.
	 */
	private CallBackHandler internalHandler = new CallBackHandler();

	private Job commitJob = null;

	/**
	 * When true, the job in changeFactorySettings also runs the migrator and cleans up its files
	 * after writing the XML.
	 */
	boolean runFactorySettings = false;

	/**
	 * Install root passed to Ant as YFS_HOME and used to locate resources/migrator.properties.
	 */
	String yantraHome = null;

	/**
	 * Filled by createDirectoryStructure from migrator.properties and read by cleanFiles, so
	 * cleanFiles relies on runFactorySettings having run first.
	 */
	private String xmlsDirectory = null;

	/**
	 * Absolute paths of .greex files handed to the rule-selection page; must be filled through
	 * setDirectoryPath before addPages creates that page.
	 */
	private List greexFileList = new ArrayList();

	/**
	 * Snapshots the pages' values into fields first, because the commit job and the XML writers
	 * read these fields rather than the pages. Returns true at once, so the wizard closes while
	 * the database commit may still run in the background.
	 */
	public boolean performFinish() {
		// Get the Process Key and Owner Key
		processKey = processTypeWizardPage.getProcessKey();
		ownerKey = processTypeWizardPage.getOwnerKey();
		ruleToConditionMap = selectGreexRulesWizardPage.getRuleConditionMap();
		factorySettingsFilePath = selectGreexRulesWizardPage.getFilePath();
		commitToDatabase();
		return true;
	}

	/**
	 * 
	 * This method is used for committing the GREEx rules to the database
	 * 
	 */

	protected void commitToDatabase() {

		// Creating factory settings takes precedence over committing: with a non-void path and
		// that option chosen, the XML is written synchronously here with no job or listener, and
		// the result shows only in factorySettingsSuccess and the log.
		if (!YDEUtils.isVoid(factorySettingsFilePath)
				&& selectGreexRulesWizardPage.isCreateFactorySettings())
			createFactorySettings(factorySettingsFilePath);

		else if (selectGreexRulesWizardPage.isCommitToDatabase()) {

			commitJob = new Job(
					GreexEditorPlugin.INSTANCE
							.getString("CommittingGreexRulesToDatabaseTitle")) {
				protected IStatus run(IProgressMonitor monitor) {

					// -1 is IProgressMonitor.UNKNOWN, so progress is shown as indeterminate.
					monitor.beginTask(GreexEditorPlugin.INSTANCE
							.getString("CommittingGreexRulesToDatabase"), -1);
					try {
						// Connection settings come from dbProperties loaded in addPages; a missing
						// key gives a null value.
						YDEJdbcConnection conn = new YDEJdbcConnection();

						conn.setDriver(dbProperties
								.getProperty("yfs.dblogin.driverclass"));
						conn.setUserid(dbProperties.getProperty("yfs.dblogin.userid"));
						conn.setPasswd(dbProperties.getProperty("yfs.dblogin.password"));
						conn.setUrl(dbProperties.getProperty("yfs.dblogin.jdbcurl"));
						// Create statement
						Statement stmt = ConditionExecuter.createStatement(conn);
						if (stmt == null)
							MessageDialog
									.openError(getShell(),
											GreexEditorPlugin.INSTANCE
													.getString("ErrorCreatingConnectionTitle"),
											GreexEditorPlugin.INSTANCE
													.getString("ErrorCreatingConnectionDescription"));

						// Files are committed in the map's insertion order; an error in one file
						// is caught inside commitFileToDatabase, so later files are still
						// attempted.
						Iterator itr = ruleToConditionMap.keySet().iterator();
						while (itr.hasNext()) {
							String path = (String) itr.next();
							String conditionId = (String) ruleToConditionMap
									.get(path);
							commitFileToDatabase(path, conditionId);

						}
						// Runs only when nothing above throws.
						ConditionExecuter.closeConnection(true);
					} catch (Exception ex) {
						ConditionExecuter.setSuccess(false);
						YDEUtils.log(ex);
					}

					// Always OK_STATUS, even after failures; the real outcome travels through
					// ConditionExecuter's success flag to CallBackHandler.
					return Status.OK_STATUS;
				}
			};

			commitJob.setName(GreexEditorPlugin.INSTANCE
					.getString("CommittingGreexRulesToDatabaseTitle"));
			// setUser(true) marks the job as user-initiated, so the workbench may show its
			// progress to the user.
			commitJob.setUser(true);
			// The listener is attached before schedule so its done callback cannot be missed.
			commitJob.addJobChangeListener(internalHandler);
			commitJob.schedule();
		}
	}

	/**
	 * 
	 * This method takes a file and its corresponding conditionId and calls the
	 * condition executer to resolve the file and update to the database.
	 * 
	 * @param filepath
	 * @param conditionId
	 */
	final void commitFileToDatabase(String filepath, String conditionId) {
		try {

			// The condition key is the file name without its last extension, e.g.
			// /rules/CheckCredit.greex gives CheckCredit; a name without a dot makes lastIndexOf
			// return -1, substring throws, and the catch below marks the run failed.
			String conditionKey = new File(filepath).getName();
			conditionKey = conditionKey.substring(0, conditionKey
					.lastIndexOf("."));
			Document greexDoc = YDEXmlUtils.createFromFileOrUrl(filepath);
			ConditionExecuter.executeCondition(greexDoc, conditionKey,
					processKey, ownerKey, conditionId);

		} catch (Exception ex) {
			// Failures only clear the shared flag and are logged, so the caller's loop keeps
			// going.
			ConditionExecuter.setSuccess(false);
			YDEUtils.log(ex);
		}

	}

	/**
	 * 
	 * This method is used for calling the migrator and setting the factory
	 * settings.
	 * 
	 */
	protected void changeFactorySettings() {
		createFactorySettingsJob = new Job(
				GreexEditorPlugin.INSTANCE
						.getString("CreatingFactorySettingsTitle")) {
			protected IStatus run(IProgressMonitor monitor) {

				monitor.beginTask(GreexEditorPlugin.INSTANCE
						.getString("CreatingFactorySettings"), -1);

				// Writes or updates the XML first; a failure here clears factorySettingsSuccess
				// but does not prevent the migrator step below.
				createFactorySettings(factorySettingsFilePath);

				if (runFactorySettings) {
					try {
						runFactorySettings(factorySettingsFilePath, yantraHome);
					} catch (Exception e) {
						factorySettingsSuccess = false;
						YDEUtils.log(e);
					}
					// Cleanup runs whether or not the migrator succeeded, and after
					// runFactorySettings so that xmlsDirectory has been read.
					cleanFiles(factorySettingsFilePath, yantraHome);
				}

				return Status.OK_STATUS;
			}
		};

		createFactorySettingsJob.setName(GreexEditorPlugin.INSTANCE
				.getString("CreatingFactorySettingsTitle"));
		createFactorySettingsJob.setUser(true);

		createFactorySettingsJob.addJobChangeListener(handler);
		createFactorySettingsJob.schedule();

	}

	/**
	 * Deletes the migrator files from the user.home/install directory.
	 * 
	 * @param factorySettingsFilePath
	 * @param yantraHome
	 */
	protected void cleanFiles(String factorySettingsFilePath, String yantraHome) {
		File installDirectory = new File(System.getProperty("user.home")
				+ File.separator + "install");
		File installFileName = new File(System.getProperty("user.home")
				+ File.separator + "install" + File.separator
				+ "ycp_installer.xml");
		File restartFileName = new File(System.getProperty("user.home")
				+ File.separator + "install" + File.separator
				+ "ycp_installer.xml.restart");
		if (installFileName.exists()) {
			installFileName.delete();
		}
		if (restartFileName.exists())
			restartFileName.delete();
		// File.delete removes a directory only when it is empty, so this succeeds only once both
		// files above are gone and nothing else remains in it.
		if (installDirectory.exists())
			installDirectory.delete();
		// This is the copy made by createDirectoryStructure. It is kept when it is the very file
		// the user chose, e.g. when that file already sits in the migrator's XML directory, so the
		// source is not deleted.
		File xmlFileName = new File(xmlsDirectory + File.separator
				+ new File(factorySettingsFilePath).getName());
		if (xmlFileName.exists() && !xmlFileName.equals(new File(factorySettingsFilePath)))
			xmlFileName.delete();

	}

	/**
	 * This method is called to run the factory settings file.
	 * 
	 * @param factorySettingsFilePath
	 * @param yantraHome
	 * @throws Exception
	 * 
	 */
	final void runFactorySettings(String factorySettingsFilePath,
			String yantraHome) throws Exception {
		String fileName = new File(factorySettingsFilePath).getName();
		// Writes the installer task file and copies the XML into the migrator directory before Ant
		// runs, since the task names the XML only by file name.
		createDirectoryStructure(factorySettingsFilePath, fileName);
		Map userProperties = new HashMap();

		// Both env.YFS_HOME and YFS_HOME are passed; FILETORUN points Ant at the task file just
		// written to user.home/install.
		userProperties.put("env.YFS_HOME", yantraHome);
		userProperties.put("YFS_HOME", yantraHome);
		userProperties.put("java.opt.ms", "-Xms512m");
		userProperties.put("java.opt.mx", "-Xmx512m");
		userProperties.put("FILETORUN", System.getProperty("user.home")
				+ File.separator + "install" + File.separator
				+ "ycp_installer.xml");

		String target = "Factory-Setup";
		// The Ant build file templates/FactorySetup.xml ships in this plugin's bundle and is
		// resolved to a local file path before use.
		Bundle bundle = Platform.getBundle(GreexEditorPlugin.INSTANCE
				.getString("PluginId"));
		org.eclipse.core.runtime.Path path = new org.eclipse.core.runtime.Path(
				"templates/FactorySetup.xml");
		URL fileURL = Platform.find(bundle, path);
		String xmlPath = Platform.resolve(fileURL).getPath();
		YDEUtils.callAnt(xmlPath, yantraHome, userProperties, target, true);

		// monitor the job..
		int attempt = 0;

		String restartFilePath = System.getProperty("user.home")
				+ File.separator + "install" + File.separator
				+ "ycp_installer.xml.restart";
		boolean jobDone = false;
		// Polls up to six times as attempt goes from 1 to 6, sleeping 10 seconds after each check,
		// so about a minute at most; the sleep also runs after the check that finds completion.
		while (attempt <= 5 && !jobDone) {
			attempt++;
			File restartFile = new File(restartFilePath);
			if (restartFile.exists()) {
				// Completion is read from the restart file's first TaskInfo element; a file
				// without one gives null here, and the resulting exception leaves this method for
				// the caller to catch.
				Document installerDocument = YDEXmlUtils
						.createFromFileOrUrl(restartFile.getAbsolutePath());
				Element taskInfoEle = (Element) installerDocument
						.getDocumentElement().getElementsByTagName("TaskInfo")
						.item(0);
				if (taskInfoEle.getAttribute("Completed").equals("Y"))
					jobDone = true;

			}
			Thread.sleep(10000);

		}
		if (!jobDone)
			factorySettingsSuccess = false;

	}

	/**
	 * Creates the directory structure required for running the factory
	 * settings..
	 * 
	 * @param factorySettingsFilePath
	 * @param factorySettingsFileName
	 */
	private void createDirectoryStructure(String factorySettingsFilePath,
			String factorySettingsFileName) {
		// The installer task file is written first; migrator.properties under yantraHome/resources
		// then gives the directory from which the migrator reads XML files.
		createDocument(factorySettingsFileName);
		String migratorPropertiesFile = yantraHome + File.separator
				+ "resources" + File.separator + "migrator.properties";
		Properties migratorProperties = new Properties();
		try {
			migratorProperties.load(new FileInputStream(migratorPropertiesFile));
			xmlsDirectory = migratorProperties
					.getProperty("yfs.migrator.xml.directory");
		} catch (FileNotFoundException e) {
			YDEUtils.log(e);
		} catch (IOException e) {
			YDEUtils.log(e);
		}
		String xmlFileName = xmlsDirectory + File.separator
				+ factorySettingsFileName;
		YDEUtils.copyFile(new File(factorySettingsFilePath), new File(xmlFileName));
	}

	/**
	 * This method creates a Document that has to be used for running the
	 * factory settings file.
	 * 
	 * @param factorySettingsFileName
	 */
	private void createDocument(String factorySettingsFileName) {
		File installDirectory = new File(System.getProperty("user.home")
				+ File.separator + "install");
		// mkdir creates only this one level, so user.home itself must already exist.
		if (!installDirectory.exists())
			installDirectory.mkdir();

		String xmlFileName = System.getProperty("user.home") + File.separator
				+ "install" + File.separator + "ycp_installer.xml";
		// Builds a single-entity XMLMigrator task. Completed N on TaskInfo is the flag that
		// runFactorySettings later expects to find as Y in the restart file.
		Document doc = YDEXmlUtils.createDocument("Task");
		doc.getDocumentElement().setAttribute("Class", "XMLMigrator");
		doc.getDocumentElement().setAttribute("Description", "Yantra Install");
		doc.getDocumentElement().setAttribute("When", "First");
		Element taskInfoElement = doc.createElement("TaskInfo");
		taskInfoElement.setAttribute("Completed", "N");
		Element entityList = doc.createElement("EntityList");
		Element entity = doc.createElement("Entity");
		entity.setAttribute("AbortOnError", "N");
		entity.setAttribute("Class", "YFS_Condition");
		entity.setAttribute("CommitCount", "1");
		entity.setAttribute("Completed", "N");
		entity.setAttribute("NumRecordsProcessed", "0");
		entity.setAttribute("ResetEntityAttributes", "Y");
		entity.setAttribute("TruncateTable", "N");
		// Only the file name is stored; the migrator finds the file in its XML directory, where
		// createDirectoryStructure copies it.
		entity.setAttribute("XMLFile", factorySettingsFileName);
		entityList.appendChild(entity);
		taskInfoElement.appendChild(entityList);
		doc.getDocumentElement().appendChild(taskInfoElement);
		// Write errors are logged and not rethrown.
		try {
			YDEXmlUtils.write2File(doc, xmlFileName);
		} catch (IOException e) {
			YDEUtils.log(e);
		}

	}

	/**
	 * This method is used to create the FactorySettings XML for the selected
	 * GREEx Rules.
	 * 
	 * @param filePath
	 */
	protected void createFactorySettings(String filePath) {
		File file = new File(filePath);
		Document doc = null;
		try {
			// A missing file is created empty and given a fresh YFS_ConditionList root. An
			// existing file is parsed, so its other Condition entries are kept and entries with
			// matching keys are updated.
			if (!file.exists()) {
				file.createNewFile();
				doc = YDEXmlUtils.createDocument("YFS_ConditionList");
			} else {
				doc = YDEXmlUtils.createFromFileOrUrl(filePath);
			}
			addConditions(doc);
			YDEXmlUtils.write2File(doc, filePath);
		} catch (Exception ex) {
			// Any failure, including one thrown from addConditions, marks the factory settings as
			// failed and leaves the file as it was before the write.
			factorySettingsSuccess = false;
			YDEUtils.log(ex);
		}

	}

	/**
	 * Holds the yfs.dblogin.* keys loaded by readPropertiesFile; setDbProperties replaces the
	 * whole object.
	 */
	Properties dbProperties = new Properties();

	public Properties getDbProperties() {
		return dbProperties;
	}

	public void setDbProperties(Properties dbProperties) {
		this.dbProperties = dbProperties;
	}

	/**
	 * 
	 * This method is used to add conditions to the root
	 * YFS_ConditionList Element.
	 * 
	 * @param doc
	 * @throws Exception
	 */
	private void addConditions(Document doc) throws Exception {
		// Example: with existing Conditions A and B and a selection holding only A, A is updated
		// in place and then moved to the end, giving B, A; nothing is duplicated.
		Iterator itr = ruleToConditionMap.keySet().iterator();
		while (itr.hasNext()) {
			String path = (String) itr.next();
			String conditionId = (String) ruleToConditionMap.get(path);

			String conditionKey = new File(path).getName();
			conditionKey = conditionKey.substring(0, conditionKey
					.lastIndexOf("."));
			Element conditionElement = checkConditionElementExistsWithSameKey(
					conditionKey, doc);
			if (conditionElement != null)
				setConditionElement(path, conditionId, conditionKey,
						conditionElement, false);
			else {
				conditionElement = doc.createElement("Condition");
				setConditionElement(path, conditionId, conditionKey,
						conditionElement, true);
			}
			// appendChild on an element already in the tree moves it, so updated elements end up
			// last rather than being copied.
			doc.getDocumentElement().appendChild(conditionElement);

		}

	}

	private Element checkConditionElementExistsWithSameKey(String conditionKey,
			Document doc) {
		// Searches all descendant Condition elements, not only direct children, and returns the
		// first whose ConditionKey matches; getAttribute yields an empty string when the attribute
		// is absent.
		Element rootElement = doc.getDocumentElement();
		NodeList nodeList = rootElement.getElementsByTagName("Condition");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element conditionEle = (Element) nodeList.item(i);
			if (conditionEle.getAttribute("ConditionKey").equals(conditionKey))
				return conditionEle;
		}
		return null;

	}

	/**
	 * This method reads the GREEx file and sets its definition on a condition
	 * element.
	 * 
	 * @param path
	 * @param conditionId
	 * @param conditionKey
	 * @param conditionElement
	 * @param isNewElement
	 * @throws Exception
	 */
	private void setConditionElement(String path, String conditionId,
			String conditionKey, Element conditionElement, boolean isNewElement)
			throws Exception {
		String xmlString = null;

		Document xmlDoc = YDEXmlUtils.createFromFileOrUrl(path);
		// ConditionName defaults to the key unless the GREEx root has a non-void name attribute.
		String conditionName = conditionKey;
		String returnType = "BOOLEAN";
		if (!YDEUtils.isVoid(xmlDoc.getDocumentElement().getAttribute("name")))
			conditionName = xmlDoc.getDocumentElement().getAttribute("name");
		// A void id falls back to the key and is then written onto the GREEx root as id, so the
		// stored XML carries it.
		if (YDEUtils.isVoid(conditionId))
			conditionId = conditionKey;

		xmlDoc.getDocumentElement().setAttribute("id", conditionId);
		// The initial BOOLEAN is always replaced, either by the file's returnType or by Boolean,
		// which is also written into the GREEx root. Example: Check.greex with no name, returnType
		// or id gives ConditionID Check, ConditionName Check and ReturnType Boolean.
		if (!YDEUtils.isVoid(xmlDoc.getDocumentElement().getAttribute(
				"returnType")))
			returnType = xmlDoc.getDocumentElement().getAttribute("returnType");
		else {
			xmlDoc.getDocumentElement().setAttribute("returnType", "Boolean");
			returnType = "Boolean";
		}
		// Serialized after the id and returnType edits, so ConditionValue holds the updated XML.
		xmlString = YDEXmlUtils.getString(xmlDoc);
		// New elements get the full attribute set. An existing element only gets a new
		// ConditionValue, so its ID, name, return type, owner and process keys stay as they were
		// in the file.
		if (isNewElement) {
			conditionElement.setAttribute("SeqNo", "0");
			conditionElement.setAttribute("ConditionType", "PROCESS_MODELLING");
			conditionElement.setAttribute("OwnerType", "");
			conditionElement.setAttribute("ConditionID", conditionId);
			conditionElement.setAttribute("ConditionKey", conditionKey);
			conditionElement.setAttribute("ConditionName", conditionName);
			conditionElement.setAttribute("GroupId", "Default");
			conditionElement.setAttribute("ReturnType", returnType);
			conditionElement.setAttribute("OwnerKey", ownerKey);
			conditionElement.setAttribute("ProcessTypeKey", processKey);
			conditionElement.setAttribute("Type", "ADVANCED_XML");
			conditionElement.setAttribute("ConditionValue", xmlString);
		} else
			conditionElement.setAttribute("ConditionValue", xmlString);

	}

	
	/**
	 * The selection is not used; the rule list comes only from setDirectoryPath.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Finish is enabled only when both pages report they can finish; both pages are created in
	 * addPages, which must have run first.
	 */
	public boolean canFinish() {
		return ((processTypeWizardPage.canFinish() && selectGreexRulesWizardPage
				.canFinish()));
	}
	
	public void addPages(){
		// Loads the database settings before the pages exist, so a later commit sees them.
		readPropertiesFile();
		processTypeWizardPage = new ProcessTypeAndOwnerKeyWizardPage(
						GreexEditorPlugin.INSTANCE.getString("ProcessTYpeWizardPage"));
		// The page receives greexFileList as it stands at this moment.
		selectGreexRulesWizardPage = new SelectGreexRulesWizardPage(
				"SelectGreexRules", greexFileList);
		addPage(processTypeWizardPage);
		addPage(selectGreexRulesWizardPage);
	}
	
	
	
	/**
	 * Any exception while locating or loading lib/greexide.properties is only printed, leaving
	 * dbProperties as it was, so the commit job then reads null connection values.
	 */
	private void readPropertiesFile() {
		Bundle bundle = Platform.getBundle(GreexEditorPlugin.INSTANCE
				.getString("PluginId"));
		org.eclipse.core.runtime.Path path = new org.eclipse.core.runtime.Path("lib/greexide.properties");
		URL fileURL = Platform.find(bundle, path);
		String propertiesPath = null;
		try {
			propertiesPath = Platform.resolve(fileURL).getFile();
			dbProperties.load(new FileInputStream(propertiesPath));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 
	 * @return the databaseConnectionWizardPage
	 */
	public DatabaseConnectionWizardPage getDatabaseConnectionWizardPage() {
		return databaseConnectionWizardPage;
	}

	/**
	 * @param databaseConncetionWizardPage
	 *            the databaseConncetionWizardPage to set
	 */
	public void setDatabaseConnectionWizardPage(
			DatabaseConnectionWizardPage databaseConncetionWizardPage) {
		this.databaseConnectionWizardPage = databaseConncetionWizardPage;
	}

	/**
	 * 
	 * @return the processTypeWizardPage
	 */
	public ProcessTypeAndOwnerKeyWizardPage getProcessTypeWizardPage() {
		return processTypeWizardPage;
	}

	/**
	 * @param processTypeWizardPage
	 *            the processTypeWizardPage to set
	 */
	public void setProcessTypeWizardPage(
			ProcessTypeAndOwnerKeyWizardPage processTypeWizardPage) {
		this.processTypeWizardPage = processTypeWizardPage;
	}

	/**
	 * 
	 * @return the selectGreexRulesWizardPage
	 */
	public SelectGreexRulesWizardPage getSelectGreexRulesWizardPage() {
		return selectGreexRulesWizardPage;
	}

	/**
	 * @param selectGreexRulesWizardPage
	 *            the selectGreexRulesWizardPage to set
	 */
	public void setSelectGreexRulesWizardPage(
			SelectGreexRulesWizardPage selectGreexRulesWizardPage) {
		this.selectGreexRulesWizardPage = selectGreexRulesWizardPage;
	}

	/**
	 * Replaces the list that addPages hands to the rule page; a page that already exists is not
	 * updated.
	 */
	public void setDirectoryPath(String directoryPath) {
		this.greexFileList = getGreexFileList(directoryPath);
	}

	/**
	 * listFiles is used only for its filter's side effect: names ending in .greex, ignoring case,
	 * are added as absolute paths and the returned array is ignored. Only the directory's own
	 * entries are scanned, not subfolders; if the path is not a readable directory, listFiles
	 * returns null without calling the filter, so the list stays empty.
	 */
	private List getGreexFileList(String directoryPath) {
		File directory = new File(directoryPath);
		final List greexFileList = new ArrayList();
		directory.listFiles(new FileFilter() {
			public boolean accept(File file) {
				if (file.getName().toLowerCase().endsWith(".greex")) {
					greexFileList.add(file.getAbsolutePath());
					return true;
				}
				return false;
			}
		});
		return greexFileList;
	}

	/**
	 * Only sets the window title; the pages are created later in addPages.
	 */
	public SynchronizeToDBWizard() {
		super();
		setWindowTitle(GreexEditorPlugin.INSTANCE
				.getString("SynchronizeToDatabase"));
	}


}
