/*
 * Checks that converting an event's template for an earlier version returns the input document
 * unchanged when the event belongs to a derived transaction. Setup builds database test_ycptm,
 * creates YFS_TRANSACTION from the generated DDL and inserts one row that points at a base
 * transaction key. The test builds an event on that row's key with an older version and passes a
 * proxy context backed by the test connection.
 */
package com.pelmevel.ycp.core;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.customdb.YFS_EventImpl;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The event template conversion on MariaDB (its own database test_ycptm, with the generated
 * YFS_TRANSACTION table): a derived transaction whose id differs from its key.
 */
class YCPTemplateManagerTest {

    static Connection conn;

    @BeforeAll
    static void table() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
                Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE IF NOT EXISTS test_ycptm");
        }
        conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test_ycptm", "root", "");
        // The CREATE TABLE statement is taken the same way as in the other DDL-driven tests: from
        // this table's CREATE TABLE up to the first line that begins with a semicolon, which the
        // substring below removes.
        Matcher m = Pattern.compile("CREATE TABLE YFS_TRANSACTION \\(.*?\\n;", Pattern.DOTALL)
                .matcher(Files.readString(Path.of("target/entity-ddl/tables.sql")));
        m.find();
        try (Statement s = conn.createStatement()) {
            s.execute("DROP TABLE IF EXISTS YFS_TRANSACTION");
            s.execute(m.group().substring(0, m.group().length() - 1));
            // TK_BASE gets no row of its own; this derived transaction is the only row in the
            // table.
            s.execute("INSERT INTO YFS_TRANSACTION (TRANSACTION_KEY, TRANID, BASE_TRANSACTION_KEY)"
                    + " VALUES ('TK_DERIVED', 'DERIVED_TRAN', 'TK_BASE')");
        }
        YFCCommon.setDBType(YFCDatabaseTypes.MYSQL);
    }

    @AfterAll
    static void close() throws Exception {
        conn.close();
    }

    /** The context's connection is the test database; other answers are empty. */
    private static Object stub(Class<?> type) {
        // The lambda reads the static conn each time it is called, so stubs made before setup
        // finishes still answer with the open connection.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, method, a) -> {
            switch (method.getName()) {
            case "getConnection":
                return conn;
            case "getDBDate":
                return YTimestamp.newTimestamp();
            }
            Class<?> t = method.getReturnType();
            if (t == boolean.class)
                return false;
            if (t == int.class)
                return 0;
            if (t == long.class)
                return 0L;
            // Interfaces under com. get a further stub, so chained calls that return them do not
            // hand the code a null; any other object return is null.
            return t.isInterface() && t.getName().startsWith("com.") ? stub(t) : null;
        });
    }

    @Test
    void anOlderEventOfADerivedTransactionWithoutConverterKeepsItsTemplate() {
        YFS_EventImpl event = new YFS_EventImpl();
        // The key matches the row inserted in setup, so a lookup by this key finds the derived
        // transaction.
        event.setTransaction_Key("TK_DERIVED");
        event.setEventid("ON_SUCCESS");
        event.setVersion("ver75");
        YFCDocument doc = YFCDocument.getDocumentFor("<Order/>");
        // assertSame rather than assertEquals: the call must hand back the input document object
        // itself, not a converted copy.
        assertSame(doc, YCPTemplateManager.getInstance().convertEventTemplateForPreviousVersions(
                (YFSContext) stub(YFSContext.class), event, doc));
    }
}
