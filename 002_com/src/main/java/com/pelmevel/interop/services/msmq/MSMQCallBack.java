/*
 * Lets the flow that handles a received MSMQ message forward new messages and report the outcome
 * of the received one. Each outgoing message takes the received message's id. It goes to the
 * producer when one was given; otherwise the mediator dispatches it and may return a reply. The
 * outcome goes to the consumer: status 0 acknowledges success, 2 notifies a suspend, and any other
 * status is only logged.
 */
package com.pelmevel.interop.services.msmq;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Handed, with each message an MSMQ consumer receives, to the flow: it sends messages on
 * through the producer, or the mediator's producer of their sub flow, and acknowledges the
 * received message to its consumer (0 success, 1 failure, 2 suspend).
 */
class MSMQCallBack implements ServiceCallback {

	private static YFCLogCategory cat = YFCLogCategory.instance(MSMQCallBack.class);

	private final MSMQProducer producer;

	private final MSMQConsumer consumer;

	private final MSMQContextMediator mediator;

	private final MSMQServiceMessage originalMessage;

	/**
	 * Any of the four may be null. A null producer sends through the mediator, a null consumer
	 * makes acknowledgement a no-op and the descriptor null, and a null message leaves the
	 * outgoing id as the caller set it.
	 */
	MSMQCallBack(MSMQProducer p, MSMQConsumer c, MSMQContextMediator m, MSMQServiceMessage message) {
		this.producer = p;
		this.consumer = c;
		this.mediator = m;
		this.originalMessage = message;
	}

	public ServiceMessage createMessage() throws MessagingException {
		return new MSMQServiceMessage();
	}

	public ServiceDescriptor getServiceDescriptor() {
		return consumer == null ? null : consumer.getServiceDescriptor();
	}

	/**
	 * Builds a message with status "00" from the transport properties and the document's text; any
	 * reply the mediator returns is discarded.
	 */
	public void sendMessage(TransportProperties p, Document doc, YFSEnvironment env) throws MessagingException {
		ServiceMessage m = createMessage();
		m.setStatus("00");
		m.setServiceId(p.toString());
		m.setFlowName(p.getFlowName());
		m.setSubFlowName(p.getSubFlowName());
		m.setXMLData(YFCDocument.getDocumentFor(doc).getString());
		sendMessage(m, env);
	}

	public ServiceMessage sendMessage(ServiceMessage m, YFSEnvironment env) throws MessagingException {
		if (originalMessage != null) {
			m.setMessageId(originalMessage.getMessageId());
		}
		if (producer != null) {
			producer.send(m, env);
			return null;
		}
		try {
			return mediator.dispatchMessage(m, env);
		} catch (ServiceException e) {
			throw new MessagingException(e);
		}
	}

	public void sendError(ServiceMessage m) throws MessagingException {
		cat.warn("This message is not implemented yet and should not be invoked");
	}

	public void acknowledgeMessage(int status) throws MessagingException {
		if (consumer == null) {
			return;
		}
		if (status == 0) {
			consumer.acknowledgeSuccess();
		} else if (status == 2) {
			consumer.notifySuspend();
		} else {
			cat.warn("Message of " + consumer.getServiceId() + " failed; its transaction is not committed");
		}
	}
}
