/*
 * Rebuilds the generated schema in a MariaDB test database, then forks a JVM that runs this
 * class's main and captures its combined output as one string. main initializes the two start
 * servlets in order, then inserts, reads by key, lists, updates and deletes one currency through
 * its DBHome, printing a tagged line after each step. The tests search that captured output for
 * the tags, and query YFS_HEARTBEAT directly for the server's row. They rely on startInItsOwnJvm
 * having filled out first.
 */
package com.pelmevel.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.shared.dbclasses.YFS_CurrencyDBHome;
import com.pelmevel.shared.dbi.YFS_Currency;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The web application's two start servlets, run as Jetty runs them (ServletInitializer,
 * then PostServletInitializer) in a JVM of their own with the server's settings, on the schema the
 * build generated: the platform starts and the server records its heartbeat. In the started
 * platform, a generated entity goes through its DBHome on a pooled connection of a YCPContext.
 */
class ServerStartTest {

    static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?allowMultiQueries=true";

    static String out;

    /** What the forked JVM runs: the two servlets' init, as the container calls them, then the entity round trip. */
    public static void main(String[] args) throws Exception {
        try {
            // ServletInitializer runs before PostServletInitializer, as the container orders them;
            // STARTED is printed only if both init calls return without throwing.
            new ServletInitializer().init();
            new PostServletInitializer().init();
            System.out.println("STARTED");

            // Every DBHome call below shares this one context, which is committed and closed only
            // at the end.
            YCPContext ctx = new YCPContext("test", "ServerStartTest");
            YFS_CurrencyDBHome home = YFS_CurrencyDBHome.getInstance();
            YFS_Currency currency = YFS_Currency.newInstance(ctx);
            currency.setEuro_Member_Flag("N");
            home.insert(ctx, currency);
            // The key is read after the insert and drives every later read, list, update and
            // delete.
            String key = currency.getCurrency_Key();
            System.out.println("READ " + home.selectWithPK(ctx, key).getEuro_Member_Flag());
            PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
            // A where clause on the key alone, capped at 10 rows, so the one inserted row lists as
            // 1.
            qb.appendString("CURRENCY_KEY", "=", key);
            System.out.println("LISTED " + home.listWithWhere(ctx, qb, 10).size());
            YFS_Currency read = home.selectWithPK(ctx, key);
            read.setEuro_Member_Flag("Y");
            home.update(ctx, read);
            System.out.println("UPDATED " + home.selectWithPK(ctx, key).getEuro_Member_Flag());
            home.delete(ctx, home.selectWithPK(ctx, key));
            // The test expects true here: after the delete, selectWithPK on the same key yields
            // null.
            System.out.println("DELETED " + (home.selectWithPK(ctx, key) == null));
            ctx.commit();
            ctx.close();
        } catch (Throwable t) {
            // Printed to standard out, which is redirected into the captured output, so the tests'
            // failure message shows the trace.
            t.printStackTrace(System.out);
        } finally {
            // Ends the forked JVM even if initialization left threads running, so the parent's
            // waitFor can return.
            System.exit(0);
        }
    }

    @BeforeAll
    static void startInItsOwnJvm() throws Exception {
        // Table names from both DDL files are dropped first, so each run starts from an empty
        // schema; the regex allows an optional backtick before the name.
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl + Files.readString(Path.of("target/entity-ddl/sequences.sql")));
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            // Each file runs as one statement, which allowMultiQueries=true in URL permits.
            for (String f : new String[] { "target/entity-ddl/tables.sql", "target/entity-ddl/sequences.sql" }) {
                s.execute(Files.readString(Path.of(f)));
            }
        }
        // Same JDK and class path as the test run; vendorFile points at the web application's
        // vendor settings.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties",
                "-cp", System.getProperty("java.class.path"), ServerStartTest.class.getName())
                .redirectErrorStream(true).start();
        // Reading the whole output before waitFor keeps the child from blocking on a full pipe;
        // readAllBytes returns only once the child closes its stream.
        out = new String(p.getInputStream().readAllBytes());
        // waitFor answers false if the child is still running after 120 seconds.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
    }

    @Test
    void platformStartsAndRecordsItsHeartbeat() throws Exception {
        assertTrue(out.contains("Platform initialization complete.") && out.contains("STARTED"), out);
        try (Connection c = DriverManager.getConnection(URL, "root", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM YFS_HEARTBEAT")) {
            rs.next();
            // The tables were just recreated empty, so exactly one row means this start wrote its
            // heartbeat once.
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    void entityInsertedReadListedUpdatedAndDeletedThroughItsDBHome() {
        assertTrue(out.contains("READ N") && out.contains("LISTED 1") && out.contains("UPDATED Y")
                && out.contains("DELETED true"), out);
    }
}
