package com.pelmevel.interop.services.ejb.string;

import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * The remote interface of the string API session bean: the environment and the documents go as
 * XML text, the output comes back as XML text.
 */
public interface YantraApi extends EJBObject {

	/**
	 * envString and apiString are XML text, and apiName names the API to call. A null result means
	 * the API returned no output document.
	 */
	String invoke(String envString, String apiName, String apiString) throws YFSException, RemoteException;

	String executeFlow(String envString, String flowName, String apiString) throws YFSException, RemoteException;

	String login(String envString, String apiString) throws YFSException, RemoteException;

	String modifyCache(String envString, String apiString) throws YFSException, RemoteException;
}
