/*
 * Tests YFCXMLTableModel, which shows one row per element and one column per attribute name.
 * sort(column, ascending) reorders rows and records the sort column and direction. Cell errors are
 * kept with their rows, so a sort moves them too. A JTable named with an xml: binding inside a
 * YFCPanel is filled from the panel's model.
 */
package com.pelmevel.yfc.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.laf.YFCTableUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * A header click sorts the rows: numbers as numbers, text as text, either way round; a bound
 * table shows its list's elements; a column dragged to a new place keeps showing its attribute; a
 * cell in error stays marked on its row after a sort.
 */
class YFCXMLTableModelTest {

    @Test
    void sortsNumbersNumericallyAndTextAlphabetically() throws Exception {
        YFCElement list = YFCDocument.parse("<List><Row Code=\"b\" Qty=\"10\"/><Row Code=\"c\" Qty=\"9\"/>"
                + "<Row Code=\"a\" Qty=\"100\"/></List>").getDocumentElement();
        List rows = new ArrayList();
        for (Iterator i = list.getChildren(); i.hasNext();)
            rows.add(i.next());
        YFCXMLTableModel model = new YFCXMLTableModel(rows, new String[] { "Code", "Qty" }, null);

        // Qty values 10, 9 and 100 compare as numbers, giving 9, 10, 100; a text sort would put
        // "10" before "9".
        model.sort(1, true);
        assertEquals("9", model.getValueAt(0, 1));
        assertEquals("100", model.getValueAt(2, 1));
        assertEquals(1, model.getSortColumn());

        // Descending on Code gives c, b, a.
        model.sort(0, false);
        assertEquals("c", model.getValueAt(0, 0));
        assertEquals("a", model.getValueAt(2, 0));
        assertEquals(false, model.isAscendingSort());
    }

    @Test
    void cellErrorStaysWithItsRowWhenSorted() throws Exception {
        List rows = new ArrayList();
        rows.add(YFCDocument.parse("<Row Code=\"b\" Qty=\"x\"/>").getDocumentElement());
        rows.add(YFCDocument.parse("<Row Code=\"a\" Qty=\"5\"/>").getDocumentElement());
        YFCXMLTableModel model = new YFCXMLTableModel(rows, new String[] { "Code", "Qty" }, null);
        // The error is set on view row 0, column Qty, which is the row with Code b.
        model.setCellError(0, 1, "Not a number");

        // Sorting by Code moves b to row 1, and both the first error row and the message follow it
        // there.
        model.sort(0, true);
        assertEquals("b", model.getValueAt(model.getFirstRowInError(), 0));
        assertEquals("Not a number", model.getCellErrorMessage(1, 1));
    }

    @Test
    void boundTableShowsTheModelsList() throws Exception {
        // The model starts with no rows; setModel on the panel fills it.
        final JTable table = new JTable(new YFCXMLTableModel(null, new String[] { "Code" }, null));
        // ChildTag=Org picks only Org children of OrgList, so Other is skipped and two rows
        // remain.
        table.setName("xml:/OrgList;ChildTag=Org");
        YFCPanel form = new YFCPanel();
        form.add(table);
        form.setModel(YFCDocument.parse("<OrgList><Org Code=\"x\"/><Other/><Org Code=\"y\"/></OrgList>").getDocumentElement());
        assertEquals(2, table.getModel().getRowCount());
        assertEquals("y", table.getModel().getValueAt(1, 0));
    }

    @Test
    void movedColumnKeepsItsAttributeInModelAndView() throws Exception {
        List rows = new ArrayList();
        rows.add(YFCDocument.parse("<Row Code=\"c1\" Qty=\"5\" Desc=\"d1\"/>").getDocumentElement());
        YFCXMLTableModel model = new YFCXMLTableModel(rows, new String[] { "Code", "Qty", "Desc" }, null);
        // Marks Code editable before the move, to check that the flag travels with the column.
        model.setColumnEditable(0, true);
        JTable table = new JTable(model);
        table.setUI(new YFCTableUI());

        // With YFCTableUI installed, moving view column 0 to position 2 gives view order Qty,
        // Desc, Code, and the model's attribute order and editable flag follow it.
        table.getColumnModel().moveColumn(0, 2);

        assertEquals("Desc", model.getColumnAttribute(1));
        assertEquals("Code", model.getColumnAttribute(2));
        assertEquals(true, model.isCellEditable(0, 2));
        assertEquals("5", table.getValueAt(0, 0));
        assertEquals("c1", table.getValueAt(0, 2));
    }
}
