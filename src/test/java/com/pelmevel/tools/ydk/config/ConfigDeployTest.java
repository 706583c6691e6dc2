/*
 * Builds two databases with the generated schema and a settings folder under HOME, then runs
 * ConfigDeployMain in a separate JVM for each test and checks its output, exit code and the
 * target's currency rows. createDatabasesAndSettings and run are public, so other test classes
 * reuse the same databases, folder and forked-JVM launcher. Before each test, configurationRows
 * resets both currency tables to a known difference: GBP only in the source, JPY only in the
 * target, EUR with another flag, and USD equal except for its modifying user.
 */
package com.pelmevel.tools.ydk.config;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * ConfigDeployMain compares the configuration tables of one database with another and
 * deploys the differences, run from its main in a JVM of its own (as a user runs it) on two
 * databases with the generated schema, the preferences and the comparison configuration of a
 * folder of its own. Then the rules the deployment rests on: the audit columns are not compared,
 * an append-only run keeps the target's own records, a bad option value stops the run.
 */
public class ConfigDeployTest {

    /**
     * Server URL with no database: createDatabase appends connection options, while sql and
     * currencies append the database name. The forked tool reaches the same server through the
     * MySQL driver URLs written into the settings.
     */
    static final String SERVER = "jdbc:mariadb://127.0.0.1:3306/";
    public static final String SRC = "test_ydk_src";
    static final String DST = "test_ydk_dst";
    /**
     * Absolute, because the forked JVM runs with HOME as its working directory and every path
     * written into the settings must resolve the same way there.
     */
    public static final Path HOME = Path.of("target/ydk-deploy").toAbsolutePath();

