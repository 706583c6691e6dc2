/*
 * Before each test an empty PLT_INDEX_CONFIG table is built from the generated DDL, and after each
 * test the table is emptied. Small entity jars holding two index templates are built, and the
 * generator runs on each jar in turn in a child JVM. After each run the table is read back into a
 * map from index name to version plus update flag. The three runs of the one test therefore
 * compare state that builds up across them: first load, an unchanged reload with reordered
 * attributes, then a changed Order template.
 */
package com.pelmevel.tools.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The index configuration: each index template of an entities jar is stored at version 1; the same
 * jar again changes nothing, a changed template gets the next version and is marked for update.
 * Runs the generator in a JVM of its own with the server's settings (database test).
 */
class EntityIndexConfigGeneratorTest {

    /**
     * allowMultiQueries lets the create statement and the key statement go to the server in one
     * execute call, separated by a semicolon.
     */
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/test?allowMultiQueries=true";

    @TempDir
    Path dir;

    @BeforeEach
    void table() throws Exception {
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        // The non-greedy DOTALL pattern takes the CREATE TABLE statement up to the first newline
        // followed by a semicolon, so no later statement is matched.
        Matcher create = Pattern.compile("CREATE TABLE PLT_INDEX_CONFIG \\(.*?\\n;", Pattern.DOTALL).matcher(ddl);
        Matcher key = Pattern.compile("ALTER TABLE PLT_INDEX_CONFIG ADD .*?\\n;", Pattern.DOTALL).matcher(ddl);
        assertTrue(create.find() && key.find());
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS PLT_INDEX_CONFIG");
            // The newline-semicolon end is stripped from both statements, and they are joined with
            // one semicolon, so the table and its key are made in a single call.
            s.execute(create.group().replace("\n;", "") + ";" + key.group().replace("\n;", ""));
            // The sequence DDL runs only when YFS_MYSQL_SEQ_KEY is missing from the test catalog,
            // so an existing sequence table is left as it is.
            if (!c.getMetaData().getTables("test", null, "YFS_MYSQL_SEQ_KEY", null).next()) {
                s.execute(Files.readString(Path.of("target/entity-ddl/sequences.sql")));
            }
        }
    }

    @AfterEach
    void empty() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            s.execute("DELETE FROM PLT_INDEX_CONFIG");
        }
    }

    private Path jar(String name, String order) throws Exception {
        Path jar = dir.resolve(name);
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(jar))) {
            // Item's template is the same in every jar built here, so its row has to stay at
            // version 1 through all runs.
            z.putNextEntry(new ZipEntry("com/pelmevel/shared/index/"));
            z.putNextEntry(new ZipEntry("com/pelmevel/shared/index/Order.xml"));
            z.write(order.getBytes());
            z.putNextEntry(new ZipEntry("com/pelmevel/shared/index/Item.xml"));
            z.write("<Item ItemID=\"\" UnitOfMeasure=\"\"/>".getBytes());
        }
        return jar;
    }

    private Map<String, String> run(Path jar) throws Exception {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties", "-cp", System.getProperty("java.class.path"),
                EntityIndexConfigGenerator.class.getName(), "-ENTITIES_JAR", jar.toString()).redirectErrorStream(true).start();
        // The child's merged output is read to its end before waiting, so the child cannot stall
        // on a full pipe while waitFor runs.
        p.getInputStream().readAllBytes();
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        Map<String, String> rows = new HashMap<>();
        try (Connection c = DriverManager.getConnection(URL, "root", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT INDEX_NAME, INDEX_VERSION, INDEX_UPDATE_REQUIRED FROM PLT_INDEX_CONFIG")) {
            while (rs.next()) {
                // Each value is the version followed by the flag, so version 2 with flag Y becomes
                // "2Y".
                rows.put(rs.getString(1), rs.getLong(2) + rs.getString(3));
            }
        }
        return rows;
    }

    @Test
    void storesTemplatesAndCountsTheirVersions() throws Exception {
        Path v1 = jar("v1.jar", "<Order OrderNo=\"\" EnterpriseCode=\"\"><OrderLine ItemID=\"\"/></Order>");
        assertEquals(Map.of("Order", "1N", "Item", "1N"), run(v1));
        // same.jar only swaps OrderNo and EnterpriseCode, and Order stays at 1N, so attribute
        // order does not count as a change.
        assertEquals(Map.of("Order", "1N", "Item", "1N"), run(jar("same.jar", "<Order EnterpriseCode=\"\" OrderNo=\"\"><OrderLine ItemID=\"\"/></Order>")));
        // The added BuyerOrganizationCode moves Order to version 2 with the update flag Y, while
        // Item stays at 1N.
        assertEquals(Map.of("Order", "2Y", "Item", "1N"), run(jar("v2.jar", "<Order OrderNo=\"\" EnterpriseCode=\"\" BuyerOrganizationCode=\"\"><OrderLine ItemID=\"\"/></Order>")));
    }
}
