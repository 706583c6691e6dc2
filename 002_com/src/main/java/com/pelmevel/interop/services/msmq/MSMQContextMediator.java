package com.pelmevel.interop.services.msmq;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ClientException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceContextMediatorBase;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is the privately instantiated class package level instantiated
 * when the txn context is being iniliazed
 */
class MSMQContextMediator extends ServiceContextMediatorBase {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(MSMQContextMediator.class);

	public MSMQContextMediator() {
		// default no implementation
	}

	/**
	 * @see ServiceContextMediator.registerService(Service s)
	 */
	@Override
	public void registerService(Service s) throws ServiceException {
		// Producers are kept in a local map keyed by service id, so a second producer with the
		// same id replaces the first; every other service goes to the base class.
		if (s instanceof MSMQProducer) {
			MSMQProducer producer = (MSMQProducer) s;
			String serviceId = producer.getServiceId();
			producerMap.put(serviceId, producer);
		} else {
		super.registerService(s);
	}
	}

	@Override
	public void processMessage(Service s, ServiceMessage m)
			throws ServiceException {
		if (s instanceof MSMQConsumer) {
			MSMQConsumer consumer = (MSMQConsumer) s;
			MSMQTransportProperties props = consumer.getTxnProperties();
			try {
				// Each message gets a new callback tied to its consumer and message, so the client
				// can answer it.
				ac
						.onMessage(
								props.getSubFlowName(),
								new MSMQCallBack(null, consumer, this,
										(MSMQServiceMessage) m), m);

			} catch (ClientException clex) {
				// A client failure is only logged, so the consumer still commits the transaction
				// for this message.
				MSMQContextMediator.cat.fatal(G11N.getString("resources/afc", "Client exception"), clex);
			}
		} else {
			MSMQContextMediator.cat
					.fatal(G11N.getString("resources/afc", "A non-consumer should not be calling the mediator ?."));
			throw new ServiceException("DBContextMediator3");
		}
	}

	/**
	 * Create service messages of the type suitable for use in this service - no
	 * extra properties are needed to be passed at this point.
	 */
	public ServiceMessage createMessage() throws MessagingException {
		return new MSMQServiceMessage();
	}

	/**
	 * Dispatch the message through the producer registered for the message's
	 * service id.
	 */
	@Override
	public ServiceMessage dispatchMessage(ServiceMessage m, YFSEnvironment env)
			throws MessagingException {
		if (!(m instanceof MSMQServiceMessage)) {
			MSMQContextMediator.cat
					.fatal(G11N.getString("resources/afc", "Spurious message type..."));
			throw new MessagingException("MSMQContextMediator4");
		}

		String serviceId = m.getServiceId();
		MSMQContextMediator.cat.assertLog(null != serviceId,
				"Service Id in the message cannot be NULL");
		if (null == serviceId) {
			throw new MessagingException("MSMQContextMediator5");
		}

		if (!producerMap.containsKey(serviceId)) {
			MSMQContextMediator.cat
					.fatal(G11N.getString("resources/afc", "No Producer corresponding to this transaction"));
			throw new MessagingException("MSMQContextMediator6");
		}

		// Sending is synchronous, and this method always returns null, with no reply message.
		MSMQProducer producer = (MSMQProducer) producerMap.get(serviceId);
		producer.send(m, env);

		return null;
	}

	/** map of the producers, keyed by service id */
	public Map producerMap = new HashMap<>();
}
