/*
 * Shows a wizard page where the user enters a permission id for a related task, with the
 * application id fixed to the container id and a filter-required checkbox. The constructor builds
 * the widgets, fills them for edit or add mode, and wires focus messages. When the wizard calls
 * populateField, the current application id and permission id are appended as a pair to
 * permissionParamList. In edit mode the task held by YRCRelatedTaskExtensionHandler is also
 * updated directly. The wizard then reads the pair list through getPermissionParamList and the
 * checkbox through chkFilterReq.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.ExtnToolPanel;
import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTaskExtensionHandler;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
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

/**
 * Panel to add Permission  id to the related task
 */
public class AddRelatedTaskPermissionPanel extends Composite implements IWizardPagePanel {
	
	  private Composite pnlRoot = null;

	  private Group grpPermissions = null;

	  private Label lblPermission = null;
	  
	  private Label lblApplicationId = null;
	  
	  private Text txtPermissionId = null;

	  private Text txtApplicationId = null;

	  private Button btnAddPermission = null;

	  private Group grpPermissionsList = null;

	  private Table tblPermissions = null;

	  /**
	   * Stored flat, two entries per pair: the application id at an even index, then its
	   * permission id. refreshTable and the wizard's finish step both read it two entries at a
	   * time.
	   */
	  private ArrayList permissionParamList; //contains the <permission-application-id,permission-id> combinations

	  private Button btnDeletePermission = null;

	  /**
	   * Supplied after construction through setMessageDisplayer, and read by the focus handlers
	   * only when a field gains focus.
	   */
	  protected IMessageDisplayer msgDisplayer;

	  /**
	   * Holds a resource key rather than display text; validate sets it when the permission id is
	   * blank.
	   */
	  private String errorMessage = "";

	  /**
	   * Protected so the wizard can read the checkbox selection directly when it finishes.
	   */
	  protected Button chkFilterReq = null;

	  /**
	   * Operation code passed in by the wizard. TOOl_EDIT_RELATED_TASK is handled as edit,
	   * TOOl_RELATED_TASK as add, and any other value gets the add defaults.
	   */
	  private int selectedOp;

	  /**
	   * Constructor
	   * @param parent
	   * @param selectedOp
	   * @param arg1
	   */
	  public AddRelatedTaskPermissionPanel(Composite parent, int selectedOp, int arg1) {
	    super(parent, arg1);
	    this.selectedOp = selectedOp;
	    initialize();
	  }

	  /**
	   * This method initializes this
	   * 
	   */
	  private void initialize() {
	    // The list is created before anything else so populateField always has a list to append
	    // to.
	    permissionParamList = new ArrayList();
	    // Widgets must exist before the steps below, because each of them dereferences the text
	    // fields, button or checkbox created here.
	    createPnlRoot();
	    setSize(new Point(509, 337));
	    addListeners();
	    populateEntries();
	    createContents();
	    addMessageDisplayHandler(txtApplicationId);
	    addMessageDisplayHandler(txtPermissionId);
	  }
	  
	  private void createContents(){
		// The application id is never typed by the user; populateEntries always fills it from the
		// container id.
		txtApplicationId.setEditable(false);
	  }


	  protected boolean validate() {
	    // Only the permission id is checked, since the application id is always filled
	    // programmatically.
	    if ( YRCPlatformUI.isVoid(txtPermissionId.getText())) {
	      errorMessage = "Enter_a_valid_permission";
	      return false;
	    }
	    return true;
	  }

	  private void populateEntries() {
		//Edit
	    if (ExtnToolPanel.TOOl_EDIT_RELATED_TASK == selectedOp) {
	      // In edit mode the permission id is prefilled only when the task being edited has a
	      // non-void one; otherwise the field stays empty.
	      if(!YRCPlatformUI.isVoid(YRCRelatedTaskExtensionHandler.getTaskToEdit()) && !YRCPlatformUI.isVoid(YRCRelatedTaskExtensionHandler.getTaskToEdit().getPermissionId()))
	    	 txtPermissionId.setText(YRCRelatedTaskExtensionHandler.getTaskToEdit().getPermissionId());
	      
	      chkFilterReq.setSelection((YRCRelatedTaskExtensionHandler.getTaskToEdit().isFilterRequired()));
	    }
	    //Any other operation, such as add
	    else
	    	chkFilterReq.setSelection(true);
	    
	    // Runs in every mode, so both add and edit use the current container id.
	    txtApplicationId.setText(YRCApplicationContainerUtils.getContainerID());
	  }

	  private void addMessageDisplayHandler(final Control ctrl) {
	    // On focus the control's tooltip text is shown as an information message, so
	    // setMessageDisplayer must be called before the user can focus either field.
	    ctrl.addFocusListener(new FocusAdapter() {
	      public void focusGained(FocusEvent e) {
	        msgDisplayer.showInformation(ctrl.getToolTipText());
	      }
	    });
	  }

