/*
 * Opens the related-tasks view and then, when a current workbench part is known, activates that
 * part again on the active page. Both overridden checks report no errors and no modifications.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.WorkbenchPart;

public class YRCShowRelatedTaskViewAction extends YRCAction {

  @Override
  public void execute(IAction action) {
    YRCPlatformUI.openView("com.pelmevel.yfc.rcp.YRCRelatedTasksView"); //$NON-NLS-1$
    WorkbenchPart part = YRCDesktopUI.getCurrentPart();
    if (part != null){
        // Activation runs after openView, so the previous part, not the newly opened view, ends up
        // active.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(YRCDesktopUI.getCurrentPart());        
    }        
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
