/*
 * Dialog panel for entering a comment on an alert. The constructor builds the widgets, attaches
 * button listeners, binds the text box to a target XPath, and then creates a behavior seeded with
 * the exception details model and two static bindings. Done captures the behavior's "Inbox" target
 * model into commentElement and closes the shell; Close only closes it. Callers read the result
 * through getCommentElement after the dialog closes, and get null if Done was never pressed.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCTextBindingData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class YRCAlertAddCommentsPanel extends Composite implements IYRCComposite
{
	public static final String FORM_ID = "com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertAddCommentsPanel"; //$NON-NLS-1$
	private Composite pnlRoot = null;
	private Composite cmpAddCommentsInfo = null;
	private Composite cmpComments = null;
	private Composite cmpButtons = null;
	private Label lblAddCommentsInfo = null;
	private Label lblComments = null;
	private Text txtComments = null;
	private Button btnDone = null;
	private Button btnClose = null;
	/**
	 * Stays null until Done is pressed, and remains null if the dialog is dismissed with Close.
	 */
	private Element commentElement;

	public YRCAlertAddCommentsPanel(Composite parent, int style, Element exceptionDetails)
	{
		super(parent, style);
		// The widgets must exist before addListeners and setBindingsForComponents run, because
		// both use the button and text fields; reversing the order would throw a
		// NullPointerException.
		initialize();
		addListeners();
		setBindingsForComponents();
		// The listeners read myBehavior only when a button is pressed, so assigning it after
		// addListeners is enough.
		myBehavior = new YRCAlertAddCommentsBehavior(this, FORM_ID, null);
		myBehavior.setModel(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS, exceptionDetails);
		// Each source binding is a model name and an XPath joined by a colon, so InboxKey and
		// Status from the exception details model map to the same paths in the target "Inbox"
		// document.
		myBehavior.registerStaticTargetBinding("/Inbox/@InboxKey", YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@InboxKey");
		myBehavior.registerStaticTargetBinding("/Inbox/@Status", YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@Status");
	}

	private void setBindingsForComponents()
	{
		setControlNames();
		YRCTextBindingData textBindingData = new YRCTextBindingData();
		textBindingData.setName("CommentText");
		// The typed comment becomes the Value attribute of
		// /Inbox/InboxReferencesList/InboxReferences in the target model, next to the two
		// statically bound attributes.
		textBindingData.setTargetBinding("/Inbox/InboxReferencesList/InboxReferences/@Value");
		txtComments.setData("YRCTextBindingDefination", textBindingData); 
	}

	/**
	 * Adds the selection listeners for the Done and Close buttons.
	 */
	private void addListeners()
	{
		SelectionAdapter closeAdapter = new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				getShell().close();
			}
		};
		btnClose.addSelectionListener(closeAdapter);
		// The same adapter is also stored under the "yrc:validationSet" data key.
		btnClose.setData("yrc:validationSet",closeAdapter);
		
		// stores the entered comment before closing the dialog
		SelectionAdapter doneAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				// The model is read before close, because closing the shell disposes the panel and
				// its text widget.
				commentElement = myBehavior.getTargetModel("Inbox");
				getShell().close();
			}
		};
		btnDone.addSelectionListener(doneAdapter);
		btnDone.setData("yrc:validationSet",doneAdapter);
	}

	private void setControlNames()
	{
		// Sets a "name" data entry on each composite, label and button; txtComments gets none
		// here, and its binding data carries the name "CommentText" instead.
		pnlRoot.setData("name", "pnlRoot");
		cmpAddCommentsInfo.setData("name", "cmpAddCommentsInfo");
		cmpComments.setData("name", "cmpComments");
		cmpButtons.setData("name", "cmpButtons");

		lblAddCommentsInfo.setData("name", "lblAddCommentsInfo");
		lblComments.setData("name", "lblComments");
		btnDone.setData("name", "btnDone");
		btnClose.setData("name", "btnClose");
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		setLayout(new FillLayout());
		createPnlRoot();
		// Sets a starting size of 300 by 200 pixels; FillLayout stretches pnlRoot over the whole
		// panel.
		setSize(new Point(300, 200));
	}

	/**
	 * This method initializes pnlRoot	
	 *
	 */
	private void createPnlRoot()
	{
		GridLayout gridLayout = new GridLayout();
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout);
		createCmpAddCommentsInfo();
		createCmpComments();
		createCmpButtons();
	}

	/**
	 * This method initializes cmpAddCommentsInfo	
	 *
	 */
	private void createCmpAddCommentsInfo()
	{
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		cmpAddCommentsInfo = new Composite(pnlRoot, SWT.NONE);
		cmpAddCommentsInfo.setLayout(new GridLayout());
		cmpAddCommentsInfo.setLayoutData(gridData);
		lblAddCommentsInfo = new Label(cmpAddCommentsInfo, SWT.NONE);
		lblAddCommentsInfo.setText("yrc_AddCommentsInfo");
	}

	/**
	 * This method initializes cmpComments	
	 *
	 */
	private void createCmpComments()
	{
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.horizontalAlignment = GridData.FILL;
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		// gridData1 and gridData3 grab and fill in both directions, so the comment area and the
		// text box take up the spare height. SWT needs a separate GridData instance for each
		// control, which is why these two are not shared.
		gridData3.grabExcessVerticalSpace = true;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;  
		cmpComments = new Composite(pnlRoot, SWT.NONE);
		cmpComments.setLayout(new GridLayout());
		cmpComments.setLayoutData(gridData1);

		lblComments = new Label(cmpComments, SWT.NONE);
		lblComments.setText("yrc_Comments");
		lblComments.setLayoutData(gridData4);
		txtComments = new Text(cmpComments, SWT.WRAP | SWT.BORDER);
		txtComments.setLayoutData(gridData3);

	}

	/**
	 * This method initializes cmpButtons	
	 *
	 */
	private void createCmpButtons()
	{
		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.horizontalAlignment = GridData.END;
		GridLayout gridLayout = new GridLayout();
		// Two columns put Done and Close on one row, and Done's END alignment with horizontal grab
		// pushes it to the right edge of its cell.
		gridLayout.numColumns = 2;
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.FILL;
		cmpButtons = new Composite(pnlRoot, SWT.NONE);
		cmpButtons.setLayoutData(gridData2);
		cmpButtons.setLayout(gridLayout);
		btnDone = new Button(cmpButtons, SWT.NONE);
		btnDone.setText("yrc_Done");
		btnDone.setLayoutData(gridData5);
		btnClose = new Button(cmpButtons, SWT.NONE);
		btnClose.setText("yrc_Close");
	}

	public String getFormId()
	{
		return FORM_ID;
	}

	public Composite getRootPanel()
	{
		return pnlRoot;
	}

	public IYRCPanelHolder getPanelHolder()
	{
		// No panel holder and no help id are provided for this form.
		return null;
	}

	public String getHelpId()
	{
		return null;
	}


	private YRCAlertAddCommentsBehavior myBehavior;

	/**
	 * Returns the "Inbox" element captured when Done was pressed, or null otherwise.
	 */
	public Element getCommentElement()
	{
		return commentElement;
	}
}
