/*
 * Searches one model column of a table for a case-insensitive substring and selects the first
 * match after the current selection, wrapping to the top. The dialog is modeless and owned by the
 * table's window, so Find can be pressed again and again to step through the matches.
 */
package com.pelmevel.yfc.ui.table;

import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Finds a text in one column of a bound table: Find selects the next row (after the selected
 * one, wrapping to the top) whose value in the column contains the text, ignoring case.
 */
public class YFCTableFindDialog extends JDialog {

    private JTable table;
    private YFCXMLTableModel model;
    private int column;
    private JTextField txtFind = new JTextField(20);

    public YFCTableFindDialog(JTable table, YFCXMLTableModel model, int column) {
        super(SwingUtilities.getWindowAncestor(table), YFCFrame.getString("Find"));
        this.table = table;
        this.model = model;
        this.column = column;
        JButton btnFind = new JButton(YFCFrame.getString("Find"));
        JButton btnClose = new JButton(YFCFrame.getString("Close"));
        btnFind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findNext();
            }
        });
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fields.add(new JLabel(model.getColumnName(column)));
        fields.add(txtFind);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnFind);
        buttons.add(btnClose);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in the text field runs Find.
        getRootPane().setDefaultButton(btnFind);
        pack();
    }

    private void findNext() {
        String text = txtFind.getText().toLowerCase();
        int rows = model.getRowCount();
        // The search starts one model row past the selected row, after converting it from view to
        // model, or at row 0 when nothing is selected. Rows are therefore walked in model order,
        // not in the order shown.
        int start = table.getSelectedRow() < 0 ? 0 : table.convertRowIndexToModel(table.getSelectedRow()) + 1;
        for (int k = 0; k < rows; k++) {
            // The modulo wraps the walk: with 5 rows and model row 4 selected, start is 5, so k=0
            // checks row 0 and row 4 is checked last. With no rows the loop never runs, so there
            // is no division by zero.
            int row = (start + k) % rows;
            Object value = model.getValueAt(row, column);
            // An empty search text matches every non-null value, because indexOf of an empty
            // string is 0.
            if (value != null && value.toString().toLowerCase().indexOf(text) >= 0) {
                int viewRow = table.convertRowIndexToView(row);
                table.getSelectionModel().setSelectionInterval(viewRow, viewRow);
                table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
                // Only the first match is selected; when none is found, the selection stays as it
                // was.
                return;
            }
        }
    }
}
