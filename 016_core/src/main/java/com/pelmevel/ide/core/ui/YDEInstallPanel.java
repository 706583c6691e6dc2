package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.IdePlugin;
import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEMainPreferencePage;
import com.pelmevel.ide.core.YDEPreferenceHelper;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.model.YDEInstallName;
import com.pelmevel.ide.lib.JarFileManipulator;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * Contains components to display a table which contains a list of available Yantra Installations.
 * Has components to add a new installation, edit attributes of an Installation and delete an installation.
 */

public class YDEInstallPanel extends Composite
{
	private Composite pnlRoot = null;
	private Composite pnlInstallName = null;
	private Composite pnlExecution = null;
	private Composite pnlRepositories = null;
	private Button btnAdd = null;
	private Button btnDel = null;
	private Table table = null;
	private YDEInstallName selectedLocation = null;
	private TableViewer vRepositories = null;
	private Button btnMakeDefault = null;
	private Button btnEdit = null;

	/**
	 * @param parent Parent Composite over which other components would be layed out
	 * @param style Style of the parent composite
	 */
	public YDEInstallPanel(Composite parent, int style)
	{
		super(parent, style);
		initialize();
		addToolTipsToContainers();
	}

	/**
	 * Adds a common tooltip to all containers, so that whenever user moves from one container's
	 * boundary to another tooltip is not refreshed
	 */

	private void addToolTipsToContainers()
	{
		this.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlRoot.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlInstallName.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlExecution.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlRepositories.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		createComposite();
		this.setLayout(new FillLayout());
		this.setSize(new Point(500, 500));
	}

	/**
	 * This method initializes pnlRoot
	 */
	private void createComposite()
	{
		// The root grid gets one column, so the install-name panel, the table panel and the button
		// row stack vertically.
		GridLayout rootLayout = new GridLayout();
		pnlRoot = new Composite(this, SWT.NONE);
		// Children are laid out in creation order, so the install-name panel must come before the
		// table panel, and the button row must come last.
		createComposite2();
		createComposite1();
		pnlRoot.setLayout(rootLayout);
		createComposite4();

		// These fields are read when the layout runs, so setting them after setLayout still takes
		// effect.
		rootLayout.numColumns = 1;
		rootLayout.makeColumnsEqualWidth = false;
	}

	/**
	 * This method initializes pnlInstallName
	 */
	private void createComposite2()
	{
		GridData installNameFillData = new GridData();
		GridLayout installNameLayout = new GridLayout();
		GridData installNameData = new GridData();
		pnlInstallName = new Composite(pnlRoot, SWT.NONE);
		installNameData.horizontalAlignment = GridData.FILL;
		installNameData.verticalAlignment = GridData.CENTER;
		installNameData.grabExcessHorizontalSpace = true;
		installNameData.horizontalSpan = 1;
		pnlInstallName.setLayoutData(installNameData);
		pnlInstallName.setLayout(installNameLayout);

		installNameLayout.numColumns = 2;
		installNameFillData.horizontalAlignment = GridData.FILL;
		installNameFillData.verticalAlignment = GridData.CENTER;
		installNameFillData.grabExcessHorizontalSpace = true;
	}

