/*
 * Creates the group-summary components in init: a left-aligned header row holding the state-icon
 * panel and the two value labels, above a panel that takes the remaining space. The fields stay
 * null until init runs.
 */
package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The health-monitor console's summary of one monitor group (YHMGroupSummaryBehavior): the
 * group's state and figures, and its members' summary graphs.
 */
public class YHMGroupSummary extends YFCPanel {

    public JPanel pnlStateIconPanel;
    public JLabel lblGroupNameValue;
    public JLabel lblActiveInGroupValue;
    public JPanel pnlSummaryGraphs;

    public void init(Object obj) {
        pnlStateIconPanel = new JPanel();
        lblGroupNameValue = new JLabel();
        lblActiveInGroupValue = new JLabel();
        // With a BorderLayout, whatever is later added at this panel's centre fills its whole
        // area.
        pnlSummaryGraphs = new JPanel(new BorderLayout());
        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
        header.add(pnlStateIconPanel);
        header.add(lblGroupNameValue);
        header.add(lblActiveInGroupValue);
        setLayout(new BorderLayout());
        add(header, BorderLayout.NORTH);
        add(pnlSummaryGraphs, BorderLayout.CENTER);
    }
}
