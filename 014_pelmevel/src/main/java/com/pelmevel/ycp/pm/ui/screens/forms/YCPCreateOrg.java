/*
 * Builds a Swing form for entering a new organization, with labelled text fields, lookup fields
 * and checkboxes inside an etched inner panel laid out by GridBagLayout. Each input's component
 * name holds the XML path of the model attribute it edits. Its YFCXMLBinding client properties add
 * its associated label, data type, mandatory flag and, for lookups, the list path plus code and
 * description attributes. init builds and configures every component before passing the model to
 * the superclass, so all names and properties already exist when the superclass's init runs.
 */
package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * The Class is used to create new Organizations
 *
 */
public class YCPCreateOrg extends YFCPanel {

	public JCheckBox chkFullfilmentNode;
	public JCheckBox chkOrgIsEnterprise;
	public JCheckBox chkOrgisYard;
	public JLabel lblAccountNumber;
	public JLabel lblAssignedColonyId;
	public JLabel lblDUNSNumber;
	public JLabel lblLocale;
	public JLabel lblNodeType;
	public JLabel lblOrgCode;
	public JLabel lblOrgName;
	public JLabel lblParentOrganization;
	/**
	 * Gives lkpPrimaryEnterprise both its visible caption and its associatedLabel binding, and is
	 * tied to it through setLabelFor.
	 */
	public JLabel lblPrimaryEnterpriseDummy;
	/**
	 * Created disabled in initComponents; nothing in this class enables it again.
	 */
	public YCPLookupField lkpAssignedColonyId;
	public YCPLookupField lkpLocale;
	public YCPLookupField lkpNodeType;
	public YCPLookupField lkpParentOrganization;
	public YCPLookupField lkpPrimaryEnterprise;
	public JPanel pnlConsumerAddlPanel;
	public JPanel pnlContactAddress;
	public JPanel pnlContactAddressFiller;
	public JPanel pnlCreateOrg;
	public JPanel pnlCreateOrgFiller;
	public JTextField txtAccountNumber;
	public JTextField txtDUNSNumber;
	public JTextField txtOrgCode;
	public JTextField txtOrgName;

	/**
	 * Runs initComponents first, then the superclass init with the model; reversing the order
	 * would hand the superclass a panel with no fields, names or binding properties yet.
	 */
	@Override
	public void init(Object model) {
		initComponents();
		super.init(model);
	}
	
