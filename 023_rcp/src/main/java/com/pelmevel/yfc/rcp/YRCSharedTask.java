package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.IYRCSharedTask;

import org.w3c.dom.Element;

/**
 * Base of the shared tasks that plugins contribute through the "com.pelmevel.yfc.rcp.YRCSharedTasks"
 * extension point. YRCSharedTasksManager creates each task from its extension, sets its id, plugin,
 * name, description and the names of its sample input and output XML files, then sets the input and
 * callback handler and runs it. A task implements run, getOutput, isBlockingTask and performFinish;
 * when its UI closes it calls invokeCallackHandler to hand its output to the caller.
 */
public abstract class YRCSharedTask implements IYRCSharedTask {

	private Element input;
	private IYRCSharedTaskCallbackHandler taskCallbackHandler;
	private String taskId;
	private String pluginId;
	private String name;
	private String description;
	/**
	 * The names of the sample XML files, not their contents.
	 */
	private String inputFileName;
	private String outputFileName;

	public void setInput(Element input) {
		this.input = input;
	}

	public Element getInput() {
		return input;
	}

	/**
	 * A later call replaces the handler; with null, invokeCallackHandler does nothing.
	 */
	public void setTaskCallbackHandler(IYRCSharedTaskCallbackHandler sharedTaskCallbackHandler) {
		this.taskCallbackHandler = sharedTaskCallbackHandler;
	}

	/**
	 * Hands the task's output to the callback handler set for this run, if any.
	 */
	public void invokeCallackHandler() {
		// Without a handler, getOutput is never called.
		if (taskCallbackHandler != null) {
			// The output is read at this moment, so it reflects the task's state when its UI
			// closes.
			taskCallbackHandler.handleTaskCompletion(getOutput());
		}
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInputFileName() {
		return inputFileName;
	}

	public void setInputFileName(String inputFileName) {
		this.inputFileName = inputFileName;
	}

	public String getOutputFileName() {
		return outputFileName;
	}

	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}
}
