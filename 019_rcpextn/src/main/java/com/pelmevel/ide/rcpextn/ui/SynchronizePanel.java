/*
 * Builds a tabbed SWT panel that lists what the given form extensions need but the runtime lacks.
 * The tabs cover bundle keys missing from YRCBundle, field bindings absent from the forms' exposed
 * models, custom theme types the current theme does not define, forms with extended behaviour or
 * validated controls, and related tasks. The constructor runs in a fixed order: build widgets and
 * listeners, compute the lists and attach viewers, then show or exclude each empty-diff label
 * based on those lists. The Save All handler reads the same fields (listBundle, listTheme, static
 * newBindingsMap, pluginId), passes them to FileSelectionPanel, and runs ExtensionModel.saveAll
 * only when that panel reports OK.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.RcpExtnUtils;
import com.pelmevel.ide.rcpextn.model.ExtensionModel;
import com.pelmevel.ide.rcpextn.model.ExtnContentProvider;
import com.pelmevel.ide.rcpextn.model.SynchTableLabelProvider;
import com.pelmevel.ide.rcpextn.model.TblEntriesCellModifier;
import com.pelmevel.ide.rcpextn.model.TblEntriesModel;
import com.pelmevel.ide.rcpextn.model.TblExtnBehaviorModel;
import com.pelmevel.ide.rcpextn.model.TemplateTreeContentAndLabelProvider;
import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.ide.rcpextn.wizards.AddRelatedTaskWizard;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCBundle;
import com.pelmevel.yfc.rcp.internal.YRCCommandRepository;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTaskExtensionHandler;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;
import com.pelmevel.yfc.rcp.internal.YRCTblClmFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class SynchronizePanel extends Composite {

	private TabFolder tbfldrDiffs = null;
	private Composite pnlBundleEntries = null;
	private Composite pnlTemplate = null;
	private Composite pnlTheme = null;
	private Composite pnlEntriesTableHolder = null;
	private Table tblEntries = null;
	private TableColumn clmKey = null;
	private TableColumn clmValue = null;
	private TableColumn clmThemes = null;
	private TableViewer tblEntriesViewer;
	private TableViewer tblViewerExtnBehavior;
	/**
	 * Replaced by the constructor argument, so the three-slot default list is used only until
	 * then; it holds YRCFormExtension objects.
	 */
	private ArrayList extnForms = new ArrayList(3);
	/**
	 * Overwritten for every form extension in getKeys, so after that loop it holds the plugin id
	 * of the last form processed.
	 */
	private String pluginId;
	/**
	 * Starts empty so setMessages and the Save All handler can call size() when setInputValues
	 * skips loading, which happens for a null or empty extnForms.
	 */
	private ArrayList listBundle = new ArrayList();
	private Composite pnlThemeEntries = null;
	private Table tblThemes = null;
	private ArrayList listTheme = new ArrayList();
	private Composite pnlCloseButtonHolder = null;
	private Button btnCancel = null;
	private Composite pnlTblTemplate = null;
	private Tree treBinding = null;
	/**
	 * Maps form id to a list of binding strings that are not among that form's exposed-model
	 * paths. Being static, it is shared across instances and reassigned each time a panel with
	 * non-empty extnForms runs setInputValues.
	 */
	public static HashMap newBindingsMap;
	private Button btnSaveAll = null;
	private Label lblEmptyDiffMessage = null;
	private Label lblEmptyDiffMessage1 = null;
	private Label lblEmptyDiffMessage2 = null;
	private Composite pnlExtnBhvr = null;
	private Label lblEmptyDiffMessage3 = null;
	private Table tblExtnBhvr = null;
	private TreeViewer treBindingViewer;
	private TableViewer tblThemesViewer;
	private Composite pnlrelatedTaskEntries;
	private Composite pnlRelatedTaskTableHolder;
	private TableColumn clmTaskId;
	private TableViewer tblRelatedTaskViewer;
	private TableColumn clmCategoryId;
	private TableColumn clmGroupId;
	private TableColumn clmActionId;
	private TableColumn clmPermissionId;
	private Table tblRelatedTask;

	/**
	 * The order matters: setInputValues attaches viewers to tables built by initialize,
	 * setMessages reads lists filled by setInputValues, and the tooltip step needs every container
	 * to exist.
	 */
	public SynchronizePanel(Composite parent, int style, ArrayList extnForms) {
		super(parent, style);
		this.extnForms = extnForms; 
		initialize();
		setInputValues();
		setMessages();
		addToolTipsToContainers();
	}

	/**
	 * Loads nothing when extnForms is null or empty. In that case the bundle, template, theme and
	 * behaviour widgets get no viewer, and tblViewerExtnBehavior stays null, which the Save All
	 * handler checks for. The related-task viewer is set up earlier, during initialize.
	 */
	private void setInputValues() {
		if(extnForms != null && extnForms.size()>0) {
			// The bundle viewer, with its column properties and cell editors, is created before
			// the data is computed; the other viewers are created inline below.
			createColumnViewerBundle(tblEntries);
			listBundle = getKeys(extnForms);
			if(listBundle != null) {
				tblEntriesViewer.setContentProvider(new ExtnContentProvider(listBundle));
				tblEntriesViewer.setLabelProvider(new SynchTableLabelProvider());
				tblEntriesViewer.setInput(listBundle);
			}

			// bindings
			newBindingsMap = getNewBindings();
			treBindingViewer = new TreeViewer(treBinding);
			treBindingViewer.setContentProvider(new TemplateTreeContentAndLabelProvider());
			treBindingViewer.setLabelProvider(new TemplateTreeContentAndLabelProvider());
			treBindingViewer.setInput(newBindingsMap);

			// Theme diffs are computed from extnForms and the current theme; see getThemeList.
			listTheme = getThemeList();
			tblThemesViewer = new TableViewer(tblThemes);
	        tblThemesViewer.setUseHashlookup(true);
			tblThemesViewer.setColumnProperties(new String[]{"Themes"});
			tblThemesViewer.setContentProvider(new ExtnContentProvider(listTheme));
			tblThemesViewer.setLabelProvider(new SynchTableLabelProvider());
			tblThemesViewer.setInput(listTheme);
			// Column properties come from getExtnBhvrColumns, so their order must match the three
			// columns built in createTblExtnBhvr.
			ArrayList list = getExtnBhvrList(extnForms);
			tblViewerExtnBehavior = new TableViewer(tblExtnBhvr);
			tblViewerExtnBehavior.setColumnProperties(getExtnBhvrColumns());
			tblViewerExtnBehavior.setContentProvider(new ExtnContentProvider(list));
			tblViewerExtnBehavior.setLabelProvider(new SynchTableLabelProvider(tblExtnBhvr, tblViewerExtnBehavior));
			tblViewerExtnBehavior.setInput(list);		
		}
	}
	
	/**
	 * Gives the panel and nine of its containers the same resource-bundle tooltip. The
	 * related-task containers, the tables and the labels are not included.
	 */
	private void addToolTipsToContainers() {
		this.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.tbfldrDiffs.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.pnlBundleEntries.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.pnlTemplate.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.pnlTheme.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.pnlEntriesTableHolder.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.pnlThemeEntries.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.pnlCloseButtonHolder.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.pnlTblTemplate.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		this.pnlExtnBhvr.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
	}
	/**
	 * For each tab, either the label shows a no-diffs text, or its GridData exclude flag is set so
	 * the grid layout gives the label no space. lblEmptyDiffMessage3 is not touched here and keeps
	 * the empty text set at creation.
	 */
	private void setMessages() {
		if(listTheme.size()==0) {
			lblEmptyDiffMessage2.setText("No Diffs Found For Theme");
		} else {
			((GridData)lblEmptyDiffMessage2.getLayoutData()).exclude = true;
		}
		if(newBindingsMap!=null && !newBindingsMap.isEmpty()) {
			((GridData)lblEmptyDiffMessage1.getLayoutData()).exclude = true;
		} else {
			lblEmptyDiffMessage1.setText("No Diffs Found For Template");
		}
		if(listBundle!=null && listBundle.size()!=0) {
			lblEmptyDiffMessage.setVisible(false);
			((GridData)lblEmptyDiffMessage.getLayoutData()).exclude = true;
		} else {
			lblEmptyDiffMessage.setText("No Diffs Found For Bundle");
		}
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
        // Uses one column with zero margins and spacing, so the tab folder, which grabs all excess
        // space, and the button row below it fill the panel edge to edge.
        this.setSize(new Point(598, 498));
        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.numColumns = 1;
        gridLayout2.marginHeight = 0;
        gridLayout2.marginWidth = 0;
        gridLayout2.verticalSpacing = 0;
        gridLayout2.horizontalSpacing = 0;
        this.setLayout(gridLayout2);
        createTbfldrDiffs();
        createPnlCloseButtonHolder();
        // Must follow createPnlCloseButtonHolder, because the listeners attach to btnSaveAll and
        // btnCancel, which that method creates.
        addListeners();
	}

	/**
	 * This method initializes tbfldrDiffs	
	 *
	 */
	private void createTbfldrDiffs() {
		// The folder fills and grabs both directions, so it takes whatever height the button row
		// leaves.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		tbfldrDiffs = new TabFolder(this, SWT.NONE);
		tbfldrDiffs.setLayoutData(gridData);
		// Every tab page is created with tbfldrDiffs as its parent before any TabItem exists,
		// because SWT's TabItem.setControl requires the control to be a child of the same folder.
		createPnlBundleEntries();
		createPnlTemplate();
		createPnlTheme();
		createPnlExtnBhvr();
		createPnlRelatedTaskEntries();
		TabItem tbbItem1 = new TabItem(tbfldrDiffs, SWT.NONE);
        tbbItem1.setText(YRCPlatformUI.getString("BundleEntries"));
        tbbItem1.setToolTipText(YRCPlatformUI.getString("BundleEntries_tooltip"));
        tbbItem1.setControl(pnlBundleEntries);
		TabItem tbbItem2 = new TabItem(tbfldrDiffs, SWT.NONE);
        tbbItem2.setText(YRCPlatformUI.getString("Template"));
        tbbItem2.setToolTipText(YRCPlatformUI.getString("Template_tooltip"));
        tbbItem2.setControl(pnlTemplate);
		TabItem tbbItem3 = new TabItem(tbfldrDiffs, SWT.NONE);
        tbbItem3.setText(YRCPlatformUI.getString("Theme"));
        tbbItem3.setToolTipText(YRCPlatformUI.getString("Theme_tooltip"));
        tbbItem3.setControl(pnlTheme);
        // Unlike the first three tabs, this tab's label is a literal rather than a YRCPlatformUI
        // string.
        TabItem tab4 = new TabItem(tbfldrDiffs, SWT.NONE);
        tab4.setText("Extn Behavior");
        tab4.setControl(pnlExtnBhvr);
        tab4.setToolTipText(YRCPlatformUI.getString("ExtnBhvr_tooltip"));
        // This tab gets its text through YRCPlatformUI.getString with the key "Related Task" and
        // has no tooltip.
        TabItem tab5 = new TabItem(tbfldrDiffs, SWT.NONE);
        tab5.setText(YRCPlatformUI.getString("Related Task"));
        tab5.setControl(pnlrelatedTaskEntries);
	}

	private void createPnlRelatedTaskEntries() {
		pnlrelatedTaskEntries = new Composite(tbfldrDiffs, SWT.NONE);
		pnlrelatedTaskEntries.setLayout(new GridLayout());
		
		createRelatedTaskEntries();
	}
	/**
	 * This method initializes pnlBundleEntries	
	 *
	 */
	private void createPnlBundleEntries() {
		pnlBundleEntries = new Composite(tbfldrDiffs, SWT.NONE);
		pnlBundleEntries.setLayout(new GridLayout());
		
		createPnlEntries();
	}
	
    private void createRelatedTaskEntries() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = GridData.CENTER;
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.grabExcessVerticalSpace = true;
        gridData1.verticalAlignment = GridData.FILL;
        // The holder fills and grabs both directions so the related-task table can expand to the
        // whole tab.
        pnlRelatedTaskTableHolder = new Composite(pnlrelatedTaskEntries, SWT.NONE);
        pnlRelatedTaskTableHolder.setLayout(new GridLayout());
        pnlRelatedTaskTableHolder.setLayoutData(gridData1);
        createRelatedTaskTblEntries();
    }

