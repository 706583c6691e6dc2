/*
 * Adds cell-by-cell editing to an SWT table. A TableCursor tracks the active cell, and a
 * ControlEditor lays a newly built Text, checkbox Button or CCombo over that cell. The binding
 * data stored on the table under "YRCTableBindingDefination" decides, per column, whether a cell
 * is editable, which editor it gets and whether a click follows a link instead. Tab, Shift+Tab,
 * Return, Escape or focus loss in an editor saves its value through the cell modifier and disposes
 * the editor; the traversal helper then finds the next editable cell. Listeners share the current
 * editor, its bound property, a mouse-down flag and a remembered start position that stops endless
 * traversal loops.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCCellModifier;
import com.pelmevel.yfc.rcp.IYRCTableLinkProvider;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCExtendedTableBindingData;
import com.pelmevel.yfc.rcp.YRCExtendedTableLinkProvider;
import com.pelmevel.yfc.rcp.YRCExtendedTableTooltipTextProvider;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class YRCTableNavigationController {

	/**
	 * Key under which the cursor stores "Y" or "N" for whether its last traversal was Shift+Tab;
	 * openFirstEditableCell reads it to skip one automatic open when focus arrives backwards.
	 */
	private static final String IS_SHIFT_TAB_PRESSED_ON_CURSOR = "IsShiftTabPressedOnCursor";
	/**
	 * Editor most recently built by getCurrentControl; reset to null at the start of each build,
	 * so it stays null when the cell type matches no editor.
	 */
	private Control currentEditorControl = null;
	/**
	 * Attribute binding of the column the current editor was built for; checkbox handlers pass it
	 * to the cell modifier when reporting a toggle.
	 */
	private String propertyForCurrentEditorControl = null;
	private YRCScreenHandler screenHandler;
	/**
	 * Set by any table mouse-down and cleared when the table gains focus; the delayed CellOpener
	 * checks it so that opening the default cell does not override a cell the user just clicked.
	 */
	private boolean mouseDownOccured = false;
	
	/**
	 * This array is used to keep previous cursor position in order to 
	 * prevent stack overflow due to recursive move calls.
	 * When keep Tab traversal key pressed, recursive move call continuously happens
	 * until it reaches last editable cell of table, resulting into scroll effect over table.
	 * This should be stopped by stopping move call when we find out that we are 
	 * recursively returning to previous position where we were during first move call
	 * (because we are actually looping over rows/cell this way). 
	 */
	private int[] preMoveCursorPosition;
	
	/**
	 * All listeners are attached here, so the table must already carry its binding data; without
	 * it no table mouse-down listener is installed.
	 */
	public YRCTableNavigationController(Table table,TableViewer tableViewer,YRCScreenHandler screenHandler) {
		this.screenHandler = screenHandler;
        controlTableNavigation(table,tableViewer);
	}

	/**
	 * Order matters: the cursor must exist before the traversal helper and control editor are
	 * built on it, and the helper is stored on the table before any listener looks it up.
	 */
	private void controlTableNavigation(final Table table, final TableViewer tableViewer) {
		TableCursor cursor = createAndGetTableCursor(table);
        setTableTraversalHelper(table, cursor);
        ControlEditor editor = createAndGetControlEditor(cursor);
        addTableFocusListener(table, cursor, editor, tableViewer);
        addTableMouseDownListener(table, cursor, editor, tableViewer);
        addTableExListeners(table, cursor, editor, tableViewer);
        addCursorSelectionListener(table, cursor, editor, tableViewer);
        addCursorTraverseListener(table, cursor, editor, tableViewer);
        addCursorMouseListener(table, cursor, editor, tableViewer);
        addCursorExListeners(table, cursor, editor, tableViewer);
	}

    /**
     * On focus gain of a non-empty table, the default editable cell is opened through
     * openFirstEditableCell; empty tables are left alone.
     */
    protected void addTableFocusListener(final Table table,final TableCursor cursor,final ControlEditor editor,final TableViewer tableViewer) {
        FocusAdapter tableFocusListener = new FocusAdapter() {
             public void focusGained(FocusEvent e) {
            	 // Reset so that the first editable cell is opened when focus arrives without a mouse click
            	 mouseDownOccured = false;
                 if(table.getItemCount() > 0) {                     
                     openFirstEditableCell(table, cursor, editor, tableViewer);
                 }
            }        
         };
         table.addFocusListener(tableFocusListener);
    }

    private void addTableMouseDownListener(final Table table,final TableCursor cursor,final ControlEditor editor,final TableViewer tableViewer) {
    	// Binding data is read once, when the listener is added; if it is missing, checkbox clicks
    	// made directly on the table get no special handling.
    	final YRCTableBindingData data = (YRCTableBindingData)table.getData("YRCTableBindingDefination");
    	if(data == null){    		
    		return;
    	}
    	MouseAdapter tableMouseAdapter = new MouseAdapter() {
            public void mouseDown(MouseEvent e) {
            	mouseDownOccured = true;
            	// The mouse-down flag is set for every button, but only a left click (button 1)
            	// goes on to the checkbox handling.
            	if(e.button != 1)
            		return;
            	Point pt = new Point(e.x,e.y);
            	TableItem item = table.getItem(pt);
                if(item == null)
                	return;
                // Columns are scanned for the first checkbox column whose bounds contain the
                // click. For example, a click inside column 2, where getCellTypes()[2] is
                // "YRCCheckBoxCellEditor", moves the cursor to that item and column 2 and then
                // stops scanning.
                int iTotalNoofClmns = table.getColumnCount();
                for(int i=0; i<iTotalNoofClmns; i++) {
                	if("YRCCheckBoxCellEditor".equals(data.getCellTypes()[i])) {
                		 Rectangle rect = item.getBounds(i);
                		 if(rect.contains(pt)){    
                			// Columns can be of CheckBox type and at the same time have extended cell
                			// or derived cell setting. Because of this, following line is done to 
                			// avoid wrong usage of TableCursor object.
                			 // Hence, set the cursor on the Table to handle CellSelection
                			 TableCursor cursor = (TableCursor)table.getData("YRCTableCursor");
                			 if (cursor != null) {
                				 cursor.setSelection(item, i);
                				 // This is added to avoid reopening of editor on cursor	
                				 // when the same cursor is highlighted from Table's mouse down event
                				 cursor.setData("YRCTableMouseDownOccured", "Y");
                			 }
                			 // Handling of mouseDownEvent for Checkbox Editor separately
                			 handleMouseEventForCheckboxEditor(editor, cursor, table);
               			 break;
                		 }
                	}
                }
            }
        };
        table.addMouseListener(tableMouseAdapter);
	}
    /**
     * Flips the editor's control only when it is a live Button, then reports the new state with
     * the current editor's property; nothing is reported without a binding, without a cell
     * modifier, or when the row data is not a DOM Element.
     */
    private void handleMouseEventForCheckboxEditor(ControlEditor editor, TableCursor cursor, Table table) {
    	Control control = editor.getEditor();
    	if(control != null && !control.isDisposed() && control instanceof Button) {
            ((Button)control).setSelection(!((Button)control).getSelection());
    		YRCTableBindingData data = (YRCTableBindingData)table.getData("YRCTableBindingDefination");
            if(data != null && data.getCellModifier() != null && cursor.getRow().getData() instanceof Element){
            	data.getCellModifier().handleCheckBoxSelectionChange(((Button)control).getSelection(),getPropertyForCurrentEditorControl(), (Element)cursor.getRow().getData());
            }
   		}
	}

	/**
	 * Opens a cell only when the last cursor traversal was not Shift+Tab. The flag is then reset
	 * to "N", so one Shift+Tab suppresses just one automatic open. The job is scheduled with a 1
	 * ms delay.
	 */
	protected void openFirstEditableCell(final Table table,final TableCursor cursor,final ControlEditor editor,final TableViewer tableViewer) {
		if("N".equals(cursor.getData(IS_SHIFT_TAB_PRESSED_ON_CURSOR))){
			CellOpener job = new CellOpener("CellOpener",table,cursor,editor,tableViewer,1);
	        job.schedule(1L); 
		}
        cursor.setData(IS_SHIFT_TAB_PRESSED_ON_CURSOR,"N");
	}
    
    /**
     * Job that hands its work to the display thread through asyncExec. This defers the open, so
     * its check of the editor and of mouseDownOccured sees a click that has arrived in the
     * meantime.
     */
    class CellOpener extends Job {
    	Table table;
        TableCursor cursor;
        ControlEditor editor;
        TableViewer tableViewer;
		
		public CellOpener(String name, Table table, TableCursor cursor, ControlEditor editor, TableViewer tableViewer, int mode) {
			super(name);
			this.table = table;
			this.cursor = cursor;
			this.editor = editor;
			this.tableViewer = tableViewer;
		}
        
		protected IStatus run(IProgressMonitor monitor) {
		    PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    // Nothing opens if a live editor already exists or a mouse-down has occurred
                    // since focus was gained.
                    if((editor.getEditor() == null || editor.getEditor().isDisposed()) && !mouseDownOccured) {
                	    // Only the column comes from the helper's default cell; the row is the
                	    // table's top visible index. For example, with top index 5 and default
                	    // cell {0,3}, the cursor lands on row 5, column 3.
                	    int[] cell = getTableTraversalHelper(table).getDefaultEditableRowColumn();
                        cursor.setSelection(table.getTopIndex(), cell[1]);
                        setCursorSelectionTheme(table,cursor);
                        cursor.setFocus();
                        table.showColumn(table.getColumn(cell[1]));	    				        				        							        	         
                        openCellEditor(table,cursor,editor,tableViewer);
                    }
                }                
            });		
			return Status.OK_STATUS;
		}
    }

    /**
     * Hook for subclasses to add more table listeners; it does nothing here.
     */
    protected void addTableExListeners(Table table, TableCursor cursor, ControlEditor editor, TableViewer tableViewer) {
    }

    /**
     * Hook for subclasses to add more cursor listeners; it does nothing here.
     */
    protected void addCursorExListeners(Table table, TableCursor cursor, ControlEditor editor, TableViewer tableViewer) {
    }

    protected void addCursorTraverseListener(final Table table,final TableCursor cursor,final ControlEditor editor,final TableViewer tableViewer) {
        cursor.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
            	 // Every traversal from the cursor overwrites the flag: "Y" for Shift+Tab and "N"
            	 // for anything else.
            	 cursor.setData(IS_SHIFT_TAB_PRESSED_ON_CURSOR,((e.detail == SWT.TRAVERSE_TAB_PREVIOUS) ?"Y":"N"));
            }
        });
    }

    protected void addCursorMouseListener(final Table table, final TableCursor cursor, final ControlEditor editor, final TableViewer tableViewer) {
        cursor.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
            	// When the table's mouse-down has already placed the cursor on a checkbox cell and
            	// toggled it, this mouse-up does nothing but clear the marker, so the next click
            	// on the cursor is handled normally.
            	if(!"Y".equals(cursor.getData("YRCTableMouseDownOccured"))){
	            	handleCursorEvent(table, cursor, editor, tableViewer);
	            	handleMouseEventForCheckboxEditor(editor, cursor, table);
            	}
            	else
            		cursor.setData("YRCTableMouseDownOccured", "N");
            }  
        });
    }

	/**
	 * Chooses between following a link and editing. A non-link column opens its editor. An
	 * extended link column uses only the extension's provider. Other link columns use the base
	 * provider, which the extension can take over. If the resulting theme is void, nothing happens
	 * and no editor opens.
	 */
	private void handleCursorEvent(final Table table, final TableCursor cursor, final ControlEditor editor, final TableViewer tableViewer) {
		YRCTableBindingData data = (YRCTableBindingData) table.getData("YRCTableBindingDefination");
		IYRCTableLinkProvider linkProvider = data.getLinkProvider();
		int clm = cursor.getColumn();
		YRCTblClmBindingData[] clmData = data.getTblClmBindings();
		// The cursor's column index reads the binding array directly, so the column bindings must
		// line up with the table's columns.
		YRCTblClmBindingData clmBindingData = clmData[clm];
		Object element = cursor.getRow().getData();
		if(clmBindingData.isLinkReqd()) {
			// Check whether the column is extended column or not
			if(clmBindingData.isExtendedColumn()) {
				// get extension data for the UID for the table
				YRCExtendedTableBindingData extnData = screenHandler.getExtendedTableBindingData(data.getName());
				// If extnData is NULL then dont execute the default table binding / derived column link binding
				// since this means the screens extended services implementation didnt take cares of this
				if(extnData != null && extnData.getLinkProvider() != null && !YRCPlatformUI.isVoid(extnData.getLinkProvider().getLinkTheme(element, clmBindingData.getAttributeBinding()))) {
					extnData.getLinkProvider().linkSelected2(element, clmBindingData.getAttributeBinding());
				}
			}
			else if(linkProvider != null){
				YRCExtendedTableBindingData extData = screenHandler.getExtendedTableBindingData(data.getName());
				YRCExtendedTableLinkProvider extnLnkPrvdr = null;
				if(extData != null){
					extnLnkPrvdr = extData.getLinkProvider();
				}
				String theme = linkProvider.getLinkTheme(element, clm);
				// When the extension reports strategy 2 for this element and attribute, its theme
				// replaces the base provider's theme.
				if(extnLnkPrvdr != null && extnLnkPrvdr.getStrategy(element, clmBindingData.getAttributeBinding()) == 2){
					theme = extnLnkPrvdr.getLinkTheme(element, clmBindingData.getAttributeBinding());
				}
				else
					theme =  linkProvider.getLinkTheme(element, clm);
				
				if(!YRCPlatformUI.isVoid(theme)) {
					// With strategy 2 the extension handles the selection first, and the base
					// linkSelected runs only when linkSelected2 returns 4.
					if(extnLnkPrvdr != null && extnLnkPrvdr.getStrategy(element, clmBindingData.getAttributeBinding()) == 2){
						if(extnLnkPrvdr.linkSelected2(element, clmBindingData.getAttributeBinding()) == 4)
							linkProvider.linkSelected(element, clm);
					}
					else{
						linkProvider.linkSelected(element,clm);
					}
				}
				
			}
		}
		else {
			openCellEditor(table, cursor, editor, tableViewer);
		}
	}

    /**
     * widgetSelected (the cursor moving) syncs the table selection to the cursor row, opens the
     * editor and sends SWT.CR to the table's listeners. widgetDefaultSelected handles the cell
     * event, except in POS key navigation mode, where a key listener does it instead. The mode is
     * checked once, when the listeners are added.
     */
    protected void addCursorSelectionListener(final Table table,final TableCursor cursor,final ControlEditor editor,final TableViewer tableViewer) {
        cursor.addSelectionListener(new SelectionAdapter() {
            public void widgetDefaultSelected(SelectionEvent e) {
                if(!YRCInternalUtils.isPOSModeKeyNavigation()){   			
	                table.setSelection(new TableItem[]{cursor.getRow()});
	                handleCursorEvent(table, cursor, editor, tableViewer);
                }
            }

			@Override
			public void widgetSelected(SelectionEvent e) {
				table.setSelection(new TableItem[]{cursor.getRow()});
                openCellEditor(table,cursor,editor,tableViewer);
                // Table listeners for SWT.CR receive an event whose detail is SWT.CR and whose
                // widget is the table itself.
                Event event = new Event();
                event.detail = SWT.CR;
                event.widget = table;
				table.notifyListeners(SWT.CR, event);
			}
        });
        // In POS key navigation mode, Enter on the cursor handles the cell event
        if(YRCInternalUtils.isPOSModeKeyNavigation()){
        	cursor.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.keyCode != SWT.CR) {
						return;
					}
					table.setSelection(new TableItem[] { cursor.getRow() });
					handleCursorEvent(table, cursor, editor, tableViewer);
				}
			});
		}
    }

	/**
	 * Disposing the control removes it from the cursor it is parented to; null or already disposed
	 * controls are ignored.
	 */
	private void hideCellEditor(Control control) {
		if(control != null && !control.isDisposed() ) {
			control.dispose();
			control = null;
		}
	}

	/**
	 * Opens an editor at the cursor's current row and column.
	 */
	private void openCellEditor(Table table, TableCursor cursor, ControlEditor editor, TableViewer tableViewer) {
		TableItem row = cursor.getRow();
		int column = cursor.getColumn();
		openCellEditorViewer(table, cursor, editor, tableViewer, row, column);
	}
	
	/**
	 * Method opens cell in a cell editor.
	 * 
	 * @param table
	 * @param cursor
	 * @param editor
	 * @param tableViewer
	 * @param row
	 * @param column
	 */
    public void openCellEditorViewer(Table table, TableCursor cursor, ControlEditor editor, TableViewer tableViewer, TableItem row, int column) {
		// An editable cell gets, in this order: a new control, its theme, sizing, clearing of the
		// cell's text and image so only the editor's value shows, installation into the editor,
		// and focus. A non-editable cell only has the cursor restyled to match it.
		Control control = null;
		if(canOpenCell(table, row, column) ) {
			control = getCurrentControl(column, row, cursor, table, editor, tableViewer);
			if(control != null) {
				setCellTheme(table, control, column);
				align(control, editor);
				clean(row, column, cursor, control);
				editor.setEditor(control);
				control.setFocus();
			}
		}
		else {
			setCursorSelectionTheme(table, cursor);
		}
	}

	/**
	 * Setting the cursor's foreground to the editor's background keeps the cursor's own drawing
	 * from showing around the editor.
	 */
	private void clean(TableItem row, int column, TableCursor cursor, Control control) {
		row.setImage(column, null);		
		row.setText(column,"");
		cursor.setForeground(control.getBackground());
	}

	/**
	 * Checkboxes keep their natural size, given as the editor's minimum width and height; every
	 * other control stretches to fill the cell.
	 */
	protected void align(Control control, ControlEditor editor) {
		if(control instanceof Button) {
			editor.grabHorizontal = false;
			editor.grabVertical = false;
			Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);						
			editor.minimumWidth = size.x;
			editor.minimumHeight = size.y;			
		}
		else {
			editor.grabHorizontal = true;
			editor.grabVertical = true;			
		}
		editor.layout();
	}

	/**
	 * The column's cell editor theme wins; if it is void, the table selection theme is used; if
	 * both are void, no theme is applied.
	 */
	protected void setCellTheme(Table table, Control control, int column) {
		YRCTableBindingData data = (YRCTableBindingData)table.getData("YRCTableBindingDefination");
		YRCTblClmBindingData[] clmData = data.getTblClmBindings();
		String theme = clmData[column].getCellEditorTheme();
		if(YRCPlatformUI.isVoid(theme))
			theme = data.getTableSelection();
		if(!YRCPlatformUI.isVoid(theme))
			YRCScreenUtils.applyTheme(control, theme);
	}
	
	/**
	 * The cursor copies the cell's font and colours. Its tooltip defaults to the cell text and is
	 * replaced by YRCTableNavigationHelper's text; if that helper throws a RuntimeException, the
	 * exception is traced and the cell text stays.
	 */
	public void setCursorSelectionTheme(Table table, TableCursor cursor) {
		int column = cursor.getColumn();
		TableItem item = cursor.getRow();
		if(item == null)
			return;
		cursor.setFont(item.getFont(column));
		cursor.setBackground(item.getBackground(column));
		cursor.setForeground(item.getForeground(column));
		YRCTableBindingData data = (YRCTableBindingData)table.getData("YRCTableBindingDefination");		
		YRCTblClmBindingData[] clmData = data.getTblClmBindings();
		YRCTblClmBindingData columnData = clmData[column];
		YRCExtendedTableBindingData extnData = screenHandler.getExtendedTableBindingData(data.getName());
		YRCExtendedTableTooltipTextProvider extnTooltipTextProvider = null;
		if(extnData != null) {
			extnTooltipTextProvider = extnData.getTooltipTextProvider();
		}
		String tooltip = item.getText(column);
		try{
			tooltip = YRCTableNavigationHelper.getTooltipText(table, item, data,columnData, column,extnTooltipTextProvider,screenHandler);
		}
		catch (RuntimeException e) {
			YRCPlatformUI.trace(e);
		}
		cursor.setToolTipText(tooltip);
	}
	
	/**
	 * The row and column are read before the editor goes away. With updateTableItem set and a live
	 * control, the value is saved and the editor hidden when binding data exists; otherwise the
	 * control is just disposed. Navigation then starts from the captured position.
	 */
	private void move(Table table, ControlEditor editor, TableCursor cursor, Control control, TableViewer tableViewer, int key, boolean moveToNextCell, boolean updateTableItem) {
		int row = table.indexOf(cursor.getRow());
		int column = cursor.getColumn();
		if(updateTableItem && !control.isDisposed()) {
			// get the table binding information
			YRCTableBindingData data = (YRCTableBindingData)table.getData("YRCTableBindingDefination");
			if(data != null) {
				hideAndSaveEditorContents(cursor, control, column, data);
			}
		}
		else {
			hideCellEditor(control);
		}
		move(table, cursor, key, moveToNextCell, row, column);
	}
	
	/**
	 * This API hides editor and the saves the editor's content via cell 
	 * editor.
	 * 
	 * @param cursor
	 * @param control
	 * @param column
	 * @param data
	 */
	public final void hideAndSaveEditorContents(TableCursor cursor, Control control, int column, YRCTableBindingData data) {
		// The value is read before hideCellEditor disposes the control, because a disposed widget
		// can no longer be queried. The modifier then receives the TableItem, not its data, with
		// the column's attribute binding.
		YRCTblClmBindingData[] clm = data.getTblClmBindings();
		IYRCCellModifier cellModifier = data.getCellModifier();
		Object obj = getControlText(control);
		hideCellEditor(control);
		cellModifier.modify(cursor.getRow(),clm[column].getAttributeBinding(),obj);
	}

	/**
	 * This API is used to open cell editor for editable cell. 
	 * 
	 * @param table
	 * @param cursor
	 * @param key
	 * @param moveToNextCell
	 * @param row
	 * @param column
	 */
	public void move(Table table, TableCursor cursor, int key,
			boolean moveToNextCell, int row, int column) {
		// Example: the cursor is at (2,1) and Tab is pressed. If the helper returns (2,3) and that
		// cell can be opened, the cursor moves there and the cursor's SWT.CR listeners are
		// notified. Otherwise the method recurses from (2,3). It stops when the candidate equals
		// the current cell or the position where the chain started. With moveToNextCell false, the
		// candidate always equals the current cell, so the method only refocuses the cursor.
		int[] cell = new int[] {row, column};
		//Variable is used to keep previous position of cursor
		if(preMoveCursorPosition == null){
			// The start position is captured only on the first call of a chain, and each path that
			// ends the chain resets it to null.
			preMoveCursorPosition = new int[]{row, column};
		}
		if(moveToNextCell)
			cell = getNewCell(table, key, cell);
		if((cell[0] == row && cell[1] == column) || (cell[0] == preMoveCursorPosition[0] && cell[1] == preMoveCursorPosition[1])) {
			cursor.setFocus();
			setCursorSelectionTheme(table, cursor);
			preMoveCursorPosition = null;
			return;
		}
		if(moveToNextCell) {
			if(canOpenCell(table, table.getItem(cell[0]), cell[1])) {				
				cursor.setSelection(cell[0], cell[1]);		
				cursor.setFocus();
				preMoveCursorPosition = null;
				cursor.notifyListeners(SWT.CR, null);
			}		
			else {
				this.move(table, cursor, key, moveToNextCell, cell[0], cell[1]);
			}
		}
	}

	/**
	 * Maps the editor to the value handed to the cell modifier. Text gives a String, a Button
	 * gives its selection as a Boolean, and Combo or CCombo give their selection index as an
	 * Integer (-1 when nothing is selected). Any other control gives an empty string.
	 */
	private Object getControlText(Control control) {
		if(control instanceof Text){
			return (((Text)control).getText());
		}
		else if(control instanceof Button){
			Button checkBox = (Button)control;
			return new Boolean(checkBox.getSelection());
		}
		else if(control instanceof Combo){
			Combo combo = (Combo)control;
			return new Integer(combo.getSelectionIndex());
		}
		else if(control instanceof CCombo){
			CCombo combo = (CCombo)control;
			return new Integer(combo.getSelectionIndex());
		}
		return "";		
	}	
	
	/**
	 * Only Shift+Tab, Tab and Return consult the traversal helper; any other key returns the cell
	 * unchanged, which makes move stop in place.
	 */
	private int[] getNewCell(Table table, int key, int[] cell) {
		if(key == SWT.TRAVERSE_TAB_PREVIOUS) {
			cell = getTableTraversalHelper(table).getPreviousEditableRowColumn(cell);
		}
		else if(key == SWT.TRAVERSE_TAB_NEXT) {
			cell = getTableTraversalHelper(table).getNextEditableRowColumn(cell);
		}
		else if(key == SWT.TRAVERSE_RETURN) {
			cell = getTableTraversalHelper(table).getNextEditableRow(cell);
		}
		return cell;
	}

	/**
	 * This API identifies whether editor should be opened for given cell or not. 
	 * 
	 * @param table
	 * @param item
	 * @param column
	 * @return
	 */
	protected boolean canOpenCell(Table table, TableItem item, int column) {
		// A cell is editable only when it has an item, a binding and a visible column; the cell
		// modifier then decides from the row data and the column's attribute binding.
		YRCTableBindingData data = (YRCTableBindingData)table.getData("YRCTableBindingDefination");
		if(item == null || data == null)
			return false;
		YRCTblClmBindingData[] clms = data.getTblClmBindings();
		YRCTblClmBindingData clm = clms[column];
		if(clm.isVisible()) {
			IYRCCellModifier cellModifier = data.getCellModifier();
			return cellModifier.canModify(item.getData(), clm.getAttributeBinding());
		}
		return false;
	}

	public Control getCurrentControl(int column, TableItem row, TableCursor cursor, Table table, ControlEditor editor, TableViewer tableViewer) {
		// Cell types are matched by name. An unmatched type leaves the result null and adds no
		// listeners, but the current property is still updated whenever the type is non-void.
		currentEditorControl = null;
		YRCTableBindingData data = (YRCTableBindingData)table.getData("YRCTableBindingDefination");
		if(data != null) {
			String[] cellTypes = data.getCellTypes();
			if(cellTypes != null)
			{
				String currentCellType = cellTypes[column];
				YRCTblClmBindingData[] clmData = data.getTblClmBindings();
				if(!YRCPlatformUI.isVoid(currentCellType) && clmData != null) {
					if(YRCPlatformUI.equals(currentCellType, "YRCCheckBoxCellEditor")) {
						currentEditorControl = getCheckBox(cursor, clmData[column].getAttributeBinding(), data.getCellModifier());
					}
					else if(YRCPlatformUI.equals(currentCellType, "YRCTextBoxCellEditor")) {
						currentEditorControl = getTextBox(table, column, row, cursor, clmData[column], data.getCellModifier());
					}
					else if(YRCPlatformUI.equals(currentCellType, "YRCComboBoxCellEditor")) {
						currentEditorControl = getComboBox(table, cursor, clmData[column].getAttributeBinding(), data.getCellModifier());				
					}
					propertyForCurrentEditorControl = clmData[column].getAttributeBinding();
				}
			}
		}
		if(currentEditorControl != null) {
			addCellListeners(cursor, table, editor, currentEditorControl, tableViewer, data, column);
		}
		return currentEditorControl;
	}

	/**
	 * The items come from a template CCombo stored on the table under the CCombo class name
	 * followed by the property. A new read-only CCombo is built on the cursor each time. Without a
	 * template or with no items, null is returned, so the cell is not edited.
	 */
	protected CCombo getComboBox(Table table, TableCursor cursor, String property, IYRCCellModifier modifier) {
		if(table.getData(CCombo.class.getName() + property) != null) {
			CCombo combo = (CCombo) table.getData(CCombo.class.getName() + property);
			if (combo != null && !YRCPlatformUI.isVoid(combo.getItems()) && combo.getItems().length > 0) {
				Object obj = getCellValue(cursor.getRow(), property, modifier);
				CCombo dummyCombo = new CCombo(cursor, SWT.BORDER | SWT.READ_ONLY);
				dummyCombo.setData("ControlIsSetBySetModel", "Y");
				dummyCombo.setItems(combo.getItems());
				YRCTblClmBindingData clmData = YRCTableModelManager.getClmBindingData(property, table);
				if(clmData != null && clmData.getCellBindingData() != null) {
					YRCComboBindingData comboData = (YRCComboBindingData) clmData.getCellBindingData();
					YRCScreenUtils.setVisibleItemCountToCombo(dummyCombo, comboData);
				}
				// An Integer cell value is used directly as the selection index.
				if(obj != null && obj instanceof Integer) {
					Integer val = (Integer)obj;
					dummyCombo.setData("ControlIsSetBySetModel", "Y");
					dummyCombo.select(val);
				}
				return dummyCombo;
			}			
		}
		return null;
	}

	/**
	 * The text box takes the column's alignment, falling back to SWT.LEFT; its value comes from
	 * the cell modifier.
	 */
	protected Text getTextBox(Table table, int column, TableItem row, TableCursor cursor, YRCTblClmBindingData data, IYRCCellModifier modifier) {
		String property = data.getAttributeBinding();
		int align = -1;
		if(table.getColumns() != null && table.getColumns()[column] != null){
			TableColumn clm = table.getColumns()[column];
			align = clm.getAlignment();
		}
		align = (align != -1)?align:SWT.LEFT;
		Text text = new Text(cursor, SWT.BORDER | align);
		Object obj = getCellValue(cursor.getRow(), property, modifier);
		applyDefaults(data, property, text, obj);
		return text;
	}

	/**
	 * String data types cap input at their declared size. Only a String value is shown. Content
	 * assist is registered when the column defines it. selectAll makes the first keystroke replace
	 * the existing value.
	 */
	private void applyDefaults(YRCTblClmBindingData data, String property, Text text, Object obj) {
		YRCDataType dataType = YRCDataTypeRepository.getInstance().getDataTypeFromBinding(property);
		if(dataType != null && dataType.isStringType()) {
			text.setTextLimit(dataType.getSize());
		}
		if(obj != null && obj instanceof String) {
			text.setText((String)obj);
		}
		if(data.getContentAssistData() != null) {
			YRCPlatformUI.registerContentAssist(text, data.getContentAssistData());
		}
		text.selectAll();
	}

	/**
	 * A Boolean value sets the check state and sends SWT.CR to the checkbox's listeners; any other
	 * value leaves the box unchecked and sends nothing.
	 */
	public Button getCheckBox(TableCursor cursor, String property, final IYRCCellModifier modifier) {
		final Button checkBox = new Button(cursor, SWT.CHECK);
		Object obj = getCellValue(cursor.getRow(), property, modifier);
		if(obj != null && obj instanceof Boolean) {
			Boolean val = (Boolean)obj;
			checkBox.setSelection(val);
			Event event = new Event();
			event.detail = SWT.CR;
			event.data = checkBox.getText();
			event.widget = checkBox;		
			checkBox.notifyListeners(SWT.CR, event);
		}
		return checkBox;
	}

	/**
	 * Asks the cell modifier for the property's value on the row's data object.
	 */
	public Object getCellValue(TableItem row, String property, IYRCCellModifier modifier) {
		return modifier.getValue(row.getData(), property);
	}
	
	/**
	 * Every editor gets traverse and focus listeners plus the subclass hook; only SWT.CHECK
	 * buttons also get a selection listener.
	 */
	private void addCellListeners(TableCursor cursor, Table table, ControlEditor editor, Control control, TableViewer tableViewer, YRCTableBindingData data, int column) {
		if(!control.isDisposed()) {
			addCellTraverseListener(table, cursor, editor, control, tableViewer);
			addCellFocusListener(table, cursor, editor, control, tableViewer);
			addCellExListener(table, cursor, editor, control, tableViewer);
			if(control instanceof Button && YRCPlatformUI.hasStyle(control,SWT.CHECK)) {
				addCheckBoxCellSelectionListener((Button)control, data, column,cursor);
			}
		}
	}

	/**
	 * The row's Element is captured when the listener is added; rows whose data is not an Element
	 * get no selection listener.
	 */
	private void addCheckBoxCellSelectionListener(final Button button, YRCTableBindingData bindingData, int column,TableCursor tableCursor) {
		final IYRCCellModifier cellModifier = bindingData.getCellModifier();
		Object data = tableCursor.getRow().getData();
		if(!(data instanceof Element)){
			return;
		}
		final Element element = (Element)data;
		button.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
            	cellModifier.handleCheckBoxSelectionChange(button.getSelection(), getPropertyForCurrentEditorControl(), element);
            }
		});
	}

	/**
	 * Only Shift+Tab, Tab, Return and Escape are handled. Each one saves the value, Escape
	 * included, because updateTableItem is passed as true.
	 */
	protected void addCellTraverseListener(final Table table, final TableCursor cursor, final ControlEditor editor, final Control control, final TableViewer tableViewer) {
		if(!control.isDisposed()) {
			control.addTraverseListener(new TraverseListener() {
				public void keyTraversed(TraverseEvent event) {
					if(event.detail == SWT.TRAVERSE_TAB_PREVIOUS || event.detail == SWT.TRAVERSE_TAB_NEXT || event.detail == SWT.TRAVERSE_RETURN || event.detail == SWT.TRAVERSE_ESCAPE) {
						if(event.detail == SWT.TRAVERSE_ESCAPE) {
							setCursorSelectionTheme(table, cursor);
						}
						int key = event.detail;
						// In POS key navigation mode the keypad Enter key moves to the next cell
						if(YRCInternalUtils.isPOSModeKeyNavigation() && event.keyCode == SWT.KEYPAD_CR){
							// Keypad Enter is treated as Tab, while the decision to move still
							// follows the original detail.
							key = SWT.TRAVERSE_TAB_NEXT;
						}
						// Escape only closes the editor without moving to another cell
						move(table, editor, cursor, control, tableViewer, key, event.detail != SWT.TRAVERSE_ESCAPE, true);
					}
				}
			});
		}
	}

	/**
	 * Losing focus saves the value and hides the editor without moving; the key value 1 is never
	 * used because moveToNextCell is false.
	 */
	protected void addCellFocusListener(final Table table, final TableCursor cursor, final ControlEditor editor, final Control control, final TableViewer tableViewer) {
		if(!control.isDisposed()) {
			control.addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {					
					cursor.redraw();
					setCursorSelectionTheme(table, cursor);
					move(table, editor, cursor, control, tableViewer, 1, false, true);
				}
			});
		}
	}

	/**
	 * Hook for subclasses to add editor listeners; it does nothing here.
	 */
	protected void addCellExListener(Table table, TableCursor cursor, ControlEditor editor, Control control, TableViewer tableViewer) {
	}

	/**
	 * The editor is hosted on the cursor and stretches by default; align changes this for
	 * checkboxes each time a cell opens.
	 */
	public ControlEditor createAndGetControlEditor(TableCursor cursor) {
		ControlEditor editor = new ControlEditor(cursor);
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		return editor;
	}

    /**
     * The cursor is stored on the table for the mouse-down handler. Its flag starts at "N", so the
     * first focus gain opens a cell. Its name is the table's "name" plus "Cursor"; for example,
     * "orders" becomes "ordersCursor".
     */
    private TableCursor createAndGetTableCursor(Table table) {
        TableCursor cursor = new TableCursor(table,SWT.NONE);
        table.setData("YRCTableCursor", cursor);
        cursor.setData(IS_SHIFT_TAB_PRESSED_ON_CURSOR,"N");
        String tableName = (String) table.getData("name");
        cursor.setData("name", tableName + "Cursor" );
        return cursor;
    }
    
    /**
     * Returns null when no helper is stored. CellOpener and getNewCell use the result without a
     * null check, so setTableTraversalHelper must run first, as the constructor's order ensures.
     */
    public YRCTableTraversalHelper getTableTraversalHelper(Table table) {
    	return (table.getData(YRCTableTraversalHelper.class.getName()) != null) ? (YRCTableTraversalHelper)table.getData(YRCTableTraversalHelper.class.getName()) : null;	
    }
    
    /**
     * A new helper is built on each call and replaces any one already stored on the table.
     */
    public void setTableTraversalHelper(Table table, TableCursor cursor) {
    	YRCTableTraversalHelper tableTraversalHelper = new YRCTableTraversalHelper(table, cursor);
    	table.setData(YRCTableTraversalHelper.class.getName(), tableTraversalHelper);    	
    }
    
    public Control getCurrentEditorControl(){
    	return currentEditorControl;
    }
    public String getPropertyForCurrentEditorControl(){
    	return propertyForCurrentEditorControl;
    }

	/**
	 * Setting true stops a pending CellOpener from opening the default cell; setting false allows
	 * it again.
	 */
	public void setMouseDownOccured(boolean mouseDownOccured) {
		this.mouseDownOccured = mouseDownOccured;
	}	
}
