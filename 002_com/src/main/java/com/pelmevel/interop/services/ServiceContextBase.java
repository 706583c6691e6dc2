/*
 * Base ServiceContext that forwards service queries and control to a ServiceContextMediator, which
 * setContextMediator must supply before any other method is called. On top of that it adds
 * setThreadCount, which compares the current thread count with the requested one and applies the
 * difference; subclasses provide the increase step.
 */
package com.pelmevel.interop.services;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.Collection;

public abstract class ServiceContextBase implements ServiceContext {
	private ServiceContextMediator _mediator;

	private static YFCLogCategory cat = YFCLogCategory.instance(ServiceContextBase.class);

	public void setContextMediator(ServiceContextMediator mediator) {
		_mediator = mediator;
	}

	public abstract void increaseThreadCount(String serviceId, int numThreads);

	public Collection getServices() {
		return _mediator.getServices();
	}

	public void startServices() {
		_mediator.startServices();
	}

	public int getThreadCount(String serviceId) {
		return _mediator.getThreadCount(serviceId);
	}

	public boolean isServiceActive(String serviceId) {
		return _mediator.isServiceAlive(serviceId);
	}

	public void suspendService(String serviceId) {
		_mediator.suspendService(serviceId);
	}

	public void resumeService(String serviceId) {
		_mediator.resumeService(serviceId);
	}

	/*
	 * Adjusts the running threads of an active service up or down to the
	 * requested number.
	 */
	public void setThreadCount(String serviceId, int numThreads) {
		// An inactive service is rejected with a YFCException before its thread count is read.
		if (!isServiceActive(serviceId))
			throw new YFCException(G11N.getString("resources/afc", "Cannot set Number of Threads" + " on Suspended service:{1}",
					new Object[] { serviceId }));

		int currThreads = getThreadCount(serviceId);

		// With 5 threads running, a request for 3 decreases by 2, a request for 8 increases by 3,
		// and a request for 5 does nothing.
		if (currThreads > numThreads)
			decreaseThreadCount(serviceId, currThreads - numThreads);
		else if (currThreads < numThreads)
			increaseThreadCount(serviceId, numThreads - currThreads);
	}

	private void decreaseThreadCount(String serviceId, int numThreads) {
		_mediator.decreaseThreadCount(serviceId, numThreads);
	}

	public void suspendServices() throws ServiceException {
		_mediator.stopMediation();
	}

	public void resumeServices() throws ServiceException {
		// Mediation has to be running again before the services are restarted.
		_mediator.startMediation();
		_mediator.startServices();
	}

	public void shutdownServices() throws ServiceException {
		cat.warn(G11N.getString("resources/afc", "Shutting down the ServiceContext"));
		// Shutdown only stops mediation, exactly as suspendServices does, but it also logs
		// warnings before and after.
		_mediator.stopMediation();
		cat.warn(G11N.getString("resources/afc", "Successfully shutdown the ServiceContext"));
	}

	public ServiceBrowser createBrowser(TransportProperties transportProts) throws ServiceException {
		return null;
	}

}
