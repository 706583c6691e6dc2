/*
 * Manages JMS services for one JMS context. Producers are kept in pools keyed by service ID or by
 * transport properties, and consumers hand inbound messages to a callback. Connection setup,
 * reconnect and cache clearing are delegated to JMSContext. dispatchMessage borrows a producer
 * from its pool for each send and returns it afterwards. connectToBackup moves a flow to a backup
 * server once, by stopping its services, reconfiguring the context and starting them again.
 */
package com.pelmevel.interop.services.jms;

import com.pelmevel.interop.services.ClientException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceContextMediatorBase;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Session;

class JMSContextMediator extends ServiceContextMediatorBase {    
  
    /**
     * Constructor for JMSContextMediator.
     */
    public JMSContextMediator(Session globalSession,JMSContext jmsContext) {
        super();
        this.globalSession = globalSession;
        _jmsContext = jmsContext;
    }
    

    /**
     * Registers a service with this mediator. Producers are bound to a producer pool by their key.
     */
    @Override
    public void registerService(Service service) throws ServiceException {        
        // A request-response producer always gets a disabled pool holding just itself, keyed by
        // the string form of its transport properties; a later registration with the same key
        // replaces the earlier pool.
        if (service instanceof JMSReqRespProducer) {
          JMSReqRespProducer producer = (JMSReqRespProducer) service;
          String key = producer.getTransportProperties().toString();
          JMSProducerPool pool = new JMSProducerPool(this, null, 1);
          pool.disable(producer);
          producerMap.put(key, pool);
        } else if (service instanceof JMSProducer) {
          JMSProducer producer = (JMSProducer) service;
          String key = producer.getServiceId();
          // For plain producers the first registration for a service ID wins, and later producers
          // with the same ID are ignored.
          if(!producerMap.containsKey(key)) {
            JMSProducerPool pool;
            // With pooling enabled, the registered producer seeds a pool whose extra producers are
            // built from its transport properties; otherwise every send reuses this one producer.
            if(enablePooling) {
              pool = new JMSProducerPool(this, producer.getTransportProperties(), poolSize);
              pool.init(producer);
            } else {
              pool = new JMSProducerPool(this, null, 1);
              pool.disable(producer);
            }
            producerMap.put(key, pool);
          }
        } else {
            super.registerService(service);
        }
    }        

    /**
     * Calls AgentCallback.onMessage.
     * 
     * @param service
     * @param message
     */
    @Override
    public void processMessage(Service service, ServiceMessage message) throws ServiceException {
        if (!(service instanceof JMSConsumer)) {
            cat.error(" A non-consumer shouldnt be calling the mediator");
            throw new ServiceException("JMSContextMediator3");
        }

        JMSConsumer consumer = (JMSConsumer) service;
        JMSTransportProperties props = consumer.getTransportProperties();
        // A ClientException from the callback is logged and not rethrown, so processMessage
        // returns normally.
        try {
            ac.onMessage(props.getSubFlowName(), new JMSCallback(null, consumer, this, (JMSServiceMessage)message), message );
        } catch (ClientException e) {
            cat.fatal("Framework client has thrown an exception !!");
        }
    }

    /**
     * Creates ServiceMessage.
     * 
     * @return ServiceMessage
     */
    public synchronized ServiceMessage createMessage() throws com.pelmevel.interop.services.MessagingException {
        return new JMSServiceMessage();
    }
    @Override
    public ServiceMessage dispatchMessage(ServiceMessage message, YFSEnvironment env) throws ServiceException {
      if(!(message instanceof JMSServiceMessage)) {
        cat.fatal("Unexpected message type while dispatching message");
        throw new MessagingException("JMSContextMediator5");
      }
      String serviceId = message.getServiceId();
      // assertLog only logs; the explicit null check below is what stops the dispatch.
      cat.assertLog(null != serviceId, "Service Id for this message should not be null");
      if(null == serviceId) {
        cat.fatal("Service id for this message is null");
        throw new MessagingException("JMSContextMediator6");
      }
      if(!producerMap.containsKey(serviceId)) {
        cat.fatal("Could not find serviceId: " + serviceId);
        throw new MessagingException("JMSContextMediator7");
      }
      
      JMSProducerPool pool = producerMap.get(serviceId);
      // The producer goes back to its pool in finally, so a failing send does not drain the pool;
      // with a disabled pool, every thread receives the same producer.
      JMSProducer producer = pool.reserve();
      try {
        return producer.send(message, env);
      } finally {
        pool.release(producer);
      }
    }

