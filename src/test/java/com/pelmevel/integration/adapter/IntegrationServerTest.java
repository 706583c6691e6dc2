/*
 * Starts an integration server in a child JVM that runs this class's main, captures everything the
 * child prints, and checks that text and the database afterwards. Before the fork the schema,
 * views, seed data and flow rows are reloaded into the test database, and the directories under
 * target/intsrv are emptied. The child starts the server, puts two messages on the input queue and
 * one delimited file into the in directory, waits for outputs, reprocesses the recorded error with
 * corrected XML, and prints the STARTED, ERROR and OUT lines the tests look for. All tests read
 * the one captured output from that single run.
 */
package com.pelmevel.integration.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelmevel.interop.ui.backend.YIFIntegrationErrorActions;
import com.pelmevel.shared.dbclasses.ReprocessErrorDBHome;
import com.pelmevel.shared.dbi.ReprocessError;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The integration server IntServer1 started as its command starts it
 * (IntegrationAdapter IntServer1) from the flow rows of integration_flows.sql, in a JVM of its
 * own with the broker in-process. An order XML put on ORDERS.IN goes through the XSL flow to
 * ORDERS.ACK, and a delimited order file dropped into the file receiver's directory comes out
 * as XML on the same way. A message that is not XML fails in the XSL flow and lands in
 * reprocessing (YFS_REPROCESS_ERROR) with its text; reprocessed with corrected XML it goes through
 * the flow and the error is marked fixed.
 */
class IntegrationServerTest {

    /**
     * allowMultiQueries lets one execute call run a whole SQL file of many statements, as the
     * setup does.
     */
    static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?allowMultiQueries=true";
    /**
     * Root of the in, work, error, done, outwork and out directories; setup empties them, the
     * child drops its file into in and lists out.
     */
    static final Path DIRS = Path.of("target/intsrv");

    /**
     * Everything the child JVM printed, with standard error merged in; set once in setup and
     * searched by each test.
     */
    static String out;

    /** What the forked JVM runs: the server's main, then the messages and the file put in, the error reprocessed, the files out. */
    public static void main(String[] args) throws Exception {
        // Failures are printed to standard output instead of thrown, so they land in out and show
        // in the assertion messages; the finally exits the JVM even with server threads still
        // running, which lets the parent's read and waitFor finish.
        try {
            IntegrationAdapter.main(new String[] { "IntServer1" });
            System.out.println("STARTED");
            Hashtable<String, String> env = new Hashtable<String, String>();
            // JNDI over the in-process vm broker without persistence; names under dynamicQueues/
            // create their queue on lookup.
            env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
            env.put(Context.PROVIDER_URL, "vm://localhost?broker.persistent=false");
            Context ctx = new InitialContext(env);
            QueueConnection conn = ((QueueConnectionFactory) ctx.lookup("ConnectionFactory")).createQueueConnection();
            conn.start();
            QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createSender((Queue) ctx.lookup("dynamicQueues/ORDERS.IN")).send(session.createTextMessage(
                    "<Order OrderNo=\"J200\" BuyerOrganizationCode=\"Buyer2\"><OrderLine OrderedQty=\"4\"/></Order>"));
            TextMessage bad = session.createTextMessage("<Order OrderNo=\"E1\"><Bad");
            // This property comes back as the error row's TRANSACTIONNAME, which the third test
            // checks.
            bad.setStringProperty("MESSAGEID", "ORDER-E1");
            session.createSender((Queue) ctx.lookup("dynamicQueues/ORDERS.IN")).send(bad);
            // the file flow's translated order and this one both end as files of the AckFile flow
            Files.writeString(DIRS.resolve("in/order2.txt"), "HDR|F300|Buyer3\nLIN|ITEM-1|2\nLIN|ITEM-2|3\n");
            // Polls every 500 ms, up to 30 seconds, until out holds two files: the ack of the
            // queued order and the ack of the translated file.
            for (int i = 0; i < 60 && DIRS.resolve("out").toFile().list().length < 2; i++) {
                Thread.sleep(500);
            }
            // the error in reprocessing, then reprocessed with corrected XML (as the console's action does)
            YCPContext yc = new YCPContext("admin", "IntegrationServerTest");
            PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
            qb.appendString("FLOWNAME", "=", "OrderAck");
            ReprocessError error = null;
            // Up to 20 polls of 500 ms for the OrderAck flow's error row; if none appears, error
            // stays null, the next line throws, and the catch prints the trace.
            for (int i = 0; i < 20 && error == null; i++) {
                Thread.sleep(500);
                error = ReprocessErrorDBHome.getInstance().selectWithWhere(yc, qb);
            }
            System.out.println("ERROR " + error.getSubFlowName() + "|" + error.getState() + "|" + error.getMessage());
            YFCDocument reprocess = YFCDocument.getDocumentFor("<ReprocessError ErrorTxnId=\"" + error.getErrorTxnId() + "\"/>");
            reprocess.getDocumentElement().createChild("InputXml").setAttribute("InputXml", "<Order OrderNo=\"E1\" BuyerOrganizationCode=\"Buyer9\"/>");
            new YIFIntegrationErrorActions().reprocessError(yc, reprocess.getDocumentElement());
            // The reprocessing work is committed before close, so the third test sees the new
            // state from its own connection.
            yc.commit();
            yc.close();
            // Up to 180 polls, 90 seconds, for the third output file, then 2 seconds more before
            // the files are listed.
            for (int i = 0; i < 180 && DIRS.resolve("out").toFile().list().length < 3; i++) {
                Thread.sleep(500);
            }
            Thread.sleep(2000);
            for (File f : DIRS.resolve("out").toFile().listFiles()) {
                // Whitespace runs are collapsed to single spaces so each file prints as one OUT
                // line that the tests can match as one string.
                System.out.println("OUT " + Files.readString(f.toPath()).replaceAll("\\s+", " "));
            }
            conn.close();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            System.exit(0);
        }
    }

