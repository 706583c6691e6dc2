package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCRelatedTasksDisplayer;
import com.pelmevel.yfc.rcp.IYRCRelatedTasksExtensionContributor;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCRelatedTasksCategory;
import com.pelmevel.yfc.rcp.YRCRelatedTasksGroup;
import com.pelmevel.yfc.rcp.YRCRelatedTasksView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Static registry of related tasks, groups, categories, the displayer and per-editor contributors,
 * all filled from extension points. All state is static and shared, so every caller sees the same
 * lists and cache.
 */
public class YRCRelatedTasksManager {

	private static final String RELATED_TASKS_DISPLAYER_ID = "com.pelmevel.yfc.rcp.YRCRelatedTasksDisplayer";

	private static final String EXTENSION_RELATED_TASKS_CONTRIBUTOR_ID= "com.pelmevel.yfc.rcp.YRCRelatedTasksExtensionContributor";

	/**
	 * Array List of all the related tasks, loaded from extension points.
	 */
	private static ArrayList relatedTasksList = new ArrayList();

	/**
	 * Array List of all the related task groups, loaded from extensions points.
	 */
	private static ArrayList relatedTaskGroupsList = new ArrayList();

	/**
	 * Array List of all the related task categories, loaded from extension points.
	 */
	private static ArrayList relatedTasksCategoriesList = new ArrayList();

	/**
	 * The related tasks displayer extension contributor
	 */
	private static IYRCRelatedTasksDisplayer relatedTasksDisplayer = null;
	
	/**
	 * Map of all extension tasks contributors (editor Ids are the keys)
	 */
	private static HashMap extensionContributorsMap = new HashMap();

	/**
	 * Key is taskId, value is list of YRCRelatedTask objects
	 */
	private static HashMap relatedTasksCache = new HashMap();

	/**
	 * The ArrayList of YRCRelatedTask, objects that are being displayed currently on the related tasks panel.
	 */
	private static ArrayList currentTasksBeingDisplayed = new ArrayList();

	/**
	 * Order matters only in that all loads must finish before getRelatedTasks is called, since
	 * sorting looks up groups and task lookup reads categories.
	 */
	public static void loadAllTaskRelatedExtensions() {
		loadExtensionTasksContributorElements();
		loadRelatedTasksDisplayer();
		loadAllRelatedTasksExtensions();
		loadRelatedTaskGroups();
		loadRelatedTasksCategories();
	}
	private static void loadRelatedTasksDisplayer() {
		IConfigurationElement[] eles = Platform.getExtensionRegistry().
		getConfigurationElementsFor(RELATED_TASKS_DISPLAYER_ID);

		//If more than one related tasks displayer extension exists, pick one
		IConfigurationElement elem = null;

		if (eles != null && eles.length > 0) {

			YRCPlatformUI.trace("total related tasks displayer extn points: " + eles.length);

			// Sorting happens only when several displayers exist, so getLastLoadedPlugin sees them
			// in auto-loader order.
			if (eles.length > 1) {

				YRCAutoLoaderManager alManager = YRCAutoLoaderManager.getInstance();
				alManager.sort(eles, false);
				YRCPlatformUI.trace("Found more than one related task displayer. Using one of the definitions.");
			}
			// Picks the first plug-in in load order that has a displayer, falling back to the
			// default plug-in or the last element.
			elem = getLastLoadedPlugin(eles);

			try {
				relatedTasksDisplayer = (IYRCRelatedTasksDisplayer)elem.
				createExecutableExtension("class");

				YRCPlatformUI.trace("Created related tasks displayer: "
						+ relatedTasksDisplayer.getClass().getName());
			} catch (CoreException ex) {
				YRCPlatformUI.trace(ex);
			}
		}
	}

	static String DEFAULT_IMPL_PLUG_IN = "com.pelmevel.yfc.rcp.common";
	public static IConfigurationElement getLastLoadedPlugin(IConfigurationElement[] eles) {
		IConfigurationElement elem = null;
		if (YRCAutoLoaderManager.getLoadOrderSequenceList() != null) {			
			// The loop stops one short of the list size, so the last plug-in in the load order is
			// never matched here; with a one-entry list the loop does not run at all.
			int noOfLoadedPlugins = YRCAutoLoaderManager.getLoadOrderSequenceList().size() -1 ; // the last entry of the load order is not searched
			for (int i = 0; i < noOfLoadedPlugins; i++) {
				String loadedPlugin = (String) YRCAutoLoaderManager.getLoadOrderSequenceList().get(i);
				elem = getLastLoadedPlugin(loadedPlugin,eles, DEFAULT_IMPL_PLUG_IN);
				if(elem!=null){
					return elem;
				}
			}
		}
		return getDefaultImpl(eles, DEFAULT_IMPL_PLUG_IN);
	}


