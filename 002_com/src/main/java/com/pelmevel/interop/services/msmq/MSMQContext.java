package com.pelmevel.interop.services.msmq;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.AccessRegistrationException;
import com.pelmevel.interop.services.CallbackCreationException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextBase;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;
import java.util.Iterator;

/**
 * Main Context base class for MSMQContext related operations, it delegates its
 * responsibility to the context mediator
 * 
 */
public class MSMQContext extends ServiceContextBase {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(MSMQContext.class);

	private MSMQConfigurationDescriptor cfg;

	private MSMQContextMediator mediator;

	private ServiceContextAccess ac;

	/**
	 * Default Constructor, the configuration for initializing the context is
	 * created separately and a reference is passed here
	 * 
	 * @param cfg
	 *            Configuration descriptor
	 */
	public MSMQContext(MSMQConfigurationDescriptor cfg) {
		this.cfg = cfg;
	}

	/**
	 * Configures the context through the configurator and creates a new
	 * mediator instance
	 * 
	 * @throws com.pelmevel.interop.services.ServiceConfigurationException
	 */
	@Override
	public void configure() throws ServiceConfigurationException {
		// create a new mediator instance
		this.mediator = new MSMQContextMediator();

		// create the list of comsumers and their private instances - for each
		// txn properties
		// (except initializing them)
		Collection txnPropertiesCollection = cfg.getTransportProperties();
		// A receiver gets one consumer per thread and, when synchronous, a producer for the
		// replies; anything else gets only a producer.
		Iterator it = txnPropertiesCollection.iterator();
		try {
			while (it.hasNext()) {
				MSMQTransportProperties txnProps = (MSMQTransportProperties) it
						.next();
				// the same transaction can be a consumer and a producer
				if (txnProps.getIsReceiver()) {
					// find the number of threads to initialize this consumer
					// with
					for (int i = 0; i < txnProps.getNumThreads(); i++) {
						// create as many comsumers for this transport
						// properties file
						// as the number of threads
						new MSMQConsumer(txnProps, this.mediator); // this
						// constructor
						// registers this
						// consumer into
						// the mediator
					}
					// The producer for a synchronous receiver is registered under the same sub
					// flow name as its consumers.
					if (txnProps.getSynchronous()) {
						// i have a send n wait pattern i.e. please reply to my
						// request object in my reply q
						new MSMQProducer(txnProps, this.mediator);
					}
				} else {
					// create a new producer indeed
					new MSMQProducer(txnProps, this.mediator);
					// the mediator will do the registration of this producer
					// thru its reg.
				}
			}// end of while

			/**
			 * Note that the producers and consumers will only start up once the
			 * mediator is initialized using the start mediation command
			 */
			super.setContextMediator(mediator);
		} catch (MessagingException e) { // caught separately to report the
			// exact point of error
			throw new ServiceConfigurationException(e, "Could not create consumers or senders properly");
		} catch (com.pelmevel.interop.services.ServiceException op) {
			throw new com.pelmevel.interop.services.ServiceConfigurationException(op, "Service exception during configuration");
		}
	}

	/**
	 * This context corresponds to a single client and so the client registers
	 * with this context to get the services it requires
	 * 
	 * @param ac
	 *            the access request sought by the client
	 * @throws com.pelmevel.interop.services.AccessRegistrationException
	 */
	@Override
	public void registerAccess(ServiceContextAccess ac)
			throws AccessRegistrationException {
		MSMQContext.cat.assertLog(null == this.ac,
				"A Client is perhaps already registered with this context");
		// Only one client may register with this context; a second registration fails.
		if (null != this.ac) {
			throw new AccessRegistrationException("MSMQContext8");
		}
		this.ac = ac;
		this.mediator.setServiceContextAccess(ac);
	}

	/**
	 * The context is owned by a single client which after calling
	 * registerAccess calls initServices, this will eventually lead to 
	 * starting the consumers for the context. This gives a bit more control to
	 * the client as to when she wants to receive messages and expect
	 * callbacks.
	 */
	@Override
	public void initServices() throws ServiceException {
		MSMQContext.cat
				.assertLog(
						null != this.ac,
						" A Client is initing services without registering first");
		// Consumers may only start after registerAccess, since the mediator passes messages to the
		// registered client.
		if (null == this.ac) {
			throw new ServiceException("MSMQContext4");
		}
		// start the consumers
		this.mediator.startMediation();
	}

	/**
	 * Create a callback, if it is required by a consumer or a producer, the
	 * callback is passed on as a service
	 */
	@Override
	public ServiceCallback createCallback() throws CallbackCreationException {
		return new MSMQCallBack(null, null, this.mediator, null);
	}

	/**
	 * Delegates the resume service event for the service described by the
	 * descriptor to the mediator.
	 */
	@Override
	public void resumeService(ServiceDescriptor sd) throws ServiceException {
		MSMQContext.cat.assertLog(null != sd,
				"Service descriptor cannot be null here");
		MSMQContext.cat
				.debug("Delegating resume service event to the mediator");
		this.mediator.resumeService(sd);
	}

	/**
	 * This is the analog of the resumeService method and is only delegate the
	 * call to the mediator
	 */
	@Override
	public void suspendService(ServiceDescriptor sd) throws ServiceException {
		MSMQContext.cat.assertLog(null != sd,
				"Service descriptor cannot be null here");
		MSMQContext.cat
				.debug("Delegating the suspend service event to the mediator");
		this.mediator.suspendService(sd);
	}

	@Override
	public void increaseThreadCount(String serviceId, int numThreads) {
		cat
				.info(G11N
						.getString(
								"resources/afc",
								"Increasing the number of Threads for RuntimeID {1} by {2}",
								new String[] { serviceId,
										Integer.toString(numThreads) }));

		// scan the transport properties for the receiver with this service id
		Collection c = cfg.getTransportProperties();
		MSMQTransportProperties transportProp = null;
		Iterator it = c.iterator();
		// If no receiver matches, transportProp stays null and no consumers are created.
		while (it.hasNext()) {
			MSMQTransportProperties candidate = (MSMQTransportProperties) it.next();
			if (candidate.getSubFlowName().equalsIgnoreCase(serviceId)
					&& candidate.getIsReceiver()) {
				transportProp = candidate;
				break;
			}
		}
		if (null == transportProp) {
			MSMQContext.cat.debug("No receiver transport found for the given service id");
			return;
		}
		// A numThreads of zero or less creates no consumers. Each new consumer is started at once,
		// because the mediator is already running.
		for (int i = 0; i < numThreads; i++) {
			MSMQConsumer consumer = new MSMQConsumer(transportProp, this.mediator);
			consumer.initialize();
			consumer.startService();
		}
	}

	@Override
	public boolean isIdle(long monitorWaitTime) {
		// Whether the context is idle is left entirely to the mediator's check.
		return this.mediator.validateAndShutdown(monitorWaitTime);
	}
}
