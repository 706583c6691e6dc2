/*
 * Builds an SWT composite that lists alert search results in an eleven-column table, with a
 * checkbox column and a button that closes the checked alerts. The constructor first builds the
 * widgets (root panel, table panel, table columns, button), then attaches a binding definition to
 * the table, then adds listeners; the binding step needs the table's columns to exist because it
 * sizes its editor array from the column count. Every user action (default selection, link clicks,
 * the close button) is passed to the behavior object, so setBehavior must be called before any of
 * these events fire.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages;

import com.pelmevel.yfc.rcp.IYRCCellModifier;
import com.pelmevel.yfc.rcp.IYRCTableImageProvider;
import com.pelmevel.yfc.rcp.IYRCTableLinkProvider;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Element;

class YRCAlertList extends Composite {

	private Composite pnlRoot = null;
	private Composite alertsTablePanel = null;
	private Table alertsList = null;
	/**
	 * Defaults only; the constructor overwrites both before initialize reads them in
	 * createRootPanel.
	 */
	int marginWidth = 5;
	int marginHeight = 5;
	private YRCAlertSearchWizardPageBehavior behavior;
	private IYRCCellModifier cellModifier;
	/**
	 * Namespace prefix of the table's source binding, giving "ExceptionList:InboxList/Inbox".
	 */
	public static String ALERT_TABLE_NAMESPACE = "ExceptionList";
	
	public void setBehavior(
			YRCAlertSearchWizardPageBehavior myBehavior) {
		this.behavior = myBehavior;
	}
	
	/**
	 * Public Constructor
	 * @param parent
	 * @param style
	 * @param inputElem
	 * @param marginWidth
	 * @param marginHeight
	 */
	public YRCAlertList(Composite parent, int style, Element inputElem, int marginWidth, int marginHeight) {
		
		super(parent, style);
		// Margins must be stored before initialize, because createRootPanel copies them into the
		// root GridLayout.
		this.marginWidth = marginWidth;
		this.marginHeight = marginHeight;
		initialize();
		// Runs after initialize because it reads alertsList and its column count.
		setBindingForComponents();
		addListeners();
		
	}

	private void addListeners() {
		
		// widgetDefaultSelected fires on a double-click or Enter in the table, and opens the
		// selected row's details.
		alertsList.addSelectionListener(new SelectionAdapter() {
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
				Table table = (Table) e.widget;
				TableItem item = table.getItem(table.getSelectionIndex());
				if (null != item)
				{
					// The row's data is cast to Element, so each row is expected to carry the DOM
					// element of its alert.
					behavior.showAlertDetails((Element) item.getData());
				}
			}
		});		
	}

	private void initialize() {
		
		createRootPanel();
		
		// FillLayout stretches the single child, pnlRoot, over the whole composite; the 800x400
		// size is only the starting size.
		setLayout(new FillLayout());
		this.setSize(new Point(800, 400));
	}

	@Override
	public boolean setFocus() {
		
		// Selects the first row before taking focus, and reports success in every case.
		alertsList.setSelection(0);
		alertsList.setFocus();
		return true;
	}

	private void setBindingForComponents() {
		createBindingForAlertTable();
	}
	
	private void createBindingForAlertTable() {
		
		YRCTableBindingData tableBindingData = new YRCTableBindingData();
		// Array index equals table column index: 0 checkbox, 1 alert ID, 2 type, 3 queue, 4
		// created, 5 last occurred, 6 order no, 7 shipment no, 8 supplier, 9 priority, 10 status;
		// the link provider relies on indices 1, 6 and 7.
		YRCTblClmBindingData[] clm = new YRCTblClmBindingData[11];
		
		clm[0] = new YRCTblClmBindingData();
		// Column 0 stores its checkbox state in the Checked attribute as "Y" or "N" and cannot be
		// filtered.
		clm[0].setAttributeBinding("Checked");
		clm[0].setCheckedBinding("Y");
		clm[0].setUnCheckedBinding("N");
		clm[0].setFilterReqd(false);
		
		clm[1] = new YRCTblClmBindingData();
		clm[1].setAttributeBinding("@InboxKey");
		clm[1].setColumnBinding("yrc_AlertID");
		clm[1].setName("clmAlertId");
		clm[1].setSortReqd(true);
		clm[1].setFilterReqd(true);
		clm[1].setLinkReqd(true);
		
		clm[2] = new YRCTblClmBindingData();
		// The type description comes from the sExceptionTypeList namespace, picking the
		// ExceptionType entry whose ExceptionType matches the row's.
		clm[2].setSourceBinding("sExceptionTypeList:ExceptionTypeList/ExceptionType");
		clm[2].setKeyMatchBinding("ExceptionType", "ExceptionType");
		clm[2].setAttributeBinding("@ExceptionTypeDescription");
		clm[2].setColumnBinding("yrc_AlertType");
		clm[2].setName("clmExceptionType");
		clm[2].setSortReqd(true);
		clm[2].setFilterReqd(true);
		
		clm[3] = new YRCTblClmBindingData();
		clm[3].setAttributeBinding("Queue/@QueueName");
		clm[3].setColumnBinding("yrc_Queue");
		clm[3].setName("clmQueue");
		clm[3].setSortReqd(true);
		clm[3].setFilterReqd(true);
		
		clm[4] = new YRCTblClmBindingData();
		clm[4].setAttributeBinding("@GeneratedOn");
		clm[4].setColumnBinding("yrc_CreatedOn");
		clm[4].setName("clmGeneratedOn");
		// Columns 4 and 5 are typed as dates for display and sorting.
		clm[4].setDataType("Date");
		clm[4].setSortReqd(true);
		clm[4].setFilterReqd(true);
		
		clm[5] = new YRCTblClmBindingData();
		clm[5].setAttributeBinding("@LastOccurredOn");
		clm[5].setColumnBinding("yrc_LastOccurredOn");
		clm[5].setName("clmLastOccurredOn");
		clm[5].setDataType("Date");
		clm[5].setSortReqd(true);
		clm[5].setFilterReqd(true);
		
		clm[6] = new YRCTblClmBindingData();
		clm[6].setAttributeBinding("@OrderNo");
		clm[6].setColumnBinding("yrc_OrderNo");
		clm[6].setName("clmOrderNo");
		clm[6].setSortReqd(true);
		clm[6].setFilterReqd(true);
		clm[6].setLinkReqd(true);

		clm[7] = new YRCTblClmBindingData();
		clm[7].setAttributeBinding("@ShipmentNo");
		clm[7].setColumnBinding("yrc_ShipmentNo");
		clm[7].setName("clmShipmentNo");
		clm[7].setSortReqd(true);
		clm[7].setFilterReqd(true);
		clm[7].setLinkReqd(true);
		
		clm[8] = new YRCTblClmBindingData();
		clm[8].setAttributeBinding("@SupplierKey");
		clm[8].setColumnBinding("yrc_SupplierKey");
		clm[8].setName("clmSupplierKey");
		clm[8].setSortReqd(true);
		clm[8].setFilterReqd(true);
		
		clm[9] = new YRCTblClmBindingData();
		clm[9].setAttributeBinding("@Priority");
		clm[9].setColumnBinding("yrc_Priority");
		clm[9].setName("clmPriority");
		clm[9].setSortReqd(true);
		clm[9].setFilterReqd(true);
		
		clm[10] = new YRCTblClmBindingData();
		clm[10].setAttributeBinding("@Status");
		clm[10].setColumnBinding("yrc_Status");
		clm[10].setName("clmStatus");
		clm[10].setSortReqd(true);
		clm[10].setFilterReqd(true);
		
		tableBindingData.setImageProvider(new IYRCTableImageProvider() {

			public String getImageThemeForColumn(Object element, int columnIndex) {
				// Only column 0 gets an icon; for example Checked="y" gives the checked icon
				// because the match ignores case, and any other value gives the unchecked icon.
				Element e = (Element) element;
				if (columnIndex == 0) {
					String sAlreadyChecked = e.getAttribute("Checked");
					if (sAlreadyChecked.equalsIgnoreCase("Y")) {
						return "CheckBoxCheckedIcon";
					} else {
						return "CheckBoxUncheckedIcon";
					}
				} else {
					return null;
				}
			}
		});

		
		// The array has one slot per column created in createAlertsList (11); only slot 0 gets the
		// checkbox editor and the others stay null.
		int noOfColumns = alertsList.getColumnCount();
		String[] editors = new String[noOfColumns];
		editors[0] = "YRCCheckBoxCellEditor";
		tableBindingData.setCellTypes(editors);
		
		// Allows every edit and returns the entered value unchanged, so toggling the checkbox
		// writes "Y" or "N" straight into the row.
		cellModifier = new IYRCCellModifier() {

			protected String getModifiedValue(String property, String value,
					Element element) {
				return value;
			}

			protected boolean allowModify(String property, String value,
					Element element) {
				return true;
			}

			protected int allowModifiedValue(String property, String value,
					Element element) {
				return 0;
			}

		};
		
		tableBindingData.setSortRequired(true);
		tableBindingData.setKeyNavigationRequired(true);
		tableBindingData.setCellModifierRequired(true);
		tableBindingData.setCellModifier(cellModifier);
		tableBindingData.setFilterReqd(true);
		// Turns off default sorting while keeping sorting, filtering and key navigation on.
		tableBindingData.setDefaultSort(false);
		tableBindingData.setSourceBinding(ALERT_TABLE_NAMESPACE + ":InboxList/Inbox");
		tableBindingData.setName("alertList");
		tableBindingData.setTblClmBindings(clm);
		
		tableBindingData.setLinkProvider(new IYRCTableLinkProvider() {
			// A null theme shows no link. Column 6 needs an order details editor and a non-void
			// OrderNo, so a row with an empty OrderNo shows plain text; column 7 checks the same
			// for shipments, and column 1 needs only the alert details editor. Every other index
			// returns "TableLink".
			public String getLinkTheme(Object element, int columnIndex) {
				
				if ( columnIndex == 6 ) // order no
				{
					if ( !behavior.getAlertSearchHandler()
						    .isOrderDetailsEditorAvailable() || 
							YRCPlatformUI.isVoid(((Element)element).getAttribute("OrderNo")))
						return null;
				}
				else
					if ( columnIndex == 7 ) // ship no
					{
						if ( !behavior.getAlertSearchHandler()
							    .isShipmentDetailsEditorAvailable() || 
							   YRCPlatformUI.isVoid(((Element)element).getAttribute("ShipmentNo")) )
							return null;
					}
					else
						if ( columnIndex == 1 )
							if ( !behavior.getAlertSearchHandler()
								    .isAlertDetailsEditorAvailable())
								return null;
				
				return "TableLink";
			}
			
			// Sends a link click to the matching behavior method by column index; clicks in other
			// columns do nothing.
			public void linkSelected(Object element, int columnIndex) {
				
				if ( columnIndex == 1 )
					behavior.showAlertDetails((Element)element);
				else if ( columnIndex == 6 )
					behavior.showOrderDetails(element);
				else if ( columnIndex == 7 )
					behavior.showShipmentDetails(element);
			}
			
		});
				

		// The binding definition is attached to the table under this key rather than applied
		// directly.
		alertsList.setData("YRCTableBindingDefination", tableBindingData);
	}
	
	/** 
	 * @return Returns the pnlRoot.
	 */
	public Composite getRootPanel() {
		return pnlRoot;
	}

	/* panel creation */
	private void createRootPanel() {
		// Equal-width columns and 5-pixel spacing; the outer margins come from the constructor
		// arguments.
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;

		gridLayout.verticalSpacing = 5;
		gridLayout.marginWidth = marginWidth;
		gridLayout.marginHeight = marginHeight;
		gridLayout.horizontalSpacing = 5;
		
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setData("name", "pnlRoot");
		pnlRoot.setLayout(gridLayout);
		// Tags the panel with a custom type under the "yrc:customType" key.
		pnlRoot.setData("yrc:customType", "TaskComposite");
		createAlertsTable();
		
	}

	private void createAlertsTable() {
		
		GridLayout alertsTableLayout = new GridLayout();
		alertsTableLayout.marginWidth = 1;
		alertsTableLayout.horizontalSpacing = 0;
		alertsTableLayout.verticalSpacing = 0;
		alertsTableLayout.marginHeight = 0;
		
		GridData alertsTablePanelLayoutData = new GridData();
		alertsTablePanelLayoutData.horizontalAlignment = GridData.FILL;
		alertsTablePanelLayoutData.grabExcessHorizontalSpace = true;
		alertsTablePanelLayoutData.grabExcessVerticalSpace = true;
		alertsTablePanelLayoutData.verticalAlignment = GridData.FILL;
		
		// The table panel is a child of pnlRoot and fills it both ways; createAlertsList fills it
		// before its layout is set.
		alertsTablePanel = new Composite(getRootPanel(), SWT.NONE);
		
		createAlertsList();
		alertsTablePanel.setData("name", "alertsTablePanel");
		alertsTablePanel.setLayoutData(alertsTablePanelLayoutData);
		alertsTablePanel.setLayout(alertsTableLayout);
	}

	/**
	 * create the list control for the alerts 
	 */
	private void createAlertsList() {
		
		GridData alertsListLayoutData = new GridData();
		alertsListLayoutData.horizontalAlignment = GridData.FILL;
		alertsListLayoutData.grabExcessHorizontalSpace = true;
		alertsListLayoutData.grabExcessVerticalSpace = true;
		alertsListLayoutData.verticalAlignment = GridData.FILL;
		
		// FULL_SELECTION highlights the whole row, and the scroll bars let all eleven columns fit
		// the 800-pixel start width.
		alertsList = new Table(alertsTablePanel, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		alertsList.setHeaderVisible(true);
		alertsList.setLayoutData(alertsListLayoutData);
		alertsList.setLinesVisible(true);
		
		// Untitled fixed 20-pixel column that holds the checkbox image and editor bound in clm[0].
		TableColumn checkColumn = new TableColumn(alertsList, SWT.NONE);
		checkColumn.setWidth(20);
		checkColumn.setResizable(false);
		
		TableColumn alertId = new TableColumn(alertsList, SWT.NONE);
		alertId.setWidth(180);
		// Column texts are keys, matching the column bindings' setColumnBinding values.
		alertId.setText("yrc_AlertID");
		
		TableColumn type = new TableColumn(alertsList, SWT.NONE);
		type.setWidth(100);
		type.setText("yrc_AlertType");
			
		TableColumn queue = new TableColumn(alertsList, SWT.NONE);
		queue.setWidth(100);
		queue.setText("yrc_Queue");
		
		TableColumn createdOn = new TableColumn(alertsList, SWT.NONE);
		createdOn.setWidth(80);
		createdOn.setText("yrc_CreatedOn");
		
		TableColumn lastRaisedDate = new TableColumn(alertsList, SWT.NONE);
		lastRaisedDate.setWidth(80);
		lastRaisedDate.setText("yrc_LastOccurredOn");
		
		TableColumn orderNo = new TableColumn(alertsList, SWT.NONE);
		orderNo.setWidth(100);
		orderNo.setText("yrc_OrderNo");
		
		TableColumn shipmentNo = new TableColumn(alertsList, SWT.NONE);
		shipmentNo.setWidth(100);
		shipmentNo.setText("yrc_ShipmentNo");

		TableColumn supplierKey = new TableColumn(alertsList, SWT.NONE);
		supplierKey.setWidth(100);
		supplierKey.setText("yrc_SupplierKey");
		
		TableColumn priority = new TableColumn(alertsList, SWT.NONE);
		priority.setWidth(50);
		priority.setText("yrc_Priority");
		// Priority values are right-aligned.
		priority.setAlignment(SWT.RIGHT);
		
		TableColumn status = new TableColumn(alertsList, SWT.NONE);
		status.setWidth(100);
		status.setText("yrc_Status");
		
		/*
		 *  adding button for closing the selected alerts
		 */
		
		Button closeButton = new Button(alertsTablePanel, SWT.NONE);
		// The second setAlignment call replaces the first, so the label ends up RIGHT-aligned.
		closeButton.setAlignment(SWT.BEGINNING);
		closeButton.setText("yrc_CloseSelectedAlerts");
		closeButton.setAlignment(SWT.RIGHT);
		// Places the button at the right end of its row, below the table, in the panel's
		// GridLayout.
		closeButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		SelectionAdapter closeAlertsAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// Closing is left to the behavior, which decides which rows count as checked.
				behavior.closeAllCheckedAlerts();
			}
		};

		
		closeButton.addSelectionListener(closeAlertsAdapter);
		
		// The same adapter is also stored under "yrc:validationSet" on the button.
		closeButton.setData("yrc:validationSet", closeAlertsAdapter);
	}

	/**
	 * @return Returns the cellModifier.
	 */
	public IYRCCellModifier getCellModifier() {
		// Set while the binding is built in the constructor, so it is non-null once construction
		// finishes.
		return cellModifier;
	}
}
