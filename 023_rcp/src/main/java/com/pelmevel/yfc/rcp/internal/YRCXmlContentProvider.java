package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Table;
import org.w3c.dom.Element;

/**
 * This class is responsible for fetching the data for a table from the model. It also
 * applies all the filters and search on a given table before returning the details
 * of the table.
 * 
 *
 */
public class YRCXmlContentProvider  implements IStructuredContentProvider 
{
	private YRCTableFilterHelper tableFilterHelper = new YRCTableFilterHelper();
	private String listBinding = "";
	private Table table = null;
	private YRCTableModelManager tableModelManager = null;
	private YRCModelManager modelManager = null;
	
	// The table and table model manager are passed to the filter helper
    public YRCXmlContentProvider(String binding, Table table, YRCTableModelManager tableModelManager, YRCModelManager modelManager)  
    {
    	// If binding has pipe, then strip namespace for each attribute separately
    	String bindings[] = binding.split("[|]");

    	// A binding such as "a|b" is rejoined as "a | b" after stripping the namespace from each
    	// part.
    	if (bindings != null && bindings.length > 1) {
			for (int i = 0; i < bindings.length; i++) {
				if (i > 0)
					listBinding += " | ";
				listBinding += YRCModelManager.removeBindingNamespace(bindings[i]);
			}
    	} else {
    		// Remove the namespace from the binding path
    		listBinding = YRCModelManager.removeBindingNamespace(binding);
    	}
		this.table = table;
		this.tableModelManager = tableModelManager;
		this.modelManager = modelManager;
    }
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose()
	{

	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement)
	{
		return getElements(inputElement,false);
	}
	
	public Object[] getElements(Object inputElement, boolean ignoreFilter)
	{
		if(inputElement==null)
			return new Object[0];
		
		// The input must be an Element; the binding path picks out the rows from it.
		ArrayList tableElements = modelManager.getTargetElementList((Element)inputElement, listBinding);
		
		if(!ignoreFilter)
		{
			long sTime = System.currentTimeMillis();
			// Filtering reads the binding definition and filter list stored on the table's data,
			// under these exact keys.
			tableElements = tableFilterHelper.applyFilter(tableElements, (YRCTableBindingData)table.getData("YRCTableBindingDefination"), 
					(ArrayList)table.getData("YRCFilterList"), table, tableModelManager);
			YRCTableBindingData tableBindingData = (YRCTableBindingData)table.getData("YRCTableBindingDefination");
			// Reports the filter only when the table has a binding definition, since the name
			// comes from it.
			if(tableBindingData!=null)
				modelManager.filterAppliedOnTable(tableBindingData.getName());
			long eTime = System.currentTimeMillis();
			YRCPlatformUI.trace("Time taken to filter table is: "+ (eTime-sTime) + " ms.");
		}
		
		return tableElements.toArray();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
	
	/** 
     * Sets the listBinding. 
     * @param binding
     * The list binding to set.
     */
	public void setListBinding(String binding)
	{
		// Unlike the constructor, this does not split a piped binding, so each part does not get
		// its namespace stripped.
		listBinding = YRCModelManager.removeBindingNamespace(binding);
	}
}
