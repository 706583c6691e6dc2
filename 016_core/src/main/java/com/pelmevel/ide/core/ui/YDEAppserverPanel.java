/*
 * Builds the preference panel that lists app servers in a three-column table, with Add, Edit,
 * Delete, Test and Make Default buttons below it. The table's selection listener stores the chosen
 * row in selectedLocation and enables the four buttons that depend on a selection; their handlers
 * then act on that field. Add and Edit open a blocking YDEDialog that hosts a YDEAppServerDialog,
 * then refresh the TableViewer and save through YDEPreferenceHelper. The Insert and Delete keys
 * and a double-click call the same methods as the buttons.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEPreferenceHelper;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.model.YDEAppServer;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class YDEAppserverPanel extends Composite {
	private Composite pnlRoot = null;
	private Composite pnlInstallName = null;
	private Composite pnlExecution = null;
	private Composite pnlRepositories = null;
	private Label lblAppServerName = null;
	private Button btnAdd = null;
	private Button btnDel = null;	
	private Table table = null;
	/**
	 * Set by the table selection listener and read by the button handlers; a delete moves it to the
	 * first remaining row or clears it.
	 */
	private YDEAppServer selectedLocation = null;
	private TableViewer vRepositories = null;
	private Button btnMakeDefault = null;
	private Button btnTest = null;
	private Button btnEdit = null;

	/**
	 * initialize must run first because addToolTipsToContainers dereferences the four panels it
	 * creates; reversing these calls would throw NullPointerException.
	 */
	public YDEAppserverPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
		addToolTipsToContainers();
	}

	/**
	 * Add tool tips to the composite and all of its child containers.
	 */
	private void addToolTipsToContainers() {
		setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlRoot.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlInstallName.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlExecution.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlRepositories.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}

	private void initialize() {
		createComposite();
		// FillLayout makes pnlRoot, the only child, fill this composite, and the 500 by 500 pixel
		// size is applied after all children exist.
		setLayout(new FillLayout());
		setSize(new Point(500, 500));
	}

	/**
	 * Order matters: createComposite2 adds the name row to pnlRoot before createComposite1 adds
	 * the table panel, so the name row sits above the table. The layout fields are set after
	 * setLayout, which still works because SWT reads the same GridLayout object each time it lays
	 * out.
	 */
	private void createComposite() {
		GridLayout pnlRootLayout = new GridLayout();
		pnlRoot = new Composite(this, SWT.NONE);
		createComposite2();
		createComposite1();
		pnlRoot.setLayout(pnlRootLayout);
		pnlRootLayout.numColumns = 1;
		pnlRootLayout.makeColumnsEqualWidth = false;
	}

	/**
	 * Builds the top row, a composite that stretches across pnlRoot and holds the app-server-name
	 * label in a two-column grid.
	 */
	private void createComposite2() {
		GridData nameLabelData = new GridData();
		GridLayout pnlInstallNameLayout = new GridLayout();
		GridData pnlInstallNameData = new GridData();
		pnlInstallName = new Composite(pnlRoot, SWT.NONE);
		lblAppServerName = new Label(pnlInstallName, SWT.NONE);
		pnlInstallNameData.horizontalAlignment = GridData.FILL;
		pnlInstallNameData.verticalAlignment = GridData.CENTER;
		pnlInstallNameData.grabExcessHorizontalSpace = true;
		pnlInstallNameData.horizontalSpan = 1;
		pnlInstallName.setLayoutData(pnlInstallNameData);
		pnlInstallName.setLayout(pnlInstallNameLayout);
		lblAppServerName.setText(CorePlugin.getResourceString("AppServerName"));
		pnlInstallNameLayout.numColumns = 2;
		nameLabelData.horizontalAlignment = GridData.FILL;
		nameLabelData.verticalAlignment = GridData.CENTER;
		nameLabelData.grabExcessHorizontalSpace = true;			
	}

	/**
	 * Builds the button bar inside pnlRepositories, after the table, so it sits below the table
	 * and is aligned to the right end. Edit, Delete, Test and Make Default start disabled; only
	 * the table selection listener enables them, because their handlers read selectedLocation.
	 */
	private void createComposite4() {
		GridData pnlExecutionData = new GridData();
		pnlExecution = new Composite(pnlRepositories, SWT.NONE);
		btnAdd = new Button(pnlExecution, SWT.NONE);
		btnEdit = new Button(pnlExecution, SWT.NONE);
		btnDel = new Button(pnlExecution, SWT.NONE);
		btnTest = new Button(pnlExecution, SWT.NONE);
		btnMakeDefault = new Button(pnlExecution, SWT.NONE);
		pnlExecutionData.horizontalAlignment = GridData.END;
		pnlExecutionData.verticalAlignment = GridData.CENTER;
		pnlExecution.setLayoutData(pnlExecutionData);
		pnlExecution.setLayout(new RowLayout());
		// The span is changed after setLayoutData and still applies, because the control holds
		// this same GridData object.
		pnlExecutionData.horizontalSpan = 2;
		btnAdd.setText(CorePlugin.getResourceString("Add"));
		btnEdit.setText(CorePlugin.getResourceString("Edit"));
		btnDel.setText(CorePlugin.getResourceString("Delete"));
		btnMakeDefault.setText(CorePlugin.getResourceString("MakeDefault"));
		btnEdit.setEnabled(false);
		btnDel.setEnabled(false);
		btnTest.setText(CorePlugin.getResourceString("Test"));
		btnTest.setEnabled(false);
		btnMakeDefault.setEnabled(false);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addAppServerAttributes();
			}
		});
		
		btnDel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performDelete();
			}
		});
		
		btnMakeDefault.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The existing default is removed before the selected server is set as default;
				// the refresh then redraws column 0, so the label provider's marker image follows
				// the new default.
				YDEPreferenceHelper.removeAppServerDefaultLocations();						
				YDEPreferenceHelper.setDefaultAppServer(selectedLocation);
				vRepositories.refresh();
			}
		});
		
		btnTest.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// testURL returns an error message; a void result counts as success and shows the
				// SuccessfulConnection text instead.
				String message = selectedLocation.testURL();
				if(!YDEUtils.isVoid(message))
				{					
					YDEUtils.showError(message);
				}
				else
				{
					message = CorePlugin.getResourceString("SuccessfulConnection");
					YDEUtils.showInfo(message);
				}
			}
		});
		
		btnEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Guards against an empty selection, which the initially disabled button normally
				// prevents, by showing a prompt instead of opening the editor.
				if(selectedLocation != null)
				{
					editAppServerAttributes();
				}
				else
					YDEUtils.showInfo(CorePlugin.getResourceString("SelectAppServerToEdit"));
			}
		});
	}
	
	/**
	 * Removes selectedLocation from the stored servers, refreshes the viewer, then saves
	 * preferences. The refresh comes before table item 0 is read, so row 0 reflects the list after
	 * the deletion. If servers remain, the first row becomes the selection; otherwise the
	 * selection-dependent buttons are disabled again, returning the panel to its state before any
	 * row was picked.
	 */
	private void performDelete() {
		YDEPreferenceHelper.deleteAppServerFolderRepository(selectedLocation);
		vRepositories.refresh();
		YDEPreferenceHelper.storePreferences();
		if (YDEPreferenceHelper.appServerFolderList.size() > 0) {
			// This changes only the visible selection; no selection event fires, so
			// selectedLocation is updated here.
			table.select(0);			
			Object firstData = table.getItem(0).getData();
			// The instanceof check leaves selectedLocation null when row 0 carries no
			// YDEAppServer.
			selectedLocation = firstData instanceof YDEAppServer ? (YDEAppServer) firstData : null;
		} else {
			selectedLocation = null;
			btnEdit.setEnabled(false);
			btnDel.setEnabled(false);
			btnTest.setEnabled(false);
			btnMakeDefault.setEnabled(false);
		}
	}

	/**
	 * The dialog edits selectedLocation in place. open blocks until the dialog shell is disposed,
	 * so the refresh runs only after the user closes it. The refresh happens whether or not OK was
	 * clicked; only saving preferences depends on OK.
	 */
	protected void editAppServerAttributes() {
		YDEDialog dialog = new YDEDialog(btnEdit.getParent().getShell());
		YDEAppServerDialog appServerDlg = new YDEAppServerDialog(
				dialog.getShell(), SWT.NONE, selectedLocation);
		dialog.open(CorePlugin.getResourceString("EditAppServerAttributes"), null,
				appServerDlg, 350, 150);
		vRepositories.refresh();
		if (appServerDlg.isOkClicked()) {
			YDEPreferenceHelper.storePreferences();
		}
	}

	/**
	 * A new YDEAppServer is filled in by the dialog and added to the stored list only if OK was
	 * clicked, so cancelling leaves both the list and the table unchanged.
	 */
	private void addAppServerAttributes() {
		YDEAppServer appServerModelObject = new YDEAppServer();
		YDEDialog dialog = new YDEDialog(btnEdit.getParent().getShell());
		YDEAppServerDialog appServerDialog = new YDEAppServerDialog(
				dialog.getShell(), SWT.NONE, appServerModelObject);
		dialog.open(CorePlugin.getResourceString("AddAppServerAttributes"), null,
				appServerDialog, 350, 150);
		if (appServerDialog.isOkClicked()) {
			YDEPreferenceHelper.addAppServerFolderRepository(appServerModelObject);
			vRepositories.refresh();
			YDEPreferenceHelper.storePreferences();
		}
	}

	private void createComposite1() {
		GridData pnlRepositoriesData = new GridData();
		pnlRepositories = new Composite(pnlRoot, SWT.NONE);
		createTable();
		pnlRepositoriesData.horizontalAlignment = GridData.FILL;
		pnlRepositoriesData.verticalAlignment = GridData.FILL;
		pnlRepositoriesData.grabExcessHorizontalSpace = true;
		pnlRepositoriesData.grabExcessVerticalSpace = true;
		pnlRepositoriesData.horizontalSpan = 2;
		pnlRepositories.setLayoutData(pnlRepositoriesData);
		createComposite4();
		pnlRepositories.setLayout(new GridLayout());
	}

	/**
	 * The three columns match the label provider's indices: 0 is the 20-pixel default-marker
	 * column, 1 is the name and 2 is the URL. The viewer is attached last and takes its rows from
	 * its content provider, with installFolderList as input.
	 */
	private void createTable() {
		GridData tableData = new GridData();
		table = new Table(pnlRepositories, SWT.BORDER | SWT.FULL_SELECTION);
		TableColumn tbcolIsDefault = new TableColumn(table, SWT.NULL);
		TableColumn tbcolAppServerName = new TableColumn(table, SWT.NULL);
		TableColumn tbcolAppServerURL = new TableColumn(table, SWT.NULL);
		tbcolAppServerURL.setWidth(200);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);	
		table.setLayoutData(tableData);
		tableData.horizontalAlignment = GridData.FILL;
		tableData.verticalAlignment = GridData.FILL;
		tableData.grabExcessHorizontalSpace = true;
		tableData.grabExcessVerticalSpace = true;
		tbcolAppServerName.setWidth(150);
		tbcolAppServerName.setText(CorePlugin.getResourceString("AppServerName"));
		tbcolAppServerURL.setText(CorePlugin.getResourceString("AppServerURL"));
		tbcolIsDefault.setWidth(20);
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The instanceof test both guards the cast and keeps the buttons disabled for rows
				// that carry no YDEAppServer.
				if (e.item.getData() instanceof YDEAppServer) {
					btnEdit.setEnabled(true);
					btnDel.setEnabled(true);
                    btnTest.setEnabled(true);
                    btnMakeDefault.setEnabled(true);
					selectedLocation = (YDEAppServer) e.item.getData();
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// getItem returns null over empty table space, so double-clicking there opens
				// nothing. Edit acts on selectedLocation, which the first click's selection event
				// sets.
				TableItem tableItem = table.getItem(new Point(e.x, e.y));
				if (tableItem != null
						&& tableItem.getData() instanceof YDEAppServer)
					editAppServerAttributes();
			}
		});

		// <Insert> adds an app server, <Delete> removes the selected one
		table.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.INSERT) {
					addAppServerAttributes();					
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
		vRepositories.setContentProvider(new YDEAppServerContentProvider());
		vRepositories.setLabelProvider(new YDEAppServerLabelProvider());
		vRepositories.setInput(YDEPreferenceHelper.installFolderList);
	}
}
