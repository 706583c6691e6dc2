package com.pelmevel.ycp.hm.appserver;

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

/**
 * This class is responsible for checking whether the actual response time of the requests exceeds the threshold and
 * raising alerts if necessary.
 */
public class YHMSchedulableAppServerMonitor extends TimerTask
{
	/**
	 * Static and shared by every instance; the maps below are per instance, so alert history
	 * survives between runs only while the same instance keeps being scheduled.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YHMSchedulableAppServerMonitor.class);

	/**
	 * Keyed by the server name string (AlertHolder.toString()), so the put and remove calls in
	 * updateAlertMap address the same entry.
	 */
	private Map		_alertMap = new HashMap();	//alert history is maintained here
	/**
	 * Maps a component name to a Long threshold. Rebuilt from the database on every run.
	 */
	private Map		_thresholdMap = new HashMap();	//threshold definitions are stored here
	/**
	 * Maps a server name to its latest average-response statistic. A later row for the same server
	 * replaces an earlier one.
	 */
	private Map		_statMap = new HashMap();			//YFS_Statistics_Detail info is  stored here
	private String	YHM_REQUEST = "Request";
	private String	YHM_AVERAGE = "Average";
	private int		YHM_MILLIS = 1000;

	/**
	 * Used when no APPSERVER threshold row exists for a server. Defaults to 20000 when the
	 * property is unset.
	 */
	private static long _defaultThreshold;
	/**
	 * Number of consecutive over-threshold runs needed before an alert is raised. Defaults to 3.
	 */
	private static int  _alertInterval;	

	// Read the default threshold property  
	static {
		// Runs once when the class loads. A non-numeric property value makes parseLong or parseInt
		// throw here, so the class fails to initialise.
		String temp = YFCConfigurator.getInstance().getProperty("yantra.hm.appserver.threshold"); 
		if(YFCCommon.isVoid(temp))
			_defaultThreshold = 20000;
		else
			_defaultThreshold = Long.parseLong(temp);
		temp = YFCConfigurator.getInstance().getProperty("yantra.hm.alert.interval");
		if(YFCCommon.isVoid(temp))
			_alertInterval = 3;
		else
			_alertInterval = Integer.parseInt(temp);
	}
	
	
	/**
	 * This is the entry point for the timer task
	 */
	public void run() 
	{
		YFCLogRegistry.add("HealthMonitor", "All");
		YFCLogRegistry.add("HealthMonitor", "AppServerMonitor");
		
		YFCStatisticsContext ctx = null;
		
		try {
			ctx = YFCStatisticsContextFactory.getTypedContext("HealthMonitor", "HealthMonitor", "AGENT");

			// Order matters: thresholds and statistics must be loaded before they are compared,
			// and the alert map must be updated before raiseAlert reads the counters.
			initThresholdMap();		//initialize the threshold map
			getStatisticsMap();		//Get YFS_Statistics_Detail data for resp_time
			updateAlertMap();		//Compare the statistics to thresholds and update alert map
			raiseAlert();
			
			if (YFCLogUtil.isVerboseEnabled())
			{
				cat.verbose("ThresholdMap\n" + printMap(_thresholdMap));
				cat.verbose("StatisticsMap\n" + printMap(_statMap));
				cat.verbose("AlertMap\n" + printMap(_alertMap));
			}
		}
		catch (Exception e)
		{
			// Any failure is only logged, so the timer thread survives and the next run starts
			// again from a fresh load.
			cat.error(e);
		}
		finally
		{
			// Runs even when monitoring fails, so the statistics gathered so far are still
			// reported.
			if (ctx != null)
				ctx.notifyCollector();		//when you end log, you will need to explicitely notify the collector

			YFCLogRegistry.remove("HealthMonitor", "AppServerMonitor");	//remove logging
			YFCLogRegistry.remove("HealthMonitor", "All");	//remove logging
		}
	}


