/*
 * Lays out the JMS receiver form in three tabs: a General tab of check boxes and labelled text
 * fields stacked in one column, then a List tab and a JMS security tab. The last two are empty
 * panels when init returns. Every component is kept in a public field so code working with the
 * form can reach it, and none is given a name or binding here.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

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
 * The JMS receiver form of a flow node (YCPWFJMSRecvBehavior): the fields its behavior binds or
 * reads, the message list and the JMS security parameters as tabs.
 */
public class YCPWFJMSRecv extends YFCPanel {

    public JTabbedPane tabPanel;
    public JCheckBox chkCopyHeader;
    public JCheckBox chkIsSuspendable;
    public JCheckBox chkReplyToQCorrelationId;
    public JCheckBox chkEnableJmsSecurity;
    public JCheckBox chkProcessReplyToQ;
    public JLabel lblErrorSeqUE;
    public JTextField txtErrorSeqUE;
    public JLabel lblExcpetionGrp;
    public JTextField txtExceptionGrp;
    public JLabel lblReplyToQTimeToLive;
    public JTextField txtReplyToQTimeToLive;
    public JPanel pnlList;
    public JPanel pnlJmsSecurityParameters;

    /**
     * Creates every component before any layout, so each field already holds its component when
     * addRow places it.
     */
    public void init(Object obj) {
        tabPanel = new JTabbedPane();
        chkCopyHeader = new JCheckBox(getString("CopyHeader"));
        chkIsSuspendable = new JCheckBox(getString("IsSuspendable"));
        chkReplyToQCorrelationId = new JCheckBox(getString("ReplyToQCorrelationId"));
        chkEnableJmsSecurity = new JCheckBox(getString("EnableJmsSecurity"));
        chkProcessReplyToQ = new JCheckBox(getString("ProcessReplyToQ"));
        lblErrorSeqUE = new JLabel(getString("ErrorSeqUE"));
        txtErrorSeqUE = new JTextField();
        lblExcpetionGrp = new JLabel(getString("ExcpetionGrp"));
        txtExceptionGrp = new JTextField();
        lblReplyToQTimeToLive = new JLabel(getString("ReplyToQTimeToLive"));
        txtReplyToQTimeToLive = new JTextField();
        pnlList = new JPanel();
        pnlJmsSecurityParameters = new JPanel();
        setLayout(new BorderLayout());
        add(tabPanel, BorderLayout.CENTER);
        JPanel pnlFields = new JPanel(new GridBagLayout());
        tabPanel.addTab(getString("General"), pnlFields);
        addRow(pnlFields, chkCopyHeader, 0, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, chkIsSuspendable, 1, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, chkReplyToQCorrelationId, 2, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, chkEnableJmsSecurity, 3, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, chkProcessReplyToQ, 4, GridBagConstraints.HORIZONTAL);
        // Each label takes its own row with its field on the next, so rows run from 0 to 10 with
        // no gaps.
        addRow(pnlFields, lblErrorSeqUE, 5, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, txtErrorSeqUE, 6, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, lblExcpetionGrp, 7, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, txtExceptionGrp, 8, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, lblReplyToQTimeToLive, 9, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, txtReplyToQTimeToLive, 10, GridBagConstraints.HORIZONTAL);
        // Added after General, so the List tab is second and the security tab third; both hold the
        // empty panels created above.
        tabPanel.addTab(getString("List"), pnlList);
        tabPanel.addTab(getString("JmsSecurityParameters"), pnlJmsSecurityParameters);
    }

    /**
     * Places one component in column 0 of the given grid row, and weightx 1.0 stretches it to the
     * full width. Only a BOTH fill would also take spare height; every call here passes
     * HORIZONTAL, so weighty is 0 and each row keeps its preferred height.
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
