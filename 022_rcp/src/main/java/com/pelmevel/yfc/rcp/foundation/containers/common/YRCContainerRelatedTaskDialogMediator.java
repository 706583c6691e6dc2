/*
 * Singleton mediator that links the related-task shortcut dialog to opening editors for those
 * tasks. createRelatedTaskDialog stores a YRCStoreRelatedKeyAssistDialog built from the task XML,
 * and getTaskDefinition searches that dialog's tasks by action id, so the dialog must be created
 * before lookups or openShortCutKeyDialog do anything. Each openEditor overload first refreshes
 * the contributor through getContributor, which reads the current part's adapters, then checks the
 * contributor's permissions, gets input XML and calls YRCPlatformUI.openEditor. The contributor
 * field is shared state overwritten on each such call.
 */
package com.pelmevel.yfc.rcp.foundation.containers.common;

import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCEditorInput;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.foundation.containers.callcenter.IYRCCallCenterTaskContributor;
import com.pelmevel.yfc.rcp.foundation.containers.store.IYRCStoreTaskContributor;
import com.pelmevel.yfc.rcp.foundation.containers.store.screens.YRCStoreRelatedKeyAssistDialog;
import com.pelmevel.yfc.rcp.foundation.containers.store.screens.YRCStoreRelatedTaskViewDialogMediator;

import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;

public class YRCContainerRelatedTaskDialogMediator {

	private static YRCContainerRelatedTaskDialogMediator _instance = new YRCContainerRelatedTaskDialogMediator();

	/**
	 * Null until createRelatedTaskDialog is called.
	 */
	YRCStoreRelatedKeyAssistDialog dialog = null;

	IYRCCallCenterTaskContributor contributor;

	public static YRCContainerRelatedTaskDialogMediator getInstance() {
		return _instance;
	}

	public void createRelatedTaskDialog(Element elemTasks,
			Shell shell) {
		dialog = new YRCStoreRelatedKeyAssistDialog(
				elemTasks, shell);
	}

	/**
	 * Opens an editor only when the contributor allows moving on, the action id maps to a task
	 * element and the contributor accepts that task; the input comes from the task's CategoryID
	 * and ID attributes, and a null input opens nothing.
	 */
	public void openEditor(IAction action, String editorId,
			String[] attrs, String taskName) {
		contributor = getContributor();
		if (action != null && contributor != null
				&& contributor.canMoveToNextEditor()) {
			String actionId = action.getId();
			if (!YRCPlatformUI.isVoid(actionId)) {
				Element elemTask = getTaskDefinition(actionId);
				if (elemTask != null
						&& contributor.canPerformNextTask(elemTask)) {
					String taskId = elemTask.getAttribute("ID");
					String categoryId = elemTask.getAttribute("CategoryID");
					Element elemInput = contributor.getInputForTask(categoryId,
							taskId);
					if (elemInput != null) {
						YRCPlatformUI.openEditor(editorId, new YRCEditorInput(
								elemInput, attrs, taskName));
					}
				}
			}
		}
	}

	/**
	 * Opens the editor for the given related task. When the contributor
	 * supplies no input, the input of the parent editor is used.
	 * 
	 * @param action
	 *            selected action
	 * @param editorId
	 *            editor id
	 * @param attrs
	 *            required attributes
	 * @param newTask
	 *            {@link YRCRelatedTask} representing task
	 * @param editorInput
	 *            {@link YRCEditorInput} representing parent editor
	 */
	public void openEditor(IAction action, String editorId,
			String[] attrs, YRCRelatedTask newTask,
			YRCEditorInput editorInput) {
		// Skips the canMoveToNextEditor check and the task lookup; the task id also serves as the
		// editor input's name.
		contributor = getContributor();
		if (action != null && contributor != null) {
			String actionId = action.getId();
			if (!YRCPlatformUI.isVoid(actionId)) {
				String categoryId = "";
				String taskId = newTask.getId();
				Element elemInput = contributor.getInputForTask(categoryId,
						taskId);

				if (elemInput != null) {
					YRCPlatformUI.openEditor(editorId, new YRCEditorInput(
							elemInput, attrs, taskId));
				} else {
					// Falls back to the parent editor's XML when the contributor has no input for
					// the task.
					elemInput = editorInput.getXml();
					YRCPlatformUI.openEditor(editorId, new YRCEditorInput(
							elemInput, attrs, taskId));
				}
			}
		}
	}

