/*
 * Lets a wizard page pick an installation directory and load database login settings from it, then
 * test that connection before the page may finish. The Search button opens a directory dialog
 * whose result is written into a read-only text field, and that write fires a modify listener
 * which checks the directory layout and reports problems through the owning
 * DatabaseConnectionWizardPage. When the layout is complete, the driver, user, password and JDBC
 * URL are read from resources/yfs.properties into fields, and the Use Connection button is
 * enabled. Pressing it tests those values and records the outcome in isConnectionValid, which
 * canFinish reads.
 */
package com.pelmevel.ide.greex.rule.presentation;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.greex.rule.ConditionExecuter;
import com.pelmevel.ide.greex.rule.wizards.DatabaseConnectionWizardPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SelectPreferencePanel extends Composite {

	private Composite composite = null;

	private Composite composite2 = null;

	private boolean isOkClicked = false;

	private String selectedServer = null;

	private String yantraHome = null;

	private String userId;

	private String passwd;

	private String jdbcUrl;

	private String dbDriver;

	private String cmbTooltip = null;

	private Button btnUseConnection = null;

	/**
	 * Becomes true only after a successful test from the Use Connection button, and goes back to
	 * false on every path change, so canFinish blocks until the current path has been tested.
	 */
	boolean isConnectionValid = false;

	/**
	 * Receives every status and error message this panel produces.
	 */
	DatabaseConnectionWizardPage page = null;

	private Group composite3;
	
	private Label lblYantraHome;
	Text txtYantraHome;
	private Button btnYantraHome;

	public String getDbDriver() {
		return dbDriver;
	}

	public void setDbDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getYantraHome() {
		return yantraHome;
	}

	public void setYantraHome(String yantraHome) {
		this.yantraHome = yantraHome;
	}

	public String getSelectedServer() {
		return selectedServer;
	}

	public void setSelectedServer(String selectedServer) {
		this.selectedServer = selectedServer;
	}

	/**
	 * Widgets must exist before listeners are attached, because both listener methods dereference
	 * txtYantraHome, btnYantraHome and btnUseConnection.
	 */
	public SelectPreferencePanel(Composite parent,
			DatabaseConnectionWizardPage page, String cmbTooltip, int style) {
		super(parent, style);
		this.cmbTooltip = cmbTooltip;
		this.page = page;
		initialize();
		addButtonEventListeners();
		addComboEventListeners();
	}

	private void addComboEventListeners()
	{

		txtYantraHome.addModifyListener( new ModifyListener() {			

			public void modifyText(ModifyEvent e) {

				// Each edit clears the earlier test result before any check, so a path that later
				// fails validation can never leave a stale valid connection behind.
				yantraHome = txtYantraHome.getText();
				isConnectionValid = false;
				String str = null;
				if (YDEUtils.isVoid(yantraHome)) {
					str = GreexEditorPlugin.INSTANCE
							.getString("YantraHomeHasToBeSpecified");
					page.updateStatus(str);
					btnUseConnection.setEnabled(false);
				} else {
					// The checks run in order and stop at the first failure. For example, "/opt/y"
					// is checked as /opt/y, then /opt/y/lib, then /opt/y/resources, then
					// /opt/y/resources/yfs.properties, and each failure disables the Use
					// Connection button.
					final File yantraHomeDir = new File(yantraHome);
					
					if (!yantraHomeDir.exists()) {
						str = GreexEditorPlugin.INSTANCE
								.getString("YantraHomeDoesn'tExist");
						page.updateStatus(str);
						btnUseConnection
								.setEnabled(false);
					} else {
						final File libDir = new File(yantraHomeDir
								.getAbsolutePath()
								+ java.io.File.separator
								+ "lib");
						final File resourcesDir = new File(yantraHomeDir
								.getAbsolutePath()
								+ java.io.File.separator + "resources");
						final File yfsPropertiesFile = new File(yantraHomeDir
								.getAbsolutePath()
								+ java.io.File.separator
								+ "resources" + java.io.File.separator + "yfs.properties");
						
						if (!libDir.exists()) {
							str = GreexEditorPlugin.INSTANCE
									.getString("YantraHomeDoesn'tHaveLibDirectory");
							page.updateStatus(str);
							btnUseConnection
									.setEnabled(false);
						} else if (!resourcesDir.exists()) {
							str = GreexEditorPlugin.INSTANCE
									.getString("YantraHomeDoesn'tHaveResourcesDirectory");
							page.updateStatus(str);
							btnUseConnection
									.setEnabled(false);
						} else if (!yfsPropertiesFile.exists()) {
							str = GreexEditorPlugin.INSTANCE
									.getString("ResourcesDirectoryDoesn'tHaveyfspropertiesfile");
							page.updateStatus(str);
							btnUseConnection
									.setEnabled(false);
						} else {
							// Connection settings are reloaded on each valid path change. A
							// connection that was already tested must be tested again, since
							// isConnectionValid is cleared on each path change.
							populateConnectionProperties();
							page.setErrorMessage(null);
							page.setMessage(GreexEditorPlugin.INSTANCE
									.getString("SelectTheUseConnection"));
							btnUseConnection.setEnabled(true);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Reads the database login settings from resources/yfs.properties
	 * under the Yantra home directory.
	 */
	protected void populateConnectionProperties() {

		// Builds the path from the text field rather than the yantraHome field, which gives the
		// same value when called from the modify listener.
		final String yantraHome = txtYantraHome.getText();
		final String yfsPropertiesFile = yantraHome + java.io.File.separator
				+ "resources" + java.io.File.separator + "yfs.properties";
		final Properties yfsProperties = new Properties();
		// A read failure is only logged, so the Properties stay empty and the four fields below
		// become null. A key missing from the file also gives null for that field.
		try {
			yfsProperties.load(new FileInputStream(yfsPropertiesFile));
		} catch (FileNotFoundException e) {
			YDEUtils.log(e);
		} catch (IOException e) {
			YDEUtils.log(e);
		}

		dbDriver = yfsProperties.getProperty("yfs.dblogin.driverclass");
		userId = yfsProperties
				.getProperty("yfs.dblogin.userid");
		passwd = yfsProperties
				.getProperty("yfs.dblogin.password");
		jdbcUrl = yfsProperties
				.getProperty("yfs.dblogin.jdbcurl");
	}

	/**
	 * Returns null when the page may finish and a message otherwise. It depends only on the last
	 * connection test, not on the current directory checks.
	 */
	public String canFinish() {
		String message = null;
		if (!isConnectionValid) {
			message = GreexEditorPlugin.INSTANCE
					.getString("UseButtonErrorMessage");
		}
		return message;
	}

	private void addButtonEventListeners() {

		btnUseConnection.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Each click tests again with whatever the four connection fields hold now.
				isConnectionValid = testConnection();

				if (isConnectionValid) {
					page.updateStatus(null);
				} else {
					page.updateStatus(GreexEditorPlugin.INSTANCE
							.getString("JDBCConnectionNotValid"));
					// The status line and the error dialog both use the same title text, so the
					// user sees the failure even if the status line is not in view.
					MessageDialog.openError(getShell(), GreexEditorPlugin.INSTANCE
							.getString("JDBCConnectionNotValid"),
							GreexEditorPlugin.INSTANCE
									.getString("JDBCConnectionNotValidErrorMessage"));
				}
			}
		});
		
		btnYantraHome.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{	
				final DirectoryDialog dlg = new DirectoryDialog(getShell(), SWT.APPLICATION_MODAL);
		        // Set the text
		        dlg.setMessage(GreexEditorPlugin.INSTANCE.getString("SelectYantraHomeDirectory"));
		        // Open the directory dialog
		        final String directory = dlg.open();
		        // DirectoryDialog.open returns null when cancelled. Only a non-void result is
		        // written, and writing it fires the modify listener that validates the path.
		        if (!YDEUtils.isVoid(directory))
		        {
		        	txtYantraHome.setText(directory);		
		        }	
			}
		});
		
	}
	
	/**
	 * Delegates to ConditionExecuter with the values last loaded by populateConnectionProperties,
	 * or with values set through the setters.
	 */
	final boolean testConnection() {
		return ConditionExecuter.testConnection(dbDriver, userId, passwd,
				jdbcUrl);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setLayout(new FillLayout());
		createComposite();
		// Sets a default size of 300 by 200 pixels. The parent layout may override it.
		this.setSize(new Point(300, 200));
	}

	/**
	 * This method initializes composite
	 * 
	 */
	private void createComposite() {
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new GridLayout());
		// Order matters in the single-column GridLayout. The directory group is created first so
		// it sits above the button row.
		createComposite3();
		createComposite2();
	}

	/**
	 * This method initializes composite2
	 * 
	 */
	private void createComposite2() {
		GridData gridData1 = new GridData();
		// END alignment pushes the button row to the right edge of its column.
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayout(new RowLayout());
		composite2.setLayoutData(gridData1);

		btnUseConnection = new Button(composite2, SWT.NONE);
		btnUseConnection
				.setText(GreexEditorPlugin.INSTANCE.getString("UseConnection"));
		btnUseConnection.setToolTipText(GreexEditorPlugin.INSTANCE
				.getString("UseConnectionToolTip"));

		// Starts disabled and is enabled only by the modify listener once the directory and
		// properties file are found.
		btnUseConnection.setEnabled(false);
	}

	/**
	 * This method initializes composite3
	 * 
	 */
	private void createComposite3() {

		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		// Three columns hold the label, the path field and the Search button in one row. gridData4
		// lets the path field take the spare width.
		gridLayout1.numColumns = 3;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		composite3 = new Group(composite, SWT.NONE);
		composite3.setLayoutData(gridData3);
		composite3.setLayout(gridLayout1);

		lblYantraHome = new Label(composite3, SWT.NONE);
		lblYantraHome.setText(GreexEditorPlugin.INSTANCE
				.getString("YantraHome"));
		// The field is read-only and disabled, so the user cannot type a path. It changes only
		// through the Search dialog or through code that calls setText, and either way the modify
		// listener runs.
		txtYantraHome = new Text(composite3, SWT.BORDER | SWT.READ_ONLY);
		txtYantraHome.setLayoutData(gridData4);
		txtYantraHome.setEnabled(false);
		btnYantraHome = new Button(composite3, SWT.NONE);
		btnYantraHome.setText(GreexEditorPlugin.INSTANCE
				.getString("Search"));
		btnYantraHome.setEnabled(true);
	}

	// Getters & Setters

	/**
	 * @return the isOkClicked
	 */
	public boolean isOkClicked() {
		return isOkClicked;
	}

	/**
	 * @param isOkClicked
	 *            the isOkClicked to set
	 */
	public void setOkClicked(boolean isOkClicked) {
		this.isOkClicked = isOkClicked;
	}

}
