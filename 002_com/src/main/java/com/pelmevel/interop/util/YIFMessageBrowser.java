/*
 * Checks whether a JMS queue holds messages for one named flow without consuming them.
 * Construction reads the flow's configuration and finds its single sub-flow. From the sub-flow's
 * start node it takes the attached link, whose properties, agent overrides and backup settings
 * give the JNDI factory, provider URL, connection factory name, queue name and security
 * environment. It then opens a transacted session with a receiver filtered on FlowName.
 * hasMessages receives once and rolls back so any message stays queued, and close releases
 * receiver, session and connection in that order.
 */
package com.pelmevel.interop.util;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.integration.configurator.ConfigurationHelper;
import com.pelmevel.integration.configurator.SubFlowTree;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.jms.JMSResourceProxy;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

public class YIFMessageBrowser implements YIFJAPILiterals {
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YIFMessageBrowser.class);
	private String _flowName;
	/**
	 * JNDI context built in init and reused by getBrowser for the queue lookup, so init must build
	 * it before getBrowser runs.
	 */
	private Context _ctx;
	private QueueConnectionFactory _qcFactory;
	private Queue _queue;
	/**
	 * The JMS objects below are created only by getBrowser and released by close.
	 */
	private QueueReceiver _qReceiver;
	private QueueSession _qSession;
	private QueueConnection _qConnection;

	/**
	 * Connects at once through init, so a constructed browser is ready for hasMessages;
	 * configuration, naming and JMS failures surface as YFCException.
	 */
	public YIFMessageBrowser(String flowName) throws YFCException {
		_flowName = flowName;
		init();
	}

	/**
	 * Method - init initializes the Message Browser
	 * 
	 */
	public void init() {
		ConfigurationHelper helper = new ConfigurationHelper(_flowName,
				0);

		// init declares no checked exceptions, so YFCException is unchecked and reaches callers of
		// the constructor directly.
		try {
			helper.readConfiguration();
		} catch (InvalidConfigurationException e) {
			throw new YFCException(e);
		}

		Collection subFlows = helper.getSubFlowTrees();
		// A synchronous flow may have at most one sub-flow; two or more abort initialisation.
		if (subFlows.size() > 1)
			throw new YFCException(
					"Cannot have more than one subFlow for synchronous Flow");

		SubFlowTree subFlow = null;

		// The loop leaves subFlow holding the last element, which after the size check is the only
		// one.
		Iterator<?> subFlowIterator = subFlows.iterator();
		while (subFlowIterator.hasNext()) {
			subFlow = (SubFlowTree) subFlowIterator.next();
		}

		Hashtable<?, ?> nodeMap = subFlow.getNodeMap();
		Hashtable<?, ?> linkMap = subFlow.getLinkMap();

		Enumeration<?> nodes = nodeMap.elements();
		YIFUINode startNode = null;
		// Stops at the first node FlowUtils.isStartNode accepts; if none is accepted, startNode is
		// the last node enumerated.
		while (nodes.hasMoreElements()) {
			startNode = (YIFUINode) nodes.nextElement();
			if (FlowUtils.isStartNode(startNode, nodeMap, linkMap))
				break;
		}

		// The link map is keyed by the start node's id, and that link's property element supplies
		// every JMS setting read below.
		YIFUILink uiLink = (YIFUILink) linkMap.get(startNode.getId());

		if (uiLink == null) {
			cat
					.fatal(G11N
							.getString(
									"resources/afc",
									"Start Node should always have a Link Node associated with it. NodeId is: {1}",
									new String[] { startNode.getId() }));

		}

		YFCElement propElem = uiLink.getPropElem();

		// Agent override properties take precedence over the link's XML attributes, e.g. a set
		// yfs.agent.override.providerurl makes ProviderURL ignored.
		String providerURL = getProperty(propElem,
				"yfs.agent.override.providerurl", "ProviderURL");

		String icf = getProperty(propElem, "yfs.agent.override.icf",
				"InitialContextFactory");

		String qcf = getProperty(propElem, "yfs.agent.override.qcf",
				"QCFLookup");

		String isJmsSecEnabled = propElem.getAttribute("EnableJmsSecurity");
		HashMap<String, String> securityPropsMap = new HashMap<String, String>();
		// Security properties are gathered only when EnableJmsSecurity is exactly "Y"; any other
		// value, or none, leaves the map empty at this point.
		if (isJmsSecEnabled != null && "Y".equals(isJmsSecEnabled)) {
			boolean bQBasedSecurity = false;
			String queueBasedSecurity = propElem
					.getAttribute("QueueBasedSecurityMode");
			if (!YFCCommon.isStringVoid(queueBasedSecurity)
					&& "Y".equals(queueBasedSecurity))
				bQBasedSecurity = true;
			YFCElement securityProperties = propElem
					.getChildElement("SecurityProperties");
			if (securityProperties != null) {
				// Each SecurityProperties child adds Name mapped to its Value, first
				// variable-resolved and then passed through Manager.getDecryptedProperty; a
				// repeated Name keeps the last value.
				Iterator<?> myIter = securityProperties.getChildren();
				while (myIter.hasNext()) {
					YFCElement nextProperty = (YFCElement) myIter.next();
					String propName = nextProperty.getAttribute("Name");
					String propValue = YFCVariableResolver.getResolvedString(
							nextProperty.getAttribute("Value"), true);// Pass
																		// callExpression
																		// value
																		// as
																		// true
																		// ,
																		// so
																		// that
																		// call
																		// expressions
																		// are
																		// resolved
					String decryptPropValue = Manager
							.getDecryptedProperty(propValue);
					securityPropsMap.put(propName, decryptPropValue);

				}
			}

			// In queue-based mode the queue user id and password entries are copied to the
			// standard JNDI principal and credentials keys, and the isQueueSecEnabled flag is
			// added for the connection code that also receives this map.
			if (securityProperties != null && bQBasedSecurity) {
				if (securityPropsMap.containsKey("sci.queuebasedsecurity.userid"))
					securityPropsMap.put("java.naming.security.principal",
							securityPropsMap
									.get("sci.queuebasedsecurity.userid"));
				if (securityPropsMap.containsKey("sci.queuebasedsecurity.password"))
					securityPropsMap.put("java.naming.security.credentials",
							securityPropsMap
									.get("sci.queuebasedsecurity.password"));
				securityPropsMap.put("isQueueSecEnabled", "Y");
			}
		}
		String temp = InteropResources
				.getProperty("yfs.agent.override.auth.enabled");
		// Agent-level auth runs after the link's security properties, so its non-void user id and
		// password replace any principal or credentials already in the map.
		if (temp != null && "Y".equals(temp)) {
			temp = InteropResources.getProperty("yfs.agent.override.auth.userid");
			if (!YFCCommon.isVoid(temp))
				securityPropsMap.put("java.naming.security.principal", temp);
			temp = InteropResources.getProperty("yfs.agent.override.auth.password");
			if (!YFCCommon.isVoid(temp))
				securityPropsMap.put("java.naming.security.credentials", temp);
		}

		// Backup mode applies when the system property yfs.agent.backup.<flow> equals the flow
		// name, e.g. flow "X" with yfs.agent.backup.X=X; then the connection factory, provider URL
		// and factory class come from the backup configurator keys.
		String backUpUsed = System.getProperty(("yfs.agent.backup." + _flowName));
		boolean useOveride = false;

		if (_flowName.equals(backUpUsed)) {
			cat.info(G11N.getString("resources/afc",
					"Using JMSBackup for agent: {1}",
					new String[] { _flowName }));
			YFCConfigurator configurator = YFCConfigurator.getInstance();
			qcf = configurator.getProperty("yfs.agent.backup.qcf");
			qcf = resolveVariable(qcf);

			providerURL = configurator.getProperty("yfs.agent.backup.providerurl");
			providerURL = resolveVariable(providerURL);

			icf = configurator.getProperty("yfs.agent.backup.icf");
			icf = resolveVariable(icf);

			// Tells getInitialDirContext not to substitute the agent override provider URL, so the
			// backup URL is actually used.
			useOveride = true;
			cat.debug(qcf + ":" + providerURL + ":" + icf);
		}

		_ctx = getInitialDirContext(icf, providerURL, useOveride,
				securityPropsMap);

		_qcFactory = getConnectionFactoryFromJNDI(_ctx, qcf);
		cat.assertLog((null != _qcFactory),
				"NULL QueueConnection factory returned from JNDI lookup!!");

		String qName = getQName(propElem);

		// A JNDI factory starting with org.jnp or a URL starting with jnp: marks the queue as
		// JBoss, which makes hasMessages wait briefly instead of polling.
		if ((!YFCCommon.isVoid(icf) && icf.trim().startsWith("org.jnp") ||
				(!YFCCommon.isVoid(providerURL) && providerURL.trim().startsWith("jnp:"))))
			setIsJBossQueue(true);

		// Let's create the receiver now ...
		getBrowser(qName, securityPropsMap);
	}

	/**
	 * False unless init detects a JBoss-style JNDI setup.
	 */
	private boolean isJBossQueue = false;

	private void setIsJBossQueue(boolean bisJBossQueue) {
		isJBossQueue = bisJBossQueue;
	}

	private String resolveVariable(String value) {
		value = YFCVariableResolver.getResolvedString(value, true); // true
																	// to
																	// support
																	// call
																	// expression
		return value;
	}

	/**
	 * A void QName is returned unresolved and passed as is to the JNDI lookup in getBrowser.
	 */
	private String getQName(YFCElement propElem) {
		String qName = propElem.getAttribute("QName");

		if (!YFCCommon.isVoid(qName)) {
			qName = resolveVariable(qName);
		}
		return qName;
	}

	/**
	 * Looks up the agent property first and falls back to the XML attribute only when that is
	 * void; a non-void result is variable-resolved.
	 */
	private String getProperty(YFCElement propElem, String sAgentProp,
			String sXMLProp) {
		String value = InteropResources.getProperty(sAgentProp);
		if (YFCCommon.isVoid(value)) {
			value = propElem.getAttribute(sXMLProp);
		}

		if (!YFCCommon.isVoid(value)) {
			value = resolveVariable(value);
		}
		return value;
	}

	/**
	 * Method - hasMessages tells you if there are Messages in the queue or not
	 * 
	 * @return boolean
	 */
	public boolean hasMessages() {
		// Receives at most one message and, because the session is transacted, rollback returns it
		// to the queue so the check consumes nothing.
		try {
			Message m = null;
			if (isJBossQueue) {
				// Waits up to 60 milliseconds for a JBoss queue; other providers are polled
				// without waiting.
				m = _qReceiver.receive(60);
			} else {
				m = _qReceiver.receiveNoWait();
			}
			if (null == m)
				return false;

			_qSession.rollback();
			return true;
		} catch (JMSException e) {
			// A JMS failure is logged and reported as false, so false covers both an empty queue
			// and a failed read.
			cat
					.fatal(
							G11N
									.getString(
											"resources/afc",
											"JMS Exception while reading messages from the JMSBrowser"),
							e);
			return false;
		}
	}

	/**
	 * Method - getInitialDirContext creates and returns a InitialDirContext
	 * 
	 * @param icf
	 * @param url
	 * @param useOveride
	 * @param securityProps
	 * @return InitialDirContext
	 */
	private InitialDirContext getInitialDirContext(String icf, String url,
			boolean useOveride, HashMap securityProps) throws YFCException {
		// The environment is filled in layers, each able to replace earlier keys: factory class,
		// the security map, provider URL, referral mode, system queue-security credentials, and
		// finally JNDIPropertyHelper additions.
		InitialDirContext ctx = null;
		Hashtable<String, String> environment = new Hashtable<String, String>();
		// Set up the environment for creating the initial context
		environment.put("java.naming.factory.initial", icf);

		String providerURL = null;
		// Unless backup mode is active, a non-void agent override provider URL replaces the url
		// argument.
		if (!useOveride) {
			providerURL = InteropResources
					.getProperty("yfs.agent.override.providerurl");
		}

		// Copied after the factory class, so a factory key in the security map would replace it,
		// while the provider URL set next replaces any map entry for that key.
		environment.putAll(securityProps);

		if (!YFCCommon.isVoid(providerURL)) {
			environment.put("java.naming.provider.url", providerURL);
		} else {
			environment.put("java.naming.provider.url", url);
		}

		environment.put("java.naming.referral", "throw");

		String sUserName = YFSSystem
				.getProperty("sci.queuebasedsecurity.userid");
		String sPassword = YFSSystem
				.getProperty("sci.queuebasedsecurity.password");
		// System credentials override the map's principal and credentials only when both user id
		// and password are non-void.
		if (!(YFCCommon.isVoid(sUserName) || YFCCommon.isVoid(sPassword))) {
			environment.put(Context.SECURITY_PRINCIPAL, sUserName);
			environment.put(Context.SECURITY_CREDENTIALS, sPassword);
		}

		// Call the helper class to look through the resource bundle for keys
		// that percolates to the JNDI environment
		JNDIPropertyHelper.getJNDIEnvironment(url, environment);

		try {
			// Now get the initial context
			ctx = new InitialDirContext(environment);
		} catch (NamingException e) {
			throw new YFCException(e);
		}

		return ctx;
	}

	/**
	 * Method - getConnectionFactoryFromJNDI retrieves and returns a
	 * QueueConnectionFactory from JNDI
	 * 
	 * @param ctx
	 * @param name
	 * @return QueueConnectionFactory
	 */
	private QueueConnectionFactory getConnectionFactoryFromJNDI(Context ctx,
			String name) throws YFCException {
		QueueConnectionFactory factory = null;

		try {
			// A bound object that is not a QueueConnectionFactory fails here with a
			// ClassCastException rather than a YFCException.
			factory = (QueueConnectionFactory) ctx.lookup(name);
			cat.debug("Retrieved Queue Connection Factory: " + name
					+ " from JNDI");
		} catch (NamingException e) {
			throw new YFCException(e);
		}
		return factory;
	}

	/**
	 * Method - getBrowser looks up the queue and creates the connection,
	 * transacted session and receiver for this flow's messages
	 * 
	 * @param qName
	 * @param securityProps
	 */
	@SuppressWarnings("unchecked")
	private void getBrowser(String qName, HashMap securityProps) {
		// Requires _ctx and _qcFactory from init; the session is transacted, so the acknowledge
		// mode is ignored and hasMessages can roll a received message back.
		try {

			cat.debug("Q Name is " + qName);
			_queue = (Queue) _ctx.lookup(qName);
			cat.assertLog((null != _queue),
					"Could not retrieve queue from JNDI");

			_qConnection = JMSResourceProxy.createQueueConnection(_qcFactory,
					securityProps);
			_qSession = _qConnection.createQueueSession(true,
					Session.AUTO_ACKNOWLEDGE);
			cat.assertLog((null != _qSession),
					"Could not create a queue session");

			// The selector limits delivery to messages whose FlowName property equals this flow,
			// e.g. FlowName='OrderFlow' for flow OrderFlow.
			String msgSelector = "FlowName='" + _flowName + "'";
			_qReceiver = _qSession.createReceiver(_queue, msgSelector);
			// The connection is started only after the receiver exists; without start no message
			// would be delivered to receive calls.
			_qConnection.start();

			cat.assertLog((null != _qReceiver),
					"Could not create a queue receiver");

		} catch (NamingException e) {
			throw new YFCException(e);
		} catch (JMSException e) {
			throw new YFCException(e);
		}
	}

	/**
	 * Closes the receiver, session and connection.
	 * 
	 * @throws YFCException
	 */
	public void close() throws YFCException {
		// Closes in reverse order of creation: receiver, then session, then connection.
		try {
			_qReceiver.close();
			_qSession.close();
			_qConnection.close();
		} catch (JMSException e) {
			throw new YFCException(e);
		}
	}

	/**
	 * Takes the flow name as the first argument, logs whether messages are waiting, and prints any
	 * close failure.
	 */
	public static void main(String args[]) {
		YIFMessageBrowser browser = new YIFMessageBrowser(args[0]);
		browser.hasMessages();
		if (browser.hasMessages()) {
			cat.info(G11N.getString("resources/afc", "Messages are present"));
		} else {
			cat.info(G11N.getString("resources/afc", "No Messages"));
		}
		try {
			browser.close();
		} catch (YFCException e) {
			e.printStackTrace();
		}
	}

}
