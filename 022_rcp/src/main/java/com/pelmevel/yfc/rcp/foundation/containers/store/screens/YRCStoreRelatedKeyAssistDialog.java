package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.w3c.dom.Element;

/**
 * 
 * This dialog does not have to worry about Context for which the Command is defined. here we 
 * would take into consideration only global Context.
 * 
 * The YRCStoreRelatedKeyAssistDialog shows the list of commands and its mapped key sequences. 
 */
public class YRCStoreRelatedKeyAssistDialog extends Dialog{
	/**The instance for the related task element, containing the XML Element containing the tasks */
	private Element elemTasks;
	
	/**The theme for the dialog*/
	static String dialogTheme = "RelatedTaskDialogTheme";
	
	/**The table where the Related Task Commands and Key sequences are defined  */
	Table completionsTable;
	
	/** the member variable to check whether the dialog is currently open */
	boolean isDialogOpened=false;
	
	/**
	 * Contrcutor taking the Task Elements containing the Tasks for different Editors
	 * @param elemTasks
	 */
	public YRCStoreRelatedKeyAssistDialog(Element elemTasks) {
		// The Shell cast picks the two-argument constructor; a null parent gives a top-level
		// shell.
		this(elemTasks,(Shell)null);
	}
	
	/**
	 * Contrcutor taking the Task Elements containing the Tasks for different Editors, 
	 * and Parent Shell
	 * @param elemTasks
	 */
	public YRCStoreRelatedKeyAssistDialog(Element elemTasks, Shell shell) {
		super(shell);
		this.elemTasks = elemTasks;
		setShellStyle(SWT.BORDER | SWT.MIN | SWT.CLOSE | SWT.RESIZE);
		// Blocking means open() returns only after the dialog closes, so callers resume once the
		// user has dismissed it.
		setBlockOnOpen(true); 
	}
	
	/**
	 * Open this Popup, Setting the size and location of the popup
	 */
	@Override
    public final int open() {
        Shell shell = getShell();
        if (shell != null) {
        	// Reopening while a shell still exists first closes it, so open() always builds a
        	// fresh shell rather than stacking a second one on the old contents.
        	close();
        }
        create();
        Point size = configureSize();
        configureLocation(size);
        //the table should have the first element by default selected
        //this helps to perform the action without having to put the focus in the dialog
        isDialogOpened=true;
        // Runs after create() built the table, so completionsTable is set here; on an empty task
        // list setSelection(0) selects nothing, and Enter then does nothing because the selection
        // index stays -1.
        completionsTable.setSelection(0);

        return super.open();
    }
	
	/**
	 * Set the parent shell
	 */
    @Override
    protected final void setParentShell(Shell newParentShell) {
        super.setParentShell(newParentShell);
    }
	
    /**
     * Configure the size of the shell, 
     * the size of the shell is limited to two fifths of the active shell's width
     * and half of its height
     */
	private final Point configureSize() {

        Shell shell = getShell();
        shell.pack();

        Point size = shell.getSize();

		// The active shell is read before this dialog opens, so it is the window the dialog is
		// sized against; when none is active the packed size stays uncapped.
		Shell workbenchWindowShell = Display.getCurrent().getActiveShell();
		if (workbenchWindowShell != null) {
			
			Point workbenchWindowSize = workbenchWindowShell.getSize();
			// Worked example: a 1000x800 active shell caps the dialog at 400 wide and 400 high; a
			// packed size below these limits is kept as it is.
			int maxWidth = 2 * workbenchWindowSize.x / 5;
			int maxHeight = workbenchWindowSize.y / 2;

			if (size.x > maxWidth)
				size.x = maxWidth;

			if (size.y > maxHeight)
				size.y = maxHeight;
		}

        shell.setSize(size);
        
        return size;
    }

	/**
	 * Overriden Method for closing the shell, setting the isDialogOpened to false, to indicate 
	 * the dialog is closed
	 */
	@Override
    public final boolean close() {
		isDialogOpened=false;
        return super.close();
    }

