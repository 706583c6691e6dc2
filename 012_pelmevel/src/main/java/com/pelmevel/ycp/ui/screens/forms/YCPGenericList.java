package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCException;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The form of a generic list screen (YCPGenericListBehavior): the list table in the first row
 * (a screen's in-panel form goes in the second), under it the record counts (shown, "of", in the
 * database) and the OK/Cancel buttons. The actions (create, modify, delete, ...) are the form's tool
 * bar actions.
 */
public class YCPGenericList extends YFCPanel {

    public JTable tblGenericList;
    public JPanel pnlTotalRecords;
    public JTextField txtTotalRecords;
    public JLabel lblOf;
    public JTextField txtTotalRcordsInDb;
    public JPanel pnlButtonContainer;
    public JButton btnOK;
    public JButton btnCancel;

    public void init(Object obj) {
        tblGenericList = new JTable();
        pnlTotalRecords = new JPanel(new FlowLayout(FlowLayout.LEFT));
        txtTotalRecords = new JTextField(5);
        txtTotalRecords.setEditable(false);
        lblOf = new JLabel(getString("of"));
        txtTotalRcordsInDb = new JTextField(5);
        txtTotalRcordsInDb.setEditable(false);
        pnlTotalRecords.add(txtTotalRecords);
        pnlTotalRecords.add(lblOf);
        pnlTotalRecords.add(txtTotalRcordsInDb);
        pnlButtonContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnOK = new JButton(getString("OK"));
        btnCancel = new JButton(getString("Cancel"));
        pnlButtonContainer.add(btnOK);
        pnlButtonContainer.add(btnCancel);

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        add(new JScrollPane(tblGenericList), c);
        // A fresh GridBagConstraints keeps the table's BOTH fill and weights off the rows below,
        // so the table alone takes all extra space. Row 1 is skipped and left free for a screen's
        // in-panel form.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(pnlTotalRecords, c);
        // This reuses c, so gridx 0 and the HORIZONTAL fill carry over to the button row. Only the
        // row changes.
        c.gridy = 3;
        add(pnlButtonContainer, c);
    }

    /** Shows the error of an action on the list. */
    public void displayException(YFCException ex) {
        // A form that is not yet in a frame shows nothing, and the error is dropped.
        if (getFrame() != null)
            getFrame().popupError(ex.getMessage());
    }
}
