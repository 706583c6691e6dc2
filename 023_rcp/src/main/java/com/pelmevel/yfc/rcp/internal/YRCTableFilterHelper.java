/*
 * Adds table filtering to a table control: a context menu, filter state kept on the table, and the
 * row-matching logic. createFilterMenu must run first, because it records the column count that
 * the list builders and filters rely on. A mouse-down listener reads the clicked cell's value into
 * shared fields, and the "filter on value" menu item later turns those fields into a filter list.
 * The filter list holds one YRCFilterPanelModel per column, stored under the table data key
 * "YRCFilterList". applyFilter narrows a list of row elements column by column through the
 * type-specific filterFor* methods.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCCellModifier;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCDateTimeUtils2;
import com.pelmevel.yfc.rcp.YRCDialog;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCXPathUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.xml.xpath.XPathConstants;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Element;

/**
 * Helper class which holds filter relation functions for YRCTable
 * 
 */

public class YRCTableFilterHelper {

	/**
	 * Dialog panel from the latest "TableFilter" menu action; after the dialog closes, its OK and
	 * Clear flags decide which filter list is stored.
	 */
	private YRCFilterPanel filterPanel = null;

	/**
	 * Value of the last right-clicked filterable cell, or empty. It is written by the mouse-down
	 * listener and read when the per-value menu item is selected.
	 */
	private String strFilterContent;

	/**
	 * Column index of the last clicked filterable cell; it positions strFilterContent in the list
	 * that createArrayList builds.
	 */
	private int selectedColumn;

	/**
	 * Number of column bindings, set in createFilterMenu; it sizes every list that createArrayList
	 * produces.
	 */
	private int iTotalNoofClmns = 0;

	/**
	 * Formatted form of strFilterContent, shown in the per-value menu text.
	 */
	protected String strFilterDisplayContent;



