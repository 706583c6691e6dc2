/*
 * Lays out the JMS sender form in three tabs. The General tab puts the security, backup and
 * reconnect check boxes above the backup connection fields and the reconnect interval. A List tab
 * and a JMS security tab follow, and both are empty panels when init returns. The backup initial
 * context factory is a lookup field rather than a plain text field. Components are kept in public
 * fields and are given no names or bindings here.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The JMS sender form of a flow node (YCPWFJMSSenderBehavior): the fields its behavior binds or
 * reads (the backup queue and reconnection), the message header list and the JMS security
 * parameters as tabs.
 */
public class YCPWFJMSSender extends YFCPanel {

    public JTabbedPane tabMain;
    public JCheckBox chkEnableJmsSecurity;
    public JCheckBox chkUseBackup;
    public JCheckBox chkReconnectToPrimary;
    public JLabel lblBackupIntialContextFactory;
    public YCPLookupField lkpBackupInitialCtxFactory;
    public JLabel lblBackupProviderURL;
    public JTextField txtBackupProviderURL;
    public JLabel lblBackupQCFLookup;
    public JTextField txtBackupQCFLookup;
    public JLabel lblBackupQName;
    public JTextField txtBackupQName;
    public JLabel lblReconnectPrimaryInterval;
    public JTextField txtReconnectPrimaryInterval;
    public JPanel pnlList;
    public JPanel pnlJmsSecurityParameters;

    /**
     * Creates every component before layout, so each field already holds its component when addRow
     * places it.
     */
    public void init(Object obj) {
        tabMain = new JTabbedPane();
        chkEnableJmsSecurity = new JCheckBox(getString("EnableJmsSecurity"));
        chkUseBackup = new JCheckBox(getString("UseBackup"));
        chkReconnectToPrimary = new JCheckBox(getString("ReconnectToPrimary"));
        lblBackupIntialContextFactory = new JLabel(getString("BackupIntialContextFactory"));
        lkpBackupInitialCtxFactory = new YCPLookupField();
        lblBackupProviderURL = new JLabel(getString("BackupProviderURL"));
        txtBackupProviderURL = new JTextField();
        lblBackupQCFLookup = new JLabel(getString("BackupQCFLookup"));
        txtBackupQCFLookup = new JTextField();
        lblBackupQName = new JLabel(getString("BackupQName"));
        txtBackupQName = new JTextField();
        lblReconnectPrimaryInterval = new JLabel(getString("ReconnectPrimaryInterval"));
        txtReconnectPrimaryInterval = new JTextField();
        pnlList = new JPanel();
        pnlJmsSecurityParameters = new JPanel();
        setLayout(new BorderLayout());
        add(tabMain, BorderLayout.CENTER);
        JPanel pnlFields = new JPanel(new GridBagLayout());
        tabMain.addTab(getString("General"), pnlFields);
        // Rows 0 to 2 hold the three check boxes. From row 3 on, each label takes a row and its
        // field the next, ending with the reconnect interval at row 12.
        addRow(pnlFields, chkEnableJmsSecurity, 0, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, chkUseBackup, 1, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, chkReconnectToPrimary, 2, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, lblBackupIntialContextFactory, 3, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, lkpBackupInitialCtxFactory, 4, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, lblBackupProviderURL, 5, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, txtBackupProviderURL, 6, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, lblBackupQCFLookup, 7, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, txtBackupQCFLookup, 8, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, lblBackupQName, 9, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, txtBackupQName, 10, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, lblReconnectPrimaryInterval, 11, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, txtReconnectPrimaryInterval, 12, GridBagConstraints.HORIZONTAL);
        // Added after General, so the List tab is second and the security tab third; both panels
        // are still empty here.
        tabMain.addTab(getString("List"), pnlList);
        tabMain.addTab(getString("JmsSecurityParameters"), pnlJmsSecurityParameters);
    }

    /**
     * Puts the component in column 0 of the given row, spanning the width through weightx 1.0. A
     * row takes spare height only with a BOTH fill; every call here passes HORIZONTAL, so weighty
     * stays 0.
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
