/*
 * Drives the factory setup validator in a child JVM, in its validate and delete modes, against a
 * MySQL test schema after a de_DE locale row is seeded. run starts the child with a validations
 * XML and the fc directory, asserts the exit code and returns the output so a test can check
 * messages. count reports how many de_DE or fr_FR locale rows remain, and the AfterEach removes
 * the seeded row by its key.
 */
package com.pelmevel.tools.install;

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

/**
 * The factory setup validator: a record of the factory setup that the database holds already fails
 * the validation (exit 1); the delete mode removes it, after which the validation passes. Runs in a
 * JVM of its own with the server's settings (database test).
 */
class FCValidatorTest {

    private static final String URL = "jdbc:mysql://127.0.0.1:3306/test?allowMultiQueries=true";
    private static final String RES = "src/test/resources/tools/fcvalidator/";

    /**
     * Counts de_DE and fr_FR rows together; right after insertGerman the count is exactly 1.
     */
    private static int count() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", "");
                ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM YFS_LOCALE WHERE LOCALECODE IN ('de_DE','fr_FR')")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Shorthand for run with validations.xml as the task XML.
     */
    private static String run(String mode, int exit) throws Exception {
        return run("validations.xml", mode, exit);
    }

    private static String run(String xml, String mode, int exit) throws Exception {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties", "-cp", System.getProperty("java.class.path"),
                FCValidator.class.getName(), "-XML", RES + xml, "-DIR", RES + "fc", "-MODE", mode).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        // The child's output serves as the assertion message, so a wrong exit code shows what the
        // validator printed.
        assertEquals(exit, p.exitValue(), out);
        return out;
    }

    @AfterEach
    void clean() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            // Only the seeded row is removed here; after a DELETE run has already removed it, this
            // statement deletes nothing.
            s.execute("DELETE FROM YFS_LOCALE WHERE LOCALE_KEY = 'FCV_DE'");
        }
    }

    private static void insertGerman() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            // YFS_LOCALE is created from the generated DDL only when the test catalog does not
            // have it yet.
            if (!c.getMetaData().getTables("test", null, "YFS_LOCALE", null).next()) {
                Matcher m = Pattern.compile("CREATE TABLE YFS_LOCALE \\(.*?\\n;", Pattern.DOTALL).matcher(Files.readString(Path.of("target/entity-ddl/tables.sql")));
                assertTrue(m.find());
                s.execute(m.group().replace("\n;", ""));
            }
            // Existing de_DE and fr_FR rows are cleared first, so exactly one de_DE row is present
            // and count reads 1.
            s.execute("DELETE FROM YFS_LOCALE WHERE LOCALECODE IN ('de_DE','fr_FR')");
            s.execute("INSERT INTO YFS_LOCALE (LOCALE_KEY, LOCALECODE, LANGUAGE, COUNTRY) VALUES ('FCV_DE', 'de_DE', 'de', 'DE')");
        }
    }

    @Test
    void aRecordAlreadyThereFailsUntilDeleted() throws Exception {
        insertGerman();
        assertTrue(run("VALIDATE", 1).contains("Locale of the factory setup already defined -- Locale:de_DE"));
        // The delete run must exit 0, and afterwards no row of either code remains, so the
        // following validation exits 0 too.
        run("DELETE", 0);
        assertEquals(0, count());
        run("VALIDATE", 0);
    }

    @Test
    void aDeleteRunStoppedByAnUnknownEntityDeletesNothing() throws Exception {
        insertGerman();
        // With unknown-entity.xml the delete run still exits 0 but leaves the seeded row in place,
        // as the count of 1 confirms.
        run("unknown-entity.xml", "DELETE", 0);
        assertEquals(1, count());
    }
}
