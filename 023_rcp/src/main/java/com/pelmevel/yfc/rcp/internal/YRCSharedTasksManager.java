package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCSharedTaskCallbackHandler;
import com.pelmevel.yfc.rcp.IYRCSharedTaskHandler;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCSharedTask;
import com.pelmevel.yfc.rcp.YRCSharedTaskOutput;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

/**
 * This manager class loads the available shared task implementations at RCP launch
 * time from the extensions available. 
 * At runtime, the manager provides methods for looking up the requested task and invoking it. It also 
 * handles the execution of the callback handler completion method passed in at the 
 * time of task invocation. 
 */
public class YRCSharedTasksManager {
	// map of available shared task objects
	private static HashMap tasksMap = new HashMap();
	
	private YRCSharedTasksManager(){}

	/**
	 * This method invokes the shared task object identified by taskId after 
	 * setting the input Element on it.
	 * @param parent parent control for the custom task UI to be shown on
	 * @param taskId taskId of the task.
	 * @param input input element
	 * @return output returned by task object getOutput() method
	 */
	public static YRCSharedTaskOutput launchSharedTask(Composite parent, String taskId, Element input){
		YRCSharedTask sharedTask = getSharedTask(taskId);
		// A null result covers both an unknown id and one that failed to load earlier, since such
		// ids are cached as null.
		if (sharedTask == null){
			YRCPlatformUI.trace("Implementation for shared task: " + taskId + " is not available.");
			if(YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI.showError("yrc_SharedTaskError", "yrc_SharedTaskErrorNotAvailable", new String[]{taskId});
			}
			return null;
		}
		// Input must be set before run(), and the output is read right after run() returns, so
		// this form expects run() to finish the task before it returns.
		sharedTask.setInput(input);
		sharedTask.run(parent);
		return sharedTask.getOutput();
	}

	/**
	 * This method invokes the shared task object identified by taskId after 
	 * setting the input Element and callback handler on it. When the shared task
	 * run() is invoked, the appropriate UI is shown up. When the task UI is closed,
	 * the handleCompletion() of the passsed callback interface is automatically
	 * executed. Parent of this method is supposed to execute getOutput() of 
	 * YRCSharedTask to finish the task and get the result.
	 * @param parent parent control for the custom task UI to be shown on
	 * @param taskId taskId of the task.
	 * @param input input element
	 * @param handler callback handler to be executed on completion
	 * @return YRCSharedTask, handle for the Shared task object invoked
	 */
	public static IYRCSharedTaskHandler launchSharedTask(Composite parent, String taskId, Element input, IYRCSharedTaskCallbackHandler handler){
		YRCSharedTask sharedTask = getSharedTask(taskId);
		if (sharedTask == null){
			YRCPlatformUI.trace("Implementation for shared task: " + taskId + " is not available.");
			if(YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI.showError("yrc_SharedTaskError", "yrc_SharedTaskErrorNotAvailable", new String[]{taskId});
			}
			return null;
		}
		sharedTask.setInput(input);
		// The callback must be set before run() so that closing the task UI can reach it; the
		// caller gets the task back and calls getOutput() itself.
		sharedTask.setTaskCallbackHandler(handler);
		sharedTask.run(parent);
		return sharedTask;
	}
	
	/**
	 * This private method returns the shared task object with taskId if it exists in 
	 * the map. If absent, it tries to load it from the extension and then retrieve it
	 * from the map. If it is still not found, it returns null.
	 * @param taskId taskId of the task.
	 * @return YRCSharedTask, object of classes derived from YRCSharedTask type.
	 */
	private static YRCSharedTask getSharedTask(String taskId){
		// containsKey is used instead of a null check so a cached null entry is returned without
		// reading the extension registry again.
		if (tasksMap.containsKey(taskId)){
			return (YRCSharedTask) tasksMap.get(taskId); 
		}else{
			loadSharedTask(taskId);
			return (YRCSharedTask) tasksMap.get(taskId); 
		}
	}
	
