package com.pelmevel.interop.services.msmq;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

/**
 * This implements a MSMQService by sending messages.
 * 
 */
class MSMQProducer implements Service {

	private YFCLogCategory cat = YFCLogCategory.instance(MSMQProducer.class);

	private MSMQTransportProperties props;

	private MSMQContextMediator mediator;

	private MSMQJNIApi _jniApi;

	private long _qHandle;

	private boolean _isWaiting = false;

	private long _beginWaiting = 0;

	/**
	 * Creates a new MSMQService
	 * 
	 * @param properties
	 *            The transport properties to initialize the Producer.
	 * @param m
	 *            The mediator.
	 */
	public MSMQProducer(MSMQTransportProperties properties,
			MSMQContextMediator m) throws MessagingException, ServiceException {

		mediator = m;

		props = properties;

		// Registration happens before the queue handle is opened, so the mediator already holds
		// this service even when opening the handle fails and the constructor throws.
		mediator.registerService(this);

		/**
		 * Initialize the connection to the MSMQ system
		 */
		_jniApi = new MSMQJNIApi();

		try {
			// The handle is opened once here and reused by every send on this producer; a failure
			// to open it is rethrown as a ServiceException.
			_qHandle = _jniApi.getQueueSenderHandle(props.getQName());
		} catch (MSMQJNIException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * This method is used to get the transport properties mapped to this service
	 * 
	 * @return the transport properties
	 */

	public MSMQTransportProperties getTxnProperties() {
		return props;
	}

	/**
	 * This method sends a new message into the queue.
	 * 
	 * @param m
	 *            The message to send
	 */
	public synchronized void send(ServiceMessage m, YFSEnvironment env)
			throws MessagingException {

		/**
		 * In rollback only mode, we dont want to send any messages We want to
		 * forcibly return here
		 */
		if (env.isRollbackOnly()) {
			// Nothing is sent and no transaction is opened, so callers get a normal return with no
			// error for a dropped message.
			cat
					.debug("In rollback only mode, so returning from MSMQ producer.");
			return;
		}

		/**
		 * Unless retry everything is enabled, clear the rollbackSafe indicator
		 * so that we know the queue is changing.
		 */
		if (!YFCDeadLockConfig.isRetryEverythingEnabled()) {
			((YFSContext) env).setRollbackSafe(false);
		}

		// Declared but never read; sends always use the handle opened in the constructor.
		long qHandle = -1;

		MSMQServiceMessage msmqMsg;

		try {
			/**
			 * Assert that this is a MSMQ Service Message
			 */
			if (!(m instanceof MSMQServiceMessage)) {
				// A non-MSMQ message is rejected here before any field is set on it, and the
				// rejection is rethrown below as a wrapped MessagingException.
				cat.fatal(G11N
						.getString("resources/afc",
								"Message to be sent is not a MSMQ Service Message"));
				throw new MessagingException("ErrorCode");
			}
			msmqMsg = (MSMQServiceMessage) m;

			/**
			 * Setting the transport properties QName and SubFlowName
			 */
			msmqMsg.setQName(props.getQName());
			// Queue and subflow names always come from this producer's properties, overwriting
			// whatever the caller put on the message.
			msmqMsg.setSubFlowName(props.getSubFlowName());

			/**
			 * SubFlowName should not be NULL
			 */
			cat.assertLog(null != msmqMsg.getSubFlowName(),
					"SubFlow Name for MSMQ Message cannot be NULL");
			// The assertion only logs, so this explicit check is what stops a message without a
			// subflow name.
			if (null == msmqMsg.getSubFlowName()) {
				throw new MessagingException("MSMQProducer2");
			}

			/**
			 * Service id should not be NULL
			 */
			cat.assertLog(null != msmqMsg.getServiceId(),
					"Service Id in MSMQ Message cannot be NULL");
			if (null == msmqMsg.getServiceId()) {
				throw new MessagingException("MSMQProducer4");
			}

			/**
			 * XML should not be NULL or zero length
			 */
			String xml = msmqMsg.getXMLData();
			cat.assertLog((null != xml) && (xml.length() != 0),
					"XML should not be null nor have zero length");
			// An empty string counts as missing XML just as null does, and such a message is never
			// sent.
			if ((null == xml) || (xml.length() == 0)) {
				throw new MessagingException("MSMQProducer5");
			}

			/**
			 * Set all the transport properties
			 */
			msmqMsg.setPersistent(props.getPersistent());
			msmqMsg.setFlowName(props.getFlowName());
			msmqMsg.setExpiration(props.getExpiration());

			// Persistence is set a second time with the same value, so this line changes nothing.
			msmqMsg.setPersistent(props.getPersistent());
			boolean transacted = props.getTransacted();
			boolean isString = props.getIsStringMessage();

			if (transacted) {
				cat.debug("Sending in transactional mode");
				// Begin a transaction
				long xact = 0;
				// The transaction is opened here, but this method never commits it; the handle is
				// handed to the context below.
				xact = _jniApi.getTransaction(cat);
				_jniApi.sendMessage(msmqMsg, xact, _qHandle, isString, cat);
				/**
				 * Store the transaction handle in the context
				 */
				if (env instanceof YFSContext) {
					YFSContext ctx = (YFSContext) env;
					// If the context is not a YFSContext, the message has already been sent under
					// a transaction that nothing records.
					ctx.addTransaction(new Long(xact));
				} else {
					/**
					 * Could not cast this to a private API version. Throw an exception.
					 */
					throw new MessagingException("YFSEnvironment passed is not an instanceof YFSContext");
				}

			} else {
				cat.debug("Sending in non transactional mode");
				_jniApi.sendMessage(msmqMsg, 0, _qHandle, isString, cat);
			}
		} catch (Exception e) {
			// We failed to get / insert into the queue
			cat.log("Exception while sending data to MSMQ", e);
			// Every failure in the block, including the validation errors above, leaves here
			// wrapped in a new MessagingException.
			throw new MessagingException(e);
		} 

		// Cleanup message
		msmqMsg = null;
	}

	/**
	 * Returns the service id.
	 * 
	 * @return The service id.
	 */
	public String getServiceId() {
		// The id is derived from the properties' string form, not from any message's service id.
		return props.toString();
	}

	/**
	 * Returns the service descriptor for this service.
	 * 
	 * @return Always null; not implemented.
	 */
	public ServiceDescriptor getServiceDescriptor() {
		cat.fatal(G11N.getString("resources/afc",
				"This function is not implemented yet"));
		return null;
	}

	/**
	 * Nothing to initialize.
	 */
	public void initialize() {
	}

	/**
	 * Nothing to start.
	 */
	public void startService() throws ServiceException {
	}

	/**
	 * Nothing to stop.
	 */
	public void stopService() throws ServiceException {
	}

	/**
	 * MSMQProducer never waits.
	 * 
	 * @return False.
	 */
	public boolean isWaiting() {
		// Never set to true in this class, so this always returns false and timeSpentWaiting
		// counts from the epoch.
		return _isWaiting;
	}

	/**
	 * Returns the time elapsed since the wait start time.
	 * 
	 * @return The elapsed time in milliseconds.
	 */

	public long timeSpentWaiting() {
		return System.currentTimeMillis() - _beginWaiting;
	}
}
