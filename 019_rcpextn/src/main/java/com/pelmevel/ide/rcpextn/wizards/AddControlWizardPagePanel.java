/*
 * Builds the SWT form inside a wizard page where a control's extension properties are entered:
 * name, default value, attach position, class name, custom control id, check-box flags and
 * standard/advanced mode. The integer operation code passed to the constructor picks one
 * createContents variant, which hides widgets and sets GridData.exclude so the grid lays out only
 * the fields that apply. When an existing field extension is given, its stored values fill the
 * widgets and Delete buttons appear. Listeners re-run canFinish on each edit and send the result
 * to the message displayer, and some of them also call the wizard's updatePageStatuses. The wizard
 * later calls populateField to copy the widget state back into a YRCFieldExtension.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.ToggleExtnAction;
import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCCustomControlManager;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCTblClmFieldExtension;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * This panel contains the fields for the control name, default value and
 * visible
 *
 */

public class AddControlWizardPagePanel extends Composite implements IWizardPagePanel{

	/**
	 * Receives validation errors and focus hints; it is only assigned through setMessageDisplayer
	 * after construction, so code that can run during construction must not rely on it.
	 */
	IMessageDisplayer msgDisplayer;

	private Composite nameComposite = null;

	private Composite chkComposite = null;	
	
	/**
	 * Holds the localized, sort, movable, filter and mandatory check boxes; the Standard/Advanced
	 * radios enable or disable all of its children together through enableChkboxCmp.
	 */
	private Composite chkCmpBind = null;

	private Composite cmpDelete = null;

	/**
	 * Holds the Standard/Advanced radio pair; most operation codes hide it, and in edit mode
	 * several of them also exclude it from the layout.
	 */
	private Composite cmpAdvancedOptions = null;

	private Label lblName = null;

	private Label lblDefaultValue = null;

	private Label lblAttach  = null;

	private Label lblClassName;
	
	private Label lblCstmCtrlId;

	private Text txtClassName;

	Text txtName = null;

	private Text txtDefaultValue = null;

	private Button chkEnabled = null;

	Button chkVisible = null;

	Button chkValidation = null;

	private Button chkFilter = null;

	private Button chkSort = null;

	private Button chkMovable = null;

	private Button chkLocalized = null;

	private Button btnDelete = null;

	private Button btnDeleteCascadeWithin = null;

	private RcpExtnWizard wizard;

	private Button rdbStandard = null;

	private Button rdbAdvanced = null;

	Button chkMandatory = null;

	/**
	 * The live widget the wizard was opened on; it may be null, and the layout, the attach options
	 * and the mandatory checks all read its type and data.
	 */
	Widget selectedWidget;

	Combo cmbAttachOptions = null;

	private Combo cmbCstmCtrlId;
	
	/**
	 * if incase we are editing a existing field this extension is not null
	 */
	private YRCFieldExtension fieldExtention;

	/**
	 * the form's extension, used to check that a new control name is unique
	 */
	private YRCFormExtension formExtention;

	/**
	 * Rebuilt by several listeners with a different constructor argument each time and passed to
	 * wizard.updatePageStatuses; the name focus listener creates it only when it is still void.
	 */
	ExtnWizardHelper extnWizardHelper = null;

	/**
	 * Stored by setComboSelection and returned by getSelection; nothing else in this class reads
	 * it.
	 */
	private int selection;

	/**
	 * Operation code that chooses the createContents variant and switches individual listeners and
	 * validation rules on or off throughout the class.
	 */
	int selectedOp;

	/**
	 *
	 * @param parent
	 * @param style
	 * @param op Operation
	 * @param selectedWidget the currently selected Control
	 */
	public AddControlWizardPagePanel(Composite parent, int style, int op, Widget selectedWidget
			,YRCFieldExtension fieldExtention,YRCFormExtension formExtention, RcpExtnWizard wizard) {
		super(parent, style);
		// The fields must be assigned before initialize(), because building the attach combo and
		// the delete area already reads fieldExtention and selectedWidget.
		selectedOp = op;
		this.selectedWidget = selectedWidget;
		this.fieldExtention = fieldExtention;
		this.formExtention = formExtention;
		this.wizard = wizard;
		// initialize() creates every widget; createContents() then only hides, shows or excludes
		// them, so it has to come second.
		initialize();
		createContents();
		// Filling from the stored extension happens before addValidationListners, so these setText
		// calls fire no modify listener that would use the still-null msgDisplayer.
		if (fieldExtention != null) {
			populateEntries();
			txtName.setEnabled(false);
		}
		// Runs after createContents and populateEntries so every check box they hid also loses its
		// layout slot, which closes the gap left by hidden controls.
		excludeGridData(chkComposite);
		excludeGridData(chkCmpBind);
		addValidationListners();


		// The parent composite gets the same resource tooltip as this panel and its containers, so
		// the hint appears wherever the mouse rests on the page.
		parent.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		addToolTipsToContainers();
	}

	/**
	 * Add tooltips to all containers
	 */
	private void addToolTipsToContainers(){
		// Only this panel, the name, check-box and delete composites get the tooltip; chkCmpBind
		// and the advanced options composite are left out.
		setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		nameComposite.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		chkComposite.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		cmpDelete.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
	}

	/**
	 * Used for an already existing control to display field properties in
	 * the wizards
	 */
	private void populateEntries() {
		// Each value is copied only when present, so a missing one keeps the widget's initial
		// content.
		if (fieldExtention.getName() != null) {
			txtName.setText(fieldExtention.getName());
		}

		if (fieldExtention.getDefaultValue() != null) {
			txtDefaultValue.setText(fieldExtention.getDefaultValue());
		}

		// The AFTER/BEFORE/WITHIN order matches the combo's item order; index 2 exists only
		// because createCmbAttachOptions adds the Within item when the stored attach type is
		// WITHIN.
		if (fieldExtention.getAttachType() != null) {
			if (fieldExtention.getAttachType().equalsIgnoreCase("AFTER")) {
				cmbAttachOptions.select(0);
			} else if( fieldExtention.getAttachType().equalsIgnoreCase("BEFORE")) {
				cmbAttachOptions.select(1);
			}else if( fieldExtention.getAttachType().equalsIgnoreCase("WITHIN")) {
				cmbAttachOptions.select(2);
			}

		}

		if(fieldExtention.getExternalPnlClass() != null){
			txtClassName.setText(fieldExtention.getExternalPnlClass());
		}

		// Enabled and Visible start checked, so they are only ever cleared here; Validation and
		// Localized start unchecked, so they are only ever set.
		if (!fieldExtention.isEnabled()) {
			chkEnabled.setSelection(false);
		}
		if (!fieldExtention.isVisible()) {
			chkVisible.setSelection(false);

		}
		if (fieldExtention.isValidationRequired()) {
			chkValidation.setSelection(true);
		}
		if (fieldExtention.isDbLocalized()) {
			chkLocalized.setSelection(true);
		}
		if(fieldExtention.getType() != null){
			// For table columns the binding stored under YRCTableColumnBinding goes into the
			// default-value box, matching populateField, which writes that box back under the same
			// key for operation 9.
			if (fieldExtention.getType().equalsIgnoreCase("TableColumn")
					&& fieldExtention.getDataAttributesMap().get("YRCTableColumnBinding") != null) {
				txtDefaultValue.setText((String)fieldExtention.getDataAttributesMap().get("YRCTableColumnBinding"));
				chkFilter.setSelection(fieldExtention.isFilterRequired());
				chkSort.setSelection(fieldExtention.isSortRequired());
				chkMovable.setSelection(fieldExtention.isMovable());
			}
			// For Text and Combo fields the mandatory state is resolved; the isMandatory attribute
			// is read as a string and parsed by YRCXmlUtils.getBoolean.
			if(fieldExtention.getType().equalsIgnoreCase("Text")||
					fieldExtention.getType().equalsIgnoreCase("Combo")){
				String isCurrentControlMandatory = (String)fieldExtention.getDataAttributesMap().get("isMandatory");
				// For a field that already existed on the form and is passed as a live widget, a
				// mandatory flag from its own binding data wins and cannot be changed here.
				// Otherwise the flag comes from the extension's isMandatory attribute and stays
				// editable.
				if(fieldExtention.isExistingField() && selectedWidget != null){
					if("Text".equalsIgnoreCase(fieldExtention.getType())){
						YRCTextBindingData data = (YRCTextBindingData) selectedWidget.getData("YRCTextBindingDefination");
						if( data != null && data.isMandatory() && isControlOOBMandatory()){
							chkMandatory.setSelection(true);
							chkMandatory.setEnabled(false);
						}else {
							handleMandatoryViaExtensibility(isCurrentControlMandatory);
						}
					}else if("Combo".equalsIgnoreCase(fieldExtention.getType())){
						YRCComboBindingData data = (YRCComboBindingData) selectedWidget.getData("YRCComboBindingDefination");
						if(data != null && data.isMandatory() && isControlOOBMandatory()){
							chkMandatory.setSelection(true);
							chkMandatory.setEnabled(false);
						}else {
							handleMandatoryViaExtensibility(isCurrentControlMandatory);
						}
					}
				} else {
					handleMandatoryViaExtensibility(isCurrentControlMandatory);
				}
			}
		}

		// Advanced mode is shown by selecting the Advanced radio and clearing Standard, since the
		// two are radio buttons in the same composite.
		if(fieldExtention.isAdvanced()){
			rdbAdvanced.setSelection(true);
			rdbStandard.setSelection(false);
		}
	}

