package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The detail form of a process-model condition: its id, description, group and whether it is
 * evaluated statically or dynamically (Type STATIC or DYNAMIC), bound to the Condition element
 * the repository screen opens it with.
 */
public class YCPWFConditionDtl extends YFCPanel {

	public JLabel lblConditionId;
	public JTextField txtConditionId;
	public JLabel lblConditionName;
	public JTextField txtConditionName;
	public JLabel lblConditionGroup;
	public JTextField txtConditionGroup;
	public JRadioButton radStatic;
	public JRadioButton radDynamic;
	public JButton btnSave;

	@Override
	public void init(Object model) {
		initComponents();
		super.init(model);
	}

	private void initComponents() {
		lblConditionId = new JLabel(getString("Condition_ID"));
		txtConditionId = new JTextField();
		txtConditionId.setName("xml:/Condition/@ConditionID");
		lblConditionName = new JLabel(getString("Condition_Name"));
		txtConditionName = new JTextField();
		txtConditionName.setName("xml:/Condition/@ConditionName");
		lblConditionGroup = new JLabel(getString("Condition_Group"));
		txtConditionGroup = new JTextField();
		txtConditionGroup.setName("xml:/Condition/@ConditionGroup");
		radStatic = new JRadioButton(getString("Static"));
		radStatic.setName("xml:/Condition/@Type");
		radStatic.putClientProperty("YFCXMLBinding.radioValue", "STATIC");
		radDynamic = new JRadioButton(getString("Dynamic"));
		radDynamic.setName("xml:/Condition/@Type");
		radDynamic.putClientProperty("YFCXMLBinding.radioValue", "DYNAMIC");
		ButtonGroup type = new ButtonGroup();
		type.add(radStatic);
		type.add(radDynamic);
		btnSave = new JButton(getString("Save"));

		JPanel fields = new JPanel(new GridLayout(4, 2));
		fields.add(lblConditionId);
		fields.add(txtConditionId);
		fields.add(lblConditionName);
		fields.add(txtConditionName);
		fields.add(lblConditionGroup);
		fields.add(txtConditionGroup);
		fields.add(radStatic);
		fields.add(radDynamic);
		setLayout(new BorderLayout());
		add(fields, BorderLayout.CENTER);
		add(btnSave, BorderLayout.SOUTH);
	}
}
