package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.pool.YCPPoolableObjectKey;
import com.pelmevel.ycp.pool.jms.YCPJMSPoolManager;
import com.pelmevel.ycp.pool.jms.YCPJMSSession;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.AppContextInfoUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class is responsible for establishing JMS connections and sending
 * messages to the associated JMS Queue.
 */

class JMSProducer implements Service {
	private static final String LINKED_EXCEPTION = "Linked Exception was: ";

	/**
	 * Holds the session and sender of one send; setSender is used when bulk sends recreate the
	 * sender.
	 */
	private class JMSSenderHolder {
		private QueueSender sender;
		private QueueSession session;

		JMSSenderHolder(QueueSession session, QueueSender sender) {
			this.session = session;
			this.sender = sender;
		}

		public QueueSender getSender() {
			return sender;
		}

		public QueueSession getSession() {
			return session;
		}

		public void setSender(QueueSender sender) {
			this.sender = sender;
		}
	}

	/**
	 * Lets the retry callback hand the holder it used back to send, which closes its resources.
	 */
	private class JMSSenderHolderRef {
		private JMSSenderHolder holder = null;

		JMSSenderHolderRef() {
		}

		public void setHolder(JMSSenderHolder h) {holder=h;}
		public JMSSenderHolder getHolder() {
			return holder;
		}
	}

	/**
	 * This is set of state variables for showing the status of the HPM
	 * failover approach
	 */
	private class JMSSenderState {
		/**
		 * keep track if the connection factory is set up with an external
		 * object
		 */
		public boolean isExternalConnection = false;

		/** keep track of the current position */
		public Queue mainQueue = null;
		public QueueConnection mainQueueConnection = null;
		public Queue backupQueue = null;
		public QueueConnection backupQueueConnection = null;

		/** Denotes that the connection is on the backup server */
		private boolean isOnBackup = false;

		private boolean isSingleTesting = false;

		private long lastRetry = 0;

		/**
		 * Used to indicate a new incoming message, and to determine if it's
		 * time to try the main server instead of the backup.
		 */
		public void notifyNewMessage() {
			if (props.reconnectToPrimary()) {
				// A trial of the main server from the previous message is over: if it stayed on
				// main, the backup connection is dropped so a later failover reconnects afresh.
				if (isSingleTesting) {
					if (!isOnBackup) {
						backupQueue = null;
						backupQueueConnection = null;
					}
					isSingleTesting = false;
				}

				// With no retry yet recorded, or while on the main server, stay on main; otherwise
				// switch back to main only once the reconnect interval has passed since the last
				// failover, and flag it as a single trial so a failure returns straight to backup.
				if (0 == lastRetry || !isOnBackup) {
					isOnBackup = false;
				} else {
					long ms = System.currentTimeMillis() - lastRetry;
					if (ms > props.getReconnectToPrimaryInterval()) {
						isOnBackup = false;
						isSingleTesting = true;
						cat.debug("Auto-retrying the main JMS server");
					}
				}
			}
		}

		/** Returns true if it should do its thing against the backup */
		public boolean isOnBackup() {
			return isOnBackup;
		}

		/** Returns true if the failure if the first attempt to do the main */
		public boolean isRetryAttempt() {
			return isSingleTesting && !isOnBackup;
		}

		/**
		 * This will mark the current as failed, unless there is no where to go.
		 * If it is called when it is already marked for failover, it will
		 * release the connection object so that it will reconnect.
		 * 
		 * @return true if it swapped to the next (Should retry), false if there
		 *         is nowhere to go
		 */
		public boolean notifyFailure(boolean reset) {
			// Clears the cached queue and connection of whichever server is current, so the next
			// connect builds new ones. With reset false it only clears and never switches.
			boolean switched = false;

			// kill current connection(s)
			if (isOnBackup) {
				backupQueue = null;
				backupQueueConnection = null;
			} else {
				mainQueue = null;
				mainQueueConnection = null;
				isExternalConnection = false;
			}

			boolean backupAvailable = false;
			if (reset) {
				// A system property named after the flow and equal to the flow name marks the
				// backup as in use, even when the properties say no backup is configured.
				String backUpUsed = System.getProperty("yfs.agent.backup."
						+ props.getFlowName());
				backupAvailable = (props.getFlowName().equals(backUpUsed)) ? true
						: props.isBackupAvailable();
			}

			// can only switch if there is a Backup configured
			if (reset
					&& (backupAvailable && !isOnBackup || props
							.reconnectToPrimary())) {
				isOnBackup = !isOnBackup;
				switched = true;

				// The failover time is stamped only when moving onto backup; notifyNewMessage
				// measures the reconnect interval from it.
				if (isOnBackup) {
					lastRetry = System.currentTimeMillis();
				}
			}

			return switched;
		}
	}

	private class RetryException extends Exception {

