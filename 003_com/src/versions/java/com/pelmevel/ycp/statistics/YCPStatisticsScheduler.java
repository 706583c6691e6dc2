/*
 * Keeps one shared instance that runs the app server heartbeat and periodic statistics collection
 * on a single daemon Timer registered with ServerCleanupManager. The persist interval property is
 * parsed once at construction into the period and delay that both schedules use. createHeartbeat
 * must run before scheduleHeartbeat or annihilate, since both use the heartbeat it stores.
 * annihilate marks the server record with "01" at most once.
 */
package com.pelmevel.ycp.statistics;

import com.pelmevel.appserver.ServerCleanupManager;
import com.pelmevel.interop.util.SchedulableHeartbeat;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.net.InetAddress;
import java.util.Timer;

public class YCPStatisticsScheduler {
  private static YFCLogCategory cat = YFCLogCategory.instance(YCPStatisticsScheduler.class);
  /**
   * Timer(true) runs its tasks on a daemon thread, so the timer does not keep the JVM alive.
   */
  private static Timer oTimer = new Timer(true);
  private YCPStatProperty _oProp;
  private SchedulableHeartbeat _hb = null;

  private static YCPStatisticsScheduler _instance = new YCPStatisticsScheduler();

  private YCPStatisticsScheduler() {
    String prop = YFCConfigurator.getInstance().getProperty("yantra.statistics.persist.interval");
    _oProp = new YCPStatProperty(prop);

    ServerCleanupManager.getInstance().registerTimer(oTimer);
  }

  public static YCPStatisticsScheduler getInstance() {
    return _instance;
  }

  public String createHeartbeat(String serverName, String baseServerID) {
    try {
      _hb = new SchedulableHeartbeat(
          null, serverName, baseServerID, InetAddress.getLocalHost().getHostName(), null, "APPSERVER");
      return _hb.createAppServerRecord();
    }
    catch (Exception e) {
      throw new YFCException(e);
    }
  }

  public void scheduleHeartbeat() {
    scheduleHeartbeat(_hb);
  }

  private void scheduleHeartbeat(SchedulableHeartbeat hb) {

    if (_oProp == null)
      return;
    // The heartbeat starts at once and repeats at half the statistics period, so a period of 60000
    // ms gives a beat every 30000 ms.
    oTimer.schedule(hb, 0, _oProp.getPeriod() / 2);
  }

  public void schedule() {
    String prop = YFCConfigurator.getInstance().getProperty("yantra.statistics.collect");
    // Collection runs only when "yantra.statistics.collect" equals "Y", ignoring case; an empty or
    // different value skips it.
    if (YFCCommon.isVoid(prop) || "Y".equalsIgnoreCase(prop) == false)
      return;

    if (_oProp == null)
      return;

    YFCStatisticsContextFactory.setStatisticsCollector(YCPStatisticsCollectorImpl.getInstance());

    YCPStatisticsTimer oStatTimer = new YCPStatisticsTimer();
    // scheduleAtFixedRate keeps each run aligned to the original schedule even when an earlier run
    // is late.
    oTimer.scheduleAtFixedRate(oStatTimer, _oProp.getDelay(), _oProp.getPeriod());
  }

  private boolean annihilated = false;

  private final Object SHUTDOWN_LOCK = new Object();

  public void annihilate() {
    if (_hb != null) {
      // The lock and flag ensure that concurrent or repeated shutdown calls update the record only
      // once.
      synchronized (SHUTDOWN_LOCK) {
        if (annihilated == false) {
          _hb.updateAppServerRecord("01");
          annihilated = true;
        }
      }
    }
    else {
      cat.warn("Unable to update the heartbeat to down.");
    }
  }

}
