package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

/**
 * The process repository screen (form YCPWF001): one tab per part of a process type's repository,
 * each a tree: pipelines, transactions, statuses, conditions, actions and services. Its tool bar
 * actions (btnOpen, btnCreateNew, ...) come from the form definition; the frame shows them.
 */
public class YCPWFReposDtl extends YFCPanel {

	public JTabbedPane tabReposPane;
	public JTree treWFPipeline;
	public JTree treWFTransaction;
	public JTree treWFStatus;
	public JTree treWFCondition;
	public JTree treWFAction;
	public JTree treWFFlow;

	@Override
	public void init(Object model) {
		// The trees and tabs are built before super.init, so the public fields are already set
		// when the base init runs. The behavior's event table finds its components through these
		// fields.
		initComponents();
		super.init(model);
	}

	private void initComponents() {
		tabReposPane = new JTabbedPane();
		treWFPipeline = addTree("Pipelines");
		treWFTransaction = addTree("Transactions");
		treWFStatus = addTree("Statuses");
		treWFCondition = addTree("Conditions");
		treWFAction = addTree("Actions");
		treWFFlow = addTree("Services");
		setLayout(new BorderLayout());
		add(tabReposPane, BorderLayout.CENTER);
		// The tabs stay hidden until setDisplayable(true) is called.
		tabReposPane.setVisible(false);
	}

	private JTree addTree(String titleKey) {
		// The cast picks JTree's TreeModel constructor. A bare null would match more than one
		// constructor.
		JTree tree = new JTree((javax.swing.tree.TreeModel) null);
		tabReposPane.addTab(getString(titleKey), new JScrollPane(tree));
		return tree;
	}

	/** The tree of the renderer type: 10 pipelines, 20 transactions, ... 60 services. */
	public JTree getTree(int type) {
		// These numbers must match the tree types of YCPWFReposTreeRenderer and YCPWFRepository.
		// Any other type gives null, and fireRepositoryChange checks for that.
		switch (type) {
		case 10: return treWFPipeline;
		case 20: return treWFTransaction;
		case 30: return treWFStatus;
		case 40: return treWFCondition;
		case 50: return treWFAction;
		case 60: return treWFFlow;
		default: return null;
		}
	}

	/** The tabs show once the repository is loaded. */
	public void setDisplayable(boolean displayable) {
		tabReposPane.setVisible(displayable);
	}
}
