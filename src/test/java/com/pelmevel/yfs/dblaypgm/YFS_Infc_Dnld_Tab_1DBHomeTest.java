/*
 * Checks, against a database on local port 3306, that selecting from the download interface table
 * with a where clause matching no row returns null. The test creates the table with its twelve
 * columns and hands the home its connection through a context proxy. The table is dropped
 * afterwards.
 */
package com.pelmevel.yfs.dblaypgm;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.pelmevel.shared.ycp.YFSContext;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The download interface table's home on MariaDB (database test).
 */
class YFS_Infc_Dnld_Tab_1DBHomeTest {

    @Test
    void selectWithWhereMatchingNoRowGivesNull() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
                Statement s = conn.createStatement()) {
            // Dropping first means the test starts from an empty table even if an earlier run left
            // one behind.
            s.execute("DROP TABLE IF EXISTS YFS_INFC_DNLD_TAB_1");
            s.execute("CREATE TABLE YFS_INFC_DNLD_TAB_1 (WHSE VARCHAR(40), INTERFACE_TYPE VARCHAR(40), TRAN_TIME_STAMP DATETIME,"
                    + " SEQ_NO INT, INTERFACE_DATA TEXT, PROCESSED_FLAG CHAR(1), ERROR_REASON VARCHAR(100), REMOTE_HOST_ID VARCHAR(40),"
                    + " CREATE_TIME_STAMP DATETIME, MODIFY_TIME_STAMP DATETIME, USERID VARCHAR(40), MOD_PROGRAM_ID VARCHAR(40))");
            // Only getConnectionForTable answers, with this test's connection; every other context
            // call gives null.
            YFSContext ctx = (YFSContext) Proxy.newProxyInstance(YFSContext.class.getClassLoader(), new Class[] { YFSContext.class },
                    (p, m, a) -> "getConnectionForTable".equals(m.getName()) ? conn : null);
            try {
                assertNull(YFS_Infc_Dnld_Tab_1DBHome.getInstance().selectWithWhere(ctx, "WHERE WHSE = 'W1'"));
            } finally {
                // The table is dropped in finally, so a failed assertion still leaves no table
                // behind.
                s.execute("DROP TABLE YFS_INFC_DNLD_TAB_1");
            }
        }
    }
}
