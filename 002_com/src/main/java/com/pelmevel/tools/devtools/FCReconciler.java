/*
 * Builds migrator task XML from the output of the inherited directory diff. The constructor reads
 * the options and stores the directories on the superclass. It then loads the installer XML given
 * by -I, along with every file that the installer's TaskInfo InputFile attributes pull in, and
 * maps each Entity's XMLFile value to its element. Next, reconcile asks generatedifferences for
 * the output subdirectories. It writes either one migration document or three (add, delete,
 * change). Each holds one XMLMigrator task per non-empty deleted, added or changed folder, listing
 * the installer entities whose file names match that folder's files.
 */
package com.pelmevel.tools.devtools;

import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.yaxmldiff.XMLDirectoryDiff;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The _deleted, _added and _changed folders written under each diff output directory become
 * "Deletes", "Inserts" and "Changes" tasks.
 */
public class FCReconciler extends XMLDirectoryDiff {
	/**
	 * Options from ArgumentParser are read here by the constructor, reconcile, loadInstallerXML
	 * (I) and handleArguments (DT).
	 */
	private Map options = new HashMap();

	public FCReconciler(String[] args) {
		ArgumentParser parser = new ArgumentParser(args);
		this.options = parser.getOptions();

		String oldDir = (String) this.options.get("OLD");
		String newDir = (String) this.options.get("NEW");
		String outDir = (String) this.options.get("OUT");

		String supFrmDelDir = (String) this.options.get("SD");
		String supFrmAddDir = (String) this.options.get("SA");
		String supFrmChanDir = (String) this.options.get("SC");
		String overFrmDelDir = (String) this.options.get("OD");
		String overFrmAddDir = (String) this.options.get("OA");
		String overFrmChanDir = (String) this.options.get("OC");

		// With no -OUT given, output goes to FCMigrate.
		if (outDir == null)
			outDir = DEFAULT_OUT_DIR;

		// printUsage calls System.exit, so the setters below only run when both OLD and NEW are
		// present.
		if ((oldDir == null) || (newDir == null)) {
			printUsage();
		}
		// The SD/SA/SC/OD/OA/OC folders are optional and are passed on even when null.
		super.setOldDir(oldDir);
		super.setNewDir(newDir);
		super.setOutDir(outDir);
		super.setSupFrmAddDir(supFrmAddDir);
		super.setSupFrmDelDir(supFrmDelDir);
		super.setSupFrmChanDir(supFrmChanDir);
		super.setOverFrmAddDir(overFrmAddDir);
		super.setOverFrmDelDir(overFrmDelDir);
		super.setOverFrmChanDir(overFrmChanDir);

		// Loading happens at construction, so a missing -I fails before any diff is run.
		printStartMessage("Loading installer xml");
		loadInstallerXML();
		printComplete();

	}

	public void reconcile() {
		// Only the presence of DIFF_MIGRATION_OUTFILE matters; its value is never read.
		if (options.containsKey("DIFF_MIGRATION_OUTFILE"))
			reconcileIntoDiffFiles();
		else {
			// Each entry is used as a directory relative to _sOutDir, and a void entry means
			// _sOutDir itself.
			List outDirs = generatedifferences();

			String migration_file = null;
			if (options.containsKey("MIGRATION_OUTFILE_NAME"))
				migration_file = (String) options.get("MIGRATION_OUTFILE_NAME");
			if (migration_file == null || migration_file.length() == 0)
				migration_file = "fc_migrator.xml";

			printStartMessage("Generating Migration File " + migration_file
					+ " in " + _outdir.getAbsolutePath());

			YFCDocument migrate = YFCDocument.createDocument("Task");
			YFCElement root = migrate.getDocumentElement();
			root.setAttribute("Class", "DoNothingMigrator");
			root.setAttribute("Description", "Factory Setup Migration(s)");
			root.setAttribute("When", "AfterChildren");
			YFCElement eRestartInfo = root.createChild("TaskInfo");
			eRestartInfo.setAttribute("Completed", false);
			YFCElement eChildTasks = root.createChild("ChildTasks");
			// For each directory, the Deletes task is added before Inserts and Changes, so
			// ChildTasks keeps that order.
			for (Iterator dirIter = outDirs.iterator(); dirIter.hasNext();) {
				String relpath = (String) dirIter.next();
				String fullpath = _sOutDir;
				if (!YFCCommon.isVoid(relpath))
					fullpath += "/" + relpath;
				processFiles(relpath, new File(fullpath, _deleted.getName()),
						eChildTasks, true, false);
				processFiles(relpath, new File(fullpath, _added.getName()),
						eChildTasks, false, false);
				processFiles(relpath, new File(fullpath, _changed.getName()),
						eChildTasks, false, true);
			}

			newFile(_outdir, migration_file, migrate);
			printComplete();
		}
	}

