package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;

/**
 * The form of a generic tree screen (YCPTreeBehavior): the tree on the left, and on the right the
 * target panel where the forms opened on its nodes are shown. The actions are the form's tool bar
 * actions.
 */
public class YCPTree extends YFCPanel {

    public JTree treGenericTree;
    public JPanel pnlTarget;

    public void init(Object obj) {
        treGenericTree = new JTree();
        // The root is shown, so the top element is a node that can be selected like the others.
        treGenericTree.setRootVisible(true);
        pnlTarget = new JPanel(new BorderLayout());
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(treGenericTree), pnlTarget);
        // The tree gets 30% of any extra width when the split pane grows, and the target panel
        // gets 70%.
        split.setResizeWeight(0.3);
        setLayout(new BorderLayout());
        add(split, BorderLayout.CENTER);
    }

    /** The panel the forms opened from the tree are shown in. */
    public JPanel getTargetPanel() {
        return pnlTarget;
    }
}
