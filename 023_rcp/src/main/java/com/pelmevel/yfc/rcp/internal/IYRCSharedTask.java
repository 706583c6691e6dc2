/*
 * Declares the contract for a shared task. A task takes an XML Element input, runs by building its
 * content inside a given Composite, and exposes a YRCSharedTaskOutput. It reports whether it is
 * blocking, carries an id, name and description, and lets a callback handler be set and then
 * invoked.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCSharedTaskCallbackHandler;
import com.pelmevel.yfc.rcp.IYRCSharedTaskHandler;
import com.pelmevel.yfc.rcp.YRCSharedTaskOutput;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

public interface IYRCSharedTask extends IYRCSharedTaskHandler {

	public void setInput(Element output);

	public Element getInput();

	public void run(Composite tableComposite);

	public YRCSharedTaskOutput getOutput();

	public boolean isBlockingTask();

	public void setTaskCallbackHandler(IYRCSharedTaskCallbackHandler sharedTaskCallbackHandler);

	public void invokeCallackHandler();

	public String getTaskId();

	public void setTaskId(String taskId);

	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

}
