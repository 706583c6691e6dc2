package com.pelmevel.yfc.rcp.foundation.containers.callcenter;

import org.w3c.dom.Element;

/**
 * Implemented by (or adapted from) a call-center editor whose related tasks open further editors
 * through YRCContainerRelatedTaskDialogMediator: it says whether the user may leave the editor,
 * whether a task may be performed now, and gives the input of the editor a task opens.
 */
public interface IYRCCallCenterTaskContributor {

	/**
	 * @return true if the current editor may be left for the editor of another task
	 */
	public boolean canMoveToNextEditor();

	/**
	 * @param elemTask the task element (ID, CategoryID, ActionId) from the related tasks XML
	 * @return true if the task may be performed now
	 */
	public boolean canPerformNextTask(Element elemTask);

	/**
	 * @return the input of the editor that the task opens, or null to open nothing
	 */
	public Element getInputForTask(String categoryId, String taskId);
}
