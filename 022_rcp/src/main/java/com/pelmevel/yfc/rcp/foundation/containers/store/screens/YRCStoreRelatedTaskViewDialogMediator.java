package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCEditorInput;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.foundation.containers.callcenter.IYRCCallCenterTaskContributor;
import com.pelmevel.yfc.rcp.foundation.containers.common.YRCContainerRelatedTaskDialogMediator;
import com.pelmevel.yfc.rcp.foundation.containers.store.IYRCStoreTaskContributor;

import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;

/**
 * This is the mediator class for YRCStoreRelatedKeyAssistDialog. This is used to create, open and update the YRCStoreRelatedKeyAssistDialog.
 * 
 */
public final class YRCStoreRelatedTaskViewDialogMediator {
	private static YRCStoreRelatedTaskViewDialogMediator _instance = new YRCStoreRelatedTaskViewDialogMediator();
	YRCStoreRelatedKeyAssistDialog dialog = null;
	IYRCStoreTaskContributor contributor;
	public static YRCStoreRelatedTaskViewDialogMediator getInstance(){
		return _instance;
	}
	/**
	 * This method shall create a new related Task Dialog and carry the instance
	 * to all the other editors for other actions for opening of Editors
	 * 
	 * @param elemTasks
	 * @param shell
	 */
	public void createRelatedTaskDialog(Element elemTasks, Shell shell) {
		dialog = new YRCStoreRelatedKeyAssistDialog(elemTasks, shell);
	}

	public void openEditor(IAction action, String editorID, String[] navArgs,
			String taskName) {
		contributor = getContributor();
		// Needs a contributor that allows leaving the current editor, a task found in the dialog's
		// task XML for the action id, and non-null input; if any is missing, no editor opens.
		if (action != null && contributor != null
				&& contributor.canMoveToNextEditor()) {
			String actionID = action.getId();
			if(YRCPlatformUI.isVoid(actionID)){
				return;
			}
			Element elemTask = getTaskDefinition(actionID);
			if (elemTask != null && contributor.canPerformNextTask(elemTask)) {
				String taskID = elemTask.getAttribute("ID");
				String categoryID = elemTask.getAttribute("CategoryID");
				Element elemInput = contributor.getInputForTask(categoryID,
						taskID);
				if (elemInput != null) {
					YRCPlatformUI.openEditor(editorID, new YRCEditorInput(elemInput,navArgs,taskName));
				}
			}
		}
	}

	/**
	 * This method shall open the Editor for all other Related Task Changes
	 * 
	 * @param action
	 * @param editorID
	 * @param navArgs
	 */
	public void openEditor(IAction action, String editorID, String[] navArgs,
			YRCRelatedTask newTask, YRCEditorInput editorInput) {
		contributor = getContributor();
		if (action != null && contributor != null) {
			String actionID = action.getId();
			if (YRCPlatformUI.isVoid(actionID)) {
				return;
			}
			// This overload looks up input by task id alone. When the contributor returns null,
			// editorInput's XML is used, so editorInput must be non-null in that case.
			String categoryID = ""; // Explicitly set categoryId to blank
			String taskID = newTask.getId();
			Element elemInput = contributor.getInputForTask(categoryID, taskID);
			if (elemInput != null) {
				YRCPlatformUI.openEditor(editorID, new YRCEditorInput(elemInput,
						navArgs, taskID));
			} else {
				elemInput = editorInput.getXml();
				YRCPlatformUI.openEditor(editorID, new YRCEditorInput(elemInput,
						navArgs, taskID));
			}
		}
	}

	/**
	 * This method shall open the Editor for all other Related Task Changes
	 * 
	 * @param action
	 * @param editorID
	 * @param navArgs
	 * @param elemInput
	 */
	public void openEditor(IAction action, String editorID, String[] navArgs,
			String taskName, Element elemInput) {
		contributor = getContributor();
		if (action != null && contributor != null
				&& contributor.canMoveToNextEditor()) {
			String actionID = action.getId();
			// Opens the editor with the given input as is, without looking up the task definition
			// or calling canPerformNextTask.
			if (YRCPlatformUI.isVoid(actionID) || (elemInput == null)) {
				return;
			}
			YRCPlatformUI.openEditor(editorID, new YRCEditorInput(elemInput,
					navArgs, taskName));
		}
	}  