/**
 * Builds five 110-pixel columns whose header texts equal the viewer column properties set in
 * createRelatedTaskViewer, including the spelling "Categroy". It creates that viewer immediately,
 * during initialize, rather than in setInputValues.
 */
private void createRelatedTaskTblEntries() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = GridData.FILL;
        tblRelatedTask = new Table(pnlRelatedTaskTableHolder, SWT.FULL_SELECTION
                | SWT.BORDER);
        tblRelatedTask.setHeaderVisible(true);
        tblRelatedTask.setLayoutData(gridData);
        tblRelatedTask.setLinesVisible(true);
        clmTaskId = new TableColumn(tblRelatedTask, SWT.NONE);
        clmTaskId.setWidth(110);
        clmTaskId.setText("RelatedTask");
        clmCategoryId = new TableColumn(tblRelatedTask, SWT.NONE);
        clmCategoryId.setText("Categroy");
        clmCategoryId.setWidth(110);
        clmGroupId = new TableColumn(tblRelatedTask, SWT.NONE);
        clmGroupId.setText("GroupId");
        clmGroupId.setWidth(110);
        clmActionId = new TableColumn(tblRelatedTask, SWT.NONE);
        clmActionId.setText("ActionId");
        clmActionId.setWidth(110);
        clmPermissionId = new TableColumn(tblRelatedTask, SWT.NONE);
        clmPermissionId.setText("PermissionId");
        clmPermissionId.setWidth(110);
        createRelatedTaskViewer(tblRelatedTask);
    }

	/**
	 * This method initializes pnlTemplate	
	 *
	 */
	private void createPnlTemplate() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		// The label comes first in the grid, so the tree panel added by createPnlTblTemplate sits
		// below it.
		pnlTemplate = new Composite(tbfldrDiffs, SWT.NONE);
		pnlTemplate.setLayout(new GridLayout());
		lblEmptyDiffMessage1 = new Label(pnlTemplate, SWT.NONE);
		lblEmptyDiffMessage1.setText("Label");
		lblEmptyDiffMessage1.setLayoutData(gridData3);
		createPnlTblTemplate();
	}

	/**
	 * This method initializes pnlTheme	
	 *
	 */
	private void createPnlTheme() {
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.grabExcessVerticalSpace = false;
		pnlTheme = new Composite(tbfldrDiffs, SWT.NONE);
		pnlTheme.setLayout(new GridLayout());
		lblEmptyDiffMessage2 = new Label(pnlTheme, SWT.NONE);
		lblEmptyDiffMessage2.setText("Label");
		lblEmptyDiffMessage2.setLayoutData(gridData4);
		
		createPnlThemeEntries();
	}
	/**
	 * This method initializes pnlEntries	
	 *
	 */
	private void createPnlEntries() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		// The label and the table share this holder: the label sits on top and centres vertically,
		// while the table below fills the remaining height.
		pnlEntriesTableHolder = new Composite(pnlBundleEntries, SWT.NONE);
		pnlEntriesTableHolder.setLayout(new GridLayout());
		pnlEntriesTableHolder.setLayoutData(gridData2);
		lblEmptyDiffMessage = new Label(pnlEntriesTableHolder, SWT.NONE);
		lblEmptyDiffMessage.setText("Label");
		lblEmptyDiffMessage.setLayoutData(gridData1);
		createTblEntries();
	}
	
	/**
	 * This method initializes tblEntries	
	 *
	 */
	private void createTblEntries() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		// Has two columns, Key and Value. createCustomCells sizes its editor array from
		// getColumnCount, so adding a column here changes that array.
		tblEntries = new Table(pnlEntriesTableHolder, SWT.FULL_SELECTION | SWT.BORDER);
		tblEntries.setHeaderVisible(true);
		tblEntries.setToolTipText(YRCPlatformUI.getString("EntriesTable_tooltip"));
		tblEntries.setLayoutData(gridData);
		tblEntries.setLinesVisible(true);
		clmKey = new TableColumn(tblEntries, SWT.NONE);
		clmKey.setWidth(150);
		clmKey.setText("Key");
		clmValue = new TableColumn(tblEntries, SWT.NONE);
		clmValue.setWidth(200);
		clmValue.setText("Value");
	}
	/**
	 * Builds the bundle-entry rows. Each field's candidate key is chosen by type: TableColumn
	 * fields use the YRCTableColumnBinding attribute, Text and Combo fields give no key, and any
	 * other type uses the default value cast to String. After the form loop, each related task
	 * adds its id and group id. addBundleEntries drops keys that YRCBundle already has and
	 * repeats. Example: two labels defaulting to "lblA" plus a column bound to "lblA" give one row
	 * if the bundle lacks "lblA".
	 */
	private ArrayList getKeys(ArrayList extnForms) {
		ArrayList entries = new ArrayList();
		ArrayList cachedKeyList = new ArrayList();
		String bundleKey = null;
		for (Iterator iterator = extnForms.iterator(); iterator.hasNext();) {
			YRCFormExtension formExtension = (YRCFormExtension) iterator.next();
			Object fieldObjectIn = null;
			
			pluginId = formExtension.getPluginID();
			ArrayList fieldExtentions = formExtension.getFieldExtentions();			
			for (Iterator iter2 = fieldExtentions.iterator(); iter2.hasNext();) {
				YRCFieldExtension fEx = (YRCFieldExtension) iter2.next();
				bundleKey = null;
				fieldObjectIn = null;
				String type = fEx.getType();

				// The type comparison ignores case, so "tablecolumn" and "TABLECOLUMN" take this
				// branch too.
				if (type.equalsIgnoreCase("TableColumn")) {
					fieldObjectIn = fEx.getDataAttributesMap().get("YRCTableColumnBinding");
				} else if(type.equalsIgnoreCase("Text") || type.equalsIgnoreCase("Combo")) {
					// Text and Combo fields carry no bundle key
				} else {			
					fieldObjectIn = fEx.getDefaultValue();
				}
				// The value is cast to String, so a non-String default value or binding throws
				// ClassCastException here.
				if(fieldObjectIn!=null) {
					bundleKey = (String)fieldObjectIn;
				}
				if(!YRCPlatformUI.isVoid(bundleKey)) {
					addBundleEntries(entries, cachedKeyList, bundleKey);
				}
			}
		}
		// Related tasks come from the handler's shared static list, which is the same list the
		// related-task tab displays.
		if(YRCRelatedTaskExtensionHandler.getRelatedTaskExtensionList() != null && YRCRelatedTaskExtensionHandler.getRelatedTaskExtensionList().size() > 0) {
			ArrayList<YRCRelatedTask> taskList = YRCRelatedTaskExtensionHandler.getRelatedTaskExtensionList();
			for(YRCRelatedTask task : taskList) {
				bundleKey = task.getId();
				String groupID = task.getGroupId();
				addBundleEntries(entries, cachedKeyList, bundleKey);
				addBundleEntries(entries, cachedKeyList, groupID);
			}
		}
		return entries;
	}

	/**
	 * A key is added only if YRCBundle does not define it and this pass has not already added it.
	 * cachedKeyList holds the keys added so far, so the contains check stays simple string
	 * equality. The key is used as both key and value, so the Value column initially repeats the
	 * key until it is edited.
	 */
	private void addBundleEntries(ArrayList entries,
			ArrayList cachedKeyList, String bundleKey) {
		TblEntriesModel entryModelObj;
		if(!YRCBundle.keyExists(bundleKey) && !cachedKeyList.contains(bundleKey)) {
			entryModelObj = new TblEntriesModel(bundleKey, bundleKey);
			entries.add(entryModelObj);
			cachedKeyList.add(bundleKey);	
		}
	}
	/**
	 * Column properties are set before the cell editors and the modifier, because
	 * TblEntriesCellModifier receives the property name ("Key" or "Value") for the edited column,
	 * not an index.
	 */
	private void createColumnViewerBundle(Table pnl){
        tblEntriesViewer = new TableViewer(pnl);
        tblEntriesViewer.setUseHashlookup(true);
        tblEntriesViewer.setColumnProperties(getBundleEntriesTableColumns());
        createCustomCells();             
        tblEntriesViewer.setCellModifier(new TblEntriesCellModifier(tblEntriesViewer));
	}
	/**
	 * Content and label providers are attached only when YRCRelatedTaskExtensionHandler's list is
	 * non-void; otherwise the table keeps its headers and shows no rows.
	 */
	private void createRelatedTaskViewer(Table table) {
	    tblRelatedTaskViewer = new TableViewer(table);
	    tblRelatedTaskViewer.setUseHashlookup(true);
        tblRelatedTaskViewer.setColumnProperties(new String[]{"RelatedTask", "Categroy", "GroupId", "ActionId", "PermissionId"});
         if(!YRCPlatformUI.isVoid(YRCRelatedTaskExtensionHandler.getRelatedTaskExtensionList())) {
             tblRelatedTaskViewer.setContentProvider(new ExtnContentProvider(YRCRelatedTaskExtensionHandler.getRelatedTaskExtensionList()));
             tblRelatedTaskViewer.setLabelProvider(new SynchTableLabelProvider());
             tblRelatedTaskViewer.setInput(YRCRelatedTaskExtensionHandler.getRelatedTaskExtensionList());
         }
    }
	/**
	 * Returns a new array on each call, so a caller changing it does not alter the viewer's column
	 * properties.
	 */
	private static String[] getBundleEntriesTableColumns(){
        String[] colNames = 
        {"Key", 
         "Value"
        };
        return colNames;
	}
	/**
	 * Arrays.asList gives a fixed-size view, so add and remove on the result throw
	 * UnsupportedOperationException.
	 */
	public static List getBundleEntriesColumnList() {
		return Arrays.asList(getBundleEntriesTableColumns());
	}
	/**
	 * The array has one slot per column (two). Slot 0 stays null, so the Key column cannot be
	 * edited and only Value gets the text editor.
	 */
	private void createCustomCells()
	{
       CellEditor[] editors = new CellEditor[tblEntries.getColumnCount()];
       TextCellEditor textEditor = new TextCellEditor(tblEntries);

       editors[1] = textEditor;
       tblEntriesViewer.setCellEditors(editors);
	}
	/**
	 * Save All reads the behaviour list back from the viewer input, which is null when
	 * setInputValues skipped loading.
	 */
	private void addListeners() {
		btnSaveAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				ArrayList listExtnBhvr = null;
				if(tblViewerExtnBehavior != null) {
					listExtnBhvr = (ArrayList)tblViewerExtnBehavior.getInput();					
				}
				// The information dialog appears only when the theme, bundle, binding and
				// behaviour diffs are all empty; related tasks are not part of this check.
				if(listTheme.size()==0 && listBundle.size()==0 && ((newBindingsMap==null)||(newBindingsMap.isEmpty())) &&
						(listExtnBhvr==null || listExtnBhvr.size()==0)) {
					MessageDialog.openInformation(new Shell(Display.getDefault()), "No Diffs Found", "No Diffs were found");
				} else {					
					// FileSelectionPanel receives every diff collection plus pluginId and
					// extnForms. After open and close return, saveAll runs only if that panel
					// reports OK.
					FileSelectionPanel fileSelectionPanel = new FileSelectionPanel(new Shell(Display.getDefault()), SWT.NONE, pluginId, listTheme, listBundle, newBindingsMap, listExtnBhvr, extnForms);
					ExtnDialog dialog = new ExtnDialog(fileSelectionPanel, 600, 440, "save_all", null);
					dialog.open();
					dialog.close();
					if(fileSelectionPanel.isOkPressed()) {
						performFinish();
					}
				}
			}
		});
		
		// Closes the whole shell that hosts this panel, not just the tab folder.
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				SynchronizePanel.this.getShell().close();
			}
		});
		
	}
	
   /**
    * Opens AddRelatedTaskWizard in edit mode in a new shell placed at (200, 325). The showPage
    * override calls updatePageStatuses with a new ExtnWizardHelper each time a page is shown, so
    * the page statuses are refreshed on every navigation.
    */
   void editRelatedTask(TableItem item) {
	   AddRelatedTaskWizard newRelatedTaskWizard = new AddRelatedTaskWizard(null, null, ExtnToolPanel.TOOl_EDIT_RELATED_TASK, null);

       Shell newShell = new Shell(Display.getDefault());
       newShell.setLocation(200, 325);
       WizardDialog dialog = new WizardDialog(newShell, newRelatedTaskWizard) {
           public void showPage(IWizardPage page) {
               super.showPage(page);
               ExtnWizardHelper wizardHelper = new ExtnWizardHelper(3);
               newRelatedTaskWizard.updatePageStatuses(wizardHelper);
           }
       };
       // setDefaultImage is static on Window, so this icon becomes the default for every window
       // created after this call, not just this dialog.
       WizardDialog.setDefaultImage(RcpExtnUtils.getInstance().getImage("/icons/logo_window.gif"));
       dialog.setPageSize(400, 290);
       dialog.open();
	}
	
	/**
	 * Saves through the ExtensionModel singleton before closing the shell, so the save uses the
	 * state FileSelectionPanel left there.
	 */
	protected void performFinish() {
		ExtensionModel.getInstance().saveAll();
		SynchronizePanel.this.getShell().close();
	}
	
	private void createPnlThemeEntries() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		// The holder's layout data is set after the table is created; the grid reads it only
		// during layout, so the order does not matter.
		pnlThemeEntries = new Composite(pnlTheme, SWT.NONE);
		pnlThemeEntries.setLayout(new GridLayout());
		createTblThemes();
		pnlThemeEntries.setLayoutData(gridData2);
	}
	
	/**
	 * This method initializes tblThemes	
	 *
	 */
	private void createTblThemes() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		// Unlike the entry tables it has no FULL_SELECTION. Its single 350-pixel column carries
		// the "Themes" property set in setInputValues.
		tblThemes = new Table(pnlThemeEntries, SWT.BORDER);
		tblThemes.setHeaderVisible(true);
		tblThemes.setToolTipText("ThemesTable_toolTip");
		tblThemes.setLayoutData(gridData);
		tblThemes.setLinesVisible(true);
		clmThemes = new TableColumn(tblThemes, SWT.NONE);
		clmThemes.setWidth(350);
		clmThemes.setText("Themes");
	}
	
	/**
	 * First gathers each distinct non-void yrc:customType value across all field extensions, then
	 * removes every type whose name matches the Name attribute of an element in the current theme.
	 * What remains are custom types the theme does not define. Example: field types A, B, A give
	 * [A, B]; if the theme has an element named B, the result is [A]. One remove per name is
	 * enough because the list holds no duplicates.
	 */
	private ArrayList getThemeList() {
		ArrayList finalThemeList = new ArrayList(1);
		for (Iterator iterator = extnForms.iterator(); iterator.hasNext();) {
			YRCFormExtension formExtension = (YRCFormExtension) iterator.next();
			ArrayList fields = formExtension.getFieldExtentions();
			for (Iterator iter2 = fields.iterator(); iter2.hasNext();) {
				YRCFieldExtension fieldEx = (YRCFieldExtension) iter2.next();
				HashMap dataAttributesMap = fieldEx.getDataAttributesMap();
				String customThemeType = (String)dataAttributesMap.get("yrc:customType");
				if(!YRCPlatformUI.isVoid(customThemeType)) {					
					if(!finalThemeList.contains(customThemeType)) {
						finalThemeList.add(customThemeType);
					}
				}
			}
		}
		
		Map allThemeElements = YRCThemeManager.getInstance().getCurrentTheme().getThemeElements();
		Element themeElement = null;
		for (Iterator iter = allThemeElements.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			themeElement = (Element) element.getValue();
			String themeName = YRCXmlUtils.getAttribute(themeElement, "Name");
			if (finalThemeList != null && finalThemeList.contains(themeName)) {
				finalThemeList.remove(themeName);
			}
		}
		return finalThemeList;
	}
	
	/**
	 * This method initializes pnlCloseButtonHolder	
	 *
	 */
	private void createPnlCloseButtonHolder() {
		GridData gridData5 = new GridData();
		// END alignment pushes the button row to the trailing edge of the single grid column, with
		// Save All before Cancel.
		gridData5.horizontalAlignment = GridData.END;
		gridData5.verticalAlignment = GridData.CENTER;
		pnlCloseButtonHolder = new Composite(this, SWT.NONE);
		pnlCloseButtonHolder.setLayout(new RowLayout());
		pnlCloseButtonHolder.setLayoutData(gridData5);
		btnSaveAll = new Button(pnlCloseButtonHolder, SWT.NONE);
		btnSaveAll.setText(YRCPlatformUI.getString("saveAll"));
		btnCancel = new Button(pnlCloseButtonHolder, SWT.NONE);
		btnCancel.setText(YRCPlatformUI.getString("cancel"));
	}
	
	/**
	 * This method initializes pnlTblTemplate	
	 *
	 */
	private void createPnlTblTemplate() {
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.verticalAlignment = GridData.FILL;
		pnlTblTemplate = new Composite(pnlTemplate, SWT.NONE);
		pnlTblTemplate.setLayout(new GridLayout());
		createTreBinding();
		pnlTblTemplate.setLayoutData(gridData6);
	}
	
	HashMap getNewBindings(){
		
		HashMap formBindings = new HashMap(1);
		Iterator formExtnItr = extnForms.iterator();
		while (formExtnItr.hasNext()) {
			ArrayList prvBindngs = new ArrayList(0);
			YRCFormExtension currFormExtn = (YRCFormExtension) formExtnItr.next();					
			String formId = currFormExtn.getID();
			ArrayList xpaths = getBindings(formId);
			// Only traces the missing namespace; the form is still processed.
			if (YRCCommandRepository.getFormNamespaceInfo(formId) == null)
				YRCPlatformUI.trace("EXTN: While synchronization, No namespace definition found for from: " + formId);
			
			ArrayList fldExtns = currFormExtn.getFieldExtentions();
			Iterator fldItr = fldExtns.iterator();			
									
			while (fldItr.hasNext()) {
				YRCFieldExtension currFldExtn = (YRCFieldExtension) fldItr.next();
				HashMap dataMap = currFldExtn.getDataAttributesMap();
				if (currFldExtn instanceof YRCTblClmFieldExtension) {						
					String sourceBinding = (String) dataMap.get("YRCSourceBinding");
					String tblBinding = (String) dataMap.get("YRCTableAttributeBinding");
					
					if(!YRCPlatformUI.isVoid(sourceBinding) && !YRCPlatformUI.isVoid(tblBinding)) {
						String fullyQualifiedBinding = sourceBinding + "/"+tblBinding;						
						addToReturnList(prvBindngs, xpaths, fullyQualifiedBinding);
					}
				}
				else {
					if (dataMap.containsKey("YRCSourceBinding")) {
						addToReturnList(prvBindngs, xpaths, (String) dataMap.get("YRCSourceBinding"));
					}
					if (dataMap.containsKey("YRCTargetBinding")) {
						addToReturnList(prvBindngs, xpaths, (String) dataMap.get("YRCTargetBinding"));
					}
					if (dataMap.containsKey("YRCListBinding")) {
						addToReturnList(prvBindngs, xpaths, (String) dataMap.get("YRCListBinding"));
					}
					if (dataMap.containsKey("YRCCodeBinding")) {
						addToReturnList(prvBindngs, xpaths, (String) dataMap.get("YRCCodeBinding"));
					}
					if (dataMap.containsKey("YRCDescriptionBinding")) {
						addToReturnList(prvBindngs, xpaths, (String) dataMap.get("YRCDescriptionBinding"));
					}
				}
			}
			if (prvBindngs.size() > 0) {
				formBindings.put(formId, prvBindngs);
			}
		}
		return formBindings;
	}
	
	/**
	 * isValidBinding runs before the void check, so a caller must pass a non-null string, since
	 * indexOf on null throws. A string is added only if this form's list lacks it and the exposed
	 * paths, when given, do not contain it.
	 */
	private void addToReturnList(ArrayList prvBindngs, ArrayList yrcBindngs, String fullyQualifiedBinding) {
		if(!isValidBinding(fullyQualifiedBinding))
			return;
		if(YRCPlatformUI.isVoid(fullyQualifiedBinding))
			return;
		if(!prvBindngs.contains(fullyQualifiedBinding) && (yrcBindngs==null || !yrcBindngs.contains(fullyQualifiedBinding))) {
			prvBindngs.add(fullyQualifiedBinding);
		}
	}
	
	private boolean isValidBinding(String fullyQualifiedBinding) {
		int colPos = fullyQualifiedBinding.indexOf("/");
		int lastSlash = fullyQualifiedBinding.lastIndexOf("/");
		int attPos = fullyQualifiedBinding.indexOf("@");

		int attColBinding = fullyQualifiedBinding.indexOf(":");
		if(attPos==-1 || colPos==-1 || !(attColBinding<=colPos) ||
				!(attPos>=lastSlash))
			return false;
		return true;

	}
	
	/**
	 * Returns an empty list for a null form id or when no models are exposed. Otherwise each
	 * model's root is written as name + ":/" + element name, matching the prefix form that
	 * isValidBinding expects.
	 */
	private ArrayList getBindings(String formId) {
		ArrayList xpaths = new ArrayList();
		if (formId != null) {

			HashMap exposedModels = YRCScreenHandler.getExposedSourceModelsMap(formId);
			if (exposedModels == null) {
				return xpaths;
			}
			for (Iterator itr = exposedModels.keySet().iterator(); itr.hasNext();) {
				String modelName = (String) itr.next();
				Element modelElement = (Element) exposedModels.get(modelName);
				String root = modelName + ":/" + modelElement.getNodeName();
				addToXPaths(root, modelElement, xpaths);
			}
		}
		return xpaths;
	}
	
	
	private void addToXPaths(String currentPath, Element element, ArrayList xpaths) {
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0, n = attrs.getLength(); i < n; i++) {
			xpaths.add(currentPath + "/@" + attrs.item(i).getNodeName());
		}
		Iterator children = YRCXmlUtils.getChildren(element);
		while (children.hasNext()) {
			Element child = (Element) children.next();
			String childPath = currentPath + "/" + child.getNodeName();
			addToXPaths(childPath, child, xpaths);
		}
	}

	/**
	 * This method initializes treBinding	
	 *
	 */
	private void createTreBinding() {
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		gridData7.verticalAlignment = GridData.FILL;
		// The tree fills its holder. Its content and labels come from
		// TemplateTreeContentAndLabelProvider over newBindingsMap, attached in setInputValues.
		treBinding = new Tree(pnlTblTemplate, SWT.NONE);
		treBinding.setLayoutData(gridData7);
	}
	/**
	 * This method initializes pnlExtnBhvr	
	 *
	 */
	private void createPnlExtnBhvr() {
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.verticalAlignment = GridData.CENTER;
		pnlExtnBhvr = new Composite(tbfldrDiffs, SWT.NONE);
		pnlExtnBhvr.setLayout(new GridLayout());
		lblEmptyDiffMessage3 = new Label(pnlExtnBhvr, SWT.NONE);
		// The empty text is never replaced, since setMessages handles only the other three labels.
		lblEmptyDiffMessage3.setText("");
		lblEmptyDiffMessage3.setLayoutData(gridData11);
		createTblExtnBhvr();
	}

	/**
	 * This method initializes tblExtnBhvr	
	 *
	 */
	private void createTblExtnBhvr() {
		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = GridData.FILL;
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.grabExcessVerticalSpace = true;
		gridData12.verticalAlignment = GridData.FILL;
		// Has three columns in the same order as getExtnBhvrColumns (FormId, Behavior, ClassName);
		// the SINGLE style lets only one row be selected at a time.
		tblExtnBhvr = new Table(pnlExtnBhvr, SWT.HIDE_SELECTION | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
		tblExtnBhvr.setHeaderVisible(true);
		tblExtnBhvr.setLayoutData(gridData12);
		tblExtnBhvr.setLinesVisible(true);
		TableColumn clmId = new TableColumn(tblExtnBhvr, SWT.NONE);
		clmId.setWidth(175);
		clmId.setText("FormId");
		TableColumn clmValue1 = new TableColumn(tblExtnBhvr, SWT.NONE);
		clmValue1.setWidth(90);
		clmValue1.setText("Behavior");
		TableColumn clmClassName = new TableColumn(tblExtnBhvr, SWT.NONE);
		clmClassName.setWidth(300);
		clmClassName.setText("ClassName");
	}
	/**
	 * Builds one TblExtnBehaviorModel per form, using the behaviour class name or an empty string.
	 * Each field needing validation is recorded in the model's controls map as name to type, so a
	 * repeated name keeps the last type. A form is listed only if its behaviour is extended or it
	 * has at least one validated control. Example: a form with no extended behaviour and two
	 * validated text fields appears with a two-entry map.
	 */
	private ArrayList getExtnBhvrList(ArrayList extnForms) {
		ArrayList extnBhvrList = new ArrayList();
		TblExtnBehaviorModel extnBehaviorModel;
		for (Iterator iterator = extnForms.iterator(); iterator.hasNext();) {
			YRCFormExtension formExtension = (YRCFormExtension) iterator.next();
			String formID = formExtension.getID();
			boolean isWizard = formExtension.isWizard();
			Iterator iter = formExtension.getFieldExtentions().iterator();
			String className = new String();
			if(!YRCPlatformUI.isVoid(formExtension.getExtensionBehaviourName())){
				className = formExtension.getExtensionBehaviourName();
			}
			extnBehaviorModel = new TblExtnBehaviorModel(formID, isWizard, className);
			while (iter.hasNext()) {
				YRCFieldExtension fExt = (YRCFieldExtension) iter.next();
				if(fExt.isValidationRequired()){
					String controlName = fExt.getName();
					String controlType = fExt.getType();
					extnBehaviorModel.getControlsMap().put(controlName, controlType);
				}
			}
			// Keep forms with extended behaviour or controls that need validation
			if(formExtension.isBehaviorExtended()||(extnBehaviorModel.getControlsMap().size()>0))
				extnBhvrList.add(extnBehaviorModel);
		}
		return extnBhvrList;
	}
	
	/**
	 * Like getBundleEntriesColumnList, this returns a fixed-size view of a new array.
	 */
	public static List getExtnBhvrColumnList() {
		return Arrays.asList(getExtnBhvrColumns());
	}
	/**
	 * A new array is built each call; its order must match the columns made in createTblExtnBhvr.
	 */
	public static String[] getExtnBhvrColumns(){
        String[] colNames = 
        {"FormId", 
         "Behavior",
         "ClassName"
        };
        return colNames;
	}
}
