package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.model.YDEAppServer;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Popup UI for creating an AppSever entry.
 */
public class YDEAppServerDialog extends Composite {
    
	private Composite fieldsComposite 			= null;
	private Composite buttonComposite 			= null;
	private Label lblAppServerName 				= null;
	private Text txtAppServerName 				= null;
	private Label lblAppServerURl 				= null;
	private Text txtAppServerURl 				= null;
	private Button btnOk 						= null;
	private Button btnCancel 					= null;
	private boolean isOkClicked 				= false;
	private YDEAppServer appServerModelObject 	= null;
	private Shell shell;

	/**
	 * This is the default constructor
	 *
	 * @param parent the parent composite
	 * @param style the SWT style to be applied to this composite
	 * @param appServerModelObject the AppServer object that this dialog maps to.
	 */
	public YDEAppServerDialog(Composite parent, int style, YDEAppServer appServerModelObject) {
		super(parent, style);
		// shell is only set when the parent is a Shell; with any other parent, both button
		// handlers throw NullPointerException.
		if (parent instanceof Shell) shell = (Shell)parent;
		this.appServerModelObject = appServerModelObject;
		initialize();
		// A named object means editing, so the name is locked as the entry's key. A new entry
		// starts with OK disabled until both fields are filled.
		if (!YDEUtils.isVoid(appServerModelObject.getName())) {
	        txtAppServerName.setEnabled(false);
		    txtAppServerName.setText(appServerModelObject.getName());
		    // The URL may already be in the field at this point, so OK stays disabled only for new
		    // entries.
		    txtAppServerURl.setText(appServerModelObject.getAppServerURL());
		} else {
		    btnOk.setEnabled(false);
		}
		addValidationListeners();
		addToolTipsToContainers();
	}

	/**
	 * This method adds the tooltips to all the container composites
	 */
	private void addToolTipsToContainers() {
		this.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		this.fieldsComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		this.buttonComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * This method adds the validation listeners to all the required fields.
	 *
	 */
	private void addValidationListeners() {
		txtAppServerName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			    // OK needs both the name and the URL to be non-empty. Whitespace-only text still
			    // counts as filled.
			    if (!txtAppServerName.getText().equals("") && !txtAppServerURl.getText().equals("")) {
			        btnOk.setEnabled(true);
			    } else {
			        btnOk.setEnabled(false);
			    }
				
			}
		});
		txtAppServerURl.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			    if (!txtAppServerName.getText().equals("") && !txtAppServerURl.getText().equals("")) {
			        btnOk.setEnabled(true);
			    } else {
			        btnOk.setEnabled(false);
			    }
				
			}
		});
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setLayout(new GridLayout());
		createComposite();
		createComposite1();
		setSize(new Point(300, 115));
	}

	/**
	 * This method initializes the composite that holds the AppServer related
	 * fields. These include Name and URL
	 */
	private void createComposite() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.FILL;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 2;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = false;
		gridData1.verticalAlignment = GridData.FILL;
		fieldsComposite = new Composite(this, SWT.NONE);
		fieldsComposite.setLayoutData(gridData1);
		fieldsComposite.setLayout(layout1);
		lblAppServerName = new Label(fieldsComposite, SWT.NONE);
		lblAppServerName.setText(CorePlugin.getResourceString("AppServerName"));
		txtAppServerName = new Text(fieldsComposite, SWT.BORDER);
		txtAppServerName.setLayoutData(gridData2);
		lblAppServerURl = new Label(fieldsComposite, SWT.NONE);
		lblAppServerURl.setText(CorePlugin.getResourceString("AppServerURL"));
		txtAppServerURl = new Text(fieldsComposite, SWT.BORDER);
		txtAppServerURl.setLayoutData(gridData3);
	}

	/**
	 * This method creates a button Composite that is used to consolidate the
	 * buttons needed in this screen and adds the listeners to these buttons.
	 */
	private void createComposite1() {
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.END;
		gridData6.verticalAlignment = GridData.CENTER;
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.END;
		gridData7.verticalAlignment = GridData.BEGINNING;
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 2;
		buttonComposite = new Composite(this, SWT.NONE);
		buttonComposite.setLayout(layout1);
		buttonComposite.setLayoutData(gridData6);
		btnOk = new Button(buttonComposite, SWT.NONE);
		btnOk.setLayoutData(gridData7);
		btnCancel = new Button(buttonComposite, SWT.NONE);
		btnOk.setText(CorePlugin.getResourceString("Ok"));
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    String url = txtAppServerURl.getText();
			    if (!url.endsWith("/")) url = url + "/";
			    appServerModelObject.setAppServerURL(url);
			    // The model is only changed on OK; Cancel leaves it as it was.
			    appServerModelObject.setName(txtAppServerName.getText());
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
	 * This method is used to retrieve the flag indicating whether Ok button has been clicked or not 
	 * @return Returns the isOkClicked value
	 */
	public boolean isOkClicked() {
		return isOkClicked;
	}
}
