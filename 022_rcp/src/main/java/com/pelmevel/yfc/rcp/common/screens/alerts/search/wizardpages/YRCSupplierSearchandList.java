/*
 * Builds an SWT supplier search screen: a criteria block with a supplier ID row and a supplier
 * name row (each a query-type combo plus a text field), a control row with show/hide, search and
 * reset buttons, and a results table. The constructor first creates all widgets, then attaches
 * binding definitions to them through setData keys, then names the controls, and only then creates
 * the behavior object that the search and reset buttons delegate to. The hideFlag field is shared
 * by the search button and the show/hide toggle, which collapse or restore the criteria block.
 * Clicking a supplier ID in the results closes the shell and, when the screen was opened from the
 * alert search wizard, hands that ID to the wizard's current page.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.IYRCTableLinkProvider;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.YRCWizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class YRCSupplierSearchandList extends Composite implements
		IYRCComposite {
	private Composite pnlRoot = null;
	private YRCSupplierSearchandListBehavior myBehavior;
	public static final String FORM_ID =
		"com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages.YRCSupplierSearchandList";
	private Composite pnlSearchTop = null;
	private Composite pnlSearchCriteria = null;
	private Composite controlPanel = null;
	private Button button6 = null;
	private Button button7 = null;
	private Composite composite13;
	private Composite pnlOrderListPanel;
	private Button btnCriteria = null;
	private Composite pnlShowHideCriteria = null;
	/**
	 * True while the criteria block is shown. The toggle button flips it, and a search sets it to
	 * false because the search collapses the block.
	 */
	private boolean hideFlag = true;
	protected String sOrderNo;
	private Composite OrderListPanel = null;
	private Table tblSearchResults = null;
	private Label orgLabel = null;
	private Combo orgCombo = null;
	private Label orgNameLabel = null;
	private Combo orgNameCombo = null;
	private Text orgNameText = null;
	private Text orgText = null;
	/**
	 * Form id of the screen that opened this search. linkSelected compares it to decide whether to
	 * pass the chosen supplier back.
	 */
	private String baseForm = null;
	private Composite pnlTitleHolder;
	private Label lblSuppSearchCriteria;
	private Composite pnlBottomTitleHolder;
	private Label lblSuppSearchDetails;

	/**
	 * Creates the supplier search screen.
	 * 
	 * @param parent
	 * @param style
	 * @param inputObject form id of the screen that opened this search
	 */
	public YRCSupplierSearchandList(Composite parent, int style,Object inputObject) {
		// Widgets must exist before bindings and names are attached, because those steps call
		// setData on every field. Reordering these calls would hit null fields. inputObject must
		// be a String, or the cast fails.
		super(parent, style);
		initialize();
		setBindingForComponents();
		setNamesOfControls();
		this.baseForm = (String)inputObject;
		myBehavior = new YRCSupplierSearchandListBehavior(this, FORM_ID,inputObject);
	}
	
	/**
	 * Tags panels and buttons with a "name" data value. The labels and title holders get theirs
	 * where they are bound or built.
	 */
	private void setNamesOfControls()
	{
		pnlRoot.setData("name","PNLRoot");
		pnlSearchTop.setData("name","PNLSearchTop");
		composite13.setData("name","PNLComposite13");
		pnlSearchCriteria.setData("name","PNLSearchCriteria");
		controlPanel.setData("name","PNLControl");
		pnlShowHideCriteria.setData("name","PNLShowHideCriteria");
		btnCriteria.setData("name","BTNCriteria");
		button6.setData("name","BTN6");
		button7.setData("name","BTN7");
		pnlOrderListPanel.setData("name","PNLOrderList");
		OrderListPanel.setData("name","PNLOrderList1");
	}
	
	public String getTitle() {
		return "Supplier Search";
	}
	
	@Override
	public boolean setFocus() {
		// Puts keyboard focus in the supplier ID field first. The result returned is still that of
		// the superclass call.
		orgText.setFocus();
		return super.setFocus();
	}
	
	private void setBindingForComponents()
	{
		setBindingForSearchCriteria();
		setBindingForSearchResults();
	}

	/**
	 * Both rows follow the same pattern. The combo lists query types from the StringQueryTypes
	 * document, shows QueryTypeDesc and stores the QueryType code. The combo and the text field
	 * write to matching attributes of the SuppList_input document and read initial values from the
	 * Supplier document. The data keys are string lookups and must stay spelled exactly as
	 * written.
	 */
	private void setBindingForSearchCriteria() {
		// Supplier ID query type combo binding
		YRCComboBindingData oCmbData = new YRCComboBindingData();
		oCmbData.setDescriptionBinding("QueryTypeDesc");
		oCmbData.setBundleDriven(true);
		oCmbData.setListBinding("StringQueryTypes:/QueryTypeList/StringQueryTypes/QueryType");
		oCmbData.setTargetBinding("SuppList_input:/Organization/@OrganizationCodeQryType");
		oCmbData.setSourceBinding("Supplier:/Organization/@OrganizationCodeQryType");
		oCmbData.setCodeBinding("QueryType");
		oCmbData.setName("orgCombo");
		orgCombo.setData("YRCComboBindingDefination",oCmbData);

		// Supplier name query type combo binding
		oCmbData = new YRCComboBindingData();
		oCmbData.setDescriptionBinding("QueryTypeDesc");
		oCmbData.setBundleDriven(true);
		oCmbData.setListBinding("StringQueryTypes:/QueryTypeList/StringQueryTypes/QueryType");
		oCmbData.setTargetBinding("SuppList_input:/Organization/@OrganizationNameQryType");
		oCmbData.setSourceBinding("Supplier:/Organization/@OrganizationNameQryType");
		oCmbData.setCodeBinding("QueryType");
		oCmbData.setName("orgNameCombo");
		orgNameCombo.setData("YRCComboBindingDefination",oCmbData);

		// Supplier ID text binding
		YRCTextBindingData oData = new YRCTextBindingData();
		oData.setName("orgText");
		oData.setTargetBinding("SuppList_input:/Organization/@OrganizationCode");
		oData.setSourceBinding("Supplier:/Organization/@OrganizationCode");
		orgText.setData("YRCTextBindingDefination",oData);
		orgLabel.setData("name","orgLabel");

		// Supplier name text binding
		oData = new YRCTextBindingData();
		oData.setName("orgNameText");
		oData.setTargetBinding("SuppList_input:/Organization/@OrganizationName");
		oData.setSourceBinding("Supplier:/Organization/@OrganizationName");
		orgNameText.setData("YRCTextBindingDefination",oData);
		orgNameLabel.setData("name","orgNameLabel");
	}

	/**
	 * Builds three column bindings whose order must match the three TableColumns created in
	 * createTable: ID, name, city. Each row is one Organization element of the SuppList document,
	 * and the rows are sorted by OrganizationCode. The city is read from the row's
	 * ContactPersonInfo child.
	 */
	private void setBindingForSearchResults() {
		YRCTableBindingData bindingData = new YRCTableBindingData();
		YRCTblClmBindingData[] clm = new YRCTblClmBindingData[3];
		int i = 0;
		clm[i] = new YRCTblClmBindingData();
		clm[i].setAttributeBinding("OrganizationCode");
		clm[i].setColumnBinding("yrc_SupplierID");
		clm[i].setName("clmOrganizationCode");
		clm[i].setSortReqd(true);
		// The postfix increment on each column's last setter advances i, so the columns fill
		// indexes 0, 1 and 2 in turn. Only this first column is marked as a link, which matches
		// the columnIndex == 0 check in linkSelected.
		clm[i++].setLinkReqd(true);
		clm[i] = new YRCTblClmBindingData();
		clm[i].setAttributeBinding("OrganizationName");
		clm[i].setColumnBinding("yrc_SupplierName");
		clm[i].setDbLocaliseReqd(true);
		clm[i].setName("clmOrganizationName");
		clm[i++].setSortReqd(true);
		clm[i] = new YRCTblClmBindingData();
		clm[i].setAttributeBinding("ContactPersonInfo/@City");
		clm[i].setColumnBinding("yrc_SupplierCity");
		clm[i].setName("clmCity");
		clm[i++].setSortReqd(true); 
		createLinkForSearchTable(bindingData);
		bindingData.setSortRequired(true);
		bindingData.setSourceBinding("SuppList:/OrganizationList/Organization");
		bindingData.setName("tblSearchResults");
		bindingData.setTblClmBindings(clm);
		bindingData.setSortAttributeBinding("OrganizationCode");
		bindingData.setFilterReqd(true);
		tblSearchResults.setData("YRCTableBindingDefination",
				bindingData);
	}
	
	/**
	 * Installs the link provider for the results table. Every linked cell gets the "TableLink"
	 * theme, and the selection handler acts only on column 0.
	 */
	private void createLinkForSearchTable(YRCTableBindingData tableBindingData)
	{
		tableBindingData.setLinkProvider(new IYRCTableLinkProvider()
		{

			public String getLinkTheme(Object element, int columnIndex)
			{
				return "TableLink";
			}

			public void linkSelected(Object element, int columnIndex)
			{
				// The row is a DOM Element because the table's source binding points at
				// Organization elements. The code is read from the row, not from the cell text.
				String sOrgCode =	((Element)element).getAttribute("OrganizationCode");
				if(columnIndex == 0){
					Composite presentComposite = null;
					// The shell holding this screen is closed before the current desktop page is
					// looked up. If that page is a wizard, its current page is used. If it is a
					// plain Composite, that composite is used. Otherwise presentComposite stays
					// null.
					getRootPanel().getShell().close();
					if(YRCDesktopUI.getCurrentPage() instanceof YRCWizard){
						presentComposite = ((YRCWizard)YRCDesktopUI.getCurrentPage()).getCurrentPage();
					}else if(YRCDesktopUI.getCurrentPage() instanceof Composite){
						presentComposite = YRCDesktopUI.getCurrentPage();
					}	
					// Pass the selected supplier back to the alert search page
					if(baseForm.equals("com.pelmevel.yfc.rcp.common.screens.alerts.search.wizards.YRCAlertSearchWizard"))
					{	
					// This cast has no type check, so the alert search path relies on the wizard's
					// current page being a YRCAlertSearchWizardPage. For any other base form, the
					// selected code is discarded after the shell closes.
					YRCAlertSearchWizardPage alertSearch = (YRCAlertSearchWizardPage)presentComposite;
					alertSearch.setSupplierID(sOrgCode);
					}
				}			
			}

		});
	}
	public String getFormId()
	{
		return FORM_ID;
	}

	public Composite getRootPanel() {
		return pnlRoot;
	}

	/**
	 * No panel holder or help id is supplied, so callers receive null for both.
	 */
	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	public String getHelpId() {
		return null;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The root panel is created before FillLayout is set, and FillLayout makes that single
		// child fill this composite. The 796 by 402 size is only the starting size.
		this.createRootPanel();
		this.setLayout(new FillLayout());
		this.setSize(new Point(796, 402));
	}

	/**
	 * This method initializes pnlRoot
	 * 
	 */
	private void createRootPanel() {
		// The GridLayout has its default single column, so the search panel sits above the results
		// panel in the order they are created below.
		GridLayout gridLayout7 = new GridLayout();
		gridLayout7.verticalSpacing = 5;        
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout7);
		pnlRoot.setData("yrc:customType", "TaskComposite");
		createsSearchPanel();
		createSearchList();
		pnlRoot.layout(true);
	}

	/**
	 * This method initializes pnlSearchTop	
	 *
	 */
	private void createsSearchPanel() {
		// The title, criteria block and control row are stacked in creation order. The panel does
		// not grab vertical space, so extra height goes to the results list.
		GridLayout gridLayout9 = new GridLayout();
		gridLayout9.marginHeight = 1;
		gridLayout9.marginWidth = 1;
		gridLayout9.verticalSpacing = 0;
		GridData gridData95 = new GridData();
		gridData95.horizontalAlignment = GridData.FILL;
		gridData95.grabExcessHorizontalSpace = true;
		gridData95.grabExcessVerticalSpace = false;
		gridData95.verticalAlignment = GridData.FILL;
		pnlSearchTop = new Composite(pnlRoot, SWT.NONE);
		pnlSearchTop.setLayout(gridLayout9);
		pnlSearchTop.setLayoutData(gridData95);
		createPnlTitleHolder();
		createGroup2();
		createButton();

		pnlSearchTop.setData("yrc:customType",
				"TaskComposite");
	}

	/**
	 * This method initializes pnlTitleHolder	
	 *
	 */
	private void createPnlTitleHolder() {
		GridData gridData94 = new GridData();
		gridData94.grabExcessHorizontalSpace = true;
		gridData94.verticalAlignment = GridData.FILL;
		gridData94.grabExcessVerticalSpace = true;
		gridData94.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout96 = new GridLayout();
		gridLayout96.horizontalSpacing = 0;
		gridLayout96.marginWidth = 0;
		gridLayout96.marginHeight = 0;
		gridLayout96.verticalSpacing =0;
		GridData gridData97 = new GridData();
		gridData97.horizontalAlignment = GridData.FILL;
		gridData97.grabExcessHorizontalSpace = true;
		gridData97.grabExcessVerticalSpace = false;
		gridData97.verticalAlignment = GridData.CENTER;
		pnlTitleHolder = new Composite(pnlSearchTop, SWT.NONE);
		pnlTitleHolder.setLayoutData(gridData97);
		pnlTitleHolder.setLayout(gridLayout96);
		// The label is tagged as a PanelHeader custom type. Its text is set to the key string as
		// given.
		lblSuppSearchCriteria = new Label(pnlTitleHolder, SWT.NONE);
		lblSuppSearchCriteria.setText("yrc_SupplierSearchCriteria");
		lblSuppSearchCriteria.setLayoutData(gridData94);
		pnlTitleHolder.setData("name","pnlTitleHolder");
		lblSuppSearchCriteria.setData("yrc:customType",
		"PanelHeader");
		
	}

	/**
	 * This method initializes composite13	
	 *
	 */
	private void createGroup2() {
		// composite13 is the block whose GridData the search and toggle listeners edit. Setting
		// heightHint to 0 collapses it, and restoring the default brings it back. It starts out
		// grabbing vertical space, so it begins expanded.
		GridLayout gridLayout99 = new GridLayout();
		gridLayout99.numColumns = 1;
		gridLayout99.marginWidth = 1;
		gridLayout99.verticalSpacing = 1;
		gridLayout99.marginHeight = 1;
		gridLayout99.horizontalSpacing = 8;
		gridLayout99.makeColumnsEqualWidth = false;
		GridData gridData99 = new GridData();
		gridData99.horizontalAlignment = GridData.FILL;
		gridData99.grabExcessHorizontalSpace = true;
		gridData99.verticalSpan = 1;
		gridData99.grabExcessVerticalSpace = true;
		gridData99.verticalAlignment = GridData.FILL;
		composite13 = new Composite(pnlSearchTop, SWT.NONE);
		composite13.setLayoutData(gridData99);
		composite13.setLayout(gridLayout99);
		createComposite1();
	}

	/**
	 * This method initializes pnlSearchCriteria	
	 *
	 */
	private void createComposite1() {

		// Six columns hold both rows on one line: ID label, ID combo, ID text, then name label,
		// name combo, name text. Widget creation order sets the cell order, which is why the combo
		// helpers are called between each label and its text field.
		GridData gridData34 = new GridData();
		gridData34.grabExcessHorizontalSpace = true;
		gridData34.verticalAlignment = GridData.CENTER;
		gridData34.horizontalAlignment = GridData.FILL;
		GridData gridData29 = new GridData();
		gridData29.horizontalAlignment = GridData.END;
		gridData29.verticalAlignment = GridData.CENTER;
		GridData gridData61 = new GridData();
		gridData61.horizontalAlignment = GridData.END;
		gridData61.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 15;
		gridLayout1.marginHeight = 5;
		// Only the two text fields grab horizontal space. The labels are right-aligned, and the
		// combos keep their natural width.
		gridLayout1.numColumns = 6;
		gridLayout1.verticalSpacing = 5;
		gridLayout1.marginWidth = 5;
		gridLayout1.makeColumnsEqualWidth = false;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		pnlSearchCriteria = new Composite(composite13, SWT.NONE);
		pnlSearchCriteria.setLayoutData(gridData);
		pnlSearchCriteria.setLayout(gridLayout1);
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		orgLabel = new Label(pnlSearchCriteria, SWT.NONE);
		orgLabel.setText("yrc_SupplierID");
		orgLabel.setLayoutData(gridData61);
		createItemCombo();
		orgText = new Text(pnlSearchCriteria, SWT.BORDER);
		orgText.setLayoutData(gridData1);
		orgNameLabel = new Label(pnlSearchCriteria, SWT.NONE);
		orgNameLabel.setText("yrc_SupplierName");
		orgNameLabel.setLayoutData(gridData29);
		createItemDescCombo();
		// orgNameCombo was created without layout data, so it uses GridLayout's default cell
		// placement.
		orgNameText = new Text(pnlSearchCriteria, SWT.BORDER);
		orgNameText.setLayoutData(gridData34);

	}

	/**
	 * This method initializes the search and reset buttons
	 * 
	 */

	private void createButton() {
		// The control row has three columns. createComposite is called first, so the show/hide
		// panel takes the first cell and the search and reset buttons follow with a 60-pixel width
		// hint each.
		GridData gridData19 = new GridData();
		gridData19.horizontalAlignment = GridData.FILL;
		gridData19.widthHint = 60;
		gridData19.verticalAlignment = GridData.CENTER;
		GridData gridData18 = new GridData();
		gridData18.horizontalAlignment = GridData.FILL;
		gridData18.widthHint = 60;
		gridData18.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.marginHeight = 2;
		gridLayout6.marginWidth = 0;
		gridLayout6.numColumns = 3;
		GridData gridData17 = new GridData();
		gridData17.horizontalAlignment = GridData.FILL;
		gridData17.grabExcessHorizontalSpace = true;
		gridData17.verticalAlignment = GridData.CENTER;
		controlPanel = new Composite(pnlSearchTop, SWT.NONE);
		controlPanel.setLayoutData(gridData17);
		controlPanel.setLayout(gridLayout6);
		controlPanel.setData("yrc:customType", "TaskComposite");
		createComposite();
		button6 = new Button(controlPanel, SWT.NONE);
		button6.setText("yrc_SuppSearch_Btn_Search");
		button6.setLayoutData(gridData18);
		button6.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A search collapses the criteria block exactly as the toggle's hide branch does.
				// It sets hideFlag to false so the next toggle click restores the block, and it
				// hides both buttons until then. Calling layout(true) makes the changed GridData
				// take effect.
				GridData tmpGridData = (GridData) composite13
						.getLayoutData();
				tmpGridData.heightHint = 0;
				tmpGridData.grabExcessVerticalSpace = false;
				composite13.setLayoutData(tmpGridData);
				btnCriteria.setText(YRCPlatformUI.getString("yrc_SuppSearch_Show_Criteria"));
				hideFlag = false;
				button6.setVisible(false);
				button7.setVisible(false);
				// The query itself is delegated to the behavior object. Focus then moves to the
				// results table.
				myBehavior.search();
				tblSearchResults.setFocus();
				getRootPanel().layout(true);
			}
		});
		button6.setData("yrc:customType", "TaskComposite");
		button7 = new Button(controlPanel, SWT.NONE);
		button7.setText("yrc_SuppSearch_Btn_Reset");
		button7.setLayoutData(gridData19);
		button7.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resetAll();
			}
		});
		button7.setData("yrc:customType", "TaskComposite"); 
	}

	/**
	 * This method clears the search data fields.
	 *
	 */
	private void resetAll() {
		// Only the field values are delegated for clearing. The collapsed or expanded state is
		// untouched, and the reset button is visible only while the criteria are shown anyway.
		myBehavior.resetFields();		
	}

	/**
	 * This method initializes pnlShowHideCriteria	
	 *
	 */
	private void createComposite() {
		// This two-column panel holds the show/hide toggle in the first cell of the control row.
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.marginWidth = 0;
		gridLayout2.numColumns = 2;
		gridLayout2.marginHeight = 0;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.verticalAlignment = GridData.CENTER;
		pnlShowHideCriteria = new Composite(controlPanel, SWT.NONE);
		pnlShowHideCriteria.setLayoutData(gridData9);
		pnlShowHideCriteria.setLayout(gridLayout2);
		pnlShowHideCriteria.setData("yrc:customType", "TaskComposite");
		btnCriteria = new Button(pnlShowHideCriteria, SWT.NONE);
		btnCriteria.setText("yrc_SuppSearch_Hide_Criteria");
		// The initial button text says hide because the criteria block starts expanded.
		hideFlag = true;
		btnCriteria.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				GridData tmpGridData = (GridData) composite13
						.getLayoutData();
				// With hideFlag true, the first click sets heightHint to 0, relabels the button to
				// show, hides search and reset, and clears the flag. The next click sets
				// heightHint to -1 (SWT.DEFAULT) so the block returns to its natural height, and
				// it reverses the other steps.
				if (hideFlag) {
					tmpGridData.heightHint = 0;
					tmpGridData.grabExcessVerticalSpace = false;
					btnCriteria.setText(YRCPlatformUI.getString("yrc_SuppSearch_Show_Criteria"));
					hideFlag = false;
					button6.setVisible(false);
					button7.setVisible(false);
				} else {					
					tmpGridData.heightHint = -1;
					tmpGridData.grabExcessVerticalSpace = true;
					btnCriteria.setText(YRCPlatformUI.getString("yrc_SuppSearch_Hide_Criteria"));
					hideFlag = true;
					button6.setVisible(true);
					button7.setVisible(true);
				}
				composite13.setLayoutData(tmpGridData);

				// The changed layout data is ignored until the root panel is laid out again.
				getRootPanel().layout(true);
			}
		});
		btnCriteria.setData("yrc:customType", "TaskComposite");
	}

	/**
	 * This method initializes pnlOrderListPanel	
	 *
	 */
	private void createSearchList() {
		// The list panel grabs both spare width and spare height, so the results table absorbs the
		// space freed when the criteria block collapses.
		GridLayout gridLayout98 = new GridLayout();
		gridLayout98.numColumns = 1;
		gridLayout98.marginWidth = 0;
		gridLayout98.verticalSpacing = 0;
		gridLayout98.marginHeight = 0;
		gridLayout98.horizontalSpacing = 8;
		gridLayout98.makeColumnsEqualWidth = false;
		GridData gridData98 = new GridData();
		gridData98.horizontalAlignment = GridData.FILL;
		gridData98.grabExcessHorizontalSpace = true;
		gridData98.verticalSpan = 1;
		gridData98.grabExcessVerticalSpace = true;
		gridData98.verticalAlignment = GridData.FILL;
		pnlOrderListPanel = new Composite(pnlRoot, SWT.NONE);
		pnlOrderListPanel.setLayoutData(gridData98);
		// The child composite is built before this panel's layout is assigned. SWT applies the
		// layout at the next layout pass, so this order has no visible effect.
		createComposite12();
		pnlOrderListPanel.setLayout(gridLayout98);
	}

	/**
	 * This method initializes pnlBottomTitleHolder	
	 *
	 */
	private void createPnlBottomTitleHolder() {
		// This must run after OrderListPanel has been assigned, because the title holder is
		// created inside it. It is created before the table so that the title sits above it.
		GridData gridData100 = new GridData();
		gridData100.grabExcessHorizontalSpace = true;
		gridData100.verticalAlignment = GridData.FILL;
		gridData100.grabExcessVerticalSpace = true;
		gridData100.horizontalAlignment = GridData.FILL;
		gridData100.horizontalSpan = 1;
		gridData100.minimumWidth = 0;
		GridLayout gridLayout11 = new GridLayout();
		gridLayout11.marginHeight = 0;
		gridLayout11.verticalSpacing = 0;
		gridLayout11.marginWidth = 0;
		gridLayout11.numColumns = 1;
		GridData gridData101 = new GridData();
		gridData101.horizontalAlignment = GridData.FILL;
		gridData101.grabExcessHorizontalSpace = true;
		gridData101.verticalAlignment = GridData.CENTER;
		pnlBottomTitleHolder = new Composite(OrderListPanel, SWT.NONE);
		pnlBottomTitleHolder.setLayoutData(gridData101);
		pnlBottomTitleHolder.setLayout(gridLayout11);
		lblSuppSearchDetails = new Label(pnlBottomTitleHolder, SWT.NONE);
		lblSuppSearchDetails.setText("yrc_SupplierSearchDetails");
		lblSuppSearchDetails.setLayoutData(gridData100);
		lblSuppSearchDetails.setData("yrc:customType",
		"PanelHeader");
		pnlBottomTitleHolder.setData("name","pnlBottomTitleHolder");
	}

	/**
	 * This method initializes OrderListPanel	
	 *
	 */
	private void createComposite12() {
		GridData gridData11 = new GridData();
		gridData11.grabExcessVerticalSpace = true;
		gridData11.verticalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 1;
		gridLayout3.marginHeight = 0;
		gridLayout3.marginWidth = 0;
		gridLayout3.makeColumnsEqualWidth = false;
		// The inner panel's children are created in order (title, then table), and that order sets
		// their vertical positions in the single-column layout.
		OrderListPanel = new Composite(pnlOrderListPanel, SWT.NONE);
		createPnlBottomTitleHolder();
		createTable();
		OrderListPanel.setLayoutData(gridData11);
		OrderListPanel.setLayout(gridLayout3);

	}
	
	/**
	 * This method initializes tblSearchResults	
	 *
	 */
	private void createTable() {
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.FILL;
		gridData8.grabExcessVerticalSpace = true;
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.horizontalSpan = 1;
		gridData8.verticalAlignment = GridData.FILL;
		// FULL_SELECTION selects whole rows. The three columns must stay in the same order as the
		// column bindings, because linkSelected treats index 0 as the supplier ID.
		tblSearchResults = new Table( OrderListPanel, SWT.FULL_SELECTION | SWT.HIDE_SELECTION );
		tblSearchResults.setHeaderVisible(true);
		tblSearchResults.setLayoutData(gridData8);
		tblSearchResults.setLinesVisible(true);
		// The column widths are 70, 250 and 80 pixels for ID, name and city. The header texts are
		// the same keys used by the bindings.
		TableColumn tableColumn = new TableColumn(tblSearchResults, SWT.NONE);
		tableColumn.setWidth(70);
		tableColumn.setText("yrc_SupplierID");
		TableColumn tableColumn8 = new TableColumn(tblSearchResults,SWT.NONE);
		tableColumn8.setWidth(250);
		tableColumn8.setText("yrc_SupplierName");
		TableColumn tableColumn1 = new TableColumn(tblSearchResults,SWT.NONE);
		tableColumn1.setWidth(80);
		tableColumn1.setText("yrc_SupplierCity");
	}
	private void createItemCombo(){
		GridData gridData21 = new GridData();
		gridData21.horizontalSpan = 1;
		gridData21.horizontalAlignment = GridData.BEGINNING;
		gridData21.verticalAlignment = GridData.CENTER;
		gridData21.grabExcessHorizontalSpace = false;
		// READ_ONLY limits the user to the listed query types. The combo neither fills nor grabs
		// horizontal space, so spare width goes to the ID text field.
		orgCombo = new Combo(pnlSearchCriteria, SWT.READ_ONLY);
		orgCombo.setLayoutData(gridData21);
	}
	private void createItemDescCombo() {
		orgNameCombo = new Combo(pnlSearchCriteria, SWT.READ_ONLY);
	}
}
