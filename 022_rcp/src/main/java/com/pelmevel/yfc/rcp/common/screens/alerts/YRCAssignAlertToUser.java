/*
 * Builds an SWT screen for handing an alert over to another user: a read-only field with the
 * current assignee, an editable target user ID field, an embedded user search panel, and Assign
 * and Close buttons. The constructor first builds the whole widget tree, then attaches binding
 * definitions to those widgets, and only then creates the behavior and loads the input element as
 * the "getExceptionDetails" model. Button presses and user picks in the search panel flow into the
 * behavior, which validates the ID, calls the assignment APIs and closes the shell. The refresh
 * flag and the exception details accessors expose what the behavior recorded during that flow.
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
import com.pelmevel.yfc.rcp.common.screens.common.YRCFindUser;

import org.eclipse.swt.SWT;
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

public class YRCAssignAlertToUser extends Composite implements
		IYRCComposite, IYRCNotExtensible, IYRCAlertConstants {
	/**
	 * The only direct child of this composite under its FillLayout; every other panel is created
	 * beneath it.
	 */
	private Composite pnlRoot = null;

	/**
	 * Stays null until the last steps of the constructor; the button listeners dereference it, so
	 * it must be set before any click can arrive.
	 */
	private YRCAssignAlertToUserBehavior myBehavior;

	public static final String FORM_ID = "com.pelmevel.yfc.rcp.common.screens.alerts.YRCAssignAlertToUser"; //$NON-NLS-1$

	private Composite pnlTop = null;

	private Composite pnlMiddle = null;
	
    private Composite pnlButtomHolder = null;

	private YRCFindUser findUser = null;

	private Label lblCurrentlyAssignedTo = null;

	private Text txtCurrentlyAssignedTo = null;

	private Label lblAssignedTo = null;

	private Text txtAssignedTo = null;

	private Button btnAssign = null;

	private Button btnClose = null;

	private String assignedTo = null;
	
	/**
	 * Set to true by the behavior when the assignment fails with its concurrency error code, just
	 * before the shell is closed.
	 */
	private boolean isRefreshRequired = false; 

	/**
	 * The order matters: setBindingForComponents dereferences widget fields that initialize
	 * creates, and the behavior needs the finished widgets before the model is set.
	 */
	public YRCAssignAlertToUser(Composite parent, int style, Element inputElem) {
		super(parent, style);
		this.initialize();
		this.setBindingForComponents();
		myBehavior = new YRCAssignAlertToUserBehavior(this, FORM_ID, inputElem);
		// Loads the input element under the "getExceptionDetails" namespace, which the source
		// binding on the current-assignee field reads from.
		myBehavior.setModel("getExceptionDetails", inputElem); //$NON-NLS-1$
	}

	@Override
    public boolean setFocus() {
		// Always reports success, whether or not the field actually took focus; the behavior calls
		// this once the user list has loaded.
		txtAssignedTo.setFocus();
		return true;
	}
	
	/**
	 * Guarded so that a call made before the buttons exist does nothing.
	 */
	void setFocusOnCloseButton() {
		if (btnClose != null)
			btnClose.setFocus();
	}
	

	private void initialize() {
		this.createRootPanel();
		// FillLayout stretches pnlRoot over the whole composite; 300 by 300 is only the starting
		// size.
		this.setLayout(new FillLayout());
		this.setSize(new Point(300, 300));
	}

	/**
	 * The label definitions are stored under "YRCLabelBindingDefinition", but the text and button
	 * definitions are stored under "YRCTextBindingDefination" and "YRCButtonBindingDefination".
	 * setData keys are exact strings, so changing any spelling changes which slot the definition
	 * lands in.
	 */
	private void setBindingForComponents() {
		YRCLabelBindingData labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblCurrentlyAssignedTo");//$NON-NLS-1$
		lblCurrentlyAssignedTo.setData(
				"YRCLabelBindingDefinition", labelBindingData); //$NON-NLS-1$
		
		YRCTextBindingData textBindingData = new YRCTextBindingData();
		textBindingData.setName("txtCurrentlyAssignedTo");//$NON-NLS-1$
		// Display-only: reads AssignedToUserId from the Inbox element of the getExceptionDetails
		// model.
		textBindingData.setSourceBinding("getExceptionDetails:Inbox/@AssignedToUserId"); //$NON-NLS-1$
		txtCurrentlyAssignedTo.setData("YRCTextBindingDefination", textBindingData); //$NON-NLS-1$
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblAssignedTo");//$NON-NLS-1$
		lblAssignedTo.setData(
				"YRCLabelBindingDefinition", labelBindingData); //$NON-NLS-1$
		
		textBindingData = new YRCTextBindingData();
		textBindingData.setName("txtAssignedTo");//$NON-NLS-1$
		// The typed ID is written into AssignmentDetails/@AssignToUserId, which the behavior
		// collects through getTargetModel("AssignmentDetails") when Assign is pressed.
		textBindingData.setTargetBinding("/AssignmentDetails/@AssignToUserId"); //$NON-NLS-1$
		textBindingData.setMandatory(true);
		txtAssignedTo.setData("YRCTextBindingDefination", textBindingData); //$NON-NLS-1$
		
		pnlTop.setData("name", "pnlTop"); //$NON-NLS-1$ //$NON-NLS-2$
		pnlMiddle.setData("name", "pnlMiddle"); //$NON-NLS-1$ //$NON-NLS-2$
		pnlButtomHolder.setData("name","pnlButtomHolder"); //$NON-NLS-1$ //$NON-NLS-2$
		txtCurrentlyAssignedTo.setData("name", "txtCurrentlyAssignedTo"); //$NON-NLS-1$ //$NON-NLS-2$
		btnAssign.setData("name", "btnAssign"); //$NON-NLS-1$ //$NON-NLS-2$
		btnClose.setData("name", "btnClose"); //$NON-NLS-1$ //$NON-NLS-2$
		pnlRoot.setData("name", "pnlRoot"); //$NON-NLS-1$//$NON-NLS-2$
		findUser.setData("name", "findUser"); //$NON-NLS-1$ //$NON-NLS-2$
		
		YRCButtonBindingData buttonBindingData = new YRCButtonBindingData();
		buttonBindingData.setName("btnAssign"); //$NON-NLS-1$
		btnAssign.setData("YRCButtonBindingDefination", buttonBindingData); //$NON-NLS-1$
		
		buttonBindingData = new YRCButtonBindingData();
		buttonBindingData.setName("btnClose"); //$NON-NLS-1$
		btnClose.setData("YRCButtonBindingDefination", buttonBindingData); //$NON-NLS-1$
	}

	public String getFormId() {
		return FORM_ID;
	}

	@Override
	public Composite getRootPanel() {
		return pnlRoot;
	}

	/**
	 * pnlRoot uses a one-column grid, so the top panel and the button row stack vertically.
	 * pnlRoot is created before createPnlTop because that method reaches it through getRootPanel.
	 */
	private void createRootPanel() {
		GridLayout rootLayout = new GridLayout();
		rootLayout.verticalSpacing = 3;
		rootLayout.marginHeight = 3;
		rootLayout.marginWidth = 2;

		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setData("yrc:customType", "TaskComposite"); //$NON-NLS-1$ //$NON-NLS-2$
		this.createPnlTop();
		// Setting the layout after the children are added is fine, because grid data is only
		// applied when layout runs.
		pnlRoot.setLayout(rootLayout);
		this.createPnlButtomHolder();
	}

	@Override
	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	@Override
	public String getHelpId() {
		return null;
	}

	/**
	 * Two-column grid of label and field pairs. pnlTop grabs the extra space in both directions,
	 * so it takes the room above the button row.
	 */
	private void createPnlTop() {

		GridData pnlTopLayoutData = new GridData();
		pnlTopLayoutData.horizontalAlignment = GridData.FILL;
		pnlTopLayoutData.grabExcessHorizontalSpace = true;
		pnlTopLayoutData.grabExcessVerticalSpace = true;
		pnlTopLayoutData.verticalAlignment = GridData.FILL;

		GridData txtCurrentlyAssignedToData = new GridData();
		txtCurrentlyAssignedToData.horizontalAlignment = GridData.FILL;
		txtCurrentlyAssignedToData.grabExcessHorizontalSpace = true;
		txtCurrentlyAssignedToData.horizontalSpan = 1;
		txtCurrentlyAssignedToData.verticalAlignment = GridData.CENTER;

		GridData txtAssignedToData = new GridData();
		txtAssignedToData.horizontalAlignment = GridData.FILL;
		txtAssignedToData.grabExcessHorizontalSpace = true;
		txtAssignedToData.verticalAlignment = GridData.CENTER;

		GridLayout pnlTopLayout = new GridLayout();
		pnlTopLayout.numColumns = 2;
		pnlTopLayout.makeColumnsEqualWidth = false;
		pnlTopLayout.marginWidth = 5;

		// getRootPanel returns pnlRoot, which createRootPanel has already created at this point.
		pnlTop = new Composite(this.getRootPanel(), SWT.NONE);

		pnlTop.setLayout(pnlTopLayout);
		pnlTop.setLayoutData(pnlTopLayoutData);

		lblCurrentlyAssignedTo = new Label(pnlTop, SWT.NONE);
		lblCurrentlyAssignedTo.setText("yrc_Currently_Assigned_To_User_ID"); //$NON-NLS-1$

		txtCurrentlyAssignedTo = new Text(pnlTop, SWT.NONE);
		txtCurrentlyAssignedTo.setEditable(false);
		txtCurrentlyAssignedTo.setLayoutData(txtCurrentlyAssignedToData);

		lblAssignedTo = new Label(pnlTop, SWT.NONE);
		lblAssignedTo.setText("yrc_Assigned_To_User_ID"); //$NON-NLS-1$

		txtAssignedTo = new Text(pnlTop, SWT.BORDER);
		txtAssignedTo.setEditable(true);
		txtAssignedTo.setLayoutData(txtAssignedToData);
		
		// The search panel is added as the next child of pnlTop, below the two label and field
		// rows.
		createPnlBottom();
	}

	private void createPnlBottom() {
		GridLayout pnlMiddleLayout = new GridLayout();

		pnlMiddleLayout.horizontalSpacing = 0;
		pnlMiddleLayout.marginWidth = 0;
		pnlMiddleLayout.marginHeight = 0;
		pnlMiddleLayout.verticalSpacing = 0;

		GridData pnlMiddleLayoutData = new GridData();
		pnlMiddleLayoutData.horizontalAlignment = GridData.FILL;
		pnlMiddleLayoutData.grabExcessHorizontalSpace = true;
		pnlMiddleLayoutData.grabExcessVerticalSpace = true;
		pnlMiddleLayoutData.horizontalSpan = 3;
		pnlMiddleLayoutData.verticalAlignment = GridData.FILL;

		// Parented to pnlTop rather than pnlRoot, with zero margins and spacing, so the search
		// panel sits inside the field area.
		pnlMiddle = new Composite(pnlTop, SWT.NONE);
		pnlMiddle.setLayoutData(pnlMiddleLayoutData);
		pnlMiddle.setLayout(pnlMiddleLayout);

		// pnlMiddle must exist first, because it is the parent of the search panel.
		createFindUser();
	}

	/**
	 * The buttons sit in a row that aligns to the end of the root grid without grabbing space, so
	 * the row stays at its natural width at the right.
	 */
	private void createPnlButtomHolder() {
		RowLayout buttomHolderLayout = new RowLayout();
		
		buttomHolderLayout.marginBottom = 0;
		buttomHolderLayout.marginRight = 3;
		buttomHolderLayout.marginTop = 0;
		buttomHolderLayout.marginLeft = 3;
		
		GridData buttomHolderLayoutData = new GridData();
		buttomHolderLayoutData.horizontalAlignment = GridData.END;
		buttomHolderLayoutData.grabExcessHorizontalSpace = false;
		buttomHolderLayoutData.verticalAlignment = GridData.CENTER;

		pnlButtomHolder = new Composite(this.getRootPanel(), SWT.NONE);
		pnlButtomHolder.setData("yrc:customType", "TaskComposite"); //$NON-NLS-1$ //$NON-NLS-2$
		pnlButtomHolder.setLayoutData(buttomHolderLayoutData);
		pnlButtomHolder.setLayout(buttomHolderLayout);

		btnAssign = new Button(pnlButtomHolder, SWT.NONE);
		btnAssign.setText("yrc_Assign"); //$NON-NLS-1$

		btnAssign.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Validation, the API calls and any error display all happen in the behavior.
				myBehavior.assignException();
			}
		});

		btnAssign.setData("yrc:customType", "TaskComposite"); //$NON-NLS-1$ //$NON-NLS-2$
		
		btnClose = new Button(pnlButtomHolder, SWT.NONE);
		btnClose.setText("yrc_Close"); //$NON-NLS-1$

		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closes the whole shell, not just this composite.
				myBehavior.close();
			}
		});

		btnClose.setData("yrc:customType", "TaskComposite"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Creates the find user panel, which fills the assigned-to field with the
	 * login id of the user picked in it.
	 */
	public void createFindUser() {
		GridData findUserLayoutData = new GridData();
		findUserLayoutData.horizontalAlignment = GridData.FILL;
		findUserLayoutData.grabExcessHorizontalSpace = true;
		findUserLayoutData.grabExcessVerticalSpace = true;
		findUserLayoutData.verticalAlignment = GridData.FILL;

		IYRCScreenObserver observer = new IYRCScreenObserver() {
			@Override
			public void update(Element elem) {
				// When the search panel reports a picked user, its Loginid goes into the assignee
				// field. A user element without that attribute yields an empty string under DOM
				// rules, which clears the field.
				YRCAssignAlertToUser.this.txtAssignedTo.setText(elem.getAttribute("Loginid")); //$NON-NLS-1$
			}
		};

		// The panel title is looked up as a localized string.
		findUser = new YRCFindUser(pnlMiddle, SWT.NULL, YRCPlatformUI
				.getString("yrc_Find_User"), observer); //$NON-NLS-1$
		findUser.setLayoutData(findUserLayoutData);
	}

	/**
	 * The behavior reads the search panel's "UserList" model through this accessor.
	 */
	public YRCFindUser getFindUser() {
		return findUser;
	}

	/**
	 * @return Returns the assignedTo.
	 */
	public String getAssignedTo() {
		return assignedTo;
	}

	/**
	 * @return Returns the txtAssignedTo.
	 */
	public Text getAssignedToText() {
		return txtAssignedTo;
	}

	/**
	 * True only after a concurrency failure on assignment.
	 */
	public boolean isRefreshRequired() {
		return isRefreshRequired;
	}

	public void setRefreshRequired(boolean isRefreshRequired) {
		this.isRefreshRequired = isRefreshRequired;
	}
	
	/**
	 * Returns what the behavior stored under "ExceptionDetails", which is filled only after a
	 * successful assignment.
	 */
	public Element getExceptionDetails(){
		return myBehavior.getExceptioDetails();
	}

}
