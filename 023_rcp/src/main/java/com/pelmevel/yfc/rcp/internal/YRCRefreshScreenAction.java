/*
 * Refreshes the page the desktop reports as current: for a wizard, its current page, otherwise the
 * page itself, provided the target implements IYRCRefreshable; anything else is only traced.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCRefreshable;
import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;

public class YRCRefreshScreenAction extends YRCAction {

	public void execute(IAction action) {
		Composite form = YRCDesktopUI.getCurrentPage();

		if (form instanceof YRCWizard) {
			Composite currentPage = ((YRCWizard) form).getCurrentPage();
			if (currentPage instanceof IYRCRefreshable) {
				((IYRCRefreshable) currentPage).refresh();
			} else {
				YRCPlatformUI
						.trace("Cannot refresh the current wizard page. Page is not refreshable.");
			}
		} else if (form instanceof IYRCRefreshable) {
			((IYRCRefreshable) form).refresh();
		} else {
			YRCPlatformUI
					.trace("Failed to refresh the current screen. Screen is not refreshable.");
		}
	}

	/**
	 * Both checks report false unconditionally for this action.
	 */
	protected boolean checkForErrors() {
		return false;
	}

	protected boolean checkForModifications() {
		return false;
	}
}
