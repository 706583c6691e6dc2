/*
 * Builds the agent and integration server detail screen as a Swing panel. init creates each public
 * component with its localized text, groups the four statistic radio buttons, and lays out the
 * labels on top, the graph and status panels in the middle and the option buttons at the bottom.
 * The bound behavior fills the empty labels and draws into the empty panels through the public
 * fields. setModel writes to the table that init creates, so init has to run first.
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
 * The health-monitor console's detail screen of an agent or integration server (YHMAgentIntegrationServerDetailBehavior): the components its behavior
 * binds; the behavior fills them and draws the graphs into the panels.
 */
public class YHMAgentIntegrationServerDetail extends YFCPanel {

    /**
     * Public so the behavior can bind each component by field; every one stays null until init
     * runs.
     */
    public JButton btnChangeThreshold;
    public JButton btnTurnTraceOn;
    public JLabel lblAgentServerValue;
    public JLabel lblCollectingStatsValue;
    public JLabel lblCriteriaID;
    public JLabel lblCriteriaIDValue;
    public JLabel lblDefaultNoOfThreadValue;
    public JLabel lblHostServerListTitle;
    public JLabel lblInitialCtxtFact;
    public JLabel lblInitialCtxtFactValue;
    public JLabel lblJMSQueueName;
    public JLabel lblJMSQueueNameValue;
    public JLabel lblMostRecentErrors;
    public JLabel lblPrimaryInfo;
    public JLabel lblProviderURL;
    public JLabel lblProviderURLValue;
    public JLabel lblQcfLookup;
    public JLabel lblQcfLookupValue;
    public JLabel lblRuntimeID;
    public JLabel lblRuntimeIDValue;
    public JLabel lblThresholdValue;
    public JLabel lblTimeNeededForCompletion;
    public JLabel lblTimeNeededForCompletionValue;
    public JLabel lblTraceStsValue;
    public JPanel pnlAPISpecificOptions;
    public JPanel pnlErrorListTitle;
    public JPanel pnlHostServerSts;
    public JPanel pnlPrimaryGraphRenderer;
    public JPanel pnlPrimaryTitle;
    public JPanel pnlServerListTitle;
    public JPanel pnlStateIconPanel;
    public JRadioButton radAPISpecificStats;
    public JRadioButton radNoOfPendingTasks;
    public JRadioButton radProcessingRate;
    public JRadioButton radResponseTime;
    public JTable tblMostRecentErrors;

