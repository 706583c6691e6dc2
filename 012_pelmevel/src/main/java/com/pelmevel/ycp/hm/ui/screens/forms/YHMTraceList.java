/*
 * Builds the trace list in init as a one-column GridBagLayout: the table inside a scroll pane,
 * then the Add, Delete and Close buttons. Each button's action command equals its name, so
 * listeners can test the command string rather than the caption.
 */
package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The health-monitor console's list of traced components (YHMTraceListBehavior): the list and
 * its Add, Delete and Close buttons.
 */
public class YHMTraceList extends YFCPanel {

    public JTable tblTraceList;
    public JButton btnAdd;
    public JButton btnDelete;
    public JButton btnClose;

    public void init(Object obj) {
        tblTraceList = new JTable();
        btnAdd = new JButton(getString("Add"));
        btnAdd.setActionCommand("Add");
        btnDelete = new JButton(getString("Delete"));
        btnDelete.setActionCommand("Delete");
        btnClose = new JButton(getString("Close"));
        btnClose.setActionCommand("Close");
        setLayout(new GridBagLayout());
        // The table row uses BOTH, so addRow gives it weighty 1 and it takes all extra height and
        // width. The three HORIZONTAL button rows below it keep their preferred heights.
        addRow(this, new JScrollPane(tblTraceList), 0, GridBagConstraints.BOTH);
        addRow(this, btnAdd, 1, GridBagConstraints.HORIZONTAL);
        addRow(this, btnDelete, 2, GridBagConstraints.HORIZONTAL);
        addRow(this, btnClose, 3, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Column 0 at the given row, full width; weighty is 1 only when fill is BOTH, so only such a
     * row grows vertically.
     */
    private static void addRow(java.awt.Container c, java.awt.Component comp, int row, int fill) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = row;
        gc.fill = fill;
        gc.weightx = 1.0;
        gc.weighty = fill == GridBagConstraints.BOTH ? 1.0 : 0.0;
        c.add(comp, gc);
    }
}
