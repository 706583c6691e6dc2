package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCCellModifier;
import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCViewerSorter;
import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCCellModifier;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCConstants;
import com.pelmevel.yfc.rcp.YRCDynamicComboBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCValidationResponse;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Element;

/**
 * This class handles manipulation of elements in a table.
 */
public class YRCTableModelManager {
	
	/** The dynamic column values map. */
	private HashMap dynamicColumnValuesMap = null;
	

	/** The table. */
	private Table table = null;
	
	/** The model manager. */
	private YRCModelManager modelManager = null;

	/** The owner composite. */
	private IYRCComposite ownerComposite  = null;

	/**
	 * Instantiates a new yRC table model manager.
	 * 
	 * @param ownerComposite the owner composite
	 * @param table the table
	 * @param modelManager the model manager
	 * @param screenHandler the screen handler
	 * @param tableNavigationHelper the table navigation helper
	 */
	public YRCTableModelManager(IYRCComposite ownerComposite, Table table, YRCModelManager modelManager,
			YRCScreenHandler screenHandler, YRCTableNavigationHelper tableNavigationHelper) {
		this.table = table;
		this.modelManager = modelManager;
		this.ownerComposite = ownerComposite;

		dynamicColumnValuesMap = new HashMap(); 
		// Binding data must be applied before the instance registers itself on the table, so
		// anything that reads "TableModelManager" finds a table that is already fully set up.
		handleTableModel(table, modelManager, screenHandler, tableNavigationHelper);
		
		table.setData("TableModelManager", this);

	}

	/**
	 * Handle table model.
	 * 
	 * @param table the table
	 * @param modelManager the model manager
	 * @param screenHandler the screen handler
	 * @param tableNavigationHelper the table navigation helper
	 */
	private void handleTableModel(Table table, YRCModelManager modelManager, YRCScreenHandler screenHandler,
			YRCTableNavigationHelper tableNavigationHelper) {
		// Every binding-dependent step below is skipped when the table carries no
		// "YRCTableBindingDefination". The binding changes, viewer and cursor setup and menu still
		// run, and each must tolerate a null bindingData.
		YRCTableBindingData bindingData = (YRCTableBindingData) table.getData("YRCTableBindingDefination");
		if (bindingData != null) {
			handleExtnForTable(table, screenHandler, bindingData);
			// Source and target binding are stored on the table before
			// changeSourceAndTargetBinding reads them back. Moving this call later would hand the
			// model manager stale or null bindings.
			setSourceAndTargetBinding(table, bindingData);
			setThemeAndName(table, bindingData);

			// Based on the bindingData following functions takes care of
			// appropriate settings for the table.
			handleSorting(table, bindingData);
			// The cell modifier is created here, before handleComboCellEditor runs, because that
			// method only looks at bindingData.getCellModifier().
			handleCellModifier(table, screenHandler, bindingData, tableNavigationHelper);
		}
		changeSourceAndTargetBinding(table, modelManager);
		// The viewer and cursor are created here. handleComboCellEditor reads "YRCTableCursor"
		// afterwards, so it must keep running after this call.
		handleTableViewerAndCursor(table, tableNavigationHelper, modelManager, screenHandler);
		createMenu(table, bindingData);
		handleComboCellEditor(table, bindingData, modelManager);
		
	}

	/**
	 * Creates the menu.
	 * 
	 * @param table the table
	 * @param bindingData the binding data
	 */
	private void createMenu(Table table, YRCTableBindingData bindingData) {
		YRCTableMenuHelper tableMenuHelper = new YRCTableMenuHelper();
		// The helper is stored on the table before createMenu runs, so it can be found from the
		// table while the menu is being built.
		table.setData("TableMenuHelper", tableMenuHelper);
		tableMenuHelper.createMenu(table, bindingData, this);
	}

	/**
	 * Change source and target binding.
	 * 
	 * @param table the table
	 * @param modelManager the model manager
	 */
	private void changeSourceAndTargetBinding(Table table, YRCModelManager modelManager) {
		modelManager.changeSourceBinding(table, (String)table.getData("YRCSourceBinding"));
		modelManager.changeTargetBinding(ownerComposite, table, (String)table.getData("YRCTargetBinding"));
		modelManager.changeSecondarySourceBinding(table, (YRCTableBindingData) table.getData("YRCTableBindingDefination"));
	}

