/*
 * A TimerTask whose run fetches the YFCRemoteManager singleton as a liveness check. Any failure is
 * logged as fatal and not rethrown, so a java.util.Timer that runs it keeps its thread alive.
 */
package com.pelmevel.ycp.hm.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;

import java.util.TimerTask;

public class YHMPingTask extends TimerTask {
  private static YFCLogCategory cat = YFCLogCategory.instance(YHMPingTask.class);

  private YHMServerManager _serverManager;

  public YHMPingTask(YHMServerManager s) {
    _serverManager = s;
  }

  public void run() {
    try {
      cat.debug("Pinging the remoteManager.");
      YFCRemoteManager.getInstance();
    } catch (Exception e) {
      cat.fatal(G11N.getString("resources/afc", "Could not ping the RemoteManager"), e);
    }
  }

  public static void main(String[] args) {
  }

}