	/**
	 * Gives the same tasks as reconcile but splits them by kind into three documents. For example,
	 * MIGRATION_OUTFILE_NAME "fc.xml" gives "fc_add.xml", "fc_delete.xml" and "fc_change.xml".
	 */
	public void reconcileIntoDiffFiles() {
		List outDirs = generatedifferences();

		String migration_file = null;
		String migration_file_add = null;
		String migration_file_delete = null;
		String migration_file_change = null;
		if (options.containsKey("MIGRATION_OUTFILE_NAME")) {
			migration_file = (String) options.get("MIGRATION_OUTFILE_NAME");
			StringBuffer temp = new StringBuffer(migration_file);
			// The suffix goes before the first '.', so "a.b.xml" becomes "a_add.b.xml".
			migration_file_add = temp.insert(temp.indexOf("."), "_add")
					.toString();
			temp = new StringBuffer(migration_file);
			migration_file_delete = temp.insert(temp.indexOf("."), "_delete")
					.toString();
			temp = new StringBuffer(migration_file);
			migration_file_change = temp.insert(temp.indexOf("."), "_change")
					.toString();
		}

		// Without a name option, the fixed fc_migrator_*.xml defaults are used.
		if (migration_file == null || migration_file.length() == 0) {
			migration_file_add = "fc_migrator_add.xml";
			migration_file_delete = "fc_migrator_delete.xml";
			migration_file_change = "fc_migrator_change.xml";
		}

		// The change file is written first, then add, then delete, and each call reruns the loop
		// over every directory.
		callProcessFiles("change", migration_file_change, outDirs);
		callProcessFiles("add", migration_file_add, outDirs);
		callProcessFiles("delete", migration_file_delete, outDirs);
		printComplete();
	}

	/**
	 * Builds one standalone Task document for a single kind, matched case-insensitively; a type
	 * other than add, change or delete gives an empty ChildTasks.
	 */
	private void callProcessFiles(String type, String migration_file,
			List outDirs) {
		YFCDocument migrate = YFCDocument.createDocument("Task");
		YFCElement root = migrate.getDocumentElement();
		root.setAttribute("Class", "DoNothingMigrator");
		root.setAttribute("Description", "Factory Setup Migration(s)");
		root.setAttribute("When", "AfterChildren");
		YFCElement eRestartInfo = root.createChild("TaskInfo");
		eRestartInfo.setAttribute("Completed", false);
		YFCElement eChildTasks = root.createChild("ChildTasks");
		for (Iterator dirIter = outDirs.iterator(); dirIter.hasNext();) {
			String relpath = (String) dirIter.next();
			String fullpath = _sOutDir;
			if (!YFCCommon.isVoid(relpath))
				fullpath += "/" + relpath;
			if ("add".equalsIgnoreCase(type))
				processFiles(relpath, new File(fullpath, _added.getName()),
						eChildTasks, false, false);
			if ("change".equalsIgnoreCase(type))
				processFiles(relpath, new File(fullpath, _changed.getName()),
						eChildTasks, false, true);
			if ("delete".equalsIgnoreCase(type))
				processFiles(relpath, new File(fullpath, _deleted.getName()),
						eChildTasks, true, false);
		}
		newFile(_outdir, migration_file, migrate);
		printStartMessage("Generating Migration File " + migration_file
				+ " in " + _outdir.getAbsolutePath());
	}

	private YFCDocument installerXML = null;
	/**
	 * Keys are raw XMLFile values, which may contain '/'. A later Entity with the same XMLFile
	 * replaces the earlier one.
	 */
	private HashMap elemMap = new HashMap();
	private String installDir = null;
	public static final String DEFAULT_OUT_DIR = "FCMigrate";

