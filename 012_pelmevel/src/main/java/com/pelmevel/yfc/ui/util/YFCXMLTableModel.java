package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table model over a list of elements: each row is one element and each column one of its
 * attributes. Editable columns write the edited value back into the row's element. A cell may be
 * marked in error with a message; the form reports the first such cell before it saves.
 */
public class YFCXMLTableModel extends AbstractTableModel {

    /**
     * The list is a copy, but the elements are shared, so edits change the caller's elements.
     */
    private List rows = new ArrayList();
    private String[] attributes;
    private String[] columnNames;
    private boolean[] editable;
    private boolean editingEnabled = true;
    private boolean addRowAllowed = false;
    /**
     * Keyed "row:col" by model row and column, such as "3:1". sort and adjustColumnsForReorder
     * must remap the keys.
     */
    private Map errors = new HashMap();
    private Map[] columnProperties;
    private boolean resizeAllowedForEditable = false;
    private int sortColumn = -1;
    private boolean ascendingSort = true;

    public YFCXMLTableModel(List rowElements, String[] attributeNames, String[] columnHeaders) {
        if (rowElements != null)
            rows.addAll(rowElements);
        attributes = attributeNames;
        // Without headers the attribute names are shown. They are cloned so setColumnName does not
        // rename the attribute.
        columnNames = columnHeaders == null ? attributeNames.clone() : columnHeaders;
        // Every column starts read-only.
        editable = new boolean[attributeNames.length];
        columnProperties = new Map[attributeNames.length];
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
        // The header changed, so tables rebuild their columns.
        fireTableStructureChanged();
    }

    public YFCElement getRow(int row) {
        return (YFCElement) rows.get(row);
    }

    public Object getValueAt(int row, int col) {
        return getRow(row).getAttribute(attributes[col]);
    }

    public void setValueAt(Object value, int row, int col) {
        // Null is stored as an empty string. An edited cell is no longer in error.
        getRow(row).setAttribute(attributes[col], value == null ? "" : value.toString());
        errors.remove(key(row, col));
        fireTableCellUpdated(row, col);
    }

    public void setColumnEditable(int col, boolean flag) {
        editable[col] = flag;
    }

    public boolean isCellEditable(int row, int col) {
        // editingEnabled overrides every column's flag.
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
            // The prefix includes the colon so clearing row 1 leaves row 12's errors.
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

    /**
     * Scans row by row, so the first error is the top-left one. Gives {-1, -1} when no cell is in
     * error.
     */
    private int[] firstInError() {
        for (int r = 0; r < getRowCount(); r++)
            for (int c = 0; c < getColumnCount(); c++)
                if (isCellInError(r, c))
                    return new int[] { r, c };
        return new int[] { -1, -1 };
    }

    /** Shows the elements as the rows (a bound table's list). */
    public void setRows(List rowElements) {
        // Old errors are dropped because their row indexes no longer match the new rows.
        rows = new ArrayList(rowElements);
        errors.clear();
        fireTableDataChanged();
    }

    /** The attribute a column shows. */
    public String getColumnAttribute(int col) {
        return attributes[col];
    }

    /**
     * Sorts the rows by the column's values, numbers as numbers before other values as text; an
     * empty value sorts first.
     */
    public void sort(int col, boolean ascending) {
        final String attr = attributes[col];
        final int sign = ascending ? 1 : -1;
        final List oldRows = rows;
        // Row indexes are sorted rather than elements, so each row's old position is known for
        // moving its errors.
        List order = new ArrayList();
        for (int i = 0; i < oldRows.size(); i++)
            order.add(Integer.valueOf(i));
        Collections.sort(order, new Comparator() {
            public int compare(Object o1, Object o2) {
                String v1 = ((YFCElement) oldRows.get(((Integer) o1).intValue())).getAttribute(attr, "");
                String v2 = ((YFCElement) oldRows.get(((Integer) o2).intValue())).getAttribute(attr, "");
                int k1 = valueKind(v1);
                int k2 = valueKind(v2);
                // Kinds order empty, numbers, then text. A descending sort flips this too, so
                // empty values come last.
                if (k1 != k2)
                    return sign * (k1 - k2);
                try {
                    // Two numbers compare by value, so "2" sorts before "10". Two texts fail to
                    // parse and compare as strings, and two empty values compare equal.
                    return sign * Double.compare(Double.parseDouble(v1), Double.parseDouble(v2));
                } catch (NumberFormatException ex) {
                    return sign * v1.compareTo(v2);
                }
            }
        });
        rows = new ArrayList();
        int[] newIndex = new int[order.size()];
        for (int i = 0; i < order.size(); i++) {
            int old = ((Integer) order.get(i)).intValue();
            rows.add(oldRows.get(old));
            // Maps old row to new. An order of [2, 0, 1] gives newIndex[2] = 0, newIndex[0] = 1
            // and newIndex[1] = 2.
            newIndex[old] = i;
        }
        Map oldErrors = errors;
        errors = new HashMap();
        for (Iterator i = oldErrors.keySet().iterator(); i.hasNext();) {
            String cell = (String) i.next();
            int sep = cell.indexOf(':');
            int row = Integer.parseInt(cell.substring(0, sep));
            // Error keys outside the rows keep their row number.
            if (row >= 0 && row < newIndex.length)
                row = newIndex[row];
            // substring(sep) keeps ":col", so only the row changes.
            errors.put(row + cell.substring(sep), oldErrors.get(cell));
        }
        sortColumn = col;
        ascendingSort = ascending;
        fireTableDataChanged();
    }

    private static int valueKind(String v) {
        if (v.length() == 0)
            return 0;
        try {
            Double.parseDouble(v);
            return 1;
        } catch (NumberFormatException ex) {
            return 2;
        }
    }

    /** The column the rows were last sorted by, -1 when none. */
    public int getSortColumn() {
        return sortColumn;
    }

    public boolean isAscendingSort() {
        return ascendingSort;
    }

    /** Tells the table's editable-table listener that a cell is about to be edited. */
    public void fireCellStartedEditing(JTable table, Object value, int row, int col) {
        // Nothing happens when the table has no listener of that type.
        Object l = table.getClientProperty("YFCXMLBinding.editableTableListener");
        if (l instanceof YFCEditableTableListener)
            ((YFCEditableTableListener) l).cellStartedEditing(getRow(row), table, value, row, col);
    }

    /**
     * The settings of a column's cells: DataType, Component (JTextArea draws long text), Editor
     * (the editor component), IconColumn and AddRowColumn (Y), and the editor's binding
     * properties (YFCXMLBinding.listName, .codeAttribute, .descriptionAttribute).
     */
    public void setColumnProperties(int col, Map properties) {
        columnProperties[col] = properties;
    }

    private String getColumnProperty(int col, String name) {
        // Null when the column has no properties or lacks the name. The values are expected to be
        // strings.
        return columnProperties[col] == null ? null : (String) columnProperties[col].get(name);
    }

    public String getDataType(int col) {
        return getColumnProperty(col, "DataType");
    }

    public String getColumnComponent(int col) {
        return getColumnProperty(col, "Component");
    }

    public String getEditorComponent(int col) {
        return getColumnProperty(col, "Editor");
    }

    /** The column's binding properties (YFCXMLBinding.*), or null when it has none. */
    public Map getEditorProperties(int col) {
        if (columnProperties[col] == null)
            return null;
        Map props = new HashMap();
        for (Iterator i = columnProperties[col].keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key.startsWith("YFCXMLBinding."))
                props.put(key, columnProperties[col].get(key));
        }
        // Null rather than an empty map when no YFCXMLBinding key is set.
        return props.isEmpty() ? null : props;
    }