	/**
	 * Leaves the check box editable, so populateField will later write its value back into the
	 * isMandatory attribute.
	 */
	private void handleMandatoryViaExtensibility(String isCurrentControlMandatory){
		chkMandatory.setSelection(YRCXmlUtils.getBoolean(isCurrentControlMandatory));
		chkMandatory.setEnabled(true);
	}

	private boolean isControlOOBMandatory(){
		// The OutOfBoxMandatory data entry is read as a Boolean; when the widget has none it
		// counts as mandatory, so only an explicit false lets extensibility override a binding
		// marked mandatory.
		Boolean isOutOfTheBoxMandatory = (Boolean)selectedWidget.getData("OutOfBoxMandatory");
		if(isOutOfTheBoxMandatory == null){
			isOutOfTheBoxMandatory = new Boolean(true);
		}
		return isOutOfTheBoxMandatory;
	}

	private void createContents() {

		// In advanced mode the flag group is hidden before the per-operation setup, and
		// excludeGridData later removes its invisible children from the layout.
		if(fieldExtention != null && fieldExtention.isAdvanced()){
			chkCmpBind.setVisible(false);
		}
		// Codes with no case here leave the default layout unchanged; 6 and 13 share
		// createContentsForText, which tells them apart by selectedOp.
		switch (selectedOp) {
		case 1:
			createContentsForSelection();
			break;

		case 2:
			createContentsForLabel();
			break;

		case 3:
			createContentsForButton();
			break;

		case 4:
			createContentsForCheck();
			break;

		case 5:
			createContentsForRadio();
			break;

		case 6:
			createContentsForText();
			break;

		case 7:
			createContentsForCombo();
			break;

		case 8:
			createContentsForList();
			break;

		case 9:
			createContentsForTableColumn();
			break;

		case 10:
			createContentsForComposite();
			break;

		case 11:
			createContentsForGroup();
			break;

		case 12:
			createContentsForLink();
			break;
			
		case 13:
			createContentsForText();
			break;		

		case 24:
			createContentsExternalPanel();
			break;
			
		case 25:
			createCustomControl();
			break;

		}
	}
	
	/**
	 * Code 25 swaps the default-value row for a read-only combo of registered custom control ids
	 * and hides the localized, validation and advanced options.
	 */
	private void createCustomControl(){
		chkLocalized.setVisible(false);
		chkValidation.setVisible(false);
		cmpAdvancedOptions.setVisible(false);
		cmbCstmCtrlId.setItems(YRCCustomControlManager.getCustomControlIdList());
		// hideControl with false both shows the combo and restores its layout slot, which
		// createNameComposite had excluded.
		hideControl(cmbCstmCtrlId, false);
		hideControl(lblCstmCtrlId, false);
		hideControl(txtDefaultValue, true);
		hideControl(lblDefaultValue, true);
	}

	/**
	 * Keeps the exclude flag and the visibility together, so a control is either laid out and
	 * shown or gone with no empty cell left behind.
	 */
	private void hideControl(Control ctrl,boolean exclude){
		GridData cmbData = (GridData) ctrl.getLayoutData();
		cmbData.exclude = exclude;
		ctrl.setVisible(!exclude);
	}
	
	/**
	 * Code 24 replaces the default-value row with the class-name row; populateField copies the
	 * class name only while its GridData is not excluded, so un-excluding it here is what makes
	 * the value saved.
	 */
	private void createContentsExternalPanel() {
		chkLocalized.setVisible(false);
		chkValidation.setVisible(false);
		cmpAdvancedOptions.setVisible(false);

		GridData defaultValueTextData = (GridData) txtDefaultValue.getLayoutData();
		defaultValueTextData.exclude = true;
		GridData defaultValueLabelData = (GridData) lblDefaultValue.getLayoutData();
		defaultValueLabelData.exclude = true;
		txtDefaultValue.setVisible(false);
		lblDefaultValue.setVisible(false);
		// Only the exclude flags of the class-name row are cleared; those widgets were never set
		// invisible, so they appear once the grid lays out again.
		GridData classNameLabelData = (GridData) lblClassName.getLayoutData();
		classNameLabelData.exclude = false;
		GridData classNameTextData = (GridData) txtClassName.getLayoutData();
		classNameTextData.exclude = false;
	}

	/**
	 * Buttons hide the localized flag and the advanced options; in edit mode the options composite
	 * is also excluded so it takes no space.
	 */
	private void createContentsForButton() {
		cmpAdvancedOptions.setVisible(false);
		chkLocalized.setVisible(false);
		if (fieldExtention != null) {//edit
			GridData gridData = (GridData) cmpAdvancedOptions.getLayoutData();
			gridData.exclude = true;
		}
	}

	/**
	 * Groups hide validation, localization and the advanced options but keep the default-value
	 * row, which canFinish validates for this code.
	 */
	private void createContentsForGroup() {
		chkLocalized.setVisible(false);
		chkValidation.setVisible(false);
		cmpAdvancedOptions.setVisible(false);// as of now we don't have advanced options for Composite and Group
	}

	/**
	 * Composites drop the default-value row entirely; the exclude flags are needed in addition to
	 * setVisible so no blank row remains in the name grid.
	 */
	private void createContentsForComposite() {
		lblDefaultValue.setVisible(false);
		txtDefaultValue.setVisible(false);
		chkLocalized.setVisible(false);
		chkValidation.setVisible(false);
		cmpAdvancedOptions.setVisible(false);
		GridData defaultValueLabelData = (GridData) lblDefaultValue.getLayoutData();
		defaultValueLabelData.exclude = true;
		GridData defaultValueTextData = (GridData) txtDefaultValue.getLayoutData();
		defaultValueTextData.exclude = true;
	}

	/**
	 * The check and radio variants keep validation visible and only hide localization; edit mode
	 * also collapses the advanced options.
	 */
	private void createContentsForCheck() {
		chkLocalized.setVisible(false);
		if (fieldExtention != null) {
			GridData gridData = (GridData) cmpAdvancedOptions.getLayoutData();
			gridData.exclude = true;
		}
	}

	/**
	 * Only this variant and Text codes other than 13 un-exclude the mandatory check box, so for
	 * other new controls it stays out of the layout.
	 */
	private void createContentsForCombo() {
		GridData mandatory= (GridData)chkMandatory.getLayoutData();
		mandatory.exclude = false;
		if (fieldExtention != null) {
			GridData gridData = (GridData) cmpAdvancedOptions.getLayoutData();
			gridData.exclude = true;
		}
	}

