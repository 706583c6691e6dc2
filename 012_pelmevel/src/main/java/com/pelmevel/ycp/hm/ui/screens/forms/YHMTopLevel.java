package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The health-monitor console's main screen (YHMTopLevelBehavior): a section a kind of monitor
 * group (application servers, agents and integration servers, APIs, JMS queues) with a tile a
 * group, the time the data was read and the Refresh button.
 */
public class YHMTopLevel extends YFCPanel {

    public JPanel pnlAppServerGroups;
    public JPanel pnlAgentServerGroups;
    public JPanel pnlApiGroups;
    public JPanel pnlJmsQueueGroups;
    public JLabel lblLastRefreshValue;
    public JButton btnRefresh;

    public void init(Object obj) {
        pnlAppServerGroups = new JPanel();
        pnlAgentServerGroups = new JPanel();
        pnlApiGroups = new JPanel();
        pnlJmsQueueGroups = new JPanel();
        lblLastRefreshValue = new JLabel();
        btnRefresh = new JButton(getString("Refresh"));
        // Four rows of equal height in the order application servers, agents, APIs, JMS queues.
        // The whole grid scrolls as one.
        JPanel sections = new JPanel(new GridLayout(4, 1, 4, 4));
        sections.add(pnlAppServerGroups);
        sections.add(pnlAgentServerGroups);
        sections.add(pnlApiGroups);
        sections.add(pnlJmsQueueGroups);
        JPanel status = new JPanel(new BorderLayout());
        status.add(lblLastRefreshValue, BorderLayout.CENTER);
        // The refresh time takes the spare width, and Refresh stays at its preferred width on the
        // right.
        status.add(btnRefresh, BorderLayout.EAST);
        setLayout(new BorderLayout());
        add(new JScrollPane(sections), BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
    }
}
