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

    private static final String URL = "jdbc:mysql://127.0.0.1:3306/test?databaseTerm=SCHEMA";

    @TempDir
    Path out;

    private void sql(String s) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement st = c.createStatement()) {
            st.execute(s);
        }
    }

    @AfterEach
    void drop() throws Exception {
        sql("DROP TABLE IF EXISTS TOOLDEMO_ITEM");
    }

    @Test
    void writesTheChangesTheTableNeeds() throws Exception {
        sql("DROP TABLE IF EXISTS TOOLDEMO_ITEM");
        sql("CREATE TABLE TOOLDEMO_ITEM (ITEM_KEY CHAR(24) NOT NULL PRIMARY KEY, ITEM_ID VARCHAR(40) NOT NULL, ON_HAND INT NOT NULL DEFAULT 0)");
        System.setProperty("DoNotExit", "Y");
        String res = "src/test/resources/tools/dbverify/";
        SchemaSynchronizer.main(new String[] { "-ED", res + "entities", "-DT", res + "datatypes.xml", "-u", "root", "-p", "",
            "-d", "com.mysql.cj.jdbc.Driver", "-url", URL, "-SCHEMA", "test", "-DBNAME", "test",
            "-OUTDIR", out.toString(), "-INSTALL_DIR", out.toString() });

        String changes = Files.readString(out.resolve("EFrame_TableChanges.sql"));
        int at = changes.indexOf("ALTER TABLE TOOLDEMO_ITEM");
        assertTrue(at >= 0, changes);
        String alter = changes.substring(at, changes.indexOf(';', at));
        assertTrue(alter.contains("ADD") && alter.contains("ACTIVE_FLAG CHAR(1)"), alter);
        // the type mismatch: INT in the table, NUMBER(14,4) in the definition
        assertTrue(alter.contains("MODIFY  ON_HAND FLOAT(14,4)"), alter);
        assertTrue(!alter.contains("ITEM_ID"), alter);
    }
}
