/*
 * Builds the application-server detail screen's components in init and lays them out in three
 * bands of a BorderLayout. A two-column grid of labels sits at the top, a two-column grid of empty
 * panels in the middle, and a left-aligned row of radio buttons and buttons at the bottom.
 * Captions come from getString by key, and the value labels start empty. Every public field is
 * null until init runs, so init must come before anything reads or fills these components.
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
import javax.swing.JRadioButton;

/**
 * The health-monitor console's detail screen of an application server (YHMAppServerDetailBehavior): the components its behavior
 * binds; the behavior fills them and draws the graphs into the panels.
 */
public class YHMAppServerDetail extends YFCPanel {

    /**
     * Null until init runs; init creates each of these components.
     */
    public JButton btnChangeThreshold;
    public JButton btnClearCache;
    public JButton btnServerProperties;
    public JButton btnTableLevelCache;
    public JLabel lblHostValue;
    public JLabel lblPrimaryInfo;
    public JLabel lblServerCacheTitle;
    public JLabel lblServerIdValue;
    public JLabel lblServerNameValue;
    public JLabel lblThresholdValue;
    public JPanel pnlCacheBar;
    public JPanel pnlGraph;
    public JPanel pnlIconStateRenderer;
    public JPanel pnlPrimaryTitle;
    public JPanel pnlServerCacheTitle;
    public JRadioButton radNumRequests;
    public JRadioButton radResponseTime;

    /**
     * The argument is not read; the layout is set on this panel itself.
     */
    public void init(Object obj) {
        btnChangeThreshold = new JButton(getString("ChangeThreshold"));
        btnClearCache = new JButton(getString("ClearCache"));
        btnServerProperties = new JButton(getString("ServerProperties"));
        btnTableLevelCache = new JButton(getString("TableLevelCache"));
        lblHostValue = new JLabel();
        lblPrimaryInfo = new JLabel(getString("PrimaryInfo"));
        lblServerCacheTitle = new JLabel(getString("ServerCacheTitle"));
        lblServerIdValue = new JLabel();
        lblServerNameValue = new JLabel();
        lblThresholdValue = new JLabel();
        pnlCacheBar = new JPanel();
        pnlGraph = new JPanel();
        // Only the graph panel gets a preferred size of 520 by 220 pixels. GridLayout makes every
        // cell as large as the largest preferred width and height, so this size also sets the size
        // of every cell in the panels grid.
        pnlGraph.setPreferredSize(new Dimension(520, 220));
        pnlIconStateRenderer = new JPanel();
        pnlPrimaryTitle = new JPanel();
        pnlServerCacheTitle = new JPanel();
        radNumRequests = new JRadioButton(getString("NumRequests"));
        radResponseTime = new JRadioButton(getString("ResponseTime"));
        // Both radio buttons share one ButtonGroup, so selecting one clears the other; neither
        // starts selected.
        ButtonGroup statGroup = new ButtonGroup();
        ButtonGroup userExitGroup = new ButtonGroup();
        statGroup.add(radNumRequests);
        statGroup.add(radResponseTime);
        // Zero rows with two columns lets the grid add rows as needed: the six labels fill three
        // rows, two to a row, in the order added.
        JPanel info = new JPanel(new GridLayout(0, 2, 8, 2));
        info.add(lblHostValue);
        info.add(lblPrimaryInfo);
        info.add(lblServerCacheTitle);
        info.add(lblServerIdValue);
        info.add(lblServerNameValue);
        info.add(lblThresholdValue);
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(radNumRequests);
        options.add(radResponseTime);
        options.add(btnChangeThreshold);
        options.add(btnClearCache);
        options.add(btnServerProperties);
        options.add(btnTableLevelCache);
        // Five panels in two columns make three rows, and the last row has only its first cell
        // filled.
        JPanel panels = new JPanel(new GridLayout(0, 2, 4, 4));
        panels.add(pnlCacheBar);
        panels.add(pnlGraph);
        panels.add(pnlIconStateRenderer);
        panels.add(pnlPrimaryTitle);
        panels.add(pnlServerCacheTitle);
        // CENTER takes whatever space is left when the window grows, so the panels grid stretches
        // while the label grid and button row keep their preferred heights.
        setLayout(new BorderLayout());
        add(info, BorderLayout.NORTH);
        add(panels, BorderLayout.CENTER);
        add(options, BorderLayout.SOUTH);
    }
}
