/*
 * Shows the saved JDBC connections in a table and offers add, edit, delete, test and make-default
 * actions on them. The table is a TableViewer over the static list
 * YDEPreferenceHelper.connectionList. Every action changes that list or its entries through
 * YDEPreferenceHelper, then refreshes the viewer. Add and edit open a YDEJdbcAttributeDialog
 * inside a YDEDialog, and add stores the new connection only when Ok was pressed. The buttons
 * other than Add start disabled; a row selection enables them and sets selectedConnection, the one
 * piece of state they all read.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEPreferenceHelper;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.model.YDEJdbcConnection;

import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class YDEJdbcConfigPanel extends Composite {
	private Composite pnlRoot = null;
	private Composite pnlExecution = null;
	private Button btnAdd = null;
	private Button btnDelete = null;
	private Composite pnlRepositories = null;
	private Table tblConnections = null;  
	private TableViewer vConnections = null;
	private Button btnTest = null;
	/**
	 * Set from a table selection event or after a delete; the action buttons stay disabled until then,
	 * so these handlers can rely on it being non-null.
	 */
	private YDEJdbcConnection selectedConnection = null;
	private Button btnMakeDefault = null;
	private Button btnEdit = null;

	public YDEJdbcConfigPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
		addToolTipsToContainers();
	}
	
	private void addToolTipsToContainers() {
		setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlRoot.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlExecution.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlRepositories.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		createRootComposite();
		// FillLayout lets the single root panel fill this whole composite.
		this.setLayout(new FillLayout());
		this.setSize(new Point(459, 370));
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createRootComposite() {
		GridData gridData3 = new GridData();
		GridLayout gridLayout = new GridLayout();
		pnlRoot = new Composite(this, SWT.NONE);
		// The table panel is created before the button panel so it comes first in the root grid;
		// both span two columns, so each takes a whole row.
		createConnRepComposite();
		// numColumns is set on the same layout object after setLayout but before any layout pass,
		// so the two-column grid still applies.
		pnlRoot.setLayout(gridLayout);
		gridLayout.numColumns = 2;
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment=GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = true;
		createExecutionComposite();
	}

	/**
	 * This method initializes pnlExecution	
	 *
	 */
	private void createExecutionComposite() {
		GridData gridData1 = new GridData();
		pnlExecution = new Composite(pnlRoot, SWT.NONE);
		btnAdd = new Button(pnlExecution, SWT.NONE);
		btnEdit = new Button(pnlExecution, SWT.NONE);
		btnDelete = new Button(pnlExecution, SWT.NONE);
		btnTest = new Button(pnlExecution, SWT.NONE);
		btnMakeDefault = new Button(pnlExecution, SWT.NONE);
		pnlExecution.setLayout(new RowLayout());
		pnlExecution.setLayoutData(gridData1);
		// The layout data was attached above, but these fields are on the same object and still
		// take effect; END keeps the buttons at the right edge.
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment=GridData.CENTER;
		gridData1.horizontalSpan = 2;
		btnAdd.setText(CorePlugin.getResourceString("Add"));
		btnEdit.setText(CorePlugin.getResourceString("Edit"));
		btnDelete.setText(CorePlugin.getResourceString("Delete"));
		btnTest.setText(CorePlugin.getResourceString("Test"));
		btnMakeDefault.setText(CorePlugin.getResourceString("MakeDefault"));
		// Every action except Add needs a selected connection, so these stay disabled until a row
		// is selected.
		btnEdit.setEnabled(false);
		btnDelete.setEnabled(false);
		btnMakeDefault.setEnabled(false);
		btnTest.setEnabled(false);

		btnTest.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) 
			{
				// Status 1 shows success and -1 a connection failure; any other value is reported
				// as a missing driver, so a status of 0 lands in the last branch. Each message
				// opens on a new Shell of the default display, not this panel's shell.
				int status = selectedConnection.testConnection();
				YDEUtils.println("JDBC Test Connection returned a status of: " +status);
				if (status == 1) {
					MessageDialog.openInformation(new Shell(Display.getDefault()), 
						CorePlugin.getResourceString("ConnectionTest"),
						CorePlugin.getResourceString("ConnectionTestSuccess"));					
				} else {
					if (status == -1) {
						MessageDialog.openError(new Shell(Display.getDefault()), 
						CorePlugin.getResourceString("ConnectionTest"),
						CorePlugin.getResourceString("ConnectionTestFailure"));
					} else {
						MessageDialog.openError(new Shell(Display.getDefault()), 
						CorePlugin.getResourceString("ConnectionTest"),
						CorePlugin.getResourceString("ConnectionTestFailureDriverNotFound"));					
					}
				}
			}
		});
		
		btnDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) 
			{
				performDelete();
			}
		});

		btnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) 
			{
				performAdd();
			}
		});
		
		btnMakeDefault.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Runs removeOtherLibGroupDefaults before marking the selected connection as
				// default; the refresh redraws column 0, where the label provider draws the
				// default icon.
				YDEPreferenceHelper.removeOtherLibGroupDefaults();
				YDEPreferenceHelper.setDefaultJdbcConnection(selectedConnection);
				vConnections.refresh();
			}
		});
		btnEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The form writes into selectedConnection itself, so a refresh and a preference
				// store are all that is left after it closes; the store runs whether Ok or Cancel
				// was pressed.
				performEdit();
				vConnections.refresh();
				YDEPreferenceHelper.storePreferences();
			}
		});
	}

	/**
	 * After a delete, the first row is highlighted programmatically. This does not fire the
	 * selection listener, so selectedConnection is set to the first row here.
	 */
	private void performDelete() {
		YDEPreferenceHelper.deleteJdbcConnection(selectedConnection);
		vConnections.refresh();
		// Checked after the delete: with rows left, the first becomes the selection so the buttons
		// stay usable; with none, the action buttons are disabled again.
		if (YDEPreferenceHelper.connectionList.size() > 0) {
			tblConnections.select(0);
			selectedConnection = (YDEJdbcConnection) tblConnections.getItem(0).getData();
		} else {
			btnEdit.setEnabled(false);
			btnDelete.setEnabled(false);
			btnTest.setEnabled(false);
			btnMakeDefault.setEnabled(false);
		}
	}

	private void performEdit() {
		// The dialog is parented on the panel's shell, while the attribute form is built inside
		// the dialog's own shell, which the form's Ok and Cancel buttons dispose.
		YDEDialog dialog = new YDEDialog(btnEdit.getParent().getShell());
		YDEJdbcAttributeDialog jdbcDialog = 
			new YDEJdbcAttributeDialog(dialog.getShell(), SWT.NONE, selectedConnection);
		dialog.open(CorePlugin.getResourceString("EditJdbcAttributes"),
			null, jdbcDialog, 630, 225);
		// No isOkClicked check here: on Ok the form has already changed selectedConnection in
		// place, and after Cancel the refresh redraws the same values.
		vConnections.refresh();							
	}

	private void performAdd() {
		// A fresh, unnamed connection makes the attribute form open in add mode with Ok disabled.
		YDEJdbcConnection conn = new YDEJdbcConnection();
		YDEDialog dialog = new YDEDialog(btnEdit.getParent().getShell());
		YDEJdbcAttributeDialog jdbcDialog = 
			new YDEJdbcAttributeDialog(dialog.getShell(), SWT.NONE, conn);
		dialog.open(CorePlugin.getResourceString("AddJdbcAttributes"),
			null, jdbcDialog, 630, 225);
		// The connection joins the shared list only after Ok; after Cancel it is dropped and
		// nothing is stored.
		if (jdbcDialog.isOkClicked()) {
			YDEPreferenceHelper.addJdbcConnection(conn);
			vConnections.refresh();
			YDEPreferenceHelper.storePreferences();
		}
	}
	
	/**
	 * This method initializes composite	
	 *
	 */
	private void createConnRepComposite() {
		GridData gridData6 = new GridData();
		pnlRepositories = new Composite(pnlRoot, SWT.NONE);
		createConnectionsTable();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment=GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.horizontalSpan = 2;
		// Filling and grabbing both ways gives the table panel all spare space, leaving the button
		// row at its natural height.
		pnlRepositories.setLayoutData(gridData6);
		pnlRepositories.setLayout(new GridLayout());
	}

	/**
	 * This method initializes table	
	 *
	 */
	private void createConnectionsTable() {
		GridData gridData6 = new GridData();
		tblConnections = new Table(pnlRepositories, SWT.BORDER | SWT.FULL_SELECTION);
		// Creation order fixes the column indices the label provider uses: 0 the default icon, 1
		// the name, 2 the URL.
		TableColumn tblColIsDefault = new TableColumn(tblConnections, SWT.NONE);
		TableColumn tblColName = new TableColumn(tblConnections, SWT.NONE);
		TableColumn tblColURL = new TableColumn(tblConnections, SWT.NONE);
		tblColURL.setWidth(200);
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment=GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		tblConnections.setLayoutData(gridData6);
		tblConnections.setHeaderVisible(true);
		tblConnections.setLinesVisible(true);
		
		tblColName.setWidth(120);
		tblColName.setText(CorePlugin.getResourceString("ConnectionName"));
		// Narrow and without header text, since this column only holds the default icon.
		tblColIsDefault.setWidth(20);
		tblColURL.setText(CorePlugin.getResourceString("Url"));
		
		tblConnections.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) 
			{
				// Viewer rows carry a YDEJdbcConnection as data; an item without one leaves the
				// buttons and the selection unchanged.
				if (e.item.getData() instanceof YDEJdbcConnection) {
					btnEdit.setEnabled(true);
					btnDelete.setEnabled(true);
					btnMakeDefault.setEnabled(true);
					btnTest.setEnabled(true);
					selectedConnection = (YDEJdbcConnection) e.item.getData();
				}
			}
		});
		tblConnections.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// getItem returns null when the double-click lands outside any row, so only a
				// click on a row opens the edit form.
				TableItem tableItem = tblConnections.getItem(new Point(e.x, e.y));
				if (tableItem != null) {
					if (tableItem.getData() instanceof YDEJdbcConnection) {
						performEdit();
					}
				}
			}
		});
		tblConnections.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				// Insert opens the add form and Delete removes the selected connection, the same
				// as the Add and Delete buttons.
				if (e.keyCode == SWT.INSERT) {
					performAdd();
					return;
				}
				if (e.keyCode == SWT.DEL) {
					performDelete();
					return;
				}
				
			}

			public void keyReleased(KeyEvent e) {
			}
			
		});
		// setInput with the shared list fills the table for the first time; the content provider
		// reads the list directly rather than this input.
		vConnections = new TableViewer(tblConnections);
		vConnections.setContentProvider(new YDEJdbcContentProvider());
		vConnections.setLabelProvider(new YDEJdbcLabelProvider());
		vConnections.setInput(YDEPreferenceHelper.connectionList);
	}

}
