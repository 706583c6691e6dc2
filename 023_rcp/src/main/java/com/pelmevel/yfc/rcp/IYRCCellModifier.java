/*
 * Adapts XML-bound table rows to JFace cell editing: it reads attribute values through XPath for
 * display, validates edited values, writes them back into the row's Element and tracks per-cell
 * errors. setTable must run first, because it reads the table's binding definition into the
 * editor-type and modifiable maps that canModify, getValue and modify unbox directly; setViewer
 * and setScreenHandler supply the viewer used for refreshes and column indexes and the handler
 * that records errors. An edit flows from modify through per-editor validation
 * (isModifiedValueValid) and an optional value rewrite (getModifiedValueFromCellModifier) to
 * setPropertyValue, then to the error map, the screen handler and a viewer update. An optional
 * extended cell modifier can veto edits, validates first, rewrites values for extended columns and
 * is notified after updates. Error state lives in a map stored on the Table under
 * YRC_TABLE_ERROR_MAP_KEY, keyed by element hash plus column index.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCDataType;
import com.pelmevel.yfc.rcp.internal.YRCErrorModel;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;
import com.pelmevel.yfc.rcp.internal.YRCLabelProvider;
import com.pelmevel.yfc.rcp.internal.YRCModelManager;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;
import com.pelmevel.yfc.rcp.internal.YRCTableFilterHelper;
import com.pelmevel.yfc.rcp.internal.YRCTableNavigationController;
import com.pelmevel.yfc.rcp.internal.YRCTableNavigationHelper;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.xpath.XPathConstants;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

/**
 * Base cell modifier for an editable table whose rows are bound to XML elements.
 */
public abstract class IYRCCellModifier extends YRCBaseCellModifier {
	/**
	 * This map denotes the modification status of properties
	 */
	public HashMap propertyModifyMap = new HashMap();
	/**
	 * This map denotes the cell types against each property
	 */
	public HashMap editorsTypeMap = new HashMap();
	/**
	 * An instance variable that contains the reference to the table widget assigned to the
	 * cell modifier.
	 */
	private Table table = null;
	/**
	 * An instance variable that contains the reference to the table viewer assigned to the
	 * cell modifier. 
	 */
	private TableViewer viewer = null;
	/**
	 * An instance variable that contains the reference to the screen handler.
	 */
	private YRCScreenHandler screenHandler = null;

	/**
	 * Navigation helper whose controller opens, saves and hides the active cell editor; when it or
	 * its controller is absent, update just refreshes the viewer and closeCellEditor does nothing.
	 */
	private YRCTableNavigationHelper tableNavigationHelper;
	/**
	 * Attribute bindings of extended columns, filled by setTable; updateViewer appends them to
	 * every refresh so those columns are redrawn whatever property changed.
	 */
	private ArrayList extendedColumnList = new ArrayList();
	/**
	 * Optional extension data; when it carries a cell modifier, that modifier is consulted in
	 * canModify and isModifiedValueValid and notified after edits and refreshes.
	 */
	private YRCExtendedTableBindingData extendedBindingData = null;
	/**
	 * Key of the Table data slot holding the per-cell error map written by updateTableErrorMap and
	 * read by isCellInError; clearErrorMap empties the slot.
	 */
	public static final String YRC_TABLE_ERROR_MAP_KEY = "tableErrorMap";

	/**
	 * Method to get the property modification status 
	 */
	public final boolean canModify(Object element, String property) {
		// Reads the flag put by setTable, so the property must be one of the columns registered
		// there.
		boolean modify = ((Boolean) propertyModifyMap.get(property)).booleanValue();
		if(modify) {
			// The extended modifier gets the first say and may veto any column, extended or not.
			if(extendedBindingData != null && extendedBindingData.getCellModifier() != null) {
				modify = extendedBindingData.getCellModifier().allowModify(property,getPropertyValue((Element) element, property),(Element) element);
			}
			
			YRCTblClmBindingData bindingData = getClmBindingData(property);
			// The subclass's own allowModify is skipped for extended columns, so only the
			// extension decides those; modify is rechecked because the extension may already have
			// vetoed.
			if(modify && !bindingData.isExtendedColumn()) {
				modify = allowModify(property,getPropertyValue((Element) element, property),(Element) element);
			}
		}
		if(modify) {
			// Combo editors are stored on the table under the CCombo class name plus the property,
			// the same key getComboBoxValue and modifyComboBox use.
			CCombo combo = (CCombo)table.getData(CCombo.class.getName()+property);
			if(combo != null) {
				// For a dynamic combo, options are reloaded from a model built for this row before
				// the editor opens, so each row can offer its own list.
				if(combo.getData("YRCComboBindingDefination") instanceof YRCDynamicComboBindingData) {
					YRCDynamicComboBindingData data = (YRCDynamicComboBindingData)combo.getData("YRCComboBindingDefination");
					if(data.getComboContentProvider() != null) {
						screenHandler.getModelManager().updateCComboOptionsFromModel(combo, data.getComboContentProvider().getModel((Element)element, property));
					}
				}
			}
		}
		return modify;
	}

