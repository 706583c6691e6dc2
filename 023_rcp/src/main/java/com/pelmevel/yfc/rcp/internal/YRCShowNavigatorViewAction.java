/*
 * Opens the navigator menu view when the action runs; both overridden checks report no errors and
 * no modifications, so neither has anything to flag.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.action.IAction;

public class YRCShowNavigatorViewAction extends YRCAction {
  @Override
  public void execute(IAction action) {
    YRCPlatformUI.openView("com.pelmevel.yfc.rcp.foundation.containers.common.YRCMenuView"); //$NON-NLS-1$
  }

  @Override
  protected boolean checkForErrors() {
    return false;
  }

  @Override
  protected boolean checkForModifications() {
    return false;
  }
}
