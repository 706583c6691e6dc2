/*
 * Lays out the service-flow JMS sender form as three tabs: General with two check boxes, one per
 * row, then List and JMS security tabs whose panels are empty when init returns.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The JMS sender form of a service flow node (YCPWFSJMSSenderBehavior): the fields its behavior
 * binds or reads, the message header list and the JMS security parameters as tabs.
 */
public class YCPWFSJMSSender extends YFCPanel {

    public JTabbedPane tabMain;
    public JCheckBox chkEnableJmsSecurity;
    public JCheckBox chkUseBackup;
    public JPanel pnlList;
    public JPanel pnlJmsSecurityParameters;

    /**
     * All components are created before the tab pane is filled, so addRow never receives an unset
     * field.
     */
    public void init(Object obj) {
        tabMain = new JTabbedPane();
        chkEnableJmsSecurity = new JCheckBox(getString("EnableJmsSecurity"));
        chkUseBackup = new JCheckBox(getString("UseBackup"));
        pnlList = new JPanel();
        pnlJmsSecurityParameters = new JPanel();
        setLayout(new BorderLayout());
        add(tabMain, BorderLayout.CENTER);
        JPanel pnlFields = new JPanel(new GridBagLayout());
        tabMain.addTab(getString("General"), pnlFields);
        addRow(pnlFields, chkEnableJmsSecurity, 0, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, chkUseBackup, 1, GridBagConstraints.HORIZONTAL);
        tabMain.addTab(getString("List"), pnlList);
        tabMain.addTab(getString("JmsSecurityParameters"), pnlJmsSecurityParameters);
    }

    /**
     * Puts the component in column 0 of the given row, with weightx 1.0 so it spans the width.
     * weighty is 1.0 only for a BOTH fill, and both calls here pass HORIZONTAL.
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
