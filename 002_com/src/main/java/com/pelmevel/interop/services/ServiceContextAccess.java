package com.pelmevel.interop.services;

import org.w3c.dom.Document;

/**
 * What a service context hands its messages to: the integration server or a synchronous flow.
 */
public interface ServiceContextAccess {

	/**
	 * Gets the sub flow the message arrived on, so the access can pick the flow to run.
	 */
	void onMessage(String subFlowName, ServiceCallback callback, ServiceMessage message) throws ClientException;

	void onDocument(ServiceCallback callback, Document doc) throws ClientException;

	void onInit() throws ClientException;

	void onTerminate() throws ClientException;
}
