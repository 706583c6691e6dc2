package com.pelmevel.tools.apitester;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The API tester's back end as its window's Login and Call_Api buttons use it: the seed user
 * apiuser logs in through the local API, and getOrganizationList answers the seed organization.
 * Run in a JVM of its own (the back end keeps its login in static fields) on the generated schema
 * and the seed data.
 */
class APITesterBETest {

    /**
     * allowMultiQueries lets a single execute run a whole SQL file of several statements, as the
     * loop below does.
     */
    static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?allowMultiQueries=true";

    /** What the forked JVM runs: the login and the call, as the window makes them. */
    public static void main(String[] args) {
        // The finally ends the forked JVM even when the login or call throws. The test judges only
        // the printed output.
        try {
            APITesterBE.setUserName("apiuser");
            APITesterBE.setPassword("password");
            System.out.println("LOGIN " + APITesterBE.login());
            // Whitespace is collapsed so the asserted attribute string matches however the output
            // is indented.
            System.out.println("OUTPUT " + APITesterBE.runApi("getOrganizationList",
                    "<Organization OrganizationCode='DEFAULT'/>", "").replaceAll("\\s+", " "));
        } finally {
            System.exit(0);
        }
    }

    @Test
    void apiUserLogsInAndListsTheOrganization() throws Exception {
        String ddl = Files.readString(Path.of("target/entity-ddl/tables.sql"));
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            // Every table named in the DDL files is dropped first so the schema and seed data go
            // into empty tables. The backtick before the name is optional.
            Matcher m = Pattern.compile("CREATE TABLE `?([A-Z0-9_]+)").matcher(ddl + Files.readString(Path.of("target/entity-ddl/sequences.sql")));
            while (m.find()) {
                s.execute("DROP TABLE IF EXISTS " + m.group(1));
            }
            // Order matters: tables, then sequences, then the views over them, then the seed rows.
            for (String f : new String[] { "target/entity-ddl/tables.sql", "target/entity-ddl/sequences.sql",
                    "002_com/src/main/resources/database/views_mysql.sql", "002_com/src/main/resources/database/seed_data.sql" }) {
                s.execute(Files.readString(Path.of(f)));
            }
        }
        // the server's settings plus si_config, whose LOG_DIR takes the tester's audit file
        Path dir = Files.createDirectories(Path.of("target/apitester"));
        Files.writeString(dir.resolve("si_config.properties"), "LOG_DIR=target/apitester\n");
        // The appended line points the server settings at the si_config written above.
        Files.writeString(dir.resolve("vendor.properties"), Files.readString(Path.of("002_com/src/main/webapp/WEB-INF/config/vendor.properties"))
                + "\nsi_config=target/apitester/si_config.properties\n");
        // A fresh JVM, because the back end keeps its login in static fields. It gets the same
        // classpath and the settings file on its command line.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=target/apitester/vendor.properties",
                "-cp", System.getProperty("java.class.path"), APITesterBETest.class.getName())
                .redirectErrorStream(true).start();
        // Output is read to the end before waiting, so the child never stalls on a full pipe.
        // Errors are merged into it.
        String out = new String(p.getInputStream().readAllBytes());
        // A child still running after 120 seconds fails the test.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertTrue(out.contains("LOGIN Log in successful."), out);
        assertTrue(out.contains("OrganizationCode=\"DEFAULT\" OrganizationKey=\"DEFAULT\" OrganizationName=\"Default Organization\""), out);
    }
}
