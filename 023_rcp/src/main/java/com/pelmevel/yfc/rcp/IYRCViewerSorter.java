package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCModelManager;
import com.pelmevel.yfc.rcp.internal.YRCTableModelManager;
import com.pelmevel.yfc.rcp.internal.YRCTableNavigationHelper;

import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.w3c.dom.Element;

/**
 * An IYRCViewerSorter module enables one to allow sorting capability in Tables and Trees.
 * The sort mechanism entails three states - SORT_NONE, SORT_ASCENDING, and SORT_DESCENDING. 
 */
public abstract class IYRCViewerSorter extends ViewerSorter {

	/**
	 * Descending Sort Order Constant.
	 */
	public static final int SORT_DESCENDING = -1;

	/**
	 * Ascending Sort Order Constant.
	 */
	public static final int SORT_ASCENDING = 1;

	/**
	 * 'None' Sort Order Constant.
	 */
	public static final int SORT_NONE = 0;

    /**
     * Set only through setTable. getRepeatingElementName reads the columns from this table, so
     * setTable must be called before it.
     */
    private Table table = null;
	
    /**
     * Sorting Attribute Name
     */
	protected String sortingField = null;

    
    /**
     * Sort Order
     */
	protected int sortOrder = 1;

    /**
     * The data setter/getter method for this API.
     * @param sortingField sortField
     */
    public abstract void setSortingField(String sortingField);
    
    /**
     * The data setter/getter method for this API.
     * @return sortField set in {@link #setSortingField(String)}
     */
    public abstract String getSortingField();
    
    /**
     * The data setter/getter method for this API.
     * @param sortOrder sortOrder
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    
    /**
     * The data element for storing the column column binding data.
     */
	protected YRCTblClmBindingData columnBindingData = null;
    
    /**
     * The binding data element for the table under consideration for sorting.
     */
	protected YRCTableBindingData bindingData = null;
    
    /**
     * The internal table model manager from the framework.
     */
	protected YRCTableModelManager tableModelManager = null;
    
    
    /**
     * The data setter/getter method for this API.
     * @return sortOrder
     * @see IYRCViewerSorter#setSortOrder(int)
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Sets the image for the sorted attribute's column.
     * @param sortingField attribute for which th eimage has to be set
     * @param tableControl table control
     * @param tableColumn the table column
     */
    public void setSortedImage(String sortingField, Table tableControl, TableColumn tableColumn) {
        // A void sorting field clears the sort arrow and returns early. Column images and the
        // last-sorted column index are left untouched.
        if(YRCPlatformUI.isVoid(sortingField)) {
        	tableControl.setSortDirection(SWT.NONE);
            return;
        }		
		// Only -1 (SORT_DESCENDING) gives a down arrow. Any other order, SORT_NONE included, shows
		// the up arrow.
		if (getSortOrder() == -1) {
			tableControl.setSortDirection(SWT.DOWN);
		} else {
			tableControl.setSortDirection(SWT.UP);
		}
        tableControl.setSortColumn(tableColumn);			

        // Every column image is cleared before the matching column is recorded, so at most the
        // newly sorted column gets an image again.
        removeSortedImage(tableControl);
        
    	TableColumn[] cols = tableControl.getColumns();
        for (int i = 0; i < cols.length; i++) {
    		String sortingFieldAttributeName = null;
        	// A column's sort binding takes precedence over its attribute binding. A column with
        	// neither is skipped.
        	if(cols[i].getData("TableSortBinding") != null)
        		sortingFieldAttributeName = (String)cols[i].getData("TableSortBinding");
        	else
        		sortingFieldAttributeName = (String)cols[i].getData("YRCTableAttributeBinding");

			if(YRCPlatformUI.isVoid(sortingFieldAttributeName))
         		continue;
            // Only the first column whose binding equals the sorting field is recorded. If none
            // matches, all images stay cleared and the stored index keeps its old value.
            if (sortingField.equals(sortingFieldAttributeName)) {
                tableControl.setData("YRCLastSortedColumnIndex", new Integer(i));
            	YRCTableNavigationHelper.setTableImages(tableControl);
				return;
            }
        }
	}
    
    /**
     * Removes the image set by @link {@link #setSortedImage(String, Table, TableColumn)}
     * @param tableControl table control
     */
	public void removeSortedImage(Table tableControl) {
    	TableColumn[] cols = tableControl.getColumns();
        for (int i = 0; i < cols.length; i++) {
            cols[i].setImage(null);
        }
	}

	/**
	 * Table Setter/Getter
	 * @param table table field
	 */
	public final void setTable(Table table) {
		this.table = table;
	}

	/**
	 * To get the repeating element name.
	 */
	protected final String getRepeatingElementName(String sortingField) {
		// Returns null for a void field, when no column binding matches, or when the matched
		// column has no repeating element name.
		if(YRCPlatformUI.isVoid(sortingField))
			return null;
		TableColumn[] cols = table.getColumns();
        for (int i = 0; i < cols.length; i++) {
        	String attributeBinding = null;
        	if(cols[i].getData("TableSortBinding") != null)
        		attributeBinding = (String)cols[i].getData("TableSortBinding");
        	else
        		attributeBinding = (String)cols[i].getData("YRCTableAttributeBinding");	
        	
			if (sortingField.equals(attributeBinding)) {
				return (String)cols[i].getData("YRCRepeatingElementName");				
			}
        }
		return null;
	}
	
	/**
	 * Method will return the attribute value on which the sorting needs to be done
	 */
	protected final String getSortAttributeValue(Element element) {
    	
		String repeatingElementName;
    	// A dynamically populated column with no sort binding takes its value from the model
    	// manager and ignores sortingField. Both columnBindingData and tableModelManager must be
    	// set first.
    	if(tableModelManager.isColumnDynamicallyPopulated(columnBindingData) && YRCPlatformUI.isVoid(columnBindingData.getSortBinding())) 
    		return tableModelManager.getDynamicColumnValue(columnBindingData, element);
    	else
    	{
    		// The element's own node name serves as the repeating element against which a relative
    		// sortingField is resolved.
    		repeatingElementName = element.getNodeName();
    	}
    	
    	String relativeAttributeName=YRCModelManager.handleRelativeBinding(sortingField,repeatingElementName);
    	return YRCModelManager.getTargetAttribute(element, relativeAttributeName);
	}
}
