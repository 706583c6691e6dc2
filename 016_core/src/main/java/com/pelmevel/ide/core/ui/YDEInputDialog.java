/*
 * Extends JFace's InputDialog with an optional password mode, in which the text field echoes '*',
 * and makes the text field and OK button publicly reachable. When the text field loses focus to
 * anything other than the Cancel button, focus moves to OK, so a following Enter confirms the
 * dialog.
 */
package com.pelmevel.ide.core.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class YDEInputDialog extends InputDialog {
	private boolean isTextPasswd = false;

	public YDEInputDialog(Shell parentShell, String dialogTitle,
			String dialogMessage, String initialValue,
			IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
	}

	/**
	 * isTextPasswd must be set in the constructor, before the dialog opens, because
	 * createDialogArea reads it while the controls are built.
	 */
	public YDEInputDialog(Shell parentShell, String dialogTitle,
			String dialogMessage, String initialValue,
			IInputValidator validator, boolean isTextPasswd) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		this.isTextPasswd = isTextPasswd;
	}

	@Override
	public Text getText() {
		return super.getText();
	}

	@Override
	public Button getOkButton() {
		return super.getOkButton();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The superclass builds the text field first; getText would otherwise have nothing to
		// attach the listener or echo char to.
		Control ctrl = super.createDialogArea(parent);
		getText().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent fe) {
				if (!getButton(IDialogConstants.CANCEL_ID).isFocusControl()) {
					getOkButton().setFocus();
				}
			}
		});
		if (isTextPasswd) {
			getText().setEchoChar('*');
		}
		return ctrl;
	}
}
