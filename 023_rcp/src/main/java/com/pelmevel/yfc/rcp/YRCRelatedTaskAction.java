package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCActionActivator;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTasksManager;

import org.eclipse.jface.action.IAction;

public abstract class YRCRelatedTaskAction  extends YRCAction
{

	/**
	 * Called when the user clicks a "Related Task" with an instance of <code>IAction</code>. Obtains the
	 * 	<code>YRCRelatedTask</code> object associated with the <code>actionId</code> from <code>YRCRelatedTasksManager</code>
	 * and passes it to <code>executeTask</code> if the current editor can execute a new task.
	 */

	public final void execute(IAction action)
	{
		// A task counts as visible only when the manager has a task registered under this action's
		// id; otherwise the click is dropped.
		if (!isVisible(action))
		{			
			YRCPlatformUI.trace("Related task is not visible on the view, ignoring this invocation.");			
			// When disableAction() says so, the action id is handed back to the activator before
			// returning, so an ignored click can reactivate it.
			if(disableAction())
			{
				YRCActionActivator.getInstance().activate(action.getId());
			}
			return;
		}
	
		// The cast assumes the active part is a YRCEditorPart; any other part type throws
		// ClassCastException here.
		YRCEditorPart editorPart = (YRCEditorPart) YRCDesktopUI.getCurrentPart();
		// The editor decides whether a new task may start; when it refuses, executeTask is never
		// called.
		if(editorPart.canExecuteNewTask()) {		
			YRCRelatedTask newTask   = YRCRelatedTasksManager.getTaskFromActionId(action.getId());						
			executeTask(action, (YRCEditorInput)editorPart.getEditorInput(), newTask);
		}
	}

	private boolean isVisible(IAction action)
	{		
		YRCRelatedTask relatedTask = YRCRelatedTasksManager.getTaskFromActionId(action.getId());
		if(YRCPlatformUI.isVoid(relatedTask))
		{
			return false;
		}
		return true;		
	}

	/**
	 * Called from <code>execute</code> with the clicked action, the input of the active editor and the
	 * 	<code>YRCRelatedTask</code> object associated with the <code>actionId</code>.
	 */
	public abstract void executeTask(IAction action,
			YRCEditorInput activeEditorInput, YRCRelatedTask task);

	protected boolean checkForErrors()
	{
		return super.checkForErrors();
	}

	protected boolean checkForModifications()
	{
		return super.checkForModifications();
	}

}