    @BeforeAll
    static void startInItsOwnJvm() throws Exception {
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            // Every table named after CREATE TABLE, with or without a backquote, in the generated
            // DDL and sequences files is dropped first, so the scripts below create them afresh.
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl + Files.readString(Path.of("target/entity-ddl/sequences.sql")));
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            // Run in order: tables and sequences first, then the views over them, the seed data,
            // and the flow rows the server reads at start.
            for (String f : new String[] { "target/entity-ddl/tables.sql", "target/entity-ddl/sequences.sql",
                    "002_com/src/main/resources/database/views_mysql.sql", "002_com/src/main/resources/database/seed_data.sql",
                    "002_com/src/main/resources/database/integration_flows.sql" }) {
                s.execute(Files.readString(Path.of(f)));
            }
        }
        // Each directory is created if absent and emptied of files left by an earlier run.
        for (String d : new String[] { "in", "work", "error", "done", "outwork", "out" }) {
            File dir = DIRS.resolve(d).toFile();
            dir.mkdirs();
            for (File f : dir.listFiles()) {
                f.delete();
            }
        }
        // The child uses the same java and classpath as this JVM and gets the vendor file as a
        // system property; redirectErrorStream merges its standard error into the stream read
        // below.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties",
                "-cp", System.getProperty("java.class.path"), IntegrationServerTest.class.getName())
                .redirectErrorStream(true).start();
        // readAllBytes blocks until the child closes its output, which happens when it exits, so
        // waitFor then only confirms the exit within 200 seconds.
        out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(200, TimeUnit.SECONDS));
    }

    @Test
    void orderOnTheQueueIsAcknowledgedOnTheOtherQueue() {
        assertTrue(out.contains("STARTED") && out.contains("OUT <?xml version=\"1.0\" encoding=\"UTF-8\"?> <OrderAcks> "
                + "<OrderAck BuyerOrganizationCode=\"Buyer2\" Lines=\"1\" OrderNo=\"J200\" TotalQty=\"4\"/> </OrderAcks>"), out);
    }

    @Test
    void delimitedFileIsTranslatedToXmlAndRunThroughTheFlow() {
        assertTrue(out.contains("<OrderAck BuyerOrganizationCode=\"Buyer3\" Lines=\"2\" OrderNo=\"F300\" TotalQty=\"5\"/>"), out);
        assertTrue(DIRS.resolve("done/order2.txt.done").toFile().exists());
    }

    @Test
    void messageThatIsNotXmlLandsInReprocessingAndIsReprocessed() throws Exception {
        // The error is recorded on subflow OrderAck_1 in state Initial, carrying the raw message
        // text.
        assertTrue(out.contains("ERROR OrderAck_1|Initial|<Order OrderNo=\"E1\"><Bad"), out);
        assertTrue(out.contains("OUT <?xml version=\"1.0\" encoding=\"UTF-8\"?> <OrderAcks> "
                + "<OrderAck BuyerOrganizationCode=\"Buyer9\" Lines=\"0\" OrderNo=\"E1\" TotalQty=\"0\"/> </OrderAcks>"), out);
        try (Connection c = DriverManager.getConnection(URL, "root", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT STATE, TRANSACTIONNAME FROM YFS_REPROCESS_ERROR")) {
            assertTrue(rs.next(), out);
            // Exactly one error row exists, now Fixed, with its transaction name taken from the
            // MESSAGEID property.
            assertEquals("Fixed|ORDER-E1", rs.getString(1) + "|" + rs.getString(2));
            assertFalse(rs.next());
        }
    }
}
