/*
 * Routes flat file traffic between services and the client. Incoming documents from a receiver are
 * wrapped in an FFServiceMessage and passed to the client's onMessage, with a callback tied to
 * that receiver. Outgoing messages are looked up by service id in a local map of registered
 * senders and sent through that sender, whose reply is returned. Senders are kept in that map
 * while every other service type uses the base class registration, so dispatchMessage succeeds
 * only for ids registered before it is called.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ClientException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceContextMediatorBase;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

class FFContextMediator extends ServiceContextMediatorBase {
    private static YFCLogCategory cat = YFCLogCategory.instance(FFContextMediator.class.getName());
    /**
     * Maps service id to FFSender; registering a second sender with the same id replaces the
     * first, because put overwrites.
     */
    private Map producerMap = new HashMap();

    public FFContextMediator() {}

    /*
     @see com.pelmevel.interop.services.ServiceContextMediatorBase#registerService(com.pelmevel.interop.services.Service)
     */
    public void registerService(Service s) throws ServiceException {
        // Only senders are kept locally, since dispatchMessage has to find a sender by id.
        if (s instanceof FFSender) {
            FFSender sender = (FFSender) s;
            //Map the sender by unique id.
            String key = sender.getServiceId();
            producerMap.put(key, sender);
        } else {
            super.registerService(s); //Keep the receiver and transformer registration logic in the Base class.
        }
    }

    /*
     * (non-Javadoc)
     * @see com.pelmevel.interop.services.ServiceContextMediatorBase#processMessage(com.pelmevel.interop.services.Service, com.pelmevel.interop.services.ServiceMessage)
     */
    public void processMessage(Service service, ServiceMessage message)
            throws ServiceException {
    }

    /*
     * Wraps the document in a message and hands it to the registered client.
     */
    public void processDocument(Service service, Document doc)
            throws ServiceException {
        try {
            // For a receiver with id R1, the document is wrapped in a message and delivered as
            // onMessage with R1, a callback bound to that receiver, and the message. The service
            // must be an FFReceiver, or the cast throws before the client is called.
            FFServiceMessage msg = new FFServiceMessage();
            msg.setXMLDoc(doc);
            FFReceiver receiver = (FFReceiver) service;
            FFCallback callback = new FFCallback(receiver);
            ac.onMessage(receiver.getServiceId(), callback, msg);
        } catch (ClientException e) {
            cat.fatal(G11N.getString(
                    "resources/afc", "Client exception while processing document"), e);
        }

    }

    /*
    @see com.pelmevel.interop.services.ServiceContextMediatorBase#dispatchMessage(com.pelmevel.interop.services.ServiceMessage, com.pelmevel.yfs.japi.YFSEnvironment)
    */
    public ServiceMessage dispatchMessage(ServiceMessage m, YFSEnvironment env) throws ServiceException {
        ServiceMessage retVal = null;
        //Get the service item to be able to identify which producing object to use.
        if (!(m instanceof FFServiceMessage)) {
            cat.fatal(G11N.getString("resources/afc", "Unexpected message type while dispatching message"));
            throw new MessagingException("FFContextMediator1");
        }

        String serviceId = m.getServiceId();
        cat.assertLog(null!=serviceId, "Service Id for this message should not be null");
        if(null==serviceId) {
            cat.fatal(G11N.getString("resources/afc", "Service id for this message is null"));
            throw new MessagingException("FFContextMediator2");
        }
        // Checking containsKey first means an id such as S2 that was never registered raises
        // FFContextMediator3 instead of giving a null producer.
        if(!producerMap.containsKey(serviceId)) {
            cat.fatal(G11N.getString("resources/afc", "Could not find serviceId: {1}", new String[] { serviceId }));
            throw new MessagingException("FFContextMediator3");
        }
        //Delegate to the producer for dispatch.
        FFSender producer = (FFSender) producerMap.get(serviceId);
        // Whatever the sender's send returns, possibly null, is handed back unchanged to the
        // caller.
        retVal = producer.send(env, m);
        return retVal;
    }


}
