/*
 * Builds an SWT form with three text fields (server name, URL, connection factory JNDI name) and
 * OK/Cancel buttons, used to edit a JMSServerModel passed in by the caller. The constructor builds
 * the widgets and fills the fields from the model when it already has a name. It then attaches
 * validation listeners that enable OK only while all three fields are non-empty. OK copies the
 * field values into that same model object, records that it was pressed and disposes the parent
 * shell; Cancel disposes the shell and leaves the model untouched. Callers read isOkClicked after
 * the shell closes to decide whether to keep the changes.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.model.JMSConnectionFactoryModel;
import com.pelmevel.ide.core.model.JMSServerModel;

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
 * Dialog box to enter JMS Server Name, URL and Connection Factory
 * 
 */

public class YDEJMSExplorerDialog extends Composite {

	private Composite fieldsComposite = null;

	private Label lblJMSServerName = null;

	private Text txtJMSServerName = null;

	private Label lblJMSServerURL = null;

	private Text txtJMSServerURL = null;

	private Label lblConnectionFactory = null;

	private Text txtConnectionFactory = null;

	private Composite buttonComposite = null;

	private Button btnOk = null;

	private Button btnCancel = null;

	private JMSServerModel model = null;

	private Shell shell = null;

	/**
	 * Set only by the OK handler. It stays false when the shell is closed by Cancel or any other
	 * way, so callers treat false as discard.
	 */
	private boolean isOkClicked = false;

	/**
	 * Constructs the editor dialog
	 * 
	 * @param parent
	 * @param style
	 * @param model
	 */
	public YDEJMSExplorerDialog(Composite parent, int style, JMSServerModel model) {
		super(parent, style);

		// The OK and Cancel handlers dispose this shell, so the form is meant to be placed
		// directly on a Shell.
		if (parent instanceof Shell) {
			this.shell = (Shell) parent;			
		}

		this.model = model;

		initialize();

		// A non-empty name means an existing server is being edited. The name field is locked, so
		// OK writes back the same name, and OK stays enabled because the fields start filled. An
		// empty model instead starts with OK disabled until all three fields are filled.
		if (!YDEUtils.isVoid(model.getJmsServerName())) { //Edit Mode
			txtJMSServerName.setEnabled(false);
			txtJMSServerName.setText(model.getJmsServerName());
			txtJMSServerURL.setText(model.getJmsServerURL());
			txtConnectionFactory.setText(model.getDefaultConnectionFactory().getJndiName());
		} else { //New Entry Mode
			btnOk.setEnabled(false);
		}

		// Listeners are attached after the fields are filled, so the setText calls above raise no
		// modify events. The enabled state chosen above therefore stands until the user types.
		addValidationListeners();

		addToolTipsToContainers();
	}