	/**
	 * Scans from the end so the last matching element wins when one plug-in contributes several.
	 * Elements from ignoredPlugInId are never returned, even when pluginId names that same
	 * plug-in.
	 */
	private static IConfigurationElement getLastLoadedPlugin(String pluginId,
			IConfigurationElement[] elems,String ignoredPlugInId) {
		int size = elems.length-1;
		for(int i=size;i>=0;i--){
			String configPluginName = elems[i].getContributor().getName();
			if(!YRCPlatformUI.equals(configPluginName, ignoredPlugInId) && YRCPlatformUI.equals(configPluginName, pluginId)){
				return elems[i];
			} 
		}
		return null;
	}
	/**
	 * Returns the first element contributed by id. When none matches, the last element of the
	 * array is returned instead, and null only for an empty array.
	 */
	private static IConfigurationElement getDefaultImpl(IConfigurationElement[] eles, String id){
		IConfigurationElement elem = null;
		for (int i = 0; i < eles.length; i++) {
			elem =  eles[i];
			if(YRCPlatformUI.equals(id, elem.getContributor().getName())){
				return elem;
			}
		}
		return elem;
	}

	private static void loadExtensionTasksContributorElements() {
		IConfigurationElement[] eles = Platform.getExtensionRegistry().
		getConfigurationElementsFor(EXTENSION_RELATED_TASKS_CONTRIBUTOR_ID);

		if (eles != null) {
			 YRCAutoLoaderManager alManager = YRCAutoLoaderManager.getInstance();
			 alManager.sort(eles, false);

			 YRCPlatformUI.trace("total related extension tasks contributor points: " + eles.length);
			 for (int i = 0; i < eles.length; i++) {
				String editorId = eles[i].getAttribute("editorId");
				// Keyed by editorId: a later element with the same editorId replaces an earlier
				// one, so after sorting the last contributor per editor wins. A missing attribute
				// goes in under a null key.
				extensionContributorsMap.put(editorId, eles[i]);
			 }
		 }
	 }

	/**
	 * This method loads all the related tasks from the extension points.
	 */
	private static void loadAllRelatedTasksExtensions() {

		IConfigurationElement[] eles = Platform.getExtensionRegistry().
										   getConfigurationElementsFor("com.pelmevel.yfc.rcp.YRCRelatedTasks");
		// elements contributed by extension plug-ins are loaded after all others
		ArrayList elesTempList = new ArrayList();
		if (eles != null) {
			YRCAutoLoaderManager alManager = YRCAutoLoaderManager.getInstance();
			alManager.sort(eles, false);
			YRCPlatformUI.trace("total related tasks extn points: " + eles.length);
			for (int i = 0; i < eles.length; i++) {
				String nameSpace = eles[i].getNamespaceIdentifier();
				// Tasks from extension plug-ins are deferred so that base definitions are added
				// first; a later duplicate id then only merges its categories into the base task.
				if(YRCAutoLoaderManager.getInstance().isExtensionPlugin(nameSpace)){					
					elesTempList.add(eles[i]);
				} else {
				loadTasks(eles[i]);					
				}
			}
			if(elesTempList.size() > 0){
				Iterator iter = elesTempList.iterator();
				while(iter.hasNext()){
					IConfigurationElement element = (IConfigurationElement) iter.next();
					loadTasks(element);	
				}
			}
		}
	}
	/**
	 * Loads related tasks from a given configuration element
	 * @param element
	 */

