/*
 * Shows a small panel with one text field for a new alert priority, plus Done and Close buttons,
 * and leaves the chosen number in the priority field for a caller to read through getPriority once
 * the shell closes. The constructor builds the widgets, then attaches the text binding data and
 * control names, and then creates the behavior and gives it the input element under the
 * EXCEPTION_DETAILS namespace. Typing enables Done only while the text parses as a double. Done
 * and Close both close the enclosing shell, and Close first resets priority to -1.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCTextBindingData;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class YRCAlertGetNewPriorityPanel extends Composite
		implements
			IYRCComposite,
			IYRCNotExtensible {

	private Composite pnlRoot = null;

	public static final String FORM_ID = "com.pelmevel.yfc.rcp.common.screens.alerts.search.YRCAlertGetNewPriorityPanel";

	/**
	 * Stays -1 until the text field first holds a parsable number, and is reset to -1 on Close, so a
	 * caller that reads it after Close gets -1.
	 */
	private double priority = -1;

	YRCAlertGetNewPriorityPanelBehavior myBehavior;

	private Composite pnlPriority = null;

	private Label lblPriority = null;

	private Text txtPriority = null;

	private Composite pnlButtons = null;

	private Button btnDone = null;

	private Button btnClose = null;

	public YRCAlertGetNewPriorityPanel(Composite parent, int style, Element inputElement) {
		super(parent, style);
		// The widgets must exist before setBindingForComponents runs, because it and
		// setControlNames dereference each widget field.
		initialize();
		setBindingForComponents();
		// The behavior is built last, once every widget and the text field's binding data are in
		// place.
		myBehavior = new YRCAlertGetNewPriorityPanelBehavior(this, FORM_ID);

		myBehavior.setModel(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS, inputElement);
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		createRootPanel();
		this.setLayout(new FillLayout());
		// The initial size is 300 by 200 pixels, and the FillLayout stretches pnlRoot, the only
		// child, across the whole panel.
		this.setSize(new Point(300, 200));
	}

	private void setBindingForComponents() {
		setControlNames();
		YRCTextBindingData txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("AlertPriority");
		// The source path starts with the same EXCEPTION_DETAILS namespace that the constructor
		// passes to setModel, and it points at the Priority attribute of the Inbox element.
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS
				+ ":/Inbox/@Priority");
		txtBindingData.setDataType("Priority");
		txtPriority.setData("YRCTextBindingDefination", txtBindingData);
	}

	private void setControlNames() {
		pnlRoot.setData("name", "pnlRoot");
		pnlPriority.setData("name", "pnlPriority");
		lblPriority.setData("name", "LabelPriority");
		pnlButtons.setData("name", "pnlButtons");
		btnDone.setData("name", "ButtonDone");
		btnClose.setData("name", "ButtonClose");
	}

	public String getFormId() {
		return FORM_ID;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getRootPanel()
	 */
	public Composite getRootPanel() {
		return pnlRoot;
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createRootPanel() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout);
		createPnlPriority();
		createPnlButtons();
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getPanelHolder()
	 */
	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getHelpId()
	 */
	public String getHelpId() {
		return null;
	}

	public double getPriority() {
		return priority;
	}

	/**
	 * This method initializes pnlPriority	
	 *
	 */
	private void createPnlPriority() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		// getRootPanel returns pnlRoot, so createRootPanel has to assign pnlRoot before it calls
		// this method.
		pnlPriority = new Composite(getRootPanel(), SWT.NONE);
		pnlPriority.setLayoutData(gridData1);
		pnlPriority.setLayout(gridLayout1);
		lblPriority = new Label(pnlPriority, SWT.NONE);
		lblPriority.setText("yrc_NewPriority");
		txtPriority = new Text(pnlPriority, SWT.BORDER);
		txtPriority.setLayoutData(gridData);
		// The listener reads btnDone, which createPnlButtons creates later. This works because the
		// listener runs only when the text changes after construction. Example: typing "3.5" sets
		// priority to 3.5 and enables Done; changing it to "3.5x" throws, disables Done and leaves
		// priority at 3.5; an empty field also throws.
		txtPriority.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try {
					priority = new Double(txtPriority.getText());
					btnDone.setEnabled(true);
				} catch (NumberFormatException ex) {
					btnDone.setEnabled(false);
				}
			}
		});
	}

	private void createPnlButtons() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.END;
		gridData2.verticalAlignment = GridData.CENTER;
		pnlButtons = new Composite(getRootPanel(), SWT.NONE);
		pnlButtons.setLayout(new RowLayout());
		pnlButtons.setLayoutData(gridData2);
		btnDone = new Button(pnlButtons, SWT.NONE);
		btnDone.setText("yrc_Done");
		// Done starts disabled, and only the modify listener enables it, right after a successful
		// parse, so whenever Done can be clicked the current text is a number.
		btnDone.setEnabled(false);
		btnClose = new Button(pnlButtons, SWT.NONE);
		btnClose.setText("yrc_Close");
		SelectionAdapter adapter;
		adapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				priority = -1;
				getShell().close();
			}
		};

		btnClose.addSelectionListener(adapter);

		adapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// This parses the text again instead of reusing the listener's value. The result
				// is the same number, since Done is enabled only while the current text parses.
				priority = new Double(txtPriority.getText());
				getShell().close();
			}
		};
		btnDone.addSelectionListener(adapter);
	}

}
