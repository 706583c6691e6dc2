/*
 * Builds the wizard panel for defining a hot key binding: a key sequence field above an action
 * group holding a wizard/page scope choice, an action id and an action class. The constructor lays
 * out the widgets, fills and locks them from an existing field extension's data attributes map if
 * one is given, and forces wizard scope when the form is not a wizard. Only after that does it
 * attach the modify and focus listeners. Each edit re-runs the all-or-none check in canFinish and
 * updates the dirty flag. populateField writes the same four attributes back using the keys that
 * populateEntries reads.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCInternalConstants;

import java.util.HashMap;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

@SuppressWarnings({"rawtypes","unchecked"})
public class HotKeyBindingWizardPagePanel extends Composite implements
		IWizardPagePanel {

	// Set through setMessageDisplayer; the modify listener calls it without a null check, so it
	// must be set before any of the three text fields changes, while the focus handler tolerates
	// null.
	private IMessageDisplayer msgDisplayer;
	// Extension being edited, or null for a new binding, in which case the constructor skips
	// populateEntries.
	private YRCFieldExtension fieldExtention;
	private Group grpActionDefn = null;
	private Label lblActionId = null;
	private Text txtActionId = null;
	private Label lblActionClass = null;
	private Text txtActionClass = null;
	private Composite cmpKeySequence = null;
	private Label label = null;
	private Text txtKeySequence = null;
	// Stays false until the first edit, even when populateEntries filled the key sequence, because
	// listeners are attached afterwards.
	private boolean isPageDirty = false;

	private Label lblScope;

	// Its selection is what populateField stores as the wizard-level flag.
	private Button btnScopeWizardLevel;

	private Button btnScopePageLevel;

	private YRCFormExtension formExtension;

	public HotKeyBindingWizardPagePanel(Composite parent, int style, int op,
			Widget selectedControl, YRCFieldExtension fieldExtention,
			YRCFormExtension formExtension) {
		// initialize must run before populateEntries because it creates the widgets that
		// populateEntries writes to.
		super(parent, style);
		this.fieldExtention = fieldExtention;
		this.formExtension = formExtension;
		initialize();
		if (fieldExtention != null) {
			populateEntries();
		}
		// For a non-wizard form the scope is fixed at wizard level with both radios disabled,
		// overriding the default for a new binding.
		if(!this.formExtension.isWizard()){
			btnScopeWizardLevel.setSelection(true);
			btnScopePageLevel.setSelection(false);
			btnScopePageLevel.setEnabled(false);
			btnScopeWizardLevel.setEnabled(false);
		}
		// Listeners are attached last, so the setText calls in populateEntries trigger no
		// validation while no message displayer is set yet.
		addValidationListners();
		addToolTips();
	}

	private void addToolTips() {
		txtKeySequence.setToolTipText(YRCPlatformUI
				.getString("EnterValidKeySequenceTooltip"));
		// The focus handler reads the tool tip when focus arrives, so the text set just above is
		// what it shows.
		addMessageDisplayHandlers(txtKeySequence);

		txtActionClass.setToolTipText(YRCPlatformUI
				.getString("EnterValidActionClassTooltip"));
		addMessageDisplayHandlers(txtActionClass);

		txtActionId.setToolTipText(YRCPlatformUI
				.getString("EnterValidActionIdTooltip"));
		addMessageDisplayHandlers(txtActionId);
	}

	private void populateEntries() {
		HashMap dataAttributesMap = fieldExtention.getDataAttributesMap();
		// An existing binding keeps its stored scope: the string "true" selects wizard level, and
		// any other value or a missing key selects page level. Every branch disables both radios,
		// so the scope cannot be changed.
		if(formExtension.isWizard() ){
			String isWzExtnLevel = (String)dataAttributesMap.get(YRCInternalConstants.IS_EXTN_KEY_CONTEXT_WIZARD_LEVEL);
			if ("true".equals(isWzExtnLevel)) {
				btnScopeWizardLevel.setSelection(true);
				btnScopePageLevel.setSelection(false);
				btnScopePageLevel.setEnabled(false);
				btnScopeWizardLevel.setEnabled(false);
			} else {
				btnScopeWizardLevel.setSelection(false);
				btnScopePageLevel.setSelection(true);
				btnScopePageLevel.setEnabled(false);
				btnScopeWizardLevel.setEnabled(false);
			}
		} else {
			btnScopeWizardLevel.setSelection(true);
			btnScopePageLevel.setSelection(false);
			btnScopePageLevel.setEnabled(false);
			btnScopeWizardLevel.setEnabled(false);
		}
		
		// Each non-void stored value is shown and its field disabled, while void ones stay
		// editable; for example, a map with only ExtnKeySequence set locks that field and leaves
		// the action id and class open.
		if (!YRCPlatformUI.isVoid((String) dataAttributesMap
				.get("ExtnKeySequence"))) {
			txtKeySequence.setText((String) dataAttributesMap
					.get("ExtnKeySequence"));
			txtKeySequence.setEnabled(false);
		}
		if (!YRCPlatformUI.isVoid((String) dataAttributesMap
				.get("ExtnActionId"))) {
			txtActionId.setText((String) dataAttributesMap.get("ExtnActionId"));
			txtActionId.setEnabled(false);
		}
		if (!YRCPlatformUI.isVoid((String) dataAttributesMap
				.get("ExtnActionClass"))) {
			txtActionClass.setText((String) dataAttributesMap
					.get("ExtnActionClass"));
			txtActionClass.setEnabled(false);
		}
	}

	private void addValidationListners() {
		// A single listener is shared by the three fields; it passes canFinish's result, which is
		// null when the fields are consistent, to the displayer, then recomputes the dirty flag.
		ModifyListener validationListener = new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				msgDisplayer.showError(canFinish());
				if (event.widget.equals(txtActionId)) {
					validateActionId();
				}
				setPageDirty();
			}

		};

		txtKeySequence.addModifyListener(validationListener);
		txtActionId.addModifyListener(validationListener);
		txtActionClass.addModifyListener(validationListener);
	}

	protected void validateActionId() {

		if (!YRCPlatformUI.isVoid(txtActionId.getText())) {

		}
	}

	@Override
	public void setMessageDisplayer(IMessageDisplayer msgDisplayer) {
		this.msgDisplayer = msgDisplayer;
	}

	// Shows the control's tool tip as an information message each time the control gains focus.
	private void addMessageDisplayHandlers(final Control ctrl) {

		ctrl.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				if (msgDisplayer != null) {
					msgDisplayer.showInformation(ctrl.getToolTipText());
				}

			}

		});

	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// A single column stacks the key sequence row above the action group, in the order they
		// are created below.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginHeight = 15;
		this.setLayout(gridLayout);
		createCmpKeySequence();
		createGrpActionDefn();
		this.setSize(new Point(371, 253));

	}

	@Override
	public void populateField(YRCFieldExtension yrcFieldExtension) {
		// Stores each field's text as is, empty strings included, and the scope as "true" or
		// "false" via String.valueOf, matching the comparison in populateEntries.
		HashMap dataAttributesMap = yrcFieldExtension.getDataAttributesMap();
		dataAttributesMap
				.put("ExtnActionId", txtActionId.getText());
		dataAttributesMap.put("ExtnActionClass", txtActionClass.getText());
		dataAttributesMap.put("ExtnKeySequence",
				txtKeySequence.getText());
		dataAttributesMap.put(
				YRCInternalConstants.IS_EXTN_KEY_CONTEXT_WIZARD_LEVEL,
				String.valueOf(btnScopeWizardLevel.getSelection()));

	}

	// Returns null when the three fields are all void or all filled, otherwise a fixed message;
	// for example, a typed key sequence with a void action id and class yields the message, and
	// filling both clears it.
	public String canFinish() {

		String errorMsg = "Enter dependent mandatory fields";
		// Either all three fields are empty or all three are filled in
		if ((YRCPlatformUI.isVoid(this.txtActionClass.getText())
				&& YRCPlatformUI.isVoid(this.txtActionId.getText()) && YRCPlatformUI
					.isVoid(this.txtKeySequence.getText()))
				|| (!YRCPlatformUI.isVoid(this.txtActionClass.getText())
						&& !YRCPlatformUI.isVoid(this.txtActionId.getText()) && !YRCPlatformUI
						.isVoid(this.txtKeySequence.getText()))) {
			errorMsg = null;
		}
		return errorMsg;
	}

	/**
	 * This method initializes grpActionDefn
	 * 
	 */
	private void createGrpActionDefn() {
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.FILL;
		gridData6.grabExcessVerticalSpace = false;
		gridData6.horizontalSpan = 2;
		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.horizontalSpan = 2;
		// With three columns, the scope label and its two radios fill one row, and each later
		// label sits beside a text whose horizontalSpan of 2 takes the other two columns.
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.BEGINNING;
		gridData1.grabExcessVerticalSpace = true;
		grpActionDefn = new Group(this, SWT.NONE);
		grpActionDefn.setToolTipText(YRCPlatformUI.getString("ActionDefinition"));
		grpActionDefn.setText(YRCPlatformUI.getString("ActionDefinition"));
		grpActionDefn.setLayoutData(gridData1);
		grpActionDefn.setLayout(gridLayout1);

		lblScope = new Label(grpActionDefn, SWT.NONE);
		lblScope.setText(YRCPlatformUI.getString("extn_Scope"));
		
		// This is a template copied through GridDataFactory.copyData, so each radio gets its own
		// GridData instance.
		GridData gridData60 = new GridData();
		gridData60.horizontalAlignment = GridData.FILL;
		gridData60.verticalAlignment = GridData.FILL;
		gridData60.grabExcessVerticalSpace = false;

		btnScopeWizardLevel = new Button(grpActionDefn, SWT.RADIO);
		btnScopeWizardLevel.setText(YRCPlatformUI.getString("extn_Wizard_Level"));
		
		btnScopePageLevel = new Button(grpActionDefn, SWT.RADIO);
		btnScopePageLevel.setText(YRCPlatformUI.getString("extn_Page_Level"));
		btnScopePageLevel.setLayoutData(GridDataFactory.copyData(gridData60));
		btnScopeWizardLevel.setLayoutData(GridDataFactory.copyData(gridData60));
		btnScopeWizardLevel.setSelection(true);
		
		lblActionId = new Label(grpActionDefn, SWT.NONE);
		lblActionId.setText("Action Id");
		txtActionId = new Text(grpActionDefn, SWT.BORDER);
		txtActionId.setLayoutData(gridData5);
		lblActionClass = new Label(grpActionDefn, SWT.NONE);
		lblActionClass.setText(YRCPlatformUI.getString("ActionClass"));
		txtActionClass = new Text(grpActionDefn, SWT.BORDER);
		txtActionClass.setLayoutData(gridData6);
	}

	/**
	 * This method initializes cmpKeySequence
	 * 
	 */
	private void createCmpKeySequence() {
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.horizontalAlignment = GridData.FILL;
		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = false;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		// Two columns: the label at its natural width beside a text that grabs the remaining
		// width.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		cmpKeySequence = new Composite(this, SWT.NONE);
		
		cmpKeySequence.setLayout(gridLayout);
		cmpKeySequence.setLayoutData(gridData2);
		
		label = new Label(cmpKeySequence, SWT.NONE);
		label.setText(YRCPlatformUI.getString("KeySequence"));
		label.setLayoutData(gridData3);
		txtKeySequence = new Text(cmpKeySequence, SWT.BORDER);
		txtKeySequence.setLayoutData(gridData);
	}

	public boolean isPageDirty() {
		return isPageDirty;
	}

	// Only the key sequence decides dirtiness: with it void the page is clean even if the action
	// id or class hold text.
	protected void setPageDirty() {
		if (YRCPlatformUI.isVoid(txtKeySequence.getText())) {
			isPageDirty = false;
		} else {
			isPageDirty = true;
		}
	}

}
