/*
 * Opens and tracks the JMS connections behind a set of configured services. configure opens one
 * JNDI context and one queue connection per configured server, caches both keyed by JMSServer, and
 * then constructs consumers and producers for every transport property, all sharing one mediator.
 * A client must then call registerAccess once and then initServices, which starts every cached
 * connection and then mediation. Later calls (getContextForService, reconnect, configureService,
 * increaseThreadCount, createBrowser) look up the same caches with a JMSServer rebuilt from
 * transport properties, and some of them create and cache a connection on a miss. The fields ctx,
 * qConnection and qSession are working slots that configure and configureService overwrite, and
 * createServices reads ctx and qConnection as its caller left them.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.AccessRegistrationException;
import com.pelmevel.interop.services.CallbackCreationException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceBrowser;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.interop.services.ServiceContextBase;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.jms.JMSConfigurationDescriptor.JMSServer;
import com.pelmevel.interop.util.JNDIPropertyHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

/**
 * Encompasses and manages the consumer/producer services for a particular
 * context.<br>
 */
class JMSContext extends ServiceContextBase implements YIFJAPILiterals {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(JMSContext.class);

	/**
	 * Supplies the per-server JNDI settings and the transport properties of every service; set
	 * once in the constructor.
	 */
	private JMSConfigurationDescriptor cfg;

	/**
	 * Client access, set by registerAccess at most once and required before initServices.
	 */
	private ServiceContextAccess ac;

	/**
	 * Factory from the latest JNDI lookup in configure; only a working value.
	 */
	private QueueConnectionFactory qcFactory;

	/**
	 * Working connection slot that configure and configureService overwrite; createServices builds
	 * services on whatever it holds when called.
	 */
	private QueueConnection qConnection;

	/**
	 * When the mediator is built, this holds the session from the last server whose setup reached
	 * createQueueSession, or null if none did.
	 */
	private QueueSession qSession;

	/**
	 * Working JNDI context slot, paired with qConnection and overwritten the same way.
	 */
	private Context ctx;

	/**
	 * Created after configure's server loop; every consumer, producer and callback built here gets
	 * this one instance.
	 */
	private JMSContextMediator mediator = null;

	/**
	 * JMSServer to QueueConnection cache; each single get, put or remove is synchronized.
	 */
	private Map _qConnectionMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * JMSServer to Context cache, kept in step with _qConnectionMap: entries for a key are added
	 * and removed together.
	 */
	private Map _ctxMap = Collections.synchronizedMap(new HashMap());	

	/**
	 * Marks servers whose connection counts as shared; consulted only by configure when session
	 * pooling is disabled.
	 */
	private Map<JMSServer, Boolean> _isSharedConnectionMap = Collections.synchronizedMap(new HashMap());

	public JMSContext(JMSConfigurationDescriptor cfg) {
		this.cfg = cfg;
	}

