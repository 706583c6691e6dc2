package com.pelmevel.ycp.hm.util;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.ArrayList;
import java.util.List;

/**
 * A class which encapsulates a Queue Structure
 */

public class Queue {

  private static YFCLogCategory cat = YFCLogCategory.instance(Queue.class);
  private static int DEFAULT_ALERT_INTERVAL = 3;

  /**
   * The number of collection periods that a value may exceed a threshold, prior to an alert being raised
   */
  int _alertInterval;

  /**
   * Holds the queued values, oldest first.
   */
  private List _queueList = new ArrayList();

  public Queue() {
    // A missing or blank property falls back to the default of 3. A non-numeric value is logged
    // and also falls back to the default.
    String alertInt = YFCConfigurator.getInstance().getProperty("yantra.hm.alert.interval");
    if (YFCCommon.isVoid(alertInt)) {
      _alertInterval = DEFAULT_ALERT_INTERVAL;
    } else {
      try {
        _alertInterval = Integer.parseInt(alertInt);
        // A zero interval would leave the queue empty forever: with size 0, add takes the
        // full-queue branch, and remove(0) on an empty list throws. A negative value is not caught
        // here and is kept.
        if (_alertInterval == 0) {
          _alertInterval = DEFAULT_ALERT_INTERVAL;
          cat.warn("Alert Interval yantra.hm.alert.interval cannot be 0, using Default value: "
              + DEFAULT_ALERT_INTERVAL);
        }
      } catch (NumberFormatException e) {
        cat.error(
            G11N.getString("resources/afc",
                "Invalid number specified for yantra.hm.alert.interval, using the default value (3)"), e);
        _alertInterval = DEFAULT_ALERT_INTERVAL;
      }
    }
  }

  /**
   * Adds a value to the end of the queue, dropping the oldest value once the queue holds the alert interval's
   * number of values.
   */
  public void add(long value) {
    // Once the queue is full, the oldest value is dropped before the new one is appended, so the
    // queue never holds more than the alert interval's number of values. For example, with an
    // interval of 3, adding 10, 20, 30 and then 40 leaves 20, 30, 40.
    if (_queueList.size() == _alertInterval) {
      _queueList.remove(0);
      _queueList.add(new Long(value));
    } else {
      _queueList.add(new Long(value));
    }
  }

  /**
   * Returns the number of elements in the queue.
   */
  public int getQueueLength() {
    return _queueList.size();
  }

  /**
   * Returns the alert interval, i.e. the number of data intervals that must exceed the threshold, before an alert is
   * issued.
   */
  public int getAlertInterval() {
    return _alertInterval;
  }

  /**
   * Returns the element at the given index
   */
  public long getValueByIndex(int i) {
    // Unboxes the stored Long. An index outside 0 to getQueueLength()-1 throws
    // IndexOutOfBoundsException.
    return (Long) _queueList.get(i);
  }

  /**
   * Clears the Queue list
   */
  public void clearQueue() {
    if (_queueList != null) {
      _queueList.clear();
    }
  }

  public static void main(String[] args) {
  }
}
