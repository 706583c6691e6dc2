/*
 * Records the product's version row in SI_VERSION after an install, and can drop that table.
 * addVersions gets application version properties from BaseServiceVersions.addAppVersions and,
 * when REINIT_DB is true, hands them to addVersionsToDb. addVersionsToDb picks a connection: the
 * configuration pool of the default colony when ColonyUtil reports multischema, otherwise the
 * dbPool pool named in Manager properties. It then updates the row for PRODUCT_LABEL if exists
 * finds one, or inserts a new row. dropTables is independent of that path and reads its own switch
 * from the configuration.
 */
package com.obbenor.woodstock.install.versions;

import com.ibm.icu.lang.UCharacter;
import com.ibm.sterling.G11N;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCPropertiesConfig;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

public class GenericServiceVersions
  implements IVersions
{
  public static final String APP_VERSION_FILE = "app.versions";

  public static final String VAR_PREFIX = "VAR_PREFIX";

  public static final String INSERT_SQL = "insert into SI_VERSION (PRODUCT_LABEL, BUILD_NUMBER, LIC_PROD_VER, SI_INSTALL_DATE, SI_COMMENTS) values (?, ?, ?, @GETDATE@, ?)";

  public static final String UPDATE_SQL = "update SI_VERSION set BUILD_NUMBER=?, LIC_PROD_VER=?, SI_INSTALL_DATE=@GETDATE@, SI_COMMENTS=? where PRODUCT_LABEL=? ";

  /**
   * Returns true as soon as the SELECT yields a row for the label. The result set and statement
   * are closed in finally even when the query throws, and the exception then propagates; the
   * connection stays open for the caller.
   */
  private boolean exists(Connection conn, String labelString)
    throws Exception
  {
    boolean answer = false;
    String query = "select * from SI_VERSION where PRODUCT_LABEL=?";
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      stmt = conn.prepareStatement(query);
      stmt.clearParameters();
      stmt.setString(1, labelString);
      rs = stmt.executeQuery();
      if (rs.next()) {
        answer = true;
      }
    }
    finally {
      if (rs != null) {
        rs.close();
      }
      if (stmt != null) stmt.close();
    }
    return answer;
  }

  public void addVersions(Properties si_config, String subdir) throws ServiceInstallException {
    if (IInstallG.DEBUG)
      System.out.println("[GenericServiceVersions] - adding versions from: " + 
        new String(
        subdir + File.separator + "app.versions"));
    String reinitDB = si_config.getProperty("REINIT_DB");

    Properties appVersions = BaseServiceVersions.addAppVersions(si_config, subdir);

    // An empty property set skips the database step. Boolean.valueOf gives true only for "true" in
    // any letter case, so a missing REINIT_DB (null) or any other value leaves the database
    // untouched while the properties are still loaded.
    if (!appVersions.isEmpty())
      try {
        if (Boolean.valueOf(reinitDB).booleanValue()) {
          addVersionsToDb(appVersions);
        }
      } catch (Exception ioe) {
        ioe.printStackTrace();
        throw new ServiceInstallException(ioe);
      }
  }

  /**
   * Returns the index of the first character ICU counts as a Unicode digit, or -1 when there is
   * none or the string is empty; for "v10.2" it returns 1.
   */
  private int findFirstDigit(String str)
  {
    for (int index = 0; index < str.length(); index++) {
      if (!UCharacter.isDigit(str.charAt(index)))
        continue;
      return index;
    }

    return -1;
  }

  /**
   * Turns each param child of the pool document into a property keyed poolId.name, so name "url"
   * under pool "P1" becomes "P1.url". A param with an empty name aborts with YFCException
   * YFS10364. A testOnReserveQuery param is reported and skipped, and after the loop that key is
   * set to the empty string, so the result carries it whether or not a param names it.
   */
  private Properties parseProperties(String poolId, YFCDocument poolCfg) {
    Properties props = new Properties();
    for (YFCElement elem : poolCfg.getDocumentElement().getChildren("param")) {
      String name = elem.getAttribute("name");
      String value = elem.getAttribute("value");

      if (YFCCommon.isVoid(name)) {
        throw new YFCException("YFS10364", "name attribute");
      }

      if ("testOnReserveQuery".equals(name))
      {
        G11N.printString("resources/afc", 
          "testOnReserveQuery property not supported on:{1}", new Object[] {
          poolId });
      }
      else props.put(poolId + "." + name, value);
    }

    props.put(poolId + ".testOnReserveQuery", "");
    return props;
  }

  /**
   * Every failure inside the try, including a null connection and the zero-row case, lands in the
   * catch below, is printed through G11N and swallowed, so callers see a normal return from those
   * paths.
   */
  private void addVersionsToDb(Properties appVersions) throws ServiceInstallException
  {
    Connection conn = null;
    Properties p = Manager.getProperties();
    String dbPool = (String)p.get("dbPool");

    String productLabel = appVersions.getProperty("PRODUCT_LABEL");
    String buildNumber = appVersions.getProperty("BUILD_NUMBER");
    String licProdVer = appVersions.getProperty("LIC_PROD_VERSION");

    PreparedStatement ps = null;
    boolean isMultischemaEnabled = ColonyUtil.isEnabled();
    try {
      if (isMultischemaEnabled)
      {
        Connection msconn = null;
        PreparedStatement stmt1 = null;
        PreparedStatement stmt2 = null;
        PreparedStatement stmt3 = null;
        ResultSet rs = null;
        try {
          // Three lookups chain: the colony key of the DEFAULT colony at the current colony
          // version, then the pool serving CONFIGURATION tables for that key, then that pool's XML
          // configuration. When a lookup finds no row its value stays the empty string and is
          // bound into the next query.
          String colonyVersion = ColonyUtil.getVersion();
          String colonyKey = "";
          String poolId = "";
          String poolConfig = "";
          msconn = ConnectionService.getInstance().getConnection(dbPool, true);
          stmt1 = msconn.prepareStatement(" SELECT DB_COLONY_KEY from PLT_DB_COLONY where COLONY_ID = ? and COLONY_VERSION = ? ");
          stmt1.setString(1, "DEFAULT");
          stmt1.setString(2, colonyVersion);
          rs = stmt1.executeQuery();
          if (rs.next()) {
            colonyKey = rs.getString("DB_COLONY_KEY");
          }
          // Each result set is closed and nulled before the next query, so the finally block only
          // has to close one left open by a failure.
          rs.close();
          rs = null;
          stmt2 = msconn.prepareStatement(" SELECT POOL_ID from PLT_DB_COLONY_POOL where COLONY_KEY = ? and TABLE_TYPE = ? ");
          stmt2.setString(1, colonyKey);
          stmt2.setString(2, "CONFIGURATION");
          rs = stmt2.executeQuery();
          if (rs.next()) {
            poolId = rs.getString("POOL_ID");
          }
          rs.close();
          rs = null;
          stmt3 = msconn.prepareStatement(" SELECT POOL_CONFIG from PLT_DB_POOL where POOL_ID = ? ");
          stmt3.setString(1, poolId);
          rs = stmt3.executeQuery();
          if (rs.next()) {
            poolConfig = rs.getString("POOL_CONFIG");
          }
          rs.close();
          rs = null;

          // The pool's params, after Manager.overrideEncryptedProperties has run on them, are
          // registered with JDBCPropertiesConfig using dbPool's JDBC properties as defaults, and
          // only then is a connection requested for poolId.
          Properties props = parseProperties(poolId, YFCDocument.parse(poolConfig));
          JDBCProps defaultProps = SqlUtil.getInstance().getProps(dbPool);
          Manager.overrideEncryptedProperties(props);
          JDBCPropertiesConfig.getInstance().addConfiguration(props, defaultProps, true, false);

          conn = ConnectionService.getInstance().getConnection(poolId, true);
        }
        finally {
          if (rs != null) {
            rs.close();
          }
          if (stmt1 != null) {
            stmt1.close();
          }
          if (stmt2 != null) {
            stmt2.close();
          }
          if (stmt3 != null) {
            stmt3.close();
          }
          // Only the lookup connection is freed here; conn, taken from the configuration pool, is
          // kept for the version write and freed in the outer finally.
          if (msconn != null)
            ConnectionService.getInstance().freeConnection(msconn);
        }
      }
      else {
        conn = ConnectionService.getInstance().getConnection(dbPool, true);
      }

      if (conn == null) {
        throw new ServiceInstallException(
          G11N
          .getString("resources/afc", 
          "Could not obtain connection to the database while attempting to update version information"));
      }

      // With DEBUG on, exists runs twice: once for this log line and again for the branch below.
      if (IInstallG.DEBUG) {
        System.out
          .println("[GenericServiceVersions] - ProductLabel: " + 
          productLabel + 
          " Exists: " + 
          exists(conn, productLabel));
      }
      String fixedSQL;
      if (exists(conn, productLabel))
      {
        fixedSQL = JDBCService.fixInsertStatement(conn, "update SI_VERSION set BUILD_NUMBER=?, LIC_PROD_VER=?, SI_INSTALL_DATE=@GETDATE@, SI_COMMENTS=? where PRODUCT_LABEL=? ");

        ps = conn.prepareStatement(fixedSQL);
        ps.setString(1, buildNumber);
        ps.setString(2, licProdVer);
        // SI_COMMENTS gets the label plus " update" here, and the label plus " installation" on
        // the insert branch.
        ps.setString(3, productLabel + " update");
        ps.setString(4, productLabel);
      }
      else
      {
        fixedSQL = JDBCService.fixInsertStatement(conn, "insert into SI_VERSION (PRODUCT_LABEL, BUILD_NUMBER, LIC_PROD_VER, SI_INSTALL_DATE, SI_COMMENTS) values (?, ?, ?, @GETDATE@, ?)");

        ps = conn.prepareStatement(fixedSQL);
        ps.setString(1, productLabel);
        ps.setString(2, buildNumber);
        ps.setString(3, licProdVer);
        ps.setString(4, productLabel + " installation");
      }

      // A row count of zero becomes a ServiceInstallException, which the catch below reports like
      // any other error.
      int count = ps.executeUpdate();
      if (count > 0)
        return;
      throw new ServiceInstallException(G11N.getString("resources/afc", "WARNING:nothing updated!"));
    }
    catch (Exception e)
    {
      G11N.printString("resources/afc", "Error updating version info in DB: {1}", new String[] { e.getMessage() });

      return;
    } finally { if (ps != null)
        try { ps.close(); } catch (Exception e) { e.printStackTrace();
        }
      if (conn != null)
        JDBCService.freeConnection(conn);
    }
  }

  /**
   * Drops SI_VERSION only when dropTable is true and the configuration does not set dropSI_Version
   * to exactly "false" (case-sensitive). That property can veto the drop but never force it. A
   * SQLException is printed and reported; other exceptions propagate after the finally block
   * closes the statement and frees the Conn connection.
   */
  public void dropTables(Properties cfgProp, boolean dropTable) {
    String tmp = cfgProp.getProperty("dropSI_Version");
    if ((tmp != null) && (tmp.equals("false"))) {
      dropTable = false;
      G11N.printString("resources/afc", "not dropping table, because sandbox.cfg has dropSI_Version=false");
    }
    if (!dropTable) return;
    Connection con = null;
    PreparedStatement pstmt = null;
    ArrayList sqls = new ArrayList();
    sqls.add("DROP table SI_VERSION");

    String sql = null;
    try {
      if ((sqls != null) && (sqls.size() > 0)) {
        con = Conn.getConnection();
        for (int i = 0; i < sqls.size(); i++) {
          sql = (String)sqls.get(i);
          pstmt = con.prepareStatement(sql);
          JDBCService.executeUpdate(con, pstmt);
          G11N.printString("resources/afc", "dropped table {1}", new Object[] { sqls });
        }
      }
    } catch (SQLException sqle) {
      sqle.printStackTrace();
      G11N.printString("resources/afc", "executing sql {1} errors", new Object[] { sqls });
    } finally {
      if (pstmt != null)
        try { pstmt.close(); } catch (SQLException sqle) {
          G11N.printString("resources/afc", "Cannot close pstmt in afc preinstall while deleting si_version table");
        }
      if (con != null)
        Conn.freeConnection(con); 
    }
  }
}