	/**
	 * Configure the location of the Dialog, 
	 * @param size
	 */
	private final void configureLocation(Point size)
    {
        Shell shell = getShell();
        Display display = shell.getDisplay();
        
        // With no active shell the starting point is (0,0), which the clamping below then pulls
        // onto the display's client area.
        int xCoord = 0;
    	int yCoord = 0;
        Shell workbenchWindowShell = Display.getCurrent().getActiveShell();
		if (workbenchWindowShell != null) {
			Rectangle workbenchWindowBounds = workbenchWindowShell
					.getBounds();
			// Places the dialog 10 pixels in from the bottom-right corner of the active shell; for
			// example, bounds (0,0,1000,800) with a 400x300 dialog give (590,490).
			xCoord = workbenchWindowBounds.x + workbenchWindowBounds.width
					- size.x - 10;
			yCoord = workbenchWindowBounds.y + workbenchWindowBounds.height
					- size.y - 10;
		}
        Point location = new Point(xCoord, yCoord);

        Rectangle displayBounds = display.getClientArea();
        
        int displayRightEdge = displayBounds.x + displayBounds.width;
        // Clamping keeps the whole dialog on screen; when the dialog is wider than the client
        // area, the left edge wins because it is checked first.
        if(location.x < displayBounds.x)
            location.x = displayBounds.x;
        else if(location.x + size.x > displayRightEdge)
            location.x = displayRightEdge - size.x;

        int displayBottomEdge = displayBounds.y + displayBounds.height;
        if(location.y < displayBounds.y)
            location.y = displayBounds.y;
        else if(location.y + size.y > displayBottomEdge)
            location.y = displayBottomEdge - size.y;

        shell.setLocation(location);
    }
	
	/**
	 * Register the Listeners, close the dialog when its shell is deactivated
	 */
	private final void registerListeners() {

        // Losing activation closes the dialog, so a click anywhere else dismisses it like a popup
        // and isDialogOpened goes back to false.
        getShell().addListener(SWT.Deactivate, new Listener()
        {
            public void handleEvent(Event event)
            {
                close();
            }
        });
	}
	
	/**
	 * Register the Shell Type for this dialog as it should be enabled only when the parent is active
	 */
	private final void registerShellType() {
        Shell shell = getShell();
        IContextService contextService = PlatformUI.getWorkbench().getAdapter(IContextService.class);
        // Gives this shell the same shell type as its parent, so key bindings active in the parent
        // stay active while the dialog has focus. It casts the parent to Shell, so the parent must
        // be a Shell.
        contextService.registerShell(shell, contextService.getShellType((Shell)shell.getParent()));
    }
	
	/**
	 * Sets the Back ground of the the Dialog
	 */
	@Override
	protected final Control createContents(Composite parent) {
		parent.setBackground(YRCPlatformUI.getBackGroundColor(dialogTheme));
		GridLayout shellLayout = new GridLayout(1, false);
		shellLayout.marginHeight=1;
		shellLayout.marginWidth=1;
		parent.setLayout(shellLayout);

		// Runs inside createContents, after create() has made the shell, because both
		// registrations need getShell() to be non-null.
		registerListeners();
		registerShellType();
		
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setBackground(YRCPlatformUI.getBackGroundColor(dialogTheme));
		GridLayout contentLayout = new GridLayout();
		contentLayout.marginHeight=1;
		contentLayout.marginWidth=1;
		
		contents.setLayout(contentLayout);
		contents.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		//  initialize the dialog units
		initializeDialogUnits(contents);
		
		// overall create the content of this shell
		dialogArea = createDialogArea(contents);
		// createButtonBar returns null here, so buttonBar is null and no buttons are shown.
		buttonBar = createButtonBar(contents);
		
		// Runs after all children exist, since it walks only the controls already created. It sets
		// theme colours on every descendant; the font argument is passed down but never applied.
		applyDialogFont(contents,YRCPlatformUI.getFont(dialogTheme));
		return contents;
	}
	
	/**
	 * This method traverses to all child elements recursively to set the related settings that need to be 
	 * done for all the components
	 * @param control The parent control
	 * @param dialogFont The font for the dialog
	 */
	private static void applyDialogFont(Control control, Font dialogFont) {
		if(control instanceof Composite){
			Control[] children = ((Composite)control).getChildren();
			for(int i=0;i<children.length;i++){
					// The parent itself is not recoloured here, only its children; callers colour
					// the top composite themselves.
					children[i].setBackground(YRCPlatformUI.getBackGroundColor(dialogTheme));
					children[i].setForeground(YRCPlatformUI.getForeGroundColor(dialogTheme));
				applyDialogFont(children[i],dialogFont);
			}
		}
	}
	
