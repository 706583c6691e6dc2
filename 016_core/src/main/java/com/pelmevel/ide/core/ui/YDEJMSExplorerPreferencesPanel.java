/*
 * Preference panel that lists configured JMS servers in a three-column table backed by the shared
 * YDEPreferenceHelper.jmsServerList, with Add, Edit and Delete buttons. Selecting a row stores its
 * model in selectedLocation and enables Edit and Delete. Double-click, the Insert and Delete keys
 * and the buttons all route to the same add, edit and delete methods. Add and edit open
 * YDEJMSExplorerDialog inside a YDEDialog and persist through YDEPreferenceHelper.storePreferences
 * when OK was pressed. Delete removes by server name, persists and reselects the first row, and
 * the TableViewer is refreshed after each change.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEPreferenceHelper;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.model.JMSServerModel;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class handles the preference page for JMS Explorer
 * 
 *  
 */
public class YDEJMSExplorerPreferencesPanel extends Composite {

	private Composite mainComposite = null;

	private Composite jmsServerNameComposite = null;

	private Composite tableComposite = null;

	private Composite buttonComposite = null;

	private Label lblJMSServerName = null;

	private Table table = null;

	private Button btnAdd = null;

	private Button btnEdit = null;

	private Button btnDelete = null;

	//@jve:decl-index=0:
	private TableViewer vRepositories = null;

	//@jve:decl-index=0:
	protected JMSServerModel selectedLocation = null;

