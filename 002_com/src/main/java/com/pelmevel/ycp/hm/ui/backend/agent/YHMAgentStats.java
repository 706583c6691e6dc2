/*
 * Builds XML health reports for agents and integration servers. For one component it reports
 * liveness, JVM heartbeats, configuration, trace level, statistics and recent exceptions; for
 * groups it reports member counts, active counts and a Good/Warn/Bad status. The constructor
 * preloads snapshot, threshold, heartbeat and group caches, plus a statistics cache whose query
 * scope depends on whether the instance serves one component, one group or a summary. The report
 * methods then read statistics from those caches. Pending-job snapshots decide a component's
 * status against its threshold. Processing statistics become hourly rates, and the two combine
 * into an estimated time to completion.
 */
package com.pelmevel.ycp.hm.ui.backend.agent;

import com.ibm.icu.util.Calendar;
import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.ReprocessErrorDBHome;
import com.pelmevel.shared.dbclasses.YFS_Agent_CriteriaDBHome;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_HMGroupsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Inbox_ReferencesDBHome;
import com.pelmevel.shared.dbclasses.YFS_Statistics_DetailDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbi.ReprocessError;
import com.pelmevel.shared.dbi.YFS_Agent_Criteria;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_HMGroups;
import com.pelmevel.shared.dbi.YFS_Heartbeat;
import com.pelmevel.shared.dbi.YFS_Inbox_References;
import com.pelmevel.shared.dbi.YFS_Server;
import com.pelmevel.shared.dbi.YFS_Snapshot;
import com.pelmevel.shared.dbi.YFS_Statistics_Detail;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.hm.ui.backend.YHMGroups;
import com.pelmevel.ycp.hm.util.YHMHeartbeatCache;
import com.pelmevel.ycp.hm.util.YHMSnapshotCache;
import com.pelmevel.ycp.hm.util.YHMStatsBucketing;
import com.pelmevel.ycp.hm.util.YHMStatsCache;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An instance is bound to the context and statistics cache chosen by its constructor, so a caller
 * builds one for the component, group or summary it reports on. The report methods also leave
 * scratch values in _pendingTasks and _processingRate while they run.
 */
public class YHMAgentStats {

    private static YFCLogCategory cat =
        YFCLogCategory.instance(YHMAgentStats.class);

    private static String RUNNING            =   "00";
    private static String STOPPED            =   "01";
    private static String TERMINATED         =   "02";

    /**
     * Pending-job threshold that getThreshold falls back to when neither the threshold map nor the
     * yantra.hm.agent.threshold property supplies one. With this value a count above 8000 (80%) is
     * Warn and a count above 10000 is Bad.
     */
    private static long DEFAULT_AGENT_THRESHOLD = 10000;
    /**
     * Status strings written to Status attributes. getStatus ranks them Bad over Warn over Good
     * when it folds member statuses into a group status.
     */
    private static String GOOD = "Good";
    private static String WARN = "Warn";
    private static String BAD = "Bad";
    
    /**
     * Pending-job snapshots keyed by component name, loaded for the PendingJobs statistic and read
     * only by getPendingJobStats.
     */
    private YHMSnapshotCache _snapshotCache;
    /**
     * Per-name thresholds stored as Long values. A name with no entry makes getThreshold fall back
     * to the property and then to the default.
     */
    private Map              _thresholdMap;
    /**
     * Heartbeat lists keyed by agent name or runtime ID. A non-empty list is what marks a
     * component IsAlive="Y" and supplies its JVM rows.
     */
    private YHMHeartbeatCache   _heartbeatCache;
    /**
     * Statistics keyed by service name, then by statistic name, each giving a list of
     * YFS_Statistics_Detail rows. The time window of those rows is set by whichever constructor
     * built the instance.
     */
    private YHMStatsCache       _statCache;
    /**
     * Group name mapped to the YFS_HMGroups rows of TYPE AGENT in that group. Built once by
     * getGroupMap, so a group with no agents has no key and getGroupComponents returns null for
     * it.
     */
    private Map              _agentGroupMap;
    /**
     * Group name mapped to the INTEGRATION rows of that group. Their component names are read in
     * service@runtimeID form wherever this class splits them.
     */
    private Map              _integrationGroupMap;
    /**
     * Latest pending-job count from the current interval, or -1 when none was seen.
     * getPendingJobStats sets it, and getStats and getAgentGroupInfo read it to derive
     * TimeNeededForCompletion before resetting it.
     */
    private long 			 _pendingTasks = -1;
    /**
     * Latest hourly rate taken from an ExecuteMessageSuccess or Invocations record in the current
     * interval, or -1 when none was seen. It is set while the processing-rate series are built and
     * paired with _pendingTasks to estimate the minutes left.
     */
    private long             _processingRate = -1;
    /**
     * Context kept for the cache builders, which run inside the constructor and take no context
     * argument.
     */
    private YFSContext		 _ctx;
    
    
    /**
     * For a group report isNameGroup is true and name is a group name. Otherwise name is an agent
     * name or an integration runtime ID; main passes the runtime ID whenever one is given. _ctx
     * must be assigned before init, because the group-map queries in init read it.
     */
    public YHMAgentStats(YFSContext ctx, String name, boolean isNameGroup) {
    		_ctx = ctx;
            init();
            if (isNameGroup) {
            		initGroupCache(name);
            } else {
            		initAgentCache(name);
            }
            
    }

    /**
     * Summary mode: the statistics cache holds only rows ending within the last polling interval,
     * which is enough to judge which components are active now.
     */
    public YHMAgentStats(YFSContext ctx) {
    		_ctx = ctx;
            init();
            initSummaryCache();
    }
    
    /**
     * Loads the caches shared by every report method. The snapshot, threshold and heartbeat caches
     * come from YHMUtils; the two group maps come from YFS_HMGroups queries that use _ctx.
     */
    private void init() {

        cat.beginTimer("init");
        try {
            _snapshotCache     = YHMUtils.getSnapshotMap("PendingJobs");
            _thresholdMap      = YHMUtils.getThresholdMap("AGENT");
            _heartbeatCache     = YHMUtils.getHeartbeatMap("INTEGRATION");
            _agentGroupMap	   = getGroupMap("AGENT");
            _integrationGroupMap = getGroupMap("INTEGRATION");
            
            
        } finally {
            cat.endTimer("init");
        }
    }
    
    private void initSummaryCache() {
    		// Passing true limits the cache to the current polling interval instead of the last
    		// four hours.
    		_statCache = getStatsCache(true);    
    }
    
    private void initGroupCache(String grpName) {
    		// Loads four hours of statistics for the group's members, plus current-interval
    		// activity rows for other services.
    		_statCache = getStatsGroupCache(grpName);    
    }
    
    private void initAgentCache(String name) {
        // Loads four hours of statistics for the single service whose SERVICE_NAME equals name.
        _statCache = getStatsAgentCache(name);           
}
    
    

    /*
     * Record In:
     * <!-- Either Name should be present or RuntimeID should be present.
     * 		Name: Name of the Agent for which we need Additional Agent Related Information.
     * 		RuntimeID: RuntimeID of the Integration Server for which we need Additional Information.
     * -->
     * <Agent Name="" RuntimeID="" GetCurrentStatus="Y|N"/>
     * 
     * Record Out: 
     * <Agent Name="" IsAlive="Y|N" ServerName="" ThreadsConfigured="" TraceStatus="" CollectPendingJobs="" ...>
     * 		<JVMs>
     * 			<JVM ServerID="" HostName="" JVMStartTime="" ActiveThreads=""/>
     * 		</JVMs>
     * 		<Stats Type="" IsDynamic="" ThresholdValue="">
     * 			<Stat Time="" Value=""/>
     * 		</Stats>
     * 		<Exceptions>
     * 			<Exception ErrorCode="" ErrorCount="" LastErrorTime="" ErrorDescription=""/>
     * 		</Exceptions>
     * </Agent>
     */
    public YFCDocument getAgentServerStats(YFSContext ctx, YFCDocument inDoc) {

        cat.beginTimer("getAgentServerStats");
        YFCDocument outDoc = YFCDocument.createDocument("Agent");
        try {
            // GetCurrentStatus defaults to true, so a request without it gets the current-interval
            // view rather than four hours of history.
            YFCElement inElem = inDoc.getDocumentElement();
            String agentName  = inElem.getAttribute("Name");
            String runtimeID  = inElem.getAttribute("RuntimeID");
            boolean isCurrentStats = inElem.getBooleanAttribute("GetCurrentStatus", true);
            getAgentServerStats(ctx, agentName, runtimeID, isCurrentStats, outDoc.getDocumentElement());
        } finally {
            cat.endTimer("getAgentServerStats");
        }
        return outDoc;
    }

    
    /**
     * Fills outElem in three steps that share it: configuration and liveness, statistics, then up
     * to ten recent exceptions. Exceptions are looked up by runtime ID for integration servers and
     * by agent name otherwise. Later steps can overwrite attributes set by earlier ones, such as
     * Name, IsAlive and ThreadsConfigured, so this order decides the final values.
     */
    public void getAgentServerStats(YFSContext ctx, String agentName, String runtimeID, boolean isCurrentStats, YFCElement outElem) {

        getAgentServerInfo(ctx, agentName, runtimeID, outElem);

        getStats(ctx, agentName, runtimeID, isCurrentStats, outElem);
        
        if(YFCCommon.isVoid(runtimeID)) {
        	getExceptionInfo(ctx, agentName, true, outElem);
        } else {
        	getExceptionInfo(ctx, runtimeID, false, outElem);
        }
    }
    
