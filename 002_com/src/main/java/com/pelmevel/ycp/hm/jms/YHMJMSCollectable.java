/*
 * Monitors the depth of one JMS queue. It builds a provider-specific browser from the JMSType
 * property and records each reading as a snapshot row. Each reading bumps health statistics and is
 * checked against a threshold. setPropElem and setName must be called before collect, since the
 * browser is built from the properties and the snapshot and threshold both use the name. The
 * browser is built lazily on the first collect and then reused.
 */
package com.pelmevel.ycp.hm.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_SnapshotDBHome;
import com.pelmevel.shared.dbi.YFS_Snapshot;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.hm.Collectable;
import com.pelmevel.ycp.hm.QueueBrowser;
import com.pelmevel.ycp.hm.util.Queue;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.core.YFSSystem;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

/**
 * Class for Monitoring any JMS queue.
 */
public class YHMJMSCollectable implements Collectable {

//	Instantiate a suitable category.
	private static YFCLogCategory cat = YFCLogCategory.instance(YHMJMSCollectable.class);

	/**
	 * JMSType values that select the browser implementation in getJMSBrowser.
	 */
	private static String YHM_MQ_JMS = "MQ";
	private static String YHM_WLS_JMS = "WLS";
	private static String YHM_AMQ_JMS = "AMQ";
	private static String YHM_JBOSS_JMS = "JBS";
	private QueueBrowser _jmsBrowser;
	private YFCElement _propElem;
	private String _name;
	/**
	 * Reloaded on every monitor call, so configuration changes apply to the next reading.
	 */
	private long _threshold = 0;
	/**
	 * Recent readings; an alert requires enough of them, all at or above the threshold, and the
	 * queue is cleared afterwards.
	 */
	private Queue _thresholdQueue = new Queue();
	
    /**
	 * Method setPropElem.
	 * @param elem
	 */
	public void setPropElem(YFCElement elem) {
		_propElem = elem;
	}

	/**
	 * Method setName.
	 * @param name
	 */
	public void setName(String name) {
		_name = name;
	}
	
	/* (non-Javadoc)
	 * @see com.pelmevel.ycp.hm.Collectable#collect()
	 */
	public void collect() {
		// Built outside the try, so a parse failure while building escapes collect. An unsupported
		// type leaves the browser null: the depth call then fails, is logged, and building is
		// retried on the next collect.
		if(_jmsBrowser == null)
			_jmsBrowser = getJMSBrowser();
		try {
			long qDepth = _jmsBrowser.getQueueDepth();
			// persistData logs its own errors, so statistics and monitoring still run if storing
			// fails.
			persistData("JMS",qDepth);
			YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("JMSQueuesMonitored", 1.0);
			YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("Invocations", 1.0);
			monitor(qDepth);
		} catch (Exception e) {
			cat.error(e);
		}
	}