	  private void addListeners() {
		    btnAddPermission.addSelectionListener(new SelectionListener() {
		      public void widgetDefaultSelected(SelectionEvent e) {}
		      public void widgetSelected(SelectionEvent e) {
		      }
			});
	  }

	  protected String getErrorMessage() {
	    return errorMessage;
	  }

	  private void refreshTable() {
	    clear();
	    // Removes every existing row, then walks the flat list two entries at a time, filling the
	    // application id and permission id columns.
	    String[] params = (String[]) permissionParamList.toArray(new String[permissionParamList.size()]);
	    TableItem tbi[] =  new TableItem[params.length];
	    for (int i = 0; i < params.length; i = i+2) {
	      tbi[i] = new TableItem(tblPermissions,i);
	      tbi[i].setText(new String[]{params[i],params[i+1]});
	    }
	  }

	  private void clear() {
	    // Each row is disposed, which removes it from the table.
	    TableItem[] items = tblPermissions.getItems();
	    for (int i = 0; i < items.length; i++) {
	      items[i].dispose();
	    }
	  }

	 
	  /**
	   * Add mode appends the pair and refreshes the table only when validate passes, so a blank
	   * permission id adds nothing. Edit mode appends the pair without validating and also writes
	   * into the task being edited. Any other operation code does nothing.
	   */
	  public void populateField(YRCFieldExtension fieldExt) {
	    //Add
	    if ((ExtnToolPanel.TOOl_RELATED_TASK == selectedOp) && validate()) {
	      permissionParamList.add(txtApplicationId.getText());
	      permissionParamList.add(txtPermissionId.getText());
	      refreshTable();
	    }
	    //Edit
	    else if(ExtnToolPanel.TOOl_EDIT_RELATED_TASK == selectedOp){
	    	permissionParamList.add(txtApplicationId.getText());
	    	permissionParamList.add(txtPermissionId.getText());
	    	
	    	// The permission id is written onto the task even when it is blank.
	    	YRCRelatedTask relatedTaskObj = YRCRelatedTaskExtensionHandler.getTaskToEdit();
	    	relatedTaskObj.setPermissionId(txtPermissionId.getText());
	    	
	    	ArrayList permissionsList = null;
	    	// A non-blank id gives the task a new two-element list holding only this pair; a blank
	    	// id sets the task's permissions list to null.
	    	if(!YRCPlatformUI.isVoid(txtPermissionId.getText())){
	    		ArrayList permissionParamList = new ArrayList();
	    		permissionParamList.add(txtApplicationId.getText());
	    		permissionParamList.add(txtPermissionId.getText());
	    		relatedTaskObj.setPermissionsList(permissionParamList);
	    	}
	    	else
	    		relatedTaskObj.setPermissionsList(permissionsList);
	    }
	  }

	  public void setMessageDisplayer(IMessageDisplayer msgDisplayer) {
	    this.msgDisplayer = msgDisplayer;
	  }

	  /**
	   * This method initializes pnlRoot  
	   * 
	   */
	  private void createPnlRoot() {
	    GridLayout gridLayout6 = new GridLayout();
	    gridLayout6.numColumns = 1;
	    // The outer panel sets no layout, so the root composite is placed using the fixed bounds
	    // set below.
	    pnlRoot = new Composite(this, SWT.NONE);
	    pnlRoot.setLayout(gridLayout6);
	    createGrpPermissions();
	    createGrpPermissionsList();
	    pnlRoot.setBounds(new Rectangle(16, 24, 402, 280));
	  }