    /**
     * Public and static so the YantraIDE and version analysis tests call it directly; each call
     * drops and recreates both databases and overwrites the settings files.
     */
    @BeforeAll
    public static void createDatabasesAndSettings() throws Exception {
        createDatabase(SRC);
        createDatabase(DST);
        Files.createDirectories(HOME.resolve("ydkresources"));
        Files.createDirectories(HOME.resolve("cdt"));
        Files.createDirectories(HOME.resolve("logs"));
        // The tool's install repository: entity definitions and data types copied from the main
        // module, with REPLACE_EXISTING so a rerun overwrites them.
        Path entities = HOME.resolve("install/repository/entity");
        Files.createDirectories(entities);
        Files.createDirectories(HOME.resolve("install/repository/datatypes"));
        Files.copy(Path.of("002_com/src/main/resources/template/api/YFSDataTypes.xml"),
                HOME.resolve("install/repository/datatypes/datatypes.xml"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try (Stream<Path> files = Files.list(Path.of("002_com/src/main/resources/database/entities"))) {
            // The cast turns the stream into an Iterable so that the IOException from Files.copy
            // propagates out of a plain loop, and try-with-resources closes the directory stream.
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, entities.resolve(f.getFileName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Files.copy(Path.of("src/test/resources/ydk/config-db.xml"), HOME.resolve("cdt/config-db.xml"),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Points each platform service at its file by absolute path; run passes this file to the
        // child JVM as vendorFile.
        Files.writeString(HOME.resolve("vendor.properties"), "jdbcService=" + HOME.resolve("jdbc.properties")
                + "\njdbcServiceCustomer=" + HOME.resolve("jdbccust.properties")
                + "\nlogService=" + HOME.resolve("log.properties") + "\nvendor=jdbcService\n");
        Files.writeString(HOME.resolve("jdbccust.properties"), "# no customer pools\n");
        Files.writeString(HOME.resolve("log.properties"), "defaultlog=system\nsystem.logfilename=" + HOME.resolve("logs/system.log")
                + "\nsystem.loglevel=ERROR\n");
        // The platform's pool connects to SRC as root with an empty password.
        Files.writeString(HOME.resolve("jdbc.properties"), "mysqlPool.driver=com.mysql.cj.jdbc.Driver\n"
                + "mysqlPool.url=jdbc:mysql://127.0.0.1:3306/" + SRC + "\nmysqlPool.user=root\nmysqlPool.password=\n"
                + "mysqlPool.dbvendor=mysql\nmysqlPool.catalog=" + SRC + "\nmysqlPool.type=local\nmysqlPool.maxsize=10\n"
                + "mysqlPool.initsize=1\nmysqlPool.behaviour=1\nmysqlPool.waittime=10000\nmysqlPool.testOnReserve=true\n"
                + "dbPool=mysqlPool\nproperties_dir=" + Path.of("002_com/src/main/resources/resources").toAbsolutePath()
                + "\nconnection_retry_delay=100\n");
        // Names the source database src and the target dst, the names deploy passes with -Source
        // and -Target.
        Files.writeString(HOME.resolve("ydkresources/ydkprefs.xml"), "<preferences><configsynch>"
                + "<Settings ReportsDir=\"" + HOME.resolve("reports") + "\"/>"
                + "<SourceDatabases>" + database("src", SRC) + "</SourceDatabases>"
                + "<TargetDatabases>" + database("dst", DST) + "</TargetDatabases>"
                + "</configsynch></preferences>");
    }

    /**
     * For example, database("dst", DST) gives a Database element named dst whose jdbcURL ends in
     * /test_ydk_dst.
     */
    private static String database(String name, String db) {
        return "<Database Name=\"" + name + "\" dbType=\"MYSQL\" user=\"root\" password=\"\" className=\"com.mysql.cj.jdbc.Driver\""
                + " jdbcURL=\"jdbc:mysql://127.0.0.1:3306/" + db + "\"/>";
    }

    /**
     * allowMultiQueries lets each generated DDL file run as a single execute.
     */
    static void createDatabase(String db) throws Exception {
        try (Connection c = DriverManager.getConnection(SERVER + "?allowMultiQueries=true", "root", "");
                Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS " + db);
            s.execute("CREATE DATABASE " + db);
            s.execute("USE " + db);
            for (String f : new String[] { "target/entity-ddl/tables.sql", "target/entity-ddl/sequences.sql" }) {
                s.execute(Files.readString(Path.of(f)));
            }
            // the tool's own context lists the locales at its start
            s.execute("INSERT INTO YFS_LOCALE (LOCALE_KEY, LOCALECODE, LANGUAGE, COUNTRY, TIMEZONE) VALUES ('en_US', 'en_US', 'en', 'US', 'UTC')");
        }
    }

    public static void sql(String db, String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(SERVER + db, "root", ""); Statement s = c.createStatement()) {
            for (String st : statements) {
                s.execute(st);
            }
        }
    }

    /** The target's currencies, key to EURO_MEMBER_FLAG. */
    public static Map<String, String> currencies(String db) throws Exception {
        // A TreeMap, so the output is sorted by key; assertEquals against Map.of compares entries,
        // not order.
        Map<String, String> ret = new TreeMap<>();
        try (Connection c = DriverManager.getConnection(SERVER + db, "root", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT CURRENCY_KEY, EURO_MEMBER_FLAG FROM YFS_CURRENCY")) {
            while (rs.next()) {
                // Keys are trimmed so that any trailing padding does not stop them from matching
                // USD, EUR and so on.
                ret.put(rs.getString(1).trim(), rs.getString(2));
            }
        }
        return ret;
    }

    /** Runs a main class of the project in a JVM of its own, in HOME, with the settings of HOME; its output and exit code. */
    public static String[] run(String mainClass, String... args) throws Exception {
        // Uses the java launcher and class path of the running JVM, with vendorFile and
        // INSTALL_HOME pointing into HOME.
        List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=" + HOME.resolve("vendor.properties"), "-DINSTALL_HOME=" + HOME.resolve("install"),
                "-cp", System.getProperty("java.class.path"), mainClass));
        cmd.addAll(List.of(args));
        // Standard error is merged into the output, so error messages appear in the returned text.
        Process p = new ProcessBuilder(cmd).directory(HOME.toFile()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child never blocks on a full pipe;
        // the 180-second limit only starts once the output stream closes.
        String out = new String(p.getInputStream().readAllBytes());
        // On a timeout the assertion fails with the collected output as its message.
        assertTrue(p.waitFor(180, TimeUnit.SECONDS), out);
        // Index 0 is the output and index 1 the exit code as text, which the tests compare with
        // "0" or "1".
        return new String[] { out, String.valueOf(p.exitValue()) };
    }

    static String[] deploy(String... args) throws Exception {
        // Every deployment compares src into dst using the comparison config in cdt, and the
        // caller's options follow; deploy("-LabelId", "rel1") therefore runs with eight arguments.
        List<String> all = new ArrayList<>(List.of("-ConfigDbDir", HOME.resolve("cdt").toString(), "-Source", "src", "-Target", "dst"));
        all.addAll(List.of(args));
        return run(ConfigDeployMain.class.getName(), all.toArray(new String[0]));
    }

    @BeforeEach
    void configurationRows() throws Exception {
        String ins = "INSERT INTO YFS_CURRENCY (CURRENCY_KEY, EURO_MEMBER_FLAG, MODIFYUSERID) VALUES ";
        sql(SRC, "DELETE FROM YFS_CURRENCY", ins + "('USD', 'N', 'admin'), ('EUR', 'Y', 'admin'), ('GBP', 'N', 'admin')");
        // Target labels are cleared so that the label test sees only the two labels its own run
        // writes.
        sql(DST, "DELETE FROM YFS_CURRENCY", "DELETE FROM YFS_CONFIG_VERSION_LABEL",
                ins + "('USD', 'N', 'someone'), ('EUR', 'N', 'admin'), ('JPY', 'N', 'admin')");
    }

    @Test
    void deployCopiesTheSourceConfigurationIntoTheTargetBetweenTwoLabels() throws Exception {
        String[] r = deploy("-LabelId", "rel1");
        assertEquals("0", r[1], r[0]);
        assertTrue(r[0].contains("Comparison complete") && r[0].contains("Commit complete"), r[0]);
        // After a full deployment the target equals the source: GBP is added, EUR's flag changes
        // to Y, and JPY is removed.
        assertEquals(Map.of("EUR", "Y", "GBP", "N", "USD", "N"), currencies(DST));
        try (Connection c = DriverManager.getConnection(SERVER + DST, "root", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT LABEL_ID FROM YFS_CONFIG_VERSION_LABEL ORDER BY LABEL_ID")) {
            assertTrue(rs.next());
            assertEquals("rel1_After", rs.getString(1).trim());
            assertTrue(rs.next());
            assertEquals("rel1_Before", rs.getString(1).trim());
        }
    }

    @Test
    void theExportHoldsOnlyRealDifferencesWithTheirOldValues() throws Exception {
        Path export = HOME.resolve("export");
        // DoNotSynchronize Y writes the export folder and leaves the target unchanged, as the last
        // assertion checks.
        String[] r = deploy("-ExportDir", export.toString(), "-DoNotSynchronize", "Y");
        assertEquals("0", r[1], r[0]);
        assertTrue(r[0].contains("Target database was not synchronized because DoNotSynchronize was passed."), r[0]);
        String table = Files.readString(export.resolve("YFS_CURRENCY.xml"));
        // USD differs only in MODIFYUSERID, an ignored column: no difference
        assertFalse(table.contains("\"USD\""), table);
        assertTrue(table.contains("<Insert") && table.contains("CurrencyKey=\"GBP\""), table);
        // (?s) lets the dot cross line breaks; the EUR update must carry the target's old flag N
        // in its OldValues element.
        assertTrue(table.matches("(?s).*<Update[^>]*CurrencyKey=\"EUR\"[^>]*>\\s*<OldValues EuroMemberFlag=\"N\"/>.*"), table);
        assertTrue(table.matches("(?s).*<Delete[^>]*CurrencyKey=\"JPY\".*"), table);
        assertEquals(Map.of("EUR", "N", "JPY", "N", "USD", "N"), currencies(DST));
    }

    @Test
    void anAppendOnlyDeploymentKeepsTheTargetsOwnRecords() throws Exception {
        String[] r = deploy("-AppendOnly", "Y", "-LabelId", "rel2");
        assertEquals("0", r[1], r[0]);
        // Append-only adds GBP and updates EUR but keeps JPY, which exists only in the target.
        assertEquals(Map.of("EUR", "Y", "GBP", "N", "JPY", "N", "USD", "N"), currencies(DST));
    }

    @Test
    void aBadAppendOnlyValueStopsTheRunWithItsMessage() throws Exception {
        String[] r = deploy("-AppendOnly", "X");
        assertEquals("1", r[1], r[0]);
        assertTrue(r[0].contains("-AppendOnly must be set to Y or N"), r[0]);
        // The bad value stops the run before the target changes, so its rows are still the reset
        // ones.
        assertEquals(Map.of("EUR", "N", "JPY", "N", "USD", "N"), currencies(DST));
    }

    @Test
    void anUnknownModeStopsTheRunWithStatusOne() throws Exception {
        String[] r = deploy("-Mode", "Deplyo");
        assertEquals("1", r[1], r[0]);
        assertTrue(r[0].contains("Invalid mode: Deplyo"), r[0]);
    }
}
