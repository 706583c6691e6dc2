/*
 * Builds the form that edits one YDEJdbcConnection. It is a two-column grid of labelled fields for
 * name, database type, user id, password, driver and URL, above an Ok/Cancel row. The constructor
 * lays out the widgets, copies the model into them when the model already has a name, then
 * attaches validation and tooltips. Ok copies every field back into the same model object, sets
 * the flag read by isOkClicked and disposes the enclosing shell. Cancel only disposes the shell
 * and leaves the model untouched.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.model.YDEJdbcConnection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class YDEJdbcAttributeDialog extends Composite {
	private Composite pnlFields = null;
	private Composite pnlButtons = null;
	private Label lblConnectionName = null;
	private Text txtConnectionName = null;
	private Label lblDBType = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	/**
	 * Stays false unless Ok was pressed, so closing the shell any other way reads as a cancel.
	 */
	private boolean isOkClicked = false;
	private YDEJdbcConnection jdbcModelObject = null;
	private Shell shell = null;
	private Combo cmbDBType = null;
	private Label lblUserId = null;
	private Text txtUserId = null;
	private Label lblPassword = null;
	private Text txtPassword = null;
	private Label lblDriver = null;
	private Text txtDriver = null;
	private Label lblURL = null;
	private Text txtUrl = null;

	public YDEJdbcAttributeDialog(Composite parent, int style, YDEJdbcConnection jdbcModelObject) {
		super(parent, style);
		// Only a Shell parent is kept; the Ok and Cancel handlers dispose this shell to close the
		// form.
		if (parent instanceof Shell)
			this.shell = (Shell) parent;
		
		this.jdbcModelObject = jdbcModelObject;
		initialize();
	
		//The driver is filled in from the selected database type and is not editable
		txtDriver.setEnabled(false);
	
		// A model with a non-empty name is treated as an edit: the name field is locked and the
		// other fields are loaded from the model. The combo's select call fires no selection
		// event, so the saved driver and URL are shown rather than replaced by the type's
		// template.
		if (!YDEUtils.isVoid(jdbcModelObject.getName())) {
			txtConnectionName.setEnabled(false);
			txtConnectionName.setText(jdbcModelObject.getName());
			
			txtDriver.setText(jdbcModelObject.getDriver());
			txtPassword.setText(jdbcModelObject.getPasswd());
			txtUrl.setText(jdbcModelObject.getUrl());
			txtUserId.setText(jdbcModelObject.getUserid());
			cmbDBType.select(jdbcModelObject.getDbType());
		} else {
			// A new connection starts with Ok disabled until the validation listeners see a name,
			// a type and a user id.
			btnOk.setEnabled(false);
		}
		
		// Attached after the fields are filled, so loading an existing connection does not run the
		// checks and Ok stays enabled in edit mode.
		addValidationListeners();
		addToolTipsToContainers();
	}
		

	private void addToolTipsToContainers() {
		setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlFields.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlButtons.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}


	private void addValidationListeners() {
		// All three listeners repeat one rule: Ok is enabled only when the name is non-empty, a
		// type is selected (index 0 or more, -1 meaning none) and the user id is non-empty;
		// password, driver and URL are never checked. For example, name "dev", type index 1 and an
		// empty user id disable Ok.
		txtConnectionName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!txtConnectionName.getText().equals("")
						&& cmbDBType.getSelectionIndex() >=0
						&& !txtUserId.getText().equals("")) {
					btnOk.setEnabled(true);
				} else {
					btnOk.setEnabled(false);
				}
			}
		});
		txtUserId.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!txtConnectionName.getText().equals("")
						&& cmbDBType.getSelectionIndex() >=0
						&& !txtUserId.getText().equals("")) {
					btnOk.setEnabled(true);
				} else {
					btnOk.setEnabled(false);
				}
			}
		});
		// This is the combo's second selection listener; the one from createCmbDBType fills driver
		// and URL, and this one re-runs the Ok check because picking a type can complete the
		// required fields.
		cmbDBType.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				if (!txtConnectionName.getText().equals("")
						&& cmbDBType.getSelectionIndex() >=0
						&& !txtUserId.getText().equals("")) {
					btnOk.setEnabled(true);
				} else {
					btnOk.setEnabled(false);
				}
				
			}
			
		});
	}


	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
		this.setLocation(new Point(0, 0));
		this.setSize(new Point(300, 225));
		// The field panel is created first so it sits above the button panel in this one-column
		// grid.
		createComposite();
		createComposite1();

	}


	private void createComposite() {
		GridData gridData4 = new GridData();
		GridData gridData7 = new GridData();
		GridData gridData6 = new GridData();
		GridData gridData5 = new GridData();
		GridData gridData31 = new GridData();
		GridData gridData21 = new GridData();
		GridLayout gridLayout1 = new GridLayout();
		// Driver and URL fill both ways and grab spare vertical space, so these two rows absorb
		// any extra height of the panel.
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.verticalAlignment = GridData.FILL;
		
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		gridData7.verticalAlignment = GridData.FILL;
		
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment=GridData.CENTER;
		
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.verticalAlignment=GridData.CENTER;
		
		gridData31.horizontalAlignment = GridData.FILL;
		gridData31.grabExcessHorizontalSpace = true;
		gridData31.verticalAlignment=GridData.FILL;
		
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.grabExcessVerticalSpace = false;
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.verticalAlignment = GridData.FILL;
		gridLayout1.numColumns = 2;
		// Two columns pair each label with its input, so widgets must be created in
		// label-then-input order to line up in rows.
		pnlFields = new Composite(this, SWT.NONE);
		pnlFields.setLayoutData(gridData21);
		pnlFields.setLayout(gridLayout1);
		lblConnectionName = new Label(pnlFields, SWT.NONE);
		lblConnectionName.setText(CorePlugin.getResourceString("ConnectionName"));
		txtConnectionName = new Text(pnlFields, SWT.BORDER);
		txtConnectionName.setLayoutData(gridData31);
		lblDBType = new Label(pnlFields, SWT.NONE);
		lblDBType.setText(CorePlugin.getResourceString("DBType"));
		// Created here, between its label and the user id label, so the combo lands in the second
		// column of the type row.
		createCmbDBType();
		lblUserId = new Label(pnlFields, SWT.NONE);
		lblUserId.setText(CorePlugin.getResourceString("UserId"));
		txtUserId = new Text(pnlFields, SWT.BORDER);
		txtUserId.setLayoutData(gridData6);
		lblPassword = new Label(pnlFields, SWT.NONE);
		lblPassword.setText(CorePlugin.getResourceString("Password"));
		// PASSWORD style only masks the characters on screen; Ok reads the value back as plain
		// text.
		txtPassword = new Text(pnlFields, SWT.BORDER|SWT.PASSWORD);
		txtPassword.setLayoutData(gridData5);
		lblDriver = new Label(pnlFields, SWT.NONE);
		lblDriver.setText(CorePlugin.getResourceString("Driver"));
		txtDriver = new Text(pnlFields, SWT.BORDER);
		txtDriver.setLayoutData(gridData7);
		lblURL = new Label(pnlFields, SWT.NONE);
		lblURL.setText(CorePlugin.getResourceString("Url"));
		txtUrl = new Text(pnlFields, SWT.BORDER);
		txtUrl.setLayoutData(gridData4);
	}


	private void createComposite1() {
		GridData gridData3 = new GridData();
		GridData gridData = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.verticalAlignment=GridData.BEGINNING;
		gridData.horizontalAlignment = GridData.END;
		gridData.verticalAlignment=GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		pnlButtons = new Composite(this, SWT.NONE);
		pnlButtons.setLayout(gridLayout);
		pnlButtons.setLayoutData(gridData);
		btnOk = new Button(pnlButtons, SWT.NONE);
		btnOk.setLayoutData(gridData3);
		btnCancel = new Button(pnlButtons, SWT.NONE); 
		btnOk.setText(CorePlugin.getResourceString("Ok"));
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Writes straight into the model given to the constructor, so in edit mode the
				// caller's connection changes in place. The type is stored as the combo index, the
				// same value select() takes when the form reopens.
				jdbcModelObject.setName(txtConnectionName.getText());
				jdbcModelObject.setDriver(txtDriver.getText());
				jdbcModelObject.setPasswd(txtPassword.getText());
				jdbcModelObject.setDbType(cmbDBType.getSelectionIndex());
				jdbcModelObject.setUrl(txtUrl.getText());
				jdbcModelObject.setUserid(txtUserId.getText());
				// Set before disposing so the caller can still read it after the shell is gone.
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


	public boolean isOkClicked() {
		return isOkClicked;
	}

	/**
	 * This method initializes cmbDBType	
	 *
	 */
	private void createCmbDBType() {
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.verticalAlignment=GridData.CENTER;
		cmbDBType = new Combo(pnlFields, SWT.BORDER | SWT.READ_ONLY);
		cmbDBType.setLayoutData(gridData11);
		// The indices 0, 1 and 2 given here are the values stored as the model's database type and
		// matched by the switch below.
		cmbDBType.add(CorePlugin.getResourceString("Oracle"), 0);
		cmbDBType.add(CorePlugin.getResourceString("MsSql"), 1);
		cmbDBType.add(CorePlugin.getResourceString("DB2"), 2);
		cmbDBType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Choosing a type overwrites the driver with that type's driver resource and the
				// URL with a template whose angle-bracket parts the user replaces, so any URL
				// typed earlier is lost. Since the driver field is disabled, this is the only way
				// it changes.
				int comboSelection = cmbDBType.getSelectionIndex();
				switch(comboSelection) {
				case 0:
					txtDriver.setText(CorePlugin.getResourceString("OracleDriver"));
					txtUrl.setText("jdbc:oracle:thin:@<Database Server HostName/IPaddress>:<Port Number>:<database=Database Name>");
					break;
				case 1:
					txtDriver.setText(CorePlugin.getResourceString("TdsDriver"));
					txtUrl.setText("jdbc:inetdae7:<Database Server HostName/IPaddress>:<Port Number>?<database=Database Name>");
					break;
				case 2:
					txtDriver.setText(CorePlugin.getResourceString("DB2Driver"));
					txtUrl.setText("jdbc:db2://<Database Server HostName/IPAddress>:<portNumber>/<Database Name>");
					break;
				// Index -1, nothing selected, leaves both fields as they are.
				default:
					break;
				}
			}
		});
	}

}