	/**
	 * Constructor for the panel
	 * 
	 * @param parent
	 * @param style
	 */
	public YDEJMSExplorerPreferencesPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
		// Tool tips are set after initialize because the containers they touch are created there.
		addToolTipsToContainers();
	}

	private void addToolTipsToContainers() {
		this.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		mainComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		jmsServerNameComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		tableComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		buttonComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * 
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		FillLayout fillLayout = new FillLayout();
		this.setLayout(fillLayout);
		createMainComposite();
		this.setSize(new Point(313, 174));
	}

	private void createMainComposite() {
		GridLayout gridLayout = new GridLayout();
		mainComposite = new Composite(this, SWT.NONE);
		createJmsServerNameComposite();
		// The table composite is added after the name composite, so the single-column grid stacks
		// the label above the table and buttons.
		createTableComposite();
		mainComposite.setLayout(gridLayout);
		gridLayout.numColumns = 1;
		gridLayout.makeColumnsEqualWidth = false;
	}

	private void createJmsServerNameComposite() {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.makeColumnsEqualWidth = false;
		GridData jmsServerNameGridData = new GridData();
		jmsServerNameGridData.horizontalAlignment = GridData.FILL;
		jmsServerNameGridData.verticalAlignment = GridData.CENTER;
		jmsServerNameGridData.grabExcessHorizontalSpace = true;
		jmsServerNameComposite = new Composite(mainComposite, SWT.NONE);
		jmsServerNameComposite.setLayoutData(jmsServerNameGridData);
		jmsServerNameComposite.setLayout(gridLayout1);
		lblJMSServerName = new Label(jmsServerNameComposite, SWT.NONE);
		lblJMSServerName.setText(CorePlugin.getResourceString("JMSServerName")); //$NON-NLS-1$
	}

	private void createTableComposite() {
		GridData tableCompositeGridData = new GridData();
		tableComposite = new Composite(mainComposite, SWT.NONE);
		// The table is created before the button composite, so within the table composite the
		// table comes first and the buttons sit beneath it.
		createTable();
		tableCompositeGridData.horizontalAlignment = GridData.FILL;
		tableCompositeGridData.grabExcessVerticalSpace = true;
		tableCompositeGridData.verticalAlignment = GridData.FILL;
		tableCompositeGridData.grabExcessHorizontalSpace = true;
		tableCompositeGridData.horizontalSpan = 2;
		tableComposite.setLayoutData(tableCompositeGridData);
		createButtonComposite();
		tableComposite.setLayout(new GridLayout());
	}

	private void createTable() {
		GridData tableGridData = new GridData();
		table = new Table(tableComposite, SWT.FULL_SELECTION | SWT.BORDER);
		TableColumn tblColJMSServerName = new TableColumn(table, SWT.NONE);
		TableColumn tblColJMSServerURL = new TableColumn(table, SWT.NONE);
		TableColumn tblColJMSConnectionFactory = new TableColumn(table, SWT.NONE);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(tableGridData);
		tableGridData.verticalAlignment = GridData.FILL;
		tableGridData.grabExcessHorizontalSpace = true;
		tableGridData.grabExcessVerticalSpace = true;
		tblColJMSServerName.setWidth(100);
		tblColJMSServerName.setText(CorePlugin.getResourceString("JMSServerName"));
		tblColJMSServerURL.setText(CorePlugin.getResourceString("JMSServerURL"));
		tblColJMSServerURL.setWidth(150);
		tblColJMSConnectionFactory.setText(CorePlugin.getResourceString("ConnectionFactory"));
		tblColJMSConnectionFactory.setWidth(150);
		// Rows whose data is not a JMSServerModel are ignored, so Edit and Delete stay disabled
		// until a server row is chosen. The listener refers to btnEdit and btnDelete, which
		// createButtonComposite creates later. This works because the listener only runs on user
		// selection after construction.
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.item.getData() instanceof JMSServerModel) {
					btnEdit.setEnabled(true);
					btnDelete.setEnabled(true);
					selectedLocation = (JMSServerModel) e.item.getData();
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// getItem(Point) finds the row under the pointer, so a double-click on empty table
				// space returns null and opens nothing. The edit dialog is given selectedLocation,
				// which the selection listener sets.
				TableItem tableItem = table.getItem(new Point(e.x, e.y));
				if (tableItem != null && tableItem.getData() instanceof JMSServerModel) {					
					editJMSExplorerAttributes();
				}
			}
		});
		table.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Insert key adds, Delete key removes
				if (e.keyCode == SWT.INSERT) {
					addJMSExplorerAttributes();
					return;
				} else if (e.keyCode == SWT.DEL) {
					performDelete();
					return;
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		vRepositories = new TableViewer(table);
		vRepositories.setContentProvider(new YDEJMSExplorerContentProvider());
		vRepositories.setLabelProvider(new YDEJMSExplorerLabelProvider());
		// The input is the shared list itself. The add and delete helpers change that list, and
		// refresh redraws the rows, with the label provider filling the three columns from each
		// row's model.
		vRepositories.setInput(YDEPreferenceHelper.jmsServerList);
	}

	/**
	 * This method initializes buttonComposite
	 * 
	 */
	private void createButtonComposite() {
		GridData buttonGridData = new GridData();
		buttonGridData.horizontalAlignment = GridData.END;
		buttonGridData.verticalAlignment = GridData.CENTER;
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 3;
		buttonComposite = new Composite(tableComposite, SWT.NONE);
		buttonComposite.setLayout(buttonLayout);
		buttonComposite.setLayoutData(buttonGridData);
		btnAdd = new Button(buttonComposite, SWT.NONE);
		btnAdd.setText(CorePlugin.getResourceString("Add")); //$NON-NLS-1$
		btnEdit = new Button(buttonComposite, SWT.NONE);
		// Edit and Delete start disabled because nothing is selected yet; the table's selection
		// listener enables them.
		btnEdit.setEnabled(false);
		btnEdit.setText(CorePlugin.getResourceString("Edit")); //$NON-NLS-1$
		btnDelete = new Button(buttonComposite, SWT.NONE);
		btnDelete.setEnabled(false);
		btnDelete.setText(CorePlugin.getResourceString("Delete")); //$NON-NLS-1$
		btnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addJMSExplorerAttributes();
			}
		});

		btnDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performDelete();
			}
		});

		btnEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The info message covers the case where selectedLocation is still null when Edit
				// is pressed.
				if (selectedLocation != null) {					
					editJMSExplorerAttributes();					
				} else {
					YDEUtils.showInfo(CorePlugin.getResourceString("SelectAppServerToEdit")); //$NON-NLS-1$
				}
			}
		});
	}

	/**
	 * Shows the edit dialog for JMS Server
	 */
	protected void editJMSExplorerAttributes() {
		// The edit dialog changes selectedLocation in place. Preferences are stored when OK was
		// clicked.
		YDEDialog dialog = new YDEDialog(btnEdit.getParent().getShell());
		// The dialog receives the selectedLocation object itself, so OK changes that entry
		// directly.
		YDEJMSExplorerDialog jmsServerDlg = new YDEJMSExplorerDialog(dialog.getShell(), SWT.NONE, selectedLocation);
		dialog.open(CorePlugin.getResourceString("EditAppServerAttributes"), null, jmsServerDlg,
				350, 150);
		// Refresh runs whether or not OK was pressed, but preferences are stored only when
		// isOkClicked reports OK.
		vRepositories.refresh();
		if (jmsServerDlg.isOkClicked()) {
			YDEPreferenceHelper.storePreferences();
		}
	}

	/**
	 * Shows the add dialog and stores the new JMS Server if OK was clicked
	 */
	protected void addJMSExplorerAttributes() {
		// A fresh model is passed so the dialog can choose new-entry mode from its unset name. It
		// reaches the shared list only after OK, so a cancelled add leaves the list unchanged.
		JMSServerModel jmsServerModelObject = new JMSServerModel();
		YDEDialog dialog = new YDEDialog(btnEdit.getParent().getShell());
		YDEJMSExplorerDialog jmsServerDialog = new YDEJMSExplorerDialog(dialog.getShell(), SWT.NONE,
				jmsServerModelObject);
		dialog.open(CorePlugin.getResourceString("AddAppServerAttributes"), null, jmsServerDialog, //$NON-NLS-1$
				350, 150);
		if (jmsServerDialog.isOkClicked()) {
			YDEPreferenceHelper.addJMSServerFolderRepository(jmsServerModelObject);
			// Refresh comes after the add so the new row appears, and then the list is persisted.
			vRepositories.refresh();
			YDEPreferenceHelper.storePreferences();
		}
	}

	/**
	 * Deletes the selected JMS Server and stores the preferences
	 */
	protected void performDelete() {
		// Without a selection there is nothing to delete. The Delete key can reach this method
		// even while the Delete button is disabled.
		if (selectedLocation == null) {
			return;
		}
		// Entries are removed by server name, which the edit dialog keeps fixed.
		YDEPreferenceHelper.deleteJMSServerFolderRepository(selectedLocation.getJmsServerName());
		vRepositories.refresh();
		// Store preferences
		YDEPreferenceHelper.storePreferences();
		// If any entries exist, select first
		if (YDEPreferenceHelper.jmsServerList.size() > 0) {
			// table.select does not fire a selection event, so selectedLocation is set to the
			// first entry here.
			table.select(0);
			// Example: with three servers, deleting the second leaves two. After refresh, row 0
			// holds the first server, it is highlighted, its model becomes selectedLocation, and
			// Edit and Delete stay enabled. The instanceof check guards rows whose data is not a
			// model.
			Object firstData = table.getItem(0).getData();
			selectedLocation = firstData instanceof JMSServerModel ? (JMSServerModel) firstData : null;
		} else {
			// No values exist hence disable edit and delete functionality
			btnEdit.setEnabled(false);
			// Both buttons return to their disabled state, matching the panel before any
			// selection.
			btnDelete.setEnabled(false);
		}
	}
}
