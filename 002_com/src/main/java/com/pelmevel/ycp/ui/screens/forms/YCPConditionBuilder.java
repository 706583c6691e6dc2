/*
 * A Swing panel for editing a condition. The constructor builds every component once and places
 * them in four regions. setModel binds the condition element and rebuilds the statement table from
 * its Statement elements each time it runs. The public fields are the components themselves, so
 * code outside the panel can reach them directly.
 */
package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The condition builder form: the attribute chooser (a popup menu of the entity's attributes), the
 * statement builder (query type, value from and to), the buttons that add statements and edit
 * their prefixes, and the list of the condition's statements. YCPConditionBuilderBehavior binds
 * and reads these components.
 */
public class YCPConditionBuilder extends YFCPanel {

	private static final long serialVersionUID = 1L;

	public JPopupMenu popAttributes = new JPopupMenu();
	public JMenu mnuRoot = new JMenu();
	public JButton btnFieldChooser = new JButton("...");
	public JLabel lblAttribute = new JLabel();
	public JTextField txtCustomAttribute = new JTextField(12);
	public JComboBox cmbQueryType = new JComboBox();
	public JComboBox cmbValueFrom = new JComboBox();
	public JComboBox cmbValueTo = new JComboBox();
	public JTextField txtValueFrom = new JTextField(10);
	public JTextField txtValueTo = new JTextField(10);
	public JButton btnAddStatement = new JButton();
	public JButton btnAddLeftParen = new JButton("(");
	public JButton btnAddRightParen = new JButton(")");
	public JButton btnDeleteLeftParen = new JButton("x(");
	public JButton btnDeleteRightParen = new JButton("x)");
	public JButton btnNot = new JButton("NOT");
	public JButton btnDeleteNot = new JButton("x NOT");
	public JButton btnAnd = new JButton("AND");
	public JButton btnOr = new JButton("OR");
	public JButton btnModifyStatement = new JButton();
	public JButton btnDeleteStatement = new JButton();
	public JButton btnOK = new JButton();
	public JButton btnCancel = new JButton();
	public JTable tblStatementList = new JTable();

	public YCPConditionBuilder() {
		popAttributes.add(mnuRoot);
		// The add button gets the action command ADD but no text here, so listeners can tell its
		// events apart by that command.
		btnAddStatement.setActionCommand("ADD");
		btnModifyStatement.setText(getString("Modify"));
		btnDeleteStatement.setText(getString("Delete"));
		btnOK.setText(getString("OK"));
		btnCancel.setText(getString("Cancel"));

		JPanel builder = new JPanel(new FlowLayout(FlowLayout.LEFT));
		builder.add(btnFieldChooser);
		builder.add(lblAttribute);
		builder.add(txtCustomAttribute);
		builder.add(cmbQueryType);
		builder.add(cmbValueFrom);
		builder.add(txtValueFrom);
		builder.add(cmbValueTo);
		builder.add(txtValueTo);
		builder.add(btnAddStatement);

		// Zero rows with one column means any number of rows, so the ten edit buttons stack
		// vertically in the order of the array below.
		JPanel edit = new JPanel(new GridLayout(0, 1));
		JButton[] editButtons = { btnAddLeftParen, btnAddRightParen, btnDeleteLeftParen, btnDeleteRightParen,
				btnNot, btnDeleteNot, btnAnd, btnOr, btnModifyStatement, btnDeleteStatement };
		for (int i = 0; i < editButtons.length; i++)
			edit.add(editButtons[i]);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOK);
		buttons.add(btnCancel);

		// The layout puts the attribute and value entry row on top and the scrolled statement list
		// in the center, where it takes the remaining space. The edit buttons go to the right and
		// OK and Cancel to the bottom.
		setLayout(new BorderLayout());
		add(builder, BorderLayout.NORTH);
		add(new JScrollPane(tblStatementList), BorderLayout.CENTER);
		add(edit, BorderLayout.EAST);
		add(buttons, BorderLayout.SOUTH);
	}

	/** Binds the condition and lists its statements by their UserInfo text. */
	@Override
	public void setModel(YFCElement elem) {
		// The element is bound first, and only then is the table rebuilt from it.
		super.setModel(elem);
		List rows = new ArrayList();
		// This finds Statement elements at any depth under the condition, in document order, and
		// each one becomes one table row.
		YFCNodeList statements = elem.getElementsByTagName("Statement");
		for (int i = 0; i < statements.getLength(); i++)
			rows.add(statements.item(i));
		// The selected row is read before the table model is replaced, so the same row can be
		// selected again afterwards.
		int selected = tblStatementList.getSelectedRow();
		// The rows are the Statement elements themselves, and the only column shows each one's
		// UserInfo attribute under a localized header.
		tblStatementList.setModel(new YFCXMLTableModel(rows, new String[] { "UserInfo" },
				new String[] { getString("Statements") }));
		// The selection is restored only if the row still exists. For example, if row 4 was
		// selected and the condition now has 3 statements, nothing stays selected.
		if (selected != -1 && selected < rows.size())
			tblStatementList.changeSelection(selected, 0, false, false);
	}
}
