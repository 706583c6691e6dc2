package com.obbenor.ui.web.framework.extensions;

//Implement this interface to get the event notification
public interface ISCEventListener
{
	/**
	 * Receives the same event string that was passed to notifyEvent, along with its data, which
	 * may be null.
	 */
	public void handleEvent(String eventType, Object data);
}
