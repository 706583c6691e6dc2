/*
 * Reports the progress of a run of tasks to the console: start records the start time,
 * setNumberOfTasks and taskCompleted feed a completion percentage, and write and finish print
 * timestamped lines. A percentage line is printed only when progress has moved more than ten
 * points past the last printed value, which keeps the output sparse. Errors go to standard error.
 */
package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

public class ConsoleStatusReporter implements ConfigStatusReporter {
  private static YFCLogCategory cat = YFCLogCategory.instance(ConsoleStatusReporter.class);

  long                         startTime=0;
  int                          numTasks=0;
  int                          numCompleted=0;
  int lastPct=0;

  public ConsoleStatusReporter(
    String title) {
    System.out.println(title + "....");
  }

  public String toString() {
    String result = "\tnumTasks=" + numTasks;
    result += "\n\tnumCompleted=" + numCompleted;
    result += "\n\tstartTime=" + startTime;
    return result;
  }

  public void start() {
    startTime = System.currentTimeMillis();
    lastPct=0;
    updateProgressBarAndTime();
  }
  public void setNumberOfTasks(int inTasks) {
    numTasks = inTasks;
  }

  public void taskCompleted(int completed) {
    numCompleted += completed;
    updateProgressBarAndTime();
  }

  private String getElapsedTime(long elapsed) {
    if (elapsed <= 0) {
      return "00:00:00";
    }
    // Splits milliseconds into hours, minutes and seconds, each padded to two digits; e.g. 3725000
    // ms gives 1 h, 2 min and 5 s, so 01:02:05.
    int hours = (int) Math.floor(elapsed / (60 * 60 * 1000.0));

    int minutes =
      (int) Math.floor((elapsed - (hours * 60 * 60 * 1000)) / (60 * 1000.0));
    int seconds =
      (int) Math.floor(
        (elapsed - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / (1000.0));
    return (format(hours) + ":" + format(minutes) + ":" + format(seconds));
  }
  private String format(int time) {
    String sPad = "00";
    String sTime = String.valueOf(time);

    if (sTime.length() >= sPad.length()) {
      return sTime;
    }
    // Pads to two digits from the left: 7 becomes 07, while 123 is returned whole.
    return sPad.substring(sTime.length()) + sTime;
  }
  public void finish() {
    // Setting completion to the total lets the final update print 100% unless 90% or more was
    // already printed.
    numCompleted = numTasks;
    System.out.println("Completed.");
    updateProgressBarAndTime();
  }

  public String getString(String key) {
    return YFCI18NUtils.getString(key, YFCLocale.getDefaultLocale());
  }

  private int getPctComplete() {
    int pctComplete = 0;
    if (numCompleted > 0 && numTasks > 0) {
      // The cast applies to the product, so the division is integer division: 7 of 30 tasks gives
      // 700/30 = 23.
      pctComplete = (int) (1.0 * numCompleted * 100.0) / numTasks;
      if (pctComplete > 100)
        pctComplete = 100;
    }
    return pctComplete;
  }

  private void updateProgressBarAndTime() {
    // only report once progress has advanced by more than 10 percent
    if(getPctComplete()-10> lastPct){
      lastPct = getPctComplete();
      YTimestamp oDt = YTimestamp.newTimestamp();
      System.out.println(oDt.getString("kk:mm:ss") + " - " + getPctComplete() +"% completed");
    }
  }
  
  public void write(String message) {
    YTimestamp oDt = YTimestamp.newTimestamp();
    System.out.println("" + oDt.getString("kk:mm:ss") + "->" + message);
    updateProgressBarAndTime();
  }

  public void writeError(String errorMessage) {
    System.err.println(errorMessage);
  }

  public void writeError(Throwable ex) {
    if (ex instanceof YFCException) {
      YFCException yfex = (YFCException)ex;
      // For a YFCException the XML error buffer is written instead of the message; the stack trace
      // is printed in both cases.
      writeError(yfex.getXMLErrorBuf());
    } else {
      writeError(ex.getMessage());
    }
    ex.printStackTrace();
  }
}
