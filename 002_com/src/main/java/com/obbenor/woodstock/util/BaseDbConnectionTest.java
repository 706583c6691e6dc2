/*
 * Checks that the database pool named by the "dbPool" manager property hands out a connection to
 * the expected catalog, and reports the outcome. main builds an instance and calls runTestSimple,
 * which calls getConnection; the resulting code, 0 or -1, goes to BaseUtil.exitForJVMBug.
 * getConnection and freeConnection both resolve the pool name from Manager.getProperties on every
 * call.
 */
package com.obbenor.woodstock.util;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class BaseDbConnectionTest {
   private static String MSSQL = "MSSQL";

   public BaseDbConnectionTest() throws SQLException {
   }

   /**
    * Returns null when the pool yields no connection or when the connection's catalog differs,
    * ignoring case, from the catalog configured for the pool. For example, configured "Sales" and
    * actual "SALES" pass, while "Sales" versus "Test" prints an error and returns null. If either
    * catalog is null the check is skipped and the connection is returned.
    */
   public static Connection getConnection() throws SQLException {
      Connection conn = null;
      Properties p = Manager.getProperties();
      String dbPool = (String)p.get("dbPool");
      conn = JDBCService.getConnection(dbPool, true);
      if (conn == null) {
         return null;
      } else {
         JDBCProps props = JDBCService.getProps(dbPool);
         String catalog = conn.getCatalog();
         if (props != null && props.catalog != null && catalog != null && !catalog.equalsIgnoreCase(props.catalog)) {
            G11N.printString("resources/afc", "ERROR: Attempt to connect to '{1}' but connected to '{2}' instead", new Object[]{props.catalog, catalog});
            return null;
         } else {
            return conn;
         }
      }
   }

   /**
    * A null connection is ignored; otherwise the connection goes back to the same pool that
    * getConnection used.
    */
   public static void freeConnection(Connection conn) throws SQLException {
      if (conn == null) {
         return;
      }
      Properties p = Manager.getProperties();
      String dbPool = (String)p.get("dbPool");
      JDBCService.freeConnection(dbPool, conn);
   }

   /**
    * Returns 0 for a non-null connection, and -1 for a null connection or an SQLException,
    * printing a matching message each time.
    */
   public int runTestSimple() {
      try {
         Connection c = getConnection();
         if (c != null) {
            G11N.printString("resources/afc", "BaseDbConnectionTest test connection to db succeeded.");
            return 0;
         } else {
            G11N.printString("resources/afc", "BaseDbConnectionTest test connection to db FAILED.");
            return -1;
         }
      } catch (SQLException sqle) {
         G11N.printString("resources/afc", "BaseDbConnectionTest test connection to db FAILED.");
         sqle.printStackTrace();
         return -1;
      }
   }

   /**
    * rc stays -1 unless runTestSimple runs and returns 0.
    */
   public static void main(String[] args) {
      int rc = -1;

      try {
         BaseDbConnectionTest dbtest = new BaseDbConnectionTest();
         if (dbtest != null) {
            rc = dbtest.runTestSimple();
         }
      } catch (SQLException e) {
         G11N.printString("resources/afc", "ERROR: Your database is not configured correctly");
         e.printStackTrace();
         rc = -1;
      }

      BaseUtil.exitForJVMBug(rc);
   }
}