	/**
	 * Handle table viewer and cursor.
	 * 
	 * @param table the table
	 * @param tableNavigationHelper the table navigation helper
	 * @param modelManager the model manager
	 * @param screenHandler the screen handler
	 */
	private void handleTableViewerAndCursor(Table table, YRCTableNavigationHelper tableNavigationHelper,
			YRCModelManager modelManager, YRCScreenHandler screenHandler) {
		tableNavigationHelper.createTableViewerCursor(table, (String)table.getData("YRCSourceBinding"),
				modelManager, this, screenHandler);
	}

	/**
	 * Handle cell modifier.
	 * 
	 * @param table the table
	 * @param screenHandler the screen handler
	 * @param bindingData the binding data
	 * @param tableNavigationHelper the table navigation helper
	 */
	private void handleCellModifier(Table table, YRCScreenHandler screenHandler, YRCTableBindingData bindingData,
			YRCTableNavigationHelper tableNavigationHelper) {
		// A modifier is set up only when cell types are present as well. A table that asks for one
		// but has no cell types stays read-only.
		if (bindingData.isCellModifierRequired() && bindingData.getCellTypes() != null) {
			setCellModifier(table, screenHandler, bindingData, tableNavigationHelper);
		}
	}

	/**
	 * Handle combo cell editor.
	 * 
	 * @param table the table
	 * @param bindingData the binding data
	 * @param modelManager the model manager
	 */
	private void handleComboCellEditor(Table table, YRCTableBindingData bindingData,
			YRCModelManager modelManager) {
		if (bindingData != null) {
			IYRCCellModifier cellModifier = bindingData.getCellModifier();
			
			TableCursor cursor = null;
			
			// If there is no cursor, the overload below gives up at the first combo column it
			// finds.
			if(table.getData("YRCTableCursor") != null) {
				cursor = (TableCursor)table.getData("YRCTableCursor");
			}
		
			if (cellModifier != null) {
				handleComboCellEditor(table, cellModifier, cursor, modelManager);
			}
		}
	}

	/**
	 * Handle sorting.
	 * 
	 * @param table the table
	 * @param bindingData the binding data
	 */
	private void handleSorting(final Table table, YRCTableBindingData bindingData) {
		if (bindingData.isSortRequired()) {
			handleSortingForTable(table, bindingData);
		}
	}

	/**
	 * Sets the theme and name.
	 * 
	 * @param table the table
	 * @param bindingData the binding data
	 */
	private void setThemeAndName(Table table, YRCTableBindingData bindingData) {
		table.setData("YRCTableSorterAscTheme", bindingData.getSortAscendingTheme());
		table.setData("YRCTableSorterDesTheme", bindingData.getSortDescendingTheme());
		table.setData("name", bindingData.getName());
	}

	/**
	 * Sets the source and target binding.
	 * 
	 * @param table the table
	 * @param bindingData the binding data
	 */
	private void setSourceAndTargetBinding(Table table, YRCTableBindingData bindingData) {
		if (!YRCPlatformUI.isVoid(bindingData.getSourceBinding())) {
			table.setData("YRCSourceBinding", bindingData.getSourceBinding());
		}
		if (!YRCPlatformUI.isVoid(bindingData.getTargetBinding())) {
			table.setData("YRCTargetBinding", bindingData.getTargetBinding());
		}
	}