	/**
	 * Creates every field, then configures and places each one. It is called only from init; a
	 * second call would replace the public fields with fresh components and add another inner
	 * panel to this one.
	 */
	private void initComponents() {

		pnlCreateOrg = new JPanel();
		lblOrgCode = new JLabel();
		txtOrgCode = new JTextField();
		lblOrgName = new JLabel();
		txtOrgName = new JTextField();
		lblDUNSNumber = new JLabel();
		txtDUNSNumber = new JTextField();
		lblAccountNumber = new JLabel();
		txtAccountNumber = new JTextField();
		lblLocale = new JLabel();
		lkpLocale = new YCPLookupField();
		lblNodeType = new JLabel();
		lblParentOrganization = new JLabel();
		lkpParentOrganization = new YCPLookupField();
		lkpNodeType = new YCPLookupField();
		pnlConsumerAddlPanel = new JPanel();
		pnlContactAddress = new JPanel();
		pnlContactAddressFiller = new JPanel();
		chkOrgIsEnterprise = new JCheckBox();
		lkpPrimaryEnterprise = new YCPLookupField();
		chkFullfilmentNode = new JCheckBox();
		chkOrgisYard = new JCheckBox();
		lblPrimaryEnterpriseDummy = new JLabel();
		lblAssignedColonyId = new JLabel();
		lkpAssignedColonyId = new YCPLookupField();
		pnlCreateOrgFiller = new JPanel();

		// Two rows: row 0 holds the bordered form and row 1 holds a filler that takes up leftover
		// height.
		setLayout(new GridBagLayout());

		setMinimumSize(new Dimension(500, 600));
		setPreferredSize(new Dimension(500, 600));

		pnlCreateOrg.setLayout(new GridBagLayout());

		pnlCreateOrg.setBorder(new EtchedBorder());
		// At the outer preferred size of 500x600, this panel's preferred height of 500 plus its
		// top inset of 5 leaves about 95 pixels for the filler row.
		pnlCreateOrg.setMinimumSize(new Dimension(500, 500));
		pnlCreateOrg.setPreferredSize(new Dimension(500, 500));
		lblOrgCode.setText(getString("Organization_Code"));
		// A new constraints object for each component keeps earlier settings such as weightx,
		// gridwidth or weighty from carrying over to the next add.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Label cells get a left inset of 5 and field cells a left inset of 0, so the label's
		// right inset of 5 is the only gap between a label and its field.
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlCreateOrg.add(lblOrgCode, gridBagConstraints);

		// Of the text fields, only the organization code is flagged mandatory; the other three are
		// set to "false".
		txtOrgCode.putClientProperty("YFCXMLBinding.isMandatory", "true");
		txtOrgCode.putClientProperty("YFCXMLBinding.associatedLabel",
				lblOrgCode);
		txtOrgCode.putClientProperty("YFCXMLBinding.dataType", "OrgCode");
		// The component name carries the XML path of the bound attribute rather than a display
		// name.
		txtOrgCode.setName("xml:/Organization/@OrganizationCode");
		txtOrgCode.putClientProperty("YFCXMLBinding.dataType", "OrgCode");
		txtOrgCode.putClientProperty("YFCXMLBinding.associatedLabel",
				lblOrgCode);
		txtOrgCode.putClientProperty("YFCXMLBinding.isMandatory", "true");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Field cells in column 1 carry weightx 1.0, so column 1 gets a share of any extra width.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlCreateOrg.add(txtOrgCode, gridBagConstraints);

		lblOrgName.setText(getString("Organization_Name"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		pnlCreateOrg.add(lblOrgName, gridBagConstraints);

		txtOrgName.putClientProperty("YFCXMLBinding.isMandatory", "false");
		txtOrgName.putClientProperty("YFCXMLBinding.associatedLabel",
				lblOrgName);
		txtOrgName.putClientProperty("YFCXMLBinding.dataType", "Text-100");
		txtOrgName.setName("xml:/Organization/@OrganizationName");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		pnlCreateOrg.add(txtOrgName, gridBagConstraints);

		lblDUNSNumber.setText(getString("DUNS_Number"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlCreateOrg.add(lblDUNSNumber, gridBagConstraints);

		txtDUNSNumber.putClientProperty("YFCXMLBinding.isMandatory", "false");
		txtDUNSNumber.putClientProperty("YFCXMLBinding.associatedLabel",
				lblDUNSNumber);
		txtDUNSNumber.putClientProperty("YFCXMLBinding.dataType", "Text-20");
		txtDUNSNumber.setName("xml:/Organization/@DunsNumber");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlCreateOrg.add(txtDUNSNumber, gridBagConstraints);

		lblAccountNumber.setText(getString("Account_Number_With_Hub"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlCreateOrg.add(lblAccountNumber, gridBagConstraints);

		txtAccountNumber.putClientProperty("YFCXMLBinding.isMandatory",
				"false");
		txtAccountNumber.putClientProperty("YFCXMLBinding.associatedLabel",
				lblAccountNumber);
		txtAccountNumber.putClientProperty("YFCXMLBinding.dataType",
				"AccountNo");
		txtAccountNumber.setName("xml:/Organization/@AccountWithHub");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlCreateOrg.add(txtAccountNumber, gridBagConstraints);

		lblLocale.setText(getString("Locale"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlCreateOrg.add(lblLocale, gridBagConstraints);

		// The create-new and search action and form ids are opaque identifiers passed to the
		// lookup, which uses them for its create-new and search features.
		lkpLocale.setCreateNewActionId("YCPPM008A01");
		lkpLocale.setCreateNewFormId("YCPPM009");

		lkpLocale.setName("xml:/Organization@LocaleCode");
		// The lookup's candidate entries come from this list path in the model. codeAttribute
		// names the attribute that supplies the stored value, and descriptionAttribute names the
		// one paired with it as a description.
		lkpLocale.putClientProperty("YFCXMLBinding.listName",
				"xml:/Organization/MasterData/Locales@Locale");
		lkpLocale.putClientProperty("YFCXMLBinding.codeAttribute", "Localecode");
		lkpLocale.putClientProperty("YFCXMLBinding.descriptionAttribute",
				"LocaleDescription");
		lkpLocale.putClientProperty("YFCXMLBinding.associatedLabel", lblLocale);
		lkpLocale.putClientProperty("YFCXMLBinding.dataType", "Text-100");
		lkpLocale.setSearchActionId("YCPPM008");
		lkpLocale.setSearchFormId("YCPPM008");
		
		// ------ Genericsearch Support ----- //
		lkpLocale.setUseGenericSearch(true);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlCreateOrg.add(lkpLocale, gridBagConstraints);

		// Placed at row 10 although added early; GridBagLayout positions by gridx and gridy, not
		// by add order. The left inset of 15 indents it under the fulfilment checkbox on row 9.
		lblNodeType.setText(getString("Node_Type"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 15, 0, 5);
		pnlCreateOrg.add(lblNodeType, gridBagConstraints);

		lblParentOrganization.setText(getString("Parent_Organization"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlCreateOrg.add(lblParentOrganization, gridBagConstraints);

		// Create-new is turned off for this lookup. Its search element is an OR of four Exp
		// expressions, one per flag, each requiring Value "Y": IsCarrier, IsBuyer, IsSeller and
		// IsEnterprise.
		lkpParentOrganization.setDisableCreateNew(true);
		lkpParentOrganization.setLookupSearchElement("<SearchElement>\n               <StaticAttributes AcceptMultipleElements=\"Y\">\n"
				+ "\t<ComplexQuery Operator=\"AND\">\n\t  <Or>\n\t         <Exp Name=\"IsCarrier\" Value=\"Y\"/>\n"
				+ "\t         <Exp Name=\"IsBuyer\" Value=\"Y\"/>\n\t         <Exp Name=\"IsSeller\" Value=\"Y\"/>\n"
				+ "\t         <Exp Name=\"IsEnterprise\" Value=\"Y\"/>\n\t  </Or>\n\t</ComplexQuery>\n"
				+ "               </StaticAttributes>\n</SearchElement>\n");

		lkpParentOrganization
				.setName("xml:/Organization/@ParentOrganizationCode");
		lkpParentOrganization
				.putClientProperty("YFCXMLBinding.listName",
						"xml:/Organization/MasterData/ParentOrganizations@Organization");
		lkpParentOrganization.putClientProperty("YFCXMLBinding.codeAttribute",
				"OrganizationCode");
		// The same attribute, OrganizationCode, serves as both code and description.
		lkpParentOrganization.putClientProperty(
				"YFCXMLBinding.descriptionAttribute", "OrganizationCode");
		lkpParentOrganization.putClientProperty("YFCXMLBinding.associatedLabel",
				lblParentOrganization);
		lkpParentOrganization.putClientProperty("YFCXMLBinding.dataType",
				"OrgCode");
		lkpParentOrganization.setSearchActionId("YCPPM001");
		lkpParentOrganization.setSearchFormId("YCPPM001");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlCreateOrg.add(lkpParentOrganization, gridBagConstraints);

		lkpNodeType.setCreateNewActionId("YCPPM684A01");
		lkpNodeType.setCreateNewFormId("YCPPM685");

		// Binds under Organization/Node, the same element the fulfilment and yard checkboxes write
		// to. Unlike the other lookups, this one sets no dataType property.
		lkpNodeType.setName("xml:/Organization/Node@NodeType");
		lkpNodeType.putClientProperty("YFCXMLBinding.listName",
				"xml:/Organization/MasterData/NodeTypes@NodeType");
		lkpNodeType.putClientProperty("YFCXMLBinding.codeAttribute", "NodeTypeID");
		lkpNodeType.putClientProperty("YFCXMLBinding.descriptionAttribute",
				"NodeTypeDescription");

		lkpNodeType.putClientProperty("YFCXMLBinding.associatedLabel",
				lblNodeType);
		lkpNodeType.setSearchActionId("YCPPM684");
		lkpNodeType.setSearchFormId("YCPPM684");

		// ------ Genericsearch Support ----- //
		lkpNodeType.setUseGenericSearch(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints.weightx = 1.0;
		pnlCreateOrg.add(lkpNodeType, gridBagConstraints);

		// A fixed height of 160 with width 0; its real width comes from fill BOTH in the cell
		// below.
		pnlConsumerAddlPanel.setLayout(new GridBagLayout());

		pnlConsumerAddlPanel.setMinimumSize(new Dimension(0, 160));
		pnlConsumerAddlPanel.setPreferredSize(new Dimension(0, 160));
		// pnlContactAddress and its filler sit side by side with weightx 1.0 each, so they split
		// this panel's width evenly; nothing is added inside them here.
		pnlContactAddress.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlConsumerAddlPanel.add(pnlContactAddress, gridBagConstraints);

		pnlContactAddressFiller.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlConsumerAddlPanel.add(pnlContactAddressFiller, gridBagConstraints);

		// Spans both columns and rows 12 to 14 with weighty 1.0, so it absorbs any extra height
		// inside the bordered form.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlCreateOrg.add(pnlConsumerAddlPanel, gridBagConstraints);

		// The checkboxes carry only an XML name and no binding client properties.
		chkOrgIsEnterprise.setText(getString("Organization_Is_An_Enterprise"));
		chkOrgIsEnterprise.setName("xml:/Organization@IsEnterprise");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlCreateOrg.add(chkOrgIsEnterprise, gridBagConstraints);

		lkpPrimaryEnterprise.setDisableCreateNew(true);
		// Create-new is turned off here too. The search element fixes the role list to the single
		// ENTERPRISE role and sets DisableRoleDropDown to "Y".
		lkpPrimaryEnterprise.setLookupSearchElement("<SearchElement>\n"
				+ "<StaticAttributes DisableRoleDropDown=\"Y\" >\n"
				+ "<OrgRoleList>\n"
				+ "\t<OrgRole RoleKey=\"ENTERPRISE\" /> \n"
				+ "</OrgRoleList>\n" + "</StaticAttributes>\n"
				+ "</SearchElement>\n");

		// The bound attribute is PrimaryEnterpriseKey, while the lookup's code attribute is
		// OrganizationCode.
		lkpPrimaryEnterprise.setName("xml:/Organization/@PrimaryEnterpriseKey");
		lkpPrimaryEnterprise
				.putClientProperty("YFCXMLBinding.listName",
						"xml:/Organization/MasterData/EnterpriseOrganizations@Organization");
		lkpPrimaryEnterprise.putClientProperty("YFCXMLBinding.codeAttribute",
				"OrganizationCode");
		lkpPrimaryEnterprise.putClientProperty(
				"YFCXMLBinding.descriptionAttribute", "OrganizationCode");
		lkpPrimaryEnterprise.putClientProperty("YFCXMLBinding.associatedLabel",
				lblPrimaryEnterpriseDummy);
		lkpPrimaryEnterprise.putClientProperty("YFCXMLBinding.dataType",
				"OrgCode");
		lkpPrimaryEnterprise.setSearchActionId("YCPPM703");
		lkpPrimaryEnterprise.setSearchFormId("YCPPM703");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints.weightx = 1.0;
		pnlCreateOrg.add(lkpPrimaryEnterprise, gridBagConstraints);

		chkFullfilmentNode.setText(getString("Organization_is_a_Fulfillment_Node"));
		chkFullfilmentNode.setName("xml:/Organization/Node/@IsFulfillmentNode");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// This checkbox and lblPrimaryEnterpriseDummy give column 0 a weightx of 1.0, and a column
		// takes the largest weight of its cells. As a result, column 0 and column 1 split extra
		// width evenly: 100 surplus pixels give 50 to each.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlCreateOrg.add(chkFullfilmentNode, gridBagConstraints);

		chkOrgisYard.setText(getString("Organization_is_a_Yard"));
		chkOrgisYard.setName("xml:/Organization/Node/@IsYard");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		pnlCreateOrg.add(chkOrgisYard, gridBagConstraints);

		// The enterprise checkbox sits on row 6, the colony lookup on row 7 and this label on row
		// 8; rows 7 and 8 are indented by 15.
		lblPrimaryEnterpriseDummy.setLabelFor(lkpPrimaryEnterprise);
		lblPrimaryEnterpriseDummy.setText(getString("Primary_Enterprise"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 15, 0, 5);
		pnlCreateOrg.add(lblPrimaryEnterpriseDummy, gridBagConstraints);

		lblAssignedColonyId.setText(getString("Assigned_Colony_Id"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 15, 0, 5);
		pnlCreateOrg.add(lblAssignedColonyId, gridBagConstraints);

		lkpAssignedColonyId.setName("xml:/Organization/@AssignedColonyId");
		lkpAssignedColonyId.putClientProperty("YFCXMLBinding.listName",
				"xml:/Organization/MasterData/Colonys@Colony");
		lkpAssignedColonyId.putClientProperty("YFCXMLBinding.codeAttribute",
				"ColonyId");
		lkpAssignedColonyId.putClientProperty(
				"YFCXMLBinding.descriptionAttribute", "ColonyId");
		lkpAssignedColonyId.putClientProperty("YFCXMLBinding.associatedLabel",
				lblAssignedColonyId);
		lkpAssignedColonyId.putClientProperty("YFCXMLBinding.dataType",
				"ColonyId");
		
		// ------ Genericsearch Support ----- //
		lkpAssignedColonyId.setUseGenericSearch(true);
		
		// The colony lookup starts disabled even though its bindings and generic search are fully
		// set up above.
		lkpAssignedColonyId.setEnabled(false);		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 5);
		pnlCreateOrg.add(lkpAssignedColonyId, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		// The form keeps weighty 0, so it stays at its preferred height. The side insets of 17
		// leave a margin on the left and right.
		gridBagConstraints.insets = new Insets(5, 17, 0, 17);
		add(pnlCreateOrg, gridBagConstraints);

		// A 0x0 spacer without fill; its weighty of 1.0 only reserves row 1 for leftover height,
		// which keeps the form pinned to the top.
		pnlCreateOrgFiller.setMinimumSize(new Dimension(0, 0));
		pnlCreateOrgFiller.setPreferredSize(new Dimension(0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(pnlCreateOrgFiller, gridBagConstraints);

	}

	

}
