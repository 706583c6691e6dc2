/*
 * The suite builds a YFS_BATCH table in MariaDB over JDBC and resets it to one row before each
 * test. It calls YFS_BatchDBHome with a context made by a dynamic proxy that hands out the test's
 * connection. Each test starts from a YFS_Batch matching that row, changes some fields, and runs
 * one DB home call. It then reads the columns back with plain SQL.
 */
package com.pelmevel.shared.dbclasses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelmevel.shared.dbi.YFS_Batch;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import com.pelmevel.yfc.date.YTimestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The batch table's DB home on MariaDB (its own database test_batch): a batched update and an
 * update with a query builder write the values asked for; a delete by a stale lock id fails.
 */
class YFS_BatchDBHomeTest {

    /**
     * This is shared by all tests and by the proxy context, which returns it from getConnection;
     * it is closed after all tests.
     */
    static Connection conn;
    static YFSContext ctx;

    @BeforeAll
    static void table() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
                Statement s = c.createStatement()) {
            // The database is created through a connection to test, because test_batch may not
            // exist yet.
            s.execute("CREATE DATABASE IF NOT EXISTS test_batch");
        }
        conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test_batch", "root", "");
        try (Statement s = conn.createStatement()) {
            // Dropping the table first gives every run the table exactly as defined below,
            // whatever an earlier run left behind.
            s.execute("DROP TABLE IF EXISTS YFS_BATCH");
            // The columns as YFS_BatchDBHome names them (the completion XML is a CLOB there).
            s.execute("CREATE TABLE YFS_BATCH (BATCH_KEY CHAR(24) NOT NULL PRIMARY KEY, ORGANIZATION_CODE VARCHAR(40) DEFAULT ' ' NOT NULL,"
                    + " BATCH_NO VARCHAR(40) DEFAULT ' ' NOT NULL, TASK_TYPE VARCHAR(40) DEFAULT ' ' NOT NULL, SHIPMENT_NO VARCHAR(40) DEFAULT ' ' NOT NULL,"
                    + " STATUS VARCHAR(40) DEFAULT ' ' NOT NULL, REQ_BATCH_COMPLETION_XML TEXT, MANUALLY_CREATED CHAR(1) NULL,"
                    + " EQUIPMENT_TYPE VARCHAR(40) DEFAULT ' ' NOT NULL, LOCKID INT DEFAULT 0 NOT NULL, CREATETS DATETIME NULL, MODIFYTS DATETIME NULL,"
                    + " CREATEUSERID VARCHAR(40) DEFAULT ' ' NOT NULL, MODIFYUSERID VARCHAR(40) DEFAULT ' ' NOT NULL,"
                    + " CREATEPROGID VARCHAR(40) DEFAULT ' ' NOT NULL, MODIFYPROGID VARCHAR(40) DEFAULT ' ' NOT NULL)");
        }
        Map<Object, Object> batches = new HashMap<Object, Object>();
        // A single map backs every stub the proxy creates, so any stub asked for the batch-update
        // map returns the same object.
        ctx = (YFSContext) stub(YFSContext.class, batches);
        YFCCommon.setDBType(YFCDatabaseTypes.MYSQL);
        // The test reads the row right after addToBatch, relying on a batch size of 1.
        YFCConfigurator.getInstance().setProperty("yfs.batchsize", "1");
    }

    /** The context's connection is the test database; other answers are empty. */
    private static Object stub(Class<?> type, Map<Object, Object> batches) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, method, a) -> {
            switch (method.getName()) {
            case "getConnection":
                return conn;
            case "getMapForBatchUpdate":
                return batches;
            case "getDBDate":
                return YTimestamp.newTimestamp();
            case "getUserID":
            case "getProgID":
                return "test";
            }
            // A proxy that returns null for a primitive return type throws NullPointerException,
            // so boolean, int and long get false, 0 and 0L. Interfaces in com. packages get a stub
            // of their own sharing the same map, and any other type gets null.
            Class<?> t = method.getReturnType();
            if (t == boolean.class)
                return false;
            if (t == int.class)
                return 0;
            if (t == long.class)
                return 0L;
            return t.isInterface() && t.getName().startsWith("com.") ? stub(t, batches) : null;
        });
    }

    @AfterAll
    static void close() throws Exception {
        conn.close();
    }

    @BeforeEach
    void row() throws Exception {
        // Each test starts from the single row B1 with batch number N1, status 1100, creator admin
        // and lock id 3.
        try (Statement s = conn.createStatement()) {
            s.execute("DELETE FROM YFS_BATCH");
            s.execute("INSERT INTO YFS_BATCH (BATCH_KEY, BATCH_NO, STATUS, CREATEUSERID, LOCKID) VALUES ('B1', 'N1', '1100', 'admin', 3)");
        }
    }

    private static YFS_Batch stored() {
        YFS_Batch batch = YFS_Batch.newInstance();
        batch.setBatch_Key("B1");
        batch.setBatch_No("N1");
        batch.setStatus("1100");
        batch.setCreateuserid("admin");
        // Lock id 3 matches the stored row; the delete test lowers it to 2 to make the object
        // stale.
        batch.setLockid(3);
        batch.setFlags(false);
        return batch;
    }

    private static String column(String name) throws Exception {
        try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("SELECT " + name + " FROM YFS_BATCH")) {
            rs.next();
            // Only the first row is read, which is enough because row() leaves just one.
            return rs.getString(1);
        }
    }

    @Test
    void batchedUpdateStoresABlankAndTheCreatingUser() throws Exception {
        YFS_Batch batch = stored();
        batch.setStatus("");
        batch.setCreateuserid("loader");
        YFS_BatchDBHome.getInstance().addToBatch(ctx, batch);
        // An empty status is stored as a single blank, the column's default, and the update raises
        // the lock id from 3 to 4.
        assertEquals(" ", column("STATUS"));
        assertEquals("loader", column("CREATEUSERID"));
        assertEquals("4", column("LOCKID"));
    }

    @Test
    void updateWithABuilderChangesTheRowsItSelects() throws Exception {
        YFS_Batch batch = stored();
        batch.setBatch_No("N2");
        batch.setRequested_Batch_Completion_XML("<Batch/>");
        PLTQueryBuilder q = new PLTQueryBuilder();
        // The builder selects row B1 by key, and the update writes the new batch number and the
        // completion XML into the text column.
        q.appendString("BATCH_KEY", "=", "B1");
        YFS_BatchDBHome.getInstance().updateWithWhere(ctx, batch, q);
        assertEquals("N2", column("BATCH_NO"));
        assertEquals("<Batch/>", column("REQ_BATCH_COMPLETION_XML"));
    }

    @Test
    void deleteOfARowChangedSinceItWasReadFails() throws Exception {
        YFS_Batch batch = stored();
        batch.setLockid(2);
        // The object's lock id 2 differs from the row's 3, so the delete throws and the row is
        // left in place, as BATCH_NO still N1 shows.
        assertThrows(YFCException.class, () -> YFS_BatchDBHome.getInstance().delete(ctx, batch));
        assertEquals("N1", column("BATCH_NO"));
    }
}