	/**
	 * Handle combo cell editor.
	 * 
	 * @param table the table
	 * @param cellModifier the cell modifier
	 * @param cursor the cursor
	 * @param modelManager the model manager
	 */
	private void handleComboCellEditor(Table table, IYRCCellModifier cellModifier, TableCursor cursor,
			YRCModelManager modelManager) {
		// For every combo type cell modifier handle combo cell editors here.
		Iterator itr = cellModifier.editorsTypeMap.keySet().iterator();
		// Map iteration order is undefined, so the early return below can skip some combo columns
		// depending on that order.
		while (itr.hasNext()) {
			String property = (String) itr.next();
			int editorType = ((Integer) cellModifier.editorsTypeMap.get(property)).intValue();
			// Editor type 2 is the combo editor.
			if (editorType == 2) {

				YRCTblClmBindingData clmData = getClmBindingData(property, table);
				if (clmData != null && clmData.getCellBindingData() != null && cursor != null) {
					YRCComboBindingData comboData = (YRCComboBindingData)clmData.getCellBindingData();
					// Each combo control is stored on the table under the CCombo class name plus
					// the property. The cell modifier looks it up with the same key, so a second
					// table with the same property has its own control.
					CCombo comboControl = new CCombo(table, SWT.BORDER | SWT.READ_ONLY);
					
					// This will be used with the cell modifier.
					table.setData(CCombo.class.getName() + property, comboControl);
					
					// An explicit editor theme on the column wins. Next comes the combo's own
					// theme, and "CComboEditor" is the last fallback.
					if (YRCPlatformUI.isVoid(clmData.getCellEditorTheme())) {
						if(!YRCPlatformUI.isVoid(comboData.getThemeName())) {
							clmData.setCellEditorTheme(comboData.getThemeName());
						} else {
							clmData.setCellEditorTheme("CComboEditor");
						}
					}
					// This will be used as a callback for focus listener for the cell editor table.
					comboControl.setData("YRCComboBindingDefination", comboData);
					// Dynamic combos get no static source, target or list binding here.
					if (!(clmData.getCellBindingData() instanceof YRCDynamicComboBindingData)) {
						modelManager.changeSourceBinding(comboControl, comboData.getSourceBinding());
						modelManager.changeTargetBinding(ownerComposite, comboControl, comboData.getTargetBinding());
						modelManager.changeListBinding(comboControl, comboData.getListBinding());
					}
				} else {
					// This ends the whole loop, not just the current property. Combo columns after
					// this one in iteration order get no editor.
					return;
				}
			}
		}
	}
	
