/*
 * Service context for error reprocessing. configure creates a mediator and, depending on two
 * descriptor flags, the dispatch consumer and updater and the batch consumer, each handed that
 * mediator. The expected order is configure, then registerAccess with the client access object,
 * then initServices to start the mediator's services; shutdownServices stops them. Suspend and
 * resume by descriptor go to the mediator, and the methods that take a string service id throw.
 */
package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.AccessRegistrationException;
import com.pelmevel.interop.services.CallbackCreationException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceBrowser;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;

public class ErrorContext implements ServiceContext {

	/**
	 * Logger.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(ErrorContext.class);

	private ErrorConfigurationDescriptor cfg;

	private ServiceContextAccess ac;

	/**
	 * Created in configure; every method that calls it needs configure to have run first, or it
	 * throws NullPointerException.
	 */
	private ErrorContextMediator mediator;

	public ErrorContext(ErrorConfigurationDescriptor cfg) {
		this.cfg = cfg;
	}

	public void configure() throws ServiceConfigurationException {
		cat.info(G11N.getString("resources/afc", "Configuring Error Context"));
		try {
			mediator = new ErrorContextMediator();
			// the services register themselves with the mediator on construction
			if (cfg.getReprocessable()) {
				// These two services are created only when the descriptor is marked reprocessable,
				// and no reference to them is kept here.
				new ErrorDispatchConsumer(cfg, mediator);
				new ReprocessUpdater(cfg, mediator);
			}
			if (cfg.getBatchConsumerNeeded()) {
				new BatchErrorConsumer(cfg, mediator);
			}
		} catch (MessagingException e) {
			// Both kinds of failure are logged and rethrown as ServiceConfigurationException, so
			// callers see a single exception type.
			cat.fatal(G11N.getString("resources/afc", "Exception during configuration"), e);
			throw new ServiceConfigurationException("ErrorCode");
		} catch (ServiceException e) {
			cat.fatal(G11N.getString("resources/afc", "Service Exception during configuration"), e);
			throw new ServiceConfigurationException("ErrorCode");
		}

	}

	/**
	 * Accepts one access object only; a second call throws even with the same object. The mediator
	 * also receives it, because processMessage sends messages through it.
	 */
	public void registerAccess(ServiceContextAccess ac) throws AccessRegistrationException {
		if (null != this.ac) {
			throw new AccessRegistrationException("ErrorCode");
		}
		this.ac = ac;
		mediator.setServiceContextAccess(ac);
	}

	/**
	 * The assertion only logs; the explicit check is what refuses to start services before
	 * registerAccess.
	 */
	public void initServices() throws ServiceException {
		cat.assertLog(null != ac, " A Client is initing services without registering first");
		if (null == ac) {
			throw new ServiceException("ErrorContext4");
		}
		mediator.startMediation();
	}

	/**
	 * No action here; suspension works per descriptor through suspendService.
	 */
	public void suspendServices() throws ServiceException {

	}

	public void resumeServices() throws ServiceException {

	}

	public void shutdownServices() throws ServiceException {
		cat.info(G11N.getString("resources/afc", "Shutting down the error context"));
		mediator.stopMediation();
		cat.info(G11N.getString("resources/afc", "Finished shutting down the error context"));

	}

	public ServiceBrowser createBrowser(TransportProperties tp) {
		return null;
	}

	public ServiceCallback createCallback() throws CallbackCreationException {
		// Each callback gets a newly built ReprocessUpdater and a null message.
		return new ReprocessCallback(new ReprocessUpdater(cfg, mediator), mediator, null);
	}

	public void resumeService(ServiceDescriptor sd) throws ServiceException {
		// All of these calls will be delegated to the mediator
		cat.debug("Delegating the resume notification to the mediator");
		// The mediator's resumeService restarts every registered service, not only the one
		// described.
		mediator.resumeService(sd);
	}

	public void suspendService(ServiceDescriptor sd) throws ServiceException {
		// All of these calls will be delegated to the mediator
		cat.debug("Delegating the suspend notification to the mediator");
		mediator.suspendService(sd);
	}

	public Collection getServices() {
		// This method and the following string-id methods are not supported and throw
		// ServiceException when called.
		throw new ServiceException("This method should not be Called");
	}

	public void startServices() {

	}

	public int getThreadCount(String serviceId) {
		throw new ServiceException("This method should not be Called");
	}

	public void setThreadCount(String serviceId, int numThreads) {
		throw new ServiceException("This method should not be Called");
	}

	public void resumeService(String serviceId) {
		throw new ServiceException("This method should not be Called");
	}

	public boolean isServiceActive(String serviceId) {
		throw new ServiceException("This method should not be Called");
	}

	public void suspendService(String serviceId) {
		throw new ServiceException("This method should not be Called");
	}

	/**
	 * The idle check is delegated to the mediator's validateAndShutdown with the given wait time.
	 */
	public boolean isIdle(long monitorWaitTime) {
		return mediator.validateAndShutdown(monitorWaitTime);
	}

}