	public void configure() throws ServiceConfigurationException {
		// two steps here are creating the QueueConnection factory and a
		// QueueSession
		cat.debug("Configuring JMS Context");
        // Read once per configure; it only changes which connection non-receiving services are
        // given below.
        boolean isSessionPoolDisabled =  Utils.isTrue(YFCConfigurator.getInstance().getProperty("yfs.jms.session.disable.pooling"));       
		
		Collection cfgList = cfg.getPropsByServer();
		Set invalidSet = new HashSet();
		Iterator it =  cfgList.iterator();
		while (it.hasNext()) {
			// Each server is set up on its own; a failure for one does not stop the loop.
			JMSConfigurationDescriptor.JMSServer s = (JMSConfigurationDescriptor.JMSServer) it.next();
			try {
				// Assigns the ctx field, so after the loop it holds the last context created.
				ctx = getInitialDirContext(s.getIcfName(), s.getProviderURL(),s.getIsJmsSecurityEnabled(),s.getJmsSecurityProperties());

				cat.debug("Got initial Directory Context");
				cat.debug("QCFLookUp is: " + s.getQcfLookup());
				
				qcFactory = this.getConnectionFactoryFromJNDI(ctx, s.getQcfLookup());
				cat.assertLog(null != qcFactory,
						"NULL QueueConnection factory returned from JNDI lookup!!");
				cat.debug("isQueueSecEnabled: " + s.getJmsSecurityProperties().get("isQueueSecEnabled"));
				
				qConnection =  JMSResourceProxy.createQueueConnection(qcFactory,s.getJmsSecurityProperties());
				cat.assertLog(null != qConnection,
						"QueueConnectionFactory gave a null queue connection");
				
				// Put only if the key is absent, so an earlier entry for an equal key stays
				// cached.
				if (!_qConnectionMap.containsKey(s)) {
					_qConnectionMap.put(s, qConnection);
				}
				if (!_ctxMap.containsKey(s)) {
					_ctxMap.put(s, ctx);
				}
				
				// Get a session to be given to the mediator.
				qSession = qConnection.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
				cat.assertLog(null != qSession,
						"QConnection gave a null queue session");
			} catch (Exception e) {
				cat.warn(G11N.getString("resources/afc", "Exception while configuring JMSContext. Deferring connection attempt."));
				cat.warn(G11N.getString("resources/afc", "Exception: {1}", new Object[] { e }));
				if (e instanceof JMSException) {
					Exception le = ((JMSException) e).getLinkedException();
					if (le != null)
						cat.warn("Linked exception was: ", le);
				}
				// Failure is not fatal: the server goes into invalidSet and any partial cache
				// entries are dropped, so the service loop below hands its services a null
				// connection and context instead of throwing.
				invalidSet.add(s);
				_qConnectionMap.remove(s);
				_ctxMap.remove(s);
			}
		}
		
		// Now that we have a queue session, let's create the mediator.
		mediator = new JMSContextMediator(qSession, this);

		// mark the connections of receiving services as shared
		Collection txnPropertiesCollection = cfg.getTransportProperties();
		// First pass: flag the server of every receiving service as shared before any service is
		// built, so the second pass knows which connections receivers use whatever their order in
		// the collection.
		Iterator it1 = txnPropertiesCollection.iterator();
		while (it1.hasNext()) {
			JMSTransportProperties txnProps = (JMSTransportProperties) it1
					.next();
			if(txnProps.getIsReceiver())
			{
				boolean isBackup = txnProps.isBackupInUse();
				// The key uses the backup settings when the properties say the backup is in use,
				// matching how the caches are looked up later.
				JMSServer s = new JMSServer(txnProps.getQcfLookup(isBackup), 
						 		txnProps.getIcfName(isBackup), 
						 		txnProps.getProviderURL(isBackup), 
						 		txnProps.getIsJmsSecurityEnabled(), 
						 		txnProps.getJmsSecurityProperties());
				_isSharedConnectionMap.put(s, true);
			}
		}
		
		// create services as directed
		try {
			// Second pass: build each service from the cached connection and context for its
			// server.
			it1 = txnPropertiesCollection.iterator();
			while (it1.hasNext()) {
				JMSTransportProperties txnProps = (JMSTransportProperties) it1
				.next();
				boolean isBackup = txnProps.isBackupInUse();
				JMSServer s = new JMSServer(txnProps.getQcfLookup(isBackup), 
											txnProps.getIcfName(isBackup), 
											txnProps.getProviderURL(isBackup), 
											txnProps.getIsJmsSecurityEnabled(), 
											txnProps.getJmsSecurityProperties());
				qConnection = (QueueConnection) _qConnectionMap.get(s);
				Boolean shared = _isSharedConnectionMap.get(s); 
				
				// With pooling disabled, a non-receiving service gets the connection only if no
				// receiver uses that server and no earlier service in this loop took it; e.g. two
				// producers on a server with no receiver: the first gets the connection, the
				// second gets null. With pooling enabled every service gets the cached connection.
				QueueConnection unsharedQueueConnection = null;
                if(isSessionPoolDisabled){
                	// with session pooling disabled, only the first user of a connection not shared by a receiver gets it
                	unsharedQueueConnection = shared==null&&qConnection!=null?qConnection : null;
                }else{
                	unsharedQueueConnection = qConnection;
                }
				_isSharedConnectionMap.put(s, true); // from now on the connection counts as shared
				// A null connection is accepted only for servers that failed above; a server
				// absent from both the cache and invalidSet was not in the configured server list,
				// which is a configuration error.
				if (qConnection == null && !invalidSet.contains(s))
					throw new ServiceConfigurationException(
							"QConnection could not be found for"
									+ txnProps.getQcfLookup(isBackup)
									+ " "
									+ txnProps.getIcfName(isBackup)
									+ " "
									+ txnProps.getProviderURL(isBackup));

				ctx = (Context) _ctxMap.get(s);
				if (ctx == null && !invalidSet.contains(s))
					throw new ServiceConfigurationException(
							"Context could not be found for"
									+ txnProps.getQcfLookup(isBackup)
									+ " "
									+ txnProps.getIcfName(isBackup)
									+ " "
									+ txnProps.getProviderURL(isBackup));

				// Receivers get getNumThreads consumers on the cached connection, plus one
				// producer when the service is an agent API and another when it is synchronous;
				// those producers get the possibly-null unshared connection.
				if(txnProps.getIsReceiver()){
                	for(int i=0;i < txnProps.getNumThreads(); i++)
                	{
                        if (txnProps.getCompressable())
    					{
                            new ZipJMSConsumer(ctx, qConnection, txnProps,mediator);
    					}
                        else
                        	new JMSConsumer(ctx, qConnection, txnProps,mediator);
                	}
				
				if(txnProps.getIsAgentApi())
					new JMSProducer(ctx, unsharedQueueConnection, txnProps,mediator);
                
				if(txnProps.getSynchronous())
					new JMSProducer(ctx, unsharedQueueConnection, txnProps,mediator);

                
				}else if(txnProps.getIsReqResp()){
                    // Non-receivers get a single request/response producer, or otherwise a plain
                    // producer.
                    new JMSReqRespProducer(ctx, unsharedQueueConnection, txnProps, mediator);
                }
				else
				{
					new JMSProducer(ctx, unsharedQueueConnection, txnProps,mediator);
				}
			}
		} catch (MessagingException e) {
			// Either failure leaves configure before setContextMediator runs, so the base class
			// gets no mediator.
			throw new ServiceConfigurationException(e,"JMSContext2");
		} catch (ServiceException e) {
			throw new ServiceConfigurationException(e,"JMSContext3");
		}
		super.setContextMediator(mediator);
	}

