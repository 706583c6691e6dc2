package com.pelmevel.ide.greex.rule.actions.cheatsheets;

import com.pelmevel.ide.core.YDEUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.cheatsheets.ICheatSheetAction;
import org.eclipse.ui.cheatsheets.ICheatSheetManager;
import org.eclipse.ui.cheatsheets.OpenCheatSheetAction;

/**
 * Serves both as a workbench menu action delegate and as a cheat sheet action. Both entry points
 * open a cheat sheet by its id.
 */
public class CSAOpenCheatsheet extends Action implements
        IWorkbenchWindowActionDelegate, ICheatSheetAction {

    public void dispose() {
        // Do nothing here but this method is needed for the interface
    }

    public void init(IWorkbenchWindow window) {
        // Do nothing here but this method is needed for the interface
    }

    /**
     * This method is called when the menu item for the cheatsheet is clicked
     */
    public void run(IAction action) {
        new OpenCheatSheetAction("com.pelmevel.ide.greex.editor.cs.greexeditor")
                .run();
    }

    public void selectionChanged(IAction action, ISelection selection) {
        // Do nothing here but this method is needed for the interface
    }

    /**
     * This is called by clicking links in the cheatsheet
     * @param params
     */
    public void run(String[] params, ICheatSheetManager manager) {
    	
        // Choose to be successful
        notifyResult(true);
        // Success is reported before this check, so a void first parameter opens nothing but still
        // counts as a successful run.
        if((!YDEUtils.isVoid(params[0])))
        {
	        // Run the job after 50 milliseconds to make sure UI doesn't hang at the time of running this action
	        CheatsheetSwitchJob job = new CheatsheetSwitchJob(this, "SwitchCheatsheet", params[0]);
	        // The switch is deferred to a background job, which hands the open back to the UI
	        // thread.
	        job.schedule(50L);
        }
    }

    /**
     * Job to Switch from one cheatsheet to another
     *
     */
    public static class CheatsheetSwitchJob extends Job
    {
    	String cheatsheetId;
    	private final CSAOpenCheatsheet owner;

        public CheatsheetSwitchJob(CSAOpenCheatsheet owner, String name, String cheatsheetId) {
            super(name);
            this.owner = owner;
            this.cheatsheetId = cheatsheetId;
        }

        protected IStatus run(IProgressMonitor monitor) {

            // A job runs off the UI thread. Opening a cheat sheet touches workbench UI, so it is
            // posted to the display thread.
            PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                public void run() {
                	new OpenCheatSheetAction(cheatsheetId).run();
                }
            });
            // This returns OK as soon as the open is queued, so the job status does not reflect
            // whether the cheat sheet opened.
            return Status.OK_STATUS;
        }
    }
}
