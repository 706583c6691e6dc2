package com.pelmevel.ycp.statistics;

import com.ibm.sterling.Utils;
import com.pelmevel.appserver.ServerCleanupManager;
import com.pelmevel.interop.util.SchedulableHeartbeat;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.net.InetAddress;
import java.util.Timer;

/** 
 * Call to instantiate the timer and scheduled it to run as per the statistics persistence interval.
 * The persistence interval is read from the yantra.statistics.persist.interval property.
 * 
 * Call create method to generate heartbeat, which is also scheduled and then call schedule method to 
 * start the statistics collection when yantra.statistics.collect is enabled.
 * 
 */
public class YCPStatisticsScheduler {
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPStatisticsScheduler.class);
	/**
	 * Daemon timer shared by all tasks, so it does not keep the JVM alive.
	 */
	private static Timer oTimer = new Timer(true);
	private YCPStatProperty _oProp;
	private SchedulableHeartbeat _hb = null;

	private YCPStatisticsScheduler()
	{
    String prop = YFCConfigurator.getInstance().getProperty("yantra.statistics.persist.interval");
		_oProp  = new YCPStatProperty(prop);

		ServerCleanupManager.getInstance().registerTimer(oTimer);
	}
  
  /**
   * Created at class load time, so the interval property is read once.
   */
  private static YCPStatisticsScheduler _instance = new YCPStatisticsScheduler();
  
  public static YCPStatisticsScheduler getInstance() {
    return _instance;
  }
	
  public String createHeartbeat(String serverName, String baseServerID) {
	  try
		{
			_hb = new SchedulableHeartbeat(null, serverName, baseServerID, InetAddress.getLocalHost().getHostName(), null, "APPSERVER");
			return _hb.createAppServerRecord();
		}
		catch(Exception e)
		{
			throw new YFCException(e);
		}
  }
	public void scheduleHeartbeat()
	{
		scheduleHeartbeat(_hb);
	}
	
	/**
	 * Beats run at half the statistics period, starting immediately; createHeartbeat must run
	 * first or a null task is scheduled.
	 */
	private void scheduleHeartbeat(SchedulableHeartbeat hb)
	{
		if(_oProp == null)	return;
		oTimer.schedule(hb, 0, _oProp.getPeriod()/2);
    }
  
  public void schedule() {
      // Should we schedule statistics collection
    String prop = YFCConfigurator.getInstance().getProperty("yantra.statistics.collect");
    if (YFCCommon.isVoid(prop) || !Utils.isTrue(prop)) {
      return;
    }

    if(_oProp == null) return;
	
    // Set the implementation
    YFCStatisticsContextFactory.setStatisticsCollector(YCPStatisticsCollectorImpl.getInstance()); 
    // Schedule the job
    YCPStatisticsTimer oStatTimer = new YCPStatisticsTimer();
    // Fixed rate keeps persistence runs aligned to the clock boundary chosen by the delay.
    oTimer.scheduleAtFixedRate(oStatTimer,_oProp.getDelay(),_oProp.getPeriod());
  }
	
	
	
	private boolean annihilated = false;
	private final Object SHUTDOWN_LOCK = new Object(); 
	/**
	 * Marks the server record down at most once, even if called from several threads.
	 */
	public void annihilate() {
		if (null != _hb)
		{
			synchronized (SHUTDOWN_LOCK) {
				if (!annihilated) {
					_hb.updateAppServerRecord("01");
					annihilated = true;
				}
			}
		}
		else
		{
			cat.warn("Unable to update the heartbeat to down.");
			
		}
	}
}