	/**
	 * Gets the clm binding data.
	 * 
	 * @param property the property
	 * @param table the table
	 * 
	 * @return the clm binding data
	 */
	protected static YRCTblClmBindingData getClmBindingData(String property, Table table){
		if (!YRCPlatformUI.isVoid(property)) {
			YRCTableBindingData data = (YRCTableBindingData) table.getData("YRCTableBindingDefination");
			if (data != null) {
				YRCTblClmBindingData[] clm = data.getTblClmBindings();
				// The first column whose attribute binding equals the property is returned. With
				// duplicate bindings, the later columns are never matched.
				for (int i = 0; i < clm.length; i++) {
					if (YRCPlatformUI.equals(property, clm[i].getAttributeBinding())) {
						return clm[i];
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Sets the cell modifier.
	 * 
	 * @param table the table
	 * @param screenHandler the screen handler
	 * @param bindingData the binding data
	 * @param tableNavigationHelper the table navigation helper
	 */
	private void setCellModifier(Table table, YRCScreenHandler screenHandler, YRCTableBindingData bindingData,
			YRCTableNavigationHelper tableNavigationHelper) {
		// Cell modifier required.
		YRCPlatformUI.trace("Cell modifier is required.");
		table.setData("YRCTableCellModifierRequired", "Y");
		
		// Cell modifier not defined. Use the default cell modifier.
		if (bindingData.getCellModifier() == null) {
			YRCPlatformUI.trace("Creating default cell modifier.");
			YRCCellModifier cellModifier = new YRCCellModifier();
			bindingData.setCellModifier(cellModifier);
		}

		IYRCCellModifier cellModifier = bindingData.getCellModifier();

		cellModifier.setTableNavigationHelper(tableNavigationHelper);
		bindingData.getCellModifier().setTable(table);
		bindingData.getCellModifier().setScreenHandler(screenHandler);
		bindingData.getCellModifier().setExtendedCellModifier(bindingData, screenHandler.getExtendedTableBindingData(bindingData.getName()));
		screenHandler.addCellModifier(bindingData.getCellModifier());
		
	}

	/**
	 * Handle sorting for table.
	 * 
	 * @param table the table
	 * @param bindingData the binding data
	 */
	private void handleSortingForTable(Table table, YRCTableBindingData bindingData) {
		// Sorting required.
		YRCPlatformUI.trace("Sort is required.");
		table.setData("YRCTableSortRequired", "Y");
		
		
		// No sorter is defined. Use the default sorter.
		if (bindingData.getSorter() == null) {
			YRCPlatformUI.trace("Creating default sorter.");
			YRCViewerSorter sorter = new YRCViewerSorter(bindingData, this);
			sorter.setTable(table);
			bindingData.setSorter(sorter);
		}

		table.setData("YRCTableSorter", bindingData.getSorter());
	}

	/**
	 * Handle extn for table.
	 * 
	 * @param table the table
	 * @param screenHandler the screen handler
	 * @param bindingData the binding data
	 */
	private void handleExtnForTable(Table table, YRCScreenHandler screenHandler, YRCTableBindingData bindingData) {
		YRCUIExtensionHandler.handleExtensionForTable(table, bindingData, screenHandler);
	}
	

	/**
	 * This method assumes that the last element of the binding is the 'repeated' element.
	 * Find that and duplicate it the number of times 'numberOfRows' is specified.
	 * @param tableName The table to which rows have to be added
	 * @param numberOfRows The number of rows to add
	 */
	public static void addTableRows(String tableName, int numberOfRows, YRCBaseBehavior behavior, YRCScreenHandler screenHandler) {
			
		Control control = screenHandler.getControl(tableName);
		Table table = null;
		YRCTableBindingData data = null;
		if (control != null && control instanceof Table) {
			// The control is fetched a second time here. The result should match the first call.
			table = (Table) screenHandler.getControl(tableName);
			data = (YRCTableBindingData) table.getData("YRCTableBindingDefination");
		}
		else {
			YRCPlatformUI.trace("The control is not a table or is null so could not add any new rows to it.");
			return;
		}
		
		// A source binding is assumed to exist. A table without "YRCSourceBinding" fails on the
		// match below with a NullPointerException.
		String binding = (String) table.getData("YRCSourceBinding");
				
		// A '|' separates multiple source bindings. Rows cannot be added then, because there is no
		// single repeating element to clone.
		if(binding.matches(".*[|].*")) {
			String message = "Table row cannot be added to a table with multiple source binding.";
			YRCPlatformUI.trace(message);
			throw new RuntimeException(message);
		}

		String repeatingElemName = YRCModelManager.getLastElementName(binding);
		
		TableViewer viewer = (TableViewer)table.getData("YRCTableViewer");
		
		Element modelElem = (Element)viewer.getInput();
		if (modelElem != null) {
			Element elemToAppendTo = findTheElementToappendTo(modelElem, binding, repeatingElemName);
			
			Element elem = YRCXmlUtils.getChildElement(elemToAppendTo, repeatingElemName, false);
			
			int newNumberOfRows = numberOfRows;
			
			// With no row to copy, a child is created under the parent and a clone of it is used
			// as the template. The created child already counts as one row, so one fewer is
			// appended. For example, numberOfRows 3 creates 1 here and appends 2.
			if (elem == null) {
				// There is no element available in the dom.
				// Create an empty element.
				elem = (Element) YRCXmlUtils.getChildElement(elemToAppendTo, repeatingElemName, true).cloneNode(true);
				
				// We need to append here n-1 elements as one element is created above. 
				newNumberOfRows--;
				
			} else {
				elem = (Element) elem.cloneNode(true);
			}
			
			// Values are cleared on the template, then defaults are filled in, so every new row
			// starts from the same default state.
			elem = YRCXmlUtils.emptyXmlElementValues(elem);
			
			behavior.populateDefaultTableItemAttributes(tableName, elem);
			
			for (int i = 0; i < newNumberOfRows; i++) {
				elemToAppendTo.appendChild(elem);
				// Each appended node is re-cloned, so no two rows share a DOM node.
				elem = (Element) elem.cloneNode(true);
			}
			
			// The input is set again so the viewer rebuilds its items from the changed DOM.
			viewer.setInput(modelElem);
			for ( int i=0; i<numberOfRows; i++ ) {
				// The new rows are taken to be the last numberOfRows items. With 5 items and 2 new
				// rows, items 4 and 3 are checked. Empty mandatory cells on them are flagged at
				// once.
				if ( table.getItemCount() >= numberOfRows ) {
					TableItem item = table.getItem(table.getItemCount()-i-1);
					if (data != null) {
						YRCTblClmBindingData[] clm = data.getTblClmBindings();
						for (int j = 0; j < clm.length; j++) {
							if (clm[j].isMandatory() && YRCPlatformUI.isVoid(item.getText(j))) {
								screenHandler.updateError(data.getName(), item.getData(), clm[j].getAttributeBinding(), new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_ERROR, ""),  YRCConstants.ERROR_MANDATORY);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Find the element to append to.
	 * 
	 * @param modelElem the model elem
	 * @param binding the binding
	 * @param repeatingElemName the repeating elem name
	 * 
	 * @return the element
	 */
	private static Element findTheElementToappendTo(Element modelElem, String binding, String repeatingElemName) {
		//Find the element that has the repeatingElemName as it's last child and return that element.

		//Get the parent/parent/....... part of the source binding, without the repeatingElemName.
		binding = binding.substring(0, binding.lastIndexOf(repeatingElemName));
		
		//Find the element in the dom using it's binding and return it.
		String[] splitSourceBinding = binding.split("/");
		// Each path segment descends into the first child with that name. A segment with no match
		// leaves tempElem where it is, so an unmatched path quietly ends up at a higher element.
		Element tempElem = modelElem;
		for (int j = 0; j < splitSourceBinding.length; j++) {
			for (int i = 0; i < tempElem.getChildNodes().getLength(); i++) {
				if (tempElem.getChildNodes().item(i).getNodeName().equals(splitSourceBinding[j])) {
					tempElem = (Element)tempElem.getChildNodes().item(i);
					break;
				}
			}
		}
		
		return tempElem;
	}
	
	/**
	 * This method returns the appropriate element in secondary model for a particular column
	 * based on the parent element.
	 * 
	 * @param parent
	 * @param colData
	 * 
	 * @return the element for secondary binding
	 */
	public Element getElementForSecondaryBinding(Element parent , YRCTblClmBindingData colData ) {
		
		String columnSourceBinding = colData.getSourceBinding();
		String columnSourceNamespace = YRCModelManager.getBindingNamespace(columnSourceBinding);
		
		// If the column's namespace has no model, there is nothing to search.
		if(YRCPlatformUI.isVoid(modelManager.getModel(columnSourceNamespace))) {
			return null;
		}
		
		columnSourceBinding = YRCModelManager.removeBindingNamespace(columnSourceBinding);
		
		columnSourceBinding = YRCModelManager.getXpathBinding(columnSourceBinding);
		String evalPath = columnSourceBinding;
		
		// Key-match predicates narrow the secondary lookup to the entry whose keys equal this
		// row's primary values.
		evalPath += getKeyMatchEvalPath(parent, colData);

		Element secondaryElement = null;
		Element secondaryModel = modelManager.getModel(columnSourceNamespace);
		secondaryElement = (Element) YRCInternalUtils.evaluate(modelManager.getCachedXpath(secondaryModel), secondaryModel, evalPath, XPathConstants.NODE);

		return secondaryElement;
	}
	
	/**
	 * Gets the key match eval path.
	 * 
	 * @param parent the parent
	 * @param colData the col data
	 * 
	 * @return the key match eval path
	 */
	private String getKeyMatchEvalPath(Element parent,
			YRCTblClmBindingData colData) {
		Map keyMatchMap = colData.getKeyMatchBindingMap();
		String evalPath = null;
		
		//Not a keyMatch field, so return no filter.
		if(keyMatchMap == null) {
			return "";
		}

		evalPath = "";
		Iterator itr = keyMatchMap.keySet().iterator();
		while(itr.hasNext()) {
			String primaryKeyBinding = (String)itr.next();
			String secondaryKeyBinding = (String)keyMatchMap.get(primaryKeyBinding);
			
			String primaryKey = (String)YRCInternalUtils.evaluate(modelManager.getCachedXpath(parent), parent, primaryKeyBinding, XPathConstants.STRING);
			// Each primary key becomes a predicate such as [@Id='42']. A value that contains a
			// quote breaks the XPath expression.
			evalPath += "[" + secondaryKeyBinding + "='" + primaryKey + "']";
		}
		return evalPath;
	}

	/**
	 * This Method determines whether the specified column in the table is dynamically populated.
	 * 
	 * @param columnBindingData
	 * 
	 * @return the column is dynamically populated - boolean
	 */
	public boolean isColumnDynamicallyPopulated(YRCTblClmBindingData columnBindingData) {
		if (columnBindingData.getLabelProvider() != null){
			return true; 
		}
		return false;
	}

	/**
	 * This method returns the column value for that specific row in the table.
	 * If no values are cached for the row yet, it calls the method to get and cache
	 * the value from the label provider.
	 * @param columnBindingData
	 * @param element
	 * @return the dynamic column value for specified element.
	 */
	public String getDynamicColumnValue(YRCTblClmBindingData columnBindingData, Element element) {

		// The cache is keyed by the row element itself, so the identity and equality of the
		// element decide whether a hit happens.
		YRCDynamicColumnsDataHolder dymamicColumnsDataHolder = (YRCDynamicColumnsDataHolder)dynamicColumnValuesMap.get(element);

		if (dymamicColumnsDataHolder == null
				|| dymamicColumnsDataHolder.getData(columnBindingData.getAttributeBinding()) == null) {
			return get$CacheDynamicValue(element, columnBindingData);
		}

		// Once a row has a holder, columns not yet cached are computed and stored above.
		return dymamicColumnsDataHolder.getData(columnBindingData.getAttributeBinding());
	}

	/**
	 * This method caches the dynamic column values for the current element
	 * @param element
	 * @param colData
	 * @return Cached Value - String
	 */
	String get$CacheDynamicValue(Object element, YRCTblClmBindingData colData) {
		//This method keeps the values in the columns for a particular row which has been rendered.
		HashMap dynamicColumnValuesMap = getDynamicColumnValuesMap();
		YRCDynamicColumnsDataHolder colDataHolder = null;
		if (!dynamicColumnValuesMap.containsKey(element)) {
			colDataHolder = new YRCDynamicColumnsDataHolder();
			dynamicColumnValuesMap.put(element, colDataHolder);
		}
		else {
			colDataHolder = (YRCDynamicColumnsDataHolder)dynamicColumnValuesMap.get(element);
		}


		//Label Provider 
		String value = colData.getLabelProvider().getColumnText((Element)element);
		colDataHolder.setData(colData.getAttributeBinding(), value);

		return value;
	}

	/**
	 * Gets the dynamic column values map.
	 * 
	 * @return the dynamic column values map
	 */
	public HashMap getDynamicColumnValuesMap() {
		return dynamicColumnValuesMap;
	}

	/**
	 * This method resets the values of the hashmap.
	 */
	public void reSetDynamicColumnValuesMap() {
		// This clears cached values, so the next render asks the label providers again.
		dynamicColumnValuesMap.clear();
	}
	
	/**
	 * Sets the viewer input.
	 * 
	 * @param viewer the viewer
	 * @param modelElem the model elem
	 */
	public void setViewerInput(TableViewer viewer, Element modelElem) {
		if (isSortedOnDynamicColumn()) {
			
			YRCTableBindingData bindingData = (YRCTableBindingData) table.getData("YRCTableBindingDefination");
			if (bindingData == null) {
				viewer.setInput(modelElem);
				return;
			}
			
			IYRCViewerSorter sorter = bindingData.getSorter();
			String sortingField = sorter.getSortingField();
			int sortOrder = sorter.getSortOrder();

			// The sorting field is switched off while the input is set, so dynamic cells are not
			// read for sorting before they have been computed. The field and order are then
			// restored, and refresh re-sorts the rows.
			sorter.setSortingField(null);
			viewer.setInput(modelElem);
			// Set the sorting field back.
			sorter.setSortingField(sortingField);
			sorter.setSortOrder(sortOrder);
			
			viewer.refresh(false);
		} else {
			viewer.setInput(modelElem);
		}
	}
	
	/**
	 * Checks if is sorted on dynamic column.
	 * 
	 * @return true, if is sorted on dynamic column
	 */
	private boolean isSortedOnDynamicColumn() {
		YRCTableBindingData bindingData = (YRCTableBindingData) table.getData("YRCTableBindingDefination");
		if (bindingData != null && bindingData.isSortRequired()) {
			IYRCViewerSorter sorter = bindingData.getSorter();
			if(sorter == null){
				return false;
			}
			String sortingField = sorter.getSortingField();
			if (YRCPlatformUI.isVoid(sortingField)) {
				return false;
			}
			for (int i = 0; i < bindingData.getTblClmBindings().length; i++) {
				YRCTblClmBindingData columnData = bindingData.getTblClmBindings()[i];
				// A sort counts as dynamic only when the sorted column has a label provider.
				if (sortingField.equals(columnData.getAttributeBinding()) && isColumnDynamicallyPopulated(columnData)) {
					return true;
				}
			}
			return false;
		}
		return false;
		
	}
}
