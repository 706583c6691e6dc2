/*
 * Builds an SWT search screen with two text fields for login id and user name, a Find button and a
 * two-column results table, and attaches binding definitions to the widgets through setData keys.
 * The constructor's order matters: the widget tree is built first, then bindings are attached,
 * then the behavior is created, then listeners are added. Pressing Enter in either field or
 * clicking Find calls the behavior's search. After results arrive, the behavior calls
 * selectResults. Clicking a row, or a result being auto-selected, passes that row's Element to the
 * observer.
 */
package com.pelmevel.yfc.rcp.common.screens.common;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCButtonBindingData;
import com.pelmevel.yfc.rcp.YRCLabelBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.common.screens.IYRCScreenObserver;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class YRCFindUser extends Composite implements IYRCComposite {

	private Composite pnlRoot = null;
	private YRCFindUserBehavior myBehavior;
	/**
	 * Returned by getFormId, passed to the behavior's constructor, and put on the behavior's API
	 * context.
	 */
	public static final String FORM_ID = "com.pelmevel.yfc.rcp.common.screens.common.YRCFindUser";
	private Group grpMain = null;
	private Composite pnlTop = null;
	private Composite pnlBottom = null;
	private Label lblUserId = null;
	private Text txtUserId = null;
	private Label lblLastName = null;
	private Text txtLastName = null;
	private Composite pnlButtonHolder = null;
	private Button btnFindUser = null;
	private Table tblUserList = null;
	/**
	 * Nullable: selectUser checks it before notifying, so a screen with no observer still searches
	 * but reports nothing.
	 */
	private IYRCScreenObserver observer;
	/**
	 * Namespace of the table's source binding; the behavior stores the getUserList output under
	 * this name.
	 */
	public static String USER_LIST_NAME_SPACE="UserList";
	/**
	 * The behavior reads its target model under this namespace to build the API input.
	 */
	public static String GET_USER_LIST_INPUT_NAME_SPACE="User";
	/**
	 * Prefix of both text fields' source bindings.
	 */
	public static String SEARCH_INPUT_NAME_SPACE= "Input";

	/**
	 * Creates the find user screen.
	 * 
	 * @param parent
	 *            org.eclipse.swt.widgets.Composite
	 * @param style
	 *            int
	 * @param titleKey
	 *            title shown on the main group, if not void
	 * @param observer
	 *            notified when a user is selected
	 */
	public YRCFindUser(Composite parent, int style, String titleKey,
			IYRCScreenObserver observer) {
		super(parent, style);
		// Must run before setBindingForComponents, which dereferences the widget fields that stay
		// null until built here.
		initialize();
		setBindingForComponents();
		this.observer = observer;
		if (!YRCPlatformUI.isVoid(titleKey)) {
			grpMain.setText(titleKey);
		}
		grpMain.setData("yrc:customType", "ChildTable");

		// Created after the widgets and bindings exist, since its constructor receives this
		// composite. addListener comes last because every listener calls myBehavior.
		myBehavior = new YRCFindUserBehavior(this, FORM_ID);
		addListener();
	}

	private void addListener() {
		// Only direct children of pnlTop are scanned, so only the two Text fields get the key
		// listener. Labels and the button holder composite are skipped by the instanceof check.
		Control[] controls = pnlTop.getChildren();
		if (controls != null) {
			for (int i = 0; i < controls.length; i++) {
				if (controls[i] instanceof Text) {
					((Text) controls[i]).addKeyListener(new KeyAdapter() {
						public void keyReleased(KeyEvent e) {
							// Enter key starts the search
							if (e.keyCode == SWT.CR) {
								myBehavior.search();
							}
						}
					});
				}
			}
		}
		if (btnFindUser != null) {
			btnFindUser.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					myBehavior.search();
				}
			});
		}
		if (tblUserList != null) {
			// Both plain selection and default selection report the row, so a double-click can
			// send the same Element to the observer twice, once per event.
			tblUserList.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					TableItem item = (TableItem) e.item;
					selectUser(item);
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					TableItem item = (TableItem) e.item;
					selectUser(item);
				}
			});
		}

	}

	/**
	 * Rows with no data are ignored. Any non-null row data must be an Element or the cast throws
	 * ClassCastException.
	 */
	private void selectUser(TableItem item) {
		if (item.getData() != null) {
			Element elem = (Element) item.getData();
			if (observer != null) {
				observer.update(elem);
			}
		}
	}

	void close() {
		// Closes the whole shell that holds this screen's parent, not only this composite.
		getParent().getShell().close();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		FillLayout fillLayout = new FillLayout();
		createRootPanel();
		// FillLayout makes pnlRoot, the only child, fill this composite. The starting size is 500
		// by 400.
		setLayout(fillLayout);
		setSize(new Point(500, 400));
	}

	/**
	 * Attaches the binding definitions to the screen's controls.
	 */
	private void setBindingForComponents() {
		YRCLabelBindingData labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblUserId");
		lblUserId.setData("YRCLabelBindingDefinition", labelBindingData);

		YRCTextBindingData textBindingData = new YRCTextBindingData();
		// The field reads from the Input namespace and writes to the User target, which
		// getUserListInput later fetches and extends with filter attributes.
		textBindingData.setSourceBinding(SEARCH_INPUT_NAME_SPACE + ":User/@Loginid");
		textBindingData.setTargetBinding("/User/@Loginid");
		textBindingData.setName("txtLoginid");
		// setData keys are matched as exact strings, so each key's spelling, including Definition
		// versus Defination, must stay as written.
		txtUserId.setData("YRCTextBindingDefination", textBindingData);

		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblUsername");
		lblLastName.setData("YRCLabelBindingDefinition", labelBindingData);

		textBindingData = new YRCTextBindingData();
		textBindingData.setSourceBinding(SEARCH_INPUT_NAME_SPACE + ":User/@Username");
		textBindingData.setTargetBinding("/User/@Username");
		textBindingData.setName("txtUsername");
		txtLastName.setData("YRCTextBindingDefination", textBindingData);

		YRCTableBindingData tableBindingData = new YRCTableBindingData();
		// Array order matches the TableColumn creation order in createTable: Loginid first,
		// Username second.
		YRCTblClmBindingData[] clm = new YRCTblClmBindingData[2];

		clm[0] = new YRCTblClmBindingData();
		clm[0].setAttributeBinding("Loginid");
		clm[0].setColumnBinding("yrc_User_ID");
		clm[0].setName("clmAlertId");
		clm[0].setSortReqd(true);

		clm[1] = new YRCTblClmBindingData();
		clm[1].setAttributeBinding("Username");
		clm[1].setColumnBinding("yrc_User_Name");
		clm[1].setName("clmLastName");
		// Only the name column sets setDbLocaliseReqd. Both columns are sortable.
		clm[1].setDbLocaliseReqd(true);
		clm[1].setSortReqd(true);

		tableBindingData.setSortRequired(true);
		// Each User child under the UserList root becomes one table row.
		tableBindingData.setSourceBinding(USER_LIST_NAME_SPACE + ":UserList/User");
		tableBindingData.setName("tblUserList");
		tableBindingData.setTblClmBindings(clm);

		tblUserList.setData("YRCTableBindingDefination", tableBindingData);
		
		YRCButtonBindingData buttonBindingData = new YRCButtonBindingData();
		buttonBindingData.setName("btnFindUser");
		btnFindUser.setData("YRCButtonBindingDefination", buttonBindingData);
		
		// Tags each container with a name value under the name key.
		pnlRoot.setData("name", "pnlRoot");
		grpMain.setData("name", "grpMain");
		pnlTop.setData("name", "pnlTop");	
		pnlBottom.setData("name", "pnlBottom");	
		pnlButtonHolder.setData("name", "pnlButtonHolder");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getFormId()
	 */
	public String getFormId() {
		return FORM_ID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getRootPanel()
	 */
	public Composite getRootPanel() {
		return pnlRoot;
	}

	/**
	 * This method initializes pnlRoot
	 * 
	 */
	private void createRootPanel() {
		GridLayout gridLayout = new GridLayout();
		// Zero spacing and margins let the group sit flush against the root panel's edges.
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		pnlRoot = new Composite(this, SWT.NONE);
		// createGrpMain parents the group on getRootPanel(), so pnlRoot must be assigned before
		// this call.
		createGrpMain();
		pnlRoot.setLayout(gridLayout);
		pnlRoot.setData("yrc:customType", "TaskComposite");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getPanelHolder()
	 */
	public IYRCPanelHolder getPanelHolder() {

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getHelpId()
	 */
	public String getHelpId() {
		return null;
	}

	/**
	 * This method initializes grpMain
	 * 
	 */
	private void createGrpMain() {
		GridLayout grpMainLayout = new GridLayout();
		grpMainLayout.horizontalSpacing = 0;
		grpMainLayout.marginWidth = 0;
		grpMainLayout.marginHeight = 0;
		grpMainLayout.verticalSpacing = 5;
		GridData grpMainData = new GridData();
		grpMainData.horizontalAlignment = GridData.FILL;
		grpMainData.grabExcessHorizontalSpace = true;
		grpMainData.grabExcessVerticalSpace = true;
		grpMainData.verticalAlignment = GridData.FILL;
		// grpMain must exist before createPnlTop, which parents pnlTop on it. createPnlBottom runs
		// last, so in the group's single-column grid the table lands below the search fields.
		grpMain = new Group(getRootPanel(), SWT.NONE);
		createPnlTop();
		grpMain.setLayoutData(grpMainData);
		grpMain.setLayout(grpMainLayout);
		createPnlBottom();
	}

	/**
	 * This method initializes pnlTop
	 * 
	 */
	private void createPnlTop() {
		GridData txtLastNameData = new GridData();
		txtLastNameData.horizontalAlignment = GridData.FILL;
		txtLastNameData.grabExcessHorizontalSpace = true;
		txtLastNameData.verticalAlignment = GridData.CENTER;
		GridData lblLastNameData = new GridData();
		lblLastNameData.horizontalAlignment = GridData.FILL;
		lblLastNameData.grabExcessHorizontalSpace = false;
		lblLastNameData.verticalAlignment = GridData.CENTER;
		GridData lblUserIdData = new GridData();
		lblUserIdData.horizontalAlignment = GridData.FILL;
		lblUserIdData.grabExcessHorizontalSpace = false;
		lblUserIdData.verticalAlignment = GridData.CENTER;
		GridData txtUserIdData = new GridData();
		txtUserIdData.horizontalAlignment = GridData.FILL;
		txtUserIdData.grabExcessHorizontalSpace = true;
		txtUserIdData.verticalAlignment = GridData.CENTER;
		GridLayout pnlTopLayout = new GridLayout();
		// Two columns pair each label with its text field. Creation order places the label in
		// column 0 and the field in column 1.
		pnlTopLayout.numColumns = 2;
		GridData pnlTopData = new GridData();
		pnlTopData.horizontalAlignment = GridData.FILL;
		pnlTopData.grabExcessHorizontalSpace = true;
		pnlTopData.verticalAlignment = GridData.CENTER;
		pnlTop = new Composite(grpMain, SWT.NONE);
		pnlTop.setLayoutData(pnlTopData);
		pnlTop.setLayout(pnlTopLayout);
		lblUserId = new Label(pnlTop, SWT.NONE);
		lblUserId.setText("yrc_User_ID_Contains");
		lblUserId.setLayoutData(lblUserIdData);
		txtUserId = new Text(pnlTop, SWT.BORDER);
		txtUserId.setLayoutData(txtUserIdData);
		lblLastName = new Label(pnlTop, SWT.NONE);
		lblLastName.setText("yrc_User_Name_Contains");
		lblLastName.setLayoutData(lblLastNameData);
		txtLastName = new Text(pnlTop, SWT.BORDER);
		txtLastName.setLayoutData(txtLastNameData);
		// Adding the button holder after the four field widgets starts a new row. GridLayout
		// limits its span of 4 to the two columns, so the holder takes the full row and sits at
		// its right end.
		createComposite();

	}

	/**
	 * This method initializes pnlBottom
	 * 
	 */
	private void createPnlBottom() {
		GridLayout pnlBottomLayout = new GridLayout();
		pnlBottomLayout.horizontalSpacing = 0;
		pnlBottomLayout.marginWidth = 5;
		pnlBottomLayout.marginHeight = 0;
		pnlBottomLayout.verticalSpacing = 0;
		GridData pnlBottomData = new GridData();
		pnlBottomData.horizontalAlignment = GridData.FILL;
		pnlBottomData.grabExcessHorizontalSpace = true;
		pnlBottomData.grabExcessVerticalSpace = true;
		pnlBottomData.verticalAlignment = GridData.FILL;
		pnlBottom = new Composite(grpMain, SWT.NONE);
		pnlBottom.setLayoutData(pnlBottomData);
		createTable();
		pnlBottom.setLayout(pnlBottomLayout);
	}

	/**
	 * This method initializes pnlButtonHolder
	 * 
	 */
	private void createComposite() {
		GridData btnFindUserData = new GridData();
		btnFindUserData.horizontalAlignment = GridData.END;
		btnFindUserData.verticalAlignment = GridData.CENTER;
		btnFindUserData.heightHint = 25;
		// With one child in a two-column holder, the span of 4 is limited to 2. The button gets a
		// 100 by 25 size hint.
		btnFindUserData.horizontalSpan = 4;
		btnFindUserData.widthHint = 100;
		GridData pnlButtonHolderData = new GridData();
		pnlButtonHolderData.horizontalSpan = 4;
		pnlButtonHolderData.verticalAlignment = GridData.CENTER;
		pnlButtonHolderData.grabExcessHorizontalSpace = false;
		pnlButtonHolderData.horizontalAlignment = GridData.END;
		GridLayout buttonHolderLayout = new GridLayout();
		buttonHolderLayout.numColumns = 2;
		buttonHolderLayout.marginWidth = 0;
		pnlButtonHolder = new Composite(pnlTop, SWT.NONE);
		pnlButtonHolder.setLayout(buttonHolderLayout);
		pnlButtonHolder.setLayoutData(pnlButtonHolderData);

		btnFindUser = new Button(pnlButtonHolder, SWT.NONE);
		btnFindUser.setText("yrc_Find_User_Btn");	
		btnFindUser.setLayoutData(btnFindUserData);
	}

	/**
	 * This method initializes tblUserList
	 * 
	 */
	private void createTable() {
		GridData tblUserListData = new GridData();
		tblUserListData.horizontalAlignment = GridData.FILL;
		tblUserListData.grabExcessHorizontalSpace = true;
		tblUserListData.grabExcessVerticalSpace = true;
		tblUserListData.verticalAlignment = GridData.FILL;
		// FULL_SELECTION highlights the whole row, and selection events carry the TableItem that
		// selectUser reads.
		tblUserList = new Table(pnlBottom, SWT.FULL_SELECTION | SWT.BORDER);
		tblUserList.setHeaderVisible(true);
		tblUserList.setLayoutData(tblUserListData);
		tblUserList.setLinesVisible(true);
		TableColumn clmUserID = new TableColumn(tblUserList, SWT.NONE);
		// Each column starts 200 pixels wide, so both together take 400 of the screen's 500-pixel
		// width.
		clmUserID.setWidth(200);
		
		TableColumn clmLastName = new TableColumn(tblUserList, SWT.NONE);
		clmLastName.setWidth(200);
	}

	@Override
	public boolean setFocus() {
		return true;
	}
	/**
	 * Called by the behavior after the user list model is set. With zero rows nothing is selected
	 * and the observer is not told. setSelection does not fire a selection event, which is why
	 * selectUser is called directly.
	 */
	public void selectResults() {
		if (tblUserList != null && tblUserList.getItemCount() > 0) {
			tblUserList.setFocus();
			tblUserList.setSelection(0);
			selectUser(tblUserList.getSelection()[0]);
		}
	}

	public YRCFindUserBehavior getMyBehavior() {
		return myBehavior;
	}

}
