package com.pelmevel.tools.ydk.config.ui;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The configuration explorer: the tree of the comparison definition (groups and tables) from
 * which a comparison or the transformations are started.
 */
public class YDKSynchronizationExplorer extends YFCPanel
{
	/**
	 * Builds nothing; the components are made only when init runs.
	 */
	public YDKSynchronizationExplorer()
	{
	}

	public void init(Object obj)
	{
		// The components must exist before super.init binds the behavior to them.
		initComponents();
		super.init(obj);
	}

	private void initComponents()
	{
		scrlMain = new javax.swing.JScrollPane();
		treMain = new javax.swing.JTree();

		// The tree fills the whole panel, inside the scroll pane at the center.
		setLayout(new java.awt.BorderLayout());
		scrlMain.setViewportView(treMain);
		add(scrlMain, java.awt.BorderLayout.CENTER);
	}

	public javax.swing.JScrollPane scrlMain;
	public javax.swing.JTree treMain;
}
