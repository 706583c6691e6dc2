/*
 * Builds a panel where the user picks a factory settings XML file, by typing a path or browsing,
 * and ticks whether to run the factory settings. Every edit of the path reruns canFinish. Its
 * result goes to the wizard page's updateStatus and decides whether the run checkbox is enabled:
 * null means valid, and any other value is the message to show. canFinish also copies the typed
 * path into factorySettingsFile, so getFactorySettingsFile reflects the text as of the last
 * validation. The checkbox writes its state into runFactorySettings, which isRunFactorySettings
 * reads back.
 */
package com.pelmevel.ide.greex.rule.presentation;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.greex.rule.wizards.CreateFactorySettingsWizardPage;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;

/**
 * Panel for choosing a factory settings XML file and whether to run the
 * factory settings.
 */
public class CreateFactorySettingsPanel extends Composite {

	private Composite composite = null;
	private Group group = null;
	private Label lblFile = null;
	Text txtFile = null;
	private Button btnFileBrowse = null;
	private boolean isOkClicked = false;
	private String factorySettingsFile = null;
	/**
	 * Wizard page that receives every validation result; the constructor and the listeners
	 * dereference it, so it must not be null.
	 */
	CreateFactorySettingsWizardPage page = null;
	private Composite composite1 = null;
	Button chkRunfactorySettings = null;
	/**
	 * Mirrors the checkbox selection; only the checkbox listener and the setter change it, so it
	 * stays false until the box is clicked or set.
	 */
	boolean runFactorySettings = false;
	private String yantraHome = null;

	public String getFactorySettingsFile() {
		return factorySettingsFile;
	}

	public void setFactorySettingsFile(String factorySettingsFile) {
		this.factorySettingsFile = factorySettingsFile;
	}

	public boolean isOkClicked() {
		return isOkClicked;
	}

	public void setOkClicked(boolean isOkClicked) {
		this.isOkClicked = isOkClicked;
	}

	/**
	 * Creates the panel and validates its initial state
	 * 
	 * @param parent
	 * @param page
	 * @param style
	 */
	public CreateFactorySettingsPanel(Composite parent, CreateFactorySettingsWizardPage page, int style) {
		super(parent, style);
		
		this.page = page;
		
		// Widgets are built before listeners are attached, since both listener methods dereference
		// txtFile, btnFileBrowse and chkRunfactorySettings.
		initialize();
		
		addButtonEventListeners();
		
		addTextEventListeners();
		
		// Validates once up front because the empty initial field raises no modify event; with an
		// empty path the page gets the SpecifyAFile message and the checkbox starts disabled.
		String str = canFinish();
		
		page.updateStatus(str);
		
		toggleFactorySettings(str);
	}
	