	/**
	 * Creates the Dialog Area for the Key Assist Dialog
	 */
	@Override
	protected final Control createDialogArea(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.marginHeight = 0;
		compositeLayout.marginWidth = 0;
		composite.setLayout(compositeLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setBackground(parent.getBackground());

		createTableDialogArea(composite,elemTasks);

		parent.getShell().setText(YRCPlatformUI.getString("Related_Task_Shortcut_Keys")); 
		Image img = YRCPlatformUI.getImage("ApplicationTitleImage");
		parent.getShell().setImage(img);
		
		return composite;
	}
	
	/**
	 * This creates the Table for the Dialog,Create the Table Columns and populate the Table
	 * @param parent
	 * @param elemTasks
	 */
	private final void createTableDialogArea(Composite parent,Element elemTasks) {
		//define a table listing the related task commands and their key bindings
		completionsTable = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        completionsTable.setLayoutData(gridData);
        completionsTable.setBackground(parent.getBackground());

        //Lines are not visible between items
        completionsTable.setLinesVisible(false);

        //create the columns. Column 1 is the command, column 2 is the binding
        TableColumn columnCommandName = new TableColumn(completionsTable, SWT.LEFT, 0);
        final TableColumn columnKeySequence = new TableColumn(completionsTable, SWT.LEFT, 1);


        // Rows are added before the columns are packed, so each column width fits its widest
        // entry.
        updateTable(elemTasks);

        columnCommandName.pack();
        columnKeySequence.pack();
        

        
        //Listen to double clicks or [ENTER] being pressed.
        //Execute the selected command.
        completionsTable.addSelectionListener(new SelectionAdapter() {
            public void widgetDefaultSelected(SelectionEvent e) {
            	
                // Double-click or Enter fires the action id stored on the row under "Action"; an
                // empty id is ignored by executeAcion.
                int selectionIndex = completionsTable.getSelectionIndex();
                if(selectionIndex >= 0) {
					YRCStoreRelatedTaskViewDialogMediator.executeAcion(
							(String) completionsTable.getItem(selectionIndex).getData("Action"));
                }
            }
        });


	}
	
	/**
	 * This method shall iterate over the xml and update the table with the items from the XML
	 * @param elemTasks
	 */
	private void updateTable(Element elemTasks) {
		// Rows come from the grandchildren of elemTasks: each child is a group and each of its
		// children is one task. Groups and tasks keep their XML order.
		Iterator itrFst = YRCXmlUtils.getChildren(elemTasks);
		Iterator itrSnd;
		for (; itrFst.hasNext();) {
			itrSnd = YRCXmlUtils.getChildren((Element) itrFst.next());
			for (; itrSnd.hasNext();) {
				addTableItem(completionsTable, (Element) itrSnd.next());
			}
		}
	}
	
	/**
	 * OverRiding this method to get away from the default RCP Look.
	 */
	protected Control createButtonBar(Composite parent) {
		return null;
	}
	
	/**
	 * Adds each task Name and Hot Key Entry to the Table
	 * @param completionsTable
	 * @param elemTask
	 */
	private void addTableItem(Table completionsTable,
			Element elemTask) {
		TableItem tableItem = new TableItem(completionsTable, SWT.NONE);
		String desc = YRCPlatformUI.getString(elemTask.getAttribute("Name"));
		String actionId=elemTask.getAttribute("ActionId");
		// Key bindings are looked up only in the global context, whichever editor is active.
		String hotKey = YRCPlatformUI.getKey(actionId,"com.pelmevel.rcp.contexts.global");
		// The trailing spaces widen the first column when it is packed, leaving a gap before the
		// key column.
		desc = desc+"     ";
		tableItem.setText(new String[] {desc,hotKey});
        tableItem.setData("Action", actionId);
	}

	/**
	 * Get the related task element
	 */
	public Element getTasks() {
		return elemTasks;
	}
	
	/**
	 * update the Related Tasks
	 * @param elemTasks
	 */
	public void updateTasks(Element elemTasks) {
		this.elemTasks = elemTasks;
		if(completionsTable != null && !completionsTable.isDisposed()){
			// Leaves the table alone while the dialog is not open, since completionsTable is created
			// in open() and disposed on close; the stored elemTasks is then used by the next open.
			completionsTable.clearAll();
			// Setting the count to 0 disposes the old rows, so updateTable starts from an empty
			// table.
			completionsTable.setItemCount(0);
	        updateTable(elemTasks);
	        completionsTable.getColumns()[0].pack();
	        completionsTable.getColumns()[1].pack();
	        completionsTable.setSelection(0);
		}
	}
	
	/**
	 * isOpened method returns true if the Dialog is opened else return false
	 */
	public boolean isOpened() {
		return isDialogOpened;
	}
	
	
}
