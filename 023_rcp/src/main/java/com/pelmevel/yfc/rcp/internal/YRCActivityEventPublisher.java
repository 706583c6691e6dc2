/*
 * Turns buffered activity events into an "Events" XML document and posts it through the
 * postUserActivityData API. start registers a single background job whose execute calls
 * publishEvents. publishEvents asks YRCActivityEventManager for a batch and returns early when
 * none is due, so most job runs send nothing.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCApiCallbackhandler;
import com.pelmevel.yfc.rcp.YRCActivityEvent;
import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCJob;
import com.pelmevel.yfc.rcp.YRCJobData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCActivityEventPublisher {

    private static YRCJobData jobData = new YRCJobData(true, 10);

    private static YRCJob job = null;

    public static void start() {
        // A second start call returns here, so only one job is ever registered.
        if (job != null)
            return;
        if (YRCPlatformUI.isTraceEnabled())
            YRCPlatformUI.trace("Activity event publishing is enabled.");

        job = new YRCJob("AnalyticsEventPublisher", jobData) {
            public void execute() {
                try {
                    YRCActivityEventPublisher.publishEvents();
                } catch (Exception e) {
                    if (YRCPlatformUI.isTraceEnabled())
                        YRCPlatformUI.trace("Exception occured while publishing activity events.", e);
                }
            }
        };

        YRCPlatformUI.registerJob(job);

    }

    static void stop() {
    }

    static void publishEvents() {

        ArrayList<YRCActivityEvent> events = YRCActivityEventManager.getEventsForPublishing();

        // A null batch means no publish is due yet or the buffer is empty.
        if (events == null)
            return;

        if (YRCPlatformUI.isTraceEnabled())
            YRCPlatformUI.trace("Publishing events: Batch size: ", Integer.valueOf(events.size()));

        YRCApiContext apiContext = new YRCApiContext();

        apiContext.setApiName("postUserActivityData");
        apiContext.setInputXml(getInputXML(events));
        apiContext.setShowError(true);

        IYRCApiCallbackhandler apiCallbackhandler = new IYRCApiCallbackhandler() {

            @Override
            public void handleApiCompletion(YRCApiContext ctx) {
                // The completion handler only traces; the sent batch has already been removed from
                // the manager's buffer.
                if (YRCPlatformUI.isTraceEnabled())
                    YRCPlatformUI.trace("Events published.");
            }
        };

        YRCPlatformUI.callApi(apiContext, apiCallbackhandler);

    }

    /**
     * Builds an <Events> root with one <Event eventId="..."> child per event, in list order. Each
     * child wraps an <EventData> element holding the imported root of that event's document. For
     * example, two events give two Event children.
     */
    private static Document getInputXML(ArrayList<YRCActivityEvent> events) {
        Document doc = YRCXmlUtils.createDocument("Events");
        Element parentEle = doc.getDocumentElement();
        for (Iterator<YRCActivityEvent> iterator = events.iterator(); iterator.hasNext();) {
            YRCActivityEvent activityEvent = iterator.next();

            Element child = YRCXmlUtils.createChild(parentEle, "Event");
            child.setAttribute("eventId", activityEvent.getEventId());

            Element dataEle = YRCXmlUtils.createChild(child, "EventData");

            YRCXmlUtils.importElement(dataEle, activityEvent.getEventDoc().getDocumentElement());
        }
        return doc;

    }
}
