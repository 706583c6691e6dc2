/*
 * Sets up and runs the flat file service context, with one mediator created alongside the context
 * and shared by every receiver, sender and callback built here. configure installs that mediator
 * as the context mediator, and registerAccess binds the single client and passes its access object
 * to the mediator. initServices then validates each receiver and sender configuration, builds the
 * matching object against the mediator, and starts mediation. Suspend, resume, idle checks and
 * callback creation are all delegated to the same mediator, so the context keeps no per-service
 * state of its own.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.AccessRegistrationException;
import com.pelmevel.interop.services.CallbackCreationException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextBase;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Iterator;

/**
 *
 * The main context class for flat file service. Responsible for managing all
 * incoming and outgoing  messages.
 *
 */

class FFContext extends ServiceContextBase {

    /**
     * Client access object; null until registerAccess succeeds, after which any further
     * registration is refused.
     */
    private ServiceContextAccess _ac;
    private FFConfigurationDescriptor _cfg;
    /**
     * Final, so the mediator installed in configure is the same instance that receivers, senders
     * and callbacks use later.
     */
    protected final FFContextMediator _mediator = new FFContextMediator();

    private YFCLogCategory cat = YFCLogCategory.instance(FFContext.class.getName());
    private FFReceiver _receiver;

    /**
     * The configuration is only stored here; each receiver and sender entry is validated when
     * initServices walks it.
     */
    public FFContext(FFConfigurationDescriptor cfg) { _cfg = cfg; }

    /*
     @see com.pelmevel.interop.services.ServiceContext#configure()
     */
    public void configure() throws ServiceConfigurationException {
        //Before anything else, set the context mediator.
        super.setContextMediator(_mediator);
    }

    /*
     @see com.pelmevel.interop.services.ServiceContext#registerAccess(com.pelmevel.interop.services.ServiceContextAccess)
     */
    public void registerAccess(ServiceContextAccess ac) throws AccessRegistrationException {
        // Besides the logged assertion, the explicit check throws, so the first registered client
        // stays bound.
        cat.assertLog(null == _ac, "A Client is perhaps already registered with this context");
        if (null != _ac) {               
            throw new AccessRegistrationException("A client is already registered");
        }
        _ac = ac;
        // The mediator needs the client's access object to forward received documents in
        // processDocument.
        _mediator.setServiceContextAccess(ac);
    }

    /*
     @see com.pelmevel.interop.services.ServiceContext#initServices()
     */
    public void initServices() throws ServiceException {
        cat.info(G11N.getString("resources/afc", "Configuring the Flat File context"));

        // Receivers are built before senders, and startMediation runs only after both loops
        // finish, so a validation call that throws stops initServices before mediation starts.
        for (Iterator it = _cfg.getReceiverConfigs().iterator(); it.hasNext();) {
            configureReceiver((FFConfigurationDescriptor.ReceiverConfig) it.next());
        }
        for (Iterator it1 = _cfg.getSenderConfigs().iterator(); it1.hasNext();) {
            configureSender((FFConfigurationDescriptor.SenderConfig) it1.next());
        }
        _mediator.startMediation();
    }

    /*
     @see com.pelmevel.interop.services.ServiceContext#createCallback()
     */
    public ServiceCallback createCallback() throws CallbackCreationException {        
        // This callback carries only the mediator; callbacks tied to a particular receiver are
        // created in processDocument instead.
        return new FFCallback(null, null, _mediator, null);
    }


    //Adds the receiver.
    private void configureReceiver(FFConfigurationDescriptor.ReceiverConfig rcfg) {
        // The receiver class is chosen by comparing the format with the delimited, positional and
        // XML constants; the new receiver is not kept in any field here.
        FFConfigurationDescriptor.validateReceiverConfig(rcfg);
        if(rcfg.getFileFormat()==FFConfigurationDescriptor.DELIMITED_FILE_FORMAT) {   //DELIMITED
            new DelimitedFileReceiver(rcfg, _mediator, true);
        } else if(rcfg.getFileFormat()==FFConfigurationDescriptor.POSITIONAL_FILE_FORMAT) { //POSITIONAL
            new PositionalFileReceiver(rcfg, _mediator, true);
        }else if(rcfg.getFileFormat()==FFConfigurationDescriptor.XML_FILE_FORMAT){  // XML
            new XMLFileReceiver(rcfg, _mediator, true);
        }
    }

    //Adds sender.
    private void configureSender(FFConfigurationDescriptor.SenderConfig scfg) {
        FFConfigurationDescriptor.validateSenderConfig(scfg);
        // The sender is not stored here; dispatchMessage can reach it only once it has passed
        // through the mediator's registerService, which keys it by service id.
        new FFSender(scfg, _mediator);
    }

    /*
     @see com.pelmevel.interop.services.ServiceContext#suspendService(com.pelmevel.interop.services.ServiceDescriptor)
     */
    public void suspendService(ServiceDescriptor sd) throws ServiceException {
        cat.assertLog(null!=sd, "Service descriptor cannot be null here");
        cat.info(G11N.getString("resources/afc", "Delegating the suspend service event to the mediator"));
        // Suspension is handled entirely by the mediator for the given descriptor.
        this._mediator.suspendService(sd);
    }

    /*
     @see com.pelmevel.interop.services.ServiceContext#resumeService(com.pelmevel.interop.services.ServiceDescriptor)
     */
    public void resumeService(ServiceDescriptor sd) throws ServiceException {
        cat.assertLog(null!=sd, "Service descriptor cannot be null here");
        cat.info(G11N.getString("resources/afc", "Delegating resume service event to the mediator"));
        _mediator.resumeService(sd);
    }

    /*
     @see com.pelmevel.interop.services.ServiceContext#increaseThreadCount(String, int)
     */
    public void increaseThreadCount(String serviceId, int threadCount){
        cat.fatal(G11N.getString("resources/afc", "Not Implemented Yet!!!!!"));
    }

    /*
     @see com.pelmevel.interop.services.ServiceContext#isIdle(long)
     */
    public boolean isIdle(long monitorWaitTime){
        // The idle answer comes straight from the mediator's validateAndShutdown, given the same
        // wait time.
        return _mediator.validateAndShutdown(monitorWaitTime);
    }
}
