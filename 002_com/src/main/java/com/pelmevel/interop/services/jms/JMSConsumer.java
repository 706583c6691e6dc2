/*
 * Runs a JMS queue consumer on its own thread: startService launches run, which loops while
 * isRunning, receiving with a timeout and passing each message to onMessage, which hands text
 * messages to the mediator, optionally sends a reply, and commits a transacted session. Receive
 * and reconnect failures are wrapped in RetryConsumerException and handled either by a bounded
 * retry followed by a switch to a backup server, or by reconnecting with exponential backoff.
 * setUpConnection builds the session and receiver from ctx and qConnection, and reconnectForRetry
 * tears them down and rebuilds them through the mediator. isRunning, session, receiver and the
 * connection-reset flag are shared with stopService, notifySuspend and the connection's exception
 * listener, and consumerDone lets stopService wait for the loop.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.util.threads.ConditionVar;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;

import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TransactionRolledBackException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Contains the logic to consume JMS messages on a consumer thread and
 * deal with logging/notifications. Registers itself with the mediator to
 * provide for shutdown hooks and callbacks.
 */

class JMSConsumer implements Runnable, Service, MessageListener {

    /**
     * Starting delay in ms (default 128) for the backoff retry path; run resets retryInterval to
     * it after every receive that does not throw.
     */
    private static final int MIN_RETRY_INTERVAL = YFCConfigurator.getInstance().getIntProperty(
            "yfs.jms.backup.minRetryInterval", 128);

    private QueueSession session;

    private Queue queue;

    private QueueReceiver receiver;

    private JMSContextMediator mediator;

    private JMSTransportProperties txnProps;

    private Thread consumerThread;

    /**
     * Set by startService and cleared by stopService or notifySuspend from another thread; run
     * checks it at the top of each iteration and between retry steps.
     */
    private boolean isRunning;

    private QueueConnection qConnection;

    private Context ctx;

    /**
     * True while no receive-loop iteration is in progress: run sets it false at the start of each
     * iteration and true on exit or on switching to backup; stopService waits on it.
     */
    private ConditionVar consumerDone;
    /**
     * Marks a failure as retryable so run's catch can route it to the retry logic, keeping the
     * original exception for rethrowing if retries give up.
     */
    private class RetryConsumerException extends Exception {
        private Exception _containedEx;
        public RetryConsumerException(Exception e) {
            super(e);
            _containedEx = e;
        }
        public Exception getContainedException() { return _containedEx; }
    }

    /**
     * Decided once in initBackUpJMS; enables the bounded-retry-then-backup branch in run.
     */
    private boolean _isBackupAvailable = false;
    /**
     * Passed to reconnectContext and, when true, prevents a second switch to backup.
     */
    private boolean _isRunningOnBackup = false;
    /**
     * True from the start of a receive until it returns normally; read through isWaiting together
     * with _beginWaiting.
     */
    private boolean _isWaiting = false;
    private long _beginWaiting = 0;
    /**
     * Set by the connection's exception listener on a provider thread and consumed at the top of
     * run's next iteration.
     */
    private boolean connectionResetDone = false;

    private static YFCLogCategory cat;

    /**
     * Receive timeout in ms; the default 1800000 is 30 minutes and the static block reloads it
     * from configuration with the same default.
     */
    private static long _receiverTimeout = 1800000;

    // Timeout used while waiting for the consumer thread on shutdown
    private static long _shutdownWaitTimeout;

    static {
        cat = YFCLogCategory.instance(JMSConsumer.class);
        _receiverTimeout = YFCConfigurator.getInstance().getLongProperty("yantra.jms.receive.timeout", 30 * 60 * 1000);

        // Read once at class load and passed as the wait limit for consumerDone in stopService.
        _shutdownWaitTimeout = YFCConfigurator.getInstance().getLongProperty("yantra.shutdown.wait.timeout", 0);
    }

