/*
 * Runs the data validator's command-line Main against a live database. Each report test loads an
 * SQL script, runs Main with output, connection, entity, data type and config arguments, and then
 * searches the XML report written into a temporary directory. A separate test feeds entity
 * elements straight to DBTableContainer.parseEntity to check how subclass columns reach the base
 * table. The tables are dropped after each test.
 */
package com.obbenor.tools.datavalidator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The data validator on MariaDB: an order line that names an order that is not there is an
 * invalid record, a line with a blank reference is not, and an order without lines is an
 * abandoned record.
 */
class DataValidatorTest {

    private static final String URL = "jdbc:mysql://127.0.0.1:3306/test";

    @TempDir
    Path out;

    /**
     * Runs a script one statement at a time. It splits on every semicolon and skips blank pieces,
     * such as the one after a trailing semicolon, so a semicolon inside a string literal would
     * split that statement.
     */
    private void sql(String script) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement st = c.createStatement()) {
            for (String s : script.split(";")) {
                if (!s.isBlank()) {
                    st.execute(s);
                }
            }
        }
    }

    /**
     * IF EXISTS lets the cleanup run even when a test failed before the tables were created. The
     * line table is dropped before the order table.
     */
    @AfterEach
    void drop() throws Exception {
        sql("DROP TABLE IF EXISTS TOOLDEMO_ORDER_LINE; DROP TABLE IF EXISTS TOOLDEMO_ORDER");
    }

    @Test
    void reportsInvalidAndAbandonedRecords() throws Exception {
        String res = "src/test/resources/tools/";
        sql(Files.readString(Path.of(res + "datavalidator/orders.sql")));
        Path report = out.resolve("report.xml");
        // Main gets the driver class, URL and login as arguments. The entity directory, data type
        // file and config file come from the test resources, and the report goes to report.xml in
        // the temporary directory.
        Main.main(new String[] { "-OUTPUT", report.toString(), "-STANDALONE", "true", "-u", "root", "-p", "",
            "-d", "com.mysql.cj.jdbc.Driver", "-url", URL, "-ED", res + "datavalidator/entities", "-DT", res + "dbverify/datatypes.xml",
            "-CONFIGFILE", res + "datavalidator/config.xml" });

        // Every run of whitespace becomes one space, so the expected fragments match whatever line
        // breaks and indentation the report uses.
        String xml = Files.readString(report).replaceAll("\\s+", " ");
        // Line L2 names order O9, which is not in the order table, so it is reported with the
        // foreign table, its primary key and the referring column. L3 and O1 must not appear
        // anywhere in the report.
        assertTrue(xml.contains("<InvalidRecord TableName=\"TOOLDEMO_ORDER_LINE\" ForeignTableName=\"TOOLDEMO_ORDER\" > <PrimaryKey > "
            + "<Column Name=\"ORDER_LINE_KEY\" Value=\"L2\" /> </PrimaryKey> <Column Name=\"ORDER_HEADER_KEY\" Value=\"O9\" />"), xml);
        assertFalse(xml.contains("\"L3\""), xml);
        assertTrue(xml.contains("<AbandonedRecord TableName=\"TOOLDEMO_ORDER\" > <PrimaryKey > <Column Name=\"ORDER_KEY\" Value=\"O2\" />"), xml);
        assertFalse(xml.contains("\"O1\""), xml);
    }

    @Test
    void aLineWithoutOrderStillLeavesTheOrderWithoutLinesAbandoned() throws Exception {
        String res = "src/test/resources/tools/";
        // The extra statement is joined with a leading semicolon so that sql splits it off as its
        // own statement. Line L4 has a NULL order reference.
        sql(Files.readString(Path.of(res + "datavalidator/orders.sql")) + ";INSERT INTO TOOLDEMO_ORDER_LINE VALUES ('L4', NULL, 4)");
        Path report = out.resolve("report.xml");
        Main.main(new String[] { "-OUTPUT", report.toString(), "-STANDALONE", "true", "-u", "root", "-p", "",
            "-d", "com.mysql.cj.jdbc.Driver", "-url", URL, "-ED", res + "datavalidator/entities", "-DT", res + "dbverify/datatypes.xml",
            "-CONFIGFILE", res + "datavalidator/config.xml" });

        String xml = Files.readString(report).replaceAll("\\s+", " ");
        // O2 must still be reported as abandoned even with a line whose order reference is NULL.
        assertTrue(xml.contains("<AbandonedRecord TableName=\"TOOLDEMO_ORDER\" > <PrimaryKey > <Column Name=\"ORDER_KEY\" Value=\"O2\" />"), xml);
    }

    @Test
    void aSubclassOfASubclassAddsItsColumnsToTheTable() throws Exception {
        // Three levels: Tooldemo_Employee extends Tooldemo_Person, which extends Tooldemo_Party,
        // and only Party names a table.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
            "<Entities><Entity TableName='TOOLDEMO_PARTY' Name='Tooldemo_Party'><Attributes><Attribute ColumnName='PARTY_KEY' DataType='Key'/></Attributes></Entity>"
            + "<Entity Superclass='Tooldemo_Party' Name='Tooldemo_Person'><Attributes><Attribute ColumnName='LAST_NAME' DataType='Text-40'/></Attributes></Entity>"
            + "<Entity Superclass='Tooldemo_Person' Name='Tooldemo_Employee'><Attributes><Attribute ColumnName='EMPLOYEE_NO' DataType='Text-40'/></Attributes></Entity></Entities>")));
        NodeList entities = doc.getElementsByTagName("Entity");
        // Entities are parsed in document order, base first.
        for (int i = 0; i < entities.getLength(); i++) {
            DBTableContainer.parseEntity((Element) entities.item(i));
        }
        // EMPLOYEE_NO, declared two levels down, must land on the TOOLDEMO_PARTY table.
        assertNotNull(DBTableContainer.getTable("TOOLDEMO_PARTY").getColumn("EMPLOYEE_NO"));
    }
}