	/**
	 * Reuses the table's existing menu after adding a separator, or creates a new menu. It adds
	 * three items: filter on the clicked value, open the filter dialog, and clear all filters. The
	 * same menu is also set on the table cursor, if one is stored.
	 */
	void createFilterMenu(final Control inControl,final YRCTableModelManager tableModelManager) {
		final Table table = (Table) inControl;
		final YRCTableBindingData bindingData = (YRCTableBindingData) table
				.getData("YRCTableBindingDefination");
		final YRCTblClmBindingData[] data = bindingData.getTblClmBindings();
		iTotalNoofClmns =   (data!= null)?data.length:0;
		YRCTableNavigationHelper.setTableImages(table);
		Menu menu;
		/* Create filter MenuItem along with Separator */
		if ((table.getMenu()) != null) {
			menu = table.getMenu();
			new MenuItem(menu, SWT.SEPARATOR);
		} else
			menu = new Menu(inControl);
		final MenuItem menuItemColumn = new MenuItem(menu, SWT.NONE);
		final MenuItem menuItem = new MenuItem(menu, SWT.NONE);
		final MenuItem menuItemClear = new MenuItem(menu, SWT.NONE);

		menuItem.setText(YRCPlatformUI.getString("TableFilter"));
		menuItem.setImage(YRCPlatformUI.getImage("TableFilter"));
		menuItemClear.setText(YRCPlatformUI.getString("ClearFilter"));
		TableCursor cursor = ((TableCursor) table
				.getData("YRCTableCursor"));
		if (cursor != null) {
			cursor.setMenu(menu);
		}
		table.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				if (table.isDisposed())
					return;
				// Reset on every click, so a click that hits no filterable column leaves the
				// per-value item disabled.
				strFilterContent = new String();
				menuItemColumn.setEnabled(false);
				Rectangle clientArea = table.getClientArea();
				Point pt = new Point(event.x, event.y);
				boolean visible = false;
				// A click below the last row hits no item, so the menu items keep their previous
				// state.
				TableItem item = table.getItem(pt);
				if (item==null) return;
				for (int i = 0; i < iTotalNoofClmns; i++) {
					Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
						if (data[i].isFilterReqd()
								) {
							String attributeBinding = data[i].getFilterBinding();
							// The value is looked up in one of four ways, in this order: a
							// dynamically populated column without a filter binding set, a combo
							// column (code mapped to display text), a column with a source binding
							// resolved through a secondary element, and otherwise an XPath
							// evaluation on the row element.
							if (tableModelManager.isColumnDynamicallyPopulated(data[i]) && YRCPlatformUI.isVoid(data[i].getFilterBindingAsSet())) {
								strFilterContent = tableModelManager.getDynamicColumnValue(data[i],(Element)item.getData());
							}else if(data[i].getCellBindingData() instanceof YRCComboBindingData){
								strFilterContent=getComboText(table,data, item, i, attributeBinding);
							}else if(data[i].getSourceBinding()!=null){
								// When there is a secondary binding, attributeBinding is evaluated against that element;
								// a row without one gives no filter value.
								Element secondaryElement = tableModelManager.getElementForSecondaryBinding((Element) item.getData(), data[i]);
								if (secondaryElement != null)
									strFilterContent =(String) YRCXPathUtils.evaluate( 
											secondaryElement,
											attributeBinding,
											XPathConstants.STRING);
							}else{
								strFilterContent =(String) YRCXPathUtils.evaluate( 
										(Element) item.getData(),
										attributeBinding,
										XPathConstants.STRING);
							}
							// Check if we have date data type. If yes, we need to format the data based on the data type
							YRCDataType dataType = YRCInternalUtils.getDataTypeFromTableClmBindingData(data[i]);
							// Date and date-time values are replaced by their formatted form, so
							// the stored filter text uses the same format that filterForDate and
							// filterForDateTime parse. Other types change only the text that is
							// displayed.
							if (dataType!= null && strFilterContent != null) {
								strFilterDisplayContent = dataType.formatDataForType(strFilterContent);
								if (dataType.isDateTimeType() || dataType.isDateType()) {
									strFilterContent = strFilterDisplayContent;
								}
								
							}
							else {
								strFilterDisplayContent = strFilterContent;
							}
							selectedColumn = i;
						}
						// The cell that was hit must overlap the visible client area; otherwise
						// the menu text and enabled state are not updated.
						if (!visible && rect.intersects(clientArea)) {
							visible = true;
						}
						break;
					} 
				}
				if (!visible)
					return;
				// The per-value item is enabled only when a non-void value was found.
				if (!YRCPlatformUI.isVoid(strFilterContent)) {
					menuItemColumn.setEnabled(true);
					menuItemColumn.setImage(YRCPlatformUI
							.getImage("TableFilterHot"));
				} else {
					menuItemColumn.setEnabled(false);
					menuItemColumn.setImage(YRCPlatformUI
							.getImage("TableFilter"));
				}
				menuItemColumn.setText(YRCPlatformUI.getFormattedString(
						"filter_on", strFilterDisplayContent));

			}

			// Converts the row's stored code to the text shown in the combo. The combo is looked
			// up under the CCombo class name plus the attribute binding. Its
			// "YRCCodeValueToIndexMap" maps a code to an index string, for example "A" to "2",
			// which gives combo.getItem(2). An unmapped code is returned unchanged.
			private String getComboText(final Table table, final YRCTblClmBindingData[] data,
					TableItem item, int i, String attributeBinding) {
				String comboText = getTargetAttribute(item.getData(), attributeBinding, i, table);
				if(table.getData(CCombo.class.getName()+data[i].getAttributeBinding())!=null){
					CCombo combo = (CCombo) table.getData(CCombo.class.getName()+data[i].getAttributeBinding());
					if(combo!=null && combo.getItems().length > 0){
						HashMap codeValueMap=(HashMap)combo.getData("YRCCodeValueToIndexMap");
						String comboIndex=(String)codeValueMap.get(comboText);
						if(!YRCPlatformUI.isVoid(comboIndex)){
							comboText = combo.getItem(new Integer(comboIndex));
						} 
					}
				}
				return comboText;
			}
		});
		menuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Any open cell editor is closed before the filter list changes.
				closeCellEditor(bindingData);
				ArrayList filterObjectList = (ArrayList) table.
				getData("YRCFilterList");
				// The dialog starts from the current filter list, so the existing filters are
				// shown for editing.
				filterPanel = new YRCFilterPanel(new Shell(Display.getDefault()),
						0, bindingData, filterObjectList);
				YRCDialog oDialog = new YRCDialog(filterPanel,
						400,
						calculateHeightOfDialog(), "TableFilter",
						null);
				oDialog.open();
				// Cancelling the dialog changes nothing. OK stores the panel's list, and Clear
				// stores a list with every column blank.
				if (filterPanel.isOkPressed()) {
					table.setData("YRCFilterList",
							filterPanel.getArrayFilter());
					refreshTableAndSetImages(table);
				} else if (filterPanel.isClearPressed()) {
					// With an empty value placed at the last column, createArrayList gives one
					// blank model per column.
					table.setData("YRCFilterList",createArrayList("",
							iTotalNoofClmns - 1));
					refreshTableAndSetImages(table);
				}
			}

			// Allows 25 pixels for each visible filterable column plus 100. For example, 3 such
			// columns give 25*3+100 = 175.
			private int calculateHeightOfDialog() {
				YRCTblClmBindingData[] clms = bindingData.getTblClmBindings();
				int noOfColumns = 0;
				for (int i = 0; i < iTotalNoofClmns; i++) {
					if (clms[i].isFilterReqd()
							&& clms[i].isVisible())
						noOfColumns++;
				}
				return 25 * noOfColumns + 100;
			};
		});
		menuItem.setImage(YRCPlatformUI.getImage("TableFilterHot"));
		menuItemColumn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				closeCellEditor(bindingData);
				// Replaces the whole filter list, so any earlier filters on other columns are
				// dropped and only the clicked value stays.
				table.setData(
								"YRCFilterList",
								createArrayList(strFilterContent,
										selectedColumn));
				refreshTableAndSetImages(table);
			}
		});
		menuItemClear.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				closeCellEditor(bindingData);
				clearFilter(table);
			}
		});
		table.setMenu(menu);
	}

	/**
	 * Refreshes the viewer and redraws the cursor, if either is stored on the table, then resets
	 * the table images.
	 */
	public void refreshTableAndSetImages(Table table) {
		TableViewer viewer = ((TableViewer) table.getData("YRCTableViewer"));
		if(null != viewer) {
			viewer.refresh();
		}
		TableCursor cursor = ((TableCursor) table
				.getData("YRCTableCursor"));
		if(cursor != null) {
			cursor.redraw();
		}
		YRCTableNavigationHelper.setTableImages(table);
	}

	private void closeCellEditor(YRCTableBindingData bindingData) {
		IYRCCellModifier cellModifier = bindingData.getCellModifier();
		if(cellModifier != null) {
			cellModifier.closeCellEditor();
		}
	}

	/**
	 * Stores a list with every column blank, sized by iTotalNoofClmns.
	 */
	public void clearFilter(Table table) {
		table.setData("YRCFilterList",createArrayList("",
				iTotalNoofClmns - 1));
		refreshTableAndSetImages(table);
	}

	/**
	 * Blanks one column's model in place and keeps the other columns. A filter list must already
	 * be stored, with an entry at selectedColumn.
	 */
	public void clearFilter(final Table table,final int selectedColumn) {

		ArrayList tempList = (ArrayList)table.getData("YRCFilterList");
		YRCFilterPanelModel model = (YRCFilterPanelModel)tempList.get(selectedColumn);
		model.setTextBoxInput("");
		table.setData("YRCFilterList",tempList);
		refreshTableAndSetImages(table);

	}

	/**
	 * Uses combo selection 0, which means equality in every filterFor* method except
	 * filterForBoolean, where 0 matches nothing.
	 */
	ArrayList createArrayList(String strFilterContent,
			int selectedColumn) {
		return createArrayList(strFilterContent, selectedColumn, 0);
	}
	
	/**
	 * Builds exactly one model per column when selectedColumn is in range, with only
	 * selectedColumn holding the text. For example, 4 columns and selectedColumn 2 give ["", "",
	 * text, ""]. It returns null when selectedColumn is greater than iTotalNoofClmns.
	 */
	public ArrayList createArrayList(String strFilterContent,
			int selectedColumn, int comboSelectionIndex) {
		ArrayList arrayList = new ArrayList();		
		if (selectedColumn > iTotalNoofClmns) return null;
		for (int i = 0; i < selectedColumn; i++) {
			YRCFilterPanelModel model = new YRCFilterPanelModel();
			model.setTextBoxInput("");
			arrayList.add(model);
		}
		YRCFilterPanelModel model = new YRCFilterPanelModel();
		model.setTextBoxInput(strFilterContent);
		model.setComboSelection(comboSelectionIndex);
		arrayList.add(model);
		for (int j = selectedColumn + 1; j < iTotalNoofClmns; j++) { // to fill rest of the columns
			YRCFilterPanelModel model1 = new YRCFilterPanelModel();
			model1.setTextBoxInput("");
			arrayList.add(model1);
		}
		return arrayList;
	}

	/**
	 * Returns the input unchanged when any argument is null or there are no rows. Otherwise each
	 * column with non-void filter text narrows the result of the previous column, so the filters
	 * combine as an AND. arrayFilter must have an entry for each column index.
	 */
	ArrayList applyFilter(ArrayList tableElements,
			YRCTableBindingData bindingData, ArrayList arrayFilter,
			final Table table, final YRCTableModelManager tableModelManager) {
		if (null == arrayFilter || null == bindingData || null == tableElements || tableElements.size()==0)
			return tableElements;
		// get all the columns for each column matcher
		// get filter from binding data
		
		YRCTblClmBindingData[] data = bindingData.getTblClmBindings();
		for (int columnIndex = 0; columnIndex < data.length; columnIndex++) {
			// enter each column and check it filter text box input
			YRCFilterPanelModel filterModel = (YRCFilterPanelModel) arrayFilter
					.get(columnIndex);
			String textInput = filterModel.getTextBoxInput();
			if (!YRCPlatformUI.isVoid(textInput)) {
				int comboSel = filterModel.getComboSelection();

				String attribute = null;
				// The filter binding takes precedence; the attribute binding is the fallback.
				if (!YRCPlatformUI.isVoid(data[columnIndex]
						.getFilterBinding())) {
					attribute = data[columnIndex].getFilterBinding();
				} else {
					attribute = data[columnIndex].getAttributeBinding();
				}

				// A combo-edited column is filtered only when its combo is stored on the table and
				// has items; otherwise that column's filter is skipped.
				if (bindingData.getCellTypes() != null
						&& !YRCPlatformUI
								.isVoid(bindingData.getCellTypes()[columnIndex])
						&& YRCPlatformUI.equals(bindingData.getCellTypes()[columnIndex], "YRCComboBoxCellEditor")) {
					
					if(table.getData(CCombo.class.getName()+attribute)!=null){						
						CCombo combo = (CCombo) table.getData(CCombo.class.getName()+attribute);
						if(combo.getItems().length!=0){
							tableElements = filterListBasedOnColumn(
									tableElements, textInput, comboSel, attribute, combo, data[columnIndex], tableModelManager,table,columnIndex);
						}
					}
					
				} else {
					tableElements = filterListBasedOnColumn(
							tableElements, textInput, comboSel, attribute, null, data[columnIndex], tableModelManager,table,columnIndex);
				}
			}
		}
		return tableElements;
	}

	/**
	 * Returns a new list of the rows that match. Rows whose resolved value is void are always left
	 * out, whatever the comparison. Both the input and the row value are uppercased before
	 * comparing.
	 */
	private ArrayList filterListBasedOnColumn(ArrayList list,
			String textInput, int comboSel, String attribute, CCombo combo, YRCTblClmBindingData colData, YRCTableModelManager tableModelManager, Table table, int columnIndex) {
		ArrayList filteredList = new ArrayList();

		YRCDataType dataType = YRCInternalUtils.getDataTypeFromTableClmBindingData(colData);
		String dataTypeOfControl = null;
		// Columns with no data type are compared as strings.
		if (null == dataType) {
			dataTypeOfControl = "STRING";
		}else
			dataTypeOfControl = dataType.getType();
		
		textInput = textInput.toUpperCase();
		for (int j = 0; j < list.size(); j++) {
			
			Element singleElem = null;
			String tempAttrValue = "";
			
			singleElem = (Element) list.get(j);
			// Value resolution follows the same order as the mouse-down listener, so the filter
			// compares the values a user would click.
			if (tableModelManager.isColumnDynamicallyPopulated(colData) && YRCPlatformUI.isVoid(colData.getFilterBindingAsSet())) {
				tempAttrValue = tableModelManager.getDynamicColumnValue(colData,singleElem);
			} else if(!YRCPlatformUI.isVoid(colData.getSourceBinding())){
				Element secElem = tableModelManager.getElementForSecondaryBinding(singleElem,colData);
				// The mapped secondary element may be missing; then continue with tempAttrValue=""
				if(!YRCPlatformUI.isVoid(secElem)){
					tempAttrValue = getTargetAttribute(secElem,attribute,columnIndex,table);
				}else{
					tempAttrValue = "";
				}
			}else {
				tempAttrValue = getTargetAttribute(singleElem,attribute,columnIndex,table);
			}
			// For combo columns, the row's code is mapped to its display text through the index
			// map, because the filter text is taken from the display text.
			if(combo!=null){
				HashMap codeValueMap=(HashMap)combo.getData("YRCCodeValueToIndexMap");
				String comboIndex=(String)codeValueMap.get(tempAttrValue);
				if(comboIndex!=null){
					tempAttrValue=combo.getItem(new Integer(comboIndex));
				} 
			}
			    
			
			if (!YRCPlatformUI.isVoid(tempAttrValue)) {
				tempAttrValue = tempAttrValue.toUpperCase();
				if (dataTypeOfControl.equalsIgnoreCase("Number")) {
					filterForNumber(textInput, comboSel, filteredList, singleElem,
							 tempAttrValue);						
				} else if (dataTypeOfControl.equalsIgnoreCase("Char") && 
						dataType.getName().equals("Flag")) {
					filterForBoolean(comboSel, filteredList, singleElem,
							 tempAttrValue);	
				} else if (dataTypeOfControl.equalsIgnoreCase("Date")) {
					// The row value is formatted the same way the clicked value was formatted, so
					// both parse with the user locale's date format.
					filterForDate(textInput, comboSel, filteredList, singleElem,
							 dataType.formatDataForType(tempAttrValue));
				} else if (dataTypeOfControl.equalsIgnoreCase("DateTime")) {
					filterForDateTime(textInput, comboSel, filteredList, singleElem,
							 dataType.formatDataForType(tempAttrValue));
				} else {
					filterForChar(textInput, comboSel, filteredList, singleElem,
							 tempAttrValue);
				}
			}
		}
		return filteredList;
	}

	/**
	 * Resolves the binding relative to the element's node name, then reads the target attribute
	 * from that element.
	 */
	private String getTargetAttribute(Object element, String attributeBinding,int columnIndex,Table table) {
		String repeatingElementName = ((Element)element).getNodeName();
		String relativeAttributeName = YRCModelManager.handleRelativeBinding(
				attributeBinding, repeatingElementName);
		String tempAttrValue = YRCModelManager.getTargetAttribute(
				(Element)element, relativeAttributeName);
		return tempAttrValue;
	}

	/**
	 * Both values are parsed with the user locale's timestamp format and time zone, and a parse
	 * failure leaves the row out. Since the comparison is input.compareTo(row), selection 1 keeps
	 * rows earlier than the input and 2 keeps later rows. Any other selection keeps nothing.
	 */
	void filterForDateTime(String textInput, int comboSel,
			ArrayList filteredList, Element singleElem,
			String tempAttr) {
		Date tempDate = null;
		Date inputDate = null;
		try {
			TimeZone tz = YRCPlatformUI.getYRCUserLocale().getTimeZone();
			String format = YRCPlatformUI.getYRCUserLocale().getTimestampFormat();
			tempDate = YRCDateTimeUtils2.getDate(tempAttr, format, tz);
			inputDate = YRCDateTimeUtils2.getDate(textInput, format, tz);
		} catch (Exception ex) {
			return;
		}

		int value = inputDate.compareTo(tempDate);
		if (comboSel == 0) {
			if (value == 0) {
				filteredList.add(singleElem);
			}
		} else if (comboSel == 1) {
			if (value > 0) {
				filteredList.add(singleElem);
			}
		} else if (comboSel == 2) {
			if (value < 0) {
				filteredList.add(singleElem);
			}
		}
	
	}
	/**
	 * Same as filterForDateTime, but parsed with the locale's date format. For example, with input
	 * 5 and row 3, compareTo is positive, so selection 1 keeps the row.
	 */
	private void filterForDate(String textInput, int comboSel,
			ArrayList filteredList, Element singleElem,
			String tempAttr) {
		Date tempDate = null;
		Date inputDate = null;
		try {
			TimeZone tz = YRCPlatformUI.getYRCUserLocale().getTimeZone();
			String format = YRCPlatformUI.getYRCUserLocale().getDateFormat();
			tempDate = YRCDateTimeUtils2.getDate(tempAttr, format, tz);
			inputDate = YRCDateTimeUtils2.getDate(textInput, format, tz);
		} catch (Exception ex) {
			return;
		}

		int value = inputDate.compareTo(tempDate);
		if (comboSel == 0) {
			if (value == 0) {
				filteredList.add(singleElem);
			}
		} else if (comboSel == 1) {
			if (value > 0) {
				filteredList.add(singleElem);
			}
		} else if (comboSel == 2) {
			if (value < 0) {
				filteredList.add(singleElem);
			}
		}
	}

	/**
	 * Both strings arrive uppercased from filterListBasedOnColumn, so startsWith and indexOf are
	 * effectively case-insensitive. Any selection other than 0, 1 or 2 keeps nothing.
	 */
	private void filterForChar(String textInput, int comboSel,
			ArrayList filteredList, Element singleElem,
			String tempAttr) {
		if (comboSel == 0) { // =
			if (tempAttr.equalsIgnoreCase(textInput)) {
				filteredList.add(singleElem);
			}
		} else if (comboSel == 2) { // contains
			if (tempAttr.indexOf(textInput) != -1) {
				filteredList.add(singleElem);
			}
		} else if (comboSel == 1) { // begins with
			if (tempAttr.startsWith(textInput)) {
				filteredList.add(singleElem);
			}
		}
	}

	/**
	 * The filter text is ignored; only the selection matters. Selection 1 keeps Y/TRUE/YES and 2
	 * keeps N/FALSE/NO. Selection 0 and any other value keep nothing.
	 */
	private void filterForBoolean(int comboSel, ArrayList filteredList,
			Element singleElem, String tempAttr) {
		if (comboSel == 1) {
			if (tempAttr.equalsIgnoreCase("Y")
					|| tempAttr.equalsIgnoreCase("TRUE")
					|| tempAttr.equalsIgnoreCase("YES"))
				filteredList.add(singleElem);
		} else if (comboSel == 2) {
			if (tempAttr.equalsIgnoreCase("N")
					|| tempAttr.equalsIgnoreCase("FALSE")
					|| tempAttr.equalsIgnoreCase("NO"))
				filteredList.add(singleElem);
		}
	}

	/**
	 * A row value that does not parse as a Float is left out.
	 */
	private void filterForNumber(String textInput, int comboSel,
			 ArrayList filteredList, Element singleElem,
			 String tempAttr) {
		Float floatTextInput;
		Float floatTempAttr = null;
		try {
			floatTempAttr = new Float(tempAttr);
		} catch (NumberFormatException e) {
			return; // do not include this element..
		}
		
		if (comboSel == YRCFilterPanelModel.STRING_FILTER_TYPE_RANGE) {
			int rangeIndex = 0;
			// Splits at the first dash. "10-20" keeps 10 <= v <= 20, "10-" keeps v >= 10, and
			// "-20" keeps v <= 20, so "-5" means at most 5, not negative five.
			rangeIndex = textInput.indexOf("-");
			try {
			if (rangeIndex != -1) {
				String greaterThan = textInput.substring(0, rangeIndex);
				String lessThan = textInput.substring(rangeIndex + 1);
				if (!YRCPlatformUI.isVoid(greaterThan)
						&& !YRCPlatformUI.isVoid(lessThan)) {
					Float floatgreaterThanInput = new Float(greaterThan);
					Float floatlessThanInput = new Float(lessThan);
					if (floatTempAttr.compareTo(floatgreaterThanInput) >= 0
							&& floatTempAttr.compareTo(floatlessThanInput) <= 0)
						filteredList.add(singleElem);
				} else if (!YRCPlatformUI.isVoid(greaterThan)
						&& YRCPlatformUI.isVoid(lessThan)) {
					Float floatgreaterThanInput = new Float(greaterThan);
					if (floatTempAttr.compareTo(floatgreaterThanInput) >= 0)
						filteredList.add(singleElem);
				} else if (YRCPlatformUI.isVoid(greaterThan)
						&& !YRCPlatformUI.isVoid(lessThan)) {
					Float floatlessThanInput = new Float(lessThan);
					if (floatTempAttr.compareTo(floatlessThanInput) <= 0)
						filteredList.add(singleElem);
				}
			} else {
				// Without a dash, range mode behaves as equality. Non-numeric text here skips
				// the row.
				floatTextInput = new Float(textInput);
				if (floatTempAttr.compareTo(floatTextInput) == 0) {
					filteredList.add(singleElem); 
				} else {
					YRCPlatformUI.trace("Specify a valid range");
				}
			}
			} catch (NumberFormatException e) {
				return; // do not include this element..
			}
		} else {
			// Outside range mode, selections 0 to 5 mean =, >=, <=, !=, < and >. A non-numeric
			// input keeps no rows.
			try {
				floatTextInput = new Float(textInput);
			} catch (NumberFormatException e) {
				// do not include this string in filtered list if text is not a number.
				return ; 
			}
			if (comboSel == 0) {
				if (floatTempAttr.compareTo(floatTextInput) == 0)
					filteredList.add(singleElem);
			} else if (comboSel == 1) {
				if (floatTempAttr.compareTo(floatTextInput) >= 0)
					filteredList.add(singleElem);
			} else if (comboSel == 2) {
				if (floatTempAttr.compareTo(floatTextInput) <= 0)
					filteredList.add(singleElem);
			} else if (comboSel == 3) {
				if (floatTempAttr.compareTo(floatTextInput) != 0)
					filteredList.add(singleElem);
			} else if (comboSel == 4) {
				if (floatTempAttr.compareTo(floatTextInput) < 0)
					filteredList.add(singleElem);
			} else if (comboSel == 5) {
				if (floatTempAttr.compareTo(floatTextInput) > 0)
					filteredList.add(singleElem);
			}	
		}
	}
}
