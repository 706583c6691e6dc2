/*
 * Keeps, in static lists shared by all callers, related tasks, categories and groups added through
 * a tool, and mirrors them into YRCRelatedTasksManager. createRelatedTask turns a task element
 * into a task, a one-entry category and, when the manager lacks its group, a new group, appending
 * task and category together so the two lists stay index aligned. removeRelatedTask relies on that
 * alignment to drop a task with its category, then prunes groups no task names and tells the
 * current page's behavior that the page changed.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCRelatedTasksCategory;
import com.pelmevel.yfc.rcp.YRCRelatedTasksGroup;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YRCRelatedTaskExtensionHandler {
	/**
	 * Raw task elements; removeRelatedTask drops entries here by id.
	 */
	private static ArrayList relatedTasksList = null;
	/**
	 * One category per entry of relatedTasksExtensionsList, at the same index.
	 */
	private static ArrayList relatedTaskCategoriesList;
	private static ArrayList relatedTasksExtensionsList;
	/**
	 * Groups created here because the manager did not already know them.
	 */
	private static ArrayList relatedTasksGroup;

	/**
	 * Set and read only through its accessors; clearRelatedTask leaves it untouched.
	 */
	private static YRCRelatedTask taskToEdit;

	/**
	 * Builds throwaway category and group elements in a fresh DOM document and hands them to
	 * createExtensionList. The category gets a task child with the task id only when both task id
	 * and category id are present. If the manager already has the task's groupId, no group is
	 * passed on, so none is created.
	 */
	public static void createRelatedTask(Element relatedTask,
			boolean addTaskToManager) {

		String categoryId = null;

		DocumentBuilder dBuild = null;
		Element categoriesRootElement = null;
		Element groupRootElement = null;
		try {
			dBuild = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document categoriesDocument = dBuild.newDocument();
			categoriesRootElement = categoriesDocument.createElement("root");
			groupRootElement = categoriesDocument.createElement("groupRoot");

		} catch (ParserConfigurationException e) {
			YRCPlatformUI
					.trace("Exception occured when creating creating related task added through tool",
							e);
		}

		Element relTaskGroup = YRCXmlUtils.createChild(groupRootElement,
				"group");
		Element relTaskCategories = YRCXmlUtils.createChild(
				categoriesRootElement, "category");

		String taskId = relatedTask.getAttribute("id");

		NodeList categoryList = relatedTask.getElementsByTagName("category");
		if (!YRCPlatformUI.isVoid(categoryList) && categoryList.getLength() > 0) {
			// categoryId is overwritten on each pass, so the last category wins: for categories A
			// then B the task is filed under B.
			for (int i = 0; i < categoryList.getLength(); i++) {
				categoryId = ((Element) categoryList.item(i))
						.getAttribute("id");
			}
		}
		if ((!YRCPlatformUI.isVoid(taskId))
				&& (!YRCPlatformUI.isVoid(categoryId))) {
			relTaskCategories.setAttribute("id", categoryId);
			Element relTaskCategoriesTask = YRCXmlUtils.createChild(
					relTaskCategories, "task");
			relTaskCategoriesTask.setAttribute("id", taskId);
		}
		YRCRelatedTasksGroup group = YRCRelatedTasksManager
				.getRelatedTasksGroup(relatedTask.getAttribute("groupId"));
		if (!YRCPlatformUI.isVoid(group)) {
			createExtensionList(relTaskCategories, relatedTask, null,
					addTaskToManager);
		} else {
			// Group id and sequence come from the task's groupId and grpSequence attributes.
			relTaskGroup.setAttribute("groupId", relatedTask
					.getAttribute("groupId"));
			relTaskGroup.setAttribute("sequence", relatedTask
					.getAttribute("grpSequence"));
			createExtensionList(relTaskCategories, relatedTask, relTaskGroup,
					addTaskToManager);
		}
	}

	/**
	 * Wraps the elements into model objects and appends them to the shared lists, creating and
	 * storing any list that is still null. A group is added only when indexOf, using the group's
	 * equals, finds none already listed. With addTaskToManager the new objects are also registered
	 * with the manager.
	 */
	private static void createExtensionList(Element category, Element task,
			Element group, boolean addTaskToManager) {

		YRCRelatedTasksCategory relTaskCategory = new YRCRelatedTasksCategory(
				category);
		YRCRelatedTask relTask = new YRCRelatedTask(task);
		relTask.setEditorTask(task.getAttribute("editorTask"));

		ArrayList relTaskExtensionsList;
		if (YRCRelatedTaskExtensionHandler.getRelatedTaskExtensionList() != null) {
			relTaskExtensionsList = YRCRelatedTaskExtensionHandler
					.getRelatedTaskExtensionList();
		} else {
			relTaskExtensionsList = new ArrayList();
		}

		ArrayList relTaskCategoryExtensionsList;
		if (YRCRelatedTaskExtensionHandler
				.getRelatedTaskCategoriesExtensionList() != null) {
			relTaskCategoryExtensionsList = YRCRelatedTaskExtensionHandler
					.getRelatedTaskCategoriesExtensionList();
		} else {
			relTaskCategoryExtensionsList = new ArrayList();
		}

		ArrayList relTaskGroupExtensionsList;
		if (YRCRelatedTaskExtensionHandler
				.getRelatedTaskGroupExtensionsList() != null) {
			relTaskGroupExtensionsList = YRCRelatedTaskExtensionHandler
					.getRelatedTaskGroupExtensionsList();
		} else {
			relTaskGroupExtensionsList = new ArrayList();
		}
		// Task and category are appended together; removeRelatedTask walks both lists in step and
		// would pair wrong entries if one were added alone.
		relTaskExtensionsList.add(relTask);
		YRCRelatedTaskExtensionHandler.setRelatedTaskExtensionsList(relTaskExtensionsList);
		relTaskCategoryExtensionsList.add(relTaskCategory);
		YRCRelatedTaskExtensionHandler
				.setRelatedTaskCategoriesExtensionsList(relTaskCategoryExtensionsList);

		YRCRelatedTasksGroup relatedTaskGroup = null;
		if (!YRCPlatformUI.isVoid(group)) {
			relatedTaskGroup = new YRCRelatedTasksGroup(group);
			if (relTaskGroupExtensionsList.indexOf(relatedTaskGroup) == -1) {
				relTaskGroupExtensionsList.add(relatedTaskGroup);
				YRCRelatedTaskExtensionHandler
						.setRelatedTaskGroupExtensionsList(relTaskGroupExtensionsList);
			}
		}
		if (addTaskToManager) {
			addTaskToManager(relTask, relTaskCategory, relatedTaskGroup);
		}
	}

	/**
	 * Registers the task under its editor task, then adds the category and group only when the
	 * manager has none with that id, so several tasks in one category do not duplicate it.
	 */
	private static void addTaskToManager(YRCRelatedTask relTask,
			YRCRelatedTasksCategory relTaskCategory,
			YRCRelatedTasksGroup relatedTaskGroup) {

		YRCRelatedTasksManager.addRelatedTaskToList(relTask.getEditorTask(),
				relTask);
		if (YRCRelatedTasksManager.getRelatedTasksCategory(relTaskCategory
				.getId()) == null) {
			YRCRelatedTasksManager
					.addRelatedTaskCategoriesToList(relTaskCategory);
		}

		if (!YRCPlatformUI.isVoid(relatedTaskGroup)
				&& YRCRelatedTasksManager.getRelatedTasksGroup(relatedTaskGroup
						.getId()) == null) {
			// The manager's group list is fetched, appended to and set back.
			ArrayList groupList = YRCRelatedTasksManager
					.getRelatedTaskGroupsList();
			groupList.add(relatedTaskGroup);
			YRCRelatedTasksManager.setRelatedTaskGroupsList(groupList);
		}
	}

	/**
	 * Resets all four lists to empty instances so later adds and removes start from nothing.
	 */
	public static void clearRelatedTask() {
		YRCRelatedTaskExtensionHandler
				.setRelatedTaskList(new ArrayList());
		YRCRelatedTaskExtensionHandler
				.setRelatedTaskCategoriesExtensionsList(new ArrayList());
		YRCRelatedTaskExtensionHandler.setRelatedTaskExtensionsList(new ArrayList());
		YRCRelatedTaskExtensionHandler.setRelatedTaskGroupExtensionsList(new ArrayList());
	}

	/**
	 * Takes the task stored as the table item's data and removes, by id, the first matching
	 * element from relatedTasksList and the first matching task with its paired category from the
	 * extension lists. Only the extension-list match updates the manager and notifies the page.
	 */
	public static void removeRelatedTask(TableItem tableItem) {

		YRCRelatedTask relatedTaskToRemove = (YRCRelatedTask) tableItem
				.getData();

		ArrayList relatedTaskList = YRCRelatedTaskExtensionHandler
				.getRelatedTaskExtensionList();
		ArrayList relatedTaskCategoryList = YRCRelatedTaskExtensionHandler
				.getRelatedTaskCategoriesExtensionList();
		ArrayList relatedTaskElementList = YRCRelatedTaskExtensionHandler
				.getRelatedTasksList();

		Iterator eIter = relatedTaskElementList.iterator();
		while (eIter.hasNext()) {
			Element element = (Element) eIter.next();

			if (relatedTaskToRemove.getId().equals(element.getAttribute("id"))) {
				eIter.remove();
				break;
			}
		}
		if (relatedTaskList != null) {
			// Task and category lists are kept in step, so both iterators advance together.
			Iterator iter = relatedTaskList.iterator();
			Iterator cIter = relatedTaskCategoryList.iterator();
			while (iter.hasNext()) {
				YRCRelatedTask relatedTask = (YRCRelatedTask) iter.next();
				YRCRelatedTasksCategory relatedTaskCategory = (YRCRelatedTasksCategory) cIter
						.next();
				if (relatedTask.getId()
						.equals(relatedTaskToRemove.getId())) {
					iter.remove();
					cIter.remove();
					YRCRelatedTaskExtensionHandler.removeRelatedTaskFromManager(relatedTask,
							relatedTaskCategory);
					break;
				}
			}
		}
	}

	/**
	 * Removes the task from the manager under its editor task, prunes groups left without tasks,
	 * then calls pageChanged on the behavior stored under YRCBehavior on the current page.
	 */
	public static void removeRelatedTaskFromManager(YRCRelatedTask relatedTask,
			YRCRelatedTasksCategory relatedTaskCategory) {

		YRCRelatedTasksManager.removeRelatedTaskFromList(relatedTask
				.getEditorTask(), relatedTask);
		updateRelatedTaskGroup();
		((YRCBaseBehavior) YRCDesktopUI.getCurrentPage().getData(
				"YRCBehavior")).pageChanged();
	}

	/**
	 * Drops each extension group that no remaining extension task names as its group id, from both
	 * this list and the manager's. Example: groups G1 and G2 with tasks only in G1 leave just G1.
	 */
	public static void updateRelatedTaskGroup() {

		ArrayList relatedTaskList = YRCRelatedTaskExtensionHandler
				.getRelatedTaskExtensionList();
		ArrayList relatedTaskGroupList = YRCRelatedTaskExtensionHandler
				.getRelatedTaskGroupExtensionsList();
		if (!YRCPlatformUI.isVoid(relatedTaskGroupList)) {
			Iterator gIter = relatedTaskGroupList.iterator();
			while (gIter.hasNext()) {
				boolean removeGroup = true;

				YRCRelatedTasksGroup group = (YRCRelatedTasksGroup) gIter
						.next();
				Iterator iter = relatedTaskList.iterator();
				while (iter.hasNext()) {
					YRCRelatedTask relatedTask = (YRCRelatedTask) iter.next();
					if (group.getId().equals(relatedTask.getGroupId())) {
						removeGroup = false;
					}
				}
				if (removeGroup) {
					ArrayList groupList = YRCRelatedTasksManager
							.getRelatedTaskGroupsList();
					// The group leaves the manager's list first, then this list through the
					// iterator, so the list being walked is not modified behind it.
					groupList.remove(group);
					gIter.remove();
				}
			}
		}
	}

	/**
	 * Re-registers with the manager each extension category whose id it no longer holds; the
	 * category list must already be set.
	 */
	public static void updateRelatedTaskCategory() {

		ArrayList relatedTaskCategoryList = YRCRelatedTaskExtensionHandler
				.getRelatedTaskCategoriesExtensionList();
		Iterator iter = relatedTaskCategoryList.iterator();
		while (iter.hasNext()) {
			YRCRelatedTasksCategory relatedTaskCategory = (YRCRelatedTasksCategory) iter
					.next();
			if (YRCRelatedTasksManager
					.getRelatedTasksCategory(relatedTaskCategory.getId()) == null) {
				YRCRelatedTasksManager
						.addRelatedTaskCategoriesToList(relatedTaskCategory);
			}
		}
	}

	/**
	 * These accessors store and return the given list instances, so callers share and may change
	 * the same lists.
	 */
	public static void setRelatedTaskList(ArrayList relTasksList) {
		relatedTasksList = relTasksList;
	}

	public static ArrayList getRelatedTasksList() {
		return (relatedTasksList);
	}

	public static void setRelatedTaskExtensionsList(ArrayList relatedTaskList) {
		relatedTasksExtensionsList = relatedTaskList;
	}

	public static ArrayList getRelatedTaskExtensionList() {
		return (relatedTasksExtensionsList);
	}

	public static void setRelatedTaskCategoriesExtensionsList(
			ArrayList relTasksList) {
		relatedTaskCategoriesList = relTasksList;
	}

	public static ArrayList getRelatedTaskCategoriesExtensionList() {
		return (relatedTaskCategoriesList);
	}

	public static void setRelatedTaskGroupExtensionsList(ArrayList relateTaskGroupList) {
		relatedTasksGroup = relateTaskGroupList;
	}

	public static ArrayList getRelatedTaskGroupExtensionsList() {
		return (relatedTasksGroup);
	}
	public static void setTaskToEdit(YRCRelatedTask taskId) {
		taskToEdit = taskId;
	}

	public static YRCRelatedTask getTaskToEdit() {
		return (taskToEdit);
	}
}