    public JMSConsumer(Context context, QueueConnection qc, JMSTransportProperties props, JMSContextMediator m)
            throws MessagingException, ServiceException {
        this.mediator = m;
        this.txnProps = props;
        ctx = context;
        qConnection = qc;

        // Starts true because no receive loop is running until startService is called.
        consumerDone = new ConditionVar(true);

        // Registering here means the mediator holds this consumer before initialize has created
        // any session or receiver.
        mediator.registerService(this);
        // Must run after txnProps is assigned, since initBackUpJMS reads it.
        initBackUpJMS();
    }

    public String getServiceId() {
        return txnProps.getSubFlowName();
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new JMSServiceDescriptor(txnProps);
    }

    public JMSTransportProperties getTransportProperties() {
        return txnProps;
    }

    public void setTransportProperties(JMSTransportProperties props) {
        txnProps = props;
    }

    /**
     * Commits only when a session exists and is transacted; non-transacted sessions are created
     * with AUTO_ACKNOWLEDGE, so nothing is left to acknowledge.
     */
    public void acknowledgeSuccess() throws JMSException {
        cat.debug("Commiting to session on successful ackowledgement");
        if (session == null) {
            return;
        }
        if (session.getTransacted()) {
            session.commit();
        }
    }

    /**
     * Clearing isRunning and waking any thread in waitForNotification ends the retry loops
     * promptly; rolling back a transacted session makes the provider redeliver the in-flight
     * message.
     */
    public void notifySuspend() throws JMSException {
        cat.info(G11N.getString("resources/afc",
                "Rolling back transaction due to suspend notification"));
        isRunning = false;
        cat.debug("Notifying server of stopped status");
        notifyWaitingThread();
        if (session == null) {
            return;
        }
        if (session.getTransacted()) {
            session.rollback();
        }
    }

    /**
     * Rollback applies only to a transacted session; with no session yet the call does nothing.
     */
    public void acknowledgeFailure() throws JMSException {
        cat.warn(G11N.getString("resources/afc",
                "Message has not been successfully processed, rolling back"));
        if (session == null) {
            return;
        }
        if (session.getTransacted()) {
            session.rollback();
        }
    }

    /**
     * A null message is what receive returns on timeout; the rollback then ends an empty
     * transaction, and any exception from it, including from a non-transacted session, is logged
     * at debug only.
     */
    public void onMessage(Message m) {
        if (m == null) {
            try {
                session.rollback();
            } catch (Exception ee) {
                cat.debug("Exception occured in onMessage:" + ee.getMessage());
            }
            return;
        }
        if (m instanceof TextMessage) {
            try {
                cat.debug("received a text message");
                if (cat.isVerboseEnabled()) {
                    cat.verbose("message content is: " + ((TextMessage)m).getText());
                }
                // The flag selects the MessageUtil overload used to build the service message.
                boolean isCorrelationIdSameAsMsgId = txnProps.isCorrelationIdSameAsMsgId();
                JMSServiceMessage msg = null;
                if (isCorrelationIdSameAsMsgId) {
                    msg = MessageUtil.createServiceMessage((TextMessage) m, true);
                } else {
                    msg = MessageUtil.createServiceMessage((TextMessage) m);
                }
                // Headers are copied after processing and before processReplyQ, so the reply built
                // from msg can carry them.
                mediator.processMessage(this, msg);
                if(txnProps.isCopyHeaderPropsToReplyQ()) {
                	MessageUtil.copyHeaders(m, msg);
                }             
                
                // The reply is sent before the commit, so on a transacted session consuming the
                // request and sending the reply commit together.
                processReplyQ(msg);
                if (session.getTransacted()) {
                    session.commit();
                }
            } catch (JMSException e) {
                cat.fatal(G11N.getString("resources/afc", "JMS Exception while commiting to the session perhaps"), e);
                Exception le = e.getLinkedException();
                if (le != null) {
                    cat.fatal(G11N.getString("resources/afc", "Linked exception	was: "), le);
                }
            } catch (ServiceException e) {
                // A processing failure rolls back a transacted session, which returns the message
                // to the queue for redelivery.
                cat.fatal(G11N.getString("resources/afc", "Could not process message successfully"), e);
                try {
                    if (session.getTransacted()) {
                        session.rollback();
                    }
                } catch (JMSException jmsex) {
                    cat.fatal(G11N.getString("resources/afc", "JMS Exception while commiting to the session perhaps"), jmsex);
                }
            } catch (Exception e) {
                cat.fatal(G11N.getString("resources/afc", "Could not process message successfully - Exception thrown "), e);
            }
        } else {
            // Non-text messages are only logged; no commit or rollback is done here.
            cat.fatal(G11N.getString("resources/afc",
                    "Received message is not an instance of a text message: {1}",
                    new String[] { m.getClass().toString() }));
        }
    }

