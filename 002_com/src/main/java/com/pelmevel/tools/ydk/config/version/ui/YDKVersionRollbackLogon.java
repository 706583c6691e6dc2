/*
 * Builds the logon form for a rollback. One block covers the database being rolled back, with rows
 * for the database and its lookup button, the user id, the password, the HTTP user id and the HTTP
 * password. A right-aligned OK and Cancel row sits under the block. The block has its own
 * GridBagLayout, with captions in column 0 and inputs in column 1, and only the inputs carry
 * horizontal weight. Components are built in init, so the fields stay null until it runs.
 */
package com.pelmevel.tools.ydk.config.version.ui;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The logon form of a rollback: the database to roll back, its user and password (and HTTP user for the cache refresh).
 */
public class YDKVersionRollbackLogon extends YFCPanel
{
	/**
	 * Empty; the form is built only when init is called.
	 */
	public YDKVersionRollbackLogon()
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
		setLayout(new java.awt.GridBagLayout());
		java.awt.GridBagConstraints gbc;
		// Row order in the block is database 0, user id 1, password 2, HTTP user id 3 and HTTP
		// password 4.
		pnlTarget = new javax.swing.JPanel(new java.awt.GridBagLayout());
		lblTargetDB = new javax.swing.JLabel();
		lblTargetDB.setText(getString("Target_Database"));
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		pnlTarget.add(lblTargetDB, gbc);
		cmbTargetDB = new javax.swing.JComboBox();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		pnlTarget.add(cmbTargetDB, gbc);
		// Sits in column 2 of the database row, anchored west and not stretched; no text is set
		// for it here.
		cmdTargetLookup = new javax.swing.JButton();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		pnlTarget.add(cmdTargetLookup, gbc);
		lblTargetUserId = new javax.swing.JLabel();
		// Captions come from getString with keys such as User_Id and Password.
		lblTargetUserId.setText(getString("User_Id"));
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		pnlTarget.add(lblTargetUserId, gbc);
		txtTargetUserId = new javax.swing.JTextField();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		pnlTarget.add(txtTargetUserId, gbc);
		lblTargetPassword = new javax.swing.JLabel();
		lblTargetPassword.setText(getString("Password"));
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		pnlTarget.add(lblTargetPassword, gbc);
		// Both password rows use JPasswordField, which masks what is typed; its getPassword
		// returns the characters as a char array.
		txtTargetPassword = new javax.swing.JPasswordField();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		pnlTarget.add(txtTargetPassword, gbc);
		lblTargetHttpUserId = new javax.swing.JLabel();
		lblTargetHttpUserId.setText(getString("Http_User_Id"));
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		pnlTarget.add(lblTargetHttpUserId, gbc);
		txtTargetHttpUserId = new javax.swing.JTextField();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		pnlTarget.add(txtTargetHttpUserId, gbc);
		lblTargetHttpPassword = new javax.swing.JLabel();
		lblTargetHttpPassword.setText(getString("Http_Password"));
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		pnlTarget.add(lblTargetHttpPassword, gbc);
		txtTargetHttpPassword = new javax.swing.JPasswordField();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		pnlTarget.add(txtTargetHttpPassword, gbc);
		// The block takes row 0 of the outer grid, filling its width but keeping its natural
		// height.
		gbc = new java.awt.GridBagConstraints();
		gbc.gridy = 0;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		add(pnlTarget, gbc);
		// OK and then Cancel are packed to the right edge in that order.
		pnlButtons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
		cmdOK = new javax.swing.JButton();
		cmdOK.setText(getString("OK"));
		pnlButtons.add(cmdOK);
		cmdCancel = new javax.swing.JButton();
		cmdCancel.setText(getString("Cancel"));
		pnlButtons.add(cmdCancel);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridy = 1;
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		// Row 1 takes all extra height, and anchor NORTH keeps the buttons directly beneath the
		// block.
		gbc.weighty = 1.0;
		gbc.anchor = java.awt.GridBagConstraints.NORTH;
		add(pnlButtons, gbc);
	}

	public javax.swing.JPanel pnlTarget;
	public javax.swing.JLabel lblTargetDB;
	public javax.swing.JComboBox cmbTargetDB;
	public javax.swing.JButton cmdTargetLookup;
	public javax.swing.JLabel lblTargetUserId;
	public javax.swing.JTextField txtTargetUserId;
	public javax.swing.JLabel lblTargetPassword;
	public javax.swing.JPasswordField txtTargetPassword;
	public javax.swing.JLabel lblTargetHttpUserId;
	public javax.swing.JTextField txtTargetHttpUserId;
	public javax.swing.JLabel lblTargetHttpPassword;
	/**
	 * These are public so code outside the class can fill the combo box, which has no items here,
	 * and read the typed values.
	 */
	public javax.swing.JPasswordField txtTargetHttpPassword;
	public javax.swing.JPanel pnlButtons;
	public javax.swing.JButton cmdOK;
	public javax.swing.JButton cmdCancel;
}
