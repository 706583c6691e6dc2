/*
 * Builds a Swing detail form for one OrgDocument record: an etched-border inner panel holds a
 * two-column grid of labels and input controls, and each input is tied to an attribute of the
 * OrgDocument XML through its component name, an XPath such as xml:/OrgDocument/@ProtocolKey, plus
 * "YFCXMLBinding.*" client properties. Plain text fields carry the five variant references, while
 * lookup fields choose keys from master-data lists under OrgDocument/MasterData and name the
 * search and create forms they can open. init builds every component before handing the same
 * object to the superclass init. A zero-size filler below the inner panel takes the spare vertical
 * space.
 */
package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Panel whose content is built entirely in initComponents; grid rows are 0 Document, 1 Format, 2
 * Protocol, 3 Backup Protocol, 4 Integration Flow, and 5 to 9 the five references, with labels in
 * column 0 and inputs in column 1.
 */
public class YCPOrgRoleDocumentDtl extends YFCPanel {
	/**
	 * All component fields are public and assigned only in initComponents, so each stays null
	 * until init has run.
	 */
	public JLabel lblBkpProtocol;
	public JLabel lblDocument;
	public JLabel lblFlow;
	public JLabel lblFormat;
	public JLabel lblProtocol;
	public JLabel lblReference1;
	public JLabel lblReference2;
	public JLabel lblReference3;
	public JLabel lblReference4;
	public JLabel lblReference5;
	/**
	 * The two protocol lookups share one master-data list, code attribute and search setup but
	 * write to different attributes, ProtocolKey and BackupProtocolKey.
	 */
	public YCPLookupField lkpBkpProtocol;
	public YCPLookupField lkpDocument;
	public YCPLookupField lkpFlow;
	public YCPLookupField lkpFormat;
	public YCPLookupField lkpProtocol;
	/**
	 * Empty spacer placed below the inner panel to absorb leftover height.
	 */
	public JPanel pnlFiller;
	/**
	 * Inner container that holds every label and input; the outer panel holds only it and the
	 * filler.
	 */
	public JPanel pnlOrgRoleDocumentDtl;
	public JTextField txtReference1;
	public JTextField txtReference2;
	public JTextField txtReference3;
	public JTextField txtReference4;
	public JTextField txtReference5;
	
	/**
	 * Components and their binding properties are created first, so they already exist when
	 * super.init is called with obj; any YFCException from the superclass propagates to the
	 * caller.
	 */
	public void init(Object obj) throws YFCException {
		initComponents();
		super.init(obj);
	}