    /**
     * isRunning is set before start so the new thread's loop condition sees true on its first
     * check.
     */
    public void startService() throws MessagingException {
        consumerThread = new Thread(this);
        isRunning = true;
        consumerThread.start();
    }

    /**
     * Order matters: clearing isRunning and notifying stops the retry waits, closing the receiver
     * unblocks a pending receive, and only then does it wait for the loop before closing the
     * session.
     */
    public void stopService() throws MessagingException {
        try {
            String subFlowName = txnProps.getSubFlowName();
            String flowName = txnProps.getFlowName();
            cat.info(G11N.getString("resources/afc",
                    "Stopping JMS consumer for subFlow [{1}] in Flow [{2}]", new String[] { subFlowName, flowName }));
            isRunning = false;
            cat.debug("Notifying server of stopped status");
            notifyWaitingThread();
            cat.debug("Closing the queue receiver");
            if (receiver != null) {
            	receiver.close();
            }
            receiver = null;
            cat.debug("Successfully closed the queue receiver");
            cat.debug("Waiting for the consumer thread to finish");

            // If the loop has not finished within the wait, the in-flight transaction is rolled
            // back before the session is closed under it.
            consumerDone.waitForTrue(_shutdownWaitTimeout);
            if (!consumerDone.isTrue() && session != null) {
                try {
                    acknowledgeFailure();
                } catch (Exception e) {
                    cat.debug("Failed to rollback the session....");
                }
            }
            cat.debug("Closing the session for this consumer");
            if (session != null) {
            	session.close();
            }
            session = null;
            cat.debug("Consumer thread has completed successfully");
        } catch (JMSException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not stop the consumer cleanly"));
            Exception le = e.getLinkedException();
            if (le != null) {
                cat.fatal(G11N.getString("resources/afc", "Linked exception	was: "), le);
            }
            // JMS close failures are rethrown as MessagingException; an interrupt during the wait
            // is only logged.
            throw new MessagingException(e, "JMSConsumer3");
        } catch (InterruptedException e) {
            cat.fatal(G11N.getString("resources/afc",
                    "Interrupted exception while waiting for consumer to finish"), e);
        }
    }

    /**
     * Sets up the receiver only when both a context and a connection were supplied; failures are
     * logged, not thrown, leaving receiver null so run reconnects on its first iteration.
     */
    public void initialize() throws MessagingException {
        try {
            if ((ctx != null) && (qConnection != null)) {
                cat.debug("Setting up a message receiver");
                setUpConnection();
            } else {
                cat.debug("Initial connection failed, will retry on per-thread basis");
            }
        } catch (NamingException e) {
            cat.fatal(G11N.getString("resources/afc", "Naming exception while configuring JMS Consumer"), e);
        } catch (JMSException e) {
            cat.fatal(G11N.getString("resources/afc", "JMS Exception while configuring JMS Consumer"));
            Exception le = e.getLinkedException();
            if (le != null) {
                cat.fatal(G11N.getString("resources/afc", "Linked exception	was: "), le);
            }
        }
    }

    /**
     * Wakes threads blocked in waitForNotification on this object's monitor, used by stopService
     * and notifySuspend.
     */
    private void notifyWaitingThread() {
        synchronized (this) {
            this.notifyAll();
        }
    }

