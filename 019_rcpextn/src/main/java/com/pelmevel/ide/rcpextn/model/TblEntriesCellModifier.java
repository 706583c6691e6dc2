package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.ide.rcpextn.ui.SynchronizePanel;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

/**
 * The cell modifier employed for the cell editors for altering the values in the table view of the Bundle View and the Extension NL perspective.
 */
public class TblEntriesCellModifier implements ICellModifier {
	/**
	 * The table viewer which is available to be edited.
	 */
	private TableViewer tblViewer;
	
	/**
	 * Constructor.
	 * @param tblViewer The table viewer of the selected Table in the Synch Panel
	 */
	public TblEntriesCellModifier(TableViewer tblViewer) {
		this.tblViewer = tblViewer;
	}

	/**
	 * Canmodify method to check if a particular cell element can be edited or not and accordingly return the value.
	 * <br><b>eg.</b> The First column of table having the value ProcessTypeID cannot be modified and hence in the canModify the check is done to verify this.
	 * Hence the value will be false for that particular element.
	 * @param element
	 * @param property The name of the property eg. Key, Value
	 * @return boolean value indicating whether the value can be modified or not.
	 */
	public boolean canModify(Object element, String property) {
		
		if (element instanceof TblEntriesModel) {
            // Bundle entries allow editing only of the column at index 1 in the column list, the
            // value.
            if (SynchronizePanel.getBundleEntriesColumnList().indexOf(property) == 1) {
				return true;
			}
			return false;
        }
        else if (element instanceof TblExtnBehaviorModel) {
                    
            // Behavior rows allow editing of columns 1 and 2, the combo value and class name.
            int columnIndex = SynchronizePanel.getExtnBhvrColumnList().indexOf(property);
            if(columnIndex == 1 || columnIndex == 2){
                return true;
            }
            return false;
        }
		return false;
	}

	/**
	 *  Gets the value whose index is specified by the column name. This method returns the selected value 
	 *  for a perticular element and a particular property.
	 */
	public Object getValue(Object element, String property) {
		
		if (element instanceof TblEntriesModel) {
            Object value = "";
            int columnIndex = SynchronizePanel.getBundleEntriesColumnList().indexOf(property);
            String columnText = "";
            TblEntriesModel tblEntriesModel = null;
            if (element instanceof TblEntriesModel) {
                tblEntriesModel = (TblEntriesModel) element;
            }
                
            
            switch (columnIndex) {
            case 0:
                columnText = tblEntriesModel.getKey();
                value = columnText;
                break;
            case 1: 
                columnText = tblEntriesModel.getValue();
                value = columnText;
                break;
            default:
                break;
            }
            
            return value;
        }
        else if (element instanceof TblExtnBehaviorModel) {
            int columnIndex =SynchronizePanel.getExtnBhvrColumnList().indexOf(property);
            String columnText = "";
            String modifiableText = "";
            Object value = null;
            TblExtnBehaviorModel extnBhvrModel= null;
            if (element instanceof TblExtnBehaviorModel) {
            	extnBhvrModel = (TblExtnBehaviorModel) element;
            }            
            switch (columnIndex) {
            case 0:
                columnText = extnBhvrModel.getFormId();
                value = columnText;
                break;
            case 1:
//              assuring that the editor is active and the value is selected in the dropdown
                if(tblViewer.getCellEditors()[1] instanceof ComboBoxCellEditor ){
                String[] comboItems = extnBhvrModel.getExtnComboItems();
                 ((ComboBoxCellEditor)tblViewer.getCellEditors()[1]).setItems(comboItems);
              // Identify the index of the text
             modifiableText = extnBhvrModel.getValue(); //fetch the text to be displayed
                
                // Scans backwards for the current value; when nothing matches, the loop stops at
                // 0, so the first combo item is selected.
                int i = comboItems.length-1;
                
                // for every entry in the editor check the text
                while (!modifiableText.equals(comboItems[i]) && i > 0) {
                	i--;
                }                    
                // Put the index to the Value which in turn will be used by the combo box
                value = new Integer(i);
                }
               break;
              
                
            case 2: 
                columnText = extnBhvrModel.getFullClassName();
                value = columnText;
                break;
            default:
                break;
                
            }
                  return value;  
            }
          
        return null;
	}    

	/**
	 * Updates the value back to the model.
	 * The element will be the table item. The property will be the name of the property defined for the column.
	 * The third parameter is the new value, which is stored in the data model of the table item.
	 */
	public void modify(Object element, String property, Object value) {        
		// Element is the TableItem, not the model; the model is taken from the item's data.
		TableItem item = (TableItem)element;        
		
        if (item.getData() instanceof TblEntriesModel) {
            int columnIndex = SynchronizePanel.getBundleEntriesColumnList().indexOf(property);
            Object modifiableText = null;
            if (!(element instanceof TableItem)) {
                return;
            }
            // Retrieve the data model corresponding to the clicked item
            TblEntriesModel tblEntriesModel = (TblEntriesModel) item.getData();
            switch (columnIndex) {
            case 1: 
            	modifiableText = value;
                tblEntriesModel.setValue((String)modifiableText);            
                break;
            default:
                break;
            }
        }
        else 
            if (item.getData() instanceof TblExtnBehaviorModel) {
                int columnIndex = SynchronizePanel.getExtnBhvrColumnList().indexOf(property);
                Object modifiableText = null;
                if (!(element instanceof TableItem)) {
                    return;
                }
                // Retrieve the data model corresponding to the clicked item
                TblExtnBehaviorModel tblExtnBhvr = (TblExtnBehaviorModel) item.getData();
                switch (columnIndex) {
                case 1: 
                   if (value instanceof Integer){
                    int index = ((Integer)value).intValue();
                    // The combo index maps back to the item text, trimmed; the model is updated
                    // only when it differs.
                    String inputText = tblExtnBhvr.getExtnComboItems()[index].trim();
                    if (!tblExtnBhvr.getValue().equals(inputText)) {
                        tblExtnBhvr.setValue(inputText);;    
                    }
                }  
                    break;
                                
                case 2: 
                    tblExtnBhvr.setFullClassName((String)value);                 
                    break;                    
                default:
                    break;
                }
         }
        
        
        // Refreshes the whole viewer so edited values show at once.
        this.tblViewer.refresh();
	}

}
