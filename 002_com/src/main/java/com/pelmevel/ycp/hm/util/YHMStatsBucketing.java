package com.pelmevel.ycp.hm.util;

import com.ibm.icu.util.Calendar;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDateUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The main purpose of this program is to take the set of stats that were gathered during
 * the last collection period, and based on the Type and the startTime and endTime, 
 * figure out which stats to aggregate together.
 */

public class YHMStatsBucketing {
  private static YFCLogCategory cat = YFCLogCategory.instance(YHMStatsBucketing.class);

  /**
   * Sets up a set of buckets to group the stats into. Culls the list down to a set of Stats containing the aggregated
   * accumulations of the stats.
   */
  public static YFCDocument formatStats(YTimestamp startTime, YTimestamp endTime, YFCElement inElem) {

    YFCDocument outDoc = YFCDocument.createDocument("Stats");
    YFCElement outElem = outDoc.getDocumentElement();
    outElem.setAttributes(inElem.getAttributes());

    cat.beginTimer("formatStats");
    try {

      // Buckets determine which group the incoming stats will fall into
      Map bucketMap = getBuckets(startTime, endTime);
      // Number of samples that fell into each bucket
      Map countMap = new HashMap();
      String statType = inElem.getAttribute("Type");

      // Put stat values into buckets
      // Iterate through the set of incoming Stats
      Iterator it = inElem.getChildren();
      while (it.hasNext()) {
        YFCElement inStatElem = (YFCElement) it.next();
        // Get the value and timestamp
        YTimestamp inStatTime = inStatElem.getYTimestampAttribute("Time");
        long value = inStatElem.getLongAttribute("Value");
        // Based on time-stamp, place in appropriate bucket
        updateStatBucket(statType, inStatTime, value, bucketMap, countMap);
      }

      // Generate the output XML doc from the Buckets
      int interval = (int) YHMUtils.getStatPollInterval() / 60000;
      Iterator bucketIt = bucketMap.keySet().iterator();
      while (bucketIt.hasNext()) {
        YTimestamp t = (YTimestamp) bucketIt.next();
        Long value = (Long) bucketMap.get(t);
        // An Average bucket holds the sum of its samples, reported as their mean.
        if ("Average".equals(statType) && countMap.containsKey(t)) {
          value = new Long(value.longValue() / ((Integer) countMap.get(t)).intValue());
        }
        YFCElement statElem = outElem.createChild("Stat");
        // Shifts the key timestamp in place, so each output Time is the end of its bucket rather
        // than the start. This runs after all the map lookups, so mutating the keys is harmless
        // here.
        YFCDateUtils.addMinutes(t, interval);
        statElem.setAttribute("Time", t);
        statElem.setAttribute("Value", value.longValue());
      }

      // HashMap iteration order is unspecified, so the output is sorted by Time afterwards.
      outElem.sortChildren(new String[]{"Time"});

    } finally {
      cat.endTimer("formatStats");
    }

    return outDoc;
  }

  /**
   * Based on the type attribute on the Stats, updates the value in the appropriate bucket
   */
  private static void updateStatBucket(String statType, YTimestamp inStatTime, long value, Map bucketMap, Map countMap) {
    // 1) Determine bucket for the stat value
    // Iterate through the buckets to find the one this new stat value belongs in (based on timestamp)
    Iterator it = bucketMap.keySet().iterator();
    while (it.hasNext()) {
      YTimestamp begTime = (YTimestamp) it.next();
      YTimestamp endTime = YTimestamp.newTimestamp(begTime);
      YFCDateUtils.addMinutes(endTime, (int) YHMUtils.getStatPollInterval() / 60000);

      // Remove seconds and millisecond portion of the stat time
      YFCDateUtils.stripSeconds(inStatTime);
      // Buckets are half-open [begin, begin+interval), so a stat exactly on a boundary falls into
      // the later bucket. Stats that match no bucket are silently dropped.
      if (inStatTime.gte(begTime) && inStatTime.lt(endTime)) {
        // 2) Found the destination bucket
        // 3) Get the value in the bucket and apply appropriate aggregation formula
        Long l = (Long) bucketMap.get(begTime);
        // The samples the bucket held before this one, null when none
        Integer n = (Integer) countMap.get(begTime);
        countMap.put(begTime, new Integer(n == null ? 1 : n.intValue() + 1));
        if ("Average".equals(statType)) {
          // The "Average" bucket sums its samples; formatStats divides the sum by their count, so
          // 10, 20 and 30 give 20.
          bucketMap.put(begTime, new Long(l.longValue() + value));
        } else if ("Minimum".equals(statType)) {
          // The first sample of a bucket is taken as it is, so a real minimum of 0 is kept.
          if (n == null || value < l) {
            bucketMap.put(begTime, new Long(value));
          }
        } else if ("Maximum".equals(statType)) {
          // 0 stands for "empty", so any incoming value replaces it.
          if (l.longValue() == 0 || value > l) {
            bucketMap.put(begTime, new Long(value));
          }
        } else {
          // Any other type, or a missing one, sums the values in the bucket.
          bucketMap.put(begTime, new Long(l.longValue() + value));
        }
        break;
      }
    }
  }

