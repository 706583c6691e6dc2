/*
 * Shows the shared tasks loaded through YRCSharedTasksManager in a three-column table (task ID,
 * name, description) and opens a details dialog for the chosen row. The constructor runs four
 * steps in a fixed order: build the widgets and the JFace TableViewer, load the task list, bind
 * the list to the viewer, then wire the listeners. Binding needs the viewer from the first step.
 * The button and a default selection on a row (double-click or Enter) both lead to
 * showSelectedTaskDetails.
 */
package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCSharedTask;
import com.pelmevel.yfc.rcp.internal.YRCSharedTasksManager;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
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

public class SharedTaskListPanel extends Composite 
{
	private Composite pnlRoot = null;	//  @jve:decl-index=0:visual-constraint="164,15"
	private Label lblSharedTasksInfo = null;
	private Table tblSharedTaskList = null;
	/**
	 * Copy of the manager's task map values, taken once at construction, so later changes to that
	 * map do not show up in the table.
	 */
	private ArrayList sharedTasksList; //  @jve:decl-index=0:
	private TableViewer tblSharedTasksViewer;
	private Button btnViewTaskDetails = null;  //  @jve:decl-index=0:visual-constraint="489,308"
	
	/**
	 * Order matters: populateScreen needs the viewer made by initialize and the list filled by
	 * initializeData.
	 */
	public SharedTaskListPanel(Composite parent, int style) 
	{
		super(parent, style);
		initialize();
		initializeData();
		populateScreen();
		addListeners();
	}
	
	private void addListeners()
	{
		btnViewTaskDetails.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				showSelectedTaskDetails();
			}
		});
		
		tblSharedTaskList.addSelectionListener(new SelectionAdapter()
		{
			// widgetDefaultSelected fires on double-click or Enter on a row, so the table and the
			// button share one action.
			public void widgetDefaultSelected(SelectionEvent e)
			{
				showSelectedTaskDetails();
			}
		});
	}

	/**
	 * Opens a details dialog for the first selected row; with no selection it does nothing.
	 */
	protected void showSelectedTaskDetails() 
	{
		TableItem items[] = tblSharedTaskList.getSelection();
		if(items != null && items.length > 0)
		{
			// TableViewer keeps each element as its TableItem's data, so this is the YRCSharedTask
			// behind the row. The table has no SWT.MULTI style, so at most one row is selected.
			YRCSharedTask sharedTask = (YRCSharedTask) items[0].getData();
			SharedTaskDetailsPanel sharedTaskDetails = new SharedTaskDetailsPanel(getShell(), SWT.NONE, sharedTask);
			ExtnDialog dialog = new ExtnDialog(sharedTaskDetails, 650, 400, "extn_SharedTaskDetailsPanel", null);
			dialog.open();
		}
	}
	
	private void initializeData()
	{
		// The tasks are loaded before the map is read, so the list reflects what loadSharedTasks
		// put there.
		YRCSharedTasksManager.loadSharedTasks();
		sharedTasksList = new ArrayList(YRCSharedTasksManager.getSharedTasksMap().values());
	}

	private void populateScreen()
	{
		// With an empty list the viewer gets no input and the table stays blank instead of showing
		// zero rows.
		if(sharedTasksList != null && sharedTasksList.size() > 0)
		{
			tblSharedTasksViewer.setInput(sharedTasksList);
		}
	}
	
	private void initialize() 
	{
		this.setLayout(new FillLayout());
		createPnlRoot();
		this.setSize(new Point(596, 486));
	}

	private void createPnlRoot() 
	{
		GridLayout gridLayout = new GridLayout();
		// Three columns: the label and the button fill the first row. The table spans two columns,
		// which do not fit in the one column left, so it wraps to the next row.
		gridLayout.numColumns = 3;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; /* @jve:decl-index=0:*/
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
		pnlRoot = new Composite(this, SWT.NONE);
		lblSharedTasksInfo = new Label(pnlRoot, SWT.NONE);
		lblSharedTasksInfo.setText(YRCPlatformUI.getString("extn_YRCSharedTaskInfo"));
		lblSharedTasksInfo.setLayoutData(gridData);
		btnViewTaskDetails = new Button(pnlRoot, SWT.NONE);
		btnViewTaskDetails.setText(YRCPlatformUI.getString("extn_ViewTaskDetails"));
		createTblSharedTaskList();
		// The layout is set after the children are created; it only takes effect when the
		// composite is laid out.
		pnlRoot.setLayout(gridLayout);
	}

	private void createTblSharedTaskList()
	{
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessVerticalSpace = true;
		tblSharedTaskList = new Table(pnlRoot, SWT.BORDER | SWT.FULL_SELECTION);
		tblSharedTaskList.setHeaderVisible(true);
		tblSharedTaskList.setLayoutData(gridData);
		tblSharedTaskList.setLinesVisible(true);
		TableColumn column = new TableColumn(tblSharedTaskList, SWT.NONE);
		column.setWidth(200);
		column.setText(YRCPlatformUI.getString("extn_taskId"));
		column = new TableColumn(tblSharedTaskList, SWT.NONE);
		column.setWidth(100);
		column.setText(YRCPlatformUI.getString("extn_taskName"));
		column = new TableColumn(tblSharedTaskList, SWT.NONE);
		column.setWidth(250);
		column.setText(YRCPlatformUI.getString("extn_description"));
		// The viewer wraps the table built above and fills its three columns through the providers
		// below.
		tblSharedTasksViewer = new TableViewer(tblSharedTaskList);
		tblSharedTasksViewer.setContentProvider(new TableContentProvider());
		tblSharedTasksViewer.setLabelProvider(new TableLabelProvider());
	}
	
	
	class TableContentProvider implements IStructuredContentProvider
	{
		/**
		 * Turns an ArrayList input into rows; any other input gives null.
		 */
		public Object[] getElements(Object inputElement) 
		{
			Object rows[] = null;
			if(inputElement instanceof ArrayList)
			{
				ArrayList inputList = (ArrayList) inputElement;
				rows = inputList.toArray();
			}
			return rows;
		}

		public void dispose() 
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
		}
	}

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public Image getColumnImage(Object element, int columnIndex) 
		{
			return null;
		}

		/**
		 * Column index 0, 1 and 2 map to task ID, name and description. Any other index, or an
		 * element that is not a YRCSharedTask, yields an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) 
		{
			String retVal = "";
      
			if(element instanceof YRCSharedTask)
			{
				YRCSharedTask strVals = (YRCSharedTask) element;
				if(columnIndex == 0)
				{
					retVal = strVals.getTaskId();
				}
				else if(columnIndex == 1)
				{
					retVal = strVals.getName();
				}
				else if(columnIndex == 2)
				{
					retVal = strVals.getDescription();
				}
			}
			return retVal;
		}
	}
}