    /**
     * Sleeps up to ms but returns early when notifyWaitingThread is called, so a stop does not
     * wait out a full retry interval; an interrupt also just ends the wait.
     */
    private void waitForNotification(long ms) {
        try {
            synchronized (this) {
                this.wait(ms);
            }
        } catch (InterruptedException e) {
            // interrupted; stop waiting and return
        }
    }

    /**
     * Appending the sub-flow name makes each consumer thread identifiable; the log registry entry
     * added here is removed in the finally block.
     */
    public void run() {
        Thread.currentThread().setName(Thread.currentThread().getName() + "_" + txnProps.getSubFlowName());
        boolean isAgent = txnProps.getIsAgentApi();
        if (isAgent) {
            YFCLogRegistry.add("AGENTS", txnProps.getFlowName());
        } else {
            YFCLogRegistry.add("FLOWS", txnProps.getFlowName());
        }
        try {
            int retryCount = 0;
            long retryInterval = MIN_RETRY_INTERVAL;
            while (isRunning) {
                // Marks an iteration as in progress so stopService knows a message may be
                // mid-transaction.
                consumerDone.setFalse();
                Message m = null;
                try {
                	 // The listener only sets the flag; the actual teardown runs here on the
                	 // consumer thread, after which receiver is null and the reconnect below runs.
                	 if( connectionResetDone ){
                  	   onConnectionReset();
                     connectionResetDone=false;
                  }
                	
                    // A null receiver means initialize failed, a reset occurred, or stopService
                    // closed it; reconnect failures are thrown so the retry logic below handles
                    // them.
                    if( null == receiver ){
                       RetryConsumerException ex = reconnectForRetry();
                       if( ex != null ) {  throw ex; }  // go to the exception handling
                    }
                    _isWaiting = true;
                    _beginWaiting = System.currentTimeMillis();
                    try {
                        m = receiver.receive(_receiverTimeout);
                    } catch( JMSException e) {
                        throw new RetryConsumerException(e);
                    } catch( RuntimeException e) {
                        // A runtime exception of this class name from the provider is treated as
                        // retryable; any other runtime exception leaves run after the finally
                        // block.
                        if( "com.ibm.websphere.sib.exception.SIErrorException".equals(e.getClass().getName())) {
                            throw new RetryConsumerException(e);
                        }
                        throw e;
                    }
                    // Reached only when receive returns, including on timeout with null, so retry
                    // state starts fresh for the next failure.
                    _isWaiting = false;
                    retryCount = 0;
                    retryInterval = MIN_RETRY_INTERVAL;
                    // msg is null if no message is received
                    if( null != m ){ cat.debug("Received JMSMessage ID: ["+m.getJMSMessageID()+"]"); }
                    onMessage(m);    // this is where the actual processing of the message happens
                } catch(TransactionRolledBackException e) {
                    cat.warn(G11N.getString("resources/afc",
                            "Did not recieve any messages for the transaction time out period in this session, doing a rollback on the session"));                   
                    try {
                        session.rollback();
                    } catch (Exception ee) {
                        cat.verbose("Ignoring exception during session rollback", ee);
                    }
                }  catch (RetryConsumerException retryex) {
                    // With a retry count of 3, attempts happen with retryCount 0, 1 and 2; if the
                    // third still fails, 2 + 1 >= 3 triggers the switch to backup. With a count of
                    // 0 no retry is made and ex is rethrown.
                    Exception ex = retryex.getContainedException();
                    // Agents with a configured backup JMS server retry a limited number of times
                    // and then switch to the backup; otherwise retry until reconnected if supported.
                    if (isRunning && _isBackupAvailable && !_isRunningOnBackup && isAgent) {
                        cat.error(ex);
                        String retryCt = String.valueOf(txnProps.getRetryCount());
                        cat.warn(G11N.getString("resources/afc","Exception during receiving. Will retry {1} times", new String[]{retryCt}));
                        // Each attempt waits the configured fixed retry interval; a successful
                        // reconnect sets ex to null and ends the loop, and the outer loop resumes
                        // receiving.
                        while (isRunning && null != ex && retryCount < txnProps.getRetryCount()) {
                            if (YFCLogUtil.isDebugEnabled()) {
                                cat.debug("Exception during receiving. Will retry in " + 
                                        txnProps.getRetryInterval() + "ms");
                                cat.debug(ex.getMessage());
                                cat.verbose(ex);
                            }
                            waitForNotification(txnProps.getRetryInterval());
                            if (isRunning) {
                                RetryConsumerException rex = reconnectForRetry();
                                ex = (null == rex ? null : rex.getContainedException());
                            }
                            if (isRunning && null != ex && retryCount + 1 >= txnProps.getRetryCount()) {
                                cat.error(G11N.getString("resources/afc",
                                        "JMSException while receiving message, Using the backup JMS Server."), ex);
                                // The consumer is marked done before handing over; after the break
                                // ex is still set, so the failure is rethrown below and this loop
                                // ends.
                                consumerDone.setTrue();
                                System.setProperty("yfs.agent.in.backup.mode", "Y");
                                System.setProperty("yfs.agent.backup." + txnProps.getFlowName(), txnProps.getFlowName());
                                mediator.connectToBackup(txnProps);
                                break;
                            }
                            retryCount++;
                        }
                    } else if (isRunning && txnProps.isReceiverRetrySupported()) {
                        cat.error(ex);
                        cat.warn(G11N.getString("resources/afc","Exception during receiving. Will retry until successful."));
                        while (isRunning && null != ex) {
                            if (YFCLogUtil.isDebugEnabled()) {
                                cat.debug("Exception during receiving. Will retry in "
                                                + retryInterval + "ms");
                                cat.debug(ex.getMessage());
                            }
                            waitForNotification(retryInterval);
                            retryInterval = nextRetryInterval(retryInterval);
                            if (isRunning) {
                                RetryConsumerException rex = reconnectForRetry();
                                ex = (null == rex ? null : rex.getContainedException());
                            } 
                        }
                        if (isRunning && null == ex) {
                            cat.info(G11N.getString("resources/afc","Successfully reconnected to JMS server"));
                        }
                    }
                    // Any failure still set ends the loop: JMSException goes to the outer catch,
                    // RuntimeException propagates, and anything else, such as a NamingException,
                    // is wrapped in a ServiceException, which leaves run after the finally block.
                    if (null != ex) {
	                    	if(ex instanceof JMSException) {
	                    		throw (JMSException)ex;
	                    	}
	                    	else if(ex instanceof RuntimeException) {
	                    		throw (RuntimeException)ex;
	                    	}
	                    	else {
	                    		throw new ServiceException(ex);
	                    	}
                    }
                } 
            } // end while
        } catch (JMSException e) {
            // Deregistration happens only if no stop was requested, since stopService clears
            // isRunning before closing the receiver that causes this failure.
            if (isRunning) {            
                cat.fatal(G11N.getString("resources/afc",
                        "Could not successfully process message"), e);
                Exception le = e.getLinkedException();
                if (le != null) {
                    cat.fatal(
                            G11N.getString("resources/afc",
                                    "Linked exception	was: "),
                            le);
                }
                cat.fatal(G11N.getString("resources/afc",
                        "Deregistering this service from the mediator"));       
                mediator.deregisterService(this);
            }
        } finally {
            // Always releases stopService's wait, whichever way the loop ended.
            consumerDone.setTrue();
            if (isAgent) {
                YFCLogRegistry.remove("AGENTS", txnProps.getFlowName());
            } else {
                YFCLogRegistry.remove("FLOWS", txnProps.getFlowName());
            }
        }
    }