	// registers the client access with this context and its mediator
	public void registerAccess(ServiceContextAccess ac)
			throws AccessRegistrationException {
		// Only one client per context; a second registration throws JMSContext8. configure must
		// have run first, since the mediator receives the access.
		cat.assertLog(null == this.ac,
				"A Client is perhaps already registered with this context");
		if (null != this.ac)
			throw new AccessRegistrationException("JMSContext8");
		this.ac = ac;
		mediator.setServiceContextAccess(ac);
	}

	// starts the message flow
	public void initServices() throws ServiceException {
		// Without a prior registerAccess this throws JMSContext4.
		cat.assertLog(null != ac, " A Client is initing services without registering first");
		if (null == ac)
			throw new ServiceException("JMSContext4");
		try {
			cat.debug("Starting the queue connection");
			// Every cached connection is started before mediation, since a JMS connection delivers
			// no messages until started; servers that failed in configure have no entry and are
			// skipped.
			Iterator it = _qConnectionMap.values().iterator();
			while (it.hasNext()) {
				QueueConnection qc = (QueueConnection) it.next();
				qc.start();
			}
			mediator.startMediation();		
		} catch (JMSException e) {
			cat.fatal(G11N.getString("resources/afc", "Could not start mediation with the Queueing System"));
			Exception le = e.getLinkedException();
			if(le!=null)
				cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le);
			throw new ServiceException(e, "JMSContext5");
		}

	}
	
	// callback bound only to the mediator, without its own context or connection
	public ServiceCallback createCallback()throws CallbackCreationException{
		return new JMSCallback(null, null, mediator, null);
	}
	
	/**
	 * Looks the name up and casts it; a NamingException becomes ServiceConfigurationException
	 * JMSContext6.
	 */
	private QueueConnectionFactory getConnectionFactoryFromJNDI(Context ctx,
			String name) throws ServiceConfigurationException {
		QueueConnectionFactory factory = null;
		try {
			factory = (QueueConnectionFactory) ctx.lookup(name);
			cat.debug("Retrieved Queue Connection Factory: " + name
					+ " from JNDI");
			return factory;
		} catch (NamingException e) {

			throw new ServiceConfigurationException(e,"JMSContext6");
		}
	}
	
	/**
	 * Builds the JNDI environment and opens the directory context. Credentials come from the first
	 * matching source: JNDI security properties, then queue security properties, then the
	 * system-wide userid and password.
	 */
	private InitialDirContext getInitialDirContext(String icf, String url, boolean enableJmsSecurity, HashMap securityProps) throws ServiceConfigurationException {
		InitialDirContext ctx = null;
		Hashtable environment = new Hashtable();
		// With referral set to throw, JNDI raises an exception instead of following referrals.
		environment.put("java.naming.factory.initial", icf);
		environment.put("java.naming.provider.url", url);
		environment.put("java.naming.referral", "throw");
		String sUserName = YFSSystem.getProperty("sci.queuebasedsecurity.userid");
		String sPassword = YFSSystem.getProperty("sci.queuebasedsecurity.password");
		// securityProps is read only when enableJmsSecurity is true, because && short-circuits.
		// Missing principal or credentials become empty strings, as Hashtable rejects null values.
		if(enableJmsSecurity && "Y".equals(securityProps.get("isJNDISecEnabled"))){
			environment.put("java.naming.security.principal",
					securityProps.get("java.naming.security.principal")==null? "":securityProps.get("java.naming.security.principal"));
			environment.put("java.naming.security.credentials",
					securityProps.get("java.naming.security.credentials")==null? "":securityProps.get("java.naming.security.credentials"));
			
			// Every other security property is copied as is, including flags such as
			// isJNDISecEnabled; the queue-security userid and password are left out so they never
			// reach JNDI.
			Iterator<String> iter = securityProps.keySet().iterator();
			while(iter.hasNext()){
				String nextKey = iter.next();
				if(!"java.naming.security.principal".equals(nextKey) && 
						!"java.naming.security.credentials".equals(nextKey)  && 
						!"sci.queuebasedsecurity.userid".equals(nextKey)  &&
						!"sci.queuebasedsecurity.password".equals(nextKey) ){
					environment.put(nextKey, securityProps.get(nextKey));					
				}
			}
		}
		else if (enableJmsSecurity && "Y".equals(securityProps.get("isQueueSecEnabled"))){
			environment.put("java.naming.security.principal",
					securityProps.get("sci.queuebasedsecurity.userid")==null? "":securityProps.get("sci.queuebasedsecurity.userid"));
			environment.put("java.naming.security.credentials",
					securityProps.get("sci.queuebasedsecurity.password")==null? "":securityProps.get("sci.queuebasedsecurity.password"));
		} else if (!YFCCommon.isVoid(sUserName) && !YFCCommon.isVoid(sPassword)){
			environment.put("java.naming.security.principal",sUserName);
			environment.put("java.naming.security.credentials",sPassword);
			
		}		
		
		JNDIPropertyHelper.getJNDIEnvironment(url, environment);
		
		try {
			// The JVM system property USE_APPSERVER_CONTEXT set to true ignores the whole
			// environment built above and uses the default InitialDirContext.
			if(Boolean.getBoolean("USE_APPSERVER_CONTEXT")){
				System.out.println("Using appservers context...ignoring properties passed to me...");
				ctx = new InitialDirContext();
			}else
				ctx = new InitialDirContext(environment);
			return ctx;
		} catch (NamingException e) {
			throw new ServiceConfigurationException(e,"JMSContext7");
		}
	}

	/**
	 * Resume and suspend only delegate to the mediator.
	 */
	public void resumeService(ServiceDescriptor sd) throws ServiceException {
		cat.assertLog(null != sd, "Service descriptor cannot be null here");
		cat.debug("Delegating resume service event to the mediator");
		mediator.resumeService(sd);
	}

	public void suspendService(ServiceDescriptor sd) throws ServiceException {
		cat.assertLog(null != sd, "Service descriptor cannot be null here");
		cat.debug("Delegating the suspend service event to the mediator");
		mediator.suspendService(sd);
	}
	
	/**
	 * Adds numThreads consumers to the first receiving service whose sub-flow name equals
	 * serviceId, ignoring case.
	 */
	public void increaseThreadCount(String serviceId,int numThreads)
	{
		cat.info(G11N.getString("resources/afc", 
				"Increasing the number of Threads for RuntimeID {1} by {2}", 
				new String[] {serviceId, Integer.toString(numThreads) }));
		// If no receiver matches serviceId, transportProp ends up null and no consumers are created.
		Collection c = cfg.getTransportProperties();
		JMSTransportProperties transportProp=null;
		Iterator it = c.iterator();
		while(it.hasNext())
		{
			transportProp = (JMSTransportProperties)it.next();
			if((transportProp.getSubFlowName().equalsIgnoreCase(serviceId)) && (transportProp.getIsReceiver()))
				break;
			transportProp = null;
		}
		if (null == transportProp)
			return;
		boolean isBackup = transportProp.isBackupInUse();
		JMSServer s = new JMSServer(transportProp.getQcfLookup(isBackup), 
								 transportProp.getIcfName(isBackup), 
								 transportProp.getProviderURL(isBackup), 
								 transportProp.getIsJmsSecurityEnabled(), 
								 transportProp.getJmsSecurityProperties());
		// Unlike configure, each new consumer is initialized and started at once; with numThreads
		// zero or negative nothing is created.
		for(int i=0; i < numThreads; i++)
		{
			// New consumers reuse the cached context and connection for the server; if the server
			// has no cache entry, both are passed as null. As in configure, compressed services
			// get ZipJMSConsumers here.
			if (transportProp.getCompressable()) {
				ZipJMSConsumer zipConsumer = new ZipJMSConsumer((Context) _ctxMap.get(s), (QueueConnection) _qConnectionMap.get(s), transportProp,mediator);
				zipConsumer.initialize();
				zipConsumer.startService();
				continue;
			}
			JMSConsumer consumer = new JMSConsumer((Context) _ctxMap.get(s), (QueueConnection) _qConnectionMap.get(s), transportProp,mediator);
			consumer.initialize();
			consumer.startService();
		}
	}
	
	/**
	 * The browser always uses the main server settings, even when the service runs on its backup,
	 * and gets a null context and connection when the caches hold no entry for them.
	 */
	public ServiceBrowser createBrowser(TransportProperties tp)
	{
		cat.assertLog(tp instanceof JMSTransportProperties,"Wrong transportproperties type passed here");		
		JMSTransportProperties jtp = (JMSTransportProperties)tp;
		JMSServer s = new JMSServer(jtp.getMainQcfLookup(), jtp.getMainIcfName(), jtp.getMainProviderURL(), jtp.getIsJmsSecurityEnabled(), jtp.getJmsSecurityProperties());
		JMSBrowser b  = new JMSBrowser((Context) _ctxMap.get(s), (QueueConnection) _qConnectionMap.get(s), jtp);
		b.initialize();
		return b;
		
	}
	
	/**
	 * Drops both cache entries for the server, so the next cached getContextForService call builds
	 * a fresh context and connection.
	 */
	public void clearConnectionCache(JMSTransportProperties txnProps, boolean isBackup){
		JMSServer server = new JMSServer(
				txnProps.getQcfLookup(isBackup), 
			 	txnProps.getIcfName(isBackup), 
			 	txnProps.getProviderURL(isBackup), 
			 	txnProps.getIsJmsSecurityEnabled(), 
			 	txnProps.getJmsSecurityProperties());
		_qConnectionMap.remove(server);
		_ctxMap.remove(server);
	}
	
	/**
	 * Same as the three-argument form with caching on.
	 */
	public Object[] getContextForService(JMSTransportProperties txnProps, boolean isBackup)throws JMSException{
		return getContextForService(txnProps, isBackup, true);
	}

	/**
	 * Returns {Context, QueueConnection}. With caching on, a cached connection comes back with its
	 * cached context; otherwise a new context is built, the factory looked up, and a connection
	 * created and started.
	 */
	public Object[] getContextForService(JMSTransportProperties txnProps, boolean isBackup, boolean cacheConnection)throws JMSException
	{
		// Backup requests fail fast with IllegalArgumentException when no backup is configured.
		if(isBackup && !txnProps.isBackupAvailable())
			throw new IllegalArgumentException("Requested backup config, but not available");
		String runType = isBackup?"backup":"main";
		QueueConnection localQueueConnection = null;
		Context localContext = null;
		JMSServer newServer = new JMSServer(
				txnProps.getQcfLookup(isBackup), 
			 	txnProps.getIcfName(isBackup), 
			 	txnProps.getProviderURL(isBackup), 
			 	txnProps.getIsJmsSecurityEnabled(), 
			 	txnProps.getJmsSecurityProperties());
		if(cacheConnection){
			
		
			localQueueConnection = (QueueConnection) _qConnectionMap.get(newServer);
			
			if(localQueueConnection!=null)
			{
				localContext = (Context)_ctxMap.get(newServer);
				cat.assertLog(localContext!=null,"Local context for jms server cannot be null");
				return new Object[]{localContext,localQueueConnection};
			}
		}
		localContext = getInitialDirContext(
				newServer.getIcfName(), 
				newServer.getProviderURL(),		
				newServer.getIsJmsSecurityEnabled(), 
			 	newServer.getJmsSecurityProperties());
		cat.debug("Got " + runType + " initial Directory Context for agent: " + txnProps.getFlowName());
		cat.debug(runType + " QCFLookUp is: " + newServer.getQcfLookup());
		
		QueueConnectionFactory qcFactory = this
				.getConnectionFactoryFromJNDI(localContext, newServer.getQcfLookup());
		cat.assertLog(null != qcFactory,
				"NULL " + runType + " QueueConnection factory returned from JNDI lookup!!");
		
		localQueueConnection = JMSResourceProxy.createQueueConnection(qcFactory,txnProps.getJmsSecurityProperties());
		
		cat.assertLog(null != localQueueConnection,
				runType + " QueueConnectionFactory gave a null queue connection");
		// Started here, so callers get a live connection; initServices only starts connections
		// that are cached when it runs.
		localQueueConnection.start();

		// Put only if absent, so an entry stored in the meantime is kept while this caller still
		// gets the new pair.
		if(cacheConnection){
			if (! _qConnectionMap.containsKey(newServer)) {
				_qConnectionMap.put(newServer, localQueueConnection);
			}
			if (! _ctxMap.containsKey(newServer)) {
				_ctxMap.put(newServer, localContext);
			}
		}
		return new Object[]{localContext,localQueueConnection};
	}
	
	/**
	 * Drops the cached pair and builds a new one, which is cached again because the two-argument
	 * getContextForService caches.
	 */
	public Object[] reconnect(JMSTransportProperties txnProps, boolean isBackup)throws JMSException{
		JMSServer newServer = new JMSServer(
				txnProps.getQcfLookup(isBackup), 
			 	txnProps.getIcfName(isBackup), 
			 	txnProps.getProviderURL(isBackup), 
			 	txnProps.getIsJmsSecurityEnabled(), 
			 	txnProps.getJmsSecurityProperties());
		//remove the cached values.
		_qConnectionMap.remove(newServer);
		_ctxMap.remove(newServer);
		//get a new connection and save in cache.
		return getContextForService(txnProps, isBackup);
	}
	
	/**
	 * Switches the service to main or backup and creates its consumers on that server.
	 * setIsBackupInUse runs first, so later key building from isBackupInUse, as in
	 * increaseThreadCount, follows the switch.
	 */
	public void configureService(JMSTransportProperties txnProps, boolean isBackup){
		if(isBackup && !txnProps.isBackupAvailable())
			throw new IllegalArgumentException("Requested backup config, but not available");
		txnProps.setIsBackupInUse(isBackup);
		String runType = isBackup?"backup":"main";
		JMSServer newServer = new JMSServer(
								txnProps.getQcfLookup(isBackup), 
							 	txnProps.getIcfName(isBackup), 
							 	txnProps.getProviderURL(isBackup), 
							 	txnProps.getIsJmsSecurityEnabled(), 
							 	txnProps.getJmsSecurityProperties());
		// A cached connection skips the JNDI lookup, and ctx is taken from the cache for this
		// server.
		qConnection = (QueueConnection)_qConnectionMap.get(newServer);
		if(null != qConnection){
			ctx = (Context)_ctxMap.get(newServer);
			createServices(txnProps, isBackup);
			return;
		}
		// No cached connection: build the context, factory and started connection as
		// getContextForService does, writing the ctx and qConnection fields that createServices
		// reads.
		ctx = getInitialDirContext(
				newServer.getIcfName(), 
				newServer.getProviderURL(),		
				newServer.getIsJmsSecurityEnabled(), 
			 	newServer.getJmsSecurityProperties());
		cat.debug("Got " + runType + " initial Directory Context for agent: " + txnProps.getFlowName());
		cat.debug(runType + " QCFLookUp is: " + newServer.getQcfLookup());
		
		QueueConnectionFactory qcFactory = this
				.getConnectionFactoryFromJNDI(ctx, newServer.getQcfLookup());
		cat.assertLog(null != qcFactory,
				"NULL " + runType + " QueueConnection factory returned from JNDI lookup!!");
		
		try{
			qConnection = JMSResourceProxy.createQueueConnection(qcFactory,txnProps.getJmsSecurityProperties());
			
			cat.assertLog(null != qConnection,
					runType + " QueueConnectionFactory gave a null queue connection");
			qConnection.start();
			
			if (! _qConnectionMap.containsKey(newServer)) {
				_qConnectionMap.put(newServer, qConnection);
			}
			if (! _ctxMap.containsKey(newServer)) {
				_ctxMap.put(newServer, ctx);
			}
			
			// Get a session to be given to the mediator.
			qSession = qConnection.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
			cat.assertLog(null != qSession,
					runType + " QConnection gave a null queue session");
		}catch(JMSException e){
			cat.fatal(G11N.getString("resources/afc", "Exception while configuring JMSContext"));
			Exception le = e.getLinkedException();
			if(le!=null)
				cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le);
			// JMS failures become ServiceConfigurationException JMSContext1; this method declares
			// no checked exceptions, so that type is unchecked.
			throw new ServiceConfigurationException(e,"JMSContext1");
		}
		createServices(txnProps, isBackup);
		
		
	}
	
	/**
	 * Creates getNumThreads consumers, each told whether it runs on the backup, from the ctx and
	 * qConnection fields, so callers must set both first. Only agent API services get a producer
	 * here; no synchronous or request/response producer is made on this path.
	 */
	private void createServices(JMSTransportProperties txnProps, boolean isBackup) {
		cat.debug("createService for agent: " + txnProps.getFlowName() + " with " + txnProps.getNumThreads() + " threads.");
		for (int i = 0; i < txnProps.getNumThreads(); i++) {
			if (txnProps.getCompressable()) {
				ZipJMSConsumer c = new ZipJMSConsumer(ctx, qConnection, txnProps, mediator);
				c.isRunningOnBackup(isBackup);
			}
			else {
				JMSConsumer c = new JMSConsumer(ctx, qConnection, txnProps, mediator);
				c.isRunningOnBackup(isBackup);
			}
		}

		if(txnProps.getIsAgentApi())
			new JMSProducer(ctx, qConnection, txnProps, mediator);
	}
	/**
	 * The result comes straight from the mediator for the given wait time.
	 */
	public boolean isIdle(long monitorWaitTime) {
		return mediator.validateAndShutdown(monitorWaitTime);
	}
	
	/*
	 * Gets a context and a freshly started QueueConnection for a consumer
	 * retry without putting them in the connection cache.
	 */
	public Object[] reconnectForConsumerRetry(JMSTransportProperties txnProps, boolean isBackup)throws JMSException{
		// Nothing is cached, so only the caller holds this connection.
		return getContextForService(txnProps, isBackup, false);
	}

}
