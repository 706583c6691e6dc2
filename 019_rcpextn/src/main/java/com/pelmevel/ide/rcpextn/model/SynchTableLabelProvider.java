package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCRelatedTasksCategory;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTaskExtensionHandler;

import java.util.ArrayList;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;

/**
 * The Label Provider for the table which is used to display the label of the Bundle View and Extensions NL view.
 */
public class SynchTableLabelProvider extends LabelProvider implements
        ITableLabelProvider {
    private Table tbl;

    private TableViewer tblvwr;

    /**
     * Table and viewer are required for TblExtnBehaviorModel rows; the no-argument constructor
     * leaves them null.
     */
    public SynchTableLabelProvider(Table tbl, TableViewer tblvwr) {
        this.tbl = tbl;
        this.tblvwr = tblvwr;
    }


    public SynchTableLabelProvider() {
		super();
	}


	/**
     * Gets the column image.
     * 
     * @param element
     *            Obejct.
     * @param columnIndex
     *            Column index of the table.
     * @return Label Image.
     */
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /**
     * Get the text for the column of the table using the model.
     * 
     * @param element
     *            Object
     * @param columnIndex int
     * @return Label text for the object
     */
    public String getColumnText(Object element, int columnIndex) {
        String columnText = "";
        //TODO - have a common model for bundle entries and extn behaviour
        if (element instanceof TblEntriesModel) {
            CellEditor[] editors = null;
            
            TblEntriesModel model = (TblEntriesModel) element;
            switch (columnIndex) {
            case 0:
                columnText = model.getKey();
                break;
            case 1: 
            	columnText = model.getValue();
            	break;
            default:
                break;
            }
        }
        else if (element instanceof String) {
            columnText = (String)element;
        }
        
        
        else if (element instanceof TblExtnBehaviorModel) {
            // The first label request for a behavior row installs the cell editors and modifier on
            // the viewer; later requests reuse them and refresh the combo items. Column 0 has no
            // editor, so the form id is read-only.
            CellEditor[] cellEditors = tblvwr.getCellEditors();
            TblExtnBehaviorModel tblExtnBhvrModel = (TblExtnBehaviorModel) element;
            if (cellEditors != null && cellEditors.length > 2 && cellEditors[1] instanceof ComboBoxCellEditor
                    && cellEditors[2] instanceof TextCellEditor) {
                ((ComboBoxCellEditor) cellEditors[1]).setItems(tblExtnBhvrModel.getExtnComboItems());
            } else {
                cellEditors = new CellEditor[tbl.getColumnCount()];
                cellEditors[1] = new ComboBoxCellEditor(tbl, tblExtnBhvrModel.getExtnComboItems(),SWT.READ_ONLY);
                cellEditors[2] = new TextCellEditor(tbl);
                tblvwr.setCellEditors(cellEditors);
                tblvwr.setCellModifier(new TblEntriesCellModifier(tblvwr));
            }
            switch (columnIndex) {
			case 0:
			columnText = tblExtnBhvrModel.getFormId();
				break;
			case 1: 
			
				columnText = tblExtnBhvrModel.getValue();
				break;
			case 2:
				columnText = tblExtnBhvrModel.getFullClassName();
				break;
			default:
				break;
			}
        }
        else if (element instanceof YRCRelatedTask) {
            CellEditor[] cellEditors = null;
           	YRCRelatedTask model = (YRCRelatedTask) element;
            switch (columnIndex) {
            case 0:
                columnText = model.getId();
                break;
            case 1:
                // The category is taken at the same index the task holds in the related task list,
                // so both lists must stay in parallel order.
                ArrayList extnList=YRCRelatedTaskExtensionHandler.getRelatedTaskCategoriesExtensionList();
                  
                 if (!YRCPlatformUI.isVoid(extnList)){
                 	YRCRelatedTasksCategory extnsn = (YRCRelatedTasksCategory)extnList.get(YRCRelatedTaskExtensionHandler.getRelatedTaskExtensionList().indexOf(element));
                	columnText = extnsn.getId();
                 }
            break;
            case 2:
            	columnText = model.getGroupId();
			break;
            case 3:
            	columnText = model.getActionId();
			break;
            case 4:
            	columnText = model.getPermissionId();
			break;
            default:
			break;
			}
        }
        
        
        return columnText;
    }
}
