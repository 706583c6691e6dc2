package com.pelmevel.ycp.statistics;

import com.ibm.icu.util.Calendar;
import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

/** 
 * Implementation of {@link YCPStatProperty} provides safe handling
 * of configuration data.  It takes a property string and verifies that is
 * a valid property.
 *   
 */
public class YCPStatProperty {

	private static YFCLogCategory cat = YFCLogCategory
	.instance(YCPStatProperty.class);

  private long period = 0; // In minutes Or in hours
  private long delay = 0;
  private boolean isHourly = false;

  private YCPStatProperty() {
    /*
     * Disallow instantiation without properties
     */
  }

  /**
   * A blank or malformed property falls back to a 10 minute period.
   */
  public YCPStatProperty(String prop) {
    if (YFCCommon.isVoid(prop)) {
      setDefaultTiming();
    } else{
      analyzeProperty(prop);
    }
  }
  /**
   * @return Returns the delay in milliseconds.
   */
  public long getDelay() {
    if(isHourly) {
      return delay*60*60*1000;
    } else {
      return delay * 60 *1000;
    }
  }
  /**
   * @return Returns the period in milliseconds.
   */
  public long getPeriod() {
    if(isHourly) {
      return period*60*60*1000;
    } else {
      return period * 60 *1000;
    }
  }

  /**
   * Accepts a number followed by M or H in either case, such as "15m" or "2H"; anything else uses
   * the default.
   */
  private void analyzeProperty(String prop) {

    if (!prop.endsWith("M") && !prop.endsWith("m") && !prop.endsWith("H")
        && !prop.endsWith("h")) {
      // Invalid property; use default
      setDefaultTiming();
      return;
    }

    String timing = prop.substring(0, prop.length() - 1);
    if (YFCCommon.isVoid(timing)) {
      // Value is not specified; Use absolute default
      setDefaultTiming();
      return;
    }

    if (!isValidNumber(timing)) {
      // Invalid value; Use default values
      setDefaultTiming();
      return;
    }

    // Valid diff & value; Use value else fall to default
    String type = prop.substring(prop.length() - 1);
    // The number is snapped to a divisor of 60 for minutes or 24 for hours, so periods line up
    // with the clock. For example "7m" becomes 6.
    int requestedPeriod = new Integer(timing);

    // Preferring 'closest divisor' approach
    if (type.equalsIgnoreCase("M")) {
      isHourly = false;
      period = getClosestDivisor(requestedPeriod, 60);
    } else {
      isHourly = true;
      period = getClosestDivisor(requestedPeriod, 24);
    }
    // The delay is the time to the next multiple of the period: at minute 13 with a 10 minute
    // period, delay is 7.
    delay = getNextInterval(period);
  }

  private boolean isValidNumber(String timing) {
    try {
      new Integer(timing).intValue();
      // Valid case
      return true;
    } catch (Exception ex) {
      BaseUtil.noop();
    }
    return false;
  }

  private void setDefaultTiming() {
    isHourly = false;
    period = 10;
    delay = getNextInterval(period);
  }

  private long getNextInterval(long divisor){

    YTimestamp oTs = YTimestamp.newTimestamp();

    Calendar oCal = Calendar.getInstance();
    oCal.setTime(oTs);
    int current = 0;

      if(isHourly) {
        current = oCal.get(Calendar.HOUR_OF_DAY);
      } else {
        current = oCal.get(Calendar.MINUTE);
      }

    long rem = current % divisor;
    long delay = divisor - rem;

    return delay;
  }
  
  /*
   * Algorithm:
   * Finds the nearest divisor of interval at or below start and the nearest
   * divisor at or above start (below interval), then returns whichever is
   * closer to start; the lower one wins a tie.
   *   
   */
  private static int getClosestDivisor(int start, int interval){
    int lower = 0;
    int higher = 0;
    
    for(int j =start;j>0;j--) {
      if(interval % j == 0) {
        lower = j;
        break;
      }
    }
        
    for(int j=start;j<interval;j++) {
      if(interval % j == 0) {
        higher = j;
        break;
      } 
    }
    
    if(Math.abs(start - lower) > Math.abs(higher-start)) {
      return higher;
    } else {
      return lower;
    }
  }
}
