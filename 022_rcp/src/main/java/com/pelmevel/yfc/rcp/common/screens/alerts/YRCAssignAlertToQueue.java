/*
 * Builds an SWT panel that moves an alert to another queue. A read-only field shows the queue that
 * holds the alert now, an editable field takes the new queue ID, an embedded queue finder fills
 * that field when a queue is picked, and Assign and Close buttons sit below. The constructor
 * builds the widget tree, then attaches binding definitions to the widgets, then creates the
 * companion behavior and gives it the input element as the "Inbox" model, which the current-queue
 * field reads its QueueId from. Assign hands control to the behavior, which validates and submits.
 * Close and a successful assignment both close the enclosing shell, and the refresh flag is
 * written by the behavior for whoever opened the shell to read.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCButtonBindingData;
import com.pelmevel.yfc.rcp.YRCLabelBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.common.screens.IYRCScreenObserver;
import com.pelmevel.yfc.rcp.common.screens.common.YRCFindQueue;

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

public class YRCAssignAlertToQueue extends Composite implements
		IYRCComposite, IYRCNotExtensible {

	private Composite pnlRoot = null;
	private YRCAssignAlertToQueueBehavior myBehavior;
	/**
	 * Passed to the behavior as its form ID and returned by getFormId.
	 */
	public static final String FORM_ID = "com.pelmevel.pca.ycd.rcp.tasks.assignAlertToQueue.wizardpages.YCDAssignAlertToQueuePage1";
	private Composite pnlTop = null;
	private Composite pnlMiddle = null;
	private Composite pnlButtonHolder = null;
	private YRCFindQueue findQueue = null;
	private Label lblCurrentlyAssignedTo = null;
	private Text txtCurrentlyAssignedTo = null;
	private Label lblAssignedTo = null;
	private Text txtAssignedTo = null;
	private Button btnAssign = null;
	/**
	 * ASSIGNMENT_DETAILS names the target model the behavior reads on Assign, and
	 * GET_EXCEPTION_DETAILS names the source model holding the alert's Inbox element; the binding
	 * paths in setBindingForComponents are built from these values.
	 */
	public static String ASSIGNMENT_DETAILS = "AssignmentDetails";
	public static String GET_EXCEPTION_DETAILS = "Inbox";
	private Button btnClose = null;
	/**
	 * Changed only through setRefreshRequired; the behavior sets it to true just before closing
	 * the shell on one specific error code.
	 */
	private boolean isRefreshRequired = false;
	
	public YRCAssignAlertToQueue(Composite parent, int style, Element inputElem) {
		super(parent, style);
		// initialize must run first, because setBindingForComponents calls setData on every widget
		// field and would throw NullPointerException on any that is still null.
		this.initialize();
		// Attach the binding definitions to the widgets.
		this.setBindingForComponents();
		// The behavior is created only after the bindings are attached, and its source model is
		// then set from the same input element under the "Inbox" namespace.
		this.myBehavior = new YRCAssignAlertToQueueBehavior(this, FORM_ID,
				inputElem);
		this.myBehavior.setModel(GET_EXCEPTION_DETAILS, inputElem);
	}

	/**
	 * Always moves the cursor to the new-queue field and reports true whether or not the widget
	 * accepted focus.
	 */
	public boolean setFocus() {
		this.txtAssignedTo.setFocus();
		return true;
	}

	private void initialize() {
		this.createRootPanel();
		this.setLayout(new FillLayout());		
		this.setSize(new Point(400, 400));

	}

	private void setBindingForComponents() {
		YRCLabelBindingData labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblCurrentlyAssignedTo");
		lblCurrentlyAssignedTo
				.setData("YRCLabelBindingDefinition", labelBindingData);
		YRCTextBindingData textBindingData = new YRCTextBindingData();
		textBindingData.setName("txtCurrentlyAssignedTo");
		textBindingData.setSourceBinding(GET_EXCEPTION_DETAILS
				+ ":Inbox/@QueueId");

		txtCurrentlyAssignedTo.setData("YRCTextBindingDefination",
				textBindingData);

		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblAssignedTo");
		lblAssignedTo.setData("YRCLabelBindingDefinition", labelBindingData);
		textBindingData = new YRCTextBindingData();
		textBindingData.setName("txtAssignedTo");
		textBindingData.setTargetBinding("/AssignmentDetails/@AssignToQueueId");
		textBindingData.setDataType("NoteText");
		textBindingData.setMandatory(true);
		txtAssignedTo.setData("YRCTextBindingDefination", textBindingData);

		YRCButtonBindingData buttonBindingData = new YRCButtonBindingData();
		buttonBindingData.setName("btnAssign");
		btnAssign.setData("YRCButtonBindingDefination", buttonBindingData);
		buttonBindingData = new YRCButtonBindingData();
		buttonBindingData.setName("btnClose");
		btnClose.setData("YRCButtonBindingDefination", buttonBindingData);
		pnlRoot.setData("name", "pnlRoot");
		pnlTop.setData("name", "pnlTop");
		pnlMiddle.setData("name", "pnlMiddle");
		pnlButtonHolder.setData("name", "pnlButtomHolder");
		findQueue.setData("name", "findQueue");
		btnAssign.setData("name", "btnAssign");
	}

	/**
	 * Returns whatever was stored on the new-queue text under "AssignToQueueKey"; the behavior
	 * copies it into the AssignToQueueKey attribute of the assignment request.
	 */
	String getAssignedQueueKey() {
		return (String) txtAssignedTo.getData("AssignToQueueKey");
	}

	/**
	 * Clears the new-queue text; the null check lets this run before the widget exists.
	 */
	void blankAssignToUser() {
		if (this.txtAssignedTo != null)
			this.txtAssignedTo.setText("");
	}

	public String getFormId() {
		return FORM_ID;
	}

	public Composite getRootPanel() {
		return pnlRoot;
	}

	/**
	 * The root grid has a single column, so the top panel and the button row stack vertically in
	 * the order they are created.
	 */
	private void createRootPanel() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 3;
		gridLayout.marginHeight = 3;
		gridLayout.marginWidth = 2;
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout);
		pnlRoot.setData("yrc:customType", "TaskComposite");
		this.createPnlTop();
		this.createPnlButtonHolder();
	}

	/**
	 * This screen provides no panel holder and no help ID.
	 */
	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	public String getHelpId() {
		return null;
	}

	/**
	 * pnlTop has three columns. Each label takes one cell and its text spans two, so a label and
	 * text pair fills one row exactly (1 + 2 = 3), and the finder panel created last spans all
	 * three. The top panel grabs extra space in both directions, so a resize goes to it and the
	 * finder rather than to the button row.
	 */
	private void createPnlTop() {
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.verticalAlignment = GridData.FILL;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.horizontalSpan = 2;
		gridData5.verticalAlignment = GridData.CENTER;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.horizontalSpan = 2;
		gridData3.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		gridLayout1.makeColumnsEqualWidth = false;
		gridLayout1.marginWidth = 5;
		pnlTop = new Composite(getRootPanel(), SWT.NONE);
		pnlTop.setLayout(gridLayout1);
		pnlTop.setLayoutData(gridData6);
		lblCurrentlyAssignedTo = new Label(pnlTop, SWT.NONE);
		lblCurrentlyAssignedTo.setText("yrc_Currently_Assigned_To_Queue_ID");
		txtCurrentlyAssignedTo = new Text(pnlTop, SWT.NONE);
		txtCurrentlyAssignedTo.setEditable(false);
		txtCurrentlyAssignedTo.setLayoutData(gridData5);
		lblAssignedTo = new Label(pnlTop, SWT.NONE);
		lblAssignedTo.setText("yrc_Assigned_To_Queue_ID");
		txtAssignedTo = new Text(pnlTop, SWT.BORDER);
		txtAssignedTo.setEditable(true);
		txtAssignedTo.setLayoutData(gridData3);
		createPnlBottom();
	}

	/**
	 * pnlMiddle has no margins or spacing, so the queue finder inside it lines up with the fields
	 * above.
	 */
	private void createPnlBottom() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 3;
		gridData.verticalAlignment = GridData.FILL;
		pnlMiddle = new Composite(pnlTop, SWT.NONE);
		pnlMiddle.setLayoutData(gridData);
		pnlMiddle.setLayout(gridLayout);
		createFindQueue();
	}

	/**
	 * Two buttons in a three-column grid share one row. The holder is aligned to END and grabs
	 * horizontal space, which pushes the buttons to the right edge of the root panel.
	 */
	private void createPnlButtonHolder() {
		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = GridData.FILL;
		gridData12.verticalAlignment = GridData.CENTER;
		GridData gridData13 = new GridData();
		gridData13.horizontalAlignment = GridData.FILL;
		gridData13.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout5 = new GridLayout();
		gridLayout5.horizontalSpacing = 5;
		gridLayout5.marginWidth = 0;
		gridLayout5.marginHeight = 0;
		gridLayout5.numColumns = 3;
		gridLayout5.verticalSpacing = 0;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		pnlButtonHolder = new Composite(getRootPanel(), SWT.NONE);
		pnlButtonHolder.setData("yrc:customType", "TaskComposite");
		pnlButtonHolder.setLayout(gridLayout5);
		pnlButtonHolder.setLayoutData(gridData1);
		btnAssign = new Button(pnlButtonHolder, SWT.NONE);
		btnAssign.setText("yrc_Assign");
		btnAssign.setLayoutData(gridData12);
		btnAssign.setData("yrc:customType", "btnAssign");
		btnAssign.setData("yrc:customType", "TaskComposite");
		// Assign does no checking here; validation, the API call and closing on success all happen
		// in the behavior.
		btnAssign.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				myBehavior.assignException();
			}
		});
		btnClose = new Button(pnlButtonHolder, SWT.NONE);
		btnClose.setText("yrc_Close");
		btnClose.setLayoutData(gridData13);
		btnClose.setData("yrc:customType", "btnClose");
		// Close shuts the shell without submitting anything and without touching the refresh flag.
		btnClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getShell().close();
			}
		});
		btnClose.setData("yrc:customType", "TaskComposite");
	}

	/**
	 * The finder reports a chosen queue through the observer. Only its QueueId attribute is copied
	 * into the new-queue text, and a null element leaves the text as it is.
	 */
	private void createFindQueue() {
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.verticalAlignment = GridData.FILL;
		IYRCScreenObserver observer = new IYRCScreenObserver() {
			public void update(Element elem) {
				if (elem != null)
					txtAssignedTo.setText(elem.getAttribute("QueueId"));
			}
		};
		// The finder's title is looked up through YRCPlatformUI before the widget is built.
		this.findQueue = new YRCFindQueue(pnlMiddle, SWT.NONE, observer,
				(YRCPlatformUI.getString("yrc_Find_Queue")));
		this.findQueue.setData("name", "findQueue");
		this.findQueue.setLayoutData(gridData4);
	}

	public YRCAssignAlertToQueueBehavior getMyBehavior() {
		return myBehavior;
	}

	public YRCFindQueue getFindQueue() {
		return findQueue;
	}

	public Text getTxtAssignedTo() {
		return txtAssignedTo;
	}

	
	public boolean isRefreshRequired() {
		return isRefreshRequired;
	}

	
	public void setRefreshRequired(boolean isRefreshRequired) {
		this.isRefreshRequired = isRefreshRequired;
	}

	/**
	 * Delegates to the behavior, which fills the exception details only after an assignment has
	 * completed.
	 */
	public Element getExceptionDetails() {
		return myBehavior.getExceptionDetails();
	}

}
