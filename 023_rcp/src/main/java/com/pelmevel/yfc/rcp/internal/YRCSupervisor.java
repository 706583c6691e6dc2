/*
 * Wraps one supervisor override. It authenticates a supervisor, checks one permission against the
 * resources held by YRCSupervisorTransactionHandler, and opens a dialog of the given size, title
 * and icon theme when allowed. Supervisor state is cleared on every path, through different calls.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCDialog;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.widgets.Composite;

public class YRCSupervisor {
	private String titleKey;

	private String iconTheme;

	private String permissionID;

	private Composite pnlRoot;

	private int width;

	private int height;

	public YRCSupervisor(Composite pnlRoot, String permissionID,
			String titleKey, String iconTheme, int width, int height) {
		this.pnlRoot = pnlRoot;
		this.width = width;
		this.height = height;
		this.titleKey = titleKey;
		this.iconTheme = iconTheme;
		this.permissionID = permissionID;
	}

	/**
	 * Logs the supervisor in and, if the supervisor has the required permission,
	 * opens the supervisor dialog. The supervisor is logged off afterwards.
	 */
	public void handleAction() {
		// On a failed login only local state is cleared, by quashSupervisor, and the method
		// returns before logoff(), so no logout API call is made. After a successful login, logoff
		// runs whether or not the dialog was shown.
		boolean isValid = login();
		YRCPlatformUI.trace("Supervisor isValid: " + isValid); //$NON-NLS-1$
		YRCPlatformUI.trace("permissionID: " + this.permissionID); //$NON-NLS-1$
		if (isValid) {
			
			if (YRCSupervisorTransactionHandler.hasPermission(this.permissionID)){
				YRCDialog supervisorDlg = new YRCDialog(this.pnlRoot, width, height, this.titleKey,
						this.iconTheme);
				// Because logoff() comes after open(), the supervisor's resources stay loaded
				// until open() returns.
				supervisorDlg.open();
			}else {
				YRCSupervisorTransactionHandler.displayError();				
			}
		} else {
			YRCPlatformUI.trace("Supervisor Login is not valid."); //$NON-NLS-1$
			YRCSupervisorTransactionHandler.quashSupervisor();
			return;
		}
		logoff();
	}

	private boolean login() {
		boolean result = YRCAuthenticator.login(true);
		return result;
	}

	/**
	 * Besides logging off, clears the stored supervisor document, which logoffSupervisor leaves
	 * untouched.
	 */
	private void logoff() {
		YRCPlatformUI.trace("Logoff supervisor."); //$NON-NLS-1$
		YRCSupervisorTransactionHandler.logoffSupervisor();
		YRCSupervisorTransactionHandler.setSupervisorDocument(null);
	}


}
