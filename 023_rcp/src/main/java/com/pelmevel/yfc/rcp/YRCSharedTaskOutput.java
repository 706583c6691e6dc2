/*
 * Carries the result of a shared task: a status code, an error message and an output element.
 * Passing an element marks the task in progress, passing a message marks it failed, and the
 * no-argument constructor leaves status 0, which equals TASK_FAILURE.
 */
package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

public class YRCSharedTaskOutput {
	public static final int TASK_SUCCESS   = 1;
	public static final int TASK_FAILURE   = 0;
	public static final int TASK_IN_PROGRESS   = 2;
	int completionStatus;
	String errorMessage;
	Element output;
	
	public YRCSharedTaskOutput() {}
	
	public YRCSharedTaskOutput(Element output)
	{
		this.output = output;
		this.completionStatus = TASK_IN_PROGRESS;
	}
	
	public YRCSharedTaskOutput(String errorMessage)
	{
		this.errorMessage = errorMessage;
		this.completionStatus = TASK_FAILURE;
	}
	
	public int getCompletionStatus() {
		return completionStatus;
	}
	public void setCompletionStatus(int completionStatus) {
		this.completionStatus = completionStatus;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public Element getOutput() {
		return output;
	}
	public void setOutput(Element output) {
		this.output = output;
	}
}
