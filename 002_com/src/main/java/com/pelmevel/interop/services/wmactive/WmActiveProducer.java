/*
 * Publishes XML documents as broker events, either one-way or as request and reply. The property
 * constructor connects a BrokerClient and checks that the client group may publish the event. It
 * also checks that the event type has an XMLDATA field of the expected type, and in synchronous
 * mode makes the same checks for the reply event with subscribe permission. send places the
 * serialized document in XMLDATA and publishes it. In synchronous mode it waits for exactly one
 * reply that is neither null nor an error and parses that reply's XMLDATA. startService registers
 * RequestCallback to log incoming events. The no-argument constructor leaves the client and
 * properties unset.
 */
package com.pelmevel.interop.services.wmactive;

import COM.activesw.api.client.BrokerCallback;
import COM.activesw.api.client.BrokerClient;
import COM.activesw.api.client.BrokerEvent;
import COM.activesw.api.client.BrokerException;
import COM.activesw.api.client.BrokerFieldNotFoundException;
import COM.activesw.api.client.BrokerFieldTypeMismatchException;
import COM.activesw.api.client.BrokerInvalidFieldNameException;
import COM.activesw.api.client.BrokerTypeDef;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import org.w3c.dom.Document;

public class WmActiveProducer implements WmEventFieldLiterals {
	private YFCLogCategory cat = YFCLogCategory.instance(WmActiveProducer.class);

	private BrokerClient brokerClient;
	private WmActiveTxnProperties props;
	private String brokerName;

	/**
	 * Logs each event it receives by kind, keeping a running count and whether the last reply has
	 * arrived; returning true tells the client the event was handled.
	 */
	public class RequestCallback implements BrokerCallback {
		private YFCLogCategory cat = YFCLogCategory
				.instance("com.pelmevel.interop.services.wmactive.WmActiveProducer.RequestCallback");

		public boolean done = false;

		public int count = 1;

		public boolean handleBrokerEvent(
			BrokerClient client,
			BrokerEvent event,
			Object client_data) {
			if (event.isNullReply())
				{cat.debug("Null reply received.");}
			else if (event.isErrorReply())
				{cat.debug("Error reply received.");}
			else {
				String st = "Data reply #" + count + " received\n" + event.toString();
				cat.debug(st);
			}

			// done reflects only the most recent event, and count grows for null and error replies
			// too, so count is one more than the events seen.
			done = event.isLastReply();
			++count;
			return true;
		}
	}

	public WmActiveProducer() {}

	public WmActiveProducer(WmActiveTxnProperties properties)
		throws MessagingException, ServiceException {

		this.props = properties;
		String brokerPort = this.props.getBrokerPort();
		String brokerHost = this.props.getBrokerHost();

		// With host "brk1" and port "6849" the client connects to "brk1:6849"; an empty port
		// leaves the host as configured.
		if (!YFCCommon.isVoid(brokerPort)) {
			brokerHost += ":" + brokerPort;
		}

		try {
			this.brokerClient =
				new BrokerClient(
					brokerHost,
					this.props.getBrokerName(),
					null,
					this.props.getClientGroupName(),
					"Yantra Broker Client",
					null);


			String eventName = this.props.getEventName();

			String clientGroupName = this.props.getClientGroupName();

			boolean result = brokerClient.canPublish(this.props.getEventName());

			// The missing permission is both logged here and enforced by the throw below, so
			// construction fails before any send is possible.
			cat.assertLog(result, "No permissions to publish event " + eventName);

			if (!result) {
				throw new ServiceException(
					"No permissions to publish event: "
						+ eventName
						+ " for client Group: "
						+ clientGroupName);
			}

			//Check that the event type carries a unicode XMLDATA field
			validateEventDefinition(eventName);

			// Only synchronous mode receives reply events, so only then are subscribe permission
			// and the reply type definition checked.
			if (this.props.getSynchronous()) {
				String replyEventName = this.props.getReplyEventName();

				result = brokerClient.canSubscribe(replyEventName);

				cat.assertLog(
					result,
					"No permissions to subscribe event: "
						+ replyEventName
						+ " for client group: "
						+ clientGroupName);

				if (!result) {
					throw new ServiceException(
						"No permissions to subscribe event: "
							+ replyEventName
							+ " for client group: "
							+ clientGroupName);
				}

				validateEventDefinition(replyEventName);
			}
		}
		catch (BrokerException e) {
			cat.fatal(G11N.getString("resources/afc","WmActiveProducer could not be created"), e);
			throw new MessagingException(e.getMessage());
		}
	}

	public WmActiveTxnProperties getTxnProperties() throws MessagingException {
		return this.props;
	}

