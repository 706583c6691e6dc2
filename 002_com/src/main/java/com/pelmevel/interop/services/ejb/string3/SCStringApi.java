package com.pelmevel.interop.services.ejb.string3;

import com.pelmevel.yfs.japi.YFSException;

/**
 * The remote business interface of the EJB 3 string API bean (SCApiBean/remote): the environment
 * and the documents go as XML text, the output comes back as XML text.
 */
public interface SCStringApi {

	/**
	 * There is no RemoteException here: as an EJB 3 business interface, remote failures arrive
	 * unchecked.
	 */
	String invoke(String envString, String apiName, String apiString) throws YFSException;

	String executeFlow(String envString, String flowName, String apiString) throws YFSException;

	String login(String envString, String apiString) throws YFSException;

	String modifyCache(String envString, String apiString) throws YFSException;
}