	// Opens the editor with the input xml passed by the caller
	public void openEditor(IAction action, String editorId,
			String[] attrs, String taskName, Element elemInput) {
		// Still requires canMoveToNextEditor but takes the input from the caller, opening nothing
		// when it is null.
		contributor = getContributor();
		if (action != null && contributor != null
				&& contributor.canMoveToNextEditor()) {
			String actionId = action.getId();
			if (!YRCPlatformUI.isVoid(actionId) && elemInput != null) {
				YRCPlatformUI.openEditor(editorId, new YRCEditorInput(
						elemInput, attrs, taskName));
			}

		}
	}

	public Element getTaskDefinition(String actionId) {
		Element elemTask = null;
		// Returns null when no dialog has been created or it holds no tasks.
		if (getDialog() != null && getDialog().getTasks() != null) {
			Element elemTasks = getDialog().getTasks();
			elemTask = getTask(elemTasks, actionId);

		}
		return elemTask;
	}

	public static void executeAcion(String actionId) {
		if (!YRCPlatformUI.isVoid(actionId)) {
			YRCPlatformUI.fireAction(actionId);
		}
	}

	/**
	 * Two-level search: each child of elemTasks is a group whose children are task elements
	 * matched on their ActionId attribute. For example, tasks > group > task with ActionId "A" is
	 * found for "A"; the first match stops both loops, and no match returns null.
	 */
	public Element getTask(Element elemTasks, String actionId) {
		Element elemTask = null;
		Iterator itrFst = YRCXmlUtils.getChildren(elemTasks);
		while (itrFst.hasNext()) {
			Element e = (Element) itrFst.next();
			Iterator itrSnd = YRCXmlUtils.getChildren(e);
			while (itrSnd.hasNext()) {
				Element e1 = (Element) itrSnd.next();
				String id = e1.getAttribute("ActionId");
				if (YRCPlatformUI.equals(actionId, id)) {
					elemTask = e1;
				}
				if (elemTask != null) {
					break;
				}
			}
			if (elemTask != null) {
				break;
			}
		}
		return elemTask;
	}

	public void openShortCutKeyDialog() {
		if (getDialog() != null) {
			getDialog().open();
		}
	}

	public YRCStoreRelatedKeyAssistDialog getDialog() {
		return dialog;
	}

	public void setContributor(IYRCCallCenterTaskContributor contributor) {
		this.contributor = contributor;
	}

	public IYRCCallCenterTaskContributor getContributor() {
		// The call-center adapter is tried first, then the store adapter.
		Object obj = YRCDesktopUI.getCurrentPart().getAdapter(
				IYRCCallCenterTaskContributor.class);
		if(obj==null)
			obj = YRCDesktopUI.getCurrentPart().getAdapter(
					IYRCStoreTaskContributor.class);
		if (obj != null) {
			if (obj instanceof IYRCCallCenterTaskContributor) {
				YRCContainerRelatedTaskDialogMediator.getInstance().setContributor(
						(IYRCCallCenterTaskContributor) obj);
			} else if(obj instanceof IYRCStoreTaskContributor) {
				// A store contributor is handed to the store mediator, and no call center
				// contributor is returned for this part.
				YRCStoreRelatedTaskViewDialogMediator.getInstance().setContributor(
						(IYRCStoreTaskContributor) obj);
				// A store contributor goes to the store mediator, and this mediator's contributor
				// is cleared so it returns null for store parts.
				YRCContainerRelatedTaskDialogMediator.getInstance().setContributor(null);
			}

		}
		// When the part has neither adapter, the field is not touched, so the contributor from an
		// earlier call is returned.
		return contributor;
	}

}
