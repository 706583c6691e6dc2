/*
 * Builds health reports for application servers from the heartbeat, threshold and statistics
 * tables. The constructors set a level: 0 for a summary of all hosts, 1 for one named group, and 2
 * for one server. They then run init, which fills two maps: hosts keyed by host name in _hostGroup
 * and servers keyed by server name in _appServerMap. Each new server is also added to the list
 * kept by its host. Later steps attach thresholds, request elements and "Request" statistics only
 * to servers already in the map, and getXML then renders either the host list or a single server.
 * The three static methods are the entry points: each builds a manager from the request and
 * returns its getXML result.
 */
package com.pelmevel.ycp.hm.ui.backend.appserver;

import com.pelmevel.shared.dbclasses.YFS_HMThresholdsDBHome;
import com.pelmevel.shared.dbclasses.YFS_HeartbeatDBHome;
import com.pelmevel.shared.dbclasses.YFS_Statistics_DetailDBHome;
import com.pelmevel.shared.dbi.YFS_HMThresholds;
import com.pelmevel.shared.dbi.YFS_Heartbeat;
import com.pelmevel.shared.dbi.YFS_Statistics_Detail;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YHMAppSrvrStatsMgr {

	
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YHMAppSrvrStatsMgr.class);
	
	/**
	 * Set only by the single-server constructor; true narrows the statistics window to one poll
	 * interval instead of four hours, and getXML passes it to the server before rendering.
	 */
	private boolean _curStatus;
	/**
	 * Name of the single app server whose status is asked for (_level = 2)
	 */
	private String _appServerName;
	/**
	 * Determines whether this class is being used to 
	 * 1. Get a summary of the application server heart beats
	 * 2. Get the summary of an app server group
	 * 3. Get the status of a single app server
	 */
	private int _level;
	/**
	 * If _level = 1 (dealing with only one group...)
	 */
	private Object _hostName;

	/**
	 * Hosts by name...
	 */
	private Map _hostGroup = new HashMap();

	/**
	 * Keyed by server name alone, so the same name reported from two hosts shares one entry, which
	 * stays in the list of the host that created it.
	 */
	private Map _appServerMap = new HashMap();

	/**
	 * Stays null for the single-server constructor, so processInputElement does nothing at level
	 * 2.
	 */
	private YFCElement _inputElm;

	/**
	 * Kept because getAppServer needs a context to construct each YHMAppServer.
	 */
	private YFSContext _ctx;

	/**
	 * Level 1 requires an AppServerGroup child on root; getAppServerGroupSummary checks its Name
	 * and sets GroupDetails before calling here.
	 */
	public YHMAppSrvrStatsMgr(YFSContext oCtx, YFCElement root) {
		_inputElm = root;
		if (!root.getBooleanAttribute("GroupDetails", false)) {
			_level = 0;
		} else {
			_level = 1;
			_hostName = root.getChildElement("AppServerGroup").getAttribute(
					"Name");
		}
		_ctx = oCtx;
		init(oCtx);
	}
	
	/**
	 * This constructor is for asking only for one application server..
	 * @param oCtx
	 * @param appServerName
	 * @param curStatus
	 */
	protected YHMAppSrvrStatsMgr(YFSContext oCtx, String appServerName, boolean curStatus) {
		_level = 2;
		_appServerName = appServerName;
		_curStatus = curStatus;
		cat.debug("Obtaining status of appserver " + _appServerName);
		_ctx = oCtx;
		init(oCtx);
	}

	/**
	 * Order matters: thresholds, input elements and statistics are only matched against hosts and
	 * servers already loaded, so the two heartbeat loads must run first.
	 */
	private void init(YFSContext oCtx) {
		loadServers(oCtx);
		loadOtherServers(oCtx);
		loadThresholds(oCtx);
		processInputElement(oCtx);
		loadStatistics(oCtx);
		updateStatus(oCtx);
	}
	
	
	private void updateStatus(YFSContext oCtx) {
		Iterator i = _hostGroup.keySet()
				.iterator();
		while (i.hasNext()) {
			YHMHost oHost = (YHMHost) _hostGroup
					.get(i.next());
		}

	}

	private void loadThresholds(YFSContext oCtx) {
		try {
			cat.beginTimer("loadThresholds");
			// An empty where clause with Integer.MAX_VALUE reads every threshold row with no row
			// limit.
			List oList = YFS_HMThresholdsDBHome.getInstance().listWithWhere(oCtx, "", Integer.MAX_VALUE);
			for (int i = 0; i < oList.size(); i++) {
				YFS_HMThresholds oTh = (YFS_HMThresholds) oList.get(i);
				if ("APPSERVER".equals(oTh.getType())) {
					// create is false, so thresholds for servers not loaded from heartbeats are
					// dropped; the null host is never touched because only the create path uses
					// it.
					YHMAppServer oSrvr = getAppServer(oTh.getComponentName(), null, null, false);
					if (oSrvr != null) {
						oSrvr.setThreshold(oTh.getThreshold());
					}
				}
			}
		} finally {
			cat.endTimer("loadThresholds");
		}
	}

	private void loadStatistics(YFSContext oCtx) {
		PLTQueryBuilder pltQueryBuilder = getWhereClause(oCtx);
		// getWhereClause returns null only for a level other than 0, 1 or 2, and then no
		// statistics are read.
		if (pltQueryBuilder == null) {
			return;
		}
		
		cat.sqldebug(pltQueryBuilder.getReadableWhereClause());
		List oList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(oCtx, pltQueryBuilder, Integer.MAX_VALUE);
		
		for (int i = 0; i < oList.size(); i++) {
			YFS_Statistics_Detail oStat = (YFS_Statistics_Detail) oList.get(i);
			updateMaps(oStat);
		}

	}

	/**
	 * getHost creates a missing host, so a statistics row from an unseen host still adds an empty
	 * host to _hostGroup, while its statistics are skipped unless the server name is already
	 * loaded.
	 */
	private void updateMaps(YFS_Statistics_Detail oStat) {
		String hostName = oStat.getHostName();
		String serverName = oStat.getServerName();
		YHMHost aHost = getHost(hostName);
		YHMAppServer oServer = getAppServer(serverName, aHost, oStat.getServerId(), false);
		if (aHost != null && oServer != null) {
			oServer.addStats(oStat);
		}
	}

	private PLTQueryBuilder getWhereClause(YFSContext oCtx) {
		if (_level == 0) {
			return getSummaryWhereClause(oCtx);
		} else if (_level == 1) {
			return getGroupWhereClause(oCtx);
		} else if (_level == 2) {
			return getAppServerWhereClause(oCtx);
		}
		return null;
	}

	/**
	 * Request statistics of the last four hours for the servers of this group,
	 * and of the last poll interval for the servers of all other hosts.
	 * @param oCtx
	 * @return
	 */
	private PLTQueryBuilder getGroupWhereClause(YFSContext oCtx) {
		cat.debug("Host Where Clause... 1");
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// The finished clause is (Request AND END_TIME_STAMP within four hours AND HOSTNAME equals
		// the group) OR (Request AND END_TIME_STAMP within one poll interval AND HOSTNAME
		// differs). The explicit parentheses keep each AND group together on its side of the OR.
		pltQueryBuilder.append( "(" );
		pltQueryBuilder.appendString(
				"SERVICE_TYPE", "=", "Request" );
		pltQueryBuilder.appendAND();
		
		pltQueryBuilder.appendQueryBuilder(
				getCurrentGroupWhereClause( oCtx) );
		pltQueryBuilder.append( " )" );
		//start second part
		pltQueryBuilder.appendOR();
		pltQueryBuilder.append( " (" );
		pltQueryBuilder.appendString(
				"SERVICE_TYPE", "=", "Request" );
		pltQueryBuilder.appendAND();
		

		pltQueryBuilder.appendQueryBuilder(
				getRestWhereClause( oCtx) );
		pltQueryBuilder.append( ")" );
		pltQueryBuilder.appendOrderBy( " ORDER BY SERVICE_TYPE, END_TIME_STAMP " );
		return pltQueryBuilder;
	}

	private PLTQueryBuilder getRestWhereClause(YFSContext oCtx) {
		YTimestamp startTime = YTimestamp.newTimestamp(oCtx.getDBDate().getTime());
		// The cast binds to the negated value before the integer division, so the interval in
		// milliseconds becomes whole minutes truncated toward zero. For example, 300000 becomes -5
		// minutes, 90000 becomes -1, and anything under 60000 becomes 0, which leaves the start at
		// the database time.
		YFCDateUtils.addMinutes(startTime, (int) -YHMUtils.getStatPollInterval() / 60000);
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();

		pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
		pltQueryBuilder.appendAND();
		// _hostName holds the Name attribute string read in the constructor, hence the cast.
		pltQueryBuilder.appendString("HOSTNAME", "<>", (String) _hostName);

		return pltQueryBuilder;
	}

	/**
	 * Get the last 4 hours period...
	 * @param oCtx
	 * @return
	 */
	private PLTQueryBuilder getCurrentGroupWhereClause(YFSContext oCtx) {
		YTimestamp startTime = YTimestamp.newTimestamp(oCtx.getDBDate()
				.getTime());
		YFCDateUtils.addHours(startTime, -4);
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();

		pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("HOSTNAME", "=", (String) _hostName);

		return pltQueryBuilder;
	}

	private PLTQueryBuilder getAppServerWhereClause(YFSContext oCtx) {
		cat.debug("App Server Where Clause... 2");
		YTimestamp startTime = YTimestamp.newTimestamp(oCtx.getDBDate()
				.getTime());
		cat.debug("CurStatus flag is: " + _curStatus);
		// true keeps only the latest poll interval of statistics, while false keeps four hours of
		// history.
		if (_curStatus) {
			YFCDateUtils.addMinutes(startTime, (int) -YHMUtils
					.getStatPollInterval() / 60000);
		} else {
			// Get last four hours only...
			YFCDateUtils.addHours(startTime, -4);
		}
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
		pltQueryBuilder.appendAND();
		// No host filter is applied, so rows with this server name from any host are returned.
		pltQueryBuilder.appendString("SERVER_NAME", "=", _appServerName);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("SERVICE_TYPE", "=",
				"Request");
		pltQueryBuilder.appendOrderBy( " ORDER BY SERVICE_TYPE, END_TIME_STAMP " );
		
		return pltQueryBuilder;
	}

	private PLTQueryBuilder getSummaryWhereClause(YFSContext oCtx) {

		// Covers every host for one poll interval only; unlike the group and single-server clauses
		// it adds no ORDER BY.
		YTimestamp startTime = YTimestamp.newTimestamp(oCtx.getDBDate()
				.getTime());
		cat.debug("Start time is " + startTime);
		YFCDateUtils.addMinutes(startTime, (int) -YHMUtils
				.getStatPollInterval() / 60000);
		cat.debug("Modified Start time is " + startTime);
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("SERVICE_TYPE", "=",
				"Request");
		return pltQueryBuilder;
	}

	private void processInputElement(YFSContext oCtx) {
		if (_inputElm == null) {
			return;
		}
		processNode(_inputElm);
	}

	/**
	 * Walks the request tree depth-first. Each AppServerGroup or AppServer element is attached to
	 * the loaded host or server with the same Name, and unknown names are ignored. The
	 * AppServerGroups root matches neither branch, but its children are still visited. Attaching
	 * an element to a host is what later makes YHMHost.getXML list its servers.
	 */
	private void processNode(YFCElement aElm) {
		if (aElm == null) {
			return;
		}
		String nodeName = aElm.getNodeName();
		if (!"AppServerGroups".equals(nodeName)) {
			if ("AppServerGroup".equals(nodeName)) {
				String name = aElm.getAttribute("Name");
				YHMHost oHost = (YHMHost) _hostGroup.get(name);
				if (oHost != null) {
					oHost.setElement(aElm);
				}
			} else if ("AppServer".equals(nodeName)) {
				String name = aElm.getAttribute("Name");
				YHMAppServer oAppServer = (YHMAppServer) _appServerMap.get(name);
				if (oAppServer != null) {
					oAppServer.setElement(aElm);
				}
			}
		}
		Iterator i = aElm.getChildren();
		while (i.hasNext()) {
			YFCElement chElm = (YFCElement) i.next();
			processNode(chElm);
		}
	}

	/**
	 * Adds app servers whose last heartbeat falls within the past 24 hours and whose name has no
	 * heartbeat row with status '00', so servers already loaded by loadServers are excluded by
	 * name.
	 */
	private void loadOtherServers(YFSContext oCtx) {
		YTimestamp startTime = YTimestamp.newMutableTimestamp(oCtx
				.getDBDate().getTime());
		YFCDateUtils.addHours(startTime, -24);
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("SERVER_TYPE", "=",
				"APPSERVER");
		pltQueryBuilder.appendAND();
		pltQueryBuilder.append( " SERVER_NAME not in" );
		pltQueryBuilder.append(" ( SELECT DISTINCT SERVER_NAME FROM YFS_HEARTBEAT WHERE STATUS = '00' AND SERVER_TYPE = 'APPSERVER' )");
		pltQueryBuilder.appendAND();
		
		
		pltQueryBuilder.appendYTimestamp("LAST_HEARTBEAT", ">=", startTime);
		pltQueryBuilder.appendOrderBy( " ORDER BY SERVER_NAME" );
		
		cat.sqldebug(pltQueryBuilder.getReadableWhereClause());

		List oList = YFS_HeartbeatDBHome.getInstance().listWithWhere(oCtx,
				pltQueryBuilder, Integer.MAX_VALUE);
		
		for (int i = 0; i < oList.size(); i++) {
			YFS_Heartbeat oBeat = (YFS_Heartbeat) oList.get(i);
			String hostName = oBeat.getHostName();
			YHMHost aHost = getHost(hostName);
			String serverName = oBeat.getServerName();
			String serverId = oBeat.getServerId();
			// The lookup without create keeps any server already in the map, so only the first row
			// returned for each name is used.
			YHMAppServer oServer = getAppServer(serverName, aHost, serverId, false);
			if (oServer == null) {
				oServer = getAppServer(serverName, aHost, serverId, true);
				//NOTE that server id is set in the method call above...
				oServer.setServer(oBeat);
			}
		}

	}

	/**
	 * Loads heartbeats with status '00', newest first. handleAppServer calls setServer for every
	 * row, including rows whose server name was already seen.
	 */
	private void loadServers(YFSContext oCtx) {
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("SERVER_TYPE", "=",
				"APPSERVER");
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("STATUS", "=", "00");
		pltQueryBuilder.appendOrderBy( " ORDER BY LAST_HEARTBEAT DESC, SERVER_NAME" );
		cat.sqldebug(pltQueryBuilder.getReadableWhereClause());

		List oList = YFS_HeartbeatDBHome.getInstance().listWithWhere(oCtx,
				pltQueryBuilder, Integer.MAX_VALUE);
		for (int i = 0; i < oList.size(); i++) {
			YFS_Heartbeat oBeat = (YFS_Heartbeat) oList.get(i);
			handleHeartBeat(oBeat);
		}
	}

	private void handleHeartBeat(YFS_Heartbeat oBeat) {
		String hostName = oBeat.getHostName();
		YHMHost aHost = getHost(hostName);
		handleAppServer(aHost, oBeat);
	}

	private YHMHost getHost(String hostName) {
		return getHost(hostName, true);
	}

	/**
	 * With create true a missing name is added, including null, which HashMap accepts. With create
	 * false a missing name yields null.
	 */
	private YHMHost getHost(String hostName, boolean create) {
		YHMHost aHost = null;
		if (!_hostGroup.containsKey(hostName) && create) {
			aHost = new YHMHost(hostName);
			_hostGroup.put(hostName, aHost);
		} else {
			aHost = (YHMHost) _hostGroup.get(hostName);
		}

		return aHost;

	}

	private void handleAppServer(YHMHost aHost, YFS_Heartbeat oBeat) {
		String serverName = oBeat.getServerName();
		String serverId = oBeat.getServerId();
		String hostName = oBeat.getHostName();
		YHMAppServer oServer = getAppServer(serverName, aHost, serverId);
		oServer.setServer(oBeat);
	}

	private YHMAppServer getAppServer(String serverName, YHMHost aHost, String serverId) {
		return getAppServer(serverName, aHost, serverId, true);
	}

	/**
	 * Lookup is by name only; aHost and serverId are used only when creating, and aHost must then
	 * be non-null.
	 */
	private YHMAppServer getAppServer(String serverName, YHMHost aHost, String serverId, boolean create) {
		YHMAppServer oServer = null;
		if (_appServerMap.containsKey(serverName)) {
			oServer = (YHMAppServer) _appServerMap.get(serverName);
		} else {
			if (create) {
				oServer = new YHMAppServer(_ctx, serverName);
				_appServerMap.put(serverName, oServer);
				aHost.addAppServer(oServer);
				oServer.setHostName(aHost.getName());
				oServer.setServerId(serverId);
			}
		}
		return oServer;
	}

	/**
	 * Levels 0 and 1 both render the host list; level 2 throws when the named server was not
	 * loaded from any heartbeat row.
	 */
	public YFCElement getXML(YFCDocument outDoc) {
		try {
			cat.beginTimer("getXML");
			YFCElement root = null;
			if (_level == 0) {
				root = outDoc.createElement("AppServerGroups");
				createSummaryXML(root);
			} else if (_level == 1) {
				root = outDoc.createElement("AppServerGroups");
				createSummaryXML(root);
			} else if (_level == 2) {
				YHMAppServer oAppServer = (YHMAppServer) _appServerMap.get(_appServerName);
				if (oAppServer == null) {
					throw new YFCException("AppServer " + _appServerName + " not found....");
				}
				oAppServer.setCurrentStatus(_curStatus);
				root = oAppServer.getXML(outDoc);
			} else {
				throw new YFCException("Invalid level passed....");
			}
			return root;
		} finally {
			cat.endTimer("getXML");
		}
	}

	/**
	 * Only level 0 sets current status on each host; at level 1 hosts keep their default of false.
	 * HashMap iteration gives no fixed host order.
	 */
	private void createSummaryXML(YFCElement root) {
		Iterator i = _hostGroup.keySet().iterator();
		while (i.hasNext()) {
			String groupName = (String) i.next();
			YHMHost oGrp = (YHMHost) _hostGroup.get(groupName);
			if (_level == 0) {
				oGrp.setCurStatus(true);
			}
			YFCElement grpElm = oGrp.getXML(root.getOwnerDocument());
			root.appendChild(grpElm);
		}
	}

	/**
	 * The sum is cast to long before dividing by the host count, so the fraction is dropped first.
	 * For example, 250.7 and 100.2 give 350 / 2 = 175.
	 */
	public YFCElement getClientXML(YFCDocument aDoc) {
		double avgResponseTime = 0;
		double requestsPerSecond = 0;

		int count = 0;
		YFCElement aElm = aDoc.createElement("Client");

		Iterator i = _hostGroup.keySet().iterator();
		while (i.hasNext()) {
			String groupName = (String) i.next();
			YHMHost oGrp = (YHMHost) _hostGroup.get(groupName);
			avgResponseTime += oGrp.getAverageResponseTime();
			count++;
		}

		if (count != 0) {
			aElm.setAttribute("AverageResponseTime", (long) (avgResponseTime)
					/ count);
		} else {
			aElm.setAttribute("AverageResponseTime", 0l);
		}
		
		requestsPerSecond = getRequestsPerSecond();
		// Raises any positive rate below 0.1 to 0.1 so it does not print as 0.0 with one decimal
		// place; for example, 0.04 becomes 0.1.
		if (requestsPerSecond > 0.0 && requestsPerSecond < 0.1) {
			requestsPerSecond = 0.1;
		}
		
		aElm.setAttribute("RequestsPerSecond", getDecimalPlaceFormattedDouble(
				requestsPerSecond, 1));
		return aElm;
	}

	
	/**
	 * Sums the rates of every loaded server across all hosts.
	 */
	private double getRequestsPerSecond() {
		double requestsPerSec = 0;

		Iterator it = _appServerMap.keySet().iterator();

		while (it.hasNext()) {
			String name = (String) it.next();
			YHMAppServer s = (YHMAppServer) _appServerMap.get(name);
			requestsPerSec += s.getRequestsPerSecond();
		}
		return requestsPerSec;
	}
	
	public static YFCElement getAppServerSummary(YFSContext oCtx,
			YFCElement root, YFCDocument outDoc) {
		
		try {
			cat.beginTimer("getAppServerSummary");
			if (root == null) {
				throw new YFCException("Invalid XML");
			}
			YHMAppSrvrStatsMgr oMgr = new YHMAppSrvrStatsMgr(oCtx, root);
			return oMgr.getXML(outDoc);
		} finally {
			cat.endTimer("getAppServerSummary");
		}
		
	}

	public static YFCElement getAppServerGroupSummary(YFSContext oCtx,
			YFCElement parent, YFCDocument outDoc) {
		
		try {
			
			cat.beginTimer("getAppServerGroupSummary");
			
			// Sets GroupDetails on the caller's element so that the constructor picks level 1.
			YFCElement root = parent.getChildElement("AppServerGroup");
			String name = root.getAttribute("Name");
			if (YFCCommon.isVoid(name) ) {
				throw new YFCException("AppServer Group Name is not passed...");
			}
			parent.setAttribute( "GroupDetails", true );
			if (YFCLogUtil.isVerboseEnabled()) {
				cat.verbose("Input element is " + parent.getString());
			}
			YHMAppSrvrStatsMgr oMgr = new YHMAppSrvrStatsMgr(oCtx, parent);
			YFCElement outElm = oMgr.getXML(outDoc);
			if (YFCLogUtil.isVerboseEnabled()) {
				cat.verbose("Output element is  " + outElm.getString());
			}
			
			return outElm;
			
		} finally {
			cat.endTimer("getAppServerGroupSummary");
		}
	}

	public static YFCElement getAppServerStatus(YFSContext oCtx,
			YFCElement root, YFCDocument outDoc) {
		
		try {
			
			cat.beginTimer("getAppServerStatus");
			if (YFCLogUtil.isVerboseEnabled()) {
				cat.verbose("Input element is " + root.getString());
			}
			String name = root.getAttribute("Name");
			if (YFCCommon.isVoid(name) ) {
				throw new YFCException("AppServer Name is not passed...");
			}
			// A missing GetCurrentStatus attribute means current status, with the
			// one-poll-interval window.
			boolean curStats = root.getBooleanAttribute("GetCurrentStatus",true);
			YHMAppSrvrStatsMgr oMgr = new YHMAppSrvrStatsMgr(oCtx, name, curStats);
			YFCElement outElm = oMgr.getXML(outDoc);
			if (YFCLogUtil.isVerboseEnabled()) {
				cat.verbose("Output element is  " + outElm.getString());
			}
			
			return outElm;
			
		} finally {
			cat.endTimer("getAppServerStatus");
		}
	}
	
	private String getDecimalPlaceFormattedDouble(double doubleValue,
			int doubleLen) {
		cat.debug("Double is: " + doubleValue);
		return YFCCommon.stringfromDouble(doubleValue, doubleLen, doubleLen) ;
	}
}
