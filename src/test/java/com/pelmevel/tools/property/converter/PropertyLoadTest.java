/*
 * Rebuilds every table of the generated schema in a MariaDB test database and copies the property
 * fixtures to target/propload. PropertyConverter's main then runs in a child JVM with forced
 * initialization. Rows are read from a join of YFS_PROPERTY_METADATA and YFS_PROPERTY, ordered by
 * property name, and turned into one pipe-separated line per row. The lines are compared with the
 * expected text, using the child's output as the failure message.
 */
package com.pelmevel.tools.property.converter;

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

import org.junit.jupiter.api.Test;

/**
 * The property converter run to its end: the PropertyList.xml it writes is loaded through the
 * PropertyMetadata entity API into YFS_PROPERTY_METADATA and, as its PropertyList children,
 * YFS_PROPERTY (category and name taken from the parent). Run in a JVM of its own on the
 * generated schema in database test.
 */
class PropertyLoadTest {

    static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?allowMultiQueries=true";

    @Test
    void loadsTheListIntoTheDatabase() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql")) + Files.readString(Path.of("target/entity-ddl/sequences.sql"));
            // Each CREATE TABLE name, backquoted or not, is dropped first, so the full DDL that
            // follows can recreate every table.
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl);
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            // Tables and sequences run in one execute call, which works only because the URL
            // enables allowMultiQueries.
            s.execute(ddl);
        }
        Path in = Files.createDirectories(Path.of("target/propload"));
        for (String f : new String[] { "demo.properties", "demo.properties_site_ext" }) {
            // REPLACE_EXISTING is needed because target/propload persists between runs, unlike a
            // TempDir.
            Files.copy(Path.of("src/test/resources/tools/property/in", f), in.resolve(f), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties", "-DYFS_FORCE_INITIALIZATION=Y",
                "-cp", System.getProperty("java.class.path"), PropertyConverter.class.getName(),
                "-inputDir", in.toString(), "-validateDBPropMgmt", "N")
                .redirectErrorStream(true).start();
        // Output is drained before waitFor so the child cannot block on a full pipe; it is kept as
        // the failure message of the final assertion.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        StringBuilder rows = new StringBuilder();
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement();
                ResultSet r = s.executeQuery("SELECT m.BASE_PROPERTY_NAME, m.PROPERTY_GROUP, p.CATEGORY, p.BASE_PROPERTY_NAME, p.PROPERTY_OVERRIDE, p.FACTORY_VALUE"
                        + " FROM YFS_PROPERTY_METADATA m JOIN YFS_PROPERTY p ON p.PROPERTY_METADATA_KEY = m.PROPERTY_METADATA_KEY ORDER BY 1")) {
            while (r.next()) {
                rows.append(r.getString(1)).append('|').append(r.getString(2)).append('|').append(r.getString(3)).append('|')
                        .append(r.getString(4)).append('|').append(r.getString(5)).append('|').append(r.getString(6)).append('\n');
            }
        }
        // Three lines, one per property, each joining one YFS_PROPERTY row to its metadata; the
        // category column is demo for every row.
        assertEquals("demo.batch.size|Batching|demo|demo.batch.size|BASE|500\n"
                + "demo.mode|demo|demo|demo.mode|BASE|SAFE\n"
                + "demo.site|demo|demo|demo.site|BASE|north\n", rows.toString(), out);
    }
}
