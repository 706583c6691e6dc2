/*
 * Runs the schema synchronizer against a local MariaDB database named test through the MySQL JDBC
 * driver, then reads the three SQL scripts it writes for table changes, index adds and index
 * drops. Each test first creates or alters a demo table directly and runs the synchronizer on an
 * entity directory and a data type file. It then either inspects the generated statements or
 * applies them and checks that the database accepts later statements. Every test drops its own
 * table first, and the after-each hook drops both tables, so the tests do not depend on run order.
 */
package com.pelmevel.tools.dbverify;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DB verify against MariaDB: the table of the entity definition lacks a column and holds
 * another with the wrong type; the change script adds the one and modifies the other.
 */
class DbVerifyTest {

    /**
     * databaseTerm=SCHEMA makes the driver expose the database through schema metadata, which
     * lines up with the -SCHEMA test argument passed to the synchronizer.
     */
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/test?databaseTerm=SCHEMA";

    @TempDir
    Path out;

    /**
     * A fresh connection is opened for each statement, and under JDBC's default autocommit each
     * statement takes effect on its own.
     */
    private void sql(String s) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement st = c.createStatement()) {
            st.execute(s);
        }
    }

    @AfterEach
    void drop() throws Exception {
        sql("DROP TABLE IF EXISTS TOOLDEMO_ITEM");
        sql("DROP TABLE IF EXISTS TOOLDEMO_COUNT");
    }

    private String changes(String entities, String datatypes, Path dir) throws Exception {
        System.setProperty("DoNotExit", "Y");
        SchemaSynchronizer.main(new String[] { "-ED", entities, "-DT", datatypes, "-u", "root", "-p", "",
            "-d", "com.mysql.cj.jdbc.Driver", "-url", URL, "-SCHEMA", "test", "-DBNAME", "test",
            "-OUTDIR", dir.toString(), "-INSTALL_DIR", dir.toString() });
        // The three scripts are concatenated so callers can search or apply changes of any kind as
        // one string. Every call reads all three, so each file must exist after a run even if it
        // holds nothing.
        return Files.readString(dir.resolve("EFrame_TableChanges.sql")) + Files.readString(dir.resolve("EFrame_IndexAdds.sql"))
            + Files.readString(dir.resolve("EFrame_IndexDrops.sql"));
    }

    /** Each statement of the scripts that names the table, run on the database. */
    private void apply(String script, String table) throws Exception {
        // Splitting on every semicolon treats each fragment as one statement. A fragment runs only
        // when it names the table, which also skips the empty tail after the last semicolon and
        // any statements for other tables.
        for (String st : script.split(";")) {
            if (st.contains(table)) {
                sql(st);
            }
        }
    }

    @Test
    void addedDecimalColumnKeepsItsSizeAndTheAlterRuns() throws Exception {
        sql("DROP TABLE IF EXISTS TOOLDEMO_ITEM");
        sql("CREATE TABLE TOOLDEMO_ITEM (ITEM_KEY CHAR(24) NOT NULL PRIMARY KEY, ITEM_ID VARCHAR(40) NOT NULL)");
        String res = "src/test/resources/tools/dbverify/";
        String changes = changes(res + "entities", res + "datatypes.xml", out);
        // ON_HAND is absent from the created table, so the synchronizer has to add it. The
        // expected FLOAT(14,4) shows that precision and scale are kept.
        assertTrue(changes.contains("ON_HAND FLOAT(14,4)"), changes);
        apply(changes, "TOOLDEMO_ITEM");
        // This insert names ON_HAND, so it succeeds only if the applied ALTER really added the
        // column.
        sql("INSERT INTO TOOLDEMO_ITEM (ITEM_KEY, ITEM_ID, ON_HAND) VALUES ('K1', 'I1', 2.5)");
    }

    @Test
    void aTableMadeFromItsDefinitionComparesEqual(@TempDir Path ent, @TempDir Path second) throws Exception {
        sql("DROP TABLE IF EXISTS TOOLDEMO_COUNT");
        Files.writeString(ent.resolve("count.xml"), "<DBSchema><Entities>"
            + "<Entity TableName=\"TOOLDEMO_COUNT\" Name=\"Tooldemo_Count\" Prefix=\"TOOLDEMO_\" Module=\"tooldemo\">"
            + "<Attributes><Attribute ColumnName=\"COUNT_KEY\" DataType=\"Key\" DefaultValue=\"' '\"/>"
            + "<Attribute ColumnName=\"COUNT_ID\" DataType=\"Text-40\" DefaultValue=\"' '\"/>"
            + "<Attribute ColumnName=\"LOCKID\" DataType=\"Number\" DefaultValue=\"0\"/></Attributes>"
            + "<PrimaryKey Name=\"TOOLDEMO_COUNT_PK\"><Attribute ColumnName=\"COUNT_KEY\"/></PrimaryKey>"
            + "<Indices><Index Name=\"TOOLDEMO_COUNT_I1\" Unique=\"true\"><Column Name=\"COUNT_ID\"/></Index></Indices>"
            + "</Entity></Entities></DBSchema>");
        String dt = "002_com/src/main/resources/template/api/YFSDataTypes.xml";
        // The first run creates the table from the definition and applies the result. The second
        // run writes into a separate directory so its scripts are not mixed with the first run's,
        // and those scripts must not mention the table at all.
        apply(changes(ent.toString(), dt, out), "TOOLDEMO_COUNT");
        assertTrue(!changes(ent.toString(), dt, second).contains("TOOLDEMO_COUNT"), Files.readString(second.resolve("EFrame_TableChanges.sql")));

        // Narrowing COUNT_ID to 20 characters leaves exactly one difference. The next run is
        // expected to modify the column back to 40 and to name the table only once, so the
        // unchanged key and index produce no statements.
        sql("ALTER TABLE TOOLDEMO_COUNT MODIFY COUNT_ID VARCHAR(20) DEFAULT ' ' NOT NULL");
        changes(ent.toString(), dt, second);
        String changed = Files.readString(second.resolve("EFrame_TableChanges.sql"));
        assertTrue(changed.contains("MODIFY  COUNT_ID VARCHAR(40)") && changed.indexOf("TOOLDEMO_COUNT") == changed.lastIndexOf("TOOLDEMO_COUNT"), changed);
    }

    @Test
    void writesTheChangesTheTableNeeds() throws Exception {
        sql("DROP TABLE IF EXISTS TOOLDEMO_ITEM");
        // Here ON_HAND already exists as INT, so unlike the first test it must be modified rather
        // than added. ACTIVE_FLAG is the column the table lacks.
        sql("CREATE TABLE TOOLDEMO_ITEM (ITEM_KEY CHAR(24) NOT NULL PRIMARY KEY, ITEM_ID VARCHAR(40) NOT NULL, ON_HAND INT NOT NULL DEFAULT 0)");
        System.setProperty("DoNotExit", "Y");
        String res = "src/test/resources/tools/dbverify/";
        SchemaSynchronizer.main(new String[] { "-ED", res + "entities", "-DT", res + "datatypes.xml", "-u", "root", "-p", "",
            "-d", "com.mysql.cj.jdbc.Driver", "-url", URL, "-SCHEMA", "test", "-DBNAME", "test",
            "-OUTDIR", out.toString(), "-INSTALL_DIR", out.toString() });

        String changes = Files.readString(out.resolve("EFrame_TableChanges.sql"));
        int at = changes.indexOf("ALTER TABLE TOOLDEMO_ITEM");
        assertTrue(at >= 0, changes);
        // Only the first ALTER for the item table is cut out, up to its semicolon, so the checks
        // below cannot match text from other statements.
        String alter = changes.substring(at, changes.indexOf(';', at));
        assertTrue(alter.contains("ADD") && alter.contains("ACTIVE_FLAG CHAR(1)"), alter);
        // the type mismatch: INT in the table, NUMBER(14,4) in the definition
        assertTrue(alter.contains("MODIFY  ON_HAND FLOAT(14,4)"), alter);
        // ITEM_ID already matches its definition, so the ALTER must leave it out.
        assertTrue(!alter.contains("ITEM_ID"), alter);
    }
}
