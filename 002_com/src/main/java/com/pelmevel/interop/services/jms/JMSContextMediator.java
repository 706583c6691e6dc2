/*
 * Routes JMS services through a shared mediator. Each registered producer is wrapped in a
 * JMSProducerPool and stored in producerMap. dispatchMessage finds the pool by the message's
 * service id, reserves a producer, sends, and releases the producer in a finally block. Consumers
 * pass received messages to processMessage, which forwards them with a JMSCallback to ac.
 * Connection setup, reconnects and cache clearing are delegated to the JMSContext inside
 * synchronized methods. connectToBackup stops the services registered for a flow's sub-flow,
 * reconfigures the context for backup and restarts them, recording the flow so that later calls
 * for it return at once.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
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
    private static YFCLogCategory cat = YFCLogCategory.instance(JMSContextMediator.class);
    // Use pooled producers for sending messages
    private static final boolean enablePooling = YFCConfigurator.getInstance().getBooleanProperty("yfs.jms.sender.multiThreaded", false);
    // Maximum pool size, only used with pooling enabled
    private static final int poolSize = YFCConfigurator.getInstance().getIntProperty("yfs.jms.sender.multiThreaded.poolSize", Integer.MAX_VALUE);

    Session globalSession;
    /**
     * Every call from this class into the context happens inside a synchronized method, so
     * connection changes made through one mediator are serialized.
     */
    JMSContext _jmsContext;
    /**
     * Holds the flow names that connectToBackup has already switched over. The raw list is
     * searched linearly with contains.
     */
    ArrayList _agentsUsingBackup = new ArrayList();

    public JMSContextMediator(Session s, JMSContext jmsContext) {
    	this.globalSession = s;
    	this._jmsContext = jmsContext;
    }

    /**
     * Request-response producers are keyed by the string form of their transport properties and
     * always replace an existing entry. Plain producers are keyed by service id, and only the
     * first one registered under an id is kept.
     */
    public void registerService(Service service) throws ServiceException {
        // This test must come before the JMSProducer branch, because JMSReqRespProducer is a
        // subclass of JMSProducer and would otherwise be pooled as a plain producer.
        if (service instanceof JMSReqRespProducer) {
            JMSReqRespProducer producer = (JMSReqRespProducer) service;

            // Same key form that stopServices later removes through props.toString().
            String key = producer.getTransportProperties().toString();
            // A disabled size-1 pool with no transport properties: reserve always hands back this
            // one producer and release does nothing.
            JMSProducerPool pool = new JMSProducerPool(this, null, 1);
            pool.disable(producer);
            producerMap.put(key, pool);

        } else if (service instanceof JMSProducer) {
            JMSProducer producer = (JMSProducer) service;
            String key = producer.getServiceId();
            // Duplicate registrations for an id already in the map are ignored.
            if (!producerMap.containsKey(key)) {
                JMSProducerPool pool;
                if (enablePooling) {
                    // Use the producer as a prototype to initialize a producer pool
                    pool = new JMSProducerPool(this, producer.getTransportProperties(), poolSize);
                    // Seeds the pool with the registered producer. Any further producers the pool
                    // builds come from newObj, using the transport properties given above.
                    pool.init(new JMSProducer[]{producer});
                } else {
                    // Degenerate pool using only given producer
                    pool = new JMSProducerPool(this, null, 1);
                    pool.disable(producer);
                }
                producerMap.put(key, pool);
            }
        } else {
            // Every other service type is handled by the base mediator.
            super.registerService(service);
        }
    }

    public void processMessage(Service service, ServiceMessage msg) throws ServiceException{
        if (service instanceof JMSConsumer) {
            JMSConsumer consumer = (JMSConsumer) service;
            JMSTransportProperties props = consumer.getTransportProperties();
            try{
                // A ClientException is logged and rethrown, so the consumer does not see the
                // message as processed.
                ac.onMessage(props.getSubFlowName(), new JMSCallback(null,consumer,this,(JMSServiceMessage)msg),msg);
            } catch(ClientException ce) {
                // The original exception is kept as the cause of the ServiceException so the
                // client's stack trace survives.
                cat.fatal(G11N.getString("resources/afc", "Framework client has thrown an exception !!"));
                ServiceException se = new ServiceException(ce.getMessage());
                se.initCause(ce);
                throw se;
            }
        }else{
            cat.error(G11N.getString("resources/afc", " A non-consumer shouldnt be calling the mediator"));
            // Only consumers deliver inbound messages; any other service type is rejected with
            // this error code.
            throw new ServiceException("JMSContextMediator3");
        }
    }

    public synchronized ServiceMessage createMessage() throws MessagingException {
        return new JMSServiceMessage();
    }


    public ServiceMessage dispatchMessage(ServiceMessage sendMessage, YFSEnvironment env)
            throws ServiceException {
        if (!(sendMessage instanceof JMSServiceMessage)) {
            cat.fatal(G11N.getString("resources/afc","Unexpected message type while dispatching message"));
            throw new MessagingException("JMSContextMediator5");
        }

        String serviceId = sendMessage.getServiceId();
        // Whatever assertLog does, the explicit check below still rejects a null id before the map
        // lookup.
        cat.assertLog(null != serviceId, "Service Id for this message should not be null");

        if (null == serviceId) {
            cat.fatal(G11N.getString("resources/afc","Service id for this message is null"));
            throw new MessagingException("JMSContextMediator6");
        } else if (!producerMap.containsKey(serviceId)) {
            cat.fatal(G11N.getString("resources/afc","Could not find serviceId: {1}", new String[]{serviceId}));
            throw new MessagingException("JMSContextMediator7");
        } else {
            JMSProducerPool pool = producerMap.get(serviceId);
            // Releasing in finally returns the producer to the pool even when send throws. For a
            // disabled pool, release is a no-op.
            JMSProducer producer = pool.reserve();
            try {
                return producer.send(sendMessage, env);
            } finally {
                pool.release(producer);
            }
        }
    }

    public synchronized void clearConnectionCache(JMSTransportProperties props,boolean isConsumerContext) {
        _jmsContext.clearConnectionCache(props,isConsumerContext);

    }

    public synchronized Object[] setupContext(JMSTransportProperties props,boolean isConsumerContext) throws JMSException {
       return _jmsContext.getContextForService(props,isConsumerContext);
    }

    public synchronized Object[] reconnectContext(JMSTransportProperties props,boolean isConsumerContext)  throws JMSException {
         return _jmsContext.reconnect(props,isConsumerContext);

    }

    public synchronized Object[] reconnectContextForConsumerRetry(JMSTransportProperties props,boolean isConsumerContext)  throws JMSException {
        return _jmsContext.reconnectForConsumerRetry(props,isConsumerContext);
    }

    /**
     * The early return makes repeat calls for the same flow do nothing once it has switched.
     */
    public synchronized void connectToBackup(JMSTransportProperties props) {
        if (_agentsUsingBackup.contains(props.getFlowName())){
            return;
        }

        // These are JVM-wide system properties, so the backup flag is visible to all code in the
        // process, not just this mediator.
        System.setProperty("yfs.agent.in.backup.mode", "Y");
        System.setProperty("yfs.agent.backup." + props.getFlowName(), props.getFlowName());

        this.cat.debug("connectToBackup JMSServer for agent: " + props.getFlowName());
        // Services are stopped before the context is reconfigured for backup, and restarted only
        // after that, so they reconnect against the new configuration.
        stopServices(props);
        this._jmsContext.configureService(props, true);
        startServices(props);

        // The flow is recorded only after the restart returns. If stopping, reconfiguring or
        // starting throws, the flow stays unrecorded and a later call tries again.
        this._agentsUsingBackup.add(props.getFlowName());
    }

    /**
     * Services are found by sub-flow name. A missing list raises YFCException.
     */
    private void stopServices(JMSTransportProperties props){
		String serviceId = props.getSubFlowName();

		List serviceList = (List) this.servicesByDescriptor.get(serviceId);

        if ( serviceList==null){
            throw new YFCException("SeviceList is null for service: " + props.getSubFlowName());
        }

        for(Iterator iter = serviceList.iterator(); iter.hasNext();){
			Service s = (Service) iter.next();
			try {
				// A failure to stop one service is swallowed and logged only when verbose logging
				// is on, so the remaining services are still stopped.
				s.stopService();
			} catch (Exception e){
				if (YFCLogUtil.isVerboseEnabled()){
					this.cat.error(G11N.getString("resources/afc", "exception stoppingService"), e);
				}
			}
		}

		// Both the descriptor entry and the pool keyed by the properties string are dropped.
		this.servicesByDescriptor.remove(serviceId);
        producerMap.remove(props.toString());
    }

    /**
     * Each service is initialized and then started in list order. There is no catch here, so the
     * first failure stops the loop and the remaining services are left unstarted.
     */
    public void startServices(JMSTransportProperties props){
		String serviceId = props.getSubFlowName();

		List serviceList = (List) this.servicesByDescriptor.get(serviceId);

        if ( serviceList==null){
            throw new YFCException("SeviceList is null for service: " + props.getSubFlowName());
        }

        for(Iterator iter = serviceList.iterator(); iter.hasNext();){
            Service s = (Service) iter.next();
            s.initialize();
            s.startService();

        }

   	}

    /**
     * Plain producers sit under their service id and request-response producers under their
     * transport-properties string. The map is written in registerService and stopServices and read
     * in dispatchMessage.
     */
    private Map<String, JMSProducerPool> producerMap = new HashMap<>();
}