	/**
	 * Returns the Task Definition for the action ID sent.
	 * 
	 * @return Task Definition for the action ID sent based on the search
	 */
	public Element getTaskDefinition(String actionID) {
		Element elemTask = null;
		// Returns null until createRelatedTaskDialog has been called, so openEditor opens nothing
		// before then.
		if (this.getDialog() != null
				&& this.getDialog().getTasks() != null) {
			Element elemTasks = this.getDialog().getTasks();
			elemTask = getTask(elemTasks, actionID);
		}
		return elemTask;
	}
	/**
	 * This Method fires the action with the given id, if one is given
	 * @param id
	 */

	public static void executeAcion(String id) {
		if(!YRCPlatformUI.isVoid(id)){
			YRCPlatformUI.fireAction(id);
		}
	}

	/**
	 * This method shall return the single task definition based on the action
	 * ID
	 * 
	 * @param elemTasks
	 * @param actionID
	 */
	public Element getTask(Element elemTasks, String actionID) {
		Element elemTask = null;
		Iterator itrFst = YRCXmlUtils.getChildren(elemTasks);
		Iterator itrSnd;
		for (; itrFst.hasNext();) {
			itrSnd = YRCXmlUtils.getChildren((Element) itrFst.next());
			// Returns the first task with a matching ActionId across all groups; later duplicates
			// are never reached. It returns null when nothing matches.
			for (; itrSnd.hasNext();) {
				Element e1 = (Element) itrSnd.next();
				String id = e1.getAttribute("ActionId");
				if (YRCPlatformUI.equals(actionID, id)) {
					elemTask = e1;
				}
				if (elemTask != null) {
					break;
				}
			}
			if (elemTask != null) {
				return elemTask;
			}
		}
		return elemTask;
	}
	/**
	 * update the Related Tasks
	 * @param tasks
	 */
	public void updateRelatedTaskDialog(Element tasks) {
		// Throws NullPointerException if createRelatedTaskDialog has not been called yet.
		this.getDialog().updateTasks(tasks);
	}

	/** This method opens the short cut key dialog
	 * 
	 */
	public void openShortCutKeyDialog(){
		if(this.getDialog() != null){
			this.getDialog().open();
		}
	}
	
	/**This method returns the current instance of the Related Task Dialog
	 * 
	 * @return YRCStoreRelatedKeyAssistDialog
	 */
	public YRCStoreRelatedKeyAssistDialog getDialog() {
		return dialog;
	}
/**
 * This method sets this related Task Dialog mediator preferred Contributor
 * for performing Related Task Actions
 * @param contributor
 */
	public void setContributor(IYRCStoreTaskContributor contributor) {
		this.contributor = contributor;
	}
	public IYRCStoreTaskContributor getContributor() {
		//prefer a contributor of the nature IYRCCallCenterTaskContributor, else fall back to IYRCStoreTaskContributor
		Object obj = YRCDesktopUI.getCurrentPart().getAdapter(IYRCCallCenterTaskContributor.class);
		if (obj == null) {
			 obj = YRCDesktopUI.getCurrentPart().getAdapter(IYRCStoreTaskContributor.class);
		}
		if (obj != null) {
			if (obj instanceof IYRCCallCenterTaskContributor) {
				YRCContainerRelatedTaskDialogMediator.getInstance().setContributor((IYRCCallCenterTaskContributor) obj);
				YRCStoreRelatedTaskViewDialogMediator.getInstance().setContributor(null);
			}
			else if (obj instanceof IYRCStoreTaskContributor) {
				YRCStoreRelatedTaskViewDialogMediator.getInstance().setContributor((IYRCStoreTaskContributor) obj);
			}
		}
		return contributor;
	}
}
