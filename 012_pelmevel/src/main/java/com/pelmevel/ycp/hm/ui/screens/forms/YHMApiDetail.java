/*
 * Builds the API detail screen as a Swing panel. init creates each public component with its
 * localized text and puts the three API statistic buttons and the two user-exit statistic buttons
 * in separate groups. It lays out the labels on top, the graph and option panels in the middle and
 * the buttons at the bottom. setModel fills the per-JVM response time table from the children of
 * the element it is given, so init must have created that table first.
 */
package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The health-monitor console's detail screen of an API, service or business process (YHMApiDetailBehavior): the components its behavior
 * binds; the behavior fills them and draws the graphs into the panels.
 */
public class YHMApiDetail extends YFCPanel {

    /**
     * Public so the behavior can bind each component by field; every one is null until init runs.
     */
    public JButton btnAPITrace;
    public JButton btnChangeThreshold;
    public JButton btnUserExitTrace;
    public JButton btnViewJVMDetails;
    public JLabel lblAPINameValue;
    public JLabel lblAPITraceStatusValue;
    public JLabel lblAverageResponseTimeByJvm;
    public JLabel lblImplementedUserExits;
    public JLabel lblPlotUserExitGraphFor;
    public JLabel lblPrimaryInfo;
    public JLabel lblThresholdValue;
    public JLabel lblUserExitTraceStatus;
    public JLabel lblUserExitTraceStatusValue;
    public JPanel pnlAPISpecificOptions;
    public JPanel pnlJVMSTitle;
    public JPanel pnlPrimaryGraphRenderer;
    public JPanel pnlPrimaryTitle;
    public JPanel pnlStateIconPanel;
    public JPanel pnlUserExitGraph;
    public JPanel pnlUserExitOptions;
    public JPanel pnlUserExitRadioButtons;
    public JPanel pnlUserExitTitlePanel;
    public JRadioButton radAPISpecificStats;
    public JRadioButton radNumInvocations;
    public JRadioButton radResponseTime;
    public JRadioButton radUserExitNumInvocations;
    public JRadioButton radUserExitResponseTime;
    public JTable tblAvgResponseTimeByJvm;

