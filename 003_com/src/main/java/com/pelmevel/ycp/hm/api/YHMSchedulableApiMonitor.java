/*
 * Compares recent average timings of APIs and services with configured thresholds. It raises an
 * alert once a component has stayed over its threshold for enough runs. Each run reloads
 * thresholds into _thresholdMap, loads the matching statistics rows into _statMap, counts
 * exceedances per name, type and server in _alertMap, and then fires and resets the entries whose
 * count reached _alertInterval. The first two maps are rebuilt every run, but _alertMap lives as
 * long as the instance, which is what lets a count span runs. Any exception ends the current run
 * and is logged, and the next run continues from whatever counts are left.
 */
package com.pelmevel.ycp.hm.api;

import com.pelmevel.shared.dbclasses.YFS_HMThresholdsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Statistics_DetailDBHome;
import com.pelmevel.shared.dbi.YFS_HMThresholds;
import com.pelmevel.shared.dbi.YFS_Statistics_Detail;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class YHMSchedulableApiMonitor extends TimerTask {

        private static YFCLogCategory cat = YFCLogCategory
                        .instance(YHMSchedulableApiMonitor.class);
        /**
         * Keyed by name|type|server with the type as the statistics row gives it (not
         * upper-cased); an entry exists only while that component is above its threshold.
         */
        private Map _alertMap = new HashMap();
        /**
         * Key is component name|TYPE and value is a Long; reloaded from the database at the start
         * of every run.
         */
        private Map _thresholdMap = new HashMap();
        /**
         * Key is service name|upper-cased type|server and value is the statistics row; cleared and
         * refilled every run.
         */
        private Map _statMap = new HashMap();

        private String YHM_API = "API";
        private String YHM_SERVICE = "Service";
        private String YHM_AVERAGE = "Average";

        private int YHM_MILLIS = 1000;

        /**
         * Static, so read once when the class loads and shared by all instances; used when no
         * threshold row matches a lookup.
         */
        private static long _defaultThreshold;
        private static int _alertInterval;

        static {
                // A missing property falls back to 8000 or 3; a non-numeric value makes parseLong
                // or parseInt throw during class initialisation, so the class fails to load.
                String temp = YFCConfigurator.getInstance().getProperty("yantra.hm.api.threshold");
                if (YFCCommon.isVoid(temp))
                        _defaultThreshold = 8000;
                else
                        _defaultThreshold = Long.parseLong(temp);
                temp = YFCConfigurator.getInstance().getProperty("yantra.hm.alert.interval");
                if (YFCCommon.isVoid(temp))
                        _alertInterval = 3;
                else
                        _alertInterval = Integer.parseInt(temp);
        }

        public void run() {
                YFCLogRegistry.add("HealthMonitor", "All");
                YFCLogRegistry.add("HealthMonitor", "APIMonitor");
                YFCStatisticsContext ctx = null;
                try {
                        ctx = YFCStatisticsContextFactory.getTypedContext("HealthMonitor",
                                        "HealthMonitor", "AGENT");
                        // Order matters: thresholds must be loaded before lookups, statistics
                        // refreshed before comparison, and counts updated before alerts are
                        // checked in the same run.
                        initThresholdMap();
                        getStatisticsMap();
                        updateAlertMap();
                        raiseAlert();
                        if (YFCLogUtil.isVerboseEnabled()) {
                                cat.verbose("ThresholdMap\n" + printMap(_thresholdMap));
                                cat.verbose("StatisticsMap\n" + printMap(_statMap));
                        }
                } catch (Exception e) {
                        // Catching here keeps an exception from escaping run, which under a
                        // java.util.Timer would end the timer thread and every later run.
                        cat.error(e);
                } finally {
                        if (ctx != null)
                                ctx.notifyCollector();
                        YFCLogRegistry.remove("HealthMonitor", "APIMonitor");
                        YFCLogRegistry.remove("HealthMonitor", "All");
                }
        }

        /**
         * Fires for each entry whose count reached _alertInterval and resets the count to 0
         * instead of removing the entry. While the value stays high, the next alert comes
         * _alertInterval runs later. With the default of 3, runs 1 to 3 give counts 1, 2, 3 and an
         * alert, and runs 4 to 6 give 1, 2, 3 and the next alert.
         */
        private void raiseAlert() {
                Iterator it = _alertMap.values().iterator();
                while (it.hasNext()) {
                        AlertHolder a = (AlertHolder) it.next();
                        if (a._numThresholdExceeded >= _alertInterval) {
                                cat.debug("Raising alert for Api" + a._name);
                                YHMUtils.raiseAlert(a._name, a._actualValue, a._threshold, a._type,
                                                a._serverName);
                                a.setNumThresholdExceeded(0);
                        }
                }
        }

        /**
         * Above the threshold, an entry is started at 1 or incremented, and the latest value and
         * threshold are stored for the alert. Otherwise the entry is dropped, so counting
         * restarts. A value equal to the threshold counts as not exceeded.
         */
        private void updateAlertMap() {
                Iterator it = _statMap.keySet().iterator();
                while (it.hasNext()) {
                        String name = (String) it.next();
                        YFS_Statistics_Detail s = (YFS_Statistics_Detail) _statMap
                                        .get(name);
                        // getThreshold upper-cases the type, so a Service row is looked up under
                        // SERVICE.
                        long threshold = getThreshold(s.getService_Name(), s.getService_Type());
                        cat.debug("StatName is: " + name + " value is: "
                                        + s.getStatistics_Value() + " threshold is: " + threshold);
                        if (s.getStatistics_Value() > threshold) {
                                // The alert key and the statistics map key both include the
                                // server name, so each server's row is checked each run.
                                AlertHolder a = (AlertHolder) _alertMap.get(s.getService_Name()
                                                + "|" + s.getService_Type() + "|"
                                                + s.getServerName());
                                if (a == null) {
                                        a = new AlertHolder(s.getService_Name(), s.getService_Type(), s
                                                        .getServerName());
                                        a._actualValue = (long) s.getStatistics_Value();
                                        a._threshold = threshold;
                                        // Stored under toString(), which builds the same
                                        // name|type|server string used for the lookup above, so
                                        // the next run finds it.
                                        _alertMap.put(a.toString(), a);
                                } else {
                                        a.incrementNumThresholdExceeded();
                                        a._actualValue = (long) s.getStatistics_Value();
                                        a._threshold = threshold;
                                }
                                cat.debug("Threshold exceeded for " + a.toString()
                                                + " threshold is: " + threshold);
                        } else {
                                _alertMap.remove(s.getService_Name() + "|"
                                                + s.getService_Type() + "|" + s.getServerName());
                        }
                }
        }

        /**
         * One name, type and server currently over threshold, with the last value and threshold
         * seen and how many runs it has been over.
         */
        public static class AlertHolder {
                String _name;
                String _type;
                String _serverName;
                long _threshold;
                long _actualValue;
                int _numThresholdExceeded;

                public AlertHolder(String n, String t, String s) {
                        _name = n;
                        _type = t;
                        _serverName = s;
                        // Starts at 1 because a holder is only created in a run that already
                        // exceeded the threshold.
                        _numThresholdExceeded = 1;
                }

                public void incrementNumThresholdExceeded() {
                        _numThresholdExceeded++;
                }

                public int getNumThresholdExceeded() {
                        return _numThresholdExceeded;
                }

                public void setNumThresholdExceeded(int i) {
                        _numThresholdExceeded = i;
                }

                public boolean equals(Object o) {
                        if (!(o instanceof AlertHolder))
                                return false;
                        AlertHolder s = (AlertHolder) o;
                        if (s._name.equals(_name) && s._type.equals(_type)
                                        && s._serverName.equals(_serverName))
                                return true;
                        return false;
                }

                /**
                 * Throws NullPointerException if any of the three fields is null.
                 */
                public int hashCode() {
                        return this._name.hashCode() + this._type.hashCode()
                                        + this._serverName.hashCode();
                }

                public String toString() {
                        return _name + "|" + _type + "|" + _serverName;
                }
        }

        /**
         * Only API, SERVICE and BP threshold rows are loaded, so an unmatched name or a type such
         * as InvokeService_AE (looked up as INVOKESERVICE_AE) gets _defaultThreshold. Any failure,
         * including a null type, is rethrown wrapped in YFCException.
         */
        private long getThreshold(String name, String type) {
                long threshold = 0;
                Long t = null;
                cat.debug("name is: " + name + " type is: " + type);
                try {
                        t = (Long) _thresholdMap.get(name + "|" + type.toUpperCase());
                        if (t == null)
                                threshold = _defaultThreshold;
                        else
                                threshold = t.longValue();
                        return threshold;
                } catch (Exception e) {
                        throw new YFCException(e);
                }
        }

        /**
         * Loads Average rows of types API, Service and InvokeService_AE whose time window contains
         * the instant one poll interval before the database's current time.
         */
        private void getStatisticsMap() {
                _statMap.clear();
                YFSContext ctx = null;
                try {
                        ctx = new YCPContext("HM", "HM");
                        YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate()
                                        .getTime());
                        // The interval is negated, cast to int and divided by 60000, giving whole
                        // minutes truncated toward zero: 300000 gives -5 and 90000 gives -1.
                        YFCDateUtils.addMinutes(startTime,
                                        (int) -(YHMUtils.getStatPollInterval()) / 60000);
                        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
                                        .createPLTQueryBuilder();
                        // The parentheses group the three SERVICE_TYPE alternatives so the time
                        // and name conditions apply to all of them.
                        pltQryBuilder.append("(");
                        pltQryBuilder.appendString("SERVICE_TYPE", "=", YHM_API);
                        pltQryBuilder.appendOR();
                        pltQryBuilder.appendString("SERVICE_TYPE", "=", YHM_SERVICE);
                        pltQryBuilder.appendOR();
                        pltQryBuilder.appendString("SERVICE_TYPE", "=",
                                        "InvokeService_AE");
                        pltQryBuilder.append(")");
                        pltQryBuilder.appendAND();
                        // START at or before and END at or after the same instant selects rows
                        // whose period contains it.
                        pltQryBuilder.appendYTimestamp("START_TIME_STAMP", "<=", startTime);
                        pltQryBuilder.appendAND();
                        pltQryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
                        pltQryBuilder.appendAND();
                        pltQryBuilder.appendString("STATISTIC_NAME", "=", YHM_AVERAGE);
                        List statList = YFS_Statistics_DetailDBHome.getInstance()
                                        .listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
                        // Returning here skips the counters and leaves _statMap empty, so
                        // updateAlertMap changes nothing this run.
                        if ((statList == null) || (statList.size() == 0))
                                return;
                        for (int i = 0; i < statList.size(); i++) {
                                YFS_Statistics_Detail stat = (YFS_Statistics_Detail) statList
                                                .get(i);
                                // A later row with the same name, upper-cased type and server
                                // overwrites an earlier one.
                                _statMap.put(stat.getService_Name() + "|"
                                                + stat.getService_Type().toUpperCase() + "|"
                                                + stat.getServerName(), stat);
                        }
                        // Both counters grow by the number of rows read, which can exceed the map
                        // size when rows share a key.
                        YFCStatisticsContextFactory.getContext("HealthMonitor")
                                        .addToStatistic("APIStatsCollected", statList.size());
                        YFCStatisticsContextFactory.getContext("HealthMonitor")
                                        .addToStatistic("Invocations", statList.size());
                } catch (Exception e) {
                        throw new YFCException(e);
                } finally {
                        if (ctx != null)
                                ctx.close();
                }
        }

        /**
         * Thresholds are reloaded every run, so edits take effect at the next run; an empty result
         * leaves the map empty and every lookup uses the default.
         */
        private void initThresholdMap() {
                _thresholdMap.clear();
                YFSContext ctx = null;
                try {
                        ctx = new YCPContext("HM", "HM");
                        PLTQueryBuilder pltQryBuilder = null;
                        pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
                        pltQryBuilder.appendString("TYPE", "=", "API");
                        pltQryBuilder.appendOR();
                        pltQryBuilder.appendString("TYPE", "=", "SERVICE");
                        pltQryBuilder.appendOR();
                        pltQryBuilder.appendString("TYPE", "=", "BP");
                        List thresholdList = YFS_HMThresholdsDBHome.getInstance()
                                        .listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
                        if ((thresholdList == null) || (thresholdList.size() == 0))
                                return;
                        for (int i = 0; i < thresholdList.size(); i++) {
                                YFS_HMThresholds hmt = (YFS_HMThresholds) thresholdList.get(i);
                                // Key is component name|TYPE as stored, matched by the upper-cased
                                // lookup in getThreshold; a later row with the same key replaces
                                // an earlier one.
                                _thresholdMap.put(hmt.getComponentName() + "|" + hmt.getType(),
                                                new Long((long)hmt.getThreshold()));
                        }
                } catch (Exception e) {
                        throw new YFCException(e);
                } finally {
                        if (ctx != null)
                                ctx.close();
                }
        }

        /**
         * Puts every entry on one line as a tab, the key, a colon and the value; a statistics row
         * shows only its statistic value.
         */
        private String printMap(Map m) {
                StringBuffer sb = new StringBuffer();
                Iterator it = m.keySet().iterator();
                while (it.hasNext()) {
                        String name = (String) it.next();
                        Object o = m.get(name);
                        if (o instanceof YFS_Statistics_Detail) {
                                YFS_Statistics_Detail s = (YFS_Statistics_Detail) o;
                                sb.append("\t" + name + ":" + s.getStatistics_Value());
                        } else
                                sb.append("\t" + name + ":" + m.get(name));
                }
                return sb.toString();
        }

        /**
         * Runs one pass directly, outside any timer.
         */
        public static void main(String[] args) {
                YHMSchedulableApiMonitor a = new YHMSchedulableApiMonitor();
                a.run();
        }
}
