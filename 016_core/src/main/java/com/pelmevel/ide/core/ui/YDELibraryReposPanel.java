/*
 * Shows every library group from the shared YDEPreferenceHelper.libGroupsList in a two-column
 * table and offers Add, Edit, Delete and Make Default actions on it. Clicking a row stores that
 * group in selectedLibGroup and enables the three row actions; Delete and Make Default pass that
 * group to YDEPreferenceHelper, and Edit opens YDELibraryDialog on it inside a YDEDialog. Add
 * builds a new group, shows the same dialog, and registers the group and stores preferences only
 * when the dialog reports OK. Each change ends with a viewer refresh, because the content provider
 * reads the shared list afresh each time.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEPreferenceHelper;
import com.pelmevel.ide.core.model.YDELibraryGroup;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * This is the main UI behind the External Libraries property page.
 * 
 */
public class YDELibraryReposPanel extends Composite
{
    private Composite pnlRoot = null;

    private Table tblGroups = null;
    
    private Composite pnlExecution = null;
	private Button btnDelete = null;
	private Button btnAdd = null;
    private TableViewer vGroupsViewer = null;
    /**
     * Last group selected in the table; null at start and after Delete, and the target of Edit,
     * Delete and Make Default.
     */
    private YDELibraryGroup selectedLibGroup = null;
    private Button btnMakeDefault = null;
    private Button btnEdit = null;

	/**
	 * 
	 * @param parent
	 * @param style
	 */
	public YDELibraryReposPanel(Composite parent, int style) {
		super(parent, style);
		// Widgets must exist before tooltips are set on pnlRoot and pnlExecution.
		initialize();
		
		addToolTipsToContainers();
	}