    /**
     * Every component is created before any layout call, so each add below refers to a component
     * that already exists.
     */
    public void init(Object obj) {
        // Captions and button texts come from getString by key; the value labels start empty for
        // the behavior to fill.
        btnChangeThreshold = new JButton(getString("ChangeThreshold"));
        btnTurnTraceOn = new JButton(getString("TurnTraceOn"));
        lblAgentServerValue = new JLabel();
        lblCollectingStatsValue = new JLabel();
        lblCriteriaID = new JLabel(getString("CriteriaID"));
        lblCriteriaIDValue = new JLabel();
        lblDefaultNoOfThreadValue = new JLabel();
        lblHostServerListTitle = new JLabel(getString("HostServerListTitle"));
        lblInitialCtxtFact = new JLabel(getString("InitialCtxtFact"));
        lblInitialCtxtFactValue = new JLabel();
        lblJMSQueueName = new JLabel(getString("JMSQueueName"));
        lblJMSQueueNameValue = new JLabel();
        lblMostRecentErrors = new JLabel(getString("MostRecentErrors"));
        lblPrimaryInfo = new JLabel(getString("PrimaryInfo"));
        lblProviderURL = new JLabel(getString("ProviderURL"));
        lblProviderURLValue = new JLabel();
        lblQcfLookup = new JLabel(getString("QcfLookup"));
        lblQcfLookupValue = new JLabel();
        lblRuntimeID = new JLabel(getString("RuntimeID"));
        lblRuntimeIDValue = new JLabel();
        lblThresholdValue = new JLabel();
        lblTimeNeededForCompletion = new JLabel(getString("TimeNeededForCompletion"));
        lblTimeNeededForCompletionValue = new JLabel();
        lblTraceStsValue = new JLabel();
        pnlAPISpecificOptions = new JPanel();
        pnlErrorListTitle = new JPanel();
        pnlHostServerSts = new JPanel();
        pnlPrimaryGraphRenderer = new JPanel();
        // The only size hint here: the GridLayout below gives every cell the largest preferred
        // size among its components, so these 520 by 220 pixels set the preferred size of all
        // eight cells.
        pnlPrimaryGraphRenderer.setPreferredSize(new Dimension(520, 220));
        pnlPrimaryTitle = new JPanel();
        pnlServerListTitle = new JPanel();
        pnlStateIconPanel = new JPanel();
        radAPISpecificStats = new JRadioButton(getString("APISpecificStats"));
        radNoOfPendingTasks = new JRadioButton(getString("NoOfPendingTasks"));
        radProcessingRate = new JRadioButton(getString("ProcessingRate"));
        radResponseTime = new JRadioButton(getString("ResponseTime"));
        tblMostRecentErrors = new JTable();
        // Selecting one button in a ButtonGroup clears the others, so at most one of the four
        // statistics is chosen at a time; none is selected until the behavior or the user picks
        // one.
        ButtonGroup statGroup = new ButtonGroup();
        ButtonGroup userExitGroup = new ButtonGroup();
        statGroup.add(radAPISpecificStats);
        statGroup.add(radNoOfPendingTasks);
        statGroup.add(radProcessingRate);
        statGroup.add(radResponseTime);
        // Zero rows with two columns lets the grid add rows as needed, filled left to right, so
        // the 22 labels form 11 rows of two and the order of the adds decides which labels share a
        // row.
        JPanel info = new JPanel(new GridLayout(0, 2, 8, 2));
        info.add(lblAgentServerValue);
        info.add(lblCollectingStatsValue);
        info.add(lblCriteriaID);
        info.add(lblCriteriaIDValue);
        info.add(lblDefaultNoOfThreadValue);
        info.add(lblHostServerListTitle);
        info.add(lblInitialCtxtFact);
        info.add(lblInitialCtxtFactValue);
        info.add(lblJMSQueueName);
        info.add(lblJMSQueueNameValue);
        info.add(lblMostRecentErrors);
        info.add(lblPrimaryInfo);
        info.add(lblProviderURL);
        info.add(lblProviderURLValue);
        info.add(lblQcfLookup);
        info.add(lblQcfLookupValue);
        info.add(lblRuntimeID);
        info.add(lblRuntimeIDValue);
        info.add(lblThresholdValue);
        info.add(lblTimeNeededForCompletion);
        info.add(lblTimeNeededForCompletionValue);
        info.add(lblTraceStsValue);
        // Left alignment keeps the radio buttons and action buttons on one line, which wraps only
        // when the panel is too narrow.
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(radAPISpecificStats);
        options.add(radNoOfPendingTasks);
        options.add(radProcessingRate);
        options.add(radResponseTime);
        options.add(btnChangeThreshold);
        options.add(btnTurnTraceOn);
        // Eight cells in two columns give four rows; the errors table comes last, inside a scroll
        // pane so a long list scrolls instead of stretching its cell.
        JPanel panels = new JPanel(new GridLayout(0, 2, 4, 4));
        panels.add(pnlAPISpecificOptions);
        panels.add(pnlErrorListTitle);
        panels.add(pnlHostServerSts);
        panels.add(pnlPrimaryGraphRenderer);
        panels.add(pnlPrimaryTitle);
        panels.add(pnlServerListTitle);
        panels.add(pnlStateIconPanel);
        panels.add(new JScrollPane(tblMostRecentErrors));
        // The options stay at the bottom, and the panels grid takes whatever space is left in the
        // center.
        setLayout(new BorderLayout());
        add(info, BorderLayout.NORTH);
        add(panels, BorderLayout.CENTER);
        add(options, BorderLayout.SOUTH);
    }

    /** The rows of tblMostRecentErrors: the children of the element the behavior hands over. */
    public void setModel(YFCElement elem) {
        // The element goes to the base panel first, and the table is then rebuilt from it; a null
        // element gives an empty table rather than an error.
        super.setModel(elem);
        List rows = new ArrayList();
        if (elem != null) {
            for (Iterator i = elem.getChildren(); i.hasNext();)
                rows.add(i.next());
        }
        // A new model replaces the old rows on each call; the first array names the value for each
        // column and the second its heading, matched by position, so both need the same four
        // entries in the same order.
        tblMostRecentErrors.setModel(new YFCXMLTableModel(rows, new String[] {"ErrorCode", "LastErrorTime", "ErrorDescription", "ErrorCount"},
                new String[] {getString("Error_Code"), getString("Last_Error_Time"), getString("Error_Description"), getString("Error_Count")}));
    }
}
