/*
 * Sets up the shared test database once, runs main in a forked JVM and keeps its output in out;
 * every test then only reads out or the tables that run left behind. main takes the platform
 * through its steps in a fixed order and prints a marker after each. The steps are the agent
 * monitor's collection, the purge agent's getter and job runs, two error alerts, three API monitor
 * runs, a heartbeat check, and empty IN and NOT IN queries. Last come API group summaries before
 * and after groups are added. The tests can run in any order, since none of them writes.
 */
package com.pelmevel.ycp.agent.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.reprocess.ExceptionHelper;
import com.pelmevel.interop.services.jms.JMSTransportProperties;
import com.pelmevel.ycp.agent.server.purge.YCPInboxPurgeAgent;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.ycp.core.YCPAppSingleTon;
import com.pelmevel.ycp.core.YCPSystem;
import com.pelmevel.ycp.core.YCPToolsSingleton;
import com.pelmevel.ycp.hm.agent.YHMAgentMonitorable;
import com.pelmevel.ycp.hm.config.YHMConfigReader;
import com.pelmevel.ycp.hm.api.YHMSchedulableApiMonitor;
import com.pelmevel.ycp.hm.heartbeat.YHMHeartbeatScheduler;
import com.pelmevel.shared.dbclasses.YFS_Statistics_DetailDBHome;
import com.pelmevel.ycp.hm.ui.backend.YHMUIManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * The agent server and the health monitor on the data files of the README, in a JVM of their own (the platform's settings
 * are process-wide). The inbox purge agent, run as the agent server's flow runs it: the
 * trigger's Get message (built from the agent criteria) gives the jobs, sent through the flow's
 * callback, and each job message purges its exception past the criteria's lead days (or closes an
 * expired open one); the agent monitor's pending jobs before it; the agent server's error alert
 * raised twice, consolidated with its own kind. The
 * health monitor's API monitor, run three times (its alert interval): only the API over its
 * threshold raises an alert, recorded as an exception by the alert service. Then the health monitor's API group
 * summaries with no group, one and two (groups made as the console makes them, modifyHMGroups).
 */
class AgentAndHealthMonitorTest {

    /**
     * The shared test database; allowMultiQueries lets each SQL file run in one execute.
     */
    static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?allowMultiQueries=true";

    /**
     * Set once by runInItsOwnJvm and read by every test.
     */
    static String out;

    /** The flow's callback as the agent uses it: records what the agent sends. */
    static class RecordingCallback implements ServiceCallback {
        /**
         * Documents in the order the agent sent them through the three-argument sendMessage; main
         * runs the job messages among them.
         */
        final List<Document> sent = new ArrayList<Document>();

        /**
         * The message-based send methods throw, so if the agent took that path the run would stop
         * with a printed stack trace.
         */
        public ServiceMessage createMessage() {
            throw new UnsupportedOperationException();
        }

        public ServiceMessage sendMessage(ServiceMessage m, YFSEnvironment env) {
            throw new UnsupportedOperationException();
        }

        public void sendMessage(TransportProperties p, Document doc, YFSEnvironment env) {
            sent.add(doc);
        }

        /**
         * Errors and acknowledgements are ignored.
         */
        public void sendError(ServiceMessage m) {
        }

        public void acknowledgeMessage(int status) {
        }

        public ServiceDescriptor getServiceDescriptor() {
            return null;
        }
    }