		public RetryException(Exception e) {
			super(e);
		}
	}

	private static YFCLogCategory cat = YFCLogCategory
	.instance(JMSProducer.class);

	/** The JMS transport resource definition */
	private JMSTransportProperties props; // holds configuration and connection
											// parameters

	/** Mediator this service registers itself with */
	private JMSContextMediator mediator;

	private boolean _isWaiting = false;
	private long _beginWaiting = 0;

	/**
	 * This is set of state variables for showing the status of the HPM failover
	 * approach
	 */
	private JMSSenderState _state = new JMSSenderState();

	/**
	 * Create the Producer based on the properties footprint associated with the
	 * corresponding Consumer.
	 */
	public JMSProducer(Context ctx, QueueConnection c,
			JMSTransportProperties properties, JMSContextMediator m)
	throws MessagingException, ServiceException {
		mediator = m;
		try {
			props = properties;

			if (c != null) {
				_state.isExternalConnection = true;
				_state.mainQueueConnection = c;
				_state.mainQueue = (Queue) ctx
				.lookup(props.getMainQueueName());
			}

			mediator.registerService(this);
		} catch (NamingException e) {
			throw new MessagingException(e, "JMSProducer1");
		}
	}

	@Override
	public void initialize() {
	}

	@Override
	public String getServiceId() {
		return props.toString();
	}

	@Override
	public ServiceDescriptor getServiceDescriptor() {
		return new JMSServiceDescriptor(props);
	}

	public JMSTransportProperties getTransportProperties() {
		return props;
	}

	/**
	 * Implements the sending part of the service. The ServiceMessage that is
	 * passed into is just echoed on the return part.
	 */
	public ServiceMessage send(ServiceMessage msg, YFSEnvironment env)
	throws MessagingException {
		return send(msg, env, null);
	}
	/**
	 * Implements the sending part of the service. The ServiceMessage that is
	 * passed into is just echoed on the return part.
	 */
	public ServiceMessage send(ServiceMessage msg, YFSEnvironment env, JMSMessageIDHolder msgIdHldr)
	throws MessagingException {
		// Nothing is sent while the environment is marked rollback-only; the message is returned
		// unchanged.
		if ((env != null) && (env.isRollbackOnly())) {
			cat
			.debug("In rollback only mode, so returning from JMS producer.");
			return msg;
		}

		// dead lock handling
		if ((env != null)) {
			// Once a message may have gone to the queue, the transaction can no longer be retried
			// safely after a deadlock, unless retry-everything is on.
			if (!YFCDeadLockConfig.isRetryEverythingEnabled())
				((YFSContext) env).setRollbackSafe(false);
		}

		// Sends through one producer run one at a time, because the failover state and props are
		// shared and may be swapped below.
		synchronized(_state) {

			// make sure the backup is correct in case there is an auto-revert to the primary
			_state.notifyNewMessage();

			if (YFCLogUtil.isVerboseEnabled()) {
				cat
				.verbose("Input XML to JMSProducer is: "
						+ msg.getXMLData());
			}

			JMSSenderHolderRef holderRef = new JMSSenderHolderRef();
			boolean isSuccess = false;

			JMSTransportProperties oldProp = props;
			JMSTransportProperties newProp = null;
			boolean isPropOverriden = false;
			try {
				// A transactional context forces a transacted send; a clone of props carries this
				// for this call only and the original is restored in the finally block.
				if (env instanceof YFSContext) {
					YFSContext tempCtx = (YFSContext) env;
					if (!YFCCommon.isVoid(tempCtx)
							&& tempCtx.isTransactional()) {
						newProp = (JMSTransportProperties) oldProp.clone();
						newProp.setTransacted(tempCtx.isTransactional());
						cat
						.debug("Overriden isTransacted value temporarly.");
						props = newProp;
						isPropOverriden = true;
					}
				}
			} catch (CloneNotSupportedException cloneEx) {
				YFCException ex = new YFCException(cloneEx);
				throw ex;
			}

			cat.debug("isTransacted property = " + props.getTransacted());
			try {
				connectAndSend(env, msg, holderRef, msgIdHldr);
				isSuccess = true;
			} finally {
				try {
					// Sender and session stay open after a successful send so the transaction can
					// use them; here they are closed, except that a transacted session stays with
					// the context to be committed later.
					if (holderRef.getHolder() != null) {
						try {
							if (holderRef.getHolder().getSender() != null)
								holderRef.getHolder().getSender().close();
						} finally {
							if (!props.getTransacted()) {
								holderRef.getHolder().getSession().close();
							}
						}
					}

				} catch (JMSException e) {
					// A close failure drops the current connection without switching servers; it
					// is rethrown only when the send itself succeeded, so a send failure is not
					// masked.
					_state.notifyFailure(false);

					Exception le = e.getLinkedException();
					if (le != null)	{
						cat.fatal(LINKED_EXCEPTION, le);
					}

					// If we got an exception after a successful connection,
					// throw it.
					// If not, we've already done all we can with it.
					if (isSuccess) {
						throw new MessagingException(e);
					}
				} finally {
					if (isPropOverriden) {
						props = oldProp;
						cat.debug("RESETing back to OLD JMSProperties");
					}
				}
			}

		}
		return msg;
	}