	/**
	 * Synchronized so that one producer runs a single publish, or a single request and its wait,
	 * at a time on the shared broker client.
	 */
	public synchronized Document send(Document inDoc) throws MessagingException {
		try {
			BrokerEvent theEvent = new BrokerEvent(this.brokerClient, this.props.getEventName());
			theEvent.setUCStringField("XMLDATA", YFCDocument.getDocumentFor(inDoc).getString());

			if (!this.props.getSynchronous()) {
				// One-way mode has no reply, so the input document is returned unchanged as the
				// result.
				this.brokerClient.publish(theEvent);
				return inDoc;
			}
			else {
				BrokerEvent[] replyArr =
					this.brokerClient.publishRequestAndWait(theEvent, this.props.getReplyTimeout()* 1000 );

				cat.assertLog(replyArr.length > 0, " There must be a reply here");
				cat.assertLog(replyArr.length == 1, " There must be exactly one reply");

				// Both zero replies and several replies are rejected, since only one reply
				// document can be returned.
				if (replyArr.length <= 0) {
					throw new MessagingException("Did not receive a reply");
				}
				else if (replyArr.length != 1) {
					throw new MessagingException("Did not receive exactly one reply");
				}

				BrokerEvent reply = replyArr[0];

				//Check if it is a null reply (null reply means no event came in)
				cat.assertLog(!reply.isNullReply(), "Reply event cannot be a null reply");

				if (reply.isNullReply()) {
					throw new MessagingException("Received a null reply: " + reply.toString());
				}

				//Check if it is an error reply or exception event
				cat.assertLog(!reply.isErrorReply(), "Reply Event cannot be an error reply");

				if (reply.isErrorReply()) {
					cat.fatal(G11N.getString("resources/afc","Received an error reply: {1}",new String[]{reply.toString()}));
					throw new MessagingException("Received an error reply: " + reply.toString());
				}

				String outData = reply.getUCStringField("XMLDATA");

				Document outDoc = null;
				try {
					// A reply with empty XMLDATA yields a null document rather than an error,
					// while unparsable data is wrapped in YFCException.
					if (!YFCCommon.isVoid(outData)) {
						outDoc = YFCDocument.parse(outData).getDocument();
					}
				} catch (Exception e) {
					throw new YFCException(e);
				}

				return outDoc;
			}
		}
		catch (BrokerException e) {
			cat.fatal(G11N.getString("resources/afc","Could not send message"), e);
			throw new MessagingException(e.getMessage());
		}
	}

	public void initialize() {
	}

	/**
	 * Needs a producer built from properties, since it registers on the broker client created
	 * there; the callback gets no client data.
	 */
	public void startService() throws MessagingException {
		try {
			RequestCallback ourCallback = null;

			// Register a callback that logs incoming broker events
			ourCallback = new RequestCallback();

			this.brokerClient.registerCallback(ourCallback, null);
		}
		catch (BrokerException e) {
			cat.fatal(G11N.getString("resources/afc","Could not connect to broker"), e);
			throw new MessagingException(e.toString());
		}
	}

	/**
	 * Looks up the event type on the broker and requires its XMLDATA field to have type code 66.
	 * Each lookup failure is logged at fatal level with its own text and rethrown as
	 * ServiceException carrying the broker message.
	 */
	private void validateEventDefinition(String eventName) throws ServiceException {
		cat.info(G11N.getString("resources/afc","Validating publish event type definition"));
		try {
			BrokerTypeDef typeDef = this.brokerClient.getEventTypeDef(eventName);
			cat.info(G11N.getString("resources/afc","Retreiving event type definition for : {1} from the broker",new String[]{eventName}));

			// 66 is the broker's unicode string field type
			short apifieldDef = typeDef.getFieldType("XMLDATA");
			cat.assertLog(
				apifieldDef == 66,
				"Invalid field type for XMLDATA");

			// Any other field type is rejected, because send and the reply handling read and write
			// XMLDATA only as a unicode string field.
			if (apifieldDef != 66) {
				throw new ServiceException(
					"Field : XMLDATA must have type unicode_string");
			}
		} catch (BrokerFieldNotFoundException ne) {
			cat.fatal(G11N.getString("resources/afc","Field Not found in the event"), ne);
			throw new ServiceException(ne.getMessage());
		} catch (BrokerFieldTypeMismatchException tme) {
			cat.fatal(G11N.getString("resources/afc","Field Mismatch"), tme);
			throw new ServiceException(tme.getMessage());
		} catch (BrokerInvalidFieldNameException ine) {
			cat.fatal(G11N.getString("resources/afc","Invalid Field Name"), ine);
			throw new ServiceException(ine.getMessage());
		} 
		catch (BrokerException e) {
			cat.fatal(G11N.getString("resources/afc","Broker Exception while validating field"), e);
				throw new ServiceException(e.getMessage());
		}
	}
}
