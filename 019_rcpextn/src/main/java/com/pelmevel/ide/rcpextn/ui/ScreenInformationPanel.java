/*
 * Builds a read-only SWT panel that reports what the application knows about the screen owning a
 * given widget. It shows the screen's editor, form, task and extension file, the commands and XML
 * namespaces registered for its form, the categories and groups of its current task, and any
 * wizard descriptions. The constructor first builds every widget, then resolves the screen's
 * identifiers and lookups into fields, then copies those fields into the widgets; the last step
 * relies on both earlier ones having run. Lookups go through ToggleExtnAction,
 * YRCCommandRepository, YRCScreenHandler, YRCRelatedTasksManager and the active workbench part,
 * and a null or empty result leaves the matching part of the panel blank. After construction the
 * namespace list and the commands table keep listeners: selecting a namespace shows its XML
 * template, and the table gets a keyboard cell cursor.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.ide.rcpextn.ToggleExtnAction;
import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCEditorPart;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCRelatedTasksGroup;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCWizardPageHolder;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCCommand;
import com.pelmevel.yfc.rcp.internal.YRCCommandRepository;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTasksManager;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.part.WorkbenchPart;
import org.w3c.dom.Element;

public class ScreenInformationPanel extends Composite {

	private Composite pnlRoot = null;

	private Composite cmpScreenSummary = null;

	private Composite cmpScreenDetails = null;

	private Label lblEditorId = null;

	private Text txtEditorId = null;

	private Label lblFormId = null;

	private Text txtFormId = null;

	private Label lblTaskId = null;

	private Text txtTaskId = null;

	private Label lblExtnFile = null;

	private Text txtExtnFile = null;

	private TabFolder tabFldrScreenDetails = null;

	private Composite cmpCommands = null;

	private Composite cmpNamespaces = null;

	private Composite cmpRelatedTasks = null;

	private Composite cmpInfo = null;
	
	private Composite cmpDescription = null;

	private Table tblCommandDetails = null;

	private Label lblCommandsInfo = null;

	private Composite cmpNamespacesInfo = null;

	private Composite cmpNamespacesListAndDetails = null;

	private Text txtNamespaceInfo = null;

	private List lstNamespaces = null;

	private Text txtAreaNamespaceTemplate = null;

	/**
	 * The widget whose owning screen is described; set once by the constructor and used to reach
	 * the screen's composite through ToggleExtnAction.
	 */
	private Widget selectedWidget;

	/**
	 * Identifier strings resolved by initializeScreenInfo; each stays null when its source is
	 * absent, and populateScreenInfo then leaves the matching text box empty.
	 */
	private String editorId;

	private String formId;

	private String taskId;

	private String extnFileName;

	/**
	 * Extension currently being edited, if any; its file name is shown only when its ID equals the
	 * screen's form ID.
	 */
	private YRCFormExtension formBeingExtended;

	/**
	 * Task of the active editor part; stays null when that part is not a YRCEditorPart, which
	 * leaves the categories and groups tables empty.
	 */
	private YRCRelatedTask relatedTask;

	/**
	 * Raw list whose elements populateCommands casts to YRCCommand; null means no command rows and
	 * no table cursor.
	 */
	private ArrayList commandslist;

	/**
	 * Maps each exposed namespace name to its XML template Element; the keys fill the namespace
	 * list and the same key fetches the template when an item is selected.
	 */
	private HashMap sourcemodelMap;

	private Table tblCategories = null;

	private Table tblGroups = null;
	
	private Label lblDescription = null;
	
	private Label lblWizDesc = null;
	
	private Text txtWizDesc = null;
	
	private Label lblPageDesc = null;
	
	private Text txtPageDesc = null;
	
	/**
	 * Gets the description_not_wizard text only when the selected screen is not a YRCWizard;
	 * otherwise it stays empty.
	 */
	private Label lblMessage = null;
	
	/**
	 * This method returns the Selected Widget
	 *  
	 */
	public Widget getSelectedWidget() {
		return selectedWidget;
	}

	/**
	 * This method sets the Selected Widget
	 *  
	 */
	private void setSelectedWidget(Widget selectedWidget) {
		this.selectedWidget = selectedWidget;
	}

	/**
	 * Creates the panel showing information about the screen of the
	 * selected widget
	 *  
	 */
	public ScreenInformationPanel(Composite parent, int style,
			Widget selectedWidget, YRCFormExtension formBeingExtended) {
		super(parent, style);
		// Stored before initializeScreenInfo runs, because that method compares its ID with the
		// screen's form ID.
		this.formBeingExtended = formBeingExtended;
		setSelectedWidget(selectedWidget);
		// The order of these three calls matters: initialize creates the widgets that
		// populateScreenInfo writes into, and initializeScreenInfo must run in between so the id
		// fields and lookup results exist when they are copied.
		initialize();
		initializeScreenInfo();
		populateScreenInfo();
	}

	/**
	 * This method populates all details about the current screen like the
	 * commands supported by the screen, namespaces exposed and related tasks
	 *  
	 */
	private void populateScreenInfo() {
		// Each id is written only when it passes YRCPlatformUI.isVoid; otherwise its read-only box
		// keeps its initial empty text.
		if (!YRCPlatformUI.isVoid(editorId))
			this.txtEditorId.setText(editorId);
		if (!YRCPlatformUI.isVoid(formId))
			this.txtFormId.setText(formId);
		if (!YRCPlatformUI.isVoid(taskId))
			this.txtTaskId.setText(taskId);
		if (!YRCPlatformUI.isVoid(extnFileName))
			this.txtExtnFile.setText(extnFileName);
		// Each tab is filled on its own and each populate method returns early on its own missing
		// data, so one empty lookup does not stop the others.
		populateCommands();
		populateNamespaces();
		populateRelatedTasks();
		populateDescription();
	}

	/**
	 * This method populates description details for the YRCWizard
	 */
	private void populateDescription() {
		// Resolves the composite of the selected widget again instead of reusing anything from
		// initializeScreenInfo.
		IYRCComposite composite = ToggleExtnAction
				.getIYRCComposite(selectedWidget);
		// For any composite that is not a YRCWizard only lblMessage gets text; the wizard and page
		// description boxes stay empty but remain visible.
		if(composite instanceof YRCWizard)
		{
			YRCWizard wizard = (YRCWizard)composite;
			// A wizard without a description shows the localized description_not_set text rather
			// than an empty box.
			if(!YRCPlatformUI.isVoid(wizard.getWizDescription()))
				this.txtWizDesc.setText(wizard.getWizDescription());
			else
				this.txtWizDesc.setText(YRCPlatformUI.getString("description_not_set"));
			// The page description comes from the wizard cache entry for the page currently shown;
			// only a YRCWizardPageHolder entry supplies one, so a null or other kind of entity
			// leaves the page box empty.
			YRCWizardEntity wizEntity=wizard.getWizardCache().getWizardEntityFromPageId(wizard.getCurrentPageID());
			if(wizEntity!=null && wizEntity instanceof YRCWizardPageHolder)
			{
				YRCWizardPageHolder pageHolder = (YRCWizardPageHolder)wizEntity;
				if(!YRCPlatformUI.isVoid(pageHolder.getDescription()))
					this.txtPageDesc.setText(pageHolder.getDescription());
				else
					this.txtPageDesc.setText(YRCPlatformUI.getString("description_not_set"));
			}
		}
		else
			this.lblMessage.setText(YRCPlatformUI.getString("description_not_wizard"));
	}

	/**
	 * This method populates the related tasks for an editor
	 *  
	 */
	private void populateRelatedTasks() {
		// Categories come from the current task itself, groups from every task related to it; both
		// methods return early when relatedTask is null.
		populateCategories();
		populateGroups();
	}

	/**
	 * This method populates the list of groups to which the current task
	 * belongs to
	 *  
	 */
	private void populateGroups() {
		if (relatedTask == null)
			return;
		// Fetches every task registered as related to the current task's id; a null or empty
		// result leaves the groups table without rows.
		ArrayList allRelatedTasks = YRCRelatedTasksManager
				.getRelatedTasks(relatedTask.getId());
		if (allRelatedTasks == null || allRelatedTasks.size() == 0)
			return;
		ArrayList groupsList = new ArrayList();
		// Collects each task's group once, in first-seen order. Example: related tasks in groups
		// A, A and B give the list [A, B] and two table rows. The duplicate check relies on the
		// group objects' equals.
		for (int i = 0; i < allRelatedTasks.size(); i++) {
			YRCRelatedTask relateTask = (YRCRelatedTask) allRelatedTasks.get(i);
			YRCRelatedTasksGroup relatedTaskGrp = YRCRelatedTasksManager
					.getRelatedTasksGroup(relateTask.getGroupId());
			if (!groupsList.contains(relatedTaskGrp))
				groupsList.add(relatedTaskGrp);
		}
		if (groupsList.size() == 0)
			return;
		Iterator groupItr = groupsList.iterator();
		while (groupItr.hasNext()) {
			YRCRelatedTasksGroup tasksGrp = (YRCRelatedTasksGroup) groupItr
					.next();
			TableItem tblItm = new TableItem(this.tblGroups, SWT.NONE);
			// Cells are group id then sequence, matching the column order of createTblGroups;
			// string concatenation turns a sequence of 3 into the text "3".
			tblItm.setText(new String[] { tasksGrp.getId(),
					tasksGrp.getSequence() + "" });
		}
	}

	/**
	 * This method populates the list of categories to which the current task
	 * belongs to
	 *  
	 */
	private void populateCategories() {
		if (relatedTask == null)
			return;
		// One row per category id, in the list's iteration order; a null list leaves the table
		// empty. Elements are cast to String.
		ArrayList catList = relatedTask.getCategoryList();
		if (catList == null)
			return;
		Iterator catIterator = catList.iterator();
		while (catIterator.hasNext()) {
			String categoryID = (String) catIterator.next();
			TableItem tblItm = new TableItem(this.tblCategories, SWT.NONE);
			tblItm.setText(new String[] { categoryID });
		}
	}

	/**
	 * This method populates a list of XML namespaces exposed by the current
	 * screen
	 *  
	 */
	private void populateNamespaces() {
		if (sourcemodelMap == null)
			return;
		// Item order follows HashMap key iteration, which is unspecified, not the order in which
		// the namespaces were registered.
		Iterator nameSpaces = sourcemodelMap.keySet().iterator();
		while (nameSpaces.hasNext()) {
			String nameSpace = (String) nameSpaces.next();
			this.lstNamespaces.add(nameSpace);
		}
		// The listener is attached only when the map exists, so with a null map the list has
		// neither items nor a listener. Both plain selection and default selection (double-click
		// or Enter) show the template.
		this.lstNamespaces.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				showNamespaceTemplateXML();
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				showNamespaceTemplateXML();
			}

		});
	}

	/**
	 * This method displays the XML template corresponding to the selected
	 * namespace
	 *  
	 */
	protected void showNamespaceTemplateXML() {
		// Only the first selected item is used; the list is created without SWT.MULTI, so SWT
		// makes it single-selection.
		String selectedItem = (this.lstNamespaces.getSelection())[0];
		// A void name clears the template box but leaves the description box showing its previous
		// text.
		if (YRCPlatformUI.isVoid(selectedItem)) {
			this.txtAreaNamespaceTemplate.setText("");
			return;
		}
		// The same name keys both the Element in sourcemodelMap and the namespace entry in the
		// form's namespace info from YRCCommandRepository, so the two sources must use identical
		// names.
		Element element = (Element) this.sourcemodelMap.get(selectedItem);
		this.txtAreaNamespaceTemplate.setText(YRCXmlUtils.getString(element));
		this.txtNamespaceInfo.setText(YRCCommandRepository.getFormNamespaceInfo(this.formId).getNamespace(selectedItem).getDescription());
		// Relayouts the description's parent so the new text is shown; passing true also flushes
		// cached sizes.
		this.txtNamespaceInfo.getParent().layout(true);
	}

	/**
	 * This method populates a list of APIs exposed by the current screen
	 *  
	 */
	private void populateCommands() {
		// A null list returns before the table cursor is attached; an empty but non-null list
		// still gets the cursor.
		if (commandslist == null)
			return;
		Iterator itr = commandslist.iterator();
		while (itr.hasNext()) {
			YRCCommand cmds = (YRCCommand) itr.next();
			TableItem tblItm = new TableItem(this.tblCommandDetails, SWT.NONE);
			// Missing namespaces become empty strings so those cells get empty text. The cell
			// array order must match the six columns built in createTblCommandDetails: name, API,
			// type, output namespace, input namespace, version.
			String outputNamespace = new String();
			String inputNamespace = new String();
			if (cmds.getOutputNamespace() != null) {
				outputNamespace = cmds.getOutputNamespace().getName();
			}
			if (cmds.getInputNamespace() != null) {
				inputNamespace = cmds.getInputNamespace().getName();
			}
			tblItm.setText(new String[] { cmds.getCommandName(),
					cmds.getCommandAPIName(), cmds.getCommandType(),
					outputNamespace, inputNamespace, cmds.getVersion() });
		}
		createCommandsEditableTable(this.tblCommandDetails);
	}

	/**
	 * This method adds a table cursor to move across the table cells; the
	 * cursor is hidden while the MOD1/MOD2 modifier keys are in use
	 * 
	 * @param table
	 */
	private void createCommandsEditableTable(final Table table) {
		// The TableCursor highlights one cell and moves between cells with the arrow keys; the
		// ControlEditor is bound to it and set to fill the cursor's cell in both directions.
		final TableCursor cursor = new TableCursor(table, SWT.NONE);
		final ControlEditor editor = new ControlEditor(cursor);
		editor.grabHorizontal = true;
		editor.grabVertical = true;

		cursor.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Hide cursor
				if ((e.keyCode == SWT.MOD1) || (e.keyCode == SWT.MOD2)
						|| ((e.stateMask & SWT.MOD1) != 0)
						|| ((e.stateMask & SWT.MOD2) != 0)) {
					cursor.setVisible(false);
				}
			}
		});
		// Used to show cursor, select items and move Table Cursor
		table.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Show cursor
				if ((e.keyCode == SWT.MOD1) && ((e.stateMask & SWT.MOD2) != 0))
					return;
				if ((e.keyCode == SWT.MOD2) && ((e.stateMask & SWT.MOD1) != 0))
					return;
				if ((e.keyCode != SWT.MOD1) && ((e.stateMask & SWT.MOD1) != 0))
					return;
				if ((e.keyCode != SWT.MOD2) && ((e.stateMask & SWT.MOD2) != 0))
					return;

				// An empty table has no row to place the cursor on.
				if (table.getItemCount() == 0)
					return;
				// The cursor goes to column 0 of the first selected row, or of the topmost visible
				// row when nothing is selected; showItem scrolls that row into view before the
				// cursor is shown and focused.
				TableItem[] selection = table.getSelection();
				TableItem item = (selection.length == 0) ? table
						.getItem(table.getTopIndex()) : selection[0];
				table.showItem(item);
				cursor.setSelection(item, 0);
				cursor.setVisible(true);
				cursor.setFocus();
			}
		});
	}

	/**
	 * This method initializes all screen information attributes like the
	 * editorId, taskId, formId, namespaces exposed by the current screen etc
	 *  
	 */
	private void initializeScreenInfo() {
		// With no widget every id and lookup field stays null, so the populate methods' checks
		// leave the summary, commands, namespaces and related-task parts empty.
		if (selectedWidget == null)
			return;
		// Every later lookup is keyed by this form id; a void form id stops here, leaving even the
		// editor id and task id unset.
		this.formId = ToggleExtnAction.getIYRCComposite(selectedWidget)
				.getFormId();
		if (YRCPlatformUI.isVoid(this.formId))
			return;
		// The extension file is shown only when the extension being edited belongs to this very
		// form. Example: an extension with ID X and a screen with form id Y give the localized
		// formNotExtended text instead.
		if (formBeingExtended != null
				&& this.formId.equals(formBeingExtended.getID())) {
			this.extnFileName = formBeingExtended.getFileName();
		} else {
			this.extnFileName = YRCPlatformUI
					.getString("formNotExtended");
		}
		setEditorId();
		// Commands and namespaces are looked up by form id, while the task comes from the active
		// workbench part, so a task can be set even when the form has no commands.
		setCommandslist(YRCCommandRepository.getCommands(this.formId));
		setNamespaces();
		setRelatedTask();
	}

	/**
	 * This method sets the current editor Id
	 *  
	 */
	private void setEditorId() {
		// Takes the id of the active workbench part's site; with no active part, editorId stays
		// null.
		WorkbenchPart part = YRCDesktopUI.getCurrentPart();
		if (part == null)
			return;
		this.editorId = part.getSite().getId();

	}

	/**
	 * This method sets the namespaces exposed by the current screen
	 *  
	 */
	private void setNamespaces() {
		// May yield null, which populateNamespaces treats as having no namespaces.
		this.sourcemodelMap = YRCScreenHandler
				.getExposedSourceModelsMap(this.formId);

	}

	private void setRelatedTask() {
		// Only a YRCEditorPart exposes a current task; for any other part, or none, taskId and
		// relatedTask stay null. If getTaskForId returns null, the task id is still shown but the
		// related-task tables stay empty.
		WorkbenchPart part = YRCDesktopUI.getCurrentPart();
		if (part == null)
			return;
		if (part instanceof YRCEditorPart) {
			this.taskId = ((YRCEditorPart) part).getCurrentTask();
			this.relatedTask = YRCRelatedTasksManager
					.getTaskForId(this.taskId);
		}
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// FillLayout makes pnlRoot cover the whole panel; 647 by 503 is only the starting size,
		// and a parent layout may resize the panel.
		this.setLayout(new FillLayout());
		createPnlRoot();
		this.setSize(new Point(647, 503));
	}

	/**
	 * This method initializes pnlRoot
	 * 
	 * @return void
	 */
	private void createPnlRoot() {
		// Single-column grid, so the summary rows sit above the tabbed details in creation order.
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(new GridLayout());
		createCmpScreenSummary();
		createCmpScreenDetails();
	}

	/**
	 * This method initializes cmpScreenSummary
	 * 
	 * @return void
	 */
	private void createCmpScreenSummary() {
		// Each control gets its own GridData instance because SWT layout data must not be shared
		// between controls; the FILL and grab settings let the text boxes widen with the panel,
		// while gridData1 keeps the summary block from taking extra height.
		GridData gridData7 = new GridData();
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.verticalAlignment = GridData.FILL;
		gridData7.grabExcessVerticalSpace = true;
		gridData7.horizontalAlignment = GridData.FILL;
		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.horizontalAlignment = GridData.FILL;
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.horizontalAlignment = GridData.FILL;
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.horizontalAlignment = GridData.FILL;
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = false;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.BEGINNING;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.grabExcessVerticalSpace = false;
		cmpScreenSummary = new Composite(pnlRoot, SWT.NONE);
		cmpScreenSummary.setLayoutData(gridData1);
		cmpScreenSummary.setLayout(gridLayout1);
		// Two-column grid: each label is followed by its read-only text box, giving four label and
		// value rows. Only the first label has explicit layout data; the others use GridLayout
		// defaults.
		lblEditorId = new Label(cmpScreenSummary, SWT.NONE);
		lblEditorId.setText(YRCPlatformUI.getString("editorId")); //$NON-NLS-1$
		lblEditorId.setLayoutData(gridData2);
		txtEditorId = new Text(cmpScreenSummary, SWT.BORDER);
		txtEditorId.setEditable(false);
		txtEditorId.setLayoutData(gridData3);
		lblFormId = new Label(cmpScreenSummary, SWT.NONE);
		lblFormId.setText(YRCPlatformUI.getString("formId")); //$NON-NLS-1$
		txtFormId = new Text(cmpScreenSummary, SWT.BORDER);
		txtFormId.setEditable(false);
		txtFormId.setLayoutData(gridData4);
		lblTaskId = new Label(cmpScreenSummary, SWT.NONE);
		lblTaskId.setText(YRCPlatformUI.getString("taskId")); //$NON-NLS-1$
		txtTaskId = new Text(cmpScreenSummary, SWT.BORDER);
		txtTaskId.setEditable(false);
		txtTaskId.setLayoutData(gridData5);
		lblExtnFile = new Label(cmpScreenSummary, SWT.NONE);
		lblExtnFile.setText(YRCPlatformUI.getString("extnFileName")); //$NON-NLS-1$
		txtExtnFile = new Text(cmpScreenSummary, SWT.BORDER);
		txtExtnFile.setEditable(false);
		txtExtnFile.setLayoutData(gridData7);
	}

	/**
	 * This method initializes cmpScreenDetails
	 * 
	 * @return void
	 */
	private void createCmpScreenDetails() {
		// The details area fills all space left below the summary, in both directions.
		GridData gridData6 = new GridData();
		gridData6.grabExcessVerticalSpace = true;
		gridData6.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData6.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		cmpScreenDetails = new Composite(pnlRoot, SWT.NONE);
		cmpScreenDetails.setLayout(new GridLayout());
		createTabFldrScreenDetails();
		cmpScreenDetails.setLayoutData(gridData6);
	}

	/**
	 * This method initializes tabFldrScreenDetails
	 * 
	 * @return void
	 */
	private void createTabFldrScreenDetails() {
		GridData gridData8 = new GridData();
		gridData8.grabExcessVerticalSpace = true;
		gridData8.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData8.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData8.grabExcessHorizontalSpace = true;
		// Content composites must be children of the tab folder before TabItem.setControl binds
		// them, so they are created first; the tabs then appear in the order Commands, Namespaces,
		// Related Tasks, Description.
		tabFldrScreenDetails = new TabFolder(cmpScreenDetails, SWT.NONE);
		tabFldrScreenDetails.setLayoutData(gridData8);
		createCmpCommandDetails();
		createCmpNamespaceDetails();
		createCmpRelatedTaskDetails();
		createCmpDescriptionDetails();
		TabItem tbItem1 = new TabItem(tabFldrScreenDetails, SWT.NONE);
		tbItem1.setText(YRCPlatformUI.getString("commands")); //$NON-NLS-1$
		tbItem1.setControl(cmpCommands);
		TabItem tbItem2 = new TabItem(tabFldrScreenDetails, SWT.NONE);
		tbItem2.setText(YRCPlatformUI.getString("namespaces")); //$NON-NLS-1$
		tbItem2.setControl(cmpNamespaces);
		TabItem tbItem3 = new TabItem(tabFldrScreenDetails, SWT.NONE);
		tbItem3.setText(YRCPlatformUI.getString("relatedTasks"));
		tbItem3.setControl(cmpRelatedTasks);
		TabItem tbItem4 = new TabItem(tabFldrScreenDetails, SWT.NONE);
		tbItem4.setText(YRCPlatformUI.getString("extn_description")); //$NON-NLS-1$
		tbItem4.setControl(cmpDescription);
	}

	private void createCmpDescriptionDetails()
	{
		// One column stacked top to bottom: message label, wizard description label and box, then
		// page description label and box.
		GridLayout gridLayout19 = new GridLayout();
		gridLayout19.marginLeft = 10;
		gridLayout19.marginTop = 1;
		gridLayout19.marginRight = 10;
		gridLayout19.numColumns = 1;
		gridLayout19.verticalSpacing = 10;
		GridData gridData18 = new GridData();
		gridData18.grabExcessHorizontalSpace=true;
		gridData18.widthHint=150;
		cmpDescription = new Composite(tabFldrScreenDetails, SWT.NONE);
		cmpDescription.setLayout(gridLayout19);
		cmpDescription.setLayoutData(gridData18);
		GridData gridData29=new GridData();
		gridData29.verticalAlignment=SWT.BEGINNING;
		gridData29.horizontalAlignment=SWT.BEGINNING;
		// Created first so its text, set only for non-wizard screens, appears above the empty
		// boxes.
		lblMessage = new Label(cmpDescription, SWT.CENTER);
		lblWizDesc = new Label(cmpDescription, SWT.NONE);
		lblWizDesc.setLayoutData(gridData29);
		lblWizDesc.setText(YRCPlatformUI.getString("WizardDescription"));
		GridData gridData28 = new GridData();
		gridData28.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData28.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		// Both description boxes are read-only, wrapping and scrollable, and are sized by 600 by
		// 60 pixel hints rather than by grabbing free space.
		gridData28.heightHint=60;
		gridData28.widthHint=600;
		txtWizDesc = new Text(cmpDescription, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		txtWizDesc.setEditable(false);
		txtWizDesc.setLayoutData(gridData28);
		GridData gridData39=new GridData();
		gridData39.verticalAlignment=SWT.BEGINNING;
		gridData39.horizontalAlignment=SWT.BEGINNING;
		lblPageDesc = new Label(cmpDescription, SWT.NONE);
		lblPageDesc.setText(YRCPlatformUI.getString("PageDescription"));
		lblPageDesc.setLayoutData(gridData39);
		GridData gridData38 = new GridData();
		gridData38.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData38.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData38.heightHint=60;
		gridData38.widthHint=600;
		txtPageDesc = new Text(cmpDescription, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		txtPageDesc.setEditable(false);
		txtPageDesc.setLayoutData(gridData38);
	}
	/**
	 * This method initializes cmpCommands
	 * 
	 * @return void
	 */
	private void createCmpCommandDetails() {
		// Zero spacing and small margins keep the info label close to the commands table.
		GridLayout gridLayout19 = new GridLayout();
		gridLayout19.horizontalSpacing = 0;
		gridLayout19.marginWidth = 5;
		gridLayout19.marginHeight = 2;
		gridLayout19.verticalSpacing = 0;
		cmpCommands = new Composite(tabFldrScreenDetails, SWT.NONE);
		// cmpInfo is created before the table, so its currently empty label sits above the table
		// in the grid.
		createCmpInfo();
		cmpCommands.setLayout(gridLayout19);
		createTblCommandDetails();
	}

	/**
	 * This method initializes cmpNamespaces
	 * 
	 * @return void
	 */
	private void createCmpNamespaceDetails() {
		// Namespace tab layout: description area on top, then the list with its template beside
		// it.
		cmpNamespaces = new Composite(tabFldrScreenDetails, SWT.NONE);
		cmpNamespaces.setLayout(new GridLayout());
		createCmpNamespacesInfo();
		createCmpNamespacesListAndDetails();
	}

	/**
	 * This method initializes cmpRelatedTasks
	 * 
	 * @return void
	 */
	private void createCmpRelatedTaskDetails() {
		GridLayout relatedTasksLayout = new GridLayout();
		relatedTasksLayout.numColumns = 1;
		relatedTasksLayout.marginHeight = 5;
		relatedTasksLayout.horizontalSpacing = 15;
		relatedTasksLayout.marginWidth = 5;
		cmpRelatedTasks = new Composite(tabFldrScreenDetails, SWT.NONE);
		cmpRelatedTasks.setLayout(relatedTasksLayout);
		createTblCategories();
		createTblGroups();
	}

	/**
	 * This method initializes cmpInfo
	 * 
	 * @return void
	 */
	private void createCmpInfo() {
		GridData gridData10 = new GridData();

		gridData10.grabExcessHorizontalSpace = true;
		gridData10.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		gridData10.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridData gridData1 = new GridData();

		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		cmpInfo = new Composite(cmpCommands, SWT.NONE);
		cmpInfo.setLayout(new GridLayout());
		cmpInfo.setLayoutData(gridData1);
		lblCommandsInfo = new Label(cmpInfo, SWT.NONE);
		lblCommandsInfo.setText(""); //$NON-NLS-1$
		lblCommandsInfo.setLayoutData(gridData10);
	}

	/**
	 * This method initializes tblCommandDetails
	 * 
	 * @return void
	 */
	private void createTblCommandDetails() {
		GridData gridData14 = new GridData();
		gridData14.grabExcessHorizontalSpace = true;
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.verticalAlignment = GridData.FILL;
		gridData14.grabExcessVerticalSpace = true;
		tblCommandDetails = new Table(cmpCommands, SWT.NONE);
		tblCommandDetails.setHeaderVisible(true);
		tblCommandDetails.setLayoutData(gridData14);
		tblCommandDetails.setLinesVisible(true);
		TableColumn cmd = new TableColumn(tblCommandDetails, SWT.NONE);
		cmd.setWidth(120);
		cmd.setText(YRCPlatformUI.getString("commandName")); //$NON-NLS-1$
		TableColumn api = new TableColumn(tblCommandDetails, SWT.NONE);
		api.setWidth(120);
		api.setText(YRCPlatformUI.getString("api")); //$NON-NLS-1$
		TableColumn cmdType = new TableColumn(tblCommandDetails, SWT.NONE);
		cmdType.setWidth(60);
		cmdType.setText(YRCPlatformUI.getString("commandType")); //$NON-NLS-1$
		TableColumn outputNamespace = new TableColumn(tblCommandDetails,
				SWT.NONE);
		outputNamespace.setWidth(120);
		outputNamespace.setText(YRCPlatformUI.getString("outputNamespace"));
		TableColumn inputNamespace = new TableColumn(tblCommandDetails,
				SWT.NONE);
		inputNamespace.setWidth(120);
		inputNamespace.setText(YRCPlatformUI.getString("inputNamespace"));
		TableColumn version = new TableColumn(tblCommandDetails, SWT.NONE);
		version.setWidth(60);
		version.setText(YRCPlatformUI.getString("version"));
	}

	/**
	 * This method initializes cmpNamespacesInfo
	 * 
	 * @return void
	 */
	private void createCmpNamespacesInfo() {
		GridData gridData12 = new GridData();
		gridData12.grabExcessVerticalSpace = false;
		gridData12.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData12.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData12.grabExcessHorizontalSpace = true;
		GridData gridData2 = new GridData();
		gridData2.grabExcessVerticalSpace = true;
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		// The 39-pixel height hint keeps the description box small while the list and template
		// below take the remaining height.
		gridData2.heightHint = 39;
		cmpNamespacesInfo = new Composite(cmpNamespaces, SWT.NONE);
		cmpNamespacesInfo.setLayout(new GridLayout());
		cmpNamespacesInfo.setLayoutData(gridData12);
		lblDescription = new Label(cmpNamespacesInfo, SWT.NONE);
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		lblDescription.setLayoutData(gridData3);
		lblDescription.setText(YRCPlatformUI.getString("ModelDescription"));
		// Read-only; showNamespaceTemplateXML fills it from the form's namespace info.
		txtNamespaceInfo = new Text(cmpNamespacesInfo, SWT.MULTI | SWT.BORDER
				| SWT.V_SCROLL | SWT.WRAP);
		txtNamespaceInfo.setLayoutData(gridData2);
		txtNamespaceInfo.setEditable(false);
	}

	/**
	 * This method initializes cmpNamespacesListAndDetails
	 * 
	 * @return void
	 */
	private void createCmpNamespacesListAndDetails() {
		GridData gridData13 = new GridData();
		gridData13.grabExcessHorizontalSpace = true;
		gridData13.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData13.grabExcessVerticalSpace = true;
		gridData13.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridData lstNamespacesData = new GridData();
		lstNamespacesData.grabExcessVerticalSpace = true;
		lstNamespacesData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		// The list keeps a 150-pixel width hint on the left; the template box in the second column
		// takes the rest of the width and height.
		lstNamespacesData.widthHint = 150;
		lstNamespacesData.horizontalAlignment = GridData.BEGINNING;
		GridLayout namespaceListAndDetailsLayout = new GridLayout();
		namespaceListAndDetailsLayout.numColumns = 2;
		namespaceListAndDetailsLayout.horizontalSpacing = 10;
		GridData gridData6 = new GridData();
		gridData6.grabExcessVerticalSpace = true;
		gridData6.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData6.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		cmpNamespacesListAndDetails = new Composite(cmpNamespaces, SWT.NONE);
		cmpNamespacesListAndDetails.setLayoutData(gridData6);
		cmpNamespacesListAndDetails.setLayout(namespaceListAndDetailsLayout);
		lstNamespaces = new List(cmpNamespacesListAndDetails, SWT.BORDER
				| SWT.V_SCROLL);
		lstNamespaces.setLayoutData(lstNamespacesData);
		// Unlike the other boxes this one is left editable, but typed text is replaced on the next
		// selection and is never written back to sourcemodelMap.
		txtAreaNamespaceTemplate = new Text(cmpNamespacesListAndDetails,
				SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		txtAreaNamespaceTemplate.setLayoutData(gridData13);
	}

	/**
	 * @param commandslist
	 *            The commandslist to set.
	 */
	public void setCommandslist(ArrayList commandslist) {
		// Only populateCommands reads this list, and only during construction, so setting it
		// afterwards does not change the table.
		this.commandslist = commandslist;
	}

	/**
	 * This method initializes tblCategories
	 * 
	 * @return void
	 */
	private void createTblCategories() {
		GridData gridData19 = new GridData();
		gridData19.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData19.grabExcessHorizontalSpace = true;
		gridData19.grabExcessVerticalSpace = true;
		gridData19.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		// One 300-pixel column of category ids; populateCategories adds one row per id.
		tblCategories = new Table(cmpRelatedTasks, SWT.NONE);
		tblCategories.setHeaderVisible(true);
		tblCategories.setLayoutData(gridData19);
		tblCategories.setLinesVisible(true);
		TableColumn tableColumn16 = new TableColumn(tblCategories, SWT.NONE);
		tableColumn16.setWidth(300);
		tableColumn16.setText(YRCPlatformUI.getString("RelatedCategoryId")); //$NON-NLS-1$
	}

	/**
	 * This method initializes tblGroups
	 * 
	 * @return void
	 */
	private void createTblGroups() {
		GridData gridData20 = new GridData();
		gridData20.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData20.grabExcessHorizontalSpace = true;
		gridData20.grabExcessVerticalSpace = true;
		gridData20.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		tblGroups = new Table(cmpRelatedTasks, SWT.NONE);
		tblGroups.setHeaderVisible(true);
		tblGroups.setLayoutData(gridData20);
		tblGroups.setLinesVisible(true);
		// Two columns, group id then sequence; populateGroups writes its cell arrays in this
		// order.
		TableColumn tableColumn18 = new TableColumn(tblGroups, SWT.NONE);
		tableColumn18.setWidth(300);
		tableColumn18.setText(YRCPlatformUI.getString("RelatedGroupId")); //$NON-NLS-1$
		TableColumn tableColumn17 = new TableColumn(tblGroups, SWT.NONE);
		tableColumn17.setWidth(120);
		tableColumn17.setText(YRCPlatformUI.getString("RelatedGroupSequence")); //$NON-NLS-1$
	}
}
