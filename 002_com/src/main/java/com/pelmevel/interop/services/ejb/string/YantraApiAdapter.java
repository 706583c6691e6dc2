package com.pelmevel.interop.services.ejb.string;

import com.pelmevel.interop.client.ContainerUserIdHolder;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * The work of the string API bean: the environment text becomes the environment stub, the input
 * text a document, and the call goes to the local API (told the user the container authenticated,
 * if any); the output document goes back as text.
 */
public class YantraApiAdapter {

	/** The user the container authenticated for the call, or null. */
	protected String getContainerUserId() {
		// Override this to pass the container's user on. Null leaves the API without a container
		// user from here.
		return null;
	}

	public String invoke(String envString, String apiName, String apiString) throws YFSException, RemoteException {
		return toString(getApi().invoke(getEnv(envString), apiName, getDoc(apiString)));
	}

	public String executeFlow(String envString, String flowName, String apiString) throws YFSException, RemoteException {
		return toString(getApi().executeFlow(getEnv(envString), flowName, getDoc(apiString)));
	}

	public String login(String envString, String apiString) throws YFSException, RemoteException {
		return toString(getApi().login(getEnv(envString), getDoc(apiString)));
	}

	public String modifyCache(String envString, String apiString) throws YFSException, RemoteException {
		return toString(getApi().modifyCache(getEnv(envString), getDoc(apiString)));
	}

	private YIFApi getApi() throws YFSException {
		try {
			YIFApi api = YIFClientFactory.getInstance().getLocalApi();
			// The user is set only when both hold: the API can take a container user, and one is
			// known.
			if (api instanceof ContainerUserIdHolder && getContainerUserId() != null)
				((ContainerUserIdHolder) api).setContainerUserId(getContainerUserId());
			return api;
		} catch (Exception e) {
			// Any failure to get the local API reaches the caller as a YFSException carrying the
			// error XML.
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}

	private static InteropEnvStub getEnv(String envString) {
		// Unlike the input, the environment text has no null check here; it must be present and
		// parse as XML.
		return new InteropEnvStub(YFCDocument.getDocumentFor(envString).getDocument());
	}

	private static Document getDoc(String apiString) {
		// A null input text passes on as a null document.
		return apiString == null ? null : YFCDocument.getDocumentFor(apiString).getDocument();
	}

	private static String toString(Document doc) {
		// A null output document comes back as null, not as empty text.
		return doc == null ? null : YFCDocument.getDocumentFor(doc).getString();
	}
}
