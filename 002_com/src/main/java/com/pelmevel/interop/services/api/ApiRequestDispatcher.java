package com.pelmevel.interop.services.api;

import com.pelmevel.interop.client.ContainerUserIdHolder;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The server side of the remote API calls (the session beans): each call runs in this JVM through
 * the local API, for the user the container authenticated when it names one.
 */
public abstract class ApiRequestDispatcher {

	private YIFApi localApi = null;

	/** The caller the container authenticated, or null when it knows none. */
	protected abstract String getContainerUserId();

	public Document invoke(YFSEnvironment env, String apiName, Document inDoc) throws YFSException, RemoteException {
		return getLocalApi().invoke(env, apiName, inDoc);
	}

	public Document executeFlow(YFSEnvironment env, String flowName, Document inDoc) throws YFSException,
			RemoteException {
		return getLocalApi().executeFlow(env, flowName, inDoc);
	}

	private YIFApi getLocalApi() throws YFSException {
		// Created lazily on the first call and reused by every later call.
		if (localApi == null) {
			try {
				localApi = YIFClientFactory.getInstance().getLocalApi();
			} catch (YIFClientCreationException e) {
				// The creation failure becomes a YFSException that carries its XML error text,
				// matching the declared throws.
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}
		}
		// Set on every call rather than once, so each call runs as the user the container reports
		// for it; null when it names none.
		if (localApi instanceof ContainerUserIdHolder) {
			((ContainerUserIdHolder) localApi).setContainerUserId(getContainerUserId());
		}
		return localApi;
	}
}
