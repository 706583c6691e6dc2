/*
 * Wraps a JDBC connection in a YFSContext proxy whose getConnection returns it and whose other
 * methods return null. It reads the Database element that YHMDBSummary.getXML builds. The same
 * connection is summarized while open and again after it is closed.
 */
package com.pelmevel.ycp.hm.ui.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

/**
 * The database part of the health monitor's system summary on MariaDB: a connection that answers
 * is reported alive and Good, a closed one not alive and Bad.
 */
class YHMDBSummaryTest {

    private static YFSContext contextOn(Connection conn) {
        return (YFSContext) Proxy.newProxyInstance(YFSContext.class.getClassLoader(), new Class[] { YFSContext.class },
            (p, m, a) -> "getConnection".equals(m.getName()) ? conn : null);
    }

    private static YFCElement summary(Connection conn) {
        YFCDocument doc = YFCDocument.createDocument("YantraSystem");
        return new YHMDBSummary(contextOn(conn)).getXML(doc);
    }

    @Test
    void reportsWhetherTheDatabaseAnswers() throws Exception {
        Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
        YFCElement db = summary(conn);
        assertEquals("Database", db.getNodeName());
        assertEquals("Y", db.getAttribute("IsAlive"));
        assertEquals("Good", db.getAttribute("Status"));
        // The URL attribute carries the connection's address, and the element's string form is the
        // failure message.
        assertTrue(db.getAttribute("URL").contains("127.0.0.1:3306/test"), db.getString());

        // The same connection object is closed so that the second summary sees one that no longer
        // answers.
        conn.close();
        db = summary(conn);
        assertEquals("N", db.getAttribute("IsAlive"));
        assertEquals("Bad", db.getAttribute("Status"));
    }
}