	/**
	 * Creates every component up front, then sets text, binding properties and grid constraints
	 * for each one and adds it to the inner panel; GridBagLayout positions each component by its
	 * gridx and gridy, not by the order of the add calls.
	 */
	private void initComponents() {
		pnlOrgRoleDocumentDtl = new JPanel();
		lblDocument = new JLabel();
		lblFormat = new JLabel();
		lblProtocol = new JLabel();
		lblBkpProtocol = new JLabel();
		lblReference1 = new JLabel();
		txtReference1 = new JTextField();
		lblReference2 = new JLabel();
		txtReference2 = new JTextField();
		lblReference3 = new JLabel();
		txtReference3 = new JTextField();
		lblReference4 = new JLabel();
		txtReference4 = new JTextField();
		lblReference5 = new JLabel();
		txtReference5 = new JTextField();
		lkpDocument = new YCPLookupField();
		lkpFormat = new YCPLookupField();
		lkpProtocol = new YCPLookupField();
		lkpBkpProtocol = new YCPLookupField();
		lkpFlow = new YCPLookupField();
		lblFlow = new JLabel();
		pnlFiller = new JPanel();

		setLayout(new GridBagLayout());

		// Preferred and minimum sizes are both 500 by 380, so layouts that honor the minimum will
		// not shrink the panel below its preferred size.
		setPreferredSize(new Dimension(500, 380));
		setMinimumSize(new Dimension(500, 380));
		pnlOrgRoleDocumentDtl.setLayout(new GridBagLayout());

		pnlOrgRoleDocumentDtl.setBorder(new EtchedBorder());
		// Label texts come from getString with resource keys, not literal captions.
		lblDocument.setText(getString("Document"));
		// gridx and gridy are left at their RELATIVE default here; as the first component added,
		// lblDocument lands in column 0, row 0.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Label insets give 5 pixels on top, left and right and none below; only the row 9 pair
		// uses a bottom inset of 5, padding the panel's lower edge.
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlOrgRoleDocumentDtl.add(lblDocument, gridBagConstraints);

		lblFormat.setText(getString("Format"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlOrgRoleDocumentDtl.add(lblFormat, gridBagConstraints);

		lblProtocol.setText(getString("Protocol"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlOrgRoleDocumentDtl.add(lblProtocol, gridBagConstraints);

		lblBkpProtocol.setText(getString("Backup_Protocol"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlOrgRoleDocumentDtl.add(lblBkpProtocol, gridBagConstraints);

		lblReference1.setText(getString("Reference_1"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlOrgRoleDocumentDtl.add(lblReference1, gridBagConstraints);

		// Each reference field is optional, linked to its label, formatted as a plain String, and
		// bound through its name to one VariantReference attribute of OrgDocument.
		txtReference1.putClientProperty("YFCXMLBinding.isMandatory", "false");
		txtReference1.putClientProperty("YFCXMLBinding.associatedLabel", lblReference1);
		txtReference1.putClientProperty("YFCXMLBinding.textFormat", "String");
		txtReference1.setName("xml:/OrgDocument/@VariantReference1");
		// The Text-100 data type is set on Reference 1 and 2 only; fields 3 to 5 carry no dataType
		// property.
		txtReference1.putClientProperty("YFCXMLBinding.dataType", "Text-100");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// weightx 1.0 on every column-1 input gives all extra width to the inputs, while column-0
		// labels stay at their preferred width.
		gridBagConstraints.weightx = 1.0;
		// Input insets have no left gap because the label's 5-pixel right inset already separates
		// the two columns.
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlOrgRoleDocumentDtl.add(txtReference1, gridBagConstraints);

		lblReference2.setText(getString("Reference_2"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlOrgRoleDocumentDtl.add(lblReference2, gridBagConstraints);

		txtReference2.putClientProperty("YFCXMLBinding.isMandatory", "false");
		txtReference2.putClientProperty("YFCXMLBinding.associatedLabel", lblReference2);
		txtReference2.putClientProperty("YFCXMLBinding.textFormat", "String");
		txtReference2.setName("xml:/OrgDocument/@VariantReference2");
		txtReference2.putClientProperty("YFCXMLBinding.dataType", "Text-100");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlOrgRoleDocumentDtl.add(txtReference2, gridBagConstraints);

		lblReference3.setText(getString("Reference_3"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlOrgRoleDocumentDtl.add(lblReference3, gridBagConstraints);

		txtReference3.putClientProperty("YFCXMLBinding.isMandatory", "false");
		txtReference3.putClientProperty("YFCXMLBinding.associatedLabel", lblReference3);
		txtReference3.putClientProperty("YFCXMLBinding.textFormat", "String");
		txtReference3.setName("xml:/OrgDocument/@VariantReference3");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlOrgRoleDocumentDtl.add(txtReference3, gridBagConstraints);

		lblReference4.setText(getString("Reference_4"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlOrgRoleDocumentDtl.add(lblReference4, gridBagConstraints);

		txtReference4.putClientProperty("YFCXMLBinding.isMandatory", "false");
		txtReference4.putClientProperty("YFCXMLBinding.associatedLabel", lblReference4);
		txtReference4.putClientProperty("YFCXMLBinding.textFormat", "String");
		txtReference4.setName("xml:/OrgDocument/@VariantReference4");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlOrgRoleDocumentDtl.add(txtReference4, gridBagConstraints);

		lblReference5.setText(getString("Reference_5"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		pnlOrgRoleDocumentDtl.add(lblReference5, gridBagConstraints);

		txtReference5.putClientProperty("YFCXMLBinding.isMandatory", "false");
		txtReference5.putClientProperty("YFCXMLBinding.associatedLabel", lblReference5);
		txtReference5.putClientProperty("YFCXMLBinding.textFormat", "String");
		txtReference5.setName("xml:/OrgDocument/@VariantReference5");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		pnlOrgRoleDocumentDtl.add(txtReference5, gridBagConstraints);

		// Action ids YCPPM158A01 and YCPPM158 and form ids YCPPM158 and YCPPM160 configure the
		// create-new and search behavior of this lookup.
		lkpDocument.setCreateNewActionId("YCPPM158A01");
		lkpDocument.setSearchActionId("YCPPM158");
		lkpDocument.setUseGenericSearch(true);
		lkpDocument.setName("xml:/OrgDocument/@RoleDocumentKey");
		// The code attribute names the list-entry field written to the bound RoleDocumentKey
		// attribute; the description attribute names the field used to describe each entry from
		// the RoleDocuments list.
		lkpDocument.putClientProperty("YFCXMLBinding.codeAttribute", "RoleDocumentKey");
		lkpDocument.putClientProperty("YFCXMLBinding.listName", "xml:/OrgDocument/MasterData/RoleDocuments/@RoleDocument");
		lkpDocument.putClientProperty("YFCXMLBinding.descriptionAttribute", "DocumentName");
		lkpDocument.putClientProperty("YFCXMLBinding.dataType", "Text-20");
		// Document is the only input in this form marked mandatory, with a Text-20 data type.
		lkpDocument.putClientProperty("YFCXMLBinding.isMandatory", "true");
		lkpDocument.putClientProperty("YFCXMLBinding.associatedLabel", lblDocument);
		// Search and create requests both carry a dynamic RoleKey taken from the path
		// /RoleDocument/@RoleKey, so they are built with that role's key.
		lkpDocument.setLookupSearchElement("<SearchElement>\n  <DynamicAttributes RoleKey=\"/RoleDocument/@RoleKey\"/>\n</SearchElement>");
		lkpDocument.setLookupCreateElement("<CreateElement>\n  <DynamicAttributes RoleKey=\"/RoleDocument/@RoleKey\"/>\n</CreateElement>");
		lkpDocument.setSearchFormId("YCPPM158");
		lkpDocument.setCreateNewFormId("YCPPM160");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlOrgRoleDocumentDtl.add(lkpDocument, gridBagConstraints);

		// The Format lookup sets no search or create element, no data type and no mandatory flag,
		// unlike the Document lookup.
		lkpFormat.setCreateNewActionId("YCPPM120A01");
		lkpFormat.setSearchActionId("YCPPM120");
		lkpFormat.setUseGenericSearch(true);
		lkpFormat.setName("xml:/OrgDocument/@DocumentFormatKey");
		lkpFormat.putClientProperty("YFCXMLBinding.codeAttribute", "DocumentFormatKey");
		// Entries come from the DocumentFormats list, storing DocumentFormatKey and describing
		// each entry by FormatId.
		lkpFormat.putClientProperty("YFCXMLBinding.listName", "xml:/OrgDocument/MasterData/DocumentFormats/@DocumentFormat");
		lkpFormat.putClientProperty("YFCXMLBinding.descriptionAttribute", "FormatId");
		lkpFormat.setSearchFormId("YCPPM120");
		lkpFormat.setCreateNewFormId("YCPPM121");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlOrgRoleDocumentDtl.add(lkpFormat, gridBagConstraints);

		lkpProtocol.setCreateNewActionId("YCPPM123A01");
		lkpProtocol.setSearchActionId("YCPPM123");
		lkpProtocol.setUseGenericSearch(true);
		lkpProtocol.setName("xml:/OrgDocument/@ProtocolKey");
		lkpProtocol.putClientProperty("YFCXMLBinding.codeAttribute", "ProtocolKey");
		lkpProtocol.putClientProperty("YFCXMLBinding.listName", "xml:/OrgDocument/MasterData/OrgProtocols/@OrgProtocol");
		lkpProtocol.putClientProperty("YFCXMLBinding.descriptionAttribute", "ProtocolName");
		// Search and create requests pass a dynamic OrganizationKey taken from the
		// @OrganizationKey attribute.
		lkpProtocol.setLookupSearchElement("<SearchElement>\n   <DynamicAttributes OrganizationKey=\"@OrganizationKey\" />\n</SearchElement>");
		lkpProtocol.setLookupCreateElement("<CreateElement>\n   <DynamicAttributes OrganizationKey=\"@OrganizationKey\" />\n</CreateElement>");
		lkpProtocol.setSearchFormId("YCPPM123");
		lkpProtocol.setCreateNewFormId("YCPPM124");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlOrgRoleDocumentDtl.add(lkpProtocol, gridBagConstraints);

		// Configured exactly like lkpProtocol, same actions, forms, list and dynamic
		// OrganizationKey, except that the chosen ProtocolKey is written to BackupProtocolKey.
		lkpBkpProtocol.setCreateNewActionId("YCPPM123A01");
		lkpBkpProtocol.setSearchActionId("YCPPM123");
		lkpBkpProtocol.setUseGenericSearch(true);
		lkpBkpProtocol.setName("xml:/OrgDocument/@BackupProtocolKey");
		lkpBkpProtocol.putClientProperty("YFCXMLBinding.codeAttribute", "ProtocolKey");
		lkpBkpProtocol.putClientProperty("YFCXMLBinding.listName", "xml:/OrgDocument/MasterData/OrgProtocols/@OrgProtocol");
		lkpBkpProtocol.putClientProperty("YFCXMLBinding.descriptionAttribute", "ProtocolName");
		lkpBkpProtocol.setLookupSearchElement("<SearchElement>\n   <DynamicAttributes OrganizationKey=\"@OrganizationKey\" />\n</SearchElement>");
		lkpBkpProtocol.setLookupCreateElement("<CreateElement>\n   <DynamicAttributes OrganizationKey=\"@OrganizationKey\" />\n</CreateElement>");
		lkpBkpProtocol.setSearchFormId("YCPPM123");
		lkpBkpProtocol.setCreateNewFormId("YCPPM124");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlOrgRoleDocumentDtl.add(lkpBkpProtocol, gridBagConstraints);

		// Create-new is turned off for the flow lookup, so it is configured for search only and
		// sets no create action or form.
		lkpFlow.setDisableCreateNew(true);
		// Every flow search sends a fixed FlowType attribute of "00" as a static value rather than
		// one read from the record.
		lkpFlow.setLookupSearchElement("<SearchElement>\n   <StaticAttributes FlowType=\"00\" />\n</SearchElement>");
		lkpFlow.setName("xml:/OrgDocument/@FlowName");
		// FlowName serves as both the code and the description attribute, so the value stored in
		// OrgDocument is the flow's name itself.
		lkpFlow.putClientProperty("YFCXMLBinding.codeAttribute", "FlowName");
		lkpFlow.putClientProperty("YFCXMLBinding.listName", "xml:/OrgDocument/MasterData/Flows/@Flow");
		lkpFlow.putClientProperty("YFCXMLBinding.descriptionAttribute", "FlowName");
		lkpFlow.setSearchActionId("YCPIF0231");
		lkpFlow.setSearchFormId("YCPIF0231");
		lkpFlow.setUseGenericSearch(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlOrgRoleDocumentDtl.add(lkpFlow, gridBagConstraints);

		// Added after its lookup, the flow label still lands in column 0 of row 4 because the
		// position comes from gridy.
		lblFlow.setText(getString("Integration_Flow"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlOrgRoleDocumentDtl.add(lblFlow, gridBagConstraints);

		// The inner panel's constraints leave gridx and gridy at RELATIVE, placing it in row 0 of
		// the outer grid, above the filler at row 1.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		// Insets of 5 on top and 17 on the other sides frame the inner panel; weightx 1.0
		// stretches it across the width, but with no weighty it keeps its preferred height.
		gridBagConstraints1.insets = new Insets(5, 17, 17, 17);
		add(pnlOrgRoleDocumentDtl, gridBagConstraints1);

		// A 0 by 0 preferred and minimum size lets the filler occupy no space of its own.
		pnlFiller.setPreferredSize(new Dimension(0, 0));
		pnlFiller.setMinimumSize(new Dimension(0, 0));
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		// weighty 1.0 on the filler alone sends all extra vertical space to row 1, so the form
		// stays pinned to the top when the panel is taller than needed.
		gridBagConstraints2.weighty = 1.0;
		add(pnlFiller, gridBagConstraints2);
	}

}