    protected QueueSession getSession() {
        return session;
    }

    protected JMSContextMediator getMediator() {
        return mediator;
    }
    
    /**
     * Doubles the interval and caps it at the maximum; once at the maximum it stays there. An
     * interval already above the maximum, for example 128 with a maximum of 100, becomes 100.
     */
    private long nextRetryInterval(long interval) {
        long ret = interval;
        if (interval != txnProps.getMaxRetryInterval()) {
            ret = ret * 2;
            if (ret > txnProps.getMaxRetryInterval()) {
                ret = txnProps.getMaxRetryInterval();
            }
        }
        return ret;
    }
    
    /**
     * Returns null when a new receiver is ready, or a RetryConsumerException for JMS or naming
     * failures, including ones wrapped in ServiceException; other ServiceExceptions propagate.
     * Each close is attempted separately, and its field is cleared only when the close succeeds.
     */
    private RetryConsumerException reconnectForRetry() {
        RetryConsumerException ret = null;
        try {
            if (null != receiver) {
                try {
                    receiver.close();
                    receiver = null;
                } catch (JMSException e) { cat.debug("Unable to close queue receiver"); }
            }
            if (null != session) {
                try {
                    session.close();
                    session = null;
                } catch (JMSException e) { cat.debug("Unable to close queue session"); }
            }
            if (null != qConnection) {
                try {
                    qConnection.close();
                    qConnection = null;
                } catch (JMSException e) { cat.debug("Unable to close queue connection"); }
            }
            // The mediator returns the new context at index 0 and the new connection at index 1;
            // the backup flag passed here tells it which server to connect to.
            Object[] params = getMediator().reconnectContext(txnProps, _isRunningOnBackup);
            ctx = (Context)params[0];
            qConnection = (QueueConnection)params[1];
            setUpConnection();
        } catch (JMSException e) {
            ret = new RetryConsumerException(e);
        } catch (NamingException e) {
            ret = new RetryConsumerException(e);
        } catch (ServiceException e) {
            if (e.getContainedException() instanceof NamingException) {
                ret = new RetryConsumerException(e.getContainedException());
            } else if (e.getContainedException() instanceof JMSException) {
                ret = new RetryConsumerException(e.getContainedException());
            } else {
                throw e;
            }
        }
        return ret;
    }
    
