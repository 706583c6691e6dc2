/*
 * Builds a data security group's detail form as a single column. The column holds the ship node
 * radio buttons, the enterprise, document type and application document type access mode radio
 * buttons, the application and module combo boxes, and the accessible enterprises, document types
 * and ship nodes panels. init creates each field and places it through addRow, so every public
 * field stays null until init runs. Each radio button's label comes from getString, using the
 * field name without its rad prefix as the key.
 */
package com.pelmevel.ycp.sm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A data security group's detail (YCPDataSecurityGroupDetailBehavior): the ship node access, the
 * enterprise and document type access modes, the application and module, and the accessible
 * enterprises, document types and ship nodes.
 */
public class YCPDataSecurityGroupDetail extends YFCPanel {

    /**
     * Ship node access choices, placed in rows 0 to 3.
     */
    public JRadioButton radAllNode;
    public JRadioButton radUserShipNode;
    public JRadioButton radNodeForAdmin;
    public JRadioButton radRestrictShipNode;
    /**
     * Enterprise access mode choices go in rows 4 to 6; the document type modes follow in rows 7
     * to 9.
     */
    public JRadioButton radDefaultEnterpriseAccessMode;
    public JRadioButton radInheritedEnterpriseAccessMode;
    public JRadioButton radRestrictedEnterpriseAccessMode;
    public JRadioButton radDefaultDocTypeAccessMode;
    public JRadioButton radInheritedDocTypeAccessMode;
    public JRadioButton radRestrictedDocTypeAccessMode;
    /**
     * Created empty and placed at row 10 with fill BOTH, so it takes a share of the spare height.
     */
    public JPanel pnlAppDocTypeRadioButton;
    public JRadioButton radDefaultAppDocTypeAccessMode;
    public JRadioButton radRestrictedAppDocTypeAccessMode;
    /**
     * Empty panel at row 13; the two combo boxes sit in rows 14 and 15 below it, not inside it.
     */
    public JPanel pnlAppModCombos;
    public JComboBox cmbApplicationCode;
    public JComboBox cmbModuleCode;
    /**
     * The accessible enterprises, document types and ship nodes panels, rows 16 to 18, are created
     * empty.
     */
    public JPanel pnlAccessibleEnterprises;
    public JPanel pnlAccessibleDocTypes;
    public JPanel pnlAccessibleShipNode;

    public void init(Object obj) {
        radAllNode = new JRadioButton(getString("AllNode"));
        radUserShipNode = new JRadioButton(getString("UserShipNode"));
        radNodeForAdmin = new JRadioButton(getString("NodeForAdmin"));
        radRestrictShipNode = new JRadioButton(getString("RestrictShipNode"));
        radDefaultEnterpriseAccessMode = new JRadioButton(getString("DefaultEnterpriseAccessMode"));
        radInheritedEnterpriseAccessMode = new JRadioButton(getString("InheritedEnterpriseAccessMode"));
        radRestrictedEnterpriseAccessMode = new JRadioButton(getString("RestrictedEnterpriseAccessMode"));
        radDefaultDocTypeAccessMode = new JRadioButton(getString("DefaultDocTypeAccessMode"));
        radInheritedDocTypeAccessMode = new JRadioButton(getString("InheritedDocTypeAccessMode"));
        radRestrictedDocTypeAccessMode = new JRadioButton(getString("RestrictedDocTypeAccessMode"));
        pnlAppDocTypeRadioButton = new JPanel();
        radDefaultAppDocTypeAccessMode = new JRadioButton(getString("DefaultAppDocTypeAccessMode"));
        radRestrictedAppDocTypeAccessMode = new JRadioButton(getString("RestrictedAppDocTypeAccessMode"));
        pnlAppModCombos = new JPanel();
        cmbApplicationCode = new JComboBox();
        cmbModuleCode = new JComboBox();
        pnlAccessibleEnterprises = new JPanel();
        pnlAccessibleDocTypes = new JPanel();
        pnlAccessibleShipNode = new JPanel();
        // The layout is set before any add so that each GridBagConstraints passed by addRow is
        // kept. Row numbers must stay distinct, since two components with the same gridy overlap
        // in column 0.
        setLayout(new GridBagLayout());
        addRow(this, radAllNode, 0, GridBagConstraints.HORIZONTAL);
        addRow(this, radUserShipNode, 1, GridBagConstraints.HORIZONTAL);
        addRow(this, radNodeForAdmin, 2, GridBagConstraints.HORIZONTAL);
        addRow(this, radRestrictShipNode, 3, GridBagConstraints.HORIZONTAL);
        addRow(this, radDefaultEnterpriseAccessMode, 4, GridBagConstraints.HORIZONTAL);
        addRow(this, radInheritedEnterpriseAccessMode, 5, GridBagConstraints.HORIZONTAL);
        addRow(this, radRestrictedEnterpriseAccessMode, 6, GridBagConstraints.HORIZONTAL);
        addRow(this, radDefaultDocTypeAccessMode, 7, GridBagConstraints.HORIZONTAL);
        addRow(this, radInheritedDocTypeAccessMode, 8, GridBagConstraints.HORIZONTAL);
        addRow(this, radRestrictedDocTypeAccessMode, 9, GridBagConstraints.HORIZONTAL);
        // Five rows use fill BOTH and get weighty 1.0, so the spare height is split among them:
        // 500 spare pixels gives each about 100, while the radio buttons and combos keep their own
        // height.
        addRow(this, pnlAppDocTypeRadioButton, 10, GridBagConstraints.BOTH);
        addRow(this, radDefaultAppDocTypeAccessMode, 11, GridBagConstraints.HORIZONTAL);
        addRow(this, radRestrictedAppDocTypeAccessMode, 12, GridBagConstraints.HORIZONTAL);
        addRow(this, pnlAppModCombos, 13, GridBagConstraints.BOTH);
        addRow(this, cmbApplicationCode, 14, GridBagConstraints.HORIZONTAL);
        addRow(this, cmbModuleCode, 15, GridBagConstraints.HORIZONTAL);
        addRow(this, pnlAccessibleEnterprises, 16, GridBagConstraints.BOTH);
        addRow(this, pnlAccessibleDocTypes, 17, GridBagConstraints.BOTH);
        addRow(this, pnlAccessibleShipNode, 18, GridBagConstraints.BOTH);
    }

    /**
     * Places comp alone in column 0 of the given row, with weightx 1.0 so that it spans the full
     * width.
     */
    private static void addRow(java.awt.Container c, java.awt.Component comp, int row, int fill) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = row;
        gc.fill = fill;
        gc.weightx = 1.0;
        // Only fill BOTH earns vertical weight; a HORIZONTAL row keeps its preferred height.
        gc.weighty = fill == GridBagConstraints.BOTH ? 1.0 : 0.0;
        c.add(comp, gc);
    }
}
