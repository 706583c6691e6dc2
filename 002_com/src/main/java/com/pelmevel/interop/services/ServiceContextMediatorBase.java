package com.pelmevel.interop.services;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * <br>Class to mediate control of the 
 * services to start and stop them.
 */
public abstract class ServiceContextMediatorBase  
implements ServiceContextMediator{
	
	/**
	 * Hashtable with a collection of services for a service configuration
	 * descriptor.
	 * */
	protected Map servicesByDescriptor = Collections.synchronizedMap(new HashMap());

	protected Map executionStatusByDescriptor = Collections.synchronizedMap(new HashMap());
    
	/**
	 * The means to access the service context.
	 */
	protected ServiceContextAccess ac;
	
	private static final YFCLogCategory cat = YFCLogCategory.instance(ServiceContextMediatorBase.class); 
	private static final int MAX_THREADS_PER_SUBFLOW = 50;

	/**
	 * method called to register a service for the mediator to control.
	 */
    public void registerService(Service service){
	
    	// Registrations share one list per service id; two threads registering the first service
    	// of one id at the same time can each see it absent, and the later put then replaces the
    	// earlier list.
    	if(!servicesByDescriptor.containsKey(service.getServiceId())) {
		LinkedList serviceList = new LinkedList();
		serviceList.add(service);
		servicesByDescriptor.put(service.getServiceId(), serviceList);
	} else {
		// Repeated registration of the same service object is not filtered, so it can appear in
		// the list more than once and be counted twice.
		LinkedList serviceList = (LinkedList) servicesByDescriptor.get(service.getServiceId());
		serviceList.add(service);
	}
    }
    
    public void deregisterService(Service service){
    	// This locks on the mediator, so it excludes the synchronized
    	// mediator methods that walk these lists.
    	synchronized(this) {
    		cat.assertLog(servicesByDescriptor.containsKey(service.getServiceId()), "Cannot deregister a service that has not been registered");
    		Collection services = (Collection) servicesByDescriptor.get(service.getServiceId());
    		for (Iterator serviceIterator = services.iterator(); serviceIterator.hasNext();) {
				Service deregisterable = (Service) serviceIterator.next();
				// Only the first equal entry is removed; a duplicate registration leaves one more
				// copy behind.
				if (deregisterable.equals(service)) {
					serviceIterator.remove();
					return;
				}				
			}
    	}    	
    }
    
    /**
     * This method return current status of a service registered in 
     * execution status by descriptor. If a service is not present, it returns false
     * @param serviceId
     * @return true if the service is in start status
     */
    public boolean isServiceAlive(String serviceId) {
    	// A missing status counts as not alive, so ids never started or resumed are handled as
    	// suspended.
    	Integer status = (Integer) executionStatusByDescriptor.get(serviceId);
    	if (status != null  && status.equals(ExecutionStatus.START)) 
    		return true;
    	return false;
    }
	
	public synchronized void setThreadCount(String serviceId, int numThreads)  {
		if(!servicesByDescriptor.containsKey(serviceId)) {
			return ;
		}
		// assertLog only logs; a zero or negative count still goes on and, since the list size is
		// never below zero, can only shrink the list, down to empty.
		cat.assertLog(numThreads > 0, " Number of threads must be positive" );
		// Exactly 50 is logged as an error here but still passes the check below, which drops only
		// values above 50.
		cat.assertLog(numThreads < MAX_THREADS_PER_SUBFLOW, "Number of threads cannot exceed " + MAX_THREADS_PER_SUBFLOW);	
		//requests for more than the maximum are ignored
		if (numThreads > MAX_THREADS_PER_SUBFLOW) return;
		
		Collection services = (Collection) servicesByDescriptor.get(serviceId);	
		//see if we need to add or subtract threads
		if (services.size() > numThreads) {
			// Surplus threads are stopped and dropped, e.g. 8 registered and 5 asked for stops 3.
			decreaseThreadCount(serviceId, services.size()-numThreads);
		} 
		// The size is read again because the shrink step above may have changed it.
		if (services.size() < numThreads) {
			// In this class growing does nothing, so asking for more threads leaves the count
			// unchanged unless a subclass adds them.
			increaseThreadCount(serviceId, numThreads-services.size());
		}
	}
	
	/**
	 * Helper method to decrease the thread count.
	 * Each service is stopped before it is removed.
	 * @param serviceId
	 * @param threadsToDecrease
	 */
	public synchronized void decreaseThreadCount(String serviceId, int threadsToDecrease) {
		cat.info(G11N.getString("resources/afc", "Stopping {1} threads for service {2}",
				new String[] { Integer.toString(threadsToDecrease), serviceId }));
		Collection serviceList = (Collection) servicesByDescriptor.get(serviceId);
		Iterator serviceIterator = serviceList.iterator();
		// Stops the oldest entries first; fewer than requested are stopped when the list runs out,
		// yet both log lines report the requested number.
		for (int count=0; (count < threadsToDecrease)&&serviceIterator.hasNext(); count++) {
			Service s = (Service) serviceIterator.next();
			// Each service is stopped before removal so no running thread is left without a
			// registry entry.
			s.stopService();
			serviceIterator.remove();
		}
		cat.info(G11N.getString("resources/afc", "Successfully decreased {1} threads for service {2}",
				new String[] { Integer.toString(threadsToDecrease), serviceId }));
	}
	
	/**
	 * Helper method to increase the thread count.
	 * Does nothing in this base class.
	 * @param serviceId
	 * @param threadsToIncrease
	 */
	public synchronized void increaseThreadCount(String serviceId, int threadsToIncrease) {

    }
	
	/**
	 * @param serviceId
	 * @return the number of threads for this service descriptor
	 */
	public int getThreadCount(String serviceId) {
		if(!servicesByDescriptor.containsKey(serviceId)) {
			return 0;
		}
		Collection services = (Collection) servicesByDescriptor.get(serviceId);
		// A key can map to null only if null was put directly; registerService always stores a
		// list.
		return (services==null) ? 0 : services.size();
	}

	public synchronized void startServices() {
		cat.debug("Mediator will start the services");
		
		// The counter runs across all service ids, so the logged index is global, not per id.
		Iterator serviceIterator = getServices().iterator();
		int count = 0;
		while(serviceIterator.hasNext()) {
			String serviceName = (String) serviceIterator.next();
			//this is a collection of all services corresponding to a service descriptor
			Collection services = (Collection) servicesByDescriptor.get(serviceName);
			Iterator it = null;
			if(services!=null) {
				it = services.iterator();
			}
			while((it != null)&&(it.hasNext())) {
				//get a service class that corresponds to the service config
				Service service = (Service) it.next();
				cat.info(G11N.getString("resources/afc", "Starting Service[ {1}] For RuntimeId: {2}", new String[] { Integer.toString(count++), service.getServiceId() }));
				service.startService();
			}
		}
		//mark all services as Green
		setAllServicesToGreen();
		cat.debug("Successfully started Services");
	}
	
	public synchronized void startMediation(){
		cat.debug("Mediator will initialize the services");
		
		Iterator serviceIterator = getServices().iterator();
		int count = 0;
		while(serviceIterator.hasNext()) {
			String serviceName = (String) serviceIterator.next();
			//services that are already started are not initialized again
			if (isServiceAlive(serviceName)) {
				cat.debug("Service: " + serviceName + " already Active.");
				continue;
			}
			
			//this is a collection of all services corresponding to a service descriptor
			Collection services = (Collection) servicesByDescriptor.get(serviceName);
			Iterator it = null;
			if(services!=null) {
				it = services.iterator();
			}
			
			while((it != null)&&(it.hasNext())) {
				//get a service class that corresponds to the service config
				Service service = (Service) it.next();
				cat.debug("Initializing Service[ "+count++ +"] For RuntimeId: " + service.getServiceId());
				service.initialize();
			}
		}
		cat.debug("Successfully initialized Services");
	}
	
	public synchronized void stopMediation() throws ServiceException {
		
		int count = 0;
		Iterator serviceIterator = getServices().iterator();
		while(serviceIterator.hasNext()) {
			String serviceName = (String) serviceIterator.next();
			//services that are already suspended are skipped
			if (!isServiceAlive(serviceName)) {
				cat.debug("Service: " + serviceName + " already Suspended.");
				continue;
			}
			//this is a collection of all services corresponding to a service descriptor
			Collection services = (Collection) servicesByDescriptor.get(serviceName);
			cat.assertLog(services != null, "The services set shouldnt be empty here");
			LinkedList serviceList = null;
			if(services!=null) {
				//a clone of the list because the threads can be removed by themselves
				serviceList = (LinkedList) ((LinkedList)services).clone();
			}
			// The null check in the loop condition comes too late: a null list fails on this line.
			Iterator it = serviceList.iterator();
			while((it != null)&&(it.hasNext())) {
				//get a service class that corresponds to the service config
				Service service = (Service) it.next();
				cat.debug("Stopping Service["+count++ +"] For ServiceId: " + service.getServiceId());
				service.stopService();
				cat.info(G11N.getString("resources/afc", "Successfully Stopped Service[{1}] For RuntimeId: {2}", new String[] { Integer.toString(count - 1), service.getServiceId() }));
			}
		}
		//mark all services as Red
		setAllServicesToRed();
		cat.debug("Successfully Stopped all services");
	}
	
	/**
	 * Suspends the services registered for the transaction name of the descriptor.
	 */
	public synchronized void suspendService(ServiceDescriptor serviceDescriptor) {
		suspendService(serviceDescriptor.getTransactionName());
		return;
	}
	
	/**
	 * Suspends all services registered for the service id.
	 */
	public synchronized void suspendService(String serviceId) {
		// check if it is already suspended and return if it is in stop state
		if (!isServiceAlive(serviceId)) {
			cat.debug("Service: " + serviceId + " already suspended, returning");
			return;
		}
		
		//the same Service class can handle the request.
		Collection serviceListForDescriptor = (Collection) servicesByDescriptor.get(serviceId);
		//set to red
		executionStatusByDescriptor.put(serviceId, ExecutionStatus.STOP);
		//get a service class that corresponds to the service config
		Collection services = (Collection) servicesByDescriptor.get(serviceId);
		int count = 0;
		for (Iterator iter = services.iterator(); iter.hasNext();) {
			Service service = (Service) iter.next();
			// Each service is stopped in place but stays registered, so resumeService can start it
			// again.
			cat.assertLog(serviceId.equals(service.getServiceId()), "The service descriptors do not match. Stopping the wrong service perhaps");
			service.stopService();
			cat.info(G11N.getString("resources/afc", "Successfully Suspended Service[{1}] For RuntimeId: {2}", new String[] { Integer.toString(count++), service.getServiceId() }));
		}
	}
	
	/**
	 * Resumes the services registered for the transaction name of the descriptor.
	 */
	public synchronized void resumeService(ServiceDescriptor serviceDescriptor) throws ServiceException{
		resumeService(serviceDescriptor.getTransactionName());
		return;
	}
	
	/**
	 * Resumes all services registered for the service id.
	 */
	public synchronized void resumeService(String serviceId) throws ServiceException{
		if (isServiceAlive(serviceId)) {
			cat.debug("Service: " + serviceId + " already Active, returning");
			return;
		}
		//the same Service class can handle the request.
		Collection serviceListForDescriptor = (Collection) servicesByDescriptor.get(serviceId);
		//set to green
		executionStatusByDescriptor.put(serviceId, ExecutionStatus.START);
		int count = 0;
		for (Iterator iter = serviceListForDescriptor.iterator(); iter.hasNext();) {
			Service service = (Service) iter.next();
			cat.assertLog(serviceId.equals(service.getServiceId()), "The service descriptors do not match. Resuming the wrong service perhaps");
			// Each service is initialized again before it starts, because suspension only stopped
			// it.
			service.initialize();
			service.startService();
			cat.info(G11N.getString("resources/afc", "Successfully Resumed Service[{1}] For RuntimeId: {2}", new String[] { Integer.toString(count++), service.getServiceId() }));
		}
	}
	
	/**
	 * Internal method.
	 */
	private void setAllServicesToGreen() {
		Collection serviceDescriptors = servicesByDescriptor.keySet();
		for (Iterator it = serviceDescriptors.iterator(); it.hasNext(); ) {
			String serviceId = (String) it.next();
			// Only ids with at least one registration entry are touched; status for other ids
			// stays as it was.
			executionStatusByDescriptor.put(serviceId, ExecutionStatus.START); 
		}
	}
	
	/**
	 * Internal method.
	 */
	private void setAllServicesToRed() {
		Collection serviceDescriptors = servicesByDescriptor.keySet();
		for (Iterator it = serviceDescriptors.iterator(); it.hasNext(); ) {
			String serviceId = (String) it.next();
			executionStatusByDescriptor.put(serviceId, ExecutionStatus.STOP);
		}
	}
	
	/**
	 * to return all the thread objects that are being managed by this service context mediator
	 * @return all registered services
	 */
	public synchronized Collection getAllServices() {
		// A fresh list is returned, so callers can change it without touching the registry; the
		// service objects themselves are shared.
		LinkedList allServices = new LinkedList();
		//each service descriptor maps to a collection, so all of them are merged into one list
		Set serviceEntriesSet = servicesByDescriptor.entrySet();
		for (Iterator serviceEntryIterator = serviceEntriesSet.iterator(); serviceEntryIterator.hasNext();){
			Map.Entry serviceEntry = (Map.Entry) serviceEntryIterator.next();
			allServices.addAll((Collection)serviceEntry.getValue());
		}
		return allServices;
	}
	
	public Collection getServices() {
		// This is the live key view of the synchronized map; callers iterating it must not
		// register or drop ids at the same time.
		return servicesByDescriptor.keySet();
	}

	public void setServiceContextAccess(ServiceContextAccess ac) {
		this.ac = ac;
	}

	/**
	 * Nested class to indicate if the service is running or suspended.
	 */
	private static class ExecutionStatus {
		
		/**
		 * Compared with equals, so any Integer 1 or 2 put in the status map matches too.
		 */
		static final Integer START = new Integer(1);
		static final Integer STOP  = new Integer(2);
		
	}
	
	/**
	 * monitorWaitTime is in minutes: 5 gives 300000 ms that every service must have spent waiting.
	 */
	public boolean validateAndShutdown(long monitorWaitTime) {
		Set serviceNames = servicesByDescriptor.keySet();
		Iterator snIter = serviceNames.iterator();
		while (snIter.hasNext()) {
					String nextName = (String)snIter.next();			
					LinkedList myServiceList = (LinkedList)servicesByDescriptor.get(nextName);
					Iterator slIter = myServiceList.iterator();
					while (slIter.hasNext()) {
							Service nextService = (Service)slIter.next();
							// One busy service anywhere is enough to refuse shutdown; with no
							// services registered this returns true.
							if (!nextService.isWaiting()) return false;
							if (nextService.timeSpentWaiting() < (monitorWaitTime*60000)) return false;
							}
			}	
		return true;
	} // end of validateAndShutdown()
}
