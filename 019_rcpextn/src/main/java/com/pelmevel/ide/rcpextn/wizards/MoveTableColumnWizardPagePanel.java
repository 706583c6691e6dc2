/*
 * Shows an attach-options group holding a label and an editable combo that offers AFTER and
 * BEFORE, defaulting to AFTER. When the column-move wizard finishes, populateField maps the
 * combo's selection to the field's attach type. Focus on the combo shows its tooltip through the
 * message displayer, which the page sets after construction.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Panel for choosing how a moved table column is attached.
 */

public class MoveTableColumnWizardPagePanel extends Composite implements
IWizardPagePanel {

	private Composite pnlRoot = null;
	private Group grpAttachOptions = null;
	private Combo cmbAttachOptions = null;
	private Label lblAttachOptions = null;


	private IMessageDisplayer msgDisplayer;

	public MoveTableColumnWizardPagePanel(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * The combo is created inside createPnlRoot, so the focus handler can only be added
	 * afterwards.
	 */
	private void initialize() {

		createPnlRoot();
		// The panel is sized 421 by 300, enough to contain pnlRoot's bounds.
		this.setSize(new Point(421, 300));
		addMessageDisplayHandlers(cmbAttachOptions);
	}

	private void addMessageDisplayHandlers(final Control ctrl) {
		ctrl.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				if (MoveTableColumnWizardPagePanel.this.msgDisplayer != null)
					MoveTableColumnWizardPagePanel.this.msgDisplayer
							.showInformation(ctrl.getToolTipText());
			}

			public void focusLost(FocusEvent e) {
			}
		});

	}

	/**
	 * Only the attach type is set here; the wizard sets the attach target.
	 */
	public void populateField(YRCFieldExtension field) {

		switch (cmbAttachOptions.getSelectionIndex()) {
		// The combo is editable, so typed text can leave no item selected; that -1 falls through
		// to AFTER, the same as index 0.
		case -1:
		case 0:
			field.setAttachType("AFTER");
			break;
		case 1:
			field.setAttachType("BEFORE");
			break;

		}


	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.pelmevel.ide.rcpextn.ui.IWizardPagePanel#setMessageDisplayer(com.pelmevel.ide.rcpextn.ui.IMessageDisplayer)
	 */
	public void setMessageDisplayer(IMessageDisplayer messageDisplayer) {
		msgDisplayer=messageDisplayer;
	}

	/**
	 * This method initializes pnlRoot
	 *
	 */
	private void createPnlRoot() {
		// This panel sets no layout of its own, so pnlRoot is placed by the absolute bounds below:
		// 321 by 253 pixels at (10, 9).
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(new GridLayout());
		createGrpAttachOptions();
		pnlRoot.setBounds(new Rectangle(10, 9, 321, 253));
		GridData layoutData6 = new GridData ();
		layoutData6.grabExcessHorizontalSpace = true;
		layoutData6.grabExcessVerticalSpace = true;
	}

	/**
	 * This method initializes grpAttachOptions
	 *
	 */
	private void createGrpAttachOptions() {
		GridLayout layOutData3 = new GridLayout();
		layOutData3.numColumns = 2;
		GridData layoutData1 = new GridData();
		layoutData1.grabExcessHorizontalSpace = true;
		layoutData1.verticalAlignment = GridData.CENTER;
		layoutData1.grabExcessVerticalSpace = false;
		layoutData1.horizontalAlignment = GridData.FILL;
		grpAttachOptions = new Group(pnlRoot, SWT.NONE);
		grpAttachOptions.setLayoutData(layoutData1);
		grpAttachOptions.setLayout(layOutData3);
		lblAttachOptions = new Label(grpAttachOptions, SWT.NONE);
		lblAttachOptions.setText(YRCPlatformUI.getString("Attach_Options"));
		grpAttachOptions.setText(YRCPlatformUI.getString("Attach_Options"));
		createCmbAttachOptions();
	}

	/**
	 * This method initializes cmbAttachOptions
	 *
	 */
	private void createCmbAttachOptions() {
		GridData layoutData2 = new GridData();
		layoutData2.grabExcessHorizontalSpace = true;
		layoutData2.verticalAlignment = GridData.CENTER;
		layoutData2.horizontalAlignment = GridData.FILL;
		// SWT.NONE leaves the combo editable, unlike the read-only combo of the control-move
		// panel.
		cmbAttachOptions = new Combo(grpAttachOptions, SWT.NONE);
		cmbAttachOptions.setLayoutData(layoutData2);
		// Populate the drop down with the "After" and "Before" options
		cmbAttachOptions.setToolTipText(YRCPlatformUI.getString("attach_tooltip"));
		cmbAttachOptions.add(YRCPlatformUI.getString("attach_after"));
		cmbAttachOptions.add(YRCPlatformUI.getString("attach_before"));
		// Item 0 is AFTER and item 1 is BEFORE, matching the switch cases in populateField.
		cmbAttachOptions.setText(YRCPlatformUI.getString("attach_after"));
	}

}
