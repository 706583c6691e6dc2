package com.pelmevel.tools.ydk.screenxml;

import com.pelmevel.yfc.dom.YFCElement;

import javax.swing.table.DefaultTableModel;

/** The properties of one screen XML element as a two column table (name, value); values are read from and written to its attributes. */
public class YDKXmlAttrTableModel extends DefaultTableModel {
	private final String[] headers;
	private YFCElement ele;
	private String[] attrNames;
	private String[] displayNames;

	public YDKXmlAttrTableModel(String nameHeader, String valueHeader) {
		headers = new String[] {nameHeader, valueHeader};
	}

	/**
	 * attrNames and displayNames must have the same length and order. The row count comes from
	 * attrNames alone.
	 */
	public void setModelData(YFCElement ele, String[] attrNames, String[] displayNames) {
		this.ele = ele;
		this.attrNames = attrNames;
		this.displayNames = displayNames;
		// Tells the table to reread every row for the new element.
		fireTableDataChanged();
	}

	/** The attribute names are shown as they are. */
	public void setModelData(YFCElement ele, String[] attrNames) {
		setModelData(ele, attrNames, attrNames);
	}

	public String getAttrName(int row) {
		return attrNames[row];
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int col) {
		return headers[col];
	}

	public int getRowCount() {
		// There are no rows until both an element and attribute names are set.
		return (ele == null || attrNames == null) ? 0 : attrNames.length;
	}

	public Object getValueAt(int row, int col) {
		return col == 0 ? displayNames[row] : ele.getAttribute(attrNames[row]);
	}

	public boolean isCellEditable(int row, int col) {
		// Only values can be edited; names stay fixed.
		return col == 1;
	}

	public void setValueAt(Object value, int row, int col) {
		// An edit is written straight into the element's attribute, so the XML changes at once.
		ele.setAttribute(attrNames[row], (String) value);
	}
}
