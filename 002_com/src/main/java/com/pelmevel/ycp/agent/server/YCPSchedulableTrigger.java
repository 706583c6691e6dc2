/*
 * Runs on a timer and re-sends an agent trigger message for a flow, unless the flow's
 * AGENT_CRITERIA object lock shows recent enough activity. run asks isTriggerDone, which reads
 * that lock row under a system context, and sends a YCPAgentTrigger message only when the answer
 * is false. setWaitTime sets the minute window used in that check.
 */
package com.pelmevel.ycp.agent.server;

import com.ibm.sterling.G11N;
import com.pelmevel.shared.dbclasses.YFS_Object_LockDBHome;
import com.pelmevel.shared.dbi.YFS_Object_Lock;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;

import java.util.TimerTask;

public class YCPSchedulableTrigger extends TimerTask {

  private YFCLogCategory cat = YFCLogCategory.instance(YCPSchedulableTrigger.class);

  private String _flowName;

  /**
   * Minutes added to the lock's modify time; zero until setWaitTime is called.
   */
  private long _waitTime = 0;

  public YCPSchedulableTrigger(String flowName) {
    _flowName = flowName;
  }

  /**
   * Any failure, including the YFCException from isTriggerDone, is logged as fatal instead of
   * thrown, so it does not propagate out of the timer task.
   */
  public void run() {
    try {
      cat.debug("Verifying if getJobs was done...");

      if (isTriggerDone()) {
        return;
      }

      cat.debug("Send getJobs for agent...." + _flowName);
      YCPAgentTrigger alarm = new YCPAgentTrigger(_flowName);
      alarm.sendMessage();
    } catch (Exception e) {
      cat.fatal(G11N.getString("resources/afc", "Exception sending message..."), e);
    }
  }

  boolean isTriggerDone() {
    YFSContext oEnv = null;
    try {
      oEnv = new YCPContext("system", "system");
      PLTQueryBuilder pltQryBuilder = getWhereClause(oEnv);
      YFS_Object_Lock oLock = YFS_Object_LockDBHome.getInstance().selectWithWhere(oEnv,
          pltQryBuilder);

      if (oLock == null) {
        //There is no lock, App may have not sent a message yet.
        return false;
      }
      YTimestamp oCurrentTs = oEnv.getDBDate();
      // if the lock modifyts plus the wait time is less than 60 sec ahead of the database time,
      // then re-create the alarm message.
      YTimestamp oLockTs = YTimestamp.newMutableTimestamp(oLock.getModifyts(), 0);
      // Example: with waitTime 5, a lock modified at T and a database time of T+4m30s, the lock
      // time becomes T+5m, 30000 ms ahead, which is below 60000, so the trigger is resent; at T+3m
      // the gap is 120000 ms and nothing is sent.
      int iMin = new Long(_waitTime).intValue();
      YFCDateUtils.addMinutes(oLockTs, iMin);
      if ((oLockTs.getTime() - oCurrentTs.getTime()) < 60000) {
        return false;
      } else {
        if(cat.isVerboseEnabled())
          cat.verbose("Not auto-triggering " + _flowName + ". Last updated " + oLock.getModifyts() + " is too close to "
            + oCurrentTs + " (waitTime is " + _waitTime + " minutes)");

        return true;
      }
    } catch (Exception ex) {
      throw new YFCException(ex);
    } finally {
      // A context is opened for each check and closed on every path, including when the lookup
      // throws.
      if (oEnv != null) {
        oEnv.close();
      }
    }
  }

  private PLTQueryBuilder getWhereClause(YFSContext oEnv) {
    PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();

    pltQryBuilder.appendString("LOCKED_OBJECT_TYPE", "=", "AGENT_CRITERIA");
    pltQryBuilder.appendAND().appendString("LOCKED_OBJECT", "=", _flowName);
    // Matches only the lock row whose parameters are a single space.
    pltQryBuilder.appendAND().appendString("LOCKED_PARAMETERS", "=", " ");
    return pltQryBuilder;
  }

  public void setWaitTime(long waitTime) {
    _waitTime = waitTime;
  }

}