	private void loadInstallerXML() {
		// Guards against a second load; the map would otherwise be refilled from the same files.
		if (installerXML != null)
			// XML file has already been loaded
			return;
		try {
			String installFile = (String) options.get("I");

			if (installFile == null)
				throw new YFCException("Installer XML not specified");

			installerXML = YFCDocument.getDocumentForXMLFile(installFile);
			File instFile = new File(installFile);
			// Included files named by TaskInfo InputFile are resolved against this directory. A
			// bare file name resolves to the working directory.
			installDir = instFile.getAbsoluteFile().getParentFile().getPath();
			printComplete();
			printStartMessage("Processing xml [" + installFile + "]");
			parse();
		} catch (Exception e) {
			// Every failure, including the missing -I case, is rethrown wrapped in a YFCException.
			YFCException yfcex = new YFCException(e);
			yfcex.setAttribute("InstallerFile", "installer.xml");
			throw yfcex;
		}
	}

	private void parse() {
		if (installerXML == null)
			throw new RuntimeException("Installer xml not loaded.");
		parseInstallDocument(installerXML);
	}

	/**
	 * Records this document's entities first and then descends into each included document. An
	 * included file's entity therefore overwrites a same-named entry from its parent, and includes
	 * can nest to any depth.
	 */
	private void parseInstallDocument(YFCDocument aDoc) {
		YFCNodeList entityNodes = aDoc.getElementsByTagName("Entity");
		for (int entityIndex = 0; entityIndex < entityNodes.getLength(); entityIndex++) {
			YFCElement entity = (YFCElement) entityNodes.item(entityIndex);
			// map each entity's XML file name to its installer element
			if (entity.hasAttribute("XMLFile"))
				elemMap.put(entity.getAttribute("XMLFile"), entity);
		}

		YFCNodeList taskInfoNodes = aDoc.getElementsByTagName("TaskInfo");
		for (int taskIndex = 0; taskIndex < taskInfoNodes.getLength(); taskIndex++) {
			YFCElement taskInfo = (YFCElement) taskInfoNodes.item(taskIndex);
			if (taskInfo.hasAttribute("InputFile"))
				parseInstallDocument(getInstallDocument(taskInfo
						.getAttribute("InputFile")));
		}

	}

	private YFCDocument getInstallDocument(String fileName) {
		// InputFile is resolved against the main installer's directory at every nesting level, not
		// against the including file's directory.
		String installFile = this.installDir + File.separator + fileName;
		printComplete();
		printStartMessage("Processing xml [" + installFile + "]");
		return YFCDocument.getDocumentForXMLFile(installFile);
	}

	private YFCElement getInstallerElem(String fileName) {
		// Re-parses lazily when the map is empty, which also happens if the installer has no
		// Entity with XMLFile.
		if (elemMap.size() == 0) {
			parse();
		}
		return (YFCElement) this.elemMap.get(fileName);
	}

	private void processFiles(String relpath, File dir, YFCElement childTasks,
			boolean delete, boolean change) {
		// Every entry listed in the folder is looked up as an installer file name.
		File[] files = dir.listFiles();
		if (0 == files.length)
			return;

		// The Task is created before any entity is matched and is removed again below if none
		// match.
		YFCElement root = childTasks.createChild("Task");
		root.setAttribute("Class", "XMLMigrator");

		String sRelativeDirName = null;

		if (delete) {
			root.setAttribute("Description", "Deletes");
			sRelativeDirName = getDeletedDir(relpath);
		} else if (change) {
			root.setAttribute("Description", "Changes");
			sRelativeDirName = getChangedDir(relpath);
		} else {
			root.setAttribute("Description", "Inserts");
			sRelativeDirName = getAddedDir(relpath);
		}
		root.setAttribute("When", "First");

		YFCElement eRestartInfo = root.createChild("TaskInfo");
		eRestartInfo.setAttribute("Completed", false);

		eRestartInfo.setAttribute("yfs.migrator.xml.directory",
				sRelativeDirName);

		// Change and delete tasks also carry SuppressOverridePKGen=true; insert tasks do not.
		if (change || delete)
			eRestartInfo.setAttribute("SuppressOverridePKGen", true);

		YFCElement eEntities = eRestartInfo.getChildElement("EntityList", true);

		List menulist = new ArrayList();
		List elemlist = new ArrayList();
		// first copy the entity list as is from the installer
		for (int i = 0; i < files.length; i++) {
			// The lookup key is relpath + "/" + name, so it only matches XMLFile values written
			// with forward slashes.
			YFCElement elem = YFCCommon.isVoid(relpath) ? getInstallerElem(files[i]
					.getName())
					: getInstallerElem(relpath + "/" + files[i].getName());

			if (elem != null) {
				// YFS_Menu entries go into menulist and are added at the end.
				if ("YFS_Menu".equals(elem.getAttribute("Class"))) {
					menulist.add(elem);
				} else if ("YFS_Install_Defaults".equals(elem
						.getAttribute("Class"))) {
					// Install defaults go to the front. With two such files, the one listed later
					// ends up first.
					elemlist.add(0, elem);
				} else {
					elemlist.add(elem);
				}

			} else {
				printMessage("Warning:", "Installer Element for "
						+ files[i].getName() + " not found! -- Ignoring");
			}
		}

		for (Iterator elemIter = elemlist.iterator(); elemIter.hasNext();) {
			YFCElement elem = (YFCElement) elemIter.next();
			addTomigratorXML(eEntities, elem, delete, change);
		}

		// Menu entities are added after all other entities, whatever their position in the folder
		// listing.
		for (int menuIndex=0;menuIndex <menulist.size();menuIndex++) {
			YFCElement elem = (YFCElement)menulist.get(menuIndex);
			addTomigratorXML(eEntities, elem, delete, change);
		}

		// No entity matched any file, so the empty task is dropped from ChildTasks.
		if (eEntities.getFirstChildElement() == null)
			childTasks.removeChild(root);
	}

