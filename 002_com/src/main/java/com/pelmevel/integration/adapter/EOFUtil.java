/*
 * Selects and drives the end-of-file (EOF) handling strategy for an integration sub-flow. The
 * configured mode decides which concrete handler getInstance returns. The public handleEOFMessage
 * first rebuilds the incoming EOF document from its root element and then passes it to the
 * subclass, converting any failure into a YFSException. Subclasses call validateAndInvokeEOF to
 * require a message group id, refuse to continue while reprocess errors are still pending, and
 * then run the configured EOF service with a fresh root element that carries the incoming
 * attributes.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.shared.dbclasses.ReprocessErrorDBHome;
import com.pelmevel.shared.dbi.ReprocessError;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Locale;

import org.w3c.dom.Document;

public abstract class EOFUtil {

	private static final YFCLogCategory cat = YFCLogCategory.instance(EOFUtil.class);
	/**
	 * TIMER is only the initial value: the static block below always replaces it with the parsed
	 * configuration property.
	 */
	private static EOFHandlerMode mode = EOFHandlerMode.TIMER;

	static {
		String reqMode = YFCConfigurator.getInstance().getProperty("yfs.eof.handler.mode", "timer");
		// The property is upper-cased before enum lookup, so "synchronous" maps to SYNCHRONOUS.
		// Any other spelling makes valueOf throw, and class initialization then fails.
		mode = EOFHandlerMode.valueOf(reqMode.toUpperCase(Locale.ENGLISH));
	}

	enum EOFHandlerMode {
		SYNCHRONOUS, TIMER
	}

	protected EOFUtil() {
		super();
	}

	/**
	 * Each call builds a new handler for the mode chosen at class load. SYNCHRONOUS gives
	 * EOFSyncHandler and TIMER gives EOFDeferredHandler.
	 */
	public static EOFUtil getInstance() {
		switch (mode) {
		case SYNCHRONOUS:
			return new EOFSyncHandler();
		case TIMER:
			return new EOFDeferredHandler();
		default:
			throw new IllegalStateException("Unsupported: " + mode);
		}
	}

	public final void handleEOFMessage(YFSContext ctx, TransportProperties _transportProperties, Document eofDoc)
			throws YFSException {
		// Both steps sit in one try block. A missing EOF service reported by getEOFDoc therefore
		// also reaches the caller as a YFSException carrying the YFCException's XML error buffer,
		// and so does any other failure.
		try {
			YFCDocument newEOFDoc = getEOFDoc(_transportProperties, eofDoc);
			handleEOFMessage(ctx, _transportProperties, newEOFDoc);
		} catch (Exception e) {
			// if these are already YFSExceptions, then keep them
			if (e instanceof YFSException) {
				throw (YFSException) e;
			} else {
				// if these are YFCExceptions, then get the errorBuf out and
				// create a YFSException and throw it
				if (e instanceof YFCException) {
					throw new YFSException(((YFCException) e).getXMLErrorBuf());
				} else {
					throw new YFSException(new YFCException(e).getXMLErrorBuf());
				}

			}
		}

	}

	protected abstract void handleEOFMessage(YFSContext ctx, TransportProperties _transportProperties,
			YFCDocument eofDoc) throws Exception;

	protected void validateAndInvokeEOF(YFSContext ctx, TransportProperties _transportProperties, YFCDocument eofDoc)
			throws YIFClientCreationException, RemoteException {

		String subFlowName = _transportProperties.getSubFlowName();

		// The group id is read from the root element and is also the value matched against the
		// reprocess error table's message id column.
		String msgId = eofDoc.getDocumentElement().getAttribute("YantraMessageGroupID");

		if (YFCCommon.isVoid(msgId)) {
			throw new YFCException("YantraMessageGroupID cannot be null for service: "
					+ _transportProperties.getFlowName() + " sub-service name " + _transportProperties.getSubFlowName());
		}

		// The EOF service runs only when no reprocess error for this sub-flow and message id is
		// pending.
		boolean errorExists = checkIfReprocessErrorExists(ctx, subFlowName, msgId);

		// if an error document exists for current msg id, then mark this message
		// as reprocessable.
		if (errorExists) {
			// throw exception
			YFCException ex = new YFCException("Reprocessable errors exist");
			ex.setAttribute(
					"ErrorDescription",
					"Reprocessable errors exist for service [" + _transportProperties.getFlowName()
							+ "] and sub-service [" + _transportProperties.getSubFlowName()
							+ "], marking this EOF message as reprocessable.");
			throw ex;
		}

		// The outgoing root tag comes from the transport configuration, not from the incoming
		// document. Only root attributes are copied, so child elements are not forwarded.
		YFCDocument newEOFDoc = YFCDocument.createDocument(_transportProperties.getRootNodeNameForEOF());

		/*
		 * get all attributes present on the incoming root element and create
		 * them on the EOF message root tag.
		 */
		newEOFDoc.getDocumentElement().setAttributes(eofDoc.getDocumentElement().getAttributes());

		YIFApi api = YIFClientFactory.getInstance().getLocalApi();
		// The flow runs through the local API in the caller's context, under the configured EOF
		// service name.
		api.executeFlow(ctx, _transportProperties.getServiceInvokedOnEOF(), newEOFDoc.getDocument());
	}

	/**
	 * Fails early when no EOF service is configured. Otherwise it returns a new document with the
	 * same root tag name and root attributes as the input, and without its children.
	 */
	private YFCDocument getEOFDoc(TransportProperties _transportProperties, Document eofDoc) {

		String serviceName = _transportProperties.getServiceInvokedOnEOF();

		if (YFCCommon.isVoid(serviceName)) {

			YFCException ex = new YFCException("Service not configured for EOF message");
			ex.setAttribute("ErrorDescription",
					"Service not configured for EOF message, service [" + _transportProperties.getFlowName()
							+ "] and sub-service [" + _transportProperties.getSubFlowName() + "]");
			throw ex;

		}

		YFCElement eofElem = YFCDocument.getDocumentFor(eofDoc).getDocumentElement();

		cat.debug("eofDoc is: " + eofElem.getString());

		String rootNode = eofElem.getTagName();

		YFCDocument newEOFDoc = YFCDocument.createDocument(rootNode);

		/*
		 * get all attributes present on the incoming root element and create
		 * them on the EOF message root tag.
		 */
		newEOFDoc.getDocumentElement().setAttributes(eofElem.getAttributes());
		return newEOFDoc;
	}

	private static boolean checkIfReprocessErrorExists(YFSContext ctx, String subFlowName, String msgId) {
		// looks for an Initial or Saved reprocess error for this sub-flow and
		// message id
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("Sub_Flow_Name", "=", subFlowName);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("YANTRAMESSAGEID", "=", msgId);
		pltQueryBuilder.appendAND();
		// The parentheses keep the OR between the two states grouped, so the query matches
		// sub-flow AND message id AND (Initial OR Saved). Without them, any Saved row would match
		// regardless of sub-flow.
		pltQueryBuilder.append("(");
		pltQueryBuilder.appendString("STATE", "=", "Initial");
		pltQueryBuilder.appendOR();
		pltQueryBuilder.appendString("STATE", "=", "Saved");
		pltQueryBuilder.append(")");

		ReprocessError error = ReprocessErrorDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);

		// Any single matching row is enough; only its presence is used.
		if (error == null)
			return false;
		return true;
	}

	protected abstract void initialize(ServiceContextAccess serviceContextAccess, Collection<SubFlowTree> subFlowTrees);

	public abstract void shutdown();

	public abstract void cleanup(YFSContext ctx, String messageId) throws Exception;

	public abstract void beforeTrackedMessage(YFSContext ctx, Document doc);

	public abstract void afterTrackedMessage(YFSContext ctx, Document doc);
}
