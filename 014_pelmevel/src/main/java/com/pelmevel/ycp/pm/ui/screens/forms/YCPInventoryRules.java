/*
 * Lays out the inventory rules in a single column of eighteen rows, numbered 0 to 17. In order
 * come: costing, the two costing method radio buttons, two cost panels, the average standard cost
 * rule and IBA. Then the hold and synch time fields and the availability check boxes follow. Next
 * are demand type, requested ship date time and offset days, each as a label row followed by its
 * field row, and finally the ATP list panel. Fields are null until init runs. Each caption comes
 * from getString with the key after the field's prefix.
 */
package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The inventory rules (YCPInventoryRulesBehavior): costing, availability, hold and synch times,
 * the demand type, the ship date limits and the ATP rules list.
 */
public class YCPInventoryRules extends YFCPanel {

    public JCheckBox chkInvCostingReqd;
    public JRadioButton radFIFOCostingMethod;
    public JRadioButton radAvgCostCostingMethod;
    public JPanel pnlSelectCostLevel;
    public JPanel pnlStdCostComputationRule;
    public JRadioButton radAvgStdCostCompRule;
    public JCheckBox chkIBA;
    public JTextField txtInvHoldTime;
    public JTextField txtInvSynchTime;
    public JCheckBox chkComputeAvailInfo;
    public JCheckBox jCheckBox1;
    public JLabel lblDemandType;
    public YCPLookupField lkpDemandType;
    public JLabel lblReqShipDateTime;
    public JTextField txtReqShipDateTime;
    public JLabel lblReqShipDateOffsetDays;
    public JTextField txtReqShipDateOffsetDays;
    public JPanel pnlATPList;

    public void init(Object obj) {
        chkInvCostingReqd = new JCheckBox(getString("InvCostingReqd"));
        radFIFOCostingMethod = new JRadioButton(getString("FIFOCostingMethod"));
        radAvgCostCostingMethod = new JRadioButton(getString("AvgCostCostingMethod"));
        pnlSelectCostLevel = new JPanel();
        pnlStdCostComputationRule = new JPanel();
        radAvgStdCostCompRule = new JRadioButton(getString("AvgStdCostCompRule"));
        chkIBA = new JCheckBox(getString("IBA"));
        txtInvHoldTime = new JTextField();
        txtInvSynchTime = new JTextField();
        chkComputeAvailInfo = new JCheckBox(getString("ComputeAvailInfo"));
        // This check box is built with no text, unlike the other check boxes here.
        jCheckBox1 = new JCheckBox();
        lblDemandType = new JLabel(getString("DemandType"));
        lkpDemandType = new YCPLookupField();
        lblReqShipDateTime = new JLabel(getString("ReqShipDateTime"));
        txtReqShipDateTime = new JTextField();
        lblReqShipDateOffsetDays = new JLabel(getString("ReqShipDateOffsetDays"));
        txtReqShipDateOffsetDays = new JTextField();
        pnlATPList = new JPanel();
        setLayout(new GridBagLayout());
        addRow(this, chkInvCostingReqd, 0, GridBagConstraints.HORIZONTAL);
        addRow(this, radFIFOCostingMethod, 1, GridBagConstraints.HORIZONTAL);
        addRow(this, radAvgCostCostingMethod, 2, GridBagConstraints.HORIZONTAL);
        // Rows 3, 4 and 17 are filled BOTH, so each gets weighty 1.0. GridBagLayout splits extra
        // height by these weights: on a form 90 pixels taller than its preferred size, each of the
        // three panels grows by about 30.
        addRow(this, pnlSelectCostLevel, 3, GridBagConstraints.BOTH);
        addRow(this, pnlStdCostComputationRule, 4, GridBagConstraints.BOTH);
        addRow(this, radAvgStdCostCompRule, 5, GridBagConstraints.HORIZONTAL);
        addRow(this, chkIBA, 6, GridBagConstraints.HORIZONTAL);
        addRow(this, txtInvHoldTime, 7, GridBagConstraints.HORIZONTAL);
        addRow(this, txtInvSynchTime, 8, GridBagConstraints.HORIZONTAL);
        addRow(this, chkComputeAvailInfo, 9, GridBagConstraints.HORIZONTAL);
        addRow(this, jCheckBox1, 10, GridBagConstraints.HORIZONTAL);
        // Labels here take rows of their own. The demand type label is row 11 and its lookup row
        // 12, so each label sits above its field rather than beside it.
        addRow(this, lblDemandType, 11, GridBagConstraints.HORIZONTAL);
        addRow(this, lkpDemandType, 12, GridBagConstraints.HORIZONTAL);
        addRow(this, lblReqShipDateTime, 13, GridBagConstraints.HORIZONTAL);
        addRow(this, txtReqShipDateTime, 14, GridBagConstraints.HORIZONTAL);
        addRow(this, lblReqShipDateOffsetDays, 15, GridBagConstraints.HORIZONTAL);
        addRow(this, txtReqShipDateOffsetDays, 16, GridBagConstraints.HORIZONTAL);
        addRow(this, pnlATPList, 17, GridBagConstraints.BOTH);
    }

    private static void addRow(java.awt.Container c, java.awt.Component comp, int row, int fill) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = row;
        gc.fill = fill;
        gc.weightx = 1.0;
        // HORIZONTAL and BOTH both stretch across the full width; only BOTH also earns vertical
        // weight.
        gc.weighty = fill == GridBagConstraints.BOTH ? 1.0 : 0.0;
        c.add(comp, gc);
    }
}
