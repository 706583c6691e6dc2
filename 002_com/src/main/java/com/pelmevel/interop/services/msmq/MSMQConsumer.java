package com.pelmevel.interop.services.msmq;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.util.threads.ConditionVar;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * This is the MSMQ transactional consumer, it reads messages from a queue
 * and passes them on to the mediator
 */
class MSMQConsumer implements Runnable, Service {
    private MSMQContextMediator mediator;

    private MSMQTransportProperties txnProps;

    private Thread consumerThread;

    private boolean isRunning;

    private boolean isAborted;

    private static YFCLogCategory cat = YFCLogCategory.instance(MSMQConsumer.class);

    MSMQJNIApi _jniApi;
    /**
     * The handle of the current transaction; it stays 0 when the queue is not transacted.
     */
    long xact = 0;
    long _qHandle;
    private ConditionVar consumerDone;
    // reported through isWaiting(); never set in this class

    private boolean _isWaiting = false;
    // start of the current wait, used by timeSpentWaiting()
    private long _beginWaiting = 0;

    /**
     * Creates the consumer and registers it with the mediator
     * 
     * @param props
     *            txn properties
     * @param m
     *            the mediator object
     * @throws MessagingException
     * @throws ServiceException
     */
    public MSMQConsumer(MSMQTransportProperties props, MSMQContextMediator m)
            throws MessagingException, ServiceException {
        mediator = m;
        txnProps = props;
        // Starts true so that stopService does not block when the thread never started or sits
        // between messages.
        consumerDone = new ConditionVar(true /* initial state true */);
        // Registration happens in the constructor, so creating the object is enough to make the
        // mediator aware of it.
        mediator.registerService(this);
        _jniApi = new MSMQJNIApi();
    }

    /**
     * Do nothing, the constructor should do the work, if anything goes wrong
     * it should raise an exception which would be caught by the configurator
     * and not starting the consumer is upto them.
     */
    @Override
    public void initialize() {
    }

    /**
     * Sub flow name is considered to be the SERVICE name
     */
    @Override
    public String getServiceId() {
        return this.txnProps.getSubFlowName();
    }

    @Override
    public ServiceDescriptor getServiceDescriptor() {
        return new MSMQServiceDescriptor(txnProps);
    }

    public MSMQTransportProperties getTxnProperties() {
        return txnProps;
    }

    public void setTxnProperties(MSMQTransportProperties props) {
        txnProps = props;
    }

    /**
     * Nothing is done here; the transaction is committed in the consumer
     * loop itself.
     * @throws com.pelmevel.interop.services.MessagingException
     */
    public void acknowledgeSuccess() throws MessagingException {
    }

    /**
     * This is to notify the Consumer that the service has to be suspended.
     * The run condition is set to false and, for transacted queues, the
     * current transaction is aborted.
     * @throws com.pelmevel.interop.services.MessagingException
     */
    public void notifySuspend() throws MessagingException {
        cat.debug("Rolling back transaction due to suspend notification");
        cat.debug("Setting the run condition to false");
        // The loop stops after the message in progress; aborting the transaction keeps that
        // message from being committed.
        this.isRunning = false;
        if (this.txnProps.getTransacted()) {
            try {
                _jniApi.abortTransaction(xact);
                // isAborted is never reset inside run, so after this no later message in the loop
                // is committed.
                isAborted = true;
            } catch (MSMQJNIException e) {
                throw new MessagingException(e.toString());
            }
        }
    }

    /**
     * Start the service which invokes the thread running logic.
     * @throws com.pelmevel.interop.services.ServiceException
     */
    @Override
    public void startService() throws ServiceException {

        this.consumerThread = new Thread(this);

        try {
            // The queue handle must be obtained before the thread starts, because run reads
            // _qHandle straight away.
            _qHandle = _jniApi.getQueueReceiverHandle(txnProps.getQName());
        } catch (MSMQJNIException e) {
            throw new MessagingException(e.toString());
        }
        // isAborted is cleared so that a restart after a suspend commits messages again.
        this.isRunning = true;
        this.isAborted = false;

        consumerThread.start();
    }

