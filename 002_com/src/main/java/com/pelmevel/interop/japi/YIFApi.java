package com.pelmevel.interop.japi;

import com.pelmevel.api.ycp.businessrules.getLineRelationshipTypeList;
import com.pelmevel.api.ycp.businessrules.manageLineRelationshipType;
import com.pelmevel.api.ycp.system.manageRule;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The client API: an environment is created for a user and program, then APIs are called by name
 * ({@link #invoke}), services by flow name ({@link #executeFlow}), or through the named API
 * methods. {@link YIFClientFactory} hands out implementations (local, HTTP, HTTPS, EJB) as
 * dynamic proxies of this interface, so a method's name is the name of the API it calls.
 */
public interface YIFApi extends manageRule, manageLineRelationshipType, getLineRelationshipTypeList {

	/**
	 * Creates an environment from a <code>YFSEnvironment</code> element (attributes userId,
	 * progId).
	 */
	public YFSEnvironment createEnvironment(Document envDoc) throws YFSException, RemoteException;

	/** Releases an environment made by {@link #createEnvironment}. */
	public void releaseEnvironment(YFSEnvironment env) throws YFSException, RemoteException;

	/** Calls the API named <code>apiName</code>. */
	public Document invoke(YFSEnvironment env, String apiName, Document inDoc) throws YFSException, RemoteException;

	/** Runs the service (flow) named <code>flowName</code>. */
	public Document executeFlow(YFSEnvironment env, String flowName, Document inDoc) throws YFSException,
			RemoteException;

	/** Logs a user in; the output carries the UserToken. */
	public Document login(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;

	/** Clears or refreshes the caches named in the input. */
	public Document modifyCache(YFSEnvironment env, Document inDoc) throws YFSException, RemoteException;
}
