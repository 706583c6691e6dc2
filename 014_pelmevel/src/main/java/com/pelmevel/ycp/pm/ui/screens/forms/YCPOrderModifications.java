package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

/**
 * The order modification rules of a process type (YCPOrderModificationsBehavior): a first tab
 * with the tree of statuses, modification types and levels under its grouping choice, and a
 * Collaboration tab with the status and modification type collaboration lists.
 */
public class YCPOrderModifications extends YFCPanel {

    public JTabbedPane tbpOrderModificationsMainPanel;
    public JComboBox cmbGroupBy;
    public JTree treOrderModification;
    public JPanel pnlStatusCollaborationList;
    public JPanel pnlModTypeCollaborationList;

    public void init(Object obj) {
        tbpOrderModificationsMainPanel = new JTabbedPane();
        cmbGroupBy = new JComboBox();
        treOrderModification = new JTree();
        pnlStatusCollaborationList = new JPanel(new BorderLayout());
        pnlModTypeCollaborationList = new JPanel(new BorderLayout());

        // The combo in NORTH keeps its preferred height. The tree in CENTER takes the rest and
        // scrolls when it outgrows the panel.
        JPanel pnlTree = new JPanel(new BorderLayout());
        pnlTree.add(cmbGroupBy, BorderLayout.NORTH);
        pnlTree.add(new JScrollPane(treOrderModification), BorderLayout.CENTER);
        // GridLayout(2, 1) gives the two lists equal halves: status collaboration on top,
        // modification type below.
        JPanel pnlCollaboration = new JPanel(new GridLayout(2, 1));
        pnlCollaboration.add(pnlStatusCollaborationList);
        pnlCollaboration.add(pnlModTypeCollaborationList);
        // Tab index follows the order of addTab: Order_Modifications is 0, Collaboration is 1.
        tbpOrderModificationsMainPanel.addTab(getString("Order_Modifications"), pnlTree);
        tbpOrderModificationsMainPanel.addTab(getString("Collaboration"), pnlCollaboration);

        setLayout(new BorderLayout());
        add(tbpOrderModificationsMainPanel, BorderLayout.CENTER);
    }
}