	private static void loadTasks(IConfigurationElement element) {

		IConfigurationElement[] taskElementArray = element.getChildren("task");

		for (int i = 0; i < taskElementArray.length; i++) {

			YRCRelatedTask newRelatedTasks = new YRCRelatedTask(taskElementArray[i]);
			// Duplicates by id are not added; their categories are merged into the task already in
			// the list.
			if(!isExistinRelatedTask(newRelatedTasks)){
				relatedTasksList.add(newRelatedTasks);
			}
		}
	}
	/**
	 * To avoid adding same related task more than one time; categories of a task
	 * already in the list are merged into the existing task.
	 * @param oRelatedTask
	 */
	private static boolean isExistinRelatedTask(YRCRelatedTask oRelatedTask) {
		if(YRCPlatformUI.isVoid(relatedTasksList) || relatedTasksList.size() <= 0){
		return false;
	}

		Iterator iter = relatedTasksList.iterator();

		while(iter.hasNext()){
			YRCRelatedTask relTask = (YRCRelatedTask)iter.next();

			String id = relTask.getId();

			// Merging keeps duplicate category ids if both definitions list the same one, which
			// later yields duplicate tasks in getTasksWithSameCategories.
			if(id.equals(oRelatedTask.getId())){
				relTask.getCategoryList().addAll(oRelatedTask.getCategoryList());
				return true;
	}
		}
		return false;
	}
	

	/**
	 * This method loads all the related task groups from the extensions and adds them to a list.
	 */
	private static void loadRelatedTaskGroups() {

		IConfigurationElement[] eles = Platform.getExtensionRegistry().
									   getConfigurationElementsFor("com.pelmevel.yfc.rcp.YRCRelatedTaskGroups");
		if (eles != null) {
			YRCAutoLoaderManager alManager = YRCAutoLoaderManager.getInstance();
			alManager.sort(eles, false);
			YRCPlatformUI.trace("total related task groups extn points: " + eles.length);
			for (int i = 0; i < eles.length; i++) {
				loadGroups(eles[i]);
			}
		}
	}

	/**
	 * This method loads all the groups from the given element and adds them to a list.
	 * @param element
	 */
	private static void loadGroups(IConfigurationElement element) {

		IConfigurationElement[] groupElementArray = element.getChildren("group");

		for (int i = 0; i < groupElementArray.length; i++) {

			YRCRelatedTasksGroup relatedTasksGroup = new YRCRelatedTasksGroup(groupElementArray[i]);
			// Groups are not deduplicated; getRelatedTasksGroup returns the first group with a
			// matching id.
			relatedTaskGroupsList.add(relatedTasksGroup);
		}
	}


	/**
	 * This method loads all the related task categories from the extensions and adds them to a list.
	 */
	private static void loadRelatedTasksCategories() {

		IConfigurationElement[] eles = Platform.getExtensionRegistry().
									   getConfigurationElementsFor("com.pelmevel.yfc.rcp.YRCRelatedTaskCategories");
		if (eles != null) {
			YRCAutoLoaderManager alManager = YRCAutoLoaderManager.getInstance();
			alManager.sort(eles, false);
			YRCPlatformUI.trace("total related task categories extn points: " + eles.length);
			for (int i = 0; i < eles.length; i++) {
				loadCategories(eles[i]);
			}
		}
	}

	/**
	 * This method loads all the categories from the given element and adds them to a list.
	 * @param element
	 */
	private static void loadCategories(IConfigurationElement element) {
		IConfigurationElement[] categoryEles = element.getChildren("category");
		for (int i = 0; i < categoryEles.length; i++) {
			YRCRelatedTasksCategory newRelatedTasksCategory = new YRCRelatedTasksCategory(categoryEles[i]);
			// Relies on the category's equals to detect an existing category; a match gets the new
			// task ids appended instead of a second entry.
			int indexExistingCategory = relatedTasksCategoriesList.indexOf(newRelatedTasksCategory);
			if (indexExistingCategory != -1) {
				YRCRelatedTasksCategory existingCategory = (YRCRelatedTasksCategory) relatedTasksCategoriesList
						.get(indexExistingCategory);
				existingCategory.getTasksList().addAll(newRelatedTasksCategory.getTasksList());
			} else {
				relatedTasksCategoriesList.add(newRelatedTasksCategory);
			}

		}
	}


	/**
	 * Get corresponding related tasks for the given action/taskId
	 * @param taskId
	 * @return ArrayList
	 */
	public static ArrayList getRelatedTasks(String taskId) {
		return getRelatedTasks(taskId,true);
	}

