package com.pelmevel.tools.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The table dump on MariaDB: each row becomes an insert statement that puts the same values back.
 */
class DBDumpTest {

    private static final String URL = "jdbc:mysql://127.0.0.1:3306/test";

    @Test
    void nullColumnsAreDumpedAsNull() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement st = c.createStatement()) {
            // Removes a table left over from an interrupted run, which would otherwise make the
            // CREATE fail.
            st.execute("DROP TABLE IF EXISTS TOOLDEMO_DUMP");
            // SHIPPED is declared NULL so that the column accepts the NULL the next statement
            // inserts.
            st.execute("CREATE TABLE TOOLDEMO_DUMP (NOTE VARCHAR(20), QTY NUMERIC(5), SHIPPED TIMESTAMP NULL)");
            st.execute("INSERT INTO TOOLDEMO_DUMP VALUES (NULL, NULL, NULL)");
            try {
                StringWriter out = new StringWriter();
                new DBDump(c, null, "test").dumpTableWithWhere(st, "TOOLDEMO_DUMP", "", new PrintWriter(out));
                // Columns come out in declared order, comma-separated with no spaces, and each SQL
                // NULL is a bare null literal rather than a quoted string.
                assertTrue(out.toString().contains("insert into TOOLDEMO_DUMP (NOTE,QTY,SHIPPED) values (null,null,null)"), out.toString());
            } finally {
                st.execute("DROP TABLE TOOLDEMO_DUMP");
            }
        }
    }

    @Test
    void aTimestampKeepsItsTimeOfDay() throws Exception {
        String dump = dumpOneRow("SHIPPED TIMESTAMP NULL", "'2024-03-05 14:30:15'");
        // Both the date and the time 14:30:15 must appear, not the date alone.
        assertTrue(dump.contains("values ('2024-03-05 14:30:15')"), dump);
    }

    @Test
    void aTextWithAQuoteAndALineBreakStaysOneLiteral() throws Exception {
        String dump = dumpOneRow("NOTE VARCHAR(40)", "'O''Neil\nline 2'");
        // The quote in O'Neil stays doubled and the line break becomes a space, so the value is
        // still one literal on one line.
        assertTrue(dump.contains("values ('O''Neil line 2')"), dump);
    }

    private static String dumpOneRow(String column, String value) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement st = c.createStatement()) {
            st.execute("DROP TABLE IF EXISTS TOOLDEMO_DUMP");
            st.execute("CREATE TABLE TOOLDEMO_DUMP (" + column + ")");
            st.execute("INSERT INTO TOOLDEMO_DUMP VALUES (" + value + ")");
            try {
                StringWriter out = new StringWriter();
                new DBDump(c, null, "test").dumpTableWithWhere(st, "TOOLDEMO_DUMP", "", new PrintWriter(out));
                return out.toString();
            } finally {
                st.execute("DROP TABLE TOOLDEMO_DUMP");
            }
        }
    }
}
