/*
 * An SWT panel that collects an install name and install folder, plus a source folder in dev mode,
 * and on OK writes them into the given YDEInstallName model along with a version string found
 * under the install folder. The constructor builds the widgets first, then either prefills them
 * from a model that already has a name or leaves OK disabled for a new entry. OK updates the model
 * and sets isOkClicked before disposing the parent shell, while Cancel only disposes it. After the
 * shell closes, a caller can therefore check isOkClicked to learn whether the model was changed.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.model.YDEInstallName;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class YDEInstallPageDialog extends Composite {

	private Composite nameComposite = null;

	private Composite buttonComposite = null;

	private Label lblInstallName = null;

	private Text txtInstallName = null;

	private Group group = null;

	private Label lblInstallFolder = null;

	private Label lblSourceFolder = null;

	private Text txtInstallFolder = null;

	private Text txtSourceFolder = null;

	private Button btnInstallFolder = null;

	private Button btnSourceFolder = null;

	private Button btnOk = null;

	private Button btnCancel = null;
	
	/**
	 * Set to true only by the OK handler, so it stays false after Cancel or any other way the
	 * shell is closed.
	 */
	private boolean isOkClicked = false;

	private YDEInstallName installNameModelObject = null;
	/**
	 * Assigned only when the parent is a Shell. The OK and Cancel handlers dispose it to close the
	 * dialog.
	 */
	private Shell shell = null;
	/**
	 * Builds the dialog contents and fills them from the given model.
	 */
	public YDEInstallPageDialog(Composite parent, int style, YDEInstallName model) {
		super(parent, style);
		if(parent instanceof Shell) {
			shell = (Shell) parent;
		}
		this.installNameModelObject = model;
		// Must run before the prefill below, because the text widgets it reads are created here.
		initialize();
		// A model that already has a name means editing. The name field is locked and prefilled,
		// and OK stays enabled because no validation has run yet.
		if(!YDEUtils.isVoid(model.getName())){
			txtInstallName.setEnabled(false);
			txtInstallName.setText(model.getName());
			txtInstallFolder.setText(model.getInstallFolder());
			if(YDEUtils.isDevMode()){
				// txtSourceFolder is created only in dev mode, so the same check guards it here.
				txtSourceFolder.setText(model.getSourceFolder());
			}
		} else {
			btnOk.setEnabled(false);
		}
		// The listeners are added after the prefill, so the setText calls above do not trigger
		// validation. For a new entry, OK stays disabled until the user types.
		addValidationListeners();
		addToolTipsToContainers();
	}

	private void addToolTipsToContainers() {
		this.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		this.nameComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		this.buttonComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}

	private void addValidationListeners() {
		this.txtInstallName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// OK is enabled only when both fields are non-empty. For example, name "prod" with
				// an empty folder keeps OK disabled.
				if(!txtInstallName.getText().equals("") && !txtInstallFolder.getText().equals("")){
					btnOk.setEnabled(true);
				} else {
					btnOk.setEnabled(false);
				}
			}
		});
		// Applies the same rule as the name listener, so a change to either field re-checks
		// whether OK can be enabled.
		this.txtInstallFolder.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if(!txtInstallName.getText().equals("") && !txtInstallFolder.getText().equals("")){
					btnOk.setEnabled(true);
				} else {
					btnOk.setEnabled(false);
				}
			}
		});
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
		createComposite();
		createGroup();
		createComposite1();
		// The children are laid out top to bottom in creation order: the name row, then the folder
		// group, then the button row.
		this.setSize(new Point(393, 202));
	}

	/**
	 * This method initializes nameComposite	
	 *
	 */
	private void createComposite() {
		GridData scrolledCompositeFillData = new GridData();
		scrolledCompositeFillData.horizontalAlignment = GridData.FILL;
		scrolledCompositeFillData.grabExcessHorizontalSpace = true;
		scrolledCompositeFillData.grabExcessVerticalSpace = true;
		scrolledCompositeFillData.verticalAlignment = GridData.FILL;
		GridData installNameFieldData = new GridData();
		installNameFieldData.horizontalAlignment = GridData.FILL;
		installNameFieldData.grabExcessHorizontalSpace = true;
		installNameFieldData.verticalAlignment = GridData.FILL;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;
		gridData.verticalAlignment = GridData.FILL;
		// The name row has two columns: the label, then the text field, which grabs the extra
		// horizontal width.
		nameComposite = new Composite(this, SWT.NONE);
		nameComposite.setLayoutData(gridData);
		nameComposite.setLayout(gridLayout1);
		lblInstallName = new Label(nameComposite, SWT.NONE);
		lblInstallName.setText(CorePlugin.getResourceString("InstallName"));
		txtInstallName = new Text(nameComposite, SWT.BORDER);
		txtInstallName.setLayoutData(installNameFieldData);

	}

	/**
	 * This method initializes group	
	 *
	 */
	private void createGroup() {
		GridData data3 = new GridData();
		GridLayout layout5 = new GridLayout();
		GridData data2 = new GridData();
		group = new Group(this, SWT.NONE);
		lblInstallFolder = new Label(group, SWT.NONE);
		txtInstallFolder = new Text(group, SWT.BORDER);
		btnInstallFolder = new Button(group, SWT.NONE);
		group.setLayoutData(data2);
		group.setLayout(layout5);
		data2.horizontalAlignment = GridData.FILL;
		data2.verticalAlignment = GridData.CENTER;
		data2.grabExcessHorizontalSpace = true;
		lblInstallFolder.setText(CorePlugin.getResourceString("YantraInstallFolder"));
		btnInstallFolder.setText("...");
		// Each row in the group has three cells: label, text field and browse button. In dev mode
		// the source-folder widgets wrap onto a second row.
		layout5.numColumns = 3;
		data3.horizontalAlignment = GridData.FILL;
		data3.verticalAlignment = GridData.CENTER;
		data3.grabExcessHorizontalSpace = true;
		txtInstallFolder.setLayoutData(data3);
		btnInstallFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The current text is passed as the starting point, and a void result leaves the
				// field unchanged.
				String loc = YDEUtils.getDirectory(txtInstallFolder.getText());
				if(!YDEUtils.isVoid(loc)){
					txtInstallFolder.setText(loc);
				}
			}
		});
		if(YDEUtils.isDevMode()){
			lblSourceFolder = new Label(group, SWT.NONE);
			lblSourceFolder.setText("Yantra Source Folder");
			txtSourceFolder = new Text(group, SWT.BORDER);
			// This shares data3 with txtInstallFolder, so both text fields fill and grab width the
			// same way.
			txtSourceFolder.setLayoutData(data3);
			btnSourceFolder = new Button(group, SWT.NONE);
			btnSourceFolder.setText("...");
			btnSourceFolder.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					String loc = YDEUtils.getDirectory(txtSourceFolder.getText());
					if(!YDEUtils.isVoid(loc)){
						txtSourceFolder.setText(loc);
					}
				}
			});
		}
	}

	/**
	 * This method initializes buttonComposite	
	 *
	 */
	private void createComposite1() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		gridData.verticalAlignment = GridData.BEGINNING;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		buttonComposite = new Composite(this, SWT.NONE);
		buttonComposite.setLayout(gridLayout2);
		buttonComposite.setLayoutData(gridData1);
		btnOk = new Button(buttonComposite, SWT.NONE);
		btnOk.setLayoutData(gridData);
		btnCancel = new Button(buttonComposite, SWT.NONE);
		btnOk.setText(CorePlugin.getResourceString("Ok"));
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// All values are read from the fields at click time. The version is also derived
				// from the folder text as it stands now, not when it was entered.
				installNameModelObject.setInstallFolder(txtInstallFolder.getText());
				if(YDEUtils.isDevMode()){
					installNameModelObject.setSourceFolder(txtSourceFolder.getText());
				}
				installNameModelObject.setName(txtInstallName.getText());
				installNameModelObject.setVersion(getRuntimeVersion(txtInstallFolder.getText()));
				// The flag is set before dispose, so it is already true when the caller resumes
				// after the shell closes.
				isOkClicked = true;
				shell.dispose();
			}
		});
		btnCancel.setText(CorePlugin.getResourceString("Cancel"));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
	}
	/**
	 * For a folder "/opt/y", this first reads "/opt/y/properties/version.properties" and uses its
	 * LicensedProductVersion value. Any exception is logged, and whatever version held at that
	 * point is returned, possibly null.
	 */
	private String getRuntimeVersion(String yantraInstallFolder) {
		String version = null;
		try {
			String platformVersionPropertiesFile = new StringBuffer(yantraInstallFolder)
									.append(File.separator).append("properties")
									.append(File.separator).append("version.properties")
									.toString();
			File file = new File(platformVersionPropertiesFile);
			if(file.exists()){
				Properties properties = new Properties(); 
				properties.load(new FileInputStream(file));
				version = (String) properties.get("LicensedProductVersion");
			}
			// Falls back to the jar when the properties file is absent or lacks the key. If the
			// jar does not exist, opening it throws, the exception is logged, and null is
			// returned.
			if(YDEUtils.isVoid(version)){
				String ycpbeJarFileLocation = 
					new StringBuffer(yantraInstallFolder).append(File.separator)
								.append("lib").append(File.separator)
								.append("ycpbe.jar")
								.toString();
				JarFile ycpbeJarFile = new JarFile(ycpbeJarFileLocation);
				Enumeration jarFileContentsEnum = ycpbeJarFile.entries();
				JarEntry jarEntry = null;
				// Every entry whose name ends in "version.txt", compared case-insensitively, is
				// parsed, so the last matching entry decides the result.
				while(jarFileContentsEnum.hasMoreElements()){
					jarEntry = (JarEntry) jarFileContentsEnum.nextElement();
					if(jarEntry.getName().toLowerCase().endsWith("version.txt")){
						version = getYantraVersion(ycpbeJarFile.getInputStream(jarEntry));
					}
				}
			}
		} catch (Exception ex){
			YDEUtils.log(ex);
		}
		return version;
	}
	/**
	 * Reads only the first line and keeps the text before its first "(", trimmed. For example,
	 * "7.11 (build 5)" becomes "7.11", which maps to "ver711".
	 */
	private String getYantraVersion(InputStream versionTxtInputStream) {
		try {
			InputStreamReader reader = new InputStreamReader(versionTxtInputStream);
			BufferedReader br = new BufferedReader(reader);
			String versionInfoLine = br.readLine();
			// If the line has no "(", indexOf returns -1 and substring throws. A stream with no
			// lines gives null and also throws. Both cases are logged and end in null.
			int indexOfParanthesis = versionInfoLine.indexOf("(");
			String yantraVersion = versionInfoLine.substring(0, indexOfParanthesis).trim();
			// "7.11" must be tested before "7.1", because "7.11" contains "7.1" and would
			// otherwise map to "ver71".
			if(yantraVersion.indexOf("7.11") != -1){
				return "ver711";
			} else if(yantraVersion.indexOf("7.9") != -1){
				return "ver79";
			} else if(yantraVersion.indexOf("7.7") != -1){
				return "ver77";
			} else if(yantraVersion.indexOf("7.5") != -1){
				return "ver75";
			} else if(yantraVersion.indexOf("7.3") != -1){
				return "ver73";
			} else if(yantraVersion.indexOf("7.1") != -1){
				return "ver71";
			}
		} catch (Exception ex){
			YDEUtils.log(ex);
		}
		// Reached both when no listed version matches and after a logged exception.
		return null;
	}
	/**
	 * @return Returns the isOkClicked.
	 */
	public boolean isOkClicked() {
		// True only if the dialog was closed through OK, meaning the model now holds the entered
		// values.
		return isOkClicked;
	}

}
