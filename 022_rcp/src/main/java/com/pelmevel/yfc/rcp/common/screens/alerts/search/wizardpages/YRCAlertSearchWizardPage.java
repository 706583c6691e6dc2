/*
 * Builds the alert search screen as an SWT composite: a criteria form and a button bar in a top
 * panel, and a titled results list in a bottom panel, all under one root panel that fills this
 * composite. The constructor fixes the call order: every widget is created first, then each
 * criterion widget gets a binding definition tying it to an attribute path under an Inbox element,
 * then the alert list is added, listeners are wired, and finally YRCAlertSearchWizardPageBehavior
 * is created and handed to the list. Search, Reset, Select All, Select None and the Enter key in
 * the form's top-level text fields are all forwarded to that behavior object, which the listeners
 * read only when an event fires. The Hide/Show Criteria button toggles the form through the
 * hideSearchCriteria flag. Public getters expose the status checkboxes, the alert type text and
 * the root panel.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCButtonBindingData;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCDialog;
import com.pelmevel.yfc.rcp.YRCLabelBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertSearchWizardBehavior;
import com.pelmevel.yfc.rcp.common.utils.YRCContainerUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class YRCAlertSearchWizardPage extends Composite implements IYRCComposite {
	private Composite pnlRoot = null;
	/**
	 * Created last in the constructor, after every listener is attached; the anonymous listeners
	 * read this field only when an event fires, so it must be set before the page can receive user
	 * input.
	 */
	private YRCAlertSearchWizardPageBehavior myBehavior;
	/**
	 * Equals this class's fully qualified name; getFormId returns it and the constructor passes it
	 * to the page behavior.
	 */
	public static final String FORM_ID = "com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages.YRCAlertSearchWizardPage";
	private Composite pnlTop = null;
	private Composite pnlBottom = null;
	private Composite pnlSearchCriterionHolder = null;
	/**
	 * Public, unlike the other panels, so code outside the class can reach the button bar that
	 * holds Hide/Show, Search and Reset.
	 */
	public Composite pnlButtonHolder = null;
	private Button btnShowHideCriteria = null;
	private Composite pnlButtonHolderFiller = null;
	private Button btnSearch = null;
	private Button btnReset = null;
	private Label lblAlertType = null;
	private Combo cmbAlertType = null;
	private Label lblAlertStatus = null;
	private Composite pnlStatusOptionsHolder = null;
	private Composite pnlSearchCriteriaFiller = null;
	private Label lblQueue = null;
	protected Combo cmbQueue = null;
	private Button btnOpen = null;
	private Button btnWIP = null;
	private Button btnClosed = null;
	private Label lblOrderNo = null;
	private Combo cmbOrderQryType = null;
	private Text txtOrderNo = null;
	private Label lblAssignToUser = null;
	private Combo cmbAssignToUserQryType = null;
	private Text txtAssignToUser = null;
	private Label lblOrderTotal = null;
	private Combo cmbOrderTotalQryType = null;
	private Text txtOrderTotal = null;
	private Label lblRaisedOn = null;
	private Composite pnlLastRaisedOnHolder = null;
	private Composite pnlLastRaisedOnToHolder = null;
	private Text txtRaisedOnStart = null;
	private Button lblRaisedStartCalendar = null;
	private Text txtRaisedOnEnd = null;
	private Button lblRaisedEndCalendar = null;
	private Label lblCarrierService = null;
	private Combo cmbCarrierService = null;
	private Label lblRaiseCount = null;
	private Combo cmbRaisedCount = null;
	private Text txtRaisedCount = null;
	private Label lblPriority = null;
	private Label lblShipnode = null;
	private Combo cmbPriorityQryType = null;
	private Combo cmbShipnode = null;
	private Text txtPriority = null;
	private Label lblTo = null;
	private Composite pnlVerticalFiller = null;
	private Composite pnlAlertResultsHolder = null;
	/**
	 * Starts true while the criteria form is visible. True means the form is shown and the next
	 * toggle will hide it; false means it is hidden and the next toggle will show it.
	 */
	private boolean hideSearchCriteria = true;
	private Composite pnlTitleHolder = null;
	private Label lblFollowUpDate = null;
	private Composite pnlBottomTitleHolder = null;
	/**
	 * These namespace prefixes are concatenated into binding paths inside setBindingForComponents,
	 * so each page uses the values in force when it is constructed; reassigning one of these
	 * public, non-final fields later leaves existing bindings unchanged and only affects pages
	 * built afterwards.
	 */
	public static String GET_EXCEPTION_LIST_INPUT = "Inbox";
	public static String QUEUE_NAME_SPACE = "QueueList";
	public static String ALERT_TYPE_NAME_SPACE = "AlertTypeList";
	public static String QUERY_TYPE_NAME_SPACE = "QueryTypeList";
	public static String CARRIER_SERVICE_NAME_SPACE = "CarrierServiceList";
	public static String SCAC_LIST_NAME_SPACE = "ScacList";
	public static String PAYMENT_STATUS_NAME_SPACE = "PaymentStatusList";
	private Composite pnlFollowupDateHolder = null;
	private Text txtFollowupDateFrom = null;
	private Button lblFollowupDateFromCalendar = null;
	private Label lblFollowupTo = null;
	private Text txtFollowupDateTo = null;
	private Button lblFollowupDateToCalendar = null;
	/**
	 * Stored through setWizBehavior and read back through getWizBehavior; no other method in this
	 * class reads it.
	 */
	private YRCAlertSearchWizardBehavior wizBehavior; 
	/**
	 * Results table created by createAlertList inside pnlAlertResultsHolder; the Select All link
	 * reads its cell modifier, and the constructor gives it the page behavior.
	 */
	private YRCAlertList alertList;
	private Label lblAlertSearchCriteria = null;
	private Label lblAlertSearchDetails = null;
	private Label lblShipmentNo = null;
	private Combo cmbShipmentNoQuery = null;
	private Text txtShipmentNo = null;
	private Label lblSupplierKey = null;
	private Combo cmbSupplierQueryType = null;
	private Text txtSupplierKey = null;
	private Label lblSelect = null;
	private Link linkSelectAll = null;
	private Link linkSelectNone = null;
	
	private Combo cmbCarrier;
	private Label lblCarrier;
	private Label suppLookUp;
	
	/**
	 * Order matters: initialize builds every widget; setBindingForComponents and addListeners
	 * dereference those widgets; createAlertList needs pnlAlertResultsHolder from createPnlBottom;
	 * and alertList.setBehavior needs both the list and the behavior. Moving any step earlier
	 * leads to a NullPointerException.
	 */
	public YRCAlertSearchWizardPage(Composite parent, int style) {
		super(parent, style);
		initialize();
		setBindingForComponents();
		createAlertList();
		addListeners();
		// Passing true discards cached sizes so the root panel lays out again now that all
		// children, including the alert list, exist.
		pnlRoot.layout(true);
		// The behavior receives this page and the form id, and is built only after the widget tree
		// and listeners are complete.
		myBehavior = new YRCAlertSearchWizardPageBehavior(this,FORM_ID);
		alertList.setBehavior(myBehavior);
	}
	/**
	 * This method adds the listeners on following controls:<br>
	 * Control:			Listener<br>
	 * Text				KeyListener for the ENTER key<br>
	 * Hot Link			SelectionListener - When clicked the calendar popup is launched.
	 */
	void addListeners() {
		// Only direct children of the criteria panel are scanned. The seven text fields placed
		// there (order number, assigned user, order total, raised count, priority, shipment
		// number, supplier key) get the Enter handler. The four date fields sit inside nested
		// holder composites and do not.
		Control[] contrls = pnlSearchCriterionHolder.getChildren();
		if(contrls != null) {
			for(int i=0; i < contrls.length; i++) {
				// Labels, combos and composites among the children are skipped by this type check.
				if(contrls[i] instanceof Text) {
					((Text)contrls[i]).addKeyListener(new KeyAdapter() {
						public void keyReleased(KeyEvent e) {
							// Only the main Return key (SWT.CR) triggers a search, checked on key
							// release; keypad Enter reports SWT.KEYPAD_CR and is not matched.
							if(e.keyCode == SWT.CR) {
								// Same call as the Search button, so Enter and the button run an
								// identical search.
								myBehavior.search();
							}
						}
					});
				}
			}
		}
		// Calendar popup listeners.
		addListener(lblRaisedEndCalendar, txtRaisedOnEnd);
		addListener(lblRaisedStartCalendar,txtRaisedOnStart);
		addListener(lblFollowupDateFromCalendar, txtFollowupDateFrom);
		addListener(lblFollowupDateToCalendar, txtFollowupDateTo);
	}
	/**
	 * Returns null if called during construction before the behavior is created; afterwards it
	 * returns the same instance every time.
	 */
	public YRCAlertSearchWizardPageBehavior getPageBehavior() {
		return myBehavior;
	}
	/**
	 * A common listener method for the calendar lookup widgets. 
	 * @param lblCalendar
	 * @param text
	 */
	void addListener(Button lblCalendar, final Text text) {
		// Clicking the calendar button asks YRCPlatformUI to show a calendar for the paired text
		// field. The field is captured as final, so each button stays bound to its own field.
		lblCalendar.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				YRCPlatformUI.showCalendar(text);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		lblCalendar.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}
			public void mouseDown(MouseEvent e) {
			}
			public void mouseUp(MouseEvent e) {
			}
		});
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The root panel is built before this composite's FillLayout is set; SWT applies a layout
		// only when layout runs, so this order does not change the result.
		createRootPanel();
		this.setLayout(new FillLayout());
		// Gives the composite an initial 908 by 600 pixel size; a parent layout can still resize
		// it.
		this.setSize(new Point(908, 600));
	}
	/**
	 * This method sets the bind definitions for all the GUI components.
	 */
	private void setBindingForComponents() {
		// The "name" entries identify widgets by string, and the two title labels are tagged with
		// the "PanelHeader" custom type value.
		lblAlertSearchDetails.setData("name","lblAlertSearchDetails");
		lblAlertSearchCriteria.setData("name","lblAlertSearchCriteria");
		lblAlertSearchDetails.setData("yrc:customType","PanelHeader");
		lblAlertSearchCriteria.setData("yrc:customType","PanelHeader");
		
		// Label definitions carry only a name. Each widget kind stores its definition under its
		// own data key, for example YRCLabelBindingDefinition for labels and
		// YRCComboBindingDefination for combos, spelled exactly as written here.
		YRCLabelBindingData labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblAlertType");
		lblAlertType.setData("YRCLabelBindingDefinition", labelBindingData);

		// Worked example: the list binding becomes
		// "AlertTypeList:ExceptionTypeList/ExceptionType". The code binding names the
		// ExceptionType attribute, and the description binding names ExceptionTypeDescription.
		YRCComboBindingData comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("cmbAlertType");
		comboBindingData.setListBinding(ALERT_TYPE_NAME_SPACE + ":ExceptionTypeList/ExceptionType");
		comboBindingData.setCodeBinding("ExceptionType");
		comboBindingData.setDescriptionBinding("ExceptionTypeDescription");
		// The target path "/Inbox/@ExceptionType" is absolute, while the source path, built from
		// GET_EXCEPTION_LIST_INPUT, comes out as "Inbox:Inbox/@ExceptionType", a namespace prefix
		// followed by the same attribute path.
		comboBindingData.setTargetBinding("/Inbox/@ExceptionType");
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@ExceptionType");
		cmbAlertType.setData("YRCComboBindingDefination", comboBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblAlertStatus");
		lblAlertStatus.setData("YRCLabelBindingDefinition", labelBindingData);
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblQueue");
		lblQueue.setData("YRCLabelBindingDefinition", labelBindingData);
		
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("cmbQueue");
		// Queue entries come from "QueueList:QueueList/Queue", with QueueKey as the code. This
		// combo sets a target but no source binding. It also adds the key
		// yrc_QueueNameAndOwnerKey, with a description binding that lists two attributes separated
		// by a semicolon.
		comboBindingData.setListBinding(QUEUE_NAME_SPACE + ":QueueList/Queue");
		comboBindingData.setCodeBinding("QueueKey");
		comboBindingData.setDescriptionBinding("QueueName;OwnerKey");
		comboBindingData.setKey("yrc_QueueNameAndOwnerKey");
		comboBindingData.setTargetBinding("/Inbox/@QueueKey");
		cmbQueue.setData("YRCComboBindingDefination", comboBindingData);

		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblOrderNo");
		lblOrderNo.setData("YRCLabelBindingDefinition", labelBindingData);
		
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("cmbOrderNoQryType");
		// String-valued criteria (order number, assigned user, shipment number, supplier key) take
		// their operator lists from StringQueryTypes. The numeric ones (order total, raised count,
		// priority) use NumericQueryTypes.
		comboBindingData.setListBinding(QUERY_TYPE_NAME_SPACE + ":QueryTypeList/StringQueryTypes/QueryType");
		comboBindingData.setCodeBinding("QueryType");
		comboBindingData.setDescriptionBinding("QueryTypeDesc");
		comboBindingData.setTargetBinding("/Inbox/@OrderNoQryType");
		comboBindingData.setBundleDriven(true);
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@OrderNoQryType");
		cmbOrderQryType.setData("YRCComboBindingDefination", comboBindingData);
		
		YRCTextBindingData textBindingData = new YRCTextBindingData();
		// Pairs with cmbOrderQryType: the combo targets /Inbox/@OrderNoQryType and this text
		// targets /Inbox/@OrderNo, so each such criterion is an operator attribute plus a value
		// attribute.
		textBindingData.setTargetBinding("/Inbox/@OrderNo");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@OrderNo");
		textBindingData.setName("txtOrderNo");
		txtOrderNo.setData("YRCTextBindingDefination", textBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblAssignToUser");
		lblAssignToUser.setData("YRCLabelBindingDefinition", labelBindingData);
		
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("cmbAssignToUserQryType");
		comboBindingData.setListBinding(QUERY_TYPE_NAME_SPACE + ":QueryTypeList/StringQueryTypes/QueryType");
		comboBindingData.setCodeBinding("QueryType");
		comboBindingData.setDescriptionBinding("QueryTypeDesc");
		comboBindingData.setBundleDriven(true);
		// The assigned-user criterion targets a nested User element, giving
		// /Inbox/User/@LoginidQryType here and /Inbox/User/@Loginid for the text field.
		comboBindingData.setTargetBinding("/Inbox/User/@LoginidQryType");
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@LoginidQryType");
		cmbAssignToUserQryType.setData("YRCComboBindingDefination", comboBindingData);
		
		textBindingData = new YRCTextBindingData();
		textBindingData.setTargetBinding("/Inbox/User/@Loginid");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/User/@Loginid");
		textBindingData.setName("txtAssignToUser");
		txtAssignToUser.setData("YRCTextBindingDefination", textBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblOrderTotal");
		lblOrderTotal.setData("YRCLabelBindingDefinition", labelBindingData);
		
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("cmbOrderTotalQryType");
		comboBindingData.setListBinding(QUERY_TYPE_NAME_SPACE + ":QueryTypeList/NumericQueryTypes/QueryType");
		comboBindingData.setCodeBinding("QueryType");
		comboBindingData.setDescriptionBinding("QueryTypeDesc");
		comboBindingData.setBundleDriven(true);
		// Order total targets attributes on Order/PriceInfo below Inbox, two levels deeper than
		// most criteria.
		comboBindingData.setTargetBinding("/Inbox/Order/PriceInfo/@TotalAmountQryType");
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/Order/PriceInfo/@TotalAmountQryType");
		cmbOrderTotalQryType.setData("YRCComboBindingDefination", comboBindingData);
		
		textBindingData = new YRCTextBindingData();
		textBindingData.setTargetBinding("/Inbox/Order/PriceInfo/@TotalAmount");
		textBindingData.setName("txtOrderTotal");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/Order/PriceInfo/@TotalAmount");
		txtOrderTotal.setData("YRCTextBindingDefination", textBindingData);

		// Buttons get a definition carrying only a name.
		YRCButtonBindingData searchBindingData = new YRCButtonBindingData();
		searchBindingData.setName("btnSearch");
		btnSearch.setData("YRCButtonBindingDefination", searchBindingData);

		YRCButtonBindingData resetBindingData = new YRCButtonBindingData();
		resetBindingData.setName("btnReset");
		btnReset.setData("YRCButtonBindingDefination", resetBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblLastRaisedOn");
		lblRaisedOn.setData("YRCLabelBindingDefinition", labelBindingData);
		
		textBindingData = new YRCTextBindingData();
		// All four date fields (the two created-on fields and the two follow-up fields) declare
		// the data type "FollowupDate". The created-on range maps to FromGeneratedOn and
		// ToGeneratedOn.
		textBindingData.setTargetBinding("/Inbox/@FromGeneratedOn");
		textBindingData.setName("txtLastRaisedStart");
		textBindingData.setDataType("FollowupDate");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@FromGeneratedOn");
		txtRaisedOnStart.setData("YRCTextBindingDefination", textBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblRaisedStartCalendar");
		lblRaisedStartCalendar.setData("YRCLabelBindingDefinition", labelBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblTo");
		lblTo.setData("YRCLabelBindingDefinition", labelBindingData);
		
		textBindingData = new YRCTextBindingData();
		textBindingData.setTargetBinding("/Inbox/@ToGeneratedOn");
		textBindingData.setDataType("FollowupDate");
		textBindingData.setName("txtLastRaisedEnd");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@ToGeneratedOn");
		txtRaisedOnEnd.setData("YRCTextBindingDefination", textBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblLastRaisedEndCalendar");
		lblRaisedEndCalendar.setData("YRCLabelBindingDefinition", labelBindingData);
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblCarrierService");
		lblCarrierService.setData("YRCLabelBindingDefinition", labelBindingData);
		
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("cmbCarrierService");
		// The carrier service combo and the carrier combo are the only two marked localized. Their
		// lists come from CarrierServiceList and ScacList.
		comboBindingData.setListBinding(CARRIER_SERVICE_NAME_SPACE + ":CarrierServiceList/CarrierService");
		comboBindingData.setCodeBinding("CarrierServiceCode");
		comboBindingData.setDescriptionBinding("CarrierServiceDesc");
		comboBindingData.setLocalized(true);
		comboBindingData.setTargetBinding("/Inbox/Order/OrderLine/@CarrierServiceCode");
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/Order/OrderLine/@CarrierServiceCode");
		cmbCarrierService.setData("YRCComboBindingDefination", comboBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblCarrier");
		lblCarrier.setData("YRCLabelBindingDefinition", labelBindingData);
		
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("cmbCarrier");
		comboBindingData.setListBinding(SCAC_LIST_NAME_SPACE + ":ScacList/Scac");
		comboBindingData.setCodeBinding("Scac");
		comboBindingData.setDescriptionBinding("ScacDesc");
		comboBindingData.setLocalized(true);
		comboBindingData.setTargetBinding("/Inbox/Order/OrderLine/@SCAC");
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/Order/OrderLine/@SCAC");
		cmbCarrier.setData("YRCComboBindingDefination", comboBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblRaiseCount");
		lblRaiseCount.setData("YRCLabelBindingDefinition", labelBindingData);
		
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("cmbRaisedCount");
		comboBindingData.setBundleDriven(true);
		comboBindingData.setListBinding(QUERY_TYPE_NAME_SPACE + ":QueryTypeList/NumericQueryTypes/QueryType");
		comboBindingData.setCodeBinding("QueryType");
		comboBindingData.setDescriptionBinding("QueryTypeDesc");
		// The raised-count pair targets ConsolidationCountQryType and ConsolidationCount on Inbox.
		comboBindingData.setTargetBinding("/Inbox/@ConsolidationCountQryType");
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@ConsolidationCountQryType");
		cmbRaisedCount.setData("YRCComboBindingDefination", comboBindingData);
		
		textBindingData = new YRCTextBindingData();
		textBindingData.setTargetBinding("/Inbox/@ConsolidationCount");
		textBindingData.setName("txtRaisedCount");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@ConsolidationCount");
		txtRaisedCount.setData("YRCTextBindingDefination", textBindingData);

		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblPriority");
		lblPriority.setData("YRCLabelBindingDefinition", labelBindingData);
		
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("cmbPriorityQryType");
		comboBindingData.setListBinding(QUERY_TYPE_NAME_SPACE + ":QueryTypeList/NumericQueryTypes/QueryType");
		comboBindingData.setCodeBinding("QueryType");
		comboBindingData.setBundleDriven(true);
		comboBindingData.setDescriptionBinding("QueryTypeDesc");
		comboBindingData.setTargetBinding("/Inbox/@PriorityQryType");
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@PriorityQryType");
		cmbPriorityQryType.setData("YRCComboBindingDefination", comboBindingData);
		
		textBindingData = new YRCTextBindingData();
		textBindingData.setTargetBinding("/Inbox/@Priority");
		textBindingData.setName("txtPriority");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@Priority");
		txtPriority.setData("YRCTextBindingDefination", textBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblFollowupDate");
		lblFollowUpDate.setData("YRCLabelBindingDefinition", labelBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblFollowupDateFromCalendar");
		lblFollowupDateFromCalendar.setData("YRCLabelBindingDefinition", labelBindingData);
		
		textBindingData = new YRCTextBindingData();
		// The follow-up range targets FromFollowupDate and ToFollowupDate. The calendar buttons
		// beside these fields are wired in addListeners.
		textBindingData.setTargetBinding("/Inbox/@FromFollowupDate");
		textBindingData.setName("txtFollowupDateFrom");
		textBindingData.setDataType("FollowupDate");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@FromFollowupDate");
		txtFollowupDateFrom.setData("YRCTextBindingDefination", textBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblFollowupDateToCalendar");
		lblFollowupDateToCalendar.setData("YRCLabelBindingDefinition", labelBindingData);
		
		textBindingData = new YRCTextBindingData();
		textBindingData.setTargetBinding("/Inbox/@ToFollowupDate");
		textBindingData.setName("txtFollowupDateTo");
		textBindingData.setDataType("FollowupDate");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@ToFollowupDate");
		txtFollowupDateTo.setData("YRCTextBindingDefination", textBindingData);
		
		labelBindingData = new YRCLabelBindingData();
		labelBindingData.setName("lblShipnode");
		lblShipnode.setData("YRCLabelBindingDefinition", labelBindingData);
		
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("cmbShipnode");
		// The ship node namespace is written literally instead of through one of the static
		// namespace fields, so reassigning those fields does not affect it. The code comes from
		// ShipnodeKey and maps to /Inbox/@ShipnodeKey.
		comboBindingData.setListBinding("ShipNodeList:ShipNodeList/ShipNode");
		comboBindingData.setCodeBinding("ShipnodeKey");
		comboBindingData.setDescriptionBinding("ShipNode");
		comboBindingData.setTargetBinding("/Inbox/@ShipnodeKey");
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@ShipnodeKey");
		cmbShipnode.setData("YRCComboBindingDefination", comboBindingData);

		// The shipment number and supplier labels get only a "name" entry, not a label binding
		// definition like the other criterion labels.
		lblShipmentNo.setData("name","LabelShipmentNo");
		lblSupplierKey.setData("name","LabelSupplierKey");
		
		// Shipment number and supplier key follow the operator-plus-value pattern, using
		// ShipmentNoQryType/ShipmentNo and SupplierKeyQryType/SupplierKey.
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("ComboShipmentNoQuery");
		comboBindingData.setListBinding(QUERY_TYPE_NAME_SPACE + ":QueryTypeList/StringQueryTypes/QueryType");
		comboBindingData.setCodeBinding("QueryType");
		comboBindingData.setBundleDriven(true);
		comboBindingData.setDescriptionBinding("QueryTypeDesc");
		comboBindingData.setTargetBinding("/Inbox/@ShipmentNoQryType");
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@ShipmentNoQryType");
		cmbShipmentNoQuery.setData("YRCComboBindingDefination", comboBindingData);
		
		comboBindingData = new YRCComboBindingData();
		comboBindingData.setName("ComboSupplierKeyQuery");
		comboBindingData.setListBinding(QUERY_TYPE_NAME_SPACE + ":QueryTypeList/StringQueryTypes/QueryType");
		comboBindingData.setCodeBinding("QueryType");
		comboBindingData.setBundleDriven(true);
		comboBindingData.setDescriptionBinding("QueryTypeDesc");
		comboBindingData.setTargetBinding("/Inbox/@SupplierKeyQryType");
		comboBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@SupplierKeyQryType");
		cmbSupplierQueryType.setData("YRCComboBindingDefination", comboBindingData);
		
		textBindingData = new YRCTextBindingData();
		textBindingData.setTargetBinding("/Inbox/@SupplierKey");
		textBindingData.setName("txtSupplierKey");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@SupplierKey");
		txtSupplierKey.setData("YRCTextBindingDefination", textBindingData);
		
		textBindingData = new YRCTextBindingData();
		textBindingData.setTargetBinding("/Inbox/@ShipmentNo");
		textBindingData.setName("txtShipmentNo");
		textBindingData.setSourceBinding(GET_EXCEPTION_LIST_INPUT+":Inbox/@ShipmentNo");
		txtShipmentNo.setData("YRCTextBindingDefination", textBindingData);
	}
	/**
	 * This method returns the form id of the screen
	 * @return
	 */
	public String getFormId() {
		return FORM_ID;
	}
	/**
	 * This method initializes panel composite
	 * 
	 */
	private void createRootPanel() {
		// Zero margins and zero vertical spacing let the top and bottom panels sit flush against
		// each other and against the edges of the root panel.
		GridLayout rootLayout = new GridLayout();
		rootLayout.marginWidth = 0;
		rootLayout.verticalSpacing = 0;
		rootLayout.marginHeight = 0;
		pnlRoot = new Composite(this,SWT.NULL);
		pnlRoot.setData("name","pnlRoot");
		pnlRoot.setData("yrc:customType","TaskComposite");
		// pnlTop must be created after pnlRoot is assigned, because createPnlTop gets its parent
		// through getRootPanel. Creating the top panel before the bottom one fixes their vertical
		// order in the single-column layout.
		createPnlTop();
		pnlRoot.setLayout(rootLayout);
		createPnlBottom();
	}
	/**
	 * This method returns the PanelHolder for the form
	 * @return
	 */
	public IYRCPanelHolder getPanelHolder() {
		// Returns null, so callers of this IYRCComposite method must handle a missing panel
		// holder.
		return null;
	}
	/**
	 * This method returns the HelpId for the form
	 * @return
	 */
	public String getHelpId() {
		// Returns null, so callers must handle a missing help id.
		return null;
	}
	

	/**
	 * This method initializes pnlTop	
	 * 	
	 */
	private void createPnlTop() {
		// GridLayout defaults to one column, so the title holder, criteria panel and button bar
		// stack vertically in creation order.
		GridLayout topLayout = new GridLayout();
		topLayout.horizontalSpacing = 5;
		topLayout.marginHeight = 5;
		topLayout.verticalSpacing = 0;
		topLayout.marginWidth = 5;
		GridData topLayoutData = new GridData();
		topLayoutData.horizontalAlignment = GridData.FILL;
		topLayoutData.grabExcessHorizontalSpace = true;
		// The top panel grabs only horizontal space; spare vertical space in the root goes to the
		// bottom panel.
		topLayoutData.verticalAlignment = GridData.CENTER;
		pnlTop = new Composite(getRootPanel(), SWT.NULL);
		pnlTop.setData("name","pnlTop");
		createPnlTitleHolder();
		createPnlSearchCriterionHolder();
		pnlTop.setLayoutData(topLayoutData);
		pnlTop.setLayout(topLayout);
		pnlTop.setData("yrc:customType","TaskComposite");
		createPnlButtonHolder();
	}
	/**
	 * This method initializes pnlBottom	
	 * 	
	 */
	private void createPnlBottom() {
		GridLayout bottomLayout = new GridLayout();
		bottomLayout.marginWidth = 5;
		bottomLayout.verticalSpacing = 0;
		bottomLayout.horizontalSpacing = 0;
		bottomLayout.marginHeight = 5;
		GridData bottomLayoutData = new GridData();
		bottomLayoutData.horizontalAlignment = GridData.FILL;
		bottomLayoutData.grabExcessHorizontalSpace = true;
		// The bottom panel takes all spare vertical space, so enlarging the window grows the
		// results area rather than the criteria form.
		bottomLayoutData.grabExcessVerticalSpace = true;
		bottomLayoutData.verticalAlignment = GridData.FILL;
		pnlBottom = new Composite(pnlRoot, SWT.NULL);
		pnlBottom.setData("name","pnlBottom");
		createPnlBottomTitleHolder();
		createPnlAlertResultsHolder();
		pnlBottom.setLayout(bottomLayout);
		pnlBottom.setLayoutData(bottomLayoutData);
		pnlBottom.setData("yrc:customType","TaskComposite");
	}
	/**
	 * This method initializes pnlSearchCriterionHolder	
	 * 	
	 */
	private void createPnlSearchCriterionHolder() {
		// All layout data objects are prepared first and attached as widgets are created. SWT does
		// not allow one GridData to be shared between controls, so each widget gets its own
		// instance.
		GridData suppLookUpLayoutData = new GridData();
		suppLookUpLayoutData.horizontalSpan = 1;
		suppLookUpLayoutData.verticalAlignment = GridData.CENTER;
		suppLookUpLayoutData.grabExcessHorizontalSpace = false;
		suppLookUpLayoutData.horizontalAlignment = GridData.FILL;
		
		
		GridData txtSupplierKeyLayoutData = new GridData();
		txtSupplierKeyLayoutData.horizontalSpan = 2;
		txtSupplierKeyLayoutData.verticalAlignment = GridData.CENTER;
		txtSupplierKeyLayoutData.grabExcessHorizontalSpace = true;
		txtSupplierKeyLayoutData.horizontalAlignment = GridData.FILL;
		GridData txtShipmentNoLayoutData = new GridData();
		txtShipmentNoLayoutData.horizontalSpan = 2;
		txtShipmentNoLayoutData.verticalAlignment = GridData.CENTER;
		txtShipmentNoLayoutData.grabExcessHorizontalSpace = false;
		txtShipmentNoLayoutData.horizontalAlignment = GridData.FILL;
		GridData lblRaisedOnLayoutData = new GridData();
		lblRaisedOnLayoutData.horizontalAlignment = GridData.FILL;
		lblRaisedOnLayoutData.verticalAlignment = GridData.CENTER;
		GridData txtPriorityLayoutData = new GridData();
		txtPriorityLayoutData.horizontalAlignment = GridData.FILL;
		txtPriorityLayoutData.horizontalSpan = 3;
		txtPriorityLayoutData.grabExcessHorizontalSpace = true;
		txtPriorityLayoutData.verticalAlignment = GridData.CENTER;
		GridData lblShipnodeLayoutData = new GridData();
		lblShipnodeLayoutData.horizontalAlignment = GridData.FILL;
		lblShipnodeLayoutData.horizontalSpan = 1;
		lblShipnodeLayoutData.grabExcessHorizontalSpace = false;
		lblShipnodeLayoutData.verticalAlignment = GridData.CENTER;
		GridData lblPriorityLayoutData = new GridData();
		lblPriorityLayoutData.horizontalAlignment = GridData.FILL;
		lblPriorityLayoutData.verticalAlignment = GridData.CENTER;
		GridData txtRaisedCountLayoutData = new GridData();
		txtRaisedCountLayoutData.horizontalSpan = 3;
		txtRaisedCountLayoutData.verticalAlignment = GridData.CENTER;
		txtRaisedCountLayoutData.grabExcessHorizontalSpace = true;
		txtRaisedCountLayoutData.horizontalAlignment = GridData.FILL;
		GridData txtOrderTotalLayoutData = new GridData();
		txtOrderTotalLayoutData.horizontalAlignment = GridData.FILL;
		txtOrderTotalLayoutData.grabExcessHorizontalSpace = true;
		txtOrderTotalLayoutData.horizontalSpan = 3;
		txtOrderTotalLayoutData.verticalAlignment = GridData.CENTER;
		GridData txtAssignToUserLayoutData = new GridData();
		txtAssignToUserLayoutData.horizontalAlignment = GridData.FILL;
		txtAssignToUserLayoutData.grabExcessHorizontalSpace = true;
		txtAssignToUserLayoutData.horizontalSpan = 2;
		txtAssignToUserLayoutData.verticalAlignment = GridData.CENTER;
		GridData txtOrderNoLayoutData = new GridData();
		txtOrderNoLayoutData.horizontalAlignment = GridData.FILL;
		txtOrderNoLayoutData.grabExcessHorizontalSpace = true;
		txtOrderNoLayoutData.horizontalSpan = 3;
		txtOrderNoLayoutData.verticalAlignment = GridData.CENTER;
		GridData lblOrderNoLayoutData = new GridData();
		lblOrderNoLayoutData.horizontalAlignment = GridData.FILL;
		lblOrderNoLayoutData.verticalAlignment = GridData.CENTER;
		GridData lblQueueLayoutData = new GridData();
		lblQueueLayoutData.horizontalAlignment = GridData.FILL;
		lblQueueLayoutData.verticalAlignment = GridData.CENTER;
		GridData lblAlertStatusLayoutData = new GridData();
		lblAlertStatusLayoutData.horizontalAlignment = GridData.FILL;
		lblAlertStatusLayoutData.verticalAlignment = GridData.CENTER;
		GridData lblAlertTypeLayoutData = new GridData();
		lblAlertTypeLayoutData.horizontalAlignment = GridData.FILL;
		lblAlertTypeLayoutData.grabExcessHorizontalSpace = false;
		lblAlertTypeLayoutData.verticalAlignment = GridData.CENTER;
		GridLayout searchCriteriaLayout = new GridLayout();
		searchCriteriaLayout.horizontalSpacing = 5;
		searchCriteriaLayout.marginHeight = 5;
		// Worked example, row one: alert type label (1) + combo (3) + vertical filler (1) + status
		// label (1) + status holder (4) = 10. Later rows leave column 5 to the filler's vertical
		// span, e.g. queue label (1) + combo (3) + filler + order label (1) + operator (1) + text
		// (3) = 10. Creation order decides which cell each widget fills, so inserting or removing
		// one widget shifts every later one.
		searchCriteriaLayout.numColumns = 10;
		searchCriteriaLayout.marginWidth = 5;
		GridData searchCriterionHolderLayoutData = new GridData();
		searchCriterionHolderLayoutData.horizontalAlignment = GridData.FILL;
		searchCriterionHolderLayoutData.grabExcessHorizontalSpace = true;
		// The criteria panel grabs vertical space inside pnlTop. hideSearchCriteria and
		// showSearchCriteria later change this flag and the height hint on this same GridData
		// object.
		searchCriterionHolderLayoutData.grabExcessVerticalSpace = true;
		searchCriterionHolderLayoutData.verticalAlignment = GridData.FILL;
		pnlSearchCriterionHolder = new Composite(pnlTop, SWT.NULL);
		pnlSearchCriterionHolder.setData("name","pnlSearchCriterionHolder");
		pnlSearchCriterionHolder.setLayoutData(searchCriterionHolderLayoutData);
		pnlSearchCriterionHolder.setLayout(searchCriteriaLayout);
		lblAlertType = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblAlertType.setText("yrc_Alert_Type");
		lblAlertType.setLayoutData(lblAlertTypeLayoutData);
		createCmbAlertType();
		// Must be created right after cmbAlertType so that it lands in column 5 of row one. Its
		// seven-row span then keeps column 5 occupied through the shipment/supplier row, splitting
		// the form into left and right halves.
		createPnlVerticalFiller();
		lblAlertStatus = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblAlertStatus.setText("yrc_Alert_Status");
		lblAlertStatus.setLayoutData(lblAlertStatusLayoutData);
		createPnlStatusOptionsHolder();
		lblQueue = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblQueue.setText("yrc_Queue");
		lblQueue.setLayoutData(lblQueueLayoutData);
		createCmbQueue();
		lblOrderNo = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblOrderNo.setText("yrc_OrderNo");
		lblOrderNo.setLayoutData(lblOrderNoLayoutData);
		createCmbOrderQryType();
		txtOrderNo = new Text(pnlSearchCriterionHolder, SWT.BORDER);
		txtOrderNo.setLayoutData(txtOrderNoLayoutData);
		lblAssignToUser = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblAssignToUser.setText("yrc_Assigned_To_User");
		// Created without layout data, like several other labels here, so GridLayout applies its
		// defaults.
		createCmbAssignToUserQryType();
		txtAssignToUser = new Text(pnlSearchCriterionHolder, SWT.BORDER);
		// Spans 2 rather than 3: on this row the left half holds label (1) + operator (1) + text
		// (2) = 4 columns, the same width as a label plus a 3-column combo on other rows.
		txtAssignToUser.setLayoutData(txtAssignToUserLayoutData);
		lblOrderTotal = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblOrderTotal.setText("yrc_Order_Total");
		createCmbOrderTotalQryType();
		txtOrderTotal = new Text(pnlSearchCriterionHolder, SWT.BORDER);
		txtOrderTotal.setLayoutData(txtOrderTotalLayoutData);
		lblRaisedOn = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblRaisedOn.setText("yrc_Created_On_From");
		lblRaisedOn.setLayoutData(lblRaisedOnLayoutData);
		// Row four: created-on label, start holder, "to" label and end holder take one column each
		// (4). After the filler, the follow-up label (1) and the follow-up holder (4) complete the
		// ten.
		createPnlLastRaisedOnHolder();
		lblTo = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblTo.setText("yrc_To");
		createPnlLastRaisedOnToHolder();
		lblFollowUpDate = new Label(pnlSearchCriterionHolder,SWT.NONE);
		lblFollowUpDate.setText("yrc_Follow-up_Date_From"); 
		createPnlFollowupDateHolder();
		lblCarrierService = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblCarrierService.setText("yrc_Carrier_/_Service");
		createCmbCarrierService();
		lblRaiseCount = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblRaiseCount.setText("yrc_Raised_Count");
		createCmbRaisedCount();
		// SWT.RIGHT right-aligns the typed number in the raised count and priority fields.
		txtRaisedCount = new Text(pnlSearchCriterionHolder, SWT.BORDER|SWT.RIGHT);
		txtRaisedCount.setLayoutData(txtRaisedCountLayoutData);
		lblShipnode = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblShipnode.setText("yrc_Node");
		lblShipnode.setLayoutData(lblShipnodeLayoutData);
		createCmbShipmentNode();
		lblPriority = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblPriority.setText("yrc_Priority");
		lblPriority.setLayoutData(lblPriorityLayoutData);
		createCmbPriorityQryType();
		txtPriority = new Text(pnlSearchCriterionHolder, SWT.BORDER|SWT.RIGHT);
		txtPriority.setLayoutData(txtPriorityLayoutData);
		lblShipmentNo = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblShipmentNo.setText("yrc_ShipmentNo");
		createCmbShpmentNoQuery();
		txtShipmentNo = new Text(pnlSearchCriterionHolder, SWT.BORDER);
		// Spans 2 for the same reason as txtAssignToUser. On the right half, supplier label (1) +
		// operator (1) + text (2) + lookup icon (1) = 5 columns.
		txtShipmentNo.setLayoutData(txtShipmentNoLayoutData);
		lblSupplierKey = new Label(pnlSearchCriterionHolder, SWT.NONE);
		lblSupplierKey.setText("yrc_SupplierKey");
		createCmbSupplierQueryType();
		txtSupplierKey = new Text(pnlSearchCriterionHolder, SWT.BORDER);
		txtSupplierKey.setLayoutData(txtSupplierKeyLayoutData);
		suppLookUp = new Label(pnlSearchCriterionHolder,SWT.NONE);
		suppLookUp.setLayoutData(suppLookUpLayoutData);
		// The lookup icon is a plain Label, which has no selection event, so it reacts through a
		// mouse-down listener.
		suppLookUp.setImage(YRCPlatformUI.getImage("LookUp"));
		suppLookUp.setData("name","suppLookUp");
		suppLookUp.addMouseListener(new MouseAdapter() {
			
			public void mouseDown(MouseEvent e) {
				
				// Each press creates a new Shell on the default display and a new supplier search
				// composite inside it, passing the alert search wizard's id string. YRCDialog then
				// shows it with a size of 700 by 500 and the "Supplier_Search" string.
				YRCSupplierSearchandList suppsearch = new YRCSupplierSearchandList(new Shell(Display.getDefault(),SWT.NULL),SWT.NONE,"com.pelmevel.yfc.rcp.common.screens.alerts.search.wizards.YRCAlertSearchWizard");
				YRCDialog dialog = new YRCDialog(suppsearch,700,500,"Supplier_Search",null);
				
				dialog.open();
			}
			
		});
		
		// Row eight: carrier label (1) + combo (3) use four columns. Column 5 is free here because
		// the vertical filler's span ended with row seven.
		lblCarrier = new Label(pnlSearchCriterionHolder,SWT.NONE);
		// Unlike most labels here, this text is looked up through YRCPlatformUI.getString when it
		// is set, instead of being set to the raw key.
		lblCarrier.setText(YRCPlatformUI.getString("yrc_Carrier"));
		createCmbCarrier();
		// Created last. Its nine-column span does not fit in the six columns left on the carrier
		// row, so GridLayout moves it to a new row, where it grabs the spare space.
		createPnlSearchCriteriaFiller();
	}
	/**
	 * This method initializes cmbCarrier	
	 * 	
	 */
	private void createCmbCarrier() {
		GridData carrierLayoutData = new GridData();
		carrierLayoutData.horizontalAlignment = GridData.FILL;
		carrierLayoutData.grabExcessHorizontalSpace = true;
		carrierLayoutData.horizontalSpan = 3;
		carrierLayoutData.verticalAlignment = GridData.CENTER;
		// Read-only, so only entries from the bound list can be chosen; span 3 matches the other
		// full-width left-half combos.
		cmbCarrier = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbCarrier.setLayoutData(carrierLayoutData);
	}	
	/**
	 * This method initializes cmbShipnode
	 * 	
	 */
	private void createCmbShipmentNode() {
		GridData shipnodeLayoutData = new GridData();
		shipnodeLayoutData.horizontalAlignment = GridData.FILL;
		shipnodeLayoutData.grabExcessHorizontalSpace = true;
		shipnodeLayoutData.horizontalSpan = 3;
		shipnodeLayoutData.verticalAlignment = GridData.CENTER;
		cmbShipnode = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbShipnode.setLayoutData(shipnodeLayoutData);
	}
	/**
	 * This method initializes pnlButtonHolder	
	 * 	
	 */
	private void createPnlButtonHolder() {
		GridData showHideLayoutData = new GridData();
		showHideLayoutData.horizontalAlignment = GridData.FILL;
		showHideLayoutData.widthHint = -1;
		showHideLayoutData.verticalAlignment = GridData.CENTER;
		GridLayout buttonHolderLayout = new GridLayout();
		buttonHolderLayout.marginWidth = 0;
		// Four columns hold, in order, Hide/Show, the stretching filler, Search and Reset. The
		// filler grabs width, which pushes Search and Reset to the right edge.
		buttonHolderLayout.numColumns = 4;
		buttonHolderLayout.marginHeight = 5;
		GridData buttonHolderLayoutData = new GridData();
		buttonHolderLayoutData.horizontalAlignment = GridData.FILL;
		buttonHolderLayoutData.grabExcessHorizontalSpace = true;
		buttonHolderLayoutData.verticalAlignment = GridData.CENTER;
		pnlButtonHolder = new Composite(pnlTop, SWT.NULL);
		pnlButtonHolder.setData("yrc:customType","TaskComposite");
		pnlButtonHolder.setLayoutData(buttonHolderLayoutData);
		pnlButtonHolder.setLayout(buttonHolderLayout);
		pnlButtonHolder.setData("name","pnlButtonHolder");
		btnShowHideCriteria = new Button(pnlButtonHolder, SWT.NONE);
		btnShowHideCriteria.setText(YRCPlatformUI.getString("yrc_AlertSearch_Hide_Criteria"));
		btnShowHideCriteria.setLayoutData(showHideLayoutData);
		btnShowHideCriteria.setData("yrc:customType","TaskComposite");
		btnShowHideCriteria.setData("name","btnHideCriteria");
		SelectionAdapter showHideAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showOrHideSearchCriteria();
			}
		};
		btnShowHideCriteria.addSelectionListener(showHideAdapter);
		// Each adapter is both registered and stored on its widget under "yrc:validationSet", so
		// the same handler object can be fetched from the widget later.
		btnShowHideCriteria.setData("yrc:validationSet", showHideAdapter);
		createPnlButtonHolderFiller();
		btnSearch = new Button(pnlButtonHolder, SWT.NONE);
		btnSearch.setText("yrc_AlertSearch_Btn_Search");
		btnSearch.setData("name","btnSearch");
		btnSearch.setData("yrc:customType","TaskComposite");
		// -1 is SWT.DEFAULT, so GridData(-1,-1) lets the button take its preferred width and
		// height.
		btnSearch.setLayoutData(new GridData(-1,-1));
		SelectionAdapter searchAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				myBehavior.search();
			}
		};
		btnSearch.addSelectionListener(searchAdapter);
		btnSearch.setData("yrc:validationSet",searchAdapter);
		btnReset = new Button(pnlButtonHolder, SWT.NONE);
		btnReset.setText("yrc_AlertSearch_Btn_Reset");
		btnReset.setData("yrc:customType","TaskComposite");
		btnReset.setLayoutData(new GridData(-1,-1));
		SelectionAdapter resetAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				myBehavior.reset();
			}
		};
		btnReset.addSelectionListener(resetAdapter);
		btnReset.setData("yrc:validationSet",resetAdapter);
	}
	/**
	 * This method shows or hides the search criteria on the screen based on the current state of the UI screen.
	 */
	public void showOrHideSearchCriteria() {
		// Decides by the flag alone, not by the panel's current visibility: true hides the form,
		// false shows it, and each branch flips the flag.
		if(canHideSearchCriteria()) hideSearchCriteria();
		else showSearchCriteria();
		pnlRoot.layout(true);
	}
	/**
	 * This method hides the search criteria from the UI screen and changes the label of the button to "Show Criteria"
	 */
	void hideSearchCriteria() {
		// Changes the criteria panel's existing GridData in place; setLayoutData receives the same
		// object back.
		GridData tmpGridData = (GridData)pnlSearchCriterionHolder.getLayoutData();
		// A GridLayout still gives an invisible control a cell, so a 1-pixel height hint and no
		// vertical grab are what collapse the row.
		tmpGridData.heightHint = 1;
		tmpGridData.grabExcessVerticalSpace = false;
		pnlSearchCriterionHolder.setLayoutData(tmpGridData);
		btnShowHideCriteria.setText(YRCPlatformUI.getString("yrc_AlertSearch_Show_Criteria"));
		// Stores false: the form is now hidden and the next toggle shows it.
		setHideSearchCriteria(false);
		pnlSearchCriterionHolder.setVisible(false);
		// Search and Reset are hidden along with the form, leaving only the toggle button visible
		// in the bar.
		btnSearch.setVisible(false);
		btnReset.setVisible(false);
		pnlRoot.layout(true,true);
	}
	/**
	 * This method shows the search criteria in UI and changes the lable of the button to "Hide Criteria"
	 */
	private void showSearchCriteria() {
		GridData tmpGridData = (GridData)pnlSearchCriterionHolder.getLayoutData();
		// Sets a fixed 195-pixel height hint rather than the computed default height the panel had
		// before the first hide, and restores vertical fill.
		tmpGridData.heightHint = 195;
		tmpGridData.grabExcessVerticalSpace = true;
		tmpGridData.verticalAlignment = GridData.FILL;
		pnlSearchCriterionHolder.setLayoutData(tmpGridData);
		
		btnShowHideCriteria.setText(YRCPlatformUI.getString("yrc_AlertSearch_Hide_Criteria"));
		// Back to true: the form is visible and the next toggle hides it.
		setHideSearchCriteria(true);
		pnlSearchCriterionHolder.setVisible(true);
		btnSearch.setVisible(true);
		btnReset.setVisible(true);
		pnlRoot.layout(true,true);
	}
	/**
	 * This method initializes pnlButtonHolderFiller	
	 * 	
	 */
	private void createPnlButtonHolderFiller() {
		GridData fillerLayoutData = new GridData();
		fillerLayoutData.horizontalAlignment = GridData.FILL;
		fillerLayoutData.grabExcessHorizontalSpace = true;
		fillerLayoutData.verticalAlignment = GridData.CENTER;
		// Empty composite whose only job is to grab horizontal space between the toggle button and
		// Search.
		pnlButtonHolderFiller = new Composite(pnlButtonHolder, SWT.NULL);
		pnlButtonHolderFiller.setLayout(new GridLayout());
		pnlButtonHolderFiller.setLayoutData(fillerLayoutData);
		pnlButtonHolderFiller.setData("yrc:customType","TaskComposite");
		pnlButtonHolderFiller.setData("name","pnlButtonHolderFiller");
	}
	/**
	 * This method initializes cmbAlertType	
	 * 	
	 */
	private void createCmbAlertType() {
		GridData cmbAlertTypeLayoutData = new GridData();
		// Span 3 plus horizontal grab stretches the alert type combo across columns 2 to 4 of row
		// one.
		cmbAlertTypeLayoutData.horizontalSpan = 3;
		cmbAlertTypeLayoutData.verticalAlignment = GridData.CENTER;
		cmbAlertTypeLayoutData.grabExcessHorizontalSpace = true;
		cmbAlertTypeLayoutData.horizontalAlignment = GridData.FILL;
		cmbAlertType = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbAlertType.setLayoutData(cmbAlertTypeLayoutData);
	}
	/**
	 * This method initializes pnlStatusOptionsHolder	
	 * 	
	 */
	private void createPnlStatusOptionsHolder() {
		GridLayout statusOptionsLayout = new GridLayout();
		statusOptionsLayout.horizontalSpacing = 0;
		statusOptionsLayout.marginWidth = 0;
		statusOptionsLayout.marginHeight = 0;
		// Three equal-width columns hold the Open, WIP and Closed checkboxes on one line.
		statusOptionsLayout.numColumns = 3;
		statusOptionsLayout.makeColumnsEqualWidth = true;
		statusOptionsLayout.verticalSpacing = 0;
		GridData statusOptionsLayoutData = new GridData();
		// Span 4 completes row one of the criteria grid (1 + 3 + 1 + 1 + 4 = 10).
		statusOptionsLayoutData.horizontalSpan = 4;
		statusOptionsLayoutData.verticalAlignment = GridData.CENTER;
		statusOptionsLayoutData.grabExcessHorizontalSpace = true;
		statusOptionsLayoutData.horizontalAlignment = GridData.FILL;
		pnlStatusOptionsHolder = new Composite(pnlSearchCriterionHolder, SWT.NULL);
		pnlStatusOptionsHolder.setLayoutData(statusOptionsLayoutData);
		pnlStatusOptionsHolder.setLayout(statusOptionsLayout);
		pnlStatusOptionsHolder.setData("name","pnlStatusOptionsHolder");
		btnOpen = new Button(pnlStatusOptionsHolder, SWT.CHECK);
		btnOpen.setText("yrc_ALERT_STATUS_OPEN");
		// Open and WIP start checked and Closed starts unchecked; the status getters read the live
		// checkbox state.
		btnOpen.setSelection(true);
		btnOpen.setData("name","btnOpen");
		btnWIP = new Button(pnlStatusOptionsHolder, SWT.CHECK);
		btnWIP.setText("yrc_ALERT_STATUS_WIP");
		btnWIP.setSelection(true);
		btnWIP.setData("name","btnWIP");
		btnClosed = new Button(pnlStatusOptionsHolder, SWT.CHECK);
		btnClosed.setText("yrc_ALERT_STATUS_CLOSED");
		btnClosed.setData("name","btnClosed");
	}
	/**
	 * This method initializes pnlSearchCriteriaFiller	
	 * 	
	 */
	private void createPnlSearchCriteriaFiller() {
		GridData fillerLayoutData = new GridData();
		fillerLayoutData.horizontalAlignment = GridData.FILL;
		fillerLayoutData.grabExcessHorizontalSpace = true;
		fillerLayoutData.grabExcessVerticalSpace = true;
		// Nine columns is more than fit after the carrier controls, which is why this filler ends
		// up on its own row.
		fillerLayoutData.horizontalSpan = 9;
		fillerLayoutData.verticalAlignment = GridData.FILL;
		pnlSearchCriteriaFiller = new Composite(pnlSearchCriterionHolder, SWT.NULL);
		pnlSearchCriteriaFiller.setLayout(new GridLayout());
		pnlSearchCriteriaFiller.setLayoutData(fillerLayoutData);
		pnlSearchCriteriaFiller.setData("name","pnlSearchCriteriaFiller");
	}
	/**
	 * This method initializes cmbQueue	
	 * 	
	 */
	private void createCmbQueue() {
		GridData cmbQueueLayoutData = new GridData();
		cmbQueueLayoutData.horizontalAlignment = GridData.FILL;
		cmbQueueLayoutData.horizontalSpan = 3;
		cmbQueueLayoutData.grabExcessHorizontalSpace = true;
		cmbQueueLayoutData.verticalAlignment = GridData.CENTER;
		cmbQueue = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbQueue.setLayoutData(cmbQueueLayoutData);
	}
	/**
	 * This method initializes cmbOrderQryType	
	 * 	
	 */
	private void createCmbOrderQryType() {
		GridData cmbOrderQryTypeLayoutData = new GridData();
		cmbOrderQryTypeLayoutData.horizontalAlignment = GridData.FILL;
		cmbOrderQryTypeLayoutData.grabExcessHorizontalSpace = false;
		cmbOrderQryTypeLayoutData.verticalAlignment = GridData.CENTER;
		// Operator combos are read-only and do not grab width, so the paired text field takes the
		// spare space in its cell group.
		cmbOrderQryType = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbOrderQryType.setLayoutData(cmbOrderQryTypeLayoutData);
	}
	/**
	 * This method initializes cmbAssignToUserQryType	
	 * 	
	 */
	private void createCmbAssignToUserQryType() {
		GridData cmbAssignToUserLayoutData = new GridData();
		cmbAssignToUserLayoutData.horizontalAlignment = GridData.FILL;
		cmbAssignToUserLayoutData.verticalAlignment = GridData.CENTER;
		cmbAssignToUserQryType = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbAssignToUserQryType.setLayoutData(cmbAssignToUserLayoutData);
	}
	/**
	 * This method initializes cmbOrderTotalQryType	
	 * 	
	 */
	private void createCmbOrderTotalQryType() {
		GridData cmbOrderTotalLayoutData = new GridData();
		cmbOrderTotalLayoutData.horizontalAlignment = GridData.FILL;
		cmbOrderTotalLayoutData.verticalAlignment = GridData.CENTER;
		cmbOrderTotalQryType = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbOrderTotalQryType.setLayoutData(cmbOrderTotalLayoutData);
	}
	/**
	 * This method initializes pnlLastRaisedOnHolder	
	 * 	
	 */
	private void createPnlLastRaisedOnHolder() {
		GridData raisedStartCalendarLayoutData = new GridData();
		// A 17 by 19 pixel hint sizes the calendar button around its DateLookup image; the end and
		// follow-up buttons use the same size.
		raisedStartCalendarLayoutData.heightHint = 19;
		raisedStartCalendarLayoutData.widthHint = 17;
		GridData txtRaisedOnStartLayoutData = new GridData();
		txtRaisedOnStartLayoutData.horizontalSpan = 1;
		txtRaisedOnStartLayoutData.verticalAlignment = GridData.CENTER;
		txtRaisedOnStartLayoutData.grabExcessHorizontalSpace = true;
		txtRaisedOnStartLayoutData.horizontalAlignment = GridData.FILL;
		GridLayout lastRaisedOnLayout = new GridLayout();
		// Text in the first column and calendar button in the second; zero margins keep the pair
		// aligned with single widgets in neighbouring cells.
		lastRaisedOnLayout.numColumns = 2;
		lastRaisedOnLayout.marginWidth = 0;
		lastRaisedOnLayout.marginHeight = 0;
		GridData lastRaisedOnHolderLayoutData = new GridData();
		lastRaisedOnHolderLayoutData.horizontalAlignment = GridData.FILL;
		lastRaisedOnHolderLayoutData.grabExcessHorizontalSpace = true;
		lastRaisedOnHolderLayoutData.horizontalSpan = 1;
		lastRaisedOnHolderLayoutData.verticalAlignment = GridData.CENTER;
		pnlLastRaisedOnHolder = new Composite(pnlSearchCriterionHolder, SWT.NULL);
		pnlLastRaisedOnHolder.setLayoutData(lastRaisedOnHolderLayoutData);
		pnlLastRaisedOnHolder.setLayout(lastRaisedOnLayout);
		txtRaisedOnStart = new Text(pnlLastRaisedOnHolder, SWT.BORDER);
		txtRaisedOnStart.setLayoutData(txtRaisedOnStartLayoutData);
		lblRaisedStartCalendar = new Button(pnlLastRaisedOnHolder,SWT.NONE);
		lblRaisedStartCalendar.setData("name","lblRaisedStartCalendar");
		lblRaisedStartCalendar.setText("");
		lblRaisedStartCalendar.setLayoutData(raisedStartCalendarLayoutData);
		lblRaisedStartCalendar.setImage(YRCPlatformUI.getImage("DateLookup"));
		pnlLastRaisedOnHolder.setData("name","pnlLastRaisedOnHolder");
	}
	/**
	 * This method initializes pnlLastRaisedOnToHolder	
	 * 	
	 */
	private void createPnlLastRaisedOnToHolder() {
		GridData raisedEndCalendarLayoutData = new GridData();
		raisedEndCalendarLayoutData.heightHint = 19;
		raisedEndCalendarLayoutData.widthHint = 17;
		GridData txtRaisedOnEndLayoutData = new GridData();
		txtRaisedOnEndLayoutData.horizontalSpan = 1;
		txtRaisedOnEndLayoutData.verticalAlignment = GridData.CENTER;
		txtRaisedOnEndLayoutData.grabExcessHorizontalSpace = true;
		txtRaisedOnEndLayoutData.horizontalAlignment = GridData.FILL;
		GridLayout lastRaisedOnToLayout = new GridLayout();
		lastRaisedOnToLayout.marginWidth = 0;
		lastRaisedOnToLayout.numColumns = 2;
		GridData lastRaisedOnToHolderLayoutData = new GridData();
		lastRaisedOnToHolderLayoutData.horizontalAlignment = GridData.FILL;
		lastRaisedOnToHolderLayoutData.grabExcessHorizontalSpace = false;
		lastRaisedOnToHolderLayoutData.horizontalSpan = 1;
		lastRaisedOnToHolderLayoutData.verticalAlignment = GridData.CENTER;
		pnlLastRaisedOnToHolder = new Composite(pnlSearchCriterionHolder, SWT.NULL);
		pnlLastRaisedOnToHolder.setLayoutData(lastRaisedOnToHolderLayoutData);
		pnlLastRaisedOnToHolder.setLayout(lastRaisedOnToLayout);
		pnlLastRaisedOnToHolder.setData("name","pnlLastRaisedOnToHolder");
		txtRaisedOnEnd = new Text(pnlLastRaisedOnToHolder, SWT.BORDER);
		txtRaisedOnEnd.setLayoutData(txtRaisedOnEndLayoutData);
		txtRaisedOnEnd.setData("name","txtRaisedOnEnd");
		lblRaisedEndCalendar = new Button(pnlLastRaisedOnToHolder, SWT.NONE);
		lblRaisedEndCalendar.setData("name","lblRaisedEndCalendar");
		lblRaisedEndCalendar.setImage(YRCPlatformUI.getImage("DateLookup"));
		lblRaisedEndCalendar.setLayoutData(raisedEndCalendarLayoutData);
	}
	/**
	 * This method initializes cmbCarrierService	
	 * 	
	 */
	private void createCmbCarrierService() {
		GridData cmbCarrierServiceLayoutData = new GridData();
		cmbCarrierServiceLayoutData.horizontalAlignment = GridData.FILL;
		cmbCarrierServiceLayoutData.horizontalSpan = 3;
		cmbCarrierServiceLayoutData.verticalAlignment = GridData.CENTER;
		cmbCarrierService = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbCarrierService.setLayoutData(cmbCarrierServiceLayoutData);
	}
	/**
	 * This method initializes cmbRaisedCount	
	 * 	
	 */
	private void createCmbRaisedCount() {
		GridData cmbRaisedCountLayoutData = new GridData();
		cmbRaisedCountLayoutData.horizontalAlignment = GridData.FILL;
		cmbRaisedCountLayoutData.verticalAlignment = GridData.CENTER;
		cmbRaisedCount = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbRaisedCount.setLayoutData(cmbRaisedCountLayoutData);
	}
	/**
	 * This method initializes cmbPriorityQryType	
	 * 	
	 */
	private void createCmbPriorityQryType() {
		GridData cmbPriorityLayoutData = new GridData();
		cmbPriorityLayoutData.horizontalAlignment = GridData.FILL;
		cmbPriorityLayoutData.verticalAlignment = GridData.CENTER;
		cmbPriorityQryType = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbPriorityQryType.setLayoutData(cmbPriorityLayoutData);
	}
	/**
	 * This method initializes pnlVerticalFiller	
	 * 	
	 */
	private void createPnlVerticalFiller() {
		GridData verticalFillerLayoutData = new GridData();
		verticalFillerLayoutData.horizontalAlignment = GridData.BEGINNING;
		verticalFillerLayoutData.grabExcessVerticalSpace = true;
		// Seven rows: alert type/status, queue/order number, assigned user/order total,
		// created-on/follow-up, carrier service/raised count, node/priority, and
		// shipment/supplier.
		verticalFillerLayoutData.verticalSpan = 7;
		// A 10-pixel gap between the left and right halves; BEGINNING alignment keeps it at that
		// width.
		verticalFillerLayoutData.widthHint = 10;
		verticalFillerLayoutData.verticalAlignment = GridData.FILL;
		pnlVerticalFiller = new Composite(pnlSearchCriterionHolder, SWT.NULL);
		pnlVerticalFiller.setLayout(new GridLayout());
		pnlVerticalFiller.setLayoutData(verticalFillerLayoutData);
		pnlVerticalFiller.setData("name","pnlVerticalFiller");
	}
	/**
	 * This method initializes pnlAlertResultsHolder
	 * 	
	 */
	private void createPnlAlertResultsHolder() {
		// Holder with zero margins and spacing, so the alert list created in createAlertList fills
		// it edge to edge.
		GridData alertResultsLayoutData = new GridData();
		alertResultsLayoutData.horizontalAlignment = GridData.FILL;
		alertResultsLayoutData.grabExcessHorizontalSpace = true;
		alertResultsLayoutData.grabExcessVerticalSpace = true;
		alertResultsLayoutData.verticalAlignment = GridData.FILL;
		GridLayout alertResultsLayout = new GridLayout();
		alertResultsLayout.horizontalSpacing = 0;
		alertResultsLayout.marginWidth = 0;
		alertResultsLayout.marginHeight = 0;
		alertResultsLayout.verticalSpacing = 0;
		pnlAlertResultsHolder = new Composite(pnlBottom, SWT.NULL);
		pnlAlertResultsHolder.setData("name","pnlAlertResultsHolder");
		pnlAlertResultsHolder.setLayout(alertResultsLayout);
		pnlAlertResultsHolder.setLayoutData(alertResultsLayoutData);
	}
	/**
	 * This method returns the hide flag of the search criterion panel
	 * @return boolean
	 */
	public boolean canHideSearchCriteria() {
		// Despite the name, returns true when the form is currently shown and can therefore be
		// hidden.
		return hideSearchCriteria;
	}
	/**
	 * This method sets the hide/show flag of the search criterion panel.
	 * @param hideSearchCriteria
	 */
	public void setHideSearchCriteria(boolean hideSearchCriteria) {
		// Only changes the flag and does not show or hide anything, so the next toggle acts on the
		// value given here rather than on what is on screen.
		this.hideSearchCriteria = hideSearchCriteria;
	}
	/**
	 * This method initializes pnlTitleHolder	
	 * 	
	 */
	private void createPnlTitleHolder() {
		GridData lblAlertSearchCriteriaLayoutData = new GridData();
		// The title label fills its holder, which grabs horizontal space only and so stays at the
		// label's own height.
		lblAlertSearchCriteriaLayoutData.grabExcessHorizontalSpace = true;
		lblAlertSearchCriteriaLayoutData.verticalAlignment = GridData.FILL;
		lblAlertSearchCriteriaLayoutData.grabExcessVerticalSpace = true;
		lblAlertSearchCriteriaLayoutData.horizontalAlignment = GridData.FILL;
		GridLayout titleLayout = new GridLayout();
		titleLayout.horizontalSpacing = 0;
		titleLayout.marginWidth = 0;
		titleLayout.marginHeight = 0;
		titleLayout.verticalSpacing = 0;
		GridData titleHolderLayoutData = new GridData();
		titleHolderLayoutData.horizontalAlignment = GridData.FILL;
		titleHolderLayoutData.grabExcessHorizontalSpace = true;
		titleHolderLayoutData.grabExcessVerticalSpace = false;
		titleHolderLayoutData.verticalAlignment = GridData.CENTER;
		pnlTitleHolder = new Composite(pnlTop, SWT.NULL);
		pnlTitleHolder.setLayoutData(titleHolderLayoutData);
		pnlTitleHolder.setLayout(titleLayout);
		lblAlertSearchCriteria = new Label(pnlTitleHolder, SWT.NONE);
		lblAlertSearchCriteria.setText("yrc_AlertSearchCriteria");
		lblAlertSearchCriteria.setLayoutData(lblAlertSearchCriteriaLayoutData);
		pnlTitleHolder.setData("name","pnlTitleHolder");
	}
	
	public boolean setFocus() {
		// Overrides Control.setFocus: sets the container header message key, then moves focus to
		// the alert type combo.
		YRCContainerUtils.setHeaderMessage("yrc_AlertSearch" );
		cmbAlertType.setFocus();
		// Returns true without checking the result of cmbAlertType.setFocus.
		return true;
	}
		/**
	 * This method initializes pnlBottomTitleHolder	
	 * 	
	 */
	private void createPnlBottomTitleHolder() {
		GridData lblSelectLayoutData = new GridData();
		lblSelectLayoutData.widthHint = -1;
		GridData linkSelectAllLayoutData = new GridData();
		linkSelectAllLayoutData.widthHint = -1;
		GridData linkSelectNoneLayoutData = new GridData();
		linkSelectNoneLayoutData.horizontalAlignment = GridData.BEGINNING;
		linkSelectNoneLayoutData.widthHint = -1;
		linkSelectNoneLayoutData.verticalAlignment = GridData.CENTER;
		GridData lblAlertSearchDetailsLayoutData = new GridData();
		lblAlertSearchDetailsLayoutData.grabExcessHorizontalSpace = true;
		lblAlertSearchDetailsLayoutData.verticalAlignment = GridData.FILL;
		lblAlertSearchDetailsLayoutData.grabExcessVerticalSpace = true;
		lblAlertSearchDetailsLayoutData.horizontalAlignment = GridData.FILL;
		// Spanning all three columns puts the details title on a row of its own, so Select, All
		// and None fall to the second row.
		lblAlertSearchDetailsLayoutData.horizontalSpan = 3;
		lblAlertSearchDetailsLayoutData.minimumWidth = 0;
		GridData bottomTitleFillerLayoutData = new GridData();
		bottomTitleFillerLayoutData.verticalAlignment = 0;
		bottomTitleFillerLayoutData.horizontalSpan = 1;
		bottomTitleFillerLayoutData.horizontalAlignment = GridData.FILL;
		bottomTitleFillerLayoutData.grabExcessHorizontalSpace = true;
		GridLayout bottomTitleLayout = new GridLayout();
		bottomTitleLayout.horizontalSpacing = 5;
		bottomTitleLayout.marginHeight = 1;
		bottomTitleLayout.verticalSpacing = 1;
		bottomTitleLayout.marginWidth = 1;
		// Three columns, one each for the Select label, the All link and the None link.
		bottomTitleLayout.numColumns = 3;
		GridLayout bottomTitleHolderLayout = new GridLayout();
		bottomTitleHolderLayout.horizontalSpacing = 2;
		bottomTitleHolderLayout.marginHeight = 0;
		bottomTitleHolderLayout.verticalSpacing = 0;
		bottomTitleHolderLayout.marginWidth = 2;
		GridData bottomTitleHolderLayoutData = new GridData();
		bottomTitleHolderLayoutData.horizontalAlignment = GridData.FILL;
		bottomTitleHolderLayoutData.grabExcessHorizontalSpace = true;
		bottomTitleHolderLayoutData.verticalAlignment = GridData.CENTER;
		pnlBottomTitleHolder = new Composite(pnlBottom, SWT.NULL);
		pnlBottomTitleHolder.setLayoutData(bottomTitleHolderLayoutData);
		pnlBottomTitleHolder.setLayout(bottomTitleLayout);
		lblAlertSearchDetails = new Label(pnlBottomTitleHolder, SWT.NONE);
		lblAlertSearchDetails.setText("yrc_AlertSearchDetails");
		lblAlertSearchDetails.setLayoutData(lblAlertSearchDetailsLayoutData);
		lblSelect = new Label(pnlBottomTitleHolder, SWT.NONE);
		lblSelect.setText("yrc_Select");
		lblSelect.setLayoutData(lblSelectLayoutData);
		linkSelectAll = new Link(pnlBottomTitleHolder, SWT.NONE);
		linkSelectAll.setText("yrc_All");
		linkSelectAll.setLayoutData(linkSelectAllLayoutData);
		SelectionAdapter selectAllAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Select All passes the list's cell modifier to the behavior; Select None, below,
				// passes nothing.
				myBehavior.selectAllCheckBox(alertList.getCellModifier());
			}
		};
		linkSelectAll.addSelectionListener(selectAllAdapter);
		linkSelectAll.setData("yrc:validationSet",selectAllAdapter);
		linkSelectNone = new Link(pnlBottomTitleHolder, SWT.NONE);
		linkSelectNone.setText("yrc_None");
		linkSelectNone.setLayoutData(linkSelectNoneLayoutData);
		SelectionAdapter deSelectAllAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				myBehavior.deSelectAllCheckBox();
			}
		};
		linkSelectNone.addSelectionListener(deSelectAllAdapter);
		linkSelectNone.setData("yrc:validationSet",deSelectAllAdapter);
		linkSelectNone.setData("name", "linkSelectNone");
		lblSelect.setData("name","lblSelect");
		linkSelectAll.setData("name","linkSelectAll");
		pnlBottomTitleHolder.setData("name","pnlBottomTitleHolder");
	}
	/**
	 * This method creates the Alert list on the UI screen
	 */
	private void createAlertList() {
		GridData alertListLayoutData = new GridData();
		alertListLayoutData.horizontalAlignment = GridData.FILL;
		alertListLayoutData.grabExcessHorizontalSpace = true;
		alertListLayoutData.grabExcessVerticalSpace = true;
		alertListLayoutData.verticalAlignment = GridData.FILL;
		// Parented to pnlAlertResultsHolder, which createPnlBottom must already have built; this
		// is why the constructor calls createAlertList after initialize.
		alertList = new YRCAlertList(pnlAlertResultsHolder, SWT.NULL, null, 0, 0);
		alertList.setLayoutData(alertListLayoutData);
		alertList.setData("name","alertList");
	}
	/**
	 * @return whether the User has selected the OPEN checkbox
	 * of the status option in the search criteria panel.
	 * @return boolean
	 */
	public boolean isOpenStatusSelected() {
		// Reads the checkbox directly; Open starts selected.
		return btnOpen.getSelection();
	}
	/**
	 * @return whether the User has selected the WIP checkbox
	 * of the status option in the search criteria panel.
	 * @return boolean
	 */
	public boolean isWIPStatusSelected() {
		// Reads the checkbox directly; WIP starts selected.
		return btnWIP.getSelection();
	}
	/**
	 * @return whether the User has selected the CLOSED checkbox
	 * of the status option in the search criteria panel.
	 * @return boolean
	 */
	public boolean isCloseStatusSelected() {
		// Reads the checkbox directly; Closed starts unselected.
		return btnClosed.getSelection();
	}
	/**
	 * Lays out the follow-up date range in one cell group spanning four criteria columns, with
	 * five inner columns: from text, calendar button, "to" label, to text, calendar button. Both
	 * text fields grab width, so spare space is split between them.
	 */
	private void createPnlFollowupDateHolder() {

		GridData toCalendarLayoutData = new GridData();
		toCalendarLayoutData.heightHint = 19;
		toCalendarLayoutData.widthHint = 17;
		GridData fromCalendarLayoutData = new GridData();
		fromCalendarLayoutData.heightHint = 19;
		fromCalendarLayoutData.widthHint = 17;
		GridData txtFollowupDateToLayoutData = new GridData();
		txtFollowupDateToLayoutData.horizontalAlignment = GridData.FILL;
		txtFollowupDateToLayoutData.grabExcessHorizontalSpace = true;
		txtFollowupDateToLayoutData.verticalAlignment = GridData.CENTER;
		GridData txtFollowupDateFromLayoutData = new GridData();
		txtFollowupDateFromLayoutData.horizontalAlignment = GridData.FILL;
		txtFollowupDateFromLayoutData.grabExcessHorizontalSpace = true;
		txtFollowupDateFromLayoutData.verticalAlignment = GridData.CENTER;
		GridLayout followupLayout = new GridLayout();
		followupLayout.numColumns = 5;
		followupLayout.marginWidth = 0;
		GridData followupHolderLayoutData = new GridData();
		followupHolderLayoutData.horizontalSpan = 4;
		followupHolderLayoutData.verticalAlignment = GridData.CENTER;
		followupHolderLayoutData.grabExcessHorizontalSpace = true;
		followupHolderLayoutData.horizontalAlignment = GridData.FILL;
		pnlFollowupDateHolder = new Composite(pnlSearchCriterionHolder, SWT.NULL);
		pnlFollowupDateHolder.setLayoutData(followupHolderLayoutData);
		pnlFollowupDateHolder.setLayout(followupLayout);
		pnlFollowupDateHolder.setData("name","pnlFollowupDateHolder");
		txtFollowupDateFrom = new Text(pnlFollowupDateHolder, SWT.BORDER);
		txtFollowupDateFrom.setLayoutData(txtFollowupDateFromLayoutData);
		lblFollowupDateFromCalendar = new Button(pnlFollowupDateHolder, SWT.NONE);
		lblFollowupDateFromCalendar.setText("");
		lblFollowupDateFromCalendar.setLayoutData(fromCalendarLayoutData);
		lblFollowupDateFromCalendar.setImage(YRCPlatformUI.getImage("DateLookup"));
		lblFollowupDateFromCalendar.setData("name","lblFollowupDateFromCalendar");
		lblFollowupTo = new Label(pnlFollowupDateHolder, SWT.NONE);
		// Resolved through getString, unlike lblTo in the criteria panel, which is set to the raw
		// "yrc_To" key.
		lblFollowupTo.setText(YRCPlatformUI.getString("yrc_To"));
		lblFollowupTo.setData("name","lblFollowupTo");
		txtFollowupDateTo = new Text(pnlFollowupDateHolder, SWT.BORDER);
		txtFollowupDateTo.setLayoutData(txtFollowupDateToLayoutData);
		txtFollowupDateTo.setData("name","txtFollowupDateTo");
		lblFollowupDateToCalendar = new Button(pnlFollowupDateHolder, SWT.NONE);
		lblFollowupDateToCalendar.setText("");
		lblFollowupDateToCalendar.setLayoutData(toCalendarLayoutData);
		lblFollowupDateToCalendar.setImage(YRCPlatformUI.getImage("DateLookup"));
		lblFollowupDateToCalendar.setData("name","lblFollowupDateToCalendar");
	}
	/**
	 * @return the alertType selected in the search criteria panel.
	 * @return String
	 */
	public String getAlertType() {
		// Reads the combo's visible text from the widget, not a value taken from the binding.
		return cmbAlertType.getText();
	}

	/**
	 * This method sets the wizard behavior for the inbox search page providing the an interface between this page and other inbox screens
	 * @param wizBehavior
	 */
	public void setWizBehavior(YRCAlertSearchWizardBehavior wizBehavior) {
		// Only stores the reference; getWizBehavior returns it unchanged.
		this.wizBehavior = wizBehavior;
	}
	public YRCAlertSearchWizardBehavior getWizBehavior() {
		return wizBehavior;
	}
	/**
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getRootPanel()
	 */
	public Composite getRootPanel() {
		// Returns pnlRoot, which createPnlTop also uses as its parent; it is non-null once
		// createRootPanel has assigned it.
		return pnlRoot;
	}
    /**
	 * This method initializes cmbShipmentNoQuery	
	 * 	
	 */
	private void createCmbShpmentNoQuery() {
		GridData cmbShipmentNoLayoutData = new GridData();
		cmbShipmentNoLayoutData.horizontalAlignment = GridData.FILL;
		cmbShipmentNoLayoutData.grabExcessHorizontalSpace = false;
		cmbShipmentNoLayoutData.verticalAlignment = GridData.CENTER;
		// Read-only, so only operators from the bound string query type list can be chosen.
		cmbShipmentNoQuery = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbShipmentNoQuery.setLayoutData(cmbShipmentNoLayoutData);
	}
	/**
	 * This method initializes cmbSupplierQueryType	
	 * 	
	 */
	private void createCmbSupplierQueryType() {
		GridData cmbSupplierLayoutData = new GridData();
		cmbSupplierLayoutData.horizontalAlignment = GridData.FILL;
		cmbSupplierLayoutData.verticalAlignment = GridData.CENTER;
		// Read-only operator combo paired with txtSupplierKey.
		cmbSupplierQueryType = new Combo(pnlSearchCriterionHolder, SWT.READ_ONLY);
		cmbSupplierQueryType.setLayoutData(cmbSupplierLayoutData);
	}
	public void setSupplierID(String orgCode) {
		// Replaces the supplier key text; SWT's Text.setText throws IllegalArgumentException when
		// given null.
		txtSupplierKey.setText(orgCode);
	}

}
