/*
 * Shows one alert from the EXCEPTION_DETAILS XML model as an SWT page: a grid of alert fields,
 * tables of comments, references and audit history, and a row of action buttons. The constructor
 * runs in a fixed order: initialize builds every widget, setBindingForComponents attaches binding
 * definitions to them, addListeners wires events, and YRCAlertDetailsPageBehavior is created last
 * with this page, the input object and the handler. Buttons delegate to that behavior, some only
 * after a YRCDialog around a panel seeded with the current model. The optional handler chooses
 * Link or Text for order and shipment numbers, can hide comments or references, and enables
 * reference links.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.IYRCTableColumnTextProvider;
import com.pelmevel.yfc.rcp.IYRCTableLinkProvider;
import com.pelmevel.yfc.rcp.YRCDialog;
import com.pelmevel.yfc.rcp.YRCLinkBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.common.utils.YRCContainerUtils;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

/**
 * Implements IYRCComposite by reporting FORM_ID and itself as root panel; the page is also the
 * FillLayout host of pnlRoot, its only child.
 */
public class YRCAlertDetailsPage extends Composite implements IYRCComposite{

	/**
	 * Fills the page through its FillLayout; a two-column grid holding the alert, comments,
	 * references, audits and button panels.
	 */
	private Composite pnlRoot = null;
	private Composite cmpAlertDetailsContainer = null;
	private Composite cmpCommentsContainer = null;
	private Composite cmpReferencesContainer = null;
	private Composite cmpAuditsContainer = null;
	private Composite cmpAlertDetailsHeaderPanel = null;
	private Composite cmpCommentsHeaderPanel = null;
	private Composite cmpReferencesHeaderPanel = null;
	private Composite cmpAuditsHeaderPanel = null;
	/**
	 * Eight-column grid holding the label/value pairs of the alert; createCmpAlertDetails1
	 * explains how its cells are placed.
	 */
	private Composite cmpAlertDetails = null;
	private Label lblAlertDetailsTitle = null;
	private Label lblCommentsTitle = null;
	private Label lblReferencesTitle = null;
	private Label lblAuditsTitle = null;
	private Button btnAssignToUser = null;
	private Button btnAssignToQueue = null;
	private Button btnClose = null;
	private Button btnMarkAsWIP = null;
	private Composite cmpComments = null;
	private Composite cmpReferences = null;
	private Composite cmpAudits = null;
	private Button btnAddComments = null;
	private Table tblComments = null;
	private Table tblReferences = null;
	private Table tblAudits = null;
	private Label lblAlertID  = null;
	private Text txtAlertID = null;
	private Label lblAlertType = null;
	private Text txtAlertType = null;
	private Text txtAlertDescription = null;
	private Label lblAlertDetails = null;
	private Label lblQueue = null;
	private Text txtQueue = null;
	private Label labelAssignedToUser = null;
	private Text txtAssignedToUser = null;
	private Label lblAlertStatus = null;
	private Text txtAlertStatus = null;
	private Label lblShipNode = null;
	private Text txtShipNode = null;
	private Label lblOrderNo = null;
	private Text txtOrderNo = null;
	private Label lblSupplier = null;
	private Text txtSupplier = null;
	private Label lblItemId = null;
	private Text txtItemID = null;
	private Label lblFirstRaisedOn = null;
	private Text txtFirstRaisedOn = null;
	private Label lblLastRaisedOn= null;
	private Text txtLastRaisedOn = null;
	private Label lblRaisedCount = null;
	private Text txtRaisedCount = null;
	private Label lblResolvedOn = null;
	private Text txtResolvedOn = null;
	private Label lblResolvedBy= null;
	private Text txtResolvedBy = null;
	private Label lblEnterpriseKey = null;
	private Text txtEnterpriseKey = null;
	private Label lblDetails = null;
	private Button btnRemoveFromWIP = null;
	private Button btnUnassign = null;
	private Text txtAreaDetails = null;
	/**
	 * Created instead of txtOrderNo only when the handler reports an order editor; otherwise it
	 * stays null, and each use of it sits behind that same test.
	 */
	private Link lnkOrderNo;
	/**
	 * Returned by getFormId as this page's form identity.
	 */
	public static final String FORM_ID = "com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertDetailsPage";
	/**
	 * May be null. Each use is null-checked or sits inside a listener or provider created only
	 * after such a check; a null handler gives plain text fields, no reference links, and both
	 * comments and references shown.
	 */
	private YRCAlertDetailsHandler alertDetailsHandler;
	/**
	 * Assigned only as the constructor's last step, so it is null while widgets and bindings are
	 * built; listeners and providers read it when they fire.
	 */
	private YRCAlertDetailsPageBehavior myBehavior;
	/**
	 * Thin separator cells: each spans six rows with a width hint of 1, dividing the field grid
	 * into three label/value column pairs.
	 */
	private Label lblBreakLine1 = null;
	private Label lblBreakLine2 = null;
	private Label lblShipmentNo = null;
	private Label lblPriority = null;
	private Button btnChangePriority;
	private Text txtPriority = null;
	private Composite pnlButtonsHolder = null;
	private Text txtShipmentNo = null;
	/**
	 * Shipment counterpart of lnkOrderNo: exists only when the handler reports a shipment editor,
	 * otherwise txtShipmentNo is built and this stays null.
	 */
	private Link lnkShipmentNo;


	/**
	 * The handler is stored before initialize because widget creation already branches on it.
	 * Bindings and listeners are then attached to widgets that initialize has just created;
	 * running either step earlier would call methods on null fields and throw a
	 * NullPointerException.
	 */
	public YRCAlertDetailsPage(Composite parent, int style, Object inputObject, YRCAlertDetailsHandler alertDetailsHandler) {
		super(parent, style);
		this.alertDetailsHandler = alertDetailsHandler;
		initialize();
		setBindingForComponents();
		addListeners();
		myBehavior = new YRCAlertDetailsPageBehavior(this, inputObject, alertDetailsHandler);
	}

