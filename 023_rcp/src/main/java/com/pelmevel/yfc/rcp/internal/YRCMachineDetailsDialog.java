/*
 * Shows a JFace dialog with a machine id field limited to 24 characters, a machine name field
 * limited to 40, and OK and Cancel buttons. close copies both texts into string fields before the
 * widgets are disposed, so getMachineId and getMachineName can be read once open returns; before
 * close runs they return null. Values are captured on OK and Cancel alike, so callers tell the two
 * apart by the return code of open.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This is the default machine-details dialog. It collects the machine id
 * and machine name.
 * 
 *
 */
public class YRCMachineDetailsDialog extends Dialog {

	private Text txtMachineName;
	private Text txtMachineId;
	private String machineName;
	private String machineId;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public YRCMachineDetailsDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The composite from super.createDialogArea keeps its layout data, but its layout is
		// replaced by a two-column grid of label and field pairs.
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		
		Label label = new Label(container, SWT.NONE);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		label.setText(YRCPlatformUI.getString("Machine_Id"));

		txtMachineId = new Text(container, SWT.BORDER);
		txtMachineId.setTextLimit(24);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Only the id field has a width hint; the name field sits in the same column and fills it.
		gd.widthHint = 100;
		txtMachineId.setLayoutData(gd);

		label = new Label(container, SWT.NONE);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		label.setText(YRCPlatformUI.getString("Machine_Name"));

		txtMachineName = new Text(container, SWT.BORDER);
		txtMachineName.setTextLimit(40);
		txtMachineName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// true makes OK the shell's default button.
		createButton(parent, IDialogConstants.OK_ID, YRCPlatformUI.getString("OK"), true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				YRCPlatformUI.getString("Cancel"), false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(YRCPlatformUI.getString("Machine_Details"));
	}

	public String getMachineId() {
		return machineId;
	}

	public String getMachineName() {
		return machineName;
	}
	
	@Override
	public boolean close() {
		// Reads the widgets while they still exist, because super.close disposes them.
		machineId = txtMachineId.getText();
		machineName = txtMachineName.getText();
		return super.close();
	}
}
