/*
 * Lays out the result screen of a version analysis as a vertical split. The top half holds a tree
 * in a scroll pane. The bottom half holds a status label, a progress bar and a message pane.
 * Nothing is built in the constructor: init creates the components and then calls the panel's own
 * init, so every public field stays null until init has run.
 */
package com.pelmevel.tools.ydk.config.version.ui;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The results of a version comparison: the tree of audited changes and conflicts, with the
 * progress bar and messages of the analysis below it.
 */
public class YDKVersionAnalysisResults extends YFCPanel
{
	public YDKVersionAnalysisResults()
	{
	}

	public void init(Object obj)
	{
		initComponents();
		// Runs after initComponents, so the base init finds every component field already set.
		super.init(obj);
	}

	/** This method is called from init to
	 * initialize the form.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		jSplitPane1 = new javax.swing.JSplitPane();
		jPanel1 = new javax.swing.JPanel();
		scrlMain = new javax.swing.JScrollPane();
		treMain = new javax.swing.JTree();
		jPanel5 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		progBar = new javax.swing.JProgressBar();
		jScrollPane2 = new javax.swing.JScrollPane();
		txtMessage = new javax.swing.JTextPane();

		setLayout(new java.awt.GridBagLayout());

		// The divider starts 350 pixels below the top, which gives the tree that much height
		// before the lower pane begins.
		jSplitPane1.setDividerLocation(350);
		jSplitPane1.setDividerSize(5);
		jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
		jPanel1.setLayout(new java.awt.BorderLayout());

		scrlMain.setViewportView(treMain);

		jPanel1.add(scrlMain, java.awt.BorderLayout.CENTER);

		jSplitPane1.setTopComponent(jPanel1);

		jPanel5.setLayout(new java.awt.GridBagLayout());

		jPanel5.setBackground(java.awt.Color.white);
		jLabel1.setText(getString("Analyzing"));
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		// With weights of 0.3 and 0.7, extra width in the first row is shared three parts to the
		// label and seven parts to the progress bar.
		gridBagConstraints2.weightx = 0.3;
		jPanel5.add(jLabel1, gridBagConstraints2);

		progBar.setForeground(java.awt.Color.blue);
		// The painted string replaces the usual percentage, so the bar opens showing this zero
		// time until its string is changed.
		progBar.setString("00:00:00");
		progBar.setStringPainted(true);
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints2.weightx = 0.7;
		jPanel5.add(progBar, gridBagConstraints2);

		jScrollPane2.setViewportView(txtMessage);

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		// The message pane spans both columns under the label and the bar, and has both weights at
		// 1.0, so it takes all the space left in the lower half.
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints2.ipadx = 2;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		jPanel5.add(jScrollPane2, gridBagConstraints2);

		// In a vertical split the right component is the bottom one.
		jSplitPane1.setRightComponent(jPanel5);

		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		add(jSplitPane1, gridBagConstraints1);

	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	public javax.swing.JSplitPane jSplitPane1;
	public javax.swing.JPanel jPanel1;
	public javax.swing.JScrollPane scrlMain;
	public javax.swing.JTree treMain;
	public javax.swing.JPanel jPanel5;
	public javax.swing.JLabel jLabel1;
	public javax.swing.JProgressBar progBar;
	public javax.swing.JScrollPane jScrollPane2;
	public javax.swing.JTextPane txtMessage;
	// End of variables declaration//GEN-END:variables

}
