/*
 * Passes replies and acknowledgements from a service back to the flat-file components. Replies are
 * marked with status "00", take the original message's ID, and go to the sender when one was given
 * and to the mediator otherwise. Acknowledgement codes and error reports are passed on to the
 * receiver.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.w3c.dom.Document;

public class FFCallback implements ServiceCallback {
    private final FFReceiver _receiver;
    private final FFSender _sender;
    private final FFContextMediator _mediator;
    private final FFServiceMessage _message;
    private static YFCLogCategory cat = YFCLogCategory.instance(FFCallback.class.getName());

    /**
     * Receiver-only form: sender, mediator and original message stay null. sendMessage needs a
     * sender or a mediator, so this form serves the acknowledgement and error calls.
     */
    public FFCallback(FFReceiver receiver) {
        _receiver = receiver;
        _sender = null;
        _mediator = null;
        _message = null;
    }

    public FFCallback(FFSender sender, FFReceiver receiver,
            FFContextMediator mediator, FFServiceMessage message) {

        _mediator = mediator;
        _sender = sender;
        _receiver = receiver;
        _message = message;
    }

    public ServiceMessage createMessage() throws MessagingException {
        return new FFServiceMessage();
    }

    public ServiceDescriptor getServiceDescriptor() {
        return null;
    }

    public ServiceMessage sendMessage(
      ServiceMessage message,
      YFSEnvironment env
    )
      throws MessagingException {
        cat.assertLog(
          null != message,
          "Service Message cannot be null in sendMessage");

        // set the success status
        message.setStatus("00");

        // When the callback was built for a reply, the original message's ID is copied onto this
        // message so the reply can be matched to its request. The assertion logs if that ID is
        // null.
        if (null != _message) {
            cat.debug("Setting replytoid on the reply message");
            cat.assertLog(
              null != _message.getMessageId(),
              "Reply To ID on the original message cant be null");
            message.setMessageId(_message.getMessageId());
        }

        /* send through the sender if there is one, otherwise through the mediator */
        if (null != _sender) {
            cat.debug("Sending message to Producer");
            _sender.send(env, message);
        }
        else {
            cat.debug("Dispatching message to Mediator");
            _mediator.dispatchMessage(message, env);
        }

        // Always returns null, because the message is handed off and no response is produced here.
        return null;
    }

    public void sendMessage(
      TransportProperties transportProperties,
      Document doc,
      YFSEnvironment notUsed
    )
      throws MessagingException {
        // This overload only logs; it neither sends nor throws.
        cat.fatal(G11N.getString("resources/afc",
          "This method should never be called"));
    }

    public void sendError(ServiceMessage m) throws MessagingException {
        Properties props = m.getProperties();
        // Property names are read exactly as spelled, including ErrorDescripton. A missing
        // property passes null to the receiver.
        _receiver.acknowledgeFailure(
          props.getProperty("ErrorCode"),
          props.getProperty("ErrorDescripton"));
    }

    public void acknowledgeMessage(int status) throws MessagingException {
        // Status codes: 0 means success, 1 failure and 2 suspend. Any other value only logs an
        // assertion and acknowledges nothing.
        if (status == 0)
            _receiver.acknowledgeSuccess();
        else if (status == 1)
            _receiver.acknowledgeFailure();
        else if (status == 2) {
            
            // The suspend is logged as a warning and is still passed to the receiver.
            cat.warn("Will not do anything for a suspend notification");
            _receiver.acknowledgeSuspend();
        } 
        else
            cat.assertLog(
              false,
              "Logical flaw, Should not be executing code here");
    }
}