	private void addTomigratorXML(YFCElement eEntities, YFCElement inElm,
			boolean delete, boolean change) {
		// The attribute edits below are made on the element importNode returns.
		YFCElement elem = eEntities.importNode(inElm);

		String XMLFile = elem.getAttribute("XMLFile", "");
		// Reduces XMLFile to its base name: "dir/sub/X.xml" becomes "X.xml". A value ending in '/'
		// is left unchanged.
		int lastSlash = XMLFile.lastIndexOf('/');
		if (lastSlash >= 0 && (lastSlash < XMLFile.length() - 1)) {
			XMLFile = XMLFile.substring(lastSlash + 1);
			elem.setAttribute("XMLFile", XMLFile);
		}

		// Deletes set DeleteEntity=true and drop ResetEntityAttributes. Inserts and changes set
		// DeleteEntity=false and ResetEntityAttributes=true, and TruncateTable is false in every
		// case.
		if (delete) {
			elem.setAttribute("TruncateTable", false);
			elem.setAttribute("DeleteEntity", true);
			if (elem.hasAttribute("ResetEntityAttributes"))
				elem.removeAttribute("ResetEntityAttributes");
		} else {
			elem.setAttribute("TruncateTable", false);
			elem.setAttribute("DeleteEntity", false);
			elem.setAttribute("ResetEntityAttributes", true);
		}
		// Change overrides the insert flags, ending with ResetEntityAttributes=false and
		// ResetChangedAttributes=true.
		if (change) {
			elem.setAttribute("ResetEntityAttributes", false);
			elem.setAttribute("ResetChangedAttributes", true);
		}

		if (elem.hasAttribute("ResetVoidAttributes"))
			elem.removeAttribute("ResetVoidAttributes");
	}

	private void handleArguments(String[] args) {
		// Loads the -DT data types file into the shared repository. Any failure prints usage,
		// which exits.
		String dataTypesFile = (String) this.options.get("DT");
		if (dataTypesFile != null) {
			try {
				YFCDataTypeRepository.getInstance().parse(
						new YFCDataTypeManager().getDataTypeXML(dataTypesFile)
								.getDocumentElement());
			} catch (Exception ex) {
				printUsage();
				throw new YFCException(ex);
			}
		}
	}

	public static void main(String[] args) {
		FCReconciler reconciler = null;
		try {
			// The installer is loaded in the constructor, data types are loaded next, and then
			// reconcile runs.
			reconciler = new FCReconciler(args);
			reconciler.handleArguments(args);
			reconciler.reconcile();
		} catch (Exception ex) {
			ex.printStackTrace();
			printUsage();
		}
	}

	private static void printUsage() {
		System.err.println("Usage: ");
		System.err.println("\tjava " + FCReconciler.class.getName()
				+ " -OLD old-dir "
				+ " -NEW new-dir " + " -OUT [output-dir]" + " -DT"
				+ " datatypes.xml" + " -I" + " installer.xml");

		System.err.print("If output directory is not passed, ");
		System.err.println("changes will be consolidated in ./" + DEFAULT_OUT_DIR);
		System.err.println("Note: This tool cannot produce recursive"
				+ " differences.");
		// Every usage path ends the JVM with status -1.
		System.exit(-1);
	}
}
