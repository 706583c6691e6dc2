/*
 * Runs the user-exit helper's InvokeUE against a real MariaDB table and checks that a per-call
 * document type does not stay behind on the context. Setup creates a separate database, copies the
 * YFS_USER_EXIT definition out of the generated DDL file and seeds one exit row whose override
 * flag is Y. The test gives the helper a proxy context whose connection is that database and whose
 * UE parameters live in a plain map, so the final assertion reads back whatever the helper stored
 * there.
 */
package com.pelmevel.ycp.business;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * InvokeUE on MariaDB (its own database test_ycpue, with the generated YFS_USER_EXIT table): a user
 * exit whose document type may be overridden, on a context that has no implementation for it.
 */
class YCPInvokeUEHelperTest {

    /**
     * Opened once in setup, returned by every stub's getConnection and closed only after all
     * tests, so each database call in a test uses this one connection.
     */
    static Connection conn;

    @BeforeAll
    static void table() throws Exception {
        // This first connection goes to the existing test database only to create test_ycpue; IF
        // NOT EXISTS lets the suite rerun against a database left by an earlier run.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
                Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE IF NOT EXISTS test_ycpue");
        }
        conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test_ycpue", "root", "");
        // Non-greedy with DOTALL, the pattern runs from this table's CREATE TABLE to the first
        // line that begins with a semicolon; the result of find() is not checked, so if the file
        // lacks the table, group() throws IllegalStateException and setup fails.
        Matcher m = Pattern.compile("CREATE TABLE YFS_USER_EXIT \\(.*?\\n;", Pattern.DOTALL)
                .matcher(Files.readString(Path.of("target/entity-ddl/tables.sql")));
        m.find();
        try (Statement s = conn.createStatement()) {
            s.execute("DROP TABLE IF EXISTS YFS_USER_EXIT");
            // The substring cuts off the trailing semicolon so JDBC gets one statement with no
            // terminator.
            s.execute(m.group().substring(0, m.group().length() - 1));
            s.execute("INSERT INTO YFS_USER_EXIT (USER_EXIT_KEY, USER_EXIT_NAME, PROPERTY_NAME, DOC_TYPE_OVERRIDE_FLAG)"
                    + " VALUES ('UE1', 'com.pelmevel.ycp.japi.ue.YCPExceptionChangeNotificationUE', 'ycp.exceptionChangeNotification', 'Y')");
        }
        YFCCommon.setDBType(YFCDatabaseTypes.MYSQL);
    }

    @AfterAll
    static void close() throws Exception {
        conn.close();
    }

    /** The context's connection is the test database and its UE parameters are the map; other answers are empty. */
    private static Object stub(Class<?> type, Map<String, String> ueParams) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, method, a) -> {
            switch (method.getName()) {
            case "getConnection":
                return conn;
            case "getDBDate":
                return YTimestamp.newTimestamp();
            case "getUEParam":
                // Reads and writes share the one map given for this context, so the final
                // assertion sees whatever the helper passed to setUEParam.
                return ueParams.get(a[0]);
            case "setUEParam":
                ueParams.put((String) a[0], (String) a[1]);
                return null;
            }
            Class<?> t = method.getReturnType();
            if (t == boolean.class)
                return false;
            if (t == int.class)
                return 0;
            if (t == long.class)
                return 0L;
            // Only boolean, int and long get a zero; interfaces under com. get a nested stub with
            // its own fresh map, and other reference types, String included, get null.
            return t.isInterface() && t.getName().startsWith("com.") ? stub(t, new HashMap<>()) : null;
        });
    }

    @Test
    void aDocumentTypeOverriddenForOneCallIsNotLeftOnTheContext() {
        YFSContext ctx = (YFSContext) stub(YFSContext.class, new HashMap<>());
        // The UserExit attribute names the same exit as the seeded row, DocumentType carries the
        // per-call value, and the same context is passed as both of the first two arguments.
        assertNull(YCPInvokeUEHelper.invokeUE(ctx, ctx, YFCDocument.getDocumentFor("<InvokeUE UserExit='"
                + "com.pelmevel.ycp.japi.ue.YCPExceptionChangeNotificationUE' DocumentType='0001'><XMLData><Order/></XMLData></InvokeUE>")
                .getDocument()));
        assertNull(ctx.getUEParam("DocumentType"));
    }
}