    /**
     * Adds one Exception child per recent inbox entry tagged with this name. For integration
     * servers it falls back to the reprocess table when no inbox entry exists or when an entry is
     * marked REPROCESS.
     */
    private void getExceptionInfo(YFSContext ctx, String name, boolean isAgent, YFCElement outElem) {
    	
    		YFCElement exceptionsElem = outElem.createChild("Exceptions");
    		
    		
    		//Check if any entry in YFS_Inbox_references; if yes get the list of Exceptions for it
        PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        // Matches inbox reference rows where the name is RuntimeID and the value is this
        // component. The rows are ordered newest key first, and listWithWhere caps them at ten.
        pltQueryBuilder.appendString("Name", "=", "RuntimeID");
        pltQueryBuilder.appendAND();
        pltQueryBuilder.appendString("Value", "=", name);
        pltQueryBuilder.appendOrderBy(" Order by Inbox_Reference_key Desc");
        
        List refsByName = YFS_Inbox_ReferencesDBHome.getInstance().listWithWhere(
                ctx, pltQueryBuilder, 10);//Get the latest 10 Errors
        // Starts true so that an integration server with no inbox references still reads the
        // reprocess table. It turns false once references exist and turns true again only when an
        // inbox carries a REPROCESS marker.
        boolean reprocessFound = true;
        //Display only last 10 errors per runtimeID
        if(refsByName != null && refsByName.size() > 0) {
        		reprocessFound = false;
            	Iterator it = refsByName.iterator();
            	while(it.hasNext()) {
            		YFS_Inbox_References refName = (YFS_Inbox_References)it.next();
            		String inboxKey = refName.getInbox_Key();
            
			        // Loads every reference row of one inbox. Those rows together fill a single
			        // Exception element, one attribute per recognised row name.
			        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			        pltQryBuilder.appendString("INBOX_KEY", "=", inboxKey);
			        List refs = YFS_Inbox_ReferencesDBHome.getInstance().listWithWhere(
			                ctx, pltQryBuilder, Integer.MAX_VALUE);
			        
			        Iterator refsIt = refs.iterator();
			        YFCElement exceptionElem = exceptionsElem.createChild("Exception");
			        while(refsIt.hasNext()) {
			        		YFS_Inbox_References ref = (YFS_Inbox_References)refsIt.next();
			        		if(ref.getName().equals("ERRORCODE")) {
			        			exceptionElem.setAttribute("ErrorCode", ref.getValue());
			        		} else if(ref.getName().equals("ERRORCOUNT")) {
			        			exceptionElem.setAttribute("ErrorCount", ref.getValue());
			        			// LastErrorTime is the creation time of the ERRORCOUNT row, not of
			        			// the code or description rows.
			        			exceptionElem.setAttribute("LastErrorTime", ref.getCreatets());
			        		} else if(ref.getName().equals("ERRORDESCRIPTION")) {
			        			exceptionElem.setAttribute("ErrorDescription", ref.getValue());
			        		} else if(ref.getName().equals("ERRORTYPE")) {
			        			// A REPROCESS inbox drops its partly filled element and stops
			        			// reading that inbox. The outer loop still moves on to the next
			        			// inbox key.
			        			if(ref.getValue().equals("REPROCESS")) {
			        				exceptionsElem.removeChild(exceptionElem);
			        				reprocessFound = true;
			        				//Reprocess Exception Found; Get Exceptions from the Reprocess Table
			        				break;
			        			}
			        		}
			        }
            }
        }
        
        // Only integration servers read the reprocess table; agent exceptions come solely from
        // inbox references.
        if(!isAgent && reprocessFound) {
			 PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			 pltQryBuilder.appendString("Sub_flow_name", "=", name);
			 // Reprocess rows are matched by sub-flow name, which for an integration server is its
			 // runtime ID, and capped at ten.
			 List errorList = ReprocessErrorDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, 10);
			 
			 Iterator it = errorList.iterator();
			 while(it.hasNext()) {
				 ReprocessError err = (ReprocessError)it.next();
				 YFCElement exceptionElem = exceptionsElem.createChild("Exception");
				 exceptionElem.setAttribute("ErrorCode", err.getErrorCode());
				 // Each reprocess row stands for one failure, so its ErrorCount is fixed at 1.
				 exceptionElem.setAttribute("ErrorCount", 1L);
				 exceptionElem.setAttribute("LastErrorTime", err.getCreatets());
				 exceptionElem.setAttribute("ErrorDescription", err.getErrorString());
			 }			 
        	
        }
    }
    
    
    
    /**
     * This method returns detailed status for groups of Agents and Integration Servers.
     * For each requested Group this method will return ALL the Agents and Integration Servers
     * that are configured in it. Groups that were not requested are returned in summary form
     * (Name, NumInGroup, ActiveInGroup, Status).
     * The Group Name 'UNGROUPED' stands for all Agents and Integration Services that are not part
     * of any other group.
     * 
     * Record In:
     * <Groups GetCurrentStatus="Y|N">
     * 		<AgentIntegrationServerGroup Name="" GetCurrentStatus="Y|N">
     * 			<Agent Name="" GetCurrentStatus="Y|N"/>
     * 			<IntegrationServer Name="" RuntimeID="" GetCurrentStatus="Y|N"/>
     * 			....
     * 		</AgentIntegrationServerGroup>
     * 		....
     * </Groups>
     * 
     * Record Out: 
     * <AgentIntegrationServerGroups>
     * 		<AgentIntegrationServerGroup Name="" NumInGroup="" ActiveInGroup="" Status="Good|Warn|Bad">
     * 			<AgentServers>
     * 				<Agent Name="" Status="Good|Warn|Bad" TraceStatus="" IsAlive="Y|N" ThreadsConfigured="" TimeNeededForCompletion="" ...>
     * 					<Stats IsDynamic="" Type="ProcessingRate|ExecuteMessageSuccess|PendingJobs|..." ThresholdValue="">
     * 						<Stat Time="" Value=""/>
     * 					</Stats>
     * 				</Agent>
     * 			</AgentServers>
     * 			<IntegrationServers>
     * 				<IntegrationServer Name="" RuntimeID="" IsAlive="Y|N" ThreadsConfigured="" ...>
     * 					<Stats IsDynamic="" Type="ProcessingRate|Average|Minimum|Maximum">
     * 						<Stat Time="" Value=""/>
     * 					</Stats>
     * 				</IntegrationServer>
     * 			</IntegrationServers>
     * 		</AgentIntegrationServerGroup>
     * 	...
     * </AgentIntegrationServerGroups>	
     */
    public YFCDocument getAgentIntegrationGroupSummary(YFSContext ctx, YFCElement inElem) {
    	
    		cat.beginTimer("getAgentIntegrationGroupSummary");
        YFCDocument outDoc = YFCDocument.createDocument("AgentIntegrationServerGroups");
        try {            
            List grpNameList = new ArrayList();
            // This root-level value is replaced by each group element's own GetCurrentStatus
            // before it is used. A group element without the attribute therefore gets true, not
            // the root value.
            boolean isCurrStatus = inElem.getBooleanAttribute("GetCurrentStatus", true);
            for (Iterator it = inElem.getChildren(); it.hasNext();) {
                YFCElement grpElem = (YFCElement) it.next();

                String grpName     = grpElem.getAttribute("Name");
                grpNameList.add(grpName);
                isCurrStatus = grpElem.getBooleanAttribute("GetCurrentStatus", true);
                
                // For a named group, the agent and integration builders both write into this one
                // element. Each adds to the NumInGroup and ActiveInGroup already on it, so the
                // totals cover both kinds of member.
                YFCElement outGrpElem = outDoc.getDocumentElement().createChild("AgentIntegrationServerGroup");
                // UNGROUPED takes its members from YHMGroups' ungrouped lists rather than from the
                // group maps.
                if("UNGROUPED".equals(grpName)) {           	

                		getAgentUnGroupInfo(ctx, isCurrStatus, grpElem, outGrpElem);
                    // Build for integration servers not part of any groups
                		getIntegrationUnGroupInfo(ctx, isCurrStatus, outGrpElem);
                }
                else {
                		getAgentGroupInfo(ctx, grpName, isCurrStatus, grpElem, outGrpElem);
                		getIntegrationGroupInfo(ctx, grpName, isCurrStatus, grpElem, outGrpElem);
                		
                }
                
            }
            // After the requested groups, every other configured group gets a summary row, then
            // UNGROUPED gets one unless it was requested.
            try {
	            	List agentList = new ArrayList();
	            	if(_agentGroupMap.size() > 0) {
	            		for(Iterator grpIt = _agentGroupMap.keySet().iterator(); grpIt.hasNext();) {
	            			String grpName = (String)grpIt.next();
	            			// Every agent group name is remembered, so a group with both agents
	            			// and integration servers gets one summary row.
	            			// getAgentGroupSummaryInfo already counts active members of both
	            			// kinds.
	            			agentList.add(grpName);
	            			if(!grpNameList.contains(grpName)) {
	            					YFCElement outGrpElem = outDoc.getDocumentElement().createChild("AgentIntegrationServerGroup");
	            					getAgentGroupSummaryInfo(ctx, grpName, true, outGrpElem);
	            			}
	            		}
	            	}
	            	if(_integrationGroupMap.size() > 0) {
	            		for(Iterator it = _integrationGroupMap.keySet().iterator(); it.hasNext();) {
	            			String grpName = (String)it.next();
	            			// Integration-only groups, those absent from the agent map, get their
	            			// own summary row.
	            			if(!agentList.contains(grpName) && !grpNameList.contains(grpName)) {
	            					YFCElement outGrpElem = outDoc.getDocumentElement().createChild("AgentIntegrationServerGroup");
	        						getIntegrationGroupSummaryInfo(ctx, grpName, true, outGrpElem);
	        			}
	            		}
	            	}
	            	
	        		if(!grpNameList.contains("UNGROUPED")) {
	        			// The element is created first and removed again inside
	        			// getUnGroupedAgentSummaryInfo when nothing is ungrouped.
	        			getUnGroupedAgentSummaryInfo(ctx, true, outDoc.getDocumentElement().createChild("AgentIntegrationServerGroup"));	
	        		}
            	
               
            } catch(Exception e) {
            		throw new YFCException(e);
            }
            
            
        } finally {
        	    	cat.endTimer("getAgentIntegrationGroupSummary");
        }
        return outDoc;
    }

    /*
     * Returns the Pending Jobs stats and the server info for ALL Agents which are not part of any group,
     * along with the ActiveInGroup, NumInGroup and Status of the ungrouped Agents.
     * Agents passed in the input without a RuntimeID get the full Agent stats.
     */
    private void getAgentUnGroupInfo(YFSContext ctx, boolean isCurrStatus, YFCElement inGrpElem, YFCElement outElem) {
    
    	try {
    		cat.beginTimer("getAgentUnGroupInfo");
	    	// getUnGroupedAgentXML fills a scratch element whose Group child lists the ungrouped
	    	// agents by Name.
	    	YFCElement elem = YFCDocument.createDocument("Temp").getDocumentElement();
	    	YHMGroups grp = new YHMGroups();
	    	grp.getUnGroupedAgentXML(ctx, elem);
	    	
	    	YFCElement grpElem = elem.getChildElement("Group");
	    	outElem.setAttribute("Name","UNGROUPED");
	    	
	    	YFCElement outAgentServersElem = outElem.createChild("AgentServers");
	    	
	    	List inAgentList = new ArrayList();
    		String grpStatus = GOOD;
	    	for(Iterator inAgentIt = inGrpElem.getChildren(); inAgentIt.hasNext();) {
	    		
	    		YFCElement inAgentElem = (YFCElement)inAgentIt.next();
	    		boolean currStats = inAgentElem.getBooleanAttribute("GetCurrentStatus", true);
	    		String name = inAgentElem.getAttribute("Name");
	    		String runtimeID = inAgentElem.getAttribute("RuntimeID");
	    		// Input entries that carry a RuntimeID are integration servers and are left to
	    		// getIntegrationUnGroupInfo. Agents named in the input get full detail, and their
	    		// status is folded into the group status.
	    		if(YFCCommon.isVoid(runtimeID)) {
	    			inAgentList.add(name);
	    			YFCElement inAgentOutElem = outAgentServersElem.createChild("Agent");
	    			getAgentServerStats(ctx, name, runtimeID, currStats, inAgentOutElem);
	    			grpStatus = getStatus(inAgentOutElem.getAttribute("Status"), grpStatus);
	    		}
	    	}
	    	
    		int numInGrp = 0;
    		
        	for(Iterator it = grpElem.getChildren(); it.hasNext();) {
        		// The count is taken before the skip, so NumInGroup is the size of the ungrouped
        		// list. For example, 5 ungrouped agents with 2 named in the input give 2 full
        		// entries, 3 light entries and NumInGroup 5.
        		numInGrp++;
        		YFCElement compElem = (YFCElement)it.next();
        		String agentName = compElem.getAttribute("Name");
        		if(inAgentList.contains(agentName)) {
        			continue;
        		}
        		YFCElement agentElem = outAgentServersElem.createChild("Agent");
        		// Light entry: pending jobs, which also set Status, followed by configuration and
        		// liveness.
        		getPendingJobStats(ctx, agentName, isCurrStatus, agentElem);
        		getAgentServerInfo(ctx, agentName, "", agentElem);        		
        		String status = agentElem.getAttribute("Status");
        		grpStatus = getStatus(status, grpStatus);
        	}
        	// Reading the existing value and adding to it keeps whatever count the element already
        	// holds, rather than overwriting it.
        	int num = outElem.getIntAttribute("ActiveInGroup", 0);
    		outElem.setAttribute("ActiveInGroup", getNumActiveUnGrouped(ctx, "AGENT", grpElem) + num);
    		num = outElem.getIntAttribute("NumInGroup", 0);
    		outElem.setAttribute("NumInGroup", numInGrp + num);
    		outElem.setAttribute("Status", grpStatus);
    		
        	
        	
    	} catch(Exception e) {
    		throw new YFCException(e);
    	} finally {
    		cat.endTimer("getAgentUnGroupInfo");
    	}
    }
    
        
    /**
     * Counts members whose newest cached ExecuteMessageSuccess record (agents, keyed by Name) or
     * Invocations record (integration servers, keyed by RuntimeID) ended in the current polling
     * interval. Members with no cached statistics count as inactive.
     */
    private int getNumActiveUnGrouped(YFSContext ctx, String type, YFCElement grpElem) {
    	
    	cat.beginTimer("getNumActiveUnGrouped");
    	int numActive = 0;
    	try {
    		
    		for(Iterator it = grpElem.getChildren(); it.hasNext();) {
    			YFCElement unGrpElem = (YFCElement)it.next();
    			String name = unGrpElem.getAttribute("Name");
        		if("INTEGRATION".equals(type)) {
        			name = unGrpElem.getAttribute("RuntimeID");
        		}    			
    			
        		Map statMap = _statCache.getStatMap(name);
        		if(statMap == null || statMap.size() == 0) {
        			continue;
        		}
        		List statList = null;
        		if("AGENT".equals(type)) {
        			statList = (List)statMap.get("ExecuteMessageSuccess");
        		} else {
        			statList = (List)statMap.get("Invocations");        			
        		}
        		if(statList == null || statList.size() == 0) {
        			continue;
        		}
        		
        		// The first list entry is taken as the newest, which matches the START_TIME_STAMP
        		// DESC order of the cache queries.
        		YFS_Statistics_Detail stat = (YFS_Statistics_Detail)statList.get(0);
                if(YHMUtils.isTimestampInCurrentInterval(ctx, stat.getEnd_Time_Stamp())) {
                	numActive++;
                }
        		
    		}
    	} catch(Exception e) {
    		throw new YFCException(e);
    	} finally {
    		cat.endTimer("getNumActiveUnGrouped");
    	}
    	return numActive;
    }
    
    
    private void getIntegrationUnGroupInfo(YFSContext ctx, boolean isCurrStatus, YFCElement outGrpElem) {
    	cat.beginTimer("getIntegrationUnGroupInfo");
    	try {
    		// getUnGroupedIntegrationServiceXML fills a scratch Group element listing the
    		// ungrouped services with Name and RuntimeID.
    		YFCElement elem = YFCDocument.createDocument("Temp").getDocumentElement();
    		YHMGroups grp = new YHMGroups();
    		try {
    			grp.getUnGroupedIntegrationServiceXML(ctx, elem);
    		} catch(Exception e) {
    			throw new YFCException(e);
    		}
    		
    		YFCElement grpElem = elem.getChildElement("Group");
    		String grpStatus = GOOD;
    		
    			outGrpElem.setAttribute("Name", "UNGROUPED");
    			YFCElement outIntegrationServersElem = outGrpElem.createChild("IntegrationServers");
    		
    			int numInGrp = 0;
        		for(Iterator it = grpElem.getChildren(); it.hasNext();) {
        			numInGrp++;
        			YFCElement compElem = (YFCElement)it.next();
			   		 YFCElement outIntegrationElem = outIntegrationServersElem.createChild("IntegrationServer");
			   		 
			   		 String serviceName = compElem.getAttribute("Name");
			   		 String runtimeID = compElem.getAttribute("RuntimeID");
			   		 
			   		 outIntegrationElem.setAttribute("Name", serviceName);
			   		 outIntegrationElem.setAttribute("RuntimeID", runtimeID);

			   		 // Four series are requested by name. Each adds a Stats element when the cache
			   		 // has rows for it, or a zero-valued one in the current view.
			   		 getAgentProcessingRate(ctx, runtimeID, "Invocations", false, isCurrStatus, outIntegrationElem);
	         		 getAgentProcessingRate(ctx, runtimeID, "Minimum" ,false, isCurrStatus, outIntegrationElem);
	            	 getAgentProcessingRate(ctx, runtimeID, "Maximum" ,false, isCurrStatus, outIntegrationElem);
	            	 getAgentProcessingRate(ctx, runtimeID, "Average", false, isCurrStatus, outIntegrationElem);

			   		 // Because runtimeID is passed, configuration, trace level and heartbeats are
			   		 // looked up by runtime ID rather than by service name.
			   		 getAgentServerInfo(ctx, serviceName, runtimeID, outIntegrationElem);
			   		 
        		}
        		// With no ungrouped servers the active-count scan is skipped and both counts are
        		// written back unchanged.
        		if(numInGrp > 0) {
        			int num = outGrpElem.getIntAttribute("ActiveInGroup", 0);
	        		outGrpElem.setAttribute("ActiveInGroup", getNumActiveUnGrouped(ctx, "INTEGRATION", grpElem) + num);
	        		num = outGrpElem.getIntAttribute("NumInGroup", 0);
	        		outGrpElem.setAttribute("NumInGroup", numInGrp + num);
	        			
        		} else {
        			int num = outGrpElem.getIntAttribute("ActiveInGroup", 0);
	        		outGrpElem.setAttribute("ActiveInGroup", num);
	        		num = outGrpElem.getIntAttribute("NumInGroup", 0);
	        		outGrpElem.setAttribute("NumInGroup", numInGrp + num);
	        			
        		}
    		
    	} finally {
    		cat.endTimer("getIntegrationUnGroupInfo");
    	}
    }
    
    
    
    /**
     * Adds the agents of a named group. Agents named in the input get full detail; the remaining
     * members get configuration, pending jobs, rate series and an estimated completion time.
     * Statuses from both sets fold into the group's Status.
     */
    private void getAgentGroupInfo(YFSContext ctx, String grpName, boolean isCurrStatus, YFCElement inGrpElem, YFCElement outGrpElem) {
    	
    		String grpStatus = GOOD;
    	
    		outGrpElem.setAttribute("Name", grpName);    		
    				
    		List compList = getGroupComponents(ctx, grpName, "AGENT");
    		
    		// With no agents in the group this returns before NumInGroup, ActiveInGroup and Status
    		// are written. getIntegrationGroupInfo still fills the counts afterwards.
    		if(compList == null) {
    			cat.debug("No AGENT's configured in group: " + grpName);
    			return;
    		}
    		int num = outGrpElem.getIntAttribute("NumInGroup", 0);
    		outGrpElem.setAttribute("NumInGroup", (compList.size() + num));
    		     
    		YFCElement outAgentServersElem = outGrpElem.createChild("AgentServers");
    		
    		List inAgentList = new ArrayList();
    		
    		for(Iterator inAgentIt = inGrpElem.getChildren(); inAgentIt.hasNext();) {
    			
    			YFCElement inAgentElem = (YFCElement)inAgentIt.next();
    			String name = inAgentElem.getAttribute("Name");
    			String runtimeID = inAgentElem.getAttribute("RuntimeID");
    			boolean agentCurrStatus = inAgentElem.getBooleanAttribute("GetCurrentStatus", true);
    			// Entries carrying a RuntimeID are integration servers and are handled by
    			// getIntegrationGroupInfo.
    			if(YFCCommon.isVoid(runtimeID)) {
    				inAgentList.add(name);
    				YFCElement outAgentElem = outAgentServersElem.createChild("Agent");
    				getAgentServerStats(ctx, name, runtimeID, agentCurrStatus, outAgentElem);
    				String status = outAgentElem.getAttribute("Status");
    				grpStatus = getStatus(status, grpStatus);
    			}
    		}
    		for(Iterator compIt = compList.iterator(); compIt.hasNext();) {
    			
    			YFS_HMGroups comp = (YFS_HMGroups)compIt.next();
    			String compName = comp.getComponentName();
    			
    			if(inAgentList.contains(compName)) {
    				continue;
    			}
    				 YFCElement outAgentElem = outAgentServersElem.createChild("Agent");
		        	 // Configuration comes first, then pending jobs. The Status read just after
		        	 // comes from getPendingJobStats, which also sets _pendingTasks for the
		        	 // estimate below.
		        	 getAgentServerInfo(ctx, compName, "", outAgentElem);
		             getPendingJobStats(ctx, compName, isCurrStatus, outAgentElem);
		        	 String status = outAgentElem.getAttribute("Status");
		        	 
		        	 outAgentElem.setAttribute("Name", compName);
		        	 
	        		 // HealthMonitor reports the Invocations, Minimum, Maximum and Average series
	        		 // the way integration servers do. It is still passed as an agent, so it gets
	        		 // no zero-valued fallback for those types.
	        		 if("HealthMonitor".equals(compName)) {
	        			 
	        			 getAgentProcessingRate(ctx, compName, "Invocations", true, isCurrStatus, outAgentElem);
	            		 getAgentProcessingRate(ctx, compName, "Minimum" ,true, isCurrStatus, outAgentElem);
	               		 getAgentProcessingRate(ctx, compName, "Maximum" , true, isCurrStatus, outAgentElem);
	               		 getAgentProcessingRate(ctx, compName, "Average", true, isCurrStatus, outAgentElem);
	        			 
	        		 } else {
	        			 getAgentProcessingRate(ctx, compName, "ExecuteMessageSuccess", true, isCurrStatus, outAgentElem);
	        		 }		        	 
	        		 grpStatus = getStatus(status, grpStatus);
	        		 // TimeNeededForCompletion in minutes is the pending count divided by the
	        		 // per-minute rate. For example, 600 pending at 120 per hour is 2 per minute,
	        		 // giving 300. It is empty when either value is missing or the rate is zero.
	        		 if(_pendingTasks != -1 && _processingRate > 0) {
	        			 long t = (long)(_pendingTasks/(_processingRate/60.0));
	        			 outAgentElem.setAttribute("TimeNeededForCompletion", t);
	        		 } else {
	        			 outAgentElem.setAttribute("TimeNeededForCompletion", "");
	        		 }
	        		 // Reset after each member so the next member's estimate cannot use this
	        		 // member's count or rate.
	        		 _processingRate = -1;
	        		 _pendingTasks = -1;
	        		 
    		}
    		int i = outGrpElem.getIntAttribute("ActiveInGroup", 0);
    		outGrpElem.setAttribute("ActiveInGroup", getActiveInGroup(ctx, grpName, "AGENT") + i);
    		outGrpElem.setAttribute("Status", grpStatus);
    	
    }
    
    /**
     * Adds the integration servers of a named group. Servers named in the input get full detail,
     * and the other members get configuration and their Invocations, Minimum, Average and Maximum
     * series.
     */
    private void getIntegrationGroupInfo(YFSContext ctx, String grpName, boolean isCurrStatus, YFCElement inGrpElem, YFCElement outGrpElem) {
    		String grpStatus = GOOD;
    	
    		outGrpElem.setAttribute("Name", grpName);
    		int idx; 
    		YFCElement outIntegrationServersElem = outGrpElem.createChild("IntegrationServers");
    		List inRuntimeList = new ArrayList();
    		
    		for(Iterator inRuntimeIt = inGrpElem.getChildren(); inRuntimeIt.hasNext();) {
    			
    			YFCElement inRuntimeElem = (YFCElement)inRuntimeIt.next();
    			String name = inRuntimeElem.getAttribute("Name");
    			String runtimeID = inRuntimeElem.getAttribute("RuntimeID");
    			// Entries without a RuntimeID are agents, already handled by getAgentGroupInfo.
    			if(YFCCommon.isVoid(runtimeID)) {
    				continue;
    			}
    			boolean agentCurrStatus = inRuntimeElem.getBooleanAttribute("GetCurrentStatus", true);
    			inRuntimeList.add(runtimeID);
    			YFCElement outRuntimeElem = outIntegrationServersElem.createChild("IntegrationServer");
    			getAgentServerStats(ctx, name, runtimeID, agentCurrStatus, outRuntimeElem);
    			outRuntimeElem.getAttribute("Status");
    		}
    		
        	
        	List compList = getGroupComponents(ctx, grpName, "INTEGRATION");
    		
    		if(compList == null) {
    			cat.debug("No Integration Service's configured in group: " + grpName);
    			return;
    		}
    		
    			int num = outGrpElem.getIntAttribute("NumInGroup", 0);
        		outGrpElem.setAttribute("NumInGroup", compList.size() + num);
    		
    		
 
    		for(Iterator compIt = compList.iterator(); compIt.hasNext();) {
    			
    			YFS_HMGroups comp = (YFS_HMGroups)compIt.next();
    			String compName = comp.getComponentName();
    			
    			// Component names must contain '@'. For example, svc@RT1 gives service svc and
    			// runtime ID RT1; a name without '@' makes indexOf return -1 and substring throw.
    			idx = compName.indexOf('@');
            	String serviceName = compName.substring(0, idx);
            	String runtimeID = compName.substring(idx+1, compName.length());
            	
            	// Servers already detailed from the input are skipped, matched by runtime ID.
            	if(inRuntimeList.contains(runtimeID)) {
            		continue;
            	}
            	
            	YFCElement outAgentElem = outIntegrationServersElem.createChild("IntegrationServer");
            	outAgentElem.setAttribute("Name", serviceName);
            	outAgentElem.setAttribute("RuntimeID", runtimeID);
            	
             	// A non-empty runtimeID makes getAgentServerInfo key every lookup on the runtime
             	// ID, so compName has no effect here.
             	getAgentServerInfo(ctx, compName, runtimeID, outAgentElem);
            
            	getAgentProcessingRate(ctx, runtimeID, "Invocations", false, isCurrStatus, outAgentElem);
            	getAgentProcessingRate(ctx, runtimeID, "Minimum" ,false, isCurrStatus, outAgentElem);
            	getAgentProcessingRate(ctx, runtimeID, "Average", false, isCurrStatus, outAgentElem);
            	getAgentProcessingRate(ctx, runtimeID, "Maximum" ,false, isCurrStatus, outAgentElem);
            	
    		}
    		int i = outGrpElem.getIntAttribute("ActiveInGroup", 0);
    		// Adds this group's active integration servers to any active agents already counted by
    		// getAgentGroupInfo.
    		outGrpElem.setAttribute("ActiveInGroup", getActiveInGroup(ctx, grpName, "INTEGRATION") + i);
    		
    }
    

    /**
     * Writes the UNGROUPED summary row: Status from the ungrouped agents' pending jobs, and counts
     * covering both ungrouped agents and ungrouped integration servers.
     */
    private void getUnGroupedAgentSummaryInfo(YFSContext ctx, boolean isCurrStatus, YFCElement outElem) {
        cat.beginTimer("getUnGroupedAgentSummaryInfo");
        try {
            YFCElement elem = YFCDocument.createDocument("Temp").getDocumentElement();
            YHMGroups grp = new YHMGroups();
            grp.getUnGroupedAgentXML(ctx, elem);
            
            YFCElement grpElem = elem.getChildElement("Group");
            
            YFCElement intElem = YFCDocument.createDocument("Temp").getDocumentElement();
            try {
            	grp.getUnGroupedIntegrationServiceXML(ctx, intElem);
            } catch(Exception e) {
            	throw new YFCException(e);
            }
            YFCElement intGrpElem = intElem.getChildElement("Group");
            
	        // When nothing is ungrouped the row is removed from the root. This relies on the
	        // caller having created outElem as a direct child of the document root.
	        if(!grpElem.hasChildNodes() && !intGrpElem.hasChildNodes()) {
	        	outElem.getOwnerDocument().getDocumentElement().removeChild(outElem);
	        	return;
	        } else {
	        	outElem.setAttribute("Name", "UNGROUPED");
	        }
            
            int numInGrp = 0;
            String grpStatus = "Good";
            
            
            for(Iterator it = grpElem.getChildren(); it.hasNext();) {
        		numInGrp++;
        		YFCElement compElem = (YFCElement)it.next();
        		
        		String agentName = compElem.getAttribute("Name");
        		// A fresh scratch element per agent means the pending-job Stats are discarded and
        		// only the Status is kept.
        		YFCElement tempElem = YFCDocument.createDocument("Temp").getDocumentElement();
        		getPendingJobStats(ctx, agentName, isCurrStatus, tempElem);
        		String status = tempElem.getAttribute("Status");
        		grpStatus = getStatus(status, grpStatus);
        	}
            outElem.setAttribute("Status", grpStatus);
        	
            int num = outElem.getIntAttribute("ActiveInGroup", 0);
        	outElem.setAttribute("ActiveInGroup", getNumActiveUnGrouped(ctx, "AGENT", grpElem) + num);
        	num = outElem.getIntAttribute("NumInGroup", 0);
        	outElem.setAttribute("NumInGroup", numInGrp + num);
            
        	
            numInGrp = 0;
            // Integration servers are only counted here. Their active count keys on RuntimeID and
            // is added on top of the agent count already written.
            for(Iterator intIt = intGrpElem.getChildren(); intIt.hasNext();) {
            	numInGrp++;
            	intIt.next();
            }
            num = outElem.getIntAttribute("ActiveInGroup", 0);
                     
            outElem.setAttribute("ActiveInGroup", getNumActiveUnGrouped(ctx, "INTEGRATION", intGrpElem) + num);
            
            num = outElem.getIntAttribute("NumInGroup", 0);
            outElem.setAttribute("NumInGroup", numInGrp + num);

        } catch (Exception e) {
        	throw new YFCException(e);
        } finally {
        	cat.endTimer("getUnGroupedAgentSummaryInfo");
        }
        
    }
    
    /**
     * Folds one member's status into the group status: Bad is kept once reached, and a Good member
     * never lowers the result. For example, Good+Warn gives Warn, Warn+Good stays Warn, Warn+Bad
     * gives Bad, and Bad+Good stays Bad.
     */
    private String getStatus(String currStatus, String grpStatus) {
    	
    	if(BAD.equals(grpStatus)) {
			grpStatus = BAD;
		} else if(BAD.equals(currStatus)) {
			grpStatus = BAD;
		} else if(WARN.equals(currStatus)) {
			grpStatus = WARN;
		}
    	return grpStatus;
    }
    
    
    /**
     * Summary row for a group that was not requested. One scratch element is reused for every
     * member; getPendingJobStats overwrites its Status on each call, so the value read right after
     * a call belongs to that member.
     */
    private void getAgentGroupSummaryInfo(YFSContext ctx, String grpName, boolean isCurrStatus, YFCElement outGrpElem) {
    		
    	try {
    		cat.beginTimer("getAgentGroupSummaryInfo");
	    		YFCElement elem = YFCDocument.createDocument("Group").getDocumentElement();
	    		outGrpElem.setAttribute("Name", grpName);
	    		
	    		List compList = getGroupComponents(ctx, grpName, "AGENT");
	    		
	    		if(compList == null) {
	    			cat.debug("No AGENT's configured in group: " + grpName);
	    			return;
	    		}
	    		
	    		int num = outGrpElem.getIntAttribute("NumInGroup", 0);
	    		outGrpElem.setAttribute("NumInGroup", (compList.size() + num));
	    		
	    		String grpStatus = GOOD;
	    		for(Iterator compIt = compList.iterator(); compIt.hasNext();) {
	    			
	    			YFS_HMGroups comp = (YFS_HMGroups)compIt.next();
	    			getPendingJobStats(ctx, comp.getComponentName(), isCurrStatus, elem);        		
	        		
	        		String status = elem.getAttribute("Status");
	        		grpStatus = getStatus(status, grpStatus);
	        		
	        		
	        	}
	    		int i = outGrpElem.getIntAttribute("ActiveInGroup", 0);
	    		// ActiveInGroup adds active agents and then active integration servers under the
	    		// same group name. This is why the caller skips integration summaries for groups
	    		// already present in the agent map.
	    		outGrpElem.setAttribute("ActiveInGroup", getActiveInGroup(ctx, grpName, "AGENT") + i);
	    		
	    		i = outGrpElem.getIntAttribute("ActiveInGroup", 0);
	    		outGrpElem.setAttribute("ActiveInGroup", getActiveInGroup(ctx, grpName, "INTEGRATION") + i);
	    		outGrpElem.setAttribute("Status", grpStatus);
	    		
    	} finally {
    		cat.endTimer("getAgentGroupSummaryInfo");
    	}
        
    }
            
    /**
     * Counts a group's members of one type whose newest activity record ended in the current
     * polling interval. A group with no members of that type gives 0.
     */
    private int getActiveInGroup(YFSContext ctx, String grpName, String type) {

    	cat.beginTimer("getActiveInGroup");
    	int numActive = 0;
        try {
    		List agentList = getGroupComponents(ctx, grpName, type);
    		if(agentList == null) {
    			return 0;
    		}
	    	for(Iterator compIt = agentList.iterator(); compIt.hasNext();) {
	    		YFS_HMGroups comp = (YFS_HMGroups)compIt.next();
	    		String compName = comp.getComponentName();
	    		
	    		String name = "";
	    		// HealthMonitor is looked up under its own name and judged by Invocations. Other
	    		// integration members are looked up by the runtime ID after '@', and other agents
	    		// by component name.
	    		if("HealthMonitor".equalsIgnoreCase(compName)) {
	    			name = compName;
	    		} else {
		    		
		    		if("INTEGRATION".equals(type)) {
		    			int idx = compName.indexOf('@');
		            	String serviceName = compName.substring(0, idx);
		            	String runtimeID = compName.substring(idx+1, compName.length());
		            	name = runtimeID;
		    		} else {
		    			name = compName;
		    		}    	  
	    		}

	    		Map statMap = _statCache.getStatMap(name);
	    		if(statMap == null || statMap.size() == 0) {
	    			continue;
	    		}
	    		List statList = null;
	    		if("HealthMonitor".equals(name)) {
	    			statList = (List)statMap.get("Invocations");
	    		} else if("AGENT".equals(type)) {
	    			statList = (List)statMap.get("ExecuteMessageSuccess");
	    		} else {
	    			statList = (List)statMap.get("Invocations");        			
	    		}
	    		if(statList == null || statList.size() == 0) {
	    			continue;
	    		}
	    		
	    		YFS_Statistics_Detail stat = (YFS_Statistics_Detail)statList.get(0);
                if(YHMUtils.isTimestampInCurrentInterval(ctx, stat.getEnd_Time_Stamp())) {
                	numActive++;
                }
	    		
	    	}
        } finally {
        		cat.endTimer("getActiveInGroup");
        }
    	return numActive;
    }
    /**
     * Returns null when the group has no components of this type. Callers treat null as an empty
     * group.
     */
    private List getGroupComponents(YFSContext ctx, String grpName, String type) {
    	List outList = null;
    	if("AGENT".equals(type)) {
    		outList = (List)_agentGroupMap.get(grpName);
    	} else {
    		outList = (List)_integrationGroupMap.get(grpName);
    	}
    	return outList;
    }
    
    /**
     * Statistics section of a single-component report. Agents get pending jobs, every cached rate
     * series and an estimated completion time; integration servers get their rate series only.
     */
    private void getStats(YFSContext ctx, String name, String runtimeID, boolean isCurrentStatus, YFCElement inElem) {

    	// Cleared first so an estimate never mixes in values left by an earlier component handled
    	// by this instance.
    	this._pendingTasks = -1;
    	this._processingRate = -1;
    	if(YFCCommon.isVoid(runtimeID)) {
    		getPendingJobStats(ctx, name, isCurrentStatus, inElem);
    		getAgentProcessingRate(ctx, name, true, isCurrentStatus, inElem);
    		if(this._pendingTasks != -1 && this._processingRate != -1 && _processingRate != 0) {
    			// Minutes to drain the queue: pending divided by hourly rate over 60. For example,
    			// 900 pending at 180 per hour gives 900 / 3 = 300.
    			long t = (long)(_pendingTasks/(_processingRate/60.0));
    			inElem.setAttribute("TimeNeededForCompletion", t);
    		} else {
    			inElem.setAttribute("TimeNeededForCompletion", "");           			
    		}
				
    	} else {
    		// Name and RuntimeID are written after the rate series, so they replace the runtime ID
    		// that the rate code wrote as Name.
    		getAgentProcessingRate(ctx, runtimeID, false, isCurrentStatus, inElem);
    		inElem.setAttribute("Name", name);
    		inElem.setAttribute("RuntimeID", runtimeID);
    		
    	}
    } 
    

    /**
     * Emits one Stats series for each statistic type cached under this name, or placeholder zero
     * series when nothing is cached.
     */
    private void getAgentProcessingRate(YFSContext ctx, String name, boolean isAgent, boolean isCurrentStatus, YFCElement outElem) {
    	
    	try {
    		Map statCache  = _statCache.getStatMap(name);
    		if(statCache != null && statCache.size() > 0) {
    			Iterator it = statCache.keySet().iterator();
    			while(it.hasNext()) {
    				String statType = (String)it.next();
    				cat.debug("statType is: " + statType + " for agent: " + name);
    				outElem.setAttribute("Name", name);
    				getAgentProcessingRate(ctx, name, statType, isAgent, isCurrentStatus, outElem);
    			}
    		} else {
    			// With nothing cached, the current view still gets a zero ProcessingRate series,
    			// and integration servers also get zero Average, Minimum and Maximum. The
    			// historical view gets no series.
    			if(isCurrentStatus) {
    				cat.debug("No Stats collected for: " + name + " returning stats element with a zero stat.");
    				getZeroStatElem(ctx, outElem, "N", "ProcessingRate");
    				if(!isAgent) {
    					getZeroStatElem(ctx, outElem, "N", "Average");
    					getZeroStatElem(ctx, outElem, "N", "Minimum");
    					getZeroStatElem(ctx, outElem, "N", "Maximum");
    				}
    			}
    		}
    	} catch(Exception e) {
    		throw new YFCException(e);
    	}
    }
    
	
    /**
     * Adds a Stats element of the given type holding one zero-valued Stat. Its Time is the start
     * of the current polling slot.
     */
    private void getZeroStatElem(YFSContext ctx, YFCElement outElem, String isDynamic, String type) {
        YFCElement statsElem = outElem.createChild("Stats");
        statsElem.setAttribute("IsDynamic", isDynamic);
        statsElem.setAttribute("Type", type);
        YFCElement statElem  = statsElem.createChild("Stat");
        
        YTimestamp currTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
        // The poll interval is treated as milliseconds and converted to whole minutes. A value
        // under 60000 gives 0, and getNextInterval would then divide by zero.
        int interval = (int)YHMUtils.getStatPollInterval()/60000;
        YFCDateUtils.addMinutes(currTime, -interval);
        int delay = getNextInterval(interval, currTime);
        // Steps back one interval and then forward to the next slot boundary. With a 5-minute
        // interval, 10:17 becomes 10:12 and then 10:15; 10:20 becomes 10:15 and then 10:20.
        // Seconds are stripped afterwards.
        YFCDateUtils.addMinutes(currTime, delay);
        YFCDateUtils.stripSeconds(currTime);
        statElem.setAttribute("Time", currTime);
        statElem.setAttribute("Value", 0L);    	
        
    }
    
    /**
     * Minutes from the timestamp's minute to the next multiple of divisor, from 1 to divisor. For
     * example, minute 17 with divisor 5 gives 3, and minute 15 gives 5, a full step rather than 0.
     */
    private int getNextInterval(int divisor, YTimestamp oTs) {
    	
    	Calendar oCal = Calendar.getInstance();
    	oCal.setTime(oTs);
    	int current = 0;
    	
    	current = oCal.get(Calendar.MINUTE);

        int rem = current%divisor;

        int delay = divisor - rem;

        return delay;
    	
    }
    
    /**
     * Builds the Stats output for one statistic type of one component. Rate types become hourly
     * values and set _processingRate; ExecuteMessageSuccess also gets a raw-count series. Every
     * non-empty series is replaced by its bucketed form.
     */
    private void getAgentProcessingRate(YFSContext ctx, String name, String statType, boolean isAgent, boolean isCurrentStatus, YFCElement outElem) {
        
    	cat.debug("AgentProcessingRate...... name is: " + name + " statType is: " + statType + " isAgent is: " + isAgent + " isCurrStatus is: " + isCurrentStatus);
        cat.beginTimer("getAgentProcessingRate");
        YFCElement statsElem = null;
        YFCElement execStatsElem = null;
        try {
        
	        	
	    		List jvmList = getAgentIntegrationHeartbeats(ctx, name);
	    		
	    		// IsAlive reflects only whether the heartbeat cache has entries for this name.
	    		if(jvmList != null && jvmList.size() > 0) {
	    			outElem.setAttribute("IsAlive", "Y");
	    		} else {
	    			outElem.setAttribute("IsAlive", "N");
	    		}
	    		
	    		List statsList = getStatsRecords(ctx, name, statType, isCurrentStatus);	
	    		
	    		if(statsList != null && statsList.size() > 0) {    		 	
		    		 statsElem = outElem.createChild("Stats");
		    		 
		    		 // Activity counts appear as a static ProcessingRate series.
		    		 // ExecuteMessageSuccess also gets a dynamic series carrying the raw counts.
		    		 // Minimum, Maximum and Average keep their own names as static series, and any
		    		 // other type is dynamic under its own name.
		    		 if("ExecuteMessageSuccess".equals(statType) || "Invocations".equals(statType)) {
		    			 statsElem.setAttribute("IsDynamic", "N");
		    			 statsElem.setAttribute("Type", "ProcessingRate");
		    			 if("ExecuteMessageSuccess".equals(statType)) {
		    				 execStatsElem = outElem.createChild("Stats");
		    				 execStatsElem.setAttribute("IsDynamic", "Y");
		    				 execStatsElem.setAttribute("Type", "ExecuteMessageSuccess");
		    			 }
		    		} else if("Average".equals(statType) || "Minimum".equals(statType) || "Maximum".equals(statType)) {
		    			statsElem.setAttribute("IsDynamic", "N");
		    			statsElem.setAttribute("Type", statType);
		    		} else {
		    			statsElem.setAttribute("IsDynamic", "Y");
		    			statsElem.setAttribute("Type", statType);        			
		    		}
		    		 
	    		for(Iterator it = statsList.iterator(); it.hasNext();) {
	    			
	    			YFS_Statistics_Detail s = (YFS_Statistics_Detail)it.next();
	    			YTimestamp begTime = s.getStart_Time_Stamp();
	    			YTimestamp endTime = s.getEnd_Time_Stamp();
	    			
	    			// In the current view a record is used only if it ended after now minus one
	    			// poll interval and not after now.
	    			if(isCurrentStatus) {
	    				YTimestamp currTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
	    				YTimestamp prevTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
	    				YFCDateUtils.addMinutes(prevTime, -((int)YHMUtils.getStatPollInterval()/60000));
	    				YTimestamp currStatTime = s.getEnd_Time_Stamp();
	    				if(currStatTime.gt(prevTime) && currStatTime.lte(currTime)) {
	    					
	    					YFCElement stat = statsElem.createChild("Stat");
				    		stat.setAttribute("Time", s.getStart_Time_Stamp());
	    					
				    		double value = s.getStatistics_Value();
				    		if("ExecuteMessageSuccess".equals(statType) || "Invocations".equals(statType)) {
				    			if("ExecuteMessageSuccess".equals(statType)) {
				    				YFCElement execStatElem = execStatsElem.createChild("Stat");
				    				execStatElem.setAttribute("Time", s.getStart_Time_Stamp());
				    				// The raw count is recorded before value is converted to an
				    				// hourly rate below.
				    				execStatElem.setAttribute("Value", (long)value);
				    			}
					        	value = getHourlyValue(begTime, endTime, value);
					        	// When several records pass the window check, the last one
					        	// iterated sets the rate.
					        	_processingRate = (long)value;
					        
					        }
				    		stat.setAttribute("Value", (long)value);
	    				} else {
	    					YFCElement stat = statsElem.createChild("Stat");
	    					// A record outside the window becomes a zero Stat stamped one poll
	    					// interval before now.
	    					YFCDateUtils.addMinutes(currTime, -((int)YHMUtils.getStatPollInterval()/60000));
		    				stat.setAttribute("Time", currTime);
		    				stat.setAttribute("Value", 0L);
	    				}
	    				
	    			} else {
	    				YFCElement stat = statsElem.createChild("Stat");
			    		stat.setAttribute("Time", s.getStart_Time_Stamp());
			    		
			    		double value = s.getStatistics_Value();
			    		if("ExecuteMessageSuccess".equals(statType) || "Invocations".equals(statType)) {
				        	if("ExecuteMessageSuccess".equals(statType)) {
			    				YFCElement execStatElem = execStatsElem.createChild("Stat");
			    				execStatElem.setAttribute("Time", s.getStart_Time_Stamp());
			    				execStatElem.setAttribute("Value", (long)value);
			    			}
				        	value = getHourlyValue(begTime, endTime, value);
				        	// In the historical view every record is shown, but only a record
				        	// ending in the current interval sets _processingRate.
				        	if(YHMUtils.isTimestampInCurrentInterval(ctx, s.getEnd_Time_Stamp())) {
				        		_processingRate = (long)value;
				        	}
				        }
			    		
			    		stat.setAttribute("Value", (long)value);
	    			}
	    		}
	    		
		    		
	    		} else if(isCurrentStatus) {
	    			statsElem = outElem.createChild("Stats");

		    		if("ExecuteMessageSuccess".equals(statType) || "Invocations".equals(statType)) {
		    			statsElem.setAttribute("IsDynamic", "N");
		    			statsElem.setAttribute("Type", "ProcessingRate");
		    		} else if("Maximum".equals(statType) || "Minimum".equals(statType) || "Average".equals(statType)) {
		    			statsElem.setAttribute("IsDynamic", "N");
		    			statsElem.setAttribute("Type", statType);
		    		} else {
		    			statsElem.setAttribute("IsDynamic", "Y");
		    			statsElem.setAttribute("Type", statType);        			
		    		}    			
	    			YFCElement stat = statsElem.createChild("Stat");
	    			YTimestamp currTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
	    			YFCDateUtils.addMinutes(currTime, -((int)YHMUtils.getStatPollInterval()/60000));
    				stat.setAttribute("Time", currTime);
					stat.setAttribute("Value", 0L);        				
	    			
	    		}
	    		// Each non-empty series is replaced by its bucketed copy. The copy is appended at
	    		// the end of outElem, so series order can change.
	    		if(statsElem != null && statsElem.hasChildNodes()) {
	    			YFCDocument statsDoc = bucketStats(ctx, statsElem, isCurrentStatus);
	    			outElem.removeChild(statsElem);
	    			outElem.importNode(statsDoc.getDocumentElement());
	    		}
	    		if(execStatsElem != null && execStatsElem.hasChildNodes()) {
	    			YFCDocument execStatsDoc = bucketStats(ctx, execStatsElem, isCurrentStatus);
	    			outElem.removeChild(execStatsElem);
	    			outElem.importNode(execStatsDoc.getDocumentElement());
	    		}
	        
        } finally {
        	     cat.endTimer("getAgentProcessingRate");
        }
    }
    
    
    /**
     * Buckets a Stats element over a window ending now. The window starts one poll interval
     * earlier for the current view and four hours earlier otherwise; YHMStatsBucketing.formatStats
     * produces the returned document.
     */
    private YFCDocument bucketStats(YFSContext ctx, YFCElement statsElem, boolean isCurrentStatus) {
		YTimestamp endTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		
		if(isCurrentStatus) {
			YFCDateUtils.addMinutes(startTime, -((int)YHMUtils.getStatPollInterval())/60000);
		} else {
			YFCDateUtils.addHours(startTime, -4);
		}
		
		cat.debug("StatsElem before bucketing is: " + statsElem.getString());
		cat.debug("startTime is: " + startTime.toGMTString() + " endTime is: " + endTime.toGMTString());
		YFCDocument statsDoc = YHMStatsBucketing.formatStats(startTime, endTime, statsElem);
		cat.debug("StatsDoc after bucketing is: " + statsDoc.getString());
		return statsDoc;
    }
    
    
    /**
     * Scales a count over its record's span to a per-hour value. For example, 30 over 5 minutes is
     * 60*30/5 = 360. A zero-minute span divides by zero in floating point, giving infinity, or NaN
     * when value is also 0.
     */
    private double getHourlyValue(YTimestamp begTime, YTimestamp endTime, double value) {
		long min = YFCDateUtils.diffInMinutes(begTime, endTime);
    	return (60*value)/min;
    	
    }
    /**
     * Returns the cached list for this name and type as it stands, or null when either is absent.
     * Its time range is whatever the constructor's cache query loaded.
     */
    private List getStatsRecords(YFSContext ctx, String agentName, String type, boolean isCurrentStatus) {
    	
    	List outList = null;
    	YTimestamp endTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		YFCDateUtils.addHours(startTime, -4);
		
    	Map statMap = _statCache.getStatMap(agentName);
    	if(statMap == null) {
    		return null;
    	}
    	List l = (List)statMap.get(type);
    	if(l == null) {
    		return null;
    	}
    	
    	outList = l;
    	
    	return outList;
    } 
    
    /**
     * Threshold lookup order: the per-name map, then the yantra.hm.agent.threshold property, then
     * DEFAULT_AGENT_THRESHOLD. A non-numeric property makes Long.parseLong throw.
     */
    private long getThreshold(String name) {
        
        long threshold = 0;

        Long th = (Long)_thresholdMap.get(name); 
        if(th != null) {
            threshold = th.longValue() ;
        } else {
            String temp = YFCConfigurator.getInstance().getProperty(
                  "yantra.hm.agent.threshold");

            if(YFCCommon.isVoid(temp)) {
            	threshold = YHMAgentStats.DEFAULT_AGENT_THRESHOLD;

            	cat.debug("Using Default Agent Threshold: "+YHMAgentStats.DEFAULT_AGENT_THRESHOLD +
            			 " for agent: " + name);
            	
            } else {
            	threshold = Long.parseLong(temp);
            	cat.debug("Using System Default Agent Threshold as specified by " +
            			"yantra.hm.agent.threshold property... " + threshold + " for agent: " + name);
            }
        }
        
        return threshold;
    }
        
    private void getPendingJobStats(YFSContext ctx, String name, boolean isCurrentStats, YFCElement outElem) {

    	cat.beginTimer("getPendingJobStats");
    	long threshold = 0;

    	try {
    		// On a lookup failure, such as an unparsable property, the error is logged and
    		// threshold stays 0. Any positive pending count is then Bad.
    		threshold = getThreshold(name);
    	} catch(Exception e) {
    		cat.error(e);
    	}
 
 		outElem.setAttribute("Name", name);
		YTimestamp endTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		YFCDateUtils.addHours(startTime, -4);
		// Warn starts above 80% of the threshold. For example, threshold 500 gives 400: a count of
		// 450 is Warn, 400 is Good and 501 is Bad.
		double warnThreshold = threshold * .8;
		
        List jobList = _snapshotCache.getSnapshotList(name);
        // No snapshots: Status Good and an empty PendingJobs series that still carries the
        // threshold.
        if(jobList == null || jobList.size() == 0) {
        	
        		cat.debug("No Stats Collected for agent: " + name);
        		outElem.setAttribute("Status", "Good");
        		YFCElement statsElem = outElem.createChild("Stats");
			    statsElem.setAttribute("Type", "PendingJobs");
			    statsElem.setAttribute("IsDynamic", "N");
			    statsElem.setAttribute("ThresholdValue", threshold);
			    
			    // The timer is closed here because this early return skips the endTimer at the end
			    // of the method.
			    cat.endTimer("getPendingJobStats");
        		return;
        }
        
        if(isCurrentStats) {
        	
	        YFCElement statsElem = outElem.createChild("Stats");
	        statsElem.setAttribute("Type", "PendingJobs");
	        statsElem.setAttribute("IsDynamic", "N");
	        statsElem.setAttribute("ThresholdValue", threshold);
	        	
	        String status = "Good";
	        double value = 0;
	        // The first snapshot is treated as the newest and is the only one the current view
	        // considers.
	        YFS_Snapshot s = (YFS_Snapshot)jobList.get(0);
		        YTimestamp currTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		        YTimestamp prevTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
		        YFCDateUtils.addMinutes(prevTime, -((int)YHMUtils.getStatPollInterval()/60000));
		        YTimestamp currStatTime = s.getStatTimeStamp();
		        
		        // Only a snapshot taken after now minus one poll interval and not after now
		        // counts. An older one leaves the series empty and the Status Good.
		        if(currStatTime.gt(prevTime) && currStatTime.lte(currTime)) {		        	
			        cat.debug("Stats in current timeInterval.");
			        YFCElement stat  = statsElem.createChild("Stat");
			        stat.setAttribute("Time", s.getStatTimeStamp());	
		        	value = s.getStatisticsValue();
		        	stat.setAttribute("Value", (long)value);
			        // For example, with threshold 10000, a count of 12000 is Bad, 9000 is Warn and
			        // 8000 is Good.
			        if(value > threshold) {
			            status = "Bad";
			        } else if(value > warnThreshold) {
			            status = "Warn";
			        } else {
			            status = "Good";
			        }
			        outElem.setAttribute("Status", status);
			        statsElem.setAttribute("ThresholdValue", threshold);
		        	_pendingTasks = (long)value;
		        	
		        	
		        } else {
		        	cat.debug("Stats not in current time interval, returning Status as GOOD.");
		        	statsElem.setAttribute("ThresholdValue", threshold);
		        	outElem.setAttribute("Status", "Good");
		        	
		        }
		 
	        
        } else {
        	
	        // Historical view: every snapshot becomes a Stat, while Status and _pendingTasks come
	        // from the first snapshot alone.
	        Iterator it = jobList.iterator();
	        YFCElement statsElem = outElem.createChild("Stats");
	        statsElem.setAttribute("Type", "PendingJobs");
	        statsElem.setAttribute("IsDynamic", "N");
	        statsElem.setAttribute("ThresholdValue", threshold);
	        
		    String status = "Good";
		    while(it.hasNext()) {
		        YFS_Snapshot s = (YFS_Snapshot)it.next();
		        YFCElement stat  = statsElem.createChild("Stat");
		        stat.setAttribute("Time",s.getStatTimeStamp());
		        long value = (long)s.getStatisticsValue(); 
		        stat.setAttribute("Value", value);
		       
		    }
		    
		    YFS_Snapshot s = (YFS_Snapshot)jobList.get(0);
		    // A newest snapshot from an earlier interval yields Good and leaves _pendingTasks
		    // unchanged.
		    if(YHMUtils.isTimestampInCurrentInterval(ctx, s.getStatTimeStamp())) {
		    		long value = (long)s.getStatisticsValue();
					if(value > threshold) {
				        status = "Bad";
				    } else if(value > warnThreshold) {
				        status = "Warn";
				    } else {
				        status = "Good";
				    }
					_pendingTasks = value;
		    } else {
		    		status = "Good";
		    }
		    
			outElem.setAttribute("Status",status);
        }
    	cat.endTimer("getPendingJobStats");
    }
    
    
    /**
     * Looks up the flow named agentName and classes it as an integration server when its type is
     * "00", otherwise as an agent. A missing flow throws.
     */
    private boolean getIsAgentServer(YFSContext ctx, String agentName) {
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("FLOW_NAME", "=", agentName);
        
        boolean isAgent = false;
        
        YFS_Flow flow = YFS_FlowDBHome.getInstance()
    	.selectWithWhere(ctx, pltQryBuilder);
        
        if(flow == null) {
    		throw new YFCException("Invalid Name specified.");
    	}
        
        String flowType = flow.getFlowType();
        
        if("00".equals(flowType)) {
			isAgent = false;
		} else {
			isAgent = true;
		}

        
        return isAgent;
        
    }
    
    
    private List getAgentIntegrationHeartbeats(YFSContext ctx, String name) {
        return _heartbeatCache.getHeartbeatList(name);
    }
    
    
    /**
     * Writes configuration and liveness for one component: CollectPendingJobs, IsAlive, JVM rows,
     * ServerName, ThreadsConfigured, TraceStatus and, for agents, messaging settings. A non-empty
     * runtimeID selects the integration path and keys every lookup on it.
     */
    private void getAgentServerInfo(YFSContext ctx, String agentName, String runtimeID, YFCElement inElem) {

        cat.beginTimer("getAgentServerInfo");
        String name="";
        boolean isAgent;
        if(!YFCCommon.isVoid(runtimeID)) {
        	isAgent = false;
        	name = runtimeID;
        } else {
        	isAgent = true;
        	name = agentName;
        }
        
        // HealthMonitor, matched without regard to case, needs no flow or sub-flow records and
        // takes a fixed ServerName and its own trace category.
        boolean isHealthMonitor = "HealthMonitor".equalsIgnoreCase(name);
        
        YFS_Agent_Criteria criteria = null;
        String collectingStats = null;
        
        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendString("AGENT_CRITERIA_ID", "=", name);
        
        criteria = YFS_Agent_CriteriaDBHome.getInstance()
    	.selectWithWhere(ctx, pltQryBuilder);
        
        if(criteria != null) {
	        YFCElement msgXML = criteria.getMessageXMLForAgent(YFCDocument.createDocument("Message"));
	        collectingStats = msgXML.getAttribute("CollectPendingJobs");
	        // An agent criteria message without CollectPendingJobs counts as Y.
	        if(collectingStats == null) {
	        	collectingStats = "Y";
	        }
        } else if(isHealthMonitor) {
        	collectingStats = "N";
        }
        inElem.setAttribute("CollectPendingJobs", collectingStats);
        List jvms = getAgentIntegrationHeartbeats(ctx, name);
        
        if(jvms != null && jvms.size() != 0) {
        	
        	inElem.setAttribute("IsAlive", "Y");
        	YFCElement jvmsElem = inElem.createChild("JVMs");
        	
        	// ServerName and ThreadsConfigured are first taken from the first heartbeat. The
        	// sub-flow server and configuration read below can replace them.
        	YFS_Heartbeat tempHb = (YFS_Heartbeat)jvms.get(0);
        	inElem.setAttribute("ServerName", tempHb.getServerName());
        	inElem.setAttribute("ThreadsConfigured", tempHb.getThreadsConfigured());
        	
            for(Iterator it = jvms.iterator(); it.hasNext();) {
                YFS_Heartbeat hb = (YFS_Heartbeat)it.next();
                YFCElement jvmElem = jvmsElem.createChild("JVM");
                jvmElem.setAttribute("ServerID", hb.getServerId());
                jvmElem.setAttribute("HostName", hb.getHostName());
                jvmElem.setAttribute("JVMStartTime", hb.getServerStartTime());
                jvmElem.setAttribute("ActiveThreads", hb.getActiveThreads());
            }
        } else {
        	
        	// No heartbeats: NumberOfJVMs 0 and IsAlive N, with no JVMs element.
        	inElem.setAttribute("NumberOfJVMs", 0L);
        	inElem.setAttribute("IsAlive", "N");
        }
        
        YFS_SubFlow sf = null;
        
        if(!isHealthMonitor) {
	        if(isAgent){
	            PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	            pltQueryBuilder.appendString("flow_name", "=", name);
	           
	            YFS_Flow f = YFS_FlowDBHome.getInstance()
	            .selectWithWhere(ctx, pltQueryBuilder);
	            if (f == null) {
	                cat.warn("FlowName record does not exist for Agent: " + name);
	                // Without a flow or sub-flows the method returns here, so trace and
	                // configuration attributes stay unset and no exception is raised.
	                return;
	            }
	            if (f.getSubFlowList() == null || f.getSubFlowList().isEmpty()) {
	                cat.warn("No SubFlows Configured for Agent: " + name);
	                return;
	            }
	    
	            sf = (YFS_SubFlow) f.getSubFlowList().get(0);
	            // The first sub-flow is used unless its sequence number is 1 and another exists.
	            // For example, sequence numbers [1, 2] select the second, while a lone sequence 1
	            // is kept.
	            if(sf.getSeqNo() == 1 && f.getSubFlowList().size() > 1) {
	            	sf = (YFS_SubFlow) f.getSubFlowList().get(1);
	            }
	            
	        } else {
	            PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	            pltQueryBuilder.appendString("SUB_FLOW_NAME", "=", name);
	            sf = YFS_SubFlowDBHome.getInstance()
	            .selectWithWhere(ctx, pltQueryBuilder);
	        }
        }
        
        YFCElement configElem = null;
        if(!isHealthMonitor) {
            if (sf == null) {
                // Outside HealthMonitor a missing sub-flow is an error. For agents this is reached
                // only after the early returns above.
                throw new YFCException("Agent " + name + " Not found in YFS_SUB_FLOW table...");
            }
            
            YFCDocument configDoc = null;
            try {
                configDoc = YFCDocument.parse(sf.getConfigXML());
            } catch (Exception e) {
                throw new YFCException(e);
            }
                       
            configElem = configDoc.getDocumentElement();
            
            YFS_Server s = sf.getServer();
            if(s != null) {
	            // The server configured on the sub-flow overrides the heartbeat's ServerName.
	            inElem.setAttribute("ServerName", s.getServerName());
            } else {
            	cat.warn("Agent: " + name + " does not have a corresponding Server configured.");
            }
            
            

        } else {
        	inElem.setAttribute("ServerName", "HealthMonitor");
        }
        
        
        if(isHealthMonitor) {
        	// HealthMonitor's trace level is read from the HealthMonitor category for All. An
        	// empty result is reported as OFF, as in the branches below.
        	String traceStatus = YFCLogManager.getTraceLevel("HealthMonitor", "All");
        	if(YFCCommon.isVoid(traceStatus)) {
        		traceStatus = "OFF";
        	}
        	
        	inElem.setAttribute("TraceStatus", traceStatus);
        	
        } else if(!isAgent) {
        	// Integration servers take their thread count from the first Link whose IsReceiver is
        	// Y. Their trace level comes from the FLOWS category under the runtime ID.
        	for(Iterator it = configElem.getChildren(); it.hasNext();) {
                YFCElement e = (YFCElement)it.next();
                if(!"Link".equals(e.getNodeName())) {
                    continue;
                }
                String isReceiver = e.getAttribute("IsReceiver");
                if(!YFCCommon.isVoid(isReceiver) && "Y".equals(isReceiver)) {
                    YFCElement propElem = e.getChildElement("Properties");
                    inElem.setAttribute("ThreadsConfigured", propElem.getAttribute("Threads"));
                    break;
                }
            }
        	String traceStatus = YFCLogManager.getTraceLevel("FLOWS", runtimeID);
        	if(YFCCommon.isVoid(traceStatus)) {
        		traceStatus = "OFF";
        	}
        	
        	inElem.setAttribute("TraceStatus", traceStatus);
            
        } else  {
            // Agents read the first Link's Properties for thread count and messaging settings.
            // Their trace level comes from the AGENTS category under the agent name.
            YFCElement propElem = configElem.getChildElement("Link")
            									      .getChildElement("Properties");
            String traceStatus = YFCLogManager.getTraceLevel("AGENTS", agentName);
            
            if(YFCCommon.isVoid(traceStatus)) {
            	traceStatus = "OFF";
            }
        
            inElem.setAttribute("TraceStatus", traceStatus);
            if(propElem != null) {
            inElem.setAttribute("ThreadsConfigured", propElem.getAttribute("Threads"));
            
            inElem.setAttribute("ProviderURL", propElem.getAttribute("ProviderURL"));
            inElem.setAttribute("InitialContextFactory", propElem.getAttribute("InitialContextFactory"));
            inElem.setAttribute("QueueConnectionFactory", propElem.getAttribute("QCFLookup"));
            inElem.setAttribute("QueueName", propElem.getAttribute("QName"));
            } else {
            	cat.warn("propElem is null.... for agent: " + name);
            }
        }

        cat.endTimer("getAgentServerInfo");
    }
    
    
    /**
     * Summary row for a group that has integration servers but no agents. It writes NumInGroup,
     * ActiveInGroup from Invocations activity, and a Status folded from the scratch Group element
     * created first.
     */
    private void getIntegrationGroupSummaryInfo(YFSContext ctx, String grpName, boolean isCurrStatus, YFCElement outGrpElem) {
		YFCElement elem = YFCDocument.createDocument("Group").getDocumentElement();
		outGrpElem.setAttribute("Name", grpName);
		List compList = getGroupComponents(ctx, grpName, "INTEGRATION");
		
		if(compList == null) {
			cat.debug("No INTEGRATION services configured in group: " + grpName);
			return;
		}
		
		int num = outGrpElem.getIntAttribute("NumInGroup", 0);
		outGrpElem.setAttribute("NumInGroup", compList.size() + num);
		
		String grpStatus = GOOD;
		for(Iterator compIt = compList.iterator(); compIt.hasNext();) {
			
			YFS_HMGroups comp = (YFS_HMGroups)compIt.next();
			String status = elem.getAttribute("Status");
    		grpStatus = getStatus(status, grpStatus);
    		
    	}
		int i = outGrpElem.getIntAttribute("ActiveInGroup", 0);
		outGrpElem.setAttribute("ActiveInGroup", getActiveInGroup(ctx, grpName, "INTEGRATION") + i);
		outGrpElem.setAttribute("Status", grpStatus);
	}
    
	// Quotes a value for use inside an SQL IN clause, doubling embedded single quotes.
	private static String toSqlLiteral(String value) {
		// A null value yields the quoted text 'null', because string concatenation renders null
		// that way. For example, a'b becomes 'a''b'.
		return "'" + (value == null ? null : value.replace("'", "''")) + "'";
	}
    
	/**
	 * Builds the quoted, comma-separated list of ungrouped agent names followed by ungrouped
	 * runtime IDs, for a SERVICE_NAME IN clause. It returns an empty string when nothing is
	 * ungrouped.
	 */
	private String getUnGroupInClause() {
		String sqlInClause = "";
		try {
			YFCElement agentElem = YFCDocument.createDocument("Temp").getDocumentElement();
	    	YHMGroups grp = new YHMGroups();
	    	grp.getUnGroupedAgentXML(_ctx, agentElem);
	    	
	    	YFCElement grpElem = agentElem.getChildElement("Group"); 
	    	if(grpElem.hasChildNodes()) {
		        for(Iterator it = grpElem.getChildren(); it.hasNext();) {
		    		 YFCElement e = (YFCElement)it.next();
		    		 String name = e.getAttribute("Name");
		    		 sqlInClause += toSqlLiteral(name) + ",";
		    	}
	    	}
	    	YFCElement intElem = YFCDocument.createDocument("Temp").getDocumentElement();
	    	grp.getUnGroupedIntegrationServiceXML(_ctx, intElem);
	    	YFCElement intGrpElem = intElem.getChildElement("Group");
	    	if(intGrpElem.hasChildNodes()) {
		        for(Iterator it = intGrpElem.getChildren(); it.hasNext();) {
		    		 YFCElement e = (YFCElement)it.next();
		    		 String name = e.getAttribute("RuntimeID");
		    		 sqlInClause += toSqlLiteral(name) + ",";
		    	}
	    	}
	    	if(!YFCCommon.isVoid(sqlInClause)) {
	    		// Drops the trailing comma. For example, 'A','B', becomes 'A','B'.
	    		sqlInClause = sqlInClause.substring(0, sqlInClause.lastIndexOf(","));
			}
			
			
		} catch(Exception e) {
			throw new YFCException(e);
		}
		return sqlInClause;
		
	}
	
	/**
	 * IN-clause list of a group's service names: agent component names plus the runtime ID part of
	 * integration names. UNGROUPED is delegated. An empty result makes getStatsGroupCache skip its
	 * four-hour query.
	 */
	private String getGroupInClause(String groupName) {
	    
		String sqlInClause = "";
		cat.beginTimer("getGroupInClause");
		try {
			if("UNGROUPED".equals(groupName)) {
				sqlInClause = getUnGroupInClause();
			} else {
				List l = (List)_agentGroupMap.get(groupName);
				if(l != null) {
					for(Iterator it = l.iterator(); it.hasNext(); ) {					
						YFS_HMGroups g = (YFS_HMGroups)it.next();
						String name = g.getComponentName();
						sqlInClause += toSqlLiteral(name) + ",";
					}
				}
				
				l = (List)_integrationGroupMap.get(groupName);
				if(l != null) {
					for(Iterator intIt = l.iterator(); intIt.hasNext();) {
						YFS_HMGroups g = (YFS_HMGroups)intIt.next();
						String compName = g.getComponentName();
						int idx = compName.indexOf('@');
		            	String serviceName = compName.substring(0, idx);
		            	String runtimeID = compName.substring(idx+1, compName.length());
		            	sqlInClause += toSqlLiteral(runtimeID) + ",";
					}
				}
				if(!YFCCommon.isVoid(sqlInClause)) {
		   			 sqlInClause = sqlInClause.substring(0, sqlInClause.lastIndexOf(","));
		   		 }
			}
		} catch(Exception e) {
			throw new YFCException(e);
		} finally {
			cat.endTimer("getGroupInClause");
		}
		return sqlInClause;
	}
	
    
	/**
	 * Two queries fill the cache. First come four hours of rows for the group's members. Then come
	 * current-interval Invocations and ExecuteMessageSuccess rows for services not yet present, so
	 * summary rows for other groups can count active members.
	 */
	private YHMStatsCache getStatsGroupCache(String grpName) {

        cat.beginTimer("getStatsGroupCache");
    	YHMStatsCache statsCache = new YHMStatsCache();
    	try {
	        String grpInClause = getGroupInClause(grpName);
	    	cat.debug("for grpName: " + grpName);
	    	
	    	if(!YFCCommon.isVoid(grpInClause)) {
	    		
		    	YTimestamp startTime = YTimestamp.newTimestamp(_ctx.getDBDate().getTime());
		        YFCDateUtils.addHours(startTime, -4);
		        
				PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQueryBuilder.append("(SERVICE_TYPE = 'INTEGRATION' or SERVICE_TYPE = 'AGENT')");
				pltQueryBuilder.appendAND();
		        pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
		        pltQueryBuilder.appendAND();
		        // The IN list is built from quoted literals by getGroupInClause.
		        pltQueryBuilder.append("Service_Name IN ("+ grpInClause + ")");
		        pltQueryBuilder.appendAND();
		        // Keeps only rows where the service reported on itself, where SERVICE_NAME equals
		        // CONTEXT_NAME.
		        pltQueryBuilder.append("SERVICE_NAME = CONTEXT_NAME");
		        pltQueryBuilder.appendOrderBy(" Order by SERVICE_NAME, STATISTIC_NAME, START_TIME_STAMP DESC");
		        cat.debug("whereClause is: " + pltQueryBuilder.getReadableWhereClause());
		        List statList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(
		                _ctx, pltQueryBuilder, Integer.MAX_VALUE);
	
		        for (Iterator it = statList.iterator(); it.hasNext();) {
		            YFS_Statistics_Detail s = (YFS_Statistics_Detail) it.next();
		            statsCache.setStatValue(s.getService_Name(), s);
		        }
		        
		        
	    	}
	    	YTimestamp timeStamp = YTimestamp.newTimestamp(_ctx.getDBDate().getTime());
	        // The second query reaches back only one poll interval and is not limited to this
	        // group.
	        YFCDateUtils.addMinutes(timeStamp, -((int)YHMUtils.getStatPollInterval()/60000));
		    
	        		
			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.append("(SERVICE_TYPE = 'INTEGRATION' or SERVICE_TYPE = 'AGENT')");
	        pltQueryBuilder.appendAND();
	        pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", timeStamp);
	        pltQueryBuilder.appendAND();
	        pltQueryBuilder.append("SERVICE_NAME = CONTEXT_NAME");
	        pltQueryBuilder.appendAND();
	        pltQueryBuilder.append("(statistic_name='Invocations' or statistic_name like 'ExecuteMessageSuccess')");
	        pltQueryBuilder.appendOrderBy(" Order by SERVICE_NAME, STATISTIC_NAME, START_TIME_STAMP DESC");
	        cat.debug("whereClause is: " + pltQueryBuilder.getReadableWhereClause());
	        List statList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(
	                _ctx, pltQueryBuilder, Integer.MAX_VALUE);
	        
	        Iterator statIt = statList.iterator();
	        cat.debug("whereClause is: " + pltQueryBuilder.getReadableWhereClause());
	        while (statIt.hasNext()) {
	            YFS_Statistics_Detail s = (YFS_Statistics_Detail) statIt.next();
	            // Services already loaded by the four-hour query are skipped, so their history is
	            // not mixed with a second copy of recent rows.
	            if(!statsCache.getStatsMap().containsKey(s.getService_Name())) {
	            	statsCache.setStatValue(s.getService_Name(), s);
	            }
	        }
		} finally {
			cat.endTimer("getStatsGroupCache");
		}
        return statsCache;
	}
	
	/**
	 * Loads four hours of statistics for one service name, ordered by statistic and newest start
	 * first.
	 */
	private YHMStatsCache getStatsAgentCache(String name) {
		
        cat.beginTimer("getStatsAgentCache");
		YHMStatsCache statsCache = new YHMStatsCache();
		try {
	        YTimestamp startTime = YTimestamp.newTimestamp(_ctx.getDBDate().getTime());
	        YFCDateUtils.addHours(startTime, -4);
	        
			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.append("(SERVICE_TYPE = 'INTEGRATION' or SERVICE_TYPE = 'AGENT')"); //distinguish between Agent and Integration
	        pltQueryBuilder.appendAND();
	        pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
	        pltQueryBuilder.appendAND();
	        pltQueryBuilder.appendString("SERVICE_NAME", "=", name);
	        pltQueryBuilder.appendAND();
	        pltQueryBuilder.append("SERVICE_NAME = CONTEXT_NAME");
	        pltQueryBuilder.appendOrderBy(" Order by SERVICE_NAME, STATISTIC_NAME, START_TIME_STAMP DESC");
	        cat.debug("whereClause is: " + pltQueryBuilder.getReadableWhereClause());
	        
	        List statList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(
	                _ctx, pltQueryBuilder, Integer.MAX_VALUE); 
	        
	        for (Iterator it = statList.iterator(); it.hasNext();) {
	            YFS_Statistics_Detail s = (YFS_Statistics_Detail) it.next();
	            statsCache.setStatValue(s.getService_Name(), s);
	        }
		} finally {
			cat.endTimer("getStatsAgentCache");
		}
        return statsCache;
	}	
	
	/**
	 * Loads statistics for every agent and integration service. isCurrStatus true limits them to
	 * the last poll interval and false to four hours.
	 */
	private YHMStatsCache getStatsCache(boolean isCurrStatus) {
		
        cat.beginTimer("getStatsCache");
		YHMStatsCache statsCache = new YHMStatsCache();
		try {
	        YTimestamp startTime = YTimestamp.newTimestamp(_ctx.getDBDate().getTime());
	        if(isCurrStatus) {
	        YFCDateUtils.addMinutes(startTime, -((int)YHMUtils.getStatPollInterval()/60000));
	        } else {
	        	YFCDateUtils.addHours(startTime, -4); 
	        }     	
	        
			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.append("(SERVICE_TYPE = 'INTEGRATION' or SERVICE_TYPE = 'AGENT')"); //distinguish between Agent and Integration
	        pltQueryBuilder.appendAND();
	        pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
	        pltQueryBuilder.appendAND();
	        pltQueryBuilder.append("SERVICE_NAME = CONTEXT_NAME");
	        
	        pltQueryBuilder.appendOrderBy(" Order by SERVICE_NAME, STATISTIC_NAME, START_TIME_STAMP DESC");
	        cat.debug("whereClause is: " + pltQueryBuilder.getReadableWhereClause());
	        
	        List statList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(
	                _ctx, pltQueryBuilder, Integer.MAX_VALUE);
	        
	        
	        for (Iterator it = statList.iterator(); it.hasNext();) {
	            YFS_Statistics_Detail s = (YFS_Statistics_Detail) it.next();
	            statsCache.setStatValue(s.getService_Name(), s);
	        }
		} catch(Exception e) {
			throw new YFCException(e);
		} finally {
			cat.endTimer("getStatsCache");
		}
        return statsCache;
	}
	
	/**
	 * Groups the YFS_HMGroups rows of one TYPE by group name, keeping query order within each
	 * list. A group missing from the result has no rows of that type.
	 */
	private Map getGroupMap(String type) {
	    
		cat.beginTimer("getGroupMap");
		Map outMap = new HashMap();
		
		try {
			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
	        pltQueryBuilder.appendString("TYPE", "=", type);
	        List groupList = YFS_HMGroupsDBHome.getInstance().listWithWhere(_ctx, pltQueryBuilder,Integer.MAX_VALUE);
	        Iterator it = groupList.iterator();
	        while(it.hasNext()) {
	        	
	        	YFS_HMGroups g = (YFS_HMGroups)it.next();
	        	String grpName = g.getGroupName();
	        	
	        	List l = (List)outMap.get(grpName);
	        	if(l == null) {
	        		l = new ArrayList();
	        		l.add(g);
	        		outMap.put(grpName, l);
	        	} else {
	        		l.add(g);
	        	}
	        	
	        	
	        }
		} catch(Exception e) {
			throw new YFCException(e);
		} finally {
			cat.endTimer("getGroupMap");
		}
        
        return outMap;

	}
	
	/**
	 * Runs one report from the command line. args[0] names an input XML resource on the class
	 * path, and args[1] chooses group mode when it is Group, ignoring case, or component mode
	 * otherwise. The output is logged at error level.
	 */
	public static void main(String[] args) throws Exception {
		
		YFSContext ctx = null;
		try {
			
			YFCDocument inDoc = null;
			
			InputStream inStream = 
			YHMAgentStats.class.getResourceAsStream("/"+args[0]);
			if(inStream != null) {
			    inDoc = YFCDocument.parse(inStream);
			} else {
				System.out.println("InputStream is null");
			}
			
			 ctx = new YCPContext("x", "X");
			 YHMAgentStats agentStats = null;
			 YFCDocument outDoc = null;
			 if("Group".equalsIgnoreCase(args[1])) {
				cat.error(G11N.getString("resources/afc", "Group................"));
			    // Group mode builds its statistics cache from the first requested group's name
			    // only.
			    agentStats = new YHMAgentStats(ctx, inDoc.getDocumentElement().getChildElement("AgentIntegrationServerGroup").getAttribute("Name"), true);
			    outDoc = agentStats.getAgentIntegrationGroupSummary(ctx, inDoc.getDocumentElement());
			 } else {
				cat.error(G11N.getString("resources/afc", "Agent................."));
				String name = inDoc.getDocumentElement().getAttribute("Name");
				String runtimeID = inDoc.getDocumentElement().getAttribute("RuntimeID");
				// Component mode keys the statistics cache on the runtime ID when one is given,
				// otherwise on the agent name, matching how getStats looks statistics up.
				if(YFCCommon.isVoid(runtimeID)) {
				agentStats = new YHMAgentStats(ctx, name, false);
				} else {
					agentStats = new YHMAgentStats(ctx, runtimeID, false);  
				}
			    outDoc = agentStats.getAgentServerStats(ctx, inDoc);       
			}
			cat.error(outDoc.getString());
			ctx.close();
		} finally {
			ctx.close();
		}
	}
	
}
