/*
 * Buffers user activity events in one static list and hands them to YRCActivityEventPublisher in
 * batches. Turning tracking on starts the publisher's background job. raiseEvent appends events
 * only while tracking is on. getEventsForPublishing swaps the buffer for a fresh list only when a
 * publish is due: forced, at least 20 events waiting, or more than 30 minutes since the last
 * hand-off. handleLogout forces a final hand-off.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCActivityEvent;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;

public class YRCActivityEventManager {

    private static boolean isActivityTrackingEnabled = false;

    /**
     * Initial capacity of 100. The list is not capped; the buffer hint of 20 is only checked when
     * the publisher asks for a batch.
     */
    private static ArrayList<YRCActivityEvent> eventList = new ArrayList(100);

    private static long lastPublished = System.currentTimeMillis();

    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds, or 30 minutes.
     */
    private final static int maxTimeToWaitBeforePublish = 30 * 60 * 1000;

    private final static int maxEventsToBufferHint = 20;

    private static boolean forcePublish = false;

    public static boolean isActivityTrackingEnabled() {
        return isActivityTrackingEnabled;
    }

    public static void setActivityTrackingEnabled(boolean isActivityTrackingEnabled) {
        YRCActivityEventManager.isActivityTrackingEnabled = isActivityTrackingEnabled;
        if (isActivityTrackingEnabled) {
            YRCActivityEventPublisher.start();
        } else {
            YRCActivityEventPublisher.stop();
        }
    }

    public static void raiseEvent(YRCActivityEvent event) {

        if (YRCPlatformUI.isVoid(event)) {
            if (YRCPlatformUI.isTraceEnabled())
                YRCPlatformUI.trace(new Exception("Raise event called with null input."));
            return;
        }

        if (!isActivityTrackingEnabled()) {
            if (YRCPlatformUI.isDebugMode() && YRCPlatformUI.isTraceEnabled())
                YRCPlatformUI.trace(new Exception("Raise event called without checking isActivityTrackingEnabled()"));
            return;
        }

        if (YRCPlatformUI.isTraceEnabled())
            YRCPlatformUI.trace("Raise event called for Id: " + event.getEventId(), event.getEventDoc());

        // Appends under the class lock, the same lock taken when the buffer is swapped out for
        // publishing.
        synchronized (YRCActivityEventManager.class) {
            eventList.add(event);
        }

    }

    static ArrayList<YRCActivityEvent> getEventsForPublishing() {
        if (!isPublishRequired()) {
            return null;
        } else if (eventList.size() == 0) {
            return null;
        } else {
            // Hands the current list itself to the caller. After the swap, new events go into the
            // fresh list, so a batch is never published twice.
            ArrayList<YRCActivityEvent> publishEventList = eventList;
            synchronized (YRCActivityEventManager.class) {
                eventList = new ArrayList(100);
            }
            // Restarts the 30-minute window. For example, with 5 events buffered, no forced
            // publish and the last hand-off at time t, the next batch is due only once the clock
            // passes t + 1,800,000 ms.
            lastPublished = System.currentTimeMillis();
            return publishEventList;
        }
    }

    private static boolean isPublishRequired() {
        // While forcePublish is true, every check reports a publish due. An empty buffer still
        // returns null in getEventsForPublishing.
        if (forcePublish) {
            return true;
        } else if (eventList.size() >= maxEventsToBufferHint) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPublished > maxTimeToWaitBeforePublish) {
            return true;
        }
        return false;
    }

    public static boolean isForcePublish() {
        return forcePublish;
    }

    public static void setForcePublish(boolean forcePublish) {
        YRCActivityEventManager.forcePublish = forcePublish;
    }

    public static long getLastPublished() {
        return lastPublished;
    }

    public static int getMaxTimeToWaitBeforePublish() {
        return maxTimeToWaitBeforePublish;
    }

    public static int getMaxEventsToBufferHint() {
        return maxEventsToBufferHint;
    }

    /**
     * Publishes whatever is buffered at logout, regardless of how many events there are or how
     * long they have waited.
     */
    public static void handleLogout() {
        setForcePublish(true);
        YRCActivityEventPublisher.publishEvents();
    }

}
