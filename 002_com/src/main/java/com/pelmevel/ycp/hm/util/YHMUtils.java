/*
 * Static helpers for health monitoring. They read the stat poll period once when the class loads
 * and load thresholds from YFS_HM_THRESHOLDS, caching the AGENT map in a static field until it is
 * cleared. They also check whether a stat time falls in the latest poll interval, raise alerts by
 * running the flow named by the ON_THRESHOLD_REACHED rule, and load recent snapshot and heartbeat
 * rows into caches. The threshold, alert, snapshot and heartbeat lookups each open their own
 * context and close it in a finally block.
 */
package com.pelmevel.ycp.hm.util;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.dbclasses.YFS_HMThresholdsDBHome;
import com.pelmevel.shared.dbclasses.YFS_HeartbeatDBHome;
import com.pelmevel.shared.dbclasses.YFS_RulesDBHome;
import com.pelmevel.shared.dbclasses.YFS_SnapshotDBHome;
import com.pelmevel.shared.dbi.YFS_HMThresholds;
import com.pelmevel.shared.dbi.YFS_Heartbeat;
import com.pelmevel.shared.dbi.YFS_Rules;
import com.pelmevel.shared.dbi.YFS_Snapshot;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.statistics.YCPStatProperty;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YHMUtils {

  private static YFCLogCategory cat = YFCLogCategory.instance(YHMUtils.class);

  // Default agent threshold - used when the real threshold (for the 
  // component) is not set
  private static final long DEFAULT_AGENT_THRESHOLD = 10000;
  public static final long DEFAULT_API_THRESHOLD = 8000;
  public static final long DEFAULT_APPSERVER_THRESHOLD = 20000;
  public static final int DEFAULT_ALERT_INTERVAL = 3;
  public static final int DEFAULT_PURGE_INTERVAL = 30;
  public static final int YHM_STAT_PERIOD = 4; // Default collection period is 4 hours

  public static final String YHM_PENDING_JOBS = "PendingJobs";

  // Collection interval for the statistics to be collected
  private static YCPStatProperty _statProp;

  /*
   * _agentThresholdMap stores the threshold value indexed by the unique Agent Servers name.
   */
  private static Map _agentThresholdMap;

  static {
    // The heartbeat refresh interval takes precedence; the statistics persist interval is used
    // only when the former is void.
    String interval = YFCConfigurator.getInstance().getProperty("yfs.heartbeat.refresh.interval");
    if (YFCCommon.isVoid(interval)) {
      interval = YFCConfigurator.getInstance().getProperty("yantra.statistics.persist.interval");
    }
    _statProp = new YCPStatProperty(interval);
  }

  /*
   * Returns the statistics collection period in milliseconds.
   */
  public static long getStatPollInterval() {
    // Callers turn this into whole minutes with integer division, e.g. 300000 ms gives 5.
    return _statProp.getPeriod();
  }

  public static long getStatDelay() {
    return _statProp.getDelay();
  }

  /*
   * Clears the Agent Threshold Map allowing subsequent reads to access the most-recently updated data
   */
  public static void clearAgentThresholdMap() {
    // The null check makes repeated calls harmless. Nulling the field makes the next
    // getAgentThreshold call re-query the table. clear() also empties the map that an earlier
    // getThresholdMap("AGENT") call returned, since that is the same object.
    if (_agentThresholdMap == null) {
      return;
    }
    _agentThresholdMap.clear();
    _agentThresholdMap = null;
  }

  /*
   * Retrieves the thresholds of the given type from YFS_HM_THRESHOLDS, and returns a Map containing the component
   * names and the corresponding thresholds
   */
  public static Map getThresholdMap(String type) {

    YFSContext ctx = null;
    Map thresholdMap = new HashMap();

    try {

      ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HM", "HM"));
      PLTQueryBuilder pltQueryBuilder = null;

      pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
      pltQueryBuilder.appendString("TYPE", "=", type);

      // Integer.MAX_VALUE as the row limit fetches every threshold of the type.
      List tList = YFS_HMThresholdsDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);

      Iterator it = tList.iterator();
      while (it.hasNext()) {
        YFS_HMThresholds h = (YFS_HMThresholds) it.next();
        // If two rows share a component name, the later row replaces the earlier one in the map.
        thresholdMap.put(h.getComponentName(), new Long((long) h.getThreshold()));
        cat.debug("Found threshold: " + h.getComponentName() + ": " + new Long((long) h.getThreshold()));
      }

      // Only AGENT results are cached; every other type is queried afresh on each call.
      if ("AGENT".equals(type)) {
        _agentThresholdMap = thresholdMap;
      }

    } catch (Exception e) {
      // Because this method declares no checked exception, YFCException must be unchecked, so any
      // failure reaches callers as an unchecked exception.
      throw new YFCException(e);
    } finally {
      if (ctx != null) {
        ctx.close();
      }
    }

    return thresholdMap;
  }

  /*
   * Retrieves the threshold for the given Agent Server name. If the threshold is not configured, then the default value
   * is returned
   */
  public static long getAgentThreshold(String name) {

    Long l = null;
    long threshold = 0;

    if (_agentThresholdMap == null) {
      _agentThresholdMap = getThresholdMap("AGENT");
    }

    // A null here means the component has no row in the table, not that its threshold is zero.
    l = (Long) _agentThresholdMap.get(name);

    if (l != null) {
      threshold = l;
    } else {
      // If the threshold cannot be found, use the configured or built-in default
      String t = YFCConfigurator.getInstance().getProperty("yantra.hm.agent.threshold");
      // With no table row and no property set, the threshold is 10000. A non-numeric property
      // value makes Long.parseLong throw NumberFormatException to the caller.
      if (YFCCommon.isVoid(t)) {
        threshold = DEFAULT_AGENT_THRESHOLD;
      } else {
        threshold = Long.parseLong(t);
      }
    }

    return threshold;
  }

  /**
   * AGENT goes through the cached, defaulted path. Other types read one row matching both type and
   * component name and return 0 when no row exists, with no default. Exceptions propagate after
   * the context is closed.
   */
  public static long getThreshold(String name, String type) throws Exception {

    if ("AGENT".equals(type)) {
      return getAgentThreshold(name);
    }

    YFSContext ctx = null;
    long threshold = 0;

    try {

      ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HM", "HM"));
      PLTQueryBuilder pltQueryBuilder = null;

      pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
      pltQueryBuilder.appendString("TYPE", "=", type);
      pltQueryBuilder.appendAND();
      pltQueryBuilder.appendString("COMPONENT_NAME", "=", name);

      YFS_HMThresholds hmThreshold = YFS_HMThresholdsDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
      if (hmThreshold != null) {
        threshold = (long) hmThreshold.getThreshold();
      }

    } finally {
      if (ctx != null) {
        ctx.close();
      }
    }

    return threshold;
  }

  /**
   * Returns true if the timestamp of the Stat snapshot lies within the last stat poll interval ending at the
   * current time
   */
  public static boolean isTimestampInCurrentInterval(YFSContext ctx, YTimestamp currStatTime) {

    YTimestamp currTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
    YTimestamp prevTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());

    // The cast and negation apply before the division, so a period of 300000 ms gives -5 minutes.
    // A period of 90000 ms truncates to -1 minute.
    YFCDateUtils.addMinutes(prevTime, -(int) YHMUtils.getStatPollInterval() / 60000);

    // The window excludes its start and includes its end. With a 5-minute period and a DB time of
    // 10:00, a stat at 10:00 counts, but one at exactly 9:55 does not.
    if (currStatTime.gt(prevTime) && currStatTime.lte(currTime)) {
      // Given timestamp is between (prevTime, currTime] then true, otherwise false
      return true;
    }

    return false;
  }

  /*
   * Looks up the Alert Service in Rules and invokes the Alert Service if configured
   */
  public static void raiseAlert(String name, long value, long threshold, String type, String serverName) {

    YFSContext ctx = null;
    YFCStatisticsContext stats = null;

    try {

      // The statistics context is obtained before the rule lookup, but its counter is only bumped
      // when a flow is actually run.
      stats = YFCStatisticsContextFactory.getContext("HealthMonitor");
      ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("HMAlert", "HMAlert"));
      ctx.setSystemCall(true);

      PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(true);
      pltQueryBuilder.appendString("Rule_Set_Field_Name", "=", "ON_THRESHOLD_REACHED");

      YFS_Rules r = YFS_RulesDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);

      // With no rule or an empty rule value, only a debug line is written and no alert is sent.
      if (r == null || YFCCommon.isVoid(r.getRule_Set_Value())) {
        cat
            .debug("No Alert configured for ServiceName: " + name + " ServiceType: " + type + " ServerName: "
                + serverName);
      } else {

        // If a rule is present, then build the input document and invoke the service
        String flowName = r.getRule_Set_Value();
        cat.debug("Invoking service: " + flowName + "  ON_THRESHOLD_REACHED Alert for " + type + ": " + name);

        YFCDocument alertDoc = YFCDocument.createDocument("Alert");
        YFCElement alertElem = alertDoc.getDocumentElement();

        alertElem.setAttribute("ServiceName", name);
        alertElem.setAttribute("ServiceType", type);
        alertElem.setAttribute("Threshold", threshold);
        // ServerName is added only when non-void, so the flow must cope with its absence.
        if (!YFCCommon.isVoid(serverName)) {
          alertElem.setAttribute("ServerName", serverName);
        }
        alertElem.setAttribute("Value", value);

        // Units follow the type: pending tasks for AGENT, messages for JMS, and milliseconds for
        // everything else.
        if ("AGENT".equals(type)) {
          alertElem.setAttribute("Units", "PendingTasks");
        } else if ("JMS".equals(type)) {
          alertElem.setAttribute("Units", "Messages");
        } else {
          alertElem.setAttribute("Units", "MilliSeconds");
        }

        YIFApi api = YIFClientFactory.getInstance().getLocalApi();
        // The counter is incremented before the flow runs, so an alert whose flow then throws is
        // still counted.
        stats.addToStatistic("AlertsRaisedForThresholdReached", 1.0);
        api.executeFlow(ctx, flowName, alertDoc.getDocument());
        // The commit happens only after executeFlow returns. If the flow throws, the catch blocks
        // log the error and the context is closed without a commit.
        ctx.commit();
      }
    } catch (InvocationTargetException e) {
      // Only the wrapped target exception's text is logged. No exception from this method reaches
      // the caller.
      cat.error(G11N.getString("resources/afc", "InvocationTargetException is: {1}", new String[]{e
          .getTargetException().toString()}));
    } catch (Exception e) {
      cat.error(e);
    } finally {
      if (ctx != null) {
        ctx.close();
      }
    }
  }

  /*
   * Retrieves the Snapshot values of the last 4 hours for a given statistic name
   */
  public static YHMSnapshotCache getSnapshotMap(String type) {

    // The type parameter is matched against STATISTIC_NAME. Rows from the last four hours are
    // handed to the cache grouped by service name, newest first within each service.
    YHMSnapshotCache snapshotCache = new YHMSnapshotCache();
    YFSContext ctx = null;

    try {

      // The context is created directly here rather than taken from YFSContextManager, and it is
      // closed in the finally block.
      ctx = new YCPContext("HM", "HM");

      YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
      YFCDateUtils.addHours(startTime, -4);

      PLTQueryBuilder pltQueryBuilder = null;

      pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
      pltQueryBuilder.appendYTimestamp("STAT_TIME_STAMP", ">=", startTime);
      pltQueryBuilder.appendAND();

      pltQueryBuilder.appendString("STATISTIC_NAME", "=", type);
      pltQueryBuilder.appendOrderBy(" ORDER BY SERVICE_NAME, STAT_TIME_STAMP DESC ");
      List snapshotList = YFS_SnapshotDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);

      Iterator it = snapshotList.iterator();
      while (it.hasNext()) {
        YFS_Snapshot s = (YFS_Snapshot) it.next();
        snapshotCache.setSnapshotValue(s.getServiceName(), s);
      }

    } catch (Exception e) {
      // Query and cache failures are wrapped the same way as in getThresholdMap.
      throw new YFCException(e);
    } finally {
      if (ctx != null) {
        ctx.close();
      }
    }

    return snapshotCache;

  }

  /*
   * Retrieves the Heartbeat values of the servers of a given server type with status "00"
   */
  public static YHMHeartbeatCache getHeartbeatMap(String type) {

    YHMHeartbeatCache hbCache = new YHMHeartbeatCache();
    YFSContext ctx = null;

    try {

      ctx = new YCPContext("HM", "HM");

      YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
      YFCDateUtils.addHours(startTime, -4);

      PLTQueryBuilder pltQueryBuilder = null;

      pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
      // Only servers of the given type whose STATUS is "00" are loaded, keyed by service name.
      pltQueryBuilder.appendString("SERVER_TYPE", "=", type);
      pltQueryBuilder.appendAND();
      pltQueryBuilder.appendString("STATUS", "=", "00");

      List hmList = YFS_HeartbeatDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, Integer.MAX_VALUE);

      Iterator it = hmList.iterator();
      while (it.hasNext()) {
        YFS_Heartbeat h = (YFS_Heartbeat) it.next();
        hbCache.setHeartbeatValue(h.getServiceName(), h);
      }

    } catch (Exception e) {
      throw new YFCException(e);
    } finally {
      if (ctx != null) {
        ctx.close();
      }
    }

    return hbCache;
  }

  public static void main(String args[]) {
  }

  public static final String GOOD = "Good";

  public static final String WARN = "Warn";

  public static final String BAD = "Bad";

}