	private void raiseAlert()
	{
        AlertHolder alert;
		for(Iterator it=_alertMap.values().iterator(); it.hasNext();)
		{
			alert = (AlertHolder) it.next();
			// A server alerts once its counter reaches _alertInterval. The counter is then reset
			// to 0, so with the default of 3 a server that stays slow alerts again after three
			// more runs.
			if (alert._numThresholdExceeded >= _alertInterval)
			{
				cat.debug("Raising AppServer alert for " + alert._name);

				//raise the alert into the system
				YHMUtils.raiseAlert(
					alert._name,
					alert._actualValue,
					alert._threshold,
					"AppServer",
					"");

				alert.setNumThresholdExceeded(0);
			}
		}
	}


	private void updateAlertMap()
	{
		String name;
		YFS_Statistics_Detail stat;
		long threshold;

		for(Iterator it=_statMap.keySet().iterator(); it.hasNext();)
		{
			name = (String) it.next();
			
			stat = (YFS_Statistics_Detail) _statMap.get(name);
			// The threshold is looked up by server name, which is also the key of _statMap.
			threshold = getThreshold(stat.getServerName());

			cat.debug("StatName is: " + name + " value is: " + stat.getStatistics_Value() + " threshold is: " + threshold);
			// If threshold has been exceeded, update the alert map
			if (stat.getStatistics_Value() > threshold)
			{
				AlertHolder alert = (AlertHolder) _alertMap.get(stat.getServerName());
				if (alert == null)
				{
					// A new holder starts its counter at 1, because this run already counts as one
					// exceedance.
					alert = new AlertHolder(stat.getServerName());
					alert._actualValue = (long) stat.getStatistics_Value();
					alert._threshold = threshold;
					_alertMap.put(alert.toString(), alert);
				}
				else
				{
					alert.incrementNumThresholdExceeded();
					alert._actualValue = (long) stat.getStatistics_Value();
					alert._threshold = threshold;
				}

				cat.debug("Threshold exceeded for " + alert.toString() +
					" threshold is: " + threshold);
			}
			else	 // If the threshold has not been exceeded then remove the entry from alert map if found
				_alertMap.remove(stat.getServerName());

			//record the statistic
			YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("AppServerStatsCollected", 1.0);
		}
	}
	
	
	/**
	 * An Alert Holder internal class that will be place in the alert map
	 */
	public static class AlertHolder
	{
		String					_name;
		long					_threshold;
		long					_actualValue;
		int						_numThresholdExceeded;

		public AlertHolder(String name)
		{
			_name = name;
			_numThresholdExceeded = 1;
		}
		
		public void incrementNumThresholdExceeded()
		{
			_numThresholdExceeded++;
		}
		
		public int getNumThresholdExceeded()
		{
			return _numThresholdExceeded;
		}
		
		public void setNumThresholdExceeded(int num)
		{
			_numThresholdExceeded = num;
		}
		
		public boolean equals(Object o)
		{
			if (!(o instanceof AlertHolder))
				return false;

			AlertHolder other = (AlertHolder) o;

			if (other._name.equals(_name))
				return true;

			return false;
		}

		public int hashCode()
		{
			return _name.hashCode();
		}

		public String toString()
		{
			return _name;
		}
	}	

	
	/**
	 * Return the threshold value for a request name if one was defined, otherwise set it to default
	 */
	private long getThreshold(String name)
	{
		long threshold = 0;
		cat.debug("name is: " + name);

		try
		{
			// A missing entry falls back to _defaultThreshold; a stored value of 0 is used as
			// given.
			Long t = (Long) _thresholdMap.get(name);
			if (t == null)
				threshold = _defaultThreshold;
			else
				threshold = t.longValue();
		}
		catch (Exception e)
		{
			throw new YFCException(e);
		}

		return threshold;
	}


