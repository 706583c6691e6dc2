/*
 * Routes DB transport messages between registered services. DBProducer instances are kept in a map
 * keyed by their service id, and any other service goes to the base class registration.
 * dispatchMessage looks up the producer matching the message's service id and delegates the write
 * to its send. processMessage accepts calls only from a DBConsumer: it wraps the message in a
 * DBCallback, passes it to ac.onMessage, and turns any error recorded on the callback into an
 * exception. A producer must be registered before messages carrying its id are dispatched, or
 * dispatch fails.
 */
package com.pelmevel.interop.services.db;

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

public class DBContextMediator extends ServiceContextMediatorBase
{
	private static YFCLogCategory cat = YFCLogCategory.instance(DBContextMediator.class);

	public void registerService(Service service) throws ServiceException
	{
		if (service instanceof DBProducer)
		{
			DBProducer sender = (DBProducer) service;
			String serviceId = sender.getServiceId();
			// HashMap.put replaces any earlier producer with the same id, so the last registration
			// for a given id wins.
			producerMap.put(serviceId, sender);
		}
		else
		{
			super.registerService(service);
		}
	}

	public void processMessage(Service from, ServiceMessage m) throws ServiceException {

		if (from instanceof DBConsumer)
		{
			DBConsumer consumerService = (DBConsumer) from;
			DBTransportProperties props = consumerService.getTxnProperties();

			try {
				// The callback carries the consumer and this mediator. The message cast assumes
				// consumers only pass DBServiceMessage instances.
				DBCallback callback = new DBCallback(null,consumerService,this,(DBServiceMessage)m);

				//here msg is only the wrapper and is responsible for just carrying extra
				//information
				ac.onMessage(props.getSubFlowName(),callback, m);
				// The error is checked after onMessage returns, so a failure recorded during
				// processing reaches this caller as an exception.
				if (callback.hasError()) {
					throw new DBServiceExceptionNotification(callback.getException());
				}
			} catch (ClientException via) {
				// client-side failures are only logged
				cat.fatal("Client exception", via);
			}
		}
		else
		{
			cat.fatal(G11N.getString("resources/afc","A non-consumer should not be calling the mediator."));
			throw new ServiceException("DBContextMediator3");
		}
	}

	/**
	 * This is the only message type that dispatchMessage accepts.
	 */
	public synchronized ServiceMessage createMessage() throws MessagingException
	{
		return new DBServiceMessage();
	}

	// the message is handed to the registered producer; nothing is
	// replied back to the caller, so the return value is always null.
	public ServiceMessage dispatchMessage(ServiceMessage m, YFSEnvironment env)
															throws MessagingException
	{
		if (!(m instanceof DBServiceMessage))
		{
			cat.fatal(G11N.getString("resources/afc","Spurious message type..."));
			throw new MessagingException("DBContextMediator4");
		}

		String serviceId = m.getServiceId();
		cat.assertLog(null != serviceId,"Service Id in the message cannot be NULL");

		// assertLog only logs, so this explicit check is what stops a null id from reaching the
		// map lookup.
		if (null == serviceId)
			throw new MessagingException("DBContextMediator5");

		// The key must equal the producer's getServiceId(), which is its transport properties'
		// toString().
		if (!producerMap.containsKey(serviceId))
		{
			cat.fatal(	G11N.getString(	"resources/afc",
									  	"No Producer corresponding to this transaction {1} Flow: {2} SubFlowName: {3}",
									 	new String[] { serviceId, m.getFlowName(), m.getSubFlowName() }));

			throw new MessagingException("DBContextMediator6");
		}

		DBProducer senderService = (DBProducer)producerMap.get(serviceId);
		senderService.send(m,env);
		return null;
	}

	/**
	 * Keys are producer service ids and values are DBProducer instances. It is filled by
	 * registerService and read by dispatchMessage.
	 */
	private Map			producerMap = new HashMap();
}