    /**
     * Registers the exception listener first so connection failures set the reset flag, then looks
     * up the main queue and builds the session and receiver; any naming or JMS failure leaves
     * receiver unset for the caller to handle.
     */
    private void setUpConnection() throws NamingException, JMSException {
    	performInitialSetupForQueueConnection();
        cat.debug("Looking up queue " + txnProps.getMainQueueName() + " via JNDI");
        queue = (Queue) ctx.lookup(txnProps.getMainQueueName());
        cat.assertLog(null != queue, "Could not retrieve queue from JNDI");
        cat.debug("Creating a queue session");
        String messageSelector = null;
        // The selector is resolved only when configured; an empty selector property creates a
        // receiver with no selector.
        if (!YFCCommon.isVoid(txnProps.getMessageSelector())) {        	
        	messageSelector = YFCVariableResolver.getResolvedString(txnProps.getMessageSelector(), false);
        }
        // For a transacted session the acknowledge mode is ignored by JMS, so commit and rollback
        // control delivery; otherwise messages are acknowledged automatically on receipt.
        if (txnProps.getTransacted()) {
            session = qConnection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
        } else {
            session = qConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        }
        cat.assertLog(null != session, "Could not create a queue session");
        if (txnProps.isBackupInUse()) {
            cat.debug("Creating a receiver for: " + txnProps.getBackupQueueName()
                    + " with selector:" + "\n" + messageSelector + " Provider is: "
                    + txnProps.getBackupProviderURL());
        } else {
            cat.debug("Creating a receiver for: " + txnProps.getMainQueueName()
                    + " with selector:" + "\n" + messageSelector + " Provider is: "
                    + txnProps.getMainProviderURL());
        }
        if (YFCCommon.isVoid(txnProps.getMessageSelector())) {
            receiver = session.createReceiver(queue);
        } else {
            receiver = session.createReceiver(queue, messageSelector);
        }
        cat.assertLog(null != receiver, "Could not create a queue receiver");
    }