	private void addToolTipsToContainers() {
		this.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlRoot.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlExecution.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}
	
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		createRootComposite();  			
		this.setLayout(new FillLayout());
        this.setSize(new Point(455, 345));
	}
	
	/**
	 * This method initializes pnlRoot	
	 * 	
	 */
	private void createRootComposite() {
		GridData gridDataAlign = new GridData();
		GridData gridDataFill = new GridData();
		GridLayout gridLayoutRoot = new GridLayout();
		pnlRoot = new Composite (this, SWT.NONE);
		pnlRoot.setLayout(gridLayoutRoot);
		// Three columns, but the table and the button panel each span all three, so each fills a
		// full row.
		gridLayoutRoot.numColumns = 3;
        gridDataFill.horizontalAlignment = GridData.FILL;
        gridDataFill.verticalAlignment = GridData.CENTER;
        gridDataFill.grabExcessHorizontalSpace = true;
        gridDataAlign.horizontalAlignment = GridData.END;
        gridDataAlign.verticalAlignment = GridData.CENTER;
		createGroupsTable();
		createExecutionComposite();
		
	}


	/**
	 * This method initializes tblGroups	
	 * 	
	 */
	private void createGroupsTable() {
		GridData gridDataGroups = new GridData();
		// No MULTI flag, so at most one group is selected and selectedLibGroup names it.
		tblGroups = new Table(pnlRoot, SWT.BORDER | SWT.FULL_SELECTION);        
		TableColumn tblColIsDefault = new TableColumn(tblGroups, SWT.NONE);		
		TableColumn tblColGroupName = new TableColumn(tblGroups, SWT.NONE);
		gridDataGroups.horizontalAlignment = GridData.FILL;
		gridDataGroups.verticalAlignment = GridData.FILL;
		gridDataGroups.grabExcessHorizontalSpace = true;
		gridDataGroups.grabExcessVerticalSpace = true;
		gridDataGroups.horizontalSpan = 3;
        tblGroups.setLayoutData(gridDataGroups);		
		tblGroups.setHeaderVisible(true);
		tblGroups.setLinesVisible(true);
		tblColGroupName.setText(CorePlugin.getResourceString("Group"));
		tblColGroupName.setWidth(250);
        tblColIsDefault.setWidth(20);
		tblGroups.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The instanceof test ignores rows with no group data, leaving buttons and
				// selection unchanged.
				if(e.item.getData() instanceof YDELibraryGroup){					
					btnMakeDefault.setEnabled(true);
					btnDelete.setEnabled(true);
					btnEdit.setEnabled(true);				
					selectedLibGroup = (YDELibraryGroup)e.item.getData();
				}
			}
			
			// Default selection updates the selected group but leaves the button states as they
			// are.
			public void widgetDefaultSelected(SelectionEvent e) {
				if(e.item.getData() instanceof YDELibraryGroup){					
					selectedLibGroup = (YDELibraryGroup)e.item.getData();
				}
			}			
		});
		tblGroups.addMouseListener(new MouseListener(){
			public void mouseDoubleClick(MouseEvent e){
				// getItem returns null when the double-click is below the last row, so blank space
				// opens nothing.
				TableItem tableItem = tblGroups.getItem(new Point(e.x, e.y));
				if(tableItem != null){					
					if(tableItem.getData() instanceof YDELibraryGroup) {
						// performEdit edits selectedLibGroup rather than tableItem, so it relies
						// on the selection listener having stored the clicked row first.
						performEdit();
					}
				}
			}
			
			public void mouseDown(MouseEvent e){
				
			}
			
			public void mouseUp(MouseEvent e){
				
			}
		});
	
		
		vGroupsViewer = new TableViewer(tblGroups);
		vGroupsViewer.setContentProvider(new YDELibGroupContentProvider());
		vGroupsViewer.setLabelProvider(new YDELibGroupLabelProvider());
		// The list is given as input, but YDELibGroupContentProvider reads the shared list itself
		// and ignores it.
		vGroupsViewer.setInput(YDEPreferenceHelper.libGroupsList);
	}

	private void createExecutionComposite() {
		GridData gridDataExecution = new GridData();
		pnlExecution = new Composite(pnlRoot, SWT.NONE);
		btnAdd = new Button(pnlExecution, SWT.NONE);
		btnEdit = new Button(pnlExecution, SWT.NONE);
		btnDelete = new Button(pnlExecution, SWT.NONE);
		btnMakeDefault = new Button(pnlExecution, SWT.NONE);
		gridDataExecution.horizontalSpan = 3;
		gridDataExecution.horizontalAlignment = GridData.END;
		gridDataExecution.verticalAlignment = GridData.CENTER;
        gridDataExecution.grabExcessHorizontalSpace = false;
      	pnlExecution.setLayoutData(gridDataExecution);
		pnlExecution.setLayout(new RowLayout());
		btnEdit.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				performEdit();
			}
		});
		btnDelete.setText(CorePlugin.getResourceString("Delete"));
		btnAdd.setText(CorePlugin.getResourceString("Add"));
		btnEdit.setText(CorePlugin.getResourceString("Edit"));
		btnMakeDefault.setText(CorePlugin.getResourceString("MakeDefault"));
		// Off until a row is selected, because each of these acts on selectedLibGroup.
		btnEdit.setEnabled(false);
		btnMakeDefault.setEnabled(false);
		btnDelete.setEnabled(false);
		btnDelete.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				YDEPreferenceHelper.deleteLibraryGroup(selectedLibGroup);
				// Cleared so Edit or Make Default cannot act on the removed group.
				selectedLibGroup = null;
				// nothing is selected any more
				btnMakeDefault.setEnabled(false);
				btnDelete.setEnabled(false);
				btnEdit.setEnabled(false);
				vGroupsViewer.refresh();
			}
		});
		btnAdd.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				performAdd();
			}
		});
		btnMakeDefault.addSelectionListener(new SelectionAdapter(){			
			public void widgetSelected(SelectionEvent e){					
					// Other groups' default flags are cleared before the selected group is set,
					// and the refresh then redraws the icon column.
					YDEPreferenceHelper.removeOtherLibGroupDefaults();
					YDEPreferenceHelper.setDefaultLibGroup(selectedLibGroup);
					vGroupsViewer.refresh();					
			}
		});
	}

	private void performEdit(){
		YDEDialog dialog = new YDEDialog(btnEdit.getParent().getShell());
		// Built on the dialog's own shell, so the form's OK and Cancel buttons close that window
		// by disposing it.
		YDELibraryDialog libraryDlg = new YDELibraryDialog(dialog.getShell(),SWT.NONE, selectedLibGroup);
		dialog.open(CorePlugin.getResourceString("EditLibraryPageAttributes"),null,libraryDlg, 500, 345);
		// Refreshed whether OK or Cancel was pressed, since the form changes the group's libraries
		// in place.
		vGroupsViewer.refresh();
	}
		
	private void performAdd(){
		// A fresh group, so the form's name check treats it as new and leaves the name field
		// editable.
		YDELibraryGroup rep = new YDELibraryGroup();
		YDEDialog dialog = new YDEDialog(btnEdit.getParent().getShell());
		YDELibraryDialog libraryDialog = new YDELibraryDialog(dialog.getShell(),SWT.NONE, rep);
		dialog.open(CorePlugin.getResourceString("AddLibraryPageAttributes"),null,libraryDialog, 500, 345);
		// Only on OK is the group added, shown and stored; otherwise it is dropped.
		if(libraryDialog.isOkClicked()){
			YDEPreferenceHelper.addLibraryGroup(rep);
			vGroupsViewer.refresh();
			YDEPreferenceHelper.storePreferences();
		}
	}
	

	 }
