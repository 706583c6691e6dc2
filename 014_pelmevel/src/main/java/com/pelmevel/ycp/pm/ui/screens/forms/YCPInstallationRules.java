/*
 * Lays out two installation rule fields in one column: a check box for using a numeric ship advice
 * number, and below it a text field for its maximum length. Both keep their preferred heights, and
 * the fields are null until init runs.
 */
package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * The installation rules (YCPInstallationRulesBehavior): the fields its behavior reads (the numeric
 * ship advice number and its length).
 */
public class YCPInstallationRules extends YFCPanel {

    public JCheckBox chkUseNumericShipAdviceNo;
    public JTextField txtMaxShipAdviceNoLength;

    public void init(Object obj) {
        chkUseNumericShipAdviceNo = new JCheckBox(getString("UseNumericShipAdviceNo"));
        // The text field is made with no columns or text, so its width comes only from the row
        // stretching across the form.
        txtMaxShipAdviceNoLength = new JTextField();
        setLayout(new GridBagLayout());
        addRow(this, chkUseNumericShipAdviceNo, 0, GridBagConstraints.HORIZONTAL);
        addRow(this, txtMaxShipAdviceNoLength, 1, GridBagConstraints.HORIZONTAL);
    }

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
