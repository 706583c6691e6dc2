/*
 * Lays out a distribution group's source choice in one column. The ship node radio button comes
 * first, with its lookup and a label keyed HiddenSourceShipNode. The external organization radio
 * button and its lookup follow. No row is filled BOTH, so all five keep their preferred heights.
 * Fields are null until init runs.
 */
package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * A distribution group's source detail (YCPDistributionGrpDtlBehavior): the source is a ship
 * node or an external organization.
 */
public class YCPDistributionGrpDtl extends YFCPanel {

    public JRadioButton radShipNode;
    public YCPLookupField lkpShipNode;
    public JLabel lblHiddenSourceShipNode;
    public JRadioButton radExternalOrg;
    public YCPLookupField lkpExternalOrg;

    public void init(Object obj) {
        radShipNode = new JRadioButton(getString("ShipNode"));
        lkpShipNode = new YCPLookupField();
        lblHiddenSourceShipNode = new JLabel(getString("HiddenSourceShipNode"));
        radExternalOrg = new JRadioButton(getString("ExternalOrg"));
        lkpExternalOrg = new YCPLookupField();
        setLayout(new GridBagLayout());
        // Each lookup sits directly below its radio button, in rows 0 to 4 in turn. All are
        // stretched across the width by weightx 1.0.
        addRow(this, radShipNode, 0, GridBagConstraints.HORIZONTAL);
        addRow(this, lkpShipNode, 1, GridBagConstraints.HORIZONTAL);
        addRow(this, lblHiddenSourceShipNode, 2, GridBagConstraints.HORIZONTAL);
        addRow(this, radExternalOrg, 3, GridBagConstraints.HORIZONTAL);
        addRow(this, lkpExternalOrg, 4, GridBagConstraints.HORIZONTAL);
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
