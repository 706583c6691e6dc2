package com.pelmevel.ycp.propmgmt.helper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.pelmevel.ycp.core.YCPAppStampingInfo;
import com.pelmevel.yfc.core.YFCUserContext;

/**
 * The overlay order of a category's database properties: a SERVER row of this server over BASE,
 * a SERVER row named by the jvminstance over that, a USER row of this user over all; rows of
 * another server or user are passed over. Run in a JVM of its own (server name, user and
 * jvminstance are per JVM) on YFS_PROPERTY in database test.
 */
class PLTPropertyHelperTest {

    /**
     * A local MariaDB database named test, reached as root with an empty password.
     */
    static final String URL = "jdbc:mariadb://127.0.0.1:3306/test";

    /** What the forked JVM runs: server srv1, user u1, -Djvminstance=jvm1. */
    public static void main(String[] args) {
        try {
            YCPAppStampingInfo.getInstance().setServerName("srv1");
            YFCUserContext.getInstance().setUserId("u1");
            System.out.println("PROPS " + new TreeMap<>(PLTPropertyFactoryImpl.getImplInstance().getPropertyImpl().getPropertiesFromDB("ovl")));
            System.out.println("ONE e=" + PLTPropertyFactoryImpl.getImplInstance().getPropertyImpl().getPropertyFromDB("ovl", "e"));
        } finally {
            // Exits in finally so the forked JVM always ends and the test's waitFor returns. The
            // output is printed before this.
            System.exit(0);
        }
    }

    @Test
    void userOverJvmInstanceOverServerOverBase() throws Exception {
        // The table's DDL is cut from the generated tables.sql, from CREATE TABLE up to the line
        // that holds only ";".
        Matcher m = Pattern.compile("CREATE TABLE YFS_PROPERTY \\(.*?\\n;", Pattern.DOTALL)
                .matcher(Files.readString(Path.of("target/entity-ddl/tables.sql")));
        assertTrue(m.find());
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS YFS_PROPERTY");
            // The trailing semicolon is dropped before the statement is executed.
            s.execute(m.group().replaceAll(";$", ""));
            PreparedStatement ps = c.prepareStatement("INSERT INTO YFS_PROPERTY (PROPERTY_KEY, CATEGORY, BASE_PROPERTY_NAME,"
                    + " PROPERTY_OVERRIDE, PROPERTY_OVERRIDE_NAME, PROPERTY_VALUE) VALUES (?, 'ovl', ?, ?, ?, ?)");
            // Each row is name, override, override name, value; BASE rows use " " as the override
            // name. Expected: a takes u1's USER row, b takes jvm1's SERVER row over srv1's, c
            // ignores u2, d ignores srv2, and e has only u2's row.
            String[][] rows = { { "a", "BASE", " ", "base" }, { "a", "SERVER", "srv1", "server" }, { "a", "SERVER", "jvm1", "jvm" },
                    { "a", "USER", "u1", "user" }, { "a", "USER", "u2", "other" }, { "b", "BASE", " ", "base" },
                    { "b", "SERVER", "srv1", "server" }, { "b", "SERVER", "jvm1", "jvm" }, { "c", "BASE", " ", "base" },
                    { "c", "SERVER", "srv1", "server" }, { "c", "USER", "u2", "other" }, { "d", "BASE", " ", "base" },
                    { "d", "SERVER", "srv2", "other" }, { "e", "USER", "u2", "other" } };
            for (int i = 0; i < rows.length; i++) {
                // PROPERTY_KEY must differ per row: OVL0, OVL1, and so on.
                ps.setString(1, "OVL" + i);
                for (int j = 0; j < 4; j++) {
                    ps.setString(j + 2, rows[i][j]);
                }
                ps.executeUpdate();
            }
        }
        // A new JVM on the same classpath with jvminstance=jvm1. Server name, user and jvminstance
        // are set per JVM.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DvendorFile=002_com/src/main/webapp/WEB-INF/config/vendor.properties", "-Djvminstance=jvm1",
                "-cp", System.getProperty("java.class.path"), PLTPropertyHelperTest.class.getName())
                .redirectErrorStream(true).start();
        // All output is read before waiting, so the child cannot stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertTrue(out.contains("PROPS {a=user, b=jvm, c=server, d=base}"), out);
        // a property whose only row is another user's override has no value for this user
        assertTrue(out.contains("ONE e=null"), out);
    }
}
