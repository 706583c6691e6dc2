package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;

import javax.swing.JTable;

/**
 * Told about the edits of an editable bound table (the table's client property
 * "YFCXMLBinding.editableTableListener"): a row added, a cell about to be edited, a cell value
 * edited (false rejects the value, which the cell then shows as an error with the listener's
 * message).
 */
public interface YFCEditableTableListener {

    void rowAdded(YFCElement newRowElement, int row);

    void cellStartedEditing(YFCElement rowElement, JTable table, Object value, int row, int col);

    /**
     * Returning false rejects newValue; the cell is then shown in error with the text from
     * getCellErrorMessage.
     */
    boolean cellValueEdited(YFCElement rowElement, int row, int col, String newValue);

    String getCellErrorMessage(String columnName, int row, int col);
}
