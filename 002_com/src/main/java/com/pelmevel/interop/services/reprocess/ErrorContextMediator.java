/*
 * Connects the error services. registerService records one dispatch consumer, one updater and one
 * batch consumer by type, and startMediation and stopMediation start or stop whichever of them
 * exist. processMessage sends a consumer's message to the client access object, wrapped in a
 * ReprocessCallback around the updater. canProcess reads the suspension status that the base class
 * keeps by descriptor, so consumers can skip suspended sub flows. dispatchMessage hands a message
 * straight to the updater.
 */
package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ClientException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceContextMediatorBase;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.synctransport.SyncTransportProperties;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

class ErrorContextMediator extends ServiceContextMediatorBase {

	/**
	 * Each of these three stays null until a service of that type registers; a later registration
	 * of the same type replaces the earlier reference.
	 */
	private ErrorDispatchConsumer consumer;

	private BatchErrorConsumer batchConsumer;

	private ReprocessUpdater updater;

	private YFCLogCategory cat = YFCLogCategory.instance(ErrorContextMediator.class);

	public ErrorContextMediator() {

	}

	/**
	 * The argument is ignored; every registered service is started.
	 */
	public synchronized void resumeService(String sd) throws ServiceException {
		startMediation();
	}

	/**
	 * The argument is ignored; every registered service is stopped.
	 */
	public synchronized void suspendService(String sd) {
		stopMediation();
	}

	public void startMediation() throws ServiceException {
		if (null != consumer)
			consumer.startService();
		if (null != updater)
			updater.startService();
		if (null != batchConsumer) {
			cat.info(G11N.getString("resources/afc", "Starting the batch reprocessing service"));
			batchConsumer.startService();

		}
	}

	/**
	 * Stops in the same order as startMediation; the batch consumer's stopService blocks until its
	 * current iteration ends.
	 */
	public void stopMediation() throws ServiceException {
		if (null != consumer) {
			cat.info(G11N.getString("resources/afc", "Stopping the Error Consumer service"));
			consumer.stopService();
		}
		if (null != updater) {
			cat.info(G11N.getString("resources/afc", "Stopping the Error Updater service"));
			updater.stopService();
		}
		if (null != batchConsumer) {
			cat.info(G11N.getString("resources/afc", "Stopping the batch reprocessing service"));
			batchConsumer.stopService();
		}
	}

	public void registerService(Service s) throws ServiceException {
		// Base-class registration always happens first, so a service of an unknown type is still
		// registered there and only logged here.
		super.registerService(s);
		if (s instanceof ErrorDispatchConsumer)
			consumer = (ErrorDispatchConsumer) s;
		else if (s instanceof ReprocessUpdater)
			updater = (ReprocessUpdater) s;
		else if (s instanceof BatchErrorConsumer)
			batchConsumer = (BatchErrorConsumer) s;
		else
			cat.fatal(G11N.getString("resources/afc",
					"Registering service is neither an ErrorConsumer Not an Error Updater"));
	}

	/**
	 * This implicitly calls the error updater service.
	 */
	public void processMessage(Service s, ServiceMessage m) throws ServiceException {

		// Only the two consumer types may submit messages; any other caller gets a
		// ServiceException.
		if (!(s instanceof ErrorDispatchConsumer) && !(s instanceof BatchErrorConsumer)) {
			cat.fatal(G11N.getString("resources/afc", "A non-error consumer is calling the mediator"));
			throw new ServiceException("ErrorCode");
		}
		cat.assertLog(null != updater, "Reprocess Updater cannot be null here");
		cat.assertLog(null != m.getXMLData(), "XML Data cannot be null in the servce message");

		// The assertion above only logs, so this check is what stops a call when no updater has
		// registered.
		if (null == updater) {
			throw new ServiceException("ErrorCode");
		}
		try {

			SyncTransportProperties prop = new SyncTransportProperties();
			prop.setFlowName(m.getFlowName());
			prop.setSubFlowName(m.getSubFlowName());

			// The sub flow name is the routing target. The cast requires m to be a
			// ReprocessErrorMessage and fails with ClassCastException for any other message type.
			ac.onMessage(prop.getSubFlowName(), new ReprocessCallback(updater, this, (ReprocessErrorMessage) m), m);
		} catch (ClientException e) {
			cat.fatal(G11N.getString("resources/afc", "Client Exception "), e);
			throw new ServiceException("ErrorCode");
		}
	}

	public synchronized ServiceMessage createMessage() throws MessagingException {
		cat.fatal(G11N.getString("resources/afc", "Clients cannot create reprocess error messages"));
		// Always throws, so clients cannot create messages through this mediator.
		throw new MessagingException("ErrorCode");
	}

	/**
	 * This method calls the updater service
	 * 
	 * @see com.pelmevel.interop.services.ServiceContextMediatorBase#dispatchMessage(com.pelmevel.interop.services.ServiceMessage,
	 *      com.pelmevel.yfs.japi.YFSEnvironment)
	 */
	public ServiceMessage dispatchMessage(ServiceMessage m, YFSEnvironment notUsed) throws ServiceException {
		cat.assertLog(null != updater, "Updater cannot be null here");
		updater.update(m);
		// Dispatch produces no reply message.
		return null;
	}

	/**
	 * Builds a descriptor from the sub flow name and looks it up in the base class's status map.
	 * It returns the stored flag, or true when there is no entry, so a sub flow never suspended or
	 * resumed can always be processed. The lookup depends on ErrorServiceDescriptor equality for
	 * descriptors built from the same name.
	 */
	boolean canProcess(String subFlowName) {
		ErrorServiceDescriptor esd = new ErrorServiceDescriptor(subFlowName);
		if (executionStatusByDescriptor.containsKey(esd)) {
			Boolean status = (Boolean) executionStatusByDescriptor.get(esd);
			return status.booleanValue();
		}
		return true;
	}
}
