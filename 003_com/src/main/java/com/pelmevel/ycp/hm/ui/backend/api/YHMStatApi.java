/*
 * Gathers statistics detail rows for one named API, service or business process, and renders them
 * as an "Api" XML element for the health monitor UI. addStats sorts each row into the API's own
 * rows or into per-context "UE" lists, and routing depends on _isBp, so setIsBp belongs before
 * adding rows. setCurrentTimeInterval supplies the _startTime against which addStats,
 * updateApiStatus and updateJVMElementsMap compare row end times. While rows arrive, Average rows
 * in the interval escalate _status from Good to Warn or Bad. getXML then builds attributes, UE
 * elements, per-JVM summaries and per-type Stats, each bucketed over one poll interval or four
 * hours depending on _curStatus.
 */
package com.pelmevel.ycp.hm.ui.backend.api;

import com.pelmevel.shared.dbi.YFS_Statistics_Detail;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.hm.util.YHMStatsBucketing;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YHMStatApi {

    /**
     * Value of the last Average row that set Warn or Bad; once the status is Bad, no later row
     * changes it.
     */
    private double _errorResponse;

    /**
     * Set when any added row ends at or after _startTime, and never reset.
     */
    private boolean _wasActive = false;

    /**
     * True selects a one-poll-interval window and zero-value placeholders when there are no own
     * rows; false selects a four-hour window.
     */
    private boolean _curStatus = false;
    private YFCElement _inputElm;

    private static final String ELM_JVM = "JVM";

    private static final String ELM_JVMS = "JVMs";

    private static final String STAT_MINIMUM = "Minimum";

    private static final String STAT_MAXIMUM = "Maximum";

    private static final String STAT_INVOCATIONS = "Invocations";

    private static final String STAT_AVERAGE = "Average";
    
    /**
     * Status only moves Good to Warn to Bad, because updateApiStatus evaluates rows only while the
     * status is Good or Warn.
     */
    private static String GOOD = "Good";
    private static String WARN = "Warn";
    private static String BAD = "Bad";

    private String _name = null;

    /**
     * Compared against truncated Average values; it starts at the configured default and can be
     * replaced by setThreshold.
     */
    private double _th = 0;

    private boolean _isService = false;

    private boolean _isBp = false;

    /**
     * The API's own rows; for a business process, only rows whose context name ends with "/1".
     */
    private List _stats = new ArrayList();

    /**
     * Context name to list of rows, created on the first UE row.
     */
    private Map _ueStats = null;

    /**
     * Looked up under "API" and replaced by the "FLOWS" or "BP" level when the matching setter
     * receives true.
     */
    private String traceLevel = null;

    private YTimestamp _startTime = null;

    private String _status = "Good";
    
    private YFSContext _ctx;

    private static YFCLogCategory cat = YFCLogCategory
            .instance(YHMStatApi.class);

    /**
     * The trace level and default threshold are read once here, and _ctx later supplies the
     * database time for placeholders and UE windows.
     */
    public YHMStatApi(YFSContext ctx,String name) {
        _name = name;
        traceLevel = YFCLogManager.getTraceLevel("API", name);
        _th = getDefaultThreshold();
        _ctx=ctx;
    }

    /**
     * For a business process, a row with context "X/1" goes both to _stats and to the UE map,
     * while "X/2" goes only to the UE map. For other types, a row is the API's own only when its
     * service and context names match.
     */
    public void addStats(YFS_Statistics_Detail oStat) {
        if (_isBp) {
            if (oStat.getContext_Name().endsWith("/1")) {
                _stats.add(oStat);
                updateApiStatus(oStat);
            }
            addToUEStructure(oStat);
        } else if (oStat.getService_Name().equals(oStat.getContext_Name())) {
            _stats.add(oStat);
            updateApiStatus(oStat);
        } else {
            // This is UE stats to be stored in a different place
            addToUEStructure(oStat);
        }

        // Uses gte, so a row ending exactly at the interval start counts as activity.
        if(oStat.getEnd_Time_Stamp().gte(_startTime))
            _wasActive = true;
    }

    private void updateApiStatus(YFS_Statistics_Detail oStat) {
    	// the result of this interval check is not used
        boolean inCurr = YHMUtils.isTimestampInCurrentInterval((YFSContext)oStat.getDBContext(),oStat.getEnd_Time_Stamp());
        // Only Average rows ending at or after the interval start affect the status.
        if (oStat.getEnd_Time_Stamp().gte(_startTime) && oStat.getStatistics_Name().equals("Average")) {
	            
        		//Update status as per stat value
	            if ((GOOD.equals(_status)) || (WARN.equals(_status))) {
		            // Both values are truncated before comparing. With _th 8000 the warn line is
		            // 6400: a value of 6400.9 becomes 6400 and stays Good, 6500 gives Warn, and
		            // 8001 first sets Warn, then Bad.
		            long threshold = (long)_th;
		            long cur = (long)oStat.getStatistics_Value();
		            
		            double warnThreshold = _th * 0.8;
		            if (cur > (long)warnThreshold) {
		                _status = WARN;
		                _errorResponse = oStat.getStatistics_Value();
		            }
		            if(cur > threshold) {
		                _status = BAD;
		                _errorResponse = oStat.getStatistics_Value();
		            }
	            }
        }
    }

    /**
     * Rows keep their arrival order within each context list, while HashMap leaves the order of
     * contexts unspecified.
     */
    private void addToUEStructure(YFS_Statistics_Detail oStat) {
        if (_ueStats == null)
            _ueStats = new HashMap();

        List oUeList = null;
        if (_ueStats.containsKey(oStat.getContext_Name()))
            oUeList = (List) _ueStats.get(oStat.getContext_Name());
        else {
            oUeList = new ArrayList();
            _ueStats.put(oStat.getContext_Name(), oUeList);
        }

        oUeList.add(oStat);
    }

    /**
     * Passing false leaves the previously looked-up trace level in place.
     */
    public void setIsService(boolean isService) {
        _isService = isService;
        if (isService)
            traceLevel = YFCLogManager.getTraceLevel("FLOWS", _name);
    }

    public void setIsBp(boolean isBp) {
        _isBp = isBp;
        if (isBp)
            traceLevel = YFCLogManager.getTraceLevel("BP", _name);
    }

    public void setThreshold(double d) {
        _th = d;
    }

    /**
     * Hashing and equality use only _name, so two instances for the same name are interchangeable
     * in hash collections.
     */
    public int hashCode() {
        return _name.hashCode();
    }

    public boolean equals(Object o) {
        if (o instanceof YHMStatApi) {
            return YFCCommon.equals(_name, ((YHMStatApi) o).getName());
        } else
            return false;
    }

    public String getName() {
        return _name;
    }

    /**
     * TraceStatus falls back to "OFF" when no trace level is configured.
     */
    private void setApiAttributes(YFCElement aElm) {
        aElm.setAttribute("Name", _name);

        aElm.setAttribute("IsService", (_isService) ? "Y" : "N");
        aElm.setAttribute("IsBP", (_isBp) ? "Y" : "N");
        if (!YFCCommon.isVoid(traceLevel)) {
            aElm.setAttribute("TraceStatus", traceLevel);
        } else
            aElm.setAttribute("TraceStatus", "OFF");

        aElm.setAttribute("Status", getStatus());

    }

    /**
     * Attributes and UE elements come first, then own-row Stats and JVM summaries are built in
     * maps and attached, and finally each non-empty Stats child is replaced by its bucketed form.
     */
    public YFCElement getXML(YFCDocument aDoc) {
        YFCElement aElm = aDoc.createElement("Api");
        setApiAttributes(aElm);

        setUEElements(aElm);

        Map serverMap = new HashMap();
        Map statMap = new HashMap();

        // With no own rows, an Average Stats element with the threshold is always created; only
        // when _curStatus is set do Average, Minimum, Maximum and Invocations each get one zero
        // Stat.
        if ((_stats == null) || _stats.size() == 0) {
            YFCElement sElm = aElm.createChild("Stats");
            sElm.setAttribute("Type", STAT_AVERAGE);
            sElm.setAttribute("IsDynamic", "N");
            sElm.setAttribute("ThresholdValue", (long) _th);
            statMap.put(STAT_AVERAGE, sElm);

            if (_curStatus){
	            YFCElement statElem = sElm.createChild("Stat");
	            YTimestamp currTime = YTimestamp.newTimestamp(_ctx.getDBDate().getTime());
	            // The cast binds to the interval before negation and division: an interval of
	            // 300000 gives -300000 / 60000 = -5 minutes.
	            YFCDateUtils.addMinutes(currTime, -(int) YHMUtils.getStatPollInterval() / 60000);
	            statElem.setAttribute("Time", currTime);
	            statElem.setAttribute("Value", "0");
	
	            YFCElement minStatsElem = aElm.createChild("Stats");
	            minStatsElem.setAttribute("Type", STAT_MINIMUM);
	            minStatsElem.setAttribute("IsDynamic", "N");
	            statMap.put(STAT_MINIMUM, minStatsElem);
	            statElem = minStatsElem.createChild("Stat");
	            statElem.setAttribute("Time", currTime);
	            statElem.setAttribute("Value", "0");
	
	            YFCElement maxStatsElem = aElm.createChild("Stats");
	            maxStatsElem.setAttribute("Type", STAT_MAXIMUM);
	            maxStatsElem.setAttribute("IsDynamic", "N");
	            statMap.put(STAT_MAXIMUM, maxStatsElem);
	            statElem = maxStatsElem.createChild("Stat");
	            statElem.setAttribute("Time", currTime);
	            statElem.setAttribute("Value", "0");
	
	            YFCElement invStatsElem = aElm.createChild("Stats");
	            invStatsElem.setAttribute("Type", STAT_INVOCATIONS);
	            invStatsElem.setAttribute("IsDynamic", "N");
	            statMap.put(STAT_INVOCATIONS, invStatsElem);
	            statElem = invStatsElem.createChild("Stat");
	            statElem.setAttribute("Time", currTime);
	            statElem.setAttribute("Value", "0");
            }
        }

        // Stats elements for own rows are created detached and only attached in the statMap loop
        // below.
        for (int i = 0; i < _stats.size(); i++) {
            YFS_Statistics_Detail oDtl = (YFS_Statistics_Detail) _stats.get(i);
            String stat = oDtl.getStatistics_Name();

            YFCElement sElm = (YFCElement) statMap.get(stat);
            if (sElm == null) {
                sElm = aDoc.createElement("Stats");
                sElm.setAttribute("Type", stat);
                if (isDynamic(stat))
                    sElm.setAttribute("IsDynamic", "Y");
                else
                    sElm.setAttribute("IsDynamic", "N");
                // Only the Average series carries the threshold, for comparison in the UI.
                if (STAT_AVERAGE.equals(stat))
                    sElm.setAttribute("ThresholdValue", (long) _th);

                statMap.put(stat, sElm);
            }

            // The value is truncated to a long, and the point is placed at the row's start time.
            YFCElement statElm = sElm.createChild("Stat");
            statElm.setAttribute("Value", (long) oDtl.getStatistics_Value());
            statElm.setAttribute("Time", oDtl.getStart_Time_Stamp());

            updateJVMElementsMap(aDoc, serverMap, oDtl);
        }

        YFCElement jvmselm = null;
        // The JVMs wrapper is created only when at least one server qualified; the order of
        // servers follows the HashMap.
        for (Iterator serverIter = serverMap.keySet().iterator(); serverIter
                .hasNext();) {
            String key = (String) serverIter.next();
            YFCElement jvmelm = (YFCElement) serverMap.get(key);
            if (jvmselm == null) {
                jvmselm = aDoc.createElement(ELM_JVMS);
                aElm.appendChild(jvmselm);
            }
            String attr = jvmelm.getAttribute("ServerID");
            jvmselm.appendChild(jvmelm);
        }

        for (Iterator statIter = statMap.keySet().iterator(); statIter
                .hasNext();) {
            String key = (String) statIter.next();
            YFCElement sElm = (YFCElement) statMap.get(key);
            aElm.appendChild(sElm);

        }
        
        /**
         * Bucket the stats over the reporting window and attach them again
         * to the Api element.
         */
        Iterator it = aElm.getChildren();
        while(it.hasNext()){
            YFCElement statsElem = (YFCElement)it.next();
            // Stats elements without Stat children, such as the bare Average placeholder when
            // _curStatus is false, are left unbucketed.
            if(statsElem.getNodeName().equals("Stats") && statsElem.hasChildNodes()){
                // This window is measured from the JVM clock, whereas setUEElements measures from
                // the database date in _ctx.
                YTimestamp endTime = YTimestamp.newTimestamp(System.currentTimeMillis());
                YTimestamp startTime = YTimestamp.newTimestamp(System.currentTimeMillis());
                if(_curStatus) {
                    YFCDateUtils.addMinutes(startTime, -(int) YHMUtils.getStatPollInterval() / 60000);
                }else {
                    YFCDateUtils.addHours(startTime, -4);
                }
                cat.debug("StatsElem before bucketing is: "+statsElem.getString());
                cat.debug("startTime is: "+startTime.toLocaleString()+" endTime is: "+endTime.toLocaleString());
                YFCDocument statsDoc = YHMStatsBucketing.formatStats(startTime, endTime, statsElem);
                cat.debug("StatsDoc after bucketing is: "+statsDoc.getString());
                // The bucketed document's root takes the place of the original Stats element.
                aElm.removeChild(statsElem);
                aElm.importNode(statsDoc.getDocumentElement());
            }
        }
        return aElm;
    }

    /**
     * Uses gt, so rows ending exactly at the interval start are excluded here, though addStats
     * still counts them. The first Average, Minimum or Maximum value per server wins: Average rows
     * of 120 and then 150 for one server leave 120.
     */
    private void updateJVMElementsMap(YFCDocument aDoc, Map serverMap,
            YFS_Statistics_Detail oDtl) {
        YFCElement srvrElm;
        if (oDtl.getEnd_Time_Stamp().gt(_startTime)) {
            if (!serverMap.containsKey(oDtl.getServerId())) {
                srvrElm = aDoc.createElement(ELM_JVM);
                srvrElm.setAttribute("ServerID", oDtl.getServerId());
                srvrElm.setAttribute("ServerName", oDtl.getServerName());
                srvrElm.setAttribute("HostName", oDtl.getHostName());
                serverMap.put(oDtl.getServerId(), srvrElm);
            } else {
                srvrElm = (YFCElement) serverMap.get(oDtl.getServerId());
            }

            if (oDtl.getStatistics_Name().equals(STAT_AVERAGE)
                    && !srvrElm.hasAttribute("AverageResponseTime"))
                srvrElm.setAttribute("AverageResponseTime", (long) oDtl
                        .getStatistics_Value());
            if (oDtl.getStatistics_Name().equals(STAT_MINIMUM)
                    && !srvrElm.hasAttribute("MinimumResponseTime"))
                srvrElm.setAttribute("MinimumResponseTime", (long) oDtl
                        .getStatistics_Value());
            if (oDtl.getStatistics_Name().equals(STAT_MAXIMUM)
                    && !srvrElm.hasAttribute("MaximumResponseTime"))
                srvrElm.setAttribute("MaximumResponseTime", (long) oDtl
                        .getStatistics_Value());
        }

    }

    /**
     * Builds one UE element per context with per-type Stats, then buckets each one like getXML
     * does.
     */
    private void setUEElements(YFCElement aElm) {
        if ((_ueStats == null) || _ueStats.size() <= 0)
            return;

        cat.debug("Total Ue " + _ueStats.size());

        YFCElement ueselm = aElm.createChild("UEs");

        for (Iterator ueIter = _ueStats.keySet().iterator(); ueIter.hasNext();) {
            String ueName = (String) ueIter.next();
            List oUeList = (List) _ueStats.get(ueName);

            YFCElement ueElm = ueselm.createChild("UE");
            ueElm.setAttribute("Name", ueName);
            ueElm.setAttribute("TraceStatus", "OFF");
            // The "UE" trace category overrides the default "OFF" only when a level is set.
            String traceStatus = YFCLogManager.getTraceLevel("UE", ueName);
            if (!YFCCommon.isVoid(traceStatus))
                ueElm.setAttribute("TraceStatus", traceStatus);

            Map statMap = new HashMap();
            for (int j = 0; j < oUeList.size(); j++) {
                YFS_Statistics_Detail oDtl = (YFS_Statistics_Detail) oUeList
                        .get(j);
                String stat = oDtl.getStatistics_Name();

                YFCElement sElm = (YFCElement) statMap.get(stat);
                if (sElm == null) {
                    // Unlike getXML, Stats elements are attached immediately, so the bucketing
                    // loop below finds them.
                    sElm = ueElm.createChild("Stats");
                    sElm.setAttribute("Type", stat);
                    statMap.put(stat, sElm);
                }

                YFCElement statElm = sElm.createChild("Stat");
                statElm.setAttribute("Value", (long) oDtl.getStatistics_Value());
                statElm.setAttribute("Time", oDtl.getStart_Time_Stamp());
            }
            
            /**
             * Bucket the stats over the reporting window and attach them again
             * to the UE element.
             */
            Iterator it = ueElm.getChildren();
            while(it.hasNext()){
                YFCElement statsElem = (YFCElement)it.next();
                if(statsElem.getNodeName().equals("Stats") && statsElem.hasChildNodes()){
                    // The end of the window is the current database time, and the start is one
                    // poll interval or four hours earlier.
                    YTimestamp endTime = YTimestamp.newTimestamp(_ctx.getDBDate().getTime());
                    YTimestamp startTime = YTimestamp.newTimestamp(_ctx.getDBDate().getTime());
                    if(_curStatus) {
                        YFCDateUtils.addMinutes(startTime, -(int) YHMUtils.getStatPollInterval() / 60000);
                    }else {
                        YFCDateUtils.addHours(startTime, -4);
                    }
                    cat.debug("StatsElem before bucketing is: "+statsElem.getString());
                    cat.debug("startTime is: "+startTime.toGMTString()+" endTime is: "+endTime.toGMTString());
                    YFCDocument statsDoc = YHMStatsBucketing.formatStats(startTime, endTime, statsElem);
                    cat.debug("StatsDoc after bucketing is: "+statsDoc.getString());
                    ueElm.removeChild(statsElem);
                    ueElm.importNode(statsDoc.getDocumentElement());
                }
            }            
        }
    }

    /**
     * An absent or void property gives 8000; a non-numeric value makes Long.parseLong throw from
     * the constructor.
     */
    private long getDefaultThreshold() {
        long threshold = 0;
        String temp = YFCConfigurator.getInstance().getProperty(
                "yantra.hm.api.threshold");
        if (YFCCommon.isVoid(temp))
            threshold = 8000L;
        else
            threshold = Long.parseLong(temp);
        return threshold;
    }

    /**
     * The four standard names are fixed series; any other name, including null, is reported as
     * dynamic.
     */
    private boolean isDynamic(String stat) {
        if (YFCCommon.equals(STAT_INVOCATIONS, stat)
                || YFCCommon.equals(STAT_MAXIMUM, stat)
                || YFCCommon.equals(STAT_MINIMUM, stat)
                || YFCCommon.equals(STAT_AVERAGE, stat))
            return false;

        return true;
    }

    /**
     * Maps the four standard statistic names to UI attribute names and returns any other name
     * unchanged.
     */
    private String getUIStatName(String stat) {
        if (STAT_INVOCATIONS.equals(stat))
            return "NumberOfInvocations";
        if (STAT_AVERAGE.equals(stat))
            return "AverageResponseTime";
        if (STAT_MAXIMUM.equals(stat))
            return "MaximumResponseTime";
        if (STAT_MINIMUM.equals(stat))
            return "MinimumResponseTime";

        return stat;
    }

    /**
     * Returns 0 until an Average row pushes the status to Warn or Bad.
     */
    public double getWorstAverageResponse() {
        return this._errorResponse;
    }

    public String getStatus() {
        return this._status;
    }

    public void setCurrentTimeInterval(YTimestamp startTime) {
        this._startTime = startTime;

    }

    public boolean wasActive() {
        return _wasActive;
    }

    public void setElement(YFCElement aElm) {
        this._inputElm = aElm;
    }

    public void setCurrentStatus(boolean curStatus) {
        this._curStatus = curStatus;
    }
}
