package com.pelmevel.yfs.japi.pcaeventcallback;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Map;

/**
 * A callback told of an event raised by a transaction (YFSEventManager), before or after the
 * event's actions run. DataType is 1 when data is a document (a copy of the event's), 0 when it
 * is the event's Map (or null).
 */
public interface PCAEventCallback {

	/**
	 * DataType tells how to read data: 1 for a document, 0 for the Map. Check for null.
	 */
	public boolean doAction(YFSEnvironment env, String transactionId, String actionCode, Map keyData, int DataType, Object data)
			throws YFSException;
}