    /**
     * Runs in the forked JVM; every outcome reaches the test only through printed lines and
     * database rows, since the finally block exits with 0.
     */
    public static void main(String[] args) throws Exception {
        try {
            // As the agent server's main sets up the platform.
            System.setProperty("vendorExt", "Agent");
            YCPAppSingleTon.setInAppServer(false);
            YCPToolsSingleton.setIsToolsJVM(false);
            Class.forName("com.pelmevel.yfs.core.YFSSystem");
            YCPSystem.initializeCacheManagement();
            YFSSystem.initializeEntities();
            YFSContextManager.getInstance().initialize();

            // The health monitor's agent monitor counts the pending jobs before the run.
            for (Object agentMonitor : YHMConfigReader.getAgentMonitorables().values()) {
                ((YHMAgentMonitorable) agentMonitor).collect();
            }
            // A context for an AgentServer environment, shared by the getter, every job run and
            // the error alerts, and committed after each agent run.
            YFSContext ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("AgentServer", "AgentServer"));
            // The Get message built from the INBOX_PURGE agent criteria, as the agent server's
            // trigger sends it.
            Document get = new YCPAgentTrigger("INBOX_PURGE").getTriggerMessage(ctx).getDocument();
            RecordingCallback cb = new RecordingCallback();
            // The same agent class acts as the getter here and as the executor below; the getter
            // sends its jobs through cb instead of a queue.
            YCPInboxPurgeAgent getter = new YCPInboxPurgeAgent();
            getter.setCallbackProperties(cb, new JMSTransportProperties());
            getter.run(ctx, get);
            ctx.commit();
            for (Document sent : cb.sent) {
                String root = sent.getDocumentElement().getNodeName();
                // Only Message documents without a LastMessage element are job messages; each is
                // printed by the Inbox_key of its first AgentDetails child and run by a fresh
                // agent instance.
                if ("Message".equals(root) && sent.getDocumentElement().getElementsByTagName("LastMessage").getLength() == 0) {
                    System.out.println("JOB " + YFCDocument.getDocumentFor(sent).getDocumentElement()
                            .getChildElement("AgentDetails").getFirstChildElement().getAttribute("Inbox_key"));
                    YCPInboxPurgeAgent executor = new YCPInboxPurgeAgent();
                    executor.setCallbackProperties(cb, new JMSTransportProperties());
                    executor.run(ctx, sent);
                    ctx.commit();
                }
            }
            // The agent server's error alert, raised twice: the second consolidates into the first.
            for (int i = 0; i < 2; i++) {
                // Same agent, exception type and error code both times; the test expects one open
                // AGENTEXCEPTION row whose consolidation count is 1.
                new ExceptionHelper().handleError(ctx, "INBOX_PURGE", "AGENTEXCEPTION", true, YFCDocument.getDocumentFor(
                        "<Errors><Error ErrorCode=\"YFS10001\" ErrorDescription=\"No purge criteria\"/></Errors>"));
            }
            // PURGED is printed only if the purge part ran without throwing.
            ctx.close();
            System.out.println("PURGED");

            // One monitor instance runs three times in a row; APIMONITOR RUN 3 in the output shows
            // the third run finished.
            YHMSchedulableApiMonitor apiMonitor = new YHMSchedulableApiMonitor();
            for (int i = 1; i <= 3; i++) {
                apiMonitor.run();
                System.out.println("APIMONITOR RUN " + i);
            }

            // The heartbeat monitor with a 30-second period: one running server last beat five
            // minutes ago, the other ten seconds ago.
            try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
                // Both rows have status 00 and started an hour ago; only the age of their last
                // heartbeat differs.
                s.execute("INSERT INTO YFS_HEARTBEAT (HEARTBEAT_KEY, STATUS, HOST_NAME, LAST_HEARTBEAT, SERVER_ID, SERVER_NAME, SERVER_START_TIME, SERVER_TYPE) VALUES"
                        + " ('HAG_HB_SILENT', '00', 'localhost', NOW() - INTERVAL 5 MINUTE, 'Agent_1', 'SilentAgent', NOW() - INTERVAL 1 HOUR, 'AGENT'),"
                        + " ('HAG_HB_ALIVE', '00', 'localhost', NOW() - INTERVAL 10 SECOND, 'Agent_2', 'AliveAgent', NOW() - INTERVAL 1 HOUR, 'AGENT')");
            }
            // A period of 30000 ms is 30 seconds. The beat 300 seconds old is past it, and the
            // test expects status 02 for it; the beat 10 seconds old stays 00.
            new YHMHeartbeatScheduler(30000).run();
            System.out.println("HEARTBEATMONITOR RUN");