  /**
   * Builds the buckets between the start and end time, one per stat poll interval, each keyed by its start time and
   * initialised to zero.
   */
  private static Map getBuckets(YTimestamp startTime, YTimestamp endTime) {

    Map outMap = new HashMap();

    // Drop the seconds portion of the start and end times
    YFCDateUtils.stripSeconds(startTime);
    YFCDateUtils.stripSeconds(endTime);

    cat.debug("Buckets startTime is: " + startTime.toString() + " endTime is: " + endTime.toString());

    int interval = (int) YHMUtils.getStatPollInterval() / 60000;
    cat.debug("startTime is: " + startTime.toString() + " endTime is: " + endTime.toString());

    // Both times are shifted forward to the next interval boundary and then back two intervals.
    // For example, with a 5-minute interval and a start at 10:07, the delay is 3, so the start
    // becomes 10:10 and then 10:00. Each loop pass advances before inserting, so the first key is
    // 10:05.
    int delay = getNextInterval(interval, startTime);
    YFCDateUtils.addMinutes(startTime, delay);
    YFCDateUtils.addMinutes(endTime, delay);

    cat.debug("delay is: " + delay + " interval is: " + interval);
    YFCDateUtils.addMinutes(startTime, -2 * interval);
    YFCDateUtils.addMinutes(endTime, -2 * interval);

    // Iterate from start to end time, incrementing by 
    // one interval each time and adding each bucket time
    // to the map.

    while (startTime.before(endTime)) {
      YFCDateUtils.addMinutes(startTime, interval);
      YTimestamp t = YTimestamp.newTimestamp(startTime);
      YFCDateUtils.stripSeconds(t);
      outMap.put(t, new Long(0));
    }

    return outMap;
  }

  public static void main(String args[]) throws Exception {

    YFCDocument inDoc = null;

    YFSContext ctx = new YCPContext("B", "B");

    InputStream inStream = YHMStatsBucketing.class.getResourceAsStream("/" + args[0]);

    if (inStream != null) {
      inDoc = YFCDocument.parse(inStream);
    } else {
      System.out.println("InputStream is null");
    }

    // Get the end time
    YTimestamp endTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
    YTimestamp startTime = YTimestamp.newTimestamp(ctx.getDBDate().getTime());
    YFCDateUtils.addHours(startTime, -4);
    YFCDocument outDoc = null;

    outDoc = formatStats(startTime, endTime, inDoc.getDocumentElement());

    System.out.println("inDoc is: " + inDoc.getString());
    System.out.println("");
    System.out.println(outDoc.getString());

  }

  /**
   * Returns the number of minutes from the given time to the next multiple of the divisor.
   */
  private static int getNextInterval(int divisor, YTimestamp oTs) {

    Calendar oCal = Calendar.getInstance();
    oCal.setTime(oTs);
    int current = 0;

    current = oCal.get(Calendar.MINUTE);

    int rem = (current % divisor);
    // When the minute is already a multiple of the divisor, this returns a full divisor rather
    // than 0. For example, at minute 15 with a divisor of 5, it returns 5. A divisor of 0 throws
    // ArithmeticException.
    int delay = divisor - rem;

    return delay;

  }

}
