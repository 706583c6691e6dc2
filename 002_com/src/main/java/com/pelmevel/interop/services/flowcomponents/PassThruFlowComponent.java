package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

/**
 * A node that hands the message on unchanged (a flow that only moves a message from one
 * transport to another).
 */
public class PassThruFlowComponent implements FlowComponent {

	private FlowComponent _next;

	/**
	 * The same message object is passed on, so later components see and change the very instance
	 * the caller sent.
	 */
	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		if (_next != null) {
			return _next.send(env, inMsg);
		}
		return inMsg;
	}

	public void addNextComponent(FlowComponent nComp) {
		_next = nComp;
	}

	public FlowComponent getNextComponent() {
		return _next;
	}

	public String toString() {
		return "PassThruFlowComponent";
	}
}