    /**
     * These delegations are synchronized on the mediator, so connection setup, reconnects and
     * cache clearing for all services run one at a time.
     */
    public synchronized void clearConnectionCache(JMSTransportProperties props, boolean isBackup) {
      _jmsContext.clearConnectionCache(props, isBackup);
    }

    public synchronized Object[] setupContext(JMSTransportProperties props, boolean isBackup)
            throws JMSException {
        return _jmsContext.getContextForService(props, isBackup);
    }

    public synchronized Object[] reconnectContext(JMSTransportProperties props, boolean isBackup)
            throws JMSException {
      return _jmsContext.reconnect(props, isBackup);
    }
    public synchronized Object[] reconnectContextForConsumerRetry(JMSTransportProperties props, boolean isBackup)
        throws JMSException {
      return _jmsContext.reconnectForConsumerRetry(props, isBackup);
    }

    public synchronized void connectToBackup(JMSTransportProperties props) {
        // Each flow name switches to backup at most once; later calls for the same flow return at
        // once.
        if (_agentsUsingBackup.contains(props.getFlowName())) {
            return;
        }
        // The system properties mark process-wide that an agent is in backup mode and which flow
        // uses the backup.
        System.setProperty("yfs.agent.in.backup.mode", "Y");
        System.setProperty("yfs.agent.backup."+props.getFlowName(),props.getFlowName());
        cat.debug( "connectToBackup JMSServer for agent: " + props.getFlowName());
        stopServices(props);
        _jmsContext.configureService(props, true);
        startServices(props);
        _agentsUsingBackup.add(props.getFlowName());
    }
    
    /**
     * Exceptions from stopService are swallowed and logged only when verbose logging is on, so the
     * loop still stops the remaining services. Afterwards the service list and the pool keyed by
     * the properties' string form are removed.
     */
    private void stopServices(JMSTransportProperties props) {
        String serviceId = props.getSubFlowName();
        List serviceList = (List) servicesByDescriptor.get(serviceId);
        if (serviceList == null)
            throw new YFCException("SeviceList is null for service: " + props.getSubFlowName());
        Iterator it = serviceList.iterator();
        while (it.hasNext()) {
            Service service = (Service) it.next();
            try {
                service.stopService();
            } catch (Exception e) {
                if (YFCLogUtil.isVerboseEnabled())
                    cat.error( "exception stoppingService", e);
            }
        }
        servicesByDescriptor.remove(serviceId);
        producerMap.remove(props.toString());
    }


    /**
     * Throws YFCException when no services are registered under the subflow name; each service is
     * initialized before it is started.
     */
    public void startServices(JMSTransportProperties props) {
        String serviceId = props.getSubFlowName();
        List serviceList = (List) servicesByDescriptor.get(serviceId);
        if (serviceList == null)
            throw new YFCException("SeviceList is null for service: " + props.getSubFlowName());
        Iterator it = serviceList.iterator();
        while (it.hasNext()) {
            Service service = (Service) it.next();
            service.initialize();
            service.startService();
        }        
    }

    Session globalSession;
    JMSContext _jmsContext;
    private Map<String, JMSProducerPool> producerMap = new HashMap<String, JMSProducerPool>();
    
    /**
     * Flow names that have already been switched to the backup server.
     */
    ArrayList _agentsUsingBackup = new ArrayList();

    private static YFCLogCategory cat = YFCLogCategory.instance(JMSContextMediator.class);
    /**
     * Pooling is off unless yfs.jms.sender.multiThreaded is true; the pool size defaults to
     * Integer.MAX_VALUE, so by default released producers are never dropped.
     */
    private static final boolean enablePooling = YFCConfigurator.getInstance().getBooleanProperty("yfs.jms.sender.multiThreaded",false);
    private static final int poolSize = YFCConfigurator.getInstance().getIntProperty("yfs.jms.sender.multiThreaded.poolSize",Integer.MAX_VALUE);
}
