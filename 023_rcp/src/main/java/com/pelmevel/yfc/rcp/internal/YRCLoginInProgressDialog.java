package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal message shown while the login page submitted through the browser is being answered. It
 * has no buttons: YRCAuthenticator closes it when the browser's title shows the login's result.
 */
public class YRCLoginInProgressDialog extends Dialog {

	public YRCLoginInProgressDialog(Shell parentShell) {
		super(parentShell);
		// Without SWT.CLOSE the title bar has no close button, so the user cannot dismiss the
		// dialog.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		// The message is kept 20 pixels from each edge of the dialog.
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 20;
		container.setLayout(gridLayout);

		Label label = new Label(container, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		label.setText(YRCPlatformUI.getString("Login_In_Progress"));
		return container;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning null leaves the dialog with no buttons, so only its owner can close it.
		return null;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(YRCPlatformUI.getString("Login"));
	}
}