	/**
	 * Labels hide validation and localization; the default value stays, though canFinish does not
	 * require it for code 2.
	 */
	private void createContentsForLabel() {
		chkValidation.setVisible(false);
		chkLocalized.setVisible(false);
		if (fieldExtention != null) {
			GridData gridData = (GridData) cmpAdvancedOptions.getLayoutData();
			gridData.exclude = true;
		}
	}

	private void createContentsForLink() {
		chkLocalized.setVisible(false);
		if (fieldExtention != null) {
			GridData gridData = (GridData) cmpAdvancedOptions.getLayoutData();
			gridData.exclude = true;
		}
	}

	/**
	 * Lists have no default value, so its label and text are both hidden and excluded; canFinish
	 * likewise skips the default-value check for code 8.
	 */
	private void createContentsForList() {
		lblDefaultValue.setVisible(false);
		txtDefaultValue.setVisible(false);
		GridData labelData = (GridData) lblDefaultValue.getLayoutData();
		labelData.exclude = true;
		GridData TextData = (GridData) txtDefaultValue.getLayoutData();
		TextData.exclude = true;
		if (fieldExtention != null) {
			GridData gridData = (GridData) cmpAdvancedOptions.getLayoutData();
			gridData.exclude = true;
		}
	}

	private void createContentsForRadio() {
		chkLocalized.setVisible(false);
		if (fieldExtention != null) {//edit
			GridData gridData = (GridData) cmpAdvancedOptions.getLayoutData();
			gridData.exclude = true;
		}
	}

	/**
	 * The table-column variant first un-excludes the options composite and shows the filter, sort
	 * and movable flags, which createChkComposite creates hidden.
	 */
	private void createContentsForTableColumn() {
		GridData gridData = (GridData) cmpAdvancedOptions.getLayoutData();
		gridData.exclude = false;
		chkFilter.setVisible(true);
		chkSort.setVisible(true);
		chkMovable.setVisible(true);
		chkValidation.setVisible(false);
		// In edit mode the composite is excluded again, so the Standard/Advanced choice only takes
		// space when a new column is added.
		if (fieldExtention != null) {//edit
			gridData = (GridData) cmpAdvancedOptions.getLayoutData();
			gridData.exclude = true;
		}

		// This cast assumes that in edit mode for code 9 the extension is a table-column
		// extension.
		if(fieldExtention != null && ((YRCTblClmFieldExtension)fieldExtention).isAdvanced()){
			GridData cmpChkData = (GridData) chkCmpBind.getLayoutData();
			cmpChkData.exclude = true;
		}
	}

	/**
	 * The localized flag is shown for both text codes; code 13 differs from 6 by hiding validation
	 * and leaving the mandatory box excluded.
	 */
	private void createContentsForText() {
		chkLocalized.setVisible(true);
		if (13 != selectedOp) {
		GridData mandatoryData= (GridData)chkMandatory.getLayoutData();
		mandatoryData.exclude = false;
		} else {			
			chkValidation.setVisible(false);	
		}
		if (fieldExtention != null) {
			GridData gridData = (GridData) cmpAdvancedOptions.getLayoutData();
			gridData.exclude = true;
		}
		if(fieldExtention != null && fieldExtention.isAdvanced()){
			GridData cmpChkData = (GridData) chkCmpBind.getLayoutData();
			cmpChkData.exclude = true;
		}

	}

	/**
	 * When enabled only those fields that are editable are shown
	 * viz. enabled,visible, text in case of text field.
	 * We dont mean for a check box to have the default value changed...
	 */
	private void createContentsForSelection() {

		// Only Text and StyledText widgets offer the DB-localized flag when an existing control is
		// edited.
		if ((selectedWidget instanceof Text) || (selectedWidget instanceof StyledText))  {
			chkLocalized.setVisible(true);
		} else {
			chkLocalized.setVisible(false);
		}

		// With a live widget its extension type decides whether the default-value row stays; any
		// type other than Text or StyledText loses it, and focus moves to the Enabled box.
		if (selectedWidget != null) {
			cmpAdvancedOptions.setVisible(false);
			if (!ExtnToolUtils.getExtensionType(selectedWidget).equalsIgnoreCase("Text") 
					&& !ExtnToolUtils.getExtensionType(selectedWidget).equalsIgnoreCase("StyledText")) {
				GridData textData = (GridData) lblDefaultValue.getLayoutData();
				textData.exclude = true;
				GridData txtData = (GridData) txtDefaultValue.getLayoutData();
				txtData.exclude = true;
				chkEnabled.setFocus();
			}
			// Tables hide the Enabled flag, although its layout slot is restored further below.
			if (selectedWidget instanceof Table) {
				chkEnabled.setVisible(false);
			}
		} else if (fieldExtention != null) {
			if (!fieldExtention.getType().equalsIgnoreCase("Text") 
					&& !fieldExtention.getType().equalsIgnoreCase("StyledText")) {
				GridData textData = (GridData) lblDefaultValue.getLayoutData();
				textData.exclude = true;
				GridData txtData = (GridData) txtDefaultValue.getLayoutData();
				txtData.exclude = true;
				chkEnabled.setFocus();
			}
		}
		// The name comes from EditExistingFieldWizard when a widget was selected, otherwise from
		// the stored extension, and is shown read-only because an existing control cannot be
		// renamed.
		String controlName = null;
		if (selectedWidget != null) {
			controlName = EditExistingFieldWizard.presentControllName;
		} else if(fieldExtention != null){
			controlName = fieldExtention.getName();
		}
		txtName.setText(controlName);
		txtName.setEnabled(false);
		if ((selectedWidget instanceof Label) || (selectedWidget instanceof Group) || (selectedWidget instanceof Composite)) {
			chkValidation.setVisible(false);
		}
		// Only Text and Combo widgets get a layout slot for the mandatory check box in this
		// variant.
		if ((selectedWidget instanceof Text) || (selectedWidget instanceof Combo)) {
			GridData validationData= (GridData)chkMandatory.getLayoutData();
			validationData.exclude = false;
		}

		// A widget whose binding data is already mandatory gets the check box locked by
		// disableChkMandatory.
		if(isMandatory((Control) selectedWidget)){
			disableChkMandatory();
		}


		// Existing controls keep their position, so the attach label and combo are removed;
		// populateField also skips the attach type for code 1.
		GridData attachData = (GridData) lblAttach.getLayoutData();
		attachData.exclude = true;

		GridData cmbAttachData = (GridData) cmbAttachOptions.getLayoutData();
		cmbAttachData.exclude = true;

		// Enabled and Visible are excluded by default in createChkComposite; only this editing
		// variant brings them back into the layout.
		GridData enabledChkData = (GridData) chkEnabled.getLayoutData();
		enabledChkData.exclude = false;

		GridData visibleChkData = (GridData) chkVisible.getLayoutData();
		visibleChkData.exclude = false;
	}

	private void disableChkMandatory(){
		// Runs only for widgets carrying a non-void name entry; their mandatory box is locked in
		// every such case, and it is ticked first when the binding data says mandatory.
		if(!YRCPlatformUI.isVoid(selectedWidget.getData("name"))){
			if("Text".equalsIgnoreCase(ExtnToolUtils.getExtensionType(selectedWidget))){
				YRCTextBindingData data = (YRCTextBindingData) selectedWidget.getData("YRCTextBindingDefination");
				if(data.isMandatory()){
					chkMandatory.setSelection(true);
					chkMandatory.setEnabled(false);
				}
			} else if("Combo".equalsIgnoreCase(ExtnToolUtils.getExtensionType(selectedWidget))){
				YRCComboBindingData data = (YRCComboBindingData)selectedWidget.getData("YRCComboBindingDefination");
				if(data.isMandatory()){
					chkMandatory.setSelection(true);
					chkMandatory.setEnabled(false);
				}
			}
			chkMandatory.setEnabled(false);
		}

	}