	private void addToolTipsToContainers() {
		this.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		fieldsComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		buttonComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * Validates the Server URL, CF and Name for blank values
	 */
	private void addValidationListeners() {
		// All three listeners apply the same rule: OK is enabled only when no field is an empty
		// string. For example, clearing the URL disables OK even if name and factory are filled.
		// Whitespace-only text counts as filled.
		txtJMSServerName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!txtJMSServerName.getText().equals("") //$NON-NLS-1$
						&& !txtJMSServerURL.getText().equals("") //$NON-NLS-1$
						&& !txtConnectionFactory.getText().equals("")) { //$NON-NLS-1$					
					btnOk.setEnabled(true);
				} else {
					btnOk.setEnabled(false);
				}
			}
		});

		txtJMSServerURL.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!txtJMSServerName.getText().equals("") //$NON-NLS-1$
						&& !txtJMSServerURL.getText().equals("") //$NON-NLS-1$
						&& !txtConnectionFactory.getText().equals("")) { //$NON-NLS-1$
					btnOk.setEnabled(true);
				} else {
					btnOk.setEnabled(false);
				}
			}
		});

		txtConnectionFactory.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (!txtJMSServerName.getText().equals("") //$NON-NLS-1$
						&& !txtJMSServerURL.getText().equals("") //$NON-NLS-1$
						&& !txtConnectionFactory.getText().equals("")) { //$NON-NLS-1$
					btnOk.setEnabled(true);
				} else {
					btnOk.setEnabled(false);
				}
			}
		});

	}

	/**
	 * 
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridLayout layout1 = new GridLayout();
		this.setLayout(layout1);
		createFieldsComposite();
		createButtonComposite();
		this.setSize(new Point(300, 115));
	}

	/**
	 * This method initializes fieldsComposite 
	 */
	private void createFieldsComposite() {

		// Layout for fieldsComposite
		GridLayout fieldsLayout = new GridLayout();
		// Two columns place each label beside its text field, and rows follow widget creation
		// order: name, URL, connection factory.
		fieldsLayout.numColumns = 2;
		GridData fieldsGridData = new GridData();
		fieldsGridData.horizontalAlignment = GridData.FILL;
		fieldsGridData.grabExcessHorizontalSpace = true;
		fieldsGridData.verticalAlignment = GridData.FILL;

		//	 Layout for TxtJMSServerName
		GridData jmsServerNameGridData = new GridData();
		jmsServerNameGridData.horizontalAlignment = GridData.FILL;
		jmsServerNameGridData.grabExcessHorizontalSpace = true;
		jmsServerNameGridData.verticalAlignment = GridData.FILL;

		//	Layout for ConnectionFactory
		GridData connectionFactoryGridData = new GridData();
		connectionFactoryGridData.horizontalAlignment = GridData.FILL;
		connectionFactoryGridData.grabExcessHorizontalSpace = true;
		connectionFactoryGridData.verticalAlignment = GridData.FILL;

		// Composite holding the fields
		fieldsComposite = new Composite(this, SWT.NONE);
		fieldsComposite.setLayoutData(fieldsGridData);
		fieldsComposite.setLayout(fieldsLayout);

		// Label to hold the server name
		lblJMSServerName = new Label(fieldsComposite, SWT.NONE);
		lblJMSServerName.setText(CorePlugin.getResourceString("JMSServerName")); //$NON-NLS-1$

		// TextField for server name
		txtJMSServerName = new Text(fieldsComposite, SWT.BORDER);
		txtJMSServerName.setLayoutData(jmsServerNameGridData);

		// Label for server URL
		lblJMSServerURL = new Label(fieldsComposite, SWT.NONE);
		lblJMSServerURL.setText(CorePlugin.getResourceString("JMSServerURL")); //$NON-NLS-1$

		// TextField for server url
		txtJMSServerURL = new Text(fieldsComposite, SWT.BORDER);
		txtJMSServerURL.setLayoutData(fieldsGridData);

		// Label for connection factory
		lblConnectionFactory = new Label(fieldsComposite, SWT.NONE);
		lblConnectionFactory.setText(CorePlugin.getResourceString("ConnectionFactory")); //$NON-NLS-1$

		// Textfield for Connection Factory
		txtConnectionFactory = new Text(fieldsComposite, SWT.BORDER);
		txtConnectionFactory.setLayoutData(connectionFactoryGridData);
	}

	/**
	 * This method initializes buttonComposite
	 * 
	 */
	private void createButtonComposite() {

		// Layout for button composite
		GridData buttonGridData = new GridData();
		// END pushes the button bar to the right edge of the form, below the fields.
		buttonGridData.horizontalAlignment = GridData.END;
		buttonGridData.verticalAlignment = GridData.CENTER;

		// Layout for Button bar
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 2;
		
		// Composite for 2 buttons
		buttonComposite = new Composite(this, SWT.NONE);
		buttonComposite.setLayout(buttonLayout);
		buttonComposite.setLayoutData(buttonGridData);
		
		// OK button
		btnOk = new Button(buttonComposite, SWT.NONE);
		// Cancel button
		btnCancel = new Button(buttonComposite, SWT.NONE);
		
		btnOk.setText(CorePlugin.getResourceString("Ok")); //$NON-NLS-1$
		
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String url = txtJMSServerName.getText();
				if (!url.endsWith("/")) {
					url += "/";
				}
				// Builds a new connection factory model from the typed JNDI name and replaces the
				// model's default with it, rather than editing the existing factory object.
				JMSConnectionFactoryModel cf = new JMSConnectionFactoryModel(txtConnectionFactory.getText(), true);
				// Writes into the caller's model object directly, so in edit mode an entry already
				// held elsewhere changes in place.
				model.setJmsServerURL(txtJMSServerURL.getText());
				model.setJmsServerName(txtJMSServerName.getText());
				model.setDefaultConnectionFactory(cf);
				isOkClicked = true;	
				// The flag is set before the shell is disposed, so it is already true when the
				// caller checks it after the dialog ends.
				shell.dispose();
			}
		});

		btnCancel.setText(CorePlugin.getResourceString("Cancel")); //$NON-NLS-1$

		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closes without writing to the model, so isOkClicked remains false.
				shell.dispose();
			}
		});
	}

	/**
	 * Returns the boolean to indicate if OK is clicked
	 * 
	 * @return
	 */
	public boolean isOkClicked() {
		return isOkClicked;
	}

}