	/**
	 * Get the YFS_Statistics_Detail Information from the database. We are only interested in those statistics
	 * where the service type is Request and the statistic is the average, because we only need to verify
	 * that the response time is less that the thresholds
	 * Only extract the data for the most recent poll interval
	 */
	private void getStatisticsMap()
	{
		_statMap.clear();

		YFSContext ctx = null;

		try
		{
			ctx = new YCPContext("HM", "HM");

			YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());		
			
			// Converts the poll interval from milliseconds to whole minutes and moves the time
			// back by that amount. For example, 300000 ms gives -5 minutes. Anything under 60000
			// ms truncates to 0, so the current database time is used.
			YFCDateUtils.addMinutes(startTime, (int) -YHMUtils.getStatPollInterval() / 60000);
			
			PLTQueryBuilder pltQryBuilder = null;

			pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		
			pltQryBuilder.appendString("Service_type", "=", YHM_REQUEST);
			pltQryBuilder.appendAND();
			// Selects the statistic windows that contain startTime, that is, the window covering
			// one poll interval ago.
			pltQryBuilder.appendYTimestamp("Start_Time_Stamp", "<=", startTime);
			pltQryBuilder.appendAND();
			pltQryBuilder.appendYTimestamp("End_Time_Stamp", ">=", startTime);
			pltQryBuilder.appendAND();
			pltQryBuilder.appendString("Statistic_Name", "=", YHM_AVERAGE);

			List statList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);

			// With no rows, the early return skips the Invocations statistic, and _statMap stays
			// empty after the clear above.
			if ((statList == null) || (statList.size() == 0))
				return;

			for (int i=0; i<statList.size(); i++)
			{
				YFS_Statistics_Detail stat = (YFS_Statistics_Detail) statList.get(i);
				_statMap.put(stat.getServerName(), stat);
			}

			//record the statistic
			YFCStatisticsContextFactory.getContext("HealthMonitor").addToStatistic("Invocations", statList.size());
		}
		catch (Exception e)
		{
			throw new YFCException(e);
		}
		finally
		{
			if (ctx != null)
				ctx.close();
		}
	}


	/**
	 * Initialize the threshold map with threshold information from the DB.
	 * We are only interested in those thresholds where the type is App Server
	 */
	private void initThresholdMap()
	{
		// Cleared first, so removed or changed threshold rows take effect on the next run.
		_thresholdMap.clear();

		YFSContext ctx = null;

		try
		{
			ctx = new YCPContext("HM", "HM");

			PLTQueryBuilder pltQryBuilder = null;

			pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

			pltQryBuilder.appendString("Type", "=", "APPSERVER");
			
			List thresholdList = YFS_HMThresholdsDBHome.getInstance().listWithWhere(
				ctx,
				pltQryBuilder,
				Integer.MAX_VALUE);
			if ((thresholdList == null) || (thresholdList.size() == 0))
				return;

			for (int i = 0; i < thresholdList.size(); i++)
			{
				YFS_HMThresholds hmt = (YFS_HMThresholds)thresholdList.get(i);
				// The threshold is cast to long, so any fractional part is dropped.
				_thresholdMap.put(hmt.getComponentName(), new Long((long)hmt.getThreshold()));
			}
		}
		catch (Exception e)
		{
			throw new YFCException(e);
		}
		finally
		{
			if (ctx != null)
				ctx.close();
		}
	}


	private String printMap(Map map)
	{
		StringBuffer sb = new StringBuffer();
		String name;
		Object o;
		for (Iterator it=map.keySet().iterator(); it.hasNext();)
		{
			name = (String) it.next();
			o = map.get(name);
			if (o instanceof YFS_Statistics_Detail)
			{
				YFS_Statistics_Detail stat = (YFS_Statistics_Detail) o;
				sb.append("\t" + name + ":" + stat.getStatistics_Value());
			}
			else
				sb.append("\t" + name + ":" + map.get(name));
		}

		return sb.toString();
	}


	public static void main(String[] args)
	{
		// Runs a single pass directly rather than on a timer.
		YHMSchedulableAppServerMonitor monitor = new YHMSchedulableAppServerMonitor();
		monitor.run();
	}

}