    /**
     * Every component is built before any layout call, so each add below refers to a component
     * that already exists.
     */
    public void init(Object obj) {
        btnAPITrace = new JButton(getString("APITrace"));
        btnChangeThreshold = new JButton(getString("ChangeThreshold"));
        btnUserExitTrace = new JButton(getString("UserExitTrace"));
        btnViewJVMDetails = new JButton(getString("ViewJVMDetails"));
        lblAPINameValue = new JLabel();
        lblAPITraceStatusValue = new JLabel();
        lblAverageResponseTimeByJvm = new JLabel(getString("AverageResponseTimeByJvm"));
        lblImplementedUserExits = new JLabel(getString("ImplementedUserExits"));
        lblPlotUserExitGraphFor = new JLabel(getString("PlotUserExitGraphFor"));
        lblPrimaryInfo = new JLabel(getString("PrimaryInfo"));
        lblThresholdValue = new JLabel();
        lblUserExitTraceStatus = new JLabel(getString("UserExitTraceStatus"));
        lblUserExitTraceStatusValue = new JLabel();
        pnlAPISpecificOptions = new JPanel();
        pnlJVMSTitle = new JPanel();
        pnlPrimaryGraphRenderer = new JPanel();
        // Both graph panels ask for 520 by 220 pixels; since a GridLayout gives every cell the
        // largest preferred size, these two set the preferred size of all ten cells.
        pnlPrimaryGraphRenderer.setPreferredSize(new Dimension(520, 220));
        pnlPrimaryTitle = new JPanel();
        pnlStateIconPanel = new JPanel();
        pnlUserExitGraph = new JPanel();
        pnlUserExitGraph.setPreferredSize(new Dimension(520, 220));
        pnlUserExitOptions = new JPanel();
        pnlUserExitRadioButtons = new JPanel();
        pnlUserExitTitlePanel = new JPanel();
        radAPISpecificStats = new JRadioButton(getString("APISpecificStats"));
        radNumInvocations = new JRadioButton(getString("NumInvocations"));
        radResponseTime = new JRadioButton(getString("ResponseTime"));
        radUserExitNumInvocations = new JRadioButton(getString("UserExitNumInvocations"));
        radUserExitResponseTime = new JRadioButton(getString("UserExitResponseTime"));
        tblAvgResponseTimeByJvm = new JTable();
        // Two groups keep the choices apart: one of the three API statistics and, separately, one
        // of the two user-exit statistics can be selected at a time.
        ButtonGroup statGroup = new ButtonGroup();
        ButtonGroup userExitGroup = new ButtonGroup();
        statGroup.add(radAPISpecificStats);
        statGroup.add(radNumInvocations);
        statGroup.add(radResponseTime);
        userExitGroup.add(radUserExitNumInvocations);
        userExitGroup.add(radUserExitResponseTime);
        // Zero rows with two columns fills the grid row by row, so the nine labels make five rows
        // with a single label in the last one.
        JPanel info = new JPanel(new GridLayout(0, 2, 8, 2));
        info.add(lblAPINameValue);
        info.add(lblAPITraceStatusValue);
        info.add(lblAverageResponseTimeByJvm);
        info.add(lblImplementedUserExits);
        info.add(lblPlotUserExitGraphFor);
        info.add(lblPrimaryInfo);
        info.add(lblThresholdValue);
        info.add(lblUserExitTraceStatus);
        info.add(lblUserExitTraceStatusValue);
        // The buttons for both graphs share this one left-aligned row, which wraps only when the
        // panel is narrower than they need.
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(radAPISpecificStats);
        options.add(radNumInvocations);
        options.add(radResponseTime);
        options.add(radUserExitNumInvocations);
        options.add(radUserExitResponseTime);
        options.add(btnAPITrace);
        options.add(btnChangeThreshold);
        options.add(btnUserExitTrace);
        options.add(btnViewJVMDetails);
        // Ten cells in two columns make five rows; the JVM table takes the last cell, inside a
        // scroll pane so that many JVMs scroll instead of stretching it.
        JPanel panels = new JPanel(new GridLayout(0, 2, 4, 4));
        panels.add(pnlAPISpecificOptions);
        panels.add(pnlJVMSTitle);
        panels.add(pnlPrimaryGraphRenderer);
        panels.add(pnlPrimaryTitle);
        panels.add(pnlStateIconPanel);
        panels.add(pnlUserExitGraph);
        panels.add(pnlUserExitOptions);
        panels.add(pnlUserExitRadioButtons);
        panels.add(pnlUserExitTitlePanel);
        panels.add(new JScrollPane(tblAvgResponseTimeByJvm));
        setLayout(new BorderLayout());
        add(info, BorderLayout.NORTH);
        add(panels, BorderLayout.CENTER);
        add(options, BorderLayout.SOUTH);
    }

    /** The rows of tblAvgResponseTimeByJvm: the children of the element the behavior hands over. */
    public void setModel(YFCElement elem) {
        // The element goes to the base panel before the table is rebuilt; a null element leaves
        // the table with no rows.
        super.setModel(elem);
        List rows = new ArrayList();
        if (elem != null) {
            for (Iterator i = elem.getChildren(); i.hasNext();)
                rows.add(i.next());
        }
        // Each call installs a new model in place of the old one; the three value names and the
        // three headings are matched by position, so adding a column means adding to both arrays.
        tblAvgResponseTimeByJvm.setModel(new YFCXMLTableModel(rows, new String[] {"ServerName", "HostName", "AverageResponseTime"},
                new String[] {getString("Server_Name"), getString("Host_Name"), getString("YHM_Average")}));
    }
}