	/**
	 * Returns the related tasks for the given taskId, taking them from the cache when present.
	 * @param taskId
	 * @param sort
	 * @return ArrayList
	 */
	public static ArrayList getRelatedTasks(String taskId, boolean sort) {

		ArrayList relatedTasksForTaskId = new ArrayList();

		//if the related tasks for this task are already cached, return the cached list.
		if (relatedTasksCache.get(taskId) != null ) {
			return (ArrayList)relatedTasksCache.get(taskId);
		}

		YRCRelatedTask relatedTask = getTaskForId(taskId);
		if (relatedTask != null) {
			relatedTasksForTaskId = getTasksWithSameCategories(relatedTask);
			//Sorting the Related Tasks.
			sort(relatedTasksForTaskId);
		}

		relatedTasksCache.put(taskId, relatedTasksForTaskId);

		return relatedTasksForTaskId;
	}

	public static ArrayList getMergedRelatedTasks(ArrayList list){
		ArrayList mergedRelatedTaskList = null;
		ArrayList relatedTaskList = null;

		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			String taskId = (String) iterator.next();
			if(mergedRelatedTaskList == null){
				// copy, so that merging does not alter the cached list
				mergedRelatedTaskList = new ArrayList(getRelatedTasks(taskId,false));
			} else {
				relatedTaskList = getRelatedTasks(taskId,false);
				Iterator iter = relatedTaskList.iterator();
				while(iter.hasNext()){
					Object element = iter.next();
					if(!mergedRelatedTaskList.contains(element)){
						mergedRelatedTaskList.add(element);
					}
				}
			}
		}
		if(mergedRelatedTaskList != null && mergedRelatedTaskList.size() > 1){
			sort(mergedRelatedTaskList);
		}
		return mergedRelatedTaskList;
	}
		
	private static void sort(final List relatedTasksWithSameCategoriesList) {
		// Sorting the Related Tasks List Based on the Sequence Number in
		// Related Tasks Group List.
		Comparator relatedTasksListComparator = new Comparator() {
			@Override
			public int compare(Object first, Object second) {
				YRCRelatedTask relatedTask0 = (YRCRelatedTask) first;
				YRCRelatedTask relatedTask1 = (YRCRelatedTask) second;
				YRCRelatedTasksGroup relatedTasksGroup0 = getRelatedTasksGroup(relatedTask0.getGroupId());
				YRCRelatedTasksGroup relatedTasksGroup1 = getRelatedTasksGroup(relatedTask1.getGroupId());
				// Orders by group sequence, so tasks in one group keep their relative order
				// because Collections.sort is stable. A task whose group id matches no loaded
				// group makes getRelatedTasksGroup return null and this comparison throws.
				return relatedTasksGroup0.getSequence() - relatedTasksGroup1.getSequence();
			}
		};
		Collections.sort(relatedTasksWithSameCategoriesList, relatedTasksListComparator);
	}

	/**
	 * Returns the related tasks group object from the group id
	 * @param groupId
	 * @return YRCRelatedTasksGroup
	 */
	public static YRCRelatedTasksGroup getRelatedTasksGroup(String groupId) {

		Iterator itr = relatedTaskGroupsList.iterator();
		YRCRelatedTasksGroup relatedTasksGroup = null;

		while (itr.hasNext()) {
			relatedTasksGroup = (YRCRelatedTasksGroup)itr.next();

			if (relatedTasksGroup.getId().equals(groupId)) {
				return relatedTasksGroup;
	}
		}

		YRCPlatformUI.trace("The related task group with the given group id cannot be found");
		return null;
	}

	/**
	 * Returns all tasks belonging to any of the categories of the given task.
	 * @param relatedTask
	 * @return ArrayList
	 */
	public static ArrayList getTasksWithSameCategories(YRCRelatedTask relatedTask){

		// A task in two of the categories appears twice, since results are concatenated without a
		// duplicate check.
		ArrayList relatedTasksList = new ArrayList();
		ArrayList categoryList = relatedTask.getCategoryList();

		Iterator categoryIdIterator = categoryList.iterator();
		String categoryId = null;

		while (categoryIdIterator.hasNext()) {
			categoryId = (String)categoryIdIterator.next();
			relatedTasksList.addAll(getRelatedTasksForCategory(categoryId));
		}
		return relatedTasksList;
	}

	/**
	 * Returns the tasks listed in the category with the given id.
	 * @param categoryId
	 * @return ArrayList
	 */
	private static ArrayList getRelatedTasksForCategory(String categoryId){

		ArrayList relatedTasks = new ArrayList();

		YRCRelatedTasksCategory relatedTasksCategory = getRelatedTasksCategory(categoryId);
		if (relatedTasksCategory != null) {
			List relatedTasksList = relatedTasksCategory.getTasksList();

			Iterator relatedTasksIdIterator = relatedTasksList.iterator();

			while (relatedTasksIdIterator.hasNext()) {
				String relatedTasksId = (String)relatedTasksIdIterator.next();
				// An id with no loaded task is skipped.
				YRCRelatedTask task = getTaskForId(relatedTasksId);
				if (task != null) {
					relatedTasks.add(task);
				}
			}
		}
		return relatedTasks;
	}


	/**
	 * Returns the related tasks category object from the category id
	 * @param categoryId
	 * @return YRCRelatedTasksCategory
	 */
	public static YRCRelatedTasksCategory getRelatedTasksCategory(String categoryId) {

		Iterator itr = relatedTasksCategoriesList.iterator();
		while (itr.hasNext()) {
			YRCRelatedTasksCategory relatedTaskCategory = (YRCRelatedTasksCategory)itr.next();

			if (relatedTaskCategory.getId().equals(categoryId)) {
				return relatedTaskCategory;
			}
		}
		YRCPlatformUI.trace("The related task category with the given category id cannot be found");
		return null;
	}

	/**
	 * Returns the YRCRelatedTask object associated to this taskId
	 * @param taskId
	 * @return YRCRelatedTask
	 */
	public static YRCRelatedTask getTaskForId(String taskId){

		Iterator itr = relatedTasksList.iterator();
		YRCRelatedTask relatedTask = null;
		while (itr.hasNext()) {
			relatedTask = (YRCRelatedTask) itr.next();

			if (relatedTask.getId().equals(taskId)) {
				return relatedTask;
			}
		}

		YRCPlatformUI.trace("The related task with the given task id cannot be found");
		return null;
	}

	/**
	 * A new contributor instance is created on every call; null is returned when no element is
	 * registered or creation fails.
	 */
	public static IYRCRelatedTasksExtensionContributor getExtensionTasksContributor(String editorId) {
		IConfigurationElement elem = (IConfigurationElement)
		extensionContributorsMap.get(editorId);
		
		IYRCRelatedTasksExtensionContributor taskContributor = null;

		if (YRCPlatformUI.isVoid(elem)) {
			YRCPlatformUI.trace("Extension contributor for editor " + editorId + 
					" is null.");
			return null;
		}

		try {
			taskContributor = (IYRCRelatedTasksExtensionContributor)
			elem.createExecutableExtension("class");
			YRCPlatformUI.trace("Created related tasks contributor: " +
					taskContributor.getClass().getName());
		} catch (CoreException ex) {
			YRCPlatformUI.trace(ex);
		}
		return taskContributor;		
	}

	/**
	 * Returns the related task displayer extension
	 * @return the related task displayer extension; null if no extension exists.
	 */
	public static IYRCRelatedTasksDisplayer getRelatedTasksDisplayer() {
		return relatedTasksDisplayer;
	}

	public static ArrayList getRelatedTaskCategoryList() {
		ArrayList relatedTaskCategoryIdList = new ArrayList();

		Iterator iter = relatedTasksCategoriesList.iterator();

		while (iter.hasNext()) {
			relatedTaskCategoryIdList.add(((YRCRelatedTasksCategory) iter.next()).getId());
		}
		return relatedTaskCategoryIdList;
	}

	public static ArrayList getRelatedTaskGroupId(){
		ArrayList relatedTaskGrpId = new ArrayList();

		Iterator iter = relatedTaskGroupsList.iterator();

		while(iter.hasNext()){
			relatedTaskGrpId.add(((YRCRelatedTasksGroup)iter.next()).getId());
		}
		return relatedTaskGrpId;
	}

	/**
	 * Add a related task to the list intially and also add  a new related task object in the cache.
	 * @param taskId
	 * @param relTask
	 */
	public static void addRelatedTaskToList(String taskId, YRCRelatedTask relTask){
		//add an entry in the related tasks cache and in the relatedTasksList, for the new task, identified with the given taskId
		ArrayList tempRelatedTasksForTaskId = (ArrayList)relatedTasksCache.get(taskId);
		tempRelatedTasksForTaskId.add(relTask);
		relatedTasksCache.put(taskId, tempRelatedTasksForTaskId);
		relatedTasksList.add(relTask);
	}

	/**
	 * Add a new related task category in the list.
	 * @param relTaskCategory
	 */
	public static void addRelatedTaskCategoriesToList(YRCRelatedTasksCategory relTaskCategory){
		relatedTasksCategoriesList.add(relTaskCategory);

	}

	public static ArrayList getRelatedTaskGroupsList() {
		return relatedTaskGroupsList;
	}

	/**
	 * Replaces the list used by sorting and group lookup; cached task lists keep their earlier
	 * order.
	 */
	public static void setRelatedTaskGroupsList(ArrayList groupList) {
		relatedTaskGroupsList=groupList;
	}
	/**
	 * Filter the list of related taks based on user's permission
	 * Loop through all the related tasks and check for permission id attribute,
	 * if permission id has some value check for that permissionID permission id can be null
	 * @param relatedTasks
	 * @return
	 */
	public static ArrayList filterBasedOnPermissionAndAction(ArrayList relatedTasks){
		ArrayList filteredList = new ArrayList();
		if(relatedTasks == null || relatedTasks.size() == 0)
			return filteredList;

		YRCRelatedTask task = null;
		for (int i = 0; i < relatedTasks.size(); i++) {
			task = (YRCRelatedTask) relatedTasks.get(i);
			// Tasks with no permission id always pass; otherwise the supervisor's permissions are
			// checked when one is logged in, else the user's.
			if (YRCPlatformUI.isVoid(task.getPermissionId()) || hasPermission(task.getPermissionId())) {
				filteredList.add(task);
			}
		}
		return filteredList;
		}

	private static boolean hasPermission(String permissionId) {
		return YRCSupervisorTransactionHandler.isSupervisorLoggedIn()?YRCSupervisorTransactionHandler.hasPermission(permissionId):YRCUserResources.getInstance().hasPermission(permissionId);	
	}
	
	/**
	 * Redraws the related tasks category(ies) panel
	 * @param relatedTasks
	 */
	public static void redrawTasksPanel(ArrayList relatedTasks) {
		// Stored before redrawing so getTaskFromActionId can resolve actions from the panel being
		// shown.
		setCurrentTasksBeingDisplayed(relatedTasks);
		YRCRelatedTasksView.redrawTasksPanel(relatedTasks);		
	}
	public static ArrayList getCurrentTasksBeingDisplayed() {
		return currentTasksBeingDisplayed;
	}
	public static void setCurrentTasksBeingDisplayed(
			ArrayList currentTasksBeingDisplayed) {
		YRCRelatedTasksManager.currentTasksBeingDisplayed = currentTasksBeingDisplayed;
	}
	
	public static YRCRelatedTask getTaskFromActionId(String actionId){
		// The first displayed task whose action id matches is returned.
		if(YRCPlatformUI.isVoid(currentTasksBeingDisplayed) || YRCPlatformUI.isVoid(actionId))
			return null;
		YRCRelatedTask task = null;
		for (int i = 0; i < currentTasksBeingDisplayed.size(); i++) {
			task = (YRCRelatedTask)currentTasksBeingDisplayed.get(i);
			if (actionId.equals(task.getActionId())) {
					return task;
			}
		}
		return null;
	}
	
	/**
	 * Delete method to remove any related tasks which are added to a list initially and also remove the 
	 * existing related task object from the cache.
	 * @param taskId
	 * @param relTask
	 * 
	 * Method removes the related task from related task List 
	*/
	public static void removeRelatedTaskFromList(String taskId, YRCRelatedTask relTask){
		// Like adding, needs a cache entry for taskId, else this throws. Removal uses equals and
		// drops only the first match.
		ArrayList tempRelatedTasksForTaskId = (ArrayList)relatedTasksCache.get(taskId);
		tempRelatedTasksForTaskId.remove(relTask);
		relatedTasksCache.put(taskId, tempRelatedTasksForTaskId);
		relatedTasksList.remove(relTask);
	}
	
	/**
	 * Remove a related task category from the list.
	 * @param relTaskCategory
	 */
	public static void removeRelatedTaskCategoryFromList(YRCRelatedTasksCategory relTaskCategory){
		relatedTasksCategoriesList.remove(relTaskCategory);
	}
	
	
		
}
