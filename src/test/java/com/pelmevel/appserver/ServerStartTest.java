package com.pelmevel.appserver;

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
 * Job S1: the web application's two start servlets, run as Jetty runs them (ServletInitializer,
 * then PostServletInitializer) in a JVM of their own with the server's settings, on the schema the
 * build generated: the platform starts and the server records its heartbeat.
 */
class ServerStartTest {

    static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?allowMultiQueries=true";

    /** What the forked JVM runs: the two servlets' init, as the container calls them. */
    public static void main(String[] args) throws Exception {
        new ServletInitializer().init();
        new PostServletInitializer().init();
        System.out.println("STARTED");
        System.exit(0);
    }

    @Test
    void platformStartsAndRecordsItsHeartbeat() throws Exception {
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl + Files.readString(Path.of("target/entity-ddl/sequences.sql")));
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            for (String f : new String[] { "target/entity-ddl/tables.sql", "target/entity-ddl/sequences.sql" }) {
                s.execute(Files.readString(Path.of(f)));
            }
        }

        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties",
                "-cp", System.getProperty("java.class.path"), ServerStartTest.class.getName())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertTrue(out.contains("Platform initialization complete.") && out.contains("STARTED"), out);

        try (Connection c = DriverManager.getConnection(URL, "root", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM YFS_HEARTBEAT")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }
}
