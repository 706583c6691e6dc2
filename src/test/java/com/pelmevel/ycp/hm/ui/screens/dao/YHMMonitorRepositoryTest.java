package com.pelmevel.ycp.hm.ui.screens.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.hm.ui.screens.util.YHMDataPoint;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The console's reading of the monitor servlet's answers: a server's state from its status and
 * whether it is alive, the thresholds (response times in milliseconds shown in seconds), and the
 * graphs' four-hour window. Needs a display (xvfb-run) for the console frame.
 */
class YHMMonitorRepositoryTest {

    static YHMMain frame;

    @BeforeAll
    static void userLocale() throws Exception {
        // the user in the server's time zone: the points keep their times
        YFCLocale.init(YFCDocument.parse("<Locales DefaultLocale=\"en_US\"><Locale LocaleCode=\"en_US\" Country=\"US\""
                + " Language=\"en\" Timezone=\"" + TimeZone.getDefault().getID() + "\"/></Locales>").getDocumentElement());
        frame = new YHMMain();
        frame.setYFCLocale(YFCLocale.getYFCLocale("en_US"));
        YHMScreenUtils.setBackendLocale(YFCLocale.getYFCLocale("en_US"));
        YHMScreenUtils.setFrame(frame);
        // The repository is a singleton shared by both tests, so it is emptied once; otherwise
        // servers left from earlier in this JVM would count in the group total checked below.
        YHMMonitorRepository.getInstance().clearRepository();
    }

    @AfterAll
    static void close() {
        frame.dispose();
    }

    /**
     * Builds one AppServer named server1. Only NumberOfRequests gets points, one per argument,
     * each that many minutes before now with value 7. Average has a threshold and no points.
     */
    private static YFCElement server(String status, String alive, long... minutesAgo) {
        YFCElement elem = YFCDocument.createDocument("AppServer").getDocumentElement();
        elem.setAttribute("ServerName", "server1");
        elem.setAttribute("Status", status);
        elem.setAttribute("IsAlive", alive);
        YFCElement average = elem.createChild("Stats");
        average.setAttribute("Type", "Average");
        // Milliseconds, read back in seconds as 2.5: 2460 ms is 2.46 s, shown to one decimal.
        average.setAttribute("ThresholdValue", "2460");
        YFCElement requests = elem.createChild("Stats");
        requests.setAttribute("Type", "NumberOfRequests");
        requests.setAttribute("ThresholdValue", "40");
        for (long m : minutesAgo) {
            YFCElement stat = requests.createChild("Stat");
            // Minutes to milliseconds, e.g. 300 minutes is 18,000,000 ms before now.
            stat.setDateTimeAttribute("Time", new YFCDate(System.currentTimeMillis() - m * 60000L));
            stat.setAttribute("Value", "7");
        }
        return elem;
    }

    @Test
    void stateThresholdsAndFourHourWindow() {
        YHMMonitorRepository repository = YHMMonitorRepository.getInstance();
        YHMAppServerModel model = repository.updateAppServerMonitorable("host1", server("Warn", "Y", 300, 60));
        // Status Warn with IsAlive Y is read as state "1".
        assertEquals("1", model.getState());
        assertEquals(2.5, model.getGraphableData("Average").getThresholdValue());
        assertEquals(40.0, model.getGraphableData("NumberOfRequests").getThresholdValue());

        // the fresh list is taken whole, the point of five hours ago with it
        YHMGraphableData requests = model.getGraphableData("NumberOfRequests");
        assertEquals(2, requests.getGraphData().size());
        // The first point is 300 minutes old, outside the four-hour window.
        assertTrue(requests.shouldRemoveFirstPoint());

        // one new point: added, and the points older than four hours before the last read go
        repository.updateAppServerMonitorable("host1", server("Bad", "Y", 1));
        assertEquals("2", model.getState());
        // Before this check the points were 300, 60 and 1 minutes old. Only the 300-minute one is
        // older than four hours before the last read, so two remain.
        assertEquals(2, requests.getGraphData().size());
        assertFalse(requests.shouldRemoveFirstPoint());
        assertEquals(7.0, ((YHMDataPoint) requests.getGraphData().get(1)).getDoubleValue());

        // a server that no longer beats is shown as down, whatever its status
        repository.updateAppServerMonitorable("host1", server("Good", "N"));
        // IsAlive N gives "4" even though the status is Good.
        assertEquals("4", model.getState());
        // Every update above names server1 on host1, so they make one group.
        assertEquals(1, repository.getAppServerGroups().size());
    }

    @Test
    void aStatWithoutTimeIsDropped() {
        YFCElement elem = server("Good", "Y", 2, 1);
        elem.setAttribute("ServerName", "server2");
        elem.getElementsByTagName("Stat").item(0).removeAttribute("Time");
        YHMAppServerModel model = YHMMonitorRepository.getInstance().updateAppServerMonitorable("host1", elem);
        // Of the two points, only the one still carrying Time is kept.
        assertEquals(1, model.getGraphableData("NumberOfRequests").getGraphData().size());
    }
}
