package com.pelmevel.ycp.hm.ui.backend;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.hm.ui.backend.agent.YHMAgentStats;
import com.pelmevel.ycp.hm.ui.backend.api.YHMApiStatsManager;
import com.pelmevel.ycp.hm.ui.backend.appserver.YHMAppSrvrStatsMgr;
import com.pelmevel.ycp.hm.ui.backend.jms.YHMJMSStats;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.ycp.sys.YSYSAdminManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * The calls of the health-monitor console (YHMMonitorServlet), each run against the statistics
 * managers under its own "HM" context, which is closed after the call. Only the two calls that
 * write (groups and thresholds) commit.
 */
public class YHMUIManager {

	private static YFCLogCategory cat = YFCLogCategory.instance(YHMUIManager.class);

	/**
	 * The statistics poll interval in milliseconds; the console refreshes at this rate.
	 */
	public static long getStatPollInterval() {
		return YHMUtils.getStatPollInterval();
	}

	public static YFCDocument getHMGroupsByType(YFCDocument inDoc) {
		// Starts null so that close, and rollback, skip a context that createContext failed to
		// make.
		YFSContext ctx = null;
		try {
			ctx = createContext();
			// A reading call: the context is closed without a commit.
			return new YHMGroups().getHMGroupsByType(ctx, inDoc);
		} finally {
			close(ctx);
		}
	}