	/**
	 * Method to get the property value 
	 */
	public Object getValue(Object object, String property) {

		String result = "";		
		
		// Rows whose data is not an Element show an empty string.
		if(!(object instanceof Element)) return result;
	
		Element element=(Element)object;

		// Editor codes come from setTable: 1 text, 2 combo, 3 checkbox, 0 another named editor, -1
		// none; codes 0 and -1 fall through the switch and return the empty string.
		int editorType = ((Integer) editorsTypeMap.get(property)).intValue();
		return getValue(property, result, element, editorType);
	}

	private Object getValue(String property, String result, Element element, int editorType) {
		switch (editorType) {
			case 1: {
				result = getPropertyValue(element, property);
				// When the cell already carries an error or warning theme, the stored text is
				// returned exactly as it is, without type formatting.
				String errorOrWarningTheme = YRCLabelProvider.checkAndGetCellErrorTheme(table, element, getColumnIndex(property));
				if (!YRCPlatformUI.isVoid(errorOrWarningTheme))
					return result;
				// 1. Text Box - In this read the value as it is in the XML
				YRCDataType dataType = YRCInternalUtils.getDataTypeFromTableClmBindingData(getClmBindingData(property));
				if (dataType == null)
					break;
				// If it is date, datetime or numeric type, then format
				if (dataType.isDateType() || dataType.isDateTimeType() || dataType.isNumericType())
					result = dataType.formatDataForType(result);
				break;
			}
			case 2 : {
				return getComboBoxValue(property, element);
				
			}
			case 3 :{
				return getCheckBoxValue(property, element);
			}
		}
		return result;
	}
	
	/**
	 * Combo cells are edited by option index: the stored code is mapped to an index through the
	 * combo's "YRCCodeValueToIndexMap", whose values are index strings. For example a code mapped
	 * to "2" yields Integer 2; an empty code, a missing combo or an unmapped code all yield index
	 * 0.
	 */
	private Integer getComboBoxValue(String property,Element element)	
	{
		//2. Combo Box - In this get the code value from the XML and return the index
		String comboValue = getPropertyValue(element, property);
		if(YRCPlatformUI.isVoid(comboValue)) {
			return new Integer(0);
		}
		if(table.getData(CCombo.class.getName()+property) == null) {
			return new Integer(0);
		}
		CCombo combo = (CCombo)(table.getData(CCombo.class.getName()+property));
		HashMap codeValueMap = (HashMap)combo.getData("YRCCodeValueToIndexMap");
		comboValue = (String) codeValueMap.get(comboValue);
		if(YRCPlatformUI.isVoid(comboValue)){
			return new Integer(0);
		}
		else {
			return new Integer(comboValue);
		}
	}

	/**
	 * A checkbox is checked only when the stored text equals the column's checked binding; empty
	 * values, unknown columns and any other text read as unchecked.
	 */
	private Boolean getCheckBoxValue(String property, Element element) {
		
		String checkBoxValue = getPropertyValue(element, property);
		if(YRCPlatformUI.isVoid(checkBoxValue)){
			return new Boolean(false); // UnChecked
		}
		YRCTblClmBindingData clmData = getClmBindingData(property);
		if(clmData == null){
			return new Boolean(false);
		}
		if(YRCPlatformUI.equals(checkBoxValue, clmData.getCheckedBinding())){
			return new Boolean(true); // CHECKED
		}
		return new Boolean(false); // UnChecked
	}
	
