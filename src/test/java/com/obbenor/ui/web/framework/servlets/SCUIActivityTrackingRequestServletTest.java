/*
 * Checks that the activity tracking servlet reads events from the activityData request parameter,
 * lets the registered provider enrich each tracked event, and hands the events to the configured
 * listener in batches. The anonymous provider tracks only orderViewed, stamps each event with the
 * session id and asks for batches of two, so two tracked events make one listener call. Delivery
 * may happen off the request thread, so the listener records into a list and counts down a latch,
 * and the test waits on the latch before reading the list.
 */
package com.obbenor.ui.web.framework.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.activity.ISCActivityConfig;
import com.obbenor.activity.ISCActivityEventListener;
import com.obbenor.activity.ISCActivityTrackingProvider;
import com.obbenor.activity.SCActivity;
import com.obbenor.ui.web.framework.WebFakes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class SCUIActivityTrackingRequestServletTest {

    /**
     * One string per listener call: the event id, then OrderNo@Session for each document in the
     * batch.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Released by the first listener call, so the test does not read calls before delivery.
     */
    private final CountDownLatch dispatched = new CountDownLatch(1);

    /** Tracks only "orderViewed", in batches of two, for one config with one listener. */
    private final ISCActivityTrackingProvider provider = new ISCActivityTrackingProvider() {
        public boolean isActivityTrackingEnabled(String eventId, HttpServletRequest request) {
            return "orderViewed".equals(eventId);
        }

        public ArrayList<ISCActivityConfig> getConfigs(String eventId, Document eventData, HttpServletRequest request) {
            // A new listener is built on each getConfigs call, and every one appends to the test's
            // shared list.
            ISCActivityEventListener listener = (id, docs) -> {
                StringBuilder sb = new StringBuilder(id);
                for (Document d : docs) {
                    sb.append(' ').append(d.getDocumentElement().getAttribute("OrderNo"))
                            .append('@').append(d.getDocumentElement().getAttribute("Session"));
                }
                calls.add(sb.toString());
                dispatched.countDown();
            };
            ISCActivityConfig config = new ISCActivityConfig() {
                public String getId() { return "c1"; }
                public boolean hasListeners(String e) { return true; }
                public HashMap<String, ISCActivityEventListener> getListeners(String e) {
                    HashMap<String, ISCActivityEventListener> m = new HashMap<>();
                    m.put("l1", listener);
                    return m;
                }
            };
            // Copied into an ArrayList because the method must return that type, which List.of
            // does not give.
            return new ArrayList<>(List.of(config));
        }

        public void modifyEventData(String eventName, Document eventData, HttpServletRequest request) {
            // getSession(false) does not create a session; the fake request carries session s1,
            // which the expected output checks.
            eventData.getDocumentElement().setAttribute("Session", request.getSession(false).getId());
        }

        public int getBatchSize() { return 2; }
        public int getMaxDelay() { return 0; }
        public int getWarningTriggerCount() { return 0; }
        public void processWorkerThreadLocal() { }
        public void cleanWorkerThreadLocal() { }
    };

    @Test
    void trackedEventsAreRecordedWithSessionAndHandedToListenerAsOneBatch() throws Exception {
        // Registered before the request so the servlet finds it.
        SCActivity.addProvider(provider);
        // Of the five events only the first and last count: the second has no eventId, the third
        // is not tracked and the fourth has empty EventData, so A1 and A2 fill exactly one batch
        // of two.
        String json = "{\"Activity\":{\"Event\":["
                + "{\"eventId\":\"orderViewed\",\"EventData\":{\"Order\":{\"OrderNo\":\"A1\"}}},"
                + "{\"EventData\":{\"Order\":{\"OrderNo\":\"X\"}}},"
                + "{\"eventId\":\"notTracked\",\"EventData\":{\"Order\":{\"OrderNo\":\"Y\"}}},"
                + "{\"eventId\":\"orderViewed\",\"EventData\":{}},"
                + "{\"eventId\":\"orderViewed\",\"EventData\":{\"Order\":{\"OrderNo\":\"A2\"}}}]}}";
        // The wrapper overrides only getParameter so the JSON arrives as activityData; every other
        // call goes to the fake request holding session s1.
        HttpServletRequest request = new HttpServletRequestWrapper(WebFakes.request("/app", "/activity", null,
                WebFakes.session("s1", WebFakes.context(new HashMap<>(), new HashMap<>())), new ArrayList<>())) {
            @Override
            public String getParameter(String name) {
                return "activityData".equals(name) ? json : null;
            }
        };
        new SCUIActivityTrackingRequestServlet().processRequest(request, WebFakes.response(new HashMap<>(), new int[1]));

        // Waits at most five seconds; false means the listener never ran.
        assertTrue(dispatched.await(5, TimeUnit.SECONDS));
        // One call holds both tracked orders, each stamped with the session id by modifyEventData.
        assertEquals(List.of("orderViewed A1@s1 A2@s1"), calls);
    }
}
