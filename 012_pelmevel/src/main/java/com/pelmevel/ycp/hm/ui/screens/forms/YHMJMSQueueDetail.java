/*
 * Builds the JMS queue detail components in init and arranges them in three BorderLayout bands. A
 * two-column grid of captions and value labels sits on top, the queue-depth graph and icon panels
 * fill the middle, and the Change Threshold button sits below. Caption labels get their text
 * through getString, and value labels start empty. All fields are null before init.
 */
package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The health-monitor console's detail screen of a JMS queue (YHMJMSQueueDetailBehavior): the components its behavior
 * binds; the behavior fills them and draws the graphs into the panels.
 */
public class YHMJMSQueueDetail extends YFCPanel {

    public JButton btnChangeThreshold;
    public JLabel lblChannelName;
    public JLabel lblChannelNameValue;
    public JLabel lblHostName;
    public JLabel lblHostNameValue;
    public JLabel lblNameValue;
    public JLabel lblPort;
    public JLabel lblPortValue;
    public JLabel lblProviderURL;
    public JLabel lblProviderURLValue;
    public JLabel lblQueueManager;
    public JLabel lblQueueManagerValue;
    public JLabel lblQueueNameValue;
    public JLabel lblQueueTypeValue;
    public JLabel lblThresholdValue;
    public JPanel pnlQueueDepthGraph;
    public JPanel pnlQueueIcon;

    public void init(Object obj) {
        btnChangeThreshold = new JButton(getString("ChangeThreshold"));
        lblChannelName = new JLabel(getString("ChannelName"));
        lblChannelNameValue = new JLabel();
        lblHostName = new JLabel(getString("HostName"));
        lblHostNameValue = new JLabel();
        lblNameValue = new JLabel();
        lblPort = new JLabel(getString("Port"));
        lblPortValue = new JLabel();
        lblProviderURL = new JLabel(getString("ProviderURL"));
        lblProviderURLValue = new JLabel();
        lblQueueManager = new JLabel(getString("QueueManager"));
        lblQueueManagerValue = new JLabel();
        lblQueueNameValue = new JLabel();
        lblQueueTypeValue = new JLabel();
        lblThresholdValue = new JLabel();
        pnlQueueDepthGraph = new JPanel();
        // This 520 by 220 preferred size also sets the icon panel's cell, since GridLayout sizes
        // every cell to the largest preferred width and height.
        pnlQueueDepthGraph.setPreferredSize(new Dimension(520, 220));
        pnlQueueIcon = new JPanel();
        ButtonGroup statGroup = new ButtonGroup();
        ButtonGroup userExitGroup = new ButtonGroup();
        // With zero rows and two columns, the fourteen labels fill seven rows, taken two at a time
        // in the order added. A label's row and column therefore follow from its place in the add
        // sequence, and changing that order moves captions and values relative to each other.
        JPanel info = new JPanel(new GridLayout(0, 2, 8, 2));
        info.add(lblChannelName);
        info.add(lblChannelNameValue);
        info.add(lblHostName);
        info.add(lblHostNameValue);
        info.add(lblNameValue);
        info.add(lblPort);
        info.add(lblPortValue);
        info.add(lblProviderURL);
        info.add(lblProviderURLValue);
        info.add(lblQueueManager);
        info.add(lblQueueManagerValue);
        info.add(lblQueueNameValue);
        info.add(lblQueueTypeValue);
        info.add(lblThresholdValue);
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(btnChangeThreshold);
        // The two panels in two columns fill exactly one row.
        JPanel panels = new JPanel(new GridLayout(0, 2, 4, 4));
        panels.add(pnlQueueDepthGraph);
        panels.add(pnlQueueIcon);
        // setLayout must come before the adds below, because BorderLayout records each component's
        // region at the moment it is added.
        setLayout(new BorderLayout());
        add(info, BorderLayout.NORTH);
        add(panels, BorderLayout.CENTER);
        add(options, BorderLayout.SOUTH);
    }
}
