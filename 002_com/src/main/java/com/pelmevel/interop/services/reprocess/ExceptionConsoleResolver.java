package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.api.YCPApiImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Properties;

/**
 * Resolves the exception console entries of an Interop reprocess error
 * message.<br>
 * Since these messages are resolvable it is possible only to fail or succeed in
 * resolution.
 */
public class ExceptionConsoleResolver {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(ExceptionConsoleResolver.class);

	private ReprocessErrorMessage message;

	private Properties errorProps;

	private final YFSContext ctx;

	public ExceptionConsoleResolver(ServiceMessage m, YFSContext ctx)
			throws UnResolvableMessageException {

		// The resolver accepts only ReprocessErrorMessage with properties; anything else,
		// including a failure to read properties, becomes UnResolvableMessageException, so no
		// resolver is built for it.
		try {
			this.ctx = ctx;

			cat.assertLog(m instanceof ReprocessErrorMessage,
					"Constructing the exception resolver with wrong msg type");

			if (!(m instanceof ReprocessErrorMessage)) {
				throw new UnResolvableMessageException(
						"Resolvable Message is not of expected type");
			}

			message = (ReprocessErrorMessage) m;

			cat.assertLog(null != message.getProperties(),
					"Resolvable Exception Message cannot have null properties");

			if (null == message.getProperties()) {
				throw new UnResolvableMessageException(
						"Resovlable message has no properties");
			}

			errorProps = message.getProperties();

		} catch (MessagingException e) {

			cat.fatal(G11N.getString("resources/afc",
					"Could not retreive properties from reprocess message"), e);

			throw new UnResolvableMessageException(e.toString());
		}

	}

	/**
	 * The resolve exception tries to resolve the exception.<br>
	 * 
	 * @throws Exception
	 * 
	 * This calls the resolveException API with a document like
	 * 
	 * <p>
	 * &lt;ResolutionDetails ResolvedBy='InteropResolver'&gt; &lt;Inbox&gt;
	 * &lt;InboxReferencesList&gt; &lt;InboxReferences Name='PARENTTXNID'
	 * NameQryType='EQ' Value='...' ValueQryType='EQ'/&gt;
	 * &lt;/InboxReferencesList&gt; &lt;/Inbox&gt; &lt;/ResolutionDetails&gt;
	 * <br>
	 * </p>
	 */
	public void resolveException() throws Exception {

		YFCDocument resolutionDoc = YFCDocument
				.createDocument("ResolutionDetails");
		YFCElement root = resolutionDoc.getDocumentElement();

		root.setAttribute("ResolvedBy", "InteropResolver");

		YFCElement inboxElem = root.createChild("Inbox");

		YFCElement refsElem = inboxElem.createChild("InboxReferencesList");

		YFCElement parentTxnIdElem = refsElem.createChild("InboxReferences");

		// The parent txn id is the inbox reference that was set for the error, so resolving
		// matches every exception that shares that parent and not just this single error.
		String parentTxnId = message.getParentTxnId();

		cat.assertLog(null != parentTxnId, "Parent Txn Id cannot be null here");

		parentTxnIdElem.setAttribute("Name", "PARENTTXNID");
		parentTxnIdElem.setAttribute("NameQryType", "EQ");
		parentTxnIdElem.setAttribute("Value", parentTxnId);
		parentTxnIdElem.setAttribute("ValueQryType", "EQ");

		YCPApiImpl ycpApi = new YCPApiImpl();

		// The resolution runs in the context given by the caller; this class neither commits nor
		// closes it.
		ycpApi.resolveException(ctx, resolutionDoc.getDocument());

	}

}