	private void addTextEventListeners()
	{
		txtFile.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e) {

				String str = canFinish(); 
				
				toggleFactorySettings(str);
				
				page.updateStatus(str);
			}
		});
	}
	
	private void toggleFactorySettings(String str)
	{
		// A null result from canFinish means the path passed validation, so the checkbox becomes
		// usable; any message disables it.
		if(str == null)
		{
			enableFactorySettings();
		}
		else
		{
			disableFactorySettings();
		}		
	}
	
	protected void disableFactorySettings()
	{
		chkRunfactorySettings.setEnabled(false);
	}
	
	protected void enableFactorySettings()
	{
		chkRunfactorySettings.setEnabled(true);
	}

	private void addButtonEventListeners() {
		btnFileBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				String path = showFileDialogs();

				// FileDialog.open returns null when the dialog is cancelled, leaving the field
				// untouched.
				if (path != null) {

					if (!YDEUtils.isVoid(path))
					{
						// The suffix check is case-insensitive: "rules" becomes "rules.xml" while
						// "Rules.XML" is kept as is.
						if (!path.toLowerCase().endsWith(".xml")) {
							path = path + ".xml";
						}
					}

					// Setting the text fires the modify listener, which revalidates the chosen
					// file.
					txtFile.setText(path);
				}

			}
		});
		
		chkRunfactorySettings.addSelectionListener(new SelectionAdapter(){
			
			public void widgetSelected(SelectionEvent e) {
				// Ticking the box only changes the flag, but the page status is refreshed too, so
				// it matches the current path.
				runFactorySettings = chkRunfactorySettings.getSelection();
				page.updateStatus(canFinish());
			}
		});
	}

	protected String showFileDialogs() {
		Shell sh = this.getShell();

		FileDialog fDialog = new FileDialog(sh, SWT.SINGLE);
		// Only the dialog's filter is set; the browse handler appends the suffix for names chosen
		// without an extension.
		fDialog.setFilterExtensions(new String[] { "*.xml" });
		fDialog.setText(GreexEditorPlugin.INSTANCE
				.getString("SelectFactorySettingXMLFile"));
		return fDialog.open();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		FillLayout thisLayout = new FillLayout();
		this.setLayout(thisLayout);
		createComposite();
		this.setSize(new Point(299, 151));
	}

	/**
	 * This method initializes composite
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());
		createGroup();
		createComposite1();
	}

	/**
	 * This method initializes group
	 */
	private void createGroup() {
		GridLayout gridLayout = new GridLayout();
		// Three columns hold the label, the path field and the browse button on one row.
		gridLayout.numColumns = 3;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalSpan = 1;
		gridData.verticalAlignment = GridData.CENTER;

		group = new Group(composite, SWT.NONE);
		group.setLayoutData(gridData);
		group.setLayout(gridLayout);
		lblFile = new Label(group, SWT.NONE);
		lblFile.setText(GreexEditorPlugin.INSTANCE.getString("FactorySettingsFile"));
		createText();
		btnFileBrowse = new Button(group, SWT.NONE);
		btnFileBrowse.setText(GreexEditorPlugin.INSTANCE.getString("Search"));
		btnFileBrowse.setToolTipText(GreexEditorPlugin.INSTANCE
				.getString("SelectFactorySettingXMLFile"));
	}

	/**
	 * This method initializes text
	 */
	private void createText() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		txtFile = new Text(group, SWT.BORDER);
		txtFile.setLayoutData(gridData1);
		txtFile.setToolTipText(GreexEditorPlugin.INSTANCE
				.getString("SelectFactorySettingXMLFile"));
	}
	
	/**
	 * this method checks if fields are valid to create the wizard
	 * 
	 * @return error message string if values are incorrect
	 */

	public String canFinish()
	{
		// The field is read into factorySettingsFile first, so even a failing check updates the
		// value getFactorySettingsFile returns.
		factorySettingsFile = txtFile.getText();
		
		File fSettingsFile = new File(factorySettingsFile);

		// Checks run in order: an empty path fails first, while a path that does not exist passes
		// with null, since only an existing file is parsed and checked for its root element.
		if (YDEUtils.isVoid(factorySettingsFile)) 
		{
			return GreexEditorPlugin.INSTANCE.getString("SpecifyAFile");
		} 
		else if(fSettingsFile.exists())
		{
			Document doc = null;
			try
			{
				doc = YDEXmlUtils.createFromFileOrUrl(factorySettingsFile);
				
			}
			catch(Exception ex)
			{
				// A parse failure is logged and reported as not well formed, so doc is non-null
				// when the root element is read below.
				YDEUtils.log(ex);
				return GreexEditorPlugin.INSTANCE.getString("SpecifyAWellFormedXML");
			}
			String strEl = doc.getDocumentElement().getNodeName();
			
			// The root element name must match exactly, so a different case or a namespace prefix
			// such as "x:YFS_ConditionList" is rejected.
			if(!strEl.equals("YFS_ConditionList"))
			{
				return GreexEditorPlugin.INSTANCE.getString("XMLDocumentElementWithYFS_ConditionList");
			}
		}
		
		return null;
	}
	
	/**
	 * This method initializes composite1	
	 *
	 */
	private void createComposite1() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		composite1 = new Composite(composite, SWT.NONE);
		composite1.setLayout(new RowLayout());
		composite1.setLayoutData(gridData2);
		chkRunfactorySettings = new Button(composite1, SWT.CHECK);
		chkRunfactorySettings.setText(GreexEditorPlugin.INSTANCE
				.getString("RunFactorySettings"));
	}

	public boolean isRunFactorySettings() {
		return runFactorySettings;
	}
	
	public void setRunFactorySettings(boolean runFactorySettings) {
		this.runFactorySettings = runFactorySettings;
	}

    /**
     * Only stored and returned here; nothing in this panel reads it.
     */
    public String getYantraHome() {
        return yantraHome;
    }

    public void setYantraHome(String yantraHome) {
        this.yantraHome = yantraHome;
    } 	

}
