/*
 * Shows or hides the related tasks view each time it runs, tracking which one to do next in a
 * static flag shared by all instances.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class YRCToggleRelatedTasksViewAction extends YRCAction {

	private static boolean isVisible=true;
	
	public void execute(IAction action)
      {	
		// The flag is flipped before the view call, so it records the state the view is expected
		// to have afterwards.
		if(isVisible) { 
			isVisible=!isVisible;
			YRCPlatformUI.hideView("com.pelmevel.yfc.rcp.YRCRelatedTasksView");
		}
		
		else {
			isVisible=!isVisible;
			YRCPlatformUI.openView("com.pelmevel.yfc.rcp.YRCRelatedTasksView");
			// Returns focus to the active editor, if one is open, after the view opens.
			IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if (activeEditor != null) {
				activeEditor.setFocus();
			}
		}
			
      }
	  
	  protected boolean checkForErrors(){
        return false;
     } 
   
     protected boolean checkForModifications(){
        return false;
	 }
	 
	 
	/**
	 * Lets other code resync the flag when the view is opened or closed some other way; otherwise
	 * the next run would repeat the state the view already has.
	 */
	public static void setVisible(boolean isViewVisible) {
		isVisible = isViewVisible;
	}
	
}
