/*
 * Builds the Swing panel that shows one conflict record: a header with table name, conflict status
 * and identifier; a conflicts table; a navigation bar with extra text and Previous, Next and Close
 * buttons; then changed-value and unchanged-value sections. Everything sits in pnlMain, a
 * GridBagLayout whose rows come from the row constants, so the vertical order follows those
 * constants and not the order in which components are added. The components are public so a
 * behavior can fill, relabel and hide them. Visible texts come from getString. init builds the
 * components before passing its argument to the base class.
 */
package com.pelmevel.tools.ydk.config.version.ui;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class YDKVersionConflictDetails extends YFCPanel {
    /**
     * The gridy rows of pnlMain.
     */
    private static final int CHANGED_LABEL_ROW = 3;
    private static final int CHANGED_TABLE_ROW = 4;
    private static final int UNCHANGED_LABEL_ROW = 5;
    private static final int UNCHANGED_TABLE_ROW = 6;
    /**
     * Rows 0 to 2 hold the conflict section, so it appears above the changed (3, 4) and unchanged
     * (5, 6) sections even though it is added after them.
     */
    private static final int CONFLICT_LABEL_ROW = 0;
    private static final int CONFLICT_TABLE_ROW = 1;
    private static final int CONFLICT_NAV_ROW = 2;

    public javax.swing.JPanel pnlMain;
    public javax.swing.JLabel lblUnchangedValues;
    public javax.swing.JScrollPane scrUnchanged;
    public javax.swing.JTable tblUnchanged;
    public javax.swing.JLabel lblChangedValues;
    public javax.swing.JScrollPane scrDetails;
    public javax.swing.JTable tblChange;
    public javax.swing.JLabel lblTableName;
    public javax.swing.JLabel lblIdentifier;
    public javax.swing.JLabel lblConflictStatus;
    public javax.swing.JLabel lblExtraText;
    public javax.swing.JScrollPane scrConflicts;
    public javax.swing.JTable tblConflicts;
    public javax.swing.JButton cmdPrev;
    public javax.swing.JButton cmdNext;
    public javax.swing.JButton cmdClose;

    public YDKVersionConflictDetails() {
        super();
    }

    /**
     * Components are created first, so the fields are already set when super.init(obj) runs with
     * the same argument.
     */
    public void init(Object obj) {
        initComponents();
        super.init(obj);
    }

    /**
     * Creates every component up front, then adds each one to pnlMain or a sub-panel with its own
     * GridBagConstraints, and finally adds pnlMain to this panel.
     */
    private void initComponents() {
        pnlMain = new JPanel();
        lblUnchangedValues = new JLabel();
        scrUnchanged = new JScrollPane();
        tblUnchanged = new JTable();
        lblChangedValues = new JLabel();
        scrDetails = new JScrollPane();
        tblChange = new JTable();
        lblTableName = new JLabel();
        lblIdentifier = new JLabel();
        lblConflictStatus = new JLabel();
        lblExtraText = new JLabel();
        scrConflicts = new JScrollPane();
        tblConflicts = new JTable();
        cmdPrev = new JButton();
        cmdNext = new JButton();
        cmdClose = new JButton();

        //======== this ========
        setLayout(new GridBagLayout());

        //======== pnlMain ========
        {
            pnlMain.setLayout(new GridBagLayout());
            // pnlMain is the only child of this panel and fills it, so this size also sets the
            // panel's preferred size.
            pnlMain.setPreferredSize(new Dimension(600, 425));

            //---- lblUnchangedValues ----
            lblUnchangedValues.setText(getString("Unchanged"));
            // Label constraints keep GridBagConstraints defaults: no fill and zero weight, so the
            // label stays at its own size, centred in its cell.
            GridBagConstraints unchLabelConstraint = new GridBagConstraints();
            unchLabelConstraint.gridx = 0;
            unchLabelConstraint.gridy = UNCHANGED_LABEL_ROW;
            pnlMain.add(lblUnchangedValues, unchLabelConstraint);

            //======== scrUnchanged ========
            {

                //---- tblUnchanged ----
                tblUnchanged.setModel(new DefaultTableModel(
                        new Object[][]{
                                {"@Name", "@Value"},
                        },
                        new String[]{
                                "Name", "Value"
                        }
                ) {
                    // Indexed by column for every row: Name is read-only and Value editable. The
                    // array length must match the two columns, or isCellEditable would throw
                    // ArrayIndexOutOfBoundsException.
                    boolean[] canEdit = new boolean[]{
                                    false, true
                            };

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return canEdit[columnIndex];
                    }
                });
                // The table sits inside a scroll pane, so its header stays shown and long lists
                // scroll.
                scrUnchanged.setViewportView(tblUnchanged);
            }
            GridBagConstraints unchTblConstraint = new GridBagConstraints();
            unchTblConstraint.gridx = 0;
            unchTblConstraint.gridy = UNCHANGED_TABLE_ROW;
            // Each of the three table scroll panes has weighty 1.0, so they split spare vertical
            // space equally while labels and the navigation bar keep their preferred height.
            unchTblConstraint.fill = GridBagConstraints.BOTH;
            unchTblConstraint.weightx = 1.0;
            unchTblConstraint.weighty = 1.0;
            pnlMain.add(scrUnchanged, unchTblConstraint);

            //---- lblChangedValues ----
            lblChangedValues.setText(getString("Changed_Values"));
            // Same default constraints as the unchanged label: the label keeps its own size,
            // centred in row 3.
            GridBagConstraints cfgLabelConstraint = new GridBagConstraints();
            cfgLabelConstraint.gridx = 0;
            cfgLabelConstraint.gridy = CHANGED_LABEL_ROW;
            pnlMain.add(lblChangedValues, cfgLabelConstraint);

            //======== scrDetails ========
            {

                //---- tblChange ----
                tblChange.setModel(new DefaultTableModel(
                        new Object[][]{
                                {"@Name", "@OldValue", "@NewValue"},
                        },
                        new String[]{
                                "Name", "Old Value", "New Value"
                        }
                ) {
                    // Three columns here: Name is read-only, Old Value and New Value are editable.
                    boolean[] canEdit = new boolean[]{
                                    false, true, true
                            };

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return canEdit[columnIndex];
                    }
                });
                scrDetails.setViewportView(tblChange);
            }
            GridBagConstraints cfgTblConstraint = new GridBagConstraints();
            cfgTblConstraint.gridx = 0;
            cfgTblConstraint.gridy = CHANGED_TABLE_ROW;
            cfgTblConstraint.fill = GridBagConstraints.BOTH;
            cfgTblConstraint.weightx = 1.0;
            cfgTblConstraint.weighty = 1.0;
            pnlMain.add(scrDetails, cfgTblConstraint);

            // CONFLICT LABEL PANEL
            {
                // Sub-panel with its own GridBagLayout, so the three header labels share a single
                // row of pnlMain.
                JPanel pnlConflictLabel = new JPanel();
                pnlConflictLabel.setLayout(new GridBagLayout());

                //---- lblConflictStatus ----
                lblConflictStatus.setText(getString("Conflicts"));
                // Component name in the same "@" attribute path form as the seeded table cells,
                // pointing at ConflictDescription under Record.
                lblConflictStatus.setName("xml:/Record/@ConflictDescription");
                lblConflictStatus.setHorizontalAlignment(SwingConstants.CENTER);
                // Status goes in column 1, between the table name (column 0) and the identifier
                // (column 2), and is centred.
                GridBagConstraints statusConstraint = new GridBagConstraints();
                statusConstraint.gridx = 1;
                statusConstraint.gridy = 0;
                statusConstraint.fill = GridBagConstraints.HORIZONTAL;
                statusConstraint.weightx = 1;
                statusConstraint.weighty = 1;
                statusConstraint.weightx = 1;
                // These later assignments overwrite the earlier ones, so the status label ends up
                // with fill BOTH and weightx 1.
                statusConstraint.fill = GridBagConstraints.BOTH;
                pnlConflictLabel.add(lblConflictStatus, statusConstraint);

                //---- lblTableName ----
                lblTableName.setText("<" + getString("TableName") + ">");
                lblTableName.setHorizontalAlignment(JLabel.LEFT);
                GridBagConstraints tableNameConstraint = new GridBagConstraints();
                tableNameConstraint.gridx = 0;
                tableNameConstraint.gridy = 0;
                // All three header labels have weightx 1, so they split the header width equally;
                // the left, centre and right alignments place their text within those thirds.
                tableNameConstraint.weightx = 1;
                tableNameConstraint.fill = GridBagConstraints.BOTH;
                pnlConflictLabel.add(lblTableName, tableNameConstraint);

                //---- lblIdentifier ----
                lblIdentifier.setText("<" + getString("DisplayName") + ">");
                lblIdentifier.setHorizontalAlignment(JLabel.RIGHT);
                GridBagConstraints identifierConstraint = new GridBagConstraints();
                identifierConstraint.gridx = 2;
                identifierConstraint.gridy = 0;
                identifierConstraint.weightx = 1;
                identifierConstraint.fill = GridBagConstraints.BOTH;
                pnlConflictLabel.add(lblIdentifier, identifierConstraint);

                // The header sub-panel stretches across row 0 but has zero weighty, so it keeps
                // the height of its labels.
                GridBagConstraints conflictPanelConstraint = new GridBagConstraints();
                conflictPanelConstraint.gridx = 0;
                conflictPanelConstraint.gridy = CONFLICT_LABEL_ROW;
                conflictPanelConstraint.weightx = 1;
                conflictPanelConstraint.fill = GridBagConstraints.BOTH;
                pnlMain.add(pnlConflictLabel, conflictPanelConstraint);
            }

            // CONFLICT TABLE LAYOUT
            {
                //======== scrConflicts ========
                {

                    //---- tblConflicts ----
                    tblConflicts.setModel(new DefaultTableModel(
                            new Object[][]{
                                    {"@Name", "@ExpectedOldValue", "@OldValue", "@NewValue"},
                            },
                            new String[]{
                                    "Name", "Expected Old Value", "Actual Old Value", "New Value"
                            }
                    ) {
                        // Four columns: Name is read-only, and the expected old, actual old and
                        // new values are editable.
                        boolean[] canEdit = new boolean[]{
                                        false, true, true, true
                                };

                        public boolean isCellEditable(int rowIndex, int columnIndex) {
                            return canEdit[columnIndex];
                        }
                    });
                    scrConflicts.setViewportView(tblConflicts);
                }
                GridBagConstraints confTblConstraint = new GridBagConstraints();
                confTblConstraint.gridx = 0;
                confTblConstraint.gridy = CONFLICT_TABLE_ROW;
                confTblConstraint.fill = GridBagConstraints.BOTH;
                confTblConstraint.weightx = 1.0;
                confTblConstraint.weighty = 1.0;
                pnlMain.add(scrConflicts, confTblConstraint);
            }

            // NAV BUTTON LAYOUT
            {
                // Sub-panel holding the extra-text label and the three buttons in one row.
                JPanel pnlNavButtons = new JPanel();
                pnlNavButtons.setLayout(new GridBagLayout());

                //---- lblExtraText ----
                lblExtraText.setText("");
                GridBagConstraints extraInfoConstraint = new GridBagConstraints();
                // Column 0 stays empty; the extra text in column 1 has weightx 1 and takes all
                // spare width, which pushes the buttons to the right edge.
                extraInfoConstraint.gridx = 1;
                extraInfoConstraint.gridy = 0;
                extraInfoConstraint.weightx = 1.0;
                extraInfoConstraint.fill = GridBagConstraints.HORIZONTAL;
                extraInfoConstraint.insets = new Insets(5, 5, 5, 0);
                pnlNavButtons.add(lblExtraText, extraInfoConstraint);

                //---- cmdPrev ----
                cmdPrev.setText(getString("Previous"));
                GridBagConstraints prevButtonConstraint = new GridBagConstraints();
                prevButtonConstraint.gridx = 2;
                prevButtonConstraint.gridy = 0;
                prevButtonConstraint.anchor = GridBagConstraints.EAST;
                // The 17-pixel left inset separates Previous from the text; Next and Close use 5
                // pixels.
                prevButtonConstraint.insets = new Insets(5, 17, 5, 0);
                pnlNavButtons.add(cmdPrev, prevButtonConstraint);

                //---- cmdNext ----
                cmdNext.setText(getString("Next"));
                GridBagConstraints nextButtonConstraint = new GridBagConstraints();
                nextButtonConstraint.gridx = 3;
                nextButtonConstraint.gridy = 0;
                nextButtonConstraint.anchor = GridBagConstraints.EAST;
                nextButtonConstraint.insets = new Insets(5, 5, 5, 0);
                pnlNavButtons.add(cmdNext, nextButtonConstraint);

                //---- cmdClose ----
                cmdClose.setText(getString("Close"));
                GridBagConstraints closeButtonConstraint = new GridBagConstraints();
                closeButtonConstraint.gridx = 4;
                closeButtonConstraint.gridy = 0;
                closeButtonConstraint.anchor = GridBagConstraints.EAST;
                closeButtonConstraint.insets = new Insets(5, 5, 5, 0);
                pnlNavButtons.add(cmdClose, closeButtonConstraint);

                // The navigation bar stretches horizontally only and has zero weighty, so it never
                // takes extra height.
                GridBagConstraints buttonPanelConstraint = new GridBagConstraints();
                buttonPanelConstraint.gridx = 0;
                buttonPanelConstraint.gridy = CONFLICT_NAV_ROW;
                buttonPanelConstraint.weightx = 1;
                buttonPanelConstraint.fill = GridBagConstraints.HORIZONTAL;
                pnlMain.add(pnlNavButtons, buttonPanelConstraint);
            }

        }
        // pnlMain takes cell 0,0 of this panel and gets all spare space in both directions.
        GridBagConstraints mainPanelConstraints = new GridBagConstraints();
        mainPanelConstraints.gridx = 0;
        mainPanelConstraints.gridy = 0;
        mainPanelConstraints.fill = GridBagConstraints.BOTH;
        mainPanelConstraints.weightx = 1.0;
        mainPanelConstraints.weighty = 1.0;
        add(pnlMain, mainPanelConstraints);
    }

}
