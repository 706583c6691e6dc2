package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a list of elements: each row is one element and each column one of its
 * attributes. Editable columns write the edited value back into the row's element. A cell may be
 * marked in error with a message; the form reports the first such cell before it saves.
 */
public class YFCXMLTableModel extends AbstractTableModel {

    private List rows = new ArrayList();
    private String[] attributes;
    private String[] columnNames;
    private boolean[] editable;
    private boolean editingEnabled = true;
    private boolean addRowAllowed = false;
    private Map errors = new HashMap();

    public YFCXMLTableModel(List rowElements, String[] attributeNames, String[] columnHeaders) {
        if (rowElements != null)
            rows.addAll(rowElements);
        attributes = attributeNames;
        columnNames = columnHeaders == null ? (String[]) attributeNames.clone() : columnHeaders;
        editable = new boolean[attributeNames.length];
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return attributes.length;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public void setColumnName(int col, String name) {
        columnNames[col] = name;
        fireTableStructureChanged();
    }

    public YFCElement getRow(int row) {
        return (YFCElement) rows.get(row);
    }

    public Object getValueAt(int row, int col) {
        return getRow(row).getAttribute(attributes[col]);
    }

    public void setValueAt(Object value, int row, int col) {
        getRow(row).setAttribute(attributes[col], value == null ? "" : value.toString());
        errors.remove(key(row, col));
        fireTableCellUpdated(row, col);
    }

    public void setColumnEditable(int col, boolean flag) {
        editable[col] = flag;
    }

    public boolean isCellEditable(int row, int col) {
        return editingEnabled && editable[col];
    }

    public boolean isAnyColumnEditable() {
        for (int i = 0; i < editable.length; i++)
            if (editable[i])
                return true;
        return false;
    }

    public void setEditingEnabled(boolean flag) {
        editingEnabled = flag;
    }

    public boolean isAddRowAllowed() {
        return addRowAllowed;
    }

    public void setAddRowAllowed(boolean flag) {
        addRowAllowed = flag;
    }

    private static String key(int row, int col) {
        return row + ":" + col;
    }

    public void setCellError(int row, int col, String message) {
        errors.put(key(row, col), message);
    }

    public boolean isCellInError(int row, int col) {
        return errors.containsKey(key(row, col));
    }

    public String getCellErrorMessage(int row, int col) {
        return (String) errors.get(key(row, col));
    }

    public void clearErrorsInRow(int row) {
        for (Iterator i = errors.keySet().iterator(); i.hasNext();) {
            if (((String) i.next()).startsWith(row + ":"))
                i.remove();
        }
    }

    public boolean hasError() {
        return !errors.isEmpty();
    }

    public int getFirstRowInError() {
        return firstInError()[0];
    }

    public int getFirstColumnInError() {
        return firstInError()[1];
    }

    private int[] firstInError() {
        for (int r = 0; r < getRowCount(); r++)
            for (int c = 0; c < getColumnCount(); c++)
                if (isCellInError(r, c))
                    return new int[] { r, c };
        return new int[] { -1, -1 };
    }
}
