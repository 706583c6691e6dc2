/*
 * Builds a Swing form for editing transaction rule settings: check boxes, radio pairs, numeric
 * text fields and lookups, grouped into titled section panels. init first calls initComponents,
 * which creates, configures and lays out every component, and only then passes its argument on to
 * the superclass init, so all fields are set before that call. Every input gets a component name
 * of the form xml:/RulesList@ATTRIBUTE. Text fields, lookups and radios also get client properties
 * keyed YFCXMLBinding.*, which record a data type, a label, a radio value or a list source for
 * that attribute. The sections sit in a two-column grid inside a scroll pane, and the scroll pane
 * fills an outer panel that is this panel's only child.
 */
package com.pelmevel.ycp.pm.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class YCPTransactionRules extends YFCPanel {
	/**
	 * All component fields are public and have no initializer, so each stays null until init has
	 * run initComponents; code that reads these fields from outside must not run before that.
	 */
	public JCheckBox chkAutoResolveApprovalHold;
	public JCheckBox chkCancelOrderOnShortage;
	public JCheckBox chkCancelParentOnWOCompletion;
	public JCheckBox chkIncludePriceInfo;
	public JCheckBox chkPropagateReqDate;
	public JCheckBox chkSyncExpNReqDate;
	public JCheckBox chkSynchronizeDates;
	public JCheckBox chkSynchronizeItems;
	public JCheckBox chkUpdateOrderDate;
	/**
	 * Holds only radRemoveAssn and radKeepAssn, so Swing lets at most one of that pair be selected
	 * at a time; selecting one clears the other.
	 */
	public ButtonGroup grpRadKeepAssn;
	/**
	 * Labels that sit beside a text field or lookup are also stored on that input as its
	 * YFCXMLBinding.associatedLabel client property; replacing one of these label objects means
	 * updating that property as well.
	 */
	public JLabel lblHoldTypeForOrdApproval;
	public JLabel lblHoldTypeForPendingChanges;
	public JLabel lblHoldTypeForUserOnHold;
	public JLabel lblMinimumReshipWindow;
	public JLabel lblMinimumReshipWindowDays;
	public JLabel lblNegotiationMonHours;
	public JLabel lblNegotiationMonRelogInterval;
	public JLabel lblOrderMonHours;
	public JLabel lblOrderMonRelogInterval;
	public JLabel lblOvershipFromStatus;
	public JLabel lblPendingOrderExpiration;
	public JLabel lblPendingOrderHours;
	public JLabel lblPostVoidCancellationHours;
	public JLabel lblPostVoidCancellationInterval;
	/**
	 * The first three lookups pick hold types and share search and create templates;
	 * lkpOvershipFromStatus picks a status, has create-new disabled and uses its own search
	 * template.
	 */
	public YCPLookupField lkpHoldTypeForOrdApproval;
	public YCPLookupField lkpHoldTypeForPendingChanges;
	public YCPLookupField lkpHoldTypeForUserOnHold;
	public YCPLookupField lkpOvershipFromStatus;
	/**
	 * Section panels each get their own GridBagLayout and TitledBorder. The filler panels have no
	 * children and are placed only to absorb spare width or height in a grid.
	 */
	public JPanel pnlCancellationLinkedToWO;
	public JPanel pnlConfirmDraftOrder;
	public JPanel pnlFiller;
	public JPanel pnlNegotiationMonitorRules;
	public JPanel pnlOrderApproval;
	public JPanel pnlOrderApprovalFiller1;
	public JPanel pnlOrderMonitorRules;
	public JPanel pnlOrderRules;
	public JPanel pnlOtherTransactionRules;
	public JPanel pnlOvershipStatus;
	public JPanel pnlPendingChangesFiller;
	public JPanel pnlPendingOrderChanges;
	public JPanel pnlPostVoidCancellation;
	public JPanel pnlPropogateReqDate;
	public JPanel pnlRadioButtonFiller;
	public JPanel pnlRadioButtonFiller1;
	public JPanel pnlReshipOrder;
	public JPanel pnlRulesForPickupLines;
	public JPanel pnlShipAdviceRules;
	public JPanel pnlShipConfirmRules;
	public JPanel pnlSynchronizeDates;
	public JPanel pnlSynchronizeItems;
	public JPanel pnlTransactionRule;
	public JPanel pnlUnscheduleWORule;
	public JPanel pnlUserOnHold;
	/**
	 * Two radio pairs. radUnschedule and radCancel are tagged for
	 * ACTION_ON_CANCEL_FROM_CHAINED_LINE with the values 01 and 02, and radRemoveAssn and
	 * radKeepAssn are tagged for UNSCHEDULE_PROD_FROM_WO_MODE with 01 and 02.
	 */
	public JRadioButton radCancel;
	public JRadioButton radKeepAssn;
	public JRadioButton radRemoveAssn;
	public JRadioButton radUnschedule;
	public JScrollPane scrOtherTransactions;
	/**
	 * Interval inputs. Each gets a dataType client property of NumberOfHours, except
	 * txtMinimumReshipWindow, which gets NumberOfDays, and each has a unit label placed to its
	 * right in the same row.
	 */
	public JTextField txtMinimumReshipWindow;
	public JTextField txtNegotiationMonRelogInterval;
	public JTextField txtOrderMonRelogInterval;
	public JTextField txtPendingOrderExpiration;
	public JTextField txtPostVoidCancellationInterval;

	/**
	 * Builds the components before handing obj to the superclass init. Reversing the two calls
	 * would let the superclass init run while every field declared here is still null and unnamed.
	 */
	@Override
	public void init(Object obj){ 
		initComponents();
		super.init(obj);
	}

	/**
	 * Works in three phases: instantiate every component, give this panel a GridBagLayout, then
	 * configure and place one section after another. Creating everything first lets later steps
	 * refer to components before those components are configured, as when the pending-changes
	 * lookup stores lblHoldTypeForPendingChanges as its label before that label's text is set.
	 * Each call builds a fresh set of components and adds another outer panel to this one, so one
	 * call per instance yields a single form.
	 */
	private void initComponents() {
		grpRadKeepAssn = new ButtonGroup();
		pnlTransactionRule = new JPanel();
		scrOtherTransactions = new JScrollPane();
		pnlOtherTransactionRules = new JPanel();
		pnlShipAdviceRules = new JPanel();
		chkIncludePriceInfo = new JCheckBox();
		pnlShipConfirmRules = new JPanel();
		chkCancelOrderOnShortage = new JCheckBox();
		pnlOrderRules = new JPanel();
		radUnschedule = new JRadioButton();
		radCancel = new JRadioButton();
		pnlRadioButtonFiller = new JPanel();
		pnlOrderMonitorRules = new JPanel();
		lblOrderMonRelogInterval = new JLabel();
		txtOrderMonRelogInterval = new JTextField();
		lblOrderMonHours = new JLabel();
		pnlFiller = new JPanel();
		pnlNegotiationMonitorRules = new JPanel();
		lblNegotiationMonRelogInterval = new JLabel();
		txtNegotiationMonRelogInterval = new JTextField();
		lblNegotiationMonHours = new JLabel();
		pnlPostVoidCancellation = new JPanel();
		lblPostVoidCancellationInterval = new JLabel();
		txtPostVoidCancellationInterval = new JTextField();
		lblPostVoidCancellationHours = new JLabel();
		pnlCancellationLinkedToWO = new JPanel();
		chkCancelParentOnWOCompletion = new JCheckBox();
		pnlSynchronizeDates = new JPanel();
		chkSynchronizeDates = new JCheckBox();
		pnlReshipOrder = new JPanel();
		lblMinimumReshipWindow = new JLabel();
		txtMinimumReshipWindow = new JTextField();
		lblMinimumReshipWindowDays = new JLabel();
		pnlPropogateReqDate = new JPanel();
		chkPropagateReqDate = new JCheckBox();
		pnlRulesForPickupLines = new JPanel();
		chkSyncExpNReqDate = new JCheckBox();
		pnlOrderApproval = new JPanel();
		lblHoldTypeForOrdApproval = new JLabel();
		lkpHoldTypeForOrdApproval = new YCPLookupField();
		pnlOrderApprovalFiller1 = new JPanel();
		chkAutoResolveApprovalHold = new JCheckBox();
		pnlUnscheduleWORule = new JPanel();
		radRemoveAssn = new JRadioButton();
		radKeepAssn = new JRadioButton();
		pnlRadioButtonFiller1 = new JPanel();
		pnlUserOnHold = new JPanel();
		lblHoldTypeForUserOnHold = new JLabel();
		lkpHoldTypeForUserOnHold = new YCPLookupField();
		pnlPendingOrderChanges = new JPanel();
		lblPendingOrderExpiration = new JLabel();
		txtPendingOrderExpiration = new JTextField();
		lkpHoldTypeForPendingChanges = new YCPLookupField();
		lblHoldTypeForPendingChanges = new JLabel();
		lblPendingOrderHours = new JLabel();
		pnlPendingChangesFiller = new JPanel();
		pnlConfirmDraftOrder = new JPanel();
		chkUpdateOrderDate = new JCheckBox();
		pnlSynchronizeItems = new JPanel();
		chkSynchronizeItems = new JCheckBox();
		pnlOvershipStatus = new JPanel();
		lblOvershipFromStatus = new JLabel();
		lkpOvershipFromStatus = new YCPLookupField();

		// This panel holds a single child, pnlTransactionRule, which is added with its margins as
		// the last step of the method.
		setLayout(new GridBagLayout());

		pnlTransactionRule.setLayout(new GridBagLayout());

		// pnlOtherTransactionRules is the two-column grid of sections. Position comes from gridx
		// and gridy, not from the order of the add calls. For example, pnlReshipOrder is added
		// after pnlSynchronizeDates but sits at column 1, row 2, while pnlSynchronizeDates is at
		// column 0, row 4. Rows run from 0 to 11. Rows 7, 9 and 10 each hold one section spanning
		// both columns, column 1 of row 6 stays empty, and row 11 holds pnlFiller.
		pnlOtherTransactionRules.setLayout(new GridBagLayout());

		pnlShipAdviceRules.setLayout(new GridBagLayout());

		// Border titles and control captions come from the inherited getString using a resource
		// key, not from literal text, so changing a caption means changing the value behind that
		// key.
		pnlShipAdviceRules.setBorder(new TitledBorder(getString("Ship_Advice")));
		chkIncludePriceInfo.setText(getString("Include_Price_Information_in_Instruction"));
		// The part of the name after @ is the RulesList attribute this check box is tied to; the
		// same pattern repeats for every named input below.
		chkIncludePriceInfo.setName("xml:/RulesList@INCLUDE_PRICE_INFO");
		// A fresh GridBagConstraints is created before every add, so values such as gridx,
		// gridwidth or weighty set for one component cannot carry over to the next. Here gridx and
		// gridy keep their RELATIVE defaults, so the check box takes the first cell of its panel
		// and stretches across it.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlShipAdviceRules.add(chkIncludePriceInfo, gridBagConstraints1);
		// No gridx or gridy is set, so with both RELATIVE this first section lands at column 0,
		// row 0, to the left of pnlShipConfirmRules at column 1. The insets leave 5 pixels left
		// and right and none above or below, the spacing most sections in this grid use.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlShipAdviceRules, gridBagConstraints1);
		pnlShipConfirmRules.setLayout(new GridBagLayout());

		pnlShipConfirmRules.setBorder(new TitledBorder(getString("Ship_Confirm")));
		chkCancelOrderOnShortage.setText(getString("Cancel_Order_on_Inventory_Shortage"));
		chkCancelOrderOnShortage.setName("xml:/RulesList@CANCEL_ORDER");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlShipConfirmRules.add(chkCancelOrderOnShortage, gridBagConstraints1);
		// Explicit coordinates place Ship Confirm beside Ship Advice in row 0. Both have weightx
		// 1, so the two grid columns share spare width evenly.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlShipConfirmRules, gridBagConstraints1);
		pnlOrderRules.setLayout(new GridBagLayout());

		// The two radios below share one component name and one radioGroup value and differ only
		// in radioValue, 01 for Unschedule and 02 for Cancel, so the pair maps onto the single
		// ACTION_ON_CANCEL_FROM_CHAINED_LINE attribute.
		pnlOrderRules.setBorder(new TitledBorder(getString("Action_to_take_on_parent_line_when_chained_line_is_cancelled")));
		radUnschedule.putClientProperty("YFCXMLBinding.radioValue", "01");
		radUnschedule.putClientProperty("YFCXMLBinding.radioGroup", "ACTION_ON_CANCEL_FROM_CHAINED_LINE");
		radUnschedule.setText(getString("Unschedule"));
		radUnschedule.setName("xml:/RulesList@ACTION_ON_CANCEL_FROM_CHAINED_LINE");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 5);
		pnlOrderRules.add(radUnschedule, gridBagConstraints1);
		radCancel.putClientProperty("YFCXMLBinding.radioValue", "02");
		radCancel.putClientProperty("YFCXMLBinding.radioGroup", "ACTION_ON_CANCEL_FROM_CHAINED_LINE");
		radCancel.setText(getString("Cancel"));
		radCancel.setName("xml:/RulesList@ACTION_ON_CANCEL_FROM_CHAINED_LINE");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
		pnlOrderRules.add(radCancel, gridBagConstraints1);
		// pnlRadioButtonFiller takes column 2 with weightx 1, while the radios in columns 0 and 1
		// have no weight. Spare width therefore goes entirely to the filler, and the radios stay
		// packed at the left. For example, 200 spare pixels all go to column 2.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		pnlOrderRules.add(pnlRadioButtonFiller, gridBagConstraints1);
		// Placed at column 0, row 3, beside the work order cancellation section at column 1.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlOrderRules, gridBagConstraints1);
		pnlOrderMonitorRules.setLayout(new GridBagLayout());

		pnlOrderMonitorRules.setBorder(new TitledBorder(getString("Order_Monitor")));
		lblOrderMonRelogInterval.setText(getString("Order_Monitor_Relog_Interval"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlOrderMonitorRules.add(lblOrderMonRelogInterval, gridBagConstraints1);
		// Besides the binding name, the field stores NumberOfHours as its dataType and the label
		// object as its associatedLabel, both as plain client properties on the component.
		txtOrderMonRelogInterval.setName("xml:/RulesList@ORDER_MONITOR_RELOG");
		txtOrderMonRelogInterval.putClientProperty("YFCXMLBinding.dataType", "NumberOfHours");
		txtOrderMonRelogInterval.putClientProperty("YFCXMLBinding.associatedLabel", lblOrderMonRelogInterval);
		// The text field is the only weighted column in this panel. If the panel is 120 pixels
		// wider than its preferred size, all 120 go to the field, while the caption and the Hours
		// label keep their natural width.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlOrderMonitorRules.add(txtOrderMonRelogInterval, gridBagConstraints1);
		lblOrderMonHours.setText(getString("Hours"));
		// The unit label has a right inset of 5, while the caption and the field use 0 on the
		// right, so only the end of the row gets a right margin.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlOrderMonitorRules.add(lblOrderMonHours, gridBagConstraints1);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlOrderMonitorRules, gridBagConstraints1);
		// pnlFiller is added here, but its coordinates put it at row 11, spanning both columns,
		// below every other section. It is the only child of this grid with weighty. When the area
		// given to the grid is taller than its content, all the extra height goes to that last
		// row, and the sections stay packed at the top.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 11;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlFiller, gridBagConstraints1);
		// The Negotiation Monitor section repeats the Order Monitor layout exactly and sits beside
		// it at column 1, row 1.
		pnlNegotiationMonitorRules.setLayout(new GridBagLayout());

		pnlNegotiationMonitorRules.setBorder(new TitledBorder(getString("Negotiation_Monitor")));
		lblNegotiationMonRelogInterval.setText(getString("Negotiation_Monitor_Relog_Interval"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlNegotiationMonitorRules.add(lblNegotiationMonRelogInterval, gridBagConstraints1);
		txtNegotiationMonRelogInterval.setName("xml:/RulesList@NEGOTIATION_MONITOR_RELOG");
		txtNegotiationMonRelogInterval.putClientProperty("YFCXMLBinding.dataType", "NumberOfHours");
		txtNegotiationMonRelogInterval.putClientProperty("YFCXMLBinding.associatedLabel", lblNegotiationMonRelogInterval);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlNegotiationMonitorRules.add(txtNegotiationMonRelogInterval, gridBagConstraints1);
		lblNegotiationMonHours.setText(getString("Hours"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlNegotiationMonitorRules.add(lblNegotiationMonHours, gridBagConstraints1);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlNegotiationMonitorRules, gridBagConstraints1);
		// The Post Void section uses the same caption, field and Hours layout, again with
		// NumberOfHours, and sits at column 0, row 2.
		pnlPostVoidCancellation.setLayout(new GridBagLayout());

		pnlPostVoidCancellation.setBorder(new TitledBorder(getString("Post_Void_Order_Cancellation")));
		lblPostVoidCancellationInterval.setText(getString("Post_Void_Cancellation_Interval"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlPostVoidCancellation.add(lblPostVoidCancellationInterval, gridBagConstraints1);
		txtPostVoidCancellationInterval.setName("xml:/RulesList@POST_VOID_SALE_CANCELLATION_WINDOW");
		txtPostVoidCancellationInterval.putClientProperty("YFCXMLBinding.dataType", "NumberOfHours");
		txtPostVoidCancellationInterval.putClientProperty("YFCXMLBinding.associatedLabel", lblPostVoidCancellationInterval);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlPostVoidCancellation.add(txtPostVoidCancellationInterval, gridBagConstraints1);
		lblPostVoidCancellationHours.setText(getString("Hours"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlPostVoidCancellation.add(lblPostVoidCancellationHours, gridBagConstraints1);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlPostVoidCancellation, gridBagConstraints1);
		// This single check box section goes to column 1, row 3, next to the chained-line radio
		// section.
		pnlCancellationLinkedToWO.setLayout(new GridBagLayout());

		pnlCancellationLinkedToWO.setBorder(new TitledBorder(getString("Cancellation_Of_Order_Lines_With_Work_Orders")));
		chkCancelParentOnWOCompletion.setText(getString("Allow_Cancellation_Even_If_Work_Order_Cannot_Be_Cancelled"));
		chkCancelParentOnWOCompletion.setName("xml:/RulesList@CANCEL_PARENT_AFTER_WO_COMPLETION");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlCancellationLinkedToWO.add(chkCancelParentOnWOCompletion, gridBagConstraints1);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlCancellationLinkedToWO, gridBagConstraints1);
		// Placed at column 0, row 4; its caption is the longest here, but weightx 1 and fill BOTH
		// let it take the full column width.
		pnlSynchronizeDates.setLayout(new GridBagLayout());

		pnlSynchronizeDates.setBorder(new TitledBorder(getString("Synchronize_Dates")));
		chkSynchronizeDates.setText(getString("Synchronize_Dates_Between_Master_Order_Dates_And_Dates_On_Order_Line_And_Schedules"));
		chkSynchronizeDates.setName("xml:/RulesList@SYNCHRONIZE_DATES");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlSynchronizeDates.add(chkSynchronizeDates, gridBagConstraints1);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlSynchronizeDates, gridBagConstraints1);
		pnlReshipOrder.setLayout(new GridBagLayout());

		pnlReshipOrder.setBorder(new TitledBorder(getString("Reship_Order")));
		lblMinimumReshipWindow.setText(getString("Minimum_Reship_Window"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlReshipOrder.add(lblMinimumReshipWindow, gridBagConstraints1);
		// The dataType is NumberOfDays here, unlike the hours-based fields, matching the Days
		// label placed after the field.
		txtMinimumReshipWindow.setName("xml:/RulesList@MINIMUM_RESHIP_WINDOW");
		txtMinimumReshipWindow.putClientProperty("YFCXMLBinding.dataType", "NumberOfDays");
		txtMinimumReshipWindow.putClientProperty("YFCXMLBinding.associatedLabel", lblMinimumReshipWindow);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlReshipOrder.add(txtMinimumReshipWindow, gridBagConstraints1);
		lblMinimumReshipWindowDays.setText(getString("Days"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlReshipOrder.add(lblMinimumReshipWindowDays, gridBagConstraints1);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlReshipOrder, gridBagConstraints1);
		// The caption key reads as not recomputing expected dates, while the name carries
		// PROPAGATE_REQ_DATE_TO_OLS. This code only sets both strings and applies no inversion to
		// the checked state.
		pnlPropogateReqDate.setLayout(new GridBagLayout());

		pnlPropogateReqDate.setBorder(new TitledBorder(getString("Expected_Dates_On_Order")));
		chkPropagateReqDate.setText(getString("Do_Not_Recompute_Expected_Dates_When_Requested_Dates_On_The_Order_Are_Changed"));
		chkPropagateReqDate.setName("xml:/RulesList@PROPAGATE_REQ_DATE_TO_OLS");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlPropogateReqDate.add(chkPropagateReqDate, gridBagConstraints1);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlPropogateReqDate, gridBagConstraints1);
		// The pickup lines section goes to column 1, row 5, opposite Confirm Draft Order at column
		// 0 of the same row.
		pnlRulesForPickupLines.setLayout(new GridBagLayout());

		pnlRulesForPickupLines.setBorder(new TitledBorder(getString("Pickup_Order_Lines")));
		chkSyncExpNReqDate.setText(getString("Compute_Expected_Dates_When_Requested_Dates_On_The_Pickup_Order_Lines_Are_Changed"));
		chkSyncExpNReqDate.setName("xml:/RulesList@KEEP_REQ_AND_EXPECTED_DATES_IN_SYNC_FOR_PICKUP_LINES");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlRulesForPickupLines.add(chkSyncExpNReqDate, gridBagConstraints1);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlRulesForPickupLines, gridBagConstraints1);
		pnlOrderApproval.setLayout(new GridBagLayout());

		pnlOrderApproval.setBorder(new TitledBorder(getString("Order_Approval")));
		lblHoldTypeForOrdApproval.setText(getString("Hold_Type_For_Order_Approval"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlOrderApproval.add(lblHoldTypeForOrdApproval, gridBagConstraints1);
		// The create-new and search action and form ids are passed through exactly as written. The
		// create and search elements are XML templates. Under DynamicAttributes they hold
		// @-prefixed references such as @DocumentType and @ProcessTypeKey, and under
		// StaticAttributes they fix HoldLevel to ORDER. The search template maps
		// @CallingOrganizationCode to both OrganizationCode and CallingOrganizationCode, while the
		// create template maps it only to OrganizationCode.
		lkpHoldTypeForOrdApproval.setCreateNewActionId("YOMP71012A01");
		lkpHoldTypeForOrdApproval.setCreateNewFormId("YOMP71003");
		lkpHoldTypeForOrdApproval.setLookupCreateElement("<CreateElement>\n	<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\" DocumentType=\"@DocumentType\" ProcessTypeKey=\"@ProcessTypeKey\" BaseProcessTypeKey=\"@BaseProcessTypeKey\"/>\n	<StaticAttributes HoldLevel=\"ORDER\" />\n</CreateElement>");
		lkpHoldTypeForOrdApproval.setLookupSearchElement("<SearchElement>\n<DynamicAttributes  OrganizationCode=\"@CallingOrganizationCode\" CallingOrganizationCode=\"@CallingOrganizationCode\"  DocumentType=\"@DocumentType\" ProcessTypeKey=\"@ProcessTypeKey\" BaseProcessTypeKey=\"@BaseProcessTypeKey\"/>\n	<StaticAttributes HoldLevel=\"ORDER\" />\n</SearchElement>");
		lkpHoldTypeForOrdApproval.setName("xml:/RulesList@HOLD_TO_BE_APPLIED_FOR_ORDER_APPROVAL");
		// The list path points at HoldType entries under RulesList/MasterData/HoldTypes. The
		// codeAttribute and descriptionAttribute properties name the attributes of each entry that
		// hold its code and its description, and Text-40 is stored as the dataType exactly as
		// given.
		lkpHoldTypeForOrdApproval.putClientProperty("YFCXMLBinding.listName", "xml:/RulesList/MasterData/HoldTypes@HoldType");
		lkpHoldTypeForOrdApproval.putClientProperty("YFCXMLBinding.descriptionAttribute", "HoldTypeDescription");
		lkpHoldTypeForOrdApproval.putClientProperty("YFCXMLBinding.codeAttribute", "HoldType");
		lkpHoldTypeForOrdApproval.putClientProperty("YFCXMLBinding.dataType", "Text-40");
		lkpHoldTypeForOrdApproval.putClientProperty("YFCXMLBinding.associatedLabel", lblHoldTypeForOrdApproval);
		lkpHoldTypeForOrdApproval.setSearchActionId("YOMP71012");
		lkpHoldTypeForOrdApproval.setSearchFormId("YOMP71012");
		lkpHoldTypeForOrdApproval.setUseGenericSearch(true);
		// The caption took column 0 through its RELATIVE default, so the lookup is placed
		// explicitly at column 1 of the same row.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlOrderApproval.add(lkpHoldTypeForOrdApproval, gridBagConstraints1);
		// Both the lookup and pnlOrderApprovalFiller1 have weightx 1, so spare width splits
		// evenly. With 100 extra pixels, 50 go to the lookup and 50 to the filler, which keeps the
		// lookup from stretching across the whole row.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		pnlOrderApproval.add(pnlOrderApprovalFiller1, gridBagConstraints1);
		chkAutoResolveApprovalHold.setText(getString("Automatically_Resolve_Order_Approval_Hold_On_Order_change"));
		chkAutoResolveApprovalHold.setName("xml:/RulesList@AUTO_RESOLVE_APPROVAL_HOLD");
		// gridwidth 2 spans the check box under the caption and lookup columns but not the filler,
		// and its left inset of 5 lines it up with the caption above it.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 0);
		pnlOrderApproval.add(chkAutoResolveApprovalHold, gridBagConstraints1);
		// Order Approval spans both grid columns at row 9, and its bottom inset of 5 separates it
		// from the Pending Order Changes section below.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
		pnlOtherTransactionRules.add(pnlOrderApproval, gridBagConstraints1);
		pnlUnscheduleWORule.setLayout(new GridBagLayout());

		pnlUnscheduleWORule.setBorder(new TitledBorder(getString("Action_to_take_when_Unscheduling_last_product_line_on_WO")));
		// These calls run after the chained-line section was set up and write the same radio value
		// and group onto radUnschedule again. Any later change to those properties for
		// radUnschedule has to be made here as well, or this call overwrites it.
		radUnschedule.putClientProperty("YFCXMLBinding.radioValue", "01");
		radUnschedule.putClientProperty("YFCXMLBinding.radioGroup", "ACTION_ON_CANCEL_FROM_CHAINED_LINE");
		// radRemoveAssn and radKeepAssn share the name UNSCHEDULE_PROD_FROM_WO_MODE and a
		// radioGroup of the same text, and differ only in radioValue, 01 for remove and 02 for
		// keep.
		grpRadKeepAssn.add(radRemoveAssn);
		radRemoveAssn.setText(getString("Remove_Del_Serv_Assn"));
		radRemoveAssn.setName("xml:/RulesList@UNSCHEDULE_PROD_FROM_WO_MODE");
		radRemoveAssn.putClientProperty("YFCXMLBinding.radioValue", "01");
		radRemoveAssn.putClientProperty("YFCXMLBinding.radioGroup", "UNSCHEDULE_PROD_FROM_WO_MODE");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
		pnlUnscheduleWORule.add(radRemoveAssn, gridBagConstraints1);
		// As with radUnschedule above, these calls rewrite radCancel's value 02 and its
		// chained-line group after the earlier setup, so an edit made only in that earlier block
		// would be overwritten here.
		radCancel.putClientProperty("YFCXMLBinding.radioValue", "02");
		radCancel.putClientProperty("YFCXMLBinding.radioGroup", "ACTION_ON_CANCEL_FROM_CHAINED_LINE");
		grpRadKeepAssn.add(radKeepAssn);
		radKeepAssn.setText(getString("Keep_Del_Serv_Assn"));
		radKeepAssn.setName("xml:/RulesList@UNSCHEDULE_PROD_FROM_WO_MODE");
		radKeepAssn.putClientProperty("YFCXMLBinding.radioValue", "02");
		radKeepAssn.putClientProperty("YFCXMLBinding.radioGroup", "UNSCHEDULE_PROD_FROM_WO_MODE");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 5);
		pnlUnscheduleWORule.add(radKeepAssn, gridBagConstraints1);
		// As in the chained-line section, a weighted filler in column 2 keeps the two radios
		// packed at the left, because the radios themselves carry no weight.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		pnlUnscheduleWORule.add(pnlRadioButtonFiller1, gridBagConstraints1);
		// Spans both grid columns at row 7; it is the first full-width section from the top.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
		pnlOtherTransactionRules.add(pnlUnscheduleWORule, gridBagConstraints1);
		pnlUserOnHold.setLayout(new GridBagLayout());

		// This section has no filler, so the lookup, as the only weighted column, takes all spare
		// width, unlike the Order Approval lookup, which splits it with a filler.
		pnlUserOnHold.setBorder(new TitledBorder(getString("Customer_Contact_Status")));
		lblHoldTypeForUserOnHold.setText(getString("Hold_Type_For_Customer_Contact_On_Hold"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlUserOnHold.add(lblHoldTypeForUserOnHold, gridBagConstraints1);
		// These settings repeat the Order Approval lookup line for line; only the name and the
		// associated label differ. Each hold-type lookup is configured by its own statements, so
		// changing one template does not change the others.
		lkpHoldTypeForUserOnHold.setCreateNewActionId("YOMP71012A01");
		lkpHoldTypeForUserOnHold.setCreateNewFormId("YOMP71003");
		lkpHoldTypeForUserOnHold.setLookupCreateElement("<CreateElement>\n	<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\" DocumentType=\"@DocumentType\" ProcessTypeKey=\"@ProcessTypeKey\" BaseProcessTypeKey=\"@BaseProcessTypeKey\"/>\n	<StaticAttributes HoldLevel=\"ORDER\" />\n</CreateElement>");
		lkpHoldTypeForUserOnHold.setLookupSearchElement("<SearchElement>\n<DynamicAttributes  OrganizationCode=\"@CallingOrganizationCode\" CallingOrganizationCode=\"@CallingOrganizationCode\"  DocumentType=\"@DocumentType\" ProcessTypeKey=\"@ProcessTypeKey\" BaseProcessTypeKey=\"@BaseProcessTypeKey\"/>\n	<StaticAttributes HoldLevel=\"ORDER\" />\n</SearchElement>");
		lkpHoldTypeForUserOnHold.setName("xml:/RulesList@ORDER_HOLD_DUE_CUSTOMER_STATUS");
		lkpHoldTypeForUserOnHold.putClientProperty("YFCXMLBinding.listName", "xml:/RulesList/MasterData/HoldTypes@HoldType");
		lkpHoldTypeForUserOnHold.putClientProperty("YFCXMLBinding.descriptionAttribute", "HoldTypeDescription");
		lkpHoldTypeForUserOnHold.putClientProperty("YFCXMLBinding.codeAttribute", "HoldType");
		lkpHoldTypeForUserOnHold.putClientProperty("YFCXMLBinding.dataType", "Text-40");
		lkpHoldTypeForUserOnHold.putClientProperty("YFCXMLBinding.associatedLabel", lblHoldTypeForUserOnHold);
		lkpHoldTypeForUserOnHold.setSearchActionId("YOMP71012");
		lkpHoldTypeForUserOnHold.setSearchFormId("YOMP71012");
		lkpHoldTypeForUserOnHold.setUseGenericSearch(true);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlUserOnHold.add(lkpHoldTypeForUserOnHold, gridBagConstraints1);
		// Placed at column 0, row 8, sharing that row with the overship status section at column
		// 1.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
		pnlOtherTransactionRules.add(pnlUserOnHold, gridBagConstraints1);
		// This section uses four columns: caption, input, Hours label and filler. Row 0 holds the
		// expiry field, and row 1 holds the hold-type lookup.
		pnlPendingOrderChanges.setLayout(new GridBagLayout());

		pnlPendingOrderChanges.setBorder(new TitledBorder(getString("Pending_Order_Changes")));
		lblPendingOrderExpiration.setText(getString("Pending_Order_Changes_Will_Expire_In"));
		// Explicit coordinates are needed here, unlike in the one-row sections, because the
		// components occupy two rows and are not added in reading order.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlPendingOrderChanges.add(lblPendingOrderExpiration, gridBagConstraints1);
		txtPendingOrderExpiration.setName("xml:/RulesList@ORDER_PEND_CHANGE_EXPIRATION_HRS");
		txtPendingOrderExpiration.putClientProperty("YFCXMLBinding.dataType", "NumberOfHours");
		txtPendingOrderExpiration.putClientProperty("YFCXMLBinding.associatedLabel", lblPendingOrderExpiration);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlPendingOrderChanges.add(txtPendingOrderExpiration, gridBagConstraints1);
		// Configured like the other hold-type lookups. Its associatedLabel refers to
		// lblHoldTypeForPendingChanges, which already exists from the creation phase even though
		// its text is set only after this block.
		lkpHoldTypeForPendingChanges.setCreateNewActionId("YOMP71012A01");
		lkpHoldTypeForPendingChanges.setCreateNewFormId("YOMP71003");
		lkpHoldTypeForPendingChanges.setLookupCreateElement("<CreateElement>\n	<DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\" DocumentType=\"@DocumentType\" ProcessTypeKey=\"@ProcessTypeKey\" BaseProcessTypeKey=\"@BaseProcessTypeKey\"/>\n	<StaticAttributes HoldLevel=\"ORDER\" />\n</CreateElement>");
		lkpHoldTypeForPendingChanges.setLookupSearchElement("<SearchElement>\n<DynamicAttributes  OrganizationCode=\"@CallingOrganizationCode\" CallingOrganizationCode=\"@CallingOrganizationCode\"  DocumentType=\"@DocumentType\" ProcessTypeKey=\"@ProcessTypeKey\" BaseProcessTypeKey=\"@BaseProcessTypeKey\"/>\n	<StaticAttributes HoldLevel=\"ORDER\" />\n</SearchElement>");
		lkpHoldTypeForPendingChanges.setName("xml:/RulesList@ORDER_HOLD_DUE_PENDING_CHANGES");
		lkpHoldTypeForPendingChanges.putClientProperty("YFCXMLBinding.listName", "xml:/RulesList/MasterData/HoldTypes@HoldType");
		lkpHoldTypeForPendingChanges.putClientProperty("YFCXMLBinding.descriptionAttribute", "HoldTypeDescription");
		lkpHoldTypeForPendingChanges.putClientProperty("YFCXMLBinding.codeAttribute", "HoldType");
		lkpHoldTypeForPendingChanges.putClientProperty("YFCXMLBinding.dataType", "Text-40");
		lkpHoldTypeForPendingChanges.putClientProperty("YFCXMLBinding.associatedLabel", lblHoldTypeForPendingChanges);
		lkpHoldTypeForPendingChanges.setSearchActionId("YOMP71012");
		lkpHoldTypeForPendingChanges.setSearchFormId("YOMP71012");
		lkpHoldTypeForPendingChanges.setUseGenericSearch(true);
		// Column 1 of row 1 is directly under txtPendingOrderExpiration, so the field and the
		// lookup share one column width and line up.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlPendingOrderChanges.add(lkpHoldTypeForPendingChanges, gridBagConstraints1);
		lblHoldTypeForPendingChanges.setText(getString("Hold_Type_For_Pending_Order_Changes"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlPendingOrderChanges.add(lblHoldTypeForPendingChanges, gridBagConstraints1);
		lblPendingOrderHours.setText(getString("Hours"));
		// The Hours label is the only component in column 2 and has no fill, so it keeps its
		// natural size and that column is only as wide as the label.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlPendingOrderChanges.add(lblPendingOrderHours, gridBagConstraints1);
		// Column 1, which holds the field and the lookup, and column 3, which holds the filler,
		// both have weight 1, so spare width splits evenly; 80 extra pixels give 40 to each.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		pnlPendingOrderChanges.add(pnlPendingChangesFiller, gridBagConstraints1);
		// Row 10 spans both columns and sits just above pnlFiller, making this the lowest visible
		// section.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlPendingOrderChanges, gridBagConstraints1);
		pnlConfirmDraftOrder.setLayout(new GridBagLayout());

		pnlConfirmDraftOrder.setBorder(new TitledBorder(getString("Confirm_Draft_Order")));
		chkUpdateOrderDate.setText(getString("Update_Order_Date_On_Confirm_Draft_Order"));
		chkUpdateOrderDate.setName("xml:/RulesList@UPDATE_ORDER_DATE_ON_CONFIRM");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlConfirmDraftOrder.add(chkUpdateOrderDate, gridBagConstraints1);
		// Placed at column 0, row 5, opposite the pickup lines section.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlOtherTransactionRules.add(pnlConfirmDraftOrder, gridBagConstraints1);
		pnlSynchronizeItems.setLayout(new GridBagLayout());

		pnlSynchronizeItems.setBorder(new TitledBorder(getString("Synchronize_Items")));
		chkSynchronizeItems.setText(getString("Use_Actual_Inventory_Items_When_Order_Is_Created_As_A_Chained_Order"));
		chkSynchronizeItems.setName("xml:/RulesList@USE_INVENTORY_ITEM_CHAINED_ORDER_CREATE");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlSynchronizeItems.add(chkSynchronizeItems, gridBagConstraints1);
		// Row 6 holds only this section; no component is placed at column 1 of row 6, so that cell
		// stays blank.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
		pnlOtherTransactionRules.add(pnlSynchronizeItems, gridBagConstraints1);
		pnlOvershipStatus.setLayout(new GridBagLayout());

		pnlOvershipStatus.setBorder(new TitledBorder(getString("Overship_From_Status")));
		lblOvershipFromStatus.setText(getString("Perform_Inventory_Updates_For_Overship_From_Status"));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlOvershipStatus.add(lblOvershipFromStatus, gridBagConstraints1);
		// Create-new is turned off, and no create template or create ids are set. The search
		// template passes only @ProcessTypeKey, and only a search form id is supplied. This is the
		// only input in the form given an isMandatory client property, stored as the string true.
		lkpOvershipFromStatus.setDisableCreateNew(true);
		lkpOvershipFromStatus.setLookupSearchElement("<SearchElement>\n  <DynamicAttributes ProcessTypeKey=\"@ProcessTypeKey\"/>\n</SearchElement>");
		lkpOvershipFromStatus.setName("xml:/RulesList@OVERSHIP_FROM_STATUS");
		// The list path, code attribute and description attribute are stored exactly as written,
		// Statuss included; they follow the same pattern as the hold-type lookups but point at
		// Status entries.
		lkpOvershipFromStatus.putClientProperty("YFCXMLBinding.listName", "xml:/RulesList/MasterData/Statuss@Status");
		lkpOvershipFromStatus.putClientProperty("YFCXMLBinding.codeAttribute", "Status");
		lkpOvershipFromStatus.putClientProperty("YFCXMLBinding.descriptionAttribute", "StatusName");
		lkpOvershipFromStatus.putClientProperty("YFCXMLBinding.associatedLabel", lblOvershipFromStatus);
		lkpOvershipFromStatus.putClientProperty("YFCXMLBinding.dataType", "Text-40");
		lkpOvershipFromStatus.putClientProperty("YFCXMLBinding.isMandatory", "true");
		lkpOvershipFromStatus.setSearchFormId("YCPWF017");
		lkpOvershipFromStatus.setUseGenericSearch(true);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 0);
		pnlOvershipStatus.add(lkpOvershipFromStatus, gridBagConstraints1);
		// Placed at column 1, row 8, beside the customer contact section, with the same bottom
		// inset of 5.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 5);
		pnlOtherTransactionRules.add(pnlOvershipStatus, gridBagConstraints1);
		// The finished grid becomes the scroll pane's view, so when the form is shorter than the
		// grid's preferred size the sections scroll rather than being squeezed.
		scrOtherTransactions.setViewportView(pnlOtherTransactionRules);
		// The scroll pane is the only child of pnlTransactionRule, and weight 1 in both directions
		// with fill BOTH makes it take all of that panel's area.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		pnlTransactionRule.add(scrOtherTransactions, gridBagConstraints1);
		// The outer panel also fills this panel completely, apart from fixed margins of 5 pixels
		// at the top and 17 pixels on the left, bottom and right.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 17, 17, 17);
		add(pnlTransactionRule, gridBagConstraints1);

	}

}