    public boolean isIconColumn(int col) {
        return "Y".equals(getColumnProperty(col, "IconColumn"));
    }

    public boolean isAddRowColumn(int col) {
        return "Y".equals(getColumnProperty(col, "AddRowColumn"));
    }

    /** True when the columns of an editable table may be resized. */
    public boolean isResizeAllowedForEditable() {
        return resizeAllowedForEditable;
    }

    public void setResizeAllowedForEditable(boolean flag) {
        resizeAllowedForEditable = flag;
    }

    /**
     * Moves the model's column from one position to another, as the user moved the column's
     * header in the view, so that model and view keep the same column order; each table showing
     * this model then has its columns point at the model column of the same position again.
     */
    public void adjustColumnsForReorder(int from, int to) {
        int[] order = new int[attributes.length];
        List positions = new ArrayList();
        for (int i = 0; i < order.length; i++)
            positions.add(Integer.valueOf(i));
        // Moving column 0 to 2 of 3 gives positions [1, 2, 0], so order becomes order[1] = 0,
        // order[2] = 1 and order[0] = 2.
        positions.add(to, positions.remove(from));
        // Copies are needed because the arrays are rewritten in place.
        String[] oldAttributes = attributes.clone();
        String[] oldNames = columnNames.clone();
        boolean[] oldEditable = editable.clone();
        Map[] oldProperties = columnProperties.clone();
        for (int i = 0; i < order.length; i++) {
            int old = ((Integer) positions.get(i)).intValue();
            order[old] = i;
            attributes[i] = oldAttributes[old];
            columnNames[i] = oldNames[old];
            editable[i] = oldEditable[old];
            columnProperties[i] = oldProperties[old];
        }
        Map oldErrors = errors;
        errors = new HashMap();
        for (Iterator i = oldErrors.keySet().iterator(); i.hasNext();) {
            String cell = (String) i.next();
            int sep = cell.indexOf(':');
            // An error moves with its column; the row part is kept.
            int col = order[Integer.parseInt(cell.substring(sep + 1))];
            errors.put(cell.substring(0, sep + 1) + col, oldErrors.get(cell));
        }
        if (sortColumn >= 0)
            sortColumn = order[sortColumn];
        javax.swing.event.TableModelListener[] listeners = getTableModelListeners();
        for (int i = 0; i < listeners.length; i++) {
            // A JTable listens to its own model, so this finds each table showing this model. Each
            // view column keeps its attribute at the attribute's new model index.
            if (listeners[i] instanceof JTable) {
                javax.swing.table.TableColumnModel columns = ((JTable) listeners[i]).getColumnModel();
                for (int c = 0; c < columns.getColumnCount(); c++)
                    columns.getColumn(c).setModelIndex(order[columns.getColumn(c).getModelIndex()]);
            }
        }
    }
}
