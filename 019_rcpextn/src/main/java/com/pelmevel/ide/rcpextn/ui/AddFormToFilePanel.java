/*
 * Builds an SWT panel that picks the extension file a form should go into: a file already loaded
 * in the extension model, a file chosen from disk, or a new .yuix file created under a plugin's
 * resource path. The constructor lays out three stacked areas in order: the loaded-files group,
 * the new-file group and a row with a Cancel button. Each action that succeeds stores a path in
 * selectedFile and closes the enclosing shell, while Cancel clears it and closes. The caller reads
 * getSelectedFile after the shell closes. Because lastPluginId is static, a plugin id entered once
 * is prefilled in every later panel in the same JVM.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.core.contentassist.internal.YDEContentAssistCreator;
import com.pelmevel.ide.rcpextn.model.ExtensionFile;
import com.pelmevel.ide.rcpextn.model.ExtensionModel;
import com.pelmevel.ide.rcpextn.model.StringContentAssistObject;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddFormToFilePanel extends Composite {

	/**
	 * Shared by all instances. It is written only when Create is pressed with a non-empty id, and
	 * it seeds both the text field and the first content-assist option.
	 */
	private static String lastPluginId = "";

	private Group grpLoadedFiles = null;
	private Group grpNewFile = null;
	private Label lblLoadedFiles = null;
	private Combo cmbLoadedFiles = null;
	private Link lnkLoadFile = null;
	private Composite pnlButtons = null;
	private Button btnCancel = null;
	/**
	 * Stays null until an action sets it, so null after the shell closes means nothing was chosen.
	 */
	protected String selectedFile;
	private Label lblPluginId = null;
	private Text txtPluginId = null;
	private Button btnCreateNewAndLoad = null;
	private Button btnLoad = null;

	/**
	 * initialize must run first because addToolTipsToContainers dereferences pnlButtons,
	 * grpLoadedFiles and grpNewFile, which only exist after initialize; in the reverse order it
	 * would throw NullPointerException.
	 */
	public AddFormToFilePanel(Composite parent, int style) {
		super(parent, style);
		initialize();
		addToolTipsToContainers();
	}

	private void addToolTipsToContainers() {
		this.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.pnlButtons.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		// Runs after the group tooltips set in createGrpLoadedFiles and createGrpNewFile, so it
		// replaces them with the shared resource tooltip.
		this.grpLoadedFiles.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.grpNewFile.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 15;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginWidth = 10;
		this.setLayout(gridLayout);
		createGrpLoadedFiles();
		createGrpNewFile();
		createPnlButtons();
		this.setSize(new Point(489,293));
	}

	/**
	 * This method initializes grpLoadedFiles
	 * 
	 */
	private void createGrpLoadedFiles() {
		// Two-column grid: the label and combo share the first row, while the link and the Load
		// button each span both columns, and the button is right-aligned.
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.horizontalSpan = 2;
		gridData3.verticalAlignment = GridData.CENTER;
		GridData gridData5 = new GridData();
		gridData5.horizontalSpan = 2;
		GridData gridData2 = new GridData();
		gridData2.grabExcessVerticalSpace = true;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.marginWidth = 10;
		gridLayout1.verticalSpacing = 10;
		gridLayout1.marginHeight = 15;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.FILL;
		grpLoadedFiles = new Group(this, SWT.NONE);
		grpLoadedFiles.setText(YRCPlatformUI.getString("choose_from_loaded_files"));
		grpLoadedFiles.setToolTipText(YRCPlatformUI.getString("choose_from_loaded_files_tooltip"));
		grpLoadedFiles.setLayout(gridLayout1);
		grpLoadedFiles.setLayoutData(gridData1);
		lblLoadedFiles = new Label(grpLoadedFiles, SWT.NONE);
		lblLoadedFiles.setText(YRCPlatformUI.getString("loaded_extension_files"));
		lblLoadedFiles.setToolTipText(YRCPlatformUI.getString("choose_from_loaded_files_tooltip"));
		lblLoadedFiles.setLayoutData(gridData2);
		// The combo is created between the label and the link because GridLayout places children
		// in creation order, which puts the combo in the label's row.
		createCmbLoadedFiles();
		lnkLoadFile = new Link(grpLoadedFiles, SWT.NONE);
		lnkLoadFile.setText(YRCPlatformUI.getString("load_exisiting_file_link"));
		lnkLoadFile.setLayoutData(gridData5);
		btnLoad = new Button(grpLoadedFiles, SWT.NONE);
		btnLoad.setText(YRCPlatformUI.getString("load_file"));
		btnLoad.setLayoutData(gridData3);
		lnkLoadFile.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				// Opens a file dialog at the directory of the application plugin's resource path,
				// offering a .yuix filter before all files; the local variable shadows the field,
				// hence the qualified assignment below.
				String selectedFile = ExtnToolUtils.openFile(ExtnToolUtils.getDirectoryAbsolutePath(ExtnToolUtils
						.getResourcePath(ExtnToolUtils.getApplicationPluginID(), "")), new String[] { "*.yuix", "*.*" });
				// A cancelled dialog gives a void path and a name that does not exist is ignored;
				// in both cases the shell stays open and the field is unchanged.
				if (!YRCPlatformUI.isVoid(selectedFile) && new File(selectedFile).exists()) {
					AddFormToFilePanel.this.selectedFile = selectedFile;
					getShell().close();
				}
			}

		});
		btnLoad.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				// The combo is read-only, so its text is either a loaded file path or empty; the
				// item-count check covers the disabled, empty combo. On failure the selection is
				// cleared and the shell stays open.
				if (cmbLoadedFiles.getItemCount() > 0 && !YRCPlatformUI.isVoid(cmbLoadedFiles.getText())) {
					selectedFile = cmbLoadedFiles.getText();
					getShell().close();
				} else {
					selectedFile = null;
					YRCPlatformUI.showInformation("load_file", "file_selection_is_null");
				}

			}
		});
	}

	/**
	 * This method initializes grpNewFile
	 * 
	 */
	private void createGrpNewFile() {
		GridData gridData10 = new GridData();
		gridData10.horizontalSpan = 2;
		gridData10.verticalAlignment = GridData.CENTER;
		gridData10.horizontalAlignment = GridData.END;
		GridData gridData9 = new GridData();
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.marginHeight = 15;
		gridLayout2.verticalSpacing = 10;
		gridLayout2.numColumns = 2;
		gridLayout2.marginWidth = 10;
		GridData gridData8 = new GridData();
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.horizontalAlignment = GridData.FILL;
		gridData8.verticalAlignment = GridData.FILL;
		gridData8.grabExcessVerticalSpace = true;
		grpNewFile = new Group(this, SWT.NONE);
		grpNewFile.setText(YRCPlatformUI.getString("create_new_file"));
		grpNewFile.setToolTipText(YRCPlatformUI.getString("create_new_file_tooltip"));
		grpNewFile.setLayout(gridLayout2);
		grpNewFile.setLayoutData(gridData8);
		lblPluginId = new Label(grpNewFile, SWT.NONE);
		lblPluginId.setText(YRCPlatformUI.getString("pluginid_for_form"));
		lblPluginId.setToolTipText(YRCPlatformUI.getString("pluginid_for_form_tooltip"));
		txtPluginId = new Text(grpNewFile, SWT.BORDER);
		txtPluginId.setToolTipText(YRCPlatformUI.getString("pluginid_for_form_tooltip"));
		txtPluginId.setLayoutData(gridData9);
		btnCreateNewAndLoad = new Button(grpNewFile, SWT.NONE);
		btnCreateNewAndLoad.setText(YRCPlatformUI.getString("create_and_load_new_file"));
		btnCreateNewAndLoad.setLayoutData(gridData10);
		btnCreateNewAndLoad.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				// An empty id returns before lastPluginId is assigned, so the previously
				// remembered id survives.
				if (YRCPlatformUI.isVoid(txtPluginId.getText())) {
					YRCPlatformUI.showError("ExtensibilityTool", "plugin_id_must");
					return;
				} else
					lastPluginId = txtPluginId.getText();

				// The id must resolve to a resource path; an unknown plugin gets an error and no
				// save dialog.
				String pluginPath = ExtnToolUtils.getResourcePath(lastPluginId, "");
				if (YRCPlatformUI.isVoid(pluginPath)) {
					YRCPlatformUI.showError("ExtensibilityTool", "plugin_id_not_found");
				} else {
					String fileNameWithPath = ExtnToolUtils.saveInFile(pluginPath, new String[] { "*.yuix", "*.*" },
							getShell());
					if (!YRCPlatformUI.isVoid(fileNameWithPath)) {
						// The extension is appended when missing, e.g. "forms/order" becomes
						// "forms/order.yuix". Existence is checked on the final name, so an
						// existing file is reused rather than recreated.
						if (!fileNameWithPath.endsWith(".yuix"))
							fileNameWithPath = fileNameWithPath + ".yuix";
						File outFile = new File(fileNameWithPath);
						if (!outFile.exists())
							ExtnToolUtils.createNewExtensioFile(lastPluginId, outFile);
						selectedFile = fileNameWithPath;
						getShell().close();
					} else {
						// A void path from the save dialog, such as after the user cancels it, is
						// reported as a failed creation, and the panel stays open.
						MessageDialog.openInformation(new Shell(Display.getDefault()), YRCPlatformUI
								.getString("file_creation_failed"), YRCPlatformUI.getString("file_not_created"));
					}
				}
			}
		});

		// The content-assist options are computed once here, so extension namespaces that appear
		// later are not offered until a new panel is built.
		txtPluginId.setText(lastPluginId);
		new YDEContentAssistCreator(txtPluginId, getPluginId());
	}

	/**
	 * Lists the remembered id first if it is non-empty, then every namespace in the extension
	 * registry, so the remembered id can appear twice when it is also a namespace.
	 */
	private ArrayList getPluginId() {
		ArrayList options = new ArrayList();
		if (!YRCPlatformUI.isVoid(lastPluginId))
			options.add(new StringContentAssistObject(lastPluginId, null, null));
		String namespaces[] = Platform.getExtensionRegistry().getNamespaces();
		for (int i = 0; i < namespaces.length; i++)
			options.add(new StringContentAssistObject(namespaces[i], null, null));

		return options;
	}

	/**
	 * This method initializes cmbLoadedFiles
	 * 
	 */
	private void createCmbLoadedFiles() {
		GridData gridData4 = new GridData();
		gridData4.grabExcessVerticalSpace = true;
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		cmbLoadedFiles = new Combo(grpLoadedFiles, SWT.READ_ONLY);
		cmbLoadedFiles.setToolTipText(YRCPlatformUI.getString("choose_from_loaded_files_tooltip"));
		cmbLoadedFiles.setLayoutData(gridData4);
		loadFileNames();
	}

	private void loadFileNames() {
		// Clearing first keeps repeated calls from duplicating entries. With no loaded files the
		// combo is disabled, and Load then shows the information message.
		cmbLoadedFiles.removeAll();
		List loadedFiles = ExtensionModel.getInstance().getExtensionFiles();
		for (Iterator iter = loadedFiles.iterator(); iter.hasNext();) {
			ExtensionFile file = (ExtensionFile) iter.next();
			cmbLoadedFiles.add(file.getFullPath());
		}
		if (cmbLoadedFiles.getItemCount() == 0)
			cmbLoadedFiles.setEnabled(false);
	}

	/**
	 * This method initializes pnlButtons
	 * 
	 */
	private void createPnlButtons() {
		// A single-column composite fills the width, and its Cancel button is pushed to the right
		// by END alignment plus grabbed space.
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.END;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		GridData gridData7 = new GridData();
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.horizontalAlignment = GridData.FILL;
		pnlButtons = new Composite(this, SWT.NONE);
		pnlButtons.setLayoutData(gridData7);
		pnlButtons.setLayout(gridLayout);
		btnCancel = new Button(pnlButtons, SWT.NONE);
		btnCancel.setText(YRCPlatformUI.getString("Cancel"));
		btnCancel.setLayoutData(gridData6);
		btnCancel.addSelectionListener(new SelectionAdapter(){

			public void widgetSelected(SelectionEvent e) {
				// Clears any earlier selection so the caller sees null after a cancel.
				selectedFile = null;
				getShell().close();
			}

		});
	}

	/**
	 * Meant to be read after the shell closes. It returns null after Cancel, after a failed Load,
	 * or when the window is closed before any action.
	 */
	public String getSelectedFile() {
		return this.selectedFile;
	}
}
