/*
 * Builds a Swing form for editing one status-to-inventory-type record. A bordered inner panel
 * holds a status lookup, three combo boxes for buyer supply type, seller supply type and seller
 * demand type, and a checkbox. Each control's component name is an XML path under
 * xml:/StatusInventoryTypes, and its YFCXMLBinding client properties name the master data list,
 * the code and description attributes, and the linked label. init builds every component first and
 * only then calls super.init. A filler panel below the form takes up any spare height.
 */
package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class YCPStatusInventoryTypeDetail extends YFCPanel {

	/**
	 * Builds nothing, so every public field stays null until init has run.
	 */
	public YCPStatusInventoryTypeDetail() {
	}

	/**
	 * The order matters: calling super.init before initComponents would hand the base class a
	 * panel with no children and null fields.
	 */
	public void init(Object containerParent) {
		this.initComponents();
		super.init(containerParent);
	}

	private void initComponents() {
		pnlStatusInventoryType = new JPanel();
		lblFulfillmentStatus = new JLabel();
		lblBuyerSupplyType = new JLabel();
		cmbBuyerSupplyType = new JComboBox<Object>();
		lblSellerSupplyType = new JLabel();
		cmbSellerSupplyType = new JComboBox<Object>();
		lblSellerDemandType = new JLabel();
		cmbSellerDemandType = new JComboBox<Object>();
		chkIncrementSellerSupply = new JCheckBox();
		pnlFiller = new JPanel();
		lkpFulfillmentStatus = new YCPLookupField();

		setLayout(new GridBagLayout());

		// A 500 by 280 preferred size gives the surrounding container a starting size; the filler
		// row absorbs any extra height.
		setPreferredSize(new Dimension(500, 280));
		pnlStatusInventoryType.setLayout(new GridBagLayout());

		pnlStatusInventoryType.setBorder(new EtchedBorder());
		lblFulfillmentStatus.setText(getString("Status"));
		// The inner panel uses a two-column grid: labels sit in column 0 with no right inset, and
		// controls sit in column 1 with weightx 1.0, so only the controls widen when the panel is
		// resized.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlStatusInventoryType.add(lblFulfillmentStatus, gridBagConstraints);

		// Creating new entries from the lookup is switched off. The create and search templates
		// carry @Status, @DocumentType and @ProcessTypeKey attribute references in their
		// DynamicAttributes elements.
		lkpFulfillmentStatus.setDisableCreateNew(true);
		lkpFulfillmentStatus
				.setLookupCreateElement("<CreateElement>\n	<DynamicAttributes Status=\"@Status\"/>\n</CreateElement>");
		lkpFulfillmentStatus
				.setLookupSearchElement("<SearchElement>\n	<DynamicAttributes DocumentType=\"@DocumentType\" ProcessTypeKey=\"@ProcessTypeKey\"/>\n</SearchElement>");
		lkpFulfillmentStatus.setName("xml:/StatusInventoryTypes/@Status");
		// The status choices come from the Statuss list under MasterData, and each entry is read
		// through its Status code and Description attributes.
		lkpFulfillmentStatus
				.putClientProperty("YFCXMLBinding.listName",
						"xml:/StatusInventoryTypes/MasterData/Statuss/@Status");
		lkpFulfillmentStatus.putClientProperty("YFCXMLBinding.codeAttribute",
				"Status");
		lkpFulfillmentStatus
				.putClientProperty("YFCXMLBinding.descriptionAttribute",
						"Description");
		lkpFulfillmentStatus.putClientProperty(
				"YFCXMLBinding.associatedLabel", lblFulfillmentStatus);
		lkpFulfillmentStatus.putClientProperty("YFCXMLBinding.dataType",
				"Text-100");
		// Of the controls on this form, only the status lookup is flagged as mandatory, with the
		// string "true".
		lkpFulfillmentStatus.putClientProperty("YFCXMLBinding.isMandatory",
				"true");
		// Search action and search form share the same id, and the generic search is switched on
		// for this lookup.
		lkpFulfillmentStatus.setSearchActionId("YCPWF017");
		lkpFulfillmentStatus.setSearchFormId("YCPWF017");
		lkpFulfillmentStatus.setUseGenericSearch(true);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints.weightx = 1.0;
		pnlStatusInventoryType.add(lkpFulfillmentStatus, gridBagConstraints);

		lblBuyerSupplyType.setText(getString("Buyer_Supply_Type"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlStatusInventoryType.add(lblBuyerSupplyType, gridBagConstraints);

		// The buyer and seller supply combos bind to the same InventorySupplyTypes list with the
		// same code, description and Text-40 settings. They differ only in their label and the
		// attribute they write to.
		cmbBuyerSupplyType.putClientProperty("YFCXMLBinding.codeAttribute",
				"SupplyType");
		cmbBuyerSupplyType
				.putClientProperty("YFCXMLBinding.listName",
						"xml:/StatusInventoryTypes/MasterData/InventorySupplyTypes/@InventorySupplyType");
		cmbBuyerSupplyType.putClientProperty(
				"YFCXMLBinding.descriptionAttribute", "Description");
		cmbBuyerSupplyType.putClientProperty("YFCXMLBinding.dataType",
				"Text-40");
		cmbBuyerSupplyType.putClientProperty("YFCXMLBinding.associatedLabel",
				lblBuyerSupplyType);
		cmbBuyerSupplyType.setName("xml:/StatusInventoryTypes/@BuyerSupplyType");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints.weightx = 1.0;
		pnlStatusInventoryType.add(cmbBuyerSupplyType, gridBagConstraints);

		lblSellerSupplyType.setText(getString("Seller_Supply_Type"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlStatusInventoryType.add(lblSellerSupplyType, gridBagConstraints);

		cmbSellerSupplyType.putClientProperty("YFCXMLBinding.codeAttribute",
				"SupplyType");
		cmbSellerSupplyType
				.putClientProperty("YFCXMLBinding.listName",
						"xml:/StatusInventoryTypes/MasterData/InventorySupplyTypes/@InventorySupplyType");
		cmbSellerSupplyType.putClientProperty(
				"YFCXMLBinding.descriptionAttribute", "Description");
		cmbSellerSupplyType.putClientProperty("YFCXMLBinding.dataType",
				"Text-40");
		cmbSellerSupplyType.putClientProperty("YFCXMLBinding.associatedLabel",
				lblSellerSupplyType);
		cmbSellerSupplyType.setName("xml:/StatusInventoryTypes/@SellerSupplyType");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints.weightx = 1.0;
		pnlStatusInventoryType.add(cmbSellerSupplyType, gridBagConstraints);

		// Seller demand is placed at gridy 4 while the checkbox takes gridy 3. The visual order is
		// therefore status, buyer supply, seller supply, the checkbox, then seller demand.
		lblSellerDemandType.setText(getString("Seller_Demand_Type"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// This is the last row, so it alone gets a 5 pixel bottom inset, which keeps space between
		// the controls and the etched border.
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		pnlStatusInventoryType.add(lblSellerDemandType, gridBagConstraints);

		// Unlike the supply combos, this one reads DemandType codes from the InventoryDemandTypes
		// list.
		cmbSellerDemandType.putClientProperty("YFCXMLBinding.codeAttribute",
				"DemandType");
		cmbSellerDemandType
				.putClientProperty("YFCXMLBinding.listName",
						"xml:/StatusInventoryTypes/MasterData/InventoryDemandTypes/@InventoryDemandType");
		cmbSellerDemandType.putClientProperty(
				"YFCXMLBinding.descriptionAttribute", "Description");
		cmbSellerDemandType.putClientProperty("YFCXMLBinding.dataType",
				"Text-40");
		cmbSellerDemandType.putClientProperty("YFCXMLBinding.associatedLabel",
				lblSellerDemandType);
		cmbSellerDemandType
				.setName("xml:/StatusInventoryTypes/@SellerDemandType");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.weightx = 1.0;
		pnlStatusInventoryType.add(cmbSellerDemandType, gridBagConstraints);

		chkIncrementSellerSupply.setText(getString("Update_Seller_Supply"));
		chkIncrementSellerSupply
				.setName("xml:/StatusInventoryTypes/@IncrementSellerSupply");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		// A gridwidth of 2 lets the checkbox span both the label and control columns. Its own text
		// serves as its label, so no associatedLabel is set.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		gridBagConstraints.weightx = 1.0;
		pnlStatusInventoryType.add(chkIncrementSellerSupply,
				gridBagConstraints);

		// gridx and gridy stay at their RELATIVE defaults, which puts the inner panel in the first
		// cell. The 17 pixel insets pad the top, left and right but not the bottom.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(17, 17, 0, 17);
		gridBagConstraints1.weightx = 1.0;
		add(pnlStatusInventoryType, gridBagConstraints1);

		// The filler sits in row 1 and is the only component with weighty 1.0, so it takes all the
		// extra vertical space and keeps the form pinned to the top.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		add(pnlFiller, gridBagConstraints1);
	}

	/**
	 * The component fields are public so other code can reach the controls directly, but they are
	 * only non-null after init.
	 */
	public JPanel pnlStatusInventoryType;
	public JLabel lblFulfillmentStatus;
	public JLabel lblBuyerSupplyType;
	/**
	 * The field is declared as a raw JComboBox even though initComponents assigns a
	 * JComboBox<Object>.
	 */
	public JComboBox cmbBuyerSupplyType;
	public JLabel lblSellerSupplyType;
	public JComboBox cmbSellerSupplyType;
	public JLabel lblSellerDemandType;
	public JComboBox cmbSellerDemandType;
	public JCheckBox chkIncrementSellerSupply;

	public JPanel pnlFiller;
	/**
	 * Declared after the filler, but initComponents creates it before any layout starts, because
	 * its settings are applied as soon as the first row is added.
	 */
	public YCPLookupField lkpFulfillmentStatus;
}
