/*
 * Lets string-based callers use the YIFApi by parsing each XML string into a DOM Document, passing
 * it to invoke or executeFlow on a single YIFApi shared by every instance, and turning the
 * resulting Document back into a string. An instance has to be constructed before any call, since
 * the constructor is what obtains the shared API from YIFClientFactory. When the API returns a
 * null document, the caller gets an empty string. Failures are logged as fatal and rethrown as
 * YFSException carrying the text of the caught exception.
 */
package com.pelmevel.interop.jniapi;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

public class InterOpComApiImpl {

	/**
	 * Static, so the first instance to be constructed fetches the API and every later instance
	 * reuses it.
	 */
	private static YIFApi _api = null;
	private final YFCLogCategory cat = YFCLogCategory.instance(InterOpComApiImpl.class);

	public InterOpComApiImpl() {
		try {
			// When the factory's implementation class could not be loaded,
			// YIFClientFactory.getInstance() returns null, and the following call then throws a
			// NullPointerException, which this catch does not wrap.
			if (_api == null)
				_api = YIFClientFactory.getInstance().getApi();
		} catch (YIFClientCreationException e) {
			throw new YFCException(e);
		}
	}

	public YFSEnvironment createEnvironment(Document inDoc) throws YFSException, RemoteException {
		return _api.createEnvironment(inDoc);
	}

	public YFSEnvironment createEnvironment(String userId, String progId) throws YFSException, RemoteException {
		cat.debug("In Beginning of createEnvironment");
		try {
			cat.debug("UserId is: " + userId + " ProgId is: " + progId);
			cat.debug("Calling implHelper createEnvironment");
			// For userId "admin" and progId "Console" this builds a document whose YFSEnvironment
			// root element has userId="admin" and progId="Console".
			Document inDoc = buildCreateEnvDoc(userId, progId);
			return createEnvironment(inDoc);
		}
		catch (Throwable t) {
			cat.fatal(G11N.getString("resources/afc", "Exception in createEnvironment"), t);
			throw new YFSException(t.toString());
		}
	}

	public String invoke(YFSEnvironment env, String tranName, String tranMessage) throws YFSException, RemoteException {

		cat.debug("InterOpComApiImpl::invoke called with transaction Name is: " + tranName);
		cat.debug("InterOpComApiImpl::invoke called with transaction Data is: " + tranMessage);
		Document inDoc = null;

		try {
			// strToDocument already throws YFSException on bad XML, and this catch wraps it again
			// so that the parse failure is logged as fatal.
			inDoc = strToDocument(tranMessage);
		}
		catch (Exception ex) {

			cat.fatal(G11N.getString("resources/afc", "Exception in Document Parsing"), ex);
			throw new YFSException(ex.toString());
		}

		try {
			Document outDoc = invoke(env, tranName, inDoc);
			// A null result is not an error here; it is returned as an empty string, so callers
			// cannot tell it apart from an empty document.
			if (null != outDoc) {

				cat.debug("Output XML from ComApiImpl::invoke for TransactionName: " + tranName + ": "
						+ documentToStr(outDoc));
				return documentToStr(outDoc);
			}
			else {

				cat.debug("Api returned a null document.  Will return an empty string");
				return "";
			}

		}
		catch (Exception e) {

			cat.fatal(G11N.getString("resources/afc", "Exception in DocumentInvoke"), e);
			throw new YFSException(e.toString());
		}
	}

	public Document invoke(YFSEnvironment env, String transactionName, Document transactionData) throws YFSException,
		RemoteException {
		return _api.invoke(env, transactionName, transactionData);
	}

	public String getErrorXML(YFSEnvironment env, Throwable e) throws Exception {
		try {
			// Any Throwable, a YFSException or not, gives its own text.
			return e.toString();
		}
		catch (Exception ex) {
			throw ex;
		}
	}

	private String documentToStr(Document doc) throws YFSException {
		cat.assertLog(null != doc, "Cannot invoke this function with a null document");
		try {
			return YFCDocument.getDocumentFor(doc).serializeToString();
		}
		catch (Exception e) {
			throw new YFSException(e.toString());
		}
	}

	private Document strToDocument(String str) throws YFSException {
		cat.assertLog(null != str, "Input string cannot be null here");
		try {
			return YFCDocument.parse(str).getDocument();
		}
		catch (Exception e) {
			// The parse failure is wrapped in a YFCException only to obtain its XML error buffer
			// as the message text.
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}

	private Document buildCreateEnvDoc(String userId, String progId) throws YFSException {
		try {
			// The root element is named YFSEnvironment, and the user and program ids are stored as
			// its attributes.
			YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
			YFCElement envRoot = envDoc.getDocumentElement();
			envRoot.setAttribute("userId", userId);
			envRoot.setAttribute("progId", progId);

			return envDoc.getDocument();
		}
		catch (Exception e) {

			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
	}

	/**
	 * Follows the same parse, call, serialize and empty-on-null steps as the string form of
	 * invoke, but runs a named flow instead of a transaction.
	 */
	public String executeFlow(YFSEnvironment env, String flowName, String msg) throws YFSException, RemoteException {
		cat.debug("InterOpComApiImpl::executeFlow called with Flow Name is: " + flowName);
		Document inDoc = null;

		try {
			inDoc = strToDocument(msg);
		}
		catch (Exception ex) {

			cat.fatal(G11N.getString("resources/afc", "Exception in Document Parsing"), ex);
			throw new YFSException(ex.toString());
		}

		try {
			Document outDoc = executeFlow(env, flowName, inDoc);
			if (null != outDoc) {
				cat.debug("Output XML from InterOpComApiImpl::executeFlow for FlowName: " + flowName + ": "
						+ documentToStr(outDoc));
				return documentToStr(outDoc);
			}
			else {
				cat.debug("Api returned a null document.  Will return an empty string");
				return "";
			}

		}
		catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc", "Exception in DocumentInvoke"), e);
			throw new YFSException(e.toString());
		}
	}

	private Document executeFlow(YFSEnvironment env, String flowName, Document inDoc) throws YFSException,
		RemoteException {

		return _api.executeFlow(env, flowName, inDoc);
	}
}
