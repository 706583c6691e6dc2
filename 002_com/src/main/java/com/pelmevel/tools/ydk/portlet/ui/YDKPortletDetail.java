package com.pelmevel.tools.ydk.portlet.ui;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The portlet generator of a saved search: the user and API name, the API's input and template
 * editors side by side above, and below the tabs of the generated portlet (its list columns on
 * the first tab; the behavior adds the meta data and renderer tabs).
 */
public class YDKPortletDetail extends YFCPanel
{
	public YDKPortletDetail()
	{
	}

	public void init(Object obj)
	{
		// The components are built before super.init, so the base panel sees them in place.
		initComponents();
		super.init(obj);
	}

	private void initComponents()
	{
		txtUserId = new javax.swing.JTextField();
		txtApiName = new javax.swing.JTextField();
		spltDetail = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT);
		spltXMLs = new javax.swing.JSplitPane();
		tabGenInfo = new javax.swing.JTabbedPane();
		cmbTableElement = new javax.swing.JComboBox();
		cmbUrl = new javax.swing.JComboBox();
		// Editable, so a URL can be typed as well as chosen.
		cmbUrl.setEditable(true);
		// Link, attribute path, column name, data type, merge up, pre-html and post-html.
		tblTableDefinition = new javax.swing.JTable(new javax.swing.table.DefaultTableModel(
				new String[] {getString("Link"), getString("Attribute"), getString("Column_Name"), getString("Data_Type"),
						getString("Merge_Up"), getString("Pre_HTML"), getString("Post_HTML")}, 0) {
			public Class getColumnClass(int col) {
				// Columns 0 (Link) and 4 (Merge up) are Boolean, so the table shows them as check
				// boxes. If the header order changes, these indexes must change with it.
				return (col == 0 || col == 4) ? Boolean.class : String.class;
			}
		});
		btnAddColumn = new javax.swing.JButton();
		btnDeleteColumn = new javax.swing.JButton();
		btnUp = new javax.swing.JButton();
		btnDown = new javax.swing.JButton();

		setLayout(new java.awt.BorderLayout());

		// Two rows of label and field, with 5 pixel gaps.
		javax.swing.JPanel pnlHeader = new javax.swing.JPanel(new java.awt.GridLayout(2, 2, 5, 5));
		pnlHeader.add(new javax.swing.JLabel(getString("User_Id")));
		pnlHeader.add(txtUserId);
		pnlHeader.add(new javax.swing.JLabel(getString("Api_Name")));
		pnlHeader.add(txtApiName);
		add(pnlHeader, java.awt.BorderLayout.NORTH);

		javax.swing.JPanel pnlHtml = new javax.swing.JPanel(new java.awt.BorderLayout());
		javax.swing.JPanel pnlCombos = new javax.swing.JPanel(new java.awt.GridLayout(2, 2, 5, 5));
		pnlCombos.add(new javax.swing.JLabel(getString("List_Element")));
		pnlCombos.add(cmbTableElement);
		pnlCombos.add(new javax.swing.JLabel(getString("URL")));
		pnlCombos.add(cmbUrl);
		pnlHtml.add(pnlCombos, java.awt.BorderLayout.NORTH);
		pnlHtml.add(new javax.swing.JScrollPane(tblTableDefinition), java.awt.BorderLayout.CENTER);
		// Add, delete, up and down, stacked in one column in that order.
		javax.swing.JPanel pnlButtons = new javax.swing.JPanel(new java.awt.GridLayout(4, 1));
		pnlButtons.add(btnAddColumn);
		pnlButtons.add(btnDeleteColumn);
		pnlButtons.add(btnUp);
		pnlButtons.add(btnDown);
		pnlHtml.add(pnlButtons, java.awt.BorderLayout.EAST);
		// Tab 0 is the list's HTML; the behavior titles it and adds the other tabs.
		tabGenInfo.addTab("", pnlHtml);

		// The XML split goes above and the generated portlet's tabs below. Nothing is put into
		// spltXMLs here.
		spltDetail.setTopComponent(spltXMLs);
		spltDetail.setBottomComponent(tabGenInfo);
		add(spltDetail, java.awt.BorderLayout.CENTER);
	}

	/**
	 * These fields are public so code outside the panel can reach the components. They stay null
	 * until init runs.
	 */
	public javax.swing.JTextField txtUserId;
	public javax.swing.JTextField txtApiName;
	public javax.swing.JSplitPane spltDetail;
	public javax.swing.JSplitPane spltXMLs;
	public javax.swing.JTabbedPane tabGenInfo;
	public javax.swing.JComboBox cmbTableElement;
	public javax.swing.JComboBox cmbUrl;
	public javax.swing.JTable tblTableDefinition;
	public javax.swing.JButton btnAddColumn;
	public javax.swing.JButton btnDeleteColumn;
	public javax.swing.JButton btnUp;
	public javax.swing.JButton btnDown;
}
