/*
 * Builds the range form of a version comparison: a grid with a from row and a to row, then a
 * status label, with a right-aligned row of Preferences, OK and Cancel buttons below. Each range
 * row holds a caption, a combo box and a time field. The components are made only when init runs.
 * The fields are public so that code outside the class can fill and read them.
 */
package com.pelmevel.tools.ydk.config.version.ui;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The version range of a comparison: the from and to labels with their times, and why a range is refused.
 */
public class YDKVersionCompare extends YFCPanel
{
	public YDKVersionCompare()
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
		// Captions sit in column 0, combo boxes in column 1 and time fields in column 2. The combo
		// box and the time field each have weightx 1.0, so extra width is split evenly between
		// them.
		pnlLabels = new javax.swing.JPanel(new java.awt.GridBagLayout());
		lblFromLabel = new javax.swing.JLabel();
		lblFromLabel.setText(getString("From_Label"));
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		pnlLabels.add(lblFromLabel, gbc);
		cmbFromLabel = new javax.swing.JComboBox();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		pnlLabels.add(cmbFromLabel, gbc);
		txtFromTimeStamp = new javax.swing.JTextField();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		pnlLabels.add(txtFromTimeStamp, gbc);
		lblToLabel = new javax.swing.JLabel();
		lblToLabel.setText(getString("To_Label"));
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		pnlLabels.add(lblToLabel, gbc);
		cmbToLabel = new javax.swing.JComboBox();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		pnlLabels.add(cmbToLabel, gbc);
		txtToTimeStamp = new javax.swing.JTextField();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		pnlLabels.add(txtToTimeStamp, gbc);
		// Given no text here; it takes the first column of a third row, under the To caption.
		lblError = new javax.swing.JLabel();
		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new java.awt.Insets(3, 5, 3, 5);
		gbc.anchor = java.awt.GridBagConstraints.WEST;
		pnlLabels.add(lblError, gbc);
		gbc = new java.awt.GridBagConstraints();
		gbc.gridy = 0;
		// With no weighty, the fields keep their natural height at the top of the panel.
		gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		add(pnlLabels, gbc);
		// FlowLayout.RIGHT packs the buttons against the right edge in the order they are added.
		pnlButtons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
		cmdPreferences = new javax.swing.JButton();
		cmdPreferences.setText(getString("Preferences"));
		pnlButtons.add(cmdPreferences);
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
		// The button row takes all extra height, and anchor NORTH keeps its buttons just under the
		// fields instead of letting them drop to the bottom.
		gbc.weighty = 1.0;
		gbc.anchor = java.awt.GridBagConstraints.NORTH;
		add(pnlButtons, gbc);
	}

	public javax.swing.JPanel pnlLabels;
	public javax.swing.JLabel lblFromLabel;
	public javax.swing.JComboBox cmbFromLabel;
	public javax.swing.JTextField txtFromTimeStamp;
	public javax.swing.JLabel lblToLabel;
	public javax.swing.JComboBox cmbToLabel;
	public javax.swing.JTextField txtToTimeStamp;
	public javax.swing.JLabel lblError;
	public javax.swing.JPanel pnlButtons;
	public javax.swing.JButton cmdPreferences;
	public javax.swing.JButton cmdOK;
	public javax.swing.JButton cmdCancel;
}
