/*
 * Loads an integration server's or a single service's flow configuration from the database and
 * turns each sub flow's config XML into node and link maps plus transport properties. The
 * constructor picks the mode (1 = server by name, 0 = service by name). readConfiguration then
 * queries the matching record, builds the maps for each sub flow, derives TransportProperties for
 * its asynchronous transport nodes and wraps the maps in a SubFlowTree. The getters for
 * descriptors, trees, messaging type, server type and monitor timings hold meaningful values only
 * after readConfiguration has run.
 */
package com.pelmevel.integration.configurator;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ConfigurationDescriptorFactory;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.TransportPropsFactory;
import com.pelmevel.interop.ui.backend.YIFUIApi;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.interop.util.FlowUtils;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_ServerDBHome;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_Server;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class ConfigurationHelper implements YIFJAPILiterals {
	private static YFCLogCategory cat = YFCLogCategory.instance(ConfigurationHelper.class);
	protected Collection adapterTxnProps = new LinkedList();
	protected String _messagingType;
	private String _serverName;
	private String _serverType;
	private boolean _terminate = false;
	public boolean getTerminateFlag(){
		return _terminate;
	}
	private long _monitorWaitTime = 0;
	public long getMonitorWaitTime(){
		return _monitorWaitTime;
	}
	private long _monitorStartupDelay = 0;
	private String _flowName;
	public long getMonitorStartupDelay(){
		return _monitorStartupDelay;
	}
	private String _flowType = "";
	private int _configType;
	/**
	 * Both synchronized lists are appended to by readConfiguration: one SubFlowTree per sub flow
	 * and every TransportProperties built for it. Nothing in this class clears them.
	 */
	private Collection _subFlowTrees = Collections.synchronizedList(new LinkedList());
	private Collection _txnList = Collections.synchronizedList(new LinkedList());
	public ConfigurationHelper() {
	}
	/**
	 * configType 1 stores name as the server name and 0 as the flow name; any other value is only
	 * logged as fatal and leaves both names unset.
	 */
	public ConfigurationHelper(String name, int configType) {
		_configType = configType;
		if (_configType == 1) {
			_serverName = name;
		} else if (_configType == 0) {
			_flowName = name;
		} else {
			cat.fatal(G11N.getString("resources/afc", "Invalid Configuration type specified: {1}",
				new String[] { Integer.toString(configType) }));
			return;
		}
	}
	public int getConfigType() {
		return _configType;
	}
	public ConfigurationDescriptor getConfigurationDescriptor() {
		return null;
	}
	/**
	 * Opens its own context, closed in the finally block, and rethrows any Exception raised inside
	 * the try, including the lookup failures thrown below, wrapped in
	 * InvalidConfigurationException.
	 */
	public void readConfiguration() throws InvalidConfigurationException {
		YFSContext ctx = null;
		Collection subFlows = null;
		try {
			ctx = new YCPContext("ConfigurationHelper", "ConfigurationHelper");
			PLTQueryBuilder pltQueryBuilder = null;
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			if (_configType == 1) {
				pltQueryBuilder.appendString("SERVER_NAME", "=", _serverName);
				YFS_Server server = YFS_ServerDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
				if (null == server) {
					throw new InvalidConfigurationException("YCP0223", "Could not find server " + _serverName);
				}
				// A server whose Terminate column is Y sets the flag read by getTerminateFlag;
				// wait time, monitor start delay and server type are copied for the later getters.
				if (server.getTerminate().equals("Y")) {
					_terminate = true;
				}
				_monitorWaitTime = server.getWaitTime();
				_monitorStartupDelay = server.getMonitorStartTime();
				_serverType = server.getServerType();
				subFlows = server.getSubFlowList();
				if (subFlows == null || subFlows.size() == 0) {
					throw new InvalidConfigurationException("YCP0223", "No Services Configured for this Server: " + _serverName);
				}
				_messagingType = server.getTransportTypeKey();
			} else if (_configType == 0) {
				pltQueryBuilder.appendString("FLOW_NAME", "=", _flowName);
				YFS_Flow flow = YFS_FlowDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
				if (null == flow) {
					throw new YFCException("YCP0270", "Could not find Service " + _flowName);
				}
				subFlows = flow.getSubFlowList();
				_messagingType = flow.getTransportTypeKey();
				_flowType = flow.getFlowType();
				String messagingType = flow.getTransportTypeKey();
				// Service mode accepts only EJB, HTTP, LOCAL or COM transports; any other
				// transport type is rejected as asynchronous.
				if (!messagingType.equals("EJB")
					&& !messagingType.equals("HTTP")
					&& !messagingType.equals("LOCAL")
					&& !messagingType.equals("COM")) {
					throw new InvalidConfigurationException("Cannot invoke Asynchronous (" + messagingType + ") Service (" + _flowName + ") Synchronously");
				}
				// find the first sub flow
				YFS_SubFlow subFlow = null;
				// Keeps only the sub flow with sequence number 1: for sequence numbers 3, 1, 2 the
				// loop stops at the second. If none has sequence 1, the last one iterated is kept.
				// The collection is then emptied and refilled with that one entry, so the loop
				// below handles a single sub flow.
				for (Iterator i = subFlows.iterator(); i.hasNext();) {
					subFlow = (YFS_SubFlow) i.next();
					if (subFlow.getSeqNo() == 1)
						break;
				}
				subFlows.clear();
				subFlows.add(subFlow);
			}
			for (Iterator it = subFlows.iterator(); it.hasNext();) {
				Hashtable nodeMap = new Hashtable();
				Hashtable linkMap = new Hashtable();
				YFS_SubFlow subFlow = (YFS_SubFlow) it.next();
				YFCDocument configDoc = YFCDocument.getDocumentFor(subFlow.getConfigXML());
				buildUINodeTree(nodeMap, linkMap, configDoc);
				// for flow type 00, set the Start node's transport type to LOCAL
				if (_configType == 0 && _flowType.equalsIgnoreCase("00")) {
					setStartNodeTransportType(nodeMap);
				}
				// Transport properties must be attached to the links before the SubFlowTree is
				// built, because its constructor reads them from the start node's link.
				Collection c =
					getTransportProps(nodeMap, linkMap, subFlow.getSubFlowName(), subFlow.getFlow().getFlowName());
				_subFlowTrees.add(new SubFlowTree(nodeMap, linkMap));
				_txnList.addAll(c);
			}
		} catch (Exception e) {
			throw new InvalidConfigurationException(e);
		} finally {
			if (null != ctx) {
				ctx.close();
			}
		}
	}
	public Collection getConfigurationDescriptors() {
		return ConfigurationDescriptorFactory.getPropertiesByTransport(_txnList);
	}
	/**
	 * Fills both maps in place from the document; the link map's values are single YIFUILink
	 * objects or Vectors of them, as getTransportProps expects.
	 */
	public void buildUINodeTree(Hashtable nodeMap, Hashtable linkMap, YFCDocument inDoc) {
		YIFUIApi.getLinkNodeMaps(linkMap, nodeMap, inDoc);
	}
	/**
	 * Builds the transport properties for the transport nodes of a sub flow
	 * and attaches them to the links leading into those nodes.
	 */
	private Collection getTransportProps(Hashtable nodeMap, Hashtable linkMap, String subFlowName, String flowName) {
		Enumeration nodeEnum = nodeMap.elements();
		ArrayList list = new ArrayList();
		while (nodeEnum.hasMoreElements()) {
			// Start with Transport Node. Its incoming link should have the information
			YIFUINode uiNode = (YIFUINode) nodeEnum.nextElement();
			if (uiNode.getNodeGroup().equals("Transport")) {
				String nodeType = uiNode.getType();
				if (nodeType.equals("HTTP")
					|| nodeType.equals("EJB")
					|| nodeType.equals("COM")
					|| nodeType.equals("LOCAL")
					|| nodeType.equals("WEBSERVICE")) {
					continue;
				}
				YIFUILink uiLink = null;
				TransportProperties txnProps = null;
				// A start node's properties go on the link stored under the node's own id in the
				// link map.
				if (FlowUtils.isStartNode(uiNode, nodeMap, linkMap)) {
					uiLink = (YIFUILink) linkMap.get(uiNode.getId());
					// A FILE start node that is connected to an FTP node gets
					// no transport of its own.
					if (uiNode.getType().equalsIgnoreCase("FILE")) {
						YIFUINode n = (YIFUINode) nodeMap.get(uiLink.getToNodeId());
						if (n.getType().equalsIgnoreCase("FTP")) {
							continue;
						}
					}
					txnProps = TransportPropsFactory.instance().getTransportProps(uiNode.getType(), uiLink, flowName);
					txnProps.setSubFlowName(subFlowName);
					txnProps.setFlowName(flowName);
					list.add(txnProps);
					uiLink.setTransportProperties(txnProps);
					if (!YFCCommon.isVoid(_flowType) && _flowType.equals("01")) {
						txnProps.setIsAgentApi(true);
					}
					continue;
				} else {
					// Other transport nodes: every link map entry, whether a single link or a
					// Vector of links, is scanned for links ending at this node, and each match
					// gets its own properties, so two feeding links give two entries.
					Enumeration lEnum = linkMap.elements();
					while (lEnum.hasMoreElements()) {
						Object obj = lEnum.nextElement();
						if (obj instanceof Vector) {
							Vector v = (Vector) obj;
							for (int i = 0; i < v.size(); i++) {
								uiLink = (YIFUILink) v.get(i);
								if (uiLink.getToNodeId().equals(uiNode.getId())) {
									txnProps = TransportPropsFactory.instance().getTransportProps(
										uiNode.getType(),
										uiLink,
										flowName);
									txnProps.setSubFlowName(subFlowName);
									txnProps.setFlowName(flowName);
									uiLink.setTransportProperties(txnProps);
									list.add(txnProps);
								}
							}
						} else {
							uiLink = (YIFUILink) obj;
							if (uiLink.getToNodeId().equals(uiNode.getId())) {
								// If the Transport node is a FILE node immediately
								// connected to an FTP node, do not create a transport for it.
								if (uiNode.getType().equalsIgnoreCase("FILE")) {
									YIFUINode parentNode = FlowUtils.getFirstParent(uiNode, nodeMap, linkMap);
									if (parentNode.getType().equalsIgnoreCase("FTP")) {
										continue;
									}
								}
								txnProps = TransportPropsFactory.instance().getTransportProps(
									uiNode.getType(),
									uiLink,
									flowName);
								txnProps.setFlowName(flowName);
								txnProps.setSubFlowName(subFlowName);
								list.add(txnProps);
								uiLink.setTransportProperties(txnProps);
							}
						}
						// After each link map entry, the most recently created properties are
						// marked as agent API when the flow type is 01.
						if (txnProps != null && !YFCCommon.isVoid(_flowType) && _flowType.equals("01")) {
							txnProps.setIsAgentApi(true);
						}
					}
				}
			}
		}
		return list;
	}
	public Collection getSubFlowTrees() {
		return _subFlowTrees;
	}
	/**
	 * Normalizes the stored key in place and returns it: WLJMS, MQJMS, JMS and GJMS become JMS,
	 * DBINFC becomes DB, anything else is unchanged. MQJMS yields JMS, and the field keeps JMS for
	 * later calls.
	 */
	public String getMessagingType() {
		if (_messagingType.equals("WLJMS")) {
			_messagingType = "JMS";
		} else if (_messagingType.equals("MQJMS")) {
			_messagingType = "JMS";
		} else if (_messagingType.equals("JMS")) {
			_messagingType = "JMS";
		} 
		else if (_messagingType.equals("GJMS")) {
			_messagingType = "JMS";
		}
		else if (_messagingType.equals("DBINFC")) {
			_messagingType = "DB";
		}
		return _messagingType;
	}
	public String getServerName() {
		return _serverName;
	}
	/**
	 * Server type 00 maps to IntegrationServer and every other value to AgentServer; the value is
	 * read from the database only in server mode.
	 */
	public String getServerType() {
		if (_serverType.equals("00")) {
			return "IntegrationServer";
		} else
			return "AgentServer";
	}
	public String getFlowType() {
		return _flowType;
	}
	/**
	 * Sets the Start node's transport type to LOCAL.
	 *
	 * @param nodeMap
	 */
	private void setStartNodeTransportType(Hashtable nodeMap) {
		// Node id 0 is taken as the start node; if it is absent a YFCException is thrown, which
		// readConfiguration wraps.
		YIFUINode uiNode = (YIFUINode) nodeMap.get("0");
		if (uiNode == null) {
			throw new YFCException("StartNode not present in the Service: " + _flowName);
		}
		uiNode.setNodeGroup("Transport");
		uiNode.setType("LOCAL");
	}
}
