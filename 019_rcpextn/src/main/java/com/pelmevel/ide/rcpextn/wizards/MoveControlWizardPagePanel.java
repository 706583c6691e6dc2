/*
 * Builds the page body that attaches a selected (moved) control relative to a target control, then
 * writes that choice into the moved control's field extension. The constructor lays out a
 * two-column grid with the moved control's read-only name, a read-only combo of AFTER and BEFORE
 * (plus WITHIN when the target is an empty plain composite), and a hidden, unchecked box. When the
 * wizard finishes, populateField first re-points extensions that refer to the moved control. It
 * then sets the moved field's attach type from the combo index and its attach target to the target
 * control's name. The page calls setMessageDisplayer only after construction, so focus messages
 * can appear only from then on.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ToggleExtnAction;
import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class MoveControlWizardPagePanel  extends Composite implements
		IWizardPagePanel {

	// Variables
	private IMessageDisplayer msgDisplayer;
	private RcpExtnWizard wizard;
	private Combo cmbAttachOptions;
	private Composite attachComposite;
	/**
	 * The control the moved one is attached to: its "name" data becomes the new attachTo, and its
	 * type decides whether WITHIN is offered.
	 */
	private Control targetControl;

	/**
	 * Created unchecked and invisible; populateField re-points the controls attached to the moved
	 * one only while it stays unchecked.
	 */
	private Button chkMoveAttachControls;
	private Label lblName;
	private Text txtName1;

	public MoveControlWizardPagePanel(Composite parent, int style,
			RcpExtnWizard wizard, Control targetControl) {
		super(parent, style);
		this.wizard = wizard;
		this.targetControl = targetControl;
		initialize();
	}

	/**
	 * Children are built before the focus handlers are added, because the handlers need the check
	 * box and combo to exist already.
	 */
	private void initialize() {
		this.setSize(new Point(404, 275));
		GridLayout compositeGridLayout1 = new GridLayout();
		compositeGridLayout1.numColumns = 1;
		compositeGridLayout1.marginWidth = 10;
		compositeGridLayout1.verticalSpacing = 10;
		compositeGridLayout1.marginHeight = 15;
		this.setLayout(compositeGridLayout1);

		createAttachComposite();
		createContentsForMove();
		addMessageDisplayHandlers(chkMoveAttachControls);
		addMessageDisplayHandlers(cmbAttachOptions);
	}

	private void createContentsForMove() {
	}

	/**
	 * The grid fills row by row: name label and text, attach label and combo, then the check box
	 * spanning both columns, so the creation order here fixes the layout.
	 */
	private void createAttachComposite() {
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 2;
		gridLayout3.makeColumnsEqualWidth = false;
		gridLayout3.horizontalSpacing = 5;
		GridData gd2 = new GridData();
		gd2.horizontalAlignment = GridData.FILL;
		gd2.grabExcessHorizontalSpace = true;
		gd2.grabExcessVerticalSpace = true;
		gd2.verticalAlignment = GridData.BEGINNING;
		attachComposite = new Composite(this, SWT.NONE);
		attachComposite.setLayout(gridLayout3);
		attachComposite.setLayoutData(gd2);
		lblName = new Label(attachComposite, SWT.NONE);
		lblName.setText(YRCPlatformUI.getString("control_name"));
		// This is the moved (selected) widget's name, not the target's, and it shadows the field
		// of the same name; it must be a non-null String because Text.setText rejects null.
		String targetControl = (String) wizard.getSelectedWidget().getData("name");

		txtName1 = new Text(attachComposite, SWT.BORDER);
		txtName1.setText(targetControl);

		txtName1.setEditable(false);

		txtName1.setLayoutData(gridData2);
		Label lblAttachTo = new Label(attachComposite, SWT.NONE);
		lblAttachTo.setText(YRCPlatformUI.getString("Attach_Options"));

		createAttachOptions();

		createMoveAttachedControls();

		// -1 equals SWT.DEFAULT, so the text takes its preferred width, while FILL and the grabbed
		// space stretch it across the column.
		gridData2.widthHint = -1;
	}

	private void addMessageDisplayHandlers(final Control ctrl) {
		ctrl.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				// msgDisplayer stays null until RcpExtnWizardPage.createControl calls
				// setMessageDisplayer after building this panel, so earlier focus events show
				// nothing.
				if (MoveControlWizardPagePanel.this.msgDisplayer != null)
					MoveControlWizardPagePanel.this.msgDisplayer
							.showInformation(ctrl.getToolTipText());
			}

			public void focusLost(FocusEvent e) {
			}
		});

	}

	private void createMoveAttachedControls() {
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.BEGINNING;
		gridData4.grabExcessVerticalSpace = true;
		gridData4.horizontalSpan = 2;
		gridData4.horizontalAlignment = GridData.FILL;
		chkMoveAttachControls = new Button(attachComposite, SWT.CHECK);
		chkMoveAttachControls.setToolTipText(YRCPlatformUI.getString("Move_Attached_Control_Tooltip"));

		chkMoveAttachControls.setLayoutData(gridData4);
		chkMoveAttachControls.setText(YRCPlatformUI.getString("Move_Attached_Control"));
		chkMoveAttachControls.setSelection(false);
		chkMoveAttachControls.setVisible(false);
	}

	private void createAttachOptions() {
		GridData gridData9 = new GridData();
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.grabExcessVerticalSpace = true;
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.verticalAlignment = GridData.BEGINNING;
		cmbAttachOptions = new Combo(attachComposite, SWT.READ_ONLY);
		cmbAttachOptions.setToolTipText(YRCPlatformUI.getString("attach_tooltip"));

		cmbAttachOptions.setVisible(true);
		cmbAttachOptions.setEnabled(true);

		cmbAttachOptions.setLayoutData(gridData9);
		// Items go in as AFTER, BEFORE, WITHIN, matching cases 0, 1 and 2 of the switch in
		// populateField; setting the text of a read-only combo selects the item with that text.
		cmbAttachOptions.removeAll();
		cmbAttachOptions.add(YRCPlatformUI.getString("attach_after"));
		cmbAttachOptions.add(YRCPlatformUI.getString("attach_before"));
		cmbAttachOptions.setText(YRCPlatformUI.getString("attach_after"));

		// An empty composite also offers attaching the control within it.
		if (targetControl instanceof Composite || targetControl instanceof Group) {
			Composite selected = (Composite) targetControl;
			// Combo, CCombo, Table and StyledText are Composite subclasses in SWT, so they are
			// excluded here even when they report no children.
			if (selected.getChildren().length == 0
					&& !(targetControl instanceof Combo)
					&& !(targetControl instanceof CCombo)
					&& !(targetControl instanceof Table)
					&& !(targetControl instanceof StyledText)) {
				cmbAttachOptions.add(YRCPlatformUI.getString("attach_within"));
				cmbAttachOptions.setText(YRCPlatformUI.getString("attach_within"));
			}
		}
	}

	/**
	 * Reads the moved control's old attachTo and attachType before they are overwritten further
	 * down; reversing that order would copy the new values instead. Worked case: moved M is AFTER
	 * A and target T is attached to M. T then takes A and AFTER, and M is attached to T, so the
	 * two never point at each other.
	 */
	public void populateField(YRCFieldExtension ctrlField) {
		YRCFieldExtension field = null;
		String targetControlName = (String) targetControl.getData("name");
		field = wizard.getForm().getFieldExtention(targetControlName);

		// A target field attached to the moved control takes over the moved control's attachment
		if(wizard.getField()!=null) {
			if (field!=null){
				if(ctrlField.getName().equals(field.getAttachTo())) {
					field.setAttachTo(ctrlField.getAttachTo());
					field.setAttachType(ctrlField.getAttachType());
				}
			}
		}

		// While the box is unchecked, controls attached to the moved control get a new anchor so
		// they stay in place; WITHIN attachments are left alone.
		if (!chkMoveAttachControls.getSelection()) {
			// Re-attach the controls that were attached to the moved control
			if (wizard.getField()!=null && !YRCPlatformUI.isVoid(wizard.getField().getAttachTo())) {
				ArrayList<YRCFieldExtension> ctrlNameFields = wizard.getForm().getAttachedControls(ctrlField.getName());
				for( YRCFieldExtension extn : ctrlNameFields) {
					if(!extn.getAttachType().equals("WITHIN")) {
						extn.setAttachTo(ctrlField.getAttachTo());
						extn.setAttachType(ctrlField.getAttachType());
					}
				}
			} else {
				ArrayList<YRCFieldExtension> ctrlNameFields = wizard.getForm().getAttachedControls(ctrlField.getName());
				// Otherwise the dependents move to the control returned by getAdjacentControl with
				// argument 1, keeping their attach types, but only if that control has a name.
				Control ctrl = ExtnToolUtils.getAdjacentControl((Control)wizard.getSelectedWidget(), 1);
				if(ctrl!=null && ctrlNameFields.size()>0) {
					String name = (String) ctrl.getData("name");
					if(!YRCPlatformUI.isVoid(name)) {
						for(int i=0;i<ctrlNameFields.size();i++) {
							YRCFieldExtension extn = ctrlNameFields.get(i);
							if(!extn.getAttachType().equals("WITHIN")) {
								extn.setAttachTo(name);
							}
						}
					}
				} else if (ctrl==null && ctrlNameFields.size()>0) {
					YRCFieldExtension firstField = ctrlNameFields.get(0);
					firstField.setAttachTo((String) ((Control)wizard.getSelectedWidget()).getParent().getData("name"));
					firstField.setAttachType("WITHIN");
					for(int i=1;i<ctrlNameFields.size();i++) {
						YRCFieldExtension extn = ctrlNameFields.get(i);
						if(!extn.getAttachType().equals("WITHIN")) {
							extn.setAttachTo(firstField.getName());
						}
					}
				}

			}
		}
		// Any other index, such as -1, leaves the attach type as it was.
		switch (cmbAttachOptions.getSelectionIndex()) {
		case 0:
			ctrlField.setAttachType("AFTER");
			break;
		case 1:
			ctrlField.setAttachType("BEFORE");
			break;
		case 2:
			ctrlField.setAttachType("WITHIN");
			break;
		}
		ctrlField.setAttachTo(targetControlName);
		
		ctrlField.setVisible(true);
		ctrlField.setEnabled(true);
		
		// Setting the wizard page id
		IYRCComposite iyrcComposite = ToggleExtnAction.getIYRCComposite(wizard.getSelectedWidget());
		if (iyrcComposite instanceof YRCWizard) {
			YRCWizard yrcWizard = (YRCWizard) iyrcComposite;
			ctrlField.setWizardPageId(yrcWizard.getCurrentPageID());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelmevel.ide.rcpextn.ui.IWizardPagePanel#setMessageDisplayer(com.pelmevel
	 * .ide.rcpextn.ui.IMessageDisplayer)
	 */
	public void setMessageDisplayer(IMessageDisplayer messageDisplayer) {
		msgDisplayer = messageDisplayer;
	}

	/**
	 * Focus goes to the attach combo, whose focus handler then shows its tooltip as a message.
	 */
	@Override
	public boolean setFocus() {
		return cmbAttachOptions.setFocus();
	}

}