	public static YFCDocument modifyHMGroups(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			YFCDocument outDoc = new YHMGroups().modifyGroups(ctx, inDoc);
			// A commit failure comes back as a YFCException, so it too reaches the rollback below.
			commit(ctx);
			return outDoc;
		} catch (RuntimeException e) {
			// The rollback runs before finally closes the context; the original exception is
			// rethrown unchanged.
			rollback(ctx);
			throw e;
		} finally {
			close(ctx);
		}
	}

	public static YFCDocument updateHMThreshold(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			YFCDocument outDoc = new YHMGroups().updateHMThreshold(ctx, inDoc);
			commit(ctx);
			return outDoc;
		} catch (RuntimeException e) {
			rollback(ctx);
			throw e;
		} finally {
			close(ctx);
		}
	}

	/**
	 * The whole system summary: clients, application servers, agent and integration servers,
	 * APIs, JMS queues and the database.
	 */
	public static YFCDocument getHMSystemInfo(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			return new YHMGetSystemSummary().getSystemSummary(ctx, inDoc);
		} finally {
			close(ctx);
		}
	}

	/**
	 * Asks the server named by ServerId (over the remote manager) for its cache use.
	 */
	public static YFCDocument getServerCachePercent(YFCDocument inDoc) {
		// Needs no context of its own.
		return YSYSAdminManager.getInstance().getServerCachePercent(inDoc);
	}

	/**
	 * Record In: <Api Name="" IsService="Y|N" IsBP="Y|N" GetCurrentStatus="Y|N"/>
	 */
	public static YFCDocument getApiStats(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			YFCDocument outDoc = YFCDocument.createDocument();
			// The returned statistics element becomes the root of the new document.
			outDoc.appendChild(YHMApiStatsManager.getApiStatistics(ctx, inDoc.getDocumentElement(), outDoc));
			return outDoc;
		} finally {
			close(ctx);
		}
	}

	/**
	 * Record In: <ApiGroups><ApiGroup Name="" GetCurrentStatus="Y|N"/></ApiGroups>
	 */
	public static YFCDocument getApiGroupDetails(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			YFCDocument outDoc = YFCDocument.createDocument();
			outDoc.appendChild(YHMApiStatsManager.getApiGroupDetails(ctx, inDoc.getDocumentElement(), outDoc));
			return outDoc;
		} finally {
			close(ctx);
		}
	}

	/**
	 * A request naming an AgentIntegrationServerGroup loads the statistics of that group;
	 * otherwise the current statistics of all agents and integration servers are loaded.
	 */
	public static YFCDocument getAgentIntegrationGroupSummary(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			YFCElement inElem = inDoc.getDocumentElement();
			YFCElement grpElem = inElem.getChildElement("AgentIntegrationServerGroup");
			YHMAgentStats agentStats = null;
			// A group element whose Name is blank counts as no group, and all agents and servers
			// are loaded.
			if (grpElem != null && !YFCCommon.isVoid(grpElem.getAttribute("Name"))) {
				agentStats = new YHMAgentStats(ctx, grpElem.getAttribute("Name"), true);
			} else {
				agentStats = new YHMAgentStats(ctx);
			}
			return agentStats.getAgentIntegrationGroupSummary(ctx, inElem);
		} finally {
			close(ctx);
		}
	}

	/**
	 * Record In: <Agent Name="" RuntimeID="" GetCurrentStatus="Y|N"/>; an integration server is
	 * looked up by its RuntimeID, an agent by its Name.
	 */
	public static YFCDocument getAgentServerStats(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			YFCElement inElem = inDoc.getDocumentElement();
			String runtimeID = inElem.getAttribute("RuntimeID");
			// RuntimeID wins when both are given: RuntimeID="S1" with Name="A1" looks up "S1".
			String name = YFCCommon.isVoid(runtimeID) ? inElem.getAttribute("Name") : runtimeID;
			return new YHMAgentStats(ctx, name, false).getAgentServerStats(ctx, inDoc);
		} finally {
			close(ctx);
		}
	}

	/**
	 * Record In: <AppServerGroups><AppServerGroup Name=""/></AppServerGroups>
	 */
	public static YFCDocument getAppServerGroupSummary(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			YFCDocument outDoc = YFCDocument.createDocument();
			outDoc.appendChild(YHMAppSrvrStatsMgr.getAppServerGroupSummary(ctx, inDoc.getDocumentElement(), outDoc));
			return outDoc;
		} finally {
			close(ctx);
		}
	}

	/**
	 * Record In: <AppServer Name="" GetCurrentStatus="Y|N"/>
	 */
	public static YFCDocument getAppServerDetails(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			YFCDocument outDoc = YFCDocument.createDocument();
			outDoc.appendChild(YHMAppSrvrStatsMgr.getAppServerStatus(ctx, inDoc.getDocumentElement(), outDoc));
			return outDoc;
		} finally {
			close(ctx);
		}
	}

	/**
	 * Record In: <JMSGroups GetCurrentStatus="Y|N"><JMSGroup Name=""><JMS Name=""/></JMSGroup></JMSGroups>
	 */
	public static YFCDocument getJMSGroupSummary(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			return new YHMJMSStats().getJMSGroupSummary(ctx, inDoc.getDocumentElement());
		} finally {
			close(ctx);
		}
	}

	/**
	 * Record In: <JMS Name="" GetCurrentStatus="Y|N"/>
	 */
	public static YFCDocument getJMSStats(YFCDocument inDoc) {
		YFSContext ctx = null;
		try {
			ctx = createContext();
			return new YHMJMSStats().getJMSStats(ctx, inDoc.getDocumentElement());
		} finally {
			close(ctx);
		}
	}

	/**
	 * Each call gets its own context; a failure to make one is rethrown as an unchecked
	 * YFCException.
	 */
	private static YFSContext createContext() {
		try {
			return new YCPContext("HM", "HM");
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	/**
	 * Wraps a checked commit failure so it can pass through callers that declare none.
	 */
	private static void commit(YFSContext ctx) {
		try {
			ctx.commit();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	private static void rollback(YFSContext ctx) {
		if (ctx == null) {
			return;
		}
		// A failed rollback is only logged, so the exception that caused it is the one the caller
		// sees.
		try {
			ctx.rollback();
		} catch (Exception e) {
			cat.error(e);
		}
	}

	private static void close(YFSContext ctx) {
		// Accepts null so it can run in finally after a failed createContext.
		if (ctx != null) {
			ctx.close();
		}
	}
}