	/**
	 * Finds the column binding whose attribute binding equals the property by a linear scan of the
	 * table's binding definition; returns null for a void property, a table without a definition,
	 * or no match.
	 */
	private YRCTblClmBindingData getClmBindingData(String property) {		
		if(!YRCPlatformUI.isVoid(property))
		{
			YRCTableBindingData data=(YRCTableBindingData)table.getData("YRCTableBindingDefination");
			if(data != null) {
				YRCTblClmBindingData[] clm=data.getTblClmBindings();
				
				for(int i=0;i<clm.length;i++)
				{
					if(YRCPlatformUI.equals(property,clm[i].getAttributeBinding()))
					{
						return clm[i];
					}
				}
			}					
		}
		return null;
	}

	
	/**
	 * Method for implementing the modify of the property 
	 */
	public final void modify(Object object, String property, Object objectValue) {
		boolean isError = false;
		boolean isWarning = false;
		
		YRCTblClmBindingData clmData = getClmBindingData(property);	

		// JFace passes the table item here, unlike canModify and getValue, which receive the row
		// element, so the Element is taken from the item's data.
		if (!(object instanceof TableItem)) {
			return;
		}
		TableItem item = (TableItem) object;

		Object elementObject = item.getData();
		if(!(elementObject instanceof Element)) return;
		
		Element element = (Element) item.getData();
		int editorType = ((Integer) editorsTypeMap.get(property)).intValue();
		// For text and checkbox editors an unchanged value only refreshes the cell and skips
		// validation, error updates and the extension notification; combo edits always go through
		// modifyComboBox, which does its own change check.
		if (editorType == 1 || editorType == 3) {
			if (getValue(element, property).equals(objectValue)) {
				if (viewer != null) {
					updateViewer((Element) elementObject, new String[]{property});
				}
				return;
			}
		}
		YRCValidationResponse errorAndWarningInfo = modify(clmData, property, objectValue, isError, isWarning, element, editorType);
		// Records the cell's status under element hash plus column index, e.g. hash 1000 in column
		// 2 gives key "1002", the same key isCellInError computes.
		updateTableErrorMap(item.getData().hashCode() + getColumnIndex(property), errorAndWarningInfo);
		if (viewer != null) {
			updateViewer((Element) elementObject, new String[]{property});
		}
		// The mandatory check reads the rendered cell text after the refresh, so an emptied
		// mandatory cell is reported as ERROR_MANDATORY in place of the validation response;
		// otherwise that response is reported as ERROR_DATATYPE.
		if (clmData.isMandatory() && YRCPlatformUI.isVoid(item.getText(getColumnIndex(property)))) {
			updateError(
					elementObject,
					property,
					new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_ERROR,
							""), YRCConstants.ERROR_MANDATORY);

		} else {
			updateError(elementObject, property,
					errorAndWarningInfo,YRCConstants.ERROR_DATATYPE);
		}
		// The extension is told of the change with true; update passes false for ordinary
		// refreshes.
		if(extendedBindingData != null)	{
			YRCExtendedCellModifier extendedCellModifier = extendedBindingData.getCellModifier();
			if(extendedCellModifier != null) {
				extendedCellModifier.handleInternalUpdate(element, true);
			}
		}
	}

	@Override
	public final void removeFromError(Element element, String property) {
		// Clearing uses an OK response, which updateTableErrorMap stores as an empty theme, and
		// error type -1; the refresh is flagged as an error update so the extension is not
		// notified.
		YRCValidationResponse response = new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_OK,"");
		updateTableErrorMap(element.hashCode() + getColumnIndex(property), response);
		updateError(element, property, response,-1);
		update(element, new String[]{property}, true);
	}

	@Override
	public final void addToError(Element element, String property, String errorMessage) {
		// Marks a cell with a custom error message under ERROR_CUSTOM, using the same map key and
		// refresh path as removeFromError.
		YRCValidationResponse response = new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_ERROR, errorMessage);
		updateTableErrorMap(element.hashCode() + getColumnIndex(property), response);
		updateError(element, property,response, YRCConstants.ERROR_CUSTOM);
		update(element, new String[]{property}, true);
	}
	
	private void updateError(Object object, String property,YRCValidationResponse response,int errorType) {
		// The screen handler identifies the table by its "name" data value.
		screenHandler.updateError((String) table.getData("name"),object, property, response, errorType);
	}
	
	/**
	 * Update the map of errors and warning for the table, this is used to determine the
	 * rows which have cells with errors or warnings
	 * @param key, the key for a cell
	 * @param response, contains the error/warning information
	 */
	private void updateTableErrorMap(int key, YRCValidationResponse response) {
		// The map is created on first use and lives on the Table until clearErrorMap. An error
		// status stores "validationError", status 2 stores "validationWarning", and anything else
		// an empty string, which isCellInError treats as no error.
		if(table.getData(YRC_TABLE_ERROR_MAP_KEY) == null) {
			table.setData(YRC_TABLE_ERROR_MAP_KEY, new HashMap());
		}

		((HashMap)table.getData(YRC_TABLE_ERROR_MAP_KEY)).put(Integer.toString(key),
				(response.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_ERROR) ?
						"validationError" :
							((response.getStatusCode()) == 2) ?
									"validationWarning" : "");
	}

	
	/**
	 * Clear the hash map of errors for the table
	 * @param table, the table for which the error information has to be cleared
	 */
	public static final void clearErrorMap(Table table) {
		// Removing the slot means the next updateTableErrorMap starts a fresh map.
		if(table != null && table.getData(YRC_TABLE_ERROR_MAP_KEY) != null) {
			table.setData(YRC_TABLE_ERROR_MAP_KEY, null);
		}
	}
	
	private YRCValidationResponse  modify(YRCTblClmBindingData	clmData,String property, Object objectValue,
			boolean isError, boolean isWarning, Element element, int editorType) {
		// Dispatches on the editor code; codes 0 and -1 change nothing and report OK.
		switch (editorType) {
			case 1 : return modifyTextBox(property, objectValue, isError,
					isWarning, element);
				
			case 2 : return modifyComboBox(clmData, property, objectValue,
					isError, isWarning, element);
			case 3 : return modifyCheckBox(property, objectValue,
					isError, isWarning, element);

		}
		return new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_OK,"");
	
	}
	
	private YRCValidationResponse modifyComboBox(YRCTblClmBindingData clmData,	
			String property, Object objectValue,boolean isError, boolean isWarning, 
			Element element) {
		YRCValidationResponse modifyResponse = new YRCValidationResponse(
				YRCValidationResponse.YRC_VALIDATION_OK, "");
		
		// The combo value is written when the attribute is empty and either the combo is mandatory
		// or a non-zero index was chosen, or when the chosen index differs from the one currently
		// shown. For example an empty optional attribute left at index 0 is not written, so it
		// stays empty instead of receiving the code of option 0.
		if ((YRCPlatformUI.isVoid(getPropertyValue(element, property))
				&& (((YRCComboBindingData) clmData.getCellBindingData())
						.isMandatory() || (!((Integer) objectValue)
						.equals(new Integer(0)))))
				|| !getValue(element, property).equals(objectValue)) {

			Object cCombo = table.getData(CCombo.class.getName()+property);
			if(cCombo != null) {
				CCombo combo = (CCombo)cCombo;
				// The chosen index is turned back into a code through the combo data key
				// "YRCComboOptionIndex" plus the index; the code is written even when validation
				// fails, but is passed through getModifiedValue only when it passed.
				String value = (String) combo.getData("YRCComboOptionIndex"+ String.valueOf(((Integer) objectValue).intValue()));
				modifyResponse = isModifiedValueValid(element,property, value);
				if (modifyResponse.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_OK){
					value = getModifiedValueFromCellModifier(element, property, value);
				}
				setPropertyValue(property, value,element);	
			}
		}else {
			// An unchanged selection keeps any error the screen handler already holds for this
			// cell, so reselecting the same option does not clear it.
			YRCErrorModel errorModel = screenHandler
					.getErrorModel((String) table.getData("name"), element,
							property);
			if (errorModel != null) {
				modifyResponse
						.setStatusCode(YRCValidationResponse.YRC_VALIDATION_ERROR);
				modifyResponse.setStatusMessage(errorModel.getErrorMessage());
			}
		}
		return modifyResponse;
	}

	private YRCValidationResponse modifyCheckBox(
			String property, Object objectValue,
			boolean isError, boolean isWarning, Element element) {
		
		// Validation sees the Boolean as "true" or "false", but the attribute receives the
		// column's checked or unchecked binding.
		Boolean checkBoxValue = (Boolean)objectValue;
		
		YRCValidationResponse modifyResponse=isModifiedValueValid(element , property, checkBoxValue.toString());
		if (modifyResponse.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_OK){
			getModifiedValueFromCellModifier(element, property, checkBoxValue.toString());
		}
		// If the column has no binding data nothing is written, yet the validation response is
		// still returned.
		YRCTblClmBindingData clmData = getClmBindingData(property);
		if(clmData != null){
			if(checkBoxValue){
				setPropertyValue(property, clmData.getCheckedBinding(), element);
			}
			else {
				setPropertyValue(property, clmData.getUnCheckedBinding(), element);
			}
		}
		return modifyResponse;
		
	}
	
	private YRCValidationResponse modifyTextBox(String property, Object objectValue,
			boolean isError, boolean isWarning, Element element) {
		// Input is trimmed before any check, so surrounding spaces never reach the model.
		String value = ((String) objectValue).trim();
		
		//Deformat the data if required
		YRCDataType dataType = YRCInternalUtils
				.getDataTypeFromTableClmBindingData(getClmBindingData(property));

		YRCValidationResponse modifyResponse = new YRCValidationResponse(
				YRCValidationResponse.YRC_VALIDATION_OK, "");
		if (null != dataType) {
			// Type validity is checked on the display-formatted text; only valid text is
			// deformatted and passed to the custom validators, so a bad number stops at this error
			// and its trimmed raw text is what gets stored.
			if (!dataType.isValidDataForType(value)) {
				modifyResponse
						.setStatusCode(YRCValidationResponse.YRC_VALIDATION_ERROR);
			}
		}
		if (modifyResponse.getStatusCode() != YRCValidationResponse.YRC_VALIDATION_ERROR) {
			if (dataType != null) {
				value = dataType.deFormatDataForType(value);
			}
			modifyResponse = isModifiedValueValid(element,
					property, value);

			if (modifyResponse.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_OK) {
				value = getModifiedValueFromCellModifier(element, property,
						value);
			}
			if (dataType != null && !dataType.isDateType()
					&& dataType.isDateTimeType()) {
				// Do nothing.
			}
		}
		YRCTblClmBindingData data = getClmBindingData(property);
		//Additional check for mandatory columns
		if (data.isMandatory() && YRCPlatformUI.isVoid(value)) {
			modifyResponse
					.setStatusCode(YRCValidationResponse.YRC_VALIDATION_ERROR);
		}

		// The value is stored whatever the response, so invalid input remains in the model and is
		// flagged through the error map instead of being rejected.
		setPropertyValue(property, value,element);
		return modifyResponse;
	}
	/**
	 * API used to get modified Value from CellModifer
	 * @param element
	 * @param property
	 * @param value
	 * @return the modified value
	 */
	private String getModifiedValueFromCellModifier(Element element,
			String property, String value) {
		// Extended columns are rewritten only by the extension; other columns go through the
		// subclass's getModifiedValue, and the extension is then told the final value.
		String retVal = value;
		YRCTblClmBindingData clmBindingData = getClmBindingData(property);
		if (clmBindingData.isExtendedColumn()) {
			retVal = extendedBindingData.getCellModifier().getModifiedValue(
					property, value, element);
		} else {
			retVal = getModifiedValue(property, value,
					element);
			if (extendedBindingData != null
					&& extendedBindingData.getCellModifier() != null) {
				extendedBindingData.getCellModifier().notifyModifiedValue(
						property, retVal, element);
			}
		}
		return retVal;
	}
	private YRCValidationResponse isModifiedValueValid(Element element,
			String property, String value) {
		YRCValidationResponse response=null;
		// The extension validates first. Its answer is final for extended columns and for any
		// error; otherwise the subclass validates too and its answer replaces the extension's.
		if(extendedBindingData != null && extendedBindingData.getCellModifier() != null) {
			response = extendedBindingData.getCellModifier().validateModifiedValue(property, value, element);
		}
		YRCTblClmBindingData clmBindingData = getClmBindingData(property);
		if(response != null) {
			if(clmBindingData.isExtendedColumn() ||
					response.getStatusCode()==YRCValidationResponse.YRC_VALIDATION_ERROR){
				return response;
			}
		}
		if(this instanceof YRCCellModifier2) 
			response = ((YRCCellModifier2) this).validateModifiedValue(property, value, element);
		else {
			int responseType = allowModifiedValue(property, value, element);
			// Subclasses not implementing YRCCellModifier2 return 0, 1 or 2 from
			// allowModifiedValue, shifted here to status codes 1, 2 and 3; any other number
			// becomes 1. Since updateTableErrorMap records status 2 as a warning, a return of 1
			// marks a warning.
			switch(responseType) {
			case 0: responseType = 1;break;
			case 1: responseType = 2;break;
			case 2: responseType = 3;break;
			default: responseType = 1;
			}
			response = new YRCValidationResponse(responseType,"");
		}
		return response;
	}

	/**
	 * Method to attach the viewer to the cell modifer
	 * @param viewer
	 */
	public final void setViewer(TableViewer viewer) {
		this.viewer = viewer;		
	}
	/**
	 * Method to attach the table to the cell modifer
	 * @param table
	 */
	public final void setTable(Table table) {
		// Must run before the other methods: it requires the table's "YRCTableBindingDefination"
		// data and fills the maps that canModify, getValue and modify read.
		this.table = table;
		YRCTableBindingData data=(YRCTableBindingData)table.getData("YRCTableBindingDefination");
		
		//Get all table column bindings
		YRCTblClmBindingData[] tblClmData = data.getTblClmBindings();		
		populateExtendedColumnAttributes(tblClmData);

		//Get all cell types
		String[] editors = data.getCellTypes();
		
		// Cell types are matched to column bindings by position, so both arrays must follow the
		// same column order. A void cell type makes the column read-only with code -1; a named but
		// unknown editor stays modifiable with code 0.
		if (editors != null) {
			for (int i = 0; i < editors.length; i++) {
				//get the property binding
				String property = tblClmData[i].getAttributeBinding();
				
				if(!YRCPlatformUI.isVoid(editors[i])) {
					propertyModifyMap.put(property, new Boolean(true));
					
					if (YRCPlatformUI.equals(editors[i],"YRCTextBoxCellEditor")) {
						
						editorsTypeMap.put(property, new Integer(1));
					}
					else if (YRCPlatformUI.equals(editors[i], "YRCComboBoxCellEditor")) {
						
						editorsTypeMap.put(property, new Integer(2));
					}
					else if (YRCPlatformUI.equals(editors[i], "YRCCheckBoxCellEditor")) {
						
						editorsTypeMap.put(property, new Integer(3));
					}
					else {
						editorsTypeMap.put(property, new Integer(0));
					}
				} else {
					editorsTypeMap.put(property, new Integer(-1));
					propertyModifyMap.put(property, new Boolean(false));
				}
			}
		}
	}

	private void populateExtendedColumnAttributes(
			YRCTblClmBindingData[] tblClmData) {
		// Tolerates a missing binding array; flagged columns are collected in column order.
		if(tblClmData == null) {
			return;
		}
		for (int i = 0; i < tblClmData.length; i++) {
			if(tblClmData[i].isExtendedColumn()) {
				extendedColumnList.add(tblClmData[i].getAttributeBinding());
			}
		}
	}

	/**
	 * Returns the repeating element name stored on the column whose "YRCTableAttributeBinding"
	 * data equals the property, or null when none matches or the property is void.
	 */
	protected final String getRepeatingElementName(String property) {
		if(!YRCPlatformUI.isVoid(property)) {
			TableColumn[] cols = table.getColumns();
			for (int i = 0; i < cols.length; i++) {
				String attributeBinding = (String)cols[i].getData("YRCTableAttributeBinding");
				if(property.equals(attributeBinding)) {
					return (String)cols[i].getData("YRCRepeatingElementName");		
				}
			}
		}
		return null;
	}
	
	/**
	 * Method to get the property value
	 * @param element
	 * @param property
	 * @return property value
	 */
	public final String getPropertyValue(Element element, String property) {	
		// The property is an XPath evaluated with the row Element as context and requested as a
		// string.
		return (String) YRCXPathUtils.evaluate(element, property, XPathConstants.STRING);
	}
	
	
	/**
	 * Method to set the property value
	 * @param property
	 * @param value
	 * @param element
	 */
	final void setPropertyValue(String property, String value,Element element) {
		// The row's own node name serves as the repeating element name, so the binding is made
		// relative to that row before the attribute is set.
		String repeatingElementName = element.getNodeName();
		String relativeAttributeName = YRCModelManager.handleRelativeBinding(property,
				repeatingElementName);
		YRCModelManager.setTargetAttribute(element,relativeAttributeName, value);
	}
	/**
	 * Method to get the corresponding column index of the property
	 * @param property
	 * @return index of the property
	 */
	final int getColumnIndex(String property) {
		// Looks the property up in the viewer's column properties; a void property, missing
		// properties or no match all give 0, so an unknown property addresses the first column.
		// Requires setViewer first.
		int columnIndex = 0;
		if(YRCPlatformUI.isVoid(property)) {
			return columnIndex;
		}
		Object[] properties = viewer.getColumnProperties();
		if(properties == null) {
			return columnIndex;
		}
		
		for (int i = 0; i < properties.length; i++ ) {
			if(property.equals(properties[i])) {
				columnIndex = i;
				break;
			}
		}
		return columnIndex;
	}
	
	/**
	 * Method to get the screen handler 
	 * @return screen handler
	 */
	YRCScreenHandler getScreenHandler() {
		return screenHandler;
	}
	/**
	 * Method to set the screen handler
	 * @param screenHandler
	 */
	public final void setScreenHandler(YRCScreenHandler screenHandler) {
		this.screenHandler = screenHandler;		
	}
	/**
	 * method use to provide the specific property modifications
	 * @param property
	 * @param value
	 * @return int which denotes the error status
	 */
	@Override
	protected abstract int allowModifiedValue(String property, String value, Element element);
	@Override
	protected abstract String getModifiedValue(String property, String value, Element element);

	@Override
	public final void update(Element element, String[] properties){
		// Public updates are not error updates, so the extension's handleInternalUpdate is called
		// with false.
		update(element, properties, false);
	}
	
	private void update(Element element, String[] properties,boolean isErrorUpdation) {
		if (YRCPlatformUI.isVoid(element) || YRCPlatformUI.isVoid(properties))
			return;
		YRCTableNavigationController tableNavigationController = getTableNavigationconttroller();
		TableItem[] items = table.getSelection();
		// With at most one selected row, or no open editor, the row is just refreshed. With
		// several rows selected and an editor open, only the first selected row is handled: its
		// editor is closed, the row refreshed and the editor reopened on the same property; other
		// elements are not refreshed then.
		if (items == null || items.length <= 1 || tableNavigationController == null || tableNavigationController.getCurrentEditorControl() == null) { 
			updateViewer(element, properties);
		} else {
			if (element.equals(items[0].getData())) {
				closeCellEditor();
				updateViewer(element, properties);
				editCell(element, tableNavigationController.getPropertyForCurrentEditorControl());
			}
		}
		// The cursor's selection theme is reapplied after the refresh.
		TableCursor cursor = (TableCursor) table.getData("YRCTableCursor");
		if (cursor != null) {
			getTableNavigationHelper().getTableNavigationcontroller().setCursorSelectionTheme(table, cursor);
		}
		if(!isErrorUpdation && extendedBindingData != null)	{
			YRCExtendedCellModifier extendedCellModifier = extendedBindingData.getCellModifier();
			if(extendedCellModifier != null) {
				extendedCellModifier.handleInternalUpdate(element, false);
			}
		}
	}

	private void updateViewer(Element element, String[] properties) {
		String[] finalProperties = handleExtendedColumnProperties(properties);
		viewer.update(element, finalProperties);
	}

	private String[] handleExtendedColumnProperties(String[] properties) {
		// Example: properties ["A"] with extended columns ["X","Y"] give ["A","X","Y"]; duplicates
		// are kept.
		String[] finalProperties = new String[properties.length+extendedColumnList.size()];
		for (int i = 0; i < properties.length; i++) {
			finalProperties[i] = properties[i];
		}
		for (int j = 0, i = properties.length; j < extendedColumnList.size(); j++,i++) {
			finalProperties[i] = (String) extendedColumnList.get(j);
		}
		return finalProperties;
	}
	
	@Override
	public final void editCell(Element elem, String property) {
		// Any open editor is closed and saved first, then the table's cursor is moved to the
		// element's row and the property's column before a new editor is opened there.
		closeCellEditor();
		TableItem row = null;
		if (elem == null)
			return;

		row = getRow(elem);
		
		TableCursor cursor = (TableCursor) table.getData("YRCTableCursor");
		int column = getColumnIndex(property);
		cursor.setSelection(row, column);		
		YRCTableNavigationHelper tableNavigationHelper = getTableNavigationHelper();
		
		if (tableNavigationHelper != null) {
			YRCTableNavigationController tableNavigationController = tableNavigationHelper
					.getTableNavigationcontroller();
			if (tableNavigationController != null && viewer != null && row != null) {				
				tableNavigationController.openCellEditorViewer(table, cursor,
						tableNavigationController.createAndGetControlEditor(cursor), viewer, row, column);
			}
		}
	}
	
	private TableItem getRow(Element rowData) {
		TableItem row = null;
		for (int i = 0; i < table.getItemCount(); i++) {
			// Rows are matched by identity with the item's data, not by equals.
			if (rowData == table.getItem(i).getData()) {
				row = table.getItem(i);
				break;
			}
		}
		return row;
	}

	@Override
	public final void closeCellEditor() {
		TableCursor cursor = (TableCursor) table.getData("YRCTableCursor");
		YRCTableNavigationController tableNavigationController = getTableNavigationconttroller();

		if (tableNavigationController != null) {
			Control currentEditorControl = tableNavigationController.getCurrentEditorControl();
			if (currentEditorControl != null && !currentEditorControl.isDisposed()) {
				YRCTableBindingData data = (YRCTableBindingData) table.getData("YRCTableBindingDefination");
				if (data != null && cursor != null){
					// Closing saves the editor's contents into the cursor's current column before
					// hiding it, so pending edits reach the model; the cursor theme is then
					// refreshed.
					tableNavigationController.hideAndSaveEditorContents(cursor, currentEditorControl,  cursor.getColumn(), data);
					tableNavigationController.setCursorSelectionTheme(table, cursor);
				}
			}
		}
	}

	private YRCTableNavigationController getTableNavigationconttroller() {
		YRCTableNavigationHelper tableNavigationHelper = getTableNavigationHelper();
		if(tableNavigationHelper != null) {
			YRCTableNavigationController tableNavigationController = tableNavigationHelper.getTableNavigationcontroller();
			if(tableNavigationController != null) {
				return tableNavigationController;
			}
		}
		return null;
	}

	public final YRCTableNavigationHelper getTableNavigationHelper() {
		return tableNavigationHelper;
	}

	public final void setTableNavigationHelper(
			YRCTableNavigationHelper tableNavigationHelper) {
		this.tableNavigationHelper = tableNavigationHelper;
	}

	final public String getLastEditablePropertyForTable() {
		YRCTableBindingData bindingData = (YRCTableBindingData) table.getData("YRCTableBindingDefination");
		YRCTblClmBindingData[] clmBindingData = bindingData.getTblClmBindings();
		String[] editors = bindingData.getCellTypes();
		if (editors != null) {
			// Scans columns from last to first and returns the first one with a cell type and a
			// non-void binding.
			for (int i = editors.length-1; i  > 0; i--) {
				if (editors[i] != null && !YRCPlatformUI.isVoid(clmBindingData[i].getAttributeBinding())) {
					return clmBindingData[i].getAttributeBinding();
				}
			}
		}
		return null;
	}
	public final void applyFilter(String property, int type, String value) {
		YRCTableFilterHelper filterHelper = (YRCTableFilterHelper) table.getData("TableFilterHelper");
		if(filterHelper != null) {
			// The filter list for the column is stored on the table as "YRCFilterList" before the
			// refresh that applies it.
			table.setData("YRCFilterList", filterHelper.createArrayList(value, getColumnIndex(property), type));
			filterHelper.refreshTableAndSetImages(table);
		}
	}
	
	public final void clearFilter(String property) {
		YRCTableFilterHelper filterHelper = (YRCTableFilterHelper) table.getData("TableFilterHelper");
		if(filterHelper != null) {
			filterHelper.clearFilter(table, getColumnIndex(property));
		}
	}
	
	public final void clearFilter() {
		YRCTableFilterHelper filterHelper = (YRCTableFilterHelper) table.getData("TableFilterHelper");
		if(filterHelper != null) {
			filterHelper.clearFilter(table);
		}
	}
	
	/**
	 * Invoked when a checkbox in a table is selected/ deselected.
	 * The checkbox is always associated with a cell editor.
	 *
	 * @param selection		
	 * 				Whether the checkbox is checked or unchecked.
	 * @param property		
	 * 				The attribute binding property of the bound checkbox column.
	 * @param element	
	 * 				The model attached to the row on which the checkbox was selected.
	 */
	public final void handleCheckBoxSelectionChange(boolean selection, String property, Element element) {
		// Closing first saves any pending edit, then the subclass hook runs, then an editor is
		// reopened on the checkbox cell.
		closeCellEditor();
		handleCheckBoxSelection(selection, property, element);
		editCell(element, property);
	}
	
	/**
	 * Invoked when a checkbox in a table is selected/ deselected.
	 * The checkbox is always associated with a cell editor.
	 *
	 * Override this method in the 'ICellModifier' classes of those tables that need any custom action on 
	 * getting or losing selection.
	 * 
	 * @param selection		
	 * 				Whether the checkbox is checked or unchecked.
	 * @param property		
	 * 				The attribute binding property of the bound checkbox column.
	 * @param element	
	 * 				The model attached to the row on which the checkbox was selected.
	 */
	protected void handleCheckBoxSelection(boolean selection, String property, Element element){
	}
	
	public void setExtendedCellModifier(
			YRCTableBindingData tableBindingData,
			YRCExtendedTableBindingData extendedBindingData) {
		this.extendedBindingData = extendedBindingData;
		// Links the extension back to this modifier and hands it the current table, so setTable
		// should already have run.
		if(extendedBindingData != null && extendedBindingData.getCellModifier() != null) {
			extendedBindingData.getCellModifier().setParentCellModifier(this);
			extendedBindingData.getCellModifier().setTable(table);
		}
	}
	
	@Override
	public final void moveToNextEditableCell() {
		// Deferred with asyncExec so the move runs later on the UI thread; the cursor's row and
		// column are read only when it runs.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				closeCellEditor();
				TableCursor cursor = getCursor();
				int row = table.indexOf(cursor.getRow());
				int column = cursor.getColumn();
				getTableNavigationconttroller().move(table, cursor,
						16, true, row, column);
			}
		});
	}
	
	@Override
	public final void moveToNextEditableCell(final Element itemData,
			final String columnProperty) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {

				closeCellEditor();
				int clmIndex = getColumnIndex(columnProperty);
				// Positions and focuses the cursor on the given element and column first, so
				// navigation starts from that cell rather than from the current selection.
				TableItem item = getRow(itemData);
				int row = table.indexOf(item);
				getCursor().setSelection(item, clmIndex);
				getCursor().setFocus();
				getTableNavigationconttroller().move(table, getCursor(),
						16, true, row, clmIndex);
			}
		});
	}
	
	private TableCursor getCursor() {
		return (TableCursor) table.getData("YRCTableCursor");
	}
	
	public final void handleRefresh(){
		// Only forwards the refresh to the extension, when one is present.
		if(extendedBindingData != null) {
			YRCExtendedCellModifier extendedCellModifier = extendedBindingData.getCellModifier();
			if(extendedCellModifier != null) {
				extendedCellModifier.handleRefresh();
			}
		}
	}
	/**
	 * Override this function to update the theme of the cell if it is in error
	 * @param element, the model contained in the row
	 * @param property, the property for which the cell is identified
	 * @return true if the cell is marked with a validation error
	 */
	public boolean isCellInError(Element element, String property) {
		String key = null;
		// Builds the same key as updateTableErrorMap; only "validationError" counts, so warnings,
		// cleared cells and a table with no map yet all return false.
		int keyvalue = element.hashCode() + getColumnIndex(property);
		if (!YRCPlatformUI.isVoid(new Integer(keyvalue))) {

			key = Integer.toString(keyvalue);
			HashMap map = (HashMap) table.getData(YRC_TABLE_ERROR_MAP_KEY);
			if (map == null)
				return false;
			if (map.containsKey(key)) {
				String theme = (String) map.get(key);
				if (YRCPlatformUI.equals(theme,
						"validationError")) {
					return true;
				}
			}
		}
		return false;
	}	
}