    /**
     * Backup is available either for agents when all three backup properties are non-empty, or
     * whenever the transport properties report it; it never turns false here.
     */
    private void initBackUpJMS() {
        YFCConfigurator c = YFCConfigurator.getInstance();
        String backupQcf = c.getProperty("yfs.agent.backup.qcf");
        String backupUrl = c.getProperty("yfs.agent.backup.providerurl");
        String backupIcf = c.getProperty("yfs.agent.backup.icf");

        if (txnProps.getIsAgentApi()) {
            if (!YFCCommon.isVoid(backupQcf) && !YFCCommon.isVoid(backupIcf) && !YFCCommon.isVoid(backupUrl)) {
                _isBackupAvailable = true;
            }
        }
        if (txnProps.isBackupAvailable()) {
            _isBackupAvailable = true;
        }
    }
    
    /**
     * Sets the flag passed to reconnectContext; when true, run's switch-to-backup branch is
     * skipped.
     */
    public void isRunningOnBackup(boolean b) {
        _isRunningOnBackup = b;
    }
    
    public boolean isWaiting() {
        return _isWaiting;
    }
    
    /**
     * Measures time since the last receive started; only meaningful while isWaiting returns true.
     */
    public long timeSpentWaiting() {
        return System.currentTimeMillis() - _beginWaiting;
    }
    
    /**
     * Sends a reply only when reply processing is enabled, to the message's JMSReplyTo queue or
     * else to the configured default queue looked up through JNDI; with neither, nothing is sent.
     * The reply carries the exception XML if processing failed, otherwise the message's XML.
     */
    protected void processReplyQ(JMSServiceMessage msg)
    throws JMSException {
// the following boolean indicates if we have to send a reply message back
    boolean processReplyTo = txnProps.getProcessReplyToQ();
    // the following string represents a reply queue specified in the properties file.
    String defaultReplyQName = txnProps.getDefaultReplyToQName();
    QueueSender oSender = null;
    // first send back to the queue specified in the replyTo field
    if (processReplyTo) {
        try {
            if (msg.getJMSReplyTo()!= null) {
                oSender = session.createSender((Queue) msg.getJMSReplyTo());
            } else {
                // if the replyTo field was not specified then either we do nothing or
                // we send back to a q specified in the property files.
                if (!YFCCommon.isVoid(defaultReplyQName)) {
                	// Trimmed because the configured name is used as a JNDI lookup key.
                	defaultReplyQName = defaultReplyQName.trim();
                    Queue replyQ = null;
                    try {
                        replyQ = (Queue) ctx.lookup(defaultReplyQName);
                    } catch (NamingException nex) {
                        throw new MessagingException(nex, "JMSReceiverReplyBack1");
                    }
                    oSender = session.createSender(replyQ);
                } 
            }
            if (oSender != null) {
                TextMessage oReplyMessage =
                    MessageUtil.getOutboundMessage(session,
                            msg);
                Document doc = msg.getXMLDoc();
                YFCDocument msgDoc = null;
                // The parsed document is preferred; otherwise the raw XML text is parsed, and if
                // parsing fails msgDoc stays null and the reply body is left as getOutboundMessage
                // built it.
                if( doc != null ){
                    msgDoc = YFCDocument.getDocumentFor(doc);
                }
                else {
                    try{
                        msgDoc = YFCDocument.parse(msg.getXMLData());
                    }catch( SAXException ex) {
                        cat.verbose(G11N.getString("resources/afc","Not valid XML Data"), ex);
                    } catch ( IOException ex) {
                        cat.fatal(G11N.getString("resources/afc","IOException while parsing msg.getXMLData()"), ex);
                    }
                }
                // If an exception occurred while processing the input message,
                // the input message is added to the exception response.
                String exceptionXMLData = msg.getExceptionXMLData();
                // The exception XML, or a new YFSException's message if it cannot be parsed,
                // becomes the reply, with the original input embedded under an Input child when
                // available.
                if (exceptionXMLData != null) {
                    YFCElement exceptionXMLEle=null;
                    try{
                        exceptionXMLEle= YFCDocument.getDocumentFor(exceptionXMLData).getDocumentElement();                   
                    }catch(Exception ee){
                        YFSException oException = new YFSException();
                        exceptionXMLEle= YFCDocument.getDocumentFor(oException.getMessage()).getDocumentElement();
                    }
                    if (exceptionXMLEle != null) {
                        if (null != msgDoc) {
                            YFCElement eleInput = exceptionXMLEle.createChild("Input");
                            eleInput.addXMLToNode(msgDoc.getString());
                        }
                        oReplyMessage.setText(exceptionXMLEle
                                .getString());
                    }
                } else if (null != msgDoc) {
                    oReplyMessage.setText(msgDoc.toString());
                }
                // Set JMSReplyTo header also to null
                oReplyMessage.setJMSReplyTo(null);
                // send the message
                if (oReplyMessage != null) {
                    try {
                        // Replies are sent persistent, with the outbound message's priority and
                        // the configured time to live; a send failure rolls back a transacted
                        // session so the request is redelivered, then rethrows.
                        oSender.send(oReplyMessage,
                        		DeliveryMode.PERSISTENT,
                        		oReplyMessage.getJMSPriority(),
        						txnProps.getReplyMessageTimeToLive());
                    } catch(JMSException ee) {
                        if(session.getTransacted())
                            session.rollback();
                        throw ee;
                    }
                }
            } 
        }  finally {
            // The sender is closed whether or not the send succeeded.
            if (oSender != null) {
                oSender.close();
            }
        }
    }

}