    /**
     * Stop the service: clears the run condition, closes the queue and
     * waits for the consumer thread to finish its current message.
     * @throws com.pelmevel.interop.services.ServiceException
     */
    @Override
    public void stopService() throws ServiceException {
        try {
            cat.info(G11N.getString("resources/afc", "Stopping MSMQ consumer: {1}", new String[] { this.txnProps
                    .getSubFlowName() }));
            this.isRunning = false;
            // Closing the queue makes a blocked read give up, so the consumer thread can see the
            // cleared run flag and finish.
            this._jniApi.closeQueue(_qHandle);
            
            cat
                    .debug("Waiting for the consumer thread to finish");
            consumerDone.waitForTrue();
            // the consumer thread sets consumerDone to true once it is done
            // with the message it is working on

        } catch (InterruptedException e) {
            cat.fatal(G11N.getString("resources/afc", "Interrupted exception while waiting for consumer to finish"), e);
        }catch(MSMQJNIException mex){
            cat.fatal(G11N.getString("resources/afc", "MSMQJNIException while while waiting for the consumer to finish"), mex);
        }
    }

    /**
     * The consumer runs simply by reading the message from the queue
     * and passing it on to the mediator.
     */
    @Override
    public void run() {
        try {
            while (this.isRunning) {
                // Marked busy before the read, so stopService waits for this message to be
                // handled.
                consumerDone.setFalse();
                MSMQServiceMessage msg = new MSMQServiceMessage();
                msg.setQName(txnProps.getQName());
                try {
                    try {
                        xact = 0;
                        if (txnProps.getTransacted()) {
                            xact = _jniApi.getTransaction(cat);
                        }
                        _jniApi.readMessage(msg, xact, _qHandle, cat);

                        // if commit has not already been issued read the
                        // message and then go for mediation stuff

                        cat.assertLog(!(this.isAborted), "Is Aborted cannot be true");
                        mediator.processMessage(this, msg);
                        // When the mediator fails with a ServiceException, the commit is skipped and
                        // the transaction is aborted and released in the catch below.
                        if (txnProps.getTransacted() && (!this.isAborted)) {
                            this._jniApi.commitTransaction(xact);
                            this._jniApi.releaseTransaction(xact);
                        }
                    } catch (ServiceException sexc) {
                        cat.fatal(G11N.getString("resources/afc", "ServiceException in MSMQConsumer: "), sexc);
                        if (txnProps.getTransacted() && (!this.isAborted)) {
                            this._jniApi.abortTransaction(xact);
                            this._jniApi.releaseTransaction(xact);
                        }
                        /*
                         * Logic for reattempting upon failure belongs inside
                         * the (subflow / service) that is being invoked and not
                         * here.
                         */
                        continue;
                    } catch (MSMQJNIException jexc) {
                        cat.fatal(G11N.getString("resources/afc", "Could not read The message from Queue in MSMQConsumer"), jexc);
                        if (xact != 0 && (!this.isAborted)) {
                            this._jniApi.abortTransaction(xact);
                            this._jniApi.releaseTransaction(xact);
                        }
                        continue;
                    }
                    msg = null;
                } finally {
                    // done with this message, a waiting stopService may proceed
                    this.consumerDone.setTrue();
                }

            } // end of while is Running
        } catch (MSMQJNIException e) {
        	cat.fatal(G11N.getString("resources/afc", "Could not read The message from Queue in MSMQConsumer"), e);
        }
    }
    
    @Override
    public boolean isWaiting() {
    	return this._isWaiting;
    }
    
    @Override
    public long timeSpentWaiting () {
    	// Measured from _beginWaiting, which stays 0 here, so the result is the current time in
    	// milliseconds.
    	return System.currentTimeMillis() - this._beginWaiting;
    }
}
