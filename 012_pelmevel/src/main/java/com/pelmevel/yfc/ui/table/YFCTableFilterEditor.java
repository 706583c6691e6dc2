/*
 * Collects one filter value per column of a table model in a modal dialog. On OK it builds a fresh
 * Filter element whose attributes are the trimmed, non-empty values, each keyed by its column's
 * attribute name, and passes it to the YFCTableFilter. Cancel closes without calling the filter.
 */
package com.pelmevel.yfc.ui.table;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The filter of a bound table: a value for each column; OK hands the table's filter a Filter
 * element with the non-empty values under the columns' attribute names, and the table's owner
 * reads its rows again for it.
 */
public class YFCTableFilterEditor extends JDialog {

    private YFCXMLTableModel model;
    private YFCTableFilter filter;
    private JTextField[] fields;

    public YFCTableFilterEditor(JFrame owner, YFCXMLTableModel model, YFCTableFilter filter) {
        super(owner, YFCFrame.getString("Filter"), true);
        this.model = model;
        this.filter = filter;
        JPanel pnlFields = new JPanel(new GridLayout(0, 2, 5, 5));
        // One text field per model column, kept in column order so that field i in applyFilter
        // maps to getColumnAttribute(i).
        fields = new JTextField[model.getColumnCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new JTextField();
            pnlFields.add(new JLabel(model.getColumnName(i)));
            pnlFields.add(fields[i]);
        }
        JButton btnOK = new JButton(YFCFrame.getString("OK"));
        JButton btnCancel = new JButton(YFCFrame.getString("Cancel"));
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The filter runs first; the dialog then closes whether or not a filter was set.
                applyFilter();
                dispose();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOK);
        buttons.add(btnCancel);
        getContentPane().add(pnlFields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private void applyFilter() {
        // With no filter set, OK only closes the dialog.
        if (filter == null)
            return;
        // A new document is made on each OK, so values from an earlier filter never carry over.
        YFCElement filterElem = YFCDocument.createDocument("Filter").getDocumentElement();
        for (int i = 0; i < fields.length; i++) {
            String value = fields[i].getText().trim();
            // Blank or whitespace-only fields add no attribute, so an all-blank form hands over an
            // element with no attributes. Typing " A1 " under a column whose attribute is ItemID
            // gives ItemID="A1".
            if (value.length() > 0)
                filterElem.setAttribute(model.getColumnAttribute(i), value);
        }
        filter.applyFilter(filterElem);
    }
}