	public void monitor(long value)
	{

		try {
			_threshold = YHMUtils.getThreshold(_name,"JMS");
			cat.debug("threshold is: "+_threshold+" for Agent: "+_name);
			// The reading is stored before the comparison, so below-threshold values also enter
			// the history and can block a later alert.
			_thresholdQueue.add(value);
			if(value < _threshold)
				return;
			else if ((_thresholdQueue.getQueueLength() >= _thresholdQueue.getAlertInterval())) {
				boolean raiseAlert = true;
				for(int i =0;i<_thresholdQueue.getQueueLength();i++) {
					long currValue = _thresholdQueue.getValueByIndex(i);
					if(currValue < _threshold) {
						raiseAlert = false;
						break;
					}
				}
				if(raiseAlert) {
					cat.debug("Raising Threshold Reached Alert for: "+_name);
					YHMUtils.raiseAlert(_name,value,_threshold,"JMS",null);
					// After an alert, the queue must refill to the alert interval before another
					// alert can fire.
					_thresholdQueue.clearQueue();
				}
			} else
				return;
		} catch(Exception e) {
			cat.error(e);
		}
	}
	/**
	 * Method getJMSBrowser.
	 * @return QueueBrowser
	 */
	private QueueBrowser getJMSBrowser() {
		// Provider URLs, hosts, channels and manager names pass through the variable resolver;
		// QName is used as written.
		String jmsType = _propElem.getAttribute("JMSType");
		QueueBrowser qb = null;
		if(YHM_JBOSS_JMS.equals(jmsType)) {
			JbossQueueBrowser jbossQueueBrowser = new JbossQueueBrowser();
			jbossQueueBrowser.setJmsProvider(_propElem.getAttribute("JBSJMSProvider"));
			jbossQueueBrowser.setProviderURl(YFCVariableResolver.getResolvedString( _propElem.getAttribute("ProviderURL")));
			jbossQueueBrowser.setQueuename(_propElem.getAttribute("QName"));
			qb=jbossQueueBrowser;
		}
		else if(YHM_WLS_JMS.equals(jmsType)) {
			WLSQueueBrowser wlqb = new WLSQueueBrowser();
			wlqb.setProviderURL(YFCVariableResolver.getResolvedString( _propElem.getAttribute("ProviderURL")));
			// getICFForWeblogic sets the factory on the browser and returns it for the lookup. A
			// failed lookup sets a null queue.
			wlqb.setQueue(lookupQueueName(getICFForWeblogic(wlqb)));
			qb = wlqb;
		}else if(YHM_MQ_JMS.equals(jmsType)) {
			MQQueueBrowser mqQb = new MQQueueBrowser();
			mqQb.setChannel(YFCVariableResolver.getResolvedString( _propElem.getAttribute("ChannelName")));
			mqQb.setHostName(YFCVariableResolver.getResolvedString( _propElem.getAttribute("HostName")));
			// PortNumber must resolve to an integer, otherwise NumberFormatException is thrown.
			mqQb.setPort(Integer.parseInt(YFCVariableResolver.getResolvedString(_propElem.getAttribute("PortNumber"))));
			mqQb.setQManagerName(YFCVariableResolver.getResolvedString( _propElem.getAttribute("QueueManagerName")));
			mqQb.setQName(_propElem.getAttribute("QName"));
			qb = mqQb;
		}
		else if(YHM_AMQ_JMS.equals(jmsType)) {
			AMQQueueBrowser amqqb = new AMQQueueBrowser();
			amqqb.setProviderURL(YFCVariableResolver.getResolvedString( _propElem.getAttribute("ProviderURL")));
			amqqb.setQueueName(_propElem.getAttribute("QName"));
			// The connection factory JNDI name is fixed rather than read from properties.
			amqqb.setQueueConnectionFactory("ConnectionFactory");
			qb = amqqb;
		}
		else {
			// Only logged; the method returns null.
			cat.error(G11N.getString("resources/afc", "Unsupported JMSType: {1} specified.", new String[] {jmsType}));
		}
		return qb;
	}

	
	/**
	 * Method persistData.
	 * @param statType
	 * @param value
	 */
	private void persistData(String statType,long value) {
		YFSContext ctx = null;
		try {
			final String defaultUserId = "HM";
			final String defaultProcessId ="HM";
			final InteropEnvStub envStub = new InteropEnvStub(defaultUserId,defaultProcessId);
			ctx = YFSContextManager.getInstance().getContextFor(envStub);
			YFS_Snapshot snapshot = YFS_Snapshot.newInstance(ctx);
			YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
			snapshot.setStatTimeStamp(startTime);
			snapshot.setServiceName(_name);
			snapshot.setStatisticsName(statType);
			snapshot.setStatisticsValue(value);
			YFS_SnapshotDBHome.getInstance().insert(ctx, snapshot);
			try
            {
                ctx.commit();
            }
            catch (SQLException ex)
            {

			   cat.error(ex);
			}
		} catch(Exception e) {
			cat.error(e);
		} finally {
			if(ctx != null)
				ctx.close();
		}
	}	
	
	/**
	 * Get ICF name for weblogic server.
	 * 
	 * The ICF name is taken from the properties if configured, otherwise the default weblogic ICF is used.
	 * 
	 * @param browser
	 * @return
	 */
	private String getICFForWeblogic(WLSQueueBrowser browser) {
		String icf="weblogic.jndi.WLInitialContextFactory";
		// A non-blank system property overrides the WebLogic default factory.
		String configuredICF = YFSSystem.getProperty("yfs.hm.jmsMonitorable.naming.factory.initial");
		if(configuredICF != null && configuredICF.trim().length() != 0) {
			icf = configuredICF;
		}
		browser.setICF(icf);
		return icf;
	}

	/**
	 * Method lookupQueueName.
	 * @param icfNameForServer
	 * @return Queue
	 */
	private javax.jms.Queue lookupQueueName(String icfNameForServer) {
			// Looks up QName through a JNDI context built from the given factory and the resolved
			// ProviderURL. Any failure is logged and null is returned.
			try {
				Hashtable environment = new Hashtable();
				environment.put(Context.INITIAL_CONTEXT_FACTORY,icfNameForServer);
				environment.put(Context.PROVIDER_URL,YFCVariableResolver.getResolvedString( _propElem.getAttribute("ProviderURL")));
				InitialDirContext initContext = new InitialDirContext(environment);
				javax.jms.Queue queue = (javax.jms.Queue)initContext.lookup(_propElem.getAttribute("QName"));
				if(queue == null) 
					return null;
				cat.debug("looked up monitored Queue :"+queue.getQueueName());
				return queue;
			} catch(Exception e) {
				cat.error(e);
				return null;
			} 
		}
	}
