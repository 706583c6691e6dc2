/*
 * Builds the form for editing one library group: a name field, Add and Delete library buttons, a
 * table of the group's library paths and OK and Cancel buttons, stacked in a one-column grid
 * inside the given parent. Additions and removals are applied to the passed YDELibraryGroup at
 * once, whereas OK only writes the name back and sets the flag read through isOkClicked. The two
 * library buttons follow the name field, so they are off while it is empty. OK and Cancel close
 * the window by disposing the parent, which must therefore be a Shell.
 */
package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.ExternalLibraryHelper;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.model.YDELibraryGroup;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class YDELibraryDialog extends Composite
{
	private Composite pnlRoot = null;
	private Table tblLibraries;
	private Button btnDeleteLibrary;
	private Button btnAddLibrary;
	private Composite pnlLibExecution;
    private TableViewer vLibsViewer = null;
    private YDELibsContentProvider libsContentProvider = null;
    
    private YDELibraryGroup selectedLibGroup = null;
    /**
     * Static, so it is shared by all instances; the Add handler passes it as the file chooser's
     * start location, and the variable it assigns there is a separate local.
     */
    private static String lastFilePath=null;
    private Composite pnlText = null;
    private Label lblLibraryName = null;
    private Text txtLibraryName = null;
	private Composite pnlOkCan = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	/**
	 * Set only by the OK handler, so it stays false unless OK was pressed.
	 */
	private boolean isOkClicked = false;
	/**
	 * Null unless the parent passed in is a Shell.
	 */
	private Shell shell = null;

	
	/**
	 * Creates the dialog content for the given library group
	 * @param selectedLibGroup 
	 */
	public YDELibraryDialog(Composite parent, int style, YDELibraryGroup selectedLibGroup) {
		super(parent, style);
		if(parent instanceof Shell){
			shell = (Shell)parent;
		}
		// Widgets must exist before the group is applied below; the listeners read
		// selectedLibGroup only when events fire, so assigning it afterwards is enough.
		initialize();
		this.selectedLibGroup = selectedLibGroup;
		// A group that already has a name is being edited: the name is locked. A nameless group is
		// new and starts with an empty table. Either way the table lists the group's libraries.
		if(!YDEUtils.isVoid(selectedLibGroup.getName())){
			txtLibraryName.setEnabled(false);
			// Text.setText fires the modify listener, so for an existing group the Add and Delete
			// buttons become enabled even though the field is disabled.
			txtLibraryName.setText(selectedLibGroup.getName());
		}
		// Needs selectedLibGroup already assigned, because it becomes the viewer input.
		populateLibrariesTable();
		addToolTipsToContainers();
	}

	private void addToolTipsToContainers() {
		// Every container gets the same resource text, so hovering anywhere shows one tooltip.
		setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlRoot.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlLibExecution.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		pnlText.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setLayout(new FillLayout());
		// Same 500 by 345 size that YDELibraryReposPanel passes when opening this form.
		this.setBounds(new Rectangle(0, 0, 500, 345));
		createRootComposite();		
	}

	/**
	 * This method initializes pnlRoot	
	 * 	
	 */
	private void createRootComposite() {
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(new GridLayout());
		// Creation order fixes the top-to-bottom order in the one-column grid: name row, library
		// buttons, table, then OK and Cancel.
		createPnlText();
		createComposite();
		createLibrariesTable();
		createPnlOkCan();		
	}

	/**
	 * This method initializes tblLibraries	
	 */
	private void createLibrariesTable() {
		// MULTI lets Delete remove several selected libraries in one click.
		tblLibraries = new Table(pnlRoot, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		GridData gridDataTable = new GridData();
		gridDataTable.horizontalAlignment = GridData.FILL;
		gridDataTable.verticalAlignment = GridData.FILL;
		gridDataTable.grabExcessHorizontalSpace = true;
		gridDataTable.grabExcessVerticalSpace = true;
		// Column 0 is a 20-pixel icon column for YDELibsLabelProvider's missing-file marker;
		// column 1 holds the path text.
		TableColumn tblColIsLibValid = new TableColumn(tblLibraries, SWT.NONE);
		TableColumn tblColLibName = new TableColumn(tblLibraries, SWT.NONE);
		
		tblLibraries.setHeaderVisible(true);
		tblLibraries.setLinesVisible(true);
		tblColLibName.setText(CorePlugin.getResourceString("LibraryName"));
		tblColLibName.setWidth(380);
		tblColIsLibValid.setWidth(20);
		tblLibraries.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) 
		{
               // The item data is the library path string the viewer attached to the row; a void
               // path leaves the Delete button as it was.
               String library = (String)e.item.getData();
                if(!YDEUtils.isVoid(library)){
                	btnDeleteLibrary.setEnabled(true);
                }
            }
		});
		// The viewer wraps the table after its columns exist, so the label provider's column
		// indices 0 and 1 match them.
		vLibsViewer = new TableViewer(tblLibraries);
		libsContentProvider = new YDELibsContentProvider();
		vLibsViewer.setContentProvider(libsContentProvider);
		vLibsViewer.setLabelProvider(new YDELibsLabelProvider());
		tblLibraries.setLayoutData(gridDataTable);
	}

	/**
	 * This method initializes pnlLibExecution	
	 */
	private void createComposite() {
		GridData gridDataExecution = new GridData();
		gridDataExecution.horizontalAlignment = GridData.END;
		gridDataExecution.verticalAlignment = GridData.BEGINNING;
		pnlLibExecution = new Composite(pnlRoot, SWT.NONE);
		btnAddLibrary = new Button(pnlLibExecution, SWT.NONE);
		btnDeleteLibrary = new Button(pnlLibExecution, SWT.NONE);
		pnlLibExecution.setLayout(new RowLayout());
		pnlLibExecution.setLayoutData(gridDataExecution);
		btnAddLibrary.setText(CorePlugin.getResourceString("AddLibrary"));
		btnDeleteLibrary.setText(CorePlugin.getResourceString("DeleteLibrary"));
		btnAddLibrary.setEnabled(false);
		btnDeleteLibrary.setEnabled(false);
		btnAddLibrary.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
			// The result is read as a two-slot array: slot 0 a path string and slot 1 the chosen
			// names, both passed on to addLibrary; only .jar and .zip files are offered.
			Object[] loc = YDEUtils.getMultipleFiles(lastFilePath,new String[]{"*.jar","*.zip"});
			
			String[] libs = (String[])loc[1];
			String lastFilePath = (String)loc[0];
			//Add the libraries			
			if(!YDEUtils.isVoid(lastFilePath)){
													
					if(libs != null){
						selectedLibGroup.addLibrary(lastFilePath, libs);
					}
												
			}	
			// Reloads the external libraries once per Add click, after the group has changed.
			ExternalLibraryHelper.getInstance().loadExternalLibaries();
			vLibsViewer.refresh();
			}
		});
					
		btnDeleteLibrary.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				TableItem[] items = tblLibraries.getSelection();
				// Removes the path of every selected row; the table is refreshed once after the
				// loop, not per item.
				for(int i=0;i<items.length;i++) {
					String libRemove = (String)items[i].getData();
					if(!YDEUtils.isVoid(libRemove)){
						selectedLibGroup.removeLibrary(libRemove);
					}
				}
				vLibsViewer.refresh();
			}
		});
	}

	/**
	 * This method initializes pnlText	
	 */
	private void createPnlText() {
		GridData gridDataTxt = new GridData();
		gridDataTxt.horizontalAlignment = GridData.FILL;
		gridDataTxt.grabExcessHorizontalSpace = true;
		gridDataTxt.verticalAlignment = GridData.FILL;
		GridLayout gridLayoutText = new GridLayout();
		gridLayoutText.numColumns = 2;
		GridData gridDataPnlText = new GridData();
		gridDataPnlText.horizontalAlignment = GridData.FILL;
		gridDataPnlText.grabExcessHorizontalSpace = true;
		gridDataPnlText.verticalAlignment = GridData.FILL;
		pnlText = new Composite(pnlRoot, SWT.NONE);
		pnlText.setLayoutData(gridDataPnlText);
		pnlText.setLayout(gridLayoutText);
		lblLibraryName = new Label(pnlText, SWT.NONE);
		lblLibraryName.setText(CorePlugin.getResourceString("LibraryGroup"));
		txtLibraryName = new Text(pnlText, SWT.BORDER);
		txtLibraryName.setLayoutData(gridDataTxt);
		txtLibraryName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Delete is enabled here even with no row selected; its handler then finds an
				// empty selection and removes nothing.
				if(txtLibraryName.getText().equals("")){
					btnDeleteLibrary.setEnabled(false);
					btnAddLibrary.setEnabled(false);
				}else{
					btnDeleteLibrary.setEnabled(true);
					btnAddLibrary.setEnabled(true);
				}
			}
		});
	}

	/**
	 * This method initializes pnlOkCan	
	 */
	private void createPnlOkCan() {
		GridLayout gridLayoutOkCan = new GridLayout();
		gridLayoutOkCan.numColumns = 2;
		GridData gridDataOkCan = new GridData();
		gridDataOkCan.horizontalAlignment = GridData.END;
		gridDataOkCan.verticalAlignment = GridData.BEGINNING;
		pnlOkCan = new Composite(pnlRoot, SWT.NONE);
		pnlOkCan.setLayoutData(gridDataOkCan);
		pnlOkCan.setLayout(gridLayoutOkCan);
		btnOk = new Button(pnlOkCan, SWT.NONE);		
		btnCancel = new Button(pnlOkCan, SWT.NONE);
		btnOk.setText(CorePlugin.getResourceString("Ok"));
		btnOk.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				//Set group name
				selectedLibGroup.setName(txtLibraryName.getText());
				selectedLibGroup.setLibraries(selectedLibGroup.getLibraries());
				// Set before the shell is disposed, so the caller sees true once the window has
				// closed.
				isOkClicked = true;
				shell.dispose();
			}
		});
		btnCancel.setText(CorePlugin.getResourceString("Cancel"));
		btnCancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				shell.dispose();
			}
		});
	}
	
	/**
	 * A plain field, so it can still be read after the widgets are disposed.
	 */
	public boolean isOkClicked(){
		return isOkClicked;
	}

	private void populateLibrariesTable(){
		// The group is handed both to the content provider directly and to the viewer as input,
		// then refreshed so the table lists its current libraries.
		libsContentProvider.setInput(selectedLibGroup);
		vLibsViewer.setInput(selectedLibGroup);
		vLibsViewer.refresh();
	}


		
}
