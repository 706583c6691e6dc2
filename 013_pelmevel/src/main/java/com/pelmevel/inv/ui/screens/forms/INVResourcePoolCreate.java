/*
 * Lays out the resource pool creation fields in one column, one component per grid row. The rows
 * hold the two service radio buttons, the node and capacity organization lookups, the two capacity
 * check boxes, then the unit and slot group lookups. The fields stay null until init builds them,
 * so callers must run init before reading them.
 */
package com.pelmevel.inv.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/**
 * The form to create a resource pool (INVResourcePoolCreateBehavior): provided or delivery
 * service, the node, the capacity organization, unit and slot group, and the capacity flags.
 */
public class INVResourcePoolCreate extends YFCPanel {

    public JRadioButton radProvidedService;
    public JRadioButton radDeliveryService;
    public YCPLookupField lkpNode;
    public YCPLookupField lkpCapacityOrganization;
    public JCheckBox chkCapacityInfoAvailable;
    public JCheckBox chkCapacityMaintainAtResourceLevel;
    public YCPLookupField lkpCapacityUOM;
    public YCPLookupField lkpServiceSlotGroup;

    public void init(Object obj) {
        radProvidedService = new JRadioButton(getString("ProvidedService"));
        radDeliveryService = new JRadioButton(getString("DeliveryService"));
        lkpNode = new YCPLookupField();
        lkpCapacityOrganization = new YCPLookupField();
        chkCapacityInfoAvailable = new JCheckBox(getString("CapacityInfoAvailable"));
        chkCapacityMaintainAtResourceLevel = new JCheckBox(getString("CapacityMaintainAtResourceLevel"));
        lkpCapacityUOM = new YCPLookupField();
        lkpServiceSlotGroup = new YCPLookupField();
        setLayout(new GridBagLayout());
        // Rows are placed by their gridy number, not by call order. Giving two components the same
        // number would put both in the same cell.
        addRow(this, radProvidedService, 0, GridBagConstraints.HORIZONTAL);
        addRow(this, radDeliveryService, 1, GridBagConstraints.HORIZONTAL);
        addRow(this, lkpNode, 2, GridBagConstraints.HORIZONTAL);
        addRow(this, lkpCapacityOrganization, 3, GridBagConstraints.HORIZONTAL);
        addRow(this, chkCapacityInfoAvailable, 4, GridBagConstraints.HORIZONTAL);
        addRow(this, chkCapacityMaintainAtResourceLevel, 5, GridBagConstraints.HORIZONTAL);
        addRow(this, lkpCapacityUOM, 6, GridBagConstraints.HORIZONTAL);
        addRow(this, lkpServiceSlotGroup, 7, GridBagConstraints.HORIZONTAL);
    }

    private static void addRow(java.awt.Container c, java.awt.Component comp, int row, int fill) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = row;
        gc.fill = fill;
        gc.weightx = 1.0;
        // Only a BOTH fill gets vertical weight. Every row here is HORIZONTAL, so the total
        // vertical weight is zero and GridBagLayout keeps the column at its preferred height,
        // centered in any extra space.
        gc.weighty = fill == GridBagConstraints.BOTH ? 1.0 : 0.0;
        c.add(comp, gc);
    }
}
