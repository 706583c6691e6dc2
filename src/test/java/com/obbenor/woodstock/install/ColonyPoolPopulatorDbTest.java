/*
 * Setup and checks run as root over JDBC, while the populator runs as the created user in a child
 * JVM given this JVM's class path, with its output captured and searched for log lines. Rows carry
 * the fixed ids cppTestPool and CPPTEST so cleanup can delete just those. The tables are dropped
 * and recreated from the DDL each run, so rows left by earlier runs in them are lost.
 */
package com.obbenor.woodstock.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The colony pool populator on database test (its three tables made afresh from the generated
 * DDL): the pool, the colony and its three references are inserted, and a second run updates the
 * colony and its references. It needs a user with a
 * password (an empty one counts as missing), made here and dropped afterwards. Runs in a JVM of
 * its own.
 */
class ColonyPoolPopulatorDbTest {

    /**
     * allowMultiQueries is set only for the root connections; the child process gets the URL
     * without it.
     */
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/test?allowMultiQueries=true";
    /**
     * The tables the populator writes, recreated in this order.
     */
    private static final String[] TABLES = { "PLT_DB_POOL", "PLT_DB_COLONY", "PLT_DB_COLONY_POOL" };

    @TempDir
    Path dir;

    /**
     * Runs the statements in order on one root connection; the first failure stops the rest and
     * propagates.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            for (String st : statements) {
                s.execute(st);
            }
        }
    }

    @AfterEach
    void clean() throws Exception {
        // Reference rows are deleted before the pool and colony rows, and the user is dropped for
        // both hosts it was created for; IF EXISTS keeps cleanup from failing when a test stopped
        // before creating the user.
        sql("DELETE FROM PLT_DB_COLONY_POOL WHERE POOL_ID = 'cppTestPool'", "DELETE FROM PLT_DB_POOL WHERE POOL_ID = 'cppTestPool'",
                "DELETE FROM PLT_DB_COLONY WHERE COLONY_ID = 'CPPTEST'", "DROP USER IF EXISTS 'cpptest'@'%'", "DROP USER IF EXISTS 'cpptest'@'localhost'");
    }

    private String run(Path vendor, Path colony) throws Exception {
        // The child runs the populator's main class; NOTIFY_POOL_CHANGE=N and the vendor file go
        // in as system properties, the connection settings as options.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-DNOTIFY_POOL_CHANGE=N",
                "-DvendorFile=" + vendor, "-cp", System.getProperty("java.class.path"), ColonyPoolPopulator.class.getName(),
                "-url", "jdbc:mysql://127.0.0.1:3306/test", "-username", "cpptest", "-password", "cpptest",
                "-driver", "com.mysql.cj.jdbc.Driver", "-schema", "test", "-colonyxml", colony.toString()).redirectErrorStream(true).start();
        // Output is read to its end before waiting, so a full pipe cannot stall the child; stderr
        // is merged into it.
        String out = new String(p.getInputStream().readAllBytes());
        // waitFor gives false if the child still runs after two minutes; a nonzero exit shows the
        // captured output in the failure.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    @Test
    void fillsThePoolTheColonyAndItsReferences() throws Exception {
        // The DDL must already be generated into target/entity-ddl before this test runs.
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            for (String t : TABLES) {
                // Each CREATE TABLE spans up to a newline followed by a semicolon; DOTALL lets .*?
                // cross lines and its laziness stops at the first such end.
                Matcher m = Pattern.compile("CREATE TABLE " + t + " \\(.*?\\n;", Pattern.DOTALL).matcher(ddl);
                assertTrue(m.find());
                s.execute("DROP TABLE IF EXISTS " + t);
                // The closing newline and semicolon are stripped before the statement runs.
                s.execute(m.group().replace("\n;", ""));
            }
        }
        // The user is made for both % and localhost so a connection from either host form matches
        // it.
        sql("CREATE USER IF NOT EXISTS 'cpptest'@'%' IDENTIFIED BY 'cpptest'", "CREATE USER IF NOT EXISTS 'cpptest'@'localhost' IDENTIFIED BY 'cpptest'",
                "GRANT ALL ON test.* TO 'cpptest'@'%'", "GRANT ALL ON test.* TO 'cpptest'@'localhost'");
        Path config = Path.of("002_com/src/main/webapp/WEB-INF/config").toAbsolutePath();
        Path siConfig = Files.writeString(dir.resolve("si_config.properties"), "DB_POOL=mysqlPool\n");
        // The vendor file points at the webapp's jdbc, customer jdbc and log configs and at the
        // si_config that sets DB_POOL.
        Path vendor = Files.writeString(dir.resolve("vendor.properties"), "jdbcService=" + config.resolve("jdbc.properties")
                + "\njdbcServiceCustomer=" + config.resolve("jdbccust.properties") + "\nlogService=" + config.resolve("log.properties")
                + "\nsi_config=" + siConfig + "\nvendor=jdbcService\n");
        // The shared colony file gets the test pool name, two other names replaced, and colony
        // name CPPTEST, so the run writes only rows the cleanup removes.
        String colonyXml = Files.readString(Path.of("src/test/resources/tools/colony/colony.xml")).replace("mainPool", "cppTestPool")
                .replace("h_tools", "test").replace("\"htools\"", "\"cpptest\"").replace("name=\"DEFAULT\"", "name=\"CPPTEST\"");
        Path colony = Files.writeString(dir.resolve("colony.xml"), colonyXml);

        String first = run(vendor, colony);
        // The first run inserts both the pool and the colony, as its log lines show.
        assertTrue(first.contains("Inserting Pool Record: cppTestPool") && first.contains("Inserting Colony Record: CPPTEST"), first);
        String second = run(vendor, colony);
        // The second run finds version 1.0 of the colony and updates it.
        assertTrue(second.contains("Colony Record for CPPTEST of version 1.0 exists...updating"), second);
        // After two runs LOCKID is 1 and the colony has three pool references, not six, so the
        // second run updated instead of adding.
        try (Connection c = DriverManager.getConnection(URL, "root", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT C.LOCKID, COUNT(*) FROM PLT_DB_COLONY C JOIN PLT_DB_COLONY_POOL P"
                        + " ON P.COLONY_KEY = C.DB_COLONY_KEY WHERE C.COLONY_ID = 'CPPTEST' AND P.POOL_ID = 'cppTestPool' GROUP BY C.LOCKID")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals(3, rs.getInt(2));
        }
    }
}
