/*
 * Checks that twelve LIST calls of YIFXrefEngine in a row all succeed when the connection pool
 * holds at most ten. The test recreates YFS_XREF_MAPPING in a local MariaDB from the generated
 * DDL. It then runs main in a separate JVM with the vendor properties file. It passes if that JVM
 * prints LISTED 12 within two minutes.
 */
package com.pelmevel.interop.services.xref;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.shared.dbclasses.YFS_Xref_MappingDBHome;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.customdb.YFS_Xref_MappingImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Cross-reference mappings listed through the engine, in a JVM of its own with the server's
 * settings (a pool of at most 10 connections): more lists than the pool holds all go through.
 */
class YIFXrefEngineTest {

    static final String URL = "jdbc:mariadb://127.0.0.1:3306/test?allowMultiQueries=true";

    /** What the forked JVM runs: twelve lists of the mappings, one after another. */
    public static void main(String[] args) throws Exception {
        try {
            // XrefMapping's entity API is registered before any engine call is made.
            YCPEntityApi.addEntityApis(Map.of("XrefMapping",
                    new YFCEntityApiImpl(YFS_Xref_MappingDBHome.getInstance(), YFS_Xref_MappingImpl.class)));
            YCPContext env = new YCPContext("test", "YIFXrefEngineTest");
            for (int i = 0; i < 12; i++) {
                new YIFXrefEngine().modifyXReferenceMapping(env, YFCDocument.getDocumentFor(
                        "<XrefMappings Action=\"LIST\"><XrefMapping FromCode1Value=\"A\"/></XrefMappings>").getDocument());
            }
            System.out.println("LISTED 12");
            env.close();
        } catch (Throwable t) {
            // Failures are printed to standard output, which the parent reads, so a missing LISTED
            // 12 arrives together with its stack trace.
            t.printStackTrace(System.out);
        } finally {
            // Exiting in finally ends the JVM even when non-daemon threads are left running, so
            // the parent's wait can finish.
            System.exit(0);
        }
    }

    @Test
    void moreListsThanThePoolHoldsAllGoThrough() throws Exception {
        // The table's CREATE statement is cut from the generated DDL up to its first semicolon.
        Matcher m = Pattern.compile("CREATE TABLE YFS_XREF_MAPPING \\([^;]*").matcher(Files.readString(Path.of("target/entity-ddl/tables.sql")));
        assertTrue(m.find());
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS YFS_XREF_MAPPING");
            s.execute(m.group());
        }
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties",
                "-cp", System.getProperty("java.class.path"), YIFXrefEngineTest.class.getName())
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so the child never blocks on a full pipe; stderr is
        // merged into the same stream.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertTrue(out.contains("LISTED 12"), out);
    }
}
