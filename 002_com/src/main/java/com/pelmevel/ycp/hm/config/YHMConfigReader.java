/*
 * Builds the maps of components the health monitor polls, keyed by component or flow name, so a
 * later entry with the same name replaces an earlier one. JMS entries come from threshold rows of
 * type JMS, each wrapped in a `YHMJMSCollectable` configured from its additional-info XML. Agent
 * entries come from a direct SQL join and are created for API nodes in each flow's config. Both
 * methods open and close their own context and return whatever was gathered when an error stops
 * them, rather than throwing.
 */
package com.pelmevel.ycp.hm.config;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_HMThresholdsDBHome;
import com.pelmevel.shared.dbi.YFS_HMThresholds;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.hm.agent.YHMAgentMonitorable;
import com.pelmevel.ycp.hm.jms.YHMJMSCollectable;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YHMConfigReader {

	private static YFCLogCategory cat = YFCLogCategory.instance(YHMConfigReader.class);

	private static String YHM_NODE ="Node";
	private static String YHM_NODE_TYPE="NodeType";
	
	public static void main(String[] args) {
	}
	public static Map getJMSMonitorables() {
		YFSContext ctx=null;
		HashMap outMap = new HashMap();
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQueryBuilder.appendString("Type", "=", "JMS");
		try {
			ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HM", "HM"));
			// `Integer.MAX_VALUE` sets no practical row limit; a null result returns the empty
			// map, and `finally` still closes the context.
			List thresholdList= YFS_HMThresholdsDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE );
			if (thresholdList == null)
				return outMap;
			YFS_HMThresholds th;

			for (Iterator it = thresholdList.iterator(); it.hasNext();) {
				th = (YFS_HMThresholds)it.next(); 
				YHMJMSCollectable jms = new YHMJMSCollectable();
				jms.setName(th.getComponentName());
				// A row whose additional info fails to parse ends the loop through the catch, so
				// only earlier rows are returned.
				jms.setPropElem(YFCDocument.parse(th.getAdditionalInfo()).getDocumentElement());
				outMap.put(th.getComponentName(), jms);
			}
		} catch (Exception e) {
		    cat.error(e);
		} finally {
			if (ctx != null) {
				ctx.close();
			}
		}
		return outMap;
	}
	public static Map getAgentMonitorables() {
		YFSContext ctx=null;
	    PreparedStatement stmt = null;
        ResultSet rs = null;
		HashMap outMap = new HashMap();
		// Keeps only flows whose `FLOW_TYPE` is '01' and whose name also appears as a sub-flow
		// name, joined to their agent criteria and transaction; it returns the flow name, config
		// XML, transaction id and criteria message XML.
		String sql = "SELECT FLOW_NAME, CONFIG_XML, TRANID, A.MESSAGE_XML  " +
				"FROM YFS_FLOW F, YFS_SUB_FLOW SF, YFS_AGENT_CRITERIA A, YFS_TRANSACTION T "+
				"WHERE F.FLOW_TYPE = '01'  AND F.FLOW_NAME=SF.SUB_FLOW_NAME  " +
				"AND A.TRANSACTION_KEY = T.TRANSACTION_KEY AND A.FLOW_KEY = F.FLOW_KEY ";
		Object isolationState=null;
		Connection conn = null;
		try {
			ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HM", "HM"));			
			conn = ctx.getConnectionForTable("YFS_FLOW");
			// The current isolation state is saved so `finally` can restore it after this
			// uncommitted read.
			isolationState = ctx.getIsolationLevelState();
			ctx.setIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED, 3, 2);
			cat.sqldebug(sql);
			stmt = conn.prepareStatement(sql);
			rs = stmt.executeQuery();
		    while (rs.next()) {
		        String agentName = rs.getString(1);
		        String configXml = rs.getString(2);
		        String tranId = rs.getString(3); 
		        String messageXml = rs.getString(4);
		        YFCDocument messageDoc = YFCDocument.parse(messageXml);
		        // Collection stays on unless a child of the message root with `Name` equal to
		        // `CollectPendingJobs` has a false `Value`; only the first such child counts.
		        boolean bCollectPendingJob = true;
		        Iterator itMessage = messageDoc.getDocumentElement().getChildren();
		        while(itMessage.hasNext()) {
		            YFCElement elem = (YFCElement)itMessage.next();
		            if (YFCCommon.equals("CollectPendingJobs", elem.getAttribute("Name"))) {
		                bCollectPendingJob = elem.getBooleanAttribute("Value");
		                break;
		            }
		        }
		        //If the "CollectPendingJobs" flag is false, then skip monitoring the agent.
		        if (!bCollectPendingJob) {
		            continue;
		        }
                        
        		YFCDocument configDoc = YFCDocument.parse(configXml);
        		YFCElement elem;
        		Iterator it = configDoc.getDocumentElement().getChildren();
        		while (it.hasNext()) {
        			elem = (YFCElement)it.next();
        			// Only `Node` elements with `NodeType` equal to `API` produce a monitor; if a
        			// flow has several, each replaces the previous one under the same agent name.
        			if (YHM_NODE.equals(elem.getNodeName()) && "API".equals(elem.getAttribute(YHM_NODE_TYPE))) {
        				YFCElement propElem = elem.getChildElement("Properties");
        				if (propElem == null) {
        				    // A missing `Properties` element skips only that node, leaving the
        				    // flow's other nodes to be checked.
        				    cat.error(G11N.getString("resources/afc", "Properties Element cannot be null for {1}", new String[]{agentName}));
        				    continue;
        				}
        				YHMAgentMonitorable mon = new YHMAgentMonitorable();
        				mon.setAgentName(agentName);
        				mon.setClassName(propElem.getAttribute("ClassName"));
        				mon.setTranId(tranId);
        				outMap.put(agentName, mon);
        			}
        		}
            }

    		cat.debug("Number of monitorable agents are: " + outMap.size());
        } catch (Exception e) {
            cat.error(e);
        } finally {
        	// The result set and statement are closed in separate try blocks, so a failure closing
        	// one still lets the other close.
        	try {
        	    if (rs!=null)
        	        rs.close();
        	} catch (Exception e) {
                cat.error(e);
        	}
    		try {
    			if (stmt!=null)
    				stmt.close();
    		} catch (Exception e) {
                cat.error(e);
    		}
    		
    		// The context is reset and closed only when it was obtained.
    		if (ctx != null) {
    			ctx.resetIsolationLevelState(isolationState);
    			ctx.close();
    		}
        }
		return outMap;
	}
}