	/**
	 * 
	 * @param taskId taskId of the task.
	 * @return boolean, indicating whether the shared task implemention is available.
	 */
	public static boolean isSharedTaskAvailable(String taskId) {
		if (getSharedTask(taskId) != null) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * This method loads the shared task object with taskId and puts it in the
	 * map to be used subsequently. If it cannot be loaded, null is stored for it.
	 * @param taskId taskId of the task.
	 */
	public static void loadSharedTask(String taskId) {
		IExtensionRegistry reg = Platform.getExtensionRegistry ();
		IConfigurationElement[] tasksPointElements =
			reg.getConfigurationElementsFor("com.pelmevel.yfc.rcp.YRCSharedTasks");
		if (tasksPointElements == null)
			return;
		boolean sharedTaskAvailable = false;
		for (int i = 0; i < tasksPointElements.length; i++) {
			String id = tasksPointElements[i].getAttribute("id");
			// Ids are matched ignoring case, but the task is stored under the caller's taskId, so
			// "abc" and "ABC" become two separate map entries sharing one extension id.
			if (taskId.equalsIgnoreCase(id) ) {
				try {
					loadTaskFromConfigElement(taskId, tasksPointElements[i]);
					sharedTaskAvailable = true;
					// The first matching extension that loads wins; when one fails, later elements
					// with the same id are still tried.
					return;
				} catch (CoreException ex) {
					YRCPlatformUI.trace("Exception occured while creating shared task: " + taskId, ex);
				}
			}
		}
		// Reached only when no element matched or every match failed; storing null stops later
		// lookups from searching again.
		if (!sharedTaskAvailable) {
			tasksMap.put(taskId, null);
		}
	}
	
	/**
	 * This method looks up the extensions and loads all of the available sharedTask 
	 * objects into the map.
	 */
	public static void loadSharedTasks(){
		IExtensionRegistry reg = Platform.getExtensionRegistry ();
		IConfigurationElement[] tasksPointElements =
				reg.getConfigurationElementsFor("com.pelmevel.yfc.rcp.YRCSharedTasks");
		if (tasksPointElements == null)
			return;
		
		// Elements are sorted before loading; since already-present ids are skipped, the first
		// element kept for an id wins.
		YRCAutoLoaderManager.getInstance().sort(tasksPointElements, false);
	
		for (int i = 0; i < tasksPointElements.length; i++) {
			String id = tasksPointElements[i].getAttribute("id");
			// Ids matched exactly here, unlike the case-insensitive match in loadSharedTask.
			if (!tasksMap.containsKey(id)) {
				try {
					loadTaskFromConfigElement(id, tasksPointElements[i]);
				} catch (CoreException e) {
					// if any task loading causes exception, it is marked as null and wont be 
					// loaded in future.
					tasksMap.put(id, null);
					YRCPlatformUI.trace("Exception occured while creating shared task: " + id, e);
				}
			}
		}
	}

	/**
	 * Creates the shared task object described by the configuration element,
	 * sets its attributes and puts it in the map under taskId.
	 * @param taskId taskId of the task.
	 * @param tasksPointElement configuration element describing the task
	 */
	private static void loadTaskFromConfigElement(String taskId, IConfigurationElement tasksPointElement) throws CoreException{
			// Attributes are set only after the instance is created, and the map is updated last,
			// so a CoreException leaves no entry behind.
			YRCSharedTask sharedTask = (YRCSharedTask) tasksPointElement.createExecutableExtension("class");
			sharedTask.setTaskId(taskId);
			sharedTask.setPluginId(tasksPointElement.getNamespaceIdentifier());
			sharedTask.setName(tasksPointElement.getAttribute("name"));
			sharedTask.setDescription(tasksPointElement.getAttribute("description"));
			sharedTask.setInputFileName(tasksPointElement.getAttribute("inputXmlFile"));
			sharedTask.setOutputFileName(tasksPointElement.getAttribute("outputXmlFile"));
			tasksMap.put(taskId, sharedTask);
	}

	/**
	 * The live map is returned, so callers' changes affect every later lookup.
	 */
	public static HashMap getSharedTasksMap() {
		return tasksMap;
	}
	
	
}