	/**
	 * Add validation listeners.
	 * We are validating that control label and default values and class name specified
	 * are not null ( null check only )
	 */
	private void addValidationListners(){
		// Every name change re-validates, and canFinish checks the name only when no field
		// extension is being edited.
		txtName.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				msgDisplayer.showError(canFinish());
			}
		});
		// New controls other than code 1 get the name normalised on focus loss: spaces removed and
		// the extn_ prefix forced.
		if( (selectedOp!= 1) && fieldExtention == null){
			txtName.addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent arg0) {
					// strip spaces and make sure the name carries the extn_ prefix
					String ctrlName = txtName.getText().replaceAll(" ","");
					txtName.setText(ctrlName);
					if (!YRCPlatformUI.isVoid(txtName.getText())) {
						// Examples: "my field" becomes "myfield" and gets the prefix, giving
						// "extn_myfield"; "EXTN_abc" matches ignoring case and is rewritten as
						// "extn_abc"; "ab" is shorter than the prefix and becomes "extn_ab".
						if (ctrlName.length() >= "extn_".length()) 
						{
							if(!ctrlName.substring(0, "extn_".length()).equalsIgnoreCase("extn_"))
								txtName.setText("extn_" + ctrlName);
							else
								txtName.setText("extn_" + ctrlName.substring("extn_".length(), ctrlName.length()));
						} else {
							txtName.setText("extn_" + ctrlName);
						}
					} else {
						// An empty name first reports the error, then the box is reset to the bare
						// prefix, which validateControlName still treats as no name.
						msgDisplayer.showError(canFinish());
						txtName.setText("extn_");
					}
					msgDisplayer.showError(canFinish());

					// For codes 10 and 11 the cleaned name is published through ExtnToolUtils and
					// the wizard pages are refreshed.
					if( (10 == selectedOp) || 
							(11 == selectedOp)){
						
						ExtnToolUtils.setControlName(txtName.getText());
						if(YRCPlatformUI.isVoid(extnWizardHelper))
							extnWizardHelper = new ExtnWizardHelper(3);
						wizard.updatePageStatuses(extnWizardHelper);
					}
				}
			});
		}

		// In editing mode code 1 re-validates on default-value edits only for types whose
		// default-value row is kept, that is, not Text, StyledText, Combo, List or Composite.
		if(selectedOp == 1){
			if(fieldExtention != null){
				if(!fieldExtention.getType().equalsIgnoreCase("Text")
						&& !fieldExtention.getType().equalsIgnoreCase("StyledText")
						&& !fieldExtention.getType().equalsIgnoreCase("Combo")
						&& !fieldExtention.getType().equalsIgnoreCase("List")
						&& !fieldExtention.getType().equalsIgnoreCase("Composite")){
					txtDefaultValue.addModifyListener(new ModifyListener() {

						public void modifyText(ModifyEvent e) {
							msgDisplayer.showError(canFinish());
						}
					});
				}
			} else if(!(selectedWidget instanceof Text) && !(selectedWidget instanceof StyledText)
					&& !(selectedWidget instanceof Combo) && !(selectedWidget instanceof List)
					&& !(selectedWidget instanceof Composite)){
				txtDefaultValue.addModifyListener(new ModifyListener() {

					public void modifyText(ModifyEvent e) {
						msgDisplayer.showError(canFinish());
					}
				});
			}
		}

		// do not allow unchecking of visible, if the control contains mandatory fields
		chkVisible.addSelectionListener(new SelectionAdapter(){
			// Unticking Visible is checked against mandatory fields; validateVisible ticks it
			// again if any are found.
			public void widgetSelected(SelectionEvent arg0) {
				if(!chkVisible.getSelection()){
					validateVisible(selectedWidget);
				}
			}
		});

		// do not allow checking of mandatory, if the control is not visible
		chkMandatory.addSelectionListener(new SelectionAdapter(){
			// Ticking Mandatory on a control that is not visible is undone by validateMandatory.
			public void widgetSelected(SelectionEvent arg0) {
				if(chkMandatory.getSelection()){
					validateMandatory();
				}
			}
		});

		// These codes register no default-value or class-name listener; for all others an edit
		// re-validates and refreshes the wizard pages.
		if(selectedOp == 6 || selectedOp == 13 || selectedOp == 10 ||selectedOp == 7 
				|| selectedOp == 8 || selectedOp == 1){
			//we dont have a default value for these controls
		} else {

			txtDefaultValue.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent e) {
					extnWizardHelper = new ExtnWizardHelper(3);
					msgDisplayer.showError(canFinish());
					wizard.updatePageStatuses(extnWizardHelper);
				}
			});

			txtClassName.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent e) {

					msgDisplayer.showError(canFinish());

				}
			});

		}
		
		// The custom-control combo re-validates on every change, so picking an id clears the error
		// shown by validateCstmCtrl.
		if(selectedOp == 25){
			cmbCstmCtrlId.addModifyListener(new ModifyListener() {
				
				public void modifyText(ModifyEvent e) {	

					msgDisplayer.showError(canFinish());

				}
			});
		}

		//add listeners for delete and delete with cascade options
		if(fieldExtention != null){
			// The delete buttons only get listeners in edit mode, matching createCmpDelete, which
			// enables and shows them only then.
			btnDelete.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					deleteField(false);
				}
			});
			btnDeleteCascadeWithin.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					deleteField(true);
				}
			});
		}

		// Codes 10, 11, 3 and 24 hide the Standard/Advanced radios, so no listeners are added for
		// them.
		if((selectedOp != 10)&&(selectedOp != 11)
				&&(selectedOp != 3)&&(selectedOp != 24)){
			rdbStandard.addSelectionListener(new SelectionAdapter() {
				// Standard re-enables the flag group; for table columns it also clears Validation,
				// while Advanced ticks it and disables the group.
				public void widgetSelected(SelectionEvent arg0) {
					extnWizardHelper = new ExtnWizardHelper(2);
					wizard.updatePageStatuses(extnWizardHelper);
					enableChkboxCmp(true);
					if(selectedOp == 9){
						chkValidation.setSelection(false);
					}
				}
			});
			rdbAdvanced.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent arg0) {
					extnWizardHelper = new ExtnWizardHelper(2);
					wizard.updatePageStatuses(extnWizardHelper);
					enableChkboxCmp(false);
					if(selectedOp == 9){
						chkValidation.setSelection(true);
					}
				}
			});
		}
	}

	/**
	 * Called only after Mandatory was ticked, so it undoes that tick when Visible is off.
	 */
	protected void validateMandatory() {
		if(!chkVisible.getSelection()){
			chkMandatory.setSelection(false);
			YRCPlatformUI.showError("Error", "An invisible field cannot be set as mandatory");
		}

	}

	/**
	 * Composites are walked recursively through their children; the first non-composite child that
	 * is mandatory ticks Visible again, shows an error and stops that level.
	 */
	protected void validateVisible(Widget widget) {
		if(ExtnToolUtils.isWidgetInsanceOfComposite(widget)){
			Composite widgetComposite = (Composite)widget;
			Control[] compositeCtrls = widgetComposite.getChildren();
			// Example: a Composite holding a Text bound as mandatory makes unticking Visible fail
			// at once; a nested Composite is handled by the recursive call.
			for(int i=0; i<compositeCtrls.length; i++){
				if (!ExtnToolUtils.isWidgetInsanceOfComposite(compositeCtrls[i])) {
					if(isMandatory(compositeCtrls[i])){
						chkVisible.setSelection(true);
						YRCPlatformUI.showError("Error", "The selected Composite contains mandatory fields");
						return;
					}
				} else {
					validateVisible(compositeCtrls[i]);
				}
			}
		}
		else if(isMandatory((Control) selectedWidget)){
			// For a single control, Visible is forced back on when its binding is mandatory or
			// when the Mandatory box is ticked here.
			chkVisible.setSelection(true);
			YRCPlatformUI.showError("Error", "The selected Control is mandatory");
		} else if(chkMandatory.getSelection()){
			chkVisible.setSelection(true);
			YRCPlatformUI.showError("Error", "The selected Control is mandatory");
		}
	}

	/**
	 * A control counts as mandatory only when its extension type is Text or Combo and the matching
	 * binding data exists and says so; every other control returns false.
	 */
	private boolean isMandatory(Control ctrl){
		if("Text".equalsIgnoreCase(ExtnToolUtils.getExtensionType(ctrl))){
			YRCTextBindingData data = (YRCTextBindingData) ctrl.getData("YRCTextBindingDefination");
			if(!YRCPlatformUI.isVoid(data) && data.isMandatory()){
				return true;
			}
		} else if("Combo".equalsIgnoreCase(ExtnToolUtils.getExtensionType(ctrl))){
			YRCComboBindingData data = (YRCComboBindingData) ctrl.getData("YRCComboBindingDefination");
			if(!YRCPlatformUI.isVoid(data) && data.isMandatory()){
				return true;
			}
		}
		return false;

		
	}

	/**
	 * Enables or disables checkbox composite
	 * @param isEnabled
	 */
	protected void enableChkboxCmp(boolean isEnabled){
		// ExtnToolUtils.enableComposite switches all flags in chkCmpBind together, as the
		// Standard/Advanced radios require.
		ExtnToolUtils.enableComposite(chkCmpBind, isEnabled);
	}

	@Override
	public void setMessageDisplayer(IMessageDisplayer msgDisplayer) {
		// Must be called before the user edits anything, because the validation listeners call
		// showError without a null check.
		this.msgDisplayer = msgDisplayer;
	}

	/**
	 * On focus the control's tooltip is shown as an information message; the null check covers
	 * focus arriving before setMessageDisplayer has been called.
	 */
	private void addMessageDisplayHandlers(final Control ctrl) {
		ctrl.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent arg0) {
				if (msgDisplayer != null)
					msgDisplayer.showInformation(ctrl.getToolTipText());
			}

			public void focusLost(FocusEvent arg0) {
			}

		});
	}

	/**
	 * This method initializes this
	 *
	 */
	private void initialize() {
		// The name grid is created first, so it becomes the top row of this panel's one-column
		// layout.
		createNameComposite();
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginHeight = 15;
		this.setLayout(gridLayout);
		// Fixed preferred size of 504 by 387 pixels for the panel.
		this.setSize(new Point(504, 387));

		// Composites are added in this order, so the rows read: names, basic flags, bound flags,
		// advanced options, delete buttons.
		createChkComposite();
		createTblClmOptionsComposite();
		createCmpDelete();

		// Controls listed here show their tooltip as an information message on focus; the
		// class-name box, the custom-control combo and the mandatory box are not listed.
		addMessageDisplayHandlers(txtName);
		addMessageDisplayHandlers(chkEnabled);
		addMessageDisplayHandlers(chkValidation);
		addMessageDisplayHandlers(chkVisible);
		addMessageDisplayHandlers(chkFilter);
		addMessageDisplayHandlers(chkSort);
		addMessageDisplayHandlers(chkMovable);
		addMessageDisplayHandlers(cmbAttachOptions);
		addMessageDisplayHandlers(txtDefaultValue);
		addMessageDisplayHandlers(chkLocalized);
	}

	/**
	 * Populate in this method if there is a thought of populating the values from
	 * the wizard pages
	 */
	@Override
	public void populateField(YRCFieldExtension currentFieldExtension) {

		// Code 1 edits an existing control, so the extension is marked as an existing field.
		if (selectedOp == 1) {//edit
			currentFieldExtension.setExistingField(true);
		}

		// When the widget belongs to a YRCWizard, the current page id is stored so the extension
		// can be tied to that page.
		IYRCComposite yrcCmpst = ToggleExtnAction.getIYRCComposite(selectedWidget);
		if (yrcCmpst instanceof YRCWizard) {
			currentFieldExtension.setWizardPageId(((YRCWizard)yrcCmpst).getCurrentPageID());
		}

		// Check-box states are copied even for flags that are hidden, so hidden ones save their
		// initial values.
		currentFieldExtension.setName(txtName.getText());
		currentFieldExtension.setVisible(chkVisible.getSelection());
		currentFieldExtension.setValidationRequired(chkValidation.getSelection());
		currentFieldExtension.setEnabled(chkEnabled.getSelection());
		currentFieldExtension.setFilterRequired(chkFilter.getSelection());
		currentFieldExtension.setSortRequired(chkSort.getSelection());
		currentFieldExtension.setMovable(chkMovable.getSelection());
		currentFieldExtension.setDbLocalized(chkLocalized.getSelection());

		// The exclude flag tells which mode is active: the class name is saved only when
		// createContentsExternalPanel restored its row.
		GridData classGridData = (GridData) txtClassName.getLayoutData();

		if (!classGridData.exclude)
			currentFieldExtension.setExternalPnlClass(txtClassName.getText());
		
		// The custom control id is saved only when createCustomControl restored its combo row.
		classGridData = (GridData) cmbCstmCtrlId.getLayoutData();
		if (!classGridData.exclude)
			currentFieldExtension.setCstmCtrlId(cmbCstmCtrlId.getText());

		// Table columns store this text as their binding attribute; every other type stores it as
		// the default value, with a void value saved as "".
		String strDefaultVal = txtDefaultValue.getText();

		if (selectedOp == 9) {
			HashMap map = new HashMap();
			map.put("YRCTableColumnBinding", strDefaultVal);
			currentFieldExtension.setDataAttributesMap(map);
		} else {
			currentFieldExtension.setDefaultValue(YRCPlatformUI.isVoid(strDefaultVal) ? "" : strDefaultVal);
		}

		// Code 6 starts from an empty attribute map, so the block below holds only the mandatory
		// flag for new text controls.
		if(selectedOp == 6){
			currentFieldExtension.setDataAttributesMap(new HashMap());
		}
		// The isMandatory attribute is written for new Text, Combo and List codes and for editing
		// an existing Text, List or Combo widget.
		if (selectedOp == 6 || selectedOp == 7 || 8 == selectedOp
				|| (selectedOp == 1 &&  (selectedWidget instanceof Text || selectedWidget instanceof List 
						|| selectedWidget instanceof Combo  ))) 
		{
			HashMap map = null;
			if(YRCPlatformUI.isVoid(currentFieldExtension.getDataAttributesMap())){
				map = new HashMap();
			} else{
				map = currentFieldExtension.getDataAttributesMap();
			}
			// A disabled box means the mandatory state comes from the control's own binding data,
			// so the attribute keeps whatever value the map already had.
			if(chkMandatory.isEnabled()){
				map.put("isMandatory", String.valueOf(chkMandatory.getSelection()));
			}
			currentFieldExtension.setDataAttributesMap(map);
		}
		// Item index maps to the attach type in the order the combo was filled; with nothing
		// selected the index is -1 and no attach type is set.
		if (selectedOp != 1) {
			switch (cmbAttachOptions.getSelectionIndex()) {
			case 0:
				currentFieldExtension.setAttachType("AFTER");
				break;
			case 1:
				currentFieldExtension.setAttachType("BEFORE");
				break;
			case 2:
				currentFieldExtension.setAttachType("WITHIN");
				break;

			}
		}
	}

	/**
	 * Returns the first error message, or null when the page may finish; each modify listener
	 * passes the result to showError.
	 */
	public String canFinish() {
		String errorMsg = null;
		// Name rules apply only to new controls, since an edited extension's name is read-only.
		if (fieldExtention == null) {
			errorMsg = validateControlName();
		}
		if (errorMsg != null) {
			return errorMsg;
		}

		// The default value is required for all codes except 6, 13, 10, 7, 8, 1, 2 and 3; codes 24
		// and 25 check it too, but the result is then replaced by their own check.
		if( selectedOp != 6  && selectedOp != 13 && selectedOp != 10 && selectedOp != 7 && selectedOp != 8
				&& selectedOp != 1 && selectedOp != 2 && selectedOp != 3  ) {
			errorMsg = validateDefaultValue();
		}
		// Editing an existing control never blocks finishing; external panels need a class name
		// and custom controls need an id.
		if(selectedOp == 1){
			errorMsg = null;
		} else if(selectedOp == 24){
			errorMsg = validateClassName();
		} else if(selectedOp == 25){
			errorMsg = validateCstmCtrl();
		}
		if (errorMsg != null) {
			return errorMsg;
		}
		return errorMsg;
	}

	/**
	 * The combo is read-only, so it is void until the user picks one of the registered ids.
	 */
	private String validateCstmCtrl(){
		if(YRCPlatformUI.isVoid(cmbCstmCtrlId.getText())){
			return YRCPlatformUI.getString("extn_Enter_Cstm_Ctrl_ID");
		} else
			return null;
	}
	
	/**
	 * Only checks that some text is present, not whether the class exists.
	 */
	private String validateClassName() {
		if(YRCPlatformUI.isVoid(txtClassName.getText()))
		{
			return YRCPlatformUI.getString("extn_EnterClassName");
		} else
			return null;
	}

	/**
	 * Rejects a void name or the bare "extn_" prefix, then rejects any name already used by a
	 * field extension on the form, compared ignoring case.
	 */
	private String validateControlName() {
		if (YRCPlatformUI.isVoid(txtName.getText()) || txtName.getText().equalsIgnoreCase("extn_") ) {
			return YRCPlatformUI.getString("EnterControlName");
		} else if (formExtention != null) {
			ArrayList<YRCFieldExtension> allExtensions = formExtention.getFieldExtentions();
			String controlName = null;
			String newControlName = txtName.getText();
			// Example: an existing "extn_Notes" makes a new "EXTN_notes" fail with the unique-name
			// message.
			for (YRCFieldExtension extension : allExtensions) {
				controlName = extension.getName();
				if (controlName.equalsIgnoreCase(newControlName)) {
					return YRCPlatformUI.getString("EnterUniqueControlName");
				}
			}
		}
		return null;
	}

	/**
	 * Hidden default-value boxes never block finishing, because isVisible is false for them.
	 */
	private String validateDefaultValue() {
		if (YRCPlatformUI.isVoid(txtDefaultValue.getText()) && txtDefaultValue.isVisible()) {
			return YRCPlatformUI.getString("EnterDefaultValue");
		}
		return null;
	}

	/**
	 * Builds the two-column grid of label/input pairs; the class-name and custom-control rows are
	 * created excluded, and only codes 24 and 25 restore them.
	 */
	private void createNameComposite() {

		GridData gridDataNameLabel = new GridData();
		gridDataNameLabel.horizontalAlignment = GridData.FILL;
		gridDataNameLabel.verticalAlignment = GridData.CENTER;

		GridData gridDataAttachLabel = new GridData();
		gridDataAttachLabel.horizontalAlignment = GridData.FILL;
		gridDataAttachLabel.verticalAlignment = GridData.CENTER;

		GridData gridDataDefValLabel = new GridData();
		gridDataDefValLabel.horizontalAlignment = GridData.FILL;
		gridDataDefValLabel.verticalAlignment = GridData.CENTER;

		GridData gridDataDefValText = new GridData();
		gridDataDefValText.grabExcessHorizontalSpace = true;
		gridDataDefValText.verticalAlignment = GridData.CENTER;
		gridDataDefValText.horizontalAlignment = GridData.FILL;

		GridData gridDataNameText = new GridData();
		gridDataNameText.grabExcessHorizontalSpace = true;
		gridDataNameText.verticalAlignment = GridData.CENTER;
		gridDataNameText.horizontalAlignment = GridData.FILL;

		GridData gridDataClassNameText = new GridData();
		gridDataClassNameText.grabExcessHorizontalSpace = true;
		gridDataClassNameText.verticalAlignment = GridData.CENTER;
		gridDataClassNameText.horizontalAlignment = GridData.FILL;

		GridData gridDataClassNameLabel = new GridData();
		gridDataClassNameLabel.horizontalAlignment = GridData.FILL;
		gridDataClassNameLabel.verticalAlignment = GridData.CENTER;


		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 5;

		GridData gridDataNameComposite = new GridData();
		gridDataNameComposite.grabExcessHorizontalSpace = true;
		gridDataNameComposite.verticalAlignment = GridData.CENTER;
		gridDataNameComposite.horizontalAlignment = GridData.FILL;

		// Each label is created before its input, so with two columns every label lands to the
		// left of its field.
		nameComposite = new Composite(this, SWT.NONE);
		nameComposite.setLayoutData(gridDataNameComposite);
		nameComposite.setLayout(gridLayout);

		lblName = new Label(nameComposite, SWT.NONE);
		lblName.setText(YRCPlatformUI.getString("control_name"));
		lblName.setLayoutData(gridDataNameLabel);
		txtName = new Text(nameComposite, SWT.BORDER);
		txtName.setToolTipText(YRCPlatformUI.getString("control_name_tooltip"));
		txtName.setLayoutData(gridDataNameText);

		// The class-name tooltip is assigned twice; the second text, extn_Class_Name_Tool_Tip, is
		// the one that stays.
		lblClassName = new Label(nameComposite, SWT.NONE);
		lblClassName.setText(YRCPlatformUI.getString("extn_Class_Name"));
		lblClassName.setLayoutData(gridDataClassNameLabel);
		txtClassName = new Text(nameComposite, SWT.BORDER);
		txtClassName.setToolTipText(YRCPlatformUI.getString("default_value_tooltip"));
		txtClassName.setLayoutData(gridDataClassNameText);
		txtClassName.setToolTipText(YRCPlatformUI.getString("extn_Class_Name_Tool_Tip"));
		((GridData)txtClassName.getLayoutData()).exclude = true;
		((GridData)lblClassName.getLayoutData()).exclude = true;

		// The label and the combo each get their own GridData; sharing one instance would make
		// hideControl's exclude change on one also change the other.
		lblCstmCtrlId = new Label(nameComposite, SWT.NONE);
		lblCstmCtrlId.setText(YRCPlatformUI.getString("cstm_ctrl_Id"));
		GridData cmbClstData = new GridData(); 
		lblCstmCtrlId.setLayoutData(cmbClstData);
		
		// Read-only, so only ids supplied by createCustomControl can be chosen.
		cmbCstmCtrlId = new Combo(nameComposite, SWT.BORDER | SWT.READ_ONLY);
		cmbClstData = new GridData();
		cmbClstData.grabExcessHorizontalSpace = true;
		cmbClstData.horizontalAlignment = GridData.FILL;
		cmbCstmCtrlId.setLayoutData(cmbClstData);
		
		((GridData)cmbCstmCtrlId.getLayoutData()).exclude = true;
		((GridData)lblCstmCtrlId.getLayoutData()).exclude = true;
		
		

		// The default-value row is shown by default; the createContents variants hide and exclude
		// it where it does not apply.
		lblDefaultValue = new Label(nameComposite, SWT.NONE);
		lblDefaultValue.setVisible(true);
		lblDefaultValue.setLayoutData(gridDataDefValLabel);
		lblDefaultValue.setText(YRCPlatformUI.getString("default_value"));
		txtDefaultValue = new Text(nameComposite, SWT.BORDER);
		txtDefaultValue.setToolTipText(YRCPlatformUI.getString("default_value_tooltip"));
		txtDefaultValue.setLayoutData(gridDataDefValText);
		txtDefaultValue.setVisible(true);

		// The attach label is the last label in the grid; createCmbAttachOptions puts its combo
		// beside it.
		lblAttach = new Label(nameComposite, SWT.NONE);
		lblAttach.setText(YRCPlatformUI.getString("attach"));
		lblAttach.setLayoutData(gridDataAttachLabel);
		createCmbAttachOptions();
	}



	/**
	 * Fills the attach combo with After and Before, in the index order populateField and
	 * populateEntries expect, and adds Within as index 2 only when it applies.
	 */
	private void createCmbAttachOptions() {
		GridData gridDataAttachOptions = new GridData();
		gridDataAttachOptions.grabExcessHorizontalSpace = true;
		gridDataAttachOptions.verticalAlignment = GridData.CENTER;
		gridDataAttachOptions.horizontalAlignment = GridData.FILL;

		cmbAttachOptions = new Combo(nameComposite, SWT.READ_ONLY);
		cmbAttachOptions.setToolTipText(YRCPlatformUI.getString("attach_tooltip"));
		cmbAttachOptions.setLayoutData(gridDataAttachOptions);
		cmbAttachOptions.removeAll();
		cmbAttachOptions.add(YRCPlatformUI.getString("attach_after"));
		cmbAttachOptions.add(YRCPlatformUI.getString("attach_before"));
		cmbAttachOptions.setText(YRCPlatformUI.getString("attach_after"));
		// For a new control Within is offered only when the selected widget is an empty Composite
		// or Group.
		if (fieldExtention == null || fieldExtention.getAttachType() == null) {
			// Combo, CCombo, Table and StyledText are Composite subclasses in SWT, so they are
			// ruled out explicitly to keep Within for real containers.
			if (selectedWidget != null && 
					(selectedWidget instanceof Composite || selectedWidget instanceof Group)
					&& ((Composite)selectedWidget).getChildren().length == 0
					&& !(selectedWidget instanceof Combo) && !(selectedWidget instanceof CCombo)
					&& !(selectedWidget instanceof Table) && !(selectedWidget instanceof StyledText)) {
				cmbAttachOptions.add(YRCPlatformUI.getString("attach_within"));
				cmbAttachOptions.setText(YRCPlatformUI.getString("attach_within")); 
				addListenerForAttachOptions();
			}
		} else {
			// When editing, Within is offered only if the stored attach type is already WITHIN, so
			// populateEntries can select index 2.
			if (fieldExtention.getAttachType().equalsIgnoreCase("WITHIN")) {
				cmbAttachOptions.add(YRCPlatformUI.getString("attach_within"));
				cmbAttachOptions.setText(YRCPlatformUI.getString("attach_within"));
				addListenerForAttachOptions();
			}
		}

	}



	/**
	 * Each attach selection builds an ExtnWizardHelper with argument 1 and enables the layout
	 * options only for index 2, Within, then asks the wizard to refresh its pages.
	 */
	private void addListenerForAttachOptions() {
		//enabling layout options only when Within is selected.
		cmbAttachOptions.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent arg0) {
				boolean enableLayoutOptions = false;
				extnWizardHelper = new ExtnWizardHelper(1);
				if(cmbAttachOptions.getSelectionIndex() == 2){
					enableLayoutOptions = true;
				}
				extnWizardHelper.setEnableLayoutOptions(enableLayoutOptions);
				wizard.updatePageStatuses(extnWizardHelper);
			}
		});

	}

	/**
	 * This method initializes chkComposite
	 *
	 */
	private void createChkComposite() {

		// Mandatory spans both columns of the bound-flag grid, so it gets a row of its own.
		GridData gridDataChkMandatory = new GridData();
		gridDataChkMandatory.horizontalSpan = 2;

		GridData gridDataChkMovable = new GridData();
		gridDataChkMovable.horizontalAlignment = GridData.FILL;
		gridDataChkMovable.grabExcessHorizontalSpace = true;
		gridDataChkMovable.verticalAlignment = GridData.CENTER;

		GridData gridDataChkSort = new GridData();
		gridDataChkSort.horizontalAlignment = GridData.FILL;
		gridDataChkSort.grabExcessHorizontalSpace = true;
		gridDataChkSort.verticalAlignment = GridData.CENTER;

		GridData gridDataChkFilter = new GridData();
		gridDataChkFilter.horizontalAlignment = GridData.FILL;
		gridDataChkFilter.grabExcessHorizontalSpace = true;
		gridDataChkFilter.verticalAlignment = GridData.CENTER;

		GridData gridDataChkValidation = new GridData();
		gridDataChkValidation.horizontalAlignment = GridData.FILL;
		gridDataChkValidation.grabExcessHorizontalSpace = true;
		gridDataChkValidation.verticalAlignment = GridData.CENTER;

		GridData gridDataChkVisible = new GridData();
		gridDataChkVisible.horizontalAlignment = GridData.FILL;
		gridDataChkVisible.grabExcessHorizontalSpace = true;
		gridDataChkVisible.verticalAlignment = GridData.CENTER;

		GridData gridDataChkEnabled = new GridData();
		gridDataChkEnabled.grabExcessHorizontalSpace = true;
		gridDataChkEnabled.verticalAlignment = GridData.CENTER;
		gridDataChkEnabled.horizontalAlignment = GridData.FILL;

		GridData gridDataChkComposite = new GridData();
		gridDataChkComposite.grabExcessHorizontalSpace = true;
		gridDataChkComposite.verticalAlignment = GridData.FILL;
		gridDataChkComposite.grabExcessVerticalSpace = true;
		gridDataChkComposite.horizontalAlignment = GridData.FILL;


		GridData gridDataCmpChkBind = new GridData();
		gridDataCmpChkBind.grabExcessHorizontalSpace = true;
		gridDataCmpChkBind.verticalAlignment = GridData.FILL;
		gridDataCmpChkBind.grabExcessVerticalSpace = true;
		gridDataCmpChkBind.horizontalAlignment = GridData.FILL;

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		gridLayout1.horizontalSpacing = 5;

		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		gridLayout2.horizontalSpacing = 5;

		// Enabled, Visible and Validation live in chkComposite; the other flags go into
		// chkCmpBind, which the Standard/Advanced radios enable or disable as one group.
		chkComposite = new Composite(this, SWT.NONE);
		chkComposite.setLayout(gridLayout2);
		chkComposite.setLayoutData(gridDataChkComposite);

		// Both composites are children of this panel, so each takes a row of its own in the
		// one-column layout.
		chkCmpBind = new Composite(this, SWT.NONE);
		chkCmpBind.setLayout(gridLayout1);
		chkCmpBind.setLayoutData(gridDataCmpChkBind);

		chkEnabled = new Button(chkComposite, SWT.CHECK);
		chkEnabled.setToolTipText(YRCPlatformUI.getString("enabled_tooltip"));
		chkEnabled.setText(YRCPlatformUI.getString("enabled"));
		chkEnabled.setLayoutData(gridDataChkEnabled);
		chkEnabled.setSelection(true);

		chkVisible = new Button(chkComposite, SWT.CHECK);
		chkVisible.setText(YRCPlatformUI.getString("visible"));
		chkVisible.setLayoutData(gridDataChkVisible);
		chkVisible.setSelection(true);
		chkVisible.setToolTipText(YRCPlatformUI.getString("visible_tooltip"));

		// Validation is created here but configured below, and its first GridData is replaced by a
		// plain one that only grabs horizontal space.
		chkValidation = new Button(chkComposite, SWT.CHECK);

		// Localized is created first in chkCmpBind so it takes the first cell of that grid.
		chkLocalized = new Button(chkCmpBind, SWT.CHECK);

		chkSort = new Button(chkCmpBind, SWT.CHECK);
		chkSort.setToolTipText(YRCPlatformUI.getString("sort_required_tooltip"));
		chkSort.setText(YRCPlatformUI.getString("sort_required"));
		chkSort.setLayoutData(gridDataChkSort);

		chkValidation.setLayoutData(gridDataChkValidation);
		chkValidation.setToolTipText(YRCPlatformUI.getString("validation_required_tooltip"));
		chkValidation.setText(YRCPlatformUI.getString("validation_required"));

		GridData gridDataChkValidationSpanner = new GridData();
		gridDataChkValidationSpanner.grabExcessHorizontalSpace = true;
		chkValidation.setLayoutData(gridDataChkValidationSpanner);

		chkMovable = new Button(chkCmpBind, SWT.CHECK);
		chkMovable.setToolTipText(YRCPlatformUI.getString("movable_tooltip"));
		chkMovable.setText(YRCPlatformUI.getString("movable"));
		chkMovable.setLayoutData(gridDataChkMovable);

		chkLocalized.setText(YRCPlatformUI.getString("is_db_localized"));
		chkLocalized.setToolTipText(YRCPlatformUI.getString("is_db_localized_tooltip"));
		GridData gridDataChkLocalizeSpanner = new GridData();
		gridDataChkLocalizeSpanner.grabExcessHorizontalSpace = true;
		chkLocalized.setLayoutData(gridDataChkLocalizeSpanner);

		chkFilter = new Button(chkCmpBind, SWT.CHECK);
		chkFilter.setText(YRCPlatformUI.getString("filter_required"));
		// Filter, sort and movable start hidden; only the table-column variant shows them, and
		// excludeGridData drops them from the layout for every other code.
		chkFilter.setVisible(false);
		chkFilter.setLayoutData(gridDataChkFilter);
		chkFilter.setToolTipText(YRCPlatformUI.getString("filter_required_tooltip"));

		// The mandatory box has no tooltip and is excluded by default; the Text, Combo and
		// selection variants un-exclude it where it applies.
		chkMandatory = new Button(chkCmpBind, SWT.CHECK);
		chkMandatory.setText(YRCPlatformUI.getString("extn_IsMandatory"));
		chkMandatory.setLayoutData(gridDataChkMandatory);

		// Enabled, Visible and Mandatory stay visible but excluded, so they take no space until a
		// variant clears the flag.
		chkSort.setVisible(false);
		chkMovable.setVisible(false);

		((GridData)chkEnabled.getLayoutData()).exclude = true;
		((GridData)chkVisible.getLayoutData()).exclude = true;
		((GridData)chkMandatory.getLayoutData()).exclude = true;
	}

	/**
	 * Builds the delete row with two end-aligned buttons; both start disabled and hidden, and the
	 * cascade button is also excluded so it takes no space.
	 */
	private void createCmpDelete() {
		GridData gridDataCmpDelete = new GridData();
		gridDataCmpDelete.grabExcessHorizontalSpace = true;
		gridDataCmpDelete.horizontalAlignment = GridData.FILL;
		gridDataCmpDelete.verticalAlignment = GridData.FILL;
		gridDataCmpDelete.grabExcessVerticalSpace = true;


		GridData gridDataBtnDeleteCascadeWithin = new GridData();
		gridDataBtnDeleteCascadeWithin.horizontalAlignment = GridData.END;
		gridDataBtnDeleteCascadeWithin.grabExcessHorizontalSpace = false;
		gridDataBtnDeleteCascadeWithin.grabExcessVerticalSpace = true;
		gridDataBtnDeleteCascadeWithin.verticalAlignment = GridData.END;

		GridData gridDataBtnDelete = new GridData();
		gridDataBtnDelete.horizontalAlignment = GridData.END;
		gridDataBtnDelete.grabExcessHorizontalSpace = true;
		gridDataBtnDelete.grabExcessVerticalSpace = true;
		gridDataBtnDelete.verticalAlignment = GridData.END;

		GridLayout gridLayoutCmpDelete = new GridLayout();
		gridLayoutCmpDelete.numColumns = 2;

		cmpDelete = new Composite(this, SWT.NONE);
		cmpDelete.setLayout(gridLayoutCmpDelete);
		cmpDelete.setLayoutData(gridDataCmpDelete);

		btnDelete = new Button(cmpDelete, SWT.NONE);
		btnDelete.setText(YRCPlatformUI.getString("delete"));
		btnDelete.setLayoutData(gridDataBtnDelete);

		btnDeleteCascadeWithin = new Button(cmpDelete, SWT.NONE);
		btnDeleteCascadeWithin.setText(YRCPlatformUI.getString("delete_cascade_within"));
		btnDeleteCascadeWithin.setLayoutData(gridDataBtnDeleteCascadeWithin);

		//by default it has to be disabled
		btnDelete.setEnabled(false);
		btnDelete.setVisible(false);
		btnDeleteCascadeWithin.setEnabled(false);
		btnDeleteCascadeWithin.setVisible(false);

		GridData cascadeWithinGridData = (GridData) btnDeleteCascadeWithin.getLayoutData();
		cascadeWithinGridData.exclude = true;

		// In edit mode the plain Delete button is always offered.
		if (fieldExtention != null) {
			btnDelete.setEnabled(true);// need to enable only if someone is
			// making an update
			btnDelete.setVisible(true);

			// Cascade delete is offered only for Composite or Group extensions that were added
			// rather than wrapping an existing field.
			if(("Composite".equalsIgnoreCase(fieldExtention.getType()) ||
					"Group".equalsIgnoreCase(fieldExtention.getType())) &&
					!fieldExtention.isExistingField()){
				btnDeleteCascadeWithin.setEnabled(true);
				btnDeleteCascadeWithin.setVisible(true);
				cascadeWithinGridData = (GridData) btnDeleteCascadeWithin.getLayoutData();
				cascadeWithinGridData.exclude = false;
			}
		}

	}

	/**
	 * @param isCascadeDelete
	 *            whether the delete action has to be cascaded or not
	 */
	void deleteField(boolean isCascadeDelete) {
		// The cascade flag picks which confirmation text is shown; nothing happens unless the user
		// confirms.
		String messageKey = "del_warning_msg";
		if (isCascadeDelete) {
			messageKey = "del_cascade_warning_msg";
		}
		boolean proceedWithDelete = YRCPlatformUI.getConfirmation(
				"warning_title", messageKey);
		if (proceedWithDelete) {
			try {
				 // A failed delete is only traced; the shell is still disposed afterwards, which
				 // closes the wizard either way.
				 ToggleExtnAction.deleteField(fieldExtention, isCascadeDelete);
			} catch (Exception e) {
				YRCPlatformUI.trace(e);
			}

			// after deleting the field dispose the shell
			this.getShell().dispose();
		}

	}

	/**
	 * Returns the raw text, with no void-to-empty conversion as in populateField.
	 */
	public String getDefaultValue() {
		return txtDefaultValue.getText();
	}

	/**
	 * Builds the Standard/Advanced radio pair; Standard starts selected, and populateEntries
	 * switches it to Advanced for stored advanced fields.
	 */
	private void createTblClmOptionsComposite() {
		GridLayout gridLayoutAdvancedOpt = new GridLayout();
		gridLayoutAdvancedOpt.numColumns = 2;

		GridData gridDataTblColumnOptions = new GridData();
		gridDataTblColumnOptions.horizontalAlignment = GridData.FILL;
		gridDataTblColumnOptions.grabExcessHorizontalSpace = true;
		gridDataTblColumnOptions.grabExcessVerticalSpace = false;
		gridDataTblColumnOptions.verticalAlignment = GridData.FILL;

		cmpAdvancedOptions = new Composite(this, SWT.NONE);
		cmpAdvancedOptions.setLayoutData(gridDataTblColumnOptions);
		cmpAdvancedOptions.setLayout(gridLayoutAdvancedOpt);

		rdbStandard = new Button(cmpAdvancedOptions, SWT.RADIO);
		rdbStandard.setText(YRCPlatformUI.getString("extn_Standard"));
		rdbStandard.setSelection(true);

		rdbAdvanced = new Button(cmpAdvancedOptions, SWT.RADIO);
		rdbAdvanced.setText(YRCPlatformUI.getString("extn_Advanced"));
	}

	/**
	 * Only stores the value for getSelection; no widget changes.
	 */
	public void setComboSelection(int selectedOption){
		this.selection = selectedOption;
	}

	public int getSelection(){
		return selection;
	}

	/**
	 * Reports the Advanced radio even when its composite is hidden, in which case Standard is
	 * still selected by default.
	 */
	public boolean isAdvanced(){
		return rdbAdvanced.getSelection();
	}

	/**
	 * Gives every child whose own visible flag is false an excluded GridData, then lays out the
	 * composite and all its descendants again so the remaining controls close up.
	 */
	public void excludeGridData(Composite  composite){
		Control[] childControls = composite.getChildren();
		for(int i=0;i<childControls.length;i++){
			// Assumes every child uses GridData; a child with other layout data would fail this
			// cast.
			if(!childControls[i].getVisible()){
				GridData textData = (GridData) childControls[i].getLayoutData();
				textData.exclude =true;
			}
		}
		composite.layout(true,true);
	}
}