	/**
	 * To allow capturing of error in onException method.
	 * 
	 */
	private void performInitialSetupForQueueConnection() {
		// A failed registration is only logged; the consumer then gets no connection-reset signal
		// from the provider and relies on receive failures instead.
		if (qConnection != null) {
			try {
				qConnection
						.setExceptionListener(new ReceivingQueueConnectionListener());
			} catch (JMSException e) {
				cat
						.warn(G11N
								.getString(
										"resources/afc",
										"Was unable to register JMS Exception listener to QueueConnection"));
			}
		}
	}

	/**
	 * Captures exception thrown when the 
	 * connection to queue server fails.
	 * 
	 *
	 */
	private class ReceivingQueueConnectionListener implements
			ExceptionListener {
		/**
		 * Runs on a provider thread, so it only sets a flag; the reset happens when run's loop
		 * next reaches its top, which can be after the current receive returns.
		 */
		public void onException(JMSException jmsex) {
			cat
					.warn(G11N
							.getString(
									"resources/afc",
									"Actual cause for connection failure propagated from queue server to the client"));
			jmsex.printStackTrace();
			cat
					.warn(G11N
							.getString(
									"resources/afc",
									"Above exception needs to be analyzed on the queue server side"));
			// Read and cleared by run before its next reconnect check.
			connectionResetDone=true;
		}
	}

	/**
	 * Close receiver,session and connection
	 * when listener gets any exception
	 * and set these 3 objects to null.New 
	 * receiver,session and connection are created
	 * in reconnectForRetry which gets called while
	 * processing messages.
	 * 
	 */
	private void onConnectionReset() {
		// Each close has its own try, so one failure, including a null field, does not skip the
		// others; the finally clears all three so run's null-receiver check triggers
		// reconnectForRetry.
		cat
				.warn(
						G11N
								.getString(
										"resources/afc",
										" Exception occurred in QueueConnection. Resetting receiver, queuesession and queueconnection "));
		try {
			try {
				receiver.close();
			} catch (Exception jmse) {
				// ignore exceptions
			}
			try {
				session.close();
			} catch (Exception jmse) {
				// ignore exceptions
			}
			try {
				qConnection.close();
			} catch (Exception jmse1) {
				// ignore exceptions
			}
		} finally {
			receiver = null;
			session = null;
			qConnection = null;
		}
	}	
}