	// Proposed Retry Logic for JMS Producer
	// (0) SUCCESS -> Exit
	// (1) RETRY -> Retry connections to current server
	// (2) Fail over to backup server and make that current
	// (3) GOTO (1)
	// (4) FAIL and Throw Exception

	private Object executeWithRetry(JMSRetryCallback callback, int retryCount,
			int retryInterval) throws RetryException {
		Object ret = null;

		int failCount = 0;
		boolean hadError = false;

		do {
			try {
				ret = callback.retry();
				hadError = false;
			} catch (RetryException e) {
				failCount++;
				hadError = true;

				// Agent API flows get at least one retry even when the configured retry count is
				// zero; after that the last RetryException is rethrown.
				if (failCount <= retryCount
						|| (props.getIsAgentApi() && failCount <= 1)) {
					try {
						cat.debug("Exception while sending message: "
								+ e.getMessage());
						cat.debug("Will retry in " + retryInterval + " ms");
						Thread.sleep(retryInterval);
					} catch (InterruptedException ie) {
						// allow this exception to be ignored
						cat
						.verbose("Ignored exception: ",
								ie);
					}
				}
				// Retry failed after retryFailureCount,
				// throw the exception back up
				else {
					throw e;
				}
			}
		} while (hadError && ret == null); // retry again when we have an error,
		// or the ret val is null

		return ret;
	}

	private void connectAndSend(final YFSEnvironment env,
			final ServiceMessage msg,
			final JMSSenderHolderRef holderRef,
			final JMSMessageIDHolder msgIdHldr) {

		try {
			connectAndSendToCurrentServer(env,msg,null,holderRef,msgIdHldr);
		} catch (RetryException e) {
			RetryException ex = e;

			// Only a reset failure may switch servers; if it switched, one more full retry cycle
			// runs against the other server.
			if (_state.notifyFailure(true)) {
				// retry on the other server
				try {
					ex = null;
					cat.error("Exception using main server, will try backup.");
					cat.error(e);
					connectAndSendToCurrentServer(env,msg,e,holderRef,msgIdHldr);
					return;

					// we don't care if it fails again, because we already have a failover in play -- we will revert on next message
				} catch (RetryException rex) {
					cat.error("Exception using backup server.");
					// Both servers failed; this clears the backup connection without switching, so
					// the next message's notifyNewMessage decides where to go.
					_state.notifyFailure(false); // revert back to the main queue since we already told 'it's time'
					ex = rex;
				}
			} else {
				cat.error("Exception while sending message",e);
			}

			// ex is the backup failure when one happened, else the original failure; its cause is
			// the JMS or naming exception wrapped by RetryException.
			Exception newEx = (Exception) ex.getCause();
			if (newEx instanceof JMSException) {
				Exception le = ((JMSException) newEx).getLinkedException();
				// if a linked exception exists, then print its stack trace as well
				if (le != null) {
					cat.fatal(LINKED_EXCEPTION, le);
				}
			}

			throw new YFCException((Exception) ex.getCause());
		}
	}

	/**
	 * This will quietly close the JMS resources.
	 */
	private void safeClose(JMSSenderState state, JMSSenderHolder holder) {

		try {
			if (holder != null) {
				QueueSender sender = holder.getSender();
				if (sender != null) {
					sender.close();
				}
			}
		} catch (JMSException e) {
			cat.verbose("Ignoring exception during QueueSender.close");
		}

		// Pooled sessions are not closed with their connection: the session is marked to be
		// invalidated on close so the pool discards it while the shared connection stays open.
		boolean allowConnClose = true;
		if (holder != null && holder.getSession() != null
				&& holder.getSession() instanceof YCPJMSSession) {
			allowConnClose = false;
			((YCPJMSSession) holder.getSession()).setInvalidateOnClose(true);
		}

		// Transacted sessions belong to the environment and are left open.
		if (!props.getTransacted()) {
			try {
				if (holder != null) {
					QueueSession session = holder.getSession();
					if (session != null) {
						session.close();
					}
				}
			} catch (JMSException e) {
				cat.verbose("Ignoring exception during QueueSession.close");
			}

			try {
				if (allowConnClose) {
					QueueConnection qc;
					if (state.isOnBackup()) {
						qc = state.backupQueueConnection;
					} else {
						qc = state.mainQueueConnection;
					}

					if (qc != null) {
						qc.close();
					}
				}
			} catch (JMSException e) {
				cat.verbose("Ignoring exception during QueueConnection.close");
			}
		}
	}