	  /**
	   * This method initializes grpPermissions
	   * 
	   */
	  private void createGrpPermissions() {
	    GridData gridData4 = new GridData();
	    gridData4.horizontalAlignment = GridData.END;
	    gridData4.verticalAlignment = GridData.CENTER;
	    GridData gridData3 = new GridData();
	    gridData3.grabExcessHorizontalSpace = true;
	    gridData3.verticalAlignment = GridData.CENTER;
	    gridData3.horizontalAlignment = GridData.FILL;
	    GridData gridData = new GridData();
	    gridData.grabExcessHorizontalSpace = true;
	    gridData.verticalAlignment = GridData.CENTER;
	    gridData.horizontalAlignment = GridData.FILL;
	    GridLayout gridLayout7 = new GridLayout();
	    gridLayout7.numColumns = 2;
	    GridData gridData5 = new GridData();
	    gridData5.verticalSpan = 2;
	    gridData5.verticalAlignment = GridData.CENTER;
	    gridData5.grabExcessVerticalSpace = false;
	    gridData5.grabExcessHorizontalSpace = true;
	    gridData5.horizontalAlignment = GridData.FILL;
	    grpPermissions = new Group(pnlRoot, SWT.NONE);
	    grpPermissions.setLayoutData(gridData5);
	    grpPermissions.setLayout(gridLayout7);
	    grpPermissions.setText(YRCPlatformUI.getString("Permission_details")); //$NON-NLS-1$//
	    lblPermission = new Label(grpPermissions, SWT.NONE);
	    lblPermission.setText(YRCPlatformUI.getString("Permission_Id")); //$NON-NLS-1$//
	    txtPermissionId = new Text(grpPermissions, SWT.BORDER);
	    txtPermissionId.setLayoutData(gridData);
	    txtPermissionId.setToolTipText(YRCPlatformUI.getString("permissionId_tooltip"));
	    
	    lblApplicationId = new Label(grpPermissions, SWT.NONE);
	    lblApplicationId.setText(YRCPlatformUI.getString("Application_Id")); //$NON-NLS-1$//
	    txtApplicationId = new Text(grpPermissions, SWT.BORDER);
	    txtApplicationId.setLayoutData(gridData3);
	    txtApplicationId.setToolTipText(YRCPlatformUI.getString("applicationId_tooltip"));
	    
	    chkFilterReq = new Button(grpPermissions, SWT.CHECK);
	    chkFilterReq.setText(YRCPlatformUI.getString("Filter_Required"));
	    
	    btnAddPermission = new Button(grpPermissions, SWT.NONE);
	    btnAddPermission.setText(YRCPlatformUI.getString("Add_Permission")); //$NON-NLS-1$//
	    btnAddPermission.setLayoutData(gridData4);
	    
	    //Hide Add Permission button.
	    ((GridData) btnAddPermission.getLayoutData()).exclude = true;
	  }
	  
	  /**
	   * This method initializes grpPermissionsList  
	   * 
	   */
	  private void createGrpPermissionsList() {
	    GridData gridData8 = new GridData();
	    gridData8.horizontalAlignment = GridData.END;
	    gridData8.verticalAlignment = GridData.CENTER;
	    GridData gridData6 = new GridData();
	    gridData6.verticalSpan = 6;
	    gridData6.horizontalAlignment = GridData.FILL;
	    gridData6.verticalAlignment = GridData.FILL;
	    gridData6.grabExcessVerticalSpace = true;
	    gridData6.grabExcessHorizontalSpace = true;
	    GridLayout gridLayout8 = new GridLayout();
	    gridLayout8.numColumns = 1;
	    GridData gridData7 = new GridData();
	    gridData7.grabExcessHorizontalSpace = true;
	    gridData7.verticalAlignment = GridData.FILL;
	    gridData7.grabExcessVerticalSpace = true;
	    gridData7.horizontalAlignment = GridData.FILL;
	    grpPermissionsList = new Group(pnlRoot, SWT.NONE);
	    grpPermissionsList.setLayoutData(gridData7);
	    grpPermissionsList.setLayout(gridLayout8);
	    grpPermissionsList.setText(YRCPlatformUI.getString("Permission_List")); //$NON-NLS-1$//
	    tblPermissions = new Table(grpPermissionsList, SWT.NONE);
	    tblPermissions.setHeaderVisible(true);
	    tblPermissions.setLayoutData(gridData6);
	    tblPermissions.setLinesVisible(true);
	    btnDeletePermission = new Button(grpPermissionsList, SWT.NONE);
	    btnDeletePermission.setText(YRCPlatformUI.getString("Delete_Permission")); //$NON-NLS-1$//
	    btnDeletePermission.setLayoutData(gridData8);
	    //Hide Delete Permission button
	    ((GridData) btnDeletePermission.getLayoutData()).exclude = true;
	    
	    // Column order matches the pair order in permissionParamList: application id first, then
	    // permission id.
	    TableColumn tbcApplId = new TableColumn(tblPermissions, SWT.NONE);
	    tbcApplId.setWidth(190);
	    tbcApplId.setText(YRCPlatformUI.getString("Application_Id")); //$NON-NLS-1$//
	    TableColumn tbcPermission = new TableColumn(tblPermissions, SWT.NONE);
	    tbcPermission.setWidth(190);
	    tbcPermission.setText(YRCPlatformUI.getString("Permission Id")); //$NON-NLS-1$//
	    
	    //Hide Permission List Group
	    ((GridData) grpPermissionsList.getLayoutData()).exclude = true;
	  }

	  public ArrayList getApplicationIdList() {
	    return null;
	      }
	  
	  /**
	   * Returns the field itself rather than a copy, so the wizard sees every pair appended so
	   * far.
	   */
	  public ArrayList getPermissionParamList() {
		 return permissionParamList;
	  }
	 
	/**
	 * 
	 * return message displayer
	 * @return
	 */
	protected IMessageDisplayer getMessageDisplayer() {
		return msgDisplayer;
	}
	
}
