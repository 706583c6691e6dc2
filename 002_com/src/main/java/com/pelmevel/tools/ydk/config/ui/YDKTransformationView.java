/*
 * Builds a tabbed settings panel. The first tab holds fields for a reports directory, a custom
 * deployment class and a maximum change count, plus three conflict-handling checkboxes. Three
 * further tabs are set up as empty grid panels. Each input carries a path-like name pointing at an
 * attribute, such as "/@ReportsDir" or "/AuditDeployment/@ValidateOldValues"; nothing in this
 * class reads those names. The explorer creates the panel under the form name
 * "ConfigTransformationsContainer" and passes the runtime parameters in the params map.
 */
package com.pelmevel.tools.ydk.config.ui;

import com.pelmevel.yfc.ui.YFCPanel;

public class YDKTransformationView extends YFCPanel {
    public YDKTransformationView() {
    }

    public void init(Object params) {
	
	// Components are created before super.init, so they already exist when the base class
	// initializes with params.
	initComponents();

	super.init(params);
    }

    /** Builds the components of the form.
     */
    private void initComponents()
    {
        jTabbedPane1 = new javax.swing.JTabbedPane();
        pnlHeader = new javax.swing.JPanel();
        lblComponent1 = new javax.swing.JLabel();
        txtComponent1 = new javax.swing.JTextField();
        lblComponent2 = new javax.swing.JLabel();
        txtComponent2 = new javax.swing.JTextField();
        lblComponent3 = new javax.swing.JLabel();
        txtComponent3 = new javax.swing.JTextField();
        pnlVersionProps = new javax.swing.JPanel();
        chkValidateOldValues = new javax.swing.JCheckBox();
        chkValidateLockId = new javax.swing.JCheckBox();
        chkValidateRecordExists = new javax.swing.JCheckBox();
        pnlVersionFiller = new javax.swing.JPanel();
        pnlTransforms = new javax.swing.JPanel();
        pnlAppendTables = new javax.swing.JPanel();
        pnlIgnoreTables = new javax.swing.JPanel();

        // FlowLayout keeps the tabbed pane at its preferred 600x400 size, centred inside the
        // 640x480 panel, instead of stretching it.
        setLayout(new java.awt.FlowLayout());

        setPreferredSize(new java.awt.Dimension(640, 480));
        jTabbedPane1.setMinimumSize(new java.awt.Dimension(550, 450));
        jTabbedPane1.setPreferredSize(new java.awt.Dimension(600, 400));
        // Two-column grid: labels sit in column 0, and fields in column 1 with weightx 1 take all
        // extra width.
        pnlHeader.setLayout(new java.awt.GridBagLayout());

        lblComponent1.setText(getString("Reports_Directory"));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        // Only the first row has a top inset of 5; later rows use 0 at the top and 5 at the
        // bottom, so rows end up 5 pixels apart.
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlHeader.add(lblComponent1, gridBagConstraints1);

        txtComponent1.setName("/@ReportsDir");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 5);
        pnlHeader.add(txtComponent1, gridBagConstraints1);

        lblComponent2.setText(getString("Custom_Deployment_Class"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        pnlHeader.add(lblComponent2, gridBagConstraints1);

        txtComponent2.setName("/@CustomEntityClass");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 5);
        pnlHeader.add(txtComponent2, gridBagConstraints1);

        lblComponent3.setText(getString("Max_Changes_to_Display"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
        pnlHeader.add(lblComponent3, gridBagConstraints1);

        txtComponent3.setName("/@MaxChangesToDisplay");
        txtComponent3.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    txtComponent3ActionPerformed(evt);
                }
            });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        // Spans two columns, though nothing else in pnlHeader occupies column 2.
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 5);
        pnlHeader.add(txtComponent3, gridBagConstraints1);

        pnlVersionProps.setLayout(new java.awt.GridBagLayout());

        pnlVersionProps.setBorder(new javax.swing.border.TitledBorder(getString("Conflict_Handling_for_Version_Deployment")));
        pnlVersionProps.setFont(new java.awt.Font("Dialog", 1, 12));
        // All three checkboxes start selected, so validation is on by default.
        chkValidateOldValues.setSelected(true);
        chkValidateOldValues.setLabel(getString("Validate_Old_Values"));
        // The names share the "/AuditDeployment" prefix, which sets these attributes apart from
        // the root-level ones in the header fields.
        chkValidateOldValues.setName("/AuditDeployment/@ValidateOldValues");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        pnlVersionProps.add(chkValidateOldValues, gridBagConstraints1);

        chkValidateLockId.setSelected(true);
        chkValidateLockId.setLabel(getString("Validate_Lockid"));
        chkValidateLockId.setName("/AuditDeployment/@ValidateLockid");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        pnlVersionProps.add(chkValidateLockId, gridBagConstraints1);

        chkValidateRecordExists.setSelected(true);
        chkValidateRecordExists.setLabel(getString("Validate_Record_Exists_Before_Delete"));
        chkValidateRecordExists.setName("/AuditDeployment/@ValidateRecordExistsBeforeDelete");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        pnlVersionProps.add(chkValidateRecordExists, gridBagConstraints1);

        // The filler at gridx 10 takes all extra width with weightx 1, which keeps the checkboxes
        // left-aligned; the empty columns between have zero width.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 10;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        pnlVersionProps.add(pnlVersionFiller, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Row 3 is empty, so gridy 4 simply places the group below the max-changes row, spanning
        // columns 0 and 1.
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(7, 5, 0, 5);
        pnlHeader.add(pnlVersionProps, gridBagConstraints1);

        // Tab order is Settings, Transformations, Append Only Tables, Ignore Tables; only Settings
        // gets a tooltip.
        jTabbedPane1.addTab(getString("Settings"), null, pnlHeader, getString("Tool_settings"));

        // The remaining three panels get a GridBagLayout here but no children.
        pnlTransforms.setLayout(new java.awt.GridBagLayout());

        jTabbedPane1.addTab(getString("Transformations"), null, pnlTransforms, "");

        pnlAppendTables.setLayout(new java.awt.GridBagLayout());

        jTabbedPane1.addTab(getString("Append_Only_Tables"), null, pnlAppendTables, "");

        pnlIgnoreTables.setLayout(new java.awt.GridBagLayout());

        jTabbedPane1.addTab(getString("Ignore_Tables"), null, pnlIgnoreTables, "");
        add(jTabbedPane1);

    }

    /**
     * Empty handler, so pressing Enter in the max-changes field has no effect.
     */
    private void txtComponent3ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    // Variables declaration
    public javax.swing.JCheckBox chkValidateLockId;
    /**
     * All components are public, so other classes can reach them directly.
     */
    public javax.swing.JCheckBox chkValidateOldValues;
    public javax.swing.JCheckBox chkValidateRecordExists;
    public javax.swing.JTabbedPane jTabbedPane1;
    public javax.swing.JLabel lblComponent1;
    public javax.swing.JLabel lblComponent2;
    public javax.swing.JLabel lblComponent3;
    public javax.swing.JPanel pnlAppendTables;
    public javax.swing.JPanel pnlHeader;
    public javax.swing.JPanel pnlIgnoreTables;
    public javax.swing.JPanel pnlTransforms;
    public javax.swing.JPanel pnlVersionFiller;
    public javax.swing.JPanel pnlVersionProps;
    public javax.swing.JTextField txtComponent1;
    public javax.swing.JTextField txtComponent2;
    public javax.swing.JTextField txtComponent3;
    // End of variables declaration

}