	private void connectAndSendToCurrentServer(final YFSEnvironment env,
			final ServiceMessage msg,
			final Exception ex,
			final JMSSenderHolderRef holderRef,
			final JMSMessageIDHolder msgIdHldr
	) throws RetryException {

		int retryCount = props.getRetryCount();
		// During the single trial of main after failover, failure goes to backup at once without
		// waiting through retries.
		if (_state.isRetryAttempt()) {
			retryCount = 0;
		}

		executeWithRetry(new JMSRetryCallback() {
			@Override
			public Object retry() throws RetryException {
				boolean isSuccess = false;
				JMSSenderHolder holder = null;
				try {
					holder = _state.isOnBackup() ?
							connectToBackupJMS(env,ex)
							: connectToMainJMS(env);

							holderRef.setHolder(holder);
							if (YFCConfigurator.getInstance().getBooleanProperty("agent.bulk.sender.enabled",false) && msg.isBulkMessage()) {
								sendBulkMessage(env,msg,holder,msgIdHldr);
							} else {
								sendJMSMessage(env, msg, holder.getSession(), holder.getSender(),msgIdHldr);
							}
							isSuccess = true;
				} catch (JMSException e) {
					throw new RetryException(e);
				} catch (NamingException e) {
					throw new RetryException(e);
				} catch (IOException e) {
					throw new YFCException(e);
				} finally {
					// release on failure, or always when session pooling is disabled
					if (!isSuccess || (YFCObject.isVoid(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling")) ? false : 
						("Y".equalsIgnoreCase(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"))))) {
						if (YFCLogUtil.isVerboseEnabled()) {
							cat.verbose("Releasing QueueConnection");
						}
						holderRef.setHolder(null);
						safeClose(_state, holder);

						_state.notifyFailure(false);
						holder = null;
					}
				}

				return holder;
			}
		}, retryCount, props.getRetryInterval());
	}

	private void sendBulkMessage(YFSEnvironment env,
			ServiceMessage msg, JMSSenderHolder holder, JMSMessageIDHolder msgIdHldr)
	throws IOException, RetryException {
		int count = 1;
		cat.debug("sending bulk message");
		int senderBatchSize = YFCConfigurator
		.getInstance().getIntProperty("agent.bulk.sender.batch.size",
		1);
		try {
			while (true) {
				ServiceMessage m = msg.consumeNextMessage();
				if (m == null)
					break;
				sendJMSMessage(env, m, holder.getSession(), holder.getSender(),msgIdHldr);
				count++;

				// Every batch-size messages the sender is closed and a new one created on the same
				// session; with the default size of 1 that happens after each message, and a size
				// of zero or less never recreates it.
				if (senderBatchSize > 0) {
					if (count > senderBatchSize) {
						count = 1;
						recreateSender(holder);
					}
				}

			}
		} catch (JMSException e) {
			throw new RetryException(e);
		}
	}

	private void recreateSender(JMSSenderHolder holder) throws JMSException {
		cat.debug("Recreating the sender");
		QueueSender sender = holder.getSender();
		sender.close();
		QueueSession session = holder.getSession();
		QueueSender newsender = null;
		if (_state.isOnBackup()) {
			newsender = session.createSender(_state.backupQueue);
		} else
			newsender = session.createSender(_state.mainQueue);

		holder.setSender(newsender);

	}

	/**
	 * Connects to the main JMS server and returns the session and sender.
	 */
	private JMSSenderHolder connectToMainJMS(YFSEnvironment env)
	throws JMSException, NamingException {
		QueueSession session = null;
		QueueSender sender = null;

		YCPPoolableObjectKey objKey = null;
		boolean isFromPool = false;
		boolean isFromEnv = false;

		try {

			// For transacted sends the session is stored in the environment under the server
			// settings, so later sends in the same transaction reuse it and it is committed with
			// that transaction.
			if (props.getTransacted()) { // reuse the connection factory across
				// different flows
				// install it in environment

				YFSContext ctx = null;
				JMSConfigurationDescriptor.JMSServer jmsProps = new JMSConfigurationDescriptor.JMSServer(props
						.getMainQcfLookup(), props.getMainIcfName(), props
						.getMainProviderURL(), props
						.getIsJmsSecurityEnabled(), props
						.getJmsSecurityProperties());

				if (env == null || !(env instanceof YFSContext)) {
					throw new MessagingException(
					"Environment passed should be an instance of YFSContext");
				}
				ctx = (YFSContext) env;

				session = (QueueSession) ctx
				.getJMSSessionObject(jmsProps);
				if (session == null) {
					objKey = getMainJMSObjectKey();
					cat
					.debug("getting a transacted session from the pool.");
					session = (QueueSession) YCPJMSPoolManager
					.getInstance().borrowObject(objKey);
					isFromPool = true;
					sender = session.createSender(_state.mainQueue);
					ctx.setJMSSessionObject(jmsProps, session);
				} else {
					// A session reused from the environment gets a new queue lookup and sender
					// every time.
					isFromEnv = true;

					// The below code is added to ensure that for transactional
					// producer, every time
					// a new Sender is created for queue lookup.

					Context jmsCtx = getInitialDirContext(
							props.getMainIcfName(),
							props.getMainProviderURL(), props);
					_state.mainQueue = (Queue) jmsCtx
					.lookup(props.getMainQueueName());
					sender = session.createSender(_state.mainQueue);

					closeInitialDirContext(jmsCtx);
				}

			} else { // get another connection from the pool
				objKey = getMainJMSObjectKey();
				session = (QueueSession) YCPJMSPoolManager.getInstance()
				.borrowObject(objKey);
				isFromPool = true;
				sender = session.createSender(_state.mainQueue);
			}

		} catch (JMSException e) {
			// A pooled session that failed is invalidated in the pool; for other sessions the
			// cached connection is cleared unless it came from the environment, which stays owned
			// by that context.
			if (isFromPool) {
				YCPJMSPoolManager.getInstance().invalidateObject(objKey,
						session);
			} else {
				if (!isFromEnv) {
					_state.mainQueueConnection = null;
					_state.mainQueue = null;
					_state.isExternalConnection = false;
				}
			}
			throw e;
		}

		return new JMSSenderHolder(session, sender);
	}

	/**
	 * This will establish the object key to be used when requesting a
	 * connection from the JMS pool.
	 */
	private YCPPoolableObjectKey getMainJMSObjectKey()
	throws NamingException, JMSException {
		Context jmsCtx = getInitialDirContext(props
				.getMainIcfName(), props.getMainProviderURL(), props);
		QueueConnectionFactory qcFactory = null;
		// The cached connection is reused for every pool key unless it is missing or the agent API
		// with session pooling disabled asks for a new one.
		if (_state.mainQueueConnection == null || newConnectionRequired()) {
			qcFactory = getConnectionFactoryFromJNDI(jmsCtx, props
					.getMainQcfLookup());
			// IF the pool mechanism requires the property, add it to the
			// requested key objcet here
			_state.mainQueueConnection = JMSResourceProxy
			.createQueueConnection(qcFactory,
					props
					.getJmsSecurityProperties());
			_state.mainQueue = (Queue) jmsCtx
			.lookup(props.getMainQueueName());
			_state.isExternalConnection = true;
		}

		YCPPoolableObjectKey objKey = new YCPPoolableObjectKey();
		objKey.setIsExternal(_state.isExternalConnection);
		objKey.setConfigObj(_state.mainQueueConnection);
		objKey.setIsTransacted(props.getTransacted());
		objKey.setKey(props.getSubFlowName());
		objKey.setType("JMS");

		closeInitialDirContext(jmsCtx);
		return objKey;
	}

	/**
	 * Connects to the backup JMS server and returns the session and sender.
	 */
	private JMSSenderHolder connectToBackupJMS(YFSEnvironment env, Exception e)
	throws NamingException, JMSException {
		QueueSession session;

		String backUpUsed = System.getProperty("yfs.agent.backup."
				+ props.getFlowName());

		// Backup is used only if configured or marked in use by the flow-named system property;
		// otherwise the original failure is rethrown wrapped.
		if (props.getFlowName().equals(backUpUsed)
				|| props.isBackupAvailable()) {
			if (YFCLogUtil.isDebugEnabled()) {
				cat.debug("Using backup JMS Server for Service: "
						+ props.getFlowName());

				String qcf2Use = props.getBackupQcfLookup();
				String providerURL2Use = props
				.getBackupProviderURL();
				String icf2Use = props.getBackupIcfName();
				String queue2Use = props.getBackupQueueName();

				cat.debug("backupQcf is: [" + qcf2Use
						+ "] backupUrl is: [" + providerURL2Use
						+ "] backupIcf is: [" + icf2Use
						+ "] queueName is: [" + queue2Use + "]");

			}
			if (props.getTransacted()) {
				if (env == null || !(env instanceof YFSContext)) {
					throw new MessagingException(
					"Environment passed should be an instance of YFSContext");
				}
				JMSConfigurationDescriptor.JMSServer jmsProps = new JMSConfigurationDescriptor.JMSServer(props
						.getBackupQcfLookup(), props
						.getBackupIcfName(), props
						.getBackupProviderURL(), props
						.getIsJmsSecurityEnabled(), props
						.getJmsSecurityProperties());
				YFSContext ctx = (YFSContext) env;
				session = (QueueSession) ctx
				.getJMSSessionObject(jmsProps);
				if (session == null) {

					Context jmsCtx = getInitialDirContext(props
							.getBackupIcfName(), props
							.getBackupProviderURL(), props);

					QueueConnectionFactory qcFactory = getConnectionFactoryFromJNDI(
							jmsCtx, props.getBackupQcfLookup());
					QueueConnection qc = JMSResourceProxy.createQueueConnection(qcFactory,
							props.getJmsSecurityProperties());
					session = createQueueSession(qc);
					_state.backupQueue = (Queue) jmsCtx
					.lookup(props.getBackupQueueName());

					YCPPoolableObjectKey objKey = new YCPPoolableObjectKey();
					objKey.setIsExternal(true);
					objKey.setConfigObj(qc);
					objKey.setIsTransacted(props.getTransacted());
					objKey.setKey(props.getSubFlowName());
					objKey.setType("JMS");
					// The new backup session is wrapped with its pool key and stored in the
					// environment, so it is reused within the transaction like the main one.
					session = new YCPJMSSession(objKey, session, false);
					ctx.setJMSSessionObject(jmsProps, session);

					closeInitialDirContext(jmsCtx);
				} else if (_state.backupQueue == null) {
					Context jmsCtx = getInitialDirContext(props
							.getBackupIcfName(), props
							.getBackupProviderURL(), props);

					_state.backupQueue = (Queue) jmsCtx
					.lookup(props.getBackupQueueName());
					closeInitialDirContext(jmsCtx);
				}
			} else {

				if (_state.backupQueueConnection == null) {
					Context jmsCtx = getInitialDirContext(props
							.getBackupIcfName(), props
							.getBackupProviderURL(), props);

					QueueConnectionFactory qcFactory = getConnectionFactoryFromJNDI(
							jmsCtx, props.getBackupQcfLookup());
					QueueConnection qc = JMSResourceProxy.createQueueConnection(qcFactory,
							props.getJmsSecurityProperties());
					_state.backupQueue = (Queue) jmsCtx
					.lookup(props.getBackupQueueName());
					_state.backupQueueConnection = qc;
					closeInitialDirContext(jmsCtx);
				} else if (_state.backupQueue == null) {
					Context jmsCtx = getInitialDirContext(props
							.getBackupIcfName(), props
							.getBackupProviderURL(), props);

					_state.backupQueue = (Queue) jmsCtx
					.lookup(props.getBackupQueueName());
					closeInitialDirContext(jmsCtx);
				}
				session = createQueueSession(_state.backupQueueConnection);
			}

			QueueSender sender = session
			.createSender(_state.backupQueue);

			return new JMSSenderHolder(session, sender);
		} else {
			throw new MessagingException(e, "JMSProducer2");
		}
	}

	private QueueSession createQueueSession(QueueConnection qc)
	throws JMSException {
		QueueSession session;
		try {
			session = qc.createQueueSession(props
					.getTransacted(), Session.AUTO_ACKNOWLEDGE);
		} catch (JMSException origErr) {
			// The connection is closed if a session cannot be made on it, then the original error
			// is rethrown.
			try {
				qc.close();
			} catch (JMSException ex) {
				cat.verbose(
						"Failed to close queue connection from createQueueSession",
						ex);
			}

			throw origErr;
		}
		return session;
	}

	/**
	 * Sends the given message to the Message Queue.
	 */
	private void sendJMSMessage(YFSEnvironment env, ServiceMessage msg,
			QueueSession session, QueueSender sender,JMSMessageIDHolder msgIdHldr)
	throws IOException, RetryException {
		try {
			if (!(msg instanceof JMSServiceMessage)) {
				cat.fatal("Producer received unexpected message type");
				throw new MessagingException("JMSProducer4");
			}

			cat.debug("Sending Message to the Messaging system");
			if (env instanceof YFSContext) {
				AppContextInfoUtil.setAppContextInfoOnServiceMessage(
						(YFSContext) env, msg);
			}
			Message m = null;
			if (props.getCompressable())
				m = MessageUtil.getZippedOutboundMessage(session,
						(JMSServiceMessage) msg);
			else
				m = MessageUtil.getOutboundMessage(session,
						(JMSServiceMessage) msg);

			// Time to live is held in seconds; 30 becomes 30000 ms, passed to send as the message
			// lifetime.
			m.setJMSExpiration(props.getTimeToLive() * 1000L);

			// MESSAGEID comes from the message id or, if that is empty, from the correlation id,
			// which also becomes the message id.
			if (!YFCCommon.isVoid(msg.getMessageId())) {
				m.setStringProperty("MESSAGEID",msg.getMessageId());
			}
			else {
				// in the case of request-reply, use the correlation ID
				if (!YFCCommon.isVoid(msg.getCorrelationID())) {
					m.setStringProperty("MESSAGEID",msg.getCorrelationID());
					msg.setMessageId(msg.getCorrelationID());
				}
			}

			String icf = props.getMainIcfName();
			if (props.isBackupInUse()) {
				icf = props.getBackupIcfName();
			}

			// Agent API messages are always non-persistent; with the TIBCO naming factory the mode
			// is also set on the sender, while other providers get it on the message only.
			if (props.getIsAgentApi()){
				sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
				m.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
			} else if ("com.tibco.tibjms.naming.TibjmsInitialContextFactory"
				.equals(icf)) {
				if (props.getPersistent()) {
					sender.setDeliveryMode(DeliveryMode.PERSISTENT);
					m.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
				} else {
					sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
					m.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
				}
			} else {
				if (props.getPersistent()) {
					m.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
				} else if (!props.getIsAgentApi())
					m.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);
			}

			// JMS header support
			Properties headerProps = props.getHeaderProperties();
			m.setStringProperty("FlowName",msg.getFlowName());
			m.setStringProperty("SubFlowName", msg.getSubFlowName());
			YFCDocument inDoc = null;
			Document doc = msg.getXMLDoc();
			if (doc != null) {
				inDoc = YFCDocument.getDocumentFor(doc);
			} else {
				try {
					inDoc = YFCDocument.parse(msg.getXMLData());
				}
				catch (SAXException ex) {
					cat.debug("Sending non-XML data to JMS Queue");
					if (YFCLogUtil.isVerboseEnabled())
						cat.verbose("SAXException while parsing msg.getXMLData() [ignored]", ex);
				}
				catch (IOException ex) {
					cat.fatal("IOException while parsing msg.getXMLData()", ex);
				}
			}
			if (inDoc != null) {
				if ("EOF".equals(inDoc.getDocumentElement().getNodeName()))
					m.setStringProperty("MessageType","EOF");
			}
			if (headerProps != null) {
				Enumeration e = headerProps.propertyNames();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					String resolvedKey = YFCVariableResolver
					.getResolvedString(key, false);
					String value = YFCVariableResolver
					.getResolvedString(
							headerProps.getProperty(key),
							false);
					// A header value starting with xml: is read from the message XML; if the XML
					// is missing or has no value the header is set to an empty string.
					if (value.startsWith("xml:")) { // pick up from XMLRoot
						XMLPeon xmlPeon = new XMLPeon(value);
						xmlPeon.setCreateNodes(false);
						String xmlValue = inDoc != null ? xmlPeon.getValue(inDoc
								.getDocumentElement()) : null;
						if (!YFCCommon.isVoid(xmlValue)) {
							m.setStringProperty(resolvedKey,
									xmlValue);
						} else {
							m.setStringProperty(resolvedKey, "");
						}
					} else {
						m.setStringProperty(resolvedKey, value);
					}
				}
			}
			// The waiting flag and start time cover the blocking send only, for isWaiting and
			// timeSpentWaiting. A failed send leaves the flag true.
			_isWaiting = true;
			_beginWaiting = System.currentTimeMillis();
			sender.send(m,m.getJMSDeliveryMode(),m.getJMSPriority(),m.getJMSExpiration());
			if (msgIdHldr!=null){
				msgIdHldr.setJmsMessageID(m.getJMSMessageID());
			}
			_isWaiting = false;

			cat.debug("Sent message successfully");
			if (cat.isVerboseEnabled())
				cat.verbose("Sent JMSMessage ID:" + m.getJMSMessageID());

		} catch (JMSException e) { // we now need to reconnect.
			throw new RetryException(e);
		}
	}

	@Override
	public void startService() throws MessagingException {
	}

	@Override
	public void stopService() throws MessagingException {
	}

	/**
	 * Looks up n QueueConnectionFactory object in the JNDI context.
	 */
	private QueueConnectionFactory getConnectionFactoryFromJNDI(Context ctx,
			String name) throws NamingException {
		QueueConnectionFactory factory = null;
		try {
			factory = (QueueConnectionFactory) ctx.lookup(name);
			cat.debug("Retrieved Queue Connection Factory: "
					+ name + " from JNDI");
		}
		catch (NamingException e) {
			throw e;
		}
		return factory;
	}

	/**
	 * Returns an initialized InitialDirContext from which to get QueueConnectionFactory and JMS Queues
	 * 
	 * @param icf - java.naming.factory.initial
	 * @param url - java.naming.provider.url
	 * @return InitialDirContext
	 * @throws NamingException
	 */
	private InitialDirContext getInitialDirContext(String icf, String url,
			JMSTransportProperties props)
	throws NamingException {
		InitialDirContext ctx = null;
		Hashtable environment = new Hashtable();

		environment.put(Context.INITIAL_CONTEXT_FACTORY, icf);
		environment.put(Context.PROVIDER_URL, url);

		// set referral to "throw", so that that user of this context will get
		// ReferralExceptions
		// on which they can retrieve the JNDI URL of the server at which
		// results were found, and use
		// that as the edge server URL
		environment.put(Context.REFERRAL, "throw");

		String sUserName = YFSSystem.getProperty("sci.queuebasedsecurity.userid");
		String sPassword = YFSSystem.getProperty("sci.queuebasedsecurity.password");
		// JNDI credentials come from the security properties when JNDI security is on, else the
		// queue credentials when queue security is on, else the system-wide queue security user
		// and password when both are set.
		if ((props.getJmsSecurityProperties() != null) && (props.getIsJmsSecurityEnabled() == true) && ("Y".equals(props.getJmsSecurityProperties().get("isJNDISecEnabled")))) {
			// user/password for user for JNDI lookup
			environment.put(Context.SECURITY_PRINCIPAL, 
					props.getJmsSecurityProperties().get(
							Context.SECURITY_PRINCIPAL) == null ? "" : props
							.getJmsSecurityProperties().get(
									Context.SECURITY_PRINCIPAL));
			environment.put(Context.SECURITY_CREDENTIALS, 
					props.getJmsSecurityProperties().get(
							Context.SECURITY_CREDENTIALS) == null ? ""
									: props.getJmsSecurityProperties().get(
											Context.SECURITY_CREDENTIALS));			
			populateAdditionalJMSSecurityProperties(props, environment);			
		} else if ((props.getJmsSecurityProperties() != null) && (props.getIsJmsSecurityEnabled() == true) && ("Y".equals(props.getJmsSecurityProperties().get("isQueueSecEnabled")))) {
			//User/password for JMS session creation
			environment.put(Context.SECURITY_PRINCIPAL, 
					props.getJmsSecurityProperties().get(
							"sci.queuebasedsecurity.userid") == null ? "" : props
							.getJmsSecurityProperties().get(
									"sci.queuebasedsecurity.userid"));
			environment.put(Context.SECURITY_CREDENTIALS, 
					props.getJmsSecurityProperties().get(
							"sci.queuebasedsecurity.password") == null ? ""
									: props.getJmsSecurityProperties().get(
											"sci.queuebasedsecurity.password"));			
			populateAdditionalJMSSecurityProperties(props, environment);		
		} else if (!(YFCCommon.isVoid(sUserName) || YFCCommon.isVoid(sPassword))) {
			environment.put(Context.SECURITY_PRINCIPAL, sUserName);
			environment.put(Context.SECURITY_CREDENTIALS, sPassword);
		}

		ctx = new InitialDirContext(environment);

		return ctx;
	}

	@Override
	public boolean isWaiting() {
		return _isWaiting;
	}

	@Override
	public long timeSpentWaiting() {
		return System.currentTimeMillis() - _beginWaiting;
	}

	private boolean newConnectionRequired() {
		if (_state.mainQueueConnection == null)
			return true;
		// Only non-transacted agent API flows with yfs.jms.session.disable.pooling set to Y need a
		// fresh connection each time.
		if (props.getIsAgentApi() && !props.getTransacted()) {
			// control value of yfs.jms.session.disable.pooling from property,
			// if it is set to Y, return true else return false
			// if this value is not present, return false

			String sessionPoolDisabled = YFCConfigurator.getInstance()
			.getProperty("yfs.jms.session.disable.pooling");
			if ("Y".equalsIgnoreCase(sessionPoolDisabled)) {
				return true;
			} else {
				return false;
			}
		} else
			return false;

	}

	private void populateAdditionalJMSSecurityProperties(
			JMSTransportProperties pProperties, 
			Hashtable pEnvironment) {

		Iterator<String> iter = pProperties.getJmsSecurityProperties().keySet().iterator();

		while (iter.hasNext()) {
			String nextKey = iter.next();
			// The principal and credential keys are already set above and are skipped; all other
			// security properties go into the JNDI environment.
			if (!(Context.SECURITY_PRINCIPAL.equals(nextKey) 
					|| Context.SECURITY_CREDENTIALS.equals(nextKey)
					|| "sci.queuebasedsecurity.userid".equals(nextKey)
					|| "sci.queuebasedsecurity.password".equals(nextKey))) {
				pEnvironment.put(nextKey, pProperties.getJmsSecurityProperties().get(nextKey));
			}			
		}
	}

	/**
	 * Closes the InitialDirContext unless JMS security is enabled.
	 * 
	 * @param jmsCtx
	 * @throws NamingException
	 */
	private void closeInitialDirContext(Context jmsCtx) throws NamingException {
		// The context stays open when JMS security is enabled.
		if(!props.getIsJmsSecurityEnabled()){
			jmsCtx.close();
		}
	}

	private interface JMSRetryCallback {
		Object retry() throws RetryException;
	}
}
