/*
 * Builds and runs the DB transport's services from a DBConfigurationDescriptor and routes all of
 * them through one DBContextMediator. configure must run first: it validates the descriptor,
 * creates the mediator, and creates consumers and producers for each transport property.
 * registerAccess, initServices, createCallback, the suspend and resume calls and isIdle all use
 * that mediator. initServices attaches flat-file schemas to receiving properties and then starts
 * mediation. increaseThreadCount adds consumers for a receiving flow at runtime and starts them
 * immediately.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.AccessRegistrationException;
import com.pelmevel.interop.services.CallbackCreationException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceBrowser;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextBase;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.ff.schema.FFSchemaUtil;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;
import java.util.Iterator;

class DBContext extends ServiceContextBase {
	private static YFCLogCategory cat = YFCLogCategory.instance(DBContext.class);
	private DBConfigurationDescriptor cfg;
	private ServiceContextAccess ac;
	private DBContextMediator mediator;


	public DBContext(DBConfigurationDescriptor cfg) {
		this.cfg = cfg;
	}

	/*
	 * @see com.pelmevel.interop.services.ServiceContextBase#configure()
	 */
	public void configure() throws ServiceConfigurationException {

		cat.debug("Configuring DB Context");
		// validate data members
		validateConfiguration();
		//create a mediator
		mediator = new DBContextMediator();
		// validateConfiguration has already rejected a null or empty collection, so the iterator
		// has at least one entry.
		Collection txnPropertiesCollection = cfg.getTransportProperties();
		Iterator it = txnPropertiesCollection.iterator();
		try
		{
			while(it.hasNext())
			{
				DBTransportProperties txnProperties = (DBTransportProperties) it.next();

				//create services from the transport properties

				if(txnProperties.getIsReceiver())
				{
					cat.debug("Creating Consumer for: "+ txnProperties.getSubFlowName());
					cat.debug("Number of threads are : "+ txnProperties.getNumThreads());

					// Creates one consumer per configured thread; with getNumThreads returning 3,
					// three DBConsumer objects share the same properties and mediator. None is
					// kept here because each one registers itself when constructed.
					for(int i =0; i < txnProperties.getNumThreads(); i++)
					{
						new DBConsumer(txnProperties, mediator);
					}


					// agent APIs and synchronous receivers also get a producer
					if(txnProperties.getIsAgentApi())
					{
						new DBProducer(txnProperties, mediator);
					}
					if(txnProperties.getSynchronous())
					{
						new DBProducer(txnProperties, mediator);

					}

				}
				else
				{
					// A property that does not receive gets exactly one producer and no consumer.
					cat.debug("Creating Producer for: "+ txnProperties.getSubFlowName());
					new DBProducer(txnProperties, mediator);
				}

			}

			//set the mediator with the service context
			super.setContextMediator(mediator);
		}
		catch(MessagingException e)
		{
			cat.fatal(G11N.getString("resources/afc", "Exception during configuration"), e);
			// The original exception is only logged; callers see the fixed code
			// DBContextException1 here, or DBContextException2 for a ServiceException.
			throw new ServiceConfigurationException("DBContextException1");
		}
		catch(ServiceException e)
		{
			cat.fatal(G11N.getString("resources/afc", "ServiceException during configuration"), e);
			throw new ServiceConfigurationException("DBContextException2");
		}


	}

	/*
	 * @see com.pelmevel.interop.services.ServiceContextBase#registerAccess(ServiceContextAccess)
	 */
	public void registerAccess(ServiceContextAccess ac) throws AccessRegistrationException {
		cat.assertLog(null==this.ac,"ServiceContext Access has to be null here");
		if(null!=this.ac)
		{
			// A second registration is refused, and the access registered first is kept.
			throw new AccessRegistrationException("ErrorCode");
		}
		this.ac = ac;

		// Uses the mediator, so configure must have run first.
		mediator.setServiceContextAccess(ac);
	}

	/*
	 * @see com.pelmevel.interop.services.ServiceContextBase#initServices()
	 */
	public void initServices() throws ServiceException
	{
		Collection c = cfg.getTransportProperties();
		Iterator i = c.iterator();
		while (i.hasNext())
		{
			DBTransportProperties prop = (DBTransportProperties) i.next();
			if (prop.getIsReceiver())
			{
				String schemaFile = prop.getSchemaFileLocation();
				int schemaType = prop.getSchemaType();
				// A schema is attached only when a file location is set and the type is
				// non-negative; a type of -1 leaves the receiver without a schema holder.
				if (schemaFile != null && schemaType >= 0)
				{
					SchemaHolder holder=FFSchemaUtil.getSchemaHolder(schemaType, schemaFile);
					cat.assertLog((holder != null), "Schema Holder must not be null here");
					prop.setSchemaHolder(holder);
				}
			}

		}

		// Runs only after every receiving property has been given its schema holder.
		mediator.startMediation();
	}

	/**
	 * @see com.pelmevel.interop.services.ServiceContextBase#createCallback()
	 */
	public ServiceCallback createCallback() throws CallbackCreationException {
		// The callback gets only the mediator; its other three arguments are null.
		return new DBCallback(null, null, mediator, null);
	}
	

	private void validateConfiguration() throws ServiceConfigurationException
	{
		if(null==cfg)
		{
			cat.fatal(G11N.getString("resources/afc", "DB Configuration Descriptor Cannot be NULL"));
			throw new ServiceConfigurationException("ErrorCode");
		}

		Collection txnCollection = cfg.getTransportProperties();

		if(null==txnCollection)
		{
			cat.fatal(G11N.getString("resources/afc", "DB Config Descriptor has null txn props collection"));
			throw new ServiceConfigurationException("ErrorCode");
		}
		Iterator it = txnCollection.iterator();
		// Only null and emptiness are checked here; each element is cast to DBTransportProperties
		// later, in configure.
		if(!it.hasNext())
		{
			cat.fatal(G11N.getString("resources/afc", "Txn Collection in DB Config Descriptor is empty !!"));
			throw new ServiceConfigurationException("ErrorCode");
		}

	}

	public void resumeService(ServiceDescriptor sd)throws ServiceException {
		cat.assertLog((null!=sd),"Service descriptor cannot be null here");
		cat.debug("Delegating resume service event to the mediator");

		mediator.resumeService(sd);
	}

	public void suspendService(ServiceDescriptor sd)throws ServiceException {
		cat.assertLog((null!=sd),"Service descriptor cannot be null here");
		cat.debug("Delegating the suspend service event to the mediator");
		mediator.suspendService(sd);
	}
 	/**
	 * @see com.pelmevel.interop.services.ServiceContextBase#increaseThreadCount(String, int)
	 */
	public void increaseThreadCount(String serviceId, int numThreads)
	{
		cat.info(G11N.getString("resources/afc",
				"Increasing the number of Threads for RuntimeID {1} by {2}",
				new String[] { serviceId,
						Integer.toString(numThreads) }));
		Collection c = cfg.getTransportProperties();
		DBTransportProperties transportProp = null;
		 // Names are matched ignoring case and only receivers count; the first match wins, and
		 // with no match the method returns without adding threads.
		 for(Iterator it = c.iterator(); it.hasNext(); ) {
		 	DBTransportProperties candidate = (DBTransportProperties)it.next();
		 	if (candidate.getSubFlowName().equalsIgnoreCase(serviceId) && candidate.getIsReceiver()) {
		 	   transportProp = candidate;
		 	   break;
		 	}
		 }
		 if (transportProp == null)
		 	return;
		 // Unlike in configure, these consumers are initialized and started at once; a numThreads
		 // of zero or less adds none.
		 for (int i = 0; i < numThreads; i++){
		 	DBConsumer consumer = new DBConsumer(transportProp, mediator);
		 	consumer.initialize();
		 	consumer.startService();
		 }
	}

	/**
	 * @see com.pelmevel.interop.services.ServiceContextBase#createBrowser(TransportProperties)
	 */
	public ServiceBrowser createBrowser(TransportProperties tp) {
		// The cast throws ClassCastException for any properties object that is not
		// DBTransportProperties.
		return new DBBrowser((DBTransportProperties) tp);
	}
	
	public boolean isIdle(long monitorWaitTime){
		// Idle detection, and any shutdown, are left to the mediator with the given wait time.
		return mediator.validateAndShutdown(monitorWaitTime);
	}
}
