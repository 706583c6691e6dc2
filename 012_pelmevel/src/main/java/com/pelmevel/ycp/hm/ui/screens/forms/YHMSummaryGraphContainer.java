package com.pelmevel.ycp.hm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The health-monitor console's summary graphs of one monitor group
 * (YHMSummaryGraphContainerBehavior): one small graph a member, in the graph container.
 */
public class YHMSummaryGraphContainer extends YFCPanel {

    public JPanel pnlGraphContainer;

    public void init(Object obj) {
        // Inside a scroll pane, graphs beyond the visible area scroll into view instead of being
        // squeezed.
        pnlGraphContainer = new JPanel();
        setLayout(new BorderLayout());
        add(new JScrollPane(pnlGraphContainer), BorderLayout.CENTER);
    }
}