	/**
	 * Registers one selection listener per action button; each forwards to a protected method of
	 * this page, which either calls the behavior directly or first opens a dialog.
	 */
	private void addListeners() {

		btnAddComments.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addComments();
			}
		});

		btnAssignToQueue.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				assignToQueue();
			}
		});

		btnAssignToUser.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				assignToUser();
			}
		});

		btnClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				closeAlert();
			}
		});

		btnMarkAsWIP.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				markAsWIP();
			}
		});

		btnRemoveFromWIP.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeFromWIP();
			}
		});
		
		btnChangePriority.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				changePriority();
			}
		});

		btnUnassign.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				unassignAlert();
			}
		});
		
		// Added under the same test that created lnkOrderNo, since without it the field is null
		// and addSelectionListener would throw.
		if(alertDetailsHandler!=null&&alertDetailsHandler.isOrderDetailsEditorAvailable()){
			lnkOrderNo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The editor receives the order header key held by the behavior, not the order
					// number displayed in the link.
					alertDetailsHandler.openOrderEditor(myBehavior.getOrderHeaderKey());
				}
			});
		}
		
		// Same guard as for the order link, matching the test that created lnkShipmentNo.
		if(alertDetailsHandler!=null&&alertDetailsHandler.isShipmentDetailsEditorAvailable()){
			lnkShipmentNo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					alertDetailsHandler.openShipmentDetailsEditor(myBehavior.getShipmentKey());
				}
			});
		}

	}
	
	
	/**
	 * Like removeFromWIP, markAsWIP and closeAlert, this is a plain forward: the page keeps no
	 * alert data in fields of its own, so the state change lives in the behavior.
	 */
	protected void unassignAlert() {
		myBehavior.unassignAlert();
	}




	protected void removeFromWIP() {
		myBehavior.removeFromWIP();
	}
	
	
	/**
	 * A new Shell on the default display parents the panel, which is seeded with the current
	 * EXCEPTION_DETAILS model; the 400 by 150 dialog is titled by the key yrc_ChangePriority.
	 * After open returns, the panel's priority is read and passed on only when it is above -1: 2.0
	 * or 0 reaches changePriority, while -1 leaves the alert untouched.
	 */
	protected void changePriority() {
		YRCAlertGetNewPriorityPanel priorityPanel = new YRCAlertGetNewPriorityPanel(new Shell(Display.getDefault()),SWT.NONE, myBehavior.getModel(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS));
		YRCDialog dlg = new YRCDialog(priorityPanel, 400, 150, "yrc_ChangePriority", null);
		dlg.open();
		double priority = priorityPanel.getPriority();
		if(priority>-1){
			myBehavior.changePriority(priority);
		}
	}


	protected void markAsWIP() {
		myBehavior.markAsWIP();
	}

	protected void closeAlert() {
		myBehavior.closeAlert();
	}



	/**
	 * After the 500 by 400 dialog there are two outcomes. If the panel asks for a refresh, the
	 * whole screen reloads through the behavior; otherwise any details element the panel returns
	 * replaces the page's model, and a null element leaves the current model as it is.
	 */
	protected void assignToUser() {
		YRCAssignAlertToUser assignToUserPanel = new YRCAssignAlertToUser(new Shell(Display.getDefault()),SWT.NONE,myBehavior.getModel(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS));
		YRCDialog dlg = new YRCDialog(assignToUserPanel, 500, 400, "yrc_AssignToUser", null);
		dlg.open();
		if(!assignToUserPanel.isRefreshRequired()){
			Element detailsModel = assignToUserPanel.getExceptionDetails();
			if(detailsModel!=null){
				myBehavior.setExceptionDetailsModel(detailsModel);
			}
		}else{
			refresh();
		}
	}

	/**
	 * Single place where the page asks the behavior to reload, used when an assign panel reports
	 * isRefreshRequired.
	 */
	private void refresh() {
		myBehavior.refreshScreen();
	}

	/**
	 * Mirrors assignToUser step for step, using the queue panel and the yrc_AssignToQueue title.
	 */
	protected void assignToQueue() {
		YRCAssignAlertToQueue assignToQueuePanel = new YRCAssignAlertToQueue(new Shell(Display.getDefault()),SWT.NONE, myBehavior.getModel(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS));
		YRCDialog dlg = new YRCDialog(assignToQueuePanel, 500, 400, "yrc_AssignToQueue", null);
		dlg.open();
		if(!assignToQueuePanel.isRefreshRequired()){
			Element detailsModel = assignToQueuePanel.getExceptionDetails();
			if(detailsModel!=null){
				myBehavior.setExceptionDetailsModel(detailsModel);
			}
		}else{
			refresh();
		}
	}



	/**
	 * Unlike the assign actions, no refresh check is made: after the 400 by 400 dialog,
	 * updateComments always runs with whatever comment element the panel holds, however the dialog
	 * was closed.
	 */
	protected void addComments() {
		YRCAlertAddCommentsPanel addCommentsPanel = new YRCAlertAddCommentsPanel(new Shell(Display.getDefault()), SWT.NONE, myBehavior.getModel(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS));
		YRCDialog dlg = new YRCDialog(addCommentsPanel, 400, 400, "yrc_AddComments", null);
		dlg.open();
		updateComments(addCommentsPanel);
	}


	/**
	 * Passes the element on unchecked, so handling of an absent or empty comment rests with the
	 * behavior's updateComments.
	 */
	private void updateComments(YRCAlertAddCommentsPanel addCommentsPanel) {
		myBehavior.updateComments(addCommentsPanel.getCommentElement());
	}

	private void setBindingForComponents() {
		setControlNames();
		setThemeNames();
		setBindingForComments();
		setBindingForReferences();
		setBindingForAudits();
		YRCTextBindingData txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("AlertDescription");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@Description");
		txtAlertDescription.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("AlertID");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@InboxKey");
		txtAlertID.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("AlertStatus");
		// Only AlertStatus and AlertType set setDBLocalized(true); the other bound fields leave
		// that flag at its default.
		txtBindingData.setDBLocalized(true);
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@Status");
		txtAlertStatus.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("AlertType");
		txtBindingData.setDBLocalized(true);
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@ExceptionType");
		txtAlertType.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("AssignedToUser");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@AssignedToUserId");
		txtAssignedToUser.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("Details");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@DetailDescription");
		txtAreaDetails.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("EnterpriseKey");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@EnterpriseKey");
		txtEnterpriseKey.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("FirstRaisedOn");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@GeneratedOn");
		// FirstRaisedOn reads the GeneratedOn attribute and, like ResolveBy and ResolvedOn below,
		// carries the data type name LastOccurredOn.
		txtBindingData.setDataType("LastOccurredOn");
		txtFirstRaisedOn.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("ItemID");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@ItemId");
		txtItemID.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("LastRaisedOn");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@LastOccurredOn");
		txtLastRaisedOn.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("Queue");
		// Every other field reads an attribute of Inbox itself; the queue name comes from the
		// child element Queue instead.
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/Queue/@QueueName");
		txtQueue.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("RaisedCount");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@ConsolidationCount");
		txtRaisedCount.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("ResolveBy");
		txtBindingData.setDataType("LastOccurredOn");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@ResolveBy");
		txtResolvedBy.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("ResolvedOn");
		txtBindingData.setDataType("LastOccurredOn");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@ResolutionDate");
		txtResolvedOn.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("ShipNode");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@ShipnodeKey");
		txtShipNode.setData("YRCTextBindingDefination",txtBindingData);

		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("Supplier");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@SupplierKey");
		txtSupplier.setData("YRCTextBindingDefination",txtBindingData);
		
		txtBindingData = new YRCTextBindingData();
		txtBindingData.setName("AlertPriority");
		txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@Priority");
		txtPriority.setData("YRCTextBindingDefination",txtBindingData);
		
		// The choice here must follow the same handler test as createCmpAlertDetails1, because
		// only the widget built there exists. A Link gets a YRCLinkBindingData under the key
		// YRCLinkBindingDefination and a Text gets the usual text binding; both read @OrderNo.
		if(alertDetailsHandler!=null&&alertDetailsHandler.isOrderDetailsEditorAvailable()){
			YRCLinkBindingData linkBindingData = new YRCLinkBindingData();
			linkBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@OrderNo");
			linkBindingData.setName("linkOrderNo");
			lnkOrderNo.setData("YRCLinkBindingDefination",linkBindingData);
		}else{
			txtBindingData = new YRCTextBindingData();
			txtBindingData.setName("OrderNo");
			txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@OrderNo");
			txtOrderNo.setData("YRCTextBindingDefination",txtBindingData);
		}
		
		// Same pairing for the shipment number: a link binding when a shipment editor is
		// available, a text binding otherwise, both on @ShipmentNo.
		if(alertDetailsHandler!=null&&alertDetailsHandler.isShipmentDetailsEditorAvailable()){
			YRCLinkBindingData linkBindingData = new YRCLinkBindingData();
			linkBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@ShipmentNo");
			linkBindingData.setName("linkShipmentNo");
			lnkShipmentNo.setData("YRCLinkBindingDefination",linkBindingData);
		}else{
			txtBindingData = new YRCTextBindingData();
			txtBindingData.setName("ShipmentNo");
			txtBindingData.setSourceBinding(YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS+":/Inbox/@ShipmentNo");
			txtShipmentNo.setData("YRCTextBindingDefination",txtBindingData);
		}

	}

	/**
	 * Stores a style name under yrc:customType: the Add comments button is a PanelHeaderButton,
	 * header panels and their titles are PanelHeader, and the root, action buttons, button row and
	 * break lines are TaskComposite. Only widgets that are always created appear, so none of them
	 * is null here.
	 */
	private void setThemeNames() {
		btnAddComments.setData("yrc:customType", "PanelHeaderButton");
		btnAssignToQueue.setData("yrc:customType", "TaskComposite");
		btnAssignToUser.setData("yrc:customType", "TaskComposite");
		btnClose.setData("yrc:customType", "TaskComposite");
		btnMarkAsWIP.setData("yrc:customType", "TaskComposite");
		btnRemoveFromWIP.setData("yrc:customType", "TaskComposite");
		btnUnassign.setData("yrc:customType", "TaskComposite");
		btnChangePriority.setData("yrc:customType", "TaskComposite");
		pnlRoot.setData("yrc:customType", "TaskComposite");
		cmpAlertDetailsHeaderPanel.setData("yrc:customType", "PanelHeader");
		cmpAuditsHeaderPanel.setData("yrc:customType", "PanelHeader");
		cmpCommentsHeaderPanel.setData("yrc:customType", "PanelHeader");
		cmpReferencesHeaderPanel.setData("yrc:customType", "PanelHeader");
		pnlButtonsHolder.setData("yrc:customType", "TaskComposite");
		lblAlertDetailsTitle.setData("yrc:customType", "PanelHeader");
		lblCommentsTitle.setData("yrc:customType", "PanelHeader");
		lblAuditsTitle.setData("yrc:customType", "PanelHeader");
		lblReferencesTitle.setData("yrc:customType", "PanelHeader");
		lblBreakLine1.setData("yrc:customType", "TaskComposite");
		lblBreakLine2.setData("yrc:customType", "TaskComposite");

	}

	/**
	 * Binds the audit table to every InboxAudit row under InboxAuditList, with sorting, cell
	 * editing and filtering all off. The seven column bindings follow the order and column keys of
	 * the seven TableColumns made in createTblAudits; adding or moving a column means changing
	 * both lists.
	 */
	private void setBindingForAudits() {
		YRCTableBindingData tblData = new YRCTableBindingData();
		String namespace = YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS;
		tblData.setSourceBinding(namespace+":/Inbox/InboxAuditList/InboxAudit");
		tblData.setSortRequired(false);
		tblData.setCellModifierRequired(false);
		tblData.setFilterReqd(false);
		tblData.setName("AuditsTable");
		YRCTblClmBindingData[] tblColsData = new YRCTblClmBindingData[7];
		tblData.setTblClmBindings(tblColsData);
		tblAudits.setData("YRCTableBindingDefination", tblData);

		tblColsData[0] = new YRCTblClmBindingData();
		tblColsData[0].setAttributeBinding("TransactionType");
		tblColsData[0].setColumnBinding("yrc_TransactionType");
		tblColsData[0].setName("TransactionType");

		tblColsData[1] = new YRCTblClmBindingData();
		tblColsData[1].setAttributeBinding("FromUserid");
		tblColsData[1].setColumnBinding("yrc_FromUser");
		tblColsData[1].setName("FromUserId");
		// The user columns hide unchanged values: each shows its user only when FromUserid and
		// ToUserid differ by YRCPlatformUI.equals. With From u1 and To u2 the cells read u1 and
		// u2; with both u1, both providers return null instead of repeating the same user.
		tblColsData[1].setLabelProvider(new IYRCTableColumnTextProvider() {
			public String getColumnText(Element element) {
				String fromUserId = element.getAttribute("FromUserid");
				String toUserid = element.getAttribute("ToUserid");
				if(!YRCPlatformUI.equals(fromUserId, toUserid)){
					return fromUserId;
				}
				return null;
			}
		});

		tblColsData[2] = new YRCTblClmBindingData();
		tblColsData[2].setAttributeBinding("ToUserid");
		tblColsData[2].setColumnBinding("yrc_ToUser");
		tblColsData[2].setName("ToUserId");
		tblColsData[2].setLabelProvider(new IYRCTableColumnTextProvider() {
			public String getColumnText(Element element) {
				String fromUserId = element.getAttribute("FromUserid");
				String toUserid = element.getAttribute("ToUserid");
				if(!YRCPlatformUI.equals(fromUserId, toUserid)){
					return toUserid;
				}
				return null;
			}
		});

		tblColsData[3] = new YRCTblClmBindingData();
		tblColsData[3].setAttributeBinding("FromQueueId");
		tblColsData[3].setColumnBinding("yrc_FromQueue");
		tblColsData[3].setName("FromQueueId");
		// The queue pair applies the same rule to FromQueueId and ToQueueId, so a row that moved
		// from Q1 to Q2 shows both queues, and one that stayed on Q1 shows neither.
		tblColsData[3].setLabelProvider(new IYRCTableColumnTextProvider() {
			public String getColumnText(Element element) {
				String fromQueueId = element.getAttribute("FromQueueId");
				String toQueueid = element.getAttribute("ToQueueId");
				if(!YRCPlatformUI.equals(fromQueueId, toQueueid)){
					return fromQueueId;
				}
				return null;
			}
		});

		tblColsData[4] = new YRCTblClmBindingData();
		tblColsData[4].setAttributeBinding("ToQueueId");
		tblColsData[4].setColumnBinding("yrc_ToQueue");
		tblColsData[4].setName("ToQueueId");
		tblColsData[4].setLabelProvider(new IYRCTableColumnTextProvider() {
			public String getColumnText(Element element) {
				String fromQueueId = element.getAttribute("FromQueueId");
				String toQueueId = element.getAttribute("ToQueueId");
				if(!YRCPlatformUI.equals(fromQueueId, toQueueId)){
					return toQueueId;
				}
				return null;
			}
		});

		// The status columns have no label provider, so From and To statuses both show even when
		// they are equal.
		tblColsData[5] = new YRCTblClmBindingData();
		tblColsData[5].setAttributeBinding("FromStatus");
		tblColsData[5].setColumnBinding("yrc_FromStatus");
		tblColsData[5].setName("FromStatus");

		tblColsData[6] = new YRCTblClmBindingData();
		tblColsData[6].setAttributeBinding("ToStatus");
		tblColsData[6].setColumnBinding("yrc_ToStatus");
		tblColsData[6].setName("ToStatus");

	}

	/**
	 * Source rows are the InboxReferences entries whose Name is none of ERRORCOUNT,
	 * ERRORDESCRIPTION, ERRORSTACKTRACE or DATE; every other name, ERRORCODE among them, stays in
	 * the table.
	 */
	private void setBindingForReferences() {

		YRCTableBindingData tblData = new YRCTableBindingData();
		String namespace = YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS;
		tblData.setSourceBinding(namespace+":/Inbox/InboxReferencesList/InboxReferences[@Name!='ERRORCOUNT' and @Name!='ERRORDESCRIPTION' and @Name!='ERRORSTACKTRACE' and @Name!='DATE']");
		tblData.setSortRequired(false);
		tblData.setCellModifierRequired(false);
		tblData.setFilterReqd(false);
		tblData.setName("ReferencesTable");
		YRCTblClmBindingData[] tblColsData = new YRCTblClmBindingData[2];
		tblData.setTblClmBindings(tblColsData);
		// With no handler, no link provider is set, so this code themes no cell as a link. With
		// one, only column 1, the Value column, can be a link: OrderNo and ShipmentNo rows when
		// the matching editor is available, and ERRORCODE rows regardless.
		if(alertDetailsHandler!=null){
			tblData.setLinkProvider(new IYRCTableLinkProvider() {
				public String getLinkTheme(Object element, int columnIndex) {
					if(columnIndex!=1){
						return null;
					}
					Element reference = (Element) element;
					if("OrderNo".equals(reference.getAttribute("Name")) && alertDetailsHandler.isOrderDetailsEditorAvailable()){
						return "TableLink";
					}
					if("ShipmentNo".equals(reference.getAttribute("Name")) && alertDetailsHandler.isShipmentDetailsEditorAvailable()){
						return "TableLink";
					}
					// ERRORCODE rows need no editor check because selecting them opens a dialog
					// owned by this page, not a handler editor.
					if("ERRORCODE".equals(reference.getAttribute("Name"))){
						return "TableLink";
					}
					return null;
				}

				// Dispatches on the row's Name attribute, and only for column 1; selections
				// reported for the Name column return at once.
				public void linkSelected(Object element, int columnIndex) {
					if(columnIndex!=1){
						return;
					}
					Element reference = (Element) element;
					// The editor is opened with the alert's order or shipment key, not with the
					// reference's displayed Value.
					if("OrderNo".equals(reference.getAttribute("Name"))){
						alertDetailsHandler.openOrderEditor(myBehavior.getOrderHeaderKey());
					}else if("ShipmentNo".equals(reference.getAttribute("Name"))){
						alertDetailsHandler.openShipmentDetailsEditor(myBehavior.getShipmentKey());
					}else if("ERRORCODE".equals(reference.getAttribute("Name"))){
						// Builds the 600 by 400 exception dialog from the whole model of the
						// captured namespace, which is EXCEPTION_DETAILS, rather than from the
						// selected reference row.
						YRCAlertExceptionDetails exceptionPanel = new YRCAlertExceptionDetails(new Shell(Display.getDefault()),SWT.NONE,myBehavior.getModel(namespace));
						YRCDialog dlg = new YRCDialog(exceptionPanel, 600, 400, "yrc_AlertExceptionDetails", null);
						dlg.open();
					}
				}
			});
		}

		tblReferences.setData("YRCTableBindingDefination", tblData);

		tblColsData[0] = new YRCTblClmBindingData();
		tblColsData[0].setAttributeBinding("Name");
		tblColsData[0].setColumnBinding("yrc_ReferenceName");
		tblColsData[0].setName("ReferenceName");

		tblColsData[1] = new YRCTblClmBindingData();
		tblColsData[1].setAttributeBinding("Value");
		tblColsData[1].setColumnBinding("yrc_ReferenceValue");
		tblColsData[1].setName("ReferenceValue");
		// Marks the Value column, index 1, as link-capable, matching the index that getLinkTheme
		// and linkSelected test.
		tblColsData[1].setLinkReqd(true);

	}

	private void setBindingForComments() {

		YRCTableBindingData tblData = new YRCTableBindingData();
		String namespace = YRCAlertDetailsPageBehavior.EXCEPTION_DETAILS;
		tblData.setSourceBinding(namespace+":/Inbox/InboxReferencesList/InboxReferences[@ReferenceType='COMMENT']");
		tblData.setSortRequired(true);
		tblData.setSortAttributeBinding("@Name");
		tblData.setSortOrder(-1);
		tblData.setCellModifierRequired(false);
		tblData.setFilterReqd(false);
		tblData.setName("ExceptionCommentsTable");
		YRCTblClmBindingData[] tblColsData = new YRCTblClmBindingData[3];
		tblData.setTblClmBindings(tblColsData);
		tblComments.setData("YRCTableBindingDefination", tblData);

		tblColsData[0] = new YRCTblClmBindingData();
		tblColsData[0].setAttributeBinding("@Value");
		tblColsData[0].setColumnBinding("yrc_CommentText");
		tblColsData[0].setName("CommentText");
		tblColsData[0].setSortReqd(true);
		tblColsData[0].setFilterReqd(true);

		tblColsData[1] = new YRCTblClmBindingData();
		tblColsData[1].setAttributeBinding("@Name");
		tblColsData[1].setColumnBinding("yrc_LoggedOn");
		tblColsData[1].setName("CommentLoggedOn");
		tblColsData[1].setSortReqd(true);
		tblColsData[1].setFilterReqd(true);
		tblColsData[1].setDataType("CreateTs");

		tblColsData[2] = new YRCTblClmBindingData();
		tblColsData[2].setAttributeBinding("@Modifyuserid");
		tblColsData[2].setColumnBinding("yrc_LoggedBy");
		tblColsData[2].setName("CommentModifyuserid");
		tblColsData[2].setSortReqd(true);
		tblColsData[2].setFilterReqd(true);

	}

	/**
	 * Containers, labels and buttons get a name under the data key name; no Text, Link or Table
	 * does, which also keeps the order and shipment fields, of which only one per pair exists, out
	 * of this list.
	 */
	private void setControlNames() {
		pnlRoot.setData("name", "pnlRoot");
		cmpAlertDetailsContainer.setData("name", "cmpAlertDetailsContainer");
		cmpCommentsContainer.setData("name", "cmpCommentsContainer");
		cmpReferencesContainer.setData("name", "cmpReferencesContainer");
		cmpAuditsContainer.setData("name", "cmpAuditsContainer");
		cmpAlertDetailsHeaderPanel.setData("name", "cmpAlertDetailsHeaderPanel");
		cmpCommentsHeaderPanel.setData("name", "cmpCommentsHeaderPanel");
		cmpReferencesHeaderPanel.setData("name", "cmpReferencesHeaderPanel");
		cmpAuditsHeaderPanel.setData("name", "cmpAuditsHeaderPanel");
		cmpAlertDetails.setData("name", "cmpAlertDetails");
		pnlButtonsHolder.setData("name", "pnlButtonsHolder");
		lblAlertDetailsTitle.setData("name", "LabelAlertDetailsTitle");
		lblCommentsTitle.setData("name", "LabelCommentsTitle");
		lblReferencesTitle.setData("name", "LabelReferencesTitle");
		lblAuditsTitle.setData("name", "LabelAuditsTitle");
		cmpComments.setData("name", "cmpComments");
		cmpReferences.setData("name", "cmpReferences");
		cmpAudits.setData("name", "cmpAudits");
		lblAlertID.setData("name", "LabelAlertID");
		lblAlertType.setData("name", "LabelAlertType");
		lblAlertDetails.setData("name", "LabelAlertDetails");
		lblQueue.setData("name", "LabelQueue");
		labelAssignedToUser.setData("name", "labelAssignedToUser");
		lblAlertStatus.setData("name", "LabelAlertStatus");
		lblShipNode.setData("name", "LabelShipNode");
		lblOrderNo.setData("name", "LabelOrderNo");
		lblSupplier.setData("name", "LabelOrderStatus");
		lblItemId.setData("name", "LabelItemId");
		lblFirstRaisedOn.setData("name", "LabelFirstRaisedOn");
		lblLastRaisedOn.setData("name", "LabelLastRaisedOn");
		lblRaisedCount.setData("name", "LabelRaisedCount");
		lblResolvedOn.setData("name", "LabelResolvedOn");
		lblResolvedBy.setData("name", "LabelResolvedBy");
		lblEnterpriseKey.setData("name", "LabelEnterpriseKey");
		lblDetails.setData("name", "LabelDetails");
		btnAssignToUser.setData("name", "AssignToUser");
		btnAssignToQueue.setData("name", "AssignToQueue");
		btnClose.setData("name", "CloseAlert");
		btnMarkAsWIP.setData("name", "MarkAsWIP");
		btnAddComments.setData("name", "AddComments");
		btnRemoveFromWIP.setData("name", "RemoveFromWIP");
		btnUnassign.setData("name", "Unassign");
		btnChangePriority.setData("name", "ChangePriority");
		lblBreakLine1.setData("name", "BreakLine1");
		lblBreakLine2.setData("name", "BreakLine2");
		lblShipmentNo.setData("name", "LabelDummy");
		lblPriority.setData("name", "LabelAlertPriority");
	}

	/**
	 * FillLayout gives pnlRoot the whole page; 738 by 532 is only a starting size that the
	 * parent's layout can change.
	 */
	private void initialize() {
		setLayout(new FillLayout());
		createPnlRoot();
		setSize(new Point(738, 532));
	}


	/**
	 * In the two-column grid, the alert panel, the audits panel and the button row each span both
	 * columns, while comments and references sit side by side in one row. If comments are
	 * excluded, references moves into column 1 of that row and column 2 stays empty, because the
	 * audits panel needs both columns and starts a new row.
	 */
	private void createPnlRoot() {
		GridLayout gridLayout29 = new GridLayout();
		gridLayout29.numColumns = 2;
		gridLayout29.marginWidth = 3;
		gridLayout29.marginHeight = 3;
		gridLayout29.horizontalSpacing = 5;
		pnlRoot = new Composite(this, SWT.NONE);
		createCmpAlertDetails();
		pnlRoot.setLayout(gridLayout29);
		createCmpCommentsContainer();
		createCmpReferencesContainer();
		createCmpAudits();
		createPnlButtonsHolder();
		// The cast holds because createCmpCommentsContainer gave the container a GridData. exclude
		// only stops GridLayout from placing and sizing it; the widget is not disposed or hidden
		// here.
		if(alertDetailsHandler!=null && !alertDetailsHandler.showComments()){
			((GridData)cmpCommentsContainer.getLayoutData()).exclude=true;
		}

		if(alertDetailsHandler!=null && !alertDetailsHandler.showReferences()){
			((GridData)cmpReferencesContainer.getLayoutData()).exclude=true;
		}
	}


	/**
	 * Bordered, full-width box spanning both root columns, header above the field grid. It does
	 * not grab vertical space, so extra height goes to the audits panel.
	 */
	private void createCmpAlertDetails() {
		GridLayout layout37 = new GridLayout();
		layout37.verticalSpacing = 0;
		layout37.marginWidth = 2;
		layout37.marginHeight = 2;
		GridData gridData331 = new GridData();
		gridData331.horizontalAlignment = GridData.FILL;
		gridData331.grabExcessHorizontalSpace = true;
		gridData331.grabExcessVerticalSpace = false;
		gridData331.horizontalSpan = 2;
		gridData331.verticalAlignment = GridData.FILL;
		cmpAlertDetailsContainer = new Composite(pnlRoot, SWT.BORDER);
		createCmpAlertDetailsHeaderPanel();
		cmpAlertDetailsContainer.setLayoutData(gridData331);
		cmpAlertDetailsContainer.setLayout(layout37);
		createCmpAlertDetails1();
	}


	/**
	 * One root column wide beside the references box; both grab horizontal space, so they share
	 * the spare width of the row.
	 */
	private void createCmpCommentsContainer() {
		GridLayout layout38 = new GridLayout();
		layout38.marginWidth = 2;
		layout38.verticalSpacing = 0;
		layout38.horizontalSpacing = 5;
		layout38.marginHeight = 2;
		GridData gridData341 = new GridData();
		gridData341.grabExcessHorizontalSpace = true;
		gridData341.verticalAlignment = GridData.FILL;
		gridData341.grabExcessVerticalSpace = false;
		gridData341.horizontalAlignment = GridData.FILL;
		cmpCommentsContainer = new Composite(pnlRoot, SWT.BORDER);
		cmpCommentsContainer.setLayoutData(gridData341);
		createCmpCommentsHeaderPanel();
		cmpCommentsContainer.setLayout(layout38);
		createCmpComments();
	}


	private void createCmpReferencesContainer() {
		GridLayout layout39 = new GridLayout();
		layout39.marginWidth = 2;
		layout39.verticalSpacing = 0;
		layout39.marginHeight = 2;
		GridData gridData351 = new GridData();
		gridData351.horizontalAlignment = GridData.FILL;
		gridData351.grabExcessHorizontalSpace = true;
		gridData351.grabExcessVerticalSpace = false;
		gridData351.verticalAlignment = GridData.FILL;
		cmpReferencesContainer = new Composite(pnlRoot, SWT.BORDER);
		cmpReferencesContainer.setLayoutData(gridData351);
		createCmpReferencesHeaderPanel();
		cmpReferencesContainer.setLayout(layout39);
		createCmpReferences2();
	}


	/**
	 * The only root child that grabs spare vertical space, so a taller page gives more height to
	 * the audit table.
	 */
	private void createCmpAudits() {
		GridLayout layout40 = new GridLayout();
		layout40.marginWidth = 2;
		layout40.verticalSpacing = 0;
		layout40.marginHeight = 2;
		GridData gridData361 = new GridData();
		gridData361.horizontalSpan = 2;
		gridData361.verticalAlignment = GridData.FILL;
		gridData361.grabExcessHorizontalSpace = true;
		gridData361.grabExcessVerticalSpace = true;
		gridData361.horizontalAlignment = GridData.FILL;
		cmpAuditsContainer = new Composite(pnlRoot, SWT.BORDER);
		cmpAuditsContainer.setLayoutData(gridData361);
		createCmpAuditsHeaderPanel();
		cmpAuditsContainer.setLayout(layout40);
		createCmpAudits2();
	}


	/**
	 * Eight columns are declared, but only the title label is added, so it occupies the first
	 * cell.
	 */
	private void createCmpAlertDetailsHeaderPanel() {
		GridLayout layout41 = new GridLayout();
		layout41.numColumns = 8;
		layout41.marginHeight = 2;
		layout41.verticalSpacing = 0;
		GridData gridData371 = new GridData();
		gridData371.horizontalAlignment = GridData.FILL;
		gridData371.grabExcessHorizontalSpace = true;
		gridData371.verticalAlignment = GridData.FILL;
		cmpAlertDetailsHeaderPanel = new Composite(cmpAlertDetailsContainer, SWT.NONE);
		cmpAlertDetailsHeaderPanel.setLayoutData(gridData371);
		cmpAlertDetailsHeaderPanel.setLayout(layout41);
		lblAlertDetailsTitle = new Label(cmpAlertDetailsHeaderPanel, SWT.NONE);
		lblAlertDetailsTitle.setText("yrc_Alert");
	}


	/**
	 * Title on the left, and the Add button pushed to the right end by its END alignment inside a
	 * cell that grabs horizontal space.
	 */
	private void createCmpCommentsHeaderPanel() {
		GridData gridData401 = new GridData();
		gridData401.grabExcessHorizontalSpace = true;
		gridData401.verticalAlignment = GridData.CENTER;
		gridData401.horizontalAlignment = GridData.END;
		GridLayout layout44 = new GridLayout();
		layout44.numColumns = 2;
		layout44.marginHeight = 2;
		layout44.marginWidth = 5;
		layout44.verticalSpacing = 0;
		GridData gridData381 = new GridData();
		gridData381.horizontalAlignment = GridData.FILL;
		gridData381.grabExcessHorizontalSpace = true;
		gridData381.verticalAlignment = GridData.FILL;
		cmpCommentsHeaderPanel = new Composite(cmpCommentsContainer, SWT.NONE);
		cmpCommentsHeaderPanel.setLayoutData(gridData381);
		cmpCommentsHeaderPanel.setLayout(layout44);
		lblCommentsTitle = new Label(cmpCommentsHeaderPanel, SWT.NONE);
		lblCommentsTitle.setText("yrc_Comments");

		btnAddComments = new Button(cmpCommentsHeaderPanel, SWT.NONE);
		btnAddComments.setText("yrc_AlertAddComments");
		btnAddComments.setLayoutData(gridData401);
	}


	private void createCmpReferencesHeaderPanel() {
		GridData gridData411 = new GridData();
		gridData411.horizontalAlignment = GridData.BEGINNING;
		gridData411.verticalAlignment = GridData.FILL;
		GridLayout layout45 = new GridLayout();
		layout45.numColumns = 1;
		layout45.verticalSpacing = 2;
		layout45.marginHeight = 5;
		GridData gridData391 = new GridData();
		gridData391.horizontalAlignment = GridData.FILL;
		gridData391.grabExcessHorizontalSpace = true;
		gridData391.verticalAlignment = GridData.FILL;
		cmpReferencesHeaderPanel = new Composite(cmpReferencesContainer, SWT.NONE);
		cmpReferencesHeaderPanel.setLayoutData(gridData391);
		cmpReferencesHeaderPanel.setLayout(layout45);
		lblReferencesTitle = new Label(cmpReferencesHeaderPanel, SWT.NONE);
		lblReferencesTitle.setText("yrc_References");
		lblReferencesTitle.setLayoutData(gridData411);
	}


	private void createCmpAuditsHeaderPanel() {
		GridLayout layout46 = new GridLayout();
		layout46.numColumns = 1;
		layout46.verticalSpacing = 2;
		GridData gridData421 = new GridData();
		gridData421.horizontalAlignment = GridData.FILL;
		gridData421.grabExcessHorizontalSpace = true;
		gridData421.verticalAlignment = GridData.FILL;
		cmpAuditsHeaderPanel = new Composite(cmpAuditsContainer, SWT.NONE);
		cmpAuditsHeaderPanel.setLayoutData(gridData421);
		cmpAuditsHeaderPanel.setLayout(layout46);
		lblAuditsTitle = new Label(cmpAuditsHeaderPanel, SWT.NONE);
		lblAuditsTitle.setText("yrc_Audits");
	}


	/**
	 * Cells fill the eight-column grid in creation order, left to right. Row 1 holds AlertID, a
	 * break line, ShipNode, a break line and FirstRaisedOn: eight cells, with the break lines in
	 * columns 3 and 6 spanning six rows. Rows 2 to 6 therefore offer six free cells, three pairs
	 * each: AlertType, OrderNo, LastRaisedOn; Description, Supplier, RaisedCount; Queue, ItemID,
	 * ResolvedOn; AssignedToUser, EnterpriseKey, ResolvedBy; AlertStatus, ShipmentNo, Priority.
	 * Row 7 is the Details label plus a text area spanning seven columns and two rows. Adding or
	 * removing one widget shifts every later cell.
	 */
	private void createCmpAlertDetails1() {
		GridData gridData52 = new GridData();
		gridData52.horizontalAlignment = GridData.FILL;
		gridData52.grabExcessHorizontalSpace = true;
		gridData52.verticalAlignment = GridData.CENTER;
		GridData gridData50 = new GridData();
		gridData50.horizontalAlignment = GridData.FILL;
		gridData50.grabExcessHorizontalSpace = true;
		gridData50.verticalAlignment = GridData.CENTER;
		GridData gridData22 = new GridData();
		gridData22.horizontalSpan = 1;
		GridData gridData15 = new GridData();
		gridData15.horizontalSpan = 1;
		GridData gridData35 = new GridData();
		gridData35.horizontalAlignment = GridData.BEGINNING;
		gridData35.verticalSpan = 6;
		gridData35.widthHint = 1;
		gridData35.verticalAlignment = GridData.FILL;
		GridData gridData14 = new GridData();
		gridData14.verticalSpan = 6;
		gridData14.verticalAlignment = GridData.FILL;
		gridData14.widthHint = 1;
		gridData14.horizontalAlignment = GridData.BEGINNING;
		GridData gridData51 = new GridData();
		gridData51.horizontalAlignment = GridData.BEGINNING;
		gridData51.horizontalSpan = 1;
		gridData51.verticalAlignment = GridData.BEGINNING;
		GridData gridData25 = new GridData();
		gridData25.heightHint = 40;
		gridData25.horizontalAlignment = GridData.FILL;
		gridData25.verticalAlignment = GridData.CENTER;
		gridData25.grabExcessHorizontalSpace = true;
		gridData25.verticalSpan = 2;
		gridData25.horizontalSpan = 7;
		GridData gridData49 = new GridData();
		gridData49.horizontalAlignment = GridData.BEGINNING;
		gridData49.verticalAlignment = GridData.CENTER;
		GridData gridData48 = new GridData();
		gridData48.horizontalAlignment = GridData.BEGINNING;
		gridData48.verticalAlignment = GridData.CENTER;
		GridData gridData46 = new GridData();
		gridData46.horizontalAlignment = GridData.BEGINNING;
		gridData46.verticalAlignment = GridData.CENTER;
		GridData gridData45 = new GridData();
		gridData45.horizontalAlignment = GridData.BEGINNING;
		gridData45.verticalAlignment = GridData.CENTER;
		GridData gridData44 = new GridData();
		gridData44.horizontalAlignment = GridData.BEGINNING;
		gridData44.verticalAlignment = GridData.CENTER;
		GridData gridData43 = new GridData();
		gridData43.horizontalAlignment = GridData.BEGINNING;
		gridData43.verticalAlignment = GridData.CENTER;
		GridData gridData42 = new GridData();
		gridData42.horizontalAlignment = GridData.BEGINNING;
		gridData42.verticalAlignment = GridData.CENTER;
		GridData gridData41 = new GridData();
		gridData41.horizontalAlignment = GridData.BEGINNING;
		gridData41.verticalAlignment = GridData.CENTER;
		GridData gridData40 = new GridData();
		gridData40.horizontalAlignment = GridData.BEGINNING;
		gridData40.verticalAlignment = GridData.CENTER;
		GridData gridData39 = new GridData();
		gridData39.horizontalAlignment = GridData.BEGINNING;
		gridData39.verticalAlignment = GridData.CENTER;
		GridData gridData38 = new GridData();
		gridData38.horizontalAlignment = GridData.BEGINNING;
		gridData38.verticalAlignment = GridData.CENTER;
		GridData gridData37 = new GridData();
		gridData37.grabExcessHorizontalSpace = true;
		gridData37.verticalAlignment = GridData.CENTER;
		gridData37.horizontalAlignment = GridData.FILL;
		GridData gridData36 = new GridData();
		gridData36.grabExcessHorizontalSpace = true;
		gridData36.verticalAlignment = GridData.CENTER;
		gridData36.horizontalAlignment = GridData.FILL;
		GridData gridData34 = new GridData();
		gridData34.grabExcessHorizontalSpace = true;
		gridData34.verticalAlignment = GridData.CENTER;
		gridData34.horizontalAlignment = GridData.FILL;
		GridData gridData33 = new GridData();
		gridData33.grabExcessHorizontalSpace = true;
		gridData33.verticalAlignment = GridData.CENTER;
		gridData33.horizontalSpan = 1;
		gridData33.horizontalAlignment = GridData.FILL;
		GridData gridData32 = new GridData();
		gridData32.grabExcessHorizontalSpace = true;
		gridData32.verticalAlignment = GridData.CENTER;
		gridData32.horizontalAlignment = GridData.FILL;
		GridData gridData31 = new GridData();
		gridData31.grabExcessHorizontalSpace = true;
		gridData31.verticalAlignment = GridData.CENTER;
		gridData31.horizontalAlignment = GridData.FILL;
		GridData gridData30 = new GridData();
		gridData30.grabExcessHorizontalSpace = true;
		gridData30.verticalAlignment = GridData.CENTER;
		gridData30.horizontalAlignment = GridData.FILL;
		GridData gridData29 = new GridData();
		gridData29.grabExcessHorizontalSpace = true;
		gridData29.verticalAlignment = GridData.CENTER;
		gridData29.horizontalAlignment = GridData.FILL;
		GridData gridData28 = new GridData();
		gridData28.grabExcessHorizontalSpace = true;
		gridData28.verticalAlignment = GridData.CENTER;
		gridData28.horizontalAlignment = GridData.FILL;
		GridData gridData27 = new GridData();
		gridData27.grabExcessHorizontalSpace = true;
		gridData27.verticalAlignment = GridData.CENTER;
		gridData27.horizontalAlignment = GridData.FILL;
		GridData gridData26 = new GridData();
		gridData26.grabExcessHorizontalSpace = true;
		gridData26.verticalAlignment = GridData.CENTER;
		gridData26.horizontalAlignment = GridData.FILL;
		GridData gridData24 = new GridData();
		gridData24.grabExcessHorizontalSpace = true;
		gridData24.verticalAlignment = GridData.CENTER;
		gridData24.horizontalAlignment = GridData.FILL;
		GridData gridData23 = new GridData();
		gridData23.grabExcessHorizontalSpace = true;
		gridData23.verticalAlignment = GridData.CENTER;
		gridData23.horizontalAlignment = GridData.FILL;
		GridData gridData21 = new GridData();
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.verticalAlignment = GridData.CENTER;
		gridData21.horizontalAlignment = GridData.FILL;
		GridData gridData20 = new GridData();
		gridData20.grabExcessHorizontalSpace = true;
		gridData20.verticalAlignment = GridData.CENTER;
		gridData20.horizontalAlignment = GridData.FILL;
		GridData gridData19 = new GridData();
		gridData19.grabExcessHorizontalSpace = true;
		gridData19.verticalAlignment = GridData.CENTER;
		gridData19.horizontalAlignment = GridData.FILL;
		GridLayout layout47 = new GridLayout();
		layout47.numColumns = 8;
		layout47.horizontalSpacing = 10;
		layout47.verticalSpacing = 7;
		layout47.marginWidth = 5;
		GridData gridData321 = new GridData();
		gridData321.grabExcessHorizontalSpace = true;
		gridData321.verticalAlignment = GridData.FILL;
		gridData321.grabExcessVerticalSpace = true;
		gridData321.horizontalAlignment = GridData.FILL;
		cmpAlertDetails = new Composite(cmpAlertDetailsContainer, SWT.NONE);
		cmpAlertDetails.setLayoutData(gridData321);
		cmpAlertDetails.setLayout(layout47);
		lblAlertID = new Label(cmpAlertDetails, SWT.NONE);
		lblAlertID.setText("yrc_AlertID");
		txtAlertID = new Text(cmpAlertDetails, SWT.NONE);
		txtAlertID.setLayoutData(gridData19);
		// Empty label on gridData14: one pixel wide by hint, six rows tall and filled vertically,
		// themed TaskComposite in setThemeNames.
		lblBreakLine1 = new Label(cmpAlertDetails, SWT.NONE);
		lblBreakLine1.setText("");
		lblBreakLine1.setLayoutData(gridData14);
		lblShipNode = new Label(cmpAlertDetails, SWT.NONE);
		lblShipNode.setText("yrc_ShipNode");
		txtShipNode = new Text(cmpAlertDetails, SWT.NONE);
		txtShipNode.setLayoutData(gridData21);
		lblBreakLine2 = new Label(cmpAlertDetails, SWT.NONE);
		lblBreakLine2.setText("Test");
		lblBreakLine2.setLayoutData(gridData35);
		lblFirstRaisedOn = new Label(cmpAlertDetails, SWT.NONE);
		lblFirstRaisedOn.setText("yrc_FirstRaisedOn");
		txtFirstRaisedOn = new Text(cmpAlertDetails, SWT.NONE);
		txtFirstRaisedOn.setLayoutData(gridData23);
		// FirstRaisedOn, LastRaisedOn, ResolvedOn and ResolvedBy are all made read-only right
		// after creation.
		txtFirstRaisedOn.setEditable(false);
		lblAlertType = new Label(cmpAlertDetails, SWT.NONE);
		lblAlertType.setText("yrc_AlertType");
		lblAlertType.setLayoutData(gridData38);
		txtAlertType = new Text(cmpAlertDetails, SWT.NONE);
		txtAlertType.setLayoutData(gridData31);
		lblOrderNo = new Label(cmpAlertDetails, SWT.NONE);
		lblOrderNo.setText("yrc_OrderNo");
		lblOrderNo.setLayoutData(gridData40);
		// Exactly one widget is created on either branch and both use gridData29, so the grid
		// keeps the same cell count whichever is chosen. SWT wants each GridData on a single
		// control, which holds because only one branch runs.
		if(alertDetailsHandler!=null&&alertDetailsHandler.isOrderDetailsEditorAvailable()){
			lnkOrderNo = new Link(cmpAlertDetails, SWT.NONE);
			lnkOrderNo.setLayoutData(gridData29);
		}else{
			txtOrderNo = new Text(cmpAlertDetails, SWT.NONE);
			txtOrderNo.setLayoutData(gridData29);
		}

		lblLastRaisedOn = new Label(cmpAlertDetails, SWT.NONE);
		lblLastRaisedOn.setText("yrc_LastRaisedOn");
		lblLastRaisedOn.setLayoutData(gridData42);
		txtLastRaisedOn = new Text(cmpAlertDetails, SWT.NONE);
		txtLastRaisedOn.setLayoutData(gridData27);
		txtLastRaisedOn.setEditable(false);
		lblAlertDetails = new Label(cmpAlertDetails, SWT.NONE);
		lblAlertDetails.setText("yrc_Description");
		lblAlertDetails.setLayoutData(gridData44);
		txtAlertDescription = new Text(cmpAlertDetails, SWT.NONE);
		txtAlertDescription.setLayoutData(gridData32);
		lblSupplier = new Label(cmpAlertDetails, SWT.NONE);
		lblSupplier.setText("yrc_Supplier");
		lblSupplier.setLayoutData(gridData46);
		txtSupplier = new Text(cmpAlertDetails, SWT.NONE);
		txtSupplier.setLayoutData(gridData34);
		lblRaisedCount = new Label(cmpAlertDetails, SWT.NONE);
		lblRaisedCount.setText("yrc_RaisedCount");
		lblRaisedCount.setLayoutData(gridData48);
		txtRaisedCount = new Text(cmpAlertDetails, SWT.NONE);
		txtRaisedCount.setLayoutData(gridData36);
		lblQueue = new Label(cmpAlertDetails, SWT.NONE);
		lblQueue.setText("yrc_Queue");
		txtQueue = new Text(cmpAlertDetails, SWT.NONE);
		txtQueue.setEditable(false);
		txtQueue.setLayoutData(gridData20);
		lblItemId = new Label(cmpAlertDetails, SWT.NONE);
		lblItemId.setText("yrc_ItemID");
		lblItemId.setLayoutData(gridData41);
		txtItemID = new Text(cmpAlertDetails, SWT.NONE);
		txtItemID.setLayoutData(gridData28);
		lblResolvedOn = new Label(cmpAlertDetails, SWT.NONE);
		lblResolvedOn.setText("yrc_ResolvedOn");
		txtResolvedOn = new Text(cmpAlertDetails, SWT.NONE);
		txtResolvedOn.setLayoutData(gridData24);
		txtResolvedOn.setEditable(false);
		labelAssignedToUser = new Label(cmpAlertDetails, SWT.NONE);
		labelAssignedToUser.setText("yrc_AssignedToUser");
		labelAssignedToUser.setLayoutData(gridData39);
		txtAssignedToUser = new Text(cmpAlertDetails, SWT.NONE);
		txtAssignedToUser.setEditable(false);
		txtAssignedToUser.setLayoutData(gridData30);
		lblEnterpriseKey = new Label(cmpAlertDetails, SWT.NONE);
		lblEnterpriseKey.setText("yrc_EnterpriseKey");
		lblEnterpriseKey.setLayoutData(gridData49);
		txtEnterpriseKey = new Text(cmpAlertDetails, SWT.NONE);
		txtEnterpriseKey.setLayoutData(gridData37);
		lblResolvedBy = new Label(cmpAlertDetails, SWT.NONE);
		lblResolvedBy.setText("yrc_ResolveBy");
		lblResolvedBy.setLayoutData(gridData43);
		txtResolvedBy = new Text(cmpAlertDetails, SWT.NONE);
		txtResolvedBy.setLayoutData(gridData26);
		txtResolvedBy.setEditable(false);
		lblAlertStatus = new Label(cmpAlertDetails, SWT.NONE);
		lblAlertStatus.setText("yrc_AlertStatus");
		lblAlertStatus.setLayoutData(gridData45);
		txtAlertStatus = new Text(cmpAlertDetails, SWT.NONE);
		txtAlertStatus.setEditable(false);
		txtAlertStatus.setLayoutData(gridData33);
		lblShipmentNo = new Label(cmpAlertDetails, SWT.NONE);
		lblShipmentNo.setText("yrc_ShipmentNo");
		lblShipmentNo.setLayoutData(gridData15);
		// Same single-branch rule as the order number, with gridData52 shared between the two
		// alternatives.
		if(alertDetailsHandler!=null&&alertDetailsHandler.isShipmentDetailsEditorAvailable()){
			lnkShipmentNo = new Link(cmpAlertDetails, SWT.NONE);
			lnkShipmentNo.setLayoutData(gridData52);
		}else{
			txtShipmentNo = new Text(cmpAlertDetails, SWT.NONE);
			txtShipmentNo.setLayoutData(gridData52);
		}
		lblPriority = new Label(cmpAlertDetails, SWT.NONE);
		lblPriority.setText("yrc_Priority");
		lblPriority.setLayoutData(gridData22);
		txtPriority = new Text(cmpAlertDetails, SWT.NONE);
		txtPriority.setEditable(false);
		txtPriority.setLayoutData(gridData50);
		
		lblDetails = new Label(cmpAlertDetails, SWT.NONE);
		lblDetails.setText("yrc_Details");
		lblDetails.setLayoutData(gridData51);
		// The only multi-line field: it wraps, scrolls vertically, is read-only, and is 40 pixels
		// tall by hint; it is bound to DetailDescription.
		txtAreaDetails = new Text(cmpAlertDetails, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		txtAreaDetails.setEditable(false);
		txtAreaDetails.setLayoutData(gridData25);
	}


	/**
	 * The table is created before cmpComments gets its layout; SWT applies layouts when laying
	 * out, so this order does not change placement.
	 */
	private void createCmpComments() {
		GridLayout layout48 = new GridLayout();
		layout48.verticalSpacing = 0;
		layout48.horizontalSpacing = 5;
		layout48.marginWidth = 0;
		layout48.marginHeight = 2;
		GridData gridData431 = new GridData();
		gridData431.horizontalAlignment = GridData.FILL;
		gridData431.grabExcessHorizontalSpace = true;
		gridData431.grabExcessVerticalSpace = true;
		gridData431.verticalAlignment = GridData.CENTER;
		cmpComments = new Composite(cmpCommentsContainer, SWT.NONE);
		createTblComments();
		cmpComments.setLayout(layout48);
		cmpComments.setLayoutData(gridData431);
	}


	private void createCmpReferences2() {
		GridLayout layout49 = new GridLayout();
		layout49.marginWidth = 0;
		layout49.marginHeight = 2;
		GridData gridData451 = new GridData();
		gridData451.horizontalAlignment = GridData.FILL;
		gridData451.grabExcessHorizontalSpace = true;
		gridData451.grabExcessVerticalSpace = true;
		gridData451.verticalAlignment = GridData.FILL;
		cmpReferences = new Composite(cmpReferencesContainer, SWT.NONE);
		createTblReferences();
		cmpReferences.setLayout(layout49);
		cmpReferences.setLayoutData(gridData451);
	}


	private void createCmpAudits2() {
		GridLayout layout50 = new GridLayout();
		layout50.marginWidth = 0;
		layout50.marginHeight = 2;
		GridData gridData461 = new GridData();
		gridData461.horizontalAlignment = GridData.FILL;
		gridData461.grabExcessHorizontalSpace = true;
		gridData461.grabExcessVerticalSpace = true;
		gridData461.verticalAlignment = GridData.FILL;
		cmpAudits = new Composite(cmpAuditsContainer, SWT.NONE);
		createTblAudits();
		cmpAudits.setLayout(layout50);
		cmpAudits.setLayoutData(gridData461);
	}


	/**
	 * Three columns, 200, 110 and 90 pixels wide, in the same order as the comment text, logged-on
	 * and logged-by bindings in setBindingForComments. The 80 pixel height hint sets its preferred
	 * height, and vertical scrolling handles longer lists.
	 */
	private void createTblComments() {
		GridData gridData471 = new GridData();
		gridData471.horizontalAlignment = GridData.FILL;
		gridData471.grabExcessHorizontalSpace = true;
		gridData471.grabExcessVerticalSpace = true;
		gridData471.heightHint = 80;
		gridData471.verticalAlignment = GridData.FILL;
		tblComments = new Table(cmpComments, SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		tblComments.setHeaderVisible(true);
		tblComments.setLayoutData(gridData471);
		tblComments.setLinesVisible(true);
		TableColumn tblClmCommentText = new TableColumn(tblComments, SWT.NONE);
		tblClmCommentText.setWidth(200);
		tblClmCommentText.setText("yrc_CommentText");
		TableColumn tblClmLoggedOn = new TableColumn(tblComments, SWT.NONE);
		tblClmLoggedOn.setWidth(110);
		tblClmLoggedOn.setText("yrc_LoggedOn");
		TableColumn tblClmLoggedBy = new TableColumn(tblComments, SWT.NONE);
		tblClmLoggedBy.setWidth(90);
		tblClmLoggedBy.setText("yrc_LoggedBy");
	}


	/**
	 * Name and Value columns, 125 pixels each; the Value column at index 1 is the one the link
	 * provider themes.
	 */
	private void createTblReferences() {
		GridData gridData481 = new GridData();
		gridData481.horizontalAlignment = GridData.FILL;
		gridData481.grabExcessHorizontalSpace = true;
		gridData481.grabExcessVerticalSpace = true;
		gridData481.heightHint = 80;
		gridData481.verticalAlignment = GridData.FILL;
		tblReferences = new Table(cmpReferences, SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER);
		tblReferences.setHeaderVisible(true);
		tblReferences.setLayoutData(gridData481);
		tblReferences.setLinesVisible(true);
		TableColumn tblClmReferenceName = new TableColumn(tblReferences, SWT.NONE);
		tblClmReferenceName.setWidth(125);
		tblClmReferenceName.setText("yrc_ReferenceName");
		TableColumn tblClmReferenceValue = new TableColumn(tblReferences, SWT.NONE);
		tblClmReferenceValue.setWidth(125);
		tblClmReferenceValue.setText("yrc_ReferenceValue");
	}


	/**
	 * Seven columns matching setBindingForAudits by position; no height hint is set, since the
	 * audits panel already takes the spare height.
	 */
	private void createTblAudits() {
		GridData gridData491 = new GridData();
		gridData491.horizontalAlignment = GridData.FILL;
		gridData491.grabExcessHorizontalSpace = true;
		gridData491.grabExcessVerticalSpace = true;
		gridData491.verticalAlignment = GridData.FILL;
		tblAudits = new Table(cmpAudits, SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER);
		tblAudits.setHeaderVisible(true);
		tblAudits.setLayoutData(gridData491);
		tblAudits.setLinesVisible(true);
		TableColumn tblClmTransactionType = new TableColumn(tblAudits, SWT.NONE);
		tblClmTransactionType.setWidth(100);
		tblClmTransactionType.setText("yrc_TransactionType");
		TableColumn tblClmFromUser = new TableColumn(tblAudits, SWT.NONE);
		tblClmFromUser.setWidth(75);
		tblClmFromUser.setText("yrc_FromUser");
		TableColumn tblClmToUser = new TableColumn(tblAudits, SWT.NONE);
		tblClmToUser.setWidth(60);
		tblClmToUser.setText("yrc_ToUser");
		TableColumn tblClmFromQueue = new TableColumn(tblAudits, SWT.NONE);
		tblClmFromQueue.setWidth(100);
		tblClmFromQueue.setText("yrc_FromQueue");
		TableColumn tblClmToQueue = new TableColumn(tblAudits, SWT.NONE);
		tblClmToQueue.setWidth(100);
		tblClmToQueue.setText("yrc_ToQueue");
		TableColumn tblClmFromStatus = new TableColumn(tblAudits, SWT.NONE);
		tblClmFromStatus.setWidth(70);
		tblClmFromStatus.setText("yrc_FromStatus");
		TableColumn tblClmTOStatus = new TableColumn(tblAudits, SWT.NONE);
		tblClmTOStatus.setWidth(70);
		tblClmTOStatus.setText("yrc_ToStatus");
	}
	
	/**
	 * Part of IYRCComposite: identifies this page by FORM_ID.
	 */
	public String getFormId() {
		return FORM_ID;
	}

	/**
	 * Reports the page itself, not pnlRoot, as the root panel.
	 */
	public Composite getRootPanel() {
		return this;
	}

	/**
	 * No panel holder and no help id are offered; this and getHelpId both return null.
	 */
	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	public String getHelpId() {
		return null;
	}
	
	/**
	 * The RowLayout places the buttons left to right in creation order, and the row is aligned to
	 * the right across both root columns. All seven buttons are always created, so addListeners,
	 * setControlNames and setThemeNames use them without null checks.
	 */
	private void createPnlButtonsHolder() {
		RowLayout rowLayout1 = new RowLayout();
		rowLayout1.marginTop = 0;
		rowLayout1.marginLeft = 3;
		rowLayout1.marginBottom = 0;
		rowLayout1.marginRight = 3;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.END;
		gridData5.horizontalSpan = 2;
		gridData5.verticalAlignment = GridData.CENTER;
		pnlButtonsHolder = new Composite(pnlRoot, SWT.NONE);
		pnlButtonsHolder.setLayoutData(gridData5);
		pnlButtonsHolder.setLayout(rowLayout1);
		btnAssignToUser = new Button(pnlButtonsHolder, SWT.NONE);
		btnAssignToUser.setText("yrc_AlertAssignToUser");
		btnAssignToQueue = new Button(pnlButtonsHolder, SWT.NONE);
		btnAssignToQueue.setText("yrc_AlertAssignToQueue");
		btnClose = new Button(pnlButtonsHolder, SWT.NONE);
		btnClose.setText("yrc_AlertClose");
		btnMarkAsWIP = new Button(pnlButtonsHolder, SWT.NONE);
		btnMarkAsWIP.setText("yrc_AlertMarkAsWIP");
		btnRemoveFromWIP = new Button(pnlButtonsHolder, SWT.NONE);
		btnRemoveFromWIP.setText("yrc_AlertRemoveFromWIP");
		btnUnassign = new Button(pnlButtonsHolder, SWT.NONE);
		btnUnassign.setText("yrc_AlertUnassign");
		btnChangePriority = new Button(pnlButtonsHolder, SWT.NONE);
		btnChangePriority.setText("yrc_AlertChangePriority");
	}
	
	/**
	 * Sets the header message key yrc_AlertDetails and returns true without passing focus to any
	 * child control.
	 */
	@Override
	public boolean setFocus(){
		YRCContainerUtils.setHeaderMessage("yrc_AlertDetails");
		return true;
	}
}
