package com.pelmevel.interop.services;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;
import org.w3c.dom.Document;

/**
 * A flow that runs a transaction (an API or a service) on a document for an environment.
 */
public interface IntegrationFlow {

	/**
	 * Runs the named API or service on the document and returns its output document.
	 */
	Document invoke(YFSEnvironment env, String transactionName, Document transactionData) throws YFSException;

	Object invoke(YFSEnvironment env, String transactionName, Object... params) throws YFSException;
}
