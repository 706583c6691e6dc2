package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Receivers of messages previously in error will have their callback routed
 * to this class. This class dispatches the messages received to the updater of
 * a particular mediator.
 *
 */

class ReprocessCallback implements ServiceCallback {
    private static YFCLogCategory cat = YFCLogCategory.instance(ReprocessCallback.class);

    /**
     * Construct the callback class for dispatching messages.
     *
     * @param rep    updater
     * @param med    mediator to which this updater is asociated with
     * @param original original error message
     */
    public ReprocessCallback(ReprocessUpdater rep,
                             ErrorContextMediator med,
                             ReprocessErrorMessage original) {
        updater = rep;
        mediator = med;
        originalError = original;
    }

    /**
     * Creates an empty adapter message of correct type to transmit.
     * message using this callback object.
     *
     * @throws MessagingException      thrown by the mediator if unable
     *                                 to create a message
     * @return  messasge created
     *
     * @see #sendMessage(ServiceMessage, YFSEnvironment)
     */
    public ServiceMessage createMessage() throws MessagingException {
        return mediator.createMessage();
    }

    /**
     * Send message. Do not use this as of now.
     *
     * @param prop   properties
     * @param doc    referenced document
     * @param env    environment
     * @throws com.pelmevel.interop.services.MessagingException
     */
    public void sendMessage(TransportProperties prop, Document doc,
                            YFSEnvironment env) throws MessagingException {

    }

    /**
     * Sends the message for modification.  The receiver is an updater
     * therefore this message is used as a status containing the status.
     *
     * @param message an adapter message previously obtained by calling
     *                createMessage() on this object.
     * @param env   environment
     * @throws    com.pelmevel.interop.services.MessagingException
     */
    public ServiceMessage sendMessage(ServiceMessage message, YFSEnvironment env)
            throws MessagingException {
        // Without an updater the message is only logged and then dropped. This method always
        // returns null.
        if (null != updater) {
            updater.update(message);
        } else {
            cat.warn("No updater to send this message \nDispatching message to mediator");
        }
        return null;

    }

    /**
     * Sends the error to the appropriate destinations.
     *
     * @param message original message
     * @throws   MessagingException
     */
    public void sendError(ServiceMessage message) throws MessagingException {
        // Notification is serialised on the mediator, so concurrent sendError calls that share a
        // mediator run one at a time.
        synchronized (mediator) {
            ErrorNotifier notifier = new ErrorNotifier(message);
            notifier.notifyError();
        }
    }

    /**
     * Receiver has acknowledged receipt of the message. Status is listed as
     * 0 for ok, non-zero for error.
     *
     * @param status   0 if ok, else non-zero error code
     * @throws      MessagingException
     */
    public void acknowledgeMessage(int status) throws MessagingException {
        // Only status 0 marks the error fixed; non-zero statuses have no effect here.
        if (status == 0) {
            cat.info(G11N.getString("resources/afc", "Client is acknowledging successful receipt"));
            cat.assertLog(null != originalError, "Original Error cannot be null here");
            cat.assertLog(null != updater, "Updater cannot be null here");
            // The update receives the original error message, whose parent transaction id selects
            // the rows to mark fixed.
            updater.update(originalError);
        }
    }

    /**
     * Get service description for the updater.
     *
     * @return  descriptor
     */
    public ServiceDescriptor getServiceDescriptor() {
        cat.fatal(G11N.getString("resources/afc", "This function is not implemented yet"));
        return null;
    }

    private ReprocessUpdater updater;
    private ErrorContextMediator mediator;
    private ReprocessErrorMessage originalError;
}
