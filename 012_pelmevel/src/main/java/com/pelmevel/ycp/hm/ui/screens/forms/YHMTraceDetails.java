/*
 * Builds the trace form in init as a single column of eight rows: trace type, the name caption and
 * list, the typed-name caption and field, the level, then OK and Cancel. The two buttons carry the
 * fixed action commands "OK" and "Cancel", so a listener can tell them apart by command whatever
 * caption getString returns.
 */
package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The health-monitor console's form to trace a component (YHMTraceDetailsBehavior): the trace
 * type, the component (chosen or typed), the level, OK and Cancel.
 */
public class YHMTraceDetails extends YFCPanel {

    public JComboBox cmbTraceType;
    public JLabel lblTraceName;
    public JComboBox cmbTraceName;
    public JLabel lblTxtTraceName;
    public JTextField txtTraceName;
    public JComboBox cmbTraceLevel;
    public JButton btnOK;
    public JButton btnCancel;

    /**
     * The three combo boxes start with no items.
     */
    public void init(Object obj) {
        cmbTraceType = new JComboBox();
        lblTraceName = new JLabel(getString("TraceName"));
        cmbTraceName = new JComboBox();
        lblTxtTraceName = new JLabel(getString("TxtTraceName"));
        txtTraceName = new JTextField();
        cmbTraceLevel = new JComboBox();
        btnOK = new JButton(getString("OK"));
        btnOK.setActionCommand("OK");
        btnCancel = new JButton(getString("Cancel"));
        btnCancel.setActionCommand("Cancel");
        setLayout(new GridBagLayout());
        addRow(this, cmbTraceType, 0, GridBagConstraints.HORIZONTAL);
        addRow(this, lblTraceName, 1, GridBagConstraints.HORIZONTAL);
        addRow(this, cmbTraceName, 2, GridBagConstraints.HORIZONTAL);
        addRow(this, lblTxtTraceName, 3, GridBagConstraints.HORIZONTAL);
        addRow(this, txtTraceName, 4, GridBagConstraints.HORIZONTAL);
        addRow(this, cmbTraceLevel, 5, GridBagConstraints.HORIZONTAL);
        addRow(this, btnOK, 6, GridBagConstraints.HORIZONTAL);
        addRow(this, btnCancel, 7, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Places comp in column 0 at the given row, stretched to the fill given. weightx of 1 lets
     * each row take extra width, but weighty is 1 only for BOTH. Every row here uses HORIZONTAL,
     * so all vertical weights are zero, and GridBagLayout then leaves the column at its preferred
     * height, centred vertically.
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
