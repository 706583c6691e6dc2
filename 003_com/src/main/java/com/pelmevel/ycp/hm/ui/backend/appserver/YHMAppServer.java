/*
 * Gathers heartbeats and statistics for one application server and builds its AppServer XML
 * element for health monitoring. Callers add heartbeats through setServer and statistics through
 * addStats. Statistics that end in the current interval update the status, the peak average
 * response time and the request rate as they arrive. getXML groups every stored statistic by type
 * into Stats elements, adds zero placeholders when there are none, and replaces each filled group
 * with its bucketed form over a recent time window. The current-status flag, set by setElement or
 * setCurrentStatus, must be set before getXML because it chooses both the placeholders and the
 * window.
 */
package com.pelmevel.ycp.hm.ui.backend.appserver;

import com.pelmevel.shared.dbi.YFS_Heartbeat;
import com.pelmevel.shared.dbi.YFS_Statistics_Detail;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.hm.util.YHMStatsBucketing;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCDoubleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YHMAppServer {

	private static final String STAT_MINIMUM = "Minimum";

	private static final String STAT_MAXIMUM = "Maximum";

	private static final String STAT_AVERAGE = "Average";

	/**
	 * When true, getXML uses a window of one poll interval instead of four hours, and adds
	 * zero-valued Minimum and Maximum placeholders when there are no statistics.
	 */
	private boolean _curStatus=false;

	private double _averageResponseTime;

	private double _requestsPerSecond;

	/**
	 * Starts as Good. Each current Average statistic above 80% of the threshold overwrites it, so
	 * the last such statistic decides between Warn and Bad.
	 */
	private String _status = "Good";

	private boolean _active = false;

	private YFCElement _inputElm;

	private List _heartBeatList = new ArrayList();

	private String _hostName;

	private String _serverId;

	private String _serverName;

	private List _statList = new ArrayList();

	private YFSContext _ctx;

	private double _threshold = 0.0;

	private static YFCLogCategory cat = YFCLogCategory.instance(YHMAppServer.class);

	public YHMAppServer(YFSContext ctx, String serverName) {

		_serverName = serverName;
		// The long from the configuration is widened to double. setThreshold can replace it later.
		_threshold = getDefaultThreshold();
		_ctx = ctx;
	}

	private long getDefaultThreshold() {

		long threshold = 0;
		String temp = YFCConfigurator.getInstance().getProperty("yantra.hm.appserver.threshold");

		if (YFCCommon.isVoid(temp)){
			threshold = 20000;
		}
		else {
			// A value that is not numeric makes parseLong throw NumberFormatException, so the
			// constructor fails.
			threshold = Long.parseLong(temp);
		}

		return threshold;
	}

	@Override
	public int hashCode(){

		// Hashes on the server name alone, matching equals, so instances with the same name count
		// as one server in hash-based collections.
		return _serverName == null ? 0 : _serverName.hashCode();
	}	

	@Override
	public boolean equals(Object o){

		if (o == null){
			return false;
		}
		else if (o instanceof YHMAppServer){

			YHMAppServer x = (YHMAppServer) o;

			return YFCCommon.equals(_serverName, x. _serverName);
		}

		return false;
	}

	public void setServer(YFS_Heartbeat oBeat) {

		_heartBeatList.add(oBeat);
	}

	public void setServerId(String serverId) {

		_serverId = serverId;
	}

	public void setHostName(String hostName) {

		_hostName = hostName;
	}

	public void setElement(YFCElement aElm) {

		_inputElm = aElm;
		// A missing attribute or false value never clears a flag that is already set.
		if ( _inputElm!=null && _inputElm.getBooleanAttribute("GetCurrentStatus")) {
			setCurrentStatus(true);
		}
	}

	/* only stats ending in the current interval mark the server active and update the counts */
	public void addStats(YFS_Statistics_Detail oStat) {

		// Every statistic is kept for the XML output, even one outside the current interval.
		_statList.add(oStat);
		if (YHMUtils.isTimestampInCurrentInterval((YFSContext)oStat.getDBContext(), oStat.getEnd_Time_Stamp()) ){
			_active = true;
			updateCounts(oStat);
		}
	}

	private void updateCounts(YFS_Statistics_Detail oStat) {

		if (oStat.getStatistics_Name().equals(STAT_AVERAGE)) {
            
			// With the default threshold of 20000: 25000 gives Bad, 17000 gives Warn (above
			// 16000), and 15000 leaves the status unchanged.
			if (YFCDoubleUtils.greaterThan(oStat.getStatistics_Value(), _threshold )) {
				
				_status = "Bad";
			}
			else if (YFCDoubleUtils.greaterThan(oStat.getStatistics_Value(), (_threshold * 0.8) )) {
				
				_status = "Warn";
			}
			
			// Keeps the highest current Average seen, not a mean of them.
			if (YFCDoubleUtils.greaterThan(oStat.getStatistics_Value(), _averageResponseTime)) {
				
				_averageResponseTime = oStat.getStatistics_Value();
			}
		}
		else if (oStat.getStatistics_Name().equals("Invocations")) {
			
			// The poll interval is in milliseconds. For example, 600 invocations over 60000 ms
			// gives 600*1000/60000 = 10 requests per second. The last current Invocations
			// statistic wins.
			_requestsPerSecond = (oStat.getStatistics_Value() * 1000.00)/YHMUtils.getStatPollInterval();
		}
	}

	public boolean isActive() {

		return _active;
	}

	public boolean isAlive() {

		// The server is alive if any heartbeat falls in the current interval. An empty list or
		// only null entries gives false.
		for (int i = 0; i < _heartBeatList.size(); i++) {

			YFS_Heartbeat oBeat = (YFS_Heartbeat) _heartBeatList.get(i);
			if (oBeat != null) {

				boolean flag=YHMUtils.
							isTimestampInCurrentInterval(
									(YFSContext)oBeat.getDBContext(), oBeat.getLastHeartbeat());
                if ( flag ){

					return true;
				}
			}
		}
		return false;
	}

	public YFCElement getXML(YFCDocument outDoc) {

		YFCElement aElm = outDoc.createElement("AppServer");
		aElm.setAttribute("HostName", _hostName);
		aElm.setAttribute("ServerID", _serverId);
		// The id is written under both attribute spellings, ServerID and ServerId.
		aElm.setAttribute("ServerId", _serverId);
		aElm.setAttribute("ServerName", _serverName);
		aElm.setAttribute("PercentCacheUsed", getCacheUsed());
		aElm.setAttribute("IsAlive", isAlive());
		aElm.setAttribute("Status", getStatus());
		aElm.setAttribute("ThresholdValue", (long)_threshold);

		Map oMap = new HashMap();
		
		// With no statistics present, create empty Stats elements so a chart can still be drawn
		if (_statList==null||_statList.size()==0) {
			YFCElement sElm = aElm.createChild("Stats");
			sElm.setAttribute("Type", STAT_AVERAGE);
			sElm.setAttribute("IsDynamic", "N");
			sElm.setAttribute("ThresholdValue", (long)_threshold);
			oMap.put(STAT_AVERAGE,sElm);
			if(_curStatus)
			{
					YFCElement statElem=sElm.createChild("Stat");					
					// time is one stat polling interval before now
					YTimestamp currTime = YTimestamp.newTimestamp(_ctx.getDBDate().getTime());
                    // The interval in milliseconds is turned into whole minutes by integer
                    // division. For example, 300000 ms gives -5 minutes, while any interval under
                    // 60000 ms gives 0.
                    YFCDateUtils.addMinutes(currTime, -((int)YHMUtils.getStatPollInterval())/(60*1000));
					statElem.setAttribute("Time",currTime);
					statElem.setAttribute("Value","0");
					
					YFCElement minStatsElem=aElm.createChild("Stats");
					minStatsElem.setAttribute("Type", STAT_MINIMUM);
					minStatsElem.setAttribute("IsDynamic", "N");
					oMap.put(STAT_MINIMUM,minStatsElem);
					statElem=minStatsElem.createChild("Stat");					
					statElem.setAttribute("Time",currTime);
					statElem.setAttribute("Value","0");
					
					YFCElement maxStatsElem=aElm.createChild("Stats");
					maxStatsElem.setAttribute("Type", STAT_MAXIMUM);
					maxStatsElem.setAttribute("IsDynamic", "N");
					oMap.put(STAT_MAXIMUM,maxStatsElem);
					statElem=maxStatsElem.createChild("Stat");					
					statElem.setAttribute("Time",currTime);
					statElem.setAttribute("Value","0");
			}
		}

		for (int i = 0; i < _statList.size(); i++) {

			YFS_Statistics_Detail oStat = (YFS_Statistics_Detail) _statList.get(i);

			String statName = oStat.getStatistics_Name();
			YFCElement stElm = null;

			//following change ensures that invocations stats is returned as Stats->"NumberOfRequests" 
			if ("Invocations".equals(statName))
				statName = "NumberOfRequests";
			
			//create Stats->Type=<statName> XML and subsequently add multiple Stats->Stat children
			//to it, if such stats not already present		
			if( oMap.containsKey(statName) ) {
				stElm = (YFCElement)oMap.get(statName);
			} else {
				stElm = outDoc.createElement("Stats");
				stElm.setAttribute("Type", statName);
				aElm.appendChild(stElm);
				oMap.put(statName, stElm);
				
				if (STAT_AVERAGE.equals(statName)) {
					// Only the Average group carries the threshold, which is what the chart draws
					// against.
					stElm.setAttribute("ThresholdValue", (long)_threshold);
				}
			}			

			YFCElement sElm = stElm.createChild("Stat");
			// The Stat time is the start timestamp, while activity in addStats is judged by the
			// end timestamp.
			sElm.setAttribute("Time", oStat.getStart_Time_Stamp());
			sElm.setAttribute("Value", (long)oStat.getStatistics_Value());
		}

		
		 // Each Stats element that has Stat children is bucketed over a window ending at the
		 // database's current time and replaced by the root of the result. The window is one poll
		 // interval when current status is on, otherwise four hours.
		 Iterator it=aElm.getChildren();
	    while(it.hasNext())
		{	
	      YFCElement statsElem=(YFCElement)it.next();
		  if (statsElem.getNodeName().equals("Stats") && statsElem.hasChildNodes()) {
			  YTimestamp endTime = YTimestamp.newTimestamp(_ctx.getDBDate().getTime());
			  YTimestamp startTime = YTimestamp.newTimestamp(_ctx.getDBDate().getTime());
			  if (_curStatus)
				  YFCDateUtils.addMinutes(startTime, -((int)YHMUtils.getStatPollInterval())/(60*1000));
			  else
				  YFCDateUtils.addHours(startTime, -4);
				  
			  cat.debug("StatsElem before bucketing is: "+ statsElem.getString());
			  cat.debug("startTime is: "+startTime.toGMTString()+ " endTime is: "+ endTime.toGMTString());
			  YFCDocument statsDoc=YHMStatsBucketing.formatStats(startTime, endTime, statsElem);
			  cat.debug("StatsDoc after bucketing is: " + statsDoc.getString());
			  aElm.removeChild(statsElem);
			  aElm.importNode(statsDoc.getDocumentElement());
		  }
		}

		compressElements(oMap);
		return aElm;
	}

	private void compressElements(Map oMap)
    {
    }

    public String getStatus() {

		return _status;
	}

	public double getAvgResponseTime() {

		return _averageResponseTime;
	}
	
	// FIXME need to handle multiple heartbeat elements here.. how to reduce this to one len
	public long getCacheUsed() {

		// An empty list or a null first heartbeat gives 0. The percentage is truncated to a whole
		// number.
		if (_heartBeatList.isEmpty())
			return 0;
		YFS_Heartbeat oBeat = (YFS_Heartbeat) _heartBeatList.get(0);
		if (oBeat != null)
			return (long)oBeat.getPercentCacheUsed();
		return 0;
	}

	/**
	 * Affects only statistics added after the call, plus the threshold attributes written by
	 * getXML.
	 */
	public void setThreshold(double threshold) {
		_threshold = threshold;
	}
	
	public double getRequestsPerSecond() {

		return _requestsPerSecond;
	}

	public void setCurrentStatus(boolean curStatus)
	{
		_curStatus=curStatus;
	}
}