	/**
	 * This method initializes pnlExecution and its buttons
	 */
	private void createComposite4()
	{
		GridData executionData = new GridData();
		pnlExecution = new Composite(pnlRoot, SWT.NONE);
		btnAdd = new Button(pnlExecution, SWT.NONE);
		btnEdit = new Button(pnlExecution, SWT.NONE);
		btnDel = new Button(pnlExecution, SWT.NONE);
		btnMakeDefault = new Button(pnlExecution, SWT.NONE);
		executionData.horizontalAlignment = GridData.END;
		executionData.verticalAlignment = GridData.CENTER;
		pnlExecution.setLayoutData(executionData);
		pnlExecution.setLayout(new RowLayout());

		// The root grid has one column, so this span of 2 is wider than the grid.
		executionData.horizontalSpan = 2;
		btnAdd.setText(CorePlugin.getResourceString("Add"));
		btnEdit.setText(CorePlugin.getResourceString("Edit"));
		btnDel.setText(CorePlugin.getResourceString("Delete"));
		btnMakeDefault.setText(CorePlugin.getResourceString("MakeDefault"));

		// Edit, Delete and Make Default stay disabled until a table selection sets
		// selectedLocation.
		btnEdit.setEnabled(false);
		btnDel.setEnabled(false);
		btnMakeDefault.setEnabled(false);
		btnAdd.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				performAdd();
			}
		});
		btnDel.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				performDelete();
			}
		});

		btnMakeDefault.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Read the current default before the preferences change, so the comparison below
				// is against the previous default and not the one just set.
				String defaultInstallName = YDEUtils.getDefaultInstallName();
				// Other entries lose their default flag first, so exactly the selected entry ends
				// up as the default.
				YDEPreferenceHelper.removeOtherInstallDefaultLocations();
				YDEPreferenceHelper.setDefaultInstallName(selectedLocation);
				vRepositories.refresh();
				// Jars are copied and a restart is offered only when the default actually moves to
				// another installation; re-marking the current default changes nothing on disk.
				if(!defaultInstallName.equals(selectedLocation.getName()))
					addYantraSpecificJarFiles(selectedLocation);
			}
		});
		btnEdit.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if(selectedLocation != null)
				{
					editInstallPageAttributes();
				}
				else
				{
					YDEUtils.showInfo(CorePlugin.getResourceString("SelectAppServerToEdit"));
				}
			}
		});
	}


	/**
	 * A common method which deletes a YDEInstallName object from YDEPreferenceHelper's
	 * installFolderList. It also refreshes the table so that the user
	 * also sees the deletion. Moreover it also disables btnDel, btnEdit and btnMakeDefault if there are
	 * no more repositories in the table
	 */

	private void performDelete()
	{
		// Capture the default flag before deletion, because the entry is removed from the list by
		// the next call.
		boolean isSelectedLocationDefault = selectedLocation.isDefault();
		YDEPreferenceHelper.deleteInstallFolderRepository(selectedLocation);
		vRepositories.refresh();
		YDEPreferenceHelper.storePreferences();
		// Select the first remaining row so the table keeps a visible selection after the deleted
		// row disappears.
		if(YDEPreferenceHelper.installFolderList.size() > 0) {
			table.select(0);
			selectedLocation = (YDEInstallName) table.getItem(0).getData();
			if(isSelectedLocationDefault) {	


				// When the default installation was deleted, the jars of the first remaining entry
				// in the list are installed in its place.
				addYantraSpecificJarFiles((YDEInstallName)YDEPreferenceHelper.installFolderList.get(0));

			}
		} else {

			// The list is empty, so the actions that need a selected installation are disabled
			// again.
			selectedLocation = null;
			btnEdit.setEnabled(false);
			btnDel.setEnabled(false);
			btnMakeDefault.setEnabled(false);
			// Clear the active version and save it before the jar folders are removed.
			YDEMainPreferencePage.setActiveYantraVersion("");
			YDEPreferenceHelper.storePreferences();
			String manifestLocation = JarFileManipulator.getResourcePath("META-INF/MANIFEST.MF", "com.pelmevel.ide.lib.yantrajars");
			deleteAllRuntimeJarFiles();
			// Empty sets rewrite the manifest so it lists no installation jars or packages.
			JarFileManipulator.addJarsAndPackagesYantraJarsToManifest(new HashSet(), new HashSet(),"", manifestLocation);
			// The runtime jar set has changed, so a restart is offered to reload the plugin.
			restartWorkbench();



		}



	}


	/**
	 * This method is called from the performDelete method to delete the runtime jar files 
	 * of all known versions. These files are copied from the Yantra installation to this resource
	 */
	private void deleteAllRuntimeJarFiles() {
		String libPath = JarFileManipulator.getResourcePath("lib", "com.pelmevel.ide.lib.yantrajars");		
		// Drop the final character of the returned path before the version folder name is
		// appended.
		libPath = libPath.substring(0, libPath.length()-1);

		// Each known version has its own subfolder under lib. Files are removed before the folder,
		// because File.delete does not remove a non-empty directory.
		File recentVersionLibFile = new File(libPath.replace('/', File.separatorChar) + File.separatorChar + "3.0");
		File garonneVersionLibFile = new File(libPath.replace('/', File.separatorChar) + File.separator + "ver77");
		File danubeVersionLibFile = new File(libPath.replace('/', File.separatorChar) + File.separator + "ver75");
		File columbiaVersionLibFile = new File(libPath.replace('/', File.separatorChar) + File.separator + "ver73");

		if(recentVersionLibFile.exists()) {
			deleteRecentVersionFiles(recentVersionLibFile);
			recentVersionLibFile.delete();
		}
		if(garonneVersionLibFile.exists()) {
			deleteGaronneFiles(garonneVersionLibFile);
			garonneVersionLibFile.delete();
		}
		if(danubeVersionLibFile.exists()) {
			deleteDanubeFiles(danubeVersionLibFile);
			danubeVersionLibFile.delete();
		}
		if(columbiaVersionLibFile.exists()) {
			deleteColumbiaFiles(columbiaVersionLibFile);
			columbiaVersionLibFile.delete();
		}
	}

	/**
	 * This method is called from the deleteAllRuntimeJarFiles method to delete the "3.0" version runtime jar files 
	 */
	private void deleteRecentVersionFiles(File recentVersionLibFile)
	{
		// The "3.0" folder holds only platform_afc.jar. install_foundation.jar is also copied for
		// that version but is not removed here.
		File yfcbeJarFile = new File(recentVersionLibFile, "platform_afc.jar");
		if(yfcbeJarFile.exists())
			yfcbeJarFile.delete();
	}
	/**
	 * This method is called from the deleteAllRuntimeJarFiles method to delete the "ver77" version runtime jar files 
	 */
	private void deleteGaronneFiles(File garonneVersionLibFile) {
		File yfcbeJarFile = new File(garonneVersionLibFile, "yfcbe.jar");
		if(yfcbeJarFile.exists())
			yfcbeJarFile.delete();
		File yfsClientJarFile = new File(garonneVersionLibFile, "yfsclient.jar");
		if(yfsClientJarFile.exists())
			yfsClientJarFile.delete();
	}

	/**
	 * This method is called from the deleteAllRuntimeJarFiles method to delete the "ver75" version runtime jar files 
	 */
	private void deleteDanubeFiles(File danubeVersionLibFile) {
		File yfcbeJarFile = new File(danubeVersionLibFile, "yfcbe.jar");
		File yfsClientJarFile = new File(danubeVersionLibFile, "yfsclient.jar");
		if(yfcbeJarFile.exists())
			yfcbeJarFile.delete();
		if(yfsClientJarFile.exists())
			yfsClientJarFile.delete();
	}

	/**
	 * This method is called from the deleteAllRuntimeJarFiles method to delete the "ver73" version runtime jar files 
	 */
	private void deleteColumbiaFiles(File columbiaVersionLibFile) {
		File yfcbeJarFile = new File(columbiaVersionLibFile, "yfcbe.jar");
		File yfsClientJarFile = new File(columbiaVersionLibFile, "yfsclient.jar");
		if(yfcbeJarFile.exists())
			yfcbeJarFile.delete();
		if(yfsClientJarFile.exists())
			yfsClientJarFile.delete();
	}
	/**
	 * Shows the edit install page dialog for the selected row, from where the user can
	 * edit the attributes of the corresponding Install Folder. If the install folder of the
	 * default installation was changed, its jar files are added again.
	 */

	protected void editInstallPageAttributes()
	{
		String selectedInstallFolder = selectedLocation.getInstallFolder();
		YDEDialog dialog = new YDEDialog(btnEdit.getParent().getShell());
		YDEInstallPageDialog installPageDlg = new YDEInstallPageDialog(dialog.getShell(), SWT.NONE, selectedLocation);
		dialog.open(CorePlugin.getResourceString("EditInstallPageAttributes"), null, installPageDlg, 350, 220);
		vRepositories.refresh();
		if(installPageDlg.isOkClicked())
			YDEPreferenceHelper.storePreferences();
		// Jars are recopied only when the install folder changed and the entry is the default.
		// Editing other fields, or editing a non-default entry, leaves the runtime jars as they
		// are.
		if(!selectedInstallFolder.equals(selectedLocation.getInstallFolder())) {
			if(selectedLocation.isDefault())
				addYantraSpecificJarFiles(selectedLocation);
		}


	}


	private void addYantraSpecificJarFiles(YDEInstallName rep) {
		// The active version is saved before copying, so the preferences match the jars being
		// installed.
		YDEMainPreferencePage.setActiveYantraVersion(rep.getVersion());
		YDEPreferenceHelper.storePreferences();
		//Add jar files for the new Yantra-Install selected here.
		try
		{
			addJarFilesToThirdPartyLibs(rep);
		}
		catch(RuntimeException ex)
		{
			return;
		}
		restartWorkbench();
	}

	/**
	 * A common method to add rows (YDEInstallName objects) to the table which appears in this panel.
	 * Creates a YDEInstallName object and, if the user confirms the YDEInstallPageDialog,
	 * adds it to YDEPreferenceHelper's installFolderList.
	 * If the new installation is the default one, its jar files are added.
	 */

	private void performAdd()
	{
		YDEInstallName rep = new YDEInstallName();
		YDEDialog dialog = new YDEDialog(btnEdit.getParent().getShell());
		YDEInstallPageDialog installDialog = new YDEInstallPageDialog(dialog.getShell(), SWT.NONE,rep);
		dialog.open(CorePlugin.getResourceString("AddInstallPageAttributes"), null, installDialog, 350, 220);

		// Cancelling the dialog discards the new object, and nothing is added or stored.
		if(installDialog.isOkClicked())
		{
			YDEPreferenceHelper.addInstallFolderRepository(rep);
			vRepositories.refresh();
			YDEPreferenceHelper.storePreferences();
			if(rep.isDefault()){

				addYantraSpecificJarFiles(rep);

			}	
		}
	}

	/**
	 * Displays a confirm dialog asking if user wants to restart workbench. If user says yes
	 * disposes the shell and restarts the workbench so that PlatformUI is initialized
	 * with all the new properties of the plugin
	 */

	private void restartWorkbench()
	{
		// If the user declines, the new jars and manifest are in place but take effect only after
		// a later restart.
		boolean confirmRestart = MessageDialog.openConfirm(getShell(), IdePlugin.getResourceString("RestartTitle"), IdePlugin.getResourceString("RestartMessage"));
		if(confirmRestart) {
			// The preference shell is disposed before the workbench restarts.
			getShell().dispose();
			PlatformUI.getWorkbench().restart();
		}
	}
	/**
	 * Copy the correct jar files from the Yantra Installation directory of the specified YANTRA_INSTALL
	 * to the YDE Directory and modify MANIFEST.MF accordingly
	 * @param rep The YANTRA_INSTALL for which you need to include the jar files to the development Environment
	 */
	private void addJarFilesToThirdPartyLibs(YDEInstallName rep)
	{
		HashSet filesToCopy = new HashSet();
		String manifestLocation = JarFileManipulator.getResourcePath("META-INF/MANIFEST.MF", "com.pelmevel.ide.lib.yantrajars");
		// Version "3.0" uses a different installation layout, with jars under "jar", while every
		// other version uses "lib". For example, with folder /opt/y and version "3.0", the path is
		// /opt/y/jar/platform_afc/3000/platform_afc.jar.
		if("3.0".equals(rep.getVersion())) 
		{

			filesToCopy.add(rep.getInstallFolder() + File.separator + "jar" + File.separator + "platform_afc" + File.separator + "3000" + File.separator + "platform_afc.jar");

			filesToCopy.add(rep.getInstallFolder() + File.separator + "jar" + File.separator + "install_foundation.jar");
		} else {
			String pathToYantraLib = rep.getInstallFolder() + File.separator + "lib";
			filesToCopy.add(pathToYantraLib + File.separator + "yfcbe.jar");
			filesToCopy.add(pathToYantraLib + File.separator + "yfsclient.jar");			
		}
		// Packages are read from the source jars in the installation, before they are copied.
		HashSet packagesInYantraJarFilesSet = JarFileManipulator.loadJarFiles(filesToCopy);
		copyYantraSpecificJarFilestoThirdPartyLib(filesToCopy, rep.getVersion());
		// The classpath prefix names the same version folder the copy creates; for example,
		// version "3.0" gives "lib/3.0".
		JarFileManipulator.addJarsAndPackagesYantraJarsToManifest(filesToCopy, packagesInYantraJarFilesSet, "lib/" + rep.getVersion(), manifestLocation);
	}
	/**
	 * This method is called from the addJarFilesToThirdPartyLibs method to copy the Yantra Jars to the
	 * runtime folder named after the given version in the lib folder. The folder is created if it does not exist.
	 */
	private void copyYantraSpecificJarFilestoThirdPartyLib(HashSet yantraJarFilesSet,String version)
	{

		// Any failure while copying is logged and rethrown, so the manifest is not updated
		// afterwards.
		try
		{
			String libPath = JarFileManipulator.getResourcePath("lib", "com.pelmevel.ide.lib.yantrajars");		
			libPath = libPath.substring(0, libPath.length()-1);
			File versionLibFile = new File(libPath.replace('/', File.separatorChar) + File.separator+version);
			if(!versionLibFile.exists())
			{
				// mkdir creates only the last path level, so the lib folder itself must already
				// exist.
				versionLibFile.mkdir();
			}

			Iterator jarFileIterator = yantraJarFilesSet.iterator();
			while(jarFileIterator.hasNext())
			{
				String jarFilePath = (String) jarFileIterator.next();
				// Null or empty paths in the set are skipped.
				if(jarFilePath != null && !jarFilePath.equals(""))
				{
					// The name keeps its leading separator, because substring starts at the
					// separator's index.
					String jarName = jarFilePath.substring(jarFilePath.lastIndexOf(File.separator));
					JarFileManipulator.copyFile(new File(jarFilePath), new File(versionLibFile.getAbsolutePath() + java.io.File.separator + jarName),false);
				}

			}
		}
		catch(Exception ex)
		{
			YDEUtils.log(ex);
			throw new RuntimeException(ex);
		}

	}


	/**
	 * This method initializes pnlRepositories
	 */
	private void createComposite1()
	{
		GridData repositoriesData = new GridData();
		pnlRepositories = new Composite(pnlRoot, SWT.NONE);
		createTable();
		repositoriesData.horizontalAlignment = GridData.FILL;
		repositoriesData.verticalAlignment = GridData.FILL;
		repositoriesData.grabExcessHorizontalSpace = true;
		repositoriesData.grabExcessVerticalSpace = true;
		repositoriesData.horizontalSpan = 2;
		pnlRepositories.setLayoutData(repositoriesData);
		pnlRepositories.setLayout(new GridLayout());
	}

	/**
	 * This method initializes table	
	 */
	private void createTable()
	{
		GridData tableData = new GridData();
		table = new Table(pnlRepositories, SWT.BORDER | SWT.FULL_SELECTION);
		TableColumn tbcolIsDefault = new TableColumn(table, SWT.NONE);
		TableColumn tbcolInstallName = new TableColumn(table, SWT.NONE);
		TableColumn tbcolInstallFolder = new TableColumn(table, SWT.NONE);
		tbcolInstallFolder.setWidth(200);
		TableColumn tbcolVersion = new TableColumn(table, SWT.NONE);
		tbcolVersion.setWidth(60);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(tableData);
		tableData.horizontalAlignment = GridData.FILL;
		tableData.verticalAlignment = GridData.FILL;
		tableData.grabExcessHorizontalSpace = true;
		tableData.grabExcessVerticalSpace = true;
		tbcolInstallName.setWidth(150);
		tbcolInstallName.setText(CorePlugin.getResourceString("InstallName"));
		tbcolVersion.setText(CorePlugin.getResourceString("YantraVersion"));
		tbcolIsDefault.setWidth(20);
		tbcolInstallFolder.setText(CorePlugin.getResourceString("YantraInstallFolder"));

		table.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Only rows backed by a YDEInstallName enable the actions and become the
				// selection.
				if(e.item.getData() instanceof YDEInstallName)
				{
					btnEdit.setEnabled(true);
					btnDel.setEnabled(true);
					btnMakeDefault.setEnabled(true);
					selectedLocation = (YDEInstallName) e.item.getData();
				}
			}
		});

		table.addMouseListener(new MouseAdapter()
		{

			public void mouseDoubleClick(MouseEvent e)
			{
				// This is null when the double-click lands below the last row.
				TableItem tableItem = table.getItem(new Point(e.x, e.y));

				if((tableItem != null) && (tableItem.getData() instanceof YDEInstallName))
				{
					// This edits selectedLocation, which the preceding click's selection event has
					// already set.
					editInstallPageAttributes();
				}
			}
		});

		table.addKeyListener(new KeyListener()
		{

			public void keyPressed(KeyEvent e)
			{
				// Insert always opens the add dialog. Delete acts only once a row has been
				// selected.
				if(e.keyCode == SWT.INSERT)
				{
					performAdd();
					return;
				}

				if(e.keyCode == SWT.DEL && selectedLocation != null)
				{
					performDelete();
					return;
				}
			}
			public void keyReleased(KeyEvent e)
			{

			}
		});


		vRepositories = new TableViewer(table);
		vRepositories.setContentProvider(new YDEInstallNameContentProvider());
		vRepositories.setLabelProvider(new YDEInstallNameLabelProvider());
		// The viewer is bound to the shared installation list, so the refresh calls after an add
		// or a delete show the list's current contents.
		vRepositories.setInput(YDEPreferenceHelper.installFolderList);
	}
}
