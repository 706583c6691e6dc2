package com.pelmevel.tools.ydk.screenxml.ui;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The screen XML editor: on its first tab the screen's element tree beside the property table of
 * the selected element with the property editor below it (or a special form in its place), on
 * the second the generated JSP source.
 */
public class YDKScreenXMLEditor extends YFCPanel
{
	public YDKScreenXMLEditor()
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
		tabEditor = new javax.swing.JTabbedPane();
		treXmlTree = new javax.swing.JTree();
		tblPropList = new javax.swing.JTable();
		spltPropEditor = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT);
		// Holds the special form, laid out with GridBagLayout.
		pnlSpecialPropertyDisplay = new javax.swing.JPanel(new java.awt.GridBagLayout());
		editJspSource = new javax.swing.JEditorPane();

		setLayout(new java.awt.BorderLayout());

		// Only the top of this split is filled here. The property editor goes below the table.
		spltPropEditor.setTopComponent(new javax.swing.JScrollPane(tblPropList));
		// The property panel shows either the property table with its editor or a special form.
		javax.swing.JPanel pnlProps = new javax.swing.JPanel(new java.awt.BorderLayout());
		pnlProps.add(spltPropEditor, java.awt.BorderLayout.CENTER);
		// Hidden at first, so the property table and its editor show.
		pnlSpecialPropertyDisplay.setVisible(false);
		pnlProps.add(pnlSpecialPropertyDisplay, java.awt.BorderLayout.SOUTH);

		javax.swing.JSplitPane spltXml = new javax.swing.JSplitPane();
		spltXml.setLeftComponent(new javax.swing.JScrollPane(treXmlTree));
		spltXml.setRightComponent(pnlProps);
		// The tree gets the left 250 pixels.
		spltXml.setDividerLocation(250);

		// The tabs are added untitled. Tab 0 holds the tree and properties, tab 1 the JSP source.
		tabEditor.addTab("", spltXml);
		tabEditor.addTab("", new javax.swing.JScrollPane(editJspSource));
		add(tabEditor, java.awt.BorderLayout.CENTER);
	}

	public javax.swing.JTabbedPane tabEditor;
	public javax.swing.JTree treXmlTree;
	public javax.swing.JTable tblPropList;
	public javax.swing.JSplitPane spltPropEditor;
	public javax.swing.JPanel pnlSpecialPropertyDisplay;
	public javax.swing.JEditorPane editJspSource;
}