            // the health monitor's summaries: an older statistic of each API (inside the four-hour window), then the
            // API group summary (the monitor servlet's getApiGroupSummary) with no group, one, two
            try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
                // Both rows end 120 minutes ago, inside the window. Together with the statistics
                // the fixture SQL loads, each API then has the two values the summaries print, for
                // example getOrderList=900/7000.
                s.execute("INSERT INTO YFS_STATISTICS_DETAIL (STATISTICS_DETAIL_KEY, CONTEXT_NAME, SERVICE_NAME, SERVICE_TYPE, STATISTIC_NAME,"
                        + " STATISTICS_VALUE, START_TIME_STAMP, END_TIME_STAMP, HOSTNAME, SERVER_ID, SERVER_NAME, CREATETS, MODIFYTS) VALUES"
                        + " ('HAG_ST3', 'getOrderList', 'getOrderList', 'API', 'Average', 900, NOW() - INTERVAL 121 MINUTE, NOW() - INTERVAL 120 MINUTE, 'localhost', 'AppServer_0', 'AppServer', NOW(), NOW()),"
                        + " ('HAG_ST4', 'getItemList', 'getItemList', 'API', 'Average', 400, NOW() - INTERVAL 121 MINUTE, NOW() - INTERVAL 120 MINUTE, 'localhost', 'AppServer_0', 'AppServer', NOW(), NOW())");
            }
            // A new context, because the earlier one was closed.
            ctx = YFSContextManager.getInstance().getContextFor(new InteropEnvStub("AgentServer", "AgentServer"));
            // An IN and a NOT IN with an empty list over the API statistics; the test expects 0
            // and 4 rows.
            for (boolean not : new boolean[] { false, true }) {
                PLTQueryBuilder q = PLTQueryBuilderHelper.createPLTQueryBuilder();
                q.appendString("SERVICE_TYPE", "=", "API");
                q.appendAND();
                if (not)
                    q.appendStringForNotIN("SERVICE_NAME", new String[0]);
                else
                    q.appendStringForIN("SERVICE_NAME", new String[0]);
                System.out.println("EMPTY " + (not ? "NOT IN " : "IN ") + YFS_Statistics_DetailDBHome.getInstance().listWithWhere(ctx, q, Integer.MAX_VALUE).size());
            }
            ctx.close();
            // Runs before any group is created; the test expects both APIs under UNGROUPED.
            summary("NOGROUP", "UNGROUPED");
            // Adds an API group ORDERS holding getOrderList, as the console does; the second call
            // adds ITEMS, after which ORDERS must still show only its own member.
            YHMUIManager.modifyHMGroups(YFCDocument.getDocumentFor("<HMGroups NewName='ORDERS'><Group Type='API'><Component Name='getOrderList'/></Group></HMGroups>"));
            summary("ONEGROUP", "ORDERS");
            YHMUIManager.modifyHMGroups(YFCDocument.getDocumentFor("<HMGroups NewName='ITEMS'><Group Type='API'><Component Name='getItemList'/></Group></HMGroups>"));
            summary("TWOGROUPS", "ORDERS");
            summary("TWOGROUPS", "ITEMS");
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            // The exit code is always 0; runInItsOwnJvm checks only that the process ended.
            System.exit(0);
        }
    }

    /** Prints each member of the group's summary that has statistics, with its graph's values. */
    static void summary(String label, String group) {
        // The request names one group; the reply holds ApiGroup elements with Api children, each
        // with Stats made of Stat values.
        YFCElement out = YHMUIManager.getApiGroupDetails(YFCDocument.getDocumentFor("<ApiGroups><ApiGroup Name='" + group + "'/></ApiGroups>")).getDocumentElement();
        StringBuilder line = new StringBuilder("SUMMARY " + label + " " + group + ":");
        for (Iterator<YFCElement> g = out.getChildren("ApiGroup"); g.hasNext();) {
            for (Iterator<YFCElement> a = g.next().getChildren("Api"); a.hasNext();) {
                YFCElement api = a.next();
                List<String> values = new ArrayList<String>();
                for (Iterator<YFCElement> st = api.getChildElement("Stats").getChildren("Stat"); st.hasNext();) {
                    String v = st.next().getAttribute("Value");
                    // Zero values are dropped, and an API with none left is not printed: values
                    // 900, 0 and 7000 give getOrderList=900/7000.
                    if (!"0".equals(v))
                        values.add(v);
                }
                if (!values.isEmpty())
                    line.append(" ").append(api.getAttribute("Name")).append("=").append(String.join("/", values));
            }
        }
        System.out.println(line);
    }

    @BeforeAll
    static void runInItsOwnJvm() throws Exception {
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            // Finds each table the DDL creates, with or without a backtick (for example YFS_INBOX
            // in CREATE TABLE `YFS_INBOX`), and drops it so every run starts from empty tables.
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl + Files.readString(Path.of("target/entity-ddl/sequences.sql")));
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            // Runs the schema first, then the seed data, then the agent and health monitor
            // fixtures, in that order.
            for (String f : new String[] { "target/entity-ddl/tables.sql", "target/entity-ddl/sequences.sql",
                    "002_com/src/main/resources/database/seed_data.sql", "src/test/resources/agent/inbox_purge_server.sql", "src/test/resources/hm/hm_thresholds.sql" }) {
                s.execute(Files.readString(Path.of(f)));
            }
        }
        // The vendor file path is relative and resolves against the working directory the child
        // inherits from the test JVM; main is this class's own.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties",
                "-cp", System.getProperty("java.class.path"), AgentAndHealthMonitorTest.class.getName())
                .redirectErrorStream(true).start();
        // Read to the end before waitFor so the child never blocks on a full pipe.
        out = new String(p.getInputStream().readAllBytes());
        // Only checks that the child ended within 120 seconds; its exit code is not read.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
    }

    /**
     * Returns the first column of each row as text, in the query's order.
     */
    static List<String> column(String sql) throws Exception {
        List<String> values = new ArrayList<String>();
        try (Connection c = DriverManager.getConnection(URL, "root", ""); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    @Test
    void purgeAgentPurgesOnlyTheExceptionResolvedBeforeItsLeadDays() throws Exception {
        assertTrue(out.contains("JOB HAG_INBOX_OLD") && out.contains("PURGED"), out);
        // HAG_INBOX_OLD, the job the getter produced, is gone; the other fixture exceptions
        // remain.
        assertEquals(List.of("HAG_INBOX_EXP", "HAG_INBOX_NEW", "HAG_INBOX_OPEN"),
                column("SELECT INBOX_KEY FROM YFS_INBOX WHERE INBOX_KEY LIKE 'HAG_INBOX%' ORDER BY INBOX_KEY"));
    }

    @Test
    void purgeAgentClosesTheExpiredOpenException() throws Exception {
        // HAG_INBOX_EXP was closed and made inactive; HAG_INBOX_OPEN stays open and active.
        assertEquals(List.of("HAG_INBOX_EXP CLOSED N", "HAG_INBOX_OPEN OPEN Y"),
                column("SELECT CONCAT_WS(' ', INBOX_KEY, STATUS, ACTIVE_FLAG) FROM YFS_INBOX WHERE INBOX_KEY IN ('HAG_INBOX_EXP', 'HAG_INBOX_OPEN') ORDER BY INBOX_KEY"));
    }

    @Test
    void agentMonitorCountsThePendingJobsTheAgentPurges() throws Exception {
        // One pending job, the one purged above, stored as a four-decimal value.
        assertEquals(List.of("1.0000"),
                column("SELECT STATISTICS_VALUE FROM YFS_SNAPSHOT WHERE SERVICE_NAME = 'INBOX_PURGE' AND STATISTIC_NAME = 'PendingJobs'"), out);
    }

    @Test
    void apiMonitorAlertsOnlyForTheApiOverItsThresholdAfterItsAlertInterval() throws Exception {
        assertTrue(out.contains("APIMONITOR RUN 3"), out);
        // Exactly one alert row, created by HMAlert for the threshold.
        assertEquals(List.of("HMAlert HM_THRESHOLD_REACHED 1.0000 Health monitor threshold reached"),
                column("SELECT CONCAT_WS(' ', CREATEPROGID, EXCEPTION_TYPE, PRIORITY, DESCRIPTION) FROM YFS_INBOX WHERE CREATEPROGID = 'HMAlert'"));
    }

    @Test
    void heartbeatMonitorTerminatesOnlyTheServerSilentForLongerThanItsPeriod() throws Exception {
        assertTrue(out.contains("HEARTBEATMONITOR RUN"), out);
        // TRIM strips any padding from the key so the strings compare exactly.
        assertEquals(List.of("HAG_HB_ALIVE 00", "HAG_HB_SILENT 02"),
                column("SELECT CONCAT_WS(' ', TRIM(HEARTBEAT_KEY), STATUS) FROM YFS_HEARTBEAT ORDER BY HEARTBEAT_KEY"));
    }

    @Test
    void errorAlertConsolidatesWithItsOwnKind() throws Exception {
        // HAG_ rows sort first because the boolean sorts descending; other rows show their
        // exception type instead of their key.
        assertEquals(List.of("HAG_INBOX_OPEN 0", "AGENTEXCEPTION 1"),
                column("SELECT CONCAT_WS(' ', IF(INBOX_KEY LIKE 'HAG_%', INBOX_KEY, EXCEPTION_TYPE), CONSOLIDATION_COUNT) FROM YFS_INBOX"
                        + " WHERE STATUS = 'OPEN' AND CREATEPROGID <> 'HMAlert' ORDER BY INBOX_KEY LIKE 'HAG_%' DESC, INBOX_KEY"));
    }

    /**
     * The trailing newline pins the whole number, so a count of 40 would not match EMPTY NOT IN 4.
     */
    @Test
    void emptyInListOfTheMonitorsQueryMatchesNothingAndEmptyNotInExcludesNothing() {
        // the four API statistics: two of hm_thresholds.sql, two older ones
        assertTrue(out.contains("EMPTY IN 0\n") && out.contains("EMPTY NOT IN 4\n"), out);
    }

    @Test
    void apiGroupSummaryShowsItsOwnMembersWithTheirHistory() {
        // no group: the ungrouped APIs, each with its older and its current statistic
        String none = out.lines().filter(l -> l.startsWith("SUMMARY NOGROUP UNGROUPED:")).findFirst().orElse(out);
        // If no NOGROUP line is printed, the whole output is searched and shown as the message.
        assertTrue(none.contains(" getOrderList=900/7000") && none.contains(" getItemList=400/3000"), none);
        // The newline right after each member makes sure no other API is listed in that group.
        assertTrue(out.contains("SUMMARY ONEGROUP ORDERS: getOrderList=900/7000\n"), out);
        assertTrue(out.contains("SUMMARY TWOGROUPS ORDERS: getOrderList=900/7000\n"), out);
        assertTrue(out.contains("SUMMARY TWOGROUPS ITEMS: getItemList=400/3000\n"), out);
    }
}
